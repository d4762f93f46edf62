/*
 * Runs a multi-page setup wizard shown after login, acting as the presenter between a
 * NewUserSetupView and a NewUserSetupClient. NewUserSetupFlowController holds the current page and
 * the user's choices, and moves from page to page. Button and dialog callbacks record a choice,
 * may send a client request, and then either advance the flow or wait for a later callback;
 * showCurrentView then draws the new page. On the geo-fence page, map, radius and location
 * callbacks all edit one shared GeoFenceItem, which is later submitted. The expected order is
 * onCreate, then setNewUserSetupFlowData, then onResumeCalled; setupLocationManager must run
 * before any location lookup.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.presenter;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.geoservices.permission.MobileLocationPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationRequestPresenterHelper;
import com.lorvirio.alarmmobile.android.feature.geoservices.util.GeoUtils;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.view.LocationServiceEnabler;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupFlowController;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupPageEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.client.NewUserSetupClient;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.client.NewUserSetupClientImpl;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.permission.ArmingRemindersOrSupervisionPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.view.NewUserSetupView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.StartTrackingPhoneResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Presenter for the setup wizard; besides page navigation it keeps the geo-fence editing state
 * between map callbacks and across view re-creation.
 */
public class NewUserSetupPresenterImpl extends
        AlarmPresenterImpl<NewUserSetupView, NewUserSetupClient> implements NewUserSetupPresenter {
    /**
     * Fence id from the start-tracking response, sent with the add/edit fence request; it stays -1
     * until that response arrives.
     */
    private long mGeoFenceId = -1;

    /**
     * Set when the add-devices web view is opened, so the next resume advances past that page.
     */
    private boolean mReturningFromWebView = false;

    /**
     * Set when the do-not-disturb settings dialog is shown, so the next resume advances past the
     * push page.
     */
    private boolean mReturningFromNotificationSettings = false;

    /**
     * Radius bounds in meters, filled by loadGeoFenceData and enforced by updateRadius.
     */
    private int mMaxRadius;
    private int mMinRadius;
    /**
     * Zoom level of the last handled camera change; it starts at 0 and is used to convert the
     * fence radius to screen pixels.
     */
    private float mLastZoomLevel;
    private boolean mIsMetric;
    /**
     * When true, loadGeoFenceData keeps the fence's current center instead of resetting it to the
     * saved address, and setupFirstLocation restores it.
     */
    private boolean mUseFenceForLocation;
    private String mProvider;
    /**
     * Saved address coordinates; they are the target of the return-to-address button.
     */
    private LatLng mSavedLocation;
    private LatLng mCurrentLocation;
    private LocationManager mLocationManager;
    private GeoFenceItem mFence;
    private Runnable mLocateTimeoutRunnable;

    private ArrayList<NotificationSubscriptionAdapterItem> mNotificationAdapterItems;

    /**
     * Starts as an empty object so page rendering has data before setNewUserSetupFlowData supplies
     * the real values.
     */
    private NewUserSetupData mNewUserSetupData = new NewUserSetupData();
    private NewUserSetupFlowController mFlowController;

    private final LocationRequestPresenterHelper mLocationRequestPresenterHelper;

    public NewUserSetupPresenterImpl(final AlarmApplication application, final IMultiSystemAccessManager msaManager) {
        super(application, msaManager);
        mLocationRequestPresenterHelper = new LocationRequestPresenterHelper(this);
    }

    @Override
    protected NewUserSetupClient createClient() {
        return new NewUserSetupClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    /**
     * Creates the flow controller, which every other method uses, so this must run before any of
     * them.
     */
    @Override
    public void onCreate() {
        mFlowController = new NewUserSetupFlowController();

        //Need to check if newly logged in customer has mobile location, arming reminders, or supervision permissions
        mMsaManager.execWithPermissionsManager((PermissionsManager permissionsManager) -> {
            mFlowController.setHasMobileLocationPermission(new MobileLocationPermissionsChecker().hasSufficientPermissions(permissionsManager));
            mFlowController.setHasArmingRemindersOrSupervision(new ArmingRemindersOrSupervisionPermissionChecker().hasSufficientPermissions(permissionsManager));

            return null;
        });
    }

    @Override
    public void onViewCreated() {
        // Only the geo-fence page is redrawn here; onResumeCalled just clears its toolbar so the
        // map is not rebuilt twice.
        if (mFlowController.getCurrentPage() == NewUserSetupPageEnum.ADVANCED_GEO_FENCE_PAGE) {
            // If a rotate occurred on the Edit Places screen through the Flow, call refresh view to
            // ensure we set the map properly.
            showCurrentView();
        }
    }

    @Override
    public void onResumeCalled(boolean hasLocationPermission, boolean hasActivityPermission, boolean shouldPromptToGoToSettings) {
        onResumeCalled(hasLocationPermission, hasActivityPermission, shouldPromptToGoToSettings, false);
    }

    @Override
    public void onResumeCalled(boolean hasLocationPermission, boolean hasActivityPermission, boolean shouldPromptToGoToSettings, boolean refresh) {
        if (mNewUserSetupData == null) {
            BaseLogger.e("NewUserSetupData was null when launching the New User Setup wizard. This should never happen.");
            if (getView() != null) {
                getView().finishAndGoToDashboard();
            }
            return;
        }

        // Other pages are redrawn on every resume; the geo-fence page is drawn from onViewCreated
        // instead.
        if (mFlowController.getCurrentPage() == NewUserSetupPageEnum.ADVANCED_GEO_FENCE_PAGE) {
            if (getView() != null) {
                getView().clearToolbar();
            }
        } else {
            showCurrentView();
        }

        if (getView() != null) {
            mLocationRequestPresenterHelper.onResumeCalled(
                getView(),
                hasLocationPermission,
                hasActivityPermission,
                shouldPromptToGoToSettings);
        }

        // Returning from adding a new device, and needs to go to next page
        if (mReturningFromWebView) {
            mReturningFromWebView = false;
            // The map is removed before advancing, because the flow is leaving the add-devices
            // page for a page without one.
            if (getView() != null) {
                getView().removeMapView();
            }
            goToNextPage();
        }

        if (mReturningFromNotificationSettings) {
            mReturningFromNotificationSettings = false;
            goToNextPage();
        }

        if (refresh && getClient() != null) {
            getClient().doGetDashboardRequest(mAlarmApplication.getSelectedCustomerId());
        }
    }

    @Override
    public void onStop() {
        // Marks the edited fence for reuse, so that coming back to this page restores the user's
        // adjustments instead of the saved address.
        if (mFlowController.getCurrentPage() == NewUserSetupPageEnum.ADVANCED_GEO_FENCE_PAGE) {
            if (null != mFence) {
                mUseFenceForLocation = true;
            }
        }
    }

    @Override
    public void setNewUserSetupFlowData(final NewUserSetupData newUserSetupData, final boolean isMetric, boolean hasPlayServices, boolean isFromAppSettingMigration) {
        if(null != newUserSetupData) {
            mNewUserSetupData = newUserSetupData;
            mIsMetric = isMetric;

            mFlowController.setHasNotificationSubscriptions(
                    null != mNewUserSetupData.getNotificationSubscriptions()
                            && mNewUserSetupData.getNotificationSubscriptions().size() > 0);

            mFlowController.setHasGooglePlayServices(hasPlayServices);

            mFlowController.setIsPrimaryFlow(mNewUserSetupData.isPrimaryLogin());
            
            mFlowController.setIsFromAppSettingMigration(isFromAppSettingMigration);
            
            mFlowController.setShouldShowAddDevicePage(mNewUserSetupData.shouldShowAddDevice());
        }
    }

    @Override
    public void continueButtonPressed() {
        final NewUserSetupView view = getView();
        switch (mFlowController.getCurrentPage()) {
            case PUSH_NOTIFICATION_PAGE:
                mFlowController.setHasAcceptedPushNotifications(true);
                if (getClient() != null) {
                    getClient().doSubscribeToPushNotificationRequest();
                }
                if (view != null) {
                    // Set flag so we know we are returning from settings dialog
                    mReturningFromNotificationSettings = true;

                    // Show system level dialog to allow user to turn off DND mode
                    view.showOverrideDNDRequestDialog();
                }
                // Don't continue workflow until user returns from settings
                return;
            case GEO_FENCE_ARMING_REMINDER:
                mFlowController.setHasAcceptedArmingReminders(true);
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                if (view != null) {
                    view.showEnableGeoServicesDialog();
                }
                // Don't continue workflow until user makes a choice
                return;
            case ADVANCED_GEO_FENCE_PAGE:
                if (getClient() != null) {
                    // The fence id is -1 unless a start-tracking response has already set it.
                    final String customerUnitDescription = new MultiSystemAccessManager().getSelectedCustomerUnitDescription();
                    getClient().doAddEditFenceRequest(
                            mAlarmApplication.getSelectedCustomerId(),
                            mGeoFenceId,
                            customerUnitDescription,
                            mFence.getCenterLatitude(),
                            mFence.getCenterLongitude(),
                            mFence.getInsideRadiusMeters());
                }
                break;
            case NOTIFICATION_SUBSCRIPTION:
                // Only checked adapter items are subscribed; with none checked no request is sent,
                // but the flow still advances.
                final ArrayList<NotificationSubscription> checkedSubs = new ArrayList<>();
                for (int i = 0; i < mNotificationAdapterItems.size(); ++i) {
                    if (mNotificationAdapterItems.get(i).isChecked()) {
                        checkedSubs.add(mNotificationAdapterItems.get(i).getNotification());
                    }
                }
                if (getClient() != null && checkedSubs.size() > 0) {
                    getClient().doSubscribeToNotificationsRequest(mAlarmApplication.getSelectedCustomerId(), checkedSubs);
                }
                break;
            // Without a view, the web view cannot open, so the break advances straight past the
            // page.
            case ADD_DEVICE_PAGE:
                if (view != null) {
                    view.setToolbarInfo(null, true);
                    view.showAddDevicesWebView();
                    mReturningFromWebView = true;
                    // Don't continue workflow until user returns from Add Devices
                    return;
                }
                break;
            case SUMMARY_PAGE:
                if (getClient() != null) {
                    // Sends fixed false and empty-string settings together with the phone
                    // description, then closes the wizard.
                    getClient().sendMigrationSettingsRequest(
                            mAlarmApplication.getSelectedCustomerId(),
                            false,
                            false,
                            com.lorvirio.alarmmobile.core.util.BaseVersionUtils.getPhoneDescription(),
                            "",
                            false,
                            "");
                }
                if (view != null) {
                    view.finishAndGoToDashboard();
                }
                // Don't continue workflow after completing summary
                return;
            default:
                break;
        }
        goToNextPage();
    }

    private void goToNextPage() {
        mFlowController.goToNextPage();
        showCurrentView();
    }

    @Override
    public void denyPermissionButtonPressed() {
        switch (mFlowController.getCurrentPage()) {
            case PUSH_NOTIFICATION_PAGE:
                mFlowController.setHasAcceptedPushNotifications(false);
                break;
            case GEO_FENCE_ARMING_REMINDER:
                mFlowController.setHasAcceptedArmingReminders(false);
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                if (mFlowController.hasAcceptedArmingReminders()) {
                    if (getView() != null) {
                        getView().showDisableGeoServicesDialog();
                    }
                    // Don't continue workflow until user makes a choice
                    return;
                }
                else {
                    mFlowController.setHasAcceptedGeoServices(false);
                }
                break;
            default:
                // Any page not listed here is logged and the flow still advances.
                BaseLogger.e("deny permission button called from invalid new user setup page: " + mFlowController.getCurrentPage().getValue());
                break;
        }
        goToNextPage();
    }

    @Override
    public void noThanksButtonPressed() {
        goToNextPage();
    }

    @Override
    public void locationPermissionDialogAllowClicked() {
        mLocationRequestPresenterHelper.locationPermissionDialogAllowClicked();
    }

    @Override
    public void locationPermissionGranted() {
        final NewUserSetupView view = getView();
        if (view != null) {
            view.checkLocationSetting();
        }
    }

    @Override
    public void locationPermissionDialogDenyClicked() {
        mLocationRequestPresenterHelper.locationPermissionDialogDenyClicked();
    }

    @Override
    public void wrongPermissionsDialogConfirmClicked() {
        mLocationRequestPresenterHelper.wrongPermissionsDialogConfirmClicked();
    }

    @Override
    public void wrongPermissionsDialogGoToSettingsClicked() {
        if (getView() != null) {
            mLocationRequestPresenterHelper.wrongPermissionsDialogGoToSettingsClicked(getView());
        }
    }

    @Override
    public void wrongPermissionsDialogCancelClicked() {
        mFlowController.setHasAcceptedGeoServices(false);
        goToNextPage();
    }

    @Override
    public void locationEnableDialogAllowClicked() {
        if (getClient() != null) {
            getClient().doStartTrackingPhoneRequest(
                    mAlarmApplication.getSelectedCustomerId(),
                    BaseVersionUtils.getPhoneDescription()
            );
        }
        mFlowController.setHasAcceptedGeoServices(true);
        goToNextPage();
    }

    @Override
    public void locationEnableDialogDenyClicked() {
        if (getView() != null) {
            getView().showGeoServicesDeniedDialog();
        }
    }

    @Override
    public void overrideDNDRequestSettingsClicked() {
        if (getView() != null) {
            getView().goToNotificationSettings();
        }
    }

    @Override
    public void overrideDNDRequestCancelClicked() {
        goToNextPage();
    }

    /**
     * Draws the flow controller's current page; the home or commercial variant of text and images
     * depends on isCommercial. Does nothing without a view.
     */
    private void showCurrentView() {
        if (getView() == null) {
            return;
        }

        switch (mFlowController.getCurrentPage()) {
            case PUSH_NOTIFICATION_PAGE:
                getView().showPushPermissionView();
                getView().setPushImage(mNewUserSetupData.isCommercial() ? R.drawable.comm_push_notifications_illustration : R.drawable.push_notifications_illustration);
                break;
            case GEO_FENCE_ARMING_REMINDER:
                getView().showArmingRemindersView(
                    mNewUserSetupData.isCommercial()
                        ? R.string.new_user_setup_geo_fence_arming_reminder_commercial_description
                        : R.string.new_user_setup_geo_fence_arming_reminder_home_description);

                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                getView().showGeoLocationPermissionView();
                getView().setGeoImage(mNewUserSetupData.isCommercial() ? R.drawable.comm_geo_services_illustration : R.drawable.geo_services_illustration);

                break;
            case ADVANCED_GEO_FENCE_PAGE:
                // loadGeoFenceData must run before updateRadiusText, because it creates mFence on
                // first use.
                loadGeoFenceData();
                getView().showGeoFenceView();
                setGeoData();
                if (!BaseStringUtils.isNullOrEmpty(mNewUserSetupData.getStreetAddress())) {
                    getView().showAddressInfo(mNewUserSetupData.getStreetAddress());
                }
                getView().updateRadiusText(mFence.getInsideRadiusMeters(), mIsMetric);
                break;
            case NOTIFICATION_SUBSCRIPTION:
                // The adapter items are built before being handed to the view.
                loadNotificationData();
                getView().showNotificationSubscriptionView();
                ((NewUserSetupView) getView()).setNotificationSubscriptionAdapter(mNotificationAdapterItems);
                break;
            case ADD_DEVICE_PAGE:
                getView().showAddDevicesView();
                break;
            case SUMMARY_PAGE:
                getView().showSummaryView();
                setSummaryData();
                break;
            case WELCOME_PAGE:
                getView().showWelcomeView();
                setWelcomeData();
                break;
        }
        // Runs for every page, so no page-specific toolbar carries over.
        getView().clearToolbar();
    }

    @Override
    public void enableGeoServicesDialogConfirmClicked(final boolean shouldPromptToGoToSettings) {
        final NewUserSetupView view = getView();

        if(view != null) {
            mLocationRequestPresenterHelper.enableGeoServicesDialogConfirmClicked(view, shouldPromptToGoToSettings);
        }
    }

    @Override
    public void enableGeoServicesDialogCancelClicked() {
        //no-op
    }

    private void setWelcomeData() {
        if (getView() != null) {
            if (mNewUserSetupData.isCommercial()) {
                getView().setWelcomeDescriptionText(R.string.new_user_setup_welcome_page_commercial_description);
                getView().setWelcomeImage(R.drawable.comm_complete_illustration);
            } else {
                getView().setWelcomeDescriptionText(R.string.new_user_setup_welcome_page_home_description);
                getView().setWelcomeImage(R.drawable.migration_complete_illustration);
            }
        }
    }

    private void setGeoData() {
        if (getView() != null) {
            if (mNewUserSetupData.isCommercial()) {
                getView().setGeoTitleText(R.string.new_user_setup_confirm_geo_fence_commercial_header);
                getView().setGeoDescriptionText(R.string.new_user_setup_confirm_geo_fence_commercial_description);
            } else {
                getView().setGeoTitleText(R.string.new_user_setup_confirm_geo_fence_home_header);
                getView().setGeoDescriptionText(R.string.new_user_setup_confirm_geo_fence_home_description);
            }
        }
    }

    private void setSummaryData() {
        if (getView() != null) {
            if (mNewUserSetupData.isCommercial()) {

                getView().setSummaryDescriptionText(R.string.new_user_setup_complete_commercial_description);
                getView().setSummaryImage(R.drawable.comm_complete_illustration);
            } else {
                getView().setSummaryDescriptionText(R.string.new_user_setup_complete_home_description);
                getView().setSummaryImage(R.drawable.migration_complete_illustration);
            }
        }
    }

    /**
     * Works out the radius bounds and default fence. A server value is used only when it is
     * greater than 0; otherwise metric uses 1500 m and imperial one mile. For example, an imperial
     * min of 1609.34 gives mMinRadius 1609, and an imperial max of 160934 is used as is.
     */
    private void loadGeoFenceData() {
        final double minimumFenceMeters;
        final double defaultFenceMeters;
        final double maximumFenceMeters;
        final double metersPerMile = 1609.34;

        minimumFenceMeters = mNewUserSetupData.getMinRadius() > 0 ? mNewUserSetupData.getMinRadius() : mIsMetric ? 1500 : metersPerMile;
        mMinRadius = (int) minimumFenceMeters;
        defaultFenceMeters = mNewUserSetupData.getDefaultRadius() > 0 ? mNewUserSetupData.getDefaultRadius() : mIsMetric ? 1500 : metersPerMile;
        maximumFenceMeters = mNewUserSetupData.getMaxRadius() > 0 ? mNewUserSetupData.getMaxRadius() : mIsMetric ? 150000 : 160934;
        mMaxRadius = (int) maximumFenceMeters;

        // The fence is created only once, so later visits keep the edited radius.
        if (null == mFence) {
            mFence = new GeoFenceItem();
            mUseFenceForLocation = false;
            mFence.setInsideRadiusMeters((int) defaultFenceMeters);
        }
        // The address is used only when it is non-empty and both coordinates are non-zero;
        // otherwise mSavedLocation stays unset and the return-to-address button is never toggled.
        if (!BaseStringUtils.isNullOrEmpty(mNewUserSetupData.getStreetAddress())
            && mNewUserSetupData.getGeoFenceLatitude() != 0.0
            && mNewUserSetupData.getGeoFenceLongitude() != 0.0) {
            mSavedLocation = new LatLng(mNewUserSetupData.getGeoFenceLatitude(), mNewUserSetupData.getGeoFenceLongitude());
            if (!mUseFenceForLocation) {
                mFence.setCenterLatitude(mNewUserSetupData.getGeoFenceLatitude());
                mFence.setCenterLongitude(mNewUserSetupData.getGeoFenceLongitude());
            }
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(final T response, final Bundle params) {
        if (response instanceof StartTrackingPhoneResponse) {
            handleStartTrackingPhoneResponse((StartTrackingPhoneResponse) response);
        }
    }

    private void handleStartTrackingPhoneResponse(final StartTrackingPhoneResponse response) {
        // Stored before the view check so the fence request can still use it when no view is
        // attached.
        mGeoFenceId = response.getGeoFenceId();
        if (getView() != null) {
            ((LocationServiceEnabler) getView()).saveGeoFencePassword(response.getGeoDevicePassword());
            ((LocationServiceEnabler) getView()).startLocationService();
        }
    }

    @Override
    public void returnToAddressPressed() {
        if (getView() != null) {
            getView().animateCameraLatLngTo(mSavedLocation);
            getView().setReturnToSavedAddressGone();
        }
    }

    @Override
    public void myLocationPressed() {
        mCurrentLocation = getLastKnownLocation();
        if (mCurrentLocation != null) {
            mFence.setCenterLatitude(mCurrentLocation.latitude);
            mFence.setCenterLongitude(mCurrentLocation.longitude);
            if (getView() != null) {
                getView().animateCameraLatLngTo(mCurrentLocation);
            }
        }
    }

    /**
     * Returns null when setupLocationManager found no enabled provider, or when the provider has
     * no cached fix.
     */
    private LatLng getLastKnownLocation() {
        if (null == mProvider) {
            return null;
        }
        else {
            final Location location = mLocationManager.getLastKnownLocation(mProvider);
            if (null != location) {
                return new LatLng(location.getLatitude(), location.getLongitude());
            }
        }

        return null;
    }

    @Override
    public void increaseRadiusPressed() {
        final double increaseRadiusMetric = 500;
        final double increaseRadiusImperial = 160.934;
        updateRadius(mFence.getInsideRadiusMeters() + (int) (mIsMetric ? increaseRadiusMetric : increaseRadiusImperial));
        final int radiusInCurrentScreenPixels = GeoUtils.calculateCircleRadius(mFence.getCenterLatitude(), mFence.getInsideRadiusMeters(), mLastZoomLevel);

        if (getView() != null) {
            getView().updateGeoFenceSize(radiusInCurrentScreenPixels);
            getView().updateRadiusText(mFence.getInsideRadiusMeters(), mIsMetric);
        }
    }

    @Override
    public void decreaseRadiusPressed() {
        final double decreaseRadiusMetric = 500;
        final double decreaseRadiusImperial = 160.934;
        // Clamped at mMinRadius. With the imperial default, 1609 - 160 = 1449 is below 1609, so
        // the radius stays at 1609.
        updateRadius(mFence.getInsideRadiusMeters() - (int)(mIsMetric ? decreaseRadiusMetric : decreaseRadiusImperial));
        final int radiusInCurrentScreenPixels = GeoUtils.calculateCircleRadius(mFence.getCenterLatitude(), mFence.getInsideRadiusMeters(), mLastZoomLevel);

        if (getView() != null) {
            getView().updateGeoFenceSize(radiusInCurrentScreenPixels);
            getView().updateRadiusText(mFence.getInsideRadiusMeters(), mIsMetric);
        }
    }

    @Override
    public void radiusTextPressed() {
        if (getView() != null) {
            getView().clearRadiusText();
        }
    }

    @Override
    public void radiusEntered(final String text) {
        final String[] parts = text.split(" ");
        final int newRadius = convertToRadiusMeters(parts[0]);

        updateRadius(newRadius);
        if (getView() != null) {
            getView().updateRadiusText(mFence.getInsideRadiusMeters(), mIsMetric);
            getView().updateGeoFenceSize(
                GeoUtils.calculateCircleRadius(mFence.getCenterLatitude(), mFence.getInsideRadiusMeters(), mLastZoomLevel));
            getView().animateCameraZoomTo(
                GeoUtils.getZoomLevel(mFence.getCenterLatitude(), mFence.getInsideRadiusMeters()));
            getView().hideKeyboard();
        }
    }

    /**
     * Multiplies the number by 1000 for metric or 1609.34 for imperial, then truncates. "1.5"
     * imperial gives 2414 m. Text that does not parse, including an empty string, falls back to
     * 1500 m or 1609 m.
     */
    private int convertToRadiusMeters(String text) {
        final double metersPerMile = 1609.34;
        final double metersPerKilometer = 1000;
        final double defaultValue = mIsMetric ? 1500 : metersPerMile;

        try {
            final double userInput = Double.valueOf(text);
            final double conversionFactor = mIsMetric ? metersPerKilometer : metersPerMile;
            return (int) (userInput * conversionFactor);
        } catch (NumberFormatException e) {
            return (int) defaultValue;
        }

    }

    @Override
    public void setupLocationManager(final LocationManager locationManager, final Runnable runnable) {
        mLocationManager = locationManager;
        final Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        mProvider = mLocationManager.getBestProvider(criteria, true);
        mLocateTimeoutRunnable = runnable;
    }

    public void requestNewLocation() {
        // Posts the timeout runnable to run after 30000 ms; locationChangedCalled cancels it when
        // a fix arrives.
        final int thirtySeconds = 30000;
        if (mProvider != null) {
            if (getView() != null) {
                getView().removeLocationUpdates(mProvider);
            }
            mAlarmApplication.postDelayed(mLocateTimeoutRunnable, thirtySeconds);
        }
    }

    @Override
    public void locationChangedCalled(final Location location) {
        final NewUserSetupView view = getView();

        // Any location callback cancels the pending timeout, even a null location.
        mAlarmApplication.removeCallbacks(mLocateTimeoutRunnable);
        if (location != null && view != null) {
            view.animateCameraLatLngTo(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void setupFirstLocation() {
        if (mUseFenceForLocation) {
            moveCameraUpdateFence(mFence.getCenterLatitude(), mFence.getCenterLongitude(), mLastZoomLevel, mFence.getInsideRadiusMeters());
        } else if (!BaseStringUtils.isNullOrEmpty(mNewUserSetupData.getStreetAddress())) {
            moveCameraUpdateFence(mFence.getCenterLatitude(), mFence.getCenterLongitude(),
                    GeoUtils.getZoomLevel(mFence.getCenterLatitude(), mFence.getInsideRadiusMeters()),
                    mFence.getInsideRadiusMeters());
        } else {
            requestNewLocation();
            // myLocationPressed fills mCurrentLocation and recenters the fence; when it finds
            // nothing, the camera is not moved.
            myLocationPressed();
            if (null != mCurrentLocation) {
                moveCameraUpdateFence(mCurrentLocation.latitude, mCurrentLocation.longitude,
                        GeoUtils.getZoomLevel(mFence.getCenterLatitude(), mFence.getInsideRadiusMeters()),
                        mFence.getInsideRadiusMeters());
            }
        }
    }

    /**
     * Moves the camera without animation, then resizes the fence overlay to the radius in pixels
     * at that latitude and zoom.
     */
    private void moveCameraUpdateFence(final double latitude, final double longitude,
                                       final float zoom, final int insideRadiusMeters) {
        if (getView() != null) {
            getView().moveCameraPositionTo(new LatLng(latitude, longitude), zoom);
            getView().updateGeoFenceSize(
                    GeoUtils.calculateCircleRadius(latitude, insideRadiusMeters, zoom));
        }
    }

    @Override
    public void cameraPositionChanged(final CameraPosition cameraPosition,
                                      final float maxClusterZoom) {
        // The fence center always follows the camera target, so the submitted fence is the map's
        // center point.
        mFence.setCenterLatitude(cameraPosition.target.latitude);
        mFence.setCenterLongitude(cameraPosition.target.longitude);
        if (getView() != null) {
            if (mSavedLocation != null) {
                // The return-to-address button is hidden when the camera is within 0.0005 degrees
                // of the saved address in both latitude and longitude.
                final double epsilon = 0.0005;
                if (Math.abs(cameraPosition.target.longitude - mSavedLocation.longitude) < epsilon
                        && Math.abs(cameraPosition.target.latitude - mSavedLocation.latitude) < epsilon) {
                    getView().setReturnToSavedAddressGone();
                } else {
                    getView().setReturnToSavedAddressVisible();
                }
            }

            final float minZoomLevel = GeoUtils.getMinZoomLevel(mFence.getCenterLatitude(), mIsMetric);
            // Zoom is kept between the latitude-based minimum and maxClusterZoom by animating back
            // when the camera goes past either bound.
            if (cameraPosition.zoom > maxClusterZoom) {
                getView().animateCameraZoomTo(maxClusterZoom);
            } else if (cameraPosition.zoom < minZoomLevel) {
                getView().animateCameraZoomTo(minZoomLevel);
            }
        }

        // The pixel size of the circle is recomputed only when the zoom changes, since panning
        // alone keeps it the same.
        if (cameraPosition.zoom != mLastZoomLevel) {
            if (getView() != null) {
                mLastZoomLevel = cameraPosition.zoom;
                if (getView() != null) {
                    getView().updateGeoFenceSize(
                        GeoUtils.calculateCircleRadius(cameraPosition.target.latitude, mFence.getInsideRadiusMeters(), mLastZoomLevel));
                }
            }
        }
    }

    /**
     * Clamps the radius to [mMinRadius, mMaxRadius], stores it on the fence and returns the stored
     * value.
     */
    private int updateRadius(int radius) {
        if (radius < mMinRadius) {
            mFence.setInsideRadiusMeters(mMinRadius);
            return mMinRadius;
        } else if (radius > mMaxRadius) {
            mFence.setInsideRadiusMeters(mMaxRadius);
            return mMaxRadius;
        } else {
            mFence.setInsideRadiusMeters(radius);
            return radius;
        }
    }

    private void loadNotificationData() {

        // Adapter items are built only once, so checkbox states survive the page being redrawn.
        if (null == mNotificationAdapterItems) {
            mNotificationAdapterItems = new ArrayList<>(mNewUserSetupData.getNotificationSubscriptions().size());
            for (final NotificationSubscription notification : mNewUserSetupData.getNotificationSubscriptions()) {
                mNotificationAdapterItems.add(new NotificationSubscriptionAdapterItem(notification));
            }
        }

        // The first matching subscription is the only one whose text is updated, and only when
        // arming reminders were accepted.
        final boolean acceptGeofence = mFlowController.hasAcceptedArmingReminders();
        if (acceptGeofence) {
            // Update the text of the first subscription of type 3 for geo fence arming reminders
            for (final NotificationSubscription notificationSubscription : mNewUserSetupData.getNotificationSubscriptions()) {
                if (notificationSubscription.getNotificationType() == 3) {
                    if (getView() != null) {
                        getView().updateArmingReminderNotificationText(notificationSubscription);
                    }
                    break;
                }
            }
        }
    }
}
