package com.vallevel.activity.zoom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vallevel.core.callback.PaintAnswerListener;
import com.vallevel.core.zoom.SessionZoomBaseActivity;
import com.vallevel.domain.ContentChecker;
import com.vallevel.domain.SessionAnim;
import com.vallevel.myEnum.QuestionType;
import com.vallevel.paint.EQ_PaintView;
import com.vallevel.standard.activity.sdk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class SessionContentV3Activity extends SessionZoomBaseActivity implements PaintAnswerListener {

    @ViewById(resName = "mSubmitTool")
    View submitTool;
    @ViewById(resName = "mVMainBottomPaintHalf")
    View mainBottomPaintHalf;


    @ViewById(resName = "mMenuIP")
    TextView menuIp;


    @ViewById(resName = "mWVMainContent")
    WebView mainWebView;

    @ViewById(resName = "mWVSubContent")
    WebView subWebView;


    @ViewById(resName = "mSubWebViewFullLayout")
    RelativeLayout subWebViewFullLayout;

    @ViewById(resName = "webAnimLayout")
    RelativeLayout webAnimLayout;
    @ViewById(resName = "mainWebProgress")
    ProgressBar mainWebProgress;


    @ViewById(resName = "subWebProgress")
    ProgressBar subWebProgress;

    @ViewById(resName = "courseBookLogo")
    ImageView courseBookLogo;


    WebPageClient contentWebClient;
    WebPageClient mainBottomViewClient;

    ImageLoader imageLoader;

    int currentPosition;
    boolean allowInlineDocs;

    boolean canRedo;
    boolean canUndo;
    boolean canErase;

    private String leftWebKey;
    private String rightWebKey;
    private String modeKey;
    private String urlKey;


    private final class ContentJsInterface extends BaseJsBridge {

        ContentJsInterface(WebView webView) {
            super(webView);
        }

        /**
         * The bridge bound to the sub web view returns 1 (audio may play) only when audio is not
         * blocked, its web view is ready, the main panel is not active and no overlay is shown;
         * any other state returns 0.
         */
        @JavascriptInterface
        public int audioPlayHandler() {

            if (audioBlocked || !isWebViewReady(this.webView)) {
                return 0;
            }

            if (mainActive) {
                return 0;
            }

            return isOverlayHidden() ? 1 : 0;

        }

        /**
         * Called from page script, so the load is posted to the UI thread; it always targets the
         * sub web view regardless of which view hosts this bridge.
         */
        @JavascriptInterface
        public void loadUrl(String url) {
            if (!isWebViewReady(this.webView)) {
                return;
            }
            loadPageOnUi(subWebView, null, url, true, false);
        }
    }

    private final class JsBridge extends BaseJsBridge {

        JsBridge(WebView webView) {
            super(webView);
        }

        @JavascriptInterface
        public int audioPlayHandler() {

            if (audioBlocked || !isWebViewReady(this.webView)) {
                return 0;
            }

            return (mainActive && isOverlayHidden()) ? 1 : 0;
        }

        /**
         * The bridge bound to the main web view answers 1 only while the main panel is active and
         * no overlay is shown, mirroring the sub-panel bridge so at most one panel plays audio.
         */
        @JavascriptInterface
        public void loadUrl(String url) {
            if (!isWebViewReady(this.webView)) {
                return;
            }
            loadPageOnUi(mainWebView, null, url, true, false);
        }

    }

    String correctAnswer = "";
    String answerText = "";


    @ViewById(resName = "mMainWebViewLayout")
    RelativeLayout mainWebViewLayout;


    @ViewById(resName = "mIVMainEbook")
    ImageView mainEbookImage;
    @ViewById(resName = "mSubWebViewLayout")
    RelativeLayout subWebViewLayout;
    private RelativeLayout contentRoot;
    private RelativeLayout contentFrame;

    Boolean mainActive = true;

    com.vallevel.domain.Question2 currentQuestion;
    com.vallevel.domain.Question2 subQuestion;
    com.vallevel.domain.Question2 currentQuestion2;
    GestureDetector gestureDetector;

    WebView auxWebView;
    WebView backupMainWebView;


    HashMap<String, Object> buildPageParams(com.vallevel.domain.Question2 question) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Enum.valueOf throws if the question type string has no matching QuestionType constant.
        QuestionType q = Enum.valueOf(QuestionType.class, question.getType());
        int mode = computeZoomPercent(mainActive);

        String url = "";
        switch (q) {
            case SingleChoice:
            case MultipleChoice:
            case Game: {
                final String page = "content/html/%1$s?sessionid=%2$s&userId=%3$s";
                url = String.format(this.getBaseHelper().serverUrl + page, question.getId(), mySessionId, userInfo.getId());
                break;
            }
            case OpenEnded:
            case FillBlank: {
                String tail;
                if (ContentChecker.shouldShowResult(clientShowResult))
                    tail = "content/html/%1$s?sessionid=%2$s&userId=%3$s&source=result";
                else
                    tail = "content/html/%1$s?sessionid=%2$s&userId=%3$s";
                url = String.format(this.getBaseHelper().serverUrl + tail, question.getId(), mySessionId, userInfo.getId());
                break;
            }
            case WebPage: {
                final String page = "content/html/%1$s?sessionid=%2$s&userId=%3$s";
                // WebPage builds its URL from currentQuestion2, not from the question passed in.
                url = String.format(this.getBaseHelper().serverUrl + page, this.currentQuestion2.getId(), mySessionId, userInfo.getId());
                break;
            }
            case PaintIn:
            case PaintOut: {
                final String page = "content/html/%1$s";
                url = String.format(this.getBaseHelper().serverUrl + page, question.getId());
                // Paint questions use the current position as the mode instead of the zoom
                // percent, and their URL carries no session or user parameters.
                mode = currentPosition;

                break;
            }
            case EBook: {
                final String page = "content/html/%1$s?sessionid=%2$s&userId=%3$s";
                url = String.format(this.getBaseHelper().serverUrl + page, question.getId(), mySessionId, userInfo.getId());
                break;
            }
            case Documentation: {
                try {
                    String baseUrl = question.getDocumentUrl();
                    if (baseUrl != null) {
                        baseUrl = URLEncoder.encode(baseUrl, "utf-8");
                    }
                    String FileExtension = "";
                    String DocumentName = "";
                    try {
                        JSONObject jsonObject = new JSONObject(question.getProperties());
                        DocumentName = jsonObject.getString("DocumentName");
                        FileExtension = jsonObject.getString("FileExtension");

                        // Appends the extension only if the name lacks it, compared
                        // case-insensitively, so "Notes.PDF" with extension "pdf" is kept as is
                        // while "Notes" becomes "Notes.pdf".
                        if (!TextUtils.isEmpty(FileExtension) && !DocumentName.toLowerCase().endsWith("." + FileExtension.toLowerCase())) {
                            DocumentName = DocumentName + "." + FileExtension;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // PDF and EPUB documents, or any document when inline viewing is allowed, get no page URL
                    if (!allowInlineDocs && !DocumentName.toLowerCase().endsWith(".pdf") && !DocumentName.toLowerCase().endsWith(".epub")) {
                        final String page = "content/html/%1$s?sessionid=%2$s&userId=%3$s" + "&source=pc";
                        url = String.format(this.getBaseHelper().serverUrl + page, question.getId(), mySessionId, userInfo.getId());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            default:
                break;
        }

        // The mode and URL keys are instance fields; both are read back with the same keys in
        // loadQuestionPage, which casts the mode to int.
        params.put(modeKey, mode);
        params.put(urlKey, url);
        return params;
    }

    /**
     * The right-hand page goes to the auxiliary view and the left-hand page to the backup main
     * view; a key absent from the map leaves that view untouched.
     */
    void reloadPanels(int firstIndex, int lastIndex, boolean keepState) {

        HashMap<String, com.vallevel.domain.Question2> pageMap = buildPageMap(firstIndex, lastIndex);
        if (pageMap.containsKey(rightWebKey)) {
            loadQuestionPage(pageMap.get(rightWebKey), auxWebView, keepState);
        }

        if (pageMap.containsKey(leftWebKey)) {
            loadQuestionPage(pageMap.get(leftWebKey), backupMainWebView, keepState);
        }
    }

    void loadContentPage(int sectionIndex, boolean restoreState) {
        final String page = "content/html/%1$s?sessionid=%2$s&userId=%3$s";
        String url = String.format(this.getBaseHelper().serverUrl + page, currentQuestion.getId(), mySessionId, userInfo.getId());

        int mode = this.computeZoomPercent(true);

        applyScale(mainWebView, mode);
        showWebContent(mainWebView, null, url, true, restoreState);
        mainEbookImage.setVisibility(View.GONE);
        // Interactive sessions hide the submit tool for the first section (index 0 or below);
        // every other case shows it.
        if (mySessionType.equals("Interactive") && sectionIndex <= 0) {
            submitTool.setVisibility(View.GONE);
        } else {
            submitTool.setVisibility(View.VISIBLE);
        }


        this.getBaseHelper().stopAudio();

    }

    @UiThread
    void showCourseBookLogo(Bitmap bitmap) {
        Bitmap output;
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        int frameWidth = courseBookLogo.getWidth();
        int frameHeight = courseBookLogo.getHeight();
        // Only an image that fits inside the frame is redrawn, onto a frame-sized bitmap, aligned
        // top-right: for a 200x100 frame and a 50x40 image the destination is (150,0)-(200,40).
        // Larger images leave the previous bitmap in place, but the view is shown either way.
        if (imageWidth <= frameWidth && imageHeight <= frameHeight) {
            output = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            RectF rectF = new RectF(frameWidth - imageWidth, 0, frameWidth, imageHeight);
            Rect rect = new Rect(0, 0, imageWidth, imageHeight);
            canvas.drawBitmap(bitmap, rect, rectF, null);
            courseBookLogo.setImageBitmap(output);
        }
        courseBookLogo.setVisibility(View.VISIBLE);
    }

    void handleItemClick(View view) {
        Object answer = view.getTag();
        if (isNotAnswer(answer)) return;
        com.vallevel.domain.Recording recording = (com.vallevel.domain.Recording) answer;
        dispatchItem(recording);
        updateImageList();

    }

    void setGroupEnabled(ViewGroup group, boolean flag) {
        setGroupEnabledInternal(group, flag, false);
    }

    /**
     * With toggleGroup true the group's own enabled state is left alone and only direct children
     * change; grandchildren are never visited.
     */
    void setGroupEnabledInternal(ViewGroup group, boolean flag, boolean toggleGroup) {
        if (!toggleGroup) {
            group.setEnabled(flag);
        }
        int childCount = group.getChildCount();
        for (int j = 0; j < childCount; j++) {
            group.getChildAt(j).setEnabled(flag);
        }
    }

    void enableEditAnswers(WebView webView) {
        // A null web view falls back to whichever panel is active.
        WebView target = webView != null ? webView : (mainActive ? mainWebView : subWebView);
        // The script checks each object in the chain first, so a page without the runtime does
        // nothing instead of throwing.
        final String editScript = "javascript:($ && $.contentRunTime && $.contentRunTime.enableEditAnswer) && $.contentRunTime.enableEditAnswer()";
        target.loadUrl(editScript);
    }

    void loadWebUrl(WebView webView, ViewGroup anchor, String url, boolean checkCiphertext) {
        // A null or empty URL clears the view and its tags and returns before the page client is
        // asked to handle anything.
        if (url == null || "".equals(url)) {
            webView.setTag(R.id.tag_color, 0);
            webView.setTag(R.id.tag_url, "");
            webView.loadUrl("");
            canRedo = false;
            return;
        }

        updateAnswerVisibility(true);
        // Reloads only when the URL differs from the one stored on the view; a repeat URL reuses
        // the loaded page and just re-runs handling if its client is not still loading.
        if (!matchesOriginalUrl(webView, url)) {
            webView.setTag(R.id.tag_color, 0);
            webView.setTag(R.id.tag_url, url);
            webView.loadUrl(url);
            Log.d("web_view_url", webView.getId() + ":active_" + url);
        } else if (this.mainActive) {
            if (!this.contentWebClient.loading) {
                this.contentWebClient.handlePage(this.mainWebView, anchor, checkCiphertext);
                this.setProgressBar(this.mainWebProgress, 100);
            }
        } else if (!this.mainBottomViewClient.loading) {
            this.mainBottomViewClient.handlePage(this.subWebView, anchor, checkCiphertext);
            this.setProgressBar(this.subWebProgress, 100);
        }
        canRedo = false;
    }

    // Loads the URL into the web view; an active view runs the page transition animation unless the URL is blank.
    void showWebContent(WebView targetView, ViewGroup anchorView, String url, boolean needQuestionTypeCheck, boolean animate) {
        // The status tag must equal Boolean true; null or any other value takes this plain-load
        // path.
        if (!(targetView.getTag(R.id.tag_status) != null && targetView.getTag(R.id.tag_status).equals(true))) {
            targetView.setTag(R.id.tag_color, 0);
            if (url != null) {
                targetView.setTag(R.id.tag_url, url);
                targetView.loadUrl(url);
                Log.d("web_view_url", targetView.getId() + ":unactive_" + url);
            } else {
                targetView.setTag(R.id.tag_url, "");
                targetView.loadUrl("");
            }
            return;
        }

        canRedo = false;
        ViewGroup viewGroup = anchorView;
        if (anchorView == null) {
            if (this.mainActive) {
                viewGroup = this.mainWebViewLayout;
            } else {
                viewGroup = this.subWebViewLayout;
            }

        }
        boolean done = true;
        // A blank URL disables redo and, when the type check is requested, hands the page straight
        // to the active client with the progress bar set to full.
        if (this.isBlankUrl(url)) {
            if (url != null && !"".equals(url)) {
                if (!matchesOriginalUrl(targetView, url)) {
                    updateAnswerVisibility(true);
                    targetView.setTag(R.id.tag_color, 0);
                    targetView.setTag(R.id.tag_url, url);
                    targetView.loadUrl(url);
                }
            } else {
                targetView.setTag(R.id.tag_color, 0);
                targetView.setTag(R.id.tag_url, "");
                targetView.loadUrl("");
            }

            if (needQuestionTypeCheck) {
                ProgressBar progress;
                if (this.mainActive) {
                    this.contentWebClient.handlePage(this.mainWebView, viewGroup, false);
                    progress = this.mainWebProgress;
                } else {
                    this.mainBottomViewClient.handlePage(this.subWebView, viewGroup, false);
                    progress = this.subWebProgress;
                }
                this.setProgressBar(progress, 100);
                return;
            }

            webAnimLayout.setVisibility(View.GONE);
            return;
        } else {
            canRedo = true;
            if (url != null && !"".equals(url)) {
                if (matchesOriginalUrl(targetView, url)) {
                    WebPageClient client = this.mainActive ? this.contentWebClient : this.mainBottomViewClient;
                    // For a URL already on the view, the transition only runs while the client is
                    // still loading; otherwise the page is re-handled directly through loadWebUrl.
                    done = client.loading;
                    if (done) {
                        this.updateAnswerVisibility(true);
                    }

                } else {
                    // A different URL first blanks the view, so the animation end callback starts
                    // from an empty page.
                    targetView.setTag(R.id.tag_color, 0);
                    targetView.setTag(R.id.tag_url, "");
                    targetView.loadUrl("");
                }
            }
            int animVisibility;
            if (done) {
                animVisibility = View.VISIBLE;
            } else {
                animVisibility = View.GONE;
            }

            this.webAnimLayout.setVisibility(animVisibility);
            if (done) {
                if (url != null && !"".equals(url) && !matchesOriginalUrl(targetView, url)) {
                    this.updateAnswerVisibility(true);
                }

                this.setWebViewVisibility(targetView, true);
                this.animateTransition(viewGroup, this.webAnimLayout, null, new AnimationCallbacks(new AnimationStartCallback(this), new AnimationEndCallback(this, targetView, viewGroup, url), null), true, animate);
            } else {
                this.loadWebUrl(targetView, viewGroup, url, false);
            }
        }
    }

    void hideFillBlankStatus(WebView webView, boolean flag) {
        if (flag) {
            WebView target = webView != null ? webView : (mainActive ? mainWebView : subWebView);
            final String hideScript = "javascript:($ && $.contentRunTime && $.contentRunTime.hideFillBlankStatus) && $.contentRunTime.hideFillBlankStatus()";
            target.loadUrl(hideScript);
        }
    }

    void setProgressBar(ProgressBar pb, int num) {
        // Any value of 100 or more is clamped to 100 and hides the bar; lower values show it.
        if (num >= 100) {
            pb.setProgress(100);
            pb.setVisibility(View.GONE);
        } else {
            pb.setVisibility(View.VISIBLE);
            pb.setProgress(num);
        }
    }

    public interface ProgressCallback {
        void onStart();

        void onProgress(int value);

        void onFinished(boolean success);
    }

    // Runs the action only when the active question's prerequisite (no skipping, minimum view time) allows it.
    void checkPrerequisite(SuccessCallback action) {
        com.vallevel.domain.Question question;
        WebPageClient client;
        if (mainActive) {
            question = currentQuestion;
            client = contentWebClient;
        } else {
            question = subQuestion;
            client = mainBottomViewClient;
        }

        if (question != null) {
            String prerequisite = question.getPreRequisite();
            if ("PreventSkipping".equalsIgnoreCase(prerequisite)) {
                getBaseHelper()
                        .showConfirmDialog(getString(R.string.dialog_prompt), question.getPromptMessage(), question.getConfirmText(), question.getCancelText(), new PreventSkipDialogCallback(this, action), new PreventSkipCancelCallback(this));
                return;
            } else if ("MinViewTime".equalsIgnoreCase(prerequisite)) {
                if (!question.isViewTimeReached(client.lastLoadTime)) {
                    this.getBaseHelper().showToast(question.getViewTimeMessage(), 1);
                    return;
                }

                if (action == null) {
                    return;
                }
            } else if (action == null) {
                return;
            }

            action.onSuccess();
            return;
        }

        if (action == null) {
            return;
        }

        action.onSuccess();
    }

    @UiThread
    void refreshWebView(WebPageClient client, String url) {
        // Only a view that has not reached full progress is reset and reloaded; a finished page is
        // left alone.
        if (client.getWebView().getProgress() < 100) {
            client.loading = false;
            client.resetTimer(false);
            this.loadPageOrError(client.getWebView(), client.getContainer(), url, this.isAnimating(client.getWebView(), client.getContainer()));
        }
    }

    void loadQuestionPage(com.vallevel.domain.Question2 question, WebView targetWebView, boolean animate) {
        HashMap<String, Object> params = this.buildPageParams(question);
        applyScale(targetWebView, (int) params.get(this.modeKey));
        showWebContent(targetWebView, null, (String) params.get(this.urlKey), true, animate);
    }

    void showItemImage(com.vallevel.domain.Recording item, ImageView imageView, int heightPx, int scale, ImageLoadingListener callback) {
        DisplayImageOptions options = com.vallevel.core.AppUtils.defaultImageOptions()
                .showImageOnLoading(R.drawable.image_loading)
                .showImageOnFail(R.drawable.image_picker_broken_img).build();
        String url = "";
        if (this.isAnswerEmpty(item)) {
            url = "file://" + item.getPath();
        } else if (hasAnswerText(item)) {
            final String download = getBaseHelper().serverUrl + item.getPath();
            String mediaUrl = com.vallevel.core.AppUtils.buildImageUrl(download);
            url = mediaUrl + "&height=" + heightPx;
        }

        if (TextUtils.isEmpty(url)) {
            if (scale > 0) {
                imageView.setBackgroundResource(scale);
            }
        } else {
            imageView.setBackground(null);
        }
        imageLoader.displayImage(url, imageView, options, callback);
    }

    void setEraserMode(EQ_PaintView paintView) {
        paintView.setEraser();
        this.setPaintToolSelected(false);
    }

    void uploadImageRecord(final File image, final int position) {
        com.vallevel.domain.Question question = mainActive ? currentQuestion : subQuestion;

        final String questionId = question.getId();
        final String mySessionId1 = mySessionId;
        final String studentId = userInfo.getId();
        final String url = getBaseHelper().serverUrl + "api/Session/addRecord";
        com.vallevel.domain.AddRecordModel addRecordModel = new com.vallevel.domain.AddRecordModel();

        StringEntity se = null;
        try {
            byte[] bytes = com.vallevel.core.AppUtils.readBytes(image.getPath());
            addRecordModel.setSessionId(mySessionId1);
            addRecordModel.setQuestionId(questionId);
            addRecordModel.setStudentId(studentId);
            addRecordModel.setRecordType("Image");
            String AnswerText = Base64.encodeToString(bytes, 0, bytes.length,
                    Base64.DEFAULT);
            addRecordModel.setAnswerText(AnswerText);

            String src = com.vallevel.core.AppUtils.toJson(addRecordModel);
            se = new StringEntity(src, "UTF-8");
        } catch (Exception e) {
            // A failure reading or serialising the image skips the upload and moves on to the next
            // position.
            showNext(position);
            return;
        }

        if (se == null) {
            return;
        }

        getBaseHelper().httpClient.setCookieStore(getCookieStore());
        getBaseHelper().httpClient.post(this, url, se, "application/json", new UploadResultCallback(this, position));
    }

    @UiThread
    void onFileDownloaded(File target, boolean success) {
        getBaseHelper().dismissProgressDialog();
        int resId;
        if (success) {
            resId = R.string.session_content_file_download_success;
        } else {
            resId = R.string.session_content_file_download_failed;
        }

        this.getBaseHelper().showToast(getString(resId), 1);

        // A failed download deletes any partial file; only success scans it into media and opens
        // it.
        if (!success) {
            if (target.exists()) {
                target.delete();
            }
            return;
        }

        com.vallevel.core.AppUtils.scanMediaFile(this, target.getPath());
        openFile(target.getPath());

    }

    @UiThread
    void showAnswerFeedback(Object obj, boolean next) {
        boolean handled = false;
        if (mySessionType.equals("Interactive") || mySessionType.equals("SelfPaced")) {

            com.vallevel.domain.Question q = null;
            if (mainActive) {
                if (currentQuestion == null) return;
                q = currentQuestion;
            } else {
                if (subQuestion == null)
                    return;
                q = subQuestion;
            }
            QuestionType qt = Enum.valueOf(QuestionType.class, q.getType());
            if ((qt.equals(QuestionType.SingleChoice)
                    || qt.equals(QuestionType.MultipleChoice)
                    || qt.equals(QuestionType.FillBlank)
                    || qt.equals(QuestionType.Game)
                    || qt.equals(QuestionType.OpenEnded))
                    && obj != null && ContentChecker.shouldShowResult(clientShowResult)) {

                handled = true;

                AnswerFeedbackCallback listener = new AnswerFeedbackCallback(this, next);

                SessionAnim.SessionAnimAsset imageProp;
                SessionAnim.SessionAnimAsset audioProp;
                // obj must be a Boolean here; true selects the correct-answer assets, false the
                // incorrect ones.
                if ((boolean) obj) {
                    imageProp = sessionAnim.getCorrectImageProperty();
                    audioProp = sessionAnim.getCorrectAudioProperty();
                } else {
                    imageProp = sessionAnim.getInCorrectImageProperty();
                    audioProp = sessionAnim.getInCorrectAudioProperty();
                }
                String imagePath = findCachedFile(imageProp.getName(), imageProp.getType(), imageProp.isCached());
                String audioPath = findCachedFile(audioProp.getName(), audioProp.getType(), audioProp.isCached());

                boolean launched = com.vallevel.activity.view.AnswerFeedbackView.show(this, imagePath, audioPath, portrait, listener);
                if (launched) {
                    getBaseHelper().stopAudio();
                }
            }
        }

        // If no feedback view was started, a requested submit runs immediately; otherwise the
        // feedback callback carries it on.
        if (!handled && next) {
            delayedSubmit();
        }
    }

    @UiThread
    public void openContentFile(final String filePath) {
        canUndo = false;
        canErase = false;
        if (mainWebView != null) {
            // Blanks the main page and resets its load time before the overlay views are detached.
            mainWebView.loadUrl("");
            mainWebView.setTag(R.id.tag_url, "");
            contentWebClient.lastLoadTime = new Date().getTime();
        }

        // Each detach is wrapped on its own so a view that was never attached, or is null, does
        // not stop the rest.
        try {
            mainWebView.removeView(this.contentRoot);
        } catch (Exception e) {

        }

        try {
            if (contentRoot.getParent() != null) {
                ((ViewGroup) contentRoot.getParent()).removeView(contentRoot);
            }
        } catch (Exception e) {

        }

        try {
            mainWebView.removeView(this.contentFrame);
        } catch (Exception e) {

        }

        try {
            if (contentFrame.getParent() != null) {
                ((ViewGroup) contentFrame.getParent()).removeView(contentFrame);
            }
        } catch (Exception e) {

        }

        // The extension check is case-insensitive; anything other than .epub or .pdf goes to the
        // external viewer.
        if (filePath.toLowerCase().endsWith(".epub")) {
            openEpubViewer();
        } else if (filePath.toLowerCase().endsWith(".pdf")) {
            loadPdf(filePath);
        } else {
            openWithWps(filePath);
        }
    }

    @Background
    void uploadFile(String url, File file) {
        this.getSecondQaHelper().download(url, file, false, new UploadCallback(this, file, file));
    }

    private class RecordingStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("is_recording")) {
                boolean recording = intent.getBooleanExtra("is_recording", false);
                if (recording) {
                    // A start resets the elapsed time; the stop extra instead computes whole
                    // seconds since the recorder's start time.
                    elapsedTime = 0;
                }
                soundRecorder.setRecordingState(recording ? 1 : 0);
            } else if (intent.hasExtra("error_code")) {
                int errorCode = intent.getIntExtra("error_code", 0);
                soundRecorder.onRecordError(errorCode);
            } else if (intent.hasExtra("is_recording_stop")) {
                // Recording stopped: elapsed seconds since recording started
                elapsedTime = (int) ((System.currentTimeMillis() - soundRecorder.getStartTime()) / 1000);
                updateRecordTimer();
            }
        }
    }

    public interface AnimationStartListener {
        void Start();
    }

    public interface AnimationEndListener {
        void End(boolean ended);
    }

    public class AnimationCallbacks implements Animation.AnimationListener {

        private AnimationEndListener endListener;
        private AnimationStartListener startListener;
        private AnimationRepeatCallback repeatListener;

        public AnimationCallbacks(AnimationStartListener startListener, AnimationEndListener endListener, AnimationRepeatCallback repeatListener) {
            this.startListener = startListener;
            this.endListener = endListener;
            this.repeatListener = repeatListener;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (this.endListener != null) {
                // A null animation reports not ended to the end listener.
                boolean ended = animation == null ? false : animation.hasEnded();
                this.endListener.End(ended);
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

    interface ResultCallback {
        void onResult(boolean success);
    }


    interface SuccessCallback {
        void onSuccess();
    }

}
