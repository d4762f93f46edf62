/*
 * Hosts a horizontally scrolling row of ThermostatScheduleTempBar views and relays their events:
 * seven bars for a daily schedule or two for weekday/weekend. Callers first set the schedule type,
 * setpoint count and display options, then call loadBarsFromList. That call rebuilds the bars and
 * fills each one from its own transition list plus the first transition of the following list. The
 * container registers itself as each of the eight listeners on every bar. Continuous-bar edits and
 * mode-open dimming are applied to the bars directly. Hour, end-time, mode and click events are
 * sent as LocalBroadcastManager intents, and HourView receives the hour broadcast.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatScheduleTransitionItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.ThermostatScheduleTempBar;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalBarContainer extends HorizontalScrollView implements ThermostatScheduleTempBar.OnBarTempClickedListener, ThermostatScheduleTempBar.OnHourChangeListener, ThermostatScheduleTempBar.OnPresetModeListener,
        ThermostatScheduleTempBar.OnContinuousBarListener, ThermostatScheduleTempBar.OnModeChangeListener, ThermostatScheduleTempBar.OnEndTimeChangeListener,
        ThermostatScheduleTempBar.OnModeOpenListener, ThermostatScheduleTempBar.OnModeCloseListener {

    private Context mContext;
    RelativeLayout mRelativeLayout;
    LinearLayout mLinearLayout;
    /**
     * Passed to each bar's constructor, so a new value only takes effect when loadBarsFromList
     * rebuilds the bars.
     */
    private int mNumOfSetpoints;
    // 1 = daily schedule (seven bars), 0 = weekday/weekend schedule (two bars)
    private int mScheduleType = 1;

    /**
     * Bars in display order, so the index is the day position used by getStringForDay and by the
     * neighbour lookups in onContinuousBarChange and onModeOpen; a new list replaces it on every
     * rebuild.
     */
    private ArrayList<ThermostatScheduleTempBar> mTempBarList;
    /**
     * This flag, mSetpointStep, mSupportsCustomSetpoint and mTempHeight are copied onto each bar
     * only while initTempBars builds it, so their setters must be called before loadBarsFromList;
     * later calls do not reach existing bars.
     */
    private boolean mIsCold;
    private double mSetpointStep;
    private boolean mSupportsCustomSetpoint;
    private float mTempHeight;
    /**
     * Set by loadBarsFromList before the rebuild; each new bar is enabled only when this is false.
     */
    private boolean mReadOnly;

    public HorizontalBarContainer(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());

        // In weekday/weekend mode each bar takes half the width; the first one is narrowed by two thirds of 55dp.
        if (mScheduleType == 0) {
            for (int i = 0; i < mTempBarList.size(); i++) {
                ThermostatScheduleTempBar tempBar = mTempBarList.get(i);
                if (i == 0) {
                    tempBar.setTempWidth((getMeasuredWidth() / 2f) - (((ScreenUtils.dpToPixels(55) * 2) / 3f)));
                } else {
                    tempBar.setTempWidth((getMeasuredWidth() / 2f));
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setNumberOfSetpoints(int number) {
        mNumOfSetpoints = number;
    }

    public void setScheduleType(int type) {
        mScheduleType = type;
    }

    /**
     * Runs on every load: removeAllViews drops the previous hierarchy and fresh layouts are
     * created, so reloading replaces the bars instead of adding to them.
     */
    private void init() {
        setClipChildren(false);
        removeAllViews();
        mRelativeLayout = new RelativeLayout(mContext);
        mLinearLayout = new LinearLayout(mContext);
        initTempBars();
    }

    /**
     * Nests the bars as this view, then a RelativeLayout, then a LinearLayout holding the bars
     * side by side; mLinearLayout must be newly created and unattached, which init ensures.
     */
    public void initTempBars() {
        mTempBarList = new ArrayList<>();
        int loop;
        // Any value other than 1 builds two bars.
        if (mScheduleType == 1) {
            loop = 7;
        } else {
            loop = 2;
        }
        for (int i = 0; i < loop; i++) {
            // The label is looked up by position through getStringForDay, so mScheduleType must
            // already be set; the same index i is also handed to the bar.
            ThermostatScheduleTempBar bar = new ThermostatScheduleTempBar(mContext, getStringForDay(mContext, i), mNumOfSetpoints, i);
            bar.setEnabled(!mReadOnly);
            bar.setOnBarTempClicked(this);
            bar.setOnHourChange(this);
            bar.setOnPresetModeListener(this);
            bar.setOnContinuousBarListener(this);
            bar.setOnModeChangeListener(this);
            bar.setOnEndTimeChangeListener(this);
            bar.setOnModeOpenListener(this);
            bar.setOnModeCloseListener(this);
            bar.setCold(mIsCold);
            bar.setSupportsCustomSetpoint(mSupportsCustomSetpoint);
            bar.setTempHeight(mTempHeight);
            bar.setTwoDay(mScheduleType == 0);
            bar.setSetpointStep(mSetpointStep);
            mLinearLayout.addView(bar);
            mTempBarList.add(bar);
        }
        mRelativeLayout.addView(mLinearLayout);
        addView(mRelativeLayout);
    }

    public void setTempHeight(float tempHeight) {
        mTempHeight = tempHeight;
    }

    /**
     * Rebuilds all bars and loads them. listOfTransitions needs at least seven entries for a daily
     * schedule or two otherwise, one per bar in the same order, and each entry needs at least two
     * transitions. In daily mode bar i reads its end values from entry i + 1, e.g. Monday (1)
     * reads Tuesday's (2) first transition.
     */
    public void loadBarsFromList(List<List<ThermostatScheduleTransitionItem>> listOfTransitions, boolean readOnly) {
        mReadOnly = readOnly;
        init();
        for (int i = 0; i < mTempBarList.size(); i++) {
            // Saturday (6) wraps to Sunday's list (0) as its following day.
            if (mScheduleType == 1 && i == 6) {
                loadTempBar(mTempBarList.get(i), listOfTransitions.get(i), listOfTransitions.get(0), i);
            } else if (mScheduleType == 0) {
                loadTempBar(mTempBarList.get(i), listOfTransitions.get(i), listOfTransitions.get(i), i);
            } else {
                loadTempBar(mTempBarList.get(i), listOfTransitions.get(i), listOfTransitions.get(i + 1), i);
            }
        }
        // Requests a new measure pass so onMeasure applies the two-bar widths to the freshly built
        // bars.
        requestLayout();
    }

    /**
     * Fills one bar. The first transition sets the next-thumb mode and temperature, and
     * transitions 1 to 3 set the following thumbs, each placed at the end time of the transition
     * before it. The max thumb takes its mode and temperature from the first entry of
     * nextTransitions. Only a list of exactly four is read as four setpoints; any other size is
     * loaded as two. Example with two transitions ending at 48 and 120: min position (48 - 24) /
     * 144 = 1/6, max position (120 - 24) / 144 = 2/3.
     */
    private void loadTempBar(ThermostatScheduleTempBar tempBar, List<ThermostatScheduleTransitionItem> transitions, List<ThermostatScheduleTransitionItem> nextTransitions, int day) {
        int mode = transitions.get(0).getSetpointType();
        tempBar.setCustomNextTemp(transitions.get(0).getSetpointConvertedDecimal());
        tempBar.setNextThumbMode(mode);
        tempBar.setMinThumbMode(transitions.get(1).getSetpointType());
        tempBar.setCustom1Temp(transitions.get(1).getSetpointConvertedDecimal());
        tempBar.setNormalizedMinValue(convertTimeToPosition(transitions.get(0).getEndTime()));
        if (transitions.size() == 4) { //4 setpoints case
            tempBar.setTwoThumbMode(transitions.get(2).getSetpointType());
            tempBar.setCustom2Temp(transitions.get(2).getSetpointConvertedDecimal());
            tempBar.setNormalizedTwoValue(convertTimeToPosition(transitions.get(1).getEndTime()));
            tempBar.setThreeThumbMode(transitions.get(3).getSetpointType());
            tempBar.setCustom3Temp(transitions.get(3).getSetpointConvertedDecimal());
            tempBar.setNormalizedThreeValue(convertTimeToPosition(transitions.get(2).getEndTime()));
            tempBar.setMaxThumbMode(nextTransitions.get(0).getSetpointType());
            tempBar.setCustom4Temp(nextTransitions.get(0).getSetpointConvertedDecimal());
            tempBar.setNormalizedMaxValue(convertTimeToPosition(transitions.get(3).getEndTime()));
        } else { // 2 setpoints case
            tempBar.setMaxThumbMode(nextTransitions.get(0).getSetpointType());
            tempBar.setCustom4Temp(nextTransitions.get(0).getSetpointConvertedDecimal());
            tempBar.setNormalizedMaxValue(convertTimeToPosition(transitions.get(1).getEndTime()));
        }
    }

    /**
     * Daily positions 0 to 6 map to Sunday through Saturday and anything else to an empty string;
     * in two-bar mode 0 is weekday and any other position weekend.
     */
    private String getStringForDay(Context context, int position) {
        if (mScheduleType == 1) {
            switch (position) {
                case 0:
                    return context.getResources().getString(R.string.sunday);
                case 1:
                    return context.getResources().getString(R.string.monday);
                case 2:
                    return context.getResources().getString(R.string.tuesday);
                case 3:
                    return context.getResources().getString(R.string.wednesday);
                case 4:
                    return context.getResources().getString(R.string.thursday);
                case 5:
                    return context.getResources().getString(R.string.friday);
                case 6:
                    return context.getResources().getString(R.string.saturday);
                default:
                    return "";
            }
        } else {
            if (position == 0) {
                return context.getResources().getString(R.string.weekday);
            } else {
                return context.getResources().getString(R.string.weekend);
            }
        }
    }

    /**
     * Action and extra keys for the hour broadcast; HourView registers for HOUR_ACTION and reads
     * the time and text extras, and the day, box and increments keys are reused by the END_TIME
     * broadcast.
     */
    public static String HOUR_ACTION = "hour_action";
    public static String HOUR_ACTION_EXTRA_TIME = "hour_action_extra_time";
    public static String HOUR_ACTION_EXTRA_TEXT = "hour_action_extra_text";
    public static String HOUR_ACTION_EXTRA_DAY = "hour_action_extra_day";
    public static String HOUR_ACTION_EXTRA_INCREMENTS = "hour_action_extra_increments";
    public static String HOUR_ACTION_EXTRA_BOX = "hour_action_extra_box";

    @Override
    public void onHourChange(float time, String text, int day, int increments, int box) {
        Intent intent = new Intent(HOUR_ACTION);
        intent.putExtra(HOUR_ACTION_EXTRA_TIME, (int) time);
        intent.putExtra(HOUR_ACTION_EXTRA_TEXT, text);
        intent.putExtra(HOUR_ACTION_EXTRA_DAY, day);
        intent.putExtra(HOUR_ACTION_EXTRA_BOX, box);
        intent.putExtra(HOUR_ACTION_EXTRA_INCREMENTS, increments);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @Override
    public void onEndTimeChange(int day, int increments, int box) {
        Intent endTime = new Intent("END_TIME");
        endTime.putExtra(HOUR_ACTION_EXTRA_DAY, day);
        endTime.putExtra(HOUR_ACTION_EXTRA_BOX, box);
        endTime.putExtra(HOUR_ACTION_EXTRA_INCREMENTS, increments);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(endTime);
    }

    public void setCold(boolean cold) {
        mIsCold = cold;
    }

    public void setSetpointStep(double setpointStep) {
        mSetpointStep = setpointStep;
    }

    public void setSupportsCustomSetpoint(boolean supportsCustomSetpoint) {
        mSupportsCustomSetpoint = supportsCustomSetpoint;
    }

    @Override
    public void onPresetModeChange(boolean isPreset, String name) {
    }

    @Override
    public void onContinuousBarChange(int mode, int setPosition, double customTemp) {
        if (mScheduleType == 1) {
            switch (setPosition) {
                case 0:
                    mTempBarList.get(1).setNextThumbMode(mode);
                    mTempBarList.get(1).setCustomNextTemp(customTemp);
                    break;
                case 1:
                    mTempBarList.get(2).setNextThumbMode(mode);
                    mTempBarList.get(2).setCustomNextTemp(customTemp);
                    break;
                case 2:
                    mTempBarList.get(3).setNextThumbMode(mode);
                    mTempBarList.get(3).setCustomNextTemp(customTemp);
                    break;
                case 3:
                    mTempBarList.get(4).setNextThumbMode(mode);
                    mTempBarList.get(4).setCustomNextTemp(customTemp);
                    break;
                case 4:
                    mTempBarList.get(5).setNextThumbMode(mode);
                    mTempBarList.get(5).setCustomNextTemp(customTemp);
                    break;
                case 5:
                    mTempBarList.get(6).setNextThumbMode(mode);
                    mTempBarList.get(6).setCustomNextTemp(customTemp);
                    break;
                case 6:
                    mTempBarList.get(0).setNextThumbMode(mode);
                    mTempBarList.get(0).setCustomNextTemp(customTemp);
                    break;
            }
        }
    }

    @Override
    public void onBarTempClicked(int mode, double customTemp, int location, float x, float y, int day) {
        int[] containerLocation = new int[2];
        if (mScheduleType == 1) {
            switch (day) {
                case 0:
                    mTempBarList.get(0).getLocationOnScreen(containerLocation);
                    break;
                case 1:
                    mTempBarList.get(1).getLocationOnScreen(containerLocation);
                    break;
                case 2:
                    mTempBarList.get(2).getLocationOnScreen(containerLocation);
                    break;
                case 3:
                    mTempBarList.get(3).getLocationOnScreen(containerLocation);
                    break;
                case 4:
                    mTempBarList.get(4).getLocationOnScreen(containerLocation);
                    break;
                case 5:
                    mTempBarList.get(5).getLocationOnScreen(containerLocation);
                    break;
                case 6:
                    mTempBarList.get(6).getLocationOnScreen(containerLocation);
                    break;
            }
        }
        // Asks for the mode picker via a LAUNCH_MODE_FRAGMENT broadcast; the clicked location
        // travels under EXTRA_BOX.
        Intent launchModeFragment = new Intent("LAUNCH_MODE_FRAGMENT");
        launchModeFragment.putExtra("EXTRA_MODE", mode);
        launchModeFragment.putExtra("EXTRA_DAY", day);
        launchModeFragment.putExtra("EXTRA_BOX", location);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(launchModeFragment);
    }

    @Override
    public void onModeChange(int day, int box, int setpointType, double newTemp) {
        Intent actionModeIntent = new Intent("CHANGE_MODE");
        actionModeIntent.putExtra("EXTRA_DAY", day);
        actionModeIntent.putExtra("EXTRA_BOX", box);
        actionModeIntent.putExtra("EXTRA_MODE", setpointType);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(actionModeIntent);
    }

    @Override
    public void onModeOpen(int position, boolean readOnly) {
        for (int i = 0; i < mTempBarList.size(); i++) {
            ThermostatScheduleTempBar bar = mTempBarList.get(i);
            if (mScheduleType == 0) {
                if (i != position) {
                    bar.dimAllSections(false);
                }
            } else {
                if (i == position + 1) {
                    bar.dimAllSections(readOnly);
                } else if (position == mTempBarList.size() - 1 && i == 0) {
                    bar.dimAllSections(readOnly);
                } else {
                    if (i != position) {
                        bar.dimAllSections(false);
                    }
                }
            }
        }
    }

    @Override
    public void onModeClose() {
        for (ThermostatScheduleTempBar bar : mTempBarList) {
            bar.unDimAllSections();
        }
    }

    /**
     * Deferred with post so it runs on the UI thread after the current pass. In right-to-left
     * layouts the scroll argument is ignored and the view jumps to its right edge. Either way
     * TEMP_BARS_SCROLLED is broadcast afterwards.
     */
    public void setScrollPosition(final int scroll) {
        post(new Runnable() {
            @Override
            public void run() {
                if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    fullScroll(View.FOCUS_RIGHT);
                } else {
                    setScrollX(scroll);
                }
                Intent tempBarsScrolled = new Intent("TEMP_BARS_SCROLLED");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(tempBarsScrolled);
            }
        });
    }

    /**
     * Maps a transition end time onto the bar's normalized scale, e.g. 24 gives 0, 96 gives 0.5
     * and 168 gives 1; times outside 24 to 168 fall outside 0 to 1.
     */
    private double convertTimeToPosition(int hours) {
        return (hours - 24.0) / 144.0;
    }
}
