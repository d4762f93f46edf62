/*
 * Locks the app behind a stored passcode, with optional biometric unlock, and reports the outcome
 * to the caller through the activity result. onCreate reads the stored passcode, the saved
 * failed-attempt count and the biometrics flag from the session adapter, restores any half-typed
 * entry and the lockout flag, and then wires up the keypad in initViews. Each completed entry
 * raises the attempt counter. A match or a biometric success resets the counter and finishes with
 * result 10, while a mismatch once the count reaches five logs the user out. The counter is
 * written back in onPause, so it outlives this activity instance.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.Encryptor;
import com.lorvirio.alarmmobile.android.view.PasscodeDotsView;
import com.lorvirio.alarmmobile.android.view.PasscodeKeypadView;
import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.android.util.AlarmException;

import java.util.concurrent.Executor;

/**
 * Passcode interface for signing into the mobile app.
 */
public class PasscodeLockActivity extends BaseActivity {
    /**
     * Bundle keys for the partial entry and the biometric lockout flag, written in
     * onSaveInstanceState and read back in onCreate.
     */
    private static final String SAVED_KEY_PASSCODE_IN_PROGRESS = "PASSCODE_IN_PROGRESS";
    private static final String SAVED_KEY_BIOMETRICS_LOCKED_OUT = "BIOMETRICS_LOCKED_OUT";
    /**
     * Intent extra read by initViews; when it is absent the username-login button is shown.
     */
    private static final String BUNDLE_EXTRA_KEY_SHOW_LOGIN_USERNAME_BUTTON = "SHOW_LOGIN_WITH_USERNAME_BUTTON";

    private Encryptor mEncryptor;

    // Initially shown view
    private TextView mPrompt;
    private Button mLoginButton;
    private PasscodeDotsView mDotsView;
    private PasscodeKeypadView mKeypad;

    /**
     * Passcode loaded from the session adapter; each completed keypad entry is compared against it
     * with equals.
     */
    private String mExistingPasscode;
    /**
     * Count of completed entries, kept across launches: loaded in onCreate, saved in onPause, and
     * reset to zero only on success.
     */
    private int mPasscodeAttempts;

    // Persist passcode string for state preservation.
    private String mPasscodeInProgress;

    // Is biometrics enabled
    private boolean mBiometricsEnabled;

    // Has biometrics been locked out, kept across state preservation
    private boolean mBiometricsLockedOut;

    /**
     * Builds the launch intent with the username-login button visible.
     */
    public static Intent getPasscodeActivityIntent(Context context) {
        return getPasscodeActivityIntent(context, true);
    }

    /**
     * Stores the flag as an extra; initViews reads it to show or hide the username-login button.
     */
    public static Intent getPasscodeActivityIntent(Context context, boolean showLoginWithUsernameButton) {
        final Intent intent = new Intent(context, PasscodeLockActivity.class);
        intent.putExtra(BUNDLE_EXTRA_KEY_SHOW_LOGIN_USERNAME_BUTTON, showLoginWithUsernameButton);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.passcode_lock_fragment);
        mEncryptor = new Encryptor(PasscodeLockActivity.this);
        mPrompt = findViewById(R.id.passcode_main_text);
        mLoginButton = findViewById(R.id.passcode_login_username);
        mDotsView = findViewById(R.id.passcode_dots_indicator);
        mKeypad = findViewById(R.id.passcode_keypad);

        // Attempts are read from storage rather than starting at zero, so closing and reopening
        // the screen does not reset the failure limit.
        SessionInfoAdapter sessionInfoAdapter = getAlarmApplication().getSessionInfoAdapter();
        try {
            mExistingPasscode = sessionInfoAdapter.getPasscode();
        } catch (AlarmException e) {
            logoutWithMessage(R.string.passcode_toast_unexpected_error);
        }

        mPasscodeAttempts = sessionInfoAdapter.getPasscodeAttempts();
        mBiometricsEnabled = sessionInfoAdapter.getBiometricsEnabled();

        // Restore user state
        if (savedInstanceState != null) {
            // Restoring the partial entry lets a rotation keep the dots already typed, and
            // restoring the lockout flag stops onResume from prompting again after the platform
            // has locked biometrics out.
            mPasscodeInProgress = savedInstanceState.getString(SAVED_KEY_PASSCODE_IN_PROGRESS);
            mBiometricsLockedOut = savedInstanceState.getBoolean(SAVED_KEY_BIOMETRICS_LOCKED_OUT, false);
        }

        // Must run after the restore above, because initViews chooses between replaying the
        // partial entry and clearing the keypad.
        initViews();
    }

    private void initViews() {
        mPrompt.setText(R.string.passcode_enter_lock);

        // Login with username button
        boolean showLoginWithUsernameButton = getIntent().getBooleanExtra(
                BUNDLE_EXTRA_KEY_SHOW_LOGIN_USERNAME_BUTTON, true);
        // The extra defaults to true, which matches the one-argument intent factory.
        mLoginButton.setVisibility(showLoginWithUsernameButton ? View.VISIBLE : View.GONE);
        mLoginButton.setText(getString(R.string.passcode_login));
        mLoginButton.setTextColor(getAlarmApplication().getBrandingManager().getActionColor());
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button does not leave directly; the dialog's answer comes back through
                // onDialogFinished with request code 0.
                showLogoutConfirmationDialog();
            }
        });

        mKeypad.setOnPasscodeEnteredListener(new PasscodeKeypadView.OnPasscodeEnteredListener() {
            @Override
            public void onPasscodeEntered(String passcode) {
                // The counter rises before the comparison, so a correct entry also counts until
                // onFinishSuccess clears it. Example: four stored failures plus a wrong entry give
                // 5, which triggers logout.
                mPasscodeAttempts++;

                // equals is called on the entered value, so a null stored passcode never matches.
                if (passcode.equals(mExistingPasscode)) {
                    onFinishSuccess();
                } else {
                    // Five failed attempts log the user out
                    if (mPasscodeAttempts >= 5) {
                        onFinishFailure();
                    } else {
                        // Below the limit, the entry is cleared after the toast so the next
                        // attempt starts from empty dots.
                        showToastFromBackground(R.string.passcode_error);
                        resetPasscodeView();
                    }
                }
            }

            @Override
            public void onPasscodeUpdate(String passcode) {
                // Each keystroke keeps the partial entry for onSaveInstanceState and redraws one
                // dot per character.
                mPasscodeInProgress = passcode;
                mDotsView.updatePasscodeDots(passcode.length());
            }
        });

        // A restored partial entry is pushed back into the keypad; otherwise both views start
        // empty with the keypad enabled.
        if (mPasscodeInProgress != null) {
            mKeypad.setPasscodeInProgress(mPasscodeInProgress);
        } else {
            resetPasscodeView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVED_KEY_PASSCODE_IN_PROGRESS, mPasscodeInProgress);
        outState.putBoolean(SAVED_KEY_BIOMETRICS_LOCKED_OUT, mBiometricsLockedOut);
    }

    /**
     * The prompt appears on every resume while biometrics is enabled and not locked out, not only on first launch.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Auto bring up BiometricPrompt if enabled
        if (mBiometricsEnabled && !mBiometricsLockedOut) {
            authenticateBiometrics();
        }
    }

    private void authenticateBiometrics() {
        // Callbacks run on the main thread, so they can update views and fields directly.
        final Executor executor = ContextCompat.getMainExecutor(PasscodeLockActivity.this);
        final BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor,
                new BiometricPrompt.AuthenticationCallback() {
                    // Errors and failed matches leave the keypad usable, and a lockout error stops
                    // later automatic prompts; only a successful match finishes.
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        // Only the two lockout errors set the flag; cancelling or pressing the
                        // negative button leaves it false, so the prompt comes back on the next
                        // resume.
                        if (errorCode == BiometricPrompt.ERROR_LOCKOUT
                                || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                            mBiometricsLockedOut = true;
                        }
                    }

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        onBiometricsAuthenticated();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                    }
                });

        // The negative button falls back to the keypad, and with confirmation not required a
        // passive biometric match succeeds without an extra tap.
        final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(String.format(getResources().getString(
                        R.string.login_biometric_prompt_title), "CPI"))
                .setNegativeButtonText(getResources().getText(R.string.passcode_use))
                .setConfirmationRequired(false)
                .build();

        // Auto bring up BiometricPrompt
        biometricPrompt.authenticate(promptInfo);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Always commit attempts
        getAlarmApplication().getSessionInfoAdapter().setPasscodeAttempts(mPasscodeAttempts);
    }

    @Override
    public void onBackPressed() {
        // Backing out reports result 12, which differs from 10 for success and 13 for username
        // login.
        setResult(12);
        super.onBackPressed();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Logout confirmation dialog
            case 0:
                // Only result 1 from the confirmation dialog proceeds; any other answer leaves the
                // lock screen as it is.
                if (resultCode == 1) {
                    loginWithUsername();
                }
                break;
            default:
                super.onDialogFinished(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public String getListenerTag() {
        return PasscodeLockActivity.class.getCanonicalName();
    }

    @Override
    protected boolean isSecure() {
        return true;
    }

    private void showLogoutConfirmationDialog() {
        // When shouldShowDialog refuses, the click is only logged and nothing else happens.
        if (!shouldShowDialog()) {
            BaseLogger.w("PASSCODE logout dialog not shown");
            return;
        }

        // Request code 0 is the value onDialogFinished matches to route the answer back.
        final AlarmDialogFragmentNew fragment = (AlarmDialogFragmentNew) new AlarmDialogFragmentNew.Builder(
                PasscodeLockActivity.this, 0)
                .title(R.string.passcode_off_dialog_title)
                .message(R.string.passcode_off_dialog_text)
                .positiveButton(R.string.passcode_dialog_proceed)
                .negativeButton(R.string.cancel)
                .build();

        fragment.show(getSupportFragmentManager(), "FRAGMENT_DIALOG");
    }

    /**
     * Success and username login both finish through here, so the result is always set before
     * finish.
     */
    private void onFinish(int resultCode) {
        setResult(resultCode);
        finish();
    }

    private void loginWithUsername() {
        onFinish(13);
    }

    private void onFinishFailure() {
        logoutWithMessage(R.string.passcode_toast_too_many_failures);
    }

    private void onFinishSuccess() {
        // Clearing the count before finishing means onPause stores zero, so the next lock starts
        // with all five attempts.
        mPasscodeAttempts = 0;
        onFinish(10);
    }

    private void resetPasscodeView() {
        // Clearing the partial entry stops a stale value from going into the next saved state.
        mPasscodeInProgress = null;
        mDotsView.resetPasscodeDots();
        mKeypad.enableKeypad(true);
    }

    private void onBiometricsAuthenticated() {
        // Update dots to give user feedback
        mDotsView.updatePasscodeDots(4);
        onFinishSuccess();
    }
}
