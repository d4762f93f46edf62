/*
 * Stores each thumb as a normalized position from 0 to 1 of the absolute range and converts only
 * at the edges. Setters and touches both pass through setNormalizedMinValue or
 * setNormalizedMaxValue, which clamp to the thumb's bounds, snap to the value grid and keep the
 * thumbs in order. Getters turn positions back into values of the range's number type, and onDraw
 * turns them into x coordinates. Thumb bounds and selected values are converted with the current
 * range, so setRangeValues has to come first. A touch picks a thumb on down and moves only that
 * thumb until up or cancel.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lorvirio.alarmmobile.android.cpi.R;

import java.math.BigDecimal;

/**
 * A seek bar with two thumbs that select a range between an absolute minimum and maximum, or with
 * one thumb (the max thumb) that selects a single value. Values keep the number type of the range
 * they are set with (Integer, Float ...). Each thumb may be kept inside its own bounds; the min
 * thumb never passes the max thumb. Every thumb shows its value (times the step value, with the
 * label unit) above it and an optional label below it; the active part of the track has the
 * color set with setColor.
 *
 * @param <T> the number type of the values
 */
public class RangeSeekBar<T extends Number> extends View
{
    private static final int DEFAULT_COLOR = Color.argb(0xFF, 0x33, 0xB5, 0xE5);
    private static final int INACTIVE_COLOR = Color.GRAY;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private final float mThumbRadius;
    private final float mLineHeight;
    private final float mTextSize;
    private final float mPadding;

    private T mAbsoluteMinValue;
    private T mAbsoluteMaxValue;
    /**
     * Taken from the min value; it decides the boxed type the selected-value getters return.
     */
    private NumberType mNumberType;
    /**
     * Double copies of the range ends, used by every conversion between values and positions.
     */
    private double mAbsoluteMinValuePrim;
    private double mAbsoluteMaxValuePrim;

    /**
     * The thumbs' positions as fractions of the range. The two setters keep min from going above
     * max while two thumbs are shown.
     */
    private double mNormalizedMinValue = 0d;
    private double mNormalizedMaxValue = 1d;

    /**
     * Bounds are kept as values, null for none, and converted to positions only when a thumb
     * moves, so they follow later range changes.
     */
    private T mMinThumbLowerBound;
    private T mMinThumbUpperBound;
    private T mMaxThumbLowerBound;
    private T mMaxThumbUpperBound;

    private boolean mSingleThumb;
    private boolean mHalf;
    /**
     * Only multiplies the shown text; the selected values are not scaled.
     */
    private int mStepValue = 1;
    private int mColor = DEFAULT_COLOR;
    private int mTextColor = Color.BLACK;
    private String mLabelUnit = "";
    private String mMinThumbLabel;
    private String mMaxThumbLabel;

    /**
     * The thumb being dragged, or null when no gesture is in progress.
     */
    private Thumb mPressedThumb;

    private enum Thumb
    {
        MIN, MAX
    }

    @SuppressWarnings("unchecked")
    public RangeSeekBar(Context context)
    {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    @SuppressWarnings("unchecked")
    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        mThumbRadius = dp(10);
        mLineHeight = dp(4);
        // Scaled in sp so the text follows the user's font size setting; onMeasure and onDraw size
        // the layout from it.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        mPadding = dp(8);

        int absoluteMin = 0;
        int absoluteMax = 100;

        if (attrs != null)
        {
            // Styled attributes are read only when the view is inflated with attributes; otherwise
            // the range is 0 to 100 with two thumbs.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar, defStyleAttr, 0);
            absoluteMin = a.getInt(R.styleable.RangeSeekBar_absoluteMinValue, absoluteMin);
            absoluteMax = a.getInt(R.styleable.RangeSeekBar_absoluteMaxValue, absoluteMax);
            mSingleThumb = a.getBoolean(R.styleable.RangeSeekBar_singleThumb, false);
            a.recycle();
        }

        // The default range is made of Integers, so the getters return Integers until
        // setRangeValues is called with values of another type.
        setRangeValues((T) Integer.valueOf(absoluteMin), (T) Integer.valueOf(absoluteMax));
        setFocusable(true);
        setClickable(true);
    }

    /**
     * Sets the absolute range; the selected values keep their relative position.
     */
    public void setRangeValues(T minValue, T maxValue)
    {
        mAbsoluteMinValue = minValue;
        mAbsoluteMaxValue = maxValue;
        mAbsoluteMinValuePrim = minValue.doubleValue();
        mAbsoluteMaxValuePrim = maxValue.doubleValue();
        // An unsupported Number class, such as BigDecimal, makes fromNumber throw
        // IllegalArgumentException.
        mNumberType = NumberType.fromNumber(minValue);
        // Positions are left as they are, so values scale with the range: 25 selected in 0..100
        // reads as 50 once the range becomes 0..200.
        invalidate();
    }

    public T getAbsoluteMinValue()
    {
        return mAbsoluteMinValue;
    }

    public T getAbsoluteMaxValue()
    {
        return mAbsoluteMaxValue;
    }

    public T getSelectedMinValue()
    {
        return normalizedToValue(mNormalizedMinValue);
    }

    public void setSelectedMinValue(T value)
    {
        // The value goes through the same clamping and ordering as a drag: with the max thumb at
        // 40, asking for 60 stores 40.
        setNormalizedMinValue(valueToNormalized(value));
    }

    public T getSelectedMaxValue()
    {
        return normalizedToValue(mNormalizedMaxValue);
    }

    public void setSelectedMaxValue(T value)
    {
        setNormalizedMaxValue(valueToNormalized(value));
    }

    /**
     * Puts both thumbs back at the ends of the range.
     */
    public void resetSelectedValues()
    {
        // Sets the positions directly, skipping thumb bounds and snapping.
        mNormalizedMinValue = 0d;
        mNormalizedMaxValue = 1d;
        invalidate();
    }

    public void setMinThumbLowerBound(T bound)
    {
        // Takes effect on the next move; the current position is not re-clamped.
        mMinThumbLowerBound = bound;
    }

    public void setMinThumbUpperBound(T bound)
    {
        mMinThumbUpperBound = bound;
    }

    public void setMaxThumbLowerBound(T bound)
    {
        mMaxThumbLowerBound = bound;
    }

    public void setMaxThumbUpperBound(T bound)
    {
        mMaxThumbUpperBound = bound;
    }

    /**
     * Lets both thumbs move over the whole range again.
     */
    public void resetThumbBounds()
    {
        mMinThumbLowerBound = null;
        mMinThumbUpperBound = null;
        mMaxThumbLowerBound = null;
        mMaxThumbUpperBound = null;
    }

    /**
     * With a single thumb only the max thumb is shown and moved.
     */
    public void setSingleThumb(boolean singleThumb)
    {
        // The min position is kept; onDraw starts the active track at the left edge instead.
        mSingleThumb = singleThumb;
        invalidate();
    }

    /**
     * Values snap to halves (0.5 steps) rather than to whole numbers.
     */
    public void setHalf(boolean half)
    {
        mHalf = half;
        // Re-applying the current positions snaps them to the new grid and checks the bounds
        // again.
        setNormalizedMinValue(mNormalizedMinValue);
        setNormalizedMaxValue(mNormalizedMaxValue);
    }

    /**
     * The shown values are the selected values times this step (for ranges kept in steps).
     */
    public void setStepValue(int stepValue)
    {
        mStepValue = stepValue;
        invalidate();
    }

    /**
     * The color of the selected part of the track and of the thumbs.
     */
    public void setColor(int color)
    {
        mColor = color;
        invalidate();
    }

    public void setTextColor(int textColor)
    {
        mTextColor = textColor;
        invalidate();
    }

    /**
     * Text shown after each value, e.g. "%".
     */
    public void setLabelUnit(String labelUnit)
    {
        mLabelUnit = labelUnit == null ? "" : labelUnit;
        invalidate();
    }

    public void setMinThumbLabel(String label)
    {
        mMinThumbLabel = label;
        invalidate();
    }

    public void setMaxThumbLabel(String label)
    {
        mMaxThumbLabel = label;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Without a width constraint 200 px is used; otherwise the given size is taken whatever
        // the mode.
        int width = 200;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
        {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        // Value text above the thumb, the thumb, the thumb label below.
        int height = (int) (2 * mTextSize + 2 * mThumbRadius + 3 * mPadding);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
        {
            // The height never exceeds what the content needs, even under an exact spec that is
            // larger.
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The thumb center sits below the top padding, one line of value text and a half-padding
        // gap.
        float centerY = mPadding + mTextSize + mPadding / 2 + mThumbRadius;
        // With one thumb, the active part runs from the left edge to the max thumb.
        float minX = normalizedToScreen(mSingleThumb ? 0d : mNormalizedMinValue);
        float maxX = normalizedToScreen(mNormalizedMaxValue);
        int activeColor = isEnabled() ? mColor : INACTIVE_COLOR;

        // The whole track, then the selected part.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(INACTIVE_COLOR);
        // Both edges are inset by the padding plus the thumb radius, so thumbs at 0 and 1 are
        // drawn whole.
        mRect.set(getLeftEdge(), centerY - mLineHeight / 2, getRightEdge(), centerY + mLineHeight / 2);
        canvas.drawRoundRect(mRect, mLineHeight / 2, mLineHeight / 2, mPaint);

        mPaint.setColor(activeColor);
        // Only the ends change; the track's top and bottom are reused for the active part.
        mRect.left = minX;
        mRect.right = maxX;
        canvas.drawRect(mRect, mPaint);

        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);

        if (!mSingleThumb)
        {
            // The min thumb is drawn first, so the max thumb covers it when both sit on one spot.
            drawThumb(canvas, minX, centerY, getSelectedMinValue(), mMinThumbLabel, activeColor);
        }

        drawThumb(canvas, maxX, centerY, getSelectedMaxValue(), mMaxThumbLabel, activeColor);
    }

    private void drawThumb(Canvas canvas, float x, float centerY, T value, String label, int color)
    {
        mPaint.setColor(color);
        canvas.drawCircle(x, centerY, mThumbRadius, mPaint);

        mPaint.setColor(mTextColor);
        canvas.drawText(formatValue(value), x, centerY - mThumbRadius - mPadding / 2, mPaint);

        if (label != null && !label.isEmpty())
        {
            // The label's baseline is one text height below the thumb plus a half-padding gap.
            canvas.drawText(label, x, centerY + mThumbRadius + mPadding / 2 + mTextSize, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled())
        {
            return false;
        }

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // The thumb is chosen once per gesture, and moves keep driving it.
                mPressedThumb = nearestThumb(event.getX());
                if (getParent() != null)
                {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The down event itself moves the thumb to the finger.
                trackTouchEvent(event);
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTouchEvent(event);
                mPressedThumb = null;
                setPressed(false);
                performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A canceled gesture ends the drag without moving the thumb.
                mPressedThumb = null;
                setPressed(false);
                break;
            default:
                break;
        }

        invalidate();
        // Every event is consumed while enabled, so the rest of the gesture keeps coming here.
        return true;
    }

    @Override
    public boolean performClick()
    {
        return super.performClick();
    }

    private Thumb nearestThumb(float touchX)
    {
        if (mSingleThumb)
        {
            return Thumb.MAX;
        }

        float minDistance = Math.abs(touchX - normalizedToScreen(mNormalizedMinValue));
        float maxDistance = Math.abs(touchX - normalizedToScreen(mNormalizedMaxValue));

        // When both thumbs sit on the same spot, the one that can still move toward the touch is
        // taken.
        if (minDistance == maxDistance)
        {
            // Example: with both thumbs at x 100, a touch at 80 takes the min thumb and one at 120
            // takes the max thumb. A touch exactly midway between thumbs at 80 and 120 also lands
            // here and takes the max thumb.
            return touchX < normalizedToScreen(mNormalizedMinValue) ? Thumb.MIN : Thumb.MAX;
        }

        return minDistance < maxDistance ? Thumb.MIN : Thumb.MAX;
    }

    private void trackTouchEvent(MotionEvent event)
    {
        if (mPressedThumb == null)
        {
            return;
        }

        double normalized = screenToNormalized(event.getX());

        if (mPressedThumb == Thumb.MIN)
        {
            setNormalizedMinValue(normalized);
        }
        else
        {
            setNormalizedMaxValue(normalized);
        }
    }

    private void setNormalizedMinValue(double value)
    {
        // The order is thumb bounds first, then the value grid, then the other thumb. Example:
        // with the max thumb at 0.4, a request of 0.6 stores 0.4.
        double normalized = snap(clamp(value, mMinThumbLowerBound, mMinThumbUpperBound));
        mNormalizedMinValue = Math.max(0d, Math.min(normalized, mSingleThumb ? 1d : mNormalizedMaxValue));
        invalidate();
    }

    private void setNormalizedMaxValue(double value)
    {
        double normalized = snap(clamp(value, mMaxThumbLowerBound, mMaxThumbUpperBound));
        // Mirrors the min case: the max thumb can't go below the min thumb, except with a single
        // thumb.
        mNormalizedMaxValue = Math.min(1d, Math.max(normalized, mSingleThumb ? 0d : mNormalizedMinValue));
        invalidate();
    }

    /**
     * Keeps a normalized value inside the range and the given bounds (null for none).
     */
    private double clamp(double normalized, T lowerBound, T upperBound)
    {
        double result = Math.max(0d, Math.min(1d, normalized));

        if (lowerBound != null)
        {
            // Bounds are converted with the range as it is at each call.
            result = Math.max(result, valueToNormalized(lowerBound));
        }

        if (upperBound != null)
        {
            result = Math.min(result, valueToNormalized(upperBound));
        }

        return result;
    }

    /**
     * Moves a normalized value onto the nearest whole value (or half, with setHalf).
     */
    private double snap(double normalized)
    {
        double value = mAbsoluteMinValuePrim + normalized * (mAbsoluteMaxValuePrim - mAbsoluteMinValuePrim);
        // Example with range 0..10: position 0.33 is value 3.3, which snaps to 3 (position 0.3),
        // or to 3.5 (position 0.35) with halves on.
        double snapped = mHalf ? Math.round(value * 2d) / 2d : Math.round(value);

        if (!mHalf && (mNumberType == NumberType.FLOAT || mNumberType == NumberType.DOUBLE))
        {
            // Float and double ranges are not snapped unless halves are on.
            snapped = value;
        }

        return valueToNormalized(snapped);
    }

    private double valueToNormalized(T value)
    {
        return valueToNormalized(value.doubleValue());
    }

    private double valueToNormalized(double value)
    {
        if (mAbsoluteMaxValuePrim == mAbsoluteMinValuePrim)
        {
            // A zero-width range maps every value to position 0 instead of dividing by zero.
            return 0d;
        }

        return (value - mAbsoluteMinValuePrim) / (mAbsoluteMaxValuePrim - mAbsoluteMinValuePrim);
    }

    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized)
    {
        double value = mAbsoluteMinValuePrim + normalized * (mAbsoluteMaxValuePrim - mAbsoluteMinValuePrim);
        // Rounded to 1/100 to drop the noise of the normalized form.
        value = Math.round(value * 100d) / 100d;
        // Example for an Integer range 0..100: position 0.237 gives 23.7, which stays 23.7 after
        // rounding to 1/100, and toNumber returns 24.
        return (T) mNumberType.toNumber(value);
    }

    private String formatValue(T value)
    {
        // Going through the value's string keeps float noise out of the text. Example: Integer 50
        // with step 2 gives 100, which stripTrailingZeros writes as 1E+2. The negative scale is
        // therefore reset to 0, and 100 plus the unit is shown.
        BigDecimal shown = new BigDecimal(value.toString()).multiply(BigDecimal.valueOf(mStepValue)).stripTrailingZeros();
        return (shown.scale() < 0 ? shown.setScale(0) : shown).toPlainString() + mLabelUnit;
    }

    private float getLeftEdge()
    {
        return getPaddingLeft() + mPadding + mThumbRadius;
    }

    private float getRightEdge()
    {
        // Before layout the width is 0, so the edges can cross; screenToNormalized checks for
        // that.
        return getWidth() - getPaddingRight() - mPadding - mThumbRadius;
    }

    private float normalizedToScreen(double normalized)
    {
        return (float) (getLeftEdge() + normalized * (getRightEdge() - getLeftEdge()));
    }

    private double screenToNormalized(float screenX)
    {
        float width = getRightEdge() - getLeftEdge();

        if (width <= 0)
        {
            return 0d;
        }

        // Touches past either end pin to 0 or 1.
        return Math.max(0d, Math.min(1d, (screenX - getLeftEdge()) / width));
    }

    private float dp(float value)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The number types a range can be set with.
     */
    private enum NumberType
    {
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE;

        /**
         * No boxed type here is a subclass of another, so the order of these checks doesn't change
         * the result.
         */
        static NumberType fromNumber(Number value)
        {
            if (value instanceof Long) return LONG;
            if (value instanceof Double) return DOUBLE;
            if (value instanceof Integer) return INTEGER;
            if (value instanceof Float) return FLOAT;
            if (value instanceof Short) return SHORT;
            if (value instanceof Byte) return BYTE;
            throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
        }

        Number toNumber(double value)
        {
            // Whole-number types round half up through Math.round before narrowing; float and
            // double keep the value.
            switch (this)
            {
                case LONG:
                    return Math.round(value);
                case DOUBLE:
                    return value;
                case INTEGER:
                    return (int) Math.round(value);
                case FLOAT:
                    return (float) value;
                case SHORT:
                    return (short) Math.round(value);
                case BYTE:
                    return (byte) Math.round(value);
                default:
                    throw new IllegalStateException("Unknown number type " + this);
            }
        }
    }
}
