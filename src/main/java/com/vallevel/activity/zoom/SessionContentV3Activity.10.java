package com.vallevel.activity.zoom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.vallevel.activity.view.FullDrawerLayout;
import com.vallevel.activity.view.WaterMarkText;
import com.vallevel.activity.view.roundedimage.RoundedImageView;
import com.vallevel.core.FileUtils;
import com.vallevel.core.callback.PaintAnswerListener;
import com.vallevel.core.zoom.SessionZoomBaseActivity;
import com.vallevel.domain.Answer;
import com.vallevel.domain.Content;
import com.vallevel.domain.Question2;
import com.vallevel.domain.Recording;
import com.vallevel.myEnum.QuestionType;
import com.vallevel.standard.SoundRecorder.Recorder;
import com.vallevel.standard.activity.sdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import microsoft.aspnet.signalr.client.InvalidStateException;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import support.library.core.SessionComponent;

@EActivity
public class SessionContentV3Activity extends SessionZoomBaseActivity implements PaintAnswerListener {

    @ViewById(resName = "mVBody")
    FrameLayout bodyLayout;
    @ViewById(resName = "list_begin_layout")
    LinearLayout listBeginLayout;
    @ViewById(resName = "sessionContentList")
    ListView sessionContentList;
    @ViewById(resName = "menuMainLayout")
    LinearLayout menuMainLayout;
    List<Question2> questionList;
    List<Answer> answerList;
    ImageLoader imageLoader;
    SessionComponent sessionComponent;
    Question2 currentQuestion2;
    Boolean mainActive = true;
    String correctAnswer = "";
    String answerText = "";
    @ViewById(resName = "slidingLayout")
    FullDrawerLayout slidingLayout;
    @ViewById(resName = "mainLayout")
    LinearLayout mainLayout;
    @ViewById(resName = "mBodyLayout")
    RelativeLayout bodyLayout2;
    @ViewById(resName = "mHeadImg")
    RoundedImageView headImage;
    @ViewById(resName = "mainScreenMainLayout")
    LinearLayout mainScreenMainLayout;
    @ViewById(resName = "schoolLogo")
    ImageView schoolLogo2;
    @ViewById(resName = "studentMenu")
    View studentMenu;
    @ViewById(resName = "contentMenu")
    View contentMenu;
    @ViewById(resName = "soundRecordBtnLayout")
    View recordBtnLayout;
    @ViewById(resName = "mRecordTool")
    View recordTool;
    @ViewById(resName = "soundRecordMain")
    RelativeLayout soundRecordMain;
    @ViewById(resName = "soundRecordBtnMainBodyTopLayout")
    View bodyTopLayout;
    @ViewById(resName = "soundRecordBtnMainBodyBottomLayout")
    View bodyBottomLayout;
    @ViewById(resName = "soundRecordBtnMainLayout")
    View recordBtnMainLayout;
    @ViewById(resName = "mRLContentBottom")
    ViewGroup contentBottom;
    @ViewById(resName = "mContentLeft")
    ViewGroup contentLeft;
    @ViewById(resName = "mainScreenTop")
    View mainScreenTop;
    @ViewById(resName = "mEraserTool")
    View eraserTool;
    @ViewById(resName = "imgUploadSubmitBtn")
    ViewGroup imgUploadSubmitBtn;
    @ViewById(resName = "waterMarkText")
    WaterMarkText waterMarkText;
    @ViewById(resName = "mVSubBottomPaintHalfLine")
    View subBottomPaintHalfLine;
    @ViewById(resName = "mMainWebViewFullLayout")
    RelativeLayout mainWebViewFullLayout;
    @ViewById(resName = "slidingMenuItem")
    View slidingMenuItem;
    @ViewById(resName = "imgUploadImgLayout")
    ViewGroup imgUploadImgLayout;
    @ViewById(resName = "mPVMainPaintBg")
    ImageView mainPaintBg;
    @ViewById(resName = "mPVSubPaintBg")
    ImageView subPaintBg;
    @ViewById(resName = "mIVMainEbook")
    ImageView mainEbookImage;
    @ViewById(resName = "mSlideHeadImgLayout")
    View slideHeadImgLayout;
    @ViewById(resName = "soundRecordSubmittingBtn")
    View submittingBtn;
    @ViewById(resName = "mIVAnswerStatus")
    View answerStatus;
    @ViewById(resName = "mSlideMenuContentTool")
    View slideMenuContentTool;
    @ViewById(resName = "soundRecordPlayRemoteBtn")
    View playRemoteBtn;
    @ViewById(resName = "waterMarkLayout")
    View waterMarkLayout;
    @ViewById(resName = "mSlideHeadImg")
    RoundedImageView slideHeadImage;
    String contentTitle2;
    Integer currentIndex = -1;
    Integer selectedIndex;
    GestureDetector gestureDetector;
    private RecorderHolder recorderHolder;
    int subAnswerState;
    boolean isLoading;
    int mainAnswerState2;
    int subAnswerState2;
    private IntHolder buttonState;
    int mainHeight;
    Integer pageCursor;
    ImageLoadingListener imageListener;
    String displayName;
    String answerMediaUrl;
    HubConnection hubConnection;
    HubProxy hubProxy;
    SignalRFuture<Void> connectFuture;
    private de.tavendo.autobahn.h socketClient;
    boolean canErase;
    float aspectRatio;
    Dialog dialog;
    int mainAnswerState;
    Object mainAnswer;
    Object subAnswer;

    public interface AnimationEndListener {
        void End(boolean safe);
    }

    public interface AnimationStartListener {
        void Start();
    }

    public static class IntHolder {
        public int value = 1;
    }

    public static class RecorderHolder {
        public Recorder recorder;
        public int state;

        public RecorderHolder(Recorder recorder) {
            this.recorder = recorder;
            this.state = 1;
        }
    }

    public interface ProgressCallback {
        void onFinished(boolean success);

        void onProgress(int progress);

        void onStart();
    }

    interface ResultCallback {
        void onResult(boolean result);
    }

    private final class JsBridge extends BaseJsBridge {
        JsBridge(WebView webView) {
            super(webView);
        }

        // 1 lets the page play audio, 0 blocks it.
        @JavascriptInterface
        public int audioPlayHandler() {
            // Audio is refused while it is blocked, while the web view is not ready, while the sub
            // view is active, or while an overlay is showing.
            if (audioBlocked || !isWebViewReady(this.webView) || !mainActive || !isOverlayHidden()) {
                return 0;
            }
            return 1;
        }

        @JavascriptInterface
        public void loadUrl(String content) {
            if (isWebViewReady(this.webView)) {
                // Page loads requested from JavaScript are routed to the UI thread through
                // loadPageOnUi and always target mainWebView.
                loadPageOnUi(mainWebView, null, content, true, false);
            }
        }
    }

    void showWaitingDialog() {
        int mLayoutRLen = 0;
        boolean isLandscape = layoutType == 1;
        if (mainScreenTop != null) {
            mLayoutRLen = mainScreenTop.getLayoutParams().height;
        }
        getBaseHelper().showLoadingDialog("", getString(R.string.action_waiting), isLandscape, portrait, mainScreenMainLayout.getLayoutParams(), mLayoutRLen, new WaitingDialogListener(this));
    }

    public String buildUrl(String url) {
        return getFileNamePrefix() + url;
    }

    /**
     * When canSubmit() is false the state is forced to 1 whatever the caller passed, so answer
     * state cannot be raised once submission is closed.
     */
    void setMainMode(int value) {
        if (!canSubmit()) {
            value = 1;
        }
        mainAnswerState = value;
    }

    /**
     * buttonState.value is 1 for true and 2 for false, which matches the holder's default of 1.
     */
    @UiThread
    void setRecordState(boolean state) {
        if (state) {
            buttonState.value = 1;
        } else {
            buttonState.value = 2;
        }
    }

    public void openLocalFile() {
        File file = new File(getTempDir());
        if (file.exists()) {
            deleteDirectory(file);
        }
    }

    void layoutRecordButtons() {
        int z = 0;
        int[] pos = new int[2];
        // The cast to RelativeLayout.LayoutParams assumes the parent of recordBtnLayout is a
        // RelativeLayout; any other parent throws ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recordBtnLayout.getLayoutParams();
        // The measure pass runs before any position or size is read.
        soundRecordMain.measure(z, z);
        recordTool.getLocationOnScreen(pos);
        if (portrait) {
            Point screenSize = FileUtils.getScreenSize(this);
            int mBodyWidth = screenSize.x;
            int screenHeight = screenSize.y;
            // When the screen is taller, relative to its width, than aspectRatio allows, the
            // height used for sizing is capped at width * aspectRatio, so the buttons never
            // outgrow the content area.
            if (((1.0f * ((float) screenHeight)) * 1.0f) / ((float) mBodyWidth) > aspectRatio) {
                screenHeight = (int) (((float) mBodyWidth) * aspectRatio);
            }
            int closeTop = recordTool.getWidth();
            int recTop = recordTool.getHeight();
            // Circle diameter is tool width * (height/width) * 1.2, halved, then * 0.625; for a
            // tool width of 100 and a ratio of 1.6 that gives (int)(192) / 2 = 96, and 96 * 0.625
            // = 60.
            int circleSize = (int) ((((int) ((((float) closeTop) * (((1.0f * ((float) screenHeight)) * 1.0f) / ((float) mBodyWidth))) * 1.2f)) / 2) * 0.625f);
            double l = (double) circleSize;
            Double.isNaN(l);
            // The left margin centers a row about 6.53 circle diameters wide; with a 1080-wide
            // screen and a 60 px circle, (1080 - 391) / 2 = 344.
            int mLayoutLen = ((mBodyWidth * 1) - ((int) (6.53d * l))) / 2;
            // A negative margin is clamped to 0 when the row is wider than the screen.
            int mLayoutRLen = mLayoutLen < 0 ? 0 : mLayoutLen;
            recordBtnMainLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, circleSize));
            // The bottom margin puts the buttons 10 px above the record tool's height.
            params.setMargins(mLayoutRLen, 0, 0, recTop + 10);
        } else if (layoutType == 1) {
            int recTop2 = recordTool.getHeight();
            int closeTop2 = recordTool.getWidth();
            // In layoutType 1 the circle takes 80% of the tool height, and the remaining 20% is
            // split evenly above and below, which is what the top offset f adds.
            int circleSize2 = (int) (0.8f * ((float) recTop2));
            recordBtnMainLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, circleSize2));
            float f = (((float) recTop2) * 0.19999999f) / 2.0f;
            params.setMargins(closeTop2 + 10, pos[1] + ((int) f), 0, 0);
        } else {
            int width = recordTool.getWidth();
            int circleSize3 = (int) (1.2f * ((float) width) / 2.0f * 0.625f);
            // The row starts 10% of the tool width to the left of the tool, but never left of the
            // screen edge.
            int startRight = pos[0] - ((int) (0.1f * ((float) width)));
            if (startRight < 0) {
                startRight = 0;
            }
            recordBtnMainLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, circleSize3));
            // The buttons sit 10 px above the tool's on-screen top.
            params.setMargins(startRight, pos[1] - circleSize3 - 10, 0, 0);
        }
        recordBtnLayout.setLayoutParams(params);
    }

    void loadSchoolLogo() {
        // The logo stays hidden (4 is INVISIBLE) unless it is enabled and a non-empty path is set,
        // so a disabled or missing logo never shows a stale image.
        schoolLogo2.setVisibility(4);
        if (!schoolInfo.isLogoEnabled()) {
            return;
        }
        if (schoolLogo != null && !schoolLogo.equals("")) {
            imageLoader.displayImage(FileUtils.toImageUri(schoolLogo), schoolLogo2, new SchoolLogoLoadingListener(this));
        }
    }

    HashMap<String, String> questionTypeLabels;

    /**
     * Labels are built lazily on first call, and getString needs the activity's resources. A name
     * with no entry is returned unchanged.
     */
    String getQuestionTypeLabel(String name) {
        if (questionTypeLabels == null) {
            questionTypeLabels = new HashMap<>();
            questionTypeLabels.put(QuestionType.SingleChoice.name(), getString(R.string.result_title_single_choice));
            questionTypeLabels.put(QuestionType.MultipleChoice.name(), getString(R.string.result_title_multiple_choice));
            questionTypeLabels.put(QuestionType.FillBlank.name(), getString(R.string.result_title_fill_blank));
            questionTypeLabels.put(QuestionType.OpenEnded.name(), getString(R.string.result_title_open_ended));
            // These three keys are literal strings, not QuestionType names, so callers must pass
            // exactly these strings.
            questionTypeLabels.put("questionTypeDrawing", getString(R.string.result_title_drawing));
            questionTypeLabels.put("questionTypeRecording", getString(R.string.result_title_recording));
            questionTypeLabels.put("questionTypePage", getString(R.string.result_title_page));
            questionTypeLabels.put(QuestionType.Video.name(), getString(R.string.result_title_video));
            questionTypeLabels.put(QuestionType.Game.name(), getString(R.string.result_title_game));
        }
        if (questionTypeLabels.containsKey(name)) {
            return questionTypeLabels.get(name);
        }
        return name;
    }

    /**
     * Same rule as setMainMode, but for the sub answer state.
     */
    void setSubMode(int value) {
        if (!canSubmit()) {
            value = 1;
        }
        subAnswerState = value;
    }

    void toggleSlidingMenu(boolean showSlide) {
        if (showSlide) {
            hideKeyboard();
            setPaintVisible(false);
            // Keyboard and paint layer are hidden before the menu opens, so neither draws over it.
            // Closing the menu restores paint.
            slidingLayout.openMenuView(slidingMenuItem, false);
            return;
        }
        slidingLayout.closeMenuView(slidingMenuItem, false);
        setPaintVisible(true);
    }

    @UiThread
    void hideProgressBar() {
        // The dialog may have no progress bar in its current layout, so the failure is ignored.
        try {
            if (dialog != null) {
                dialog.getWindow().findViewById(R.id.progressBarBody).setVisibility(8);
            }
        } catch (Exception e) {
        }
    }

    @Background
    void connectSignalR() {
        // The Android platform component must be loaded before the HubConnection is created.
        Platform.loadPlatformComponent(new AndroidPlatformComponent());
        connectFuture = new SignalRFuture<>();
        hubConnection = new HubConnection(getBaseHelper().baseUrl);
        hubConnection.connected(new ConnectedHandler(this));
        hubConnection.error(new ErrorHandler(this));
        try {
            // A failed proxy creation is reported through connectFuture, but the handlers below
            // still register.
            hubProxy = hubConnection.createHubProxy("ExamHub");
        } catch (InvalidStateException e) {
            connectFuture.triggerError(e);
        }
        reconnectHub();
        registerNotifyHandler();
        registerSendQuestionHandler();
        registerRedoHandler();
        registerCourseEndHandler();
        registerDisplayModeHandler();
    }

    void loadUserPhoto() {
        String fileName = userInfo.getPhoto();
        slideHeadImage.setImageDrawable(null);
        slideHeadImage.setImageResource(R.color.transparent);
        imageLoader.displayImage(FileUtils.toImageUri(fileName), slideHeadImage);
        headImage.setImageDrawable(null);
        headImage.setImageResource(R.color.transparent);
        imageLoader.displayImage(FileUtils.toImageUri(fileName), headImage, new HeadImageLoadingListener(this));
    }

    void showImageDialog(int index) {
        // Only indexes inside the child range whose tag holds a real answer open the dialog.
        if (index >= 0 && index < imgUploadImgLayout.getChildCount() && !isNotAnswer(imgUploadImgLayout.getChildAt(index).getTag())) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = new AlertDialog.Builder(this, R.style.Dialog_NotTitle).create();
                Window window = dialog.getWindow();
                FileUtils.prepareDialogWindow(window);
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.getAttributes().windowAnimations = R.style.Dialog_NotTitle;
                // The dialog is shown before the flags, layout and content view are applied,
                // because the window has to exist before they take effect.
                dialog.show();
                FileUtils.applyDialogFlags(window);
                FileUtils.applyDialogLayout(window);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new DialogCancelListener(this));
                dialog.setOnDismissListener(new DialogDismissListener(this));
                dialog.setContentView(R.layout.img_show);
                window.findViewById(R.id.closeBtn).setOnClickListener(new ImageCloseListener(this));
                WindowManager.LayoutParams lp = window.getAttributes();
                Point container = FileUtils.getScreenSize(this);
                // The dialog fills the screen, with the long side matched to the current
                // orientation.
                if (!portrait) {
                    lp.width = Math.max(container.x, container.y);
                    lp.height = Math.min(container.x, container.y);
                } else {
                    lp.height = Math.max(container.x, container.y);
                    lp.width = Math.min(container.x, container.y);
                }
                showItemImage((Recording) imgUploadImgLayout.getChildAt(index).getTag(), (ImageView) window.findViewById(R.id.imgBody), Math.max(lp.width, lp.height), -1, new ImageDialogLoadingListener(this));
                dialog.getWindow().setAttributes(lp);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    void processAnswer(String questionOptionId) {
        // The state is first set to 2 as a pending value, then replaced once the response is read.
        // The dialog is dismissed on every path.
        if (currentQuestion2 != null) {
            if (mainActive) {
                setMainMode(2);
            } else {
                setSubMode(2);
            }
            try {
                try {
                    Content content = currentQuestion2.getResponse();
                    boolean isChecked = false;
                    Object answer = null;
                    // An empty response text counts as unanswered and keeps state 2.
                    if (content != null && !content.getText().equals("")) {
                        isChecked = true;
                        answer = content.getAnswer();
                    }
                    if (mainActive) {
                        setMainMode(isChecked ? 1 : 2);
                        mainAnswer = answer;
                    } else {
                        setSubMode(isChecked ? 1 : 2);
                        subAnswer = answer;
                    }
                    applyState(isChecked, answer);
                } catch (Exception e) {
                    getBaseHelper().dismissDialog();
                }
            } catch (Throwable th) {
                getBaseHelper().dismissDialog();
                throw th;
            }
        }
        getBaseHelper().dismissDialog();
    }

    @UiThread
    void postAnswer(boolean isCorrectAnswer) {
        JSONObject jsonContent = new JSONObject();
        AnswerSubmitCallback callback;
        Boolean isCorrect = null;
        try {
            jsonContent.put("studentId", userInfo.getId());
            jsonContent.put("questionId", currentQuestion2.getQuestionId());
            // Enum.valueOf throws for an unknown type name, and that skips the rest of the JSON
            // being built.
            QuestionType qt = Enum.valueOf(QuestionType.class, currentQuestion2.getQuestionType());
            jsonContent.put("sessionId", mySessionId);
            // Paint questions send the media URL with empty text. Other types send answerText and,
            // when isCorrectAnswer is false, a case-insensitive correctness flag.
            if (qt.equals(QuestionType.PaintIn) || qt.equals(QuestionType.PaintOut)) {
                jsonContent.put("answerMedia", answerMediaUrl);
                jsonContent.put("answerContent", "");
            } else {
                jsonContent.put("answerContent", answerText);
                if (!isCorrectAnswer) {
                    if (answerText.equalsIgnoreCase(correctAnswer)) {
                        isCorrect = true;
                    } else {
                        isCorrect = false;
                    }
                    jsonContent.put("isCorrect", isCorrect);
                }
            }
        } catch (Exception e) {
            getBaseHelper().dismissDialog();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonContent.toString(), "UTF-8");
        } catch (Exception e2) {
            getBaseHelper().dismissDialog();
        }
        getBaseHelper().showDialog("", getString(R.string.action_waiting));
        String submitUrl = getBaseHelper().baseUrl + "api/answer";
        getBaseHelper().httpClient.setCookieStore(getCookieStore());
        callback = new AnswerSubmitCallback(this, isCorrect);
        // If building the JSON or the entity failed, the request is still sent, possibly with a
        // null entity.
        getBaseHelper().httpClient.postJson(this, submitUrl, entity, "application/json", callback);
    }

    void stopConnections() {
        // Logout is announced before the connections close. closeConnections does the same
        // teardown without the logout.
        notifyStudentLogout();
        if (hubConnection != null && hubProxy != null) {
            // hubProxy is cleared before stop(), so the null check keeps a second call from
            // stopping the hub again.
            hubProxy = null;
            try {
                hubConnection.stop();
            } catch (Exception e) {
            }
        }
        if (socketClient != null) {
            sendStudentLogout();
            try {
                socketClient.e();
            } catch (Exception e2) {
            }
            socketClient = null;
        }
    }

    // Centers the content vertically and pads the side views when the screen is wider than the content ratio.
    void adjustLayoutMargins() {
        Point screenSize = FileUtils.getScreenSize(this);
        int maxL = Math.max(screenSize.y, screenSize.x);
        int minW = Math.min(screenSize.y, screenSize.x);
        double d = (double) maxL;
        // The content height is maxL * 0.86 / 1.519, and half of what is left of the short side
        // goes to top and bottom; for 1920x1080, (1080 - 1087) / 2 = -3, which is clamped to 0.
        int mLayoutLen = (minW - ((int) ((d * 0.86d) / 1.519d))) / 2;
        int mLayoutRLen = mLayoutLen < 0 ? 0 : mLayoutLen;
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) bodyLayout2.getLayoutParams();
        contentParams.setMargins(0, mLayoutRLen, 0, mLayoutRLen);
        bodyLayout2.setLayoutParams(contentParams);
        LinearLayout.LayoutParams contentMainParams = (LinearLayout.LayoutParams) mainScreenMainLayout.getLayoutParams();
        contentMainParams.setMargins(0, mLayoutRLen, 0, mLayoutRLen);
        mainScreenMainLayout.setLayoutParams(contentMainParams);
        RelativeLayout.LayoutParams contentMenuParams = (RelativeLayout.LayoutParams) menuMainLayout.getLayoutParams();
        contentMenuParams.setMargins(0, mLayoutRLen, 0, mLayoutRLen);
        menuMainLayout.setLayoutParams(contentMenuParams);
        // Side padding is added only when the long side exceeds minW * aspectRatio; the extra
        // length is divided by 4, then scaled by 2/3 to get the per-side padding.
        if (((maxL * 1.0f) * 1.0f) / ((float) minW) > aspectRatio) {
            int margins = (int) (((((float) maxL) - (((float) minW) * aspectRatio)) / 4.0f) / 3.0f * 2.0f);
            int mChildLen = contentLeft.getChildCount();
            for (int i = 0; i < mChildLen; i++) {
                View child = contentLeft.getChildAt(i);
                // The record layout pads each of its children instead of itself, so its inner
                // buttons move together with the other side views.
                if (child.getId() == R.id.mRecordLayout) {
                    ViewGroup group = (ViewGroup) child;
                    for (int j = 0; j < group.getChildCount(); j++) {
                        group.getChildAt(j).setPadding(margins, 0, margins, 0);
                    }
                } else {
                    child.setPadding(margins, 0, margins, 0);
                }
            }
            contentLeft.requestLayout();
            int mChildRLen = contentBottom.getChildCount();
            for (int i2 = 0; i2 < mChildRLen; i2++) {
                // Every child of contentBottom is cast to ViewGroup, so a plain View added there
                // throws ClassCastException.
                ViewGroup group2 = (ViewGroup) contentBottom.getChildAt(i2);
                for (int j2 = 0; j2 < group2.getChildCount(); j2++) {
                    group2.getChildAt(j2).setPadding(margins, 0, margins, 0);
                }
            }
            contentBottom.requestLayout();
            slideMenuContentTool.setPadding(margins, 0, margins, 0);
            slideHeadImgLayout.setPadding(margins, 0, margins, 0);
        }
    }

    void updateUserName() {
        if (!schoolInfo.isWaterMarkEnabled()) {
            waterMarkLayout.setVisibility(8);
            waterMarkText.setText("");
            return;
        }
        waterMarkLayout.setVisibility(0);
        waterMarkText.setText(userInfo.getUserName());
    }

    void resetQuestionImages(String answerContent) {
        ImageLoader imageLoader2;
        String url;
        ImageView view;
        if (mainActive) {
            imageLoader2 = imageLoader;
            view = mainPaintBg;
        } else {
            imageLoader2 = imageLoader;
            view = subPaintBg;
        }
        // The old background is cleared first, so a failed load never leaves the previous image
        // showing.
        imageLoader2.displayImage("", view);
        if (currentQuestion2 != null) {
            if (mainActive) {
                setMainMode(2);
            } else {
                setSubMode(2);
            }
            try {
                try {
                    Content content = currentQuestion2.getResponse();
                    boolean isChecked = false;
                    if (content != null) {
                        isChecked = true;
                        if (mainActive) {
                            imageLoader2 = imageLoader;
                            url = FileUtils.toImageUri(content.getImagePath());
                            view = mainPaintBg;
                        } else {
                            imageLoader2 = imageLoader;
                            url = FileUtils.toImageUri(content.getImagePath());
                            view = subPaintBg;
                        }
                        imageLoader2.displayImage(url, view);
                        setPaintMode(false);
                        if (mainActive) {
                            setMainMode(1);
                            mainAnswer = null;
                        } else {
                            setSubMode(1);
                            subAnswer = null;
                        }
                    }
                    updateAnswerFeedback(isChecked, null);
                } catch (Exception e) {
                    getBaseHelper().dismissDialog();
                }
            } catch (Throwable th) {
                getBaseHelper().dismissDialog();
                throw th;
            }
        }
        getBaseHelper().dismissDialog();
    }

    @UiThread
    void setSoundRecordMode(boolean state) {
        // State 1 means recording is on and 2 means off. refreshRecordUi reflects the change right
        // away.
        recorderHolder.state = state ? 1 : 2;
        refreshRecordUi();
    }

    void closeConnections() {
        if (hubConnection != null && hubProxy != null) {
            hubProxy = null;
            try {
                hubConnection.stop();
            } catch (Exception e) {
            }
        }
        if (socketClient != null) {
            try {
                socketClient.e();
            } catch (Exception e2) {
            }
            socketClient = null;
        }
    }

    void setupSlidingMenu() {
        // Lock mode 1 keeps the drawer from opening by swipe, so it opens only through
        // toggleSlidingMenu.
        slidingLayout.setDrawerLockMode(1);
        slidingLayout.setDrawerListener(new SlidingMenuDrawerListener(this));
    }

    void loadMainEbookImage() {
        if (mainActive) {
            // pageCursor must be a valid index into answerList; it is unboxed here, so a null
            // pageCursor throws.
            imageLoader.displayImage(FileUtils.toImageUri(answerList.get(pageCursor.intValue()).getPath()), mainEbookImage, imageListener);
        }
    }

    void showMessage(String msg) {
        runOnUiThread(new ShowMessageRunnable(this, msg));
    }

}
