/*
 * Serves as both the click handler of a view and the OK handler of the dialog that click opens.
 * The view click replaces the page's open dialog with an address prompt, and OK hands the prompt's
 * text to the hosting activity. The field is kept between the two calls, so OK reads the prompt
 * opened last.
 */
package com.vallevel.fragment.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.vallevel.activity.SettingHotspotActivity;
import com.vallevel.standard.activity.sdk.R;

/**
 * The not-found dialog's "enter the address": closes the dialog and asks for the server's address
 * ("host" or "host:port"); its OK makes that address the custom server of the settings screen.
 */
public class CustomIpClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final HotspotFragment fragment;
    final Activity activity;
    EditText addressField;

    CustomIpClickListener(HotspotFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clearing the page's reference after dismissing leaves the page with no dialog recorded
        // as open.
        if (fragment.dialog != null) {
            fragment.dialog.dismiss();
            fragment.dialog = null;
        }
        addressField = new EditText(activity);
        addressField.setId(R.id.customIpText);
        addressField.setHint(R.string.setting_custom_ip_hint);
        // The URI variation gives a keyboard suited to text such as host:port.
        addressField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.setting_custom_ip)
                .setView(addressField)
                .setPositiveButton(R.string.button_ok, this)
                .setNegativeButton(R.string.button_cancel, null)
                .show();
    }

    /**
     * Runs only for the positive button, since Cancel has no listener. The text goes as typed,
     * untrimmed, and the activity must be a SettingHotspotActivity for the cast to hold.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((SettingHotspotActivity) activity).useCustomAddress(addressField.getText().toString());
    }
}
