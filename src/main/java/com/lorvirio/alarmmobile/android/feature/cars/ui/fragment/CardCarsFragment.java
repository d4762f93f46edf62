/*
 * A dashboard card that pages through the user's cars, one page per car showing its name, a
 * location link, engine state and fuel. A shared trouble-conditions header sits above the pages.
 * Data arrives either through doHandleUpdate or from the cached cars-list response checked in
 * shouldRefreshCard. Both paths store it in mLastResponse, and updateUI copies its cars into
 * mCarItems, the list the pager adapter pages over. The visible page index is loaded from session
 * preferences in onResume and written back in onPause, so the card reopens on the car last seen.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.database.SessionInfoPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarEngineView;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarFuelView;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarTroubleConditionsView;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Card which displays car information on the dashboard
 */
public class CardCarsFragment extends AlarmCardFragment {

    /**
     * Header built in initTroubleConditions; when it is clicked, it opens whichever fragment it
     * supplies.
     */
    private CarTroubleConditionsView mCarTroubleConditionsView;

    /**
     * The same list instance is passed to each CarPagerAdapter, so updateUI refills it in place
     * instead of replacing it.
     */
    private ArrayList<CarItem> mCarItems = new ArrayList<>();

    /**
     * The last cars-list response seen; shouldRefreshCard compares new responses against it and
     * updateUI reads the cars from it.
     */
    private GetCarsListResponse mLastResponse;

    /**
     * Index of the visible car page; updateUI resets it to 0 when it points past the last car.
     */
    private int mCurrentCarPosition;
    private SessionInfoPreferencesAdapter mSessionInfoPreferencesAdapter;

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new CarsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSessionInfoPreferencesAdapter = new SessionInfoPreferencesAdapter(getActivity());
    }

    @Override
    protected void init(final View view) {
        // Clearing both makes the next cached response count as new in shouldRefreshCard. It also
        // makes carCountChanged true for any non-empty list, so a fresh view always gets a new
        // pager adapter.
        mCarItems.clear();
        mLastResponse = null;
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // get stored selected car
        mCurrentCarPosition = mSessionInfoPreferencesAdapter.getCarSelected();

        // Skipped when no response is held or its list is empty, since updateUI reads
        // mLastResponse directly.
        if (mLastResponse != null && mLastResponse.getCarsList().size() > 0) {
            updateUI();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // remember the car they saw last
        mSessionInfoPreferencesAdapter.setCarSelected(mCurrentCarPosition);
    }

    private void initViews(View view) {
        mViewPagerPage = view.findViewById(R.id.card_cars_pager);
        mPageIconLayout = view.findViewById(R.id.card_cars_page_indicator_layout);

        // Starts on the still-empty list; updateUI later replaces this adapter or refreshes its
        // pages.
        mViewPagerPage.setAdapter(new CarPagerAdapter(mCarItems));

        initTroubleConditions(view);
    }

    private void initTroubleConditions(View view) {
        mCarTroubleConditionsView = new CarTroubleConditionsView(getAlarmActivity(), view.findViewById(R.id.card_header_trouble_container), false, new CarTroubleConditionsView.OnTroubleConditionsViewClickedListener() {
            @Override
            public void troubleViewClicked(AlarmFragment fragment) {
                startNewFragment(fragment, true);
            }
        });
    }


    @Override
    protected void onViewPagerPageChanged(int position) {
        super.onViewPagerPageChanged(position);
        // Tracked so that onPause can store the page that was showing.
        mCurrentCarPosition = position;
    }

    @Override
    protected boolean shouldRefreshCard() {
        final GetCarsListResponse listResponse = getCachedResponse(GetCarsListResponse.class);

        // No cached data means there is nothing to refresh.
        if (listResponse == null) {
            return false;
        }

        // The first cached response seen always triggers a refresh.
        if (mLastResponse == null) {
            mLastResponse = listResponse;
            return true;
        }

        // Compares with GetCarsListResponse.equals, then keeps the newest response so the next
        // call compares against it.
        final boolean hasChanged = !mLastResponse.equals(listResponse);

        mLastResponse = listResponse;

        return hasChanged;
    }

    @Override
    protected void doRefreshCard() {
        if (isActiveFragment()) {
            // updateUI changes views, so it is posted to the UI thread, and it is skipped entirely
            // when the fragment is not active.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUI();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new CarsDashboardCard();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void updateUI() {

        // Measured before the list is refilled: with 2 cars held and 3 in the response, this is
        // true and a new adapter is built.
        boolean carCountChanged = mLastResponse.getCarsList().size() != mCarItems.size();

        mCarItems.clear();

        for(CarItem carItem : mLastResponse.getCarsList()) {
            mCarItems.add(carItem);
        }

        // A limit of one less than the car count keeps every page alive; for example, 3 cars gives
        // a limit of 2.
        mViewPagerPage.setOffscreenPageLimit(mCarItems.size() - 1);

        if (!mCarItems.isEmpty()) {
            toggleCard(true);
            if (carCountChanged) {
                // A changed count needs a new adapter so the pager shows the right number of
                // pages; with the same count, the existing pages are rebound to the new items.
                initViewPager(new CarPagerAdapter(mCarItems));
            }
            else {
                ((CarPagerAdapter) mViewPagerPage.getAdapter()).refreshPages(getContext(), mCarItems);
            }

            // set current car position and update card contents from response
            if (mCurrentCarPosition >= mCarItems.size()) {
                // For example, a stored position of 2 with only 2 cars (indices 0 and 1) falls
                // back to the first car.
                mCurrentCarPosition = 0;
            }
            mViewPagerPage.setCurrentItem(mCurrentCarPosition);
            // The header summarises trouble conditions across all cars, not only the visible one.
            mCarTroubleConditionsView.refreshTroubleConditions(CarUtils.getTroubleConditionsForAllCars(mCarItems), null);

        } else {
            // The card is hidden when the response holds no cars.
            toggleCard(false);
        }
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle responseData) {
        // Other response types are ignored.
        if (response instanceof GetCarsListResponse) {
            handleGetCarsListResponse((GetCarsListResponse) response);
        }
    }

    private void handleGetCarsListResponse(GetCarsListResponse response) {
        // Pushed responses skip the shouldRefreshCard comparison and update the card at once.
        mLastResponse = response;
        updateUI();
    }

    /**
     * @return The resource id for the layout to be inflated for the card's main content
     */
    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_cars_fragment;
    }

    /**
     * @return If the preview content layout Resource will use the card overlay background
     */
    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    /**
     * Supplies one CarPagerPage for each CarItem through the base pager adapter.
     */
    private class CarPagerAdapter extends BaseCardPagerAdapter<CarPagerPage, CarItem> {

        CarPagerAdapter(List<CarItem> items) {
            super(items);
        }

        @Override
        public CarPagerPage getPageForItem(Context context, CarItem carItem) {
            return new CarPagerPage(carItem);
        }
    }


    /**
     * One pager page per car, whose view is inflated once and re-rendered whenever it is given a
     * new item.
     */
    private class CarPagerPage implements CardPagerPage<CarItem> {

        private CarItem carItem;
        private View mPage;


        CarPagerPage(CarItem carItem) {

            this.carItem = carItem;

            // Inflated against the pager for layout parameters without attaching, leaving it to
            // the adapter to add the page.
            mPage = LayoutInflater.from(getAlarmActivity()).inflate(R.layout.card_cars_content_page, mViewPagerPage, false);

            refresh();
        }

        @Override
        public View getPage() {
            return mPage;
        }

        private void initCarName() {

            final TextView carName = mPage.findViewById(R.id.car_name);
            carName.setText(carItem.getName());
            // Reads the shared list, so the name shows only when more than one car is present at
            // the time of the refresh.
            carName.setVisibility(mCarItems.size() > 1 ? View.VISIBLE : View.GONE);
        }

        private void initLocationView() {
            final View locationView = mPage.findViewById(R.id.car_location_status);

            locationView.setVisibility(View.VISIBLE);
            locationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same CarsFragment that getFragmentToLaunch returns.
                    startNewFragment(getFragmentToLaunch(), true);
                }
            });
        }

        private void initEngineStatus() {
            final CarEngineView carEngineView = mPage.findViewById(R.id.car_engine_status);
            carEngineView.setVisibility(View.VISIBLE);

            carEngineView.setEngineState(carItem.isEngineOn(), carItem.getEngineStatusDate());
        }

        private void initFuelLevel() {
            final CarFuelView carFuelView = mPage.findViewById(R.id.car_fuel);
            // Cars that do not report fuel have the fuel row hidden and its text turned off,
            // though the level is still set.
            carFuelView.setVisibility(carItem.getSupportsFuelLevel() ? View.VISIBLE : View.GONE);
            carFuelView.showFuelText(carItem.getSupportsFuelLevel());
            carFuelView.setFuelLevel(carItem.getFuelLevel());
        }

        @Override
        public void refresh() {

            initCarName();
            initLocationView();
            initEngineStatus();
            initFuelLevel();
        }

        @Override
        public void refresh(CarItem obj) {
            // Swaps the item and re-renders all four parts inside the existing page view.
            carItem = obj;
            refresh();
        }
    }
}
