/*
 * Fills the class list screen's session and go-back type from its intent, then binds the grid and
 * title views once the layout is set. onCreate swaps in this instance's OnViewChangedNotifier so
 * that init_ registers the screen as a listener. The final setContentView then fires
 * onViewChanged, which assigns the views and calls startActivity(). intent(...) returns a builder
 * that launches this subclass.
 */
package com.vallevel.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.vallevel.api.domain.Session;
import com.vallevel.standard.activity.sdk.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Runtime subclass of the class list: reads the session extras and binds the views. Start the
 * screen through intent(...) so this class, not the base class, is launched.
 */
public final class StudentListActivity_v2_ extends StudentListActivity_v2
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous static notifier is restored after super.onCreate, so registrations made
        // elsewhere later do not land on this screen's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_student_list_v2);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // sessionData must hold a Session. A missing key leaves session null and goBackType 0,
            // and the base screen's InitImpl reads the session's toString() and its code.
            session = (Session) extras_.getSerializable("sessionData");
            goBackType = extras_.getInt("sessionGoBackType");
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is set, so onViewChanged sees the new views.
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

    public static StudentListActivity_v2_.IntentBuilder_ intent(Context context) {
        return new StudentListActivity_v2_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        studentGrid = ((GridView) hasViews.internalFindViewById(R.id.mGVStudent));
        sessionTitle = ((TextView) hasViews.internalFindViewById(R.id.sessionTitle));
        // Runs after both views are assigned, so the code it leads to can use them.
        startActivity();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<StudentListActivity_v2_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, StudentListActivity_v2_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an activity context gets the result back under requestCode. Any other context
            // starts the screen without one.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
