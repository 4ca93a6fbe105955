/*
 * CheckBox inflated from layout XML that reports its checked state through getChecked, a plain
 * read of isChecked.
 */
package com.zalriro.standard.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The login screen's remember-me box.
 */
public class CheckBoxView extends CheckBox {

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getChecked() {
        return isChecked();
    }
}
