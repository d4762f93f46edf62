/*
 * Lists the events the setup screen reports to its presenter: button presses on each page, resume
 * with the current permission states, geofence radius edits, map camera and location changes,
 * answers to the location-setting dialog and do-not-disturb override choices. It pairs
 * NewUserSetupView with NewUserSetupClient through the AlarmPresenter generic types and also
 * extends LocationRequestPresenter. setNewUserSetupFlowData supplies the setup data together with
 * the unit, Play Services and migration flags.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.presenter;

import android.location.Location;
import android.location.LocationManager;

import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationRequestPresenter;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.client.NewUserSetupClient;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.view.NewUserSetupView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.google.android.gms.maps.model.CameraPosition;

public interface NewUserSetupPresenter extends AlarmPresenter<NewUserSetupView, NewUserSetupClient>, LocationRequestPresenter
{
    void continueButtonPressed();
    void noThanksButtonPressed();
    void denyPermissionButtonPressed();
    /**
     * Hands over the permission states as read on resume, plus whether to send the user to
     * settings and whether to refresh.
     */
    void onResumeCalled(boolean hasLocationPermission, boolean hasActivityPermission, boolean shouldPromptToGoToSettings, boolean refresh);
    /**
     * The radius arrives as raw text, so parsing and validating it falls to the implementation.
     */
    void radiusEntered(String text);
    void increaseRadiusPressed();
    void decreaseRadiusPressed();
    void returnToAddressPressed();
    void setupFirstLocation();
    /**
     * The Runnable is supplied together with the LocationManager, so both arrive in the same call.
     */
    void setupLocationManager(LocationManager locationManager, Runnable updateMyLocation);
    void locationEnableDialogDenyClicked();
    void locationEnableDialogAllowClicked();
    /**
     * The location may be null.
     */
    void locationChangedCalled(Location location);
    void setNewUserSetupFlowData(NewUserSetupData newUserSetupData, boolean isMetric, boolean hasPlayServices, boolean isFromAppSettingMigration);
    void radiusTextPressed();
    /**
     * The second argument is the map's maximum zoom level.
     */
    void cameraPositionChanged(CameraPosition cameraPosition, float maxZoomLevel);
    void myLocationPressed();
    void overrideDNDRequestSettingsClicked();
    void overrideDNDRequestCancelClicked();
}
