/*
 * Hosts a multi-page setup wizard inside one fragment: each show…View method clears mLayoutHolder,
 * inflates that page's layout and rebinds its widgets, whose clicks forward to the presenter. The
 * setter methods that follow a page (text, image, radius, address) look up views in whichever
 * layout is currently inflated, so they only work after the matching show…View call. The geofence
 * page embeds a MapView whose lifecycle the fragment forwards by hand from its own callbacks, and
 * reports map camera moves and device location fixes to the presenter. Permission results, dialog
 * results, location-settings checks and the add-device web view's close flag are all routed back
 * to the presenter.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper;
import com.lorvirio.alarmmobile.android.feature.geoservices.util.GeoUtils;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem;
import com.lorvirio.alarmmobile.android.feature.notifications.ui.adapter.NotificationSubscriptionAdapter;
import com.lorvirio.alarmmobile.android.feature.notifications.util.NotificationChannelHelper;
import com.lorvirio.alarmmobile.android.feature.userengagement.UserEngagementWizardActivity;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.view.LocationServiceEnabler;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.client.NewUserSetupClient;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.presenter.NewUserSetupPresenter;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.presenter.NewUserSetupPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.view.NewUserSetupView;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.permission.ManageNotificationsPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.android.view.AlarmButton;
import com.lorvirio.alarmmobile.android.view.AlarmMapView;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.BorderedOvalDrawable;
import com.lorvirio.alarmmobile.android.view.SquareLayout;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class NewUserSetupFragmentMVP extends AlarmMvpFragment<NewUserSetupClient, NewUserSetupView, NewUserSetupPresenter>
        implements NewUserSetupView,
        LocationListener,
        OnMapReadyCallback,
        LocationServiceEnabler,
        OnCompleteListener<LocationSettingsResponse> {

    /**
     * Argument key for the parcelable setup data; it is read only in onCreateView and only when
     * there is no saved state.
     */
    private static final String EXTRA_NEW_USER_SETUP_DATA = "EXTRA_NEW_USER_SETUP_DATA";

    /**
     * Argument key for the boolean migration flag, passed to the presenter together with the setup
     * data.
     */
    private static final String EXTRA_FROM_APP_SETTING_MIGRATION = "EXTRA_FROM_APP_SETTING_MIGRATION";

    // Layout Holder
    private LinearLayout mLayoutHolder;

    // default action button
    private Button mContinueButton;
    /**
     * Rebound by every page with a decline option; pages without one leave it pointing at a view
     * from a layout that initPage has already removed.
     */
    private Button mNoThanksButton;

    /**
     * Bound only in showGeoFenceView, so the show/hide methods for it require the geofence page to
     * have been built first.
     */
    private LinearLayout mReturnToSavedAddress;

    /**
     * Header of the current page; each page looks it up again after inflating, because the old
     * view is discarded.
     */
    private AlarmTextView mPageTitle;
    /**
     * Created in showNotificationSubscriptionView with no list; setNotificationSubscriptionAdapter
     * fills it later and needs that page to exist.
     */
    private NotificationSubscriptionAdapter mNotificationSubscriptionAdapter;

    /**
     * Shared by several pages for their feature image and reassigned whenever a page or image
     * setter runs.
     */
    private ImageView mBackgroundImage;

    // Geofence and radius size
    private SquareLayout mGeoFenceCircle;
    /**
     * Radius input on the geofence page; clearRadiusText and updateRadiusText assume it is bound.
     */
    private EditText mGeoFenceRadiusText;

    /**
     * Obtained in showGeoFenceView and shared with the presenter, removeLocationUpdates and the
     * timeout runnable.
     */
    private LocationManager mLocationManager;

    /**
     * True when the cached dashboard response reports distance units equal to 1; it is used when
     * formatting the radius text.
     */
    private boolean mIsMetric;

    /**
     * Null until the geofence page is built and again after removeMapView, which makes every
     * lifecycle forward below skip the map.
     */
    private MapView mMapView;
    /**
     * Set in onMapReady and cleared when the geofence page is rebuilt or the view is destroyed;
     * the camera methods do nothing while it is null.
     */
    private GoogleMap mMap;
    /**
     * Play services status code from MapsInitializer in onCreateView, checked in setupMap before
     * the map is set up.
     */
    private int mConnectionResult;

    /**
     * Gate for initMap; it is false until setupMap finds mConnectionResult valid.
     */
    private boolean mMapInitSuccessfully;

    /**
     * Deferred flag: showGeoServicesDeniedDialog only sets it, and the next onResume shows the
     * decline dialog once and clears it.
     */
    private boolean mShowLocationDeclinedDialog;

    /**
     * Stores both values in the arguments bundle rather than in fields, so they survive when the
     * system recreates the fragment.
     */
    public static NewUserSetupFragmentMVP newInstance(NewUserSetupData newUserSetupOrder, boolean isFromAppSettingMigration) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_NEW_USER_SETUP_DATA, newUserSetupOrder);
        args.putBoolean(EXTRA_FROM_APP_SETTING_MIGRATION, isFromAppSettingMigration);
        NewUserSetupFragmentMVP fragment = new NewUserSetupFragmentMVP();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Phones stay in portrait; tablets may rotate.
     */
    @Override
    public boolean locksToPortrait() {
        return !getApplicationInstance().isTablet();
    }

    @NonNull
    @Override
    public NewUserSetupPresenter createPresenter() {
        // Each presenter gets its own MultiSystemAccessManager, separate from the ones this
        // fragment creates inline.
        return new NewUserSetupPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
    }

    @Override
    public void setToolbarInfo(String pageTitle, boolean showCancelButton) {
        // The host activity must be a UserEngagementWizardActivity, because the cast is unchecked;
        // with no host attached the call does nothing.
        if (getActivity() != null) {
            ((UserEngagementWizardActivity) getActivity()).setToolbarInfo(pageTitle, showCancelButton);
        }
    }

    @Override
    public void clearToolbar() {
        // A null title with no cancel button is how the toolbar is cleared.
        setToolbarInfo(null, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.new_user_setup_fragment_mvp, container, false);
        mLayoutHolder = view.findViewById(R.id.layout_holder);

        // Saved now and checked later in setupMap, because the geofence page may be built long
        // after this point.
        mConnectionResult = MapsInitializer.initialize(getActivity());

        // Runs only on first creation, so a recreated fragment does not push the setup data and
        // flags to the presenter a second time.
        if (savedInstanceState == null) {
            MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();
            getPresenter().setNewUserSetupFlowData((NewUserSetupData) getArguments().getParcelable(EXTRA_NEW_USER_SETUP_DATA),
                    multiSystemAccessManager.customerUsesMetricSystem(),
                    BaseVersionUtils.playServicesUpToDate(getActivity()),
                    getArguments().getBoolean(EXTRA_FROM_APP_SETTING_MIGRATION));
        }

        // Keeps the soft keyboard hidden when the wizard opens, even though the geofence page
        // contains an EditText.
        Window window = getAlarmActivity().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        return view;
    }

    @Override
    public void onResume() {
        // Current permission states and the web view close result are handed to the presenter
        // before super.onResume. The close result is consumed on read, so each close is reported
        // only once.
        if (getContext() != null) {
            getPresenter().onResumeCalled(LocationRequestFragmentHelper.userHasGrantedLocationPermission(getContext()),
                    LocationRequestFragmentHelper.userHasGrantedActivityPermission(getContext()),
                    LocationRequestFragmentHelper.canPromptUserAgain(getAlarmActivity()),
                    getFragmentResultsForAddDeviceWebView());
        }

        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        // A dialog requested while the fragment was not resumed is shown here, then the flag is
        // reset so it does not repeat on the next resume.
        if (mShowLocationDeclinedDialog) {
            showGenericFragmentDialog(R.string.new_user_setup_geo_services_decline_with_arming_reminder_enabled_title,
                    R.string.new_user_setup_geo_services_decline_setting_with_arming_reminder_enabled_text);
            mShowLocationDeclinedDialog = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // MapView does not follow the fragment lifecycle by itself, so each lifecycle callback is
        // forwarded to it while it exists.
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The map is destroyed with the view, and the GoogleMap reference is dropped so the camera
        // methods stop using it.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMap = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Map state is saved only for the active fragment, and only when the geofence page has
        // created a MapView.
        if (mMapView != null && isActiveFragment()) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    /**
     * Only drops the reference so that later lifecycle forwards skip the map; it does not call
     * onDestroy on it.
     */
    @Override
    public void removeMapView() {
        this.mMapView = null;
    }

    /**
     * Every page swap starts here. Removing all child views first means the holder only ever
     * contains one page, and any widget reference kept from the previous page becomes stale.
     */
    private void initPage(@LayoutRes int pageToInit) {
        mLayoutHolder.removeAllViews();
        LayoutInflater.from(getActivity()).inflate(pageToInit, mLayoutHolder, true);
    }

    //**********Welcome View********
    @Override
    public void showWelcomeView() {
        // The welcome page uses its own layout, with a single start button and no decline button.
        initPage(R.layout.new_user_setup_welcome_layout);

        mContinueButton = mLayoutHolder.findViewById(R.id.new_user_setup_start_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());

        //set Title
        mPageTitle = mLayoutHolder.findViewById(R.id.new_user_setup_page_header);
        // The header string is a format string with one slot, filled with the application's name.
        mPageTitle.setText(String.format(getString(R.string.new_user_setup_welcome_to_app_name), getString(R.string.app_name)));
    }

    /**
     * Looks up the description in the welcome layout, so it must follow showWelcomeView.
     */
    @Override
    public void setWelcomeDescriptionText(@StringRes int string) {
        AlarmTextView description = mLayoutHolder.findViewById(R.id.new_user_setup_page_description);
        description.setText(getString(string));
    }

    @Override
    public void setWelcomeImage(@DrawableRes int drawableImage) {
        ((ImageView) mLayoutHolder.findViewById(R.id.new_user_setup_feature_image)).setImageResource(drawableImage);
    }

    @Override
    public void showPushPermissionView() {
        // The push, arming reminder and geolocation pages share one feature layout and differ only
        // in their texts, image and button labels.
        initPage(R.layout.user_engagement_feature_layout);

        mContinueButton = mLayoutHolder.findViewById(R.id.user_engagement_turn_on_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());

        mNoThanksButton = mLayoutHolder.findViewById(R.id.user_engagement_no_thanks_button);
        mNoThanksButton.setOnClickListener(createBasicDenyButtonListener());

        //set Title
        mPageTitle = mLayoutHolder.findViewById(R.id.user_engagement_page_header);
        mPageTitle.setText(R.string.new_user_setup_push_notification_header);
        mPageTitle.setVisibility(View.VISIBLE);

        String migrationDescription = getString(R.string.user_engagement_migration_stay_connected_description);

        AlarmTextView description = mLayoutHolder.findViewById(R.id.user_engagement_page_description);
        // The description resource holds HTML markup, so it is converted with fromHtml before it
        // is displayed.
        description.setText(BaseStringUtils.fromHtml(migrationDescription));
    }

    @Override
    public void setPushImage(@DrawableRes int imageResource
    ) {
        // The image view is looked up in the shared feature layout, so the push page must already
        // be inflated.
        mBackgroundImage = mLayoutHolder.findViewById(R.id.user_engagement_feature_image);
        mBackgroundImage.setImageResource(imageResource);
    }

    @Override
    public void showArmingRemindersView(@StringRes int description) {
        // Unlike the other feature pages, this one receives its description resource as a
        // parameter and relabels the continue button as subscribe.
        initPage(R.layout.user_engagement_feature_layout);

        mContinueButton = mLayoutHolder.findViewById(R.id.user_engagement_turn_on_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());
        mContinueButton.setText(getString(R.string.user_engagement_subscribe));

        mNoThanksButton = mLayoutHolder.findViewById(R.id.user_engagement_no_thanks_button);
        mNoThanksButton.setOnClickListener(createBasicDenyButtonListener());

        //set Title
        mPageTitle = mLayoutHolder.findViewById(R.id.user_engagement_page_header);
        mPageTitle.setText(R.string.new_user_setup_geo_fence_arming_reminder_header);
        mPageTitle.setVisibility(View.VISIBLE);

        mBackgroundImage = mLayoutHolder.findViewById(R.id.user_engagement_feature_image);
        mBackgroundImage.setImageResource(R.drawable.location_based_arming_illustration);

        String migrationDescription = getString(description);

        AlarmTextView alarmTextView = mLayoutHolder.findViewById(R.id.user_engagement_page_description);
        alarmTextView.setText(BaseStringUtils.fromHtml(migrationDescription));
    }

    @Override
    public void showGeoLocationPermissionView() {
        initPage(R.layout.user_engagement_feature_layout);

        mContinueButton = mLayoutHolder.findViewById(R.id.user_engagement_turn_on_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());

        mNoThanksButton = mLayoutHolder.findViewById(R.id.user_engagement_no_thanks_button);
        mNoThanksButton.setOnClickListener(createBasicDenyButtonListener());

        //set Title
        mPageTitle = mLayoutHolder.findViewById(R.id.user_engagement_page_header);
        mPageTitle.setText(R.string.new_user_setup_geo_services_header);
        mPageTitle.setVisibility(View.VISIBLE);

        String migrationDescription = getString(R.string.user_engagement_migration_geo_services_description);

        AlarmTextView alarmTextView = mLayoutHolder.findViewById(R.id.user_engagement_page_description);
        alarmTextView.setText(BaseStringUtils.fromHtml(migrationDescription));
    }

    @Override
    public void setGeoImage(@DrawableRes int imageResource) {
        mBackgroundImage = mLayoutHolder.findViewById(R.id.user_engagement_feature_image);
        mBackgroundImage.setImageResource(imageResource);
    }

    @Override
    public void showLocationPermissionRequestDialog() {
        // Request code 1006 is matched in onRequestPermissionsResult; the helper supplies the
        // permission set to request.
        requestPermissions(1006, LocationRequestFragmentHelper.getRequiredPermissions());
    }

    @Override
    public void showDisableGeoServicesDialog() {
        // Shown through the fragment dialog mechanism, so its button result comes back through
        // onDialogFinished.
        showFragmentDialog(buildGeoServicesDeclineDialogDialog());
    }

    private AlarmDialogFragmentNew buildGeoServicesDeclineDialogDialog() {
        // Request code 1006 is not 0, so this dialog's result takes the geolocation branch of
        // onDialogFinished.
        return new AlarmDialogFragmentNew.Builder(this, 1006)
                .title(R.string.new_user_setup_geo_services_decline_with_arming_reminder_enabled_title)
                .message(R.string.new_user_setup_geo_services_decline_with_arming_reminder_enabled_text)
                .positiveButton(R.string.new_user_setup_geo_service_decline_okay)
                .cancelable(false)
                .build();
    }

    @Override
    public void showOverrideDNDRequestDialog() {
        // Request code 0 is the one onDialogFinished treats as the do-not-disturb dialog.
        showFragmentDialog(DialogFactory.buildOverrideDNDRequestDialog(this, 0));
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent intent) {
        // DND
        if (requestCode == 0) {
            // Result code 1 means the settings button and 0 means cancel; any other result code
            // for this dialog is ignored without telling the presenter.
            if (resultCode == 1) {
                ADCAnalyticsUtilsActions.feature("Override_DND", "New_User_Set_Up", "Tap_Settings");
                getPresenter().overrideDNDRequestSettingsClicked();
            } else if (resultCode == 0) {
                ADCAnalyticsUtilsActions.feature("Override_DND", "New_User_Set_Up", "Cancel_Opt_Out");
                getPresenter().overrideDNDRequestCancelClicked();
            }

            // Geolocation
        } else {
            // Every non-zero request code, including 1006 from the decline dialog, goes to the
            // shared location helper, which reports back to the presenter.
            LocationRequestFragmentHelper.onDialogFinished(requestCode, resultCode, getAlarmActivity(), getPresenter());
        }
    }

    @Override
    public void goToNotificationSettings() {
        if (getContext() != null) {
            // Opens the system settings screen for the notification channel whose id the helper
            // returns for 1.
            NotificationUtils.launchNotificationChannelSettings(NotificationChannelHelper.getNotificationChannelId(1), getContext());
        }
    }

    @Override
    public void goToAndroidSettings() {
        if (getContext() != null) {
            // Sends the user to the app's system settings page, for permissions that can no longer
            // be requested with a prompt.
            startActivity(LocationRequestFragmentHelper.getGoToAndroidSettingsIntent(getContext()));
        }
    }

    @Override
    public void startLocationService() {
        // The geofence flag is set before the service starts, so the service sees geofencing
        // enabled when it starts.
        getApplicationInstance().getGeoServicesAdapter().setGeoFenceIsEnabled(true);
        getApplicationInstance().startLocationService();
    }

    @Override
    public void saveGeoFencePassword(String password) {
        getApplicationInstance().getGeoServicesAdapter().setGeoFencePassword(password);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1006 is handled; results for any other code are dropped, and super is
        // not called.
        if (requestCode == 1006) {
            LocationRequestFragmentHelper.onRequestPermissionResult(permissions, grantResults, getPresenter());
        }
    }

    @Override
    public void showWrongPermissionsDialog() {
        if (getContext() != null) {
            // The final argument, true here and false in the next method, selects which variant of
            // the wrong-permission dialog the helper builds.
            showFragmentDialog(LocationRequestFragmentHelper.getWrongPermissionDialog(this, getContext(), true));
        }
    }

    @Override
    public void showWrongPermissionsOpenSettingsDialog() {
        if (getContext() != null) {
            showFragmentDialog(LocationRequestFragmentHelper.getWrongPermissionDialog(this, getContext(), false));
        }
    }

    @Override
    public void showGeoFenceView() {
        initPage(R.layout.new_user_setup_geo_fence_layout);
        // A freshly inflated page brings a new MapView, so the state belonging to any earlier map
        // is reset before setupMap runs.
        mMapInitSuccessfully = false;
        mMap = null;

        //Set action button
        mContinueButton = mLayoutHolder.findViewById(R.id.user_engagement_continue_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());

        mGeoFenceCircle = mLayoutHolder.findViewById(R.id.new_user_setup_fence_circle);

        AlarmButton decreaseRadius = mLayoutHolder.findViewById(R.id.new_user_setup_decrease_radius_button);
        decreaseRadius.setOnClickListener(view -> getPresenter().decreaseRadiusPressed());

        AlarmButton increaseRadius = mLayoutHolder.findViewById(R.id.new_user_setup_increase_radius_button);
        increaseRadius.setOnClickListener(view -> getPresenter().increaseRadiusPressed());

        mGeoFenceRadiusText = mLayoutHolder.findViewById(R.id.new_user_setup_radius_text);
        // Returning false lets the EditText still handle the touch itself (focus, cursor); the
        // presenter is told only on the initial press.
        mGeoFenceRadiusText.setOnTouchListener((v, m) -> {
            if (m.getAction() == MotionEvent.ACTION_DOWN) {
                getPresenter().radiusTextPressed();
            }
            return false;
        });
        // Only the Done action submits the raw text for the presenter to parse; returning true
        // consumes it, while other actions fall through.
        mGeoFenceRadiusText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                getPresenter().radiusEntered(mGeoFenceRadiusText.getText().toString());
                return true;
            }
            return false;
        });

        mReturnToSavedAddress = mLayoutHolder.findViewById(R.id.new_user_setup_return_saved_address);
        mReturnToSavedAddress.setOnClickListener(view -> getPresenter().returnToAddressPressed());

        // The cast requires the layout's map element to be an AlarmMapView, which is then held
        // through its MapView type.
        mMapView = (AlarmMapView) mLayoutHolder.findViewById(R.id.new_user_setup_fence_map);

        // Requires a dashboard response to be cached already; the result decides the units used
        // for the radius text.
        mIsMetric = getCachedResponse(GetDashboardResponse.class).getDistanceUnits() == 1;

        // The fragment arguments are passed to MapView.onCreate as its state bundle.
        setupMap(getArguments());

        ImageView currentLocationIndicator = mLayoutHolder.findViewById(R.id.new_user_setup_current_location);
        // The current-location button is tinted from a color resource at runtime rather than in
        // the layout.
        BaseBrandingUtils.setImageViewTint(currentLocationIndicator, ContextCompat.getColor(getActivity(), R.color.car_location_blue));

        ImageView mLocationPin = mLayoutHolder.findViewById(R.id.new_user_setup_fence_pin);
        BaseBrandingUtils.setImageViewTint(mLocationPin, ContextCompat.getColor(getActivity(), R.color.white));

        currentLocationIndicator.setOnClickListener(view -> getPresenter().myLocationPressed());

        mLocationManager = (LocationManager) getAlarmActivity().getSystemService(Context.LOCATION_SERVICE);
        // The presenter receives the location manager and the timeout runnable so that it can
        // request fixes and cancel them later.
        getPresenter().setupLocationManager(mLocationManager, mLocateTimeoutRunnable);

        String migrationDescription = getString(R.string.new_user_setup_confirm_geo_fence_property_geo_fence);

        AlarmTextView alarmTextView = mLayoutHolder.findViewById(R.id.new_user_setup_property_geo_fence);
        // Like the other descriptions, this text is HTML and is converted before display.
        alarmTextView.setText(BaseStringUtils.fromHtml(migrationDescription));
    }

    @Override
    public void setGeoTitleText(@StringRes int string) {
        // Needs the geofence layout, which contains the header and description ids used here.
        AlarmTextView view = mLayoutHolder.findViewById(R.id.new_user_setup_page_header);
        view.setText(getString(string));
    }

    @Override
    public void setGeoDescriptionText(@StringRes int string) {
        AlarmTextView view = mLayoutHolder.findViewById(R.id.new_user_setup_page_description);
        view.setText(getString(string));
    }

    @Override
    public void showAddressInfo(String address) {
        // The label and the address field start hidden and are revealed together once an address
        // is known.
        mLayoutHolder.findViewById(R.id.new_user_setup_address_description_text).setVisibility(View.VISIBLE);

        TextView view = mLayoutHolder.findViewById(R.id.new_user_setup_address);
        view.setVisibility(View.VISIBLE);
        view.setText(address);
    }

    @Override
    public void setReturnToSavedAddressVisible() {
        // Throws if the geofence page was never built, because the field is bound only there.
        mReturnToSavedAddress.setVisibility(View.VISIBLE);
    }

    @Override
    public void setReturnToSavedAddressGone() {
        mReturnToSavedAddress.setVisibility(View.GONE);
    }

    @Override
    public void animateCameraLatLngTo(LatLng latlng) {
        // Both the target and the map may be missing, and either case leaves the camera where it
        // is.
        if (latlng != null && mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLng(latlng));
        }
    }

    @Override
    public void moveCameraPositionTo(LatLng latlng, float zoom) {
        // Positions without animation and at an explicit zoom, unlike the animated methods around
        // it.
        if (mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
        }
    }

    @Override
    public void animateCameraZoomTo(float zoom) {
        if (mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));
        }
    }

    @Override
    public void clearRadiusText() {
        // Empty text lets the user type a new value after tapping the field.
        mGeoFenceRadiusText.setText("");
    }

    @Override
    public void updateRadiusText(int newRadius, boolean isMetric) {
        // GeoUtils formats the number with the units flag taken from the dashboard response.
        mGeoFenceRadiusText.setText(GeoUtils.getRadiusText(newRadius, mIsMetric, getContext()));
    }

    /**
     * MapView.onCreate has to run before the map can be used. The actual map setup waits for a
     * layout pass with a non-zero width and is skipped entirely when the play services result is
     * invalid.
     */
    private void setupMap(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);

        // Initialize the map once the view has been laid out
        mMapInitSuccessfully = BaseVersionUtils.isPlayServicesResultValid(mConnectionResult);
        if (mMapInitSuccessfully) {
            mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes can report zero width before the view is measured; setup waits
                    // for a real width.
                    if (mMapView.getWidth() > 0) {
                        initMap();

                        // The listener removes itself so the map is set up only once per MapView.
                        mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        // The fragment's own onResume may already have run before this layout
                        // pass, so the map is resumed here explicitly.
                        mMapView.onResume();
                    }
                }
            });
        }
    }

    /**
     * Reuses an existing GoogleMap by calling onMapReady directly; otherwise it requests one
     * asynchronously with this fragment as the callback.
     */
    private void initMap() {
        if (!mMapInitSuccessfully) {
            return;
        }
        if (mMap == null) {
            mMapView.getMapAsync(this);
        } else {
            onMapReady(mMap);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each location fix, whether from the timed request or the single update, is passed
        // straight to the presenter.
        getPresenter().locationChangedCalled(location);
    }

    //*****Map stuff here******//
    @Override
    public void onMapReady(GoogleMap map) {
        // Rotation, the map toolbar and the built-in location button are all turned off; the page
        // provides its own current-location indicator, which calls myLocationPressed.
        mMap = map;
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        // Listen for camera movement
        mMap.setOnCameraChangeListener((cameraPosition) -> getPresenter().cameraPositionChanged(cameraPosition, mMap.getMaxZoomLevel()));

        // Set inner color
        mGeoFenceCircle.setBackground(new BorderedOvalDrawable(getColor(R.color.user_engagement_geo_fence_color)));

        // Called last, so the map and its listener are fully set up before the presenter moves the
        // camera.
        getPresenter().setupFirstLocation();
    }

    @Override
    public void updateGeoFenceSize(int radius) {
        // Radius is treated as dp and doubled to a diameter, then scaled by display density. For
        // example, radius 50 at density 2.0 gives 100 dp, which is 200 px.
        int diameterDp = radius * 2;
        float scale = getContext().getResources().getDisplayMetrics().density;
        int radiusPx = (int) (diameterDp * scale);

        // Editing the LayoutParams fields alone does not request a layout; toggling to GONE and
        // back to VISIBLE makes the new size take effect.
        mGeoFenceCircle.setVisibility(View.GONE);
        mGeoFenceCircle.getLayoutParams().width = radiusPx;
        mGeoFenceCircle.getLayoutParams().height = radiusPx;
        mGeoFenceCircle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideKeyboard() {
        // The host activity must be a BaseActivity, because the cast is unchecked.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideKeyboard();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void removeLocationUpdates(String provider) {
        // Any outstanding updates for this listener are cancelled first, so only one request is
        // active at a time.
        mLocationManager.removeUpdates(this);

        if (getContext() != null) {
            if (getActivity() != null) {
                // A new single update is requested when either the helper's location check or
                // coarse location permission passes; with a null Looper, the callback runs on the
                // calling thread's looper.
                if (LocationRequestFragmentHelper.userHasGrantedLocationPermission(getContext())
                        || ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    mLocationManager.requestSingleUpdate(provider, this, null);
                }
            }
        }
    }

    /**
     * Handed to the presenter in showGeoFenceView; when run, it stops all location updates
     * addressed to this fragment.
     */
    private final Runnable mLocateTimeoutRunnable = new Runnable() {
        public void run() {
            mLocationManager.removeUpdates(NewUserSetupFragmentMVP.this);
        }
    };

    @Override
    public void checkLocationSetting() {
        // A low-power request is enough for the settings check, which only asks whether the device
        // settings allow location.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(getAlarmActivity()).checkLocationSettings(builder.build());
        // The outcome arrives asynchronously in onComplete.
        result.addOnCompleteListener(this);
    }

    @Override
    public void notifyLocationSettingResult(int settingStatus) {
        // Only RESULT_OK counts as allow; any other status is reported as a deny.
        if (settingStatus == Activity.RESULT_OK) {
            getPresenter().locationEnableDialogAllowClicked();
        } else {
            getPresenter().locationEnableDialogDenyClicked();
        }
    }

    @Override
    public void showGeoServicesDeniedDialog() {
        // Only flags the dialog, so it is shown on the next onResume rather than immediately.
        mShowLocationDeclinedDialog = true;
    }

    public void showGeoServicesUnavailableDialog() {
        // Reuses the decline title with a different message.
        showGenericFragmentDialog(R.string.new_user_setup_geo_services_decline_with_arming_reminder_enabled_title,
                R.string.new_user_setup_geo_services_unavailable_dialog);
    }

    @Override
    public void showEnableGeoServicesDialog() {
        if (getContext() != null) {
            // Needs a context because the helper builds the dialog from resources.
            showFragmentDialog(LocationRequestFragmentHelper.getEnableGeoServicesDialog(this, getContext()));
        }
    }

    @Override
    public void showNotificationSubscriptionView() {
        initPage(R.layout.new_user_setup_notification_subscription_layout);

        ManageNotificationsPermissionsChecker permissionsChecker = new ManageNotificationsPermissionsChecker();
        // The adapter is built inside the permissions manager callback, with separate flags for
        // read and edit permissions; its list starts as null and is filled through
        // setNotificationSubscriptionAdapter.
        mNotificationSubscriptionAdapter = new MultiSystemAccessManager()
                .execWithPermissionsManager(permissionsManager -> {
                    return new NotificationSubscriptionAdapter(null,
                            permissionsChecker.hasSufficientPermissions(permissionsManager),
                            permissionsChecker.hasSufficientEditPermissions(permissionsManager),
                            true);
                });

        RecyclerView list = mLayoutHolder.findViewById(R.id.new_user_setup_notification_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list is laid out vertically and backed by the shared adapter field.
        list.setAdapter(mNotificationSubscriptionAdapter);

        mContinueButton = mLayoutHolder.findViewById(R.id.user_engagement_continue_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());
    }

    @Override
    public void updateArmingReminderNotificationText(NotificationSubscription newSubscription) {
        // The name and description are rewritten only when both the unit name and the phone
        // description are non-empty; otherwise the subscription is left unchanged.
        String unitName = new MultiSystemAccessManager().getSelectedCustomerUnitDescription();
        String phoneDescription = BaseVersionUtils.getPhoneDescription();

        if (!BaseStringUtils.isNullOrEmpty(unitName) && !BaseStringUtils.isNullOrEmpty(phoneDescription)) {
            newSubscription.setName(
                    String.format(getString(R.string.new_user_setup_location_based_arming_reminder_title),
                            phoneDescription,
                            unitName));
            // The description format takes three values, with the phone description used twice.
            newSubscription.setDescription(
                    String.format(getString(R.string.new_user_setup_location_based_arming_reminder_description),
                            phoneDescription,
                            unitName,
                            phoneDescription));
        }
    }

    @Override
    public void setNotificationSubscriptionAdapter(ArrayList<NotificationSubscriptionAdapterItem> list) {
        // The whole list is replaced, so a full data-set refresh follows.
        mNotificationSubscriptionAdapter.setNotificationSubscriptionList(list);
        mNotificationSubscriptionAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSummaryView() {
        initPage(R.layout.new_user_setup_summary_layout);

        // The summary's single button goes through the same continue path as the earlier pages.
        mContinueButton = mLayoutHolder.findViewById(R.id.new_user_setup_load_dashboard_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());

        ImageView checkmarkIcon = mLayoutHolder.findViewById(R.id.new_user_setup_summary_icon);
        if (getActivity() != null) {
            // The tint is skipped when no activity is attached, because the color lookup needs
            // one.
            BaseBrandingUtils.setImageViewTint(checkmarkIcon, ContextCompat.getColor(getActivity(), R.color.adc_accent_green));
        }
    }

    @Override
    public void setSummaryDescriptionText(@StringRes int string) {
        AlarmTextView description = mLayoutHolder.findViewById(R.id.new_user_setup_setup_description_text);
        description.setText(getString(string));
    }

    @Override
    public void setSummaryImage(@DrawableRes int imageResource) {
        mBackgroundImage = mLayoutHolder.findViewById(R.id.new_user_setup_success_image);
        mBackgroundImage.setImageResource(imageResource);
    }

    @Override
    public void showAddDevicesView() {
        // inflate XML
        initPage(R.layout.new_user_setup_add_devices_layout);

        AlarmButton addButton = mLayoutHolder.findViewById(R.id.add_devices_button);
        // Both buttons are local variables because no other method uses them; adding devices
        // counts as a continue press.
        addButton.setOnClickListener(view -> getPresenter().continueButtonPressed());

        AlarmButton noThanksButton = mLayoutHolder.findViewById(R.id.user_engagement_no_thanks_button);
        noThanksButton.setOnClickListener(view -> getPresenter().noThanksButtonPressed());
    }

    @Override
    public void finishAndGoToDashboard() {
        // Ends the wizard through the host activity; nothing happens if the fragment is detached.
        if (getActivity() != null) {
            ((UserEngagementWizardActivity) getActivity()).onFinish();
        }
    }

    @Override
    public void showAddDevicesWebView() {
        ADCAnalyticsUtilsActions.feature("Add_Device", "New_User_Set_Up", "Add_Device");
        // The web view is pushed as a new fragment, and whether its close button was used is read
        // back in onResume.
        startNewFragment(EmberWebViewFragment.newInstance(
                WebViewItemEnum.ADD_DEVICE,
                R.string.menu_add_device_web,
                false,
                true,
                false), true);
    }

    /**
     * Returns false when there is no result bundle or no close key. The key is cleared after
     * reading, so later resumes report false until the web view sets it again.
     */
    private boolean getFragmentResultsForAddDeviceWebView() {
        boolean closeClicked = false;

        Bundle result = getFragmentResults();
        if (result != null) {
            if (result.containsKey("EXTRA_EMBER_WEB_VIEW_RESULT_CLOSE_CLICKED")) {
                // Get the result and reset it.
                closeClicked = result.getBoolean("EXTRA_EMBER_WEB_VIEW_RESULT_CLOSE_CLICKED");
                clearFragmentResults();
            }
        }
        return closeClicked;
    }

    private View.OnClickListener createBasicNextButtonListener() {
        // Shared continue handler used by every page's primary button.
        return v -> {
            getPresenter().continueButtonPressed();
        };
    }

    private View.OnClickListener createBasicDenyButtonListener() {
        // Shared decline handler for the pages with a no-thanks button.
        return v -> {
            getPresenter().denyPermissionButtonPressed();
        };
    }

    @Override
    public void onComplete(Task<LocationSettingsResponse> task) {
        try {
            // getResult throws the ApiException when the settings check failed; reaching the next
            // line means location settings are satisfied.
            task.getResult(ApiException.class);
            getPresenter().locationEnableDialogAllowClicked();
        } catch (ApiException exception) {
            // Any other status code is reported to the presenter as a deny.
            switch (exception.getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                    // Starts the system resolution dialog on the activity with request code 20, so
                    // its outcome is not delivered to this method.
                    try {
                        // Cast to a resolvable exception.
                        ResolvableApiException resolvable = (ResolvableApiException) exception;
                        // Show the dialog by calling startResolutionForResult().
                        resolvable.startResolutionForResult(
                                getAlarmActivity(),
                                20);
                    } catch (Exception e) {
                        // If the exception cannot be cast or the resolution cannot start, the user
                        // is told location is unavailable instead.
                        BaseLogger.e(e, "Unresolvable exception when checking for geoservices");
                        showGeoServicesUnavailableDialog();
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    // Location settings are not satisfied. However, we have no way to fix the
                    // settings so we won't show the dialog.
                    showGeoServicesUnavailableDialog();
                    break;
                default:
                    getPresenter().locationEnableDialogDenyClicked();
                    break;
            }
        }
    }

    /**
     * Provider and status changes need no handling; only onLocationChanged forwards data.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
