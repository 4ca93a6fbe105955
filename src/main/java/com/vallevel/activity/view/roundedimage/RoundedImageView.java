/*
 * Clips the image to a circle centred in the view before the ImageView draws it.
 */
package com.vallevel.activity.view.roundedimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image shown in a circle, such as the user's head image.
 */
public class RoundedImageView extends ImageView {
    private final Path clip = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The radius is half the shorter side, so a 120×80 view gives centre (60, 40) and radius
        // 40. The path is rebuilt on each draw, so size changes take effect.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
