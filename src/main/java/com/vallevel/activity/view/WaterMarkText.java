package com.vallevel.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The user's name laid faintly over the session's pages, so that a copied screen shows whose it
 * was.
 */
public class WaterMarkText extends TextView {

    public WaterMarkText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // It is faint and tilted so the page stays readable beneath it. Being non-clickable, it
        // lets touches reach the views below.
        setAlpha(0.15f);
        setRotation(-20);
        setClickable(false);
    }
}
