/*
 * Draws a daily schedule grid with a HorizontalBarContainer of schedule bars and an HourView as
 * children. Its own onDraw paints hour labels and horizontal grid lines underneath them, since
 * children are drawn after onDraw. The configuration setters forward to the bar container.
 * setReadOnly must be called before setResponse, because the flag is read when bars are loaded.
 * unregisterReceivers lets the HourView unregister its receiver when the host is finished.
 * Right-to-left layouts move the label column to the right edge and mirror the line insets.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatScheduleTransitionItem;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.view.HorizontalBarContainer;
import com.lorvirio.alarmmobile.android.view.HourView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ThermostatScheduleView extends RelativeLayout
{
    /**
     * One Paint is shared by both drawing helpers. Each helper resets colour, stroke or text
     * settings before using it.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HorizontalBarContainer mHorizontalBarContainer;
    private boolean mReadOnly;
    private HourView mHourView;
    private Context mContext;

    public ThermostatScheduleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public void setReadOnly(boolean readOnly)
    {
        mReadOnly = readOnly;
    }

    /**
     * Only the read-only value set at the time of this call is passed to the bars.
     */
    public void setResponse(List<List<ThermostatScheduleTransitionItem>> schedules)
    {
        mHorizontalBarContainer.loadBarsFromList(schedules, mReadOnly);
    }

    private void init(Context context)
    {
        // A ViewGroup skips onDraw by default. Clearing this flag is what lets the labels and grid
        // lines appear.
        setWillNotDraw(false);

        if (mHorizontalBarContainer == null)
        {
            mHorizontalBarContainer = new HorizontalBarContainer(context);
            addView(mHorizontalBarContainer);

            // After addView, the child holds RelativeLayout params generated by this layout, so
            // the cast holds. The width is then widened so the bars span the whole view.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHorizontalBarContainer.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            mHorizontalBarContainer.setLayoutParams(params);

            mHourView = new HourView(getContext());
            addView(mHourView);
        }
    }

    public void unregisterReceivers()
    {
        if (mHourView != null)
        {
            mHourView.unregisterReceiver();
        }
    }

    /**
     * This returns the same value as getScrollPosition.
     */
    public int getScrolledX()
    {
        return mHorizontalBarContainer.getScrollX();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Labels are drawn first, then lines. Both end up beneath the bar and hour children.
        super.onDraw(canvas);
        drawTimeTexts(canvas);
        drawBackgroundLines(canvas);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean isLayoutRtl()
    {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * There are 25 rows evenly spaced from 30dp down to the bottom, with an integer row step of
     * (height - 30dp) / 25. For example, at 1x density with a height of 530, the step is 500 / 25
     * = 20, so row i sits at 30 + 20i. Rows 0, 4, ..., 24 are 2dp lines starting 50dp from the
     * label side; the others are 1dp lines starting 70dp in.
     */
    private void drawBackgroundLines(Canvas canvas)
    {
        int startY;
        int stopY;
        float startX;
        float stopX;

        mPaint.setColor(mContext.getResources().getColor(R.color.ultra_soft_gray));
        mPaint.setStrokeWidth(ScreenUtils.dpToPixels(2));

        startY = (int) ScreenUtils.dpToPixels(30);
        stopY = getHeight();

        // In RTL the label column is on the right, so the line runs from 0 to the width minus
        // 50dp.
        startX = isLayoutRtl() ? 0f : ScreenUtils.dpToPixels(50);
        stopX = isLayoutRtl() ? getMeasuredWidth() - ScreenUtils.dpToPixels(50) : getMeasuredWidth();

        canvas.drawLine(startX, startY, stopX, startY, mPaint);

        for (int i = 0; i < 25; i++)
        {
            if (i % 4 == 0 )
            {
                mPaint.setColor(mContext.getResources().getColor(R.color.ultra_soft_gray));
                mPaint.setStrokeWidth(ScreenUtils.dpToPixels(2));

                canvas.drawLine(startX,startY + (getMeasuredHeight() - startY) / 25 * i,stopX, startY + (getMeasuredHeight() - startY) / 25 * i, mPaint);
            }
            else
            {
                mPaint.setColor(mContext.getResources().getColor(R.color.ultra_soft_gray));
                mPaint.setStrokeWidth(ScreenUtils.dpToPixels(1));

                float minorStartX = isLayoutRtl() ? 0f : ScreenUtils.dpToPixels(70);
                float minorStopX = isLayoutRtl() ? getMeasuredWidth() - ScreenUtils.dpToPixels(70) : getMeasuredWidth();

                canvas.drawLine(minorStartX,startY + (getMeasuredHeight() - startY) / 25 * i,minorStopX,startY + (getMeasuredHeight() - startY) / 25 * i, mPaint);
            }
        }
    }

    /**
     * Labels go only on rows 0, 4, ..., 24, showing hour 4 + i, which is 4, 8, ..., 28. Each label
     * is centred 25dp from the label edge on the row's y, and in 12-hour mode an AM/PM line sits
     * 15dp lower. Hours 24 and 28 get AM because the PM test requires time < 24.
     */
    private void drawTimeTexts(Canvas canvas)
    {
        mPaint.setColor(mContext.getResources().getColor(R.color.ultra_soft_gray));
        mPaint.setTextSize(ScreenUtils.spToPixels(12));
        mPaint.setTextAlign(Paint.Align.CENTER);

        int time;
        String amString = "AM";
        String pmString = "PM";

        int startY = (int) ScreenUtils.dpToPixels(30);
        int stopY = getHeight();

        // The 24-hour choice follows the device's system time format setting.
        boolean is24HourProperty = DateFormat.is24HourFormat(getContext());

        for (int i = 0; i < 25; i++)
        {
            if (i % 4 == 0 )
            {
                time = 4 + i;
                String amOrPm = time >= 12 && time < 24 ? pmString : amString;

                canvas.drawText(convertTimeBlockToString(time, is24HourProperty),isLayoutRtl() ? getMeasuredWidth() - ScreenUtils.dpToPixels(25) : ScreenUtils.dpToPixels(25),startY + (getMeasuredHeight() - startY) / 25 * i, mPaint);
                if (!is24HourProperty)
                {
                    canvas.drawText(amOrPm,isLayoutRtl() ? getMeasuredWidth() - ScreenUtils.dpToPixels(25) : ScreenUtils.dpToPixels(25), startY + (getMeasuredHeight() - startY) / 25 * i + ScreenUtils.dpToPixels(15), mPaint);
                }
            }
        }
    }

    /**
     * Builds today's date at the given hour with zero minutes and seconds, then formats it in the
     * configuration locale. The default lenient calendar rolls hour 28 over to 4, so it prints as
     * "4:00". Hour 16 gives "16:00" or "4:00", and hour 24 gives "0:00" or "12:00".
     */
    private String convertTimeBlockToString(int hour, boolean is24Hour)
    {
        GregorianCalendar greg = (GregorianCalendar) GregorianCalendar.getInstance();
        greg.set(Calendar.HOUR_OF_DAY, hour);
        greg.set(Calendar.MINUTE,0);
        greg.set(Calendar.SECOND, 0);

        SimpleDateFormat simpleDateFormat = is24Hour ? new SimpleDateFormat("H:mm", getResources().getConfiguration().locale) :
                new SimpleDateFormat("h:mm", getResources().getConfiguration().locale);
        return simpleDateFormat.format(greg.getTime());
    }


    public void setCold(boolean cold) { mHorizontalBarContainer.setCold(cold); }

    public void setSetpointStep(double setpointStep) { mHorizontalBarContainer.setSetpointStep(setpointStep); }

    public void setSupportsCustomSetpoint(boolean supportsCustomSetpoint)
    {
        mHorizontalBarContainer.setSupportsCustomSetpoint(supportsCustomSetpoint);
    }

    public void setNumberOfSetpoints(int numberOfSetpoints)
    {
        mHorizontalBarContainer.setNumberOfSetpoints(numberOfSetpoints);
    }

    public void setScheduleType(int type)
    {
        mHorizontalBarContainer.setScheduleType(type);
    }

    /**
     * The value goes to the container's setScrollPosition, while getScrollPosition reads the
     * container's scrollX directly.
     */
    public void setScroll(int scroll)
    {
        mHorizontalBarContainer.setScrollPosition(scroll);
    }

    public int getScrollPosition()
    {
        return mHorizontalBarContainer.getScrollX();
    }
}
