package com.vallevel.activity.zoom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import app.ui.adapter.LessonSession;
import com.vallevel.activity.view.roundedimage.RoundedImageView;
import com.vallevel.core.FeatureFlags;
import com.vallevel.core.FileUtils;
import com.vallevel.core.callback.PaintAnswerListener;
import com.vallevel.core.zoom.SessionZoomBaseActivity;
import com.vallevel.domain.EnumType;
import com.vallevel.domain.Question2;
import com.vallevel.myEnum.QuestionType;
import com.vallevel.paint.EQ_PaintView;
import com.vallevel.standard.activity.sdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import microsoft.aspnet.signalr.client.SignalRFuture;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public class SessionContentV3Activity extends SessionZoomBaseActivity implements
        PaintAnswerListener {
    SessionWebViewClient contentWebClient;
    SessionWebViewClient mainBottomViewClient;
    SessionWebViewClient mainOverlayHelper;
    SessionWebViewClient pendingSubWebClient;
    Boolean mainActive = true;
    boolean audioBlocked;
    String ipAddress;
    String mainUserKey;
    String pageUrl;
    String lessonName;
    String lastAnswerId;
    Animation slideBottomIn;
    Animation slideTopOut;
    Animation slideTopIn;
    Animation slideBottomOut;
    Animation beginHide;
    Animation scaleOutIn;
    Question2 currentQuestion;
    Question2 subQuestion;
    Question2 answerQuestion;
    int currentPosition;
    // ListView list adapter
    LessonSession adapter;
    int mainAnswerState;
    int subAnswerState;
    Object subAnswer;
    PowerManager.WakeLock wakeLock;
    boolean isClosing, closeWaiting;
    boolean canRedo;
    float aspectRatio;
    WebView auxWebView;
    WebView backupMainWebView;
    // answer image loading queue
    List<String> pendingQueue;

    @ViewById(resName = "mWVMainContent")
    WebView mainWebView;
    @ViewById(resName = "mainWebProgress")
    ProgressBar mainWebProgress;

    @ViewById(resName = "mSubmitTool")
    View submitTool;
    @ViewById(resName = "mPreTool")
    View preTool;
    @ViewById(resName = "mDownloadTool")
    View downloadTool;
    @ViewById(resName = "mMenuContentTool")
    View menuContentTool;
    @ViewById(resName = "mExitTool")
    View exitTool;
    @ViewById(resName = "mEraserTool")
    View eraserTool;
    @ViewById(resName = "mSketchTool")
    View sketchTool;
    @ViewById(resName = "mImgTool")
    View imgTool;
    @ViewById(resName = "mRecordTool")
    View recordTool;
    @ViewById(resName = "mUndoTool")
    View undoTool;
    @ViewById(resName = "mBrushTool")
    View brushTool;
    @ViewById(resName = "welcomeInfo")
    TextView welcomeInfo;
    @ViewById(resName = "mPVMainPaint")
    EQ_PaintView mainPaintView;
    @ViewById(resName = "mPVSubPaint")
    EQ_PaintView subPaintView;
    @ViewById(resName = "mVMainPaintHalfLine")
    View mainPaintHalfLine;
    @ViewById(resName = "mVPaintAnswerHalf")
    View paintAnswerHalf;
    @ViewById(resName = "mIVPaintAnswer_S")
    ImageView paintAnswerImage;
    @ViewById(resName = "mLLPaintAnswerContainer_L")
    LinearLayout paintAnswerContainer;
    @ViewById(resName = "mSlideHeadImg")
    RoundedImageView slideHeadImage;
    @ViewById(resName = "mMenuUserName")
    TextView menuUserName;
    @ViewById(resName = "mMenuIP")
    TextView menuIp;
    @ViewById(resName = "mMenuUserName2")
    TextView menuUserName2;
    // play remote sound recording
    @ViewById(resName = "soundRecordPlayRemoteBtn")
    View playRemoteBtn;
    @ViewById(resName = "sessionTitleText")
    TextView sessionTitleText;
    @ViewById(resName = "sessionContentList")
    ListView sessionContentList;
    @ViewById(resName = "mWVSubContent")
    WebView subWebView;
    @ViewById(resName = "mSubWebViewMask")
    View subWebViewMask;

    // image answer layout
    @ViewById(resName = "imgUploadMain")
    RelativeLayout imgUploadLayout;
    @ViewById(resName = "imgUploadImgLayout")
    ViewGroup imgUploadImgLayout;
    @ViewById(resName = "imgUploadCameraBtn")
    ViewGroup cameraBtn;

    @ViewById(resName = "studentMenuTitle")
    TextView studentMenuTitle;
    @ViewById(resName = "menuMainLayout")
    LinearLayout menuMainLayout;
    @ViewById(resName = "mainScreenMainLayout")
    LinearLayout mainScreenMainLayout;

    @ViewById(resName = "imgUploadBtnLayout")
    View imgUploadBtnLayout;
    @ViewById(resName = "imgUploadBtnMainLayout")
    View imgUploadBtnMainLayout;
    @ViewById(resName = "menuTop")
    View menuTop;
    @ViewById(resName = "mainScreenTop")
    View mainScreenTop;
    @ViewById(resName = "mContentLeft")
    ViewGroup contentLeft;
    @ViewById(resName = "mRLContentBottom")
    ViewGroup contentBottom;
    @ViewById(resName = "exitCurrentLesson")
    TextView exitCurrentLesson;
    @ViewById(resName = "sessionTitleTopText")
    TextView sessionTitle2;

    // forwards animation events to optional callbacks
    public class SimpleAnimationListener implements Animation.AnimationListener {
        private AnimationStartCallback startCallback;
        private AnimationEndCallback endCallback;
        private AnimationRepeatCallback repeatCallback;

        public SimpleAnimationListener(AnimationStartCallback startCallback, AnimationEndCallback endCallback,
                                       AnimationRepeatCallback repeatCallback) {
            this.startCallback = startCallback;
            this.endCallback = endCallback;
            this.repeatCallback = repeatCallback;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            AnimationEndCallback callback = endCallback;
            if (callback != null) {
                // The end callback receives hasEnded(), or false when no animation is passed.
                callback.End(animation == null ? false : animation.hasEnded());
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            AnimationRepeatCallback callback = repeatCallback;
            if (callback != null) {
                callback.onRepeat();
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
            AnimationStartCallback callback = startCallback;
            if (callback != null) {
                callback.Start();
            }
        }
    }

    public static class Counter {
        public int value = 1;
    }

    /**
     * New entries start in state 1.
     */
    public static class RecordingEntry {
        public com.vallevel.standard.SoundRecorder.Recording recording;
        public int state;

        public RecordingEntry(com.vallevel.standard.SoundRecorder.Recording recording) {
            this.recording = recording;
            state = 1;
        }
    }

    public interface AnimationEndCallback {
        void End(boolean p0);
    }

    public interface AnimationStartCallback {
        void Start();
    }

    // removes the given entry and every entry queued before it
    void removeQueueThrough(String answerId) {
        synchronized (pendingQueue) {
            if (pendingQueue.size() > 0) {
                if (answerId != null) {
                    int pos = pendingQueue.indexOf(answerId);
                    if (pos >= 0) {
                        // If the match is the last entry, clearing is the same result as copying
                        // the empty tail.
                        if (pos == pendingQueue.size() - 1) {
                            pendingQueue.clear();
                        } else {
                            // The tail is copied out first because clearing the list in place
                            // would discard the entries still needed.
                            List<String> newList = new ArrayList<String>();
                            for (int i = pos + 1; i < pendingQueue.size(); i++) {
                                newList.add(pendingQueue.get(i));
                            }
                            pendingQueue.clear();
                            pendingQueue.addAll(newList);
                            newList.clear();
                        }
                    }
                }
            }
        }
    }

    // ------------------------------paint--------
    @SuppressLint("ResourceAsColor")
    void setToolsVisible2(boolean visible) {
        // INVISIBLE rather than GONE keeps the tools' space, so the surrounding layout does not
        // shift when painting toggles.
        int type = visible ? View.VISIBLE : View.INVISIBLE;
        eraserTool.setVisibility(type);
        brushTool.setVisibility(type);
        undoTool.setVisibility(type);
        // The download tool fades out while the paint tools are shown and returns when they are
        // hidden.
        downloadTool.setAlpha(visible ? 0.0f : 1.0f);
        if (sessionTitle2 != null)
            sessionTitle2
                    .setVisibility(brushTool.getVisibility() == View.VISIBLE ? View.INVISIBLE
                            : View.VISIBLE);
    }

    // -----------set tool listeners---------
    @Click(resName = "mSubmitTool")
    void onSubmitClick2() {
        // Repeated taps are filtered by the click guard, and no submit starts while canRedo is
        // true.
        if (!getBaseHelper().clickGuard.isRepeatedClick(Integer.valueOf(R.id.mSubmitTool)) && !canRedo) {
            hideKeyboard();
            setActionCallback(new SubmitAction(this));
        }

    }

    void submitAnswer() {
        // interactive sessions always submit; others skip unless the answer has to be submitted
        boolean canSkip = !mySessionType.equals("Interactive")
                && (mySessionType.equals("Public")
                || (!FeatureFlags.isEnabled("questionAnswerSubmit"))
                || (mainActive ? mainAnswerState != 2 && !isInteractiveReady()
                        : subAnswerState != 2 && !isInteractiveReady()));
        if (!canSkip) {
            getBaseHelper().showLoading("", getString(R.string.action_waiting));
            try {
                if (mainActive) {
                    // Enum.valueOf throws for a type string with no matching constant. That
                    // exception, and any other here, is handled by the catch below, which hides
                    // the loading dialog and shows the failure toast.
                    QuestionType qType = Enum.valueOf(QuestionType.class,
                            currentQuestion.getQuestionType());
                    if (qType.equals(QuestionType.PaintIn)) {
                        // Submitting before the page has loaded would capture an incomplete page,
                        // so loading is dismissed and nothing is sent.
                        if (!contentWebClient.pageLoaded) {
                            getBaseHelper().hideLoading();
                            return;
                        }
                        // The loading dialog stays up on the drawing path and is left to that
                        // asynchronous work to dismiss. Only the empty-drawing path hides it here.
                        if (mainPaintView.hasDrawing())
                            reloadMainAsync();
                        else {
                            getBaseHelper().hideLoading();
                            // maybe nothing to submit
                            if (!mySessionType.equals("Interactive"))
                                moveToNextItem();
                        }
                        return;
                    } else if (qType.equals(QuestionType.PaintOut)) {
                        if (!contentWebClient.pageLoaded) {
                            getBaseHelper().hideLoading();
                            return;
                        }
                        if (mainPaintView.hasDrawing())
                            reloadMainAsyncNoSource();
                        else {
                            getBaseHelper().hideLoading();
                            // maybe nothing to submit
                            if (!mySessionType.equals("Interactive"))
                                moveToNextItem();
                        }
                        return;
                    } else if (qType.equals(QuestionType.EBook)
                            || qType.equals(QuestionType.Video)
                            || qType.equals(QuestionType.WebPage)
                            || qType.equals(QuestionType.Documentation)) {
                        getBaseHelper().hideLoading();
                        // A required recording or image that is missing blocks submission with a
                        // message. Images picked but not yet uploaded ask for confirmation
                        // instead.
                        if (needsEBookLoad(qType, currentQuestion.getRecordRequirement(), currentQuestion.getRecordedFile())) {
                            getBaseHelper()
                                    .showMessageDialog(getString(R.string.dialog_sorry),
                                            getString(currentQuestion.getRecordType() == EnumType.EnumRecordType.Audio ? R.string.question_submit_with_recording
                                                    : R.string.question_submit_with_img));
                        } else if (currentQuestion.hasUnsubmittedImages()) {
                            getBaseHelper().showConfirmDialog(getString(R.string.dialog_prompt),
                                    getString(R.string.img_submit_info),
                                    getString(R.string.img_submit_btn_cancel),
                                    getString(R.string.img_submit_btn_continue),
                                    new ImageSubmitCancelAction(this),
                                    new ImageSubmitContinueAction(this));
                        } else {
                            // With answer images present, the view switches mode instead of
                            // advancing. With none, only non-Interactive sessions advance
                            // automatically.
                            if (currentQuestion.getAnswerImages()
                                    .size() > 0)
                                switchQuestionMode(
                                        false,
                                        false);
                            else {
                                if (!mySessionType.equals("Interactive"))
                                    moveToNextItem();
                            }
                        }
                        return;
                    }
                    // check question validation
                    if (!contentWebClient.pageLoaded) {
                        getBaseHelper().hideLoading();
                    } else
                        mainWebView
                                .loadUrl("javascript:window.androidEQ.getUserAnswer(document.getElementById('answer') ? document.getElementById('answer').value : '',document.getElementById('correctAnswer') ? document.getElementById('correctAnswer').value : ''"
                                        + ",'"
                                        + currentQuestion.getQuestionId()
                                        + "',document.getElementById('answer') && document.getElementById('correctAnswer') ? false : true)");
                } else {// content sub page
                    // The sub page mirrors the main page's flow, but it checks
                    // mainBottomViewClient and subPaintView, because the sub web view belongs to
                    // that client.
                    QuestionType qType = Enum.valueOf(QuestionType.class,
                            subQuestion.getQuestionType());
                    if (qType.equals(QuestionType.PaintIn)) {
                        if (!mainBottomViewClient.pageLoaded) {
                            getBaseHelper().hideLoading();
                            return;
                        }
                        if (subPaintView.hasDrawing())
                            captureMainPaint();
                        else {
                            getBaseHelper().hideLoading();
                            if (!mySessionType.equals("Interactive"))
                                moveToNextItem();
                        }
                        return;
                    } else if (qType.equals(QuestionType.PaintOut)) {
                        if (!mainBottomViewClient.pageLoaded) {
                            getBaseHelper().hideLoading();
                            return;
                        }
                        if (subPaintView.hasDrawing())
                            captureSubPaint();
                        else {
                            getBaseHelper().hideLoading();
                            if (!mySessionType.equals("Interactive"))
                                moveToNextItem();
                        }
                        return;
                    }
                    if (!mainBottomViewClient.pageLoaded) {
                        getBaseHelper().hideLoading();
                    } else
                        subWebView
                                .loadUrl("javascript:window.androidEQ.getUserAnswer(document.getElementById('answer') ? document.getElementById('answer').value : '',document.getElementById('correctAnswer') ? document.getElementById('correctAnswer').value : ''"
                                        + ",'"
                                        + subQuestion.getQuestionId()
                                        + "',document.getElementById('answer') && document.getElementById('correctAnswer') ? false : true);");
                }
            } catch (Exception e) {
                getBaseHelper().hideLoading();
                showSubmitFailure(false);
            }
        } else {
            // Moving on is best effort, and a failure there is ignored.
            try {
                moveToNextItem();
            } catch (Exception e) {
            }
        }
    }

    /**
     * When raw is true nothing is shown; the toast itself is best effort and any failure showing
     * it is ignored.
     */
    void showSubmitFailure(boolean raw) {
        if (!raw)
            try {
                getBaseHelper().showToast(
                        getString(R.string.answer_submit_failed), 0);
            } catch (Exception ex) {
            }
    }

    /**
     * Positions the image-upload buttons relative to imgTool's on-screen location and size. It
     * needs imgTool to be laid out already, otherwise the width, height and location are zero.
     */
    void layoutImageTool() {
        int[] location = new int[2];
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) imgUploadBtnLayout
                .getLayoutParams();
        // Measuring with 0 for both dimensions is an unspecified measure, so the layout gets its
        // natural size before the margins are set.
        imgUploadLayout.measure(0, 0);
        imgTool.getLocationOnScreen(location);
        int originWidth = imgTool.getWidth();
        int originHeight = imgTool.getHeight();
        if (portrait) {
            Point screenSize = FileUtils.getScreenSize(this);
            int screenWidth = screenSize.x;
            int screenHeight = screenSize.y;
            int screenWidthForVideo = screenWidth;
            int screenHeightForVideo = screenHeight;
            float screenRatio = screenHeight * 1.0f / screenWidth;
            // On a screen taller than aspectRatio, the usable height is capped to aspectRatio
            // times the width. For example, 1080x2160 with an aspectRatio of 0.5625 gives 607.
            if (screenRatio > aspectRatio) {
                screenHeightForVideo = (int) (aspectRatio * screenWidth);
            }

            // Continuing that example with imgTool 100 px wide: captionWidth = 100 * (607 / 1080)
            // * 1.2 = 67. captionAndIconHeight = (67 / 2, integer division to 33) * 0.625 = 20.
            int captionWidth = (int) (originWidth
                    * (screenHeightForVideo * 1.0f / screenWidth) * 1.2f);

            int captionAndIconHeight = (int) (captionWidth / 2 * 0.625f);

            // This centres a row about 6.53 heights wide. With the numbers above, (1080 - 130) / 2
            // = 475. It is clamped to 0 when the row is wider than the screen.
            int tempX = (screenWidthForVideo - (int) (captionAndIconHeight * 6.53)) / 2;
            int tempY = 0;
            if (tempX < 0)
                tempX = 0;
            imgUploadBtnMainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    captionAndIconHeight));
            // The bottom margin keeps the row clear of imgTool, plus 10 px.
            params2.setMargins(tempX, tempY, 0, originHeight + 10);
        } else {
            if (layoutType == 1) {
                // The buttons are 80% of the tool height. Offsetting them by half of the remaining
                // 20% centres them vertically beside the tool.
                float newHeight = originHeight * 0.80f;
                imgUploadBtnMainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, (int) newHeight));
                params2.setMargins(originWidth + 10,
                        location[1] + (int) (originHeight * 0.19999999f / 2.0f),
                        0, 0);
            } else {
                // The buttons are 20% wider than the tool. Shifting them left by 10% of its width
                // centres them over it, and they sit newHeight plus 10 px above it, with x clamped
                // at 0.
                float newWidth = originWidth * 1.20f;
                float newHeight = newWidth / 2.0f * 0.625f;
                int tempX = 0;
                tempX = location[0] - (int) (originWidth * 0.10f);
                if (tempX < 0) {
                    tempX = 0;
                }
                imgUploadBtnMainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        (int) newHeight));
                params2.setMargins(tempX, location[1] - (int) newHeight - 10,
                        0, 0);
            }
        }
        imgUploadBtnLayout.setLayoutParams(params2);
    }

    void sendScreenInfo() {
        // In this method, layoutType 1 is passed on as the first, boolean argument of the screen
        // info.
        boolean v = layoutType == 1;
        int headHeight = 0;
        if (mainScreenTop != null) {
            headHeight = mainScreenTop.getLayoutParams().height;
        }
        getBaseHelper().sendScreenInfo(v, portrait, mainScreenMainLayout.getLayoutParams(),
                headHeight, canShowResultButton(),
                new ScreenInfoCallback(this));
    }

    // ----------------------------request-------------
    @UiThread
    void showToast(String text) {
        // Toasts here are shown only when recording is supported.
        if (isRecordSupported()) {
            getBaseHelper().showToast(text, Toast.LENGTH_SHORT);
        }
    }

    void initSessionViews() {
        if (offline) {
            menuIp.setText(getString(R.string.Status_Offline));
        } else {
            menuIp.setText(String.format("(%1$s)", ipAddress));
        }
        updateAudioState(audioBlocked, false);
        if (sessionTitleText != null)
            sessionTitleText.setText(sessionTitle);
        if (sessionTitle2 != null)
            sessionTitle2.setText(sessionTitle);
        welcomeInfo.setVisibility(mySessionType.equals("Interactive") ? View.VISIBLE : View.GONE);
        submitTool.setVisibility(View.INVISIBLE);
        menuContentTool.setVisibility(View.INVISIBLE);
        if (exitTool != null)
            exitTool.setVisibility(View.INVISIBLE);
        if (sessionTitle2 != null)
            sessionTitle2.setAlpha(0.0f);
        sketchTool.setVisibility(View.INVISIBLE);
        preTool.setVisibility(View.INVISIBLE);
        String fullName = currentUser.getFullName();
        menuUserName.setText(fullName);
        if (menuUserName2 != null)
            menuUserName2.setText(fullName);
        sessionContentList.setAdapter(adapter);
        sessionContentList.setOnItemClickListener(new SessionContentItemClickListener(this));
        // Each slide animation gets only the start or end hook it needs. The other callbacks stay
        // null, which SimpleAnimationListener skips.
        scaleOutIn = AnimationUtils.loadAnimation(this, R.anim.scale_out_in);
        slideBottomIn = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        slideBottomIn.setAnimationListener(new SimpleAnimationListener(new SlideBottomInStartCallback(this), null, null));
        slideTopOut = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        slideTopOut.setAnimationListener(new SimpleAnimationListener(null, new SlideTopOutEndCallback(this), null));
        slideTopIn = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        slideTopIn.setAnimationListener(new SimpleAnimationListener(new SlideTopInStartCallback(this), null, null));
        slideBottomOut = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        slideBottomOut.setAnimationListener(new SimpleAnimationListener(null, new SlideBottomOutEndCallback(this), null));
        beginHide = AnimationUtils.loadAnimation(this, R.anim.begin_hide);
        beginHide.setAnimationListener(new SimpleAnimationListener(null, new BeginHideEndCallback(this), null));
        initMenu();
        initPaint();
        setToolsVisible2(false);
        updateAnswerPanel(false, (Object) null);
        setContentVisible(true);
        initRecorder();
        initImageUpload();
        initHubConnection();
        initWakeLock();
        boolean quiz = quizMode;
        welcomeInfo.setText(FileUtils.getLocalizedString(R.string.session_content_welcome_info, this));
        studentMenuTitle.setText(FileUtils.getLocalizedString(R.string.activity_session_content_v3_session_menu, this));
        studentMenuTitle.setVisibility(View.INVISIBLE);
        updateQuestion(false, (Question2) null);
        refreshSessionView();
    }

    @Click(resName = "mIVPaintAnswer_L")
    void onPaintAnswerLargeClick() {
        showPaintAnswerContainer(false);
    }

    @UiThread
    void updateAdapterSelection(String itemId) {
        if (isContentListVisible()) {
            adapter.select(itemId);
        }
    }

    @UiThread
    void showPaintAnswerContainer(boolean show) {
        // Only PaintIn and PaintOut have an enlarged answer view, and for any other type nothing
        // changes. PaintOut shows the half-line view while PaintIn hides it.
        QuestionType qType = Enum.valueOf(QuestionType.class, answerQuestion.getQuestionType());
        if (show) {
            switch (qType) {
                case PaintIn:
                    paintAnswerHalf.setVisibility(View.GONE);
                    break;
                case PaintOut:
                    paintAnswerHalf.setVisibility(View.VISIBLE);
                    break;
                default:
                    return;
            }
            paintAnswerImage.setVisibility(View.GONE);
            paintAnswerContainer.setVisibility(View.VISIBLE);
            // Both paint views ignore touch while the enlarged answer covers them, and touch is
            // unlocked again when it closes.
            mainPaintView.touchLocked = true;
            subPaintView.touchLocked = true;
        } else {
            switch (qType) {
                case PaintIn:
                    paintAnswerHalf.setVisibility(View.GONE);
                    break;
                case PaintOut:
                    paintAnswerHalf.setVisibility(View.VISIBLE);
                    break;
                default:
                    return;
            }
            paintAnswerImage.setVisibility(View.VISIBLE);
            paintAnswerContainer.setVisibility(View.GONE);
            mainPaintView.touchLocked = false;
            subPaintView.touchLocked = false;
        }
    }

    /**
     * Release failures are ignored so that the readers still get closed.
     */
    public void releaseResources() {
        try {
            getQaManager().release();
        } catch (Exception e) {
        }
        try {
            getQaHelper().release();
        } catch (Exception e) {
        }
        // This blocks the calling thread, polling every 500 ms, until isClosing turns false.
        // closeWaiting tells the closing side that someone is waiting.
        if (isClosing) {
            closeWaiting = true;
            while (isClosing) {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
            }
            closeWaiting = false;
        }
        closeReaders();
    }

    void setupWebViews() {
        // webview setting
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        mainWebView.setTag(R.id.tag_color, 0);
        mainWebView.setTag(R.id.tag_status, true);
        contentWebClient = createWebView(mainWebView, mainWebViewLayout, new JsBridge(mainWebView), "main", mainWebProgress);
        // Each visible web view gets an off-screen twin that shares its layout parameters and JS
        // bridge type. The visible views are tagged with status true and the twins with false.
        backupMainWebView = new WebView(this);
        backupMainWebView.setId(R.id.web_view1);
        backupMainWebView.setLayoutParams(mainWebView.getLayoutParams());
        backupMainWebView.setTag(R.id.tag_color, 0);
        backupMainWebView.setTag(R.id.tag_status, false);
        mainBottomWebLayout.addView(backupMainWebView);
        mainOverlayHelper = createWebView(backupMainWebView, mainBottomWebLayout, new JsBridge(backupMainWebView), "main",
                mainWebProgress);

        subWebView.setTag(R.id.tag_color, 0);
        subWebView.setTag(R.id.tag_status, true);
        mainBottomViewClient = createWebView(subWebView, subWebViewLayout, new ContentJsInterface(subWebView), "sub", subWebProgress);
        auxWebView = new WebView(this);
        auxWebView.setId(R.id.web_view2);
        auxWebView.setTag(R.id.tag_color, 0);
        auxWebView.setTag(R.id.tag_status, false);
        auxWebView.setLayoutParams(subWebView.getLayoutParams());
        subBottomWebViewLayout.addView(auxWebView);
        pendingSubWebClient = createWebView(auxWebView, subBottomWebViewLayout, new ContentJsInterface(auxWebView), "sub", subWebProgress);

        // All four web views share one touch listener, so touch handling does not depend on which
        // one is currently shown.
        mainWebView.setOnTouchListener(touchListener);
        backupMainWebView.setOnTouchListener(touchListener);
        subWebView.setOnTouchListener(touchListener);
        auxWebView.setOnTouchListener(touchListener);

        // The starting scale is stored as a percentage; for example, a scale of 1.5 is stored as
        // 150.
        currentPosition = (int) (mainWebView.getScale() * 100);

        if (Build.VERSION.SDK_INT >= 19) {
            // remote debug switch
            WebView.setWebContentsDebuggingEnabled(FileUtils.isDebugEnabled(this));
        }
    }

    @Click(resName = "mSignOutButton")
    void onSignOutClick2() {
        completeQuestion(true, true, false, false);
    }

    void openFile(String filePath) {
        try {
            File file = new File(filePath);
            // Missing or empty files are not offered to other apps.
            if (!file.exists() || file.length() <= 0) {
                return;
            }
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {

                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, FileUtils.getMimeType(filePath));
            startActivity(intent);
        } catch (Exception ex) {
        }
    }

    void setPaintVisible(boolean show) {
        // When audioReady is set, only the sketch overlay is toggled. Otherwise the main or sub
        // paint view is toggled, and only for PaintIn and PaintOut questions.
        if (audioReady) {
            sketchPaintView.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            QuestionType qType = null;
            if (mainActive) {
                if (currentQuestion != null)
                    qType = Enum.valueOf(QuestionType.class,
                            currentQuestion.getQuestionType());
            } else {
                if (subQuestion != null)
                    qType = Enum.valueOf(QuestionType.class,
                            subQuestion.getQuestionType());
            }

            if (qType != null
                    && (qType.equals(QuestionType.PaintIn) || qType
                    .equals(QuestionType.PaintOut))) {
                if (mainActive) {
                    mainPaintView.setVisibility(show ? View.VISIBLE : View.GONE);
                    // A hidden paint view is also touch-locked, so it cannot take strokes while it
                    // is not visible.
                    mainPaintView.touchLocked = !show;
                } else {
                    subPaintView.setVisibility(show ? View.VISIBLE : View.GONE);
                    subPaintView.touchLocked = !show;
                }

            }
        }
    }

    public void cancelProgress() {
        recordProgressBar.cancel();
        recordProgressBar.setProgress(0);
    }

    void loginStudent() {
        if (hubConnection != null && hubProxy != null) {
            // The check and the invoke run under loginLock, so the call is skipped when
            // studentLoggedIn is already true. It also requires both the connection and the proxy
            // to exist.
            synchronized (loginLock) {
                if (!studentLoggedIn) {
                    hubProxy.invoke("StudentLogin", loginData)
                            .done(new StudentLoginDoneCallback(this))
                            .onError(new StudentLoginErrorCallback(this));
                }
            }
        }
    }

    void restartHubConnection() {
        // The connection is marked down before stopping, and credentials are reapplied before the
        // new start. The done and error callbacks decide what happens next.
        hubConnected = false;
        hubConnection.setCredentials(credentials);
        hubConnection.stop();
        SignalRFuture<Void> future = hubConnection.start();
        future.done(new HubStartDoneCallback(this));
        future.onError(new HubStartErrorCallback(this));
    }

    void closeSession() {
        try {
            stopSession();
            // Both web views are loaded with empty content before finish().
            loadContent(mainWebView, null, "", false, false);
            loadContent(subWebView, null, "", false, false);
            finish();
        } catch (Exception e) {
        }
    }

}
