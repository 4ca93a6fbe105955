package com.vallevel.fragment.setting;

import android.view.View;
import android.widget.AdapterView;

/**
 * The cloud page's region list: the region picked is the page's choice.
 */
public class CloudSpinnerListener implements AdapterView.OnItemSelectedListener {
    final CloudFragment fragment;

    CloudSpinnerListener(CloudFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is the region's index in the list as shown, and it becomes the index the
        // page gives back in its settings.
        fragment.mSelectedIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
