/*
 * Binds the session screen's layout views to fields of SessionContentV3Activity and moves chosen
 * methods of it onto the right thread. onCreate installs a private view notifier around
 * super.onCreate. The setContentView call at its end fires that notifier, and onViewChanged then
 * fills the view fields by id, attaches the click listeners and calls startActivity. Overridden
 * work methods run their superclass version either on a BackgroundExecutor worker or posted to the
 * main thread through UiThreadExecutor, a few after a fixed delay. IntentBuilder_ launches this
 * subclass from a Context or a framework Fragment, and routes a requested result to whichever of
 * them asked.
 */
package com.vallevel.activity.zoom;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.vallevel.activity.SessionContentClickListener;
import com.vallevel.activity.SessionContentStartRunnable;
import com.vallevel.standard.activity.sdk.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.io.File;

/**
 * Runtime subclass of the session screen: sets its layout, binds its views and their click
 * handlers (through SessionContentV3ViewListener, the item-list tool through
 * SessionContentClickListener), starts it once the views are there, and runs its background and
 * UI-thread methods through the executors.
 */
public final class SessionContentV3Activity_ extends SessionContentV3Activity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that holds this activity as its view listener. Every setContentView
     * override below fires it, and that is the only path that runs onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Static bridge that lets SessionContentStartRunnable reach the super call of reloadContents.
     */
    public static void callSuperReloadContents(SessionContentV3Activity_ activity) {
        // Needed because only code inside this class can reach the superclass version of an
        // overridden method, and superReloadContents is private. The parameter type means a plain
        // SessionContentV3Activity cannot be passed.
        activity.superReloadContents();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this screen's own notifier the current one and keeps the old one. Any registration
        // made while it is current, including the one in init_, lands on this screen's notifier
        // and not on whichever was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must follow the swap above. Otherwise the registration would go to the previous
        // notifier, and onViewChanged would never run for this screen.
        init_(savedInstanceState);
        // The superclass setup runs while this screen's notifier is still current. The view fields
        // are filled only when a setContentView call fires the notifier.
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so the shared static state is left as it
        // was found. This screen's notifier stays in its field and keeps its listener.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout goes through the override below, which fires the notifier. That
        // binds the fields, attaches the listeners and calls startActivity, so the screen's own
        // start-up happens only at this point.
        setContentView(R.layout.activity_session_content_v3);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Every lookup in onViewChanged comes through here. findViewById returns null for an id
        // that is not in the inflated hierarchy, which is why the listener code below checks each
        // view for null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, so onCreate calls this only after installing
        // onViewChangedNotifier_. The saved-state bundle is not used.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the superclass has inflated means the lookups see the new hierarchy.
        // Each call rebinds every field and calls startActivity again, so a second setContentView
        // repeats the whole setup on the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Same rebinding as the layout-id version, for a view supplied together with layout
        // parameters.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Same rebinding again, for a view set without layout parameters.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SessionContentV3Activity_.IntentBuilder_ intent(Context context) {
        // Launching through this builder targets the subclass, so the view binding and thread hops
        // defined here take effect. Starting the base class directly would skip them.
        return new SessionContentV3Activity_.IntentBuilder_(context);
    }

    public static SessionContentV3Activity_.IntentBuilder_ intent(Fragment fragment) {
        // Fragment variant. A result requested through this builder is delivered to the fragment
        // rather than to its activity.
        return new SessionContentV3Activity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills the view fields from the inflated layout. Several fields are looked up with the
        // same id and so hold one and the same view. For example, mainPaintView and
        // answerPaintView both come from mPVMainPaint, so a change through one name shows through
        // the other. An id missing from the layout leaves its field null.
        this.mEraserTool = hasViews.internalFindViewById(R.id.mEraserTool);
        this.mMainBottomWebViewMask = hasViews.internalFindViewById(R.id.mMainBottomWebViewMask);
        this.mBrushTool = hasViews.internalFindViewById(R.id.mBrushTool);
        this.mMainBottomWebViewLayout = hasViews.internalFindViewById(R.id.mMainBottomWebViewLayout);
        this.mUndoTool = hasViews.internalFindViewById(R.id.mUndoTool);
        this.mVMainBottomPaintHalfLine = hasViews.internalFindViewById(R.id.mVMainBottomPaintHalfLine);
        this.mSubmitTool = hasViews.internalFindViewById(R.id.mSubmitTool);
        this.mVMainBottomPaintHalf = hasViews.internalFindViewById(R.id.mVMainBottomPaintHalf);
        this.mPreTool = hasViews.internalFindViewById(R.id.mPreTool);
        this.mLLMainPaintContainer = hasViews.internalFindViewById(R.id.mLLMainPaintContainer);
        this.mSubBottomWebViewFullLayout = hasViews.internalFindViewById(R.id.mSubBottomWebViewFullLayout);
        this.mRecordTool = hasViews.internalFindViewById(R.id.mRecordTool);
        this.mLLMainPaintMask = hasViews.internalFindViewById(R.id.mLLMainPaintMask);
        this.mSubBottomWebViewMask = hasViews.internalFindViewById(R.id.mSubBottomWebViewMask);
        this.mImgTool = hasViews.internalFindViewById(R.id.mImgTool);
        this.mVMainPaintHalf = hasViews.internalFindViewById(R.id.mVMainPaintHalf);
        this.mSubBottomWebViewLayout = hasViews.internalFindViewById(R.id.mSubBottomWebViewLayout);
        this.mSketchTool = hasViews.internalFindViewById(R.id.mSketchTool);
        this.mVMainPaintHalfLine = hasViews.internalFindViewById(R.id.mVMainPaintHalfLine);
        this.mVSubBottomPaintHalfLine = hasViews.internalFindViewById(R.id.mVSubBottomPaintHalfLine);
        this.scrollPreBtn = hasViews.internalFindViewById(R.id.scrollPreBtn);
        this.mMenuContentTool = hasViews.internalFindViewById(R.id.mMenuContentTool);
        this.mVMainPaintAnswerHalf = hasViews.internalFindViewById(R.id.mVMainPaintAnswerHalf);
        this.mVSubBottomPaintHalf = hasViews.internalFindViewById(R.id.mVSubBottomPaintHalf);
        this.scrollNextBtn = hasViews.internalFindViewById(R.id.scrollNextBtn);
        this.exitTool = hasViews.internalFindViewById(R.id.mExitTool);
        // mainPaintView is the drawing view that MainEraserSizeListener sets the eraser size on.
        // answerPaintView, bound further down, is this same view.
        this.mainPaintView = hasViews.internalFindViewById(R.id.mPVMainPaint);
        this.soundRecordStartStopLayout = hasViews.internalFindViewById(R.id.soundRecordStartStopLayout);
        this.contentMenuScroll = hasViews.internalFindViewById(R.id.contentMenuScroll);
        this.sessionTitleTopText = hasViews.internalFindViewById(R.id.sessionTitleTopText);
        this.mLLSubPaintContainer = hasViews.internalFindViewById(R.id.mLLSubPaintContainer);
        this.soundRecordStartBtn = hasViews.internalFindViewById(R.id.soundRecordStartBtn);
        this.scrollBtnLayout = hasViews.internalFindViewById(R.id.scrollBtnLayout);
        this.mRoundedImageView = hasViews.internalFindViewById(R.id.mHeadImg);
        this.mLLSubPaintMask = hasViews.internalFindViewById(R.id.mLLSubPaintMask);
        this.soundRecordStopBtn = hasViews.internalFindViewById(R.id.soundRecordStopBtn);
        this.mSlideHeadImg = hasViews.internalFindViewById(R.id.mSlideHeadImg);
        this.mVSubPaintHalf = hasViews.internalFindViewById(R.id.mVSubPaintHalf);
        this.soundRecordPlayStopLayout = hasViews.internalFindViewById(R.id.soundRecordPlayStopLayout);
        this.mMenuUserName = hasViews.internalFindViewById(R.id.mMenuUserName);
        this.mVSubPaintHalfLine = hasViews.internalFindViewById(R.id.mVSubPaintHalfLine);
        this.soundRecordPlayBtn = hasViews.internalFindViewById(R.id.soundRecordPlayBtn);
        this.mMenuIP = hasViews.internalFindViewById(R.id.mMenuIP);
        this.mVSubPaintAnswerHalf = hasViews.internalFindViewById(R.id.mVSubPaintAnswerHalf);
        this.soundRecordPlayStopBtn = hasViews.internalFindViewById(R.id.soundRecordPlayStopBtn);
        this.slidingLayout = hasViews.internalFindViewById(R.id.slidingLayout);
        this.subPaintView = hasViews.internalFindViewById(R.id.mPVSubPaint);
        this.soundRecordPlayStopRemoteLayout = hasViews.internalFindViewById(R.id.soundRecordPlayStopRemoteLayout);
        this.waterMarkLayout = hasViews.internalFindViewById(R.id.waterMarkLayout);
        this.slidingMenuItem = hasViews.internalFindViewById(R.id.slidingMenuItem);
        this.mLLPaintAnswerContainer_L = hasViews.internalFindViewById(R.id.mLLPaintAnswerContainer_L);
        this.soundRecordPlayRemoteBtn = hasViews.internalFindViewById(R.id.soundRecordPlayRemoteBtn);
        this.waterMarkText = hasViews.internalFindViewById(R.id.waterMarkText);
        this.menu = hasViews.internalFindViewById(R.id.contentMenu);
        this.mVPaintAnswerHalf = hasViews.internalFindViewById(R.id.mVPaintAnswerHalf);
        this.soundRecordRemotePlayStopBtn = hasViews.internalFindViewById(R.id.soundRecordPlayStopRemoteBtn);
        this.mIVBackButton = hasViews.internalFindViewById(R.id.mIVBackButton);
        this.studentMenu = hasViews.internalFindViewById(R.id.studentMenu);
        this.mIVPaintAnswer_L = hasViews.internalFindViewById(R.id.mIVPaintAnswer_L);
        this.soundRecordSubmitLayout = hasViews.internalFindViewById(R.id.soundRecordSubmitLayout);
        this.mSignOutButton = hasViews.internalFindViewById(R.id.mSignOutButton);
        this.sessionContentList = hasViews.internalFindViewById(R.id.sessionContentList);
        this.mIVPaintAnswer_S = hasViews.internalFindViewById(R.id.mIVPaintAnswer_S);
        this.soundRecordSubmitBtn = hasViews.internalFindViewById(R.id.soundRecordSubmitBtn);
        this.mSignOutButton2 = hasViews.internalFindViewById(R.id.mSignOutButton2);
        this.mainPaintBg = hasViews.internalFindViewById(R.id.mPVMainPaintBg);
        // sketchPaintView is the layer that PaintColorListener recolours. referencePaintView,
        // bound further down, refers to the same view.
        this.sketchPaintView = hasViews.internalFindViewById(R.id.mPVPaintSketch);
        this.soundRecordTrashLayout = hasViews.internalFindViewById(R.id.soundRecordTrashLayout);
        this.mainScreenLayout = hasViews.internalFindViewById(R.id.mainScreenLayout);
        this.subPaintBg = hasViews.internalFindViewById(R.id.mPVSubPaintBg);
        this.soundRecordTrashBtn = hasViews.internalFindViewById(R.id.soundRecordTrashBtn);
        this.mVSTypeSwitcher = hasViews.internalFindViewById(R.id.mVSTypeSwitcher);
        this.mIVAnswerStatus = hasViews.internalFindViewById(R.id.mIVAnswerStatus);
        this.soundRecordRedoLayout = hasViews.internalFindViewById(R.id.soundRecordRedoLayout);
        this.mTVUserName = hasViews.internalFindViewById(R.id.mTVUserName);
        this.mIVAnswerStatusImg = hasViews.internalFindViewById(R.id.mIVAnswerStatusImg);
        this.soundRecordRedoBtn = hasViews.internalFindViewById(R.id.soundRecordRedoBtn);
        // mWebViewMain and mainWebView name one web view. mWebViewSub and subWebView likewise
        // share mWVSubContent.
        this.mWebViewMain = hasViews.internalFindViewById(R.id.mWVMainContent);
        this.welcomeInfo = hasViews.internalFindViewById(R.id.welcomeInfo);
        this.soundRecordSubmittingLayout = hasViews.internalFindViewById(R.id.soundRecordSubmittingLayout);
        this.mSubWebViewLayout = hasViews.internalFindViewById(R.id.mSubWebViewLayout);
        this.sessionTitleText = hasViews.internalFindViewById(R.id.sessionTitleText);
        this.soundRecordSubmittingBtn = hasViews.internalFindViewById(R.id.soundRecordSubmittingBtn);
        this.mMenuUserName2 = hasViews.internalFindViewById(R.id.mMenuUserName2);
        this.soundRecordBtnMain = hasViews.internalFindViewById(R.id.soundRecordBtnMain);
        this.mSubWebViewFullLayout = hasViews.internalFindViewById(R.id.mSubWebViewFullLayout);
        this.studentMenuTitle = hasViews.internalFindViewById(R.id.studentMenuTitle);
        this.webAnimLayout = hasViews.internalFindViewById(R.id.webAnimLayout);
        this.mSubWebViewMask = hasViews.internalFindViewById(R.id.mSubWebViewMask);
        this.exitCurrentLesson = hasViews.internalFindViewById(R.id.exitCurrentLesson);
        this.mWebMainViewProgress = hasViews.internalFindViewById(R.id.mainWebProgress);
        this.mainBgLayout = hasViews.internalFindViewById(R.id.mainBgLayout);
        this.mWebViewSub = hasViews.internalFindViewById(R.id.mWVSubContent);
        this.mMainWebViewLayout = hasViews.internalFindViewById(R.id.mMainWebViewLayout);
        this.mMainWebViewFullLayout = hasViews.internalFindViewById(R.id.mMainWebViewFullLayout);
        this.mMainWebViewMask = hasViews.internalFindViewById(R.id.mMainWebViewMask);
        this.mWebSubViewProgress = hasViews.internalFindViewById(R.id.subWebProgress);
        this.soundRecordMain = hasViews.internalFindViewById(R.id.soundRecordMain);
        this.mIVMainEbook = hasViews.internalFindViewById(R.id.mIVMainEbook);
        this.soundRecordBtnLayout = hasViews.internalFindViewById(R.id.soundRecordBtnLayout);
        this.mVBody = hasViews.internalFindViewById(R.id.mVBody);
        this.soundRecordBtnMainLayout = hasViews.internalFindViewById(R.id.soundRecordBtnMainLayout);
        this.list_begin_layout = hasViews.internalFindViewById(R.id.list_begin_layout);
        this.soundRecordBtnMainBodyTopLayout = hasViews.internalFindViewById(R.id.soundRecordBtnMainBodyTopLayout);
        this.schoolLogo = hasViews.internalFindViewById(R.id.schoolLogo);
        this.soundRecordBtnMainBodyBottomLayout = hasViews.internalFindViewById(R.id.soundRecordBtnMainBodyBottomLayout);
        this.courseBookLogo = hasViews.internalFindViewById(R.id.courseBookLogo);
        this.imgUploadMain = hasViews.internalFindViewById(R.id.imgUploadMain);
        this.mainLayout = hasViews.internalFindViewById(R.id.mainLayout);
        this.imgUploadBtnLayout = hasViews.internalFindViewById(R.id.imgUploadBtnLayout);
        this.mBodyLayout = hasViews.internalFindViewById(R.id.mBodyLayout);
        this.imgUploadBtnMainLayout = hasViews.internalFindViewById(R.id.imgUploadBtnMainLayout);
        this.mainScreenMainLayout = hasViews.internalFindViewById(R.id.mainScreenMainLayout);
        this.imgUploadBtnMainBodyTopLayout = hasViews.internalFindViewById(R.id.imgUploadBtnMainBodyTopLayout);
        this.menuMainLayout = hasViews.internalFindViewById(R.id.menuMainLayout);
        this.imgUploadImgLayout = hasViews.internalFindViewById(R.id.imgUploadImgLayout);
        this.content_left = hasViews.internalFindViewById(R.id.mContentLeft);
        this.imgUploadCameraBtn = hasViews.internalFindViewById(R.id.imgUploadCameraBtn);
        this.content_bottom = hasViews.internalFindViewById(R.id.mRLContentBottom);
        this.imgUploadLibBtn = hasViews.internalFindViewById(R.id.imgUploadLibBtn);
        this.mainScreenTop = hasViews.internalFindViewById(R.id.mainScreenTop);
        this.imgUploadSubmitBtn = hasViews.internalFindViewById(R.id.imgUploadSubmitBtn);
        this.mainScreenBottom = hasViews.internalFindViewById(R.id.mainScreenBottom);
        this.mRecordImg = hasViews.internalFindViewById(R.id.mRecordImg);
        this.mSlideMenuContentTool = hasViews.internalFindViewById(R.id.mSlideMenuContentTool);
        this.soundRecordTimeCalculatorLayout = hasViews.internalFindViewById(R.id.soundRecordTimeCalculatorLayout);
        this.mSlideHeadImgLayout = hasViews.internalFindViewById(R.id.mSlideHeadImgLayout);
        this.time_calculator = hasViews.internalFindViewById(R.id.time_calculator);
        this.menuTop = hasViews.internalFindViewById(R.id.menuTop);
        this.mLLMainContainer = hasViews.internalFindViewById(R.id.mLLMainContainer);
        this.menuBottom = hasViews.internalFindViewById(R.id.menuBottom);
        this.mLLSubContainer = hasViews.internalFindViewById(R.id.mLLSubContainer);
        this.mDownloadTool = hasViews.internalFindViewById(R.id.mDownloadTool);
        // This layout and mainBottomWebViewFullLayout, bound below, are the same view.
        // QuestionLoadEndListener brings it to the front when a different item opens on the main
        // pane.
        this.mMainBottomWebViewFullLayout = hasViews.internalFindViewById(R.id.mMainBottomWebViewFullLayout);
        // From here on, most fields are bound to ids already looked up above, such as
        // mSignOutButton and the sound-record buttons and layouts. Each such pair names a single
        // view.
        this.signOutButton = hasViews.internalFindViewById(R.id.mSignOutButton);
        this.recordStartStopLayout = hasViews.internalFindViewById(R.id.soundRecordStartStopLayout);
        this.recordStartBtn = hasViews.internalFindViewById(R.id.soundRecordStartBtn);
        this.recordStopBtn = hasViews.internalFindViewById(R.id.soundRecordStopBtn);
        this.playStopLayout = hasViews.internalFindViewById(R.id.soundRecordPlayStopLayout);
        this.playBtn = hasViews.internalFindViewById(R.id.soundRecordPlayBtn);
        this.playStopBtn = hasViews.internalFindViewById(R.id.soundRecordPlayStopBtn);
        this.playStopRemoteLayout = hasViews.internalFindViewById(R.id.soundRecordPlayStopRemoteLayout);
        this.playRemoteBtn = hasViews.internalFindViewById(R.id.soundRecordPlayRemoteBtn);
        this.playStopRemoteBtn = hasViews.internalFindViewById(R.id.soundRecordPlayStopRemoteBtn);
        this.submitLayout = hasViews.internalFindViewById(R.id.soundRecordSubmitLayout);
        this.submitBtn = hasViews.internalFindViewById(R.id.soundRecordSubmitBtn);
        this.trashLayout = hasViews.internalFindViewById(R.id.soundRecordTrashLayout);
        this.trashBtn = hasViews.internalFindViewById(R.id.soundRecordTrashBtn);
        this.submittingLayout = hasViews.internalFindViewById(R.id.soundRecordSubmittingLayout);
        this.submittingBtn = hasViews.internalFindViewById(R.id.soundRecordSubmittingBtn);
        this.mainWebViewLayout = hasViews.internalFindViewById(R.id.mMainWebViewLayout);
        // mainWebViewFullLayout and subWebViewFullLayout are the layouts that
        // QuestionLoadEndListener brings forward when the new item does not differ from the one
        // shown.
        this.mainWebViewFullLayout = hasViews.internalFindViewById(R.id.mMainWebViewFullLayout);
        this.mainBottomWebLayout = hasViews.internalFindViewById(R.id.mMainBottomWebViewLayout);
        this.mainBottomWebViewFullLayout = hasViews.internalFindViewById(R.id.mMainBottomWebViewFullLayout);
        this.subWebViewLayout = hasViews.internalFindViewById(R.id.mSubWebViewLayout);
        this.subWebViewFullLayout = hasViews.internalFindViewById(R.id.mSubWebViewFullLayout);
        this.subBottomWebViewLayout = hasViews.internalFindViewById(R.id.mSubBottomWebViewLayout);
        this.paintAnswerHalf = hasViews.internalFindViewById(R.id.mVPaintAnswerHalf);
        this.mainPaintHalf = hasViews.internalFindViewById(R.id.mVMainPaintHalf);
        this.mainPaintHalfLine = hasViews.internalFindViewById(R.id.mVMainPaintHalfLine);
        this.subPaintHalf = hasViews.internalFindViewById(R.id.mVSubPaintHalf);
        this.subPaintHalfLine = hasViews.internalFindViewById(R.id.mVSubPaintHalfLine);
        this.mainBottomPaintHalf = hasViews.internalFindViewById(R.id.mVMainBottomPaintHalf);
        this.mainBottomPaintHalfLine = hasViews.internalFindViewById(R.id.mVMainBottomPaintHalfLine);
        this.subBottomPaintHalf = hasViews.internalFindViewById(R.id.mVSubBottomPaintHalf);
        this.subBottomPaintHalfLine = hasViews.internalFindViewById(R.id.mVSubBottomPaintHalfLine);
        this.mainBottomWebViewMask = hasViews.internalFindViewById(R.id.mMainBottomWebViewMask);
        this.mainWebView = hasViews.internalFindViewById(R.id.mWVMainContent);
        this.subWebView = hasViews.internalFindViewById(R.id.mWVSubContent);
        this.brushTool = hasViews.internalFindViewById(R.id.mBrushTool);
        this.eraserTool = hasViews.internalFindViewById(R.id.mEraserTool);
        this.scrollPreButton = hasViews.internalFindViewById(R.id.scrollPreBtn);
        this.imgTool = hasViews.internalFindViewById(R.id.mImgTool);
        this.subPaintContainer = hasViews.internalFindViewById(R.id.mLLSubPaintContainer);
        // headImg, mRoundedImageView and headImage all refer to the mHeadImg view.
        this.headImg = hasViews.internalFindViewById(R.id.mHeadImg);
        this.subPaintMask = hasViews.internalFindViewById(R.id.mLLSubPaintMask);
        this.slideHeadImg = hasViews.internalFindViewById(R.id.mSlideHeadImg);
        this.menuUserName = hasViews.internalFindViewById(R.id.mMenuUserName);
        this.menuIp = hasViews.internalFindViewById(R.id.mMenuIP);
        this.slideHeadImgLayout = hasViews.internalFindViewById(R.id.mSlideHeadImgLayout);
        this.mainContainer = hasViews.internalFindViewById(R.id.mLLMainContainer);
        this.downloadTool = hasViews.internalFindViewById(R.id.mDownloadTool);
        this.submitTool = hasViews.internalFindViewById(R.id.mSubmitTool);
        this.mainWebProgress = hasViews.internalFindViewById(R.id.mainWebProgress);
        this.subWebProgress = hasViews.internalFindViewById(R.id.subWebProgress);
        this.mainEbookImage = hasViews.internalFindViewById(R.id.mIVMainEbook);
        this.mainPaintContainer = hasViews.internalFindViewById(R.id.mLLMainPaintContainer);
        this.backButton = hasViews.internalFindViewById(R.id.mIVBackButton);
        this.contentBottom = hasViews.internalFindViewById(R.id.mRLContentBottom);
        this.preTool = hasViews.internalFindViewById(R.id.mPreTool);
        this.sketchTool = hasViews.internalFindViewById(R.id.mSketchTool);
        this.menuContentTool = hasViews.internalFindViewById(R.id.mMenuContentTool);
        this.mainPaintMask = hasViews.internalFindViewById(R.id.mLLMainPaintMask);
        // schoolLogo2 and schoolLogo are the same view.
        this.schoolLogo2 = hasViews.internalFindViewById(R.id.schoolLogo);
        this.subWebViewMask = hasViews.internalFindViewById(R.id.mSubWebViewMask);
        this.contentMenu = hasViews.internalFindViewById(R.id.contentMenu);
        this.recordTool = hasViews.internalFindViewById(R.id.mRecordTool);
        this.typeSwitcher = hasViews.internalFindViewById(R.id.mVSTypeSwitcher);
        // imgUploadMain is bound three times, as imgUploadMain, imgUploadLayout and
        // imageToolPanel.
        this.imgUploadLayout = hasViews.internalFindViewById(R.id.imgUploadMain);
        this.bodyLayout = hasViews.internalFindViewById(R.id.mVBody);
        this.answerStatusImage = hasViews.internalFindViewById(R.id.mIVAnswerStatusImg);
        this.paintAnswerContainer = hasViews.internalFindViewById(R.id.mLLPaintAnswerContainer_L);
        this.paintAnswerImage = hasViews.internalFindViewById(R.id.mIVPaintAnswer_S);
        this.mainAnswerHalf = hasViews.internalFindViewById(R.id.mVMainPaintAnswerHalf);
        this.subBottomWebMask = hasViews.internalFindViewById(R.id.mSubBottomWebViewMask);
        this.subAnswerHalf = hasViews.internalFindViewById(R.id.mVSubPaintAnswerHalf);
        this.mainWebViewMask = hasViews.internalFindViewById(R.id.mMainWebViewMask);
        this.contentLeft = hasViews.internalFindViewById(R.id.mContentLeft);
        this.listBeginLayout = hasViews.internalFindViewById(R.id.list_begin_layout);
        this.bodyLayout2 = hasViews.internalFindViewById(R.id.mBodyLayout);
        this.headImage = hasViews.internalFindViewById(R.id.mHeadImg);
        this.recordBtnLayout = hasViews.internalFindViewById(R.id.soundRecordBtnLayout);
        this.recordBtnMainLayout = hasViews.internalFindViewById(R.id.soundRecordBtnMainLayout);
        this.answerStatus = hasViews.internalFindViewById(R.id.mIVAnswerStatus);
        this.slideMenuContentTool = hasViews.internalFindViewById(R.id.mSlideMenuContentTool);
        this.slideHeadImage = hasViews.internalFindViewById(R.id.mSlideHeadImg);
        this.undoTool = hasViews.internalFindViewById(R.id.mUndoTool);
        this.menuUserName2 = hasViews.internalFindViewById(R.id.mMenuUserName2);
        this.cameraBtn = hasViews.internalFindViewById(R.id.imgUploadCameraBtn);
        this.sessionTitle2 = hasViews.internalFindViewById(R.id.sessionTitleTopText);
        this.subContainer = hasViews.internalFindViewById(R.id.mLLSubContainer);
        this.timeCalculator = hasViews.internalFindViewById(R.id.time_calculator);
        this.imgUploadBodyTopLayout = hasViews.internalFindViewById(R.id.imgUploadBtnMainBodyTopLayout);
        // drawerLayout and slidingLayout are one view, as are drawerMenu and slidingMenuItem.
        this.drawerLayout = hasViews.internalFindViewById(R.id.slidingLayout);
        this.drawerMenu = hasViews.internalFindViewById(R.id.slidingMenuItem);
        this.signOutButton2 = hasViews.internalFindViewById(R.id.mSignOutButton2);
        this.imageUploadTool = hasViews.internalFindViewById(R.id.imgUploadSubmitBtn);
        // cameraBtn and imageCaptureTool both come from imgUploadCameraBtn.
        this.imageCaptureTool = hasViews.internalFindViewById(R.id.imgUploadCameraBtn);
        this.imagePickTool = hasViews.internalFindViewById(R.id.imgUploadLibBtn);
        this.imageToolPanel = hasViews.internalFindViewById(R.id.imgUploadMain);
        // overlayLayout is the soundRecordMain view, which is also bound under that name above.
        this.overlayLayout = hasViews.internalFindViewById(R.id.soundRecordMain);
        this.paintAnswerImg = hasViews.internalFindViewById(R.id.mIVPaintAnswer_L);
        this.answerPaintView = hasViews.internalFindViewById(R.id.mPVMainPaint);
        this.referencePaintView = hasViews.internalFindViewById(R.id.mPVPaintSketch);
        // This layout is also bound as mSubBottomWebViewFullLayout. QuestionLoadEndListener brings
        // it forward when a different item opens on the sub pane.
        this.subBottomWebViewFullLayout = hasViews.internalFindViewById(R.id.mSubBottomWebViewFullLayout);
        this.recordImg = hasViews.internalFindViewById(R.id.mRecordImg);
        this.redoLayout = hasViews.internalFindViewById(R.id.soundRecordRedoLayout);
        this.redoBtn = hasViews.internalFindViewById(R.id.soundRecordRedoBtn);
        this.btnMain = hasViews.internalFindViewById(R.id.soundRecordBtnMain);
        this.bodyTopLayout = hasViews.internalFindViewById(R.id.soundRecordBtnMainBodyTopLayout);
        this.bodyBottomLayout = hasViews.internalFindViewById(R.id.soundRecordBtnMainBodyBottomLayout);
        this.soundRecordTimeLayout = hasViews.internalFindViewById(R.id.soundRecordTimeCalculatorLayout);
        // A single listener instance serves every id in the list below, as well as the eraser's
        // long click.
        SessionContentV3ViewListener listener = new SessionContentV3ViewListener(this);
        // These are the ids whose clicks go to the shared listener, and each has its own case in
        // onViewClicked. Adding a clickable view therefore takes both an entry here and a case
        // there. mIVRefButton, mSlideBg, mIVContentGifType, mIVToolsRight and list_begin back no
        // field in this class.
        int[] clickIds = {
            R.id.mImgTool, R.id.mRecordTool, R.id.list_begin_layout,
            R.id.mSketchTool, R.id.mDownloadTool, R.id.soundRecordPlayBtn,
            R.id.soundRecordPlayRemoteBtn, R.id.soundRecordPlayStopBtn, R.id.soundRecordPlayStopRemoteBtn,
            R.id.soundRecordRedoBtn, R.id.contentMenu, R.id.mIVBackButton,
            R.id.soundRecordStartBtn, R.id.mExitTool, R.id.soundRecordStopBtn,
            R.id.imgUploadBtnLayout, R.id.imgUploadCameraBtn, R.id.imgUploadLibBtn,
            R.id.soundRecordTrashBtn, R.id.imgUploadMain, R.id.mIVRefButton,
            R.id.imgUploadSubmitBtn, R.id.mainScreenLayout, R.id.mSignOutButton2,
            R.id.scrollNextBtn, R.id.mSlideBg, R.id.scrollPreBtn,
            R.id.mSlideHeadImg, R.id.mSlideMenuContentTool, R.id.soundRecordBtnLayout,
            R.id.soundRecordMain, R.id.mBrushTool, R.id.soundRecordSubmitBtn,
            R.id.studentMenu, R.id.mEraserTool, R.id.mIVContentGifType,
            R.id.mIVToolsRight, R.id.mUndoTool, R.id.mIVPaintAnswer_S,
            R.id.mPreTool, R.id.mSubmitTool, R.id.mIVPaintAnswer_L,
            R.id.mSignOutButton, R.id.exitCurrentLesson, R.id.mHeadImg,
            R.id.list_begin,
        };
        // Attaches the shared listener to each id present in the layout. A missing id is skipped
        // without any error, so a wrong id fails quietly.
        for (int id : clickIds) {
            View view = hasViews.internalFindViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
        // The eraser gets the shared listener for long clicks as well as for plain clicks through
        // the list above. onViewLongClicked decides what a long click does.
        View view_mEraserTool = hasViews.internalFindViewById(R.id.mEraserTool);
        if (view_mEraserTool != null) {
            view_mEraserTool.setOnLongClickListener(listener);
        }
        // mMenuContentTool is not in the list, so this SessionContentClickListener is its only
        // click handler.
        View view_mMenuContentTool = hasViews.internalFindViewById(R.id.mMenuContentTool);
        if (view_mMenuContentTool != null) {
            view_mMenuContentTool.setOnClickListener(new SessionContentClickListener(this));
        }
        // Runs last, so the screen's start-up finds every field bound and every listener attached.
        startActivity();
    }

    /**
     * The item-list tool: opens the menu on the session's items.
     */
    public void onContentClicked() {
        // Public so that code outside this package can reach it. It only forwards, so the
        // menu-tool behaviour lives in onMenuContentClicked.
        onMenuContentClicked();
    }

    /**
     * The click handler of the view with this id.
     */
    void onViewClicked(int id) {
        // Maps the id of a clicked view to its handler. The two sign-out ids cross over:
        // mSignOutButton2 reaches onSignOutClick, while mSignOutButton reaches onSignOutClick2.
        switch (id) {
            case R.id.mImgTool:
                onImgToolClick();
                break;
            case R.id.mRecordTool:
                onRecordToolClick();
                break;
            case R.id.list_begin_layout:
                onListBeginClick();
                break;
            case R.id.mSketchTool:
                onSketchToolClick();
                break;
            case R.id.mDownloadTool:
                onDownloadClick();
                break;
            case R.id.soundRecordPlayBtn:
                onSoundPlay();
                break;
            case R.id.soundRecordPlayRemoteBtn:
                onRemotePlay();
                break;
            case R.id.soundRecordPlayStopBtn:
                onSoundStop();
                break;
            case R.id.soundRecordPlayStopRemoteBtn:
                onRemoteStop();
                break;
            case R.id.soundRecordRedoBtn:
                onRedoRecord();
                break;
            case R.id.contentMenu:
                onContentMenu();
                break;
            case R.id.mIVBackButton:
                onBackClick();
                break;
            case R.id.soundRecordStartBtn:
                onStartRecord();
                break;
            case R.id.mExitTool:
                onExitClick();
                break;
            case R.id.soundRecordStopBtn:
                onStopRecord();
                break;
            case R.id.imgUploadBtnLayout:
                onUploadLayoutClick();
                break;
            case R.id.imgUploadCameraBtn:
                onCameraUpload();
                break;
            case R.id.imgUploadLibBtn:
                onLibUpload();
                break;
            case R.id.soundRecordTrashBtn:
                onTrashRecord();
                break;
            case R.id.imgUploadMain:
                onUploadMain();
                break;
            case R.id.mIVRefButton:
                onRefreshClick();
                break;
            case R.id.imgUploadSubmitBtn:
                onSubmitClick();
                break;
            case R.id.mainScreenLayout:
                onMainScreenClick();
                break;
            case R.id.mSignOutButton2:
                onSignOutClick();
                break;
            case R.id.scrollNextBtn:
                onScrollNext();
                break;
            case R.id.mSlideBg:
                onSlideBgClick();
                break;
            case R.id.scrollPreBtn:
                onScrollPrevious();
                break;
            case R.id.mSlideHeadImg:
                onSlideHeadClick();
                break;
            case R.id.mSlideMenuContentTool:
                onSlideMenuClick();
                break;
            case R.id.soundRecordBtnLayout:
                onSoundRecordLayoutClick();
                break;
            case R.id.soundRecordMain:
                onSoundRecordMainClick();
                break;
            case R.id.mBrushTool:
                onBrushToolClick();
                break;
            case R.id.soundRecordSubmitBtn:
                onSoundRecordSubmitClicked();
                break;
            case R.id.studentMenu:
                onStudentMenuClicked();
                break;
            case R.id.mEraserTool:
                // A plain click on the eraser ends up here, while a long click goes through
                // onViewLongClicked to onEraserLongClick.
                onEraserToolClicked();
                break;
            case R.id.mIVContentGifType:
                onContentGifTypeClicked();
                break;
            case R.id.mIVToolsRight:
                onToolsRightClicked();
                break;
            case R.id.mUndoTool:
                onUndoClicked();
                break;
            case R.id.mIVPaintAnswer_S:
                onPaintAnswerClick();
                break;
            case R.id.mPreTool:
                onPreToolClick();
                break;
            case R.id.mSubmitTool:
                onSubmitToolClick();
                break;
            case R.id.mIVPaintAnswer_L:
                onPaintAnswerLargeClick();
                break;
            case R.id.mSignOutButton:
                onSignOutClick2();
                break;
            case R.id.exitCurrentLesson:
                onExitLessonClicked();
                break;
            case R.id.mHeadImg:
                onHeadImgClicked();
                break;
            case R.id.list_begin:
                onListBeginClicked();
                break;
            default:
                // An id with no case is ignored, so a view given the shared listener without a
                // matching case does nothing on click.
                break;
        }
    }

    /**
     * The long-click handler of the view with this id.
     */
    boolean onViewLongClicked(int id) {
        // Only the eraser consumes a long click. Returning true keeps the release of that press
        // from also counting as a plain click.
        if (id == R.id.mEraserTool) {
            onEraserLongClick();
            return true;
        }
        // false leaves the long click unconsumed, so the view's default handling goes on.
        return false;
    }

    @Override
    void resetStateInBackground() {
        // The superclass reset runs on a BackgroundExecutor worker and the call returns at once,
        // so the work must not touch views. The empty id and serial give the task no name and no
        // queue, so a second call can run alongside the first.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SessionContentV3Activity_.super.resetStateInBackground();
                } catch (final Throwable e) {
                    // A throwable from the superclass work is passed to the default
                    // uncaught-exception handler instead of being lost inside the executor. Every
                    // background method below has the same guard.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void connectWebSocket() {
        // The socket connection is opened off the UI thread, as Android requires for network work.
        // The caller gets control back before the connection attempt starts.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SessionContentV3Activity_.super.connectWebSocket();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void captureAnswerWithContent() {
        // The capture of the answer together with its page runs on a worker. Nothing here waits
        // for it, so the caller continues before the capture has begun.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SessionContentV3Activity_.super.captureAnswerWithContent();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void captureAnswerPaintOnly() {
        // Same hop to a worker, for capturing the drawing on its own.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SessionContentV3Activity_.super.captureAnswerPaintOnly();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void sendHeartbeat() {
        // The 5000 ms delay means each call sends its heartbeat five seconds later, not at once.
        // Calls made at 0, 1 and 2 s run at 5, 6 and 7 s, and each stays pending until then.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 5000L, "") {
            @Override
            public void execute() {
                try {
                    SessionContentV3Activity_.super.sendHeartbeat();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void captureMainPaint() {
        // Capturing the main pane's drawing runs on a worker, like the other captures.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SessionContentV3Activity_.super.captureMainPaint();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void captureSubPaint() {
        // Same for the sub pane's drawing.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SessionContentV3Activity_.super.captureSubPaint();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void downloadToFile(final String url, final File file) {
        // url and file are fixed at the moment of the call. The download on the worker uses those
        // values even if the caller later points its own variables elsewhere.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SessionContentV3Activity_.super.downloadToFile(url, file);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void downloadContent(final String fileName, final String id, final String pathName, final boolean shouldOpen, final ProgressCallback progressCallback) {
        // All five arguments pass unchanged to the superclass download on a worker thread, and the
        // call returns before the download begins.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SessionContentV3Activity_.super.downloadContent(fileName, id, pathName, shouldOpen, progressCallback);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void downloadFile(final String url, final String fileName) {
        // Same background hop for a download given only a url and a file name.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SessionContentV3Activity_.super.downloadFile(url, fileName);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadPageAsync(final String pageId) {
        // Page fetching runs off the UI thread. PageLoadCallback shows a page through
        // loadPageOnUi, which posts to the UI thread, so that callback may fire on a worker.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SessionContentV3Activity_.super.loadPageAsync(pageId);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void connectSignalR() {
        // The hub connection is set up on a worker thread, and the call returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SessionContentV3Activity_.super.connectSignalR();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void startDelayedUpdate() {
        // Like the heartbeat, this waits 5000 ms before the superclass update runs, so a call at
        // time t takes effect at t plus five seconds.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 5000L, "") {
            @Override
            public void execute() {
                try {
                    SessionContentV3Activity_.super.startDelayedUpdate();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void reloadContents() {
        // Posts a separate runnable class from another package instead of an inline one. That
        // class can only reach the superclass reload through the public static bridge, not through
        // the private method.
        UiThreadExecutor.runTask("", new SessionContentStartRunnable(this), 0L);
    }

    private void superReloadContents() {
        // Exists only to make super.reloadContents callable from callSuperReloadContents.
        super.reloadContents();
    }

    @Override
    void markCurrentChecked() {
        // Every UI-thread method here posts to the main thread's queue through UiThreadExecutor,
        // so even a call made on the UI thread returns before the work runs. The work then sees
        // any state the caller changed in the meantime.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Unlike the background methods, these runnables have no try block, so a throwable
                // surfaces as any other exception on the UI thread does.
                SessionContentV3Activity_.super.markCurrentChecked();
            }
        }, 0L);
    }

    @Override
    void onSoundSubmitSuccess() {
        // The handling of a successfully sent recording always runs on the main thread, whichever
        // thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.onSoundSubmitSuccess();
            }
        }, 0L);
    }

    @Override
    void onImageSubmitFinished() {
        // The follow-up after an image submission is posted to the main thread in the same way.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.onImageSubmitFinished();
            }
        }, 0L);
    }

    @Override
    void onUiNoop() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.onUiNoop();
            }
        }, 0L);
    }

    @Override
    void onLayoutUpdated() {
        // Layout-dependent updates are posted, so they run after the current message, by which
        // time pending view changes have been handled.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.onLayoutUpdated();
            }
        }, 0L);
    }

    @Override
    void showCourseBookLogo(final Bitmap bitmap) {
        // bitmap is fixed when posted, and the superclass shows that bitmap on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.showCourseBookLogo(bitmap);
            }
        }, 0L);
    }

    @Override
    void refreshWebView(final WebPageClient client, final String url) {
        // LoadTimeoutTask calls this from a java.util.Timer thread, so without this hop the web
        // view would be touched off the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.refreshWebView(client, url);
            }
        }, 0L);
    }

    @Override
    void onFileDownloaded(final File target, final boolean success) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.onFileDownloaded(target, success);
            }
        }, 0L);
    }

    @Override
    void showAnswerFeedback(final Object answer, final boolean next) {
        // The feedback for an answer is shown on the main thread, with answer and next passed as
        // they were at the call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.showAnswerFeedback(answer, next);
            }
        }, 0L);
    }

    @Override
    public void openContentFile(final String filePath) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.openContentFile(filePath);
            }
        }, 0L);
    }

    /**
     * This overload, taking a name and a url, is distinct from the File version above. Both post
     * to the UI thread, and the argument types pick which one runs.
     */
    @Override
    void onFileDownloaded(final String fileName, final String fileUrl, final boolean success) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.onFileDownloaded(fileName, fileUrl, success);
            }
        }, 0L);
    }

    @Override
    void showQuestion(final boolean force, final int position, final boolean animate) {
        // QuestionEndListener calls this from an animation end that is already on the UI thread.
        // The call is still posted, so the item is shown one message later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.showQuestion(force, position, animate);
            }
        }, 0L);
    }

    @Override
    void onOfflineDeleted(final boolean success, final View view) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.onOfflineDeleted(success, view);
            }
        }, 0L);
    }

    @Override
    void onFileDownloadResult(final boolean success, final String pathName) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.onFileDownloadResult(success, pathName);
            }
        }, 0L);
    }

    @Override
    void onSubmitResult(final boolean shouldFinish, final boolean sessionEnded, final boolean success, final boolean showResults) {
        // All four flags are fixed at the call and passed unchanged to the superclass on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.onSubmitResult(shouldFinish, sessionEnded, success, showResults);
            }
        }, 0L);
    }

    @Override
    void setSchoolLogoBitmap(final Bitmap bitmap) {
        // SchoolLogoLoadingListener calls this only with a non-null bitmap. The drawing of the
        // logo always takes place on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.setSchoolLogoBitmap(bitmap);
            }
        }, 0L);
    }

    @Override
    void loadPageOnUi(final WebView webView, final ViewGroup layout, final String url, final boolean append, final boolean rebindWebClient) {
        // PageLoadCallback calls this with a null layout, append true and rebindWebClient false
        // for a fetched page. The load into the web view runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.loadPageOnUi(webView, layout, url, append, rebindWebClient);
            }
        }, 0L);
    }

    @Override
    void applyState(final boolean enabled, final Object status) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.applyState(enabled, status);
            }
        }, 0L);
    }

    @Override
    void setRecordState(final boolean state) {
        // The record state is applied on the main thread, so recorder callbacks from any thread
        // can call this.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.setRecordState(state);
            }
        }, 0L);
    }

    @Override
    void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.hideProgressBar();
            }
        }, 0L);
    }

    @Override
    void postAnswer(final boolean isCorrectAnswer) {
        // The answer is posted with the correctness flag fixed when this method is called.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.postAnswer(isCorrectAnswer);
            }
        }, 0L);
    }

    @Override
    void setSoundRecordMode(final boolean state) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.setSoundRecordMode(state);
            }
        }, 0L);
    }

    @Override
    void showInteractiveTools() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.showInteractiveTools();
            }
        }, 0L);
    }

    @Override
    public void displayFillBlankStatus() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.displayFillBlankStatus();
            }
        }, 0L);
    }

    @Override
    void showToast(final String text) {
        // PdfErrorListener and RecorderListener call this. Posting means a toast can be requested
        // from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.showToast(text);
            }
        }, 0L);
    }

    @Override
    void updateAdapterSelection(final String itemId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.updateAdapterSelection(itemId);
            }
        }, 0L);
    }

    @Override
    void showPaintAnswerContainer(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.showPaintAnswerContainer(show);
            }
        }, 0L);
    }

    @Override
    void moveToNextItem() {
        // Opening the next item is posted, so a caller inside a dialog or animation callback
        // finishes before the item changes.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.moveToNextItem();
            }
        }, 0L);
    }

    @Override
    void delayedSubmit() {
        // Waits 500 ms before the superclass submit runs on the UI thread. Nothing cancels an
        // earlier post, so two calls 100 ms apart both submit, at 500 and 600 ms.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.delayedSubmit();
            }
        }, 500L);
    }

    @Override
    void moveToPreviousItem() {
        // PreviousToolAction calls this. The previous item opens one message later on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.moveToPreviousItem();
            }
        }, 0L);
    }

    // The hub's calls arrive on its own thread.
    @Override
    void setDisplayMode(final String mode) {
        // Posting here keeps the display-mode change on the main thread, so it never runs on the
        // hub's thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.setDisplayMode(mode);
            }
        }, 0L);
    }

    @Override
    void postSubmitUi() {
        // The UI updates that follow a submission run on the main thread after the current
        // message.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SessionContentV3Activity_.super.postSubmitUi();
            }
        }, 0L);
    }

    /**
     * Only the result-starting path is overridden here. The rest of the builder comes from
     * ActivityIntentBuilder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SessionContentV3Activity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor. When it is non-null, a requested result goes to
         * the fragment.
         */
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            // The context may be any Context. When it is not an Activity, startForResult falls
            // back to a plain start.
            super(context, SessionContentV3Activity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached, since
            // a detached fragment has no activity.
            super(fragment.getActivity(), SessionContentV3Activity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // There are three cases. A fragment receives the result itself. An Activity context
            // starts through ActivityCompat, which passes the options where the platform supports
            // them. Any other context starts with no result, so
            // intent(appContext).startForResult(7) opens the screen, but no result with code 7
            // ever comes back.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            // The returned starter is tied to the same context and lets the caller set a
            // transition after the start.
            return new PostActivityStarter(context);
        }
    }
}
