/*
 * Binds the server settings screen to its layout and its intent. The mNeedSetting extra is read
 * during onCreate. Once the content view is set, the page tabs, back button and save button are
 * looked up and wired to the base class's click handlers. The OnViewChangedNotifier links these
 * steps: this instance registers with it before the layout exists, and each setContentView call
 * fires onViewChanged. intent(...) builds the launch intent for this subclass.
 */
package com.vallevel.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.core.app.ActivityCompat;

import com.vallevel.standard.activity.sdk.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Runtime subclass of the server settings: reads the extra, binds the page tabs and clicks. Start the
 * screen through intent(...) so this class, not the base class, is launched.
 */
public final class SettingHotspotActivity_ extends SettingHotspotActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * A notifier owned by this instance. Each setContentView overload below calls it, so
     * onViewChanged runs again whenever the content is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one so that the registration in init_
        // lands on it. The previous notifier is put back after super.onCreate, before the layout
        // is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so views are bound only after the extra
        // has been read and the base onCreate has run.
        setContentView(R.layout.activity_setting_hotspot);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // getBoolean gives false when the key is absent. With no extras at all, needSetting
            // keeps its default of false, so the base screen opens on the hotspot page with the
            // cloud tab disabled.
            needSetting = extras_.getBoolean("mNeedSetting");
        }
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static SettingHotspotActivity_.IntentBuilder_ intent(Context context) {
        return new SettingHotspotActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout comes back null. Each listener below is attached only
        // when its view was found.
        cloudTab = ((RadioButton) hasViews.internalFindViewById(R.id.cloudTab));
        hotspotTab = ((RadioButton) hasViews.internalFindViewById(R.id.hotspotTab));
        View view_mBtnBack = hasViews.internalFindViewById(R.id.mBtnBack);
        View view_saveBtn = hasViews.internalFindViewById(R.id.saveBtn);
        if (cloudTab!= null) {
            cloudTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingHotspotActivity_.this.onCloudTabClick();
                }
            });
        }
        if (hotspotTab!= null) {
            hotspotTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingHotspotActivity_.this.onHotspotTabClick();
                }
            });
        }
        if (view_mBtnBack!= null) {
            view_mBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingHotspotActivity_.this.onBackClick();
                }
            });
        }
        if (view_saveBtn!= null) {
            view_saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingHotspotActivity_.this.onSaveClick();
                }
            });
        }
        // Called only after the fields and listeners are set, so whatever it runs sees bound
        // views.
        startActivity();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingHotspotActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, SettingHotspotActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // From an activity, the RESULT_OK set on saving comes back to it under requestCode.
            // From any other context, the screen starts without returning a result.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
