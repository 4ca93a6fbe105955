package com.vallevel.activity.zoom;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.vallevel.api.ActivityStart;
import com.vallevel.core.FeatureFlags;
import com.vallevel.core.FileUtils;
import com.vallevel.core.listener.PaintAnswerListener;
import com.vallevel.core.zoom.SessionZoomBaseActivity;
import com.vallevel.domain.Answer;
import com.vallevel.domain.EnumType$EnumRecordType;
import com.vallevel.domain.Question2;
import com.vallevel.domain.Recording;
import com.vallevel.domain.SessionPayload;
import com.vallevel.myEnum.QuestionType;
import com.vallevel.paint.ColorPickerDialog;
import com.vallevel.paint.EQ_PaintView;
import com.vallevel.standard.SoundRecorder;
import com.vallevel.standard.activity.sdk.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import microsoft.aspnet.signalr.client.SignalRFuture;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;
import ui.adapter.list.QuestionListAdapter;

@EActivity
public class SessionContentV3Activity extends SessionZoomBaseActivity implements PaintAnswerListener {

    WebView backupMainWebView;
    WebView auxWebView;
    @ViewById(resName = "mSubWebViewMask")
    View subWebViewMask;
    private RecorderHolder recorderHolder;
    PowerManager.WakeLock wakeLock;
    Object mainAnswer, subAnswer;
    int mainAnswerState, subAnswerState;
    Boolean mainActive = true;
    boolean audioReady = false;
    String displayName;
    String lastMessage;
    String pendingUrl;
    Integer loadIndex;
    private IntHolder buttonState;
    String contentTitle;
    @ViewById(resName = "contentMenu")
    View contentMenu;
    @ViewById(resName = "mSubmitTool")
    View submitTool;
    @ViewById(resName = "mRecordTool")
    View recordTool;
    @ViewById(resName = "mImgTool")
    View imgTool;
    @ViewById(resName = "mSketchTool")
    View sketchTool;
    @ViewById(resName = "studentMenuTitle")
    TextView studentMenuTitle;
    @ViewById(resName = "mVSTypeSwitcher")
    ViewSwitcher typeSwitcher;
    @ViewById(resName = "mainWebProgress")
    ProgressBar mainWebProgress;
    @ViewById(resName = "subWebProgress")
    ProgressBar subWebProgress;
    List<View> imageViews;
    @ViewById(resName = "mIVMainEbook")
    ImageView mainEbookImage;
    @ViewById(resName = "mPVMainPaintBg")
    ImageView mainPaintBg;
    Animation animation;
    Animation animation2;
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    List<Answer> answerList;
    List<Question2> questionList;
    QuestionListAdapter adapter;
    Question2 currentQuestion;
    Question2 currentQuestion2;
    Question2 subQuestion;
    Integer pageCursor;
    BroadcastReceiver closeDialogReceiver;
    Integer currentIndex = -1;
    SignalRFuture<Void> connectFuture;
    boolean connected;
    @ViewById(resName = "soundRecordSubmitBtn")
    View submitBtn;
    @ViewById(resName = "imgUploadMain")
    RelativeLayout imgUploadLayout;
    @ViewById(resName = "imgUploadBtnLayout")
    View imgUploadBtnLayout;
    @ViewById(resName = "imgUploadImgLayout")
    ViewGroup imgUploadImgLayout;
    @ViewById(resName = "exitCurrentLesson")
    TextView exitCurrentLesson;
    @ViewById(resName = "mVBody")
    FrameLayout bodyLayout;
    @ViewById(resName = "mIVAnswerStatusImg")
    ImageView answerStatusImage;
    @ViewById(resName = "mPVMainPaint")
    EQ_PaintView mainPaintView;
    @ViewById(resName = "mPVSubPaint")
    EQ_PaintView subPaintView;
    @ViewById(resName = "mVMainBottomPaintHalf")
    View mainBottomPaintHalf;
    @ViewById(resName = "mWVMainContent")
    WebView mainWebView;
    @ViewById(resName = "mPVPaintSketch")
    EQ_PaintView sketchPaintView;
    @ViewById(resName = "mainBgLayout")
    RelativeLayout mainBgLayout;
    @ViewById(resName = "mLLPaintAnswerContainer_L")
    LinearLayout paintAnswerContainer;
    @ViewById(resName = "mIVPaintAnswer_S")
    ImageView paintAnswerImage;
    @ViewById(resName = "mWVSubContent")
    WebView subWebView;
    private PDFView pdfView;
    private RelativeLayout contentRoot;

    boolean isAnswerEmpty(Object obj) {
        // A recording with a blank id counts as empty; null or any non-Recording object is never
        // empty, so this is not the inverse of hasAnswerText.
        if (obj == null || !(obj instanceof Recording)) {
            return false;
        }
        String id = ((Recording) obj).getId();
        return TextUtils.isEmpty(id);
    }

    /**
     * True for null and for anything that is not a Recording; a Recording with an empty id still
     * counts as an answer here.
     */
    boolean isNotAnswer(Object obj) {
        if (obj == null || !(obj instanceof Recording)) {
            return true;
        }
        return false;
    }

    @Click(resName = "soundRecordBtnLayout")
    void onSoundRecordLayoutClick() {
    }

    /**
     * Requires both a Recording and a non-empty id, so an unsaved Recording with a blank id
     * returns false.
     */
    boolean hasAnswerText(Object obj) {
        if (isNotAnswer(obj)) {
            return false;
        }
        String id = ((Recording) obj).getId();
        return !TextUtils.isEmpty(id);
    }

    void registerCloseDialogReceiver() {
        // Guarded by the null check so the receiver is registered at most once per instance.
        if (closeDialogReceiver == null) {
            closeDialogReceiver = new CloseDialogReceiver(this);
            IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            registerReceiver(closeDialogReceiver, filter);
        }
    }

    @LongClick(resName = "mEraserTool")
    void onEraserLongClick() {
        // When clearPaintImage handles the long click, no paint view is cleared.
        if (clearPaintImage()) return;
        EQ_PaintView paintView;
        // With audioReady set the sketch layer is the target; otherwise only paint questions clear
        // a layer, and the layer depends on which side is active.
        if (audioReady) {
            paintView = sketchPaintView;
        } else {
            // valueOf throws if the type string does not match a QuestionType constant.
            QuestionType questionType = Enum.valueOf(QuestionType.class, currentQuestion2.getType());
            if (!questionType.equals(QuestionType.PaintIn) && !questionType.equals(QuestionType.PaintOut)) {
                return;
            }
            paintView = mainActive ? mainPaintView : subPaintView;
        }
        paintView.clear();
    }

    void completeQuestion(boolean showLogin, boolean flag, boolean saveAnswer, boolean deleteAnswer) {
        // Submission steps run only while both holders exist and both hold 1; any other state
        // leaves quietly, before afterBind.
        if (recorderHolder != null && buttonState != null) {
            if (recorderHolder.state != 1) return;
            if (buttonState.value != 1) return;

            // The drawing is saved under the key of the side being left: displayName for the main
            // question, lastMessage for the linked one.
            sketchPaintView.saveDrawing(userInfo.getId(), mySessionId, mainActive ? displayName : lastMessage);
            resetSoundRecorder(true);
            updateLayoutState(true);
            // When submission is not allowed, the results screen opens only if saveAnswer is set,
            // and the method ends early.
            if (!canSubmit()) {
                if (saveAnswer) ActivityStart.StartSessionResultsActivity(this, mySessionId, userInfo.getId(), portrait);
                afterBind();
                return;
            }

            if (flag) {
                endSession(true, saveAnswer, deleteAnswer);
                return;
            }

            // This early end applies only when the flag is on and the session type is neither
            // "Interactive" nor "Public".
            if (FeatureFlags.isEnabled("questionCourseEnd") && !mySessionType.equals("Interactive") && !mySessionType.equals("Public")) {
                endSession(false, saveAnswer, deleteAnswer);
                return;
            }

            if (showLogin) {
                int goBackType = sessionGoBackType;
                // Only go-back types 1, 4 and 5 return to the login page.
                if (goBackType == 1 || goBackType == 4 || goBackType == 5) {
                    gotoLoginPage();
                }
            }
        }

        // Reached when the holders are missing or when no branch above returned.
        afterBind();
    }

    void handleSaveResult(Object[] objects) {
        // objects must hold at least one String; only the first is used and the second is read but
        // ignored.
        String title = (String) objects[0];
        String message = (String) objects[1];
        // The drawing is saved under the old title before contentTitle is replaced, so it stays
        // with the page it was drawn on.
        sketchPaintView.saveDrawing(userInfo.getId(), mySessionId, contentTitle);
        boolean empty = compareNumericValues(title, contentTitle);
        contentTitle = title;
        runOnUiThread(new ResultRunnable(this, empty));
    }

    @Override
    public Window getHostWindow() {
        return getWindow();
    }

    public String buildRecordFilePath(String name, String extension) {
        String dir = FileUtils.getRecordDir(this);
        File file = new File(dir);
        // mkdirs creates any missing parent folders; its result is not checked, so the path is
        // returned even if creation fails.
        if (!file.exists()) {
            file.mkdirs();
        }
        // For example name "a1" and extension "amr" give "<recordDir>/a1.amr".
        return dir + File.separator + name + "." + extension;
    }

    /**
     * Compresses the image views one at a time; the callback is expected to call again with the
     * next index. Once past the last index the temp folder is removed and all pages are submitted.
     */
    void compressImageAt(int i) {
        if (i >= imageViews.size()) {
            FileUtils.deleteFile(new File(FileUtils.getCompressDir((Context) this)));
            setRecordState(true);
            submitAllPages();
            return;
        }
        // Each image view's tag must be a Recording whose url points to a local file.
        String url = ((Recording) imageViews.get(i).getTag()).getUrl();
        // Output is capped at 1080x1920; setMaxSize(500) is passed to Luban as its size limit.
        Luban.compress(new File(url), new File(FileUtils.getCompressDir((Context) this))).setMaxSize(500).setMaxHeight(1920).setMaxWidth(1080).putGear(4).launch(new ImageCompressCallback(this, i));
    }

    void selectQuestion(int i, boolean flag) {
        toggleSlidingMenu(false);
        // Interactive sessions ignore manual selection; the sliding menu is still closed first.
        if (mySessionType.equals("Interactive")) {
            return;
        }
        if (questionList == null) return;
        if (questionList.size() == 0) return;
        String url = questionList.get(i).getContentUrl();
        if (url == null) return;
        // The direction is worked out before currentIndex changes, so animations show moving back
        // when a lower index is picked.
        boolean isPrevious = i < currentIndex;
        // On the linked side, switching back saves that drawing; on the main side the main drawing
        // is saved directly.
        if (!mainActive) switchQuestionMode(false, isPrevious);
        else {
            sketchPaintView.saveDrawing(userInfo.getId(), mySessionId, displayName);
        }
        // -1 means nothing selected yet, so there is no previous item to clear.
        if (currentIndex > -1) {
            questionList.get(currentIndex).setSelected(Boolean.FALSE);
        }
        currentIndex = i;
        questionList.get(currentIndex).setSelected(Boolean.TRUE);
        adapter.setSelectedPosition(i);
        openContent(url, isPrevious);
        // mainActive can still be false here, so the switcher is moved back to the main view.
        if (!mainActive) {
            typeSwitcher.showPrevious();
            mainActive = true;
        }
    }

    void pauseMedia(WebView webView) {
        // Calls into the page's content runtime; nothing happens if the page does not define it.
        webView.loadUrl("javascript:window.$.contentRunTime.media.pause();");
    }

    public void loadPdf(String str) {
        File file = new File(str);
        boolean size = file.exists();
        // Missing or empty files are ignored without any message.
        if (!size) return;
        long length = file.length();
        if (length <= 0L) return;

        PDFView.Configurator configurator = null;
        try {
            configurator = pdfView.fromFile(file).defaultPage(0).onPageChange(new PageChangeListener(this)).enableAnnotationRendering(true).onLoad(new PdfLoadListener(this)).scrollHandle(null).spacing(10).onPageError(new PdfErrorListener(this));
        } catch (Exception unused) {
            Log.d("eqatag", "error");
        }

        // If building the configurator failed above it is still null, and the NullPointerException
        // from load is swallowed here.
        try {
            mainWebView.addView(contentRoot);
            configurator.load();
        } catch (Exception e) {
        }

    }

    void updateLayoutState(boolean flag) {
        // A final state of true means media is not resumed.
        boolean goBack = !flag;
        updatePaintVisibility(false, goBack);
    }

    void switchQuestionMode(boolean flag, boolean flag2) {
        updateAnswerFeedback(false, (Object) null);
        audioReady = false;
        bodyLayout.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
        // With no linked questions there is no second side to switch to, so only the view is
        // refreshed.
        if (currentQuestion.getLinkedQuestions().size() <= 0) {
            refreshQuestionView(audioReady);
            return;
        }
        boolean empty;
        // Main to linked: save the main drawing, slide to the sub view and pause or swap out main
        // content.
        if (mainActive) {
            sketchPaintView.saveDrawing(userInfo.getId(), mySessionId, displayName);
            mainActive = false;
            submitTool.setVisibility(0);
            typeSwitcher.setInAnimation(animation);
            typeSwitcher.setOutAnimation(animation2);
            typeSwitcher.showNext();
            // With a pending url the main view is loaded with an empty url instead of just being
            // paused.
            if (pendingUrl != null) {
                showWebContent(mainWebView, null, "", false, flag2);
            } else {
                pauseMedia(mainWebView);
            }
            QuestionType questionType = Enum.valueOf(QuestionType.class, currentQuestion.getType());
            if (questionType.equals(QuestionType.EBook)) {
                mainEbookImage.setVisibility(View.GONE);
            }
            // On the first visit the first linked question is loaded; empty is true only then,
            // which keeps the sketch reload for later visits.
            if (subQuestion == null) {
                loadIndex = 0;
                empty = currentQuestion.getLinkedQuestions().size() > 0;
                if (empty) {
                    openContent(((Question2) currentQuestion.getLinkedQuestions().get(loadIndex)).getContentUrl(), flag2);
                }
            } else {
                empty = false;
                currentQuestion2 = subQuestion;
                QuestionType questionType2 = Enum.valueOf(QuestionType.class, subQuestion.getType());
                if (questionType2.equals(QuestionType.PaintIn) || questionType2.equals(QuestionType.PaintOut)) {
                    setToolsVisible2(true);
                    setPaintMode(false);
                    sketchTool.setVisibility(View.INVISIBLE);
                } else {
                    sketchTool.setVisibility(View.VISIBLE);
                }
                if (flag) {
                    playMedia(subWebView);
                }
                updatePageState(flag);
            }
            // State 1 means answered, shown as positive feedback with the stored answer.
            int i2 = subAnswerState;
            boolean z2;
            if (i2 == 1) {
                z2 = true;
            } else {
                z2 = false;
            }
            updateAnswerFeedback(z2, subAnswer);
            if (!empty) {
                sketchPaintView.reset();
                resetPaintView(sketchPaintView);
                sketchPaintView.loadDrawing(userInfo.getId(), mySessionId, lastMessage);
            }
        } else {
            sketchPaintView.saveDrawing(userInfo.getId(), mySessionId, lastMessage);
            mainActive = true;
            setToolsVisible2(false);
            if (mySessionType.equals("Interactive")) {
                if (currentQuestion.getLinkedQuestions().size() <= 0) {
                    this.submitTool.setVisibility(View.INVISIBLE);
                }
            } else {
                submitTool.setVisibility(View.VISIBLE);
            }
            subPaintView.setVisibility(View.GONE);
            typeSwitcher.setInAnimation(fadeInAnimation);
            typeSwitcher.setOutAnimation(fadeOutAnimation);
            typeSwitcher.showPrevious();
            pauseMedia(subWebView);
            if (pendingUrl != null) {
                showWebContent(mainWebView, null, pendingUrl, true, flag2);
            }
            QuestionType questionType2 = Enum.valueOf(QuestionType.class, currentQuestion.getType());
            if (questionType2.equals(QuestionType.EBook)) {
                mainEbookImage.setVisibility(View.GONE);
            }
            // subQuestion must be set on this path; null makes getType throw.
            QuestionType questionType3 = Enum.valueOf(QuestionType.class, subQuestion.getType());
            if (questionType3.equals(QuestionType.PaintIn) || questionType3.equals(QuestionType.PaintOut)) {
                setToolsVisible2(false);
                setPaintMode(false);
                paintAnswerContainer.setVisibility(View.GONE);
                paintAnswerImage.setVisibility(View.GONE);
            }
            currentQuestion2 = currentQuestion;
            int i = mainAnswerState;
            boolean z;
            if (i == 1) {
                z = true;
            } else {
                z = false;
            }
            updateAnswerFeedback(z, mainAnswer);
            sketchTool.setVisibility(View.VISIBLE);
            // Main media plays only when no url is pending, because pending content is reloaded
            // above.
            if (pendingUrl == null && flag) {
                playMedia(mainWebView);
            }
            updatePageState(flag);
            // The sketch layer is cleared before the main drawing is loaded, so linked strokes do
            // not carry over.
            sketchPaintView.reset();
            resetPaintView(sketchPaintView);
            sketchPaintView.loadDrawing(userInfo.getId(), mySessionId, displayName);
        }
        refreshQuestionView(audioReady);
    }

    void showMessageOnUi(Object[] objArr) {
        String message = (String) objArr[0];
        runOnUiThread(new MessageRunnable(this, message));
    }

    @Click(resName = "soundRecordMain")
    void onSoundRecordMainClick() {
        // Only state 1 lets the recorder reset.
        if (recorderHolder.state != 1) {
            return;
        }
        resetSoundRecorder(false);
    }

    @Override
    public boolean canHideNavigationBar() {
        return true;
    }

    void setupImageUploadViews() {
        // The cap on recordings equals the number of image slots in the layout.
        Question2.maxRecordings = imgUploadImgLayout.getChildCount();
        imgUploadImgLayout.setOnClickListener(new ImageGridClickListener(this));
        for (int i = 0; i < imgUploadImgLayout.getChildCount(); i++) {
            View childAt = imgUploadImgLayout.getChildAt(i);
            // Each slot's listeners keep its index, so the order of children sets the index.
            childAt.findViewById(R.id.imgClose).setOnClickListener(new ImageCloseListener(this, i));
            childAt.findViewById(R.id.imgBody).setOnClickListener(new ImageBodyListener(this, i));
        }
        updateImageList();
    }

    @Click(resName = "mBrushTool")
    void onBrushToolClick() {
        try {
            Dialog paintColorPicker;
            Window window;
            // The sketch layer has its own color; otherwise paint questions share the main view's
            // color and size for both layers.
            if (audioReady) {
                resetPaintView(sketchPaintView);
                paintColorPicker = new ColorPickerDialog(this, new PaintColorListener(this), sketchPaintView.getColor(), sketchPaintView.getSize(), "Pick a color", true);
                FileUtils.prepareDialogWindow(paintColorPicker.getWindow());
                paintColorPicker.show();
                window = paintColorPicker.getWindow();
            } else {
                QuestionType questionType = Enum.valueOf(QuestionType.class, currentQuestion2.getType());
                if (!questionType.equals(QuestionType.PaintIn) && !questionType.equals(QuestionType.PaintOut)) {
                    return;
                }
                resetPaintView(mainPaintView);
                resetPaintView(subPaintView);
                paintColorPicker = new ColorPickerDialog(this, new JpgPaintColorListener(this), mainPaintView.getColor(), mainPaintView.getSize(), "Pick a color", true);
                FileUtils.prepareDialogWindow(paintColorPicker.getWindow());
                paintColorPicker.show();
                window = paintColorPicker.getWindow();
            }
            // The navigation bar is hidden after show, when the dialog window exists.
            FileUtils.hideNavigationBar(window);
            FileUtils.restoreDialogWindow(paintColorPicker.getWindow());
        } catch (Exception e) {

        }
    }

    @Override
    public List<WebView> getWebViews() {
        // Order is main, backup, sub, aux; the two fields not bound to views may be null.
        List<WebView> webViews = new ArrayList<>();
        webViews.add(mainWebView);
        webViews.add(backupMainWebView);
        webViews.add(subWebView);
        webViews.add(auxWebView);
        return webViews;
    }

    // On an e-book question, action 2 turns to the next page and action 3 to the previous one.
    void handleEbookAction(int count) {
        if (currentQuestion2 == null) {
            return;
        }
        QuestionType questionType = Enum.valueOf(QuestionType.class, currentQuestion2.getType());
        if (!questionType.equals(QuestionType.EBook)) {
            return;
        }
        // Actions 0 and 1, and any value above 3, do nothing.
        if (count == 0 || count == 1) {
            return;
        }
        if (count == 2) {
            goToNextPage();
            return;
        }
        if (count == 3) {
            goToPreviousPage();
        }
    }

    void updateRecordTools(int i, boolean flag) {
        EnumType$EnumRecordType snRecordType;

        // When the flag is off or the index is -1, no record tool is shown.
        if (!FeatureFlags.isEnabled("questionRecordView") || i == -1) {
            snRecordType = EnumType$EnumRecordType.Nothing;
        } else if (mainActive) {
            snRecordType = currentQuestion == null ? EnumType$EnumRecordType.Nothing : currentQuestion.getRecordType();
        } else {
            snRecordType = subQuestion == null ? EnumType$EnumRecordType.Nothing : subQuestion.getRecordType();
        }

        // Only Audio shows the record tool and only Image shows the image tool; others hide both
        // but keep their space.
        recordTool.setVisibility(snRecordType == EnumType$EnumRecordType.Audio ? View.VISIBLE : View.INVISIBLE);
        imgTool.setVisibility(snRecordType == EnumType$EnumRecordType.Image ? View.VISIBLE : View.INVISIBLE);
        updatePaintVisibility(false, flag);
        resetRecording();
        stopRecordingUi();
        playRecording();
        refreshRecordUi();
        updateImageList();
    }

    protected boolean isWebViewReady(WebView webView) {
        if (webView == null) return false;

        Object obj = webView.getTag(R.id.tag_status);
        if (obj == null) return false;

        // Ready only when the status tag is Boolean true; a missing tag or any other value means
        // not ready.
        return obj.equals(true);
    }

    void playMedia(WebView webView) {
        webView.loadUrl("javascript:window.$.contentRunTime.media.play();");
    }

    void handleSocketMessage(String str) {
        try {
            SessionPayload payload = jsonToObject(str, SessionPayload.class);
            // A null type from the payload throws inside the switch, and the catch drops the
            // message.
            switch (payload.getType()) {
                case StudentLoginSuccessfully:
                    onUiNoop();
                    break;
                case StudentLogout:
                    // After logout the socket is marked not ready before the UI refreshes.
                    isSocketReady = false;
                    onUiRefresh();
                    break;
                case SendQuestionToStudent:
                    showQuestion(payload.getData());
                    break;
                case RedoQuestion:
                    redoQuestion(payload.getData());
                    break;
                case SetDisplayMode:
                    setDisplayMode(payload.getData());
                    break;
                case StudentLoginFromOtherTerminal:
                    showMessage(getResources().getString(R.string.student_login_from_other_terminal));
                    break;
                case StudentLimitOnline:
                    showMessage(FileUtils.getString(R.string.student_limit_online, this));
                    break;
                case StudentCompletedSession:
                    showMessage(FileUtils.getString(R.string.student_completed_session, this));
                    break;
                case CourseEnd:
                    postSubmitUi();
                    break;
                default:
                    break;
            }
        } catch (Exception unused) {
        }
    }

    void resetSoundRecorder(boolean flag) {
        // Without force, reset is skipped while the recorder state is not 0.
        if (!flag && soundRecorder != null && soundRecorder.getState() != 0) {
            return;
        }
        stopRecordingAndUpdate();
        stopRecorderIfActive();
        boolean z = !flag;
        updatePaintVisibility(false, z);
    }

    void updatePaintVisibility(boolean flag, boolean flag2) {
        QuestionType questionType;

        // The type follows the active side; a null question leaves it null and no paint view is
        // shown.
        if (mainActive) {
            questionType = currentQuestion == null ? null : Enum.valueOf(QuestionType.class, currentQuestion.getType());
        } else {
            questionType = subQuestion == null ? null : Enum.valueOf(QuestionType.class, subQuestion.getType());
        }

        // True shows the record and image panels to match their tools and pauses the active page's
        // media.
        if (flag) {
            mainPaintView.setVisibility(View.GONE);
            subPaintView.setVisibility(View.GONE);
            soundRecordMain.setVisibility(recordTool.getVisibility() == 0 ? View.VISIBLE : View.GONE);
            imgUploadLayout.setVisibility(imgTool.getVisibility() == 0 ? View.VISIBLE : View.GONE);
            pauseMedia(mainActive ? mainWebView : subWebView);
        } else {
            soundRecordMain.setVisibility(View.GONE);
            imgUploadLayout.setVisibility(View.GONE);
            mainPaintView.setVisibility(View.GONE);
            subPaintView.setVisibility(View.GONE);
            if (questionType != null) {
                if (questionType.equals(QuestionType.PaintIn) || questionType.equals(QuestionType.PaintOut)) {
                    if (mainActive) {
                        mainPaintView.setVisibility(View.VISIBLE);
                        subPaintView.setVisibility(View.GONE);
                    } else {
                        mainPaintView.setVisibility(View.GONE);
                        subPaintView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Media resumes only when audio is not blocked and flag2 is set.
            if (!audioBlocked && flag2) {
                playMedia(mainActive ? mainWebView : subWebView);
            }
        }
        // Both branches end with the sketch layer hidden and audioReady cleared.
        audioReady = false;
        sketchPaintView.setVisibility(View.GONE);
    }

    public static class RecorderHolder {
        public SoundRecorder.Recorder recorder;
        public int state;

        public RecorderHolder(SoundRecorder.Recorder recorder) {
            this.recorder = recorder;
            // A new holder starts in state 1, the state completeQuestion and
            // onSoundRecordMainClick require.
            this.state = 1;
        }
    }

    public static class IntHolder {
        /**
         * Starts at 1, the value completeQuestion needs before it goes on.
         */
        public int value = 1;
    }

    interface ResultCallback {
        void onResult(boolean z);
    }

    private final class JsBridge extends BaseJsBridge {
        JsBridge(WebView webView) {
            super(webView);
        }

        @JavascriptInterface
        public int audioPlayHandler() {
            // The main page may play audio only while the main side is active and the overlay is
            // hidden.
            return !audioBlocked && isWebViewReady(webView) && mainActive && isOverlayHidden() ? 1 : 0;
        }

        @JavascriptInterface
        public void loadUrl(String url) {
            // Requests are ignored until this page is ready, and the url always loads into the
            // main view.
            if (!isWebViewReady(webView)) return;

            loadPageOnUi(mainWebView, null, url, true, false);
        }
    }

    private final class ContentJsInterface extends BaseJsBridge {

        ContentJsInterface(WebView webView) {
            super(webView);
        }

        @JavascriptInterface
        public int audioPlayHandler() {
            if (!audioBlocked && isWebViewReady(webView)) {
                // The sub page may play audio only while the linked side is active and the overlay
                // is hidden.
                if (mainActive) {
                    return 0;
                }
                if (isOverlayHidden()) {
                    return 1;
                }
            }
            return 0;
        }

        @JavascriptInterface
        public void loadUrl(String url) {
            if (!isWebViewReady(webView)) return;

            loadPageOnUi(subWebView, null, url, true, false);
        }
    }

    interface SuccessCallback {
        void onSuccess();
    }

    public interface AnimationEndListener {
        void End(boolean z);
    }

    public interface AnimationStartListener {
        void Start();
    }

    public interface ProgressCallback {
        void onFinished(boolean isCompleted);

        void onProgress(int progress);

        void onStart();
    }
}
