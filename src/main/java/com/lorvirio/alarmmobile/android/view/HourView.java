/*
 * Draws a text label and a horizontal line at a y coordinate pushed to it by HOUR_ACTION local
 * broadcasts, which HorizontalBarContainer.onHourChange sends. The receiver is registered in the
 * constructor and stays registered until the owner calls unregisterReceiver.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvirio.alarmmobile.android.util.ScreenUtils;

public class HourView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts far above the top edge, so nothing visible is drawn before the first broadcast.
     */
    int mYValue = -999;
    String mTextValue = "00:00 PM";

    private BroadcastReceiver hourReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing time extra defaults to 0, the top of the view.
            int yPosition = intent.getIntExtra(HorizontalBarContainer.HOUR_ACTION_EXTRA_TIME, 0);
            mTextValue = intent.getStringExtra(HorizontalBarContainer.HOUR_ACTION_EXTRA_TEXT);
            newLine(yPosition);
        }
    };

    public HourView(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHourLine(canvas);
    }

    private void setUpPaint() {
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(ScreenUtils.dpToPixels(3));
        paint.setTextSize(ScreenUtils.spToPixels(22));
    }

    private void drawHourLine(Canvas canvas) {
        // Text baseline sits 5dp above the line.
        canvas.drawText(mTextValue, ScreenUtils.dpToPixels(25), mYValue - ScreenUtils.dpToPixels(5), paint);
        // Line is drawn long enough to span the container.
        canvas.drawLine(0, mYValue, 10000, mYValue, paint);
    }

    /**
     * Must be called when the view is discarded; otherwise the manager keeps the receiver and,
     * through it, this view.
     */
    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(hourReceiver);
    }

    private void init(Context context) {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(hourReceiver, new IntentFilter(HorizontalBarContainer.HOUR_ACTION));
        setUpPaint();
    }

    /**
     * Stores the new y and invalidates so onDraw repaints the line there; the receiver also goes
     * through this.
     */
    public void newLine(int yPosition) {
        mYValue = yPosition;
        invalidate();
    }
}
