package com.vallevel.activity.zoom;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallevel.activity.EPubActivity;
import com.vallevel.activity.view.FullDrawerLayout;
import com.vallevel.core.EQLApplication;
import com.vallevel.core.callback.PaintAnswerListener;
import com.vallevel.core.helper.NetworkToastHolder;
import com.vallevel.core.zoom.SessionZoomBaseActivity;
import com.vallevel.domain.ContentChecker;
import com.vallevel.domain.HubMessage;
import com.vallevel.domain.Question2;
import com.vallevel.myEnum.QuestionType;
import com.vallevel.paint.EQ_PaintView;
import com.vallevel.standard.SoundRecorder.Recorder;
import com.vallevel.standard.SoundRecorder.RecorderService;
import com.vallevel.standard.activity.sdk.R;
import com.folioreader.FolioReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import lib.support.common.LessonSession;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public class SessionContentV3Activity extends SessionZoomBaseActivity implements PaintAnswerListener {


    @ViewById(resName = "slidingLayout")
    FullDrawerLayout slidingLayout;

    @ViewById(resName = "mLLMainContainer")
    FrameLayout mainContainer;

    @ViewById(resName = "mLLSubContainer")
    FrameLayout subContainer;

    @ViewById(resName = "sessionTitleTopText")
    TextView sessionTitleText;

    @ViewById(resName = "list_begin_layout")
    LinearLayout listBeginLayout;

    @ViewById(resName = "menuTop")
    View menuTop;

    @ViewById(resName = "menuBottom")
    View menuBottom;

    @ViewById(resName = "mMenuUserName")
    TextView menuUserName;

    @ViewById(resName = "slidingMenuItem")
    View slidingMenuItem;

    @ViewById(resName = "contentMenu")
    View contentMenu;

    @ViewById(resName = "mSlideMenuContentTool")
    View slideMenuContentTool;

    @ViewById(resName = "studentMenu")
    View studentMenu;

    @ViewById(resName = "mSlideHeadImgLayout")
    View slideHeadImgLayout;

    @ViewById(resName = "mMenuContentTool")
    View menuContentTool;

    @ViewById(resName = "soundRecordSubmittingBtn")
    View submittingBtn;

    @ViewById(resName = "soundRecordTimeCalculatorLayout")
    View soundRecordTimeLayout;

    @ViewById(resName = "time_calculator")
    TextView timeCalculator;

    @ViewById(resName = "mSketchTool")
    View sketchTool;

    @ViewById(resName = "mDownloadTool")
    View downloadTool;

    @ViewById(resName = "mImgTool")
    View imgTool;

    @ViewById(resName = "mSubmitTool")
    View submitTool;

    @ViewById(resName = "mRecordImg")
    ImageView recordImg;

    @ViewById(resName = "mSubBottomWebViewFullLayout")
    RelativeLayout subBottomWebViewFullLayout;

    @ViewById(resName = "imgUploadBtnMainBodyTopLayout")
    View imgUploadBodyTopLayout;

    @ViewById(resName = "imgUploadImgLayout")
    ViewGroup imgUploadImgLayout;

    @ViewById(resName = "imgUploadSubmitBtn")
    ViewGroup imgUploadSubmitBtn;

    @ViewById(resName = "mainScreenTop")
    View mainScreenTop;
    @ViewById(resName = "mPVMainPaint")
    EQ_PaintView mainPaintView;
    @ViewById(resName = "mPVSubPaint")
    EQ_PaintView subPaintView;

    @ViewById(resName = "mVMainPaintHalf")
    View mainPaintHalf;

    @ViewById(resName = "mMainWebViewMask")
    View mainWebViewMask;

    @ViewById(resName = "mLLMainPaintMask")
    View mainPaintMask;

    @ViewById(resName = "mainScreenBottom")
    View mainScreenBottom;

    private final Handler mHandler = new Handler();
    HubConnection hubConnection;
    HubProxy hubProxy;
    LessonSession adapter;
    Integer currentIndex = -1;
    Question2 currentQuestion = null;
    Question2 currentQuestion2 = null;
    String pageUrl;
    Boolean mainActive = true;
    int mainHeight;
    int subHeight;

    String contentTitle2;
    String mainUserKey;

    private de.tavendo.autobahn.h socketClient;
    boolean recordingRequested;
    boolean isSocketReady;
    private Object loginLock;
    boolean isRestarting;
    long lastRequestTime;

    Recorder soundRecorder;
    private long elapsedTime;
    Integer loadIndex;

    boolean reconnectRequested;
    boolean audioBlocked;
    int mainAnswerState;
    int subAnswerState;
    List<String> pathList;

    Animation beginHide;

    boolean isLoading;

    List<Question2> questionList;

    boolean forceForegroundCheck;

    /*
     * 主要逻辑
     * */


    /**
     * 更新页面中记录器是否正在录音的状态值
     *
     * @param isPageRecord isPageRecord
     */
    void updatePageState(boolean isPageRecord) {
        updateRecordTools(0, isPageRecord);
    }

    void enableActivePaint() {
        if (mainActive) {
            if (mainPaintView == null)
                return;
            mainPaintView.drawEnabled = true;
        } else {
            if (subPaintView == null)
                return;
            subPaintView.drawEnabled = true;
        }
    }


    void notifyStudentLogout() {
        if (hubConnection != null && hubProxy != null) {
            hubProxy.invoke("StudentLogout", mySessionId)
                    .done(new LogoutDoneAction(this))
                    .onError(new LogoutErrorCallback(this));
        }
    }


    @Background(delay = 5000)
    void startDelayedUpdate() {
        reconnectHub();
    }

    @UiThread
    void moveToNextItem() {
        boolean canContinue = true;
        if (!mainActive && loadIndex + 1 < currentQuestion.getPages().size()) {
            canContinue = false;
            showNextSubPage();

        }
        if (canContinue) {
            if (!mySessionType.equals("Interactive") && questionList != null) {
                questionList.get(currentIndex).setCompleted(true);
                int nextIndex = nextValidIndex(currentIndex);
                if (nextIndex < questionList.size()) {
                    showPage(nextIndex);
                } else {
                    if (mySessionType.equals("SelfPaced")) {
                        if (ContentChecker.isTrue(clientShowResult)) {
                            showSessionResultDialog();
                            return;
                        }
                    } else if (sessionExtend.isRemindReg()) {
                        getBaseHelper().showDialog(getString(R.string.dialog_prompt),
                                getString(R.string.message_reg_session), getString(R.string.operation_yes), getString(R.string.operation_no),
                                new RegisterReminderListener(this), null);
                        return;
                    }
                    sendScreenInfo();
                }
            }

        }

    }

    void updateSubmitState(boolean allowClick) {
        QuestionType qType = null;
        try {
            qType = QuestionType.valueOf(QuestionType.class, currentQuestion2.getType());
        } catch (Exception ex) {
        }

        boolean interactiveCheck = !mySessionType.equals("Interactive") || isInteractiveReady();
        if (mySessionType.equals("Interactive")) {
            if (mainActive ? mainAnswerState == 2 : subAnswerState == 2) {
                interactiveCheck = true;
            }
        }
        if (!(interactiveCheck && (!mySessionType.equals("Interactive") || qType == null || !qType.equals(QuestionType.Game)))) {
            allowClick = false;
        }
        submitTool.setEnabled(allowClick);
        submitTool.setAlpha(allowClick ? 1.0f : 0.6f);
        if (mainActive) {
            mainPaintView.drawEnabled = mainAnswerState == 2 || isInteractiveReady();
        } else {
            subPaintView.drawEnabled = subAnswerState == 2 || isInteractiveReady();
        }
    }

    boolean isInteractiveReady() {
        if (canSubmit()) {
            return allowEditAfterSubmit;
        }
        return false;
    }

    boolean canShowResultButton() {
        return sessionExtend.isCanCompleteType(offlineSession, mySessionType) && sessionExtend.isDisplayResultButton();
    }

    @Click(resName = "exitCurrentLesson")
    void onExitLessonClicked() {
        onBackClick();
    }

    @Click(resName = "mHeadImg")
    void onHeadImgClicked() {
        studentMenu.setVisibility(View.VISIBLE);
        contentMenu.setVisibility(View.GONE);
        toggleSlidingMenu(true);
    }

    void sendStudentLogin() {
        if (socketClient != null && socketClient.g()) {
            synchronized (loginLock) {
                if (!isSocketReady) {
                    HubMessage hubMessage = new HubMessage();
                    hubMessage.setMethod("StudentLogin");
                    hubMessage.setArguments(new String[]{mySessionId});
                    try {
                        socketClient.a(objectToJson(hubMessage).getBytes());
                        isSocketReady = true;
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    void startRecording2() {
        recordingRequested = true;
        if (RecorderService.isRunning()) {
            Intent intent = new Intent(SessionContentV3Activity.this, RecorderService.class);
            intent.putExtra("action_type", 3);
            startService(intent);
        }
    }

    void submitAnswer2() {
        getBaseHelper().lockedViews.add(R.id.mSubmitTool);
        getBaseHelper().applyLockedViews();
        moveToNextItem();
    }

    void connectHub(final boolean addToQueue) {

        if (isNotLocked()) {
            boolean errorMsg = false;
            if (!addToQueue) {
                reconnectRequested = true;
                mHandler.post(new ReconnectTask(this));
                errorMsg = true;
            } else {
                long diff = new Date().getTime() - lastRequestTime;
                if (diff < 5000) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectHub(addToQueue);
                        }
                    }, 5000 - diff);
                } else {
                    lastRequestTime = new Date().getTime();
                    mHandler.postDelayed(new DelayedReconnectTask(this), 5000);
                    errorMsg = true;
                }
            }
            if (errorMsg) {
                showToast(getString(!isRestarting ? R.string.connect_fail : R.string.connect_fail_reconnect));
                isRestarting = true;
            }
        }

    }

    void showExitDialog() {
        getBaseHelper().showDialog(getString(R.string.dialog_prompt), getString(R.string.message_exit_session), getString(R.string.operation_yes), getString(R.string.operation_no), new ExitSessionListener(this), null);
    }

    void sendStudentLogout() {
        if (socketClient != null && socketClient.g()) {
            HubMessage hubMessage = new HubMessage();
            hubMessage.setMethod("StudentLogout");
            hubMessage.setArguments(new String[]{mySessionId});
            try {
                socketClient.a(objectToJson(hubMessage).getBytes());
                isSocketReady = false;
            } catch (Exception ex) {
            }
        }
    }

    void registerRecorderReceiver() {
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(RecorderService.getAction(this));
        registerReceiver(getRecordReceiver(), stateFilter);
        recordingRequested = false;
        refreshRecordUi();
        if (RecorderService.isRunning()) {
            Intent intent = new Intent(SessionContentV3Activity.this, RecorderService.class);
            intent.putExtra("action_type", 4);
            startService(intent);
        }
    }

    @UiThread(delay = 500)
    void delayedSubmit() {
        submitAnswer2();
    }

    public void closeReaders() {
        try {
            EPubActivity epub = EQLApplication.getInstance().getEPubActivity();
            if (EQLApplication.getInstance().getEPubActivity() != null) {
                epub.closeBook(null, true);
            }
        } catch (Exception ex) {
        }
        try {
            FolioReader.get().close();
        } catch (Exception ex) {
        }
    }

    public boolean isAppInForeground() {

        if (!isForegroundCheckSkipped() && !isBackgroundExpected() || forceForegroundCheck) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = getPackageName();
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : appProcesses) {
                if (processInfo.importance == 100) { // 正在前台运行的应用
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(packageName)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    void stopRecorderIfActive() {
        if (soundRecorder != null) {
            soundRecorder.release();
        }
    }

    @UiThread
    void moveToPreviousItem() {
        boolean canContinue = true;
        if (!mainActive && loadIndex - 1 > 0) {
            canContinue = false;
            showPreviousSubPage();

        }
        if (canContinue) {
            if (!mySessionType.equals("Interactive") && questionList != null) {
                int index = previousValidIndex(currentIndex);
                if (index >= 0 && index < questionList.size()) {
                    showPage(index);
                } else {
                    getBaseHelper().toast(getString(R.string.activity_session_content_v3_no_pre), 1);
                }
            }
        }

    }


    List<String> getAllowedQuestionTypes() {
        if (pathList == null) {
            pathList = new ArrayList<>();
            pathList.addAll(getAnswerTypeNames());
            pathList.add(QuestionType.OpenEnded.name());
            pathList.add("questionTypeDrawing");
            pathList.add("questionTypeRecording");
            pathList.add("questionTypePage");
            pathList.add(QuestionType.Video.name());
            pathList.add(QuestionType.Game.name());
        }
        return pathList;
    }

    public boolean isAppOnTop() {

        if (!isForegroundCheckSkipped() && !isBackgroundExpected() || forceForegroundCheck) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = getPackageName();
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            return runningTaskInfos.size() > 0 && runningTaskInfos.get(0).topActivity.getPackageName().equals(packageName);
        }
        return true;
    }

    void stopRecordingAndUpdate() {
        if (soundRecorder != null) {
            soundRecorder.stop();
        }
        updateRecordTimer();
    }

    @Click(resName = "list_begin")
    void onListBeginClicked() {
        listBeginLayout.startAnimation(beginHide);
    }


    /*
     * 辅助类
     * */
    interface ResultCallback {
        void Success();

        void Failed();
    }

    interface BooleanCallback {
        void onResult(boolean paramBoolean);
    }

    public interface ProgressListener {
        void onFinished(boolean isFinished);

        void onProgress(int paramInt);

        void onStart();
    }

    interface SuccessCallback {
        void onSuccess();
    }

    public interface AnimationStartCallback {
        void Start();
    }


    public interface AnimationRepeatCallback {
        void onRepeat();
    }

    public interface AnimationEndCallback {
        void End(boolean isEnd);
    }

    public static class ValueHolder {
        public int value;

        public ValueHolder() {
            this.value = 1;
        }
    }

    public static class RecorderHolder {
        public Recorder recorder;
        public int state;

        public RecorderHolder(Recorder r) {
            this.recorder = r;
            this.state = 1;
        }
    }

    public class ContentWebViewClient extends WebViewClient {

        private WebView webView;
        private ViewGroup container;
        private NetworkToastHolder progressHelper;
        public long lastLoadTime;
        private int timeoutMs = 60000;
        private Timer timer;
        public boolean loading = false;
        public boolean pageFinished = false;

        public ContentWebViewClient(WebView view, ViewGroup container) {
            webView = view;
            this.container = container;
            progressHelper = new NetworkToastHolder(SessionContentV3Activity.this, webView);
        }

        public ViewGroup getContainer() {
            return container;
        }

        public void handlePageLoaded(WebView m, ViewGroup c) {
            handlePage(m, c, true);
        }

        public void handlePage(WebView m, ViewGroup c, boolean isUser) {
            final boolean anim = isAnimating(m, c);
            loading = false;
            pageFinished = true;
            resetTimer(false);
            if (isUser && isWebViewReady(m)) {
                animateTransition(webAnimLayout, c,
                        new TransitionAnimationListener(null, new HostAnimationEndListener(this), null),
                        new TransitionAnimationListener(null, new ContentAnimationEndListener(this), null),
                        false, anim);


            }
        }

        public WebView getWebView() {
            return webView;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            if (url.equals(view.getUrl()) && !isAutobot(url)) {
                lastLoadTime = new Date().getTime();
                Log.d("urlLoadTime", (isWebViewReady(view) ? "Active" : "UnActive") + "_end_" + lastLoadTime + "_" + url);
                handlePageLoaded(view, container);
            }
            super.onPageFinished(view, url);
        }

        public void resetTimer(boolean recreate) {
            try {
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
            } catch (Exception ex) {
            }
            try {
                progressHelper.stop();
            } catch (Exception ex) {
            }
            if (recreate) {
                timer = new Timer();
            } else {
                timer = null;
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            webView.setTag(R.id.tag_cur_scale, newScale * 100);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (isAutobot(url) || isSameOrigin(url, url, view.getTag(R.id.tag_url))) {
                lastLoadTime = 0;
                Log.d("urlLoadTime", (isWebViewReady(view) ? "Active" : "UnActive") + "_start_" + lastLoadTime + "_" + url);
            }
            super.onPageStarted(view, url, favicon);
            if (!isAutobot(url)) {
                pageFinished = false;
                resetTimer(true);
                timer.schedule(new LoadTimeoutTask(this, url), this.timeoutMs, this.timeoutMs);
                progressHelper.start();
                loading = true;
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (isAutobot(url) || (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
                if (!isShareUrl(url)) {
                    view.loadUrl(url);
                } else {

                    confirmFileDownload(url);
                }
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loading = false;
            resetTimer(false);
            loadPageOrError(view, container, failingUrl, isAnimating(view, container));
        }
    }

    private class RecordStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            if (paramIntent.hasExtra("is_recording")) {
                boolean isRecording = paramIntent.getBooleanExtra("is_recording", false);
                if (isRecording) {
                    elapsedTime = 0l;
                }
                soundRecorder.setRecording(isRecording);
            } else if (paramIntent.hasExtra("error_code")) {
                int code = paramIntent.getIntExtra("error_code", 0);
                soundRecorder.onError(code);
            } else if (paramIntent.hasExtra("is_recording_stop")) {
                elapsedTime = (int) ((System.currentTimeMillis() - soundRecorder.getStartTime()) / 1000);
                updateRecordTimer();
            }
        }
    }

    public class TransitionAnimationListener implements Animation.AnimationListener {

        private AnimationStartCallback startListener;
        private AnimationEndCallback endListener;
        private AnimationRepeatCallback repeatListener;

        public TransitionAnimationListener(AnimationStartCallback s, AnimationEndCallback e, AnimationRepeatCallback r) {
            startListener = s;
            endListener = e;
            repeatListener = r;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (startListener != null)
                startListener.Start();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (endListener != null)
                endListener.End(animation == null ? false : animation.hasEnded());
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            if (repeatListener != null)
                repeatListener.onRepeat();
        }
    }

    private final class MainJsInterface extends BaseJsInterface {
        MainJsInterface(WebView view) {
            super(view);
        }

        @JavascriptInterface
        public int audioPlayHandler() {
            if (!audioBlocked) {
                if (isWebViewReady(webView)) {
                    if (mainActive) {
                        if (!isOverlayHidden()) {
                            return 0;
                        }
                        return 1;
                    }
                }
            }
            return 0;
        }

        @JavascriptInterface
        public void loadUrl(String path) {
            if (!isWebViewReady(webView))
                return;
            loadPageOnUi(mainWebView, null, path, true, false);
        }
    }

    private final class SubJsInterface extends BaseJsInterface {
        SubJsInterface(WebView view) {
            super(view);
        }

        @JavascriptInterface
        public int audioPlayHandler() {
            if (!audioBlocked) {
                if (isWebViewReady(webView)) {
                    if (mainActive) {
                        return 0;
                    }
                    if (isOverlayHidden()) {
                        return 1;
                    }
                }
            }
            return 0;
        }

        @JavascriptInterface
        public void loadUrl(String path) {
            if (!isWebViewReady(webView))
                return;
            loadPageOnUi(subWebView, null, path, true, false);
        }
    }

    private class BaseJsInterface {

        protected WebView webView;

        BaseJsInterface(WebView view) {
            webView = view;
        }

        @JavascriptInterface
        public String emptyBg() {
            return getResources().getString(backgroundColor);
        }

        @JavascriptInterface
        public void setEBookPage(String bookId, String chapterId) {
            if (!isWebViewReady(webView))
                return;
            if (!"1".equals(chapterId)) {
                getBaseHelper().toast(bookId + "/" + chapterId, 0);
            }
        }

        @JavascriptInterface
        public void setContentBg(String color) {
        }

        @JavascriptInterface
        public String getToken() {
            return userInfo.getToken();
        }

        @JavascriptInterface
        public void getUserAnswer(String answer, String correctAnswer, String result, boolean isAdvance) {
            if (!isWebViewReady(webView))
                return;
            answerText = answer.trim();
            SessionContentV3Activity.this.correctAnswer = correctAnswer.trim();
            if (!isAdvance) {
                if ("true".equals(result)) {
                    checkAnswerThenSubmit(true);
                    return;
                }
                if (!SessionContentV3Activity.this.correctAnswer.equals("")) {
                    checkAnswerThenSubmit(false);
                    return;
                }
                loadContentHistory(mySessionId, currentQuestion2.getId(),
                        new ContentHistoryCallback(this));
            }
            moveToNextItem();
        }
    }

}
