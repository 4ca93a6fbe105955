package com.vallevel.activity.zoom;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Point;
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
import app.ui.adapter.LessonSession;
import com.vallevel.core.ContentService;
import com.vallevel.core.FileUtils;
import com.vallevel.core.callback.PaintAnswerListener;
import com.vallevel.core.zoom.SessionZoomBaseActivity;
import com.vallevel.domain.Question2;
import com.vallevel.myEnum.QuestionType;
import com.vallevel.paint.EQ_PaintView;
import com.vallevel.paint.SizePickerDialog;
import com.vallevel.standard.activity.sdk.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class SessionContentV3Activity extends SessionZoomBaseActivity implements PaintAnswerListener {

    @ViewById(resName = "mSubmitTool")
    View submitTool;
    @ViewById(resName = "mVMainPaintHalf")
    View mainPaintHalf;
    @ViewById(resName = "mVMainBottomPaintHalf")
    View mainBottomPaintHalf;
    @ViewById(resName = "mSubBottomWebViewFullLayout")
    RelativeLayout subBottomWebViewFullLayout;
    @ViewById(resName = "mLLMainPaintContainer")
    RelativeLayout mainPaintContainer;
    @ViewById(resName = "mLLMainPaintMask")
    View mainPaintMask;
    LessonSession adapter;

    List<Question2> questionList;

    @ViewById(resName = "mVMainPaintHalfLine")
    View mainPaintHalfLine;
    @ViewById(resName = "mVSubBottomPaintHalf")
    View subBottomPaintHalf;
    @ViewById(resName = "mVMainPaintAnswerHalf")
    View mainAnswerHalf;
    @ViewById(resName = "mPVMainPaint")
    EQ_PaintView mainPaintView;
    Question2 currentQuestion2;
    @ViewById(resName = "mLLSubPaintContainer")
    RelativeLayout subPaintContainer;

    @ViewById(resName = "soundRecordStartBtn")
    View recordStartBtn;
    @ViewById(resName = "mLLSubPaintMask")
    View subPaintMask;
    @ViewById(resName = "mSubBottomWebViewMask")
    View subBottomWebMask;
    @ViewById(resName = "mVSubPaintHalf")
    View subPaintHalf;
    @ViewById(resName = "mVSubPaintAnswerHalf")
    View subAnswerHalf;
    @ViewById(resName = "mVSubPaintHalfLine")
    View subPaintHalfLine;
    @ViewById(resName = "mSubWebViewMask")
    View subWebViewMask;
    @ViewById(resName = "mPVSubPaint")
    EQ_PaintView subPaintView;
    @ViewById(resName = "mainWebProgress")
    ProgressBar mainWebProgress;
    @ViewById(resName = "mWVSubContent")
    WebView subWebView;
    @ViewById(resName = "mMainWebViewMask")
    View mainWebViewMask;
    @ViewById(resName = "mMainBottomWebViewMask")
    View mainBottomWebViewMask;
    @ViewById(resName = "mLLPaintAnswerContainer_L")
    LinearLayout paintAnswerContainer;

    @ViewById(resName = "mIVPaintAnswer_S")
    ImageView paintAnswerImage;

    @ViewById(resName = "mWVMainContent")
    WebView mainWebView;

    @ViewById(resName = "mSubWebViewFullLayout")
    RelativeLayout subWebViewFullLayout;

    @ViewById(resName = "mMainWebViewFullLayout")
    RelativeLayout mainWebViewFullLayout;

    @ViewById(resName = "webAnimLayout")
    RelativeLayout webAnimLayout;

    Animation contentAnimation;

    @ViewById(resName = "subWebProgress")
    ProgressBar subWebProgress;

    @ViewById(resName = "mVBody")
    FrameLayout bodyLayout;

    @ViewById(resName = "mMainBottomWebViewFullLayout")
    RelativeLayout mainBottomWebViewFullLayout;

    @ViewById(resName = "mContentLeft")
    ViewGroup contentLeft;

    @ViewById(resName = "mRLContentBottom")
    ViewGroup contentBottom;

    @ViewById(resName = "mainScreenTop")
    View mainScreenTop;

    @ViewById(resName = "mainScreenBottom")
    View mainScreenBottom;

    @ViewById(resName = "menuTop")
    View menuTop;

    @ViewById(resName = "menuBottom")
    View menuBottom;


    Boolean mainActive = true;

    String contentTitle;

    float aspectRatio;

    List<String> pendingQueue;

    // Copies the source file to the destination, then deletes the source.
    public boolean moveFile(String srcFile, String distFile) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File src = new File(srcFile);
            fileInputStream = new FileInputStream(src);
            File dist = new File(distFile);
            // An existing destination is removed first, so the move always replaces it rather than
            // appending.
            if (dist.exists())
                dist.delete();
            fileOutputStream = new FileOutputStream(dist);
            byte[] buffer = new byte[8192];
            int len;
            // read() returns -1 at end of stream; a 0 result also ends the loop.
            while ((len = fileInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, len);
            }
            src.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The output stream is closed before the input; an IOException from either close is
            // only logged and does not change the result.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Click(resName = "soundRecordSubmitBtn")
    void onSoundRecordSubmitClicked() {
        if (!hasCurrentContent()) return;
        validateSoundRecord(false, true);
    }

    /**
     * Sizes the top and bottom bars so the middle band fits content whose width is 1.519 times its
     * height, whatever the device orientation.
     */
    void adjustTopBottomHeights() {

        Point displaySize = FileUtils.getScreenSize(this);
        // Long side is treated as width and short side as height, so the result is the same in
        // portrait and landscape.
        int screenWidth = Math.max(displaySize.y, displaySize.x);
        int screenHeight = Math.min(displaySize.y, displaySize.x);
        // Example: 2000x1600 gives 2000 / 1.519 = 1316 and (1600 - 1316) / 2 = 142 px per bar. For
        // 1920x1080 the content band is taller than the screen, so the value goes negative and is
        // clamped to 0 below.
        int bottomHeight = (screenHeight - (int) (screenWidth * 1.0f / 1.519)) / 2;
        if (bottomHeight < 0) bottomHeight = 0;
        mainScreenTop.getLayoutParams().height = bottomHeight;
        mainScreenTop.requestLayout();
        mainScreenBottom.getLayoutParams().height = bottomHeight;
        mainScreenBottom.requestLayout();
        menuTop.getLayoutParams().height = bottomHeight;
        menuTop.requestLayout();
        menuBottom.getLayoutParams().height = bottomHeight;
        menuBottom.requestLayout();

        contentLeft.getLayoutParams().height = bottomHeight;
        contentLeft.requestLayout();
        contentBottom.getLayoutParams().height = bottomHeight;
        contentBottom.requestLayout();
    }

    /**
     * Hides every paint and answer view on both screens and resets all backgrounds to the same
     * session colour, so nothing from the previous question's layout stays visible.
     */
    void hideAllPaintViews() {
        mainPaintContainer.setVisibility(View.GONE);
        mainPaintHalf.setVisibility(View.GONE);
        mainPaintHalfLine.setVisibility(View.GONE);
        mainAnswerHalf.setVisibility(View.GONE);
        mainPaintView.setVisibility(View.GONE);
        subPaintContainer.setVisibility(View.GONE);
        subPaintHalf.setVisibility(View.GONE);
        subPaintHalfLine.setVisibility(View.GONE);
        subAnswerHalf.setVisibility(View.GONE);
        subPaintView.setVisibility(View.GONE);

        subPaintView.setVisibility(View.GONE);

        paintAnswerContainer.setVisibility(View.GONE);
        paintAnswerImage.setVisibility(View.GONE);
        bodyLayout.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
        mainWebViewFullLayout.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
        mainBottomWebViewFullLayout.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
        subWebViewFullLayout.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
        subBottomWebViewFullLayout.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
        mainWebViewMask.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
        mainBottomWebViewMask.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
        subWebViewMask.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
        subBottomWebMask.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
        webAnimLayout.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
        mainWebProgress.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
        subWebProgress.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
        mainPaintMask.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
        subPaintMask.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
        mainPaintHalf.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
        mainBottomPaintHalf.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
        subPaintHalf.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
        subBottomPaintHalf.setBackgroundColor(getResources().getColor(R.color.session_content_bg_v2));
    }

    /**
     * Skips forward past questions that FileUtils.isQuestionAvailable rejects. If none is found,
     * it returns an out-of-range index (questionList.size()), so callers must bounds-check the
     * result. Recursion depth grows with the number of skipped questions.
     */
    int nextValidIndex(int index) {
        int nextIndex = index + 1;
        if (nextIndex < 0 || nextIndex >= questionList.size()) {
            return nextIndex;
        }
        Question2 candidate = questionList.get(nextIndex);
        if (FileUtils.isQuestionAvailable(candidate, offlineSession, this))
            return nextIndex;
        return nextValidIndex(nextIndex);
    }

    /**
     * Synchronized on the list itself, so every other reader or writer of pendingQueue must lock
     * the same object. The list must be set before this is called.
     */
    void addPendingItem(String url) {
        synchronized (this.pendingQueue) {
            this.pendingQueue.add(url);
        }
    }

    /**
     * Only acts for Interactive sessions. There the adapter is always cleared, and a single
     * placeholder with a null id is added and selected only when name is non-empty.
     */
    void resetInteractiveQuestion(String name, String contentId) {
        if (mySessionType.equals("Interactive")) {
            adapter.clear();
            if (name != null && !name.equals("")) {
                Question2 question = new Question2();
                question.setId((String) null);
                question.setName(name);
                question.setContentId(contentId);
                adapter.add(question);
                adapter.setSelection(0);
            }
        }
    }

    /**
     * The URL is built from baseUrl, so applyEnvironmentUrls must already have chosen the online
     * or offline base.
     */
    void loadQuestionContent(boolean fromEbook) {
        String url = String.format(getBaseHelper().baseUrl + "content/html/%1$s?sessionid=%2$s&userId=%3$s",
                currentQuestion2.getContentId(), mySessionId, currentUser.getId());
        if (mainActive) {
            // The zoom is applied before the page loads so the content is scaled when it first
            // renders. The submit tool is shown only when the main screen is active.
            applyScale(mainWebView, computeZoomPercent(true));
            showWebContent(mainWebView, null, url, true, fromEbook);
            submitTool.setVisibility(View.VISIBLE);
        } else {
            applyScale(subWebView, computeZoomPercent(false));
            showWebContent(subWebView, null, url, true, fromEbook);
        }
        if (mySessionType.equals("Interactive")) {
            updateSubmitState(false);
        }
        // The content is marked as viewed on every load, whichever screen shows it.
        markContentViewed(currentQuestion2.getContentId());
    }

    interface SuccessCallback {
        void onSuccess();
    }

    private final class JsBridge extends BaseJsBridge {

        JsBridge(WebView view) {
            super(view);
        }

        @JavascriptInterface
        public int audioPlayHandler() {
            if (!audioBlocked && isWebViewReady(this.webView) && mainActive && isOverlayHidden()) {
                return 1;
            }
            return 0;
        }

        @JavascriptInterface
        public void loadUrl(String url) {
            if (!isWebViewReady(this.webView)) return;
            loadPageOnUi(mainWebView, null, url, true, false);
        }

    }

    public static class RecorderHolder {

        public com.vallevel.standard.SoundRecorder.Recorder recorder;
        public int state;

        /**
         * Every new holder starts in state 1.
         */
        public RecorderHolder(com.vallevel.standard.SoundRecorder.Recorder recorder) {
            this.recorder = recorder;
            this.state = 1;
        }

    }

    public class AnimationCallbacks implements Animation.AnimationListener {

        private AnimationStartListener startListener;
        private AnimationEndListener endListener;
        private AnimationRepeatCallback repeatListener;

        public AnimationCallbacks(AnimationStartListener start, AnimationEndListener end, AnimationRepeatCallback repeat) {
            this.startListener = start;
            this.endListener = end;
            this.repeatListener = repeat;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (this.endListener != null) {
                AnimationEndListener callback = endListener;
                boolean ended = false;
                if (animation != null) {
                    ended = animation.hasEnded();
                }
                callback.End(ended);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            if (this.repeatListener != null) {
                this.repeatListener.onRepeat();
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (this.startListener != null) {
                this.startListener.Start();
            }
        }

    }

    public interface AnimationStartListener {
        void Start();
    }

    public interface AnimationEndListener {
        void End(boolean ended);
    }

    @Click(resName = "studentMenu")
    void onStudentMenuClicked() {

    }

    void setPaintColorsOrange() {
        mainPaintView.setColor(Color.parseColor("#FF3D00"));
        subPaintView.setColor(Color.parseColor("#FF3D00"));
        sketchPaintView.setColor(Color.parseColor("#FF3D00"));
    }

    @Click(resName = "mEraserTool")
    void onEraserToolClicked() {
        try {
            // When clearPaintImage() handles the click, the eraser dialog is not opened.
            if (clearPaintImage()) {
                return;
            }

            Dialog dialog;
            Window window;
            // In sketch mode the sketch canvas is erased regardless of question type. Otherwise
            // only PaintIn and PaintOut questions get an eraser.
            if (audioReady) {
                setEraserMode(sketchPaintView);
                dialog = new SizePickerDialog(this, new SketchEraserSizeListener(this), -1,
                        sketchPaintView.getEraserSize(), "Eraser Size", false);
                FileUtils.prepareDialogWindow(dialog.getWindow());
                dialog.show();
                window = dialog.getWindow();
            } else {
                // Enum.valueOf throws for an unmatched type name; here that is swallowed by the
                // catch below, so the click then does nothing.
                QuestionType qType = Enum.valueOf(QuestionType.class, currentQuestion2.getQuestionType());
                if (!qType.equals(QuestionType.PaintIn) && !qType.equals(QuestionType.PaintOut)) {
                    return;
                }
                if (mainActive) {
                    setEraserMode(mainPaintView);
                    dialog = new SizePickerDialog(this, new MainEraserSizeListener(this), -1,
                            mainPaintView.getEraserSize(), "Eraser Size", false);
                    FileUtils.prepareDialogWindow(dialog.getWindow());
                    dialog.show();
                    window = dialog.getWindow();
                } else {
                    setEraserMode(subPaintView);
                    dialog = new SizePickerDialog(this, new SubEraserSizeListener(this), -1,
                            subPaintView.getEraserSize(), "Eraser Size", false);
                    FileUtils.prepareDialogWindow(dialog.getWindow());
                    dialog.show();
                    window = dialog.getWindow();
                }
            }

            // Full-screen and focus settings are reapplied after show(), once the dialog window
            // exists.
            FileUtils.applyFullScreen(window);
            FileUtils.restoreDialogFocus(dialog.getWindow());
        } catch (Exception e) {
        }

    }

    /**
     * Mirror of nextValidIndex. Returns -1 when no earlier question is available.
     */
    int previousValidIndex(int index) {
        int prevIndex = index - 1;
        if (prevIndex < 0 || prevIndex >= questionList.size()) {
            return prevIndex;
        }
        Question2 candidate = questionList.get(prevIndex);
        if (FileUtils.isQuestionAvailable(candidate, offlineSession, this))
            return prevIndex;
        return previousValidIndex(prevIndex);
    }

    @Background
    void loadPageAsync(String pageId) {
        ContentService secondHelper = this.getSecondQaHelper();

        secondHelper.requestPage(pageId, false, new PageLoadCallback(this, pageId));
    }

    /**
     * Shows the canvas at full size: the half-screen answer panes stay hidden. reset() clears
     * strokes left from the previous question.
     */
    void showPaintView(boolean fromEbook) {
        setToolsVisible2(true);
        String url = String.format(getBaseHelper().baseUrl + "content/html/%1$s", currentQuestion2.getContentId());
        if (mainActive) {
            showWebContent(mainWebView, null, url, true, fromEbook);
            mainEbookImage.setVisibility(View.GONE);
            mainPaintHalf.setVisibility(View.GONE);
            mainPaintHalfLine.setVisibility(View.GONE);
            mainAnswerHalf.setVisibility(View.GONE);
            mainPaintView.setVisibility(View.VISIBLE);
            mainPaintContainer.setVisibility(View.VISIBLE);
            submitTool.setVisibility(View.VISIBLE);
            mainPaintView.reset();
        } else {
            showWebContent(subWebView, null, url, true, fromEbook);
            subPaintHalf.setVisibility(View.GONE);
            subPaintHalfLine.setVisibility(View.GONE);
            subAnswerHalf.setVisibility(View.GONE);
            subPaintView.setVisibility(View.VISIBLE);
            subPaintContainer.setVisibility(View.VISIBLE);
            submitTool.setVisibility(View.VISIBLE);
            subPaintView.reset();
        }

    }

    @Click(resName = "mIVContentGifType")
    void onContentGifTypeClicked() {
        // The mode cannot be switched while an answer is pending submission or redo.
        if (canSubmit || canRedo) {
            return;
        }
        if (!isSoundEnabled()) {
            return;
        }
        switchQuestionMode(true, false);
    }

    /**
     * Chooses all four environment values together, so the base URL, title, user key and page URL
     * always come from the same online or offline set.
     */
    void applyEnvironmentUrls() {
        if (offlineSession) {
            this.getBaseHelper().baseUrl = systemSettings.getOfflineBaseUrl();
            contentTitle2 = systemSettings.getOfflineContentTitle();
            mainUserKey = systemSettings.getOfflineUserKey();
            pageUrl = systemSettings.getOfflinePageUrl();
        } else {
            this.getBaseHelper().baseUrl = systemSettings.getOnlineBaseUrl();
            contentTitle2 = systemSettings.getOnlineContentTitle();
            mainUserKey = systemSettings.getOnlineUserKey();
            pageUrl = systemSettings.getOnlinePageUrl();
        }
    }

    @Click(resName = "mIVToolsRight")
    void onToolsRightClicked() {

        // Sketch mode redoes on the sketch canvas. Otherwise redo applies only to paint questions,
        // on whichever screen is active.
        EQ_PaintView targetView;
        if (audioReady) {
            targetView = sketchPaintView;
        } else {
            QuestionType qType = Enum.valueOf(QuestionType.class, currentQuestion2.getQuestionType());
            if (!qType.equals(QuestionType.PaintIn) && !qType.equals(QuestionType.PaintOut)) {
                return;
            }
            targetView = mainActive ? mainPaintView : subPaintView;
        }

        targetView.redo();
    }

    void showNext(int index) {
        compressImageAt(index + 1);
    }

    /**
     * Asks for confirmation only when web downloads are enabled and isShareUrl accepts the URL.
     * Any other URL is ignored here.
     */
    void confirmFileDownload(String url) {

        if (!canDownloadFileFromWeb) {
            return;
        }

        boolean shouldDownload = isShareUrl(url);

        if (!shouldDownload) {
            return;
        }

        getBaseHelper().showConfirmDialog(getString(R.string.dialog_prompt), getString(R.string.session_content_file_download_info4), getString(R.string.session_content_file_download_ok), getString(R.string.session_content_file_download_cancel),
                new DownloadConfirmListener(this, url), null, true);
    }

    /**
     * Same as showPaintView, but shows the half-screen split so the paint area and answer area
     * appear side by side.
     */
    void showPaintAnswerView(boolean fromEbook) {
        setToolsVisible2(true);
        String url = String.format(getBaseHelper().baseUrl + "content/html/%1$s", currentQuestion2.getContentId());
        if (mainActive) {
            showWebContent(mainWebView, null, url, true, fromEbook);
            mainEbookImage.setVisibility(View.GONE);
            mainPaintHalf.setVisibility(View.VISIBLE);
            mainPaintHalfLine.setVisibility(View.VISIBLE);
            mainAnswerHalf.setVisibility(View.VISIBLE);
            mainPaintView.setVisibility(View.VISIBLE);
            mainPaintContainer.setVisibility(View.VISIBLE);
            submitTool.setVisibility(View.VISIBLE);
            mainPaintView.reset();
        } else {
            showWebContent(subWebView, null, url, true, fromEbook);
            subPaintHalf.setVisibility(View.VISIBLE);
            subPaintHalfLine.setVisibility(View.VISIBLE);
            subAnswerHalf.setVisibility(View.VISIBLE);
            subPaintView.setVisibility(View.VISIBLE);
            subPaintContainer.setVisibility(View.VISIBLE);
            submitTool.setVisibility(View.VISIBLE);
            subPaintView.reset();
        }

    }

    /**
     * Does nothing unless sketch mode is on. It refreshes the question view only on the transition
     * out of sketch mode.
     */
    void clearPaintMode() {
        if (!audioReady) {
            return;
        }

        audioReady = false;
        refreshQuestionView(audioReady);
    }

    public void initPdfReopenView() {

        pdfView = new PDFView(this, null);
        contentFrame = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.document_reopen_layout, null);
        // -1 is MATCH_PARENT, so the frame fills its parent.
        RelativeLayout.LayoutParams contentFrameParams = new RelativeLayout.LayoutParams(
                -1, -1);
        contentFrame.setLayoutParams(contentFrameParams);

        ImageView ivReopenBg = (ImageView) contentFrame.findViewById(R.id.reopenBg);
        ivReopenBg.setImageResource(portrait ? R.drawable.reopen_bg_p : R.drawable.reopen_bg);
        contentFrame.findViewById(R.id.reopenBtn).setOnClickListener(new ReopenClickListener(SessionContentV3Activity.this));

        this.contentRoot = new RelativeLayout(this);
        final RelativeLayout.LayoutParams zoomLayoutParams = new RelativeLayout.LayoutParams(
                -1, -1);
        contentRoot.setLayoutParams(zoomLayoutParams);

        // The same params object is shared by contentRoot and pdfView; both fill their parent.
        pdfView.setLayoutParams(zoomLayoutParams);
        contentRoot.addView(pdfView);
        loadingDialog = new ProgressDialog(this);
    }

    @Click(resName = "mUndoTool")
    void onUndoClicked() {

        EQ_PaintView targetView;
        if (audioReady) {
            targetView = sketchPaintView;
        } else {
            QuestionType qType = Enum.valueOf(QuestionType.class, currentQuestion2.getQuestionType());
            if (!qType.equals(QuestionType.PaintIn) && !qType.equals(QuestionType.PaintOut)) {
                return;
            }
            targetView = mainActive ? mainPaintView : subPaintView;
        }

        targetView.undo();
    }

    // Size of the web view relative to the reference content size, in percent.
    int computeZoomPercent(boolean mainView) {
        int height;
        int width;
        if (mainView) {
            height = mainWebView.getHeight();
            if (height == 0) {
                height = backupMainWebView.getHeight();
            }

            width = mainWebView.getWidth();
            if (width == 0) {
                width = backupMainWebView.getWidth();
            }
        } else {
            height = subWebView.getHeight();
            if (height == 0) {
                height = auxWebView.getHeight();
            }

            width = subWebView.getWidth();
            if (width == 0) {
                width = auxWebView.getWidth();
            }
        }

        double num;
        int reference;
        // The reference dimension is mainWidth or mainHeight, depending on orientation and
        // layoutType. In portrait the width is compared to mainHeight.
        if (!portrait) {
            if (layoutType != 1) {
                num = 1.0 * width;
                reference = mainWidth;
            } else {
                num = 1.0 * height;
                reference = mainHeight;
            }
        } else {
            num = 1.0 * width;
            reference = mainHeight;
        }

        // Example: width 1280 against a reference of 1600 gives 80.
        return (int) Math.round(num / reference * 100.0);
    }

    /**
     * Example: id "42" gives <dataDir>/42.txt.
     */
    String getTextFilePath(String id) {
        return FileUtils.getDataDir(this)
                + File.separator
                + id
                + ".txt";
    }

    void showPage(int index) {
        selectQuestion(index, false);
    }

    @Click(resName = "mMenuContentTool")
    void onMenuContentClicked() {
        studentMenu.setVisibility(View.GONE);
        contentMenu.setVisibility(View.VISIBLE);
        toggleSlidingMenu(true);
        updateScrollButtons();
    }

    /**
     * Applies side margins so the body fits 86% of the width needed for a 1.519 ratio. Extra
     * vertical padding is added to the tool columns only when the screen is wider than
     * aspectRatio.
     */
    void adjustLayoutForRatio() {
        Point displaySize = FileUtils.getScreenSize(this);
        int leftWidth = Math.min(displaySize.y, displaySize.x);
        int rightWidth = Math.max(displaySize.y, displaySize.x);
        // Example: 1920x1200 gives 0.86 * 1920 / 1.519 = 1087 and (1200 - 1087) / 2 = 56 px per
        // side, clamped to 0 when negative.
        int margin = (leftWidth - (int) (0.86 * rightWidth / 1.519)) / 2;
        if (margin < 0) {
            margin = 0;
        }

        LinearLayout.LayoutParams bodyParams = (LinearLayout.LayoutParams) bodyLayout2.getLayoutParams();
        bodyParams.setMargins(margin, 0, margin, 0);
        bodyLayout2.setLayoutParams(bodyParams);


        LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams) mainScreenMainLayout.getLayoutParams();
        mainParams.setMargins(margin, 0, margin, 0);
        mainScreenMainLayout.setLayoutParams(mainParams);

        LinearLayout.LayoutParams menuParams = (LinearLayout.LayoutParams) menuMainLayout.getLayoutParams();
        // The menu takes the whole doubled margin on its right so its total width matches the
        // body's.
        menuParams.setMargins(0, 0, margin * 2, 0);
        menuMainLayout.setLayoutParams(menuParams);

        if ((1.0f * (float) rightWidth) / (float) leftWidth > aspectRatio) {
            // A sixth of the excess width. Example: aspectRatio 1.5 on 1920x1200 gives (1920 -
            // 1800) / 6 = 20 px top and bottom.
            int padding = (int) ((float) (rightWidth - leftWidth * aspectRatio) / 4f / 3f * 2);
            int count = contentLeft.getChildCount();
            for (int i = 0; i < count; i++) {
                // Every child of contentLeft is cast to ViewGroup, so adding a plain View child
                // there would throw ClassCastException.
                ViewGroup left = (ViewGroup) contentLeft.getChildAt(i);
                int count2 = left.getChildCount();
                for (int j = 0; j < count2; j++) {
                    View view = left.getChildAt(j);
                    view.setPadding(0, padding, 0, padding);
                }
                left.requestLayout();
            }
            ViewGroup bottom = (ViewGroup) contentBottom.getChildAt(0);
            int count2 = bottom.getChildCount();
            for (int j = 0; j < count2; j++) {
                View view = bottom.getChildAt(j);
                // The record layout's children are padded instead of the record layout itself, so
                // its own size stays unchanged.
                if (view.getId() == R.id.mRecordLayout) {
                    ViewGroup recLayout = (ViewGroup) view;
                    for (int k = 0; k < recLayout.getChildCount(); k++) {
                        View recView = recLayout.getChildAt(k);
                        recView.setPadding(0, padding, 0, padding);
                    }
                } else {
                    view.setPadding(0, padding, 0, padding);
                }
            }
            bottom.requestLayout();
            slideMenuContentTool.setPadding(0, padding, 0, padding);
            slideHeadImgLayout.setPadding(0, padding, 0, padding);

        }
    }

}
