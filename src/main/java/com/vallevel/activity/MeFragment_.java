/*
 * Subclass of MeFragment that inflates activity_me, binds the view fields and click listeners, and
 * moves clearLocalData to a background executor and onClearSessionSuccess to the UI thread.
 * onCreate registers this fragment with its own view-changed notifier; onViewCreated fires that
 * notifier, so onViewChanged binds the views, attaches listeners and calls afterViews.
 * onDestroyView drops every view reference, so the fields stay null until the next view is bound.
 */
package com.vallevel.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallevel.standard.activity.sdk.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeFragment_
        extends MeFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    /**
     * Static accessors give other classes in the package the base-class bodies of the two methods
     * this class overrides to change threads.
     */
    static void callSuperOnClearSessionSuccess(MeFragment_ fragment) {
        fragment.superOnClearSessionSuccess();
    }

    static void callSuperClearLocalData(MeFragment_ fragment) {
        fragment.superClearLocalData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so registerViewChangedListener adds the listener to
        // it, then restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Uses the superclass's view when it returns one, otherwise inflates activity_me without
        // attaching it, leaving the attachment to the fragment manager.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_me, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every view field is null from here until onViewChanged binds the next view.
        rootView = null;
        userOptionsLayout = null;
        headNameView = null;
        userOptionsButton = null;
        rememberMeLayout = null;
        rememberMeBoxLayout = null;
        rememberMeBoxText = null;
        rememberMeText = null;
        certificatesUserButton = null;
        changePasswordButton = null;
        personalFileButton = null;
        clearSessionButton = null;
        logoutButton = null;
        headLayout = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only once rootView is set, since internalFindViewById searches it.
        viewChangedNotifier.notifyViewChanged(this);
    }

    private void registerViewChangedListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        userOptionsLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.userOptionsLayout));
        headNameView = ((TextView) hasViews.internalFindViewById(R.id.headName));
        userOptionsButton = ((Button) hasViews.internalFindViewById(R.id.useroptions));
        rememberMeLayout = hasViews.internalFindViewById(R.id.rememberMeLayout);
        rememberMeBoxLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rememberMeBoxLayout));
        rememberMeBoxText = ((TextView) hasViews.internalFindViewById(R.id.rememberMeBoxText));
        rememberMeText = ((TextView) hasViews.internalFindViewById(R.id.rememberMeText));
        certificatesUserButton = ((Button) hasViews.internalFindViewById(R.id.certificatesUserBtn));
        changePasswordButton = ((Button) hasViews.internalFindViewById(R.id.changePassword));
        personalFileButton = ((Button) hasViews.internalFindViewById(R.id.personalFile));
        clearSessionButton = ((Button) hasViews.internalFindViewById(R.id.clearSession));
        logoutButton = ((Button) hasViews.internalFindViewById(R.id.logout_eql));
        headLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.headLayout));

      View calendarAccountsView = hasViews.internalFindViewById(R.id.calendarAccounts);
        // Each listener is attached only when its view is present in the layout; the logout and
        // certificates buttons are wired by initViews instead.
        if (userOptionsLayout != null) {
            userOptionsLayout.setOnClickListener(new MeUserOptionsClickListener(this));
        }
        if (rememberMeLayout != null) {
            rememberMeLayout.setOnClickListener(new MeRememberMeClickListener(this));
        }
        if (rememberMeBoxLayout != null) {
            rememberMeBoxLayout.setOnClickListener(new MeRememberMeBoxClickListener(this));
        }
        if (clearSessionButton != null) {
            clearSessionButton.setOnClickListener(new MeClearSessionClickListener(this));
        }
        if (calendarAccountsView != null) {
            calendarAccountsView.setOnClickListener(new MeCalendarAccountsClickListener(this));
        }
        if (changePasswordButton != null) {
            changePasswordButton.setOnClickListener(new MeChangePasswordClickListener(this));
        }
        if (personalFileButton != null) {
            personalFileButton.setOnClickListener(new MePersonalFileClickListener(this));
        }
        View offlineSessionsView = hasViews.internalFindViewById(R.id.offlineSessions);
        if (offlineSessionsView != null) {
            offlineSessionsView.setOnClickListener(new MeOfflineSessionsClickListener(this));
        }
        // afterViews runs after all fields and listeners are in place.
        afterViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    void clearLocalData() {
        // Queues a MeClearLocalDataTask on the background executor with no delay instead of
        // deleting on the calling thread.
        BackgroundExecutor.execute(new MeClearLocalDataTask(this, "", 0L, ""));
    }

    @Override
    void onClearSessionSuccess() {
        // Posts to the UI thread with no delay, so the background deletion can call this method.
        UiThreadExecutor.runTask("", new MeClearSessionSuccessRunnable(this), 0L);
    }

    private void superOnClearSessionSuccess() {
        super.onClearSessionSuccess();
    }

    private void superClearLocalData() {
        super.clearLocalData();
    }
}
