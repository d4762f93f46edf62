/*
 * Declares what the location presenter can ask of its screen: enabling and setting the
 * geo-services controls, showing or hiding the disable-tracking controls, dialogs and
 * tracking-result toasts, opening the manage-fences and issues screens, starting or stopping the
 * location service, and storing the geofence password. It also extends LocationRequestView, so a
 * single view object serves calls from both interfaces.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.core.util.AndroidServiceManager;

public interface LocationView extends AlarmView<LocationPresenter>, LocationRequestView {

    void enableGeoServicesButtons();

    void disableGeoServicesButtons();

    void toggleGeoServicesSwitch(boolean isChecked);

    void showDisableTrackingButton();

    void hideDisableTrackingButton();

    void showDisableGeoServicesDialog();

    void showStartTrackingSuccessToast();

    void showPauseTrackingSuccessToast();

    void showUnpauseTrackingSuccessToast();

    void showPauseTrackingAuthenticationFailureToast();

    void showUnpauseTrackingAuthenticationFailureToast();

    void showPauseTrackingHttpFailureToast();

    void showUnpauseTrackingHttpFailureToast();

    void showLocationIssuesRow(boolean issuesAreAvailable);

    void startManageFencesFragment();

    void startLocationIssuesFragment();

    void startLocationService();

    void stopLocationService();

    void saveGeoFencePassword(String passwordEntered);

    String getGeoFencePassword();

    AndroidServiceManager getAndroidServiceManager();
}
