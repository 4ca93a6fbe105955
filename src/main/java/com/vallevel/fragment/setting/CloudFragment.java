/*
 * A settings page for choosing a cloud region from EQLApplication's list. applyData takes the host
 * and index once, initViews shows the regions with that index selected, and getData hands the host
 * back with port "80" and the current index.
 */
package com.vallevel.fragment.setting;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.widget.TextView;

import com.vallevel.activity.view.spinner.NiceSpinner;
import com.vallevel.core.EQLApplication;
import com.vallevel.standard.activity.sdk.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "activity_select_lesson_cloud_v3")
public class CloudFragment extends SettingBaseFragment implements ServerSettingsSource {
    @ViewById(resName = "cloudAddressSpinner_cloud")
    NiceSpinner cloudSpinner;
    @ViewById(resName = "mTextCloudRegion")
    TextView regionLabel;

    // copy host and selected index from the given settings
    @Override
    public void applyData(ServerSettingsSource.ServerSettings settings) {
        // mFirstApply is cleared on the first call, so later calls leave the stored host, port and
        // index untouched.
        if (mFirstApply) {
            // do not do again
            mFirstApply = false;

            mHost = settings.getHost();
            mPort = "80";
            mSelectedIndex = settings.getIndex();
        }
    }

    @AfterViews
    void initViews() {
        Typeface heavyTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LatoHeavy.ttf");
        regionLabel.setTypeface(heavyTypeface);

        List<String> regions = EQLApplication.getCloudRegions();

        if (cloudSpinner != null) {
            // getString needs the fragment attached, so an unattached fragment gets an empty
            // title.
            cloudSpinner.setTileText(isAdded() ? getString(R.string.login_v3_select_cloud_region) : "");
            cloudSpinner.setOnItemSelectedListener(new CloudSpinnerListener(this));
            cloudSpinner.attachDataSource(regions);
            // Runs after attachDataSource so the index points into the region list just attached.
            cloudSpinner.setSelectedIndex(mSelectedIndex);
        }
    }

    @Override
    public ServerSettingsSource.ServerSettings getData() {
        // The port is always "80", whatever mPort holds.
        return new ServerSettingsSource.ServerSettings(mHost, "80", mSelectedIndex);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (cloudSpinner != null) {
            cloudSpinner.dismissDropDown();
        }

        super.onConfigurationChanged(configuration);
    }
}
