/*
 * Runs an app-settings migration wizard inside one fragment by swapping page layouts in and out of
 * a single holder view, while the presenter decides which page comes next. The presenter drives
 * the screen through the view-interface methods: the show...Page methods, showRadioList,
 * enableContinueButton and the summary methods. Each page's buttons send clicks back to the
 * presenter, so control moves back and forth between the two. The new-user-setup data and the
 * device list arrive as fragment arguments, and onCreateView hands the setup data to the
 * presenter. Resume events, permission results and dialog results go to the presenter or to
 * LocationRequestFragmentHelper, and toolbar, finish and navigation calls cast the host activity
 * to UserEngagementWizardActivity.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.notifications.util.NotificationChannelHelper;
import com.lorvirio.alarmmobile.android.feature.userengagement.UserEngagementWizardActivity;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.view.LocationServiceEnabler;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.view.UserEngagementRadioButtonLayout;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.AppSettingsMigrationDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.client.AppSettingMigrationClient;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.presenter.AppSettingMigrationPresenter;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.presenter.AppSettingMigrationPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.ui.view.AppSettingMigrationView;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.fragment.NewUserSetupFragmentMVP;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.CollectionUtils;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.android.view.AlarmButton;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

/**
 * Serves both as the presenter's view and as a LocationServiceEnabler that turns on geofencing
 * through the application instance. Each page inflation rebinds the widget fields below to that
 * page's views. A field set by an earlier page keeps pointing at views that removeAllViews has
 * detached until a page that sets it is shown again.
 */
public class AppSettingMigrationFragmentMVP extends AlarmMvpFragment<AppSettingMigrationClient, AppSettingMigrationView, AppSettingMigrationPresenter> implements AppSettingMigrationView, LocationServiceEnabler {

    /**
     * Argument keys used by newInstance. The setup data is read back in onCreateView and
     * loadNewUserSetup, and the device list only in showSelectDevicePage.
     */
    private static final String ARG_NEW_USER_SETUP_DATA = "EXTRA_NEW_USER_SETUP_DATA";
    private static final String ARG_PUSH_GEO_DEVICE = "EXTRA_PUSH_GEO_DEVICE";
    /**
     * Request code checked in onRequestPermissionsResult; permission results under any other code
     * are not handled there.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 1006;
    /**
     * Request code given to the DND dialog and matched in onDialogFinished; every other code falls
     * through to the location dialog flow.
     */
    private static final int DIALOG_REQUEST_OVERRIDE_DND = 1;

    /**
     * The only view kept from the fragment's own layout. initPage replaces its children for every
     * page, and all later findViewById lookups search inside it.
     */
    private LinearLayout mLayoutHolder;
    private AlarmTextView mPushText;
    private AlarmTextView mGeoText;
    private ImageView mMigrationState;
    private TextView mPageTitle;
    private ProgressBar mProgressBar;
    private ImageView mPushImage;
    private ImageView mGeoImage;
    /**
     * Rebound by every page to that page's main action button (continue, turn on or finish), so
     * enableContinueButton always acts on the current page's button.
     */
    private Button mContinueButton;
    private Button mNoThanksButton;
    private AlarmTextView mSummaryText;
    private ImageView mSuccessImage;
    /**
     * Bound only by showMigrationRemoveDevicePage; setKeepingOldDeviceNoteVisibility reads it, so
     * until that page has been built the field is null.
     */
    private AlarmTextView mKeepingOldDeviceNoteTextView;
    /**
     * Rebound by the start, device-selection and remove-device pages; showRadioList fills
     * whichever of these was bound last.
     */
    private UserEngagementRadioButtonLayout mUserEngagementRadioButtonLayout;
    private ImageView mBackgroundImage;

    /**
     * Keeps both inputs in the argument bundle rather than in fields, so Android restores them
     * when it recreates the fragment.
     */
    public static AppSettingMigrationFragmentMVP newInstance(ArrayList<PushGeoDevice> pushGeoDevice, NewUserSetupData newUserSetupData) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_NEW_USER_SETUP_DATA, newUserSetupData);
        args.putParcelableArrayList(ARG_PUSH_GEO_DEVICE, pushGeoDevice);
        AppSettingMigrationFragmentMVP fragment = new AppSettingMigrationFragmentMVP();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false because the framework attaches the returned view. Only
        // the holder is cached; the setup data goes to the presenter before the view is returned.
        View view = inflater.inflate(R.layout.app_setting_migration_fragment_mvp, container, false);
        mLayoutHolder = view.findViewById(R.id.layout_holder);

        // set up all data needed in presenter
        getPresenter().setNewUserSetupData(getArguments().getParcelable(ARG_NEW_USER_SETUP_DATA));

        return view;
    }

    /**
     * Always answers false to the base class's history query.
     */
    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public void onResume() {
        // Skipped while detached. On every resume the presenter gets fresh location-permission,
        // activity-permission and can-prompt-again flags, so it can re-evaluate after the user
        // returns from a permission dialog or system settings.
        if (getContext() != null) {
            getPresenter().onResumeCalled(LocationRequestFragmentHelper.userHasGrantedLocationPermission(getContext()),
                    LocationRequestFragmentHelper.userHasGrantedActivityPermission(getContext()),
                    LocationRequestFragmentHelper.canPromptUserAgain(getAlarmActivity()));
        }
        // The base resume runs after the presenter has already been told the current permission
        // state.
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow uses the same presenter back logic as the hardware back key; its
        // result is discarded and the base class still handles the item.
        if (item.getItemId() == android.R.id.home) {
            getPresenter().handleBackButton();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean handleBackButton() {
        // The presenter's return value tells the host whether it consumed the back press.
        return getPresenter().handleBackButton();
    }

    @NonNull
    @Override
    public AppSettingMigrationPresenter createPresenter() {
        // Called by the MVP base to build the presenter, passing the application and a new
        // MultiSystemAccessManager.
        return new AppSettingMigrationPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
    }

    /**
     * Casts the host activity; a host that is not a UserEngagementWizardActivity throws
     * ClassCastException here and in the other toolbar and navigation calls.
     */
    @Override
    public void showToolbarBackButton() {
        ((UserEngagementWizardActivity) getActivity()).setToolbarInfo(null, true);
    }

    @Override
    public void clearToolbar() {
        ((UserEngagementWizardActivity) getActivity()).setToolbarInfo(null, false);
    }

    @Override
    public void enableContinueButton(boolean isEnabled) {
        // Hits the button of whatever page is showing; called before any page exists, the field is
        // still null.
        mContinueButton.setEnabled(isEnabled);
    }

    @Override
    public void showRadioList(
            @NonNull String[] radioButtonStrings,
            @Nullable Object[] radioButtonTags,
            int initiallySelectedIndex,
            boolean shouldParseHTML,
            @NonNull BaseRadioButtonLayout.OnRadioButtonSelectedListener listener) {
        // Fills the radio layout bound by the current page with the presenter's labels, tags and
        // initial index, and hands it the presenter's listener so selection changes go back to the
        // presenter.
        mUserEngagementRadioButtonLayout.initWithValues(radioButtonStrings, radioButtonTags, initiallySelectedIndex, shouldParseHTML);
        mUserEngagementRadioButtonLayout.setOnRadioButtonSelectedListener(listener);
    }

    @Override
    public void showLocationPermissionRequestDialog() {
        // Requests the helper's permission set under PERMISSION_REQUEST_LOCATION; the answer
        // arrives in onRequestPermissionsResult.
        requestPermissions(PERMISSION_REQUEST_LOCATION, LocationRequestFragmentHelper.getRequiredPermissions());
    }

    @Override
    public void showOverrideDNDRequestDialog() {
        // The dialog reports its outcome to onDialogFinished under DIALOG_REQUEST_OVERRIDE_DND.
        showFragmentDialog(DialogFactory.buildOverrideDNDRequestDialog(this, DIALOG_REQUEST_OVERRIDE_DND));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ){
        // Only the location request is handled: the helper reads the grant results and reports
        // them to the presenter. The base method is not called.
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            LocationRequestFragmentHelper.onRequestPermissionResult(permissions, grantResults, getPresenter());
        }
    }

    /**
     * Removes the previous page, then inflates the new layout straight into the holder with
     * attachToRoot true. Only one page's views exist at a time, so lookups made right after this
     * call find only the new page's widgets.
     */
    private void initPage(@LayoutRes int layoutResource) {
        mLayoutHolder.removeAllViews();
        LayoutInflater.from(getActivity()).inflate(layoutResource, mLayoutHolder, true);
    }

    /**
     * The header id differs between layouts, so callers pass it in. The cast assumes that view is
     * an AlarmTextView, and the header is made visible once its text is set.
     */
    private void setPageTitle(@IdRes int textViewStringResourceId, @StringRes int sectionTitleRes) {
        mPageTitle = (AlarmTextView) mLayoutHolder.findViewById(textViewStringResourceId);
        mPageTitle.setText(sectionTitleRes);
        mPageTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMigrationStartPage() {
        // First page with two choices: index 0 copies existing settings and index 1 sets up a new
        // device. The presenter gets the labels and hands them back through showRadioList, so this
        // order is the order it sees selections in.
        initPage(R.layout.app_setting_migration_start_layout);

        // Initialize next button on page
        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.app_migration_continue_button);
        mContinueButton.setOnClickListener(view -> getPresenter().continueButtonPressed());

        // Initialize radio button selections, which will determine how the remaining workflow proceeds
        mUserEngagementRadioButtonLayout = mLayoutHolder.findViewById(R.id.app_migration_start_selection);

        String[] radioButtonOptions = new String[] {
                getString(R.string.app_setting_migration_copy_existing_setting),
                getString(R.string.app_setting_migration_setup_new_device)
        };
        getPresenter().loadRadioButtonLayoutData(radioButtonOptions);
    }


    @Override
    public void showSelectDevicePage() {
        // The selection page lists one radio option per migratable device taken from the
        // arguments. The title, button and radio layout are bound before the arguments are
        // checked.
        initPage(R.layout.app_setting_migration_selection_layout);

        // Initialize next button on page
        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.app_migration_continue_button);
        mContinueButton.setOnClickListener(view -> getPresenter().continueButtonPressed());

        // Set page title
        setPageTitle(R.id.user_engagement_setup_page_header, R.string.app_setting_migration_copy_settings);

        // Initialize the device selection list from the fragment arguments
        mUserEngagementRadioButtonLayout = mLayoutHolder.findViewById(R.id.device_selection_layout);

        Bundle args = getArguments();
        // With no arguments the page stays without options and the presenter receives no devices.
        if (args != null) {
            ArrayList<PushGeoDevice> pushGeoDevices = args.getParcelableArrayList(ARG_PUSH_GEO_DEVICE);
            // A missing list is logged and the method returns before the presenter is given any
            // devices, so the radio layout stays empty.
            if (pushGeoDevices == null) {
                BaseLogger.e(
                        "AppSettingsMigration wizard found null for list of pushGeoDevices.");
                return;
            }

            if (!CollectionUtils.isNullOrEmpty(null)) {
                pushGeoDevices = null;
            }

            // Copies the list into an array for the presenter in the same order as the labels
            // built below. This keeps radio index i and device i referring to the same device.
            int deviceArraySize = pushGeoDevices.size();
            PushGeoDevice[] devices = new PushGeoDevice[deviceArraySize];
            for (int i = 0; i < pushGeoDevices.size(); i++) {

                devices[i] = pushGeoDevices.get(i);
            }

            getPresenter().setPushGeoDevices(devices);

            // Each label is the device name plus a grey suffix chosen by its type code. For
            // example, a device whose code maps to PUSH_AND_GEO_DEVICE gets its name followed by
            // the push-and-geo suffix string. Codes that map to any other enum value keep just the
            // name.
            String[] radioButtonOptions = new String[deviceArraySize];
            for (int i = 0; i < deviceArraySize; i++) {
                radioButtonOptions[i] = devices[i].getDeviceName();

                switch (AppSettingsMigrationDeviceTypeEnum.fromInt(devices[i].getDeviceType())) {
                    case PUSH_DEVICE:
                        radioButtonOptions[i] += getString(R.string.app_setting_migration_push_device_new_line_grey);
                        break;
                    case GEO_DEVICE:
                        radioButtonOptions[i] += getString(R.string.app_setting_migration_geo_device_new_line_grey);
                        break;
                    case PUSH_AND_GEO_DEVICE:
                        radioButtonOptions[i] += getString(R.string.app_setting_migration_push_geo_device_new_line_grey);
                        break;
                    default:
                        //no op
                        break;
                }
            }

            // The labels go through the presenter, which calls showRadioList back with them.
            getPresenter().loadRadioButtonLayoutData(radioButtonOptions);
        }
    }

    @Override
    public void showPushNotificationPermissionPage() {
        // The push-notification opt-in page uses the shared feature layout. Its turn-on button is
        // stored as mContinueButton, so the presenter treats it like continue, while no-thanks
        // goes to denyPermissionButtonPressed.
        initPage(R.layout.user_engagement_feature_layout);

        // Initialize next button on page
        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.user_engagement_turn_on_button);
        mContinueButton.setOnClickListener(view -> getPresenter().continueButtonPressed());

        // Initialize no button on page
        mNoThanksButton = (AlarmButton) mLayoutHolder.findViewById(R.id.user_engagement_no_thanks_button);
        mNoThanksButton.setOnClickListener(view -> getPresenter().denyPermissionButtonPressed());

        // Set page title
        setPageTitle(R.id.user_engagement_page_header, R.string.app_setting_migration_stay_connected);

        // Set the background image of the page
        mBackgroundImage = mLayoutHolder.findViewById(R.id.user_engagement_feature_image);
        mBackgroundImage.setImageResource(R.drawable.push_notifications_illustration);

        // The description is an HTML string resource converted with fromHtml so its markup shows
        // as formatting.
        String htmlDescription = getString(R.string.user_engagement_migration_stay_connected_description);
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.user_engagement_page_description)).setText(BaseStringUtils.fromHtml(htmlDescription));
    }

    @Override
    public void showGeoDevicePermissionPage() {
        // Same layout and button wiring as the push page; only the title, illustration and
        // description differ.
        initPage(R.layout.user_engagement_feature_layout);

        // Initialize next button on page
        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.user_engagement_turn_on_button);
        mContinueButton.setOnClickListener(view -> getPresenter().continueButtonPressed());

        // Initialize no button on page
        mNoThanksButton = (AlarmButton) mLayoutHolder.findViewById(R.id.user_engagement_no_thanks_button);
        mNoThanksButton.setOnClickListener(view -> getPresenter().denyPermissionButtonPressed());

        // Set page title
        setPageTitle(R.id.user_engagement_page_header, R.string.app_setting_migration_geoservices);

        // Set the background image of the page
        mBackgroundImage = mLayoutHolder.findViewById(R.id.user_engagement_feature_image);
        mBackgroundImage.setImageResource(R.drawable.geo_services_illustration);

        String htmlDescription = getString(R.string.user_engagement_migration_geo_services_description);
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.user_engagement_page_description)).setText(BaseStringUtils.fromHtml(htmlDescription));
    }

    @Override
    public void showMigrationRemoveDevicePage() {
        // Asks whether the old device should be removed. The note view is bound and filled with
        // HTML text here, and setKeepingOldDeviceNoteVisibility later toggles it.
        initPage(R.layout.app_setting_migration_remove_device_layout);

        // Init warnings
        mKeepingOldDeviceNoteTextView = mLayoutHolder.findViewById(R.id.keeping_old_device_note_text_view);
        mKeepingOldDeviceNoteTextView.setText(BaseStringUtils.fromHtml(getString(R.string.app_setting_migration_keeping_old_device_note)));

        // Initialize next button on page
        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.app_migration_continue_button);
        mContinueButton.setOnClickListener(view -> getPresenter().continueButtonPressed());

        // Set page title
        setPageTitle(R.id.user_engagement_setup_page_header, R.string.app_setting_migration_replace_device);

        // Initialize radio button selections, which will determine how the remaining workflow proceeds
        mUserEngagementRadioButtonLayout = mLayoutHolder.findViewById(R.id.app_migration_remove_selection);

        // Index 0 is the remove option and index 1 the keep option; the presenter receives them in
        // this order.
        String[] radioButtonOptions = new String[] {
                getString(R.string.app_setting_migration_replace_device_remove_text),
                getString(R.string.app_setting_migration_replace_device_keep_text)
        };
        getPresenter().loadRadioButtonLayoutData(radioButtonOptions);
    }

    @Override
    public void setKeepingOldDeviceNoteVisibility(boolean hasKeepOnPersonaSelected) {
        // GONE rather than INVISIBLE, so the hidden note takes up no space in the page.
        mKeepingOldDeviceNoteTextView.setVisibility(hasKeepOnPersonaSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSummaryPage() {
        // Binds every summary widget. setSummaryItemsVisibility, showSummarySuccess and
        // showSummaryFailure read these fields, so this page must be shown before they are called.
        // The finish button is stored as mContinueButton and routed to continueButtonPressed.
        initPage(R.layout.app_setting_migration_summary_layout);

        // Initialize finish button on page
        mContinueButton = (AlarmButton) mLayoutHolder.findViewById(R.id.app_migration_finish_button);
        mContinueButton.setOnClickListener(view -> getPresenter().continueButtonPressed());

        mProgressBar = mLayoutHolder.findViewById(R.id.app_migration_progress_bar);

        // Initialize completion texts
        mSummaryText = mLayoutHolder.findViewById(R.id.user_engagement_page_header);
        mPushText = mLayoutHolder.findViewById(R.id.app_migration_push_notifications);
        mGeoText = mLayoutHolder.findViewById(R.id.app_migration_geo_services);

        // Initialize complete images
        mPushImage = mLayoutHolder.findViewById(R.id.app_migration_push_notifications_image);
        mGeoImage = mLayoutHolder.findViewById(R.id.app_migration_geo_services_image);
        mMigrationState = mLayoutHolder.findViewById(R.id.app_migration_summary_icon);

        // Initialize success image
        mSuccessImage = mLayoutHolder.findViewById(R.id.app_migration_success_image);
        mSuccessImage.setImageResource(R.drawable.migration_complete_illustration);

        // Initialize progress bar
        mProgressBar = mLayoutHolder.findViewById(R.id.app_migration_progress_bar);
    }

    @Override
    public void showProgressBar(boolean shouldShow) {
        // mProgressBar is only assigned by the summary page, so before that page this call does
        // nothing instead of throwing.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSummaryItemsVisibility(AppSettingsMigrationDeviceTypeEnum deviceTypeEnum) {
        // Shows the migration state icon, then the rows for the given type. A null type throws
        // NullPointerException at the switch.
        mMigrationState.setVisibility(View.VISIBLE);

        switch (deviceTypeEnum) {
            case PUSH_DEVICE:
                mPushImage.setVisibility(View.VISIBLE);
                mPushText.setVisibility(View.VISIBLE);
                break;
            case GEO_DEVICE:
                mGeoImage.setVisibility(View.VISIBLE);
                // For a geo-only migration, the geo image and text take the push views' layout
                // parameter objects, so the lone geo row is laid out with the push row's
                // parameters.
                mGeoImage.setLayoutParams(mPushImage.getLayoutParams());
                mGeoText.setVisibility(View.VISIBLE);
                mGeoText.setLayoutParams(mPushText.getLayoutParams());
                break;
            case PUSH_AND_GEO_DEVICE:
                mPushImage.setVisibility(View.VISIBLE);
                mPushText.setVisibility(View.VISIBLE);
                mGeoImage.setVisibility(View.VISIBLE);
                mGeoText.setVisibility(View.VISIBLE);
                break;
            default:
                //no op
                break;
        }
    }

    @Override
    public void showSummarySuccess() {
        // Sets the completed header, green check images on both rows whether or not they were made
        // visible, a green state icon and the success illustration.
        mSummaryText.setText(getString(R.string.app_setting_migration_complete));

        mGeoImage.setImageResource(R.drawable.icn_circle_check_o);
        BaseBrandingUtils.setImageViewTint(mGeoImage, ContextCompat.getColor(getActivity(), R.color.adc_accent_green));
        mPushImage.setImageResource(R.drawable.icn_circle_check_o);
        BaseBrandingUtils.setImageViewTint(mPushImage, ContextCompat.getColor(getActivity(), R.color.adc_accent_green));

        mMigrationState.setImageResource(R.drawable.icn_circle_check);
        BaseBrandingUtils.setImageViewTint(mMigrationState, ContextCompat.getColor(getActivity(), R.color.adc_accent_green));
        mSuccessImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSummaryFailure(boolean showPushRegistration, boolean showGeoRegistration) {
        // Sets the incomplete header and marks only the registrations whose flag is true; the
        // state icon and the success illustration are left unchanged.
        mSummaryText.setText(getString(R.string.app_setting_migration_incomplete));
        if (showGeoRegistration) {
            mGeoImage.setImageResource(R.drawable.icn_circle_check_o);
            BaseBrandingUtils.setImageViewTint(mGeoImage, ContextCompat.getColor(getActivity(), R.color.adc_accent_green));
        }

        if (showPushRegistration) {
            mPushImage.setImageResource(R.drawable.icn_circle_check_o);
            BaseBrandingUtils.setImageViewTint(mPushImage, ContextCompat.getColor(getActivity(), R.color.adc_accent_green));
        }
    }

    @Override
    public void loadDashboard() {
        ((UserEngagementWizardActivity) getActivity()).onFinish();
    }

    @Override
    public void loadNewUserSetup() {
        // Reads the setup data back from the arguments and has the wizard activity attach
        // NewUserSetupFragmentMVP, built with the flag set to true.
        NewUserSetupData data = getArguments().getParcelable(ARG_NEW_USER_SETUP_DATA);
        ((UserEngagementWizardActivity) getActivity()).attachFragment(
                NewUserSetupFragmentMVP.newInstance(data, true));
    }

    @Override
    public boolean locksToPortrait() {
        // Locks to portrait on phones only; tablets may rotate.
        return !getApplicationInstance().isTablet();
    }

    @Override
    public void startLocationService() {
        // The geofence-enabled flag is written to the adapter before the application starts the
        // location service.
        getApplicationInstance().getGeoServicesAdapter().setGeoFenceIsEnabled(true);
        getApplicationInstance().startLocationService();
    }

    @Override
    public void saveGeoFencePassword(String password) {
        // Stores the password on the application's geo services adapter.
        getApplicationInstance().getGeoServicesAdapter().setGeoFencePassword(password);
    }

    @Override
    public void showEnableGeoServicesDialog() {
        // Skipped while detached, because the helper needs a Context to build the dialog.
        if (getContext() != null) {
            showFragmentDialog(LocationRequestFragmentHelper
                    .getEnableGeoServicesDialog(this, getContext()));
        }
    }

    @Override
    public void showWrongPermissionsDialog() {
        if (getContext() != null) {
            //this dialog has 2 potential actions, an android settings op or a request permissions request.
            showFragmentDialog(LocationRequestFragmentHelper
                    .getWrongPermissionDialog(this, getContext(), true));
        }
    }

    @Override
    public void showWrongPermissionsOpenSettingsDialog() {
        if (getContext() != null) {
            //this dialog has 1 potential action, an android settings op.
            showFragmentDialog(LocationRequestFragmentHelper
                    .getWrongPermissionDialog(this, getContext(), false));
        }
    }

    @Override
    public void goToNotificationSettings() {
        if (getContext() != null) {
            // Opens the system settings screen for the notification channel id the helper returns
            // for 1; does nothing while detached.
            NotificationUtils.launchNotificationChannelSettings(NotificationChannelHelper.getNotificationChannelId(1),
                    getContext());
        }
    }

    @Override
    public void goToAndroidSettings() {
        if (getContext() != null) {
            // Starts the settings intent built by the helper; skipped while detached.
            startActivity(LocationRequestFragmentHelper.getGoToAndroidSettingsIntent(getContext()));
        }
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // For the DND request, result 1 logs the settings tap and calls
        // overrideDNDRequestSettingsClicked, result 0 logs the cancel and calls
        // overrideDNDRequestCancelClicked, and any other result does nothing. Every other request
        // code is passed, together with the activity and presenter, to the location helper.
        switch (requestCode) {
            case DIALOG_REQUEST_OVERRIDE_DND:
                if (resultCode == 1) {
                    ADCAnalyticsUtilsActions.feature("Override_DND", "App Setting Migration", "Tap_Settings");
                    getPresenter().overrideDNDRequestSettingsClicked();
                } else if (resultCode == 0) {
                    ADCAnalyticsUtilsActions.feature("Override_DND", "App Setting Migration", "Cancel_Opt_Out");
                    getPresenter().overrideDNDRequestCancelClicked();
                }
                break;
            default: //location request flow
                LocationRequestFragmentHelper.onDialogFinished(requestCode, resultCode,
                        getAlarmActivity(), getPresenter());
        }
    }
}
