/*
 * Draws a hue and saturation picker and keeps the picked color in one HSV array, which drawing,
 * touch handling and the color accessors all share. onDraw paints two layered gradients over the
 * padded area and maps the stored hue and saturation to a pointer position. pickColor does the
 * reverse: it turns a touch point into hue and saturation, stores them, redraws and calls the
 * listener. setColor writes the same array without calling the listener.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A color picker: the hues run from left to right and the saturation from full at the top to
 * white at the bottom (at full brightness). Touching or dragging picks the color under the finger
 * and reports it to the listener; setColor moves the pointer to a color.
 */
public class GradientView extends View
{
    /**
     * Told of every color the user picks.
     */
    public interface OnColorChangedListener
    {
        void onColorChanged(GradientView view, int color);
    }

    /**
     * The gradient spreads these seven stops evenly, with red at both ends, so each named color is
     * 60 degrees of hue apart. That makes x across the width map linearly to hue 0..360, which
     * onDraw and pickColor both rely on.
     */
    private static final int[] HUES = new int[]{
            Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED
    };

    private final Paint mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mPointerRadius;

    /**
     * Holds hue in degrees, saturation 0..1 and brightness. It starts as white, which puts the
     * pointer at the bottom left.
     */
    private final float[] mHsv = new float[]{0f, 0f, 1f};
    private OnColorChangedListener mListener;

    public GradientView(Context context)
    {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mPointerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        mPointerPaint.setStyle(Paint.Style.STROKE);
        mPointerPaint.setStrokeWidth(mPointerRadius / 3);
        setClickable(true);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener)
    {
        mListener = listener;
    }

    /**
     * Moves the pointer to the color's hue and saturation; the listener is not told.
     */
    public void setColor(int color)
    {
        Color.colorToHSV(color, mHsv);
        // Brightness is forced back to 1, so a dark color lands where its bright version does. A
        // dark red (128, 0, 0) gives hue 0 and saturation 1, and getColor then returns pure red.
        mHsv[2] = 1f;
        invalidate();
    }

    /**
     * The picked color, at full brightness.
     */
    public int getColor()
    {
        return Color.HSVToColor(mHsv);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();

        if (right <= left || bottom <= top)
        {
            return;
        }

        // The shader is built on every draw because the gradient's ends follow the current size
        // and padding.
        mGradientPaint.setShader(new LinearGradient(left, 0, right, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, bottom, mGradientPaint);
        // This overlay runs from transparent at the top to white at the bottom and fades every hue
        // toward white. It matches saturation 1 at the top and 0 at the bottom.
        mGradientPaint.setShader(new LinearGradient(0, top, 0, bottom, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, bottom, mGradientPaint);

        float x = left + mHsv[0] / 360f * (right - left);
        // Example: with content 360 px wide and 200 px high, hue 120 and saturation 0.25 give x =
        // left + 120 and y = top + 150.
        float y = top + (1f - mHsv[1]) * (bottom - top);
        mPointerPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, mPointerRadius, mPointerPaint);
        mPointerPaint.setColor(Color.DKGRAY);
        // A dark ring sits just outside the white one, offset by the stroke width, so the pointer
        // shows on both light and dark areas.
        canvas.drawCircle(x, y, mPointerRadius + mPointerPaint.getStrokeWidth(), mPointerPaint);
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
                if (getParent() != null)
                {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                pickColor(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                pickColor(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                pickColor(event.getX(), event.getY());
                // A release still picks the color under the finger before the click is reported.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick()
    {
        return super.performClick();
    }

    private void pickColor(float x, float y)
    {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();

        if (width <= 0 || height <= 0)
        {
            return;
        }

        // Touches outside the content area are clamped to its nearest edge, so dragging past a
        // side keeps picking that edge's color.
        float horizontal = Math.max(0f, Math.min(1f, (x - getPaddingLeft()) / width));
        float vertical = Math.max(0f, Math.min(1f, (y - getPaddingTop()) / height));

        // The right edge is red again, like the left one.
        mHsv[0] = horizontal >= 1f ? 0f : horizontal * 360f;
        mHsv[1] = 1f - vertical;
        mHsv[2] = 1f;
        invalidate();

        if (mListener != null)
        {
            mListener.onColorChanged(this, getColor());
        }
    }
}
