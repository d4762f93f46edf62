package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.view;

import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestView;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.presenter.NewUserSetupPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Screen for the new user setup flow; the presenter calls these methods to switch between steps
 * and to update the map.
 */
public interface NewUserSetupView extends AlarmView<NewUserSetupPresenter>, LocationRequestView
{
    void showGeoLocationPermissionView();
    void showPushPermissionView();
    void updateGeoFenceSize(int currentGeoFenceSize);
    void showNotificationSubscriptionView();
    void setNotificationSubscriptionAdapter(ArrayList<NotificationSubscriptionAdapterItem> subscriptionAdapterItems);
    void updateArmingReminderNotificationText(NotificationSubscription notificationSubscription);
    void finishAndGoToDashboard();
    void showAddDevicesView();
    void showAddDevicesWebView();
    void setToolbarInfo(String title, boolean showBack);
    void hideKeyboard();
    void setReturnToSavedAddressVisible();
    void setReturnToSavedAddressGone();
    void updateRadiusText(int value, boolean enabled);
    void animateCameraLatLngTo(LatLng loc);
    /**
     * The radius passed here sets the camera zoom.
     */
    void animateCameraZoomTo(float radius);
    void moveCameraPositionTo(LatLng cameraPositionLatLng, float zoomLevel);
    /**
     * Image and text setters take resource identifiers, not literal values.
     */
    void setWelcomeImage(int imageResource);
    void setGeoImage(int imageResource);
    void setPushImage(int imageResource);
    void setSummaryImage(int imageResource);
    void setWelcomeDescriptionText(int textResource);
    void setGeoTitleText(int textResource);
    void setGeoDescriptionText(int textResource);
    void setSummaryDescriptionText(int textResource);
    void goToNotificationSettings();
    void showDisableGeoServicesDialog();
    void checkLocationSetting();
    void notifyLocationSettingResult(int result);
    void showGeoServicesDeniedDialog();
    void showOverrideDNDRequestDialog();
    void clearRadiusText();
    void showSummaryView();
    void showGeoFenceView();
    /**
     * The index selects which arming reminders entry is shown.
     */
    void showArmingRemindersView(int index);
    void showWelcomeView();
    void removeMapView();
    void clearToolbar();
    /**
     * Stops the location updates registered under the given observer name.
     */
    void removeLocationUpdates(String observerName);
    void showAddressInfo(String streetAddress);
}
