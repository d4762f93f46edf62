/*
 * Renders one schedule column as a vertical rounded bar split into sections by draggable thumbs: a
 * strip above the first thumb, one section between each pair of thumbs and one below the last,
 * with two thumbs in mode 0 and four in mode 1. Thumb positions are stored as values from 0 to 1
 * and each section is filled and labelled by a mode code. onTouchEvent passes each gesture to
 * down, move and up handlers that pick a thumb, boundary band or section, move boundaries through
 * clamping setters, and report time text, end increments, taps and mode picks to listeners.
 * Tapping a thumb opens a preset state in which onDraw slides three alternate mode bitmaps out
 * beside it.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.manager.ThermostatScheduleManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Thumb values stay ordered min, two, three, max, at least PIXEL_ADJUSTER apart, when they change
 * through the setNormalized setters. The mXThumbX/Y fields are top-left corners written during
 * onDraw, and every hit test reads them. A touch therefore only finds a thumb that has already
 * been drawn at least once.
 */
@SuppressWarnings({"UnusedDeclaration"})
public class ThermostatScheduleTempBar extends AppCompatImageView {
    // Value held in mActivePointerId until the first ACTION_DOWN replaces it with a real pointer
    // id.
    private static final int INVALID_POINTER_ID = 255;
    // Smallest normalized gap the setters keep between neighbouring thumbs. With a 1800 px view
    // and no padding the 0..1 range spans 1728 px, so the gap is about 69 px.
    private static final double PIXEL_ADJUSTER = 0.04;

    // Height reported by onMeasure when the parent leaves the height unspecified; in that case
    // mPadding also stays 0.
    private static final int TEMP_LINE_HEIGHT = 1800;

    // normalizedToScreen scales the usable height by 24/25, so values 0..1 cover 24 of 25 equal
    // slices and the last slice lies below value 1.
    private static final int JOURNAL_HOUR_SPLIT = 24;
    // Used as a millisecond threshold in the move handler. Divided by 4 it also adds 250 px to the
    // touch slop: with a slop of 24 px, a delayed drag must travel 274 px vertically before the
    // view is set pressed.
    private static final int TIME_PRESSED_EVENT = 1000;

    // Text size in sp shared by the title and the section temperatures.
    private static final int BIG_JOURNAL_TEXT_SP = 22;

    // MIN is the topmost boundary because smaller values map to smaller y, and MAX is the lowest.
    // TWO and THREE are only positioned in four-section mode.
    private enum Thumb {MIN, TWO, THREE, MAX}

    // CONTINUED is the strip above the MIN thumb and FOURTH the section below MAX. FIRST runs from
    // MIN to the next thumb, and SECOND and THIRD exist only in mode 1.
    private enum Bar {CONTINUED, FIRST, SECOND, THIRD, FOURTH}

    // Slide speeds in dp per second for the three alternate knobs. drawThumb multiplies them by
    // the elapsed seconds, capped at 0.25, so the first alternate travels 62.5 dp and the second
    // 62.5 dp, or 31.25 dp without custom setpoint support. The third moves only vertically.
    private static final int PANEL_TOP_WIDTH_DP = 250;
    private static final int PANEL_TOP_SINGLE_WIDTH_DP = 125;
    private static final int PANEL_MIDDLE_WIDTH_DP = 250;
    private static final int PANEL_BOTTOM_WIDTH_DP = 0;

    // Column index handed to every listener, under the names index, position or day.
    private int mPosition;

    // Draws the thumbs and the title. drawTitle reconfigures its text settings on every call.
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // getPaintForMode maps each mode code to one of these fill paints. Sections with the same mode
    // share a paint, so setAlpha is applied again before every fill.
    private final Paint mHomeBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHomeBarPaintTopGradient = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHomeBarPaintBottomGradient = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSleepBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSleepBarPaintTopGradient = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSleepBarPaintBottomGradient = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAwayBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Outline stroke drawn over mode 1 sections on top of their striped fill.
    private final Paint mAwayBarBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCustomBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCustomBarPaintTopGradient = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCustomBarPaintBottomGradient = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mTempTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Decoded once per view. Field initializers run after super(context), so getResources() is
    // already usable here.
    private final Bitmap mThumbHomeImage = BitmapFactory.decodeResource(getResources(), R.drawable.home_heat_knob);
    private final Bitmap mThumbAwayImage = BitmapFactory.decodeResource(getResources(), R.drawable.away_heat_knob);
    private final Bitmap mThumbSleepImage = BitmapFactory.decodeResource(getResources(), R.drawable.sleep_heat_knob);

    private final Bitmap mThumbHomeColdImage = BitmapFactory.decodeResource(getResources(), R.drawable.home_cool_knob);
    private final Bitmap mThumbAwayColdImage = BitmapFactory.decodeResource(getResources(), R.drawable.away_cool_knob);
    private final Bitmap mThumbSleepColdImage = BitmapFactory.decodeResource(getResources(), R.drawable.sleep_cool_knob);

    private final Bitmap mThumbCustomImage = BitmapFactory.decodeResource(getResources(), R.drawable.custom_heat_knob);
    private final Bitmap mThumbCustomColdImage = BitmapFactory.decodeResource(getResources(), R.drawable.custom_cool_knob);

    // drawThumb reassigns this for each thumb it draws, so the hit boxes take their width from
    // whichever bitmap was drawn last.
    private Bitmap mThumbImage = mThumbHomeImage;

    // All knob sizes come from the home bitmap, and hit boxes use its height for every knob.
    private final float mThumbWidth = mThumbImage.getWidth();
    private final float mThumbHeight = mThumbImage.getHeight();
    private final float mThumbHalfWidth = 0.50f * mThumbWidth;
    private final float mThumbHalfHeight = 0.50f * mThumbHeight;
    // Equal to 2.15 thumb widths; onDraw makes the bar 0.7 of this wide. For example, a 100 px
    // thumb gives a line width of 215 px and a bar about 150.5 px wide.
    private final float mLineWidth = 4.3f * mThumbHalfWidth;

    // Minimum width request; onMeasure uses it only when it exceeds 150 dp.
    private float mTempWidth;

    private OnRangeTempBarChangeListener mChangedTempBarListener;
    private OnBarTempClickedListener mBarTempListener;
    private OnHourChangeListener mHourChangeListener;
    private OnPresetModeListener mOnPresetModeListener;
    private OnEndTimeChangeListener mEndTimeChangeListener;
    private OnContinuousBarListener mOnContinuousBarListener;
    private OnModeChangeListener mOnModeChangeListener;
    private OnModeOpenListener mOnModeOpenListener;
    private OnModeCloseListener mOnModeCloseListener;

    // Recomputed in onDraw and evalPressedBar from the current width; only their difference, the
    // bar width, is used.
    float mLeftBar;
    float mRightBar;

    // Set by dragHourBar and cleared on up or cancel. While it is true, move events skip the touch
    // slop check.
    private boolean mIsDragging;

    // Stays 0 until onMeasure gets a height that is not UNSPECIFIED, then becomes 30 dp. It is the
    // y of value 0 and the title's baseline reference.
    private float mPadding = 0.0F;
    // Normalized gap cut from each end of a section so that neighbouring fills do not touch; at
    // 1728 px of range this is about 3.5 px.
    private double mNormalizedSpaceBarValue = .002;

    private double mNormalizedMinValue = 0.0;
    private double mNormalizedTwoValue = 1.0;
    private double mNormalizedThreeValue = 1.0;
    private double mNormalizedMaxValue = 1.0;

    // Step value passed to the temperature formatter in drawTemp.
    private double mSetpointStep;

    // Boundary grabbed on down, either through a thumb bitmap hit or a touch within half a thumb
    // height of it. It drives dragging, and it is recomputed on each down rather than cleared on
    // up.
    private Thumb mPressedHourRange = null;
    // Set only when a thumb bitmap is hit, and cleared at the end of every up.
    private Thumb mPressedThumb = null;
    // Thumb whose alternates are shown in preset mode, and the only thumb and section left at full
    // opacity there.
    private Thumb mLastPressedThumb = null;
    private Bar mPressedBar = null;

    // Gates range reports during a move; onTouchUpEvent reports regardless of it.
    private boolean mNotifyWhileDragging = false;

    // 12-hour pattern built with the locale current at construction; the 24-hour branch builds its
    // own formatter on each call.
    private SimpleDateFormat mFormat = new SimpleDateFormat("hh:mm a", getResources().getConfiguration().locale);

    // When true, drawThumb hides every main thumb except the last pressed one and fans out that
    // thumb's alternates, and setAlpha dims the other sections.
    private boolean mPresetModeEnabled = false;

    // Set by a down that was consumed in preset mode, so the following up does not open preset
    // mode again.
    private boolean mInvalidatePresetModeEnabled = false;
    // Set when a down hits a main thumb while preset mode is open. The following up then skips
    // onModeOpen and clears the flag.
    private boolean mClosing;

    // Times in milliseconds of the last down and of the last move past the slop. A down that has
    // been held for more than 300 ms lets a horizontal drag begin.
    private long mMillisPressed = 0;
    private long mMillisMoved = 0;

    // Top-left corners of the four main thumbs as drawn last.
    private float mMinThumbX = 0;
    private float mMinThumbY = 0;

    // Corners of the three alternates for each thumb. They are written only while a thumb's
    // alternates animate and are parked at -999, far outside the view, whenever any thumb's
    // alternates are drawn.
    private float mMin1ThumbX = 0;
    private float mMin1ThumbY = 0;
    private float mMin2ThumbX = 0;
    private float mMin2ThumbY = 0;
    private float mMin3ThumbX = 0;
    private float mMin3ThumbY = 0;

    private float mMaxThumbX = 0;
    private float mMaxThumbY = 0;

    private float mMax1ThumbX = 0;
    private float mMax1ThumbY = 0;
    private float mMax2ThumbX = 0;
    private float mMax2ThumbY = 0;
    private float mMax3ThumbX = 0;
    private float mMax3ThumbY = 0;

    // Mode codes: 1, 2 and 3 select the away, home and sleep paints and bitmaps. Any other value,
    // 0 included, selects the custom ones.
    private int mMinThumbMode;
    private int mMaxThumbMode;

    // Drawn above the bar and passed along with preset state changes.
    private String mTitle = "";

    // 0 gives two thumbs and 1 gives four. init and isOverlay test only for 0, and the rest of the
    // code tests for 1.
    int mode = 0;

    private float mTwoThumbX = 0;
    private float mTwoThumbY = 0;

    private float mTwo1ThumbX = 0;
    private float mTwo1ThumbY = 0;
    private float mTwo2ThumbX = 0;
    private float mTwo2ThumbY = 0;
    private float mTwo3ThumbX = 0;
    private float mTwo3ThumbY = 0;

    private float mThreeThumbX = 0;
    private float mThreeThumbY = 0;

    private float mThree1ThumbX = 0;
    private float mThree1ThumbY = 0;
    private float mThree2ThumbX = 0;
    private float mThree2ThumbY = 0;
    private float mThree3ThumbX = 0;
    private float mThree3ThumbY = 0;

    private int mTwoThumbMode;
    private int mThreeThumbMode;
    // Mode of the CONTINUED strip above the MIN thumb.
    private int mNextThumbMode;

    // Thumb y minus touch y, recorded at down and added back during a drag so the thumb keeps its
    // offset from the finger. For example, a thumb at 500 touched at 520 gives -20, so at y 620
    // the thumb goes to 600.
    float mMinInitialDifY = 0;
    float mTwoInitialDifY = 0;
    float mThreeInitialDifY = 0;
    float mMaxInitialDifY = 0;

    // Defaults only. drawTemp overwrites these with the displayed value on every draw, and
    // onTouchUpEvent reports them on section taps.
    private double mMinTemp = 70;
    private double mMaxTemp = 80;
    private double mTwoTemp = 73;
    private double mThreeTemp = 76;

    // Values shown for sections whose mode is not 1 to 3. Custom1 to Custom4 follow bar position,
    // and Next is passed on continued-strip mode changes.
    private double mCustomNextTemp = 70;
    private double mCustom1Temp = 71;
    private double mCustom2Temp = 72;
    private double mCustom3Temp = 73;
    private double mCustom4Temp = 74;
    // Selects the cool colours and knobs. init swaps the default temperatures only if this is
    // already true when init runs, which during construction it is not.
    boolean mIsCold = false;
    // Adds an extra fill of the CONTINUED strip that uses the MAX thumb's highlight state.
    private boolean mIsTwoDay;
    private boolean mSupportsCustomSetpoint;

    // Decides whether the CONTINUED strip keeps full opacity while sections are dimmed.
    private boolean mPrevLastTouch;

    private int mActivePointerId = INVALID_POINTER_ID;

    private int mScaledTouchSlop;

    // Marker for no text. drawTemp draws nothing for the CONTINUED position.
    private double NO_TEMP_VALUE = 999;

    private Context mContext;

    // Down position of the active pointer. A pointer change updates only the y.
    private float mDownMotionX;
    private float mDownMotionY;

    // Animation state: startTime is set by animatePresets, and the mov fields are pixel offsets
    // recomputed each frame. 60 fps gives a 16 ms repost until 250 ms have passed.
    long startTime;
    int framesPerSecond = 60;
    long animationDuration = 250;
    float mov1x = 1;
    float mov2x = 1;
    float mov2y = 1;
    float mov3x = 1;
    float mov3y = 1;

    private Typeface mTypeface;

    // The row argument becomes mode, and position becomes the index reported to listeners. Focus
    // is enabled in touch mode as well.
    public ThermostatScheduleTempBar(final Context context, final String title, final int row, final int position) {
        super(context);
        mContext = context;
        mTitle = title;
        mode = row;
        mPosition = position;
        setFocusable(true);
        setFocusableInTouchMode(true);

        init();
    }

    // Sets the default thumb modes for the current layout. It runs again from setMode, so those
    // modes are reset every time.
    private void init() {
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        if (mode == 0) {
            mMinThumbMode = 1;
            mMaxThumbMode = 2;
            mNextThumbMode = 2;
        } else {
            mMinThumbMode = 2;
            mMaxThumbMode = 3;
            mNextThumbMode = 3;
            // Places min at 0 and two, three and max at 1 directly, bypassing the clamping setters
            // and their gaps.
            mNormalizedMinValue = .0;
            mNormalizedTwoValue = 1.0;
            mNormalizedThreeValue = 1.0;
            mNormalizedMaxValue = 1.0;
        }


        mTwoThumbMode = 1;
        mThreeThumbMode = 2;

        // Only reachable through setMode after setCold, because mIsCold is false during
        // construction.
        if (mIsCold) {
            mMinTemp = 63;
            mMaxTemp = 76;
            mTwoTemp = 66;
            mThreeTemp = 68;
        }
    }

    // Rebuilds all bar paints from mIsCold and the current geometry. The gradients use the
    // measured height and the striped fill is anchored at the MIN thumb's y, so both reflect the
    // moment of the call; onMeasure and setCold both call it.
    private void preparePaints() {
        mPaint.setAntiAlias(true);
        prepareHomePaint(mHomeBarPaint);
        prepareHomePaintGradient(mHomeBarPaintTopGradient, true);
        prepareHomePaintGradient(mHomeBarPaintBottomGradient, false);
        prepareAwayPaint(mAwayBarPaint);
        prepareAwayBorderPaint(mAwayBarBorderPaint);
        prepareSleepPaint(mSleepBarPaint);
        prepareSleepPaintGradient(mSleepBarPaintTopGradient, true);
        prepareSleepPaintGradient(mSleepBarPaintBottomGradient, false);
        prepareCustomPaint(mCustomBarPaint);
        prepareCustomPaintGradient(mCustomBarPaintTopGradient, true);
        prepareCustomPaintGradient(mCustomBarPaintBottomGradient, false);
    }

    // Resets the thumb modes and, for non-zero modes, the boundaries through init. It does not
    // invalidate.
    public void setMode(final int mode) {
        this.mode = mode;
        init();
    }

    public void setTempWidth(final float tempWidth) {
        mTempWidth = tempWidth;
    }

    public void setOnRangeTempBarChangeListener(final OnRangeTempBarChangeListener listener) {
        mChangedTempBarListener = listener;
    }

    public void setOnBarTempClicked(final OnBarTempClickedListener listener) {
        mBarTempListener = listener;
    }

    public void setOnHourChange(final OnHourChangeListener listener) {
        mHourChangeListener = listener;
    }

    public void setOnEndTimeChangeListener(final OnEndTimeChangeListener listener) {
        mEndTimeChangeListener = listener;
    }

    public void setOnPresetModeListener(final OnPresetModeListener listener) {
        mOnPresetModeListener = listener;
    }

    public void setOnContinuousBarListener(final OnContinuousBarListener listener) {
        mOnContinuousBarListener = listener;
    }

    public void setOnModeChangeListener(final OnModeChangeListener listener) {
        mOnModeChangeListener = listener;
    }

    public void setOnModeOpenListener(final OnModeOpenListener listener) {
        mOnModeOpenListener = listener;
    }

    public void setOnModeCloseListener(final OnModeCloseListener listener) {
        mOnModeCloseListener = listener;
    }

    // Returns true for every action while enabled, so the view keeps receiving the rest of the
    // gesture; a disabled view returns false.
    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        if (!isEnabled())
            return false;

        // Masking strips the pointer index bits so that secondary pointer actions reach their
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onTouchDownEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMoveEvent(event);
                break;

            case MotionEvent.ACTION_UP:
                onTouchUpEvent(event);
                break;

            case MotionEvent.ACTION_CANCEL:
                onTouchCancelEvent();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The last pointer in the event becomes the active pointer. Only the down y is
                // reset, and mDownMotionX keeps the first finger's x.
                final int index = event.getPointerCount() - 1;
                mDownMotionY = event.getY(index);
                mActivePointerId = event.getPointerId(index);
                invalidate();
                break;
            }
        }
        return true;
    }

    // Records where the gesture started and what it grabbed, then either resolves a tap on the
    // preset alternates or prepares a section tap or drag.
    private void onTouchDownEvent(final MotionEvent event) {
        // ACTION_DOWN carries one pointer, so this stores that pointer's id as active and resolves
        // its index.
        final int index = event.findPointerIndex(mActivePointerId = event.getPointerId(event.getPointerCount() - 1));
        mDownMotionY = event.getY(index);
        mDownMotionX = event.getX(index);

        // Offsets are taken from every boundary because the one to be dragged is not known yet.
        mMinInitialDifY = normalizedToScreen(mNormalizedMinValue) - mDownMotionY;
        mTwoInitialDifY = normalizedToScreen(mNormalizedTwoValue) - mDownMotionY;
        mThreeInitialDifY = normalizedToScreen(mNormalizedThreeValue) - mDownMotionY;
        mMaxInitialDifY = normalizedToScreen(mNormalizedMaxValue) - mDownMotionY;

        // Evaluated before the preset branch so that the following up still sees mPressedThumb and
        // mPressedHourRange even when that branch returns early.
        mPressedThumb = evalPressedThumb(event);
        mPressedHourRange = evalPressedHourRange(event);

        mMillisPressed = new Date().getTime();

        mInvalidatePresetModeEnabled = false;
        boolean presetModeEnabled = false;
        // Every hit test below is checked independently, so overlapping boxes can each apply their
        // change on the same down.
        if (mPresetModeEnabled) {  // preset mode enabled

            // Tapping the open thumb itself only closes preset mode; mClosing stops the up from
            // opening it again.
            if (clickOnMinThumbBitmap(event.getX(), event.getY())) {
                mClosing = true;
            }

            // Each slot's switch maps the current mode to the mode of the bitmap drawThumb placed
            // in that slot. For slot 1, mode 2 shows the away knob and gives 1, modes 1, 3 and 0
            // show the home knob and give 2.
            if (clickOnMin1ThumbBitmap(event.getX(), event.getY())) {
                switch (mMinThumbMode) {
                    case 2:
                        mMinThumbMode = 1;
                        break;
                    case 1:
                        mMinThumbMode = 2;
                        break;
                    default:
                        mMinThumbMode = 2;
                        break;
                }

                if (mOnModeChangeListener != null)
                    mOnModeChangeListener.onModeChange(mPosition, 1, mMinThumbMode, mCustom1Temp);
            }

            // Slot 2 shows the sleep knob for modes 1 and 2, giving 3, and the away knob for modes
            // 3 and 0, giving 1.
            if (clickOnMin2ThumbBitmap(event.getX(), event.getY())) {
                switch (mMinThumbMode) {
                    case 2:
                        mMinThumbMode = 3;
                        break;
                    case 1:
                        mMinThumbMode = 3;
                        break;
                    default:
                        mMinThumbMode = 1;
                        break;
                }


                if (mOnModeChangeListener != null)
                    mOnModeChangeListener.onModeChange(mPosition, 1, mMinThumbMode, mCustom1Temp);
            }

            // Slot 3 shows the custom knob for modes 1 to 3, giving 0, and the sleep knob for
            // custom mode, giving 3. It is ignored without custom setpoint support.
            if (clickOnMin3ThumbBitmap(event.getX(), event.getY()) && supportsCustomSetpoint()) {
                switch (mMinThumbMode) {
                    case 2:
                        mMinThumbMode = 0;
                        break;
                    case 1:
                        mMinThumbMode = 0;
                        break;
                    case 3:
                        mMinThumbMode = 0;
                        break;
                    default:
                        mMinThumbMode = 3;
                        break;
                }

                if (mOnModeChangeListener != null)
                    mOnModeChangeListener.onModeChange(mPosition, 1, mMinThumbMode, mCustom1Temp);
            }

            // MAX changes also notify the continuous-bar listener with mCustomNextTemp. The
            // section key is 4 in mode 1 and 2 in mode 0, matching the numbers onTouchUpEvent
            // reports for the bottom section.
            if (clickOnMaxThumbBitmap(event.getX(), event.getY())) {
                mClosing = true;
            }

            if (clickOnMax1ThumbBitmap(event.getX(), event.getY())) {
                switch (mMaxThumbMode) {
                    case 2:
                        mMaxThumbMode = 1;
                        break;
                    case 1:
                        mMaxThumbMode = 2;
                        break;
                    default:
                        mMaxThumbMode = 2;
                        break;
                }

                if (mOnContinuousBarListener != null) {
                    mOnContinuousBarListener.onContinuousBarChange(mMaxThumbMode, mPosition, mCustomNextTemp);
                }

                if (mode == 1) {
                    if (mOnModeChangeListener != null)
                        mOnModeChangeListener.onModeChange(mPosition, 4, mMaxThumbMode, mCustom4Temp);
                } else {
                    if (mOnModeChangeListener != null)
                        mOnModeChangeListener.onModeChange(mPosition, 2, mMaxThumbMode, mCustom4Temp);
                }
            }

            if (clickOnMax2ThumbBitmap(event.getX(), event.getY())) {
                switch (mMaxThumbMode) {
                    case 2:
                        mMaxThumbMode = 3;
                        break;
                    case 1:
                        mMaxThumbMode = 3;
                        break;
                    default:
                        mMaxThumbMode = 1;
                        break;
                }

                if (mOnContinuousBarListener != null) {
                    mOnContinuousBarListener.onContinuousBarChange(mMaxThumbMode, mPosition, mCustomNextTemp);
                }

                if (mode == 1) {
                    if (mOnModeChangeListener != null)
                        mOnModeChangeListener.onModeChange(mPosition, 4, mMaxThumbMode, mCustom4Temp);
                } else {
                    if (mOnModeChangeListener != null)
                        mOnModeChangeListener.onModeChange(mPosition, 2, mMaxThumbMode, mCustom4Temp);
                }
            }

            if (clickOnMax3ThumbBitmap(event.getX(), event.getY()) && supportsCustomSetpoint()) {
                switch (mMaxThumbMode) {
                    case 2:
                        mMaxThumbMode = 0;
                        break;
                    case 1:
                        mMaxThumbMode = 0;
                        break;
                    case 3:
                        mMaxThumbMode = 0;
                        break;
                    default:
                        mMaxThumbMode = 3;
                        break;
                }

                if (mOnContinuousBarListener != null) {
                    mOnContinuousBarListener.onContinuousBarChange(mMaxThumbMode, mPosition, mCustomNextTemp);
                }

                if (mode == 1) {
                    if (mOnModeChangeListener != null)
                        mOnModeChangeListener.onModeChange(mPosition, 4, mMaxThumbMode, mCustom4Temp);
                } else {
                    if (mOnModeChangeListener != null)
                        mOnModeChangeListener.onModeChange(mPosition, 2, mMaxThumbMode, mCustom4Temp);
                }
            }

            // Same closing rule for the middle thumbs, which can only be open in mode 1.
            if (clickOnTwoThumbBitmap(event.getX(), event.getY())) {
                mClosing = true;
            }

            if (clickOnTwo1ThumbBitmap(event.getX(), event.getY())) {
                switch (mTwoThumbMode) {
                    case 2:
                        mTwoThumbMode = 1;
                        break;
                    case 1:
                        mTwoThumbMode = 2;
                        break;
                    default:
                        mTwoThumbMode = 2;
                        break;
                }

                if (mOnModeChangeListener != null)
                    mOnModeChangeListener.onModeChange(mPosition, 2, mTwoThumbMode, mCustom2Temp);
            }

            if (clickOnTwo2ThumbBitmap(event.getX(), event.getY())) {
                switch (mTwoThumbMode) {
                    case 2:
                        mTwoThumbMode = 3;
                        break;
                    case 1:
                        mTwoThumbMode = 3;
                        break;
                    default:
                        mTwoThumbMode = 1;
                        break;
                }

                if (mOnModeChangeListener != null)
                    mOnModeChangeListener.onModeChange(mPosition, 2, mTwoThumbMode, mCustom2Temp);
            }

            if (clickOnTwo3ThumbBitmap(event.getX(), event.getY()) && supportsCustomSetpoint()) {
                switch (mTwoThumbMode) {
                    case 2:
                        mTwoThumbMode = 0;
                        break;
                    case 1:
                        mTwoThumbMode = 0;
                        break;
                    case 3:
                        mTwoThumbMode = 0;
                        break;
                    default:
                        mTwoThumbMode = 3;
                        break;
                }

                if (mOnModeChangeListener != null)
                    mOnModeChangeListener.onModeChange(mPosition, 2, mTwoThumbMode, mCustom2Temp);
            }

            if (clickOnThreeThumbBitmap(event.getX(), event.getY())) {
                mClosing = true;
            }

            if (clickOnThree1ThumbBitmap(event.getX(), event.getY())) {
                switch (mThreeThumbMode) {
                    case 2:
                        mThreeThumbMode = 1;
                        break;
                    case 1:
                        mThreeThumbMode = 2;
                        break;
                    default:
                        mThreeThumbMode = 2;
                        break;
                }

                if (mOnModeChangeListener != null)
                    mOnModeChangeListener.onModeChange(mPosition, 3, mThreeThumbMode, mCustom3Temp);
            }

            if (clickOnThree2ThumbBitmap(event.getX(), event.getY())) {
                switch (mThreeThumbMode) {
                    case 2:
                        mThreeThumbMode = 3;
                        break;
                    case 1:
                        mThreeThumbMode = 3;
                        break;
                    default:
                        mThreeThumbMode = 1;
                        break;
                }

                if (mOnModeChangeListener != null)
                    mOnModeChangeListener.onModeChange(mPosition, 3, mThreeThumbMode, mCustom3Temp);
            }

            if (clickOnThree3ThumbBitmap(event.getX(), event.getY()) && supportsCustomSetpoint()) {
                switch (mThreeThumbMode) {
                    case 2:
                        mThreeThumbMode = 0;
                        break;
                    case 1:
                        mThreeThumbMode = 0;
                        break;
                    case 3:
                        mThreeThumbMode = 0;
                        break;
                    default:
                        mThreeThumbMode = 3;
                        break;
                }

                if (mOnModeChangeListener != null)
                    mOnModeChangeListener.onModeChange(mPosition, 3, mThreeThumbMode, mCustom3Temp);
            }

            // Whatever was hit, this down closes preset mode: the close listener runs, the flag is
            // cleared and reported, and mInvalidatePresetModeEnabled keeps the up from reopening
            // it. Returning here skips section detection and setPressed, so this gesture cannot
            // become a section tap, but a drag can still start from mPressedHourRange.
            mOnModeCloseListener.onModeClose();
            presetModeEnabled = false;
            mPresetModeEnabled = presetModeEnabled;
            if (mOnPresetModeListener != null) {
                mOnPresetModeListener.onPresetModeChange(presetModeEnabled, mTitle);
            }

            mInvalidatePresetModeEnabled = true;
            invalidate();
            return;

        }

        // evalPressedBar returns null when a thumb was hit, so a thumb tap is never also treated
        // as a section tap.
        mPressedBar = evalPressedBar(mDownMotionY, mDownMotionX);
        // A plain down also reports preset mode as off.
        presetModeEnabled = false;
        mPresetModeEnabled = presetModeEnabled;
        if (mOnPresetModeListener != null)
            mOnPresetModeListener.onPresetModeChange(presetModeEnabled, mTitle);

        setPressed(true);
        invalidate();
    }

    // Turns finger movement into boundary drags. Only gestures that started on a boundary band or
    // thumb can move anything.
    private void onTouchMoveEvent(final MotionEvent event) {
        final int index = event.findPointerIndex(mActivePointerId);
        final float y = event.getY(index);
        final float x = event.getX(index);
        boolean down = false;

        // While still inside the touch slop on both axes and not yet dragging, the move is
        // ignored, so small jitter keeps a tap a tap.
        if ((Math.abs(x - mDownMotionX) < mScaledTouchSlop) && (Math.abs(y - mDownMotionY) < mScaledTouchSlop) && !mIsDragging) {

            return;
        }

        // True when horizontal travel exceeds vertical travel.
        down = Math.abs(x - mDownMotionX) > Math.abs(y - mDownMotionY);

        mMillisMoved = new Date().getTime();

        // Downs that hit only a section, with no boundary, ignore moves.
        if (mPressedHourRange != null) {
            if (mIsDragging) {
                if (new Date().getTime() - mMillisMoved > TIME_PRESSED_EVENT) {
                    trackTouchEvent(event);
                }
                dragHourBar(event);
            } else {

                // After more than 300 ms since the down, the drag starts in any direction. A
                // vertical travel larger than the slop plus 250 px also shows the pressed state.
                if (new Date().getTime() - mMillisPressed > 300) {

                    int val = mScaledTouchSlop + TIME_PRESSED_EVENT / 4;
                    if (Math.abs(y - mDownMotionY) > val) {
                        setPressed(true);
                        invalidate();
                    }

                    dragHourBar(event);
                }
                // Mostly vertical movement starts the drag at once. Mostly horizontal movement
                // waits for the 300 ms hold, and until then the parent is not asked to give up the
                // gesture.
                if (!down) {
                    dragHourBar(event);
                }

            }

            if (mNotifyWhileDragging && mChangedTempBarListener != null) {
// this is where notifies the ranges while dragging
                mChangedTempBarListener.onRangeTempBarValuesChanged(this, mNormalizedMinValue,
                        mNormalizedTwoValue, mNormalizedThreeValue, mNormalizedMaxValue);
            }
        }
    }

    // Marks the drag, applies the finger position, and then keeps the parent from intercepting
    // later moves.
    private void dragHourBar(final MotionEvent event) {
        onStartTrackingTouch();
        trackTouchEvent(event);
        attemptClaimDrag();
    }

    // Ends the gesture as a drag, a thumb tap or a section tap, then resets the per-gesture state
    // and reports the final boundaries.
    private void onTouchUpEvent(final MotionEvent event) {

        // The last position is applied before the end time is reported, so the listener gets the
        // value the thumb settles on.
        if (mIsDragging) {
            trackTouchEvent(event);
            endTimeChange(event);
            onStopTrackingTouch();
            setPressed(false);
        } else if (mPressedThumb != null) {

            if (!mClosing) {
                mOnModeOpenListener.onModeOpen(mPosition, mPressedThumb.compareTo(Thumb.MAX) == 0);
            }
            mClosing = false;

            animatePresets();
            if (!mInvalidatePresetModeEnabled) {
                mPresetModeEnabled = true;
                if (mOnPresetModeListener != null) {
                    mOnPresetModeListener.onPresetModeChange(true, mTitle);
                }
            }
            // Decides which thumb drawThumb fans out and which section stays undimmed.
            mLastPressedThumb = mPressedThumb;
        } else if (mPressedBar != null) {

            if (mPressedBar.compareTo(Bar.FIRST) == 0) {
                if (mBarTempListener != null) {
                    mBarTempListener.onBarTempClicked(mMinThumbMode, mMinTemp, 1, mMinThumbX, mMinThumbY - mThumbHalfHeight, mPosition);
                }
            } else if (mPressedBar.compareTo(Bar.FOURTH) == 0) {
                if (mBarTempListener != null) {
                    if (mode == 1)
                        mBarTempListener.onBarTempClicked(mMaxThumbMode, mMaxTemp, 4, mMaxThumbX, mMaxThumbY - mThumbHalfHeight, mPosition);
                    else
                        mBarTempListener.onBarTempClicked(mMaxThumbMode, mMaxTemp, 2, mMaxThumbX, mMaxThumbY - mThumbHalfHeight, mPosition);
                }
            } else if (mPressedBar.compareTo(Bar.SECOND) == 0) {
                if (mBarTempListener != null) {
                    mBarTempListener.onBarTempClicked(mTwoThumbMode, mTwoTemp, 2, mTwoThumbX, mTwoThumbY - mThumbHalfHeight, mPosition);
                }
            } else if (mPressedBar.compareTo(Bar.THIRD) == 0) {
                if (mBarTempListener != null) {
                    mBarTempListener.onBarTempClicked(mThreeThumbMode, mThreeTemp, 3, mThreeThumbX, mThreeThumbY - mThumbHalfHeight, mPosition);
                }
            }
        }
        // mPressedHourRange is left as it is; the next down recomputes it.
        mPressedThumb = null;
        mPressedBar = null;
        mMillisPressed = 0;

        invalidate();
        // Every up, whatever kind of gesture it ends, sends the current boundaries to the range
        // listener.
        if (mChangedTempBarListener != null) {
            mChangedTempBarListener.onRangeTempBarValuesChanged(this, mNormalizedMinValue,
                    mNormalizedTwoValue, mNormalizedThreeValue, mNormalizedMaxValue);
        }

        if (mHourChangeListener != null) {
            // Sends fixed values in place of a real position once the gesture is over.
            mHourChangeListener.onHourChange(-999, "00:00", -1, 0, 0);
        }

    }

    // Stops a drag without reporting an end time. The boundaries stay where the last move left
    // them.
    private void onTouchCancelEvent() {
        if (mIsDragging) {
            onStopTrackingTouch();
            setPressed(false);
        }
        invalidate();
    }

    // Extracts the lifted pointer's index from the action bits.
    private void onSecondaryPointerUp(final MotionEvent ev) {
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
// This was our active pointer going up. Choose
// a new active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            // Only the y is refreshed for the new active pointer, so later slop checks compare its
            // x with the first finger's down x.
            mDownMotionY = ev.getY(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    // Maps the active pointer's y to the grabbed boundary, moves it through its clamping setter,
    // and reports the new position and time. thumbIndex is 0 for MIN, 1 for TWO, 2 for THREE, and
    // 3 for MAX in mode 1 or 1 in mode 0.
    private void trackTouchEvent(final MotionEvent event) {
        final int index = event.findPointerIndex(mActivePointerId);
        final float y = event.getY(index);
        double setpoint = 0;
        int thumbIndex = 0;

        //Move Min Thumb
        if (Thumb.MIN.equals(mPressedThumb) || Thumb.MIN.equals(mPressedHourRange)) {
            // Adding the down offset keeps the thumb's grab point under the finger instead of
            // snapping the thumb's top edge to it.
            final double tempSet = screenToNormalized(y + mMinInitialDifY);
            setpoint = setNormalizedMinValue(tempSet);
        //Move Max Thumb
        } else if (Thumb.MAX.equals(mPressedThumb) || Thumb.MAX.equals(mPressedHourRange)) {
            final double tempSet = screenToNormalized(y + mMaxInitialDifY);
            thumbIndex = mode == 1 ? 3 : 1;
            setpoint = setNormalizedMaxValue(tempSet);
        // Middle thumbs only exist in the four-section mode
        } else if (mode == 1) {
            if (Thumb.TWO.equals(mPressedThumb) || Thumb.TWO.equals(mPressedHourRange)) {
                final double tempSet = screenToNormalized(y + mTwoInitialDifY);
                thumbIndex = 1;
                setpoint = setNormalizedTwoValue(tempSet);
            } else if (Thumb.THREE.equals(mPressedThumb) || Thumb.THREE.equals(mPressedHourRange)) {
                final double tempSet = screenToNormalized(y + mThreeInitialDifY);
                thumbIndex = 2;
                setpoint = setNormalizedThreeValue(tempSet);
            }
        }

        // Example: a setpoint of 0.5 gives block 32, shown as "16:00" or "04:00 PM", and 96
        // increments. If no boundary matched, setpoint stays 0, giving block 8, "4:00", and 24
        // increments.
        if (mHourChangeListener != null) {
            int timeBlock = convertToEndTime(setpoint);
            int increments = convertPositionToIncrements(setpoint);

            mHourChangeListener.onHourChange(normalizedToScreen(setpoint),
                    convertTimeBlockToStringThirty(timeBlock), mPosition, increments, thumbIndex);
        }
    }

    // Uses the same boundary selection and clamping as trackTouchEvent, but reports to the
    // end-time listener.
    private void endTimeChange(final MotionEvent event) {
        final int index = event.findPointerIndex(mActivePointerId);
        final float y = event.getY(index);
        double setpoint = 0;
        int thumbIndex = 0;

        //Move Min Thumb
        if (Thumb.MIN.equals(mPressedThumb) || Thumb.MIN.equals(mPressedHourRange)) {
            final double tempSet = screenToNormalized(y + mMinInitialDifY);
            setpoint = setNormalizedMinValue(tempSet);
        //Move Max Thumb
        } else if (Thumb.MAX.equals(mPressedThumb) || Thumb.MAX.equals(mPressedHourRange)) {
            final double tempSet = screenToNormalized(y + mMaxInitialDifY);
            thumbIndex = mode == 1 ? 3 : 1;
            setpoint = setNormalizedMaxValue(tempSet);
        // Middle thumbs only exist in the four-section mode
        } else if (mode == 1) {
            if (Thumb.TWO.equals(mPressedThumb) || Thumb.TWO.equals(mPressedHourRange)) {
                final double tempSet = screenToNormalized(y + mTwoInitialDifY);
                thumbIndex = 1;
                setpoint = setNormalizedTwoValue(tempSet);
            } else if (Thumb.THREE.equals(mPressedThumb) || Thumb.THREE.equals(mPressedHourRange)) {
                final double tempSet = screenToNormalized(y + mThreeInitialDifY);
                thumbIndex = 2;
                setpoint = setNormalizedThreeValue(tempSet);
            }
        }

        if (mEndTimeChangeListener != null) {
            // Tripling the half-hour block snaps the end to multiples of 3. At 0.51 this gives 32
            // * 3 = 96, while convertPositionToIncrements would give 97.
            int increments = convertToEndTime(setpoint) * 3;
            mEndTimeChangeListener.onEndTimeChange(mPosition, increments, thumbIndex);
        }
    }

    // Rounds to the nearest half-hour block, offset by 8 blocks. For example, 0.5 gives 24 + 8.5 =
    // 32.5, which truncates to 32, and 1.0 gives 56.
    public int convertToEndTime(final double setpoint) {
        return (int) (setpoint * 48 + 8 + .5);
    }

    // Truncates instead of rounding, across 144 steps offset by 24. For example, 0.5 gives 96 and
    // 0.96 gives 162.
    private int convertPositionToIncrements(final double setpoint) {
        return (int) (setpoint * (6 * 24) + 24);
    }

    // Even blocks format as whole hours and odd blocks as half past, with hour = block / 2. The
    // calendar is lenient, so blocks of 48 and above roll into the next day: block 54 sets hour 27
    // and shows 3:00.
    private String convertTimeBlockToStringThirty(final int timeBlock) {
        final GregorianCalendar gc = (GregorianCalendar) GregorianCalendar
                .getInstance();

        if (timeBlock % 2 == 0) {
            gc.set(Calendar.HOUR_OF_DAY, timeBlock / 2);
            gc.set(Calendar.MINUTE, 0);
            gc.set(Calendar.SECOND, 0);
        } else {
            gc.set(Calendar.HOUR_OF_DAY, timeBlock / 2);
            gc.set(Calendar.MINUTE, 30);
            gc.set(Calendar.SECOND, 0);
        }

        // Follows the device's 24-hour setting on each call.
        if (DateFormat.is24HourFormat(getContext()))
            return (new SimpleDateFormat("H:mm", getResources().getConfiguration().locale)).format(gc.getTime());
        else
            return mFormat.format(gc.getTime());
    }

    // Stops the parent from intercepting the rest of this gesture once a drag begins.
    private void attemptClaimDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    void onStartTrackingTouch() {
        mIsDragging = true;
    }

    void onStopTrackingTouch() {
        mIsDragging = false;
    }

    // Takes the parent's height, or 1800 px when it is unspecified. Width is 150 dp in both
    // orientations, widened only by a larger mTempWidth.
    @Override
    protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        int height = TEMP_LINE_HEIGHT;

        // Padding is only ever set to 30 dp here and is not reset, even if a later measure is
        // unspecified.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            mPadding = (int) ScreenUtils.dpToPixels(30);

        }

        int width = (int) ScreenUtils.dpToPixels(150);

        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = (int) ScreenUtils.dpToPixels(150);
        }

        width = mTempWidth > width ? (int) mTempWidth : width;

        setMeasuredDimension(width, height);

        // Called after setMeasuredDimension so that gradients built with normalizedToScreen see
        // the new measured height.
        preparePaints();
    }

    private void prepareHomePaint(Paint paint) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (mIsCold)
            paint.setColor(mContext.getResources().getColor(R.color.cool_home));
        else
            paint.setColor(mContext.getResources().getColor(R.color.heat_home));
    }

    // Sets the base home colour, then replaces the shader with a top or bottom gradient.
    private void prepareHomePaintGradient(Paint paint, boolean top) {
        prepareHomePaint(paint);

        if (top)
            setTopGradient(paint, 2);
        else
            setBottomGradient(paint, 2);
    }

    private void prepareSleepPaint(Paint paint) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (mIsCold)
            paint.setColor(mContext.getResources().getColor(R.color.cool_sleep));
        else
            paint.setColor(mContext.getResources().getColor(R.color.heat_sleep));
    }

    private void prepareSleepPaintGradient(Paint paint, boolean top) {
        prepareSleepPaint(paint);

        if (top)
            setTopGradient(paint, 3);
        else
            setBottomGradient(paint, 3);
    }

    private void prepareCustomPaint(Paint paint) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (mIsCold)
            paint.setColor(mContext.getResources().getColor(R.color.cool_custom));
        else
            paint.setColor(mContext.getResources().getColor(R.color.heat_custom));
    }

    private void prepareCustomPaintGradient(Paint paint, boolean top) {
        prepareSleepPaint(paint);

        if (top)
            setTopGradient(paint, 0);
        else
            setBottomGradient(paint, 0);
    }

    // Builds diagonal stripes. The gradient runs 8 dp across and 8 dp down from the MIN thumb's y
    // and repeats; within each step the first 10% is the mode colour and the rest is white. The
    // stripe phase is fixed at preparation time.
    private void prepareAwayPaint(Paint paint) {
        int color_start = mIsCold ? mContext.getResources().getColor(R.color.cool_away) : mContext.getResources().getColor(R.color.heat_away);
        int color_sep_line = color_start;
        int color_end = Color.WHITE;
        float skew_back_mult = .10f;

        LinearGradient gradient_away = new LinearGradient(0, normalizedToScreen(mNormalizedMinValue), ScreenUtils.dpToPixels(8), normalizedToScreen(mNormalizedMinValue) + ScreenUtils.dpToPixels(8),
                new int[]{color_start, color_sep_line, color_end}, new float[]{0, skew_back_mult, 0.1001f},
                android.graphics.Shader.TileMode.REPEAT);

        paint.setShader(gradient_away);
    }

    // Toggles only between 255 and 80. In preset mode a full paint for a section that is not the
    // last pressed one drops to 80, and the last pressed one returns to 255. Outside preset mode
    // 80 returns to 255, and other alpha values are never touched.
    private Paint setAlpha(Paint paint, boolean lastPressed) {
        if (mPresetModeEnabled) {
            if (!lastPressed && paint.getAlpha() == 255)
                paint.setAlpha(80);
            else if (lastPressed)
                paint.setAlpha(255);
        } else {
            if (paint.getAlpha() == 80)
                paint.setAlpha(255);
        }

        return paint;
    }

    // Vertical gradient, since both x values are equal, from the gradient colour at y 0 to the
    // mode colour at 60 dp, clamped beyond. Codes 2, 3 and 0 follow the bar mode codes, and any
    // other code leaves the shader unchanged.
    private Paint setTopGradient(Paint paint, int thumb) {
        if (thumb == 2) {
            if (mIsCold)
                paint.setShader(new LinearGradient(getWidth(), 0, getWidth(), ScreenUtils.dpToPixels(60), mContext.getResources().getColor(R.color.cool_gradient),
                        mContext.getResources().getColor(R.color.cool_home), android.graphics.Shader.TileMode.CLAMP));
            else
                paint.setShader(new LinearGradient(getWidth(), 0, getWidth(), ScreenUtils.dpToPixels(60), mContext.getResources().getColor(R.color.heat_gradient),
                        mContext.getResources().getColor(R.color.heat_home), android.graphics.Shader.TileMode.CLAMP));
        } else if (thumb == 3) {
            if (mIsCold)
                paint.setShader(new LinearGradient(getWidth(), 0, getWidth(), ScreenUtils.dpToPixels(60), mContext.getResources().getColor(R.color.cool_gradient),
                        mContext.getResources().getColor(R.color.cool_sleep), android.graphics.Shader.TileMode.CLAMP));
            else
                paint.setShader(new LinearGradient(getWidth(), 0, getWidth(), ScreenUtils.dpToPixels(60), mContext.getResources().getColor(R.color.heat_gradient),
                        mContext.getResources().getColor(R.color.heat_sleep), android.graphics.Shader.TileMode.CLAMP));
        } else if (thumb == 0) {
            if (mIsCold)
                paint.setShader(new LinearGradient(getWidth(), 0, getWidth(), ScreenUtils.dpToPixels(60), mContext.getResources().getColor(R.color.cool_gradient),
                        mContext.getResources().getColor(R.color.cool_custom), android.graphics.Shader.TileMode.CLAMP));
            else
                paint.setShader(new LinearGradient(getWidth(), 0, getWidth(), ScreenUtils.dpToPixels(60), mContext.getResources().getColor(R.color.heat_gradient),
                        mContext.getResources().getColor(R.color.heat_custom), android.graphics.Shader.TileMode.CLAMP));
        }
        return paint;
    }

    // Runs from the y of value 1 up to 94% of that y. For example, at 1728 px the gradient colour
    // fades to the mode colour by 1624.3 px.
    private Paint setBottomGradient(Paint paint, int thumb) {
        if (thumb == 2) {
            if (mIsCold)
                paint.setShader(new LinearGradient(getWidth(), (float) normalizedToScreen(1), getWidth(),
                        (float) normalizedToScreen(1) * 0.94f, mContext.getResources().getColor(R.color.cool_gradient),
                        mContext.getResources().getColor(R.color.cool_home), android.graphics.Shader.TileMode.CLAMP));
            else
                paint.setShader(new LinearGradient(getWidth(), (float) normalizedToScreen(1), getWidth(),
                        (float) normalizedToScreen(1) * 0.94f, mContext.getResources().getColor(R.color.heat_gradient),
                        mContext.getResources().getColor(R.color.heat_home), android.graphics.Shader.TileMode.CLAMP));
        } else if (thumb == 3) {
            if (mIsCold)
                paint.setShader(new LinearGradient(getWidth(), (float) normalizedToScreen(1), getWidth(),
                        (float) normalizedToScreen(1) * 0.94f, mContext.getResources().getColor(R.color.cool_gradient),
                        mContext.getResources().getColor(R.color.cool_sleep), android.graphics.Shader.TileMode.CLAMP));
            else
                paint.setShader(new LinearGradient(getWidth(), (float) normalizedToScreen(1), getWidth(),
                        (float) normalizedToScreen(1) * 0.94f, mContext.getResources().getColor(R.color.heat_gradient),
                        mContext.getResources().getColor(R.color.heat_sleep), android.graphics.Shader.TileMode.CLAMP));
        } else if (thumb == 0) {
            if (mIsCold)
                paint.setShader(new LinearGradient(getWidth(), (float) normalizedToScreen(1), getWidth(),
                        (float) normalizedToScreen(1) * 0.94f, mContext.getResources().getColor(R.color.cool_gradient),
                        mContext.getResources().getColor(R.color.cool_custom), android.graphics.Shader.TileMode.CLAMP));
            else
                paint.setShader(new LinearGradient(getWidth(), (float) normalizedToScreen(1), getWidth(),
                        (float) normalizedToScreen(1) * 0.94f, mContext.getResources().getColor(R.color.heat_gradient),
                        mContext.getResources().getColor(R.color.heat_custom), android.graphics.Shader.TileMode.CLAMP));
        }

        return paint;
    }

    // Clears any shader so the outline is a flat 1 dp stroke in the away colour.
    private void prepareAwayBorderPaint (Paint paint) {
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtils.dpToPixels(1));

        if (mIsCold)
            paint.setColor(mContext.getResources().getColor(R.color.cool_away));
        else
            paint.setColor(mContext.getResources().getColor(R.color.heat_away));
    }

    // CONTINUED strip from value 0 to just above the MIN thumb, trimmed by the section gap.
    private void prepareBottomBarContinued(RectF bar) {
        bar.top = normalizedToScreen(0);
        bar.bottom = normalizedToScreen(mNormalizedMinValue - mNormalizedSpaceBarValue);
    }

    // Bottom section from just below the MAX thumb down to value 1.
    private void prepareBottomBar(RectF bar) {
        bar.top = normalizedToScreen(mNormalizedMaxValue + mNormalizedSpaceBarValue);
        bar.bottom = normalizedToScreen(1);
    }

    // Mode 0 spans MIN to MAX; in mode 1 the second assignment narrows it to MIN to TWO.
    private void prepareTopBar(RectF bar) {
        bar.top = normalizedToScreen(mNormalizedMinValue + mNormalizedSpaceBarValue);
        bar.bottom = normalizedToScreen(mNormalizedMaxValue - mNormalizedSpaceBarValue);

        if (mode == 1) {
            bar.top = normalizedToScreen(mNormalizedMinValue + mNormalizedSpaceBarValue);
            bar.bottom = normalizedToScreen(mNormalizedTwoValue - mNormalizedSpaceBarValue);
        }
    }

    private void prepareTwoBar(RectF bar) {
        bar.top = normalizedToScreen(mNormalizedTwoValue + mNormalizedSpaceBarValue);
        bar.bottom = normalizedToScreen(mNormalizedThreeValue - mNormalizedSpaceBarValue);
    }

    private void prepareThreeBar(RectF bar) {
        bar.top = normalizedToScreen(mNormalizedThreeValue + mNormalizedSpaceBarValue);
        bar.bottom = normalizedToScreen(mNormalizedMaxValue - mNormalizedSpaceBarValue);
    }

    // Paints the bottom and continued fills first, then the upper sections with their
    // temperatures, then the thumbs over the fills, and finally the title. Each section's
    // highlight follows the thumb at its top edge.
    @SuppressLint("DrawAllocation")
    @Override
    protected synchronized void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Example with a 400 px width and a 215 px line width: the bars are 64.75 and 215.25, the
        // half width is 75.25, and the bar spans 124.75 to 275.25 around x 200.
        mLeftBar = (getWidth() - mLineWidth) * .35f;
        mRightBar = (getWidth() + mLineWidth) * .35f;
        float barWidth = ((mRightBar - mLeftBar) / 2);
        float centerX = getWidth() / 2;

        // One rect is reused. The prepare methods rewrite only top and bottom, so left and right
        // stay centred.
        RectF bar = new RectF(centerX - barWidth, 0, centerX + barWidth, getHeight());
        float barRadiusX = ScreenUtils.dpToPixels(6);
        float barRadiusY = ScreenUtils.dpToPixels(6);

        boolean lastPressed = Thumb.MAX.equals(mLastPressedThumb);
        prepareBottomBar(bar);
        drawRoundRect(canvas, bar, barRadiusX, barRadiusY, mMaxThumbMode, lastPressed);

        // In two-day mode the strip is first filled using the MAX thumb's highlight state, then
        // filled again below using mPrevLastTouch.
        if (mIsTwoDay) {
            prepareBottomBarContinued(bar);
            drawRoundRect(canvas, bar, barRadiusX, barRadiusY, mNextThumbMode, lastPressed);
        }

        prepareBottomBarContinued(bar);
        drawRoundRect(canvas, bar, barRadiusX, barRadiusY, mNextThumbMode, mPrevLastTouch);

        // The label centre is half of normalizedToScreen(1 - max) plus the MAX y. With zero
        // padding, a 1728 px range and max 0.8 this gives 172.8 + 1382.4 = 1555.2, midway between
        // 1382.4 and 1728.
        drawTemp((float) ((normalizedToScreen(1 - mNormalizedMaxValue) / 2.0) + (normalizedToScreen(mNormalizedMaxValue))),
                 (getHeightOfBar(mNormalizedMaxValue, 1)), mMaxThumbMode, canvas, lastPressed, Bar.FOURTH);

        prepareTopBar(bar);
        lastPressed = Thumb.MIN.equals(mLastPressedThumb);
        drawRoundRect(canvas, bar, barRadiusX, barRadiusY, mMinThumbMode, lastPressed);

        if (mode == 1)
            drawTemp((float) ((normalizedToScreen(mNormalizedTwoValue - mNormalizedMinValue) / 2.0) + (normalizedToScreen(mNormalizedMinValue))),
                     (getHeightOfBar(mNormalizedMinValue, mNormalizedTwoValue)), mMinThumbMode, canvas, lastPressed, Bar.FIRST);
        else
            drawTemp((float) ((normalizedToScreen(mNormalizedMaxValue - mNormalizedMinValue) / 2.0) + (normalizedToScreen(mNormalizedMinValue))),
                     (getHeightOfBar(mNormalizedMinValue, mNormalizedMaxValue)), mMinThumbMode, canvas, lastPressed, Bar.FIRST);

        if (mode == 1) {
            prepareTwoBar(bar);

            lastPressed = Thumb.TWO.equals(mLastPressedThumb);
            drawRoundRect(canvas, bar, barRadiusX, barRadiusY, mTwoThumbMode, lastPressed);

            drawTemp(
                (float) ((normalizedToScreen(mNormalizedThreeValue - mNormalizedTwoValue) / 2.0) + (normalizedToScreen(mNormalizedTwoValue))),
                (getHeightOfBar(mNormalizedTwoValue, mNormalizedThreeValue)), mTwoThumbMode, canvas, lastPressed, Bar.SECOND);

            prepareThreeBar(bar);

            lastPressed = Thumb.THREE.equals(mLastPressedThumb);
            drawRoundRect(canvas, bar, barRadiusX, barRadiusY, mThreeThumbMode, lastPressed);

            drawTemp((float) ((normalizedToScreen(mNormalizedMaxValue - mNormalizedThreeValue) / 2.0) + (normalizedToScreen(mNormalizedThreeValue))),
                     (getHeightOfBar(mNormalizedThreeValue, mNormalizedMaxValue)), mThreeThumbMode, canvas, lastPressed, Bar.THIRD);
        }

        // draw min Thumb
        mMinThumbY = normalizedToScreen(mNormalizedMinValue);
        // The y just stored is the bitmap's top edge, which the hit tests use; drawThumb fills in
        // the matching x.
        drawThumb(normalizedToScreen(mNormalizedMinValue), Thumb.MIN.equals(mPressedThumb), canvas, mNormalizedMinValue,
                    Thumb.MIN.equals(mLastPressedThumb), Thumb.MIN, mMinThumbMode);

        // draw middle Thumbs
        if (mode == 1) {
            mTwoThumbY = normalizedToScreen(mNormalizedTwoValue);
            mTwoThumbX = (getWidth() * .35f) + mThumbHalfWidth;
            drawThumb(normalizedToScreen(mNormalizedTwoValue), Thumb.TWO.equals(mPressedThumb), canvas, mNormalizedTwoValue,
                        Thumb.TWO.equals(mLastPressedThumb), Thumb.TWO, mTwoThumbMode);

            mThreeThumbY = normalizedToScreen(mNormalizedThreeValue);
            drawThumb(normalizedToScreen(mNormalizedThreeValue), Thumb.THREE.equals(mPressedThumb), canvas, mNormalizedThreeValue,
                        Thumb.THREE.equals(mLastPressedThumb), Thumb.THREE, mThreeThumbMode);
        }

        // draw max Thumb
        mMaxThumbY = normalizedToScreen(mNormalizedMaxValue);
        mMaxThumbX = (getWidth() * .35f) + mThumbHalfWidth;
        drawThumb(normalizedToScreen(mNormalizedMaxValue), Thumb.MAX.equals(mPressedThumb), canvas, mNormalizedMaxValue,
                    Thumb.MAX.equals(mLastPressedThumb), Thumb.MAX, mMaxThumbMode);

        drawTitle(canvas);
    }

    // Picks the mode's shared paint, sets its alpha for this section, then draws the fill and, for
    // mode 1 only, the outline.
    private void drawRoundRect(Canvas canvas, RectF bar, float x, float y, int mode, boolean lastPressed) {
        Paint paint = getPaintForMode(mode);
        setAlpha(paint, lastPressed);
        drawRoundRect(canvas, bar, x, y, paint, getBorderPaintForMode(mode));
    }

    private void drawRoundRect(Canvas canvas, RectF bar, float x, float y, Paint paint, Paint borderPaint) {
        canvas.drawRoundRect(bar, x, y, paint);

        if (borderPaint != null)
            canvas.drawRoundRect(bar, x, y, borderPaint);
    }

    // Drawn centred, 6 dp above the padding line.
    private void drawTitle(final Canvas canvas) {
        mPaint.setTypeface(mTypeface);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mContext.getResources().getColor(R.color.soft_gray));
        mPaint.setTextSize(ScreenUtils.spToPixels(BIG_JOURNAL_TEXT_SP));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);

        float centerX = getWidth() / 2;

        canvas.drawText(mTitle, centerX, mPadding - ScreenUtils.dpToPixels(6), mPaint);
    }

    // Codes other than 1 to 3 fall through to the custom paint.
    private Paint getPaintForMode(int mode) {
        switch (mode) {
            case 1:
                return mAwayBarPaint;
            case 2:
                return mHomeBarPaint;
            case 3:
                return mSleepBarPaint;
        }

        return mCustomBarPaint;
    }

    private Paint getBorderPaintForMode(int mode) {
        if (mode == 1) {
            return mAwayBarBorderPaint;
        }
        return null;
    }

    // Besides drawing, this stores the shown value into mMinTemp, mTwoTemp, mThreeTemp or
    // mMaxTemp, so section taps report what the last draw displayed.
    private void drawTemp(final float centerY, final float height, final int mode, final Canvas canvas, boolean lastPressed, Bar position) {
        mTempTextPaint.setTypeface(mTypeface);
        mTempTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTempTextPaint.setColor(Color.WHITE);

        // Mode 1 sections have the mostly white striped fill, so their text uses soft_gray instead
        // of white.
        if (mode == 1)
            mTempTextPaint.setColor(mContext.getResources().getColor(R.color.soft_gray));

        mTempTextPaint.setTextSize(ScreenUtils.spToPixels(BIG_JOURNAL_TEXT_SP));
        mTempTextPaint.setTextAlign(Paint.Align.CENTER);
        mTempTextPaint.setAntiAlias(true);

        String temp = "";
        double calcTemp = NO_TEMP_VALUE;

        // Modes 1 to 3 read a shared setpoint per mode from the schedule manager singleton. Other
        // modes use the custom value for this position.
        if (mode == 1 || mode == 2 || mode == 3) {
            calcTemp = ThermostatScheduleManager.getInstance().getStandardSetpoint(mode);
        } else
            calcTemp = position.equals(Bar.FIRST) ? mCustom1Temp : position.equals(Bar.SECOND) ? mCustom2Temp :
                        position.equals(Bar.THIRD) ? mCustom3Temp : position.equals(Bar.FOURTH) ? mCustom4Temp : mCustomNextTemp;

        // The CONTINUED position falls into the last branch, so no text is drawn for it.
        if (position.equals(Bar.FIRST))
            mMinTemp = calcTemp;
        else if (position.equals(Bar.SECOND))
            mTwoTemp = calcTemp;
        else if (position.equals(Bar.THIRD))
            mThreeTemp = calcTemp;
        else if (position.equals(Bar.FOURTH))
            mMaxTemp = calcTemp;
        else
            calcTemp = NO_TEMP_VALUE;

        if (calcTemp != NO_TEMP_VALUE) {
            temp = ThermostatUtils.formatSetpointWithStepValue(calcTemp, mSetpointStep, true, getResources());
        }

        setAlpha(mTempTextPaint, lastPressed);

        // The height of the first character serves as the text height.
        Rect textBounds = new Rect();
        mTempTextPaint.getTextBounds(temp, 0, 1, textBounds);

        // Used as the text baseline, half a character height above the centre value.
        float tempX = (float) (centerY - (textBounds.height() / 2.0));

        // The label is skipped when the section is not taller than the text.
        if (height > textBounds.height())
            canvas.drawText(temp, getWidth() / 2, tempX, mTempTextPaint);
    }

    // Saves only the boundary values. Modes and temperatures are not part of the saved state.
    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", mNormalizedMinValue);
        bundle.putDouble("MAX", mNormalizedMaxValue);

        if (mode == 1) {
            bundle.putDouble("TWO", mNormalizedTwoValue);
            bundle.putDouble("THREE", mNormalizedThreeValue);
        }

        return bundle;
    }

    // The parcel must be the Bundle built above, and mode must match the mode at save time for the
    // middle values to be read.
    @Override
    protected void onRestoreInstanceState(final Parcelable parcel) {
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        mNormalizedMinValue = bundle.getDouble("MIN");
        mNormalizedMaxValue = bundle.getDouble("MAX");

        if (mode == 1) {
            mNormalizedTwoValue = bundle.getDouble("TWO");
            mNormalizedThreeValue = bundle.getDouble("THREE");
        }
    }

    // Chooses the main knob and three alternates for the thumb's mode, draws the main knob when it
    // is visible, records the x for hit tests and, for the last pressed thumb in preset mode,
    // animates and records its alternates.
    private void drawThumb(final float screenCoord, final boolean pressed, final Canvas canvas, double setpoint,
                            boolean lastPressed, Thumb thumb, int thumbMode) {
        final boolean overlay = isOverlay(thumb);

        Bitmap thumb1;
        Bitmap thumb2;
        Bitmap thumb3;

        // Alternate order by mode: 2 gives modes 1, 3, 0; 1 gives 2, 3, 0; 3 gives 2, 1, 0;
        // anything else gives 2, 1, 3. onTouchDownEvent's slot switches invert this order.
        if (thumbMode == 2) {
            mThumbImage = mThumbHomeImage;
            thumb1 = mThumbAwayImage;
            thumb2 = mThumbSleepImage;
            thumb3 = mThumbCustomImage;

            if (mIsCold) {
                mThumbImage = mThumbHomeColdImage;
                thumb1 = mThumbAwayColdImage;
                thumb2 = mThumbSleepColdImage;
                thumb3 = mThumbCustomColdImage;
            }
        } else if (thumbMode == 1) {
            mThumbImage = mThumbAwayImage;
            thumb1 = mThumbHomeImage;
            thumb2 = mThumbSleepImage;
            thumb3 = mThumbCustomImage;

            if (mIsCold) {
                mThumbImage = mThumbAwayColdImage;
                thumb1 = mThumbHomeColdImage;
                thumb2 = mThumbSleepColdImage;
                thumb3 = mThumbCustomColdImage;
            }
        } else if (thumbMode == 3) {
            mThumbImage = mThumbSleepImage;
            thumb1 = mThumbHomeImage;
            thumb2 = mThumbAwayImage;
            thumb3 = mThumbCustomImage;

            if (mIsCold) {
                mThumbImage = mThumbSleepColdImage;
                thumb1 = mThumbHomeColdImage;
                thumb2 = mThumbAwayColdImage;
                thumb3 = mThumbCustomColdImage;
            }
        } else {
            mThumbImage = mThumbCustomImage;
            thumb1 = mThumbHomeImage;
            thumb2 = mThumbAwayImage;
            thumb3 = mThumbSleepImage;

            if (mIsCold) {
                mThumbImage = mThumbCustomColdImage;
                thumb1 = mThumbHomeColdImage;
                thumb2 = mThumbAwayColdImage;
                thumb3 = mThumbSleepColdImage;
            }
        }

        // An overlapping thumb sits at the bar's left edge and the others at its right edge, each
        // shifted left by half the thumb height.
        float barWidth = ((mRightBar - mLeftBar) / 2);
        float centerX = getWidth() / 2;

        float x = centerX - barWidth - mThumbHalfHeight;

        if (!overlay) {
            x = centerX + barWidth - mThumbHalfHeight;
        }

        if (thumb.equals(Thumb.MIN)) {
            mMinThumbX = x;
        } else if (thumb.equals(Thumb.MAX)) {
            mMaxThumbX = x;
        } else if (thumb.equals(Thumb.TWO)) {
            mTwoThumbX = x;
        } else if (thumb.equals(Thumb.THREE)) {
            mThreeThumbX = x;
        }

        // In preset mode only the last pressed thumb's main knob is drawn.
        if (!mPresetModeEnabled) {
            canvas.drawBitmap(mThumbImage, x, ( screenCoord), mPaint);
        }
        if (mPresetModeEnabled && lastPressed) {
            canvas.drawBitmap(mThumbImage, x, ( screenCoord), mPaint);
        }

        if (mPresetModeEnabled && lastPressed) {

            // Every alternate box is parked off screen first, so boxes from a thumb opened earlier
            // cannot catch taps.
            mMin1ThumbY = -999;
            mMin1ThumbX = -999;
            mMin2ThumbY = -999;
            mMin2ThumbX = -999;
            mMin3ThumbY = -999;
            mMin3ThumbX = -999;
            mMax1ThumbY = -999;
            mMax1ThumbX = -999;
            mMax2ThumbY = -999;
            mMax2ThumbX = -999;
            mMax3ThumbY = -999;
            mMax3ThumbX = -999;
            mTwo1ThumbY = -999;
            mTwo1ThumbX = -999;
            mTwo2ThumbY = -999;
            mTwo2ThumbX = -999;
            mTwo3ThumbY = -999;
            mTwo3ThumbX = -999;
            mThree1ThumbY = -999;
            mThree1ThumbX = -999;
            mThree2ThumbY = -999;
            mThree2ThumbX = -999;
            mThree3ThumbY = -999;
            mThree3ThumbX = -999;

            // Time since animatePresets, capped at 250 ms, drives all offsets.
            long currentTime = System.currentTimeMillis() - startTime;

            long passedTime = Math.min(currentTime, animationDuration);

            if (supportsCustomSetpoint()) {
                mov1x = (ScreenUtils.dpToPixels(PANEL_TOP_WIDTH_DP) * (passedTime / 1000f));
                mov2x = (ScreenUtils.dpToPixels(PANEL_MIDDLE_WIDTH_DP) * (passedTime / 1000f));
                mov3x = (ScreenUtils.dpToPixels(PANEL_BOTTOM_WIDTH_DP) * (passedTime / 1000f));
            } else {
                mov1x = (ScreenUtils.dpToPixels(PANEL_TOP_WIDTH_DP) * (passedTime / 1000f));
                mov2x = (ScreenUtils.dpToPixels(PANEL_TOP_SINGLE_WIDTH_DP) * (passedTime / 1000f));
                mov3x = (ScreenUtils.dpToPixels(PANEL_BOTTOM_WIDTH_DP) * (passedTime / 1000f));
            }

            // Alternates 2 and 3 drift down for setpoints below 0.8 and up otherwise. At 250 ms,
            // 0.008 * 250 = 2 half heights, which is one full thumb height.
            if (setpoint < .80) {
                mov2y = mov3y = .008f * passedTime;
            } else {
                mov2y = mov3y = -.008f * passedTime;
            }

            // Positive offsets move the alternates left; overlapping thumbs, which sit on the left
            // edge, send them right instead.
            if (overlay) {
                mov1x = mov1x * -1;
                mov2x = mov2x * -1;
                mov3x = mov3x * -1;
            }

            // Reposts roughly every 16 ms until the 250 ms slide completes.
            if (currentTime < animationDuration) {
                postInvalidateDelayed(1000 / framesPerSecond);
            }

            if (thumb.equals(Thumb.MIN)) {
                mMin1ThumbX = x - mov1x;
                mMin1ThumbY = ( screenCoord );
            } else if (thumb.equals(Thumb.MAX)) {
                mMax1ThumbX = x - mov1x;
                mMax1ThumbY = ( screenCoord);
            } else if (thumb.equals(Thumb.TWO)) {
                mTwo1ThumbX = x - mov1x;
                mTwo1ThumbY = ( screenCoord );
            } else if (thumb.equals(Thumb.THREE)) {
                mThree1ThumbX = x - mov1x;
                mThree1ThumbY = ( screenCoord);
            }


            // Without custom support the custom knob is not drawn, though its box is still
            // recorded; the down handler gates slot 3 on the same flag.
            if (supportsCustomSetpoint() || !supportsCustomSetpoint() && thumb1 != mThumbCustomImage && thumb1 != mThumbCustomColdImage)
                canvas.drawBitmap(thumb1, x - mov1x, ( screenCoord), mPaint);

            if (thumb.equals(Thumb.MIN)) {
                mMin2ThumbX = x - mov2x;
                mMin2ThumbY = ( screenCoord) + (mThumbHalfHeight * mov2y);
            } else if (thumb.equals(Thumb.MAX)) {
                mMax2ThumbX = x - mov2x;
                mMax2ThumbY = ( screenCoord) + (mThumbHalfHeight * mov2y);
            } else if (thumb.equals(Thumb.TWO)) {
                mTwo2ThumbX = x - mov2x;
                mTwo2ThumbY = ( screenCoord) + (mThumbHalfHeight * mov2y);
            } else if (thumb.equals(Thumb.THREE)) {
                mThree2ThumbX = x - mov2x;
                mThree2ThumbY = ( screenCoord) + (mThumbHalfHeight * mov2y);
            }

            if (supportsCustomSetpoint() || !supportsCustomSetpoint() && thumb2 != mThumbCustomImage && thumb2 != mThumbCustomColdImage)
                canvas.drawBitmap(thumb2, x - mov2x, (screenCoord) + (mThumbHalfHeight * mov2y), mPaint);

            if (thumb.equals(Thumb.MIN)) {
                mMin3ThumbX = x - mov3x;
                mMin3ThumbY = ( screenCoord) + (mThumbHalfHeight * mov3y);
            } else if (thumb.equals(Thumb.MAX)) {
                mMax3ThumbX = x - mov3x;
                mMax3ThumbY = ( screenCoord) + (mThumbHalfHeight * mov3y);
            } else if (thumb.equals(Thumb.TWO)) {
                mTwo3ThumbX = x - mov3x;
                mTwo3ThumbY = ( screenCoord) + (mThumbHalfHeight * mov3y);
            } else if (thumb.equals(Thumb.THREE)) {
                mThree3ThumbX = x - mov3x;
                mThree3ThumbY = ( screenCoord) + (mThumbHalfHeight * mov3y);
            }

            if (supportsCustomSetpoint() || !supportsCustomSetpoint() && thumb3 != mThumbCustomImage && thumb3 != mThumbCustomColdImage)
                canvas.drawBitmap(thumb3, x - mov3x, ( screenCoord) + (mThumbHalfHeight * mov3y), mPaint);
        }
    }

    // True when a thumb is too close, under 0.15, to a neighbour; drawThumb then puts it on the
    // left edge. In mode 1 only MIN and THREE can overlap. For example, MIN at 0.30 and TWO at
    // 0.40 differ by 0.10, so MIN moves left.
    private boolean isOverlay(Thumb thumb) {
        if (mode != 0) {
            if (thumb.equals(Thumb.MIN) && mNormalizedTwoValue - mNormalizedMinValue < .15) {
                return true;
            } else if (thumb.equals(Thumb.THREE) && mNormalizedThreeValue - mNormalizedTwoValue < .15) {
                return true;
            } else if (thumb.equals(Thumb.THREE) && mNormalizedMaxValue - mNormalizedThreeValue < .15) {
                return true;
            }
        } else {
            if (thumb.equals(Thumb.MIN) && mNormalizedMaxValue - mNormalizedMinValue < .15) {
                return true;
            }
        }

        return false;
    }

    // Restarts the slide from its start offsets. postInvalidate also works from a thread other
    // than the UI thread.
    void animatePresets() {
        mov1x = mov2y = mov2x = mov3y = mov3x = 1;

        startTime = System.currentTimeMillis();
        postInvalidate();
    }

    // Later checks override earlier ones, so when boxes overlap THREE wins over TWO, TWO over MAX,
    // and MAX over MIN.
    private Thumb evalPressedThumb(final MotionEvent event) {
        Thumb result = null;

        if (clickOnMinThumbBitmap(event.getX(), event.getY()))
            result = Thumb.MIN;

        if (clickOnMaxThumbBitmap(event.getX(), event.getY()))
            result = Thumb.MAX;

        if (clickOnTwoThumbBitmap(event.getX(), event.getY()))
            result = Thumb.TWO;

        if (clickOnThreeThumbBitmap(event.getX(), event.getY()))
            result = Thumb.THREE;

        return result;
    }

    // Returns the boundary whose y band contains the touch, checking y only, and lets a direct
    // thumb bitmap hit override the band.
    private Thumb evalPressedHourRange(final MotionEvent event) {
        Thumb result = null;
        final float touchY = event.getY();
        final boolean minHour = isInHourRange(touchY, mNormalizedMinValue);
        final boolean maxHour = isInHourRange(touchY, mNormalizedMaxValue);
        boolean middleTwoHour = false;
        boolean middleThreeHour = false;

        if (mode == 1) {
            middleTwoHour = isInHourRange(touchY, mNormalizedTwoValue);
            middleThreeHour = isInHourRange(touchY, mNormalizedThreeValue);

            if (middleTwoHour)
                result = Thumb.TWO;
            else if (middleThreeHour)
                result = Thumb.THREE;
        }

        // When MIN and MAX bands overlap, the touch's half of the view breaks the tie.
        if (minHour && maxHour) {
            float ratio = touchY / getHeight();
// a touch in the lower half picks Min
            if (ratio > 0.5f) {
                result = Thumb.MIN;
            } else {
                result = Thumb.MAX;
            }

        } else if (minHour) {
            result = Thumb.MIN;
        } else if (maxHour)
            result = Thumb.MAX;

        // Bitmap hits use the same order of precedence as evalPressedThumb.
        if (clickOnMinThumbBitmap(event.getX(), event.getY()))
            result = Thumb.MIN;

        if (clickOnMaxThumbBitmap(event.getX(), event.getY()))
            result = Thumb.MAX;

        if (clickOnTwoThumbBitmap(event.getX(), event.getY()))
            result = Thumb.TWO;

        if (clickOnThreeThumbBitmap(event.getX(), event.getY()))
            result = Thumb.THREE;

        return result;
    }

    // Uses the same bar geometry as onDraw. It returns null when a thumb was hit, when the touch
    // is outside the bar's x range, or when it lands exactly on a boundary y.
    private Bar evalPressedBar(final float touchY, final float touchX) {
        mLeftBar = (getWidth() - mLineWidth) * .35f;
        mRightBar = (getWidth() + mLineWidth) * .35f;
        float barWidth = ((mRightBar - mLeftBar) / 2);
        float centerX = getWidth() / 2;

        if (mPressedThumb == null) {
            boolean inXBar = touchX > centerX - barWidth && touchX < centerX + barWidth;
            // Above the MIN thumb is the CONTINUED strip and below the MAX thumb is the bottom
            // section. Mode 0 treats everything between them as FIRST.
            boolean hitContinuedBar = touchY < normalizedToScreen(mNormalizedMinValue) && inXBar;
            boolean hitFourthBar = touchY > normalizedToScreen(mNormalizedMaxValue) && inXBar;

            if (hitContinuedBar) {
                return Bar.CONTINUED;
            } else if (hitFourthBar)
                return Bar.FOURTH;
            else if (mode == 0 && inXBar)
                return Bar.FIRST;
            else if (touchY > normalizedToScreen(mNormalizedMinValue) && touchY < normalizedToScreen(mNormalizedTwoValue) && inXBar)
                return Bar.FIRST;
            else if (touchY > normalizedToScreen(mNormalizedTwoValue) && touchY < normalizedToScreen(mNormalizedThreeValue) && inXBar)
                return Bar.SECOND;
            else if (touchY > normalizedToScreen(mNormalizedThreeValue) && touchY < normalizedToScreen(mNormalizedMaxValue) && inXBar)
                return Bar.THIRD;
        }
        return null;
    }

    // The band is centred on the thumb's top edge. With a half height of 40 and a thumb at 500,
    // touches from 460 to 540 count.
    private boolean isInHourRange(final float touchY, final double hourValue) {
        return Math.abs(touchY - normalizedToScreen(hourValue)) <= mThumbHalfHeight;
    }

    // Kept in 0..1 and at least PIXEL_ADJUSTER below the next thumb, MAX in mode 0 or TWO in mode
    // 1. For example, 0.9 with MAX at 0.7 becomes 0.66. The lower bound of 0 is applied last.
    public double setNormalizedMinValue(final double value) {
        mNormalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, mNormalizedMaxValue - PIXEL_ADJUSTER)));

        if (mode == 1)
            mNormalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, mNormalizedTwoValue - PIXEL_ADJUSTER)));

        invalidate();
        return mNormalizedMinValue;
    }

    // Kept between MIN + 0.04 and THREE - 0.04; the lower bound is applied last. For example, with
    // MIN 0.2 and THREE 0.6, 0.1 becomes 0.24 and 0.7 becomes 0.56.
    public double setNormalizedTwoValue(final double value) {
        mNormalizedTwoValue = Math.max(mNormalizedMinValue + PIXEL_ADJUSTER, Math.min(1d,
                Math.min(value, mNormalizedThreeValue - PIXEL_ADJUSTER)));

        invalidate();
        return mNormalizedTwoValue;
    }

    // Kept between TWO + 0.04 and MAX - 0.04, with the lower bound applied last.
    public double setNormalizedThreeValue(final double value) {
        mNormalizedThreeValue = Math.max(mNormalizedTwoValue + PIXEL_ADJUSTER, Math.min(1d,
                Math.min(value, mNormalizedMaxValue - PIXEL_ADJUSTER)));

        invalidate();
        return mNormalizedThreeValue;
    }

    // Kept at or above the previous thumb plus 0.04, then capped at 0.96. For example, with MIN
    // 0.3, 0.1 becomes 0.34 and 0.99 becomes 0.96.
    public double setNormalizedMaxValue(final double value) {
        mNormalizedMaxValue = Math.max(0d, Math.min(0.96, Math.max(value, mNormalizedMinValue + PIXEL_ADJUSTER)));

        if (mode == 1)
            mNormalizedMaxValue = Math.max(0d, Math.min(0.96, Math.max(value, mNormalizedThreeValue + PIXEL_ADJUSTER)));

        invalidate();
        return mNormalizedMaxValue;
    }

    public float getHeightOfBar(double min, double max) {
        return normalizedToScreen(max) - normalizedToScreen(min);
    }

    // The two mPadding terms cancel, leaving padding + value * (height - padding) * 24/25. For
    // example, a height of 1000 and padding of 90 give 873.6 px of range, so value 0.5 maps to
    // 526.8.
    public float normalizedToScreen(final double normalizedCoord) {
        float height = getMeasuredHeight();
        float normal = (height - mPadding) / 25 * JOURNAL_HOUR_SPLIT;
        return (float) (mPadding + normalizedCoord * (normal + mPadding - mPadding));
    }

    // Scales by the height minus twice the padding and clamps to 0..1. For example, with a height
    // of 1000 and padding of 90, y 500 gives 410 / 820 = 0.5. A view no taller than twice the
    // padding always gives 0.
    private double screenToNormalized(final float screenCoord) {
        final int height = getHeight();
        if (height <= mPadding * 2) {
            return 0d;
        } else {

            final double result = (screenCoord - mPadding) / (height - mPadding * 2);
            return Math.min(1d, Math.max(0d, result));
        }
    }

    // The box spans the current main bitmap's width and the home bitmap's height from the stored
    // corner, and a hit also triggers a redraw.
    private boolean clickOnMinThumbBitmap(final float touchX, final float touchY) {
        RectF box = new RectF(mMinThumbX, mMinThumbY,
                mMinThumbX + mThumbImage.getWidth(), mMinThumbY + mThumbHomeImage.getHeight());

        if (box.contains(touchX, touchY)) {
            invalidate();
            return true;
        }

        return false;
    }

    // Parked corners at -999 place this box far outside the view, so it only catches taps while
    // its thumb is fanned out.
    private boolean clickOnMin1ThumbBitmap(final float touchX,
                                            final float touchY) {
        RectF box = new RectF(mMin1ThumbX, mMin1ThumbY,
                mMin1ThumbX + mThumbImage.getWidth(), mMin1ThumbY + mThumbHomeImage.getHeight());

        if (box.contains(touchX, touchY)) {
            invalidate();
            return true;
        }

        return false;
    }

    private boolean clickOnMin2ThumbBitmap(final float touchX,
                                            final float touchY) {
        RectF box = new RectF(mMin2ThumbX, mMin2ThumbY,
                mMin2ThumbX + mThumbImage.getWidth(), mMin2ThumbY + mThumbHomeImage.getHeight());

        if (box.contains(touchX, touchY)) {
            invalidate();
            return true;
        }

        return false;
    }

    private boolean clickOnMin3ThumbBitmap(final float touchX, final float touchY) {
        RectF box = new RectF(mMin3ThumbX, mMin3ThumbY,
                mMin3ThumbX + mThumbImage.getWidth(), mMin3ThumbY + mThumbHomeImage.getHeight());

        if (box.contains(touchX, touchY)) {
            invalidate();
            return true;
        }

        return false;
    }

    private boolean clickOnMaxThumbBitmap(final float touchX, final float touchY) {
        RectF box = new RectF(mMaxThumbX, mMaxThumbY,
                mMaxThumbX + mThumbImage.getWidth(), mMaxThumbY + mThumbHomeImage.getHeight());

        if (box.contains(touchX, touchY)) {
            invalidate();
            return true;
        }

        return false;
    }

    private boolean clickOnMax1ThumbBitmap(final float touchX,
                                            final float touchY) {
        RectF box = new RectF(mMax1ThumbX, mMax1ThumbY,
                mMax1ThumbX + mThumbImage.getWidth(), mMax1ThumbY + mThumbHomeImage.getHeight());

        if (box.contains(touchX, touchY)) {
            invalidate();
            return true;
        }

        return false;
    }

    private boolean clickOnMax2ThumbBitmap(final float touchX,
                                            final float touchY) {
        RectF box = new RectF(mMax2ThumbX, mMax2ThumbY,
                mMax2ThumbX + mThumbImage.getWidth(), mMax2ThumbY + mThumbHomeImage.getHeight());

        if (box.contains(touchX, touchY)) {
            invalidate();
            return true;
        }

        return false;
    }

    private boolean clickOnMax3ThumbBitmap(final float touchX, final float touchY) {
        RectF box = new RectF(mMax3ThumbX, mMax3ThumbY,
                mMax3ThumbX + mThumbImage.getWidth(), mMax3ThumbY + mThumbHomeImage.getHeight());

        if (box.contains(touchX, touchY)) {
            invalidate();
            return true;
        }

        return false;
    }

    private boolean clickOnTwoThumbBitmap(final float touchX, final float touchY) {
        RectF box = new RectF(mTwoThumbX, mTwoThumbY,
                mTwoThumbX + mThumbImage.getWidth(), mTwoThumbY + mThumbHomeImage.getHeight());

        if (box.contains(touchX, touchY)) {
            invalidate();
            return true;
        }

        return false;
    }

    private boolean clickOnTwo1ThumbBitmap(final float touchX,
                                            final float touchY) {
        RectF box = new RectF(mTwo1ThumbX, mTwo1ThumbY,
                mTwo1ThumbX + mThumbImage.getWidth(), mTwo1ThumbY + mThumbHomeImage.getHeight());

        if (box.contains(touchX, touchY)) {
            invalidate();
            return true;
        }

        return false;
    }

    private boolean clickOnTwo2ThumbBitmap(final float touchX,
                                            final float touchY) {
        RectF box = new RectF(mTwo2ThumbX, mTwo2ThumbY,
                mTwo2ThumbX + mThumbImage.getWidth(), mTwo2ThumbY + mThumbHomeImage.getHeight());

        if (box.contains(touchX, touchY)) {
            invalidate();
            return true;
        }

        return false;
    }

    private boolean clickOnTwo3ThumbBitmap(final float touchX, final float touchY) {
        RectF box = new RectF(mTwo3ThumbX, mTwo3ThumbY,
                mTwo3ThumbX + mThumbImage.getWidth(), mTwo3ThumbY + mThumbHomeImage.getHeight());

        if (box.contains(touchX, touchY)) {
            invalidate();
            return true;
        }

        return false;
    }

    private boolean clickOnThreeThumbBitmap(final float touchX, final float touchY) {
        RectF box = new RectF(mThreeThumbX, mThreeThumbY,
                mThreeThumbX + mThumbImage.getWidth(), mThreeThumbY + mThumbHomeImage.getHeight());

        if (box.contains(touchX, touchY)) {
            invalidate();
            return true;
        }

        return false;
    }

    private boolean clickOnThree1ThumbBitmap(final float touchX,
                                              final float touchY) {
        RectF box = new RectF(mThree1ThumbX, mThree1ThumbY,
                mThree1ThumbX + mThumbImage.getWidth(), mThree1ThumbY + mThumbHomeImage.getHeight());

        if (box.contains(touchX, touchY)) {
            invalidate();
            return true;
        }

        return false;
    }

    private boolean clickOnThree2ThumbBitmap(final float touchX,
                                              final float touchY) {
        RectF box = new RectF(mThree2ThumbX, mThree2ThumbY,
                mThree2ThumbX + mThumbImage.getWidth(), mThree2ThumbY + mThumbHomeImage.getHeight());

        if (box.contains(touchX, touchY)) {
            invalidate();
            return true;
        }

        return false;
    }

    private boolean clickOnThree3ThumbBitmap(final float touchX, final float touchY) {
        RectF box = new RectF(mThree3ThumbX, mThree3ThumbY,
                mThree3ThumbX + mThumbImage.getWidth(), mThree3ThumbY + mThumbHomeImage.getHeight());

        if (box.contains(touchX, touchY)) {
            invalidate();
            return true;
        }

        return false;
    }

    // Clears the last pressed thumb, so with preset mode on every section dims and no main thumb
    // is drawn.
    public void setPresetModeEnabled(boolean presetModeEnabled) {
        mPresetModeEnabled = presetModeEnabled;
        mLastPressedThumb = null;
        invalidate();
    }

    public double getNormalizedMinValue() {
        return mNormalizedMinValue;
    }

    public double getNormalizedTwoValue() {
        return mNormalizedTwoValue;
    }

    public double getNormalizedThreeValue() {
        return mNormalizedThreeValue;
    }

    public double getNormalizedMaxValue() {
        return mNormalizedMaxValue;
    }

    public void setTempHeight(float tempHeight) {
    }

    public void setMinThumbMode(int minThumbMode) {
        mMinThumbMode = minThumbMode;
    }

    public void setTwoThumbMode(int twoThumbMode) {
        mTwoThumbMode = twoThumbMode;
    }

    public void setThreeThumbMode(int threeThumbMode) {
        mThreeThumbMode = threeThumbMode;
    }

    public void setMaxThumbMode(int maxThumbMode) {
        mMaxThumbMode = maxThumbMode;
    }

    // Unlike the other mode setters, this one schedules a redraw; after the others the caller must
    // invalidate.
    public void setNextThumbMode(int nextThumbMode) {
        mNextThumbMode = nextThumbMode;
        invalidate();
    }

    public int getMinThumbMode() {
        return mMinThumbMode;
    }

    public int getTwoThumbMode() {
        return mTwoThumbMode;
    }

    public int getThreeThumbMode() {
        return mThreeThumbMode;
    }

    public int getMaxThumbMode() {
        return mMaxThumbMode;
    }

    public int getNextThumbMode() {
        return mNextThumbMode;
    }

    // drawTemp overwrites these temperature fields on the next draw from the mode's setpoint or
    // the custom values.
    public void setMinTemp(double temp) {
        mMinTemp = temp;
    }

    public void setMaxTemp(double temp) {
        mMaxTemp = temp;
    }

    public void setTwoTemp(double temp) {
        mTwoTemp = temp;
    }

    public void setThreeTemp(double temp) {
        mThreeTemp = temp;
    }

    public double getMinTemp() {
        return mMinTemp;
    }

    public double getMaxTemp() {
        return mMaxTemp;
    }

    public double getTwoTemp() {
        return mTwoTemp;
    }

    public double getThreeTemp() {
        return mThreeTemp;
    }

    public double getCustom1Temp() {
        return mCustom1Temp;
    }

    public double getCustomNextTemp() {
        return mCustomNextTemp;
    }

    public void setCustomNextTemp(double customNextTemp) {
        mCustomNextTemp = customNextTemp;
    }

    public void setCustom1Temp(double customNextTemp) {
        mCustom1Temp = customNextTemp;
    }

    public double getCustom2Temp() {
        return mCustom2Temp;
    }

    public void setCustom2Temp(double customNextTemp) {
        mCustom2Temp = customNextTemp;
    }

    public double getCustom3Temp() {
        return mCustom3Temp;
    }

    public void setCustom3Temp(double customNextTemp) {
        mCustom3Temp = customNextTemp;
    }

    public double getCustom4Temp() {
        return mCustom4Temp;
    }

    public void setCustom4Temp(double customNextTemp) {
        mCustom4Temp = customNextTemp;
    }

    // Rebuilds colours at once, while knob bitmaps switch on the next draw. It does not
    // invalidate, and it leaves the default temperatures as they are unless init runs later.
    public void setCold(boolean isCold) {
        mIsCold = isCold;
        preparePaints();
    }

    public void setSetpointStep(double setpointStep) {
        mSetpointStep = setpointStep;
    }

    public void setTwoDay(boolean isTwoDay) {
        mIsTwoDay = isTwoDay;
    }

    // No last pressed thumb means every section is set to alpha 80 and every main thumb is hidden.
    // The CONTINUED strip stays full only when prevLastTouch is true.
    public void dimAllSections(boolean prevLastTouch) {
        mPresetModeEnabled = true;
        mLastPressedThumb = null;
        mPrevLastTouch = prevLastTouch;

        invalidate();
    }

    // mLastPressedThumb is kept, so the next preset entry through a tap replaces it anyway.
    public void unDimAllSections() {
        mPresetModeEnabled = false;
        mPrevLastTouch = false;

        invalidate();
    }

    // key is the section number: 1 for MIN, 2 and 3 for the middle thumbs, and 4 for MAX, or 2 for
    // MAX in mode 0.
    public interface OnModeChangeListener {
        public void onModeChange(int index, int key, int mode, double temp);
    }

    public interface OnPresetModeListener {
        public void onPresetModeChange(boolean enable, String title);
    }

    public interface OnRangeTempBarChangeListener {
        public void onRangeTempBarValuesChanged(ThermostatScheduleTempBar bar,
                                                double minValue, double secondValue, double thirdValue,
                                                double maxValue);
    }

    // Fired only when the MAX thumb's mode is changed from the preset panel, carrying
    // mCustomNextTemp.
    public interface OnContinuousBarListener {
        public void onContinuousBarChange(int mode, int index, double temp);
    }

    // end is the half-hour block from convertToEndTime times 3, and index is the thumbIndex from
    // the drag.
    public interface OnEndTimeChangeListener {
        public void onEndTimeChange(int position, int end, int index);
    }

    // x and y are the corner of the section's top thumb, raised by half a thumb height.
    public interface OnBarTempClickedListener {
        public void onBarTempClicked(int mode, double temp, int index, float x, float y, int position);
    }

    // Sent during drags with the thumb's screen y. The fixed values -999, "00:00" and -1 arrive
    // when a gesture ends.
    public interface OnHourChangeListener {
        public void onHourChange(float y, String timeText, int day,
                                 int increments, int thumbIndex);
    }

    // up is true only when the tapped thumb is MAX.
    public interface OnModeOpenListener {
        public void onModeOpen(int position, boolean up);
    }

    public interface OnModeCloseListener {
        public void onModeClose();
    }

    // Gates the third alternate's drawing of custom knobs and its mode changes.
    public boolean supportsCustomSetpoint() {
        return mSupportsCustomSetpoint;
    }

    public void setSupportsCustomSetpoint(boolean supportsCustomSetpoint) {
        mSupportsCustomSetpoint = supportsCustomSetpoint;
    }
}
