/*
 * Collects a four-digit passcode from ten digit keys and a backspace key, and reports it to a
 * listener. Each key press vibrates first, then either appends the button's text to the shared
 * mPasscode string or removes its last character. Every change is reported through
 * onPasscodeUpdate. When the fourth digit arrives, the keys are disabled and, after 200 ms, the
 * full passcode goes to onPasscodeEntered and the buffer is emptied. The keys stay disabled until
 * a caller calls enableKeypad(true).
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.AdcVibrator;

public class PasscodeKeypadView extends LinearLayout
{

    private AdcVibrator mVibrator;

    private OnPasscodeEnteredListener mListener;

    /**
     * Holds the digits entered so far; it is read and written by the click handlers, by the
     * delayed completion task and by setPasscodeInProgress.
     */
    private String mPasscode = "";

    public PasscodeKeypadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public interface OnPasscodeEnteredListener
    {
        void onPasscodeEntered(String passcode);

        void onPasscodeUpdate(String passcode);
    }

    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.passcode_keypad, this, true);

        findViewById(R.id.passcode_numpad_1).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_2).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_3).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_4).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_5).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_6).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_7).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_8).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_9).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_0).setOnClickListener(numberListener);
        findViewById(R.id.passcode_numpad_back).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // mVibrator is assigned after these listeners are registered, but clicks can only
                // arrive after the constructor has returned, so it is set by then.
                mVibrator.vibrate();
                backspacePressed();
            }
        });
        mVibrator = new AdcVibrator(getContext());

        enableKeypad(true);
    }

    public void setOnPasscodeEnteredListener(OnPasscodeEnteredListener listener)
    {
        mListener = listener;
    }

    private void numberPressed(String number)
    {
        // number is the clicked button's label text (see numberListener), so the passcode is built
        // from whatever text the digit buttons display.
        mPasscode += number;
        onPasscodeUpdate();
        // Completion fires only when the length reaches exactly 4; a buffer already longer than 4
        // from setPasscodeInProgress does not trigger it.
        if (mPasscode.length() == 4)
        {
            enableKeypad(false);
            // The keys are disabled first, so a fifth digit or a backspace cannot change the
            // buffer during the 200 ms wait. The buffer is read inside the runnable, so the
            // listener receives all four digits.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if(mListener != null)
                    {
                        mListener.onPasscodeEntered(mPasscode);
                    }
                    // The buffer is cleared after the listener returns, and no onPasscodeUpdate is
                    // sent for this reset.
                    mPasscode = "";
                }
            }, 200);
        }
    }

    private void backspacePressed()
    {
        // Backspace on an empty buffer does nothing and sends no update.
        if (mPasscode.length() > 0)
        {
            mPasscode = mPasscode.substring(0, mPasscode.length() - 1);
            onPasscodeUpdate();
        }
    }

    /**
     * Replaces the buffer exactly as given, with no length check, and reports it the same way a
     * key press would.
     */
    public void setPasscodeInProgress(String passcodeInProgress)
    {
        mPasscode = passcodeInProgress;
        onPasscodeUpdate();
    }

    private void onPasscodeUpdate()
    {
        if(mListener != null)
        {
            mListener.onPasscodeUpdate(mPasscode);
        }
    }

    /**
     * The backspace key is included, so disabling the keypad stops all input.
     */
    public void enableKeypad(boolean enable)
    {
        findViewById(R.id.passcode_numpad_1).setEnabled(enable);
        findViewById(R.id.passcode_numpad_2).setEnabled(enable);
        findViewById(R.id.passcode_numpad_3).setEnabled(enable);
        findViewById(R.id.passcode_numpad_4).setEnabled(enable);
        findViewById(R.id.passcode_numpad_5).setEnabled(enable);
        findViewById(R.id.passcode_numpad_6).setEnabled(enable);
        findViewById(R.id.passcode_numpad_7).setEnabled(enable);
        findViewById(R.id.passcode_numpad_8).setEnabled(enable);
        findViewById(R.id.passcode_numpad_9).setEnabled(enable);
        findViewById(R.id.passcode_numpad_0).setEnabled(enable);
        findViewById(R.id.passcode_numpad_back).setEnabled(enable);
    }

    private OnClickListener numberListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mVibrator.vibrate();
            numberPressed(((TextView) v).getText().toString());
        }
    };
}
