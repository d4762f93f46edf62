/*
 * Shows how far a four-digit passcode entry has got, using four dot views that each get either an
 * "entered" or an "empty" circle background. The constructor inflates the dots layout into this
 * view and caches the four dots. Callers then drive the display with updatePasscodeDots, passing
 * the current entry length, or clear it with resetPasscodeDots. The passcode itself is never
 * stored here.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.cpi.R;

public class PasscodeDotsView extends LinearLayout
{

    private View mPasscodeDot1;

    private View mPasscodeDot2;

    private View mPasscodeDot3;

    private View mPasscodeDot4;

    public PasscodeDotsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.passcode_dots_layout,
                this, true);

        // The dots are looked up once, right after inflation, and both update methods use them
        // without null checks, so the layout must contain all four ids.
        mPasscodeDot1 = layout.findViewById(R.id.passcode_dot_1);
        mPasscodeDot2 = layout.findViewById(R.id.passcode_dot_2);
        mPasscodeDot3 = layout.findViewById(R.id.passcode_dot_3);
        mPasscodeDot4 = layout.findViewById(R.id.passcode_dot_4);
    }

    public void resetPasscodeDots()
    {
        mPasscodeDot1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.circle_passcode_empty));
        mPasscodeDot2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.circle_passcode_empty));
        mPasscodeDot3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.circle_passcode_empty));
        mPasscodeDot4.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.circle_passcode_empty));
    }

    public void updatePasscodeDots(int passcodeLength)
    {
        // Dot n, counting from 1, is filled when passcodeLength is at least n. For example, length
        // 2 fills dots 1 and 2 and empties 3 and 4. Zero or a negative length empties all four,
        // the same as resetPasscodeDots, and any length above 4 fills all four.
        mPasscodeDot1.setBackground(ContextCompat.getDrawable(getContext(), passcodeLength > 0 ? R.drawable.circle_passcode_entered : R.drawable.circle_passcode_empty));
        mPasscodeDot2.setBackground(ContextCompat.getDrawable(getContext(), passcodeLength > 1 ? R.drawable.circle_passcode_entered : R.drawable.circle_passcode_empty));
        mPasscodeDot3.setBackground(ContextCompat.getDrawable(getContext(), passcodeLength > 2 ? R.drawable.circle_passcode_entered : R.drawable.circle_passcode_empty));
        mPasscodeDot4.setBackground(ContextCompat.getDrawable(getContext(), passcodeLength > 3 ? R.drawable.circle_passcode_entered : R.drawable.circle_passcode_empty));
    }
}
