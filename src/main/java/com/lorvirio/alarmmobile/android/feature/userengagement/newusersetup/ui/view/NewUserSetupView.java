/*
 * Lists what the setup presenter can ask the screen to do. It switches between the welcome,
 * geofence, push, arming reminders, notification subscription, add devices and summary pages, and
 * sets their images and texts from resource IDs. It also moves the map camera, shows the radius,
 * shows permission and settings dialogs, and leaves for the dashboard. It extends AlarmView typed
 * to NewUserSetupPresenter and also LocationRequestView.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.view;

import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestView;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.presenter.NewUserSetupPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public interface NewUserSetupView extends AlarmView<NewUserSetupPresenter>, LocationRequestView
{
    void showGeoLocationPermissionView();
    void showPushPermissionView();
    void updateGeoFenceSize(int currentGeoFenceSize);
    void showNotificationSubscriptionView();
    /**
     * Takes adapter items for the list, while updateArmingReminderNotificationText below takes a
     * NotificationSubscription itself.
     */
    void setNotificationSubscriptionAdapter(ArrayList<NotificationSubscriptionAdapterItem> subscriptionAdapterItems);
    void updateArmingReminderNotificationText(NotificationSubscription notificationSubscription);
    void finishAndGoToDashboard();
    void showAddDevicesView();
    void showAddDevicesWebView();
    void setToolbarInfo(String title, boolean showBack);
    void hideKeyboard();
    void setReturnToSavedAddressVisible();
    void setReturnToSavedAddressGone();
    /**
     * Unlike updateGeoFenceSize, this call also carries the unit flag, so the view knows whether
     * the value is metric.
     */
    void updateRadiusText(int newRadius, boolean isMetric);
    void animateCameraLatLngTo(LatLng loc);
    /**
     * The zoom level passed here sets the camera zoom.
     */
    void animateCameraZoomTo(float zoom);
    /**
     * Sets position and zoom together in one call, where the two animate calls above each change
     * only one of them.
     */
    void moveCameraPositionTo(LatLng cameraPositionLatLng, float zoomLevel);
    /**
     * This setter and the seven after it take Android resource IDs, not the image or text itself.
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
    /**
     * Takes the location-setting result as a plain int code.
     */
    void notifyLocationSettingResult(int result);
    void showGeoServicesDeniedDialog();
    void showOverrideDNDRequestDialog();
    void clearRadiusText();
    void showSummaryView();
    void showGeoFenceView();
    /**
     * The description is the string resource shown on the arming reminders page.
     */
    void showArmingRemindersView(int description);
    void showWelcomeView();
    void removeMapView();
    void clearToolbar();
    /**
     * Stops the pending location updates and, with location permission, asks the given provider
     * for a single new one.
     */
    void removeLocationUpdates(String provider);
    void showAddressInfo(String streetAddress);
}
