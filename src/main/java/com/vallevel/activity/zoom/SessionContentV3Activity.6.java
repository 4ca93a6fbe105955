package com.vallevel.activity.zoom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.vallevel.api.ActivityStart;
import com.vallevel.core.FileUtils;
import com.vallevel.core.listener.PaintAnswerListener;
import com.vallevel.core.session.SessionNavigator;
import com.vallevel.core.zoom.SessionZoomBaseActivity;
import com.vallevel.domain.Content;
import com.vallevel.domain.ContentChecker;
import com.vallevel.domain.ContentItem;
import com.vallevel.domain.Question2;
import com.vallevel.myEnum.QuestionType;
import com.vallevel.paint.EQ_PaintView;
import com.vallevel.standard.activity.sdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;
import java.util.List;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public class SessionContentV3Activity extends SessionZoomBaseActivity implements PaintAnswerListener {
    List<Question2> questionList;
    Question2 currentQuestion;
    Question2 currentQuestion2;
    Question2 subQuestion;
    @ViewById(resName = "mMainWebViewLayout")
    RelativeLayout mainWebViewLayout;
    @ViewById(resName = "mMainWebViewFullLayout")
    RelativeLayout mainWebViewFullLayout;
    @ViewById(resName = "mMainBottomWebViewFullLayout")
    RelativeLayout mainBottomWebViewFullLayout;
    @ViewById(resName = "mLLMainPaintContainer")
    RelativeLayout mainPaintContainer;
    @ViewById(resName = "mLLSubPaintContainer")
    RelativeLayout subPaintContainer;
    @ViewById(resName = "mSubBottomWebViewFullLayout")
    RelativeLayout subBottomWebViewFullLayout;
    @ViewById(resName = "mSubWebViewLayout")
    RelativeLayout subWebViewLayout;
    @ViewById(resName = "webAnimLayout")
    RelativeLayout webAnimLayout;
    @ViewById(resName = "mSubWebViewFullLayout")
    RelativeLayout subWebViewFullLayout;
    @ViewById(resName = "mainScreenLayout")
    RelativeLayout mainScreenLayout;
    @ViewById(resName = "mPVMainPaint")
    EQ_PaintView mainPaintView;
    @ViewById(resName = "mPVSubPaint")
    EQ_PaintView subPaintView;
    @ViewById(resName = "mPVPaintSketch")
    EQ_PaintView sketchPaintView;
    @ViewById(resName = "mIVBackButton")
    TextView backButton;
    @ViewById(resName = "mWVMainContent")
    WebView mainWebView;
    @ViewById(resName = "mWVSubContent")
    WebView subWebView;
    @ViewById(resName = "welcomeInfo")
    TextView welcomeInfo;
    @ViewById(resName = "mIVMainEbook")
    ImageView mainEbookImage;
    private RelativeLayout contentRoot;
    private RelativeLayout contentFrame;
    @ViewById(resName = "mVMainPaintHalfLine")
    View mainPaintHalfLine;
    @ViewById(resName = "mVMainBottomPaintHalf")
    View mainBottomPaintHalf;
    @ViewById(resName = "mVMainBottomPaintHalfLine")
    View mainBottomPaintHalfLine;
    @ViewById(resName = "mVSubBottomPaintHalfLine")
    View subBottomPaintHalfLine;
    @ViewById(resName = "mRLContentBottom")
    ViewGroup contentBottom;
    @ViewById(resName = "mMainBottomWebViewMask")
    View mainBottomWebViewMask;
    @ViewById(resName = "mPreTool")
    View preTool;
    @ViewById(resName = "mDownloadTool")
    View downloadTool;
    Animation animation2;
    @ViewById(resName = "mSketchTool")
    View sketchTool;
    @ViewById(resName = "mEraserTool")
    View eraserTool;
    @ViewById(resName = "mExitTool")
    View exitTool;
    Integer currentIndex = -1;
    Boolean mainActive = true;
    boolean audioBlocked;
    Integer loadIndex;
    int currentPosition;
    String displayName;
    String lastMessage;
    Object mainAnswer;
    Object subAnswer;
    String pendingUrl;
    boolean audioReady;
    HubConnection hubConnection;
    HubProxy hubProxy;
    String contentTitle;
    boolean canRedo;
    boolean canUndo;
    boolean canErase;

    private class RecordingStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("is_recording")) {
                // The broadcast carries a boolean, but the recorder takes an int state: 1 while
                // recording, 0 otherwise.
                int isRecording = intent.getBooleanExtra("is_recording", false) ? 1 : 0;
                if (isRecording != 0) {
                    // A new recording restarts the timer, so the elapsed time from an earlier take
                    // is not shown again.
                    elapsedTime = 0L;
                }
                soundRecorder.setRecordingState(isRecording);
            } else if (intent.hasExtra("error_code")) {
                int errorCode = intent.getIntExtra("error_code", 0);
                soundRecorder.onRecordError(errorCode);
            } else if (intent.hasExtra("is_recording_stop")) {
                // Elapsed time is whole seconds since the recorder's start time. For example, a
                // start 7,900 ms ago gives 7, because integer division drops the fraction.
                elapsedTime = (int) ((System.currentTimeMillis() - soundRecorder.getStartTime()) / 1000L);
                updateRecordTimer();
            }
        }
    }

    public static class IntHolder {
        public int Value = 1;
    }

    public interface AnimationStartListener {
        void Start();
    }

    public interface AnimationEndListener {
        void End(boolean endState);
    }

    /**
     * Adapts an Animation.AnimationListener to the separate start, end and repeat callbacks. Any
     * of them may be null, and a null callback is skipped.
     */
    public class AnimationCallbacks implements Animation.AnimationListener {
        private AnimationStartListener startListener;
        private AnimationEndListener endListener;
        private AnimationRepeatCallback repeatListener;

        public AnimationCallbacks(AnimationStartListener startListener, AnimationEndListener endListener, AnimationRepeatCallback repeatListener) {
            this.startListener = startListener;
            this.endListener = endListener;
            this.repeatListener = repeatListener;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (endListener != null) {
                // A null animation is reported as not ended rather than causing an exception.
                boolean endState = false;
                if (animation != null) {
                    endState = animation.hasEnded();
                }

                endListener.End(endState);
            }
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
            if (repeatListener != null) {
                repeatListener.onRepeat();
            }
        }

        @Override
        public void onAnimationStart(Animation arg0) {
            if (startListener != null) {
                startListener.Start();
            }
        }
    }

    ImageLoader imageLoader;

    interface SuccessCallback {
        void onSuccess();
    }

    /**
     * Picks a destination in the public Downloads folder and never overwrites an existing file. On
     * a name clash, a millisecond timestamp goes before the extension, so "a.pdf" becomes
     * something like "a_1700000000000.pdf".
     */
    void saveToDownloads(String url, String name) {
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!downloadsDir.exists()) {
            downloadsDir.mkdirs();
        }
        File destinationFile = new File(downloadsDir + File.separator + name);
        if (destinationFile.exists()) {
            // lastIndexOf picks the final dot, so "x.tar.gz" keeps ".gz" as its extension and the
            // timestamp goes before it.
            int index = name.lastIndexOf(".");
            String newName;
            if (index >= 0) {
                String prefix = name.substring(0, index);
                newName = prefix + "_" + new Date().getTime() + name.substring(index);
            } else {
                // A name with no dot gets the timestamp appended at the end.
                newName = name + "_" + new Date().getTime();
            }
            destinationFile = new File(downloadsDir + File.separator + newName);
        }

        uploadFile(url, destinationFile);
    }

    interface ProgressCallback {
        void onStart();

        void onProgress(int progress);

        void onFinished(boolean result);
    }

    interface ResultCallback {
        void onResult(boolean result);
    }

    interface ResultCallback2 {
        void Failed();

        void Success();
    }

    /**
     * The callback may be null. Without a hub connection or proxy, the answer is reported as sent
     * (true) and nothing is transmitted.
     */
    void sendAnswer(final String questionId, String param, final ResultCallback callback) {
        if (hubConnection == null || hubProxy == null) {
            if (callback != null) {
                callback.onResult(true);
            }

            return;
        }

        try {
            hubProxy.invoke("ReceiveAnswer", questionId, mySessionId, param)
                    .done(new SendAnswerDone(this, callback))
                    .onError(new SendAnswerError(this, callback));
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * The callback must not be null; it is called on every path. When check-mark submit is off,
     * the history request is skipped and Success is reported at once.
     */
    void loadContentHistory(String templateId, String questionId, final ResultCallback2 callback) {
        try {
            if (!isCheckMarkSubmitEnabled()) {
                callback.Success();
                return;
            }

            // The API base URL is expected to end with a slash, because the path is appended to it
            // directly.
            String url = String.format(getBaseHelper().apiUrl + "api/Session/%1$s/content/%2$s/history", templateId, questionId);
            // The activity's cookie store is put on the shared client before each request, so the
            // call carries this session's cookies.
            getBaseHelper().httpClient.setCookieStore(this.getCookieStore());
            getBaseHelper().httpClient.get(url, null, new ContentHistoryCallback(this, questionId, callback));
        } catch (Exception e) {
            callback.Failed();
        }
    }

    /**
     * History is fetched only for types that are not answer types and need no e-book load. All
     * other types succeed at once.
     */
    void checkAnswerHistory(String templateId, String questionId, QuestionType type, boolean isString, boolean previousVideo, final ResultCallback2 callback) {
        if (isAnswerType(type) || needsEBookLoad(type, isString, previousVideo)) {
            callback.Success();
        } else {
            loadContentHistory(templateId, questionId, callback);
        }
    }

    void prepareContentFile(String fileName, String id, String pathName, boolean shouldOpen) {
        getBaseHelper().showLoading();

        // pathName and id are passed in the opposite order to downloadContent's parameter names.
        // Inside it, "id" is the local target path and "pathName" is the remote name.
        downloadContent(fileName, pathName, id, shouldOpen, new FileDownloadCallback(this, pathName));
    }

    /**
     * Runs off the UI thread. The flow is: reuse an existing file unless shouldOpen is set, then
     * copy from the pdf or epub cache, otherwise download. A failure removes the partial file, and
     * onFinished is called exactly once on each path that reaches the end.
     */
    @Background
    public void downloadContent(String fileName, String id, String pathName, boolean shouldOpen, ProgressCallback progressCallback) {
        File dataFile = new File(id);

        progressCallback.onStart();

        if (dataFile.exists()) {
            // shouldOpen forces a fresh copy by deleting the old file. Without it, an existing
            // file counts as success straight away.
            if (shouldOpen) {
                dataFile.delete();
            } else {
                progressCallback.onFinished(true);
                return;
            }
        }

        // Held in an array so the download callback can write the result.
        final boolean[] result = {true};
        boolean requestFile = false;

        // Only ".pdf" and ".epub" are looked up in a local cache, and the check ignores case.
        // Every other extension always goes to the network.
        if (pathName.toLowerCase().endsWith(".pdf")) {
            String cachedFile = getTempDir() + File.separator + pathName;
            File file = new File(cachedFile);
            requestFile = file.exists();

            if (requestFile) {
                result[0] = FileUtils.copyFile(cachedFile, id);
            }
        } else if (pathName.toLowerCase().endsWith(".epub")) {
            String path = FileUtils.getBookDir(this);
            String cachedFile = path + File.separator + userInfo.getId() + File.separator + buildUrl(pathName);

            File file = new File(cachedFile);
            requestFile = file.exists();

            if (requestFile) {
                result[0] = FileUtils.copyFile(cachedFile, id);
            }
        }

        if (!requestFile) {
            // The token is appended as is, so fileName must already end where the token belongs,
            // for example with a query key.
            String urlWithToken = fileName + userInfo.getEqlToken();
            File file = new File(id);

            getQaHelper().download(urlWithToken, file, false, new ContentDownloadCallback(this, file, result, progressCallback));
        }

        // The result is read right after download returns. It reflects the download outcome only
        // if that call finishes before returning.
        if (!result[0]) {
            if (dataFile.exists()) {
                dataFile.delete();
            }
        } else {
            // A successful file is passed to FileUtils.scanFile.
            FileUtils.scanFile(this, id);
        }

        progressCallback.onFinished(result[0]);
    }

    @UiThread
    void onFileDownloaded(String fileName, String fileUrl, boolean success) {
        // saveToDownloads takes (url, name), so fileName is used as the URL and fileUrl as the
        // file name.
        if (success) {
            this.saveToDownloads(fileName, fileUrl);
        } else {
            getBaseHelper().dismissProgress();
            getBaseHelper().showToast(getString(R.string.session_content_file_download_failed), 1);
        }
    }

    /**
     * Tears down all state of the previous question before loading the next: animations, audio,
     * paint views and the attached overlays. Most of the steps that follow rely on this clean
     * state.
     */
    void openContent(String question, boolean force) {
        getBaseHelper().showLoading();

        setDownloadToolVisible(false, null);

        if (mySessionType.equals("Interactive")) {
            // Interactive sessions hide the previous-item tool with INVISIBLE (4), which keeps its
            // layout space. Other session types show it with VISIBLE (0).
            preTool.setVisibility(4);
        } else {
            preTool.setVisibility(0);
        }

        canUndo = false;
        canErase = false;

        webAnimLayout.clearAnimation();
        mainWebViewLayout.clearAnimation();
        mainWebViewFullLayout.clearAnimation();
        subWebViewLayout.clearAnimation();
        subWebViewFullLayout.clearAnimation();

        releaseResources();

        toggleSlidingMenu(false);

        welcomeInfo.setVisibility(View.GONE);

        setSoundRecordMode(-1, false);
        recordAnswer(null, null);

        audioReady = false;

        toggleAudio(audioReady);

        subQuestion = null;

        updateAnswerFeedback(false, null);

        mainPaintContainer.setVisibility(View.GONE);
        subPaintContainer.setVisibility(View.GONE);

        setPaintColorsOrange();
        setToolsVisible2(false);

        mainPaintView.clear();
        resetPaintView(mainPaintView);

        subPaintView.clear();
        resetPaintView(subPaintView);

        sketchPaintView.clear();
        resetPaintView(sketchPaintView);

        sketchPaintView.bindContent(this.userInfo.getId(), this.mySessionId, question);

        // "different" is true when the requested question is not the one already shown in the
        // active pane, compared without case. It decides which layout and animation are used.
        // displayName or lastMessage must not be null here.
        boolean different;

        if (mainActive) {
            different = !displayName.equalsIgnoreCase(question);
        } else {
            different = !lastMessage.equalsIgnoreCase(question);
        }

        if (mainActive) {
            showWebContent(subWebView, null, "", false, force);
            displayName = question;
            lastMessage = "";
            setMainMode(0);
            mainAnswer = null;
            pendingUrl = null;

            // Each detach step is wrapped on its own, so a failure on one overlay does not stop
            // the others from being removed.
            try {
                mainWebView.removeView(contentRoot);
            } catch (Exception ignored) {
            }

            try {
                if (contentRoot.getParent() != null) {
                    ((ViewGroup) contentRoot.getParent()).removeView(contentRoot);
                }
            } catch (Exception ignored) {
            }

            try {
                mainWebView.removeView(contentFrame);
            } catch (Exception ignored) {
            }

            try {
                if (contentFrame.getParent() != null) {
                    ((ViewGroup) contentFrame.getParent()).removeView(contentFrame);
                }
            } catch (Exception ignored) {
            }
        } else {
            lastMessage = question;
            setSubMode(0);
            subAnswer = null;
        }

        canRedo = false;

        Question2 question2 = Question2.findById(questionList, question);

        if (question2 != null) {
            try {
                // An unknown type string throws IllegalArgumentException. It is caught below and
                // ends in the load-failure path.
                QuestionType type2 = Enum.valueOf(QuestionType.class, question2.getType());
                checkAnswerHistory(mySessionId, question, type2, question2.isViewed(), question2.isRequired(), new AnswerHistoryCallback(this));

                currentQuestion2 = question2;

                if (mainActive) {
                    currentQuestion = currentQuestion2;
                } else {
                    subQuestion = currentQuestion2;
                }

                // This is the item count of the main pane's question even when the sub pane is
                // active. It is 0 when that question or its items are missing.
                final int questionIndex = currentQuestion != null && currentQuestion.getItems() != null ? currentQuestion.getItems().size() : 0;

                final WebView webView = mainActive ? mainWebView : subWebView;

                pauseMedia(webView);

                updateAnswerVisibility(false);

                // A pane that already shows a page animates out first, and the question appears
                // from the end listener. An empty pane shows the question at once.
                if (!isBlankUrl(webView.getUrl())) {
                    getBaseHelper().hideLoading();
                    canRedo = true;
                    final RelativeLayout layout = mainActive ? mainWebViewFullLayout : subWebViewFullLayout;
                    AnimationCallbacks animationCallbacks1 = new AnimationCallbacks(null, new QuestionLoadEndListener(this, force, different), null);
                    animateSingle(layout, animationCallbacks1, new AnimationCallbacks(null, new QuestionEndListener(this, layout, different, questionIndex, force), null), force);
                    return;
                }

                RelativeLayout layout = different ? (mainActive ? mainBottomWebViewFullLayout : subBottomWebViewFullLayout) : (mainActive ? mainWebViewFullLayout : subWebViewFullLayout);
                layout.bringToFront();
                hideAllPaintViews();
                showQuestion(different, questionIndex, force);
                return;
            } catch (Exception ignored) {
            }
        }

        getBaseHelper().hideLoading();
        showLoadFailure(question, force);
    }

    void setQuestionList(List<ContentItem> items) {
        setItemsOnPage(items);
        updateImageList();
    }

    /**
     * The parameter names do not match the call in openContent, which passes (different,
     * questionIndex, force). "force" swaps the web views, "position" goes to loadContentByType,
     * and "animate" controls the panel transitions.
     */
    @UiThread
    void showQuestion(boolean force, int position, boolean animate) {
        final QuestionType type;
        setWebViewActive(mainActive ? mainWebView : subWebView, false);

        this.canUndo = false;
        this.canErase = false;

        if (force) {
            swapWebViews();
        }

        RelativeLayout layout = mainActive ? mainWebViewFullLayout : subWebViewFullLayout;
        layout.bringToFront();

        currentQuestion2.setStartTime(new Date().getTime());

        isSoundEnabled();

        sketchTool.setVisibility(View.VISIBLE);

        recordAnswer(currentQuestion2.getTitle(), currentQuestion2.getType());

        updateMediaView(audioBlocked, false);

        type = Enum.valueOf(QuestionType.class, currentQuestion2.getType());
        mainEbookImage.setVisibility(View.GONE);

        applyScale(mainActive ? mainWebView : subWebView, currentPosition);

        switch (type) {
            case WebPage:
            case EBook:
            case Documentation:
            case Video:
                loadContentByType(position, animate);
                break;
            case Game:
                loadContent(animate);
                break;
            case PaintIn:
                // Paint questions hide the sketch tool (INVISIBLE, 4) so it does not compete with
                // the answer canvas.
                sketchTool.setVisibility(4);
                showPaintView(animate);
                loadPaintContent(currentQuestion2.getId());
                break;
            case PaintOut:
                sketchTool.setVisibility(4);
                showPaintAnswerView(animate);
                loadPaintContent(currentQuestion2.getId());
                break;
            case SingleChoice:
            case MultipleChoice:
                loadResultPage(false, animate);
                break;
            case FillBlank:
            case OpenEnded:
                loadResultPage(true, animate);
                break;
            // Customed types have no content to load here, so only the loading indicator is
            // cleared.
            case CustomedCar:
            case CustomedCoin:
            case CustomedShape:
            case CustomedFruit:
                getBaseHelper().hideLoading();
                break;
            default:
                break;
        }
        updatePageState(true);
        reloadPanels(currentIndex, loadIndex, animate);
    }

    @UiThread
    void onOfflineDeleted(boolean success, View view) {
        getBaseHelper().hideLoading();
        if (success) {
            getBaseHelper().showToast(this.getString(R.string.offline_delete_success), 1);

            handleItemClick(view);
        } else {
            getBaseHelper().showAlert(this.getString(R.string.dialog_sorry), this.getString(R.string.offline_delete_failed));
        }
    }

    void setNextButtonState(boolean enabled, ImageButton view) {
        view.setEnabled(enabled);
        int resId = enabled ? R.drawable.scroll_btn_next_enable_true : R.drawable.scroll_btn_next_enable_false;
        view.setImageResource(resId);
    }

    /**
     * On success the response is stored and the pane is marked answered. Non-interactive sessions
     * then refresh the question and show feedback. Interactive sessions mark the item checked and
     * disable submitting. The finally block runs showSubmitFailure(true) on every success path,
     * including the early return.
     */
    void onAnswerSubmitted(boolean success, Content response, Object answer) {
        if (success) {
            try {
                currentQuestion2.setResponse(response);

                answerMediaUrl = null;

                String questionType = response.getType().toLowerCase();

                String answerFilePath = response.getFilePath();

                // The type from the response is compared without case against the enum names.
                if (questionType.equals(QuestionType.PaintIn.name().toLowerCase()) || questionType.equals(QuestionType.PaintOut.name().toLowerCase())) {
                    imageLoader.displayImage(FileUtils.toDisplayUrl(answerFilePath), paintAnswerImg);

                    imageLoader.displayImage(FileUtils.toDisplayUrl(answerFilePath), paintAnswerImage);

                    setPaintMode(false);
                }

                currentQuestion2.setAnswered(Boolean.valueOf(true));

                if (questionType.equalsIgnoreCase(QuestionType.FillBlank.name()) || questionType.equalsIgnoreCase(QuestionType.OpenEnded.name())) {
                    displayFillBlankStatus();
                }

                if (!mySessionType.equals("Interactive")) {

                    if (mainActive) {
                        setMainMode(1);
                        mainAnswer = answer;
                    } else {
                        setSubMode(1);
                        subAnswer = answer;
                    }

                    applyState(true, answer);
                    refreshQuestion(currentQuestion2.getId());
                    showAnswerFeedback(answer, true);
                    return;
                }

                markCurrentChecked();

                if (mainActive) {
                    setMainMode(1);
                    mainAnswer = answer;
                } else {
                    setSubMode(1);
                    subAnswer = answer;
                }

                applyState(true, answer);
                showAnswerFeedback(answer, false);
                getBaseHelper().toolbar.disable(Integer.valueOf(R.id.mSubmitTool));
                getBaseHelper().hideLoading();

            } catch (Exception e) {
                getBaseHelper().hideLoading();
            } finally {
                showSubmitFailure(true);
            }
        } else {
            getBaseHelper().hideLoading();

            answerMediaUrl = null;
            showSubmitFailure(false);
        }
    }

    /**
     * question is not used. Interactive sessions never show the download tool, and a hidden tool
     * is INVISIBLE (4), not GONE.
     */
    void setDownloadToolVisible(boolean force, Question2 question) {
        boolean visible = force;
        if (mySessionType.equals("Interactive")) {
            visible = false;
        }

        int i = 0;
        if (!visible) {
            i = 4;
        }
        downloadTool.setVisibility(i);
    }

    /**
     * Always hides the status and re-enables submit first. Feedback appears only in Interactive or
     * SelfPaced sessions when showFeedback is set.
     */
    void updateAnswerFeedback(boolean showFeedback, Object answer) {
        answerStatus.setVisibility(View.GONE);

        updateSubmitState(true);

        if (!mySessionType.equals("Interactive") && !mySessionType.equals("SelfPaced")) {
            return;
        }

        if (!showFeedback) {
            return;
        }

        QuestionType type;
        boolean isCustomed;
        if (mainActive) {
            if (currentQuestion == null) {
                return;
            }

            type = Enum.valueOf(QuestionType.class, currentQuestion.getType());
            isCustomed = currentQuestion.isCustomed();
        } else {
            if (subQuestion == null) {
                return;
            }

            type = Enum.valueOf(QuestionType.class, subQuestion.getType());
            isCustomed = subQuestion.isCustomed();
        }

        if (type.equals(QuestionType.PaintIn) || type.equals(QuestionType.PaintOut)) {
            // Paint questions show no right or wrong mark. Submit stays disabled only for customed
            // questions in Interactive sessions.
            if (!mySessionType.equals("Interactive") || !isCustomed) {
                return;
            }
            updateSubmitState(false);
            return;
        }

        if (!type.equals(QuestionType.SingleChoice) && !type.equals(QuestionType.MultipleChoice) && !type.equals(QuestionType.FillBlank) && !type.equals(QuestionType.Game) && !type.equals(QuestionType.OpenEnded)) {
            return;
        }

        if (answer != null) {
            if (ContentChecker.isResultVisible(sessionConfig)) {
                // For these types the answer must be a Boolean, or this cast throws. layoutType 1
                // selects the landscape drawables.
                boolean correct = (Boolean) answer;
                int resId = correct ? (layoutType == 1 ? R.drawable.tool_status_right_l : R.drawable.tool_status_right_p) : (layoutType == 1 ? R.drawable.tool_status_error_l : R.drawable.tool_status_error_p);
                answerStatusImage.setImageResource(resId);
                answerStatus.setVisibility(View.VISIBLE);
            }
        }

        if (!mySessionType.equals("Interactive") || !isCustomed) {
            return;
        }

        updateSubmitState(false);
    }

    @UiThread
    void onFileDownloadResult(boolean success, String pathName) {
        getBaseHelper().hideLoading();

        int id;

        if (success) {
            id = R.string.session_content_file_download_success;
        } else {
            id = R.string.session_content_file_download_failed;
        }

        getBaseHelper().showToast(getString(id), 1);

        if (success) {
            openFile(pathName);
        }
    }

    /**
     * The media layout is always hidden first, and shown again only for Video and WebPage when
     * visible is true. force on those types reloads the question through openContent.
     */
    void updateMediaView(boolean visible, boolean force) {
        mainScreenLayout.setVisibility(View.GONE);
        if (this.currentQuestion2 != null) {
            QuestionType type = Enum.valueOf(QuestionType.class, currentQuestion2.getType());
            if (type == QuestionType.Video || type == QuestionType.WebPage) {

                mainScreenLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (force) {
                    openContent(currentQuestion2.getId(), false);
                }
                return;
            }

            if (force && visible) {
                pauseMedia(mainWebView);
            }
        }
    }

    void endSession(boolean shouldFinish, boolean sessionEnded, boolean updateResults) {
        getBaseHelper().showProgress("", this.getString(R.string.action_waiting));

        // With sessionEnded the request adds status=IsFinished, so the server finishes the session
        // rather than only ending this student's participation.
        String url = String.format(getBaseHelper().apiUrl + (sessionEnded ? "api/session/%1$s/student/%2$s/end?status=IsFinished" : "api/session/%1$s/student/%2$s/end"), mySessionId, userInfo.getId());

        getBaseHelper().httpClient.setCookieStore(getCookieStore());
        getBaseHelper().httpClient.post(url, null, new EndSessionCallback(this, shouldFinish, sessionEnded, updateResults));
    }

    @UiThread
    void onSubmitResult(boolean shouldFinish, boolean sessionEnded, boolean success, boolean showResults) {
        getBaseHelper().hideLoading();

        // A failed final submit keeps the user in the session, either on the results dialog or
        // after resending screen info. A success opens the results screen with RESULT_OK (-1).
        if (sessionEnded) {
            if (!success) {
                getBaseHelper().showAlert(getString(R.string.dialog_sorry), getString(R.string.answer_submit_failed));

                if (showResults) {
                    showSessionResultDialog();
                } else {
                    sendScreenInfo();
                }
                return;
            }

            SessionNavigator.onSessionFinished(this, this.mySessionId);
            setResult(-1);
            ActivityStart.StartSessionResultsActivity(this, mySessionId, userInfo.getId(), portrait);
        } else {
            if (success) {
                setResult(-1);
            }
            if (shouldFinish) {
                getBaseHelper().dismissDialogs();
                exitSession();
            }
        }

        // Runs on every path except a failed final submit, which returns before this point.
        afterBind();
    }

    void postToUiThread(Object[] row) {
        final String name = (String) row[0];
        final String extra = (String) row[1];
        final String extra2 = (String) row[2];
        runOnUiThread(new ResultUiRunnable(this));
    }

    // Debounces clicks: ignores those that follow the previous accepted one too closely
    public boolean shouldHandleClick(int viewId) {
        // Any click within 300 ms of the last accepted one is dropped. The stop-record button
        // needs 1500 ms, so a recording lasts at least about 1.5 s. Only accepted clicks reset the
        // timestamp.
        if (System.currentTimeMillis() - recordStartTime < 300L) {
            return false;
        }
        if (viewId == R.id.soundRecordStopBtn && System.currentTimeMillis() - recordStartTime < 1500L) {
            return false;
        }
        recordStartTime = System.currentTimeMillis();
        return true;
    }

    public boolean isAnimating(WebView webView, ViewGroup animView) {
        if (webView == null) return false;

        // Looks for a running animation on the web view, then on animView, then on webAnimLayout.
        // Only animations held in animationList count. animView must not be null when the web view
        // has no animation.
        Animation anim = webView.getAnimation();
        if (anim == null) anim = animView.getAnimation();
        if (anim == null) anim = webAnimLayout.getAnimation(); //animation applied in webAnimLayout

        if (anim != null) {
            return animationList.contains(anim);
        }
        return false;
    }

    boolean matchesOriginalUrl(WebView webView, String expectedUrl) {
        webView.getOriginalUrl();

        return isSameOrigin(webView.getOriginalUrl(), expectedUrl, webView.getTag(R.id.tag_url));
    }

    boolean isAnswerType(QuestionType qType) {
        return qType == QuestionType.FillBlank || qType == QuestionType.OpenEnded ||
                qType == QuestionType.SingleChoice || qType == QuestionType.MultipleChoice ||
                qType == QuestionType.PaintIn || qType == QuestionType.PaintOut;
    }

    boolean needsEBookLoad(QuestionType qType, boolean isString, boolean previousVideo) {
        // An e-book counts as needing a load only when check-mark submit is on, inline docs are
        // off, the previousVideo flag is set and isString is false.
        if (isCheckMarkSubmitEnabled() && qType == QuestionType.EBook && !allowInlineDocs && previousVideo) {
            return !isString;
        }

        return false;
    }
}
