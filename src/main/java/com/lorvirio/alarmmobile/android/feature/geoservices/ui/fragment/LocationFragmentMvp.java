/*
 * Shows the location (geo-services) settings screen as the passive view of an MVP pair.
 * onCreateView binds the switch, the stop-tracking button and the two rows, and each user action
 * is passed to the LocationPresenter with no logic of its own. The presenter answers by calling
 * back into the LocationView methods here to enable widgets, set the switch, open confirmation or
 * permission dialogs, show toasts and start or stop the location service. Dialog and permission
 * results come back through onDialogFinished and onRequestPermissionsResult, which turn the
 * request code and button id back into presenter calls. Widget fields are set only in
 * onCreateView, so every view callback assumes it has already run.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.geoservices.client.LocationClient;
import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationPresenter;
import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationPresenterImpl;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.view.ActionButton;
import com.lorvirio.alarmmobile.android.view.BrandedSwitch;
import com.lorvirio.alarmmobile.core.util.AndroidServiceManager;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class LocationFragmentMvp extends AlarmMvpFragment<LocationClient, LocationView, LocationPresenter> implements LocationView {

    private RelativeLayout mGeoServicesToggleLayout;
    private BrandedSwitch mToggleSwitch;
    private TextView mDisableTrackingForDeviceText;
    private ActionButton mDisableTrackingForDeviceButton;
    private View mIssuesRow;
    private View mManageFencesRow;

    /**
     * Built from the activity in onCreate and exposed through getAndroidServiceManager; it is null
     * until onCreate has run.
     */
    private AndroidServiceManager mAndroidServiceManager;

    /**
     * Returns a new instance of the {@link LocationFragmentMvp}, which displays the Location settings.
     *
     * @return New instance of {@link LocationFragmentMvp}.
     */
    public static LocationFragmentMvp newInstance(boolean showBackButton) {
        LocationFragmentMvp locationFragment = new LocationFragmentMvp();

        // The back-arrow flag goes into the arguments bundle rather than a field, and Android
        // keeps that bundle when the fragment is recreated.
        final Bundle args = new Bundle();
        args.putBoolean("EXTRA_SHOW_BACK_ARROW", showBackButton);
        locationFragment.setArguments(args);

        return locationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAndroidServiceManager = new AndroidServiceManager(getActivity());
    }

    @Override
    public boolean checkForShowBackArrowInArgs() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.location_fragment, container, false);

        mGeoServicesToggleLayout = (RelativeLayout) root.findViewById(R.id.geo_services_toggle_layout);

        mToggleSwitch = (BrandedSwitch) root.findViewById(R.id.location_service_toggle_switch);

        LinearLayout textLayout = (LinearLayout) root.findViewById(R.id.location_service_text_layout);
        // Accessibility services read the whole text block as one phrase, made of two strings
        // joined by a space.
        textLayout.setContentDescription(String.format("%1$s %2$s", getString(R.string.accessibility_enable_location_services_text), getString(R.string.location_optimization_text)));

        mDisableTrackingForDeviceText = (TextView) root.findViewById(R.id.location_service_disable_text);

        mDisableTrackingForDeviceButton = (ActionButton) root.findViewById(R.id.location_stop_tracking_phone_button);

        mIssuesRow = root.findViewById(R.id.location_issues_row);

        mManageFencesRow = root.findViewById(R.id.location_manage_fences_row);

        // The presenter hears only changes that the switch reports as user-triggered. The
        // accessibility description is refreshed on every change, including ones made through
        // toggleGeoServicesSwitch.
        mToggleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mToggleSwitch.isUserTriggered()) {
                if (isChecked) {
                    getPresenter().geoServicesToggleButtonChecked();
                } else {
                    getPresenter().geoServicesToggleButtonUnchecked();
                }
            }

            updateGeoServicesToggleContentDescription();
        });

        mDisableTrackingForDeviceButton.setOnClickListener(view -> {
            getPresenter().disableTrackingForDeviceButtonClicked();
        });

        mIssuesRow.setOnClickListener(view -> {
            getPresenter().issuesRowClicked();
        });

        mManageFencesRow.setOnClickListener(view -> {
            getPresenter().manageFencesButtonClicked();
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Permission state is read again on every resume, so grants or revocations made in system
        // settings reach the presenter. With no attached context the presenter call is skipped,
        // but the description is still refreshed.
        if (getContext() != null) {
            getPresenter().onResumeCalled(
                    LocationRequestFragmentHelper.userHasGrantedLocationPermission(getContext()),
                    LocationRequestFragmentHelper.userHasGrantedActivityPermission(getContext()),
                    LocationRequestFragmentHelper.canPromptUserAgain(getAlarmActivity()));
        }

        updateGeoServicesToggleContentDescription();
    }

    @Override
    public LocationPresenter createPresenter() {
        return new LocationPresenterImpl(getApplicationInstance());
    }

    @Override
    public void enableGeoServicesButtons() {
        mToggleSwitch.setEnabled(true);
        mDisableTrackingForDeviceButton.setEnabled(true);
    }

    @Override
    public void disableGeoServicesButtons() {
        mToggleSwitch.setEnabled(false);
        mDisableTrackingForDeviceButton.setEnabled(false);
    }

    @Override
    public void toggleGeoServicesSwitch(boolean isChecked) {
        // This goes through the same change listener as a tap, so the accessibility description
        // updates too. Whether the presenter is also told depends on isUserTriggered.
        mToggleSwitch.setChecked(isChecked);
    }

    @Override
    public void showDisableTrackingButton() {
        mDisableTrackingForDeviceButton.setVisibility(View.VISIBLE);
        mDisableTrackingForDeviceText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDisableTrackingButton() {
        mDisableTrackingForDeviceButton.setVisibility(View.GONE);
        mDisableTrackingForDeviceText.setVisibility(View.GONE);
    }

    @Override
    public void showEnableGeoServicesDialog() {
        showFragmentDialog(buildGeoServicesConfirmationDialog(true));
    }

    @Override
    public void showDisableGeoServicesDialog() {
        showFragmentDialog(buildGeoServicesConfirmationDialog(false));
    }

    /**
     * The enable and disable confirmations share request code 1005. positiveSelected, stored under
     * the EXTRA_TURN_ON key given here, is what onDialogFinished reads back to tell them apart.
     */
    private AlarmDialogFragmentNew buildGeoServicesConfirmationDialog(final boolean positiveSelected) {
        return DialogFactory.buildGeoServicesLocationRequestDialogFragment(
                this,
                1005,
                getContext(),
                positiveSelected,
                "EXTRA_TURN_ON");
    }

    @Override
    public void onDialogFinished(int childFragId, int parentFragId, Intent data) {
        switch (childFragId) {
            case 1005:
                // enabled tells which of the two dialogs finished, not which button was pressed.
                // The button comes from parentFragId: 1 leads to the confirm handlers, 0 to the
                // cancel handlers, and any other value does nothing.
                final boolean enabled = data.getBundleExtra("extra_args").getBoolean("EXTRA_TURN_ON");
                if (parentFragId == 1) {
                    // Analytics is logged only on confirmation, with enabled as the new state.
                    ADCAnalyticsUtilsActions.toggle(enabled, "Geo-Services", "Geo-Services Settings");
                    if (enabled) {
                        // Without an attached context, the enable confirmation never reaches the
                        // presenter.
                        if (getContext() != null) {
                            getPresenter().enableGeoServicesDialogConfirmClicked(LocationRequestFragmentHelper
                                    .shouldShowSettingsDialog(getAlarmActivity()));
                        }
                    } else {
                        getPresenter().disableGeoServicesDialogConfirmClicked();
                    }
                } else if (parentFragId == 0) {
                    if (enabled) {
                        getPresenter().enableGeoServicesDialogCancelClicked();
                    } else {
                        getPresenter().disableGeoServicesDialogCancelClicked();
                    }
                }
                break;
            // Codes 1007 and 1008 share the same cancel handler, but their confirm branches map to
            // different presenter calls.
            case 1007:
                if (parentFragId == 1) {
                    getPresenter().wrongPermissionsDialogConfirmClicked();
                } else if (parentFragId == 0) {
                    getPresenter().wrongPermissionsDialogCancelClicked();
                }

                break;
            case 1008:
                if (parentFragId == 1) {
                    getPresenter().wrongPermissionsDialogGoToSettingsClicked();
                } else if (parentFragId == 0) {
                    getPresenter().wrongPermissionsDialogCancelClicked();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void showLocationPermissionRequestDialog() {
        // Request code 1006 is the one matched in onRequestPermissionsResult; results with any
        // other code are ignored.
        requestPermissions(1006, LocationRequestFragmentHelper.getRequiredPermissions());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1006) {
            // The helper takes the raw permission and grant arrays and passes the outcome to the
            // presenter itself.
            LocationRequestFragmentHelper.onRequestPermissionResult(permissions, grantResults, getPresenter());
        }
    }

    @Override
    public void showWrongPermissionsDialog() {
        if (getContext() != null) {
            showFragmentDialog(LocationRequestFragmentHelper.getWrongPermissionDialog(this, getContext(), true));
        }
    }

    @Override
    public void showWrongPermissionsOpenSettingsDialog() {
        // This uses the same helper as showWrongPermissionsDialog and differs only in the false
        // flag passed to getWrongPermissionDialog.
        if (getContext() != null) {
            showFragmentDialog(LocationRequestFragmentHelper.getWrongPermissionDialog(this, getContext(), false));
        }
    }

    @Override
    public void goToAndroidSettings() {
        if (getContext() != null) {
            startActivity(LocationRequestFragmentHelper.getGoToAndroidSettingsIntent(getContext()));
        }
    }

    @Override
    public void showStartTrackingSuccessToast() {
        showToastFromBackground(R.string.location_start_tracking_successful);
    }

    @Override
    public void showPauseTrackingSuccessToast() {
        showToastFromBackground(R.string.location_stop_tracking_successful);
    }

    @Override
    public void showUnpauseTrackingSuccessToast() {
        showToastFromBackground(R.string.location_start_tracking_successful);
    }

    @Override
    public void showPauseTrackingAuthenticationFailureToast() {
        // Each failure toast appends its own fixed code, 1 to 4 across pause and unpause
        // authentication and HTTP failures, so a user report points to one path. Authentication
        // failures log at warning level, HTTP failures at info.
        showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 1)");
        BaseLogger.w("PauseTracking authentication failed");
    }

    @Override
    public void showUnpauseTrackingAuthenticationFailureToast() {
        showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 3)");
        BaseLogger.w("UnpauseTracking authentication failed");
    }

    @Override
    public void showPauseTrackingHttpFailureToast() {
        showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 2)");
        BaseLogger.i("PauseTracking request failed");
    }

    @Override
    public void showUnpauseTrackingHttpFailureToast() {
        showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 4)");
        BaseLogger.i("UnpauseTracking request failed");
    }

    @Override
    public void showLocationIssuesRow(boolean shouldBeVisible) {
        mIssuesRow.setVisibility(shouldBeVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startManageFencesFragment() {
        startNewFragment(new ManageFencesFragment(), true);
    }

    @Override
    public void startLocationIssuesFragment() {
        startNewFragment(new LocationIssuesFragment(), true);
    }

    @Override
    public void startLocationService() {
        // The enabled flag is stored on the geo-services adapter before the service starts, and
        // stopLocationService likewise clears it before the service stops.
        getApplicationInstance().getGeoServicesAdapter().setGeoFenceIsEnabled(true);
        getApplicationInstance().startLocationService();
    }

    @Override
    public void stopLocationService() {
        getApplicationInstance().getGeoServicesAdapter().setGeoFenceIsEnabled(false);
        getApplicationInstance().stopLocationService();
    }

    @Override
    public void saveGeoFencePassword(String passwordEntered) {
        // The password is kept by the geo-services adapter, not the fragment, and
        // getGeoFencePassword reads it back from that same adapter.
        getApplicationInstance().getGeoServicesAdapter().setGeoFencePassword(passwordEntered);
    }

    @Override
    public String getGeoFencePassword() {
        return getApplicationInstance().getGeoServicesAdapter().getGeoFencePassword();
    }

    @Override
    public AndroidServiceManager getAndroidServiceManager() {
        return mAndroidServiceManager;
    }

    /**
     * This is called from the switch listener and from onResume so the spoken state matches
     * isChecked. For example, when the switch is checked, the layout reads the location-settings
     * string followed by the enabled string, and TalkBack's action text offers the disable action,
     * the opposite of the current state.
     */
    private void updateGeoServicesToggleContentDescription() {
        mGeoServicesToggleLayout.setContentDescription(
                String.format(
                        "%1$s %2$s",
                        getString(R.string.settings_location),
                        getString(mToggleSwitch.isChecked() ? R.string.enabled : R.string.disabled)
                )
        );

        AccessibilityExtensionsKt.setTalkBackActionDescription(
                mToggleSwitch,
                mToggleSwitch.isChecked()
                        ? getString(R.string.accessibility_disable_geo_services)
                        : getString(R.string.accessibility_enable_geo_services)
        );
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_geo_services;
    }
}
