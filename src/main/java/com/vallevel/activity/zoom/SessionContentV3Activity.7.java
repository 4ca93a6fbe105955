package com.vallevel.activity.zoom;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import com.vallevel.core.EQLApplication;
import com.vallevel.core.callback.PaintAnswerListener;
import com.vallevel.core.zoom.SessionZoomBaseActivity;
import com.vallevel.myEnum.QuestionType;
import com.vallevel.paint.EQ_PaintView;
import com.vallevel.standard.activity.sdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.cookie.Cookie;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import microsoft.aspnet.signalr.client.http.CookieCredentials;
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

	@ViewById(resName = "mMenuContentTool")
	View menuContentTool;
	@ViewById(resName = "waterMarkLayout")
	View waterMarkLayout;
	@ViewById(resName = "mWVMainContent")
	WebView mainWebView;
	@ViewById(resName = "mLLMainPaintMask")
	View mainPaintMask;
	@ViewById(resName = "mLLSubPaintMask")
	View subPaintMask;
	@ViewById(resName = "mSubmitTool")
	View submitTool;
	@ViewById(resName = "mIVBackButton")
	TextView backButton;
	@ViewById(resName = "mWVSubContent")
	WebView subWebView;
	@ViewById(resName = "courseBookLogo")
	ImageView courseBookLogo;
	@ViewById(resName = "studentMenuTitle")
	TextView studentMenuTitle;
	@ViewById(resName = "webAnimLayout")
	RelativeLayout webAnimLayout;
	@ViewById(resName = "imgUploadImgLayout")
	ViewGroup imgUploadImgLayout;
	@ViewById(resName = "mSubWebViewFullLayout")
	RelativeLayout subWebViewFullLayout;
	@ViewById(resName = "mVSubBottomPaintHalfLine")
	View subBottomPaintHalfLine;
	@ViewById(resName = "schoolLogo")
	ImageView schoolLogo2;
	@Click(resName = "mSlideMenuContentTool")
	void onSlideMenuClick() {
		toggleSlidingMenu(false);
	}

	@ViewById(resName = "mSlideHeadImgLayout")
	View slideHeadImgLayout;

	private RelativeLayout contentFrame;
	String pageUrl;
	Boolean mainActive = true;
	SessionWebViewClient contentWebClient;
	final CookieCredentials cookieCredentials = new CookieCredentials();
	com.vallevel.domain.Question2 currentQuestion;
	com.vallevel.domain.Question2 subQuestion;
	com.vallevel.domain.Question2 currentQuestion2;
	boolean audioBlocked;
	ProgressDialog loadingDialog;
	Animation animation2;
	GestureDetector gestureDetector;
	int backgroundColor;
	ImageLoader imageLoader;
	Integer loadIndex;
	String pendingUrl;
	private final class JsBridge extends BaseJsBridge {

		JsBridge(WebView webView) {
			super(webView);
		}


		@JavascriptInterface
		public int audioPlayHandler() {
			return ((audioBlocked) || !isWebViewReady(webView) || (!mainActive) || (!isOverlayHidden()))?0:1;
		}
		@JavascriptInterface
		public void loadUrl(String url) {
			if (isWebViewReady(webView)) {
				loadPageOnUi(mainWebView,null,url,true,false);
			}
		}

	}
	PowerManager.WakeLock wakeLock;
	a.a.a.LessonSession adapter;
	HubProxy hubProxy;
	boolean allowInlineDocs;
	boolean documentShown;

	com.vallevel.standard.SoundRecorder.Recorder soundRecorder;

	Object syncLock;
	public static class IntHolder {
		public int value;

		public IntHolder() {
			this.value = 1;
		}
	}
	public static class RecorderHolder {
		public com.vallevel.standard.SoundRecorder.Recorder recorder;
		public int state;

		public RecorderHolder(com.vallevel.standard.SoundRecorder.Recorder recorder) {
			this.recorder = recorder;
			this.state = 1;
		}
	}
	String cookieHeader;

	String documentPath;
	String documentFileName;
	com.vallevel.core.ContentService downloader;
	boolean isClosing;
	boolean isReady;
	boolean canRedo;
	boolean canUndo;
	boolean canErase;
	interface ResultCallback2 {
		void Success();

		void Failed();
	}

	public interface AnimationEndListener {
		void End(boolean ended);
	}

	public interface AnimationStartListener {
		void Start();
	}

	public interface DownloadProgressListener {
		void onComplete(boolean success);

		void onProgress(int progress);

		void onStart();
	}

	interface ToggleCallback {
		void onResult(boolean result);
	}

	interface SuccessCallback {
		void onSuccess();
	}

	public class AnimationCallbacks implements Animation.AnimationListener {
		private AnimationStartListener startListener;
		private AnimationEndListener endListener;
		private AnimationRepeatCallback repeatListener;

		public AnimationCallbacks(AnimationStartListener startListener, AnimationEndListener animationEndListener,
								  AnimationRepeatCallback animationRepeatCallback) {
			this.startListener = startListener;
			this.endListener = animationEndListener;
			this.repeatListener = animationRepeatCallback;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			AnimationEndListener animationEndListener = endListener;
			if (animationEndListener != null) {
				boolean z;
				if (animation == null) {
					z = false;
				} else {
					z = animation.hasEnded();
				}
				animationEndListener.End(z);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			AnimationRepeatCallback animationRepeatCallback = repeatListener;
			if (animationRepeatCallback != null) {
				animationRepeatCallback.onRepeat();
			}
		}

		@Override
		public void onAnimationStart(Animation animation) {
			AnimationStartListener animationStartListener = startListener;
			if (animationStartListener != null) {
				animationStartListener.Start();
			}
		}
	}
	private class RecordingStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("is_recording")) {
				int booleanExtra = intent.getBooleanExtra("is_recording", false)?1:0;
				if (booleanExtra != 0) {
					elapsedTime = 0L;
				}
				soundRecorder.setRecording(booleanExtra);
			} else if (intent.hasExtra("error_code")) {
				int intExtra = intent.getIntExtra("error_code", 0);
				soundRecorder.onError(intExtra);
			} else if (intent.hasExtra("is_recording_stop")) {
				elapsedTime = (int) ((System.currentTimeMillis() - soundRecorder.getStartTime()) / 1000L);
				updateRecordTimer();
			}
		}
	}

	boolean isSameOrigin(String str, String str2, Object obj) {
		if (str == null || str2 == null) {
			return false;
		}
		if (str2.endsWith("/")) {
			str2 = str2.substring(0, str2.lastIndexOf("/"));
		}
		str2 = str2.replace(":443", "").replace(":80", "");
		if (str.endsWith("/")) {
			str = str.substring(0, str.lastIndexOf("/"));
		}
		str = str.replace(":443", "").replace(":80", "");
		boolean equalsIgnoreCase = str2.equalsIgnoreCase(str);
		if (obj == null || isBlankUrl(str)) {
			return false;
		}
		String obj2 = (String) obj;
		if (obj2.endsWith("/")) {
			obj2 = obj2.substring(0, obj2.lastIndexOf("/"));
		}
		return equalsIgnoreCase && str2.equalsIgnoreCase(obj2.replace(":443", "").replace(":80", ""));
	}
	void setupBackButton() {
		isReady = false;
		backgroundColor = R.color.session_content_bg_v2;


		wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(536870922, "SessionApp:MyActivity");
		wakeLock.acquire();
		imageLoader = EQLApplication.getInstance().getImageLoader(this);
		allowInlineDocs = com.vallevel.core.FileUtils.supportsInlineDocuments(pageUrl);
		gestureDetector = new com.vallevel.core.GestureHelper(this, new SessionGestureListener(this)).getDetector();
		adapter = new a.a.a.LessonSession(this, clientShowResult, mySessionType, sessionExtend.isAllowClickMenuItems());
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
				View childAt = imgUploadImgLayout.getChildAt(i);
				Object tag = childAt.getTag();
				if (isAnswerEmpty(tag)) {
					getBaseHelper().showConfirmDialog(getString(R.string.dialog_prompt), getString(R.string.img_remove_info), getString(R.string.operation_yes), getString(R.string.operation_no), new RemoveUploadedImageListener(this, childAt), null);
				} else if (hasAnswerText(tag)) {
					getBaseHelper().showConfirmDialog(getString(R.string.dialog_prompt), getString(R.string.img_remove_info2), getString(R.string.operation_yes), getString(R.string.operation_no), new RemoveAnsweredImageListener(this, childAt), null);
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
				break;
			case Documentation:
				String c;
				setDownloadToolVisible(currentQuestion.isDownloadable(), currentQuestion);
				try {
					String body = currentQuestion.getBody();
					c = body != null ? URLEncoder.encode(body, "utf-8") : "";
					String str = "";
					try {
						JSONObject jSONObject = new JSONObject(currentQuestion.getExtendInfo());
						str = jSONObject.getString("DocumentName");
						String string = jSONObject.getString("FileExtension");
						if (!(TextUtils.isEmpty(string) || str.toLowerCase().endsWith("." + string.toLowerCase()))) {
							str = str + "." + string;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (allowInlineDocs) {
						mainWebView.loadUrl("");
						showWebContent(mainWebView,null,"",true,force);
					} else {
						if (!str.toLowerCase().endsWith(".pdf") && !str.toLowerCase().endsWith(".epub")) {
							format = String.format(getBaseHelper().baseUrl + "content/html/%1$s?sessionid=%2$s&userId=%3$s" + "&source=pc", currentQuestion2.getId(), mySessionId, userInfo.getId());
							applyScale(mainWebView, computeZoomPercent(true));
							showWebContent(mainWebView,null,format,true,force);
							break;
						}
						showWebContent(mainWebView,null,"",true,force);
					}
					showDocument(URLDecoder.decode(c), str, force);
					break;
				} catch (Exception e2) {
					e2.printStackTrace();
					break;
				}
			case Video:
				format = String.format(getBaseHelper().baseUrl + "content/html/%1$s?sessionid=%2$s&userId=%3$s", currentQuestion2.getId(), mySessionId, userInfo.getId());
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
				format = String.format(getBaseHelper().baseUrl + "content/html/%1$s?sessionid=%2$s&userId=%3$s", currentQuestion2.getId(), mySessionId, userInfo.getId());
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
		int width2 = schoolLogo2.getWidth();
		int height2 = schoolLogo2.getHeight();
		if (width <= width2 && height <= height2) {
			Bitmap createBitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
			new Canvas(createBitmap).drawBitmap(bitmap, new Rect(0, 0, width, height), new RectF((float) (width2 - width), (float) (height2 - height), (float) width2, (float) height2), null);
			schoolLogo2.setImageBitmap(createBitmap);
		}
		schoolLogo2.setVisibility(View.VISIBLE);
	}
	void deleteRecord(View view) {
		getBaseHelper().showLoading("", "");
		String string = ((com.vallevel.domain.Recording) view.getTag()).getId();
		String format = String.format(getBaseHelper().baseUrl + "api/Session/record/%1$s/delete", string);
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
				intent.addFlags(268435456);
				intent.setAction("android.intent.action.VIEW");
				intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
				Uri fromFile;
				if (Build.VERSION.SDK_INT >= 24) {
					fromFile = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
					intent.addFlags(1);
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

		downloader.download(url + userInfo.getEqlToken(), file, false, new DocumentDownloadCallback(this,file,fileName));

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
		String format = String.format(getBaseHelper().baseUrl + (withResult && com.vallevel.domain.ContentChecker.canShowResult(clientShowResult) ? "content/html/%1$s?sessionid=%2$s&userId=%3$s&source=result" : "content/html/%1$s?sessionid=%2$s&userId=%3$s"), currentQuestion2.getId(), mySessionId, userInfo.getId());
		if (mainActive) {
			applyScale(mainWebView, computeZoomPercent(true));
			showWebContent(mainWebView,null,format,true,append);
			submitTool.setVisibility(View.VISIBLE);
		} else {
			applyScale(subWebView, computeZoomPercent(false));
			showWebContent(subWebView,null,format,true,append);
		}
		processAnswer(currentQuestion2.getId());
	}

}
