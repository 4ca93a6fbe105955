package com.vallevel.activity.zoom;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.widget.chart.model.TypeProgress;
import com.vallevel.activity.view.FullDrawerLayout;
import com.vallevel.activity.view.roundedimage.RoundedImageView;
import com.vallevel.api.ActivityStart;
import com.vallevel.api.domain.Session;
import com.vallevel.core.callback.PaintAnswerListener;
import com.vallevel.core.zoom.SessionZoomBaseActivity;
import com.vallevel.domain.AnswerState;
import com.vallevel.domain.Question2;
import com.vallevel.domain.SessionInfo;
import com.vallevel.domain.UploadImage;
import com.vallevel.myEnum.QuestionType;
import com.vallevel.paint.EQ_PaintView;
import com.vallevel.standard.SoundRecorder.Recorder;
import com.vallevel.standard.activity.sdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class SessionContentV3Activity extends SessionZoomBaseActivity implements PaintAnswerListener {
    ImageLoader imageLoader;
    List<Question2> questionList;
    @ViewById(resName = "mImgTool")
    View imgTool;
    Recorder soundRecorder;
    Question2 currentQuestion;
    private RecordingStateReceiver recordReceiver;
    Question2 subQuestion;
    @ViewById(resName = "mExitTool")
    View exitTool;
    @ViewById(resName = "mPVMainPaint")
    EQ_PaintView mainPaintView;
    Question2 currentQuestion2;
    @ViewById(resName = "sessionTitleTopText")
    TextView sessionTitleTopText;
    @ViewById(resName = "mLLSubPaintContainer")
    RelativeLayout subPaintContainer;
    @ViewById(resName = "soundRecordStartBtn")
    View soundRecordStartBtn;
    @ViewById(resName = "mHeadImg")
    RoundedImageView headImg;
    @ViewById(resName = "mLLSubPaintMask")
    View subPaintMask;
    @ViewById(resName = "mSlideHeadImg")
    RoundedImageView slideHeadImg;
    @ViewById(resName = "mVSubPaintHalf")
    View subPaintHalf;
    @ViewById(resName = "mMenuUserName")
    TextView menuUserName;
    @ViewById(resName = "mVSubPaintHalfLine")
    View subPaintHalfLine;
    @ViewById(resName = "mMenuIP")
    TextView menuIp;
    int currentIndex;
    @ViewById(resName = "slidingLayout")
    FullDrawerLayout slidingLayout;
    @ViewById(resName = "mPVSubPaint")
    EQ_PaintView subPaintView;
    @ViewById(resName = "soundRecordPlayStopRemoteLayout")
    View soundRecordPlayStopRemoteLayout;
    @ViewById(resName = "waterMarkLayout")
    View waterMarkLayout;
    @ViewById(resName = "slidingMenuItem")
    View slidingMenuItem;
    @ViewById(resName = "mPVMainPaintBg")
    ImageView mainPaintBg;
    @ViewById(resName = "mPVSubPaintBg")
    ImageView subPaintBg;
    @ViewById(resName = "soundRecordTrashBtn")
    View soundRecordTrashBtn;
    @ViewById(resName = "welcomeInfo")
    TextView welcomeInfo;
    @ViewById(resName = "soundRecordSubmittingBtn")
    View soundRecordSubmittingBtn;
    @ViewById(resName = "studentMenuTitle")
    TextView studentMenuTitle;
    @ViewById(resName = "mWVSubContent")
    WebView subWebView;
    Animation enterAnimation;
    Animation exitAnimation;
    Animation switchAnimation;
    @ViewById(resName = "schoolLogo")
    ImageView schoolLogo;
    com.vallevel.core.ContentService recordingQuestion;
    @ViewById(resName = "mSlideHeadImgLayout")
    View slideHeadImgLayout;
    com.vallevel.core.ContentService secondQaHelper;
    @ViewById(resName = "mLLMainContainer")
    FrameLayout mainContainer;
    @ViewById(resName = "menuBottom")
    View menuBottom;
    @ViewById(resName = "mDownloadTool")
    View downloadTool;
    Boolean mainActive = true;
    String mainText = "";
    String subText = "";
    boolean audioBlocked;
    int pageCount;
    String mainPageUrl;
    int pageNumber;
    PowerManager.WakeLock wakeLock;
    String statusText;
    String answerMediaUrl;
    boolean initialized;
    List<String> pendingQueue;

    private class RecordingStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras are checked in a fixed order: a recording flag wins over an error code, which
            // wins over a stop notice, so a broadcast carrying several extras is handled only by
            // the first match.
            if (intent.hasExtra("is_recording")) {
                boolean isRecording = intent.getBooleanExtra("is_recording", false);
                if (isRecording) {
                    // The elapsed time is reset only when recording starts; a false flag leaves
                    // the previous count in place.
                    SessionContentV3Activity.this.elapsedTime = 0L;
                }
                SessionContentV3Activity.this.soundRecorder.setRecording(isRecording);
            } else if (intent.hasExtra("error_code")) {
                int code = intent.getIntExtra("error_code", 0);
                SessionContentV3Activity.this.soundRecorder.showError(code);
            } else if (intent.hasExtra("is_recording_stop")) {
                // On stop, the elapsed time is recomputed in whole seconds from the recorder's
                // start time, for example 12500 ms since start gives 12.
                SessionContentV3Activity.this.elapsedTime = (int) ((System.currentTimeMillis()
                        - SessionContentV3Activity.this.soundRecorder.getStartTime()) / 1000L);
                SessionContentV3Activity.this.updateRecordTimer();
            }
        }
    }

    private final class JsBridge extends BaseJsBridge {
        JsBridge(WebView view) {
            super(view);
        }

        @JavascriptInterface
        public int audioPlayHandler() {
            // Returns 1 to the page only when audio is not blocked, this web view is ready, the
            // main pane is active and playback is allowed; any other case returns 0.
            SessionContentV3Activity activity = SessionContentV3Activity.this;
            if (!activity.audioBlocked && activity.isWebViewReady(webView) && SessionContentV3Activity.this.mainActive
                    && SessionContentV3Activity.this.canPlayAudio()) {
                return 1;
            }
            return 0;
        }

        @JavascriptInterface
        public void loadUrl(String url) {
            // Calls from the page are ignored until the web view is ready, and the page is always
            // loaded into the main web view whichever view issued the call.
            if (!SessionContentV3Activity.this.isWebViewReady(webView)) {
                return;
            }
            SessionContentV3Activity activity = SessionContentV3Activity.this;
            activity.loadPageOnUi(activity.mainWebView, null, url, true, false);
        }
    }

    public static class IntHolder {
        public int value = 1;
    }

    public static class RecorderHolder {
        public Recorder recorder;
        public int state;

        public RecorderHolder(Recorder recorder) {
            this.recorder = recorder;
            state = 1;
        }
    }

    public interface AnimationEndListener {
        void End(boolean toRight);
    }

    public interface AnimationStartListener {
        void Start();
    }

    interface ResultCallback2 {
        void Failed();

        void Success();
    }

    interface ResultCallback {
        void onResult(boolean isSuccess);
    }

    @Override
    public void InitImpl() {
        // Initialization runs only once the screen orientation matches the session's mode and a
        // login and HTTP client exist; otherwise initialized stays false and no views, fonts or
        // web views are set up.
        if (isOrientationMatch() && loginInfo != null && getBaseHelper().httpClient != null) {
            initialized = true;
            applyLayoutMode();
            applyEnvironmentUrls();
            setupBackButton();
            initViews();
            applyFonts();
            initDomain();
            setupWebViews();
            // Cookies from the store are synced before the rest of the session proceeds, so the
            // later web page loads carry the same session as the HTTP client.
            List cookies = getCookieStore().getCookies();
            com.vallevel.core.FileUtils.syncCookies(this, cookies, new CookieSyncCallback(this, cookies));
        }
    }

    @Click(resName = "mDownloadTool")
    void onDownloadClick() {
        // A fully transparent download tool counts as disabled, so a tap on it does nothing.
        if (downloadTool.getAlpha() == 0.0F) {
            return;
        }
        confirmDownload();
    }

    com.vallevel.core.ContentService getSecondQaHelper() {
        if (secondQaHelper == null) {
            secondQaHelper = new com.vallevel.core.ContentService(this);
        }
        return secondQaHelper;
    }

    boolean isOrientationMatch() {
        int orientationType = com.vallevel.core.FileUtils.getScreenOrientation(this);
        boolean portrait = this.portrait;
        boolean matched = false;
        // 0 and 8 are the landscape orientations, 1 and 9 the portrait ones
        if (!portrait) {
            return orientationType == 0 || orientationType == 8 ? true : matched;
        }
        return orientationType == 1 || orientationType == 9 ? true : matched;
    }

    void confirmDownload() {
        String filename = "";
        // Only documentation questions can be downloaded. The type check reads currentQuestion
        // while the null check is on currentQuestion2.
        if (currentQuestion2 != null && Enum.valueOf(QuestionType.class, currentQuestion.getType()) == QuestionType.Documentation) {
            String mimeType;
            try {
                mimeType = currentQuestion.getMimeType();
                // A missing or unreadable MIME type becomes an empty string so the download
                // listener always receives a non-null value.
                if (mimeType == null) {
                    mimeType = "";
                }
            } catch (Exception e) {
                mimeType = "";
            }
            try {
                JSONObject jsonObject = new JSONObject(currentQuestion.getContent());
                filename = jsonObject.getString("DocumentName");
                String extension = jsonObject.getString("FileExtension");
                // The extension is appended only when the document name does not already end with
                // it, compared case-insensitively; for example "Notes" with "pdf" becomes
                // "Notes.pdf", and "Notes.PDF" is kept as it is.
                if (!TextUtils.isEmpty(extension) && !filename.toLowerCase().endsWith("." + extension.toLowerCase())) {
                    filename = filename + "." + extension;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int i = filename.lastIndexOf(".");
            // Without a dot in the name there is no extension to reuse, so no dialog is shown.
            if (i >= 0) {
                String tmpDirPath = getTextFilePath(currentQuestion.getId());
                String oldFileName = com.vallevel.core.FileUtils.readFileName(tmpDirPath);
                // The stored file name is generated once per question from its name, the current
                // time in milliseconds and the extension, then saved, so repeated downloads target
                // the same file.
                if (TextUtils.isEmpty(oldFileName)) {
                    String extension = filename.substring(i);
                    oldFileName = currentQuestion.getName() + "_" + new Date().getTime() + extension;
                    com.vallevel.core.FileUtils.writeFileName(oldFileName, tmpDirPath);
                }
                File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String filePath = directory + File.separator + oldFileName;
                File destinationFile = new File(filePath);
                getBaseHelper()
                        .showDialog(getString(R.string.dialog_prompt),
                        getString(destinationFile.exists() ? R.string.session_content_file_download_info2
                        : R.string.session_content_file_download_info1),
                        getString(R.string.session_content_file_download_ok),
                        getString(R.string.session_content_file_download_cancel),
                        new DownloadConfirmListener(this, destinationFile, filePath, mimeType, filename), null,
                        true);
            }
        }
    }

    RecordingStateReceiver getRecordReceiver() {
        if (recordReceiver == null) {
            recordReceiver = new RecordingStateReceiver();
        }
        return recordReceiver;
    }

    @Click(resName = "soundRecordPlayBtn")
    void onSoundPlay() {
        Recorder recorder = soundRecorder;
        if (recorder != null && recorder.play(null, getRecordingFilePath(), 0)) {
            soundRecorder.setProgress(0.0F);
        }
    }

    boolean clearPaintImage() {
        boolean isMain = mainActive;
        boolean cleared = true;
        ImageLoader loader;
        ImageView view;
        if (isMain) {
            // Clearing fails when the active paint view has no strokes or no background image;
            // otherwise it reports success.
            if (mainPaintView.isEmpty() || mainPaintBg.getDrawable() == null) {
                return false;
            }
            // When the view does not allow clearing its background, the background image is left
            // in place even though success is returned.
            if (!mainPaintView.clearBackground) {
                return cleared;
            }
            loader = imageLoader;
            view = mainPaintBg;
        } else {
            if (subPaintView.isEmpty() || subPaintBg.getDrawable() == null) {
                return false;
            }
            if (!subPaintView.clearBackground) {
                return cleared;
            }
            loader = imageLoader;
            view = subPaintBg;
        }
        // Displaying an empty URI replaces the background image of the active pane.
        loader.displayImage("", view);
        return cleared;
    }

    List<TypeProgress> getTypeProgressList() {
        List<TypeProgress> list = new ArrayList<>();
        if (questionList != null) {
            List<String> visibleTypes = getVisibleTypes();
            List<String> scoredTypes = getScoredTypes();
            HashMap<String, TypeProgress> map = new HashMap<>();
            for (Question2 question : questionList) {
                boolean recording = question.isRecording();
                // Question types are collapsed into shared keys such as page, drawing or
                // recording, and counts are grouped per key.
                String typeKey = getTypeKey(Enum.valueOf(QuestionType.class, question.getType()), recording);
                // Types that are not visible are skipped entirely and add to neither total nor
                // done.
                if (!visibleTypes.contains(typeKey)) {
                    continue;
                }
                TypeProgress progress;
                if (!map.containsKey(typeKey)) {
                    progress = new TypeProgress();
                    progress.label = getTypeLabel(typeKey);
                    progress.done = 0;
                    progress.total = 0;
                    map.put(typeKey, progress);
                } else {
                    progress = map.get(typeKey);
                }
                progress.total++;
                // A scored type counts as done only when its answer result is true. Other types
                // count as done when a recording exists for recording questions, or when the
                // question is answered otherwise.
                if (scoredTypes.contains(typeKey)) {
                    AnswerState answer = question.getAnswer();
                    if (answer == null) {
                        continue;
                    }
                    Object result = answer.getResult();
                    if (result == null || !(Boolean) result) {
                        continue;
                    }
                } else if (recording ? !question.hasRecord() : !question.isAnswered()) {
                    continue;
                }
                progress.done++;
            }
            // Output follows the order of the visible type list rather than the hash map, and
            // types with no questions are left out.
            for (String typeKey : visibleTypes) {
                if (map.containsKey(typeKey)) {
                    list.add(map.get(typeKey));
                }
            }
        }
        return list;
    }

    @Click(resName = "soundRecordPlayRemoteBtn")
    void onRemotePlay() {
        Recorder recorder = soundRecorder;
        // The remote recording URL is the server URL joined directly to the record path, so the
        // path must not start with a separator the server URL already ends with.
        if (recorder != null && recorder.play(getBaseHelper().serverUrl + currentQuestion2.getRecordUrl(), null, 0)) {
            soundRecorder.setProgress(0.0F);
        }
    }

    void applyLayoutMode() {
        if (!portrait) {
            // In landscape mode, layout type 1 adjusts margins and other types adjust the top and
            // bottom heights; portrait mode always scales by aspect ratio.
            if (layoutType == 1) {
                adjustLayoutMargins();
            } else {
                adjustTopBottomHeights();
            }
        } else {
            adjustLayoutForRatio();
        }
        positionAtLogo();
    }

    @Background
    void captureMainPaint() {
        // Both capture methods save from the sub paint view; this one also passes the sub web
        // view, while captureSubPaint passes none.
        answerMediaUrl = subPaintView.saveImage(subWebView, subPaintBg);
        postAnswer(true);
    }

    @Click(resName = "soundRecordPlayStopBtn")
    void onSoundStop() {
        stopPlayback();
    }

    boolean canQueueMore() {
        synchronized (pendingQueue) {
            // Returns true while four or fewer items are pending, because the size check uses
            // three or fewer before adding.
            return pendingQueue.size() <= 3;
        }
    }

    @Background
    void captureSubPaint() {
        answerMediaUrl = subPaintView.saveImage(null, subPaintBg);
        postAnswer(true);
    }

    @Click(resName = "soundRecordPlayStopRemoteBtn")
    void onRemoteStop() {
        onSoundStop();
    }

    void clearQueue() {
        synchronized (pendingQueue) {
            pendingQueue.clear();
        }
    }

    com.vallevel.core.ContentService getQaHelper() {
        if (recordingQuestion == null) {
            recordingQuestion = new com.vallevel.core.ContentService(this);
        }
        return recordingQuestion;
    }

    @Click(resName = "soundRecordRedoBtn")
    void onRedoRecord() {
        if (!hasCurrentContent()) {
            return;
        }
        // Clearing the record URL marks the question as having no submitted recording before the
        // recording UI is refreshed.
        currentQuestion2.setRecordUrl("");
        updateRecordUi();
    }

    // Intentionally does nothing.
    @Click(resName = "contentMenu")
    void onContentMenu() {}

    @Click(resName = "mIVBackButton")
    void onBackClick() {
        completeQuestion(false, false, false, false);
    }

    @Click(resName = "soundRecordStartBtn")
    void onStartRecord() {
        if (!hasCurrentContent()) {
            return;
        }
        if (shouldHandleClick(R.id.soundRecordStartBtn)) {
            confirmOverwriteAndRecord();
        }
    }

    @Click(resName = "mExitTool")
    void onExitClick() {
        showExitDialog();
    }

    void startStudentRegister() {
        Session session = new Session();
        session.setSchoolId(sessionExtend.getSchoolId());
        session.setSessionId(sessionId);
        session.setSessionType(sessionType);
        session.setAllowEditAfterSubmit(allowEditAfterSubmit);
        session.setClientShowResult(clientShowResult);
        session.setDownloaded(downloaded);
        session.setTitle(sessionTitle);
        session.setSessionExtend(sessionExtend);
        ActivityStart.StartStudentRegisterActivity(this, session, 1, 3);
    }

    @Click(resName = "soundRecordStopBtn")
    void onStopRecord() {
        if (!hasCurrentContent()) {
            return;
        }
        if (shouldHandleClick(R.id.soundRecordStopBtn)) {
            stopRecordingAndUpdate();
            validateSoundRecord(true, false);
        }
    }

    // Intentionally does nothing.
    @Click(resName = "imgUploadBtnLayout")
    void onUploadLayoutClick() {}

    void registerCourseEndHandler() {
        if (hubConnection != null) {
            HubProxy proxy = this.hubProxy;
            if (proxy != null) {
                proxy.on("CourseEnd", new CourseEndHandler(this), String.class);
            }
        }
    }

    void submitSoundRecord() {
        // The recording is filed under the active pane's question: currentQuestion for the main
        // pane and subQuestion for the other.
        String contentId = (mainActive.booleanValue() ? currentQuestion : subQuestion).getId();
        String url = getBaseHelper().serverUrl
                + String.format("api/Session/%1$s/content/%2$s/student/%3$s/record", sessionId, contentId, userInfo.getId());
        // Submission stops with a toast when no local recording file exists, before the buttons
        // are disabled.
        if (!soundRecorder.exists(getRecordingFilePath())) {
            getBaseHelper().showToast(getResources().getString(R.string.sound_record_submit_file_not_existed), 0);
            return;
        }
        setRecordButtonsEnabled(false);
        StringEntity entity;
        try {
            byte[] bytes = com.vallevel.core.FileUtils.readBytes(soundRecorder.getFile(getRecordingFilePath()));
            // The audio is sent as a JSON string literal holding Base64 with default flags, which
            // include line breaks.
            entity = new StringEntity("\"" + Base64.encodeToString(bytes, 0, bytes.length, 0) + "\"");
        } catch (Exception e) {
            // On a read or encode failure, the buttons are re-enabled here and the failure toast
            // below reports the error.
            setRecordButtonsEnabled(true);
            entity = null;
        }
        if (entity == null) {
            getBaseHelper().showToast(getResources().getString(R.string.sound_record_submit_failed), 0);
            return;
        }
        // The cookie store is attached on each submit so the post goes out under the logged-in
        // session.
        getBaseHelper().httpClient.setCookieStore(getCookieStore());
        getBaseHelper().httpClient.post(this, url, entity, "application/json", new SoundSubmitHandler(this));
    }

    @Click(resName = "imgUploadCameraBtn")
    void onCameraUpload() {
        if (getBaseHelper().clickGuard.isRepeated(R.id.imgUploadCameraBtn)) {
            return;
        }
        // Photo capture and picking run only when the current question still accepts items; the
        // count is used as the pick limit.
        if (getCurrentItemCount() > 0) {
            getPageLoader().takePhoto();
        }
    }

    void registerNotifyHandler() {
        if (hubConnection != null) {
            HubProxy proxy = this.hubProxy;
            if (proxy != null) {
                proxy.on("Notify", new NotifyHandler(this), Object.class);
            }
        }
    }

    @UiThread
    void onSoundSubmitSuccess() {
        // The question is marked submitted first; the local file is deleted only after playback
        // has been stopped.
        markSubmitted(currentQuestion2.getId());
        resetRecordTimer();
        stopPlaying();
        soundRecorder.delete(getRecordingFilePath());
        updateRecordUi();
        getBaseHelper().showToast(getResources().getString(R.string.sound_record_submit_success), 0);
    }

    @Click(resName = "imgUploadLibBtn")
    void onLibUpload() {
        if (getBaseHelper().clickGuard.isRepeated(R.id.imgUploadLibBtn)) {
            return;
        }
        int count = getCurrentItemCount();
        if (count > 0) {
            getPageLoader().pickImages(count);
        }
    }

    void registerRedoHandler() {
        if (hubConnection != null) {
            HubProxy proxy = this.hubProxy;
            if (proxy != null) {
                proxy.on("RedoQuestion", new RedoQuestionHandler(this), String.class, String.class, String.class);
            }
        }
    }

    @Click(resName = "soundRecordTrashBtn")
    void onTrashRecord() {
        if (!hasCurrentContent()) {
            return;
        }
        soundRecorder.reset();
        currentQuestion2.setRecordUrl("");
        updateRecordUi();
    }

    @Click(resName = "imgUploadMain")
    void onUploadMain() {
        // The main upload button responds only while the button state is 1, which is the initial
        // value of IntHolder.
        if (buttonState.value != 1) {
            return;
        }
        updateLayoutState(false);
    }

    void registerSendQuestionHandler() {
        if (hubConnection != null) {
            HubProxy proxy = this.hubProxy;
            if (proxy != null) {
                proxy.on("SendQuestionToStudent", new SendQuestionHandler(this), String.class, String.class);
            }
        }
    }

    @Click(resName = "mIVRefButton")
    void onRefreshClick() {
        String url;
        if (mainActive) {
            // An empty page URL for the active pane means nothing is loaded, so there is nothing
            // to reset. Saved strokes for that page are cleared before the reload so they are not
            // restored.
            if (mainPageUrl.equals("")) {
                return;
            }
            referencePaintView.clearSavedPaint(userInfo.getId(), sessionId, mainPageUrl);
            url = mainPageUrl;
        } else {
            if (subPageUrl.equals("")) {
                return;
            }
            referencePaintView.clearSavedPaint(userInfo.getId(), sessionId, subPageUrl);
            url = subPageUrl;
        }
        reloadPage(url, false);
    }

    @Click(resName = "imgUploadSubmitBtn")
    void onSubmitClick() {
        if (getBaseHelper().clickGuard.isRepeated(R.id.imgUploadSubmitBtn)) {
            return;
        }
        confirmImageSubmit();
    }

    void registerDisplayModeHandler() {
        if (hubConnection != null) {
            HubProxy proxy = this.hubProxy;
            if (proxy != null) {
                proxy.on("SetDisplayMode", new DisplayModeHandler(this), Integer.class);
            }
        }
    }

    void stopPlaying() {
        stopPlayback();
    }

    // Intentionally does nothing.
    @Click(resName = "mainScreenLayout")
    void onMainScreenClick() {}

    void postImageSubmitResult() {
        runOnUiThread(new ImageSubmitRunnable(this));
    }

    void resetRecordTimer() {
        elapsedTime = 0L;
        stopRecordingAndUpdate();
    }

    @Click(resName = "mSignOutButton2")
    void onSignOutClick() {
        showExitDialog();
    }

    @UiThread
    void onImageSubmitFinished() {
        getBaseHelper().hideLoading();
        updateImageList();
        int failedCount = 0;
        for (UploadImage image : getUploadItems()) {
            if (isUploadFailed(image)) {
                failedCount++;
            }
        }
        // A question is marked submitted only when no upload failed; otherwise the warning uses
        // the singular or plural message with the failure count.
        if (failedCount == 0) {
            markSubmitted(currentQuestion2.getId());
            getBaseHelper().showToast(getResources().getString(R.string.sound_record_submit_success), 0);
        } else {
            com.vallevel.core.BaseHelper baseHelper;
            String title;
            String message;
            if (failedCount == 1) {
                baseHelper = getBaseHelper();
                title = getString(R.string.dialog_warning);
                message = String.format(getResources().getString(R.string.img_submit_failed1), String.valueOf(failedCount));
            } else {
                baseHelper = getBaseHelper();
                title = getString(R.string.dialog_warning);
                message = String.format(getResources().getString(R.string.img_submit_failed2), String.valueOf(failedCount));
            }
            baseHelper.showAlert(title, message);
        }
    }

    @Click(resName = "scrollNextBtn")
    void onScrollNext() {
        // Each press scrolls down by one viewport height, stopping at the content height minus the
        // viewport height.
        int maxScroll = contentMenuScroll.getChildAt(0).getHeight() - contentMenuScroll.getHeight();
        int target = contentMenuScroll.getScrollY() + contentMenuScroll.getHeight();
        int scrollY = target <= maxScroll ? target : maxScroll;
        contentMenuScroll.smoothScrollTo(0, scrollY);
    }

    @Click(resName = "mSlideBg")
    void onSlideBgClick() {
        toggleSlidingMenu(false);
    }

    void initDomain() {
        SessionInfo info = sessionInfo;
    }

    @Click(resName = "scrollPreBtn")
    void onScrollPrevious() {
        // Each press scrolls up by one viewport height and stops at 0.
        int target = contentMenuScroll.getScrollY() - contentMenuScroll.getHeight();
        int scrollY = target < 0 ? 0 : target;
        contentMenuScroll.smoothScrollTo(0, scrollY);
    }

    @Click(resName = "mSlideHeadImg")
    void onSlideHeadClick() {
        toggleSlidingMenu(false);
    }

    void setupMenuListeners() {
        contentMenuScroll.setOnScrollChangedListener(new MenuScrollListener(this));
        sessionContentList.addOnLayoutChangeListener(new MenuLayoutListener(this));
    }

    @UiThread
    void onUiNoop() {}

    void setupViews() {
        initTopBar();
        initSlidingMenu();
        initSwitcher();
        initPaintViews();
        initSoundRecorder();
    }

    @UiThread
    void onLayoutUpdated() {}

    @Override
    public View getSwitcherView() {
        return typeSwitcher;
    }

    String getTypeKey(QuestionType type, boolean isRecording) {
        // PaintIn and PaintOut map to drawing, and WebPage and Documentation map to page. EBook
        // maps to recording or page depending on the flag, and every other type uses its enum
        // name.
        if (type != QuestionType.PaintIn && type != QuestionType.PaintOut) {
            if (type != QuestionType.WebPage && type != QuestionType.Documentation) {
                if (type == QuestionType.EBook) {
                    if (isRecording) {
                        return "questionTypeRecording";
                    }
                    return "questionTypePage";
                }
                return type.name();
            }
            return "questionTypePage";
        }
        return "questionTypeDrawing";
    }

    HashMap<String, Question2> getPageQuestions(int index, int subIndex) {
        HashMap map = new HashMap<>();
        boolean isMain = mainActive;
        boolean fromList = false;
        Question2 question = null;
        if (isMain) {
            // On the main pane, the first child, if there is one, becomes the child page, and the
            // next entry in the question list is also looked up.
            if (currentQuestion.getChildren().size() > 0) {
                map.put(childPageKey, currentQuestion.getChildren().get(0));
            }
            fromList = true;
        } else {
            // On the sub pane, the next child is used when one exists; after the last child,
            // lookup falls back to the question list.
            int next = subIndex + 1;
            if (next < currentQuestion.getChildren().size()) {
                if (next < currentQuestion.getChildren().size()) {
                    question = (Question2) currentQuestion.getChildren().get(next);
                }
            } else {
                fromList = true;
            }
        }
        if (fromList && questionList != null) {
            int listIndex = getQuestionIndex(index);
            // An index outside the list leaves no list question, so the returned map may be empty.
            if (listIndex >= 0 && listIndex < questionList.size()) {
                question = questionList.get(listIndex);
            }
        }
        if (question != null) {
            map.put(fromList ? questionPageKey : childPageKey, question);
        }
        return map;
    }
}
