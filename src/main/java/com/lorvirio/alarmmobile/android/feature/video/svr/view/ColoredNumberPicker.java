package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.cpi.R;

/**
 * A NumberPicker whose numbers are drawn in the card text color, so they stay readable on the
 * app's card backgrounds in light and dark mode.
 */
public class ColoredNumberPicker extends NumberPicker
{
    public ColoredNumberPicker(Context context)
    {
        super(context);
        applyTextColor();
    }

    public ColoredNumberPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyTextColor();
    }

    public ColoredNumberPicker(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        applyTextColor();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        super.addView(child, index, params);
        colorInput(child);
    }

    private void applyTextColor()
    {
        // The wheel above and below the selected number is painted by the picker itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            setTextColor(getTextColorValue());
        }

        for (int i = 0; i < getChildCount(); i++)
        {
            colorInput(getChildAt(i));
        }
    }

    private void colorInput(View child)
    {
        if (child instanceof EditText)
        {
            ((EditText) child).setTextColor(getTextColorValue());
        }
    }

    private int getTextColorValue()
    {
        return ContextCompat.getColor(getContext(), R.color.card_text_color);
    }
}
