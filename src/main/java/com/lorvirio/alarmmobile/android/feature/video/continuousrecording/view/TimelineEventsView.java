/*
 * Draws a bar in the brand accent color with a gray rectangle for each recording event in the
 * current clip, and reports which event lies under a given x position. Each event computes and
 * keeps its own rectangle from the clip start, the clip length in seconds and this view's padded
 * width and height. The view asks for that recomputation whenever new events arrive, and again on
 * the next draw after its size changes.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class TimelineEventsView extends View
{
    /**
     * Holds the collection passed to initAndDrawRectangles, and this view overwrites the rectangle
     * stored in each element.
     */
    private Collection<ContinuousRecordingEvent> mContinuousRecordingEvents;
    private float mSeekBarMaxProgressSeconds;
    private Date mClipStartDate;
    private Paint mGapsPaint;
    private int mHeight;
    private int mWidth;
    private int mBackgroundColor;
    /**
     * Set by onSizeChanged so that the next onDraw rebuilds the rectangles with the new width and
     * height.
     */
    private boolean mSizeChanged;

    public TimelineEventsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        mContinuousRecordingEvents = new ArrayList<>(0);
        if (!isInEditMode())
        {
            // In an editor preview there is no application object, so the background stays 0 and
            // draws as transparent.
            mBackgroundColor = AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor();
        }
        mGapsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGapsPaint.setColor(ContextCompat.getColor(getContext(), R.color.medium_gray));
        mGapsPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld)
    {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        final int horizontal = getPaddingLeft() + getPaddingRight();
        final int vertical = getPaddingTop() + getPaddingBottom();
        // Width and height exclude padding, and these are the sizes the rectangles are scaled to.
        mWidth = xNew - horizontal;
        mHeight = yNew - vertical;
        BaseLogger.d(String.format("onSizeChanged width: %d height: %d", mWidth, mHeight));
        mSizeChanged = true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        BaseLogger.d(String.format("onDraw width: %d height: %d", mWidth, mHeight));
        canvas.drawColor(mBackgroundColor);
        if(mSizeChanged)
        {
            initRectangles();
            mSizeChanged = false;
        }
        for (ContinuousRecordingEvent event : mContinuousRecordingEvents)
        {
            Rect r = event.getRectangle();
            canvas.drawRect(r, mGapsPaint);
        }
    }

    /**
     * If this runs before the first layout, mWidth and mHeight are still 0. The onSizeChanged that
     * follows sets mSizeChanged, and the first draw then recomputes the rectangles at the real
     * size.
     */
    public void initAndDrawRectangles(Collection<ContinuousRecordingEvent> eventsWithinTimelineRange,
                                      Date clipStartDate,
                                      float maxSecondInClip)
    {
        mClipStartDate = clipStartDate;
        mSeekBarMaxProgressSeconds = maxSecondInClip;
        mContinuousRecordingEvents = eventsWithinTimelineRange;

        initRectangles();
        invalidate();
        requestLayout();
    }

    private void initRectangles()
    {
        for(ContinuousRecordingEvent event : mContinuousRecordingEvents)
        {
            event.initRectangle(mClipStartDate, mWidth, mSeekBarMaxProgressSeconds, mHeight);
        }
    }

    /**
     * Tests the point one pixel right of thumbPos, at y 0, against each rectangle and returns the
     * first event that contains it. Rect.contains includes the left edge but excludes the right,
     * so for a rectangle from x 100 to 150 that covers y 0, a thumbPos of 99 matches and 149 does
     * not. The search ends with null at the first event whose rectangle has not been built.
     */
    public ContinuousRecordingEvent progressIntersectsWithGap(int thumbPos)
    {
        int thumbY = 0;

        for (ContinuousRecordingEvent event : mContinuousRecordingEvents)
        {
            Rect rect = event.getRectangle();
            if(rect == null)
            {
                return null;
            }
            BaseLogger.d(String.format("progressIntersectsWithGap - event start: %s stop: %s rect pos: %s thumb X: %s thumb Y: %s", event.getParsedStartTimeUtc(), event.getParsedStopTimeUtc(), event.getRectangle(), thumbPos, thumbY));
            if (rect.contains(thumbPos + 1, thumbY))
            {
                return event;
            }
        }
        return null;
    }
}
