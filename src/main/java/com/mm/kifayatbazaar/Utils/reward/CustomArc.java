/*
 * Draws a gauge over the top half of a circle: a light grey track, with an arc in the
 * secondaryColor resource over it whose sweep follows the clamped percentage.
 */
package com.mm.kifayatbazaar.Utils.reward;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mm.kifayatbazaar.R;

/**
 * The reward points gauge: a half-ring track filled from the left up to the value, a percentage
 * from 0 to 100.
 */
public class CustomArc extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int value;

    public CustomArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.LTGRAY);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setColor(getResources().getColor(R.color.secondaryColor));
        setStrokeWidth(8);
    }

    public void setStrokeWidth(int width) {
        trackPaint.setStrokeWidth(width);
        valuePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setValue(int percent) {
        // Out-of-range input is clamped, so 150 becomes 100 and -5 becomes 0, and the view then
        // redraws.
        value = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = trackPaint.getStrokeWidth() / 2;
        // The circle fits within the width or twice the height, minus the stroke, so the half-ring
        // fits the view. For example, a 200x120 view with stroke 8 gives inset 4, size 192 and
        // left 4.
        float size = Math.min(getWidth(), getHeight() * 2) - 2 * inset;
        float left = (getWidth() - size) / 2;
        bounds.set(left, inset, left + size, inset + size);
        canvas.drawArc(bounds, 180, 180, false, trackPaint);
        // The arc starts at 180 degrees (the left side) and sweeps clockwise; a value of 45 gives
        // a sweep of 81 degrees.
        canvas.drawArc(bounds, 180, 180 * value / 100f, false, valuePaint);
    }
}
