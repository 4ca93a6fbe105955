/*
 * Wires the session-code screen to its layout. onCreate puts this instance's notifier in place,
 * registers the screen with it, runs the base onCreate and restores the previous notifier. It then
 * sets the layout; that setContentView calls onViewChanged, which fills sessionCodeField, hooks
 * the back and go buttons, and only then calls startActivity(). The intent builder starts the
 * screen for a result when it is launched from an Activity.
 */
package com.vallevel.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;

import com.vallevel.standard.activity.sdk.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Runtime subclass of the session-code screen: binds the views and clicks. Start the screen
 * through intent(...) so this class, not the base class, is launched.
 */
public final class LoginBySessionCodeActivity_v3_ extends LoginBySessionCodeActivity_v3
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration below goes into this screen's own notifier; restoring the previous one
        // afterwards keeps other components from picking up this listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call is what triggers the binding in onViewChanged; before it, sessionCodeField is
        // null.
        setContentView(R.layout.activity_login_by_session_code_v3);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant rebinds the views through onViewChanged, so the field and
        // click handlers follow the layout that was set last.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginBySessionCodeActivity_v3_.IntentBuilder_ intent(Context context) {
        return new LoginBySessionCodeActivity_v3_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sessionCodeField = ((EditText) hasViews.internalFindViewById(R.id.sessionCodeText));
        View view_mBtnBack = hasViews.internalFindViewById(R.id.mBtnBack);
        View view_mBtnGo = hasViews.internalFindViewById(R.id.mBtnGo);
        // A layout without one of these buttons just leaves that click unhooked.
        if (view_mBtnBack!= null) {
            view_mBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginBySessionCodeActivity_v3_.this.onBackClick();
                }
            });
        }
        if (view_mBtnGo!= null) {
            view_mBtnGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginBySessionCodeActivity_v3_.this.onGoClick();
                }
            });
        }
        // Called only after the views and clicks are in place.
        startActivity();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginBySessionCodeActivity_v3_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, LoginBySessionCodeActivity_v3_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // From an Activity, the screen is started for a result, so the caller's
            // onActivityResult receives the result this screen closes with. Any other Context
            // starts it without a result.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
