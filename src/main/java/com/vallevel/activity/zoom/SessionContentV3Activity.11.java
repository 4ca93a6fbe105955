package com.vallevel.activity.zoom;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.ui.adapter.SessionResultAdapter;
import com.vallevel.activity.view.ViewResourceHelper;
import com.vallevel.core.CommonUtils;
import com.vallevel.core.callback.PaintAnswerListener;
import com.vallevel.core.zoom.SessionZoomBaseActivity;
import com.vallevel.domain.ContentChecker;
import com.vallevel.domain.HubMessage;
import com.vallevel.domain.Question2;
import com.vallevel.domain.TutorialBook;
import com.vallevel.myEnum.QuestionType;
import com.vallevel.paint.EQ_PaintView;
import com.vallevel.standard.activity.sdk.R;
import java.util.HashMap;
import java.util.List;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public class SessionContentV3Activity
  extends SessionZoomBaseActivity
  implements PaintAnswerListener
{
  WebPageClient mainOverlayHelper;
  WebPageClient pendingSubWebClient;
  @ViewById(resName="mSubBottomWebViewFullLayout")
  RelativeLayout subBottomWebViewFullLayout;
  private Thread initThread;
  @ViewById(resName="mSketchTool")
  View sketchTool;
  com.vallevel.standard.SoundRecorder.Recorder soundRecorder;
  Question2 currentQuestion;
  @ViewById(resName="mMenuContentTool")
  View menuContentTool;
  Question2 subQuestion;
  @ViewById(resName="mExitTool")
  View exitTool;
  @ViewById(resName="mPVMainPaint")
  EQ_PaintView mainPaintView;
  @ViewById(resName="sessionTitleTopText")
  TextView sessionTitleText;
  com.vallevel.standard.SoundRecorder.RecordStorageChecker recordStorage;
  @ViewById(resName="mPVSubPaint")
  EQ_PaintView subPaintView;
  private long recordStartTime;
  private String timerFormat;
  @ViewById(resName="mPVPaintSketch")
  EQ_PaintView sketchPaintView;
  @ViewById(resName="soundRecordTrashLayout")
  View trashLayout;
  List<TutorialBook> ebookPages;
  private RecorderHolder recorderHolder;
  private IntHolder buttonState;
  @ViewById(resName="mWVMainContent")
  WebView mainWebView;
  @ViewById(resName="welcomeInfo")
  TextView welcomeInfo;
  WebView backupMainWebView;
  WebView auxWebView;
  /**
   * In updateAnswerVisibility, loadIndex is unboxed with no null check, so it must be set before
   * this runs with a false argument. The page map is looked up one step behind both indexes, with
   * the load index clamped at 0.
   */
  @ViewById(resName="mainBgLayout")
  RelativeLayout mainBgLayout;
  @ViewById(resName="mWVSubContent")
  WebView subWebView;
  GestureDetector gestureDetector;
  @ViewById(resName="soundRecordBtnMainBodyBottomLayout")
  View bodyBottomLayout;
  @ViewById(resName="courseBookLogo")
  ImageView courseBookLogo;
  @ViewById(resName="imgUploadMain")
  RelativeLayout imgUploadLayout;
  @ViewById(resName="mainLayout")
  LinearLayout mainLayout;
  @ViewById(resName="imgUploadBtnLayout")
  View imgUploadBtnLayout;
  @ViewById(resName="mBodyLayout")
  RelativeLayout bodyLayout;
  private ProgressDialog progressDialog;
  @ViewById(resName="mSlideMenuContentTool")
  View slideMenuContentTool;
  @ViewById(resName="menuBottom")
  View menuBottom;
  @ViewById(resName="mMainBottomWebViewFullLayout")
  RelativeLayout mainBottomWebViewFullLayout;
  Integer currentIndex = Integer.valueOf(-1);
  Boolean mainActive = Boolean.valueOf(true);
  Integer loadIndex;
  String lastMessage;
  int mainAnswerState;
  Object mainAnswer;
  int subAnswerState;
  Object subAnswer;
  boolean allowInlineDocs;
  Integer pageCursor;
  HubConnection hubConnection;
  HubProxy hubProxy;
  private de.tavendo.autobahn.h socketClient;
  boolean isSocketReady;
  boolean isThreadWaiting;
  boolean isLoaded;
  boolean isRestarting;
  int lastIndex;
  int initialState;
  com.vallevel.standard.SoundRecorder.Recorder.RecorderListener recordListener;
  boolean stateFlag;
  private String leftWebKey;
  private String rightWebKey;
  private String urlKey;
  
  private final class ContentJsInterface
    extends BaseJsBridge
  {
    ContentJsInterface(WebView webView)
    {
      super(webView);
    }
    
    @JavascriptInterface
    public void loadUrl(String url)
    {
      if (!isWebViewReady(webView)) {
        return;
      }
      loadPageOnUi(subWebView, null, url, true, false);
    }
    
    @JavascriptInterface
    public int audioPlayHandler()
    {
      if ((!audioBlocked) && (isWebViewReady(webView)))
      {
        if (mainActive.booleanValue()) {
          return 0;
        }
        if (isOverlayHidden()) {
          return 1;
        }
      }
      return 0;
    }
  }
  
  interface ResultCallback2
  {
    void Success();
    
    void Failed();
  }
  
  interface ResultCallback
  {
    void onResult(boolean paramBoolean);
  }
  
  public interface ProgressCallback
  {
    void onProgress(int paramInt);
    
    void onFinished(boolean paramBoolean);
    
    void onStart();
  }
  
  public static class IntHolder
  {
    public int value = 1;
  }
  
  public static class RecorderHolder
  {
    public com.vallevel.standard.SoundRecorder.Recorder recorder;
    public int state;
    
    public RecorderHolder(com.vallevel.standard.SoundRecorder.Recorder recorder)
    {
      this.recorder = recorder;
      state = 1;
    }
  }
  
  public interface AnimationEndListener
  {
    void End(boolean paramBoolean);
  }
  
  public interface AnimationStartListener
  {
    void Start();
  }
  
  private class RecordingStateReceiver
    extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      if (intent.hasExtra("is_recording"))
      {
        int isRecording = intent.getBooleanExtra("is_recording", false) ? 1 : 0;
        if (isRecording > 0) {
          elapsedTime = 0L;
        }
        soundRecorder.setRecordingState(isRecording);
      }
      else if (intent.hasExtra("error_code"))
      {
        int errorCode = intent.getIntExtra("error_code", 0);
        soundRecorder.onRecordError(errorCode);
      }
      else if (intent.hasExtra("is_recording_stop"))
      {
        // elapsed recording time in seconds
        elapsedTime = ((int)((System.currentTimeMillis() - soundRecorder.getStartTime()) / 1000L));
        updateRecordTimer();
      }
    }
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
      setToolsVisible2(true);
      
      mainPaintView.setVisibility(8);
      subPaintView.setVisibility(8);
      setPaintMode(false);
      updateSubmitState(false);
    }
    else
    {
      setToolsVisible2(false);
      mainPaintView.setVisibility(8);
      subPaintView.setVisibility(8);
      // Only paint-type questions show a paint view, and only the one for the active side.
      if ((questionType != null) && ((questionType.equals(QuestionType.PaintIn)) || (questionType.equals(QuestionType.PaintOut))))
      {
        setToolsVisible2(true);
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
    catch (Exception localException) {}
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
    if ((socketClient != null) && (socketClient.g()))
    {
      HubMessage hubMessage = new HubMessage();
      hubMessage.setMethodName("StudentReceivedQuestion");
      hubMessage.setArguments(new String[] { mySessionId, questionJson });
      try
      {
        socketClient.a(objectToJson(hubMessage).getBytes());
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
    setVolumeControlStream(3);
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
    catch (Exception localException) {}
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
    catch (Exception localException) {}
    try
    {
      if (mediaReceiver != null) {
        unregisterReceiver(mediaReceiver);
      }
    }
    catch (Exception localException) {}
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
    if (keyCode != 4) {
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
    if ((requestCode == 1) && (resultCode == -1)) {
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
      window.setBackgroundDrawable(new ColorDrawable(0));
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
}
