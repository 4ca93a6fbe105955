package com.vallevel.activity.zoom;
import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.vallevel.activity.view.DialogBuilder;
import com.vallevel.activity.view.DoubleClickWebView;
import com.vallevel.core.DialogUtils;
import com.vallevel.core.callback.PaintAnswerListener;
import com.vallevel.core.zoom.SessionZoomBaseActivity;
import com.vallevel.domain.Question2;
import com.vallevel.domain.SessionAnim;
import com.vallevel.standard.SoundRecorder.MimeResolver;
import com.vallevel.standard.SoundRecorder.RecordStorageChecker;
import com.vallevel.standard.SoundRecorder.Recorder;
import com.vallevel.standard.activity.sdk.R;
import com.vallevel.standard.service.permission.PermissionUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import microsoft.aspnet.signalr.client.http.CookieCredentials;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class SessionContentV3Activity extends SessionZoomBaseActivity implements
        PaintAnswerListener {
    Question2 currentQuestion2;

    List<android.view.animation.Animation> animationList;

    com.vallevel.standard.SoundRecorder.Recorder soundRecorder;
    com.vallevel.standard.SoundRecorder.RecordStorageChecker recordStorage;
    String audioMimeType;
    String errorMessage;
    boolean hasRecordError;

    private RecorderHolder recorderHolder;

    @ViewById(resName = "mSignOutButton")
    TextView signOutButton;

    @ViewById(resName = "menuTop")
    View menuTop;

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
    int mainHeight;
    boolean isLoaded;
    boolean isLoading;
    boolean isThreadWaiting;

    @ViewById(resName = "mSubBottomWebViewFullLayout") RelativeLayout subBottomWebViewFullLayout;

    HashMap<String, Boolean> loadedUrls;
    WebPageClient mainOverlayHelper;

    public static class RecorderHolder {
        public Recorder recorder;
        public int state;

        public RecorderHolder(Recorder recorder) {
            this.recorder = recorder;
            this.state = 1;
        }
    }

    private final class ContentJsInterface extends BaseJsBridge {

        ContentJsInterface(WebView webView) {
            super(webView);
        }

        @JavascriptInterface
        public void loadUrl(String url) {
            if (isWebViewReady(webView)) {
                loadPageOnUi(subWebView, null, url, true, false);
            }
        }

        @JavascriptInterface
        public int audioPlayHandler() {
            if (!audioBlocked && isWebViewReady(webView) && !mainActive && isOverlayHidden()) {
                return 1;
            }
            return 0;
        }
    }

    public interface AnimationEndListener {
        void End(boolean hasEnded);
    }

    public interface AnimationStartListener {
        void Start();
    }

    public interface ProgressCallback {
        void onStart();

        void onProgress(int percentage);

        void onFinished(boolean success);
    }

    public class AnimationCallbacks implements Animation.AnimationListener {
        private AnimationStartListener startListener;
        private AnimationEndListener endListener;
        private AnimationRepeatCallback repeatListener;

        public AnimationCallbacks(AnimationStartListener onStart, AnimationEndListener onEnd, AnimationRepeatCallback onRepeat) {
            this.startListener = onStart;
            this.endListener = onEnd;
            this.repeatListener = onRepeat;
        }

        @Override
        public void onAnimationEnd(Animation a) {
            if (endListener != null) {
                endListener.End(a == null ? false : a.hasEnded());
            }
        }

        @Override
        public void onAnimationRepeat(Animation a) {
            if (repeatListener != null) {
                repeatListener.onRepeat();
            }
        }

        @Override
        public void onAnimationStart(Animation a) {
            if (startListener != null) {
                startListener.Start();
            }
        }
    }

    @ViewById(resName = "mRecordImg") ImageView recordImg;

    @ViewById(resName = "soundRecordRedoLayout") View redoLayout;
    @ViewById(resName = "soundRecordRedoBtn") View redoBtn;

    @ViewById(resName = "soundRecordBtnMain") View btnMain;
    @ViewById(resName = "soundRecordBtnMainBodyTopLayout") View bodyTopLayout;
    @ViewById(resName = "soundRecordBtnMainBodyBottomLayout") View bodyBottomLayout;
    @ViewById(resName = "soundRecordTimeCalculatorLayout") View soundRecordTimeLayout;

    Animation fadeInAnim;
    Animation slideInAnim;
    Animation alphaInAnim;
    Animation alphaInNoDurAnim;
    Animation alphaInReverseNoDurAnim;
    Animation alphaInReverseAnim;
    Animation alphaOutAnim;
    Animation alphaOutReverseAnim;
    Animation blinkAnim;
    Animation fadeOutAnim;
    Animation scaleOutAnim;
    Animation pulseAnim;
    Animation rotateOutAnim;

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

            SessionAnim.SessionAnimAsset cri = new SessionAnim.SessionAnimAsset(sessionAnim.getCorrectImageFileName(), "gif", sessionAnim.getCorrectImage());
            assets.add(cri);
            sessionAnim.setCorrectImageProperty(cri);

            SessionAnim.SessionAnimAsset ici = new SessionAnim.SessionAnimAsset(sessionAnim.getInCorrectImageFileName(), "gif", sessionAnim.getInCorrectImage());
            assets.add(ici);
            sessionAnim.setInCorrectImageProperty(ici);

            SessionAnim.SessionAnimAsset cau = new SessionAnim.SessionAnimAsset(sessionAnim.getCorrectAudioFileName(), "mp3", sessionAnim.getCorrectAudio());
            assets.add(cau);
            sessionAnim.setCorrectAudioProperty(cau);

            SessionAnim.SessionAnimAsset iciu = new SessionAnim.SessionAnimAsset(sessionAnim.getInCorrectAudioFileName(), "mp3", sessionAnim.getInCorrectAudio());
            assets.add(iciu);
            sessionAnim.setInCorrectAudioProperty(iciu);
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

    private BroadcastReceiver mediaReceiver;

    private void confirmOverwriteAndRecord() {
        String fileName = getRecordingFilePath();
        if (this.soundRecorder.exists(fileName)) {
            try {
                if (!this.isFinishing()) {
                    DialogBuilder dialogBuilder = new DialogBuilder(this);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    dialogBuilder.setTitle(this.getString(R.string.overwrite_dialog_title));
                    dialogBuilder.setPositiveButton(android.R.string.ok, new SessionWebViewClient(this));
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
            PermissionUtils.Start(this, Arrays.asList(Manifest.permission.RECORD_AUDIO), false, new WebBridge(this));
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
        String recording = this.currentQuestion2 != null ? this.currentQuestion2.getRecording()
                : null;
        boolean mRecordUrl = recording != null && !"".equals(recording);

        if (this.recorderHolder.state == 1) {
            View filler = bodyTopLayout;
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
            View filler = bodyTopLayout;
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
            view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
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

    public static String objectToJson(Object obj) {
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        builder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = builder.create();
        return gson.toJson(obj);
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
}
