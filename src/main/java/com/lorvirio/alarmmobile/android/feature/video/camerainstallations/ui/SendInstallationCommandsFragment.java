/*
 * Runs the camera installation screen that sends Wi-Fi setup to a camera, acting as the view half
 * of an MVP pair whose presenter decides which page to show and reacts to every tap. The arguments
 * built by newInstance are handed to the presenter in onCreateView, and the view then swaps whole
 * pages in one FrameLayout holder through initPageWithOptions: spinner, connecting, restart, Wi-Fi
 * selection and network setup. Methods that fill a page look their views up in that holder without
 * null checks, so they must run only after the matching page has been inflated. The nav button
 * lives in the options menu and stays hidden and disabled until the presenter shows it. The screen
 * is kept on from onCreateView until onDestroyView.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.WifiProvisionerPageClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.NetworkDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.StoredWifiCredentials;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.WifiNetworkListItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.InstallationCommandManagerFactory;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SendInstallationCommandsPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SendInstallationCommandsPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.util.AlarmWifiManager;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Every public view method is called by the presenter, and every click listener set here calls
 * back into the presenter, so no installation logic is held in the fragment.
 */
public class SendInstallationCommandsFragment extends BaseCameraInstallationFragmentMVP<AlarmNoClient, SendInstallationCommandsView, SendInstallationCommandsPresenter>
        implements SendInstallationCommandsView {

    /**
     * Argument keys written by newInstance and read back in onCreateView and createPresenter.
     */
    private static final String EXTRA_CAMERA_MODEL = "EXTRA_CAMERA_MODEL";
    private static final String EXTRA_GIVEN_CAMERA_NAME = "EXTRA_GIVEN_CAMERA_NAME";
    private static final String EXTRA_CHECK_PING = "EXTRA_CHECK_PING";
    private static final String EXTRA_CONNECTION_INFO = "EXTRA_CONNECTION_INFO";
    /**
     * Passed to the advanced recovery dialog and matched in onDialogFinished to route its result.
     */
    private static final int REQUEST_CODE_ADVANCED_CAMERA_RECOVERY = 501;
    /**
     * Root returned from onCreateView; each page replaces all of its children, so lookups against
     * it only find the current page's views.
     */
    private FrameLayout mLayoutHolder;
    /**
     * Null until initOptionsMenu runs, which is why every method using it or mMenuItem checks for
     * null first.
     */
    private TextView mNavButton;
    private MenuItem mMenuItem;
    /**
     * Created in onCreate, before any view exists, so the presenter's default-network calls always
     * find it set.
     */
    private AlarmWifiManager mAlarmWifiManager;

    public static SendInstallationCommandsFragment newInstance(@NonNull CameraModel cameraModel,
                                                               @NonNull String givenCameraName,
                                                               @NonNull Boolean checkPing) {
        // Same as the four-argument factory with no connection info; the null is stored in the
        // bundle and read back as null.
        return newInstance(cameraModel, givenCameraName, checkPing, null);
    }

    public static SendInstallationCommandsFragment newInstance(@NonNull CameraModel cameraModel,
                                                               @NonNull String givenCameraName,
                                                               @NonNull Boolean checkPing,
                                                               @Nullable PotentialConnectionInfo connectionInfoToUse) {
        SendInstallationCommandsFragment fragment = new SendInstallationCommandsFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CAMERA_MODEL, cameraModel);
        args.putString(EXTRA_GIVEN_CAMERA_NAME, givenCameraName);
        args.putBoolean(EXTRA_CHECK_PING, checkPing);
        // A null connection info is stored as-is and reaches the presenter as null in
        // onCreateView.
        args.putParcelable(EXTRA_CONNECTION_INFO, connectionInfoToUse);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlarmWifiManager = new AlarmWifiManager(getActivity());
    }

    @Override
    public void setWifiAsDefaultNetwork() {
        // Passes true to bind Wi-Fi as the default network; removeWifiAsDefaultNetwork passes
        // false to undo it.
        mAlarmWifiManager.setDefaultNetworkToWifi(true);
    }

    @Override
    public void removeWifiAsDefaultNetwork() {
        mAlarmWifiManager.setDefaultNetworkToWifi(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Relies on the arguments set by newInstance. They are pushed into the presenter each time
        // the view is created, before any page is shown. The camera name is not set here because
        // createPresenter already passed it to the constructor.
        Bundle bundleArgs = getArguments();
        getPresenter().setCameraModel(bundleArgs.getParcelable(SendInstallationCommandsFragment.EXTRA_CAMERA_MODEL));
        getPresenter().setShouldCheckPing(bundleArgs.getBoolean(SendInstallationCommandsFragment.EXTRA_CHECK_PING));
        getPresenter().setConnectionInfoToUse((PotentialConnectionInfo) bundleArgs.getParcelable(SendInstallationCommandsFragment.EXTRA_CONNECTION_INFO));

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        mLayoutHolder = (FrameLayout) inflater.inflate(R.layout.send_installation_commands_fragment, container, false);

        // Keeps the display awake during installation; the flag is cleared in onDestroyView.
        this.getAlarmActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        return mLayoutHolder;
    }

    @Override
    public void onDestroyView() {
        // The activity can be gone when the view is torn down, and in that case clearing the flag
        // is skipped.
        if (getActivity() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onDestroyView();
    }

    @Override
    public void hideNavButton() {
        // Hiding disables as well as hides, so a stale action view cannot fire navButtonClicked.
        if (mMenuItem != null) {
            mMenuItem.setVisible(false);
        }
        if (mNavButton != null) {
            mNavButton.setEnabled(false);
        }
    }

    @Override
    public void showNavButton(@NonNull String navButtonLabel) {
        // Shows the item and replaces the default Next label with the presenter's text.
        if (mMenuItem != null) {
            mMenuItem.setVisible(true);
        }
        if (mNavButton != null) {
            mNavButton.setText(navButtonLabel);
            mNavButton.setEnabled(true);
        }
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Menu item id 101 carries a TextView action view. Its clicks go to the presenter, and it
        // starts hidden and disabled until showNavButton is called.
        mMenuItem = addStringMenuItem(menu, 101, R.string.camera_installations_next);
        mNavButton = (TextView) mMenuItem.getActionView();
        mNavButton.setOnClickListener(clickedView -> getPresenter().navButtonClicked());
        mNavButton.setEnabled(false);
        mMenuItem.setVisible(false);
    }

    @Override
    public void enableNextButton() {
        // Unlike showNavButton and hideNavButton, this changes only the enabled state and alpha
        // through setEnabledAndAlpha and leaves the item's visibility alone.
        if (mNavButton != null) {
            ViewExtensionsKt.setEnabledAndAlpha(mNavButton, true);
        }
    }

    @Override
    public void disableNextButton() {
        if (mNavButton != null) {
            ViewExtensionsKt.setEnabledAndAlpha(mNavButton, false);
        }
    }

    @Override
    public void hideInputKeyboard() {
        super.hideKeyboard();
    }

    @NonNull
    @Override
    public SendInstallationCommandsPresenter createPresenter() {
        // The given camera name is the one argument bound at construction; the model, ping flag
        // and connection info are set afterwards in onCreateView.
        return new SendInstallationCommandsPresenterImpl(
                getAlarmApplication(),
                new MultiSystemAccessManager(),
                new InstallationCommandManagerFactory(),
                getArguments().getString(SendInstallationCommandsFragment.EXTRA_GIVEN_CAMERA_NAME)
        );
    }

    @Override
    public void launchInstallationScreen(String wifiName) {
        // Records the chosen network name on the shared installing camera before pushing
        // ConfigureCameraFragment.
        getSharedCameraHelper().getCurrentInstallingCamera().setWifiName(wifiName);

        BaseLogger.i("Launching installation screen");
        startNewFragment(ConfigureCameraFragment.newInstance(), true);
    }

    public void updateForFragmentProperties() {
        getAlarmActivity().updateForFragmentProperties(this);
    }

    /**
     * Initializes the page, reseting the screen and inflating the provided layout
     *
     * @param navButtonText Text of the nav button, null if hiding the button
     */
    private View initPageWithOptions(String navButtonText, int layoutRes, int titleRes) {
        // Refreshes the activity's fragment properties, lets the presenter set up the nav button
        // (null hides it), and sets the title before the new layout goes in.
        updateForFragmentProperties();
        getPresenter().setupNavButton(navButtonText);
        setActionBarText(getString(titleRes));

        // Clears the previous page so the holder holds one page at a time. With attachToRoot true,
        // LayoutInflater returns the holder itself, so callers' findViewById calls search the
        // whole holder.
        mLayoutHolder.removeAllViews();
        return LayoutInflater.from(getAlarmActivity()).inflate(layoutRes, mLayoutHolder, true);
    }

    @Override
    public void showSpinnerPage() {
        // Plain waiting page with no nav button and nothing to fill in.
        initPageWithOptions(null,
                R.layout.camera_installation_generic_spinner_page, R.string.camera_installations_add_devices_title);
    }

    @Override
    public void showConnectingPage() {
        // The keyboard is hidden first because the page being replaced may have had a focused text
        // field.
        hideKeyboard();
        View layout = initPageWithOptions(null,
                R.layout.name_camera_fragment, R.string.camera_installations_add_devices_title);

        // The connecting page reuses the camera-naming layout and turns its header into a loading
        // state with connecting text and a visible spinner.
        TextView cameraInstallationsConnectingCameraTitle = layout.findViewById(R.id.camera_installations_header_title);
        TextView cameraInstallationsConnectingCameraDesc = layout.findViewById(R.id.camera_installations_header_desc);
        TextView collapsedHeaderLabel = layout.findViewById(R.id.camera_card_name_hint_label);
        ProgressBar cameraInstallationsConnectingCameraLoadingSpinner = layout.findViewById(R.id.camera_installations_header_loading_spinner);

        cameraInstallationsConnectingCameraTitle.setText(R.string.camera_installations_connecting_camera);
        cameraInstallationsConnectingCameraDesc.setText(R.string.camera_installations_few_moments_desc);

        cameraInstallationsConnectingCameraLoadingSpinner.setVisibility(View.VISIBLE);
        collapsedHeaderLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateConnectingPage(CameraModel cameraModel, String givenCameraName) {
        // Must follow showConnectingPage, because these views exist only in the
        // name_camera_fragment layout and are used without null checks.
        ImageView cameraNameCardImage = mLayoutHolder.findViewById(R.id.camera_name_card_image);
        TextView cameraNameCardImageLabel = mLayoutHolder.findViewById(R.id.camera_name_card_image_label);
        EditText cameraNameCardEditText = mLayoutHolder.findViewById(R.id.camera_name_card_edit_text);

        cameraNameCardEditText.setText(givenCameraName);
        cameraNameCardEditText.setKeyListener(null); // prevents the user from editing the camera name
        cameraNameCardEditText.setVisibility(View.VISIBLE);

        cameraNameCardImageLabel.setText(cameraModel.getModelName());
        // Glide loads the model image asynchronously into the card image.
        Glide.with(getContext()).load(cameraModel.getImageUrl()).into(cameraNameCardImage);
        cameraNameCardImageLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRestartPage() {
        View layout = initPageWithOptions(null,
                R.layout.camera_installations_restart_page, R.string.camera_installations_add_devices_title);

        Button cameraInstallationsRestartButton = layout.findViewById(R.id.camera_installations_restart_button);

        // The only action on the restart page is handed to the presenter.
        cameraInstallationsRestartButton.setOnClickListener(clickedView -> getPresenter().restartButtonClicked());
    }

    @Override
    public void exitInstallation(CameraModel cameraModel) {
        BaseLogger.i("exiting installation");

        // Only the active fragment pops the back stack, so a backgrounded instance cannot tear
        // down someone else's flow.
        if (isActiveFragment()) {
            if (getFragmentManager() != null) {
                // An empty list is passed as the third argument to pick the fragment to return to
                // for this customer and model.
                AlarmFragment fragmentToClearTo = CameraInstallationFlowManager.Companion
                        .getCameraInstallationFragmentWithOrWithoutPreInstallation(getSelectedCustomerId(), cameraModel, new ArrayList<>());

                if (fragmentToClearTo != null) {
                    // With flags 0, popBackStack removes every entry above the one named by the
                    // canonical class name and keeps that entry, so it only works if it was added
                    // under that name. If no target fragment exists, the whole installation flow
                    // is exited instead.
                    getFragmentManager().popBackStack(fragmentToClearTo.getClass().getCanonicalName(), 0);
                } else {
                    CameraInstallationFlowManager.Companion
                            .exitInstallations(getFragmentManager());
                }
            }
        }
    }

    @Override
    public void trackProvisioning(String name) {
        CameraInstallationsAnalyticsLogger.trackProvisioning(name);
    }

    @Override
    public SharedInstallingCamera getInstallingCamera() {
        return getSharedCameraHelper().getCurrentInstallingCamera();
    }

    @Override
    public void showNoConnectionDialog() {
        // Generic dialog telling the user the camera connection could not be verified.
        showGenericFragmentDialog(R.string.camera_installation_unable_verify_connection);
    }

    @Override
    public void showAdvancedCameraRecoveryDialog(String title, String message) {
        // The dialog is built with this fragment and the request code, and its result comes back
        // through onDialogFinished.
        showFragmentDialog(DialogFactory.buildAdvancedCameraRecoveryDialog(this,
                REQUEST_CODE_ADVANCED_CAMERA_RECOVERY, title, message));
    }

    @Override
    public void showWifiSelectionPage() {
        // Selection page with no nav button. The header shows the select-network title, its
        // description is hidden, and the scan and add-network links forward to the presenter.
        View layout = initPageWithOptions(null,
                R.layout.select_wifi_fragment, R.string.camera_installations_add_devices_title);
        TextView scanNetworksText = (TextView) layout.findViewById(R.id.scan_networks_text);
        TextView addNetworksText = (TextView) layout.findViewById(R.id.add_network_text);
        View header = layout.findViewById(R.id.header_include);
        TextView headerTitle = (TextView) layout.findViewById(R.id.camera_installations_header_title);
        TextView headerDesc = (TextView) layout.findViewById(R.id.camera_installations_header_desc);
        View divider = layout.findViewById(R.id.divider_after_scan_networks);

        header.setVisibility(View.VISIBLE);
        headerTitle.setText(getString(R.string.camera_installations_select_network));
        headerDesc.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);

        scanNetworksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().scanNetworksButtonClicked();
            }
        });

        addNetworksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().addNetworkButtonClicked();
            }
        });
    }

    @Override
    public void showLookingForSurroundingNetworks() {
        // Expects the Wi-Fi selection page to be inflated. It hides both stored-network lists, the
        // scan link, its divider and the no-networks row, and shows only the progress bar. The bar
        // is hidden again by setSiteSurveyList or showNoNetworksRow.
        TextView smartGatewaysHeading = (TextView) mLayoutHolder.findViewById(R.id.smart_gateway_heading);
        CardView smartGatewaysListCard = (CardView) mLayoutHolder.findViewById(R.id.smart_gateways_card);
        TextView copyNetworksSettingsHeading = (TextView) mLayoutHolder.findViewById(R.id.copy_network_settings_heading);
        CardView copyNetworksListCard = (CardView) mLayoutHolder.findViewById(R.id.copy_networks_list_card);
        ProgressBar otherNetworksProgressBar = (ProgressBar) mLayoutHolder.findViewById(R.id.other_networks_heading_brandedProgressBar);
        TextView scanNetworksText = (TextView) mLayoutHolder.findViewById(R.id.scan_networks_text);
        View dividerAfterScanNetworks = mLayoutHolder.findViewById(R.id.divider_after_scan_networks);
        ConstraintLayout noNetworksContainerAfterTimeout = (ConstraintLayout) mLayoutHolder.findViewById(R.id.no_networks_container_row);

        // Hide these views
        smartGatewaysHeading.setVisibility(View.GONE);
        smartGatewaysListCard.setVisibility(View.GONE);
        copyNetworksSettingsHeading.setVisibility(View.GONE);
        copyNetworksListCard.setVisibility(View.GONE);

        // Show the progress bar
        otherNetworksProgressBar.setVisibility(View.VISIBLE);

        scanNetworksText.setVisibility(View.GONE);
        dividerAfterScanNetworks.setVisibility(View.GONE);
        noNetworksContainerAfterTimeout.setVisibility(View.GONE);
    }

    @Override
    public void hideScanNetworksButton() {
        // Used when a scan should no longer be offered; the view is looked up without a null
        // check, so the selection page must be showing.
        TextView scanNetworksText = (TextView) mLayoutHolder.findViewById(R.id.scan_networks_text);
        scanNetworksText.setVisibility(View.GONE);
    }

    @Override
    public void showSmartGatewaysCard(List<StoredWifiCredentials> smartGatewayWifis) {
        TextView smartGatewaysHeading = (TextView) mLayoutHolder.findViewById(R.id.smart_gateway_heading);
        // Same pattern as showRoutersCard: the rows are rebuilt on every call, so repeated calls
        // replace the rows rather than adding to them.
        CardView smartGatewaysListCard = (CardView) mLayoutHolder.findViewById(R.id.smart_gateways_card);
        // Clear the container before adding the rows again
        LinearLayout smartGatewaysContainer = smartGatewaysListCard.findViewById(R.id.smart_gateways_list_container);
        smartGatewaysContainer.removeAllViews();

        addStoredWifiRowsToContainer(smartGatewayWifis, smartGatewaysContainer);

        smartGatewaysHeading.setVisibility(View.VISIBLE);
        smartGatewaysListCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRoutersCard(List<StoredWifiCredentials> copyNetworksWifis) {
        TextView copyNetworksSettingsHeading = (TextView) mLayoutHolder.findViewById(R.id.copy_network_settings_heading);
        CardView copyNetworksListCard = (CardView) mLayoutHolder.findViewById(R.id.copy_networks_list_card);
        // Clear the container before adding the rows again
        LinearLayout listContainer = copyNetworksListCard.findViewById(R.id.routers_list_container);
        // The list is cleared first so showing the routers card again does not duplicate rows.
        listContainer.removeAllViews();

        addStoredWifiRowsToContainer(copyNetworksWifis, listContainer);

        copyNetworksSettingsHeading.setVisibility(View.VISIBLE);
        copyNetworksListCard.setVisibility(View.VISIBLE);
    }

    private void addStoredWifiRowsToContainer(final List<StoredWifiCredentials> wifis, final LinearLayout container) {
        // The index restarts at 0 for each list, so the click handler also passes the network's
        // device type to tell the smart-gateway and router lists apart.
        for (int i = 0; i < wifis.size(); i++) {
            container.addView(createStoredWifiRow(wifis.get(i), container, i));
        }
    }

    private View createStoredWifiRow(final StoredWifiCredentials wifi, final ViewGroup container, final int position) {
        // Inflated with attachToRoot false because the caller adds the row itself.
        ConstraintLayout wifiRow = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.stored_wifi_row, container, false);
        TextView mainText = wifiRow.findViewById(R.id.stored_wifi_main_text);
        TextView subText = wifiRow.findViewById(R.id.stored_wifi_camera_name_sub_text);
        List<String> deviceNamesOnNetwork = wifi.getDeviceNamesOnNetwork();

        mainText.setText(wifi.getSsid());
        // INVISIBLE rather than GONE keeps the sub-text's space, so rows keep the same height
        // whether or not devices are listed.
        if (deviceNamesOnNetwork.isEmpty()) {
            subText.setVisibility(View.INVISIBLE);
        } else {
            if (wifi.getNetworkDeviceType() == NetworkDeviceTypeEnum.SMART_GATEWAY) {
                // Show all device names for smart gateways
                subText.setText(TextUtils.join(", ", deviceNamesOnNetwork));
            } else {
                // Non-gateway networks show one name plus a count. For example, with three device
                // names the first name is shown with 2 filled into the plus-more string, and a
                // single name is shown alone.
                String oneDeviceName = deviceNamesOnNetwork.get(0);
                if (deviceNamesOnNetwork.size() > 1) {
                    subText.setText(getString(R.string.camera_installations_plus_more, oneDeviceName, deviceNamesOnNetwork.size() - 1));
                } else {
                    subText.setText(oneDeviceName);
                }
            }
        }

        wifiRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured position is the row's index in the list passed to
                // showSmartGatewaysCard or showRoutersCard.
                getPresenter().onStoredWifiItemClicked(position, wifi.getNetworkDeviceType());
            }
        });

        return wifiRow;
    }

    @Override
    public WifiProvisionItem getProvisionDetails() {
        // Returns null when no pager is present, meaning the network setup page is not showing.
        // Otherwise it reads the provision item from the page the user is looking at, assuming the
        // adapter set in setupNetworkSetupPageUI.
        ViewPager pager = (ViewPager) mLayoutHolder.findViewById(R.id.view_pager);
        if (pager != null) {
            return ((PasswordPagerAdapter) pager.getAdapter()).getPageAtPosition(pager.getCurrentItem()).getProvisionItem();
        }

        return null;
    }

    @Override
    public void initNetworkSetupPageWithOptions() {
        // The network setup page is the one page that starts with a Next label for the nav button.
        initPageWithOptions(getString(R.string.camera_installations_next),
                R.layout.camera_installations_setup_network_fragment, R.string.camera_installations_network_setup);
    }

    @Override
    public void setupNetworkSetupPageUI(@Nullable final WifiNetworkListItem networkItem, @NonNull List<WifiProvisionerPageClient> pageClientList, @NonNull WifiProvisionPagerPage.NavButtonListener navButtonListener, boolean goToSecondPage) {
        // Both views come from the network setup layout, so initNetworkSetupPageWithOptions must
        // have run first.
        final TabLayout tabLayout = (TabLayout) mLayoutHolder.findViewById(R.id.sliding_tab_layout);
        final ViewPager pager = (ViewPager) mLayoutHolder.findViewById(R.id.view_pager);

        //setup the adapter and init the pages
        ArrayList<WifiProvisionPagerPage> pages = new ArrayList<>();

        //create ui listener
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null for IME actions, hence the null check. Either a hardware Enter
                // key or the Done action submits like the nav button, and returning true consumes
                // it.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    getPresenter().navButtonClicked();
                    return true;
                }
                return false;
            }
        };

        // The cached installation info is handed unchanged to every page, even if none is cached.
        GetCameraInstallationInfoResponse installationInfoResponse = getCachedResponse(GetCameraInstallationInfoResponse.class);

        // only show tab layout if there are more than one tabs to choose from
        tabLayout.setVisibility(pageClientList.size() > 1 ? View.VISIBLE : View.GONE);

        for (WifiProvisionerPageClient pageData : pageClientList) {
            // One page per client, all sharing the same editor listener, network item, nav
            // listener and the installing camera's recovery info.
            WifiProvisionPagerPage newPage = new WifiProvisionPagerPage(
                    this.getAlarmActivity(),
                    pager,
                    this,
                    editorActionListener,
                    networkItem,
                    installationInfoResponse,
                    pageData, navButtonListener,
                    getSharedCameraHelper().getCurrentInstallingCamera().getRecoveryInfo());
            pages.add(newPage);
        }

        PasswordPagerAdapter passwordPagerAdapter = new PasswordPagerAdapter(pages);
        pager.setAdapter(passwordPagerAdapter);

        //attach the tab view to the pager and set the views
        tabLayout.post(() -> {
            // Posted so the tabs are linked after the pager has its adapter and has been laid out.
            // With goToSecondPage the pager moves to index 1; ViewPager clamps that to the last
            // page when there is only one.
            tabLayout.setupWithViewPager(pager);
            if (goToSecondPage) pager.setCurrentItem(1, true);
        });

        // Advance automatically if this network is stored.
        if (networkItem != null && networkItem.isStoredWifi()) {
            // For a stored network, setup continues without user input. This runs synchronously,
            // before the posted tab setup, so the pager is still on its first page at this point.
            getPresenter().navButtonClicked();
        }
    }

    /**
     * Shows the row for when no networks were found
     */
    @Override
    public void showNoNetworksRow() {
        // Ends a scan that found nothing by swapping the progress bar for the no-networks row and
        // hiding the divider.
        ConstraintLayout noNetworksContainerAfterTimeout = (ConstraintLayout) mLayoutHolder.findViewById(R.id.no_networks_container_row);
        ProgressBar otherNetworksProgressBar = (ProgressBar) mLayoutHolder.findViewById(R.id.other_networks_heading_brandedProgressBar);
        View dividerAfterScanNetworks = mLayoutHolder.findViewById(R.id.divider_after_scan_networks);

        noNetworksContainerAfterTimeout.setVisibility(View.VISIBLE);
        dividerAfterScanNetworks.setVisibility(View.GONE);
        otherNetworksProgressBar.setVisibility(View.GONE);
    }

    /**
     * Shows the "retry" text button, which scans the networks again
     */
    @Override
    public void showRetryButton() {
        // Retrying runs the same scan path as the scan-networks link.
        TextView retryText = (TextView) mLayoutHolder.findViewById(R.id.retry_text);
        retryText.setVisibility(View.VISIBLE);
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().scanNetworksButtonClicked();
            }
        });
    }

    @Override
    public void setSiteSurveyList(List<WifiNetworkListItem> siteSurveyList, boolean showSignalStrength) {
        ProgressBar otherNetworksProgressBar = (ProgressBar) mLayoutHolder.findViewById(R.id.other_networks_heading_brandedProgressBar);
        LinearLayout siteSurveyListContainer = (LinearLayout) mLayoutHolder.findViewById(R.id.site_survey_list_container);
        View dividerAfterScanNetworks = mLayoutHolder.findViewById(R.id.divider_after_scan_networks);

        siteSurveyListContainer.removeAllViews();

        for (int i = 0; i < siteSurveyList.size(); i++) {
            // Each row's index matches its position in siteSurveyList, and that index is what
            // onWifiListItemClicked receives.
            siteSurveyListContainer.addView(createSiteSurveyRow(siteSurveyList.get(i), siteSurveyListContainer, i, showSignalStrength));
        }

        otherNetworksProgressBar.setVisibility(View.GONE);
        siteSurveyListContainer.setVisibility(View.VISIBLE);
        dividerAfterScanNetworks.setVisibility(View.VISIBLE);
    }

    private View createSiteSurveyRow(final WifiNetworkListItem networkItem, final ViewGroup container,
                                     final int position, boolean showSignalStrength) {
        // Inflated with attachToRoot false because setSiteSurveyList adds the row.
        ConstraintLayout wifiItemRow = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.wifi_list_item_row, container, false);
        ImageView strengthImage = wifiItemRow.findViewById(R.id.network_strength_image);
        ImageView networkStrengthOverlayImage = wifiItemRow.findViewById(R.id.network_strength_overlay_image);
        ImageView networkSecurityImage = wifiItemRow.findViewById(R.id.network_security_icon);
        TextView nameText = wifiItemRow.findViewById(R.id.wifi_name_text);

        nameText.setText(networkItem.getWifiName());
        // The strength icon is set even when the strength views are about to be hidden; with
        // showSignalStrength false both images are simply GONE.
        networkStrengthOverlayImage.setImageResource(getNetworkStrengthImageResource(networkItem.getNetworkStrength()));
        if (!showSignalStrength) {
            strengthImage.setVisibility(View.GONE);
            networkStrengthOverlayImage.setVisibility(View.GONE);
        }
        // The security icon is only shown for networks that require authentication
        networkSecurityImage.setVisibility(networkItem.getEncryption() != null && networkItem.getEncryption().isRequireAuth() ? View.VISIBLE : View.GONE);

        wifiItemRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onWifiListItemClicked(position);
            }
        });

        return wifiItemRow;
    }

    private int getNetworkStrengthImageResource(int signalStrength) {
        // Maps strength in steps of 25, and zero or negative values count as 0. For example, 10
        // becomes 0 (poor), 30 becomes 1 (weak), 60 becomes 2 (good), and 75 or 100 give 3 or 4,
        // which fall to the full icon.
        switch (signalStrength > 0 ? signalStrength / 25 : 0) {
            case 0:
                return R.drawable.icn_wifi_poor;
            case 1:
                return R.drawable.icn_wifi_weak;
            case 2:
                return R.drawable.icn_wifi_good;
            default:
                return R.drawable.icn_wifi;
        }
    }

    /**
     * listener method for when a dialog returns a value to a fragment
     */
    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Result code 1 is treated as the positive answer for both request codes handled here. Any
        // other code or result is ignored after the superclass call.
        super.onDialogFinished(requestCode, resultCode, data);

        switch (requestCode) {
            case 20:
                if (resultCode == 1) {
                    // The chosen index defaults to 0 when the extra is absent. It is applied to
                    // the pager page currently on screen, and only if the network setup page is
                    // showing.
                    int selectedItem = data.getIntExtra("selected_single_choice_item", 0);
                    ViewPager pager = mLayoutHolder.findViewById(R.id.view_pager);
                    if (pager != null) {
                        ((PasswordPagerAdapter) pager.getAdapter()).getPageAtPosition(pager.getCurrentItem()).setSSIDVisibility(selectedItem);
                    }
                }
                break;
            case REQUEST_CODE_ADVANCED_CAMERA_RECOVERY:
                if (resultCode == 1) {
                    // Confirming the advanced recovery dialog is the only result forwarded for
                    // that request code.
                    getPresenter().advancedDialogOkButtonClicked();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pager adapter over a fixed list of pages. Each page object is used as the item key, so
     * isViewFromObject compares against the page's own view.
     */
    private class PasswordPagerAdapter extends PagerAdapter {

        private ArrayList<WifiProvisionPagerPage> pages;

        public PasswordPagerAdapter(ArrayList<WifiProvisionPagerPage> pages) {
            super();
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page's view is added to the container and the page itself is returned as the key
            // that destroyItem and isViewFromObject receive.
            WifiProvisionPagerPage page = this.pages.get(position);
            container.addView(page.getView(), 0);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the page stays in the list, so instantiateItem can re-add
            // the same view later with its state intact.
            container.removeView(((WifiProvisionPagerPage) object).getView());
        }

        public WifiProvisionPagerPage getPageAtPosition(int position) {
            return this.pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == ((WifiProvisionPagerPage) o).getView();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the tab labels once setupWithViewPager links the TabLayout to this adapter.
            return pages.get(position).getTitle();
        }

    }

    @Override
    public boolean hasActionBarShadow() {
        // Can be asked before the presenter exists, in which case no shadow is drawn; after that
        // the presenter decides.
        if (getPresenter() == null) {
            return false;
        }

        return getPresenter().shouldShowActionBarShadow();
    }
}
