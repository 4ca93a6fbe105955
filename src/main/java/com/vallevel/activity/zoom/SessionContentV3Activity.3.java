package com.vallevel.activity.zoom;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.vallevel.activity.EPubActivity_;
import com.vallevel.activity.view.CustomScrollView;
import com.vallevel.core.ContentService;
import com.vallevel.core.FeatureFlags;
import com.vallevel.core.FileUtils;
import com.vallevel.core.SessionManager;
import com.vallevel.core.callback.PaintAnswerListener;
import com.vallevel.core.zoom.SessionZoomBaseActivity;
import com.vallevel.domain.Question2;
import com.vallevel.domain.QuestionContent;
import com.vallevel.domain.Recording;
import com.vallevel.myEnum.QuestionType;
import com.vallevel.standard.SoundRecorder.Recorder;
import com.vallevel.standard.activity.sdk.R;
import lesson.session.adapter.LessonSession;

import cz.msebera.android.httpclient.cookie.Cookie;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@EActivity()
public class SessionContentV3Activity extends SessionZoomBaseActivity implements PaintAnswerListener {


    String answerText = "";


    /**
     * 完成答题
     */
    @Background
    void resetStateInBackground() {
        setRecordState(false);
        setMainMode(0);
    }

    private synchronized void storeStatus(String src, boolean isReload) {
        loadedUrls.put(src, isReload);
        checkAllAnswered();
    }

    String getSessionKey() {
        String cachedKey = this.cachedKey;
        if (cachedKey == null || cachedKey.equals("")) {
            this.cachedKey = String.format("%0200d", 1);
        }
        return this.cachedKey;
    }

    @Click(resName = "mImgTool")
    void onImgToolClick() {
        closeToolPanels();
        updatePaintVisibility(true, false);
        layoutImageTool();
        updateImageList();
    }

    void updateImageList() {
        List<Recording> items = getCurrentItems();
        boolean canEdit = hasCurrentContent();
        int imageSize = Math.max(imgTool.getHeight(), imgTool.getWidth());
        boolean hasImage = false;
        boolean hasAnswer = false;
        for (int i = 0; i < imgUploadImgLayout.getChildCount(); i++) {
            View slot = imgUploadImgLayout.getChildAt(i);
            ImageView removeBtn = (ImageView) slot.findViewById(R.id.imgClose);
            ImageView thumbnail = (ImageView) slot.findViewById(R.id.imgBody);
            ImageView dashedBorder = (ImageView) slot.findViewById(R.id.imgLocal);
            dashedBorder.setVisibility(View.INVISIBLE);
            removeBtn.setVisibility(View.INVISIBLE);
            thumbnail.setVisibility(View.VISIBLE);

            if (i < items.size()) {
                Recording item = items.get(i);
                Recording currentTag = (Recording) slot.getTag();
                if (currentTag == null || !item.getUuid().equals(currentTag.getUuid())) {
                    slot.setTag(item);
                    loadThumbnail(item, thumbnail, imageSize, R.drawable.shape_rectangle_dash, null);
                }
                if (isRecordingMatched(item)) {
                    dashedBorder.setVisibility(View.VISIBLE);
                    removeBtn.setVisibility(View.VISIBLE);
                    hasImage = true;
                } else if (canEdit) {
                    removeBtn.setVisibility(View.VISIBLE);
                }
            } else {
                slot.setTag(null);
                loadThumbnail(null, thumbnail, imageSize, R.drawable.shape_rectangle_dash, null);
                if (!canEdit) thumbnail.setVisibility(View.INVISIBLE);
                hasAnswer = true;
            }
        }

        if (!canEdit) hasAnswer = false;
        setToolEnabled(imageUploadTool, hasImage);
        setToolEnabled(imageCaptureTool, hasAnswer);
        setToolEnabled(imagePickTool, hasAnswer);
    }

    @Click(resName = "mRecordTool")
    void onRecordToolClick() {
        closeToolPanels();
        buildAnswerKey();
        updatePaintVisibility(true, false);
        layoutRecordButtons();
        refreshRecordUi();
    }

    void updateRecordTimer() {
        if (soundRecorder == null) return;
        int state = soundRecorder.getState();
        // state 1: recording in progress
        boolean tickNext = state == 1;
        long seconds = soundRecorder.getElapsed();
        if (state == 1 && maxRecordSeconds != -1) {
            seconds = maxRecordSeconds - seconds;
            if (seconds < 0) seconds = 0;
        }
        timeCalculator.setText(String.format(getString(R.string.sound_record_time_calculator), String.valueOf(seconds)));
        if (state == 1) {
            if (maxRecordSeconds != -1 && seconds == 0) {
                soundRecorder.stop();
                validateSoundRecord(true, false);
            } else {
                refreshRecordingState();
            }
        }
        if (tickNext)
            mHandler.postDelayed(recordTimerTask, 500);
    }

    boolean isNotLocked() {
        return !isReady;
    }


    private final class JsBridge extends WebBridge {

        JsBridge(WebView currentWebView) {
            super(currentWebView);
        }

        @JavascriptInterface
        public void loadUrl(String url) {
            if (!isWebViewReady(webView)) return;
            loadPageOnUi(mainWebView, null, url, true, false);
        }

        @JavascriptInterface
        public int audioPlayHandler() {
            if (audioBlocked || !isWebViewReady(webView) || mainActive == false || !isOverlayHidden()) {
                return 0;
            } else {
                return 1;
            }
        }
    }


    private void upsertRecording(Recording item) {
        Question2 activeQuestion = mainActive ? currentQuestion : subQuestion;
        if (activeQuestion == null) return;
        activeQuestion.upsertRecording(item);
    }

    private void deleteDirectory(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() || file.exists()) {
                    deleteDirectory(file);
                    try {
                        file.delete();
                    } catch (Exception er) {
                    }
                }
            }
        }
    }

    private void removeRecording(Recording item) {
        Question2 activeQuestion = mainActive ? currentQuestion : subQuestion;
        if (activeQuestion == null) return;
        activeQuestion.removeRecording(item);
    }

    Recorder soundRecorder;

    Boolean mainActive = true;

    @ViewById(resName = "mMainWebViewLayout")
    RelativeLayout mainWebViewLayout;
    @ViewById(resName = "mMainWebViewFullLayout")
    RelativeLayout mainWebViewFullLayout;
    @ViewById(resName = "mMainBottomWebViewLayout")
    RelativeLayout mainBottomWebLayout;

    @ViewById(resName = "mMainBottomWebViewFullLayout")
    RelativeLayout mainBottomWebViewFullLayout;

    @ViewById(resName = "mSubWebViewLayout")
    RelativeLayout subWebViewLayout;

    @ViewById(resName = "mSubWebViewFullLayout")
    RelativeLayout subWebViewFullLayout;

    @ViewById(resName = "mSubBottomWebViewLayout")
    RelativeLayout subBottomWebViewLayout;

    @ViewById(resName = "mSubBottomWebViewFullLayout")
    RelativeLayout subBottomWebViewFullLayout;


    @ViewById(resName = "contentMenuScroll")
    CustomScrollView contentMenuScroll;

    @ViewById(resName = "mVPaintAnswerHalf")
    View paintAnswerHalf;


    @ViewById(resName = "mVMainPaintHalf")
    View mainPaintHalf;

    @ViewById(resName = "mVMainPaintHalfLine")
    View mainPaintHalfLine;

    @ViewById(resName = "mVSubPaintHalf")
    View subPaintHalf;

    @ViewById(resName = "mVSubPaintHalfLine")
    View subPaintHalfLine;

    @ViewById(resName = "mVMainBottomPaintHalf")
    View mainBottomPaintHalf;

    @ViewById(resName = "mVMainBottomPaintHalfLine")
    View mainBottomPaintHalfLine;

    @ViewById(resName = "mVSubBottomPaintHalf")
    View subBottomPaintHalf;

    @ViewById(resName = "mVSubBottomPaintHalfLine")
    View subBottomPaintHalfLine;

    @ViewById(resName = "mMainBottomWebViewMask")
    View mainBottomWebViewMask;


    @ViewById(resName = "mWVMainContent")
    WebView mainWebView;

    @ViewById(resName = "mWVSubContent")
    WebView subWebView;

    @ViewById(resName = "mBrushTool")
    View brushTool;

    @ViewById(resName = "mEraserTool")
    View eraserTool;

    @ViewById(resName = "scrollPreBtn")
    ImageButton scrollPreButton;

    @ViewById(resName = "scrollNextBtn")
    ImageButton scrollNextBtn;

    @ViewById(resName = "scrollBtnLayout")
    ViewGroup scrollBtnLayout;
    @ViewById(resName = "soundRecordPlayStopLayout")
    View playStopLayout;

    @ViewById(resName = "soundRecordPlayStopRemoteLayout")
    View playStopRemoteLayout;

    @ViewById(resName = "soundRecordStartBtn")
    View recordStartBtn;

    @ViewById(resName = "soundRecordPlayStopBtn")
    View playStopBtn;

    @ViewById(resName = "soundRecordPlayBtn")
    View playBtn;

    @ViewById(resName = "soundRecordPlayRemoteBtn")
    View playRemoteBtn;

    @ViewById(resName = "soundRecordPlayStopRemoteBtn")
    View playStopRemoteBtn;


    String cachedKey, socketHost, socketPort;


    private void validateSoundRecord(boolean invalid, boolean force) {
        if (allowInlineDocs || !FeatureFlags.isEnabled("questionRecordSubmit")) {
            return;
        }

        if (!hasCurrentContent()) return;
        String fileName = getRecordingFilePath();
        if (!soundRecorder.isFileValid(fileName)) {
            if (invalid)
                getBaseHelper().showToast(getResources().getString(R.string.sound_record_record_failed), 0);
            else getBaseHelper().showToast(getResources().getString(R.string.sound_record_submit_file_not_existed), 0);
        } else {
            if (force) {
                submitRecording();
            }
        }
    }

    final boolean compareNumericValues(String one, String two) {
        if (questionList == null || TextUtils.isEmpty(one) || TextUtils.isEmpty(two)) {
            return false;
        }
        String firstValue = "", secondValue = "";
        for (int i = 0; i < questionList.size(); i++) {
            Question2 question = questionList.get(i);
            String value1 = question.buildPath(i, one);
            if (!TextUtils.isEmpty(value1)) {
                firstValue = value1;
            }
            String value2 = question.buildPath(i, two);
            if (!TextUtils.isEmpty(value2)) {
                secondValue = value2;
            }
            if (!TextUtils.isEmpty(firstValue) && !TextUtils.isEmpty(secondValue)) {
                break;
            }
        }

        if (TextUtils.isEmpty(firstValue) || TextUtils.isEmpty(secondValue)) {
            return false;
        }

        if (!(firstValue.contains(".") == secondValue.contains("."))) {
            return false;
        }

        return Float.valueOf(firstValue).floatValue() < Float.valueOf(secondValue).floatValue();
    }

    private boolean isBlankUrl(String url) {
        return url == null || url.isEmpty()
                || url.equals("file:///android_asset/loading/loading.html")
                || url.equals("about:blank")
                || url.startsWith("file:///android_asset/loading/");
    }

    private boolean isPackageInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo != null;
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
            if (endListener != null) {
                endListener.End(animation == null ? false : animation.hasEnded());
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            if (repeatListener != null) repeatListener.onRepeat();
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (startListener != null) startListener.Start();
        }
    }

    @UiThread
    void reloadContents() {
        loadContents();
    }

    void swapWebViews() {
        if (mainActive) {
            WebView temp = mainWebView;
            mainWebView = backupMainWebView;
            mainWebView.setTag(R.id.tag_status, true);
            backupMainWebView = temp;
            backupMainWebView.setTag(R.id.tag_status, false);
            SessionWebViewClient client = contentWebClient;
            contentWebClient = mainOverlayHelper;
            mainOverlayHelper = client;

            RelativeLayout layoutObj = mainBottomWebViewFullLayout;
            mainBottomWebViewFullLayout = mainWebViewFullLayout;
            mainWebViewFullLayout = layoutObj;
            layoutObj = mainBottomWebLayout;
            mainBottomWebLayout = mainWebViewLayout;
            mainWebViewLayout = layoutObj;
            View divider = mainBottomPaintHalfLine;
            mainBottomPaintHalfLine = mainPaintHalfLine;
            mainPaintHalfLine = divider;
            View paintSection = mainBottomPaintHalf;
            mainBottomPaintHalf = mainPaintHalf;
            mainPaintHalf = paintSection;
        } else {
            WebView temp = subWebView;
            subWebView = auxWebView;
            subWebView.setTag(R.id.tag_status, true);
            auxWebView = temp;
            auxWebView.setTag(R.id.tag_status, false);
            SessionWebViewClient client = pendingSubWebClient;
            pendingSubWebClient = mainBottomViewClient;
            mainBottomViewClient = client;

            RelativeLayout layoutObj = subBottomWebViewFullLayout;
            subBottomWebViewFullLayout = subWebViewFullLayout;
            subWebViewFullLayout = layoutObj;
            layoutObj = subBottomWebViewLayout;
            subBottomWebViewLayout = subWebViewLayout;
            subWebViewLayout = layoutObj;
            View divider = subBottomPaintHalfLine;
            subBottomPaintHalfLine = subPaintHalfLine;
            subPaintHalfLine = divider;
            View paintSection = subBottomPaintHalf;
            subBottomPaintHalf = subPaintHalf;
            subPaintHalf = paintSection;
        }
    }


    boolean canUndo;
    boolean canErase;

    public void openEpubViewer() {
        if (currentQuestion == null) return;
        canUndo = false;
        canErase = false;
        try {
            EPubActivity_.intent(this)
                    .extra("url", documentPath)
                    .extra("fileName", documentFileName)
                    .extra("fileNamePrefix", getFileNamePrefix())
                    .extra("isPortrait", portrait)
                    .start();
        } catch (Exception e) {

        }
        try {
            mainWebView.addView(contentFrame);
        } catch (Exception er) {
        }
    }

    private void setItemsOnPage(List<Recording> items) {
        Question2 activeQuestion = mainActive ? currentQuestion : subQuestion;
        if (activeQuestion == null) return;
        activeQuestion.addRecordings(items);
    }

    public String getFileNamePrefix() {
        return mySessionId + "_" + (currentQuestion != null ? currentQuestion.getResponse() + "_" : "");
    }

    void refreshContentList() {
        setToolsVisible(false);
        if (adapter != null && adapter.getCount() > 0) {
            showPage(nextValidIndex(-1));
        } else {
            getBaseHelper().showEmptyMessage();
        }
    }


    @Click(resName = "list_begin_layout")
    void onListBeginClick() {
    }

    String documentPath, documentFileName;
    boolean allowInlineDocs;

    void loadContents() {
        String contentUrl = String.format(getBaseHelper().baseUrl + "api/app/session/%1$s/Contents", mySessionId);
        getBaseHelper().httpClient.setCookies(getCookieStore());
        getBaseHelper().httpClient.get(contentUrl, new ContentLoadCallback(this));
    }

    void updateScrollButtons() {
        int visibility = 0;
        int scrollHeight = contentMenu.getHeight() > 0 ? contentMenuScroll.getChildAt(0).getMeasuredHeight() - contentMenu.getHeight() : 0;
        int currentScroll = contentMenuScroll.getScrollY();
        contentMenuScroll.measure(0, 0);

        if (scrollHeight <= 0 || currentScroll == 0) {
            setNextButtonState(false, scrollPreButton);
        } else {
            setNextButtonState(true, scrollPreButton);
        }

        if (scrollHeight <= 0 || contentMenuScroll.getChildAt(0).getMeasuredHeight() <= currentScroll + contentMenu.getHeight()) {
            setNextButtonState(false, scrollNextBtn);
        } else {
            setNextButtonState(true, scrollNextBtn);
        }
        if (scrollPreButton.isEnabled() == false && scrollNextBtn.isEnabled() == false) {
            visibility = 4;
        }
        scrollBtnLayout.setVisibility(visibility);
    }

    void onNoopHook() {
    }

    @Background
    public void connectWebSocket() {
        socketClient = new WebSocketConnection();
        String uri = String.format("ws://%1$s:%2$s", socketHost, Integer.valueOf(socketPort).intValue() + 1);
        List<Cookie> cookies = getCookieStore().getCookies();
        final List<BasicNameValuePair> listNameValuePair = new ArrayList<>();
        for (int i = 0; i < cookies.size(); i++) {
            listNameValuePair.add(new BasicNameValuePair(cookies.get(i).getName(), cookies.get(i).getValue()));
        }
        try {
            WebSocketOptions options = new WebSocketOptions();

            socketClient.connect(uri, null, new SocketEventHandler(this), options, listNameValuePair);
        } catch (WebSocketException e) {
            e.printStackTrace();
        }
    }

    void disconnectWebSocket() {
        WebSocketConnection socketClient = this.socketClient;
        if (socketClient != null) socketClient.h();
    }

    private String findCachedFile(String itemName, String preferredExt, boolean needExtCheck) {
        String folder = FileUtils.getCachePath(this);
        File targetDir = new File(folder);
        if (targetDir.exists()) {
            String[] files = targetDir.list();
            if (files.length > 0) {
                for (String temp : files) {
                    File child = new File(temp);
                    String fileName = child.getName();
                    int dotIndex = fileName.lastIndexOf(".");
                    if (dotIndex >= 0) {
                        String testName = fileName.substring(0, dotIndex);
                        if (testName.equalsIgnoreCase(itemName)) {

                            String resultPath = folder + File.separator + temp;
                            if (needExtCheck) {
                                fileName = fileName.substring(dotIndex + 1);
                                if (fileName.equalsIgnoreCase(preferredExt)) {
                                    return resultPath;
                                }
                            } else return resultPath;
                        }
                    }


                }
            }
        }

        return "";
    }

    SessionManager getPageLoader() {
        if (sessionManager == null) {
            sessionManager = new SessionManager(this);
            sessionManager.setListener(new SessionManagerListener(this));
        }
        return sessionManager;
    }

    List<Question2> questionList;
    Question2 currentQuestion;
    Question2 subQuestion;

    LessonSession adapter;

    public interface AnimationStartListener {
        void Start();
    }

    public interface AnimationEndListener {
        void End(boolean hasEnded);
    }

    public interface ProgressListener {
        void onFinish(boolean success);

        void onProgress(int progress);

        void onStart();
    }

    interface ResultCallback {
        void onResult(boolean result);
    }

    List<String> getAnswerTypeNames() {
        if (answerTypeNames == null) {
            answerTypeNames = new ArrayList<>();
            answerTypeNames.add(QuestionType.SingleChoice.name());
            answerTypeNames.add(QuestionType.MultipleChoice.name());
            answerTypeNames.add(QuestionType.FillBlank.name());
        }
        return answerTypeNames;
    }

    boolean isNonPdfDocument() {
        if (allowInlineDocs) {
            QuestionContent content = currentContent;
            if (content != null && Enum.valueOf(QuestionType.class, content.getType()).equals(QuestionType.Documentation)) {
                String fullName = "";
                try {
                    JSONObject json = new JSONObject(currentContent.getJson());
                    fullName = json.getString("DocumentName");
                    String extension = json.getString("FileExtension");
                    if (!TextUtils.isEmpty(extension) && !fullName.toLowerCase().endsWith("." + extension.toLowerCase())) {
                        fullName = fullName + "." + extension;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!fullName.toLowerCase().endsWith(".pdf")) {
                    return true;
                }
            }
        }
        return false;
    }

    ContentService getContentService() {
        if (contentService == null) {
            contentService = new ContentService(this);
        }
        return contentService;
    }

    private RelativeLayout contentFrame;
    WebView backupMainWebView;
    WebView auxWebView;

    SessionWebViewClient contentWebClient;
    SessionWebViewClient pendingSubWebClient;
    SessionWebViewClient mainOverlayHelper;
    SessionWebViewClient mainBottomViewClient;

    HashMap<String, Boolean> loadedUrls;

    boolean isOverlayHidden() {
        RelativeLayout overlayLayout = this.overlayLayout;
        return overlayLayout == null || overlayLayout.getVisibility() != View.VISIBLE;
    }

    @Background
    void captureAnswerWithContent() {
        answerSnapshot = snapshotHelper.capture(mainWebView, answerPaintView);
        postAnswer(true);
    }

    @Background
    void captureAnswerPaintOnly() {
        answerSnapshot = snapshotHelper.capture(null, answerPaintView);
        postAnswer(true);
    }

    boolean isImageToolShown() {
        View imgTool = this.imgTool;
        return imgTool != null && imgTool.getVisibility() == View.VISIBLE && imageToolPanel.getVisibility() == View.VISIBLE;
    }

    // Pings the socket every 5 seconds while few pings are unanswered; otherwise resets and sends the session key.
    @Background(delay = 5000L)
    void sendHeartbeat() {
        WebSocketConnection socketClient = this.socketClient;
        if (socketClient != null && socketClient.g()) {
            if (isQueueShort()) {
                String queueKey = UUID.randomUUID().toString();
                addPendingItem(queueKey);
                Log.d("webSocketHeartBeat", "ping:" + queueKey);
                this.socketClient.b(queueKey.getBytes());
                sendHeartbeat();
            } else {
                clearQueue();
                reconnectRequested = false;
                this.socketClient.b(getSessionKey().getBytes());
            }
        } else {
            clearQueue();
        }
    }


    boolean isSoundEnabled() {
        return false;
    }

    boolean canSubmit() {
        return sessionExtend.canSubmitAnswer(offlineSession, mySessionType);
    }


    private void setPlayButtonsEnabled(boolean state) {
        playBtn.setEnabled(state);
        playStopBtn.setEnabled(state);
    }

    private void setRemoteButtonsEnabled(boolean state) {
        playRemoteBtn.setEnabled(state);
        playStopRemoteBtn.setEnabled(state);
    }

    private void checkAnswerThenSubmit(boolean underReview) {
        if (answerText.equals("")) {
            getBaseHelper().dismissProgress();
            getBaseHelper().showMessage(getString(R.string.dialog_sorry), getString(R.string.message_userAnswer_empty));
        } else {
            postAnswer(underReview);
        }
    }

    public boolean isRecordSupported() {
        return (Build.VERSION.SDK_INT > 20) ? isAppInForeground() : isAppOnTop();
    }

    @UiThread
    void markCurrentChecked() {
        if (mainActive == false || mySessionType.equals("Interactive")) {
            return;
        }
        if (questionList != null) {
            questionList.get(currentIndex).setChecked(true);
        }
    }

    boolean isCheckMarkSubmitEnabled() {
        return FeatureFlags.isEnabled("questionCheckMarkSubmit") &&
                !mySessionType.equals("Interactive") && !mySessionType.equals("Public");
    }

    void onReleaseHook() {
    }

    @Click(resName = "mSketchTool")
    void onSketchToolClick() {
        if (getBaseHelper().clickGuard.isClickBlocked(R.id.mSketchTool, 1000)) {
            return;
        }
        sketchEnabled = !sketchEnabled;
        updateSketchMode(sketchEnabled);
    }


}
