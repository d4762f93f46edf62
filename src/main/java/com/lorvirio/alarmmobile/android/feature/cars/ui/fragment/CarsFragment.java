/*
 * Shows a two-tab pager, with car status and trip history, for the cars of the selected customer,
 * and keeps both tabs pointed at one selected car. onStart fills the car list from a cached
 * response when there is one; otherwise doRefresh queues a GetCarsListRequest on the application's
 * request processor. Results from that request and from polling both go to
 * handleGetCarsListResponse, which finds the selected car in the new list, stores its index in
 * session preferences and rebuilds the UI. The child fragments must exist before the pager adapter
 * is built, because the adapter copies them. The selected index is shared through session
 * preferences, and picking a car in the action-bar spinner pushes that car to both tabs and queues
 * a trips request.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.database.SessionInfoPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetAllTripsRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetCarsListRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.view.SettingsFrameworkFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstraction layer for handling car requests and displaying the appropriate fragments.
 */
public class CarsFragment extends AlarmFragment implements CarStatusListenerInterface {
    /**
     * Bundle keys under which the status and history child fragments are stored by putFragment and
     * read back by getFragment.
     */
    private static final String CAR_STATUS_FRAGMENT_SAVED_INSTANCE_TAG = "carStatusFragmentId";
    private static final String CAR_HISTORY_FRAGMENT_SAVED_INSTANCE_TAG = "carHistoryFragmentId";
    /**
     * Bundle key for mFirstTime; onSaveInstanceState always writes false, so a recreated fragment
     * skips the first-time refresh and the group settings launch in onStart.
     */
    private static final String FIRST_TIME = "FIRST_TIME";

    /**
     * Request code sent with the location permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSIONS_REQUEST_CODE = 1004;

    private ViewPager mCarPager;
    private TabLayout mSlidingTabs;
    private FrameLayout mCarPagerContainer;
    private TextView mNoCarsPlaceholder;

    /**
     * Names in the same order as mCarList, rebuilt by each updateUI call, so a spinner index is
     * also an index into mCarList.
     */
    private ArrayList<String> mCarNames;
    private CarItem mSelectedCarItem;
    private List<CarItem> mCarList = new ArrayList<>();
    /**
     * Index into mCarList of the shown car, mirrored to session preferences through
     * setCarSelected.
     */
    private int mCurrentCarPosition;
    private CarStatusFragment mCarStatusFragment;
    private CarHistoryFragment mCarHistoryFragment;
    private SessionInfoPreferencesAdapter mSessionInfoPreferencesAdapter;
    /**
     * True on a fresh instance; cleared once the settings page is launched for a group id, or
     * restored as false from saved state.
     */
    private boolean mFirstTime = true;

    /**
     * Instantiate a fragment of this type.
     *
     * @param extraCarGroupId If not null, will launch the settings page and select the given group.
     * @param showBackArrow   If true, the action bar will display a back arrow.
     */
    public static CarsFragment newInstance(final String extraCarGroupId,
                                           final boolean showBackArrow) {
        // Both extras are read later: the group id in onStart and the back-arrow flag in
        // launchSettingsFragment.
        Bundle args = new Bundle();
        args.putString("EXTRA_CAR_GROUP_ID", extraCarGroupId);
        args.putBoolean("EXTRA_SHOW_BACK_ARROW", showBackArrow);

        CarsFragment fragment = new CarsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.cars_fragment, container, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here because onStart and updateUI read the stored car selection through it.
        mSessionInfoPreferencesAdapter = new SessionInfoPreferencesAdapter(getActivity());
        if (savedInstanceState != null) {
            mFirstTime = savedInstanceState.getBoolean(FIRST_TIME);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        initializeMenuGlyphButton(menu, 1, R.string.cars_settings, R.string.cars_settings, R.drawable.icn_cog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSettingsFragment();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // A cached car list is shown at once and its trips are fetched; without one, the progress
        // bars are requested, though they only appear on child fragments that are visible.
        GetCarsListResponse carsListResponse = getCachedResponse(GetCarsListResponse.class);
        if (carsListResponse != null) {
            mCarList = carsListResponse.getCarsList();
            updateUI();
            getAllTripsForCarItem();
        } else {
            showProgressBar(true);
        }

        // A network refresh runs only when no polling is active, the cache is due for refresh and
        // this is not a restored instance.
        if (!isPolling() && shouldRefreshCachedResponse(GetCarsListResponse.class) && mFirstTime) {
            doRefresh();
        }

        String groupId = BundleUtils.getAndRemoveString(getArguments(), "EXTRA_CAR_GROUP_ID");
        // mFirstTime is cleared before the launch, so later onStart calls on this instance do not
        // open the settings page again.
        if (!BaseStringUtils.isNullOrEmpty(groupId) && mFirstTime) {
            mFirstTime = false;
            launchSettingsFragment(groupId);
        }
    }

    @Override
    public void doRefresh() {
        fetchCarList();
    }

    /**
     * Retrieves the car list from our servers.
     */
    private void fetchCarList() {
        // Only the status tab's bar is shown here; doHandleUpdate hides both bars when any
        // relevant response arrives.
        showStatusFragmentProgressBar(true);

        GetCarsListRequest request = new GetCarsListRequest(getSelectedCustomerId());
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    /**
     * Shows or hides the car history progress bar.
     *
     * @param show True to display the progress bar, otherwise false.
     */
    private void showHistoryFragmentProgressBar(final boolean show) {
        // The call is skipped while the child is null or not visible, for example before the pager
        // has attached it.
        if (mCarHistoryFragment != null && mCarHistoryFragment.isVisible()) {
            mCarHistoryFragment.showProgressBar(show);
        }
    }

    /**
     * Shows or hides the car status progress bar.
     *
     * @param show True to display the progress bar, otherwise false.
     */
    private void showStatusFragmentProgressBar(final boolean show) {
        if (mCarStatusFragment != null && mCarStatusFragment.isVisible()) {
            mCarStatusFragment.showProgressBar(show);
        }
    }

    /**
     * Method for showing or hiding progress bars.
     * @param show True to show, false to hide.
     */
    private void showProgressBar(boolean show) {
        showHistoryFragmentProgressBar(show);
        showStatusFragmentProgressBar(show);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This must run before the CarPagerAdapter is built, because the adapter's constructor
        // copies mCarStatusFragment and mCarHistoryFragment into its list.
        createFragments(savedInstanceState);

        mCarPager = (ViewPager) view.findViewById(R.id.car_pager);
        mCarPagerContainer = (FrameLayout) view.findViewById(R.id.car_pager_container);
        CarPagerAdapter pageAdapter = new CarPagerAdapter(getActivity(), getChildFragmentManager());
        mCarPager.setAdapter(pageAdapter);

        mNoCarsPlaceholder = (TextView) view.findViewById(R.id.no_cars_placeholder);
        mSlidingTabs = (TabLayout) view.findViewById(R.id.sliding_tab_layout);
        // Linking the tabs to the pager is posted to the tab layout's message queue, so it runs
        // after this method returns.
        mSlidingTabs.post(new Runnable() {
            @Override
            public void run() {
                mSlidingTabs.setupWithViewPager(mCarPager);
            }
        });
    }

    /**
     * On saved instance state, get child fragments from bundle. Otherwise create new instances.
     */
    private void createFragments(final Bundle savedInstanceState) {

        // getFragment returns null for a key that was never written, which happens when a child
        // was not added at save time; the null checks below then create a new instance.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            mCarStatusFragment = (CarStatusFragment) fragmentManager.getFragment(savedInstanceState, CAR_STATUS_FRAGMENT_SAVED_INSTANCE_TAG);
            mCarHistoryFragment = (CarHistoryFragment) fragmentManager.getFragment(savedInstanceState, CAR_HISTORY_FRAGMENT_SAVED_INSTANCE_TAG);
        }

        if (null == mCarStatusFragment) {
            mCarStatusFragment = new CarStatusFragment();
        }
        if (null == mCarHistoryFragment) {
            mCarHistoryFragment = new CarHistoryFragment();
        }

        // Set on both restored and new status fragments, so callbacks such as
        // requestLocationPermission and showFullScreenMap reach this fragment.
        mCarStatusFragment.setListener(this);
    }

    /**
     * Updates the UI for the car list.
     */
    private void updateUI() {
        mCarNames = new ArrayList<>();

        for (CarItem car : mCarList) {
            mCarNames.add(car.getName());
        }

        boolean hasCars = !mCarList.isEmpty();
        if (hasCars) {
            // The stored index is used only while it is inside the list. For example, a stored 3
            // with two cars gives 0, and a stored 1 with two cars gives 1.
            int selectedPosition = mSessionInfoPreferencesAdapter.getCarSelected() < mCarNames.size() ? mSessionInfoPreferencesAdapter.getCarSelected() : 0;
            mCurrentCarPosition = selectedPosition;
            loadSpinner(mCarNames, selectedPosition);
            updateSelectedCar(mCarList.get(mCurrentCarPosition));
        }

        // The activity asks this fragment again for its title and spinner settings, which depend
        // on how many cars mCarList now holds.
        getAlarmActivity().updateForFragmentProperties(this);

        // With no cars, only the placeholder text shows; otherwise the pager and tabs show and the
        // placeholder is hidden.
        mNoCarsPlaceholder.setVisibility(hasCars ? View.GONE : View.VISIBLE);
        mCarPagerContainer.setVisibility(hasCars ? View.VISIBLE : View.GONE);
        mSlidingTabs.setVisibility(hasCars ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the names of the cars into the menu spinner.
     *
     * @param groupList The names to be loaded into the spinner.
     */
    protected void loadSpinner(final List<String> groupList, int currentPosition) {
        getAlarmActivity().updateSpinner(groupList, currentPosition);
    }

    @Override
    public boolean hasTitle() {
        // A title shows exactly when there is no spinner, which means when there are zero cars or
        // one car.
        return !hasFragmentActionBarSpinner();
    }

    @Override
    public String getTitleString() {
        // With one car the title is that car's name; with none it is the generic cars title
        // string.
        return mCarList.size() > 0 ? mCarList.get(0).getName() : getResources().getString(R.string.cars_title);
    }

    @Override
    public boolean hasFragmentActionBarSpinner() {
        // The spinner is used only when there are at least two cars to choose from.
        return mCarList.size() > 1;
    }

    @Override
    public void onItemSelected(int position, boolean emptyListIsOk, boolean emptySelectionIsOk) {
        // Selecting the car that is already shown does nothing, so the trips request is not sent
        // again.
        if (mCurrentCarPosition != position) {
            updateSelectedSpinnerItem(position);
        }
    }

    @Override
    public List<String> getListForSwipeSpinner() {
        return mCarNames;
    }

    @Override
    public int getSelectedItemInListForSwipeSpinner() {
        return mSessionInfoPreferencesAdapter.getCarSelected() < mCarNames.size() ? mSessionInfoPreferencesAdapter.getCarSelected() : 0;
    }

    /**
     * @param newPosition The position in the spinner list to be selected.
     */
    private void updateSelectedSpinnerItem(int newPosition) {

        if (mCurrentCarPosition != newPosition) {

            // An index past the end of the list falls back to the first car; for example, position
            // 4 with three cars becomes 0.
            if (newPosition >= mCarList.size()) {
                newPosition = 0;
            }

            mCurrentCarPosition = newPosition;
            mSessionInfoPreferencesAdapter.setCarSelected(mCurrentCarPosition);
            updateSelectedCar(mCarList.get(mCurrentCarPosition));
            // The history tab needs trips for the newly selected car, so a trips request is queued
            // here.
            getAllTripsForCarItem();
        }
    }

    /**
     * Updates the selected car item.
     *
     * @param newSelection The car that is now selected.
     */
    private void updateSelectedCar(@NonNull final CarItem newSelection) {
        // Both tabs receive the same car, so the status and history views always describe one car.
        mSelectedCarItem = newSelection;
        mCarStatusFragment.setSelectedCar(newSelection);
        mCarHistoryFragment.setSelectedCar(newSelection);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentManager fragmentManager = getChildFragmentManager();

        // putFragment needs a fragment that is currently in this manager, so a child that is not
        // added is left out; createFragments then builds a new one after restore.
        if (mCarStatusFragment != null && mCarStatusFragment.isAdded()) {
            fragmentManager.putFragment(outState, CAR_STATUS_FRAGMENT_SAVED_INSTANCE_TAG, mCarStatusFragment);
        }
        if (mCarHistoryFragment != null && mCarHistoryFragment.isAdded()) {
            fragmentManager.putFragment(outState, CAR_HISTORY_FRAGMENT_SAVED_INSTANCE_TAG, mCarHistoryFragment);
        }
        // Any restored instance counts as not first-time, whatever mFirstTime held before.
        outState.putBoolean(FIRST_TIME, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(@NonNull final T response, @NonNull final Bundle bundle) {
        // Bars are hidden for every response passed here, including trip responses, which need no
        // further handling in this fragment.
        showProgressBar(false);
        if (response instanceof GetCarsListResponse) {
            handleGetCarsListResponse((GetCarsListResponse) response, bundle);
        }
    }

    /**
     * Method for handling the response form getCarsListRequest.
     *
     * @param response Response
     * @param bundle   bundle
     */
    private void handleGetCarsListResponse(final GetCarsListResponse response, final Bundle bundle) {
        // The selected car is found by equals in the new list and its new index is stored. For
        // example, if it moves from index 2 to 0, preferences hold 0 and updateUI below selects 0
        // again.
        mCarList = response.getCarsList();
        // The "userRequested" flag in the bundle defaults to false; when true, trips are fetched
        // again and passed on to polling.
        final boolean userRefreshed = bundle.getBoolean("userRequested", false);
        for (final CarItem carItem : response.getCarsList()) {
            if (carItem.equals(mSelectedCarItem)) {
                mCurrentCarPosition = mCarList.indexOf(carItem);
                mSessionInfoPreferencesAdapter.setCarSelected(mCurrentCarPosition);
                updateSelectedCar(carItem);
                if (userRefreshed) {
                    getAllTripsForCarItem();
                }
                // Location polling starts only for the selected car, and only when the response
                // marks that car as needing a status update.
                if (carItem.getNeedsStatusUpdate()) {
                    startLocationPolling(carItem, userRefreshed);
                }
            }
        }
        // updateUI reads the selection from preferences, so it shows the index stored in the loop;
        // with no match, the earlier stored index is used, limited to the list size.
        updateUI();
    }

    /**
     * Method for starting polling for location.
     *
     * @param carItem       CarItem
     * @param userRefreshed boolean if user refreshed
     */
    private void startLocationPolling(final CarItem carItem, final boolean userRefreshed) {
        // Polling is started through the application's polling manager with the car's device id,
        // its customer id and the refresh flag.
        getApplicationInstance().getUberPollingManager().startPollingLocateCar(carItem.getDeviceId(),
                carItem.getCustomerId(),
                userRefreshed);
    }

    /**
     * Method for getting all trips for a specific car.
     */
    private void getAllTripsForCarItem() {

        // No request is sent when there are no cars, no history fragment exists, or the history
        // fragment reports that its trips do not need refreshing.
        if (!mCarList.isEmpty() && mCarHistoryFragment != null && mCarHistoryFragment.shouldRefreshTripsList()) {

            // Show the trips progress bar.
            showHistoryFragmentProgressBar(true);

            // Send the request to get all trips.
            final GetAllTripsRequest request = new GetAllTripsRequest(getSelectedCustomerId(),
                    mCarList.get(mCurrentCarPosition).getDeviceId());
            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only this fragment's location request code is handled, and only a granted fine-location
        // permission is passed on to the status tab.
        if (LOCATION_PERMISSIONS_REQUEST_CODE == requestCode) {
            if (isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
                mCarStatusFragment.locationPermissionGranted();
            }
        }
    }

    @Override
    public void requestLocationPermission() {
        requestPermission(LOCATION_PERMISSIONS_REQUEST_CODE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void showFullScreenMap(CarItem selectedCar) {
        // The car is set on the new location fragment before it is started, so the full-screen map
        // opens on the given car.
        AlarmFragment carLocationFragment = new CarLocationFragment();
        ((BaseCarFragment) carLocationFragment).setSelectedCar(selectedCar);
        startNewFragment(carLocationFragment, true);
    }

    @Override
    public boolean isUpdateRelevant(final String className) {
        // Only updates whose request class name matches one of the two car requests reach
        // doHandleUpdate.
        return GetAllTripsRequest.class.getCanonicalName().equals(className) || GetCarsListRequest.class.getCanonicalName().equals(className);
    }

    @Override
    public <T extends BaseResponse> void doUberPollingSucceeded(@NonNull final T response, @NonNull final Bundle bundle) {
        // Car-list results from polling go through the same handling as direct request results.
        if (response instanceof GetCarsListResponse) {
            handleGetCarsListResponse((GetCarsListResponse) response, bundle);
        }
    }

    /**
     * Method for launching the settings fragment.
     */
    private void launchSettingsFragment() {
        launchSettingsFragment(null);
    }

    /**
     * Method for launching the settings fragment.
     *
     * @param groupId String groupId to select
     */
    private void launchSettingsFragment(final String groupId) {
        Resources res = getResources();
        // When no group is given, a fixed default group id is passed to the settings page.
        final String groupIdToSet = groupId == null ? "1:0" : groupId;
        // With no arguments the back arrow is off; otherwise the flag given to newInstance is
        // used.
        final boolean showBackArrow = getArguments() != null && getArguments().getBoolean("EXTRA_SHOW_BACK_ARROW");
        final AlarmFragment carSettingsFragment = SettingsFrameworkFragment.newInstance(groupIdToSet,
                "",
                SettingsListRequestTypeEnum.GET_CAR_SETTINGS,
                true,
                false,
                res.getString(R.string.car_settings_save_success),
                res.getString(R.string.car_settings_save_fail),
                showBackArrow);
        startNewFragment(carSettingsFragment, true);
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean checkForShowBackArrowInArgs() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_cars;
    }

    @Override
    public boolean hasActionBarShadow() {
        return false;
    }

    /**
     * Pager adapter used for the Car Status and Car History tabs
     */
    private class CarPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the status fragment at position 0 and the history fragment at position 1, as
         * copied when the adapter was built.
         */
        private List<BaseCarFragment> fragmentList;

        private Context context;

        public CarPagerAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.context = context;

            fragmentList = new ArrayList<>();
            fragmentList.add(mCarStatusFragment);
            fragmentList.add(mCarHistoryFragment);
        }

        @Override
        public BaseCarFragment getItem(final int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(final int position) {

            // Titles follow the same positions as fragmentList; any other position has no title.
            switch (position) {
                case 0:
                    return context.getResources().getString(R.string.car_status_tab);
                case 1:
                    return context.getResources().getString(R.string.car_trips_tab);
                default:
                    return null;
            }
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // FragmentPagerAdapter may return a fragment that already exists in the manager
            // instead of calling getItem, so the outer fields are updated to the instances that
            // are actually shown.
            BaseCarFragment object = (BaseCarFragment) super.instantiateItem(container, position);

            switch (position) {
                case 0:
                    mCarStatusFragment = (CarStatusFragment) object;
                    break;
                case 1:
                    mCarHistoryFragment = (CarHistoryFragment) object;
                    break;
                default:
                    break;
            }

            return object;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching fragmentList and the titles in getPageTitle.
            return 2;
        }
    }
}
