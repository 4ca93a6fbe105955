/*
 * Draws a rounded rectangle over its bounds. The fill uses the drawable's own paint, and a 1px
 * stroke from borderPaint goes on top. Each setter redraws.
 */
package com.vallevel.activity.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * A rectangle with rounded corners, filled with the paint's colour and with a 1px border.
 */
public class RoundedRectDrawable extends ShapeDrawable {
    float radius;
    final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedRectDrawable(Shape shape) {
        super(shape);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        // The rectangle is inset by half a pixel so that the 1px stroke, which is centred on its
        // edge, stays inside the bounds. For example, 100×40 bounds give a rectangle from 0.5,0.5
        // to 99.5,39.5.
        RectF rect = new RectF(0.5f, 0.5f, getBounds().width() - 0.5f, getBounds().height() - 0.5f);
        canvas.drawRoundRect(rect, radius, radius, paint);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
    }
}
