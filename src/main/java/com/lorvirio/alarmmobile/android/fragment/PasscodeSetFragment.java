/*
 * Drives a keypad screen that either sets a new passcode by entering it and then confirming it, or
 * removes the current passcode after checking it. The request type in the arguments picks the
 * flow, and each phase installs one of three keypad listeners. switchToPasscodeListener moves
 * between the two setup phases, and resetPasscodeView clears the dots after each full entry.
 * Partial digits and the first new passcode survive recreation through the saved state, while the
 * failed-attempt count is written back to the session adapter on pause. On success, finish returns
 * the request type and a success flag for the calling screen.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.view.PasscodeDotsView;
import com.lorvirio.alarmmobile.android.view.PasscodeKeypadView;

public class PasscodeSetFragment extends AlarmFragment {

    private TextView mAbovePasscodeText;

    private PasscodeKeypadView mKeypad;

    private PasscodeDotsView mDotsView;

    /**
     * Stored passcode, loaded in onViewCreated and compared only in the disable flow.
     */
    private String mExistingPasscode;

    /**
     * Digits typed so far, kept on each keystroke so a recreated view can restore the dots; null
     * after every completed entry.
     */
    private String mPasscodeInProgress;

    /**
     * First entry of a new passcode awaiting confirmation; non-null means the confirm phase is
     * active, and null means setup starts over.
     */
    private String mNewPasscode;

    /**
     * Failure counter seeded from the session adapter, so failures add up across visits to this
     * screen until a correct entry resets it.
     */
    private int mAttempts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.passcode_lock_fragment, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Attempts are not saved in the bundle; onPause stores them in the session adapter
        // instead.
        outState.putString("passcode_in_progress", mPasscodeInProgress);
        outState.putString("passcode_new_entered", mNewPasscode);
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_passcode;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_app_settings;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shared lock layout has a username row that does not apply when changing the
        // passcode.
        view.findViewById(R.id.passcode_login_username).setVisibility(View.GONE);
        mAbovePasscodeText = view.findViewById(R.id.passcode_main_text);
        mKeypad = view.findViewById(R.id.passcode_keypad);
        mDotsView = view.findViewById(R.id.passcode_dots_indicator);

        // If the stored passcode cannot be read, the user is logged out, because there is nothing
        // to check an entry against.
        try {
            mExistingPasscode = getApplicationInstance().getSessionInfoAdapter().getPasscode();
        } catch (final AlarmException e) {
            showToastFromBackground(R.string.passcode_toast_unexpected_error);
            getAlarmActivity().logout();
        }
        mAttempts = getApplicationInstance().getSessionInfoAdapter().getPasscodeAttempts();

        // Restored before initViews so it can pick the confirm listener and refill the dots; for
        // example, rotating after entering "1234" once resumes at the re-enter prompt.
        if (savedInstanceState != null) {
            mPasscodeInProgress = savedInstanceState.getString("passcode_in_progress");
            mNewPasscode = savedInstanceState.getString("passcode_new_entered");
        }

        initViews();
    }

    private void initViews() {
        // Request type 1 means the passcode is being disabled
        if (getRequestType() == 1) {
            // If we're currently disabling the passcode we want to prompt the user for the existing one
            mAbovePasscodeText.setText(R.string.passcode_enter_disable);
            mKeypad.setOnPasscodeEnteredListener(mEnterExistingPasscodeListener);
        } else if (mNewPasscode != null) {
            // If we've entered a new passcode and gone back we want to force them to re-enter
            mAbovePasscodeText.setText(R.string.passcode_reenter);
            mKeypad.setOnPasscodeEnteredListener(mConfirmNewPasscodeListener);
        } else {
            mAbovePasscodeText.setText(R.string.passcode_enter_new);
            mKeypad.setOnPasscodeEnteredListener(mEnterNewPasscodeListener);
        }

        // Either restores the partial entry into the keypad or shows empty dots for a fresh start.
        if (mPasscodeInProgress != null) {
            mKeypad.setPasscodeInProgress(mPasscodeInProgress);
        } else {
            mDotsView.resetPasscodeDots();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persisting here means that leaving and returning cannot reset the counter toward the
        // five-failure logout.
        getApplicationInstance().getSessionInfoAdapter().setPasscodeAttempts(mAttempts);
    }

    /**
     * First setup phase: a complete entry becomes mNewPasscode, and the screen moves to the
     * confirm phase with cleared dots.
     */
    private PasscodeKeypadView.OnPasscodeEnteredListener mEnterNewPasscodeListener =
            new PasscodeKeypadView.OnPasscodeEnteredListener() {
                @Override
                public void onPasscodeEntered(String enteredPasscode) {
                    // switch to re-enter mode
                    switchToPasscodeListener(enteredPasscode, R.string.passcode_reenter, mConfirmNewPasscodeListener);
                }

                @Override
                public void onPasscodeUpdate(String enteredPasscode) {
                    updatePasscodeView(enteredPasscode);
                }
            };

    private PasscodeKeypadView.OnPasscodeEnteredListener mConfirmNewPasscodeListener =
            new PasscodeKeypadView.OnPasscodeEnteredListener() {
                @Override
                public void onPasscodeEntered(String enteredPasscode) {
                    // Saves only when both entries match, e.g. "1234" then "1234"; "1234" then
                    // "1243" shows a toast and clears mNewPasscode so both entries are asked for
                    // again.
                    if (enteredPasscode.equals(mNewPasscode)) {
                        getApplicationInstance().getSessionInfoAdapter().setPasscode(enteredPasscode);
                        finish(true);
                    } else {
                        showToastFromBackground(R.string.passcode_toast_no_match);
                        switchToPasscodeListener(null, R.string.passcode_enter_new, mEnterNewPasscodeListener);
                    }
                }

                @Override
                public void onPasscodeUpdate(String enteredPasscode) {
                    updatePasscodeView(enteredPasscode);
                }
            };

    private PasscodeKeypadView.OnPasscodeEnteredListener mEnterExistingPasscodeListener =
            new PasscodeKeypadView.OnPasscodeEnteredListener() {
                @Override
                public void onPasscodeEntered(String enteredPasscode) {
                    // Counted before the comparison so the current try already counts: with a
                    // stored count of 3, a wrong entry makes 4 and shows an error, and the next
                    // wrong one makes 5 and logs out.
                    mAttempts++;
                    if (enteredPasscode.equals(mExistingPasscode)) {
                        disablePasscodeAccess();
                        finish(true);
                    } else {
                        if (mAttempts >= 5) {
                            showToastFromBackground(R.string.passcode_toast_too_many_failures);
                            getAlarmActivity().logout();
                        } else {
                            showToastFromBackground(R.string.passcode_error);
                        }
                    }

                    // Runs on every outcome so the keypad is re-enabled and the dots are emptied
                    // for the next try.
                    resetPasscodeView();
                }

                @Override
                public void onPasscodeUpdate(String enteredPasscode) {
                    updatePasscodeView(enteredPasscode);
                }
            };

    private void resetPasscodeView() {
        mPasscodeInProgress = null;
        mDotsView.resetPasscodeDots();
        mKeypad.enableKeypad(true);
    }

    /**
     * The dots show only the entry's length, one filled dot per typed digit.
     */
    private void updatePasscodeView(String passcodeString) {
        mPasscodeInProgress = passcodeString;
        mDotsView.updatePasscodeDots(passcodeString.length());
    }

    /**
     * Removing the passcode also turns biometrics off and zeroes the failure count, which onPause
     * then stores.
     */
    private void disablePasscodeAccess() {
        mAttempts = 0;
        getApplicationInstance().getSessionInfoAdapter().clearPasscode();
        getApplicationInstance().getSessionInfoAdapter().setBiometricsEnabled(false);
    }

    /**
     * Setting mNewPasscode before the reset lets one call either enter the confirm phase with a
     * value or return to the first phase with null.
     */
    private void switchToPasscodeListener(String newPasscode, int titleResId, PasscodeKeypadView.OnPasscodeEnteredListener listener) {
        mNewPasscode = newPasscode;
        mAbovePasscodeText.setText(titleResId);
        mKeypad.setOnPasscodeEnteredListener(listener);
        resetPasscodeView();
    }

    /**
     * A missing argument reads as -1, which selects the new-passcode flow.
     */
    private int getRequestType() {
        return getArguments().getInt("EXTRA_REQUEST_TYPE", -1);
    }

    /**
     * The caller reads these results in its onResume; the request type is echoed back so it knows
     * which flow completed.
     */
    private void finish(boolean success) {
        Bundle results = new Bundle();
        results.putInt("EXTRA_REQUEST_TYPE", getRequestType());
        results.putBoolean("EXTRA_SUCCESS", success);
        setFragmentResults(results);
        finishFragment();
    }
}
