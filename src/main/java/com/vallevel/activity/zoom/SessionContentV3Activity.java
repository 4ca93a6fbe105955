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
import com.vallevel.paint.SnapshotHelper;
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
import android.Manifest;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Toast;
import com.vallevel.activity.view.DialogBuilder;
import com.vallevel.activity.view.DoubleClickWebView;
import com.vallevel.core.DialogUtils;
import com.vallevel.domain.Question2;
import com.vallevel.domain.SessionAnim;
import com.vallevel.standard.SoundRecorder.MimeResolver;
import com.vallevel.standard.SoundRecorder.RecordStorageChecker;
import com.vallevel.standard.SoundRecorder.Recorder;
import com.vallevel.standard.service.permission.PermissionUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.lang.reflect.Type;
import java.util.Arrays;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import com.vallevel.activity.EPubActivity_;
import com.vallevel.core.ContentService;
import com.vallevel.domain.QuestionContent;
import com.vallevel.myEnum.QuestionType;
import cz.msebera.android.httpclient.cookie.Cookie;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketOptions;
import java.util.UUID;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.UiThread;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import android.util.Base64;
import app.widget.chart.model.TypeProgress;
import com.vallevel.api.ActivityStart;
import com.vallevel.api.domain.Session;
import com.vallevel.domain.AnswerState;
import com.vallevel.domain.SessionInfo;
import com.vallevel.domain.UploadImage;
import cz.msebera.android.httpclient.entity.StringEntity;
import java.util.Date;
import org.json.JSONException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import com.vallevel.domain.ContentChecker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.net.URLEncoder;
import com.vallevel.core.navigation.SessionNavigator;
import com.vallevel.domain.Content;
import android.app.ActivityManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.content.FileProvider;
import com.vallevel.core.EQLApplication;
import java.io.IOException;
import java.net.URLDecoder;
import android.view.Window;
import com.vallevel.domain.Answer;
import com.vallevel.domain.EnumType.EnumRecordType;
import com.vallevel.domain.SessionPayload;
import com.vallevel.paint.ColorPickerDialog;
import me.shaohui.advancedluban.Luban;
import org.androidannotations.annotations.LongClick;
import android.graphics.Point;
import app.ui.adapter.LessonSession;
import com.vallevel.paint.SizePickerDialog;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import microsoft.aspnet.signalr.client.InvalidStateException;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import support.library.core.SessionComponent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import app.ui.adapter.SessionResultAdapter;
import com.vallevel.activity.view.ViewResourceHelper;
import com.vallevel.core.CommonUtils;
import com.vallevel.domain.HubMessage;
import com.vallevel.domain.TutorialBook;
import android.annotation.SuppressLint;
import com.vallevel.domain.EnumType;
import android.webkit.WebViewClient;
import com.vallevel.activity.EPubActivity;
import com.vallevel.core.helper.NetworkToastHolder;
import com.vallevel.standard.SoundRecorder.RecorderService;
import com.folioreader.FolioReader;
import java.util.Timer;
import android.media.AudioManager;
import androidx.drawerlayout.widget.DrawerLayout;

@EActivity
public class SessionContentV3Activity extends SessionZoomBaseActivity
        implements PaintAnswerListener {


    /**
     * A mutable int that starts at 1, so a value can be changed from inside a callback.
     */
    public static class IntHolder {

        public int value = 1;
    }


    public interface AnimationEndListener {

        public void End(boolean isLeft);
    }


    public interface AnimationStartListener {

        public void Start();
    }


    public interface ProgressListener {
        void onFinish(boolean success);

        void onProgress(int progress);

        void onStart();
    }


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
        public void onAnimationRepeat(Animation animation) {
            if (repeatListener != null) {
                repeatListener.onRepeat();
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (startListener != null) {
                startListener.Start();
            }
        }
    }


    interface SuccessCallback {
        void onSuccess();
    }


    interface ProgressCallback {
        void onStart();

        void onProgress(int progress);

        void onFinished(boolean result);
    }


    interface ResultCallback {
        void onResult(boolean result);
    }


    public interface ResultCallback2 {
        void Failed();

        void Success();
    }


	public interface DownloadProgressListener {
		void onComplete(boolean success);

		void onProgress(int progress);

		void onStart();
	}


	interface ToggleCallback {
		void onResult(boolean result);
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
        void End(boolean ended);
    }


    public interface AnimationStartCallback {
        void Start();
    }


    interface BooleanCallback {
        void onResult(boolean result);
    }



    public interface AnimationRepeatCallback {
        void onRepeat();
    }


    public static class ValueHolder {
        public int value;

        public ValueHolder() {
            this.value = 1;
        }
    }


    public class WebPageClient extends WebViewClient {

        private WebView webView;
        private ViewGroup container;
        private NetworkToastHolder progressHelper;
        public long lastLoadTime;
        private int timeoutMs = 60000;
        private Timer timer;
        public boolean loading = false;
        public boolean pageLoaded = false;
        public long loadStartTime;
        /**
         * A detached client (the screen is closing) takes no more page loads as the user's.
         */
        private boolean attached = true;

        public SessionContentV3Activity getActivity() {
            return SessionContentV3Activity.this;
        }

        public String getCurrentUrl() {
            return webView.getUrl();
        }

        public void setAttached(boolean attached) {
            this.attached = attached;
        }

        /**
         * Stops the page being loaded into the view.
         */
        public void cancelLoad(WebView view, String url) {
            view.stopLoading();
            loading = false;
            resetTimer(false);
        }

        public WebPageClient(WebView view, ViewGroup container) {
            webView = view;
            this.container = container;
            progressHelper = new NetworkToastHolder(SessionContentV3Activity.this, webView);
        }

        public ViewGroup getContainer() {
            return container;
        }

        public void handlePageLoaded(WebView view, ViewGroup layout) {
            if (!attached) {
                return;
            }
            handlePage(view, layout, true);
        }

        public void handlePage(WebView view, ViewGroup layout, boolean isUser) {
            final boolean anim = isAnimating(view, layout);
            loading = false;
            pageLoaded = true;
            resetTimer(false);
            if (isUser && isWebViewReady(view)) {
                animateTransition(webAnimLayout, layout,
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
            if (url.equals(view.getUrl()) && !isInternalPage(url)) {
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
            if (isInternalPage(url) || isSameOrigin(url, url, view.getTag(R.id.tag_url))) {
                lastLoadTime = 0;
                Log.d("urlLoadTime", (isWebViewReady(view) ? "Active" : "UnActive") + "_start_" + lastLoadTime + "_" + url);
            }
            super.onPageStarted(view, url, favicon);
            if (!isInternalPage(url)) {
                pageLoaded = false;
                resetTimer(true);
                timer.schedule(new LoadTimeoutTask(this, url), this.timeoutMs, this.timeoutMs);
                progressHelper.start();
                loading = true;
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (isInternalPage(url) || (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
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
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("is_recording")) {
                boolean isRecording = intent.getBooleanExtra("is_recording", false);
                if (isRecording) {
                    elapsedTime = 0l;
                }
                soundRecorder.setRecording(isRecording);
            } else if (intent.hasExtra("error_code")) {
                int code = intent.getIntExtra("error_code", 0);
                soundRecorder.onError(code);
            } else if (intent.hasExtra("is_recording_stop")) {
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


    private final class MainJsInterface extends BaseJsBridge {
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


    private final class SubJsInterface extends BaseJsBridge {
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


    private class BaseJsBridge {

        protected WebView webView;

        BaseJsBridge(WebView view) {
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
                loadContentHistory(mySessionId, shownQuestion.getId(),
                        new AnswerHistoryCallback(SessionContentV3Activity.this));
            }
            moveToNextItem();
        }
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

        Question2 currentQuestion;

    @ViewById(resName = "mMenuContentTool")
    View mMenuContentTool;

    @ViewById(resName = "mVMainPaintAnswerHalf")
    View mVMainPaintAnswerHalf;

    @ViewById(resName = "mVSubBottomPaintHalf")
    View mVSubBottomPaintHalf;

    private RecordingStateReceiver recordingStateReceiver;

    @ViewById(resName = "scrollNextBtn")
    ImageButton scrollNextBtn;

        Question2 subQuestion;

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

    ProgressDialog loadingDialog;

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

        Integer currentIndex = -1;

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

    int mainWidth;

    int mainHeight;

    Integer scrollOffset;

    ImageLoadingListener imageListener;

    String pendingUrl;

    boolean hubConnected;

    HubConnection hubConnection;

    HubProxy hubProxy;

    boolean hubStarted;

    String connectionId;

    Object loginLock;

    boolean reconnecting;

    boolean disconnected;

    private de.tavendo.autobahn.WebSocket socketConnection;

    boolean socketConnected;

    private Object syncLock;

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

    private Runnable recordTimerTask;

    int maxRecordSeconds;

    private long elapsedTime;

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

    List<String> pendingQueue;

    Dialog activeDialog;

    List<Animation> animationList;

    // Constant types for questions
    private final String drawingQuestionType;

    private final String pageQuestionType;

    private final String recordingQuestionType;

    Question2 shownQuestion;


    com.vallevel.standard.SoundRecorder.Recorder soundRecorder;

    com.vallevel.standard.SoundRecorder.RecordStorageChecker recordStorage;

    String errorMessage;

    boolean hasRecordError;


    @ViewById(resName = "mSignOutButton")
    TextView signOutButton;


    @ViewById(resName = "soundRecordStartStopLayout")
    View recordStartStopLayout;


    @ViewById(resName = "soundRecordStartBtn")
    View recordStartBtn;


    @ViewById(resName = "soundRecordStopBtn")
    View recordStopBtn;


    @ViewById(resName = "soundRecordPlayStopLayout")
    View playStopLayout;


    @ViewById(resName = "soundRecordPlayBtn")
    View playBtn;


    @ViewById(resName = "soundRecordPlayStopBtn")
    View playStopBtn;


    @ViewById(resName = "soundRecordPlayStopRemoteLayout")
    View playStopRemoteLayout;


    @ViewById(resName = "soundRecordPlayRemoteBtn")
    View playRemoteBtn;


    @ViewById(resName = "soundRecordPlayStopRemoteBtn")
    View playStopRemoteBtn;


    @ViewById(resName = "soundRecordSubmitLayout")
    View submitLayout;


    @ViewById(resName = "soundRecordSubmitBtn")
    View submitBtn;


    @ViewById(resName = "soundRecordTrashLayout")
    View trashLayout;


    @ViewById(resName = "soundRecordTrashBtn")
    View trashBtn;


    @ViewById(resName = "soundRecordSubmittingLayout")
    View submittingLayout;


    @ViewById(resName = "soundRecordSubmittingBtn")
    View submittingBtn;


    final CookieCredentials credentials = new CookieCredentials();

    boolean isLoading;


    @ViewById(resName = "mSubBottomWebViewFullLayout") RelativeLayout subBottomWebViewFullLayout;

        WebPageClient mainOverlayHelper;


    @ViewById(resName = "mRecordImg") ImageView recordImg;


    @ViewById(resName = "soundRecordRedoLayout") View redoLayout;

    @ViewById(resName = "soundRecordRedoBtn") View redoBtn;


    @ViewById(resName = "soundRecordBtnMain") View btnMain;

    @ViewById(resName = "soundRecordBtnMainBodyTopLayout") View bodyTopLayout;

    @ViewById(resName = "soundRecordBtnMainBodyBottomLayout") View bodyBottomLayout;

    @ViewById(resName = "soundRecordTimeCalculatorLayout") View soundRecordTimeLayout;

    Animation slideInAnim;

    Animation alphaInAnim;

    Animation alphaInNoDurAnim;

    Animation alphaInReverseNoDurAnim;

    Animation alphaInReverseAnim;

    Animation alphaOutAnim;

    Animation alphaOutReverseAnim;

    Animation blinkAnim;

    Animation scaleOutAnim;

    Animation pulseAnim;


    private BroadcastReceiver mediaReceiver;



    String answerText = "";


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



    String cachedKey, socketHost, socketPort;



    boolean canUndo;

    boolean canErase;


    String documentPath, documentFileName;


    List<Question2> questionList;


    LessonSession adapter;


    private RelativeLayout contentFrame;

    WebView backupMainWebView;


        WebPageClient contentWebClient;

        WebPageClient pendingSubWebClient;

        WebPageClient mainBottomViewClient;

    @ViewById(resName = "mImgTool")
    View imgTool;

    private RecordingStateReceiver recordReceiver;

    @ViewById(resName = "mLLSubPaintContainer")
    RelativeLayout subPaintContainer;

    @ViewById(resName = "mHeadImg")
    RoundedImageView headImg;

    @ViewById(resName = "mLLSubPaintMask")
    View subPaintMask;

    @ViewById(resName = "mSlideHeadImg")
    RoundedImageView slideHeadImg;

    @ViewById(resName = "mMenuUserName")
    TextView menuUserName;

    @ViewById(resName = "mMenuIP")
    TextView menuIp;

    Animation enterAnimation;

    Animation exitAnimation;

    Animation switchAnimation;

    com.vallevel.core.ContentService qaHelper;

    @ViewById(resName = "mSlideHeadImgLayout")
    View slideHeadImgLayout;

    com.vallevel.core.ContentService secondQaHelper;

    @ViewById(resName = "mLLMainContainer")
    FrameLayout mainContainer;

    @ViewById(resName = "mDownloadTool")
    View downloadTool;

    String mainText = "";

    String subText = "";

    boolean audioBlocked;

    int pageCount;

    String mainPageUrl;

    int pageNumber;

    String statusText;

    String answerMediaUrl;

    boolean initialized;

    @ViewById(resName = "mSubmitTool")
    View submitTool;

    @ViewById(resName = "mainWebProgress")
    ProgressBar mainWebProgress;



    @ViewById(resName = "subWebProgress")
    ProgressBar subWebProgress;


    int currentPosition;


    boolean canRedo;


    String correctAnswer = "";



    @ViewById(resName = "mIVMainEbook")
    ImageView mainEbookImage;

    private RelativeLayout contentRoot;

    @ViewById(resName = "mLLMainPaintContainer")
    RelativeLayout mainPaintContainer;

    @ViewById(resName = "mIVBackButton")
    TextView backButton;

    @ViewById(resName = "mRLContentBottom")
    ViewGroup contentBottom;

    @ViewById(resName = "mPreTool")
    View preTool;

    Animation animation2;

    @ViewById(resName = "mSketchTool")
    View sketchTool;

    Integer loadIndex;

    String displayName;

    String lastMessage;

    boolean audioReady;


	@ViewById(resName = "mMenuContentTool")
	View menuContentTool;

	@ViewById(resName = "mLLMainPaintMask")
	View mainPaintMask;

	@ViewById(resName = "schoolLogo")
	ImageView schoolLogo2;

	String pageUrl;

	int backgroundColor;

	boolean documentShown;


	String cookieHeader;

	com.vallevel.core.ContentService downloader;

	boolean isClosing;

	boolean isReady;

    @ViewById(resName = "mSubWebViewMask")
    View subWebViewMask;

    private IntHolder buttonState;

    @ViewById(resName = "contentMenu")
    View contentMenu;

    @ViewById(resName = "mRecordTool")
    View recordTool;

    @ViewById(resName = "mVSTypeSwitcher")
    ViewSwitcher typeSwitcher;

    Animation animation;

    Animation fadeInAnimation;

    Animation fadeOutAnimation;

    List<Answer> answerList;

    boolean connected;

    @ViewById(resName = "imgUploadMain")
    RelativeLayout imgUploadLayout;

    @ViewById(resName = "mVBody")
    FrameLayout bodyLayout;

    @ViewById(resName = "mIVAnswerStatusImg")
    ImageView answerStatusImage;

    @ViewById(resName = "mLLPaintAnswerContainer_L")
    LinearLayout paintAnswerContainer;

    @ViewById(resName = "mIVPaintAnswer_S")
    ImageView paintAnswerImage;

    @ViewById(resName = "mVMainPaintAnswerHalf")
    View mainAnswerHalf;

    @ViewById(resName = "mSubBottomWebViewMask")
    View subBottomWebMask;

    @ViewById(resName = "mVSubPaintAnswerHalf")
    View subAnswerHalf;

    @ViewById(resName = "mMainWebViewMask")
    View mainWebViewMask;


    Animation contentAnimation;


    @ViewById(resName = "mContentLeft")
    ViewGroup contentLeft;

    @ViewById(resName = "list_begin_layout")
    LinearLayout listBeginLayout;

    SessionComponent sessionComponent;

    @ViewById(resName = "mBodyLayout")
    RelativeLayout bodyLayout2;

    @ViewById(resName = "mHeadImg")
    RoundedImageView headImage;

    @ViewById(resName = "soundRecordBtnLayout")
    View recordBtnLayout;

    @ViewById(resName = "soundRecordBtnMainLayout")
    View recordBtnMainLayout;

    @ViewById(resName = "mIVAnswerStatus")
    View answerStatus;

    @ViewById(resName = "mSlideMenuContentTool")
    View slideMenuContentTool;

    @ViewById(resName = "mSlideHeadImg")
    RoundedImageView slideHeadImage;

    String contentTitle2;

    int mainAnswerState2;

    int subAnswerState2;

    private WebSocketConnection socketClient;

    Dialog dialog;


    HashMap<String, String> questionTypeLabels;

  private Thread initThread;

  private String timerFormat;

  List<TutorialBook> ebookPages;

  boolean isSocketReady;

  int lastIndex;

  int initialState;

  com.vallevel.standard.SoundRecorder.Recorder.RecorderListener recordListener;

  boolean stateFlag;

    String ipAddress;

    String mainUserKey;

    String lessonName;

    String lastAnswerId;

    Animation slideBottomIn;

    Animation slideTopOut;

    Animation slideTopIn;

    Animation slideBottomOut;

    Animation beginHide;

    Animation scaleOutIn;

    Question2 answerQuestion;

    boolean closeWaiting;

    @ViewById(resName = "mUndoTool")
    View undoTool;

    @ViewById(resName = "mMenuUserName2")
    TextView menuUserName2;

    @ViewById(resName = "imgUploadCameraBtn")
    ViewGroup cameraBtn;

    @ViewById(resName = "sessionTitleTopText")
    TextView sessionTitle2;


    @ViewById(resName = "mLLSubContainer")
    FrameLayout subContainer;


    @ViewById(resName = "time_calculator")
    TextView timeCalculator;


    @ViewById(resName = "imgUploadBtnMainBodyTopLayout")
    View imgUploadBodyTopLayout;

    int subHeight;

    boolean recordingRequested;


    boolean reconnectRequested;


    boolean forceForegroundCheck;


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
        // Fixed default sizes, used until real sizes are known.
        mainWidth = 696;
        mainHeight = 458;
        scrollOffset = 0;
        imageListener = new HeadImageLoadingListener(this);
        pendingUrl = null;
        hubConnected = false;
        hubConnection = null;
        hubProxy = null;
        hubStarted = false;
        connectionId = "";
        loginLock = new Object();
        reconnecting = false;
        disconnected = false;
        socketConnection = null;
        socketConnected = false;
        syncLock = new Object();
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
        recordTimerTask = new RecordTimer(this);
        // The record limit is 30 seconds.
        maxRecordSeconds = 30;
        elapsedTime = 0L;
        recordListener = new RecorderListener(this);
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
        pendingQueue = new ArrayList<>();
        activeDialog = null;
        animationList = new ArrayList<>();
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


    private void playRecording() {
        RecorderHolder holder = this.recorderHolder;
        if (holder != null) {
            Recorder recorder = holder.recorder;
            if (recorder.exists(getRecordingFilePath())) {
                recorder.play(getRecordingFilePath(), 0);
            }
        }
    }


    private String getRecordingFilePath() {
        return buildAnswerKey() + ("audio/mp3".equals(audioMimeType) ? ".mp3" : "audio/amr".equals(audioMimeType) ? ".amr" : ".3gpp");
    }


    final void hideKeyboard() {
        try {
            InputMethodManager mInputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mInputMethodManager != null) {
                mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
                        .getWindowToken(), 0);
            }
        } catch (Exception e) {

        }
    }


    private void initAnimations() {
        if (alphaInReverseNoDurAnim == null) {
            alphaInReverseNoDurAnim = AnimationUtils.loadAnimation(this,
                    R.anim.web_page_alapha_in_no_duration_reverse);

            alphaInReverseNoDurAnim.setFillAfter(true);
            alphaInReverseNoDurAnim.setDetachWallpaper(true);
            animationList.add(alphaInReverseNoDurAnim);
        }

        if (alphaInNoDurAnim == null) {
            alphaInNoDurAnim = AnimationUtils.loadAnimation(this,
                    R.anim.web_page_alapha_in_no_duration);
            alphaInNoDurAnim.setFillAfter(true);
            alphaInNoDurAnim.setDetachWallpaper(true);
        }

        if (slideInAnim == null) {
            slideInAnim = AnimationUtils.loadAnimation(this, R.anim.web_page_translate_out);
            slideInAnim.setFillAfter(true);
            slideInAnim.setDetachWallpaper(true);
        }

        if (fadeOutAnim == null) {
            fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.web_page_translate_out_reverse);
            fadeOutAnim.setFillAfter(true);
            fadeOutAnim.setDetachWallpaper(true);
            animationList.add(fadeOutAnim);
        }
        if (scaleOutAnim == null) {
            scaleOutAnim = AnimationUtils.loadAnimation(this,
                    R.anim.web_page_translate_out_short_duration);
            scaleOutAnim.setFillAfter(true);
            scaleOutAnim.setDetachWallpaper(true);

        }
        if (pulseAnim == null) {
            pulseAnim = AnimationUtils.loadAnimation(this,
                    R.anim.web_page_translate_out_short_duration_reverse);
            pulseAnim.setFillAfter(true);
            pulseAnim.setDetachWallpaper(true);
            animationList.add(pulseAnim);
        }
        if (rotateOutAnim == null) {
            rotateOutAnim = AnimationUtils.loadAnimation(this,
                    R.anim.web_page_translate_in_short_duration);
            rotateOutAnim.setFillAfter(true);
            rotateOutAnim.setDetachWallpaper(true);

        }
        if (blinkAnim == null) {
            blinkAnim = AnimationUtils.loadAnimation(this,
                    R.anim.web_page_translate_in_short_duration_reverse);
            blinkAnim.setFillAfter(true);
            blinkAnim.setDetachWallpaper(true);
            animationList.add(blinkAnim);
        }
        if (alphaOutAnim == null) {
            alphaOutAnim = AnimationUtils.loadAnimation(this, R.anim.web_page_alapha_out);
            alphaOutAnim.setFillAfter(true);
            alphaOutAnim.setDetachWallpaper(true);
        }
        if (alphaOutReverseAnim == null) {
            alphaOutReverseAnim = AnimationUtils.loadAnimation(this,
                    R.anim.web_page_alapha_out_reverse);
            alphaOutReverseAnim.setFillAfter(true);
            alphaOutReverseAnim.setDetachWallpaper(true);
            animationList.add(alphaOutReverseAnim);
        }
        if (fadeInAnim == null) {
            fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.web_page_translate_in);
            fadeInAnim.setFillAfter(true);
            fadeInAnim.setDetachWallpaper(true);

        }
        if (alphaInAnim == null) {
            alphaInAnim = AnimationUtils.loadAnimation(this, R.anim.web_page_alapha_in);
            alphaInAnim.setFillAfter(true);
            alphaInAnim.setDetachWallpaper(true);

        }
        if (alphaInReverseAnim == null) {
            alphaInReverseAnim = AnimationUtils.loadAnimation(this,
                    R.anim.web_page_alapha_in_reverse);
            alphaInReverseAnim.setFillAfter(true);
            alphaInReverseAnim.setDetachWallpaper(true);
            animationList.add(alphaInReverseAnim);
        }
    }


    final void loadSessionAnimations() {
        if (sessionAnim != null) {
            loadedUrls = new HashMap<String, Boolean>();
            List<SessionAnim.SessionAnimAsset> assets = new ArrayList<>();
            sessionAnim.setSessionId(mySessionId);

            SessionAnim.SessionAnimAsset correctImage = new SessionAnim.SessionAnimAsset(sessionAnim.getCorrectImageFileName(), "gif", sessionAnim.getCorrectImage());
            assets.add(correctImage);
            sessionAnim.setCorrectImageProperty(correctImage);

            SessionAnim.SessionAnimAsset incorrectImage = new SessionAnim.SessionAnimAsset(sessionAnim.getInCorrectImageFileName(), "gif", sessionAnim.getInCorrectImage());
            assets.add(incorrectImage);
            sessionAnim.setInCorrectImageProperty(incorrectImage);

            SessionAnim.SessionAnimAsset correctAudio = new SessionAnim.SessionAnimAsset(sessionAnim.getCorrectAudioFileName(), "mp3", sessionAnim.getCorrectAudio());
            assets.add(correctAudio);
            sessionAnim.setCorrectAudioProperty(correctAudio);

            SessionAnim.SessionAnimAsset incorrectAudio = new SessionAnim.SessionAnimAsset(sessionAnim.getInCorrectAudioFileName(), "mp3", sessionAnim.getInCorrectAudio());
            assets.add(incorrectAudio);
            sessionAnim.setInCorrectAudioProperty(incorrectAudio);
            // Only fetch each distinct, non-empty URL once
            List<SessionAnim.SessionAnimAsset> needs = new ArrayList<>();
            for (SessionAnim.SessionAnimAsset asset : assets) {
                String url = asset.getUrl();
                if (url != null && !url.equals("") && !loadedUrls.containsKey(url)) {
                    loadedUrls.put(url, false);
                    needs.add(asset);
                }
            }
            if (needs.size() > 0) {
                for (SessionAnim.SessionAnimAsset asset : needs) {
                    loadDocumentOrDownload(asset.getFileName(), asset.getExtension(), asset.getUrl(), asset.shouldDownload());
                }
            } else {
                reloadContents();
            }
        } else {
            reloadContents();
        }
    }

    private void registerMediaReceiver() {
        if (mediaReceiver == null) {
            mediaReceiver = new RecordMediaReceiver(this);
            IntentFilter mMediaFilter = new IntentFilter();
            mMediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            mMediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            mMediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            mMediaFilter.addDataScheme("file");
            registerReceiver(mediaReceiver, mMediaFilter);
        }
    }


    private void confirmOverwriteAndRecord() {
        String fileName = getRecordingFilePath();
        if (this.soundRecorder.exists(fileName)) {
            try {
                if (!this.isFinishing()) {
                    DialogBuilder dialogBuilder = new DialogBuilder(this);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    dialogBuilder.setTitle(this.getString(R.string.overwrite_dialog_title));
                    dialogBuilder.setPositiveButton(android.R.string.ok, new RecordPermissionDialogListener(this));
                    dialogBuilder.setNegativeButton(android.R.string.cancel, new OverwriteCancelListener(this));
                    AlertDialog soundCutDialog = dialogBuilder.create();
                    DialogUtils.setDialogLayout(soundCutDialog.getWindow());
                    soundCutDialog.show();
                    DialogUtils.setDialogFlags(soundCutDialog.getWindow());
                    DialogUtils.setDialogSize(soundCutDialog.getWindow());
                }
            } catch (Exception e) {

            }
        } else {
            this.startRecording();
        }
    }


    final void startRecording() {
        this.recordStorage.reset();
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            this.hasRecordError = true;
            this.errorMessage = getResources().getString(R.string.insert_sd_card);
        } else if (!this.recordStorage.isAvailable()) {
            this.hasRecordError = true;
            this.errorMessage = getResources().getString(R.string.storage_is_full);
        } else {
            PermissionUtils.Start(this, Arrays.asList(Manifest.permission.RECORD_AUDIO), false, new RecordPermissionCallback(this));
            return;
        }

        getBaseHelper().showToast(this.errorMessage, Toast.LENGTH_SHORT);
        this.refreshRecordUi();
    }


    final void pauseMusicPlayer() {
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        sendBroadcast(intent);
    }


    final void resetRecordState() {
        this.isLoaded = true;
        this.isThreadWaiting = false;
        this.notifyStudentLogout();
        this.sendStudentLogout();
        this.closeReaders();
    }


    final void refreshRecordUi() {
        if (this.recorderHolder == null) {
            return;
        }
        soundRecordTimeLayout.setVisibility(View.GONE);
        this.recordStartStopLayout.setVisibility(View.GONE);
        this.playStopLayout.setVisibility(View.GONE);
        this.playStopRemoteLayout.setVisibility(View.GONE);
        this.submitLayout.setVisibility(View.GONE);
        this.trashLayout.setVisibility(View.GONE);
        redoLayout.setVisibility(View.GONE);
        this.submittingLayout.setVisibility(View.GONE);

        this.setRecordButtonsEnabled(false);
        this.setPlayButtonsEnabled(false);
        this.setRemoteButtonsEnabled(false);
        this.setSubmitEnabled(false);
        this.setTrashEnabled(false);
        setRedoEnabled(false);

        Recorder recorder = this.recorderHolder.recorder;
        boolean fileExists = recorder.exists(getRecordingFilePath());
        String recording = this.shownQuestion != null ? this.shownQuestion.getRecording()
                : null;
        boolean mRecordUrl = recording != null && !"".equals(recording);

        if (this.recorderHolder.state == 1) {
            View transparent = bodyBottomLayout;
            if (transparent != null) {
                transparent.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            if (recorder.getState() == 1) {
                soundRecordTimeLayout.setVisibility(View.VISIBLE);

                this.recordStartStopLayout.setVisibility(View.VISIBLE);
                this.recordStartBtn.setVisibility(View.GONE);
                this.recordStopBtn.setVisibility(View.VISIBLE);

                this.setRecordButtonsEnabled(true);
            } else if (recorder.getState() == 2) {
                if (fileExists) {
                    this.playStopLayout.setVisibility(View.VISIBLE);
                    this.playBtn.setVisibility(View.GONE);
                    this.playStopBtn.setVisibility(View.VISIBLE);
                    this.submitLayout.setVisibility(View.VISIBLE);
                    this.trashLayout.setVisibility(View.VISIBLE);

                    this.setPlayButtonsEnabled(true);
                } else {
                    this.playStopRemoteLayout.setVisibility(View.VISIBLE);
                    this.playRemoteBtn.setVisibility(View.GONE);
                    this.playStopRemoteBtn.setVisibility(View.VISIBLE);
                    redoLayout.setVisibility(View.VISIBLE);
                    this.setRemoteButtonsEnabled(true);
                }
            } else if (fileExists) {
                this.playStopLayout.setVisibility(View.VISIBLE);
                this.playBtn.setVisibility(View.VISIBLE);
                this.playStopBtn.setVisibility(View.GONE);
                this.submitLayout.setVisibility(View.VISIBLE);
                this.trashLayout.setVisibility(View.VISIBLE);

                this.setPlayButtonsEnabled(true);
                this.setSubmitEnabled(true);
                this.setTrashEnabled(true);
            } else if (mRecordUrl) {
                this.playStopRemoteLayout.setVisibility(View.VISIBLE);
                this.playRemoteBtn.setVisibility(View.VISIBLE);
                this.playStopRemoteBtn.setVisibility(View.GONE);
                redoLayout.setVisibility(View.VISIBLE);

                this.setRemoteButtonsEnabled(true);
                setRedoEnabled(true);
            } else {
                this.recordStartStopLayout.setVisibility(View.VISIBLE);
                this.recordStartBtn.setVisibility(View.VISIBLE);
                this.recordStopBtn.setVisibility(View.GONE);

                this.setRecordButtonsEnabled(true);
            }
            if (fileExists) {
                recordImg.setImageResource(R.drawable.sound_record_status_update_v3);
            } else if (mRecordUrl) {
                recordImg.setImageResource(R.drawable.sound_record_status_uploaded_v3);
            } else {
                recordImg.setImageResource(R.drawable.sound_record_status_normal_v3);
            }
        } else {
            View transparent = bodyBottomLayout;
            if (transparent != null) {
                transparent.setBackgroundColor(Color.parseColor("#FF7BB2E4"));
            }
            recordImg.setImageResource(R.drawable.sound_record_status_uploaded_v3);
            this.submittingLayout.setVisibility(View.VISIBLE);
        }
        updateRecordTimer();
        setGroupEnabledInternal((ViewGroup) redoBtn, hasCurrentContent(), true);
    }


    private void checkRecordStorage() {
        if (this.recordStorage.getRemaining() <= 0L) {
            this.hasRecordError = true;

            switch (this.recordStorage.getErrorType()) {
                case 1:
                    this.errorMessage = getResources().getString(R.string.max_length_reached);
                    break;
                case 2:
                    this.errorMessage = getResources().getString(R.string.storage_is_full);
                    break;
                default:
                    this.errorMessage = null;
            }
            if (this.errorMessage != null) {
                getBaseHelper().showToast(this.errorMessage, Toast.LENGTH_SHORT);
            }
            this.soundRecorder.stop();
        }
    }


    private WebPageClient createWebView(final WebView view, ViewGroup parent, final BaseJsBridge jsInterface, final String key, ProgressBar pb) {
        final DoubleClickWebView subLayout = new DoubleClickWebView(this);
        subLayout.setWebView(view);
        parent.addView(subLayout);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        view.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        view.getSettings().setDomStorageEnabled(true);
        view.getSettings().setTextZoom(100);
        if (Build.VERSION.SDK_INT >= 21) {
            view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        view.setTag(R.id.tag_touch, false);
        final WebPageClient pageClient = new WebPageClient(view, parent);
        view.setWebViewClient(pageClient);
        view.setWebChromeClient(new ProgressWebChromeClient(this, key, pb));
        view.addJavascriptInterface(jsInterface, "androidEQ");
        view.setBackgroundResource(R.drawable.transparent);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.getBackground().setAlpha(0);


        WebSettings webSettings = view.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        // Allow third-party cookies
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(view, true);
        }
        view.setHorizontalScrollBarEnabled(false);
        view.setVerticalScrollBarEnabled(false);
        webSettings.setDisplayZoomControls(false);
        return pageClient;
    }


    public static <T> T jsonToObject(String json, Class<T> clazz) {
        return (T) jsonToObjectType(json, clazz);
    }


    public static <T> T jsonToObjectType(String json, Type clazz) {
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = builder.create();
        return gson.fromJson(json, clazz);
    }


    public static String objectToJson(Object object) {
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        builder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = builder.create();
        return gson.toJson(object);
    }


    private void resolveMimeType(Intent intent) {
        // The intent's type is ignored; recordings always use AMR
        audioMimeType = "audio/amr";
        if ("audio/*".equals(audioMimeType)) {
            audioMimeType = MimeResolver.resolve(this);
        } else if ("*/*".equals(audioMimeType)) {
            audioMimeType = "audio/3gpp";
        }
    }


    private void animateTransition(View from, View to, AnimationCallbacks fromAnimationEnd, AnimationCallbacks toAnimationEnd, boolean zoomOut, boolean isMobile) {
        initAnimations();
        if (from.getId() == to.getId()) {
            animateSingle(from, fromAnimationEnd, toAnimationEnd, isMobile);
        } else {
            Animation fAnim = null;
            Animation tAnim = null;
            if (zoomOut) {
                if (isMobile) {
                    fAnim = pulseAnim;
                } else {
                    fAnim = scaleOutAnim;
                }
                fAnim.setAnimationListener(fromAnimationEnd);
                from.clearAnimation();
                from.startAnimation(fAnim);
                if (isMobile) {
                    tAnim = blinkAnim;
                } else {
                    tAnim = rotateOutAnim;
                }
            } else {
                if (isMobile) {
                    fAnim = alphaOutReverseAnim;
                } else {
                    fAnim = alphaOutAnim;
                }
                fAnim.setAnimationListener(fromAnimationEnd);
                from.clearAnimation();
                from.startAnimation(fAnim);
                if (isMobile) {
                    tAnim = alphaInReverseAnim;
                } else {
                    tAnim = alphaInAnim;
                }
            }
            tAnim.setAnimationListener(toAnimationEnd);
            to.clearAnimation();
            to.startAnimation(tAnim);
        }
    }


    private void animateSingle(View to, AnimationCallbacks fromAnimationEnd, AnimationCallbacks toAnimationEnd, boolean isMobile) {
        initAnimations();
        Animation fAnim = isMobile ? fadeOutAnim : slideInAnim;
        Animation tAnim = isMobile ? alphaInReverseNoDurAnim : alphaInNoDurAnim;
        fAnim.setAnimationListener(new AnimationCallbacks(
                new com.vallevel.activity.zoom.AnimationStartAdapter(this, fromAnimationEnd),
                new com.vallevel.activity.zoom.SystemDialogReceiver(this, fromAnimationEnd, tAnim, toAnimationEnd, to),
                null));
        to.clearAnimation();
        to.startAnimation(fAnim);
    }


    private void applyScale(WebView webView, int ratio) {
        webView.setInitialScale(ratio);
        webView.setTag(R.id.tag_scale, ratio);
        webView.setTag(R.id.tag_cur_scale, ratio);
    }



    /**
     * 完成答题
     */
    @Background
    void resetStateInBackground() {
        setRecordState(false);
        setMainMode(0);
    }


    synchronized void storeStatus(String src, boolean isReload) {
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
            WebPageClient client = contentWebClient;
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
            WebPageClient client = pendingSubWebClient;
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
        if (socketClient != null) socketClient.disconnect();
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


    boolean isOverlayHidden() {
        RelativeLayout overlayLayout = this.overlayLayout;
        return overlayLayout == null || overlayLayout.getVisibility() != View.VISIBLE;
    }


    @Background
    void captureAnswerWithContent() {
        answerMediaUrl = snapshotHelper.capture(mainWebView, answerPaintView);
        postAnswer(true);
    }


    @Background
    void captureAnswerPaintOnly() {
        answerMediaUrl = snapshotHelper.capture(null, answerPaintView);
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
        if (socketClient != null && socketClient.isConnected()) {
            if (isQueueShort()) {
                String queueKey = UUID.randomUUID().toString();
                addPendingItem(queueKey);
                Log.d("webSocketHeartBeat", "ping:" + queueKey);
                this.socketClient.sendRawTextMessage(queueKey.getBytes());
                sendHeartbeat();
            } else {
                clearQueue();
                reconnectRequested = false;
                this.socketClient.sendRawTextMessage(getSessionKey().getBytes());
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
        sketchEnabled = !audioReady;
        updateSketchMode(sketchEnabled);
    }


    @Override
    public void InitImpl() {
        // Initialization runs only once the screen orientation matches the session's mode and a
        // login and HTTP client exist; otherwise initialized stays false and no views, fonts or
        // web views are set up.
        if (isOrientationMatch() && sessionInfo != null && getBaseHelper().httpClient != null) {
            initialized = true;
            applyLayoutMode();
            applyEnvironmentUrls();
            setupBackButton();
            initViews();
            applyFonts();
            initDomain();
            setupWebViews();
            mainWebClient = contentWebClient;
            subWebClient = mainBottomViewClient;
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
        // Only documentation questions can be downloaded.
        if (currentQuestion != null && Enum.valueOf(QuestionType.class, currentQuestion.getType()) == QuestionType.Documentation) {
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
        if (recorder != null && recorder.play(getBaseHelper().serverUrl + shownQuestion.getRecordUrl(), null, 0)) {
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
        if (qaHelper == null) {
            qaHelper = new com.vallevel.core.ContentService(this);
        }
        return qaHelper;
    }


    @Click(resName = "soundRecordRedoBtn")
    void onRedoRecord() {
        if (!hasCurrentContent()) {
            return;
        }
        // Clearing the record URL marks the question as having no submitted recording before the
        // recording UI is refreshed.
        shownQuestion.setRecordUrl("");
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
            entity = new StringEntity("\"" + Base64.encodeToString(bytes, 0, bytes.length, Base64.DEFAULT) + "\"");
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
        markSubmitted(shownQuestion.getId());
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
        soundRecorder.delete(getRecordingFilePath());
        shownQuestion.setRecordUrl("");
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
            markSubmitted(shownQuestion.getId());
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
                // WebPage builds its URL from shownQuestion, not from the question passed in.
                url = String.format(this.getBaseHelper().serverUrl + page, this.shownQuestion.getId(), mySessionId, userInfo.getId());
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
        // The page the active pane shows, which a refresh loads again ("" for none).
        if (mainActive) {
            mainPageUrl = isBlankUrl(url) ? "" : url;
        } else {
            subPageUrl = isBlankUrl(url) ? "" : url;
        }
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
                this.animateTransition(viewGroup, this.webAnimLayout, null, new AnimationCallbacks(new WebAnimStartListener(this), new WebAnimEndListener(this, targetView, viewGroup, url), null), true, animate);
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
        final String studentId = userInfo.getId();
        final String url = getBaseHelper().serverUrl + "api/Session/addRecord";
        com.vallevel.domain.AddRecordModel addRecordModel = new com.vallevel.domain.AddRecordModel();

        StringEntity se = null;
        try {
            byte[] bytes = com.vallevel.core.AppUtils.readBytes(image.getPath());
            addRecordModel.setSessionId(mySessionId);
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
    void showAnswerFeedback(Object answer, boolean next) {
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
                    && answer != null && ContentChecker.shouldShowResult(clientShowResult)) {

                handled = true;

                AnswerFeedbackCallback listener = new AnswerFeedbackCallback(this, next);

                SessionAnim.SessionAnimAsset imageProp;
                SessionAnim.SessionAnimAsset audioProp;
                // answer must be a Boolean here; true selects the correct-answer assets, false the
                // incorrect ones.
                if ((boolean) answer) {
                    imageProp = sessionAnim.getCorrectImageProperty();
                    audioProp = sessionAnim.getCorrectAudioProperty();
                } else {
                    imageProp = sessionAnim.getInCorrectImageProperty();
                    audioProp = sessionAnim.getInCorrectAudioProperty();
                }
                String imagePath = findCachedFile(imageProp.getName(), imageProp.getType(), imageProp.isCached());
                String audioPath = findCachedFile(audioProp.getName(), audioProp.getType(), audioProp.isCached());

                boolean launched = com.vallevel.activity.view.AnswerFeedbackView.show(this, imagePath, audioPath, portrait, listener);
                handled = launched;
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
    void downloadToFile(String url, File file) {
        this.getSecondQaHelper().download(url, file, false, new UploadCallback(this, file, file));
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

        downloadToFile(url, destinationFile);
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
        setPaintToolsVisible(false);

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

                shownQuestion = question2;

                if (mainActive) {
                    currentQuestion = shownQuestion;
                } else {
                    subQuestion = shownQuestion;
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
                    animateSingle(layout, new AnimationCallbacks(null, new QuestionLoadEndListener(this, force, different), null), new AnimationCallbacks(null, new QuestionEndListener(this, layout, different, questionIndex, force), null), force);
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


    void setQuestionList(List<Recording> items) {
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

        shownQuestion.setStartTime(new Date().getTime());

        isSoundEnabled();

        sketchTool.setVisibility(View.VISIBLE);

        recordAnswer(shownQuestion.getTitle(), shownQuestion.getType());

        updateMediaView(audioBlocked, false);

        type = Enum.valueOf(QuestionType.class, shownQuestion.getType());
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
                loadPaintContent(shownQuestion.getId());
                break;
            case PaintOut:
                sketchTool.setVisibility(4);
                showPaintAnswerView(animate);
                loadPaintContent(shownQuestion.getId());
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
                shownQuestion.setResponse(response);

                answerMediaUrl = null;

                String questionType = response.getType().toLowerCase();

                String answerFilePath = response.getFilePath();

                // The type from the response is compared without case against the enum names.
                if (questionType.equals(QuestionType.PaintIn.name().toLowerCase()) || questionType.equals(QuestionType.PaintOut.name().toLowerCase())) {
                    imageLoader.displayImage(FileUtils.toDisplayUrl(answerFilePath), paintAnswerImg);

                    imageLoader.displayImage(FileUtils.toDisplayUrl(answerFilePath), paintAnswerImage);

                    setPaintMode(false);
                }

                shownQuestion.setAnswered(Boolean.valueOf(true));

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
                    refreshQuestion(shownQuestion.getId());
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
        if (this.shownQuestion != null) {
            QuestionType type = Enum.valueOf(QuestionType.class, shownQuestion.getType());
            if (type == QuestionType.Video || type == QuestionType.WebPage) {

                mainScreenLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (force) {
                    openContent(shownQuestion.getId(), false);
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
            setResult(RESULT_OK);
            ActivityStart.StartSessionResultsActivity(this, mySessionId, userInfo.getId(), portrait);
        } else {
            if (success) {
                setResult(RESULT_OK);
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

	@Click(resName = "mSlideMenuContentTool")
	void onSlideMenuClick() {
		toggleSlidingMenu(false);
	}


	boolean isSameOrigin(String url, String expectedUrl, Object tag) {
		if (url == null || expectedUrl == null) {
			return false;
		}
		if (expectedUrl.endsWith("/")) {
			expectedUrl = expectedUrl.substring(0, expectedUrl.lastIndexOf("/"));
		}
		expectedUrl = expectedUrl.replace(":443", "").replace(":80", "");
		if (url.endsWith("/")) {
			url = url.substring(0, url.lastIndexOf("/"));
		}
		url = url.replace(":443", "").replace(":80", "");
		boolean equalsIgnoreCase = expectedUrl.equalsIgnoreCase(url);
		if (tag == null || isBlankUrl(url)) {
			return false;
		}
		String tagUrl = (String) tag;
		if (tagUrl.endsWith("/")) {
			tagUrl = tagUrl.substring(0, tagUrl.lastIndexOf("/"));
		}
		return equalsIgnoreCase && expectedUrl.equalsIgnoreCase(tagUrl.replace(":443", "").replace(":80", ""));
	}

	void setupBackButton() {
		isReady = false;
		backgroundColor = R.color.session_content_bg_v2;


		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "SessionApp:MyActivity");
		wakeLock.acquire();
		imageLoader = EQLApplication.getInstance().getImageLoader(this);
		allowInlineDocs = com.vallevel.core.FileUtils.supportsInlineDocuments(pageUrl);
		gestureDetector = new com.vallevel.core.GestureHelper(this, new SessionGestureListener(this)).getDetector();
		adapter = new LessonSession(this, clientShowResult, mySessionType, sessionExtend.isAllowClickMenuItems());
		adapter.setEditable(!mySessionType.equals("Interactive"));
		adapter.setOfflineSession(offlineSession);
		if (sessionGoBackType == 1) {
			backButton.setText(com.vallevel.core.FileUtils.getString(R.string.activity_session_content_v3_back_student, this));
		} else if (sessionGoBackType == 2) {
			backButton.setText(com.vallevel.core.FileUtils.getString(R.string.activity_session_content_v3_back_lesson, this));
		} else if (sessionGoBackType == 3) {
			backButton.setText(com.vallevel.core.FileUtils.getString(R.string.activity_session_content_v3_back_coursebook, this));
		} else {
			backButton.setText(getBaseHelper().getLocalizedString(R.string.activity_session_content_v3_back_default));
		}
	}

	void loadCourseBookLogo() {
		courseBookLogo.setVisibility(View.INVISIBLE);
		if (!(courseBookLogoUrl == null || courseBookLogoUrl.equals(""))) {
			imageLoader.displayImage(com.vallevel.core.FileUtils.getImageUrl(courseBookLogoUrl), courseBookLogo, new CourseBookLogoLoadListener(this));
		}
	}

	@Override
	public WebView getCurrentWebView() {
		if (mainActive) {
			return mainWebView;
		}
		return subWebView;
	}

	void confirmImageRemoval(int i) {
		if (i >= 0) {
			if (i < imgUploadImgLayout.getChildCount()) {
				View slot = imgUploadImgLayout.getChildAt(i);
				Object tag = slot.getTag();
				if (isAnswerEmpty(tag)) {
					getBaseHelper().showConfirmDialog(getString(R.string.dialog_prompt), getString(R.string.img_remove_info), getString(R.string.operation_yes), getString(R.string.operation_no), new RemoveUploadedImageListener(this, slot), null);
				} else if (hasAnswerText(tag)) {
					getBaseHelper().showConfirmDialog(getString(R.string.dialog_prompt), getString(R.string.img_remove_info2), getString(R.string.operation_yes), getString(R.string.operation_no), new RemoveAnsweredImageListener(this, slot), null);
				}
			}
		}
	}



	void loadContentByType(int i, boolean force) {
		canUndo = false;
		this.canErase = false;
		if (mainActive) {
			setMainMode(2);
		} else {
			setSubMode(2);
		}
		updateSubmitState(true);
		if (!mySessionType.equals("Interactive") || i > 0) {
			submitTool.setVisibility(View.VISIBLE);
		} else {
			submitTool.setVisibility(View.INVISIBLE);
		}
		loadIndex = 0;
		String format;
		switch (Enum.valueOf(QuestionType.class, currentQuestion.getType())) {
			case EBook:
				loadContentPage(i, force);
				showEbookPages();
				break;
			case Documentation:
				String documentUrl;
				setDownloadToolVisible(currentQuestion.isDownloadable(), currentQuestion);
				try {
					String body = currentQuestion.getBody();
					documentUrl = body != null ? URLEncoder.encode(body, "utf-8") : "";
					String documentName = "";
					try {
						JSONObject jsonObject = new JSONObject(currentQuestion.getExtendInfo());
						documentName = jsonObject.getString("DocumentName");
						String extension = jsonObject.getString("FileExtension");
						if (!(TextUtils.isEmpty(extension) || documentName.toLowerCase().endsWith("." + extension.toLowerCase()))) {
							documentName = documentName + "." + extension;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (allowInlineDocs) {
						mainWebView.loadUrl("");
						showWebContent(mainWebView,null,"",true,force);
					} else {
						if (!documentName.toLowerCase().endsWith(".pdf") && !documentName.toLowerCase().endsWith(".epub")) {
							format = String.format(getBaseHelper().baseUrl + "content/html/%1$s?sessionid=%2$s&userId=%3$s" + "&source=pc", shownQuestion.getId(), mySessionId, userInfo.getId());
							applyScale(mainWebView, computeZoomPercent(true));
							showWebContent(mainWebView,null,format,true,force);
							break;
						}
						showWebContent(mainWebView,null,"",true,force);
					}
					showDocument(URLDecoder.decode(documentUrl), documentName, force);
					break;
				} catch (Exception e2) {
					e2.printStackTrace();
					break;
				}
			case Video:
				format = String.format(getBaseHelper().baseUrl + "content/html/%1$s?sessionid=%2$s&userId=%3$s", shownQuestion.getId(), mySessionId, userInfo.getId());
				pendingUrl = format;
				applyScale(mainWebView, computeZoomPercent(true));
				if (audioBlocked) {
					showWebContent(mainWebView,null,"file:///android_asset/loading/empty.html",true,force);
					break;
				} else {
					showWebContent(mainWebView,null,format,true,force);
					break;
				}
			case WebPage:
				format = String.format(getBaseHelper().baseUrl + "content/html/%1$s?sessionid=%2$s&userId=%3$s", shownQuestion.getId(), mySessionId, userInfo.getId());
				applyScale(mainWebView, computeZoomPercent(true));
				if (audioBlocked) {
					showWebContent(mainWebView,null,"file:///android_asset/loading/empty.html",true,force);
					break;
				} else {
					showWebContent(mainWebView,null,format,true,force);
					break;
				}
			default:
				break;
		}
		getBaseHelper().dismissLoading();
	}


	@UiThread
	void setSchoolLogoBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int frameWidth = schoolLogo2.getWidth();
		int frameHeight = schoolLogo2.getHeight();
		if (width <= frameWidth && height <= frameHeight) {
			Bitmap output = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
			new Canvas(output).drawBitmap(bitmap, new Rect(0, 0, width, height), new RectF(frameWidth - width, frameHeight - height, frameWidth, frameHeight), null);
			schoolLogo2.setImageBitmap(output);
		}
		schoolLogo2.setVisibility(View.VISIBLE);
	}

	void deleteRecord(View view) {
		getBaseHelper().showLoading("", "");
		String recordId = ((com.vallevel.domain.Recording) view.getTag()).getId();
		String format = String.format(getBaseHelper().baseUrl + "api/Session/record/%1$s/delete", recordId);
		getBaseHelper().httpClient.setCookieStore(getCookieStore());
		getBaseHelper().httpClient.get(format, new DeleteRecordCallback(this, view));
	}


	void loadPageOrError(WebView webView, ViewGroup layout, String url, boolean append) {
		if (isWebViewReady(webView)) {
			animateTransition(webAnimLayout, layout, new AnimationCallbacks(null, new PageLoadAnimationEndListener(this, webView, layout, url, append), null), new AnimationCallbacks(null, new ResetAnimationEndListener(this), null), false, append);
			return;
		}
		showWebContent(webView,layout,String.format("file:///android_asset/loading/error%1$s.html?url=", new Object[]{EQLApplication.getInstance().getLanguageSuffix(this)}) + url,false,append);
	}

	@UiThread
	void loadPageOnUi(WebView webView, ViewGroup layout, String url, boolean append,boolean rebindWebClient) {
		showWebContent(webView,layout,url,append,rebindWebClient);
	}


	void setWebViewVisibility(WebView webView, boolean visible) {
		View webContentView = mainActive ? mainPaintMask : subPaintMask;
		webContentView.setVisibility(visible ? 0 : 4);
		webContentView = ((ViewGroup) webView.getParent().getParent().getParent()).getChildAt(1);
		webContentView.setVisibility((((webContentView.getTag() != null ? ((Integer) webContentView.getTag()).intValue() : -1) == 0) ? true : visible) ? 0 : 4);
	}



	void resetPaintView(EQ_PaintView eQ_PaintView) {
		eQ_PaintView.setPen();
		setPaintToolSelected(true);
	}


	public void openWithWps(String filePath) {
		canUndo = false;
		this.canErase = false;
		File file = new File(filePath);
		if (file.exists()) {
			if (file.length() > 0) {
				try {
					((ActivityManager) getSystemService("activity")).killBackgroundProcesses("cn.wps.moffice_eng");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("OpenMode", "ReadOnly");
				bundle.putBoolean("SendCloseBroad", true);
				bundle.putString("ThirdPackage", getPackageName());
				bundle.putBoolean("ClearBuffer", true);
				bundle.putBoolean("ClearTrace", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("android.intent.action.VIEW");
				intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
				Uri fromFile;
				if (Build.VERSION.SDK_INT >= 24) {
					fromFile = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					fromFile = Uri.fromFile(file);
				}
				intent.setData(fromFile);
				intent.putExtras(bundle);
				if (isPackageInstalled(this, "cn.wps.moffice_eng")) {
					try {
						canUndo = false;
						canErase = false;
						startActivity(intent);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				} else {
					startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.kingsoftstore.com/download/wps_office_android.apk")));
				}
				try {
					mainWebView.addView(contentFrame);
					return;
				} catch (Exception e) {
					return;
				}
			}
		}
	}


	@Background
	public void downloadFile(String url, String fileName) {
		isClosing = true;
		final File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}

		getContentService().download(url + userInfo.getEqlToken(), file, false, new DocumentDownloadCallback(this,file,fileName));

	}


	public void loadDocumentOrDownload(String docUrl, String fileName, final String baseUrl, boolean isExtensionPdf) {
		boolean exists = false;
		String temp= findCachedFile(docUrl, fileName, isExtensionPdf);

		// Check if already cached
		if (!temp.equals("")) {
			File tempFile = new File(temp);
			exists = tempFile.exists() && tempFile.length() > 0;
		}
		// Download if not exists
		if (!exists) {
			String filePath = buildCachePath(docUrl, fileName);
			final File targetFile = new File(filePath);
			com.vallevel.core.AsyncHttpHelper client = new com.vallevel.core.AsyncHttpHelper(this);
			client.getClient().removeAllHeaders();
			client.setCookieStore(getCookieStore());
			client.setAutoRetry(false);
			client.setTimeout(3600000);
			client.getClient().setEnableRedirects(true);
			final com.vallevel.core.SessionRedirectHandler redirectHandler = new com.vallevel.core.SessionRedirectHandler(true);
			client.getClient().setRedirectHandler(redirectHandler);
			client.getClient().get(this, baseUrl, new DocumentResponseHandler(
					this, targetFile, baseUrl, redirectHandler, fileName, docUrl));
		} else {
			storeStatus(baseUrl, true);
		}
	}


	public void showDocument(String docUrl, String fileName, boolean isExtensionPdf) {
		getBaseHelper().dismissLoading();
		getBaseHelper().cancelRequests();
		synchronized (syncLock) {
			updateAnswerVisibility(true);
			canRedo = false;
			contentWebClient.loadStartTime = 0L;
			if (contentWebClient.loading) {
				contentWebClient.cancelLoad(mainWebView, contentWebClient.getCurrentUrl());
			}
			documentPath = docUrl;
			documentFileName = fileName;
			getBaseHelper().dismissLoading();
			String tempPath = getTempDir() + "/" + fileName;
			File cachedFile = new File(tempPath);
			if (!isInsideDir(new File(getTempDir() + "/"), cachedFile)) {
				return;
			}
			if (!fileName.toLowerCase().endsWith(".epub") && (!cachedFile.exists() || cachedFile.length() <= 0)) {
				try {
					if (!isFinishing()) {
							loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							loadingDialog.setProgress(0);
							loadingDialog.setIndeterminate(false);
							loadingDialog.setCancelable(false);
							com.vallevel.core.FileUtils.prepareDialogWindow(loadingDialog.getWindow());
							loadingDialog.show();
							com.vallevel.core.FileUtils.hideSystemBars(loadingDialog.getWindow());
							com.vallevel.core.FileUtils.clearDialogWindowFlags(loadingDialog.getWindow());
							downloadFile(docUrl, tempPath);
					}
					return;
				}catch (Exception e){
					return;
				}
			}
			openContentFile(tempPath);
		}
	}


	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}


	void showLoadFailure(String url, boolean append) {
		updateAnswerVisibility(true);
		if (mainActive) {
			showWebContent(mainWebView,null,null,false,append);
		} else {
			showWebContent(subWebView,null,null,false,append);
		}
		getBaseHelper().showConfirmDialog(
				getString(R.string.dialog_sorry),
				getString(R.string.load_question_data_failed),
				getString(R.string.operation_retry),
				getString(R.string.operation_cancel),
				new RetryLoadListener(this, url, append),
				new CancelLoadListener(this));
	}

	public void syncCookies(List<Cookie> cookies) {
		HashMap<String, String> hashMap = new HashMap<>();
		cookieHeader = "";
		for (int i = 0; i < cookies.size(); i++) {
			cookieHeader += cookies.get(i).getName() + "=" + cookies.get(i).getValue() + ";";
			this.cookieCredentials.addCookie(cookies.get(i).getName(), cookies.get(i).getValue());
		}
		hashMap.put("Cookie", cookieHeader);
		soundRecorder.setHeaders(hashMap);
	}

	// Show or hide UI elements
	void setToolsVisible(boolean visible) {
		menuContentTool.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
		if (exitTool != null) {
			exitTool.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
		}
		if (sessionTitleText != null) {
			sessionTitleText.setAlpha(visible ? 0F : 1.0F);
		}
		listBeginLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}


	@UiThread
	void applyState(boolean enabled, Object status) {
		updateAnswerFeedback(enabled, status);
	}


	void loadResultPage(boolean withResult, boolean append) {
		String format = String.format(getBaseHelper().baseUrl + (withResult && com.vallevel.domain.ContentChecker.canShowResult(clientShowResult) ? "content/html/%1$s?sessionid=%2$s&userId=%3$s&source=result" : "content/html/%1$s?sessionid=%2$s&userId=%3$s"), shownQuestion.getId(), mySessionId, userInfo.getId());
		if (mainActive) {
			applyScale(mainWebView, computeZoomPercent(true));
			showWebContent(mainWebView,null,format,true,append);
			submitTool.setVisibility(View.VISIBLE);
		} else {
			applyScale(subWebView, computeZoomPercent(false));
			showWebContent(subWebView,null,format,true,append);
		}
		processAnswer(shownQuestion.getId());
	}


    boolean isAnswerEmpty(Object tag) {
        // A recording with a blank id counts as empty; null or any non-Recording object is never
        // empty, so this is not the inverse of hasAnswerText.
        if (tag == null || !(tag instanceof Recording)) {
            return false;
        }
        String id = ((Recording) tag).getId();
        return TextUtils.isEmpty(id);
    }


    /**
     * True for null and for anything that is not a Recording; a Recording with an empty id still
     * counts as an answer here.
     */
    boolean isNotAnswer(Object tag) {
        if (tag == null || !(tag instanceof Recording)) {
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
    boolean hasAnswerText(Object tag) {
        if (isNotAnswer(tag)) {
            return false;
        }
        String id = ((Recording) tag).getId();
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
            QuestionType questionType = Enum.valueOf(QuestionType.class, shownQuestion.getType());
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
            FileUtils.deleteFile(new File(FileUtils.getCompressDir(this)));
            setRecordState(true);
            submitAllPages();
            return;
        }
        // Each image view's tag must be a Recording whose url points to a local file.
        String url = ((Recording) imageViews.get(i).getTag()).getUrl();
        // Output is capped at 1080x1920; setMaxSize(500) is passed to Luban as its size limit.
        Luban.compress(new File(url), new File(FileUtils.getCompressDir(this))).setMaxSize(500).setMaxHeight(1920).setMaxWidth(1080).putGear(4).launch(new ImageCompressCallback(this, i));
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


    public void loadPdf(String filePath) {
        File file = new File(filePath);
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
        updateAnswerFeedback(false, null);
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
                shownQuestion = subQuestion;
                QuestionType questionType2 = Enum.valueOf(QuestionType.class, subQuestion.getType());
                if (questionType2.equals(QuestionType.PaintIn) || questionType2.equals(QuestionType.PaintOut)) {
                    setPaintToolsVisible(true);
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
            boolean subAnswered;
            if (subAnswerState == 1) {
                subAnswered = true;
            } else {
                subAnswered = false;
            }
            updateAnswerFeedback(subAnswered, subAnswer);
            if (!empty) {
                sketchPaintView.reset();
                resetPaintView(sketchPaintView);
                sketchPaintView.loadDrawing(userInfo.getId(), mySessionId, lastMessage);
            }
        } else {
            sketchPaintView.saveDrawing(userInfo.getId(), mySessionId, lastMessage);
            mainActive = true;
            setPaintToolsVisible(false);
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
                setPaintToolsVisible(false);
                setPaintMode(false);
                paintAnswerContainer.setVisibility(View.GONE);
                paintAnswerImage.setVisibility(View.GONE);
            }
            shownQuestion = currentQuestion;
            boolean mainAnswered;
            if (mainAnswerState == 1) {
                mainAnswered = true;
            } else {
                mainAnswered = false;
            }
            updateAnswerFeedback(mainAnswered, mainAnswer);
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


    void showMessageOnUi(Object[] args) {
        String message = (String) args[0];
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
            View slot = imgUploadImgLayout.getChildAt(i);
            // Each slot's listeners keep its index, so the order of children sets the index.
            slot.findViewById(R.id.imgClose).setOnClickListener(new ImageCloseListener(this, i));
            slot.findViewById(R.id.imgBody).setOnClickListener(new ImageBodyListener(this, i));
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
                QuestionType questionType = Enum.valueOf(QuestionType.class, shownQuestion.getType());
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
    void handleEbookAction(int action) {
        if (shownQuestion == null) {
            return;
        }
        QuestionType questionType = Enum.valueOf(QuestionType.class, shownQuestion.getType());
        if (!questionType.equals(QuestionType.EBook)) {
            return;
        }
        // Actions 0 and 1, and any value above 3, do nothing.
        if (action == 0 || action == 1) {
            return;
        }
        if (action == 2) {
            goToNextPage();
            return;
        }
        if (action == 3) {
            goToPreviousPage();
        }
    }


    void updateRecordTools(int i, boolean flag) {
        EnumRecordType recordType;

        // When the flag is off or the index is -1, no record tool is shown.
        if (!FeatureFlags.isEnabled("questionRecordView") || i == -1) {
            recordType = EnumRecordType.Nothing;
        } else if (mainActive) {
            recordType = currentQuestion == null ? EnumRecordType.Nothing : currentQuestion.getRecordType();
        } else {
            recordType = subQuestion == null ? EnumRecordType.Nothing : subQuestion.getRecordType();
        }

        // Only Audio shows the record tool and only Image shows the image tool; others hide both
        // but keep their space.
        recordTool.setVisibility(recordType == EnumRecordType.Audio ? View.VISIBLE : View.INVISIBLE);
        imgTool.setVisibility(recordType == EnumRecordType.Image ? View.VISIBLE : View.INVISIBLE);
        updatePaintVisibility(false, flag);
        resetRecording();
        stopRecordingUi();
        playRecording();
        refreshRecordUi();
        updateImageList();
    }


    protected boolean isWebViewReady(WebView webView) {
        if (webView == null) return false;

        Object tag = webView.getTag(R.id.tag_status);
        if (tag == null) return false;

        // Ready only when the status tag is Boolean true; a missing tag or any other value means
        // not ready.
        return tag.equals(true);
    }


    void playMedia(WebView webView) {
        webView.loadUrl("javascript:window.$.contentRunTime.media.play();");
    }


    void handleSocketMessage(String message) {
        try {
            SessionPayload payload = jsonToObject(message, SessionPayload.class);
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
        updatePaintVisibility(false, !flag);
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
                question.setId(null);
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
                shownQuestion.getContentId(), mySessionId, userInfo.getId());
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
        markContentViewed(shownQuestion.getContentId());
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
                QuestionType qType = Enum.valueOf(QuestionType.class, shownQuestion.getQuestionType());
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
        setPaintToolsVisible(true);
        String url = String.format(getBaseHelper().baseUrl + "content/html/%1$s", shownQuestion.getContentId());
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
        if (canSubmit() || canRedo) {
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
            QuestionType qType = Enum.valueOf(QuestionType.class, shownQuestion.getQuestionType());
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
        setPaintToolsVisible(true);
        String url = String.format(getBaseHelper().baseUrl + "content/html/%1$s", shownQuestion.getContentId());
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
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentFrame.setLayoutParams(contentFrameParams);

        ImageView ivReopenBg = (ImageView) contentFrame.findViewById(R.id.reopenBg);
        ivReopenBg.setImageResource(portrait ? R.drawable.reopen_bg_p : R.drawable.reopen_bg);
        contentFrame.findViewById(R.id.reopenBtn).setOnClickListener(new ReopenClickListener(SessionContentV3Activity.this));

        this.contentRoot = new RelativeLayout(this);
        final RelativeLayout.LayoutParams zoomLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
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
            QuestionType qType = Enum.valueOf(QuestionType.class, shownQuestion.getQuestionType());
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
                int childCount = left.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    View view = left.getChildAt(j);
                    view.setPadding(0, padding, 0, padding);
                }
                left.requestLayout();
            }
            ViewGroup bottom = (ViewGroup) contentBottom.getChildAt(0);
            int childCount = bottom.getChildCount();
            for (int j = 0; j < childCount; j++) {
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
        int[] pos = new int[2];
        // The cast to RelativeLayout.LayoutParams assumes the parent of recordBtnLayout is a
        // RelativeLayout; any other parent throws ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recordBtnLayout.getLayoutParams();
        // The measure pass runs before any position or size is read.
        soundRecordMain.measure(0, 0);
        recordTool.getLocationOnScreen(pos);
        if (portrait) {
            Point screenSize = FileUtils.getScreenSize(this);
            int screenWidth = screenSize.x;
            int screenHeight = screenSize.y;
            // When the screen is taller, relative to its width, than aspectRatio allows, the
            // height used for sizing is capped at width * aspectRatio, so the buttons never
            // outgrow the content area.
            if (((1.0f * ((float) screenHeight)) * 1.0f) / ((float) screenWidth) > aspectRatio) {
                screenHeight = (int) (((float) screenWidth) * aspectRatio);
            }
            int toolWidth = recordTool.getWidth();
            int toolHeight = recordTool.getHeight();
            // Circle diameter is tool width * (height/width) * 1.2, halved, then * 0.625; for a
            // tool width of 100 and a ratio of 1.6 that gives (int)(192) / 2 = 96, and 96 * 0.625
            // = 60.
            int circleSize = (int) ((((int) ((((float) toolWidth) * (((1.0f * ((float) screenHeight)) * 1.0f) / ((float) screenWidth))) * 1.2f)) / 2) * 0.625f);
            // The left margin centers a row about 6.53 circle diameters wide; with a 1080-wide
            // screen and a 60 px circle, (1080 - 391) / 2 = 344.
            int mLayoutLen = (screenWidth - (int) (6.53d * circleSize)) / 2;
            // A negative margin is clamped to 0 when the row is wider than the screen.
            int mLayoutRLen = mLayoutLen < 0 ? 0 : mLayoutLen;
            recordBtnMainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, circleSize));
            // The bottom margin puts the buttons 10 px above the record tool's height.
            params.setMargins(mLayoutRLen, 0, 0, toolHeight + 10);
        } else if (layoutType == 1) {
            int toolHeight = recordTool.getHeight();
            int toolWidth = recordTool.getWidth();
            // In layoutType 1 the circle takes 80% of the tool height, and the remaining 20% is
            // split evenly above and below, which is what the top offset f adds.
            int circleSize = (int) (0.8f * ((float) toolHeight));
            recordBtnMainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, circleSize));
            float f = (((float) toolHeight) * 0.19999999f) / 2.0f;
            params.setMargins(toolWidth + 10, pos[1] + ((int) f), 0, 0);
        } else {
            int width = recordTool.getWidth();
            int circleSize = (int) (1.2f * ((float) width) / 2.0f * 0.625f);
            // The row starts 10% of the tool width to the left of the tool, but never left of the
            // screen edge.
            int startRight = pos[0] - ((int) (0.1f * ((float) width)));
            if (startRight < 0) {
                startRight = 0;
            }
            recordBtnMainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, circleSize));
            // The buttons sit 10 px above the tool's on-screen top.
            params.setMargins(startRight, pos[1] - circleSize - 10, 0, 0);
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
            imageLoader.displayImage(FileUtils.toImageUri(schoolInfo.getLogo()), schoolLogo2, new SchoolLogoLoadingListener(this));
        }
    }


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
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        if (shownQuestion != null) {
            if (mainActive) {
                setMainMode(2);
            } else {
                setSubMode(2);
            }
            try {
                try {
                    Content content = shownQuestion.getResponse();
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
            jsonContent.put("questionId", shownQuestion.getQuestionId());
            // Enum.valueOf throws for an unknown type name, and that skips the rest of the JSON
            // being built.
            QuestionType qt = Enum.valueOf(QuestionType.class, shownQuestion.getQuestionType());
            jsonContent.put("sessionId", mySessionId);
            // Paint questions send the media URL with empty text. Other types send answerText and,
            // when isCorrectAnswer is false, a case-insensitive correctness flag.
            if (qt.equals(QuestionType.PaintIn) || qt.equals(QuestionType.PaintOut)) {
                jsonContent.put("answerMedia", Base64.encodeToString(com.vallevel.core.AppUtils.readBytes(answerMediaUrl), Base64.NO_WRAP));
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
                socketClient.disconnect();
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
        // The content height is maxL * 0.86 / 1.519, and half of what is left of the short side
        // goes to top and bottom; for 1920x1080, (1080 - 1087) / 2 = -3, which is clamped to 0.
        int mLayoutLen = (minW - (int) (maxL * 0.86d / 1.519d)) / 2;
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
            for (int i = 0; i < mChildRLen; i++) {
                // Every child of contentBottom is cast to ViewGroup, so a plain View added there
                // throws ClassCastException.
                ViewGroup group = (ViewGroup) contentBottom.getChildAt(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    group.getChildAt(j).setPadding(margins, 0, margins, 0);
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
        ImageLoader loader;
        String url;
        ImageView view;
        if (mainActive) {
            loader = imageLoader;
            view = mainPaintBg;
        } else {
            loader = imageLoader;
            view = subPaintBg;
        }
        // The old background is cleared first, so a failed load never leaves the previous image
        // showing.
        loader.displayImage("", view);
        if (shownQuestion != null) {
            if (mainActive) {
                setMainMode(2);
            } else {
                setSubMode(2);
            }
            try {
                try {
                    Content content = shownQuestion.getResponse();
                    boolean isChecked = false;
                    if (content != null) {
                        isChecked = true;
                        if (mainActive) {
                            loader = imageLoader;
                            url = FileUtils.toImageUri(content.getImagePath());
                            view = mainPaintBg;
                        } else {
                            loader = imageLoader;
                            url = FileUtils.toImageUri(content.getImagePath());
                            view = subPaintBg;
                        }
                        loader.displayImage(url, view);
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
                socketClient.disconnect();
            } catch (Exception e2) {
            }
            socketClient = null;
        }
    }


    void setupSlidingMenu() {
        // Lock mode 1 keeps the drawer from opening by swipe, so it opens only through
        // toggleSlidingMenu.
        slidingLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        slidingLayout.setDrawerListener(new SlidingMenuDrawerListener(this));
    }


    void loadMainEbookImage() {
        if (mainActive) {
            // pageCursor must be a valid index into ebookPages; it is unboxed here, so a null
            // pageCursor throws.
            imageLoader.displayImage(FileUtils.toImageUri(ebookPages.get(pageCursor.intValue()).getPath()), mainEbookImage, imageListener);
        }
    }


    void showMessage(String msg) {
        runOnUiThread(new ShowMessageRunnable(this, msg));
    }

  
  void releaseViewHelper()
  {
    ViewResourceHelper.release();
  }

  
  void updateAnswerVisibility(boolean studentAnswerState)
  {
    boolean paintVisible = false;
    if (!studentAnswerState)
    {
      int previousLoadIndex = loadIndex.intValue() - 1;
      HashMap<String, Question2> pageInfo = buildPageMap(currentIndex.intValue() - 1, previousLoadIndex < 0 ? 0 : previousLoadIndex);
      
      String mainUrl = "";
      String pipUrl = "";
      Question2 mainQ = null;
      Question2 pipQ = null;
      
      if (pageInfo.containsKey(leftWebKey))
      {
        mainQ = pageInfo.get(leftWebKey);
        
        mainUrl = (String)buildPageParams(mainQ).get(urlKey);
      }
      if (pageInfo.containsKey(rightWebKey))
      {
        pipQ = pageInfo.get(rightWebKey);
        
        pipUrl = (String)buildPageParams(pipQ).get(urlKey);
      }
      // the answer buttons stay hidden until the active page has finished loading its own url
      if (mainActive.booleanValue())
      {
        // The answer buttons show only when the main page has a non-empty url, the backup view's
        // original url matches it, and the main overlay client has stopped loading. Otherwise the
        // method falls through as if an answer were already shown.
        if ((mainUrl == null) || ("".equals(mainUrl)) || (!matchesOriginalUrl(backupMainWebView, mainUrl)) || (mainOverlayHelper.loading))
        {
          studentAnswerState = true;
        }
        else
        {
          // mainQ is not null here, because a non-empty mainUrl could only come from the
          // leftWebKey entry. QuestionType.valueOf throws if the stored type string has no
          // matching constant.
          QuestionType questionType = QuestionType.valueOf(mainQ.getQuestionType());
          
          paintVisible = QuestionType.PaintOut == questionType;
        }
      }
      else if ((pipUrl == null) || ("".equals(pipUrl)) || (!matchesOriginalUrl(auxWebView, pipUrl)) || (pendingSubWebClient.loading))
      {
        studentAnswerState = true;
      }
      else
      {
        QuestionType questionType = QuestionType.valueOf(pipQ.getQuestionType());
        
        paintVisible = QuestionType.PaintOut == questionType;
      }
    }
    // Navigation goes by child position. The parent of the active bottom layout must hold the
    // selected layout at index 0 and the styled section at index 1, or the casts and getChildAt
    // calls fail.
    ViewGroup outerLayout = (ViewGroup)(mainActive.booleanValue() ? mainBottomWebViewFullLayout : subBottomWebViewFullLayout).getParent();
    ViewGroup selectedLayout = (ViewGroup)outerLayout.getChildAt(0);
    ViewGroup styledSectionLayout = (ViewGroup)outerLayout.getChildAt(1);
    
    // The tag mirrors the visibility value (4 is INVISIBLE, 0 is VISIBLE) so that other code can
    // read the intended state back from the view.
    styledSectionLayout.getChildAt(1).setVisibility(4);
    styledSectionLayout.getChildAt(1).setTag(Integer.valueOf(4));
    
    View clearTextButton = ((ViewGroup)selectedLayout.getChildAt(0)).getChildAt(1);
    View clearAnswerButton = ((ViewGroup)selectedLayout.getChildAt(0)).getChildAt(2);
    if (!studentAnswerState)
    {
      selectedLayout.getChildAt(1).setVisibility(4);
      selectedLayout.getChildAt(1).setTag(Integer.valueOf(4));
      
      // The two clear buttons appear only for PaintOut questions. Visibility 8 is GONE, so they
      // take no space otherwise.
      clearTextButton.setVisibility(paintVisible ? 0 : 8);
      clearAnswerButton.setVisibility(paintVisible ? 0 : 8);
    }
    else
    {
      selectedLayout.getChildAt(1).setVisibility(0);
      selectedLayout.getChildAt(1).setTag(Integer.valueOf(0));
      clearTextButton.setVisibility(8);
      clearAnswerButton.setVisibility(8);
    }
  }

  
  @UiThread
  void showInteractiveTools()
  {
    hideWaitingView();
    if (mySessionType.equals("Interactive"))
    {
      menuContentTool.setVisibility(0);
      if (exitTool != null) {
        exitTool.setVisibility(0);
      }
      if (sessionTitleText != null) {
        sessionTitleText.setAlpha(1.0F);
      }
      if (allowInlineDocs) {
        showInlineDocs();
      } else {
        hideInlineDocs();
      }
    }
  }

  
  void refreshQuestionView(boolean paintViewVisible)
  {
    QuestionType questionType = null;
    if (mainActive.booleanValue())
    {
      if (currentQuestion != null)
      {
        // These lines unbox getCompleted and throw if it is null, but the value itself is
        // discarded.
        currentQuestion.getCompleted().booleanValue();
        
        questionType = Enum.valueOf(QuestionType.class, currentQuestion.getQuestionType());
      }
    }
    else if (subQuestion != null)
    {
      subQuestion.getCompleted().booleanValue();
      
      questionType = Enum.valueOf(QuestionType.class, subQuestion.getQuestionType());
    }
    if (paintViewVisible)
    {
      setPaintToolsVisible(true);
      
      mainPaintView.setVisibility(8);
      subPaintView.setVisibility(8);
      setPaintMode(false);
      updateSubmitState(false);
    }
    else
    {
      setPaintToolsVisible(false);
      mainPaintView.setVisibility(8);
      subPaintView.setVisibility(8);
      // Only paint-type questions show a paint view, and only the one for the active side.
      if ((questionType != null) && ((questionType.equals(QuestionType.PaintIn)) || (questionType.equals(QuestionType.PaintOut))))
      {
        setPaintToolsVisible(true);
        if (mainActive.booleanValue())
        {
          mainPaintView.setVisibility(0);
          subPaintView.setVisibility(8);
        }
        else
        {
          mainPaintView.setVisibility(8);
          subPaintView.setVisibility(0);
        }
      }
      if (questionType != null)
      {
        // An answer state of 1 is treated as processing. The answer passed along is the one for
        // the active side.
        boolean isProcessing = mainActive.booleanValue() ? mainAnswerState == 1 : subAnswerState == 1;
        updateAnswerFeedback(isProcessing, mainActive.booleanValue() ? mainAnswer : subAnswer);
      }
      else
      {
        updateSubmitState(true);
      }
    }
    sketchPaintView.setVisibility(paintViewVisible ? 0 : 8);
    
    setSketchSelected(paintViewVisible);
  }

  
  void setSketchSelected(boolean isSelected)
  {
    sketchTool.setSelected(isSelected);
    ((ViewGroup)sketchTool).getChildAt(0).setSelected(isSelected);
  }

  
  @UiThread
  public void displayFillBlankStatus()
  {
    if (ContentChecker.hasFillBlank(currentContent)) {
      (mainActive.booleanValue() ? mainWebView : subWebView).loadUrl("javascript:($ && $.contentRunTime && $.contentRunTime.displayFillBlankStatus) && $.contentRunTime.displayFillBlankStatus()");
    }
  }

  
  boolean isShareUrl(String url)
  {
    return (!TextUtils.isEmpty(url)) && (url.toLowerCase().contains("/share/"));
  }

  
  public void hideProgressDialog()
  {
    try
    {
      if (progressDialog != null) {
        progressDialog.hide();
      }
    }
    catch (Exception e) {}
  }

  
  /**
   * This method is synchronized, so a restart blocks the caller while it polls every second until
   * the old thread dies. It then resets the connection flags so that the new thread starts from a
   * clean state.
   */
  public synchronized void startInitThread()
  {
    Log.d("session_content", "init thread");
    if (isRestarting)
    {
      Log.d("session_content", "Thread restart waiting...");
      while ((initThread != null) && (initThread.isAlive())) {
        try
        {
          Thread.sleep(1000L);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
      initThread = null;
      isLoaded = true;
      isThreadWaiting = false;
      isSocketReady = false;
      isRestarting = false;
      Log.d("session_content", "Thread restart begin");
    }
    // A new thread is started only when none exists, so repeated calls without a restart do
    // nothing.
    if (initThread == null)
    {
      Log.d("session_content", "Thread new start");
      initThread = new Thread(new SessionInitRunnable(this));
      initThread.start();
    }
  }

  
  void sendQuestionReceivedBySocket(String questionJson)
  {
    // The message is sent only while the socket client reports itself connected. Send failures are
    // swallowed, so the receipt may be lost without notice.
    if ((socketClient != null) && (socketClient.isConnected()))
    {
      HubMessage hubMessage = new HubMessage();
      hubMessage.setMethodName("StudentReceivedQuestion");
      hubMessage.setArguments(new String[] { mySessionId, questionJson });
      try
      {
        socketClient.sendBinaryMessage(objectToJson(hubMessage).getBytes());
      }
      catch (Exception e) {}
    }
  }

  
  void sendQuestionReceivedByHub(String questionJson)
  {
    // This uses the same "StudentReceivedQuestion" call as the socket path, but over the SignalR
    // hub proxy. The result is handled asynchronously by the done and error callbacks.
    if ((hubConnection != null) && 
      (hubProxy != null)) {
      hubProxy.invoke("StudentReceivedQuestion", new Object[] { mySessionId, questionJson }).done(new QuestionReceivedAction(this)).onError(new QuestionErrorCallback(this));
    }
  }

  
  void goToNextPage()
  {
    // pageCursor stays within 0 to size-1. At either end a toast is shown instead of moving.
    if (pageCursor.intValue() + 1 < ebookPages.size())
    {
      pageCursor = Integer.valueOf(pageCursor.intValue() + 1);
      loadMainEbookImage();
    }
    else
    {
      getBaseHelper().showToast(getString(R.string.ebook_last), 0);
    }
  }

  
  void goToPreviousPage()
  {
    if (pageCursor.intValue() > 0)
    {
      pageCursor = Integer.valueOf(pageCursor.intValue() - 1);
      
      loadMainEbookImage();
    }
    else
    {
      getBaseHelper().showToast(getString(R.string.ebook_first), 0);
    }
  }

  
  void setupRecording()
  {
    // This sets up the recorder, its holder and state holder, the storage checker and the media
    // receiver. It must run before any recording broadcast arrives, because the receiver
    // dereferences soundRecorder.
    soundRecorder = new com.vallevel.standard.SoundRecorder.Recorder(this, isRotationAllowed());
    recorderHolder = new RecorderHolder(soundRecorder);
    buttonState = new IntHolder();
    soundRecorder.setRecorderListener(recordListener);
    recordStorage = new com.vallevel.standard.SoundRecorder.RecordStorageChecker();
    timerFormat = getResources().getString(R.string.timer_format);
    // Stream 3 is AudioManager.STREAM_MUSIC, so the hardware volume keys control media volume.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    resolveMimeType(getIntent());
    registerMediaReceiver();
    
    recordStartTime = 0L;
    
    lastIndex = initialState;
    
    setupImageUploadViews();
  }

  
  void applyFonts()
  {
    // The views that are checked for null here are optional in some layouts. The others are
    // assumed to be present.
    mainTypeface = Typeface.createFromAsset(getAssets(), "fonts/LatoItalic.ttf");
    subTypeface = Typeface.createFromAsset(getAssets(), "fonts/LatoBold.ttf");
    
    studentMenuTitle.setTypeface(subTypeface);
    if (sessionTitle2 != null) {
      sessionTitle2.setTypeface(subTypeface);
    }
    if (sessionTitleText != null) {
      sessionTitleText.setTypeface(subTypeface);
    }
    backButton.setTypeface(mainTypeface);
    signOutButton.setTypeface(mainTypeface);
    menuUserName.setTypeface(mainTypeface);
    if (menuUserName2 != null) {
      menuUserName2.setTypeface(mainTypeface);
    }
    if (signOutButton2 != null) {
      signOutButton2.setTypeface(mainTypeface);
    }
    menuIp.setTypeface(mainTypeface);
  }

  
  @Click(resName={"mIVPaintAnswer_S"})
  void onPaintAnswerClick()
  {
    setPaintMode(true);
  }

  
  @Override
  public void offlineStatusChange()
  {
    List cookies = getCookieStore().getCookies();
    CommonUtils.syncCookies(this, cookies, new OfflineCookieCallback(this, cookies));
  }

  
  @Click(resName={"mPreTool"})
  void onPreToolClick()
  {
    // Repeat taps and taps while busy are ignored before the keyboard is hidden and the action
    // runs.
    if (getBaseHelper().clickGuard.isRepeatClick(Integer.valueOf(R.id.mPreTool))) {
      return;
    }
    if (isBusy) {
      return;
    }
    hideKeyboard();
    
    executeAction(new PreviousToolAction(this));
  }

  
  /**
   * Brush and eraser are mutually exclusive: selecting one deselects the other, along with each
   * one's first child view.
   */
  void setPaintToolSelected(boolean isBrushSelected)
  {
    brushTool.setSelected(isBrushSelected);
    ((ViewGroup)brushTool).getChildAt(0).setSelected(isBrushSelected);
    
    eraserTool.setSelected(!isBrushSelected);
    ((ViewGroup)eraserTool).getChildAt(0).setSelected(!isBrushSelected);
  }

  
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Initialization may be deferred until the first configuration change if it has not already
    // happened.
    if (!initialized) {
      InitImpl();
    }
  }

  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The flag is cleared before super.onCreate, so anything triggered during base creation sees
    // the activity as not initialized.
    initialized = false;
    super.onCreate(savedInstanceState);
  }

  
  @Override
  public void onDestroy()
  {
    try
    {
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
    }
    catch (Exception e) {}
    // destroyed is set before connections stop, so callbacks running in the background can see
    // that teardown has begun.
    destroyed = true;
    stopConnections();
    PowerManager.WakeLock lock = wakeLock;
    if (lock != null) {
      lock.release();
    }
    mainPaintView.release();
    subPaintView.release();
    sketchPaintView.release();
    System.gc();
    super.onDestroy();
    releaseResources();
    try
    {
      // Receivers may not have been registered. The exception from unregisterReceiver is swallowed
      // so that cleanup continues.
      unregisterReceiver(getRecordingReceiver());
      unregisterReceiver(closeDialogReceiver);
    }
    catch (Exception e) {}
    try
    {
      if (mediaReceiver != null) {
        unregisterReceiver(mediaReceiver);
      }
    }
    catch (Exception e) {}
    // The web clients are detached before the pages are blanked, so that their callbacks ignore
    // the final empty load.
    WebPageClient mainClient = mainWebClient;
    if (mainClient != null) {
      mainClient.setAttached(false);
    }
    WebPageClient subClient = subWebClient;
    if (subClient != null) {
      subClient.setAttached(false);
    }
    if (mainWebView != null)
    {
      // Each web view loads an empty url, has its url tag cleared and its cache emptied, so no
      // page keeps running after destroy.
      mainWebView.loadUrl("");
      mainWebView.setTag(R.id.tag_url, "");
      mainWebView.clearCache(true);
    }
    if (backupMainWebView != null)
    {
      backupMainWebView.loadUrl("");
      backupMainWebView.setTag(R.id.tag_url, "");
      backupMainWebView.clearCache(true);
    }
    if (subWebView != null)
    {
      subWebView.loadUrl("");
      subWebView.setTag(R.id.tag_url, "");
      subWebView.clearCache(true);
    }
    if (auxWebView != null)
    {
      auxWebView.loadUrl("");
      auxWebView.setTag(R.id.tag_url, "");
      auxWebView.clearCache(true);
    }
    releaseViewHelper();
  }

  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Key code 4 is KEYCODE_BACK. Back closes an open drawer first and is always consumed.
    if (keyCode != KeyEvent.KEYCODE_BACK) {
      return super.onKeyDown(keyCode, event);
    }
    if (drawerLayout.isDrawerOpen(drawerMenu)) {
      setMenuOpen(false);
    } else {
      handleBackKey();
    }
    return true;
  }

  
  @Override
  protected void onPause()
  {
    // Content is paused before the base class and resumed before the base class, and mResumed is
    // updated after both.
    pauseContent();
    super.onPause();
    mResumed = false;
  }

  
  @Override
  protected void onResume()
  {
    resumeContent();
    super.onResume();
    mResumed = true;
  }

  
  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    // Immersive system UI is reapplied on every focus gain for API 19 and higher, because dialogs
    // and the keyboard can bring the bars back.
    if ((hasFocus) && (Build.VERSION.SDK_INT >= 19)) {
      CommonUtils.hideSystemUi(getWindow());
    }
  }

  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 1 with RESULT_OK (-1) leaves the screen as if back were pressed. The result handler
    // still receives every result.
    if ((requestCode == 1) && (resultCode == RESULT_OK)) {
      onBackClick();
    }
    getResultHandler().onActivityResult(requestCode, resultCode, data);
  }

  
  void showSessionResultDialog()
  {
    try
    {
      getBaseHelper().dismissLoading();
      if (isFinishing()) {
        return;
      }
      AlertDialog alert = new AlertDialog.Builder(this, R.style.Dialog_NotTitle).create();
      Window window = alert.getWindow();
      // The window is made not focusable around show() so that the system bars stay hidden while
      // it appears. Focus is restored afterwards.
      CommonUtils.setNotFocusable(window);
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      alert.show();
      CommonUtils.hideSystemUi(window);
      CommonUtils.clearNotFocusable(window);
      
      alert.setCancelable(false);
      alert.setCanceledOnTouchOutside(false);
      // The content is set after show(), so the views are looked up from the window rather than
      // from an inflated layout.
      alert.setContentView(R.layout.dialog_session_content_result);
      
      ((TextView)window.findViewById(R.id.mTitle)).setTypeface(mainTypeface);
      ((TextView)window.findViewById(R.id.mTitle)).setText(CommonUtils.getLocalizedString(R.string.activity_session_content_v3_session_summary, this));
      window.findViewById(R.id.mBtnClose).setOnClickListener(new ResultCloseClickListener(this, alert));
      TextView btnExit = (TextView)window.findViewById(R.id.mBtnExit);
      btnExit.setText(CommonUtils.getLocalizedString(R.string.activity_session_content_v3_session_exit, this));
      
      btnExit.setTypeface(mainTypeface);
      btnExit.setOnClickListener(new ResultExitClickListener(this, alert));
      
      // The result button and its separators share one visibility rule.
      window.findViewById(R.id.mBtnResultLayout).setVisibility(canShowResultButton() ? 0 : 8);
      window.findViewById(R.id.mBtnResultView1).setVisibility(canShowResultButton() ? 0 : 8);
      window.findViewById(R.id.mBtnResultText).setVisibility(canShowResultButton() ? 0 : 8);
      window.findViewById(R.id.mBtnResultView2).setVisibility(canShowResultButton() ? 0 : 8);
      TextView btnResult = (TextView)window.findViewById(R.id.mBtnResult);
      btnResult.setTypeface(mainTypeface);
      btnResult.setOnClickListener(new ResultShowClickListener(this, alert));
      
      ListView listView = (ListView)window.findViewById(R.id.sessionContentResultList);
      SessionResultAdapter adapter = new SessionResultAdapter(this);
      listView.setAdapter(adapter);
      adapter.setItems(buildStatsList());
      listView.setFocusable(false);
      
      // The dialog fills the whole screen.
      WindowManager.LayoutParams layoutParams = alert.getWindow().getAttributes();
      Point size = CommonUtils.getScreenSize(this);
      layoutParams.width = size.x;
      layoutParams.height = size.y;
      alert.getWindow().setAttributes(layoutParams);
      
      // Measuring with 0 (UNSPECIFIED) gives the natural heights of the title and button bars.
      window.findViewById(R.id.mTitleLayout).measure(0, 0);
      int titleHeight = window.findViewById(R.id.mTitleLayout).getMeasuredHeight();
      int padding = getResources().getDimensionPixelSize(R.dimen.session_content_result_padding_v3);
      window.findViewById(R.id.mBtnLayout).measure(0, 0);
      int btnHeight = window.findViewById(R.id.mBtnLayout).getMeasuredHeight();
      View mContentLayout = window.findViewById(R.id.mContentLayout);
      // the list area takes 92% of the screen height minus title, padding and buttons
      double d = layoutParams.height;
      d *= 0.92D;
      d -= titleHeight;
      d -= padding;
      d -= btnHeight;
      mContentLayout.setMinimumHeight((int)Math.floor(d));
    }
    catch (Exception ex) {}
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
    void setPaintToolsVisible(boolean visible) {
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
    void onSubmitToolClick() {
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
                        if (needsEBookLoad(qType, currentQuestion.getRecordedFile(), currentQuestion.getRecordRequirement())) {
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
                                        + ",document.getElementById('result') ? document.getElementById('result').value : ''"
                                        + ",document.getElementById('answer') && document.getElementById('correctAnswer') ? false : true)");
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
                                        + ",document.getElementById('result') ? document.getElementById('result').value : ''"
                                        + ",document.getElementById('answer') && document.getElementById('correctAnswer') ? false : true);");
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
        String fullName = userInfo.getFullName();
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
        setPaintToolsVisible(false);
        updateAnswerPanel(false, null);
        setContentVisible(true);
        initRecorder();
        initImageUpload();
        initHubConnection();
        initWakeLock();
        welcomeInfo.setText(FileUtils.getLocalizedString(R.string.session_content_welcome_info, this));
        studentMenuTitle.setText(FileUtils.getLocalizedString(R.string.activity_session_content_v3_session_menu, this));
        studentMenuTitle.setVisibility(View.INVISIBLE);
        updateQuestion(false, null);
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
        hubConnection.setCredentials(cookieCredentials);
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
            qType = QuestionType.valueOf(QuestionType.class, shownQuestion.getType());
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
        if (socketClient != null && socketClient.isConnected()) {
            synchronized (loginLock) {
                if (!isSocketReady) {
                    HubMessage hubMessage = new HubMessage();
                    hubMessage.setMethod("StudentLogin");
                    hubMessage.setArguments(new String[]{mySessionId});
                    try {
                        socketClient.sendBinaryMessage(objectToJson(hubMessage).getBytes());
                        isSocketReady = true;
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }


    void startRecorderService() {
        recordingRequested = true;
        if (RecorderService.isRunning()) {
            Intent intent = new Intent(SessionContentV3Activity.this, RecorderService.class);
            intent.putExtra("action_type", RecorderService.START);
            intent.putExtra("path", soundRecorder.getFile(getRecordingFilePath()).getPath());
            startService(intent);
        }
    }


    void lockSubmitAndMoveOn() {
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
        if (socketClient != null && socketClient.isConnected()) {
            HubMessage hubMessage = new HubMessage();
            hubMessage.setMethod("StudentLogout");
            hubMessage.setArguments(new String[]{mySessionId});
            try {
                socketClient.sendBinaryMessage(objectToJson(hubMessage).getBytes());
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
            intent.putExtra("action_type", RecorderService.QUERY);
            startService(intent);
        }
    }


    @UiThread(delay = 500)
    void delayedSubmit() {
        lockSubmitAndMoveOn();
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
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { // 正在前台运行的应用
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


    @ViewById(resName = "slidingLayout")
    FullDrawerLayout drawerLayout;

    @ViewById(resName = "slidingMenuItem")
    View drawerMenu;

    @ViewById(resName = "mSignOutButton2")
    TextView signOutButton2;

    @ViewById(resName = "imgUploadSubmitBtn")
    View imageUploadTool;

    @ViewById(resName = "imgUploadCameraBtn")
    View imageCaptureTool;

    @ViewById(resName = "imgUploadLibBtn")
    View imagePickTool;

    @ViewById(resName = "imgUploadMain")
    View imageToolPanel;

    /**
     * The recording panel: page sound is held back while it shows.
     */
    @ViewById(resName = "soundRecordMain")
    RelativeLayout overlayLayout;

    @ViewById(resName = "mIVPaintAnswer_L")
    ImageView paintAnswerImg;

    @ViewById(resName = "mPVMainPaint")
    EQ_PaintView answerPaintView;

    /**
     * The sketch layer, whose saved strokes a refresh drops.
     */
    @ViewById(resName = "mPVPaintSketch")
    EQ_PaintView referencePaintView;

    final SnapshotHelper snapshotHelper = new SnapshotHelper();
    List<String> answerTypeNames;
    ContentService contentService;
    ProgressDialog recordProgressBar;
    WebPageClient mainWebClient;
    WebPageClient subWebClient;
    String subPageUrl = "";
    /**
     * The keys getPageQuestions fills, which reloadPanels reads: a child page goes to the second
     * pane (rightWebKey), the next question to the first (leftWebKey).
     */
    String childPageKey = "sub";
    String questionPageKey = "main";
    boolean sketchEnabled;
    boolean isBusy;
    boolean quizMode;
    boolean studentLoggedIn;

    /**
     * The screen's views, the session's menu and the recorder, once the layout is set up.
     */
    void initViews() {
        mainPageUrl = "";
        displayName = "";
        lastMessage = "";
        loadIndex = 0;
        ipAddress = com.vallevel.api.EQLHelper.getHostSharedPreference();
        sessionId = mySessionId;
        setupViews();
        initSessionViews();
        initPdfReopenView();
    }

    void initTopBar() {
        loadUserPhoto();
        updateUserName();
        loadSchoolLogo();
        loadCourseBookLogo();
    }

    void initSlidingMenu() {
        setupSlidingMenu();
        setupMenuListeners();
    }

    /**
     * Moving to the linked pane slides the panes left, coming back slides them right.
     */
    void initSwitcher() {
        animation = AnimationUtils.loadAnimation(this, R.anim.web_page_translate_in);
        animation2 = AnimationUtils.loadAnimation(this, R.anim.web_page_translate_out);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.web_page_translate_in_short_duration_reverse);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.web_page_translate_out_short_duration_reverse);
    }

    void initPaintViews() {
        setPaintColorsOrange();
    }

    void initSoundRecorder() {
        setupRecording();
    }

    /**
     * The menu opens on the item list.
     */
    void initMenu() {
        studentMenu.setVisibility(View.GONE);
        contentMenu.setVisibility(View.VISIBLE);
    }

    void initPaint() {
        sketchPaintView.setVisibility(View.GONE);
        setPaintToolSelected(true);
    }

    void initRecorder() {
        registerRecorderReceiver();
    }

    /**
     * The image panel shows once its tool is tapped.
     */
    void initImageUpload() {
        imgUploadLayout.setVisibility(View.GONE);
    }

    void initHubConnection() {
        hubConnected = false;
        studentLoggedIn = false;
    }

    /**
     * The screen stays on while a session runs; the home key's closing of system dialogs is heard.
     */
    void initWakeLock() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        registerCloseDialogReceiver();
    }

    /**
     * The logos stay above the bars that the layout has just sized.
     */
    void positionAtLogo() {
        schoolLogo2.bringToFront();
        courseBookLogo.bringToFront();
    }

    void setContentVisible(boolean visible) {
        bodyLayout2.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    void refreshSessionView() {
        adapter.notifyDataSetChanged();
    }

    void onUiRefresh() {
        refreshSessionView();
    }

    void updateQuestion(boolean selected, Question2 question) {
        if (question != null) {
            updateAdapterSelection(question.getId());
        }
    }

    /**
     * Keeps the title and type of the item on screen (null when none is).
     */
    void recordAnswer(String itemTitle, String itemType) {
        title = itemTitle;
        subtitle = itemType;
        if (shownQuestion != null) {
            updateAdapterSelection(shownQuestion.getId());
        }
    }

    void updateAnswerPanel(boolean showFeedback, Object answer) {
        updateAnswerFeedback(showFeedback, answer);
    }

    void updateAudioState(boolean visible, boolean force) {
        updateMediaView(visible, force);
    }

    void updateRecordUi() {
        refreshRecordUi();
    }

    void submitRecording() {
        submitSoundRecord();
    }

    boolean isQueueShort() {
        return canQueueMore();
    }

    RecordingStateReceiver getRecordingReceiver() {
        return getRecordReceiver();
    }

    void loadThumbnail(Recording item, ImageView imageView, int heightPx, int placeholder, ImageLoadingListener callback) {
        showItemImage(item, imageView, heightPx, placeholder, callback);
    }

    HashMap<String, Question2> buildPageMap(int index, int subIndex) {
        return getPageQuestions(index, subIndex);
    }

    /**
     * The question that follows index in the list (the one the first pane's back view preloads).
     */
    int getQuestionIndex(int index) {
        return nextValidIndex(index);
    }

    List<String> getVisibleTypes() {
        return getAllowedQuestionTypes();
    }

    /**
     * The kinds of item that are marked right or wrong: they count as done only when right.
     */
    List<String> getScoredTypes() {
        return getAnswerTypeNames();
    }

    String getTypeLabel(String name) {
        return getQuestionTypeLabel(name);
    }

    List<TypeProgress> buildStatsList() {
        return getTypeProgressList();
    }

    void executeAction(SuccessCallback action) {
        checkPrerequisite(action);
    }

    void setActionCallback(SuccessCallback action) {
        checkPrerequisite(action);
    }

    void loadContent(boolean animate) {
        loadQuestionContent(animate);
    }

    void loadContent(WebView webView, ViewGroup layout, String url, boolean checkType, boolean animate) {
        showWebContent(webView, layout, url, checkType, animate);
    }

    void reloadMainAsync() {
        captureAnswerWithContent();
    }

    void reloadMainAsyncNoSource() {
        captureAnswerPaintOnly();
    }

    void reconnectHub() {
        restartHubConnection();
    }

    void setMenuOpen(boolean open) {
        toggleSlidingMenu(open);
    }

    ContentService getQaManager() {
        return getContentService();
    }

    SessionManager getResultHandler() {
        return getPageLoader();
    }

    /**
     * The panels of the record and image tools close.
     */
    void closeToolPanels() {
        soundRecordMain.setVisibility(View.GONE);
        imgUploadLayout.setVisibility(View.GONE);
    }

    /**
     * An image picked but not yet uploaded.
     */
    boolean isRecordingMatched(Recording item) {
        return isAnswerEmpty(item);
    }

    /**
     * A deleted image leaves the item.
     */
    void dispatchItem(Recording recording) {
        removeRecording(recording);
    }

    List<UploadImage> getUploadItems() {
        List<UploadImage> items = new ArrayList<>();
        if (imageViews != null) {
            for (View view : imageViews) {
                items.add(new UploadImage((Recording) view.getTag()));
            }
        }
        return items;
    }

    /**
     * An image the server gave no id did not upload.
     */
    boolean isUploadFailed(UploadImage image) {
        return isAnswerEmpty(image.getRecording());
    }

    /**
     * The item has an answer that was sent: it is marked answered and done in the list.
     */
    void markSubmitted(String itemId) {
        Question2 question = Question2.findById(questionList, itemId);
        if (question != null) {
            question.setAnswered(Boolean.TRUE);
            question.setCompleted(true);
        }
        adapter.notifyDataSetChanged();
    }

    void markContentViewed(String itemId) {
        Question2 question = Question2.findById(questionList, itemId);
        if (question != null) {
            question.setViewed(true);
        }
    }

    void refreshQuestion(String itemId) {
        adapter.notifyDataSetChanged();
    }

    /**
     * The item takes a new answer: its answer is dropped, and it opens again if it is showing.
     */
    void redoQuestion(String itemId) {
        Question2 question = Question2.findById(questionList, itemId);
        if (question == null) {
            return;
        }
        question.setAnswered(Boolean.FALSE);
        question.setResponse(null);
        if (shownQuestion != null && itemId.equals(shownQuestion.getId())) {
            openContent(itemId, false);
        }
    }

    /**
     * The item the teacher sends opens.
     */
    void showQuestion(String itemId) {
        openContent(itemId, false);
    }

    /**
     * The teacher's display mode: 0 hides the pages from the students, anything else shows them.
     */
    @UiThread
    void setDisplayMode(String mode) {
        setContentVisible(!"0".equals(mode));
    }

    /**
     * The teacher ended the class: the session ends and the screen closes.
     */
    @UiThread
    void postSubmitUi() {
        completeQuestion(true, true, false, false);
    }

    /**
     * The record mode of a new item (mode -1): ready to record unless an answer is being sent.
     */
    void setSoundRecordMode(int mode, boolean submitting) {
        setSoundRecordMode(!submitting);
    }

    void resetRecording() {
        if (soundRecorder != null) {
            soundRecorder.reset();
        }
    }

    void stopRecordingUi() {
        mHandler.removeCallbacks(recordTimerTask);
    }

    void refreshRecordingState() {
        setRecordButtonsEnabled(true);
    }

    void stopPlayback() {
        if (soundRecorder != null) {
            soundRecorder.stop();
        }
        refreshRecordUi();
    }

    /**
     * All images have been tried: the outcome shows.
     */
    void submitAllPages() {
        postImageSubmitResult();
    }

    /**
     * Sketch mode on or off (audioReady is the flag the sketch layer reads).
     */
    void updateSketchMode(boolean on) {
        audioReady = on;
        refreshQuestionView(on);
    }

    void toggleAudio(boolean sketch) {
        sketchPaintView.setVisibility(sketch ? View.VISIBLE : View.GONE);
        setSketchSelected(sketch);
    }

    /**
     * A drawn answer may be changed (true) or only looked at.
     */
    void setPaintMode(boolean edit) {
        EQ_PaintView paintView = mainActive ? mainPaintView : subPaintView;
        paintView.drawEnabled = edit;
        paintView.touchLocked = !edit;
    }

    /**
     * A web view that stops being the active one stops its page's sound.
     */
    void setWebViewActive(WebView webView, boolean active) {
        if (active) {
            playMedia(webView);
        } else {
            pauseMedia(webView);
        }
    }

    /**
     * A drawn item's saved answer shows under its drawing.
     */
    void loadPaintContent(String itemId) {
        resetQuestionImages(itemId);
    }

    void showNextSubPage() {
        loadIndex = loadIndex + 1;
        openContent(currentQuestion.getLinkedQuestions().get(loadIndex).getContentUrl(), false);
    }

    void showPreviousSubPage() {
        loadIndex = loadIndex - 1;
        openContent(currentQuestion.getLinkedQuestions().get(loadIndex).getContentUrl(), true);
    }

    /**
     * Loads the page into the active pane again.
     */
    void reloadPage(String url, boolean animate) {
        WebView webView = getCurrentWebView();
        webView.setTag(R.id.tag_url, "");
        loadWebUrl(webView, null, url, animate);
    }

    /**
     * Where a feedback file of the session is kept: the cache folder, by name and extension.
     */
    String buildCachePath(String name, String extension) {
        File dir = new File(FileUtils.getCachePath(this));
        dir.mkdirs();
        return new File(dir, name + "." + extension).getPath();
    }

    boolean isContentListVisible() {
        return slidingLayout.isDrawerOpen(slidingMenuItem) && contentMenu.getVisibility() == View.VISIBLE;
    }

    /**
     * The session keeps its orientation, and so do its recordings.
     */
    boolean isRotationAllowed() {
        return false;
    }

    boolean isForegroundCheckSkipped() {
        return false;
    }

    boolean isBackgroundExpected() {
        return false;
    }

    void hideWaitingView() {
        getBaseHelper().dismissLoading();
    }

    void showInlineDocs() {
        setDownloadToolVisible(true, shownQuestion);
    }

    void hideInlineDocs() {
        setDownloadToolVisible(false, null);
    }

    void pauseContent() {
        for (WebView webView : getWebViews()) {
            if (webView != null) {
                webView.onPause();
            }
        }
    }

    void resumeContent() {
        for (WebView webView : getWebViews()) {
            if (webView != null) {
                webView.onResume();
            }
        }
    }

    /**
     * The back key does what the back button does.
     */
    void handleBackKey() {
        onBackClick();
    }

    /**
     * After a completed session step: the screen closes, back to where it was opened from.
     */
    void afterBind() {
        if (!isFinishing()) {
            exitSession();
        }
    }

    void exitSession() {
        if (!isFinishing()) {
            closeSession();
        }
    }

    void stopSession() {
        stopConnections();
    }

    void gotoLoginPage() {
        if (EQLApplication.getInstance().getLoginIntentBuilder(this) != null) {
            EQLApplication.getInstance().getLoginIntentBuilder(this).start();
        }
    }

    /**
     * Tells the class that the student has the content, once the socket is ready.
     */
    public void sendMessageIfReady(String itemId) {
        if (isSocketReady) {
            sendQuestionReceivedBySocket(itemId);
        }
    }

    /**
     * The socket is opened while the screen shows, closed when it does not.
     */
    public void reconnectSocket(boolean visible) {
        if (visible) {
            connectWebSocket();
        } else {
            disconnectWebSocket();
        }
    }

    /**
     * A transition whose listeners are TransitionAnimationListeners, as the web client's.
     */
    private void animateTransition(View from, View to, final TransitionAnimationListener fromListener,
                                   final TransitionAnimationListener toListener, boolean zoomOut, boolean isMobile) {
        animateTransition(from, to, adapt(fromListener), adapt(toListener), zoomOut, isMobile);
    }

    private AnimationCallbacks adapt(final TransitionAnimationListener listener) {
        return new AnimationCallbacks(new AnimationStartListener() {
            @Override
            public void Start() {
                listener.onAnimationStart(null);
            }
        }, new AnimationEndListener() {
            @Override
            public void End(boolean ended) {
                listener.onAnimationEnd(null);
            }
        }, null);
    }

    /**
     * The screen's own pages (the loading, empty and error pages, scripts, blank), which are not
     * the session's.
     */
    boolean isInternalPage(String url) {
        return isBlankUrl(url) || url.startsWith("javascript:") || url.startsWith("file:///android_asset/");
    }

    /**
     * A tool that cannot be used now is greyed out and takes no tap.
     */
    void setToolEnabled(View tool, boolean enabled) {
        tool.setEnabled(enabled);
        tool.setAlpha(enabled ? 1.0f : 0.4f);
    }

    /**
     * An e-book item whose properties list its pages as pictures ("Pages", each with its path)
     * shows them over its page, from the first; the moves of goToNextPage and goToPreviousPage
     * turn them; one without has none (it pages in its own page).
     */
    void showEbookPages() {
        ebookPages = new ArrayList<>();
        try {
            JSONArray pages = new JSONObject(currentQuestion.getExtendInfo()).getJSONArray("Pages");
            ebookPages = Arrays.asList(new Gson().fromJson(pages.toString(), TutorialBook[].class));
        } catch (Exception e) {
            return;
        }
        if (ebookPages.isEmpty()) {
            return;
        }
        pageCursor = 0;
        mainEbookImage.setVisibility(View.VISIBLE);
        loadMainEbookImage();
    }
}
