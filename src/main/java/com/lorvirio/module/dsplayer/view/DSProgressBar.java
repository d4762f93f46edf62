/*
 * A plain View that paints a white rectangle as wide as the stored share of its own width.
 * setProgress clamps the value and asks for a redraw, and onDraw reads the field.
 */
package com.lorvirio.module.dsplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin bar over a scrubber card that fills from the left with the event's progress (0 to 100).
 */
public class DSProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public DSProgressBar(Context context) {
        this(context, null);
    }

    public DSProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setProgress(float progress) {
        // Values outside 0 to 100 are clamped, so 150 draws the full width and -5 draws nothing;
        // invalidate schedules the next onDraw.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width scales linearly: at progress 25 on a 200 px view the rectangle spans 0 to 50 px at
        // full height.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
