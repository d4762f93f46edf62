/*
 * Shows the passcode and biometrics switches, turns each user toggle into a request for another
 * screen, and acts on that screen's result when it resumes. Without a seamless login token, a
 * toggle first opens the login screen; after a successful login, onResume sees request type 3 or 4
 * and opens the passcode screen with type 0, 1 or 2. A successful passcode result then shows a
 * dialog or updates the biometrics flag. Every resume consumes the pending result, refreshes the
 * accessibility text and re-syncs the switches from the stored passcode and biometrics flag, so
 * stored state, not switch position, is what counts.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginUtils;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.view.BrandedSwitch;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public class PasscodeSettingsFragment extends AlarmFragment {

    private BrandedSwitch mPasscodeToggleSwitch;
    private BrandedSwitch mBiometricsToggleSwitch;
    private LinearLayout mBiometricsContainer;
    private TextView mBiometricsText;
    private TextView mPasscodeTextView;
    private TextView mBiometricsTextView;

    /**
     * Set when the session holds a non-empty seamless login token or after a login result arrives;
     * decides whether a toggle needs a login step first.
     */
    private boolean mHasSeamlessLoginToken;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.passcode_settings_fragment, container, false);
        mPasscodeToggleSwitch = view.findViewById(R.id.passcode_toggle_switch);
        mPasscodeTextView = view.findViewById(R.id.passcode_text_view);
        mBiometricsTextView = view.findViewById(R.id.biometrics_text_view);
        mBiometricsToggleSwitch = view.findViewById(R.id.biometrics_toggle_switch);
        mBiometricsText = view.findViewById(R.id.biometrics_body);
        mBiometricsContainer = view.findViewById(R.id.biometrics_container);
        // The user-triggered check keeps the programmatic setChecked calls in updateUI and
        // onDisablePasscodeRequestFinished from starting new flows; the accessibility text is
        // refreshed either way.
        mPasscodeToggleSwitch.setOnCheckedChangeListener((compoundButton, checked) -> {
            // Make sure the change was user-triggered
            if (mPasscodeToggleSwitch.isUserTriggered()) {
                handlePasscodeToggle(checked);
            }
            updatePasscodeContentDescription(mPasscodeTextView);
        });

        mBiometricsToggleSwitch.setOnCheckedChangeListener((buttonView, checked) -> {
            // Make sure the change was user-triggered
            if (mBiometricsToggleSwitch.isUserTriggered()) {
                handleBiometricsToggle(checked);
            }
            updateBiometricsContentDescription(mBiometricsTextView);
        });

        // Check if we have a seamless login token, so we don't need to force the user to log in
        mHasSeamlessLoginToken = !BaseStringUtils.isNullOrEmpty(getApplicationInstance().getSessionInfoAdapter().getSeamlessLoginToken());

        return view;
    }

    private void updatePasscodeContentDescription(TextView passcodeTextView) {
        passcodeTextView.setContentDescription(getString(isPasscodeEnabled() ? R.string.accessibility_passcode_is_enabled : R.string.accessibility_passcode_is_disabled));
        mPasscodeToggleSwitch.setContentDescription(getString(R.string.accessibility_passcode));
        AccessibilityExtensionsKt.setTalkBackActionDescription(mPasscodeToggleSwitch, isPasscodeEnabled() ? getString(R.string.accessibility_disable_passcode) : getString(R.string.accessibility_enable_passcode));
    }

    private void updateBiometricsContentDescription(TextView biometricTextView) {
        biometricTextView.setContentDescription(getString(areBiometricsEnabled() ? R.string.accessibility_biometrics_are_enabled : R.string.accessibility_biometrics_are_disabled));
        mBiometricsToggleSwitch.setContentDescription(getString(R.string.accessibility_biometrics));
        AccessibilityExtensionsKt.setTalkBackActionDescription(mBiometricsToggleSwitch, areBiometricsEnabled() ? getString(R.string.accessibility_disable_biometrics) : getString(R.string.accessibility_enable_biometrics));
    }

    @Override
    public void onResume() {
        super.onResume();

        final Bundle requestResults = getFragmentResults();
        // Only successful results are dispatched; a cancelled or absent result falls through and
        // is cleared below like any other.
        if (requestResults != null && requestResults.getBoolean("EXTRA_SUCCESS", false)) {
            final int requestType = requestResults.getInt("EXTRA_REQUEST_TYPE", -1);
            // 0: enable passcode, 1: disable passcode, 2: biometric enroll, 3/4: login finished
            switch (requestType) {
                case 0:
                    onEnablePasscodeRequestFinished();
                    break;
                case 1:
                    onDisablePasscodeRequestFinished();
                    break;
                case 2:
                    onEnableBiometricsRequestFinished();
                    break;
                case 3:
                case 4:
                    onLoginRequestFinished(requestType);
                    break;
                default:
                    BaseLogger.i("Resumed passcode settings fragment with invalid results");
                    break;
            }
        }

        // Accessibility text is refreshed on every resume, and the result is then cleared so the
        // same result is not handled again on the next resume.
        updatePasscodeContentDescription(mPasscodeTextView);
        updateBiometricsContentDescription(mBiometricsTextView);

        // No matter what the result was, we have consumed it at this point
        clearFragmentResults();

        // Update the UI
        updateUI();
    }

    @Override
    public int getTitleResource() {
        // The title names biometrics only on devices that can authenticate with them.
        return LoginUtils.canAuthenticateBiometrics(getContext()) ? R.string.menu_passcode_and_biometrics : R.string.menu_passcode;
    }


    /**
     * The switches follow stored state, so a cancelled or failed flow snaps a switch back to its
     * previous position.
     */
    private void updateUI() {
        mPasscodeToggleSwitch.setChecked(isPasscodeEnabled());

        if (LoginUtils.canAuthenticateBiometrics(getContext())) {
            mBiometricsToggleSwitch.setVisibility(View.VISIBLE);
            mBiometricsToggleSwitch.setChecked(areBiometricsEnabled());
            mBiometricsText.setText(R.string.biometrics_body_device_supports_biometrics);
        } else {
            // Without biometric support, the whole biometrics block is hidden, not just the
            // switch.
            mBiometricsContainer.setVisibility(View.GONE);
        }
    }

    private void handlePasscodeToggle(boolean checked) {
        ADCAnalyticsUtilsActions.toggle(checked, "Passcode", "Passcode & Touch ID Settings");
        // With a token, the passcode screen opens right away with type 0 to enable or 1 to
        // disable; otherwise login runs first.
        if (mHasSeamlessLoginToken) {
            startPasscodeSetFragment(checked ? 0 : 1);
        } else {
            // The login request is type 0 in both directions; onLoginRequestFinished later reads
            // the switch to choose enable or disable.
            startNewFragment(PasscodeLoginFragment.newInstance(0), true);
        }
    }

    private void handleBiometricsToggle(boolean checked) {
        ADCAnalyticsUtilsActions.toggle(checked, "Passcode", "Passcode & Touch ID Settings");
        // Turning biometrics on needs a passcode; if none exists, passcode setup runs with type 2
        // so that its success also enables biometrics.
        if (checked) {
            // Set passcode
            if (!isPasscodeEnabled()) {
                if (mHasSeamlessLoginToken) {
                    startPasscodeSetFragment(2);
                } else {
                    startNewFragment(PasscodeLoginFragment.newInstance(2), true);
                }
            } else {
                // A passcode is already set, so only the flag is stored and no extra screen opens.
                setBiometricsAccessEnabled(true);
            }
        } else {
            setBiometricsAccessEnabled(false);
        }
    }

    private void onEnablePasscodeRequestFinished() {
        // Tell the user
        showGenericFragmentDialog(R.string.passcode_on_dialog_title, R.string.passcode_on_dialog_text);
    }

    private void onEnableBiometricsRequestFinished() {
        showGenericFragmentDialog(R.string.biometrics_on_dialog_title, R.string.biometrics_on_dialog_text);
        // Type 2 results come from setting a new passcode for biometrics, so the flag is switched
        // on only after that setup succeeds.
        setBiometricsAccessEnabled(true);
    }

    /**
     * Unchecks the biometrics switch and clears the flag if areBiometricsEnabled still reports
     * them on after the passcode was removed.
     */
    private void onDisablePasscodeRequestFinished() {
        // Disable biometrics if we have access enabled
        if (areBiometricsEnabled()) {
            mBiometricsToggleSwitch.setChecked(false);
            setBiometricsAccessEnabled(false);
        }
    }

    private void onLoginRequestFinished(int requestType) {
        // Login finished, so continue to the passcode screen
        mHasSeamlessLoginToken = true;
        // Type 4 continues the biometrics path with passcode setup type 2; type 3 uses the switch
        // position the user left, where checked means enable (0) and unchecked means disable (1).
        if (requestType == 4) {
            startPasscodeSetFragment(2);
        } else {
            startPasscodeSetFragment(mPasscodeToggleSwitch.isChecked() ? 0 : 1);
        }
    }

    private boolean isPasscodeEnabled() {
        try {
            // Enabled means a non-empty stored passcode; a read failure logs the user out and
            // reports false.
            return getApplicationInstance().getSessionInfoAdapter().getPasscode().length() > 0;
        } catch (final AlarmException e) {
            showToastFromBackground(R.string.passcode_toast_unexpected_error);
            getAlarmActivity().logout();
            return false;
        }
    }

    private boolean areBiometricsEnabled() {
        boolean enabled = getApplicationInstance().getSessionInfoAdapter().getBiometricsEnabled();
        // Reading also repairs stored state: a biometrics flag left on without a passcode is
        // written back as off and reported as false.
        if (!isPasscodeEnabled() && enabled) {
            enabled = false;
            setBiometricsAccessEnabled(false);
        }

        return enabled;
    }

    private void setBiometricsAccessEnabled(boolean access) {
        getApplicationInstance().getSessionInfoAdapter().setBiometricsEnabled(access);
    }

    /**
     * Passes the action as the request type, which PasscodeSetFragment echoes back in its results
     * for onResume to dispatch.
     */
    private void startPasscodeSetFragment(int action) {
        PasscodeSetFragment fragment = new PasscodeSetFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_REQUEST_TYPE", action);
        fragment.setArguments(args);
        startNewFragment(fragment, true);
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_app_settings;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }
}
