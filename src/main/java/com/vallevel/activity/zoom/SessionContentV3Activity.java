package com.vallevel.activity.zoom;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.vallevel.activity.view.CustomScrollView;
import com.vallevel.activity.view.FullDrawerLayout;
import com.vallevel.activity.view.WaterMarkText;
import com.vallevel.activity.view.roundedimage.RoundedImageView;
import com.vallevel.core.FeatureFlags;
import com.vallevel.core.FileUtils;
import com.vallevel.core.SessionManager;
import com.vallevel.core.ViewState;
import com.vallevel.core.callback.PaintAnswerListener;
import com.vallevel.core.zoom.SessionZoomBaseActivity;
import com.vallevel.domain.ContentEntry;
import com.vallevel.domain.ContentItem;
import com.vallevel.domain.ContentQuestion;
import com.vallevel.domain.Recording;
import com.vallevel.paint.EQ_PaintView;
import com.vallevel.standard.SoundRecorder;
import com.vallevel.standard.activity.sdk.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.http.CookieCredentials;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import shared.lib.core.ClientHandle;

@EActivity
public class SessionContentV3Activity extends SessionZoomBaseActivity
        implements PaintAnswerListener {

    /**
     * Receives recording broadcasts and applies them to the recorder and the on-screen record
     * timer; it runs on the thread that delivers the broadcast.
     */
    private class RecordingStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extras are checked in a fixed order and only the first one present is handled,
            // so an intent carrying several of them acts only on the recording state.
            if (intent.hasExtra("is_recording")) {
                // The boolean extra is mapped to 1 when recording and 0 when not, which is the int
                // form the recorder's state setter takes.
                int state = intent.getBooleanExtra("is_recording", false) ? 1 : 0;
                // The elapsed counter is reset only when recording starts, so the timer counts
                // from zero for each new take.
                if (state != 0) {
                    elapsedTime = 0L;
                }
                recorder.setRecordingState(state);
            } else if (intent.hasExtra("error_code")) {
                // A missing error code arrives as 0 and is still passed on to the recorder.
                int errorCode = intent.getIntExtra("error_code", 0);
                recorder.onRecordError(errorCode);
            } else if (intent.hasExtra("is_recording_stop")) {
                // The stop broadcast carries no duration, so the elapsed whole seconds are
                // recomputed from the recorder's start time; for example, a start 12,400 ms ago
                // gives 12.
                elapsedTime = (int) ((System.currentTimeMillis() - recorder.getStartTime()) / 1000L);
                updateRecordTimer();
            }
        }
    }

    /**
     * A mutable int that starts at 1, so a value can be changed from inside a callback.
     */
    public static class IntHolder {

        public int value = 1;
    }

    /**
     * Pairs a recorder with a status code; a new holder always starts with status 1.
     */
    public static class RecorderHolder {

        public SoundRecorder.Recorder recorder;
        public int status;

        public RecorderHolder(SoundRecorder.Recorder recorderObj) {
            this.recorder = recorderObj;
            this.status = 1;
        }
    }

    public interface AnimationEndListener {

        public void End(boolean isLeft);
    }

    public interface AnimationStartListener {

        public void Start();
    }

    @ViewById(resName = "mEraserTool")
    View mEraserTool;
    WebPageClient mainPageClient;
    @ViewById(resName = "mMainBottomWebViewMask")
    View mMainBottomWebViewMask;
    HashMap<String, Boolean> loadedUrls;
    @ViewById(resName = "mBrushTool")
    View mBrushTool;
    WebPageClient subPageClient;
    @ViewById(resName = "mMainBottomWebViewLayout")
    RelativeLayout mMainBottomWebViewLayout;
    @ViewById(resName = "mUndoTool")
    View mUndoTool;
    WebPageClient mainBottomPageClient;
    @ViewById(resName = "mVMainBottomPaintHalfLine")
    View mVMainBottomPaintHalfLine;
    @ViewById(resName = "mSubmitTool")
    View mSubmitTool;
    WebPageClient subBottomPageClient;
    @ViewById(resName = "mVMainBottomPaintHalf")
    View mVMainBottomPaintHalf;
    ImageLoader imageLoader;
    @ViewById(resName = "mPreTool")
    View mPreTool;
    /**
     * 主屏幕的画笔容器
     */
    @ViewById(resName = "mLLMainPaintContainer")
    RelativeLayout mLLMainPaintContainer;
    @ViewById(resName = "mSubBottomWebViewFullLayout")
    RelativeLayout mSubBottomWebViewFullLayout;
    private Thread workerThread;
    List<String> pathList;
    List<ContentQuestion> questions;
    @ViewById(resName = "mRecordTool")
    View mRecordTool;
    @ViewById(resName = "mLLMainPaintMask")
    View mLLMainPaintMask;
    @ViewById(resName = "mSubBottomWebViewMask")
    View mSubBottomWebViewMask;
    private SessionManager sessionManager;
    List<String> pendingPaths;
    ClientHandle clientHandle;
    @ViewById(resName = "mImgTool")
    View mImgTool;
    @ViewById(resName = "mVMainPaintHalf")
    View mVMainPaintHalf;
    @ViewById(resName = "mSubBottomWebViewLayout")
    RelativeLayout mSubBottomWebViewLayout;
    HashMap<String, String> valueMap;
    @ViewById(resName = "mSketchTool")
    View mSketchTool;
    // 屏幕分割线
    @ViewById(resName = "mVMainPaintHalfLine")
    View mVMainPaintHalfLine;
    // 屏幕分割线
    @ViewById(resName = "mVSubBottomPaintHalfLine")
    View mVSubBottomPaintHalfLine;
    SoundRecorder.Recorder recorder;
    @ViewById(resName = "scrollPreBtn")
    ImageButton scrollPreBtn;
    ContentQuestion currentQuestion;
    @ViewById(resName = "mMenuContentTool")
    View mMenuContentTool;
    @ViewById(resName = "mVMainPaintAnswerHalf")
    View mVMainPaintAnswerHalf;
    @ViewById(resName = "mVSubBottomPaintHalf")
    View mVSubBottomPaintHalf;
    private RecordingStateReceiver recordingStateReceiver;
    @ViewById(resName = "scrollNextBtn")
    ImageButton scrollNextBtn;
    ContentQuestion subQuestion;
    @ViewById(resName = "mExitTool")
    View exitTool;
    /**
     * 主屏幕的画笔控件
     */
    @ViewById(resName = "mPVMainPaint")
    EQ_PaintView mainPaintView;
    @ViewById(resName = "soundRecordStartStopLayout")
    View soundRecordStartStopLayout;
    @ViewById(resName = "contentMenuScroll")
    CustomScrollView contentMenuScroll;
    ContentQuestion pendingQuestion;
    @ViewById(resName = "sessionTitleTopText")
    TextView sessionTitleTopText;
    /**
     * 副屏幕的画笔容器
     */
    @ViewById(resName = "mLLSubPaintContainer")
    RelativeLayout mLLSubPaintContainer;
    @ViewById(resName = "soundRecordStartBtn")
    View soundRecordStartBtn;
    SoundRecorder.Player soundPlayer;
    @ViewById(resName = "scrollBtnLayout")
    ViewGroup scrollBtnLayout;
    @ViewById(resName = "mHeadImg")
    RoundedImageView mRoundedImageView;
    @ViewById(resName = "mLLSubPaintMask")
    View mLLSubPaintMask;
    @ViewById(resName = "soundRecordStopBtn")
    View soundRecordStopBtn;
    @ViewById(resName = "mSlideHeadImg")
    RoundedImageView mSlideHeadImg;
    @ViewById(resName = "mVSubPaintHalf")
    View mVSubPaintHalf;
    @ViewById(resName = "soundRecordPlayStopLayout")
    View soundRecordPlayStopLayout;
    @ViewById(resName = "mMenuUserName")
    TextView mMenuUserName;
    @ViewById(resName = "mVSubPaintHalfLine")
    View mVSubPaintHalfLine;
    @ViewById(resName = "soundRecordPlayBtn")
    View soundRecordPlayBtn;
    @ViewById(resName = "mMenuIP")
    TextView mMenuIP;
    @ViewById(resName = "mVSubPaintAnswerHalf")
    View mVSubPaintAnswerHalf;
    @ViewById(resName = "soundRecordPlayStopBtn")
    View soundRecordPlayStopBtn;
    boolean playing;
    int pageIndex;
    @ViewById(resName = "slidingLayout")
    FullDrawerLayout slidingLayout;
    /**
     * 副屏幕的画笔控件
     */
    @ViewById(resName = "mPVSubPaint")
    EQ_PaintView subPaintView;
    @ViewById(resName = "soundRecordPlayStopRemoteLayout")
    View soundRecordPlayStopRemoteLayout;
    private long lastActionTime;
    @ViewById(resName = "waterMarkLayout")
    View waterMarkLayout;
    @ViewById(resName = "slidingMenuItem")
    View slidingMenuItem;
    @ViewById(resName = "mLLPaintAnswerContainer_L")
    LinearLayout mLLPaintAnswerContainer_L;
    @ViewById(resName = "soundRecordPlayRemoteBtn")
    View soundRecordPlayRemoteBtn;
    private String currentPath;
    @ViewById(resName = "waterMarkText")
    WaterMarkText waterMarkText;
    @ViewById(resName = "contentMenu")
    View menu;
    @ViewById(resName = "mVPaintAnswerHalf")
    View mVPaintAnswerHalf;
    @ViewById(resName = "soundRecordPlayStopRemoteBtn")
    View soundRecordRemotePlayStopBtn;
    String answerKey;
    @ViewById(resName = "mIVBackButton")
    TextView mIVBackButton;
    @ViewById(resName = "studentMenu")
    View studentMenu;
    @ViewById(resName = "mIVPaintAnswer_L")
    ImageView mIVPaintAnswer_L;
    @ViewById(resName = "soundRecordSubmitLayout")
    View soundRecordSubmitLayout;
    @ViewById(resName = "mSignOutButton")
    TextView mSignOutButton;
    @ViewById(resName = "sessionContentList")
    ListView sessionContentList;
    @ViewById(resName = "mIVPaintAnswer_S")
    ImageView mIVPaintAnswer_S;
    @ViewById(resName = "soundRecordSubmitBtn")
    View soundRecordSubmitBtn;
    @ViewById(resName = "mSignOutButton2")
    TextView mSignOutButton2;
    /**
     * 主屏幕的底图控件
     */
    @ViewById(resName = "mPVMainPaintBg")
    ImageView mainPaintBg;
    /**
     * 画笔模块
     */
    @ViewById(resName = "mPVPaintSketch")
    EQ_PaintView sketchPaintView;
    @ViewById(resName = "soundRecordTrashLayout")
    View soundRecordTrashLayout;
    @ViewById(resName = "mainScreenLayout")
    RelativeLayout mainScreenLayout;
    /**
     * 副屏幕的底图控件
     */
    @ViewById(resName = "mPVSubPaintBg")
    ImageView subPaintBg;
    List<ContentEntry> contentEntries;
    @ViewById(resName = "soundRecordTrashBtn")
    View soundRecordTrashBtn;
    @ViewById(resName = "mVSTypeSwitcher")
    ViewSwitcher mVSTypeSwitcher;
    @ViewById(resName = "mIVAnswerStatus")
    View mIVAnswerStatus;
    @ViewById(resName = "soundRecordRedoLayout")
    View soundRecordRedoLayout;
    private RecorderHolder recorderHolder;
    @ViewById(resName = "mTVUserName")
    TextView mTVUserName;
    @ViewById(resName = "mIVAnswerStatusImg")
    ImageView mIVAnswerStatusImg;
    @ViewById(resName = "soundRecordRedoBtn")
    View soundRecordRedoBtn;
    private IntHolder intHolder;
    @ViewById(resName = "mWVMainContent")
    WebView mWebViewMain;
    @ViewById(resName = "welcomeInfo")
    TextView welcomeInfo;
    @ViewById(resName = "soundRecordSubmittingLayout")
    View soundRecordSubmittingLayout;
    @ViewById(resName = "mSubWebViewLayout")
    RelativeLayout mSubWebViewLayout;
    @ViewById(resName = "sessionTitleText")
    TextView sessionTitleText;
    @ViewById(resName = "soundRecordSubmittingBtn")
    View soundRecordSubmittingBtn;
    WebView auxWebView;
    @ViewById(resName = "mMenuUserName2")
    TextView mMenuUserName2;
    @ViewById(resName = "soundRecordBtnMain")
    View soundRecordBtnMain;
    WebView spareWebView;
    @ViewById(resName = "mSubWebViewFullLayout")
    RelativeLayout mSubWebViewFullLayout;
    @ViewById(resName = "studentMenuTitle")
    TextView studentMenuTitle;
    @ViewById(resName = "webAnimLayout")
    RelativeLayout webAnimLayout;
    @ViewById(resName = "mSubWebViewMask")
    View mSubWebViewMask;
    @ViewById(resName = "exitCurrentLesson")
    TextView exitCurrentLesson;
    SignalRFuture<Void> connectFuture;
    Animation pageInLeftAnim;
    @ViewById(resName = "mainWebProgress")
    ProgressBar mWebMainViewProgress;
    @ViewById(resName = "mainBgLayout")
    RelativeLayout mainBgLayout;
    Animation pageOutLeftAnim;
    @ViewById(resName = "mWVSubContent")
    WebView mWebViewSub;
    Animation menuInAnim;
    Animation pageInRightAnim;
    @ViewById(resName = "mMainWebViewLayout")
    RelativeLayout mMainWebViewLayout;
    Animation menuOutAnim;
    Animation pageOutRightAnim;
    BroadcastReceiver messageReceiver;
    @ViewById(resName = "mMainWebViewFullLayout")
    RelativeLayout mMainWebViewFullLayout;
    Animation leftInAnim;
    Animation pageInTopAnim;
    String currentUrl;
    @ViewById(resName = "mMainWebViewMask")
    View mMainWebViewMask;
    Animation leftOutAnim;
    Animation pageOutTopAnim;
    Typeface mainTypeface;
    @ViewById(resName = "subWebProgress")
    ProgressBar mWebSubViewProgress;
    Animation rightInAnim;
    @ViewById(resName = "soundRecordMain")
    RelativeLayout soundRecordMain;
    Animation pageInBottomAnim;
    Typeface subTypeface;
    @ViewById(resName = "mIVMainEbook")
    ImageView mIVMainEbook;
    @ViewById(resName = "soundRecordBtnLayout")
    View soundRecordBtnLayout;
    Animation pageOutBottomAnim;
    @ViewById(resName = "mVBody")
    FrameLayout mVBody;
    GestureDetector gestureDetector;
    @ViewById(resName = "soundRecordBtnMainLayout")
    View soundRecordBtnMainLayout;
    Animation fadeInAnim;
    @ViewById(resName = "list_begin_layout")
    LinearLayout list_begin_layout;
    @ViewById(resName = "soundRecordBtnMainBodyTopLayout")
    View soundRecordBtnMainBodyTopLayout;
    Animation fadeOutAnim;
    @ViewById(resName = "schoolLogo")
    ImageView schoolLogo;
    @ViewById(resName = "soundRecordBtnMainBodyBottomLayout")
    View soundRecordBtnMainBodyBottomLayout;
    Animation zoomInAnim;
    @ViewById(resName = "courseBookLogo")
    ImageView courseBookLogo;
    @ViewById(resName = "imgUploadMain")
    RelativeLayout imgUploadMain;
    Animation zoomOutAnim;
    @ViewById(resName = "mainLayout")
    LinearLayout mainLayout;
    @ViewById(resName = "imgUploadBtnLayout")
    View imgUploadBtnLayout;
    Animation rotateInAnim;
    @ViewById(resName = "mBodyLayout")
    RelativeLayout mBodyLayout;
    @ViewById(resName = "imgUploadBtnMainLayout")
    View imgUploadBtnMainLayout;
    Animation rotateOutAnim;
    @ViewById(resName = "mainScreenMainLayout")
    LinearLayout mainScreenMainLayout;
    @ViewById(resName = "imgUploadBtnMainBodyTopLayout")
    View imgUploadBtnMainBodyTopLayout;
    private ProgressDialog loadingDialog;
    @ViewById(resName = "menuMainLayout")
    LinearLayout menuMainLayout;
    @ViewById(resName = "imgUploadImgLayout")
    ViewGroup imgUploadImgLayout;
    @ViewById(resName = "mContentLeft")
    ViewGroup content_left;
    @ViewById(resName = "imgUploadCameraBtn")
    ViewGroup imgUploadCameraBtn;
    @ViewById(resName = "mRLContentBottom")
    ViewGroup content_bottom;
    @ViewById(resName = "imgUploadLibBtn")
    ViewGroup imgUploadLibBtn;
    long lastRequestTime;
    @ViewById(resName = "mainScreenTop")
    View mainScreenTop;
    @ViewById(resName = "imgUploadSubmitBtn")
    ViewGroup imgUploadSubmitBtn;
    private RelativeLayout mainContentLayout;
    @ViewById(resName = "mainScreenBottom")
    View mainScreenBottom;
    @ViewById(resName = "mRecordImg")
    ImageView mRecordImg;
    private PDFView pdfView;
    ViewState mainState;
    @ViewById(resName = "mSlideMenuContentTool")
    View mSlideMenuContentTool;
    @ViewById(resName = "soundRecordTimeCalculatorLayout")
    View soundRecordTimeCalculatorLayout;
    ProgressDialog progressDialog;
    ViewState subState;
    @ViewById(resName = "mSlideHeadImgLayout")
    View mSlideHeadImgLayout;
    @ViewById(resName = "time_calculator")
    TextView time_calculator;
    private RelativeLayout subConcentLayout;
    ViewState bottomState;
    @ViewById(resName = "menuTop")
    View menuTop;
    String title;
    @ViewById(resName = "mLLMainContainer")
    FrameLayout mLLMainContainer;
    @ViewById(resName = "menuBottom")
    View menuBottom;
    String contentTitle;
    @ViewById(resName = "mLLSubContainer")
    FrameLayout mLLSubContainer;
    List<View> imageViews;
    @ViewById(resName = "mDownloadTool")
    View mDownloadTool;
    String subtitle;
    @ViewById(resName = "mMainBottomWebViewFullLayout")
    RelativeLayout mMainBottomWebViewFullLayout;
    final CookieCredentials cookieCredentials = new CookieCredentials();
    private final Handler mHandler = new Handler();
    Integer selectedIndex = -1;
    Boolean mainActive = true;
    String mainContentUrl = "";
    String subContentUrl = "";
    boolean isRestarting;
    Integer pageCursor;
    int currentIndex;
    String mainAnswerUrl;
    String subAnswerUrl;
    int mainAnswerState;
    Object mainAnswer;
    int subAnswerState;
    Object subAnswer;
    PowerManager.WakeLock wakeLock;
    String sessionId;
    boolean allowInlineDocs;
    boolean firstLoad;
    int viewHeight2;
    int mainHeight;
    Integer scrollOffset;
    ImageLoadingListener imageLoadingListener;
    String pendingUrl;
    boolean hubConnected;
    HubConnection hubConnection;
    HubProxy hubProxy;
    boolean hubStarted;
    String connectionId;
    Object hubLock;
    boolean reconnecting;
    boolean disconnected;
    private de.tavendo.autobahn.h socketConnection;
    boolean socketConnected;
    private Object socketLock;
    String pendingMainUrl;
    String pendingSubUrl;
    boolean mResumed;
    boolean isThreadWaiting;
    boolean isLoaded;
    boolean answerSubmitted;
    boolean answerChanged;
    boolean showToolbar;
    String audioMimeType;
    private BroadcastReceiver closeDialogReceiver;
    String recordFilePath;
    boolean recordFinished;
    long recordStartTime;
    int playingIndex;
    private Runnable recordTimerRunnable;
    int recordLimitSeconds;
    private long elapsedTime;
    SoundRecorder.Recorder.Listener recorderListener;
    boolean mainPageLoaded;
    boolean subPageLoaded;
    boolean mainBottomPageLoaded;
    boolean subBottomPageLoaded;
    boolean fullScreen;
    float aspectRatio;
    View.OnTouchListener touchListener;
    String lastCommand;
    private String leftWebKey;
    private String rightWebKey;
    private String modeKey;
    private String urlKey;
    private String mainUrlKey;
    private String subUrlKey;
    List<String> pendingMessages;
    Dialog activeDialog;
    List<Animation> runningAnimations;
    // Constant types for questions
    private final String drawingQuestionType;
    private final String pageQuestionType;
    private final String recordingQuestionType;

    /**
     * Sets the starting state for a session screen: the main screen is active, nothing is recorded
     * or submitted yet, and no hub or socket connection is open.
     */
    public SessionContentV3Activity() {
        isRestarting = false;
        pageCursor = 0;
        currentIndex = 0;
        mainAnswerUrl = "";
        subAnswerUrl = "";
        mainAnswerState = 0;
        mainAnswer = null;
        subAnswerState = 0;
        subAnswer = null;
        wakeLock = null;
        sessionId = null;
        allowInlineDocs = false;
        firstLoad = true;
        // Fixed default heights, used until real sizes are known.
        viewHeight2 = 696;
        mainHeight = 458;
        scrollOffset = 0;
        imageLoadingListener = new HeadImageLoadingListener(this);
        pendingUrl = null;
        hubConnected = false;
        hubConnection = null;
        hubProxy = null;
        hubStarted = false;
        connectionId = "";
        hubLock = new Object();
        reconnecting = false;
        disconnected = false;
        socketConnection = null;
        socketConnected = false;
        socketLock = new Object();
        pendingMainUrl = null;
        pendingSubUrl = null;
        mResumed = true;
        isThreadWaiting = false;
        isLoaded = false;
        answerSubmitted = false;
        answerChanged = false;
        showToolbar = true;
        audioMimeType = "audio/*";
        closeDialogReceiver = null;
        recordFilePath = null;
        recordFinished = false;
        // -1 means no recording has been started yet.
        recordStartTime = -1L;
        // -1 means nothing is playing.
        playingIndex = -1;
        recordTimerRunnable = new RecordTimer(this);
        // The record limit is 30 seconds.
        recordLimitSeconds = 30;
        elapsedTime = 0L;
        recorderListener = new RecorderListener(this);
        mainPageLoaded = false;
        subPageLoaded = false;
        mainBottomPageLoaded = false;
        subBottomPageLoaded = false;
        fullScreen = false;
        // Default aspect ratio of 1.778, which is about 16:9.
        aspectRatio = 1.778F;
        touchListener = new ContentTouchListener(this);
        lastCommand = "";
        // Keys used to name the left and right web views and the URL and scale values.
        leftWebKey = "main";
        rightWebKey = "sub";
        modeKey = "Scale";
        urlKey = "url";
        mainUrlKey = "mainUrl";
        subUrlKey = "subUrl";
        pendingMessages = new ArrayList<>();
        activeDialog = null;
        runningAnimations = new ArrayList<>();
        drawingQuestionType = "questionTypeDrawing";
        pageQuestionType = "questionTypePage";
        recordingQuestionType = "questionTypeRecording";
    }

    private void setRedoEnabled(boolean enabled) {
        soundRecordRedoBtn.setEnabled(enabled);
    }

    private void setRecordButtonsEnabled(boolean enabled) {
        soundRecordStartBtn.setEnabled(enabled);
        soundRecordStopBtn.setEnabled(enabled);
    }

    private void setSubmitEnabled(boolean enabled) {
        soundRecordSubmitBtn.setEnabled(enabled);
    }

    private void setTrashEnabled(boolean enabled) {
        soundRecordTrashBtn.setEnabled(enabled);
    }

    /**
     * Creates the storage root and its Temp folder when they are missing, then returns the Temp
     * path; the return value of mkdirs is not checked, so the folder may still not exist.
     */
    private String getTempDir() {
        String storageRoot = FileUtils.getStorageDir(this);
        File baseDir = new File(storageRoot);
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
        String tempPath = storageRoot + "/Temp";
        File tempDir = new File(tempPath);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempPath;
    }

    /**
     * Show confirm dialog when submit the media answer
     */
    private void confirmImageSubmit() {
        // When inline documents are allowed, nothing is confirmed here.
        if (allowInlineDocs) {
            return;
        }

        // The confirm step only runs when the "questionRecordSubmit" feature flag is on.
        if (FeatureFlags.isEnabled("questionRecordSubmit")) {
            updateImageList();
            // The list is rebuilt on every call, so views from an earlier confirm never carry
            // over.
            imageViews = new ArrayList<View>();
            for (int i = 0; i < imgUploadImgLayout.getChildCount(); i++) {
                View imgLayout = imgUploadImgLayout.getChildAt(i);
                Object objRecording = imgLayout.getTag();
                if (isAnswerEmpty(objRecording)) {
                    Recording recording = (Recording) objRecording;
                    File audio = new File(recording.getUrl());
                    // A recording is only offered for submit when its audio file still exists on
                    // disk.
                    if (audio.exists()) {
                        imageViews.add(imgLayout);
                    }
                }
            }

            // The dialog is shown only when at least one recording qualifies; otherwise the method
            // returns and nothing is shown.
            if (imageViews.size() > 0) {
                getBaseHelper().showConfirmDialog(getString(R.string.dialog_prompt),
                        getString(R.string.img_submit_alert), getString(R.string.operation_yes),
                        getString(R.string.operation_no), new ImageSubmitConfirmListener(this),
                        null);
            }
        }
    }

    /**
     * Returns the remaining slots of the question on the active screen, or 0 when that screen has
     * no question.
     */
    private int getCurrentItemCount() {
        int itemCount = 0;
        if (mainActive) {
            if (currentQuestion != null) {
                itemCount = currentQuestion.getRemainingSlots();
            }
        } else {
            if (subQuestion != null) {
                itemCount = subQuestion.getRemainingSlots();
            }
        }
        return itemCount;
    }

    /**
     * True when the active screen has a question that either has no uploaded content or is ready
     * for interaction; false when that screen has no question.
     */
    private boolean hasCurrentContent() {
        boolean hasContent = false;
        if (mainActive) {
            if (currentQuestion != null) {
                // Check if the answer is submitted
                if (!currentQuestion.hasUploadedContent()
                        || (currentQuestion.hasUploadedContent() && isInteractiveReady())) {
                    hasContent = true;
                }
            }
        } else {
            if (subQuestion != null) {
                // Check if the answer is submitted
                if (!subQuestion.hasUploadedContent()
                        || (subQuestion.hasUploadedContent() && isInteractiveReady())) {
                    hasContent = true;
                }
            }
        }
        return hasContent;
    }

    /**
     * The waiting flag is set and the loaded flag cleared before the login steps, so anything
     * checking them sees that a reload is pending while login runs.
     */
    final void resumeSession() {
        isThreadWaiting = true;
        isLoaded = false;
        loginStudent();
        sendStudentLogin();
    }

    /**
     * Check if all webviews have been loaded, if they are then reload the
     * contents
     */
    private void checkAllAnswered() {
        // The flag starts true and only ever goes from true to false, so one URL still marked as
        // not loaded keeps the contents from reloading. An empty map counts as all loaded and
        // triggers the reload.
        boolean allLoaded = true;
        Set<String> keys = loadedUrls.keySet();
        for (String key : keys) {
            // Unboxing the map value needs every key to hold a non-null Boolean, or this line
            // throws.
            if (!allLoaded || !loadedUrls.get(key)) {
                allLoaded = false;
            }
        }
        if (allLoaded) {
            reloadContents();
        }
    }

    /**
     * Build the key of the answer
     */
    private String buildAnswerKey() {
        // The key is reset first, so an empty string is returned and stored when there is no user,
        // no question or no content id.
        answerKey = "";
        // Which question is used follows the mainActive flag: the main screen's current question
        // or the sub screen's question.
        if (mainActive) {
            if (userInfo != null) {
                ContentItem item = currentQuestion;
                if (item != null && item.getContentId() != null) {
                    // The key has the form "<user id>_<content id>"; for example, user 42 and
                    // content 7 give "42_7".
                    answerKey = userInfo.getId() + "_"
                            + currentQuestion.getContentId();
                }
            }
        } else if (userInfo != null) {
            ContentItem item = subQuestion;
            if (item != null && item.getContentId() != null) {
                answerKey = userInfo.getId() + "_"
                        + subQuestion.getContentId();
            }
        }
        return answerKey;
    }

    private List<Recording> getCurrentItems() {
        List<Recording> items = null;
        if (mainActive) {
            // The list the question returns is passed back as it is, so changes a caller makes to
            // it go to whatever that getter hands out.
            items = (currentQuestion == null) ? null : currentQuestion.getRecordings();
        } else {
            items = (subQuestion == null) ? null : subQuestion.getRecordings();
        }
        // Callers always get a list, never null; with no question or no recordings it is a new
        // empty list.
        return (items == null) ? new ArrayList<Recording>() : items;
    }
}
