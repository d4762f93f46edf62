/*
 * Turns the location screen into a status dashboard: a map with gestures off plus battery, engine
 * and fuel views and a trouble-conditions bar, all inside a swipe-to-refresh layout. A swipe
 * queues a car-list request. The response goes through the inherited handler to setSelectedCar,
 * which here also calls updateUI to refresh the status views and stop the refresh spinner. The map
 * container is resized to fill the height the bars leave free, except in landscape on a
 * non-tablet. Parent hooks are overridden to drop the locate menu item, the timeout dialog and the
 * user-location layer, and to pass permission requests to the listener.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarBatteryView;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarEngineView;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarFuelView;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarTroubleConditionsView;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetCarsListRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.google.android.gms.maps.GoogleMap;

/**
 * Fragment responsible for car statuses.
 */
public class CarStatusFragment extends CarLocationFragment {
    /**
     * The root view returned from onCreateView; getRefreshableView hands it to the base class for
     * swipe handling.
     */
    private SwipeRefreshLayout mScrollView;
    private ConstraintLayout mScrollViewContent;
    private LinearLayout mTroubleBarContainer;
    private CarTroubleConditionsView mCarTroubleConditionsView;
    private CarBatteryView mCarBatteryStatusView;
    private CarEngineView mCarEngineStatusView;
    private CarFuelView mCarFuelLevelView;

    private View mInfoBarContainer;

    /**
     * Recomputed on each onCreateView; true only in landscape on a non-tablet, where map resizing
     * is skipped.
     */
    private boolean mNonTabletLandscapeMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mNonTabletLandscapeMode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !getAlarmApplication().isTablet();

        // Inflate the layout for this fragment
        mScrollView = (SwipeRefreshLayout) inflater.inflate(R.layout.car_status_fragment, container, false);
        // Stored here because the parent's onViewCreated calls initMapAndButtons, which searches
        // this container before the rest of onViewCreated runs.
        mScrollViewContent = mScrollView.findViewById(R.id.view_content);

        return mScrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mInfoBarContainer = mScrollViewContent.findViewById(R.id.bar_container);

        mTroubleBarContainer = mScrollViewContent.findViewById(R.id.bar_trouble_container);
        // Builds the trouble bar inside its container; tapping a condition opens the fragment that
        // the view supplies.
        mCarTroubleConditionsView = new CarTroubleConditionsView(getAlarmActivity(), mTroubleBarContainer, true, new CarTroubleConditionsView.OnTroubleConditionsViewClickedListener() {
            @Override
            public void troubleViewClicked(AlarmFragment fragment) {
                startNewFragment(fragment, true);
            }
        });

        initBottomBar(mInfoBarContainer);

        View.OnClickListener fullScreenListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullScreenMap();
            }
        };

        mScrollViewContent.findViewById(R.id.map_button).setOnClickListener(fullScreenListener);

        mScrollViewContent.findViewById(R.id.fullscreen_map_button).setOnClickListener(fullScreenListener);

        // A one-shot listener: it removes itself first, then resizes once heights have been
        // measured. Before the first layout, measured heights would still be 0.
        mScrollViewContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mScrollViewContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!mNonTabletLandscapeMode) {
                    resizeContainers();
                }
            }
        });

        // Runs after mCarTroubleConditionsView exists, because updateUI dereferences it.
        updateUI();
    }

    /**
     * Casts mListener without a null check, so a listener must be set through setListener before
     * the map buttons are tapped.
     */
    private void showFullScreenMap() {
        ((CarStatusListenerInterface) mListener).showFullScreenMap(mSelectedCarItem);
    }

    @Override
    public void setSelectedCar(CarItem carItem) {
        // Calling updateUI here means every new selection, including one from a car-list response,
        // refreshes the whole dashboard.
        super.setSelectedCar(carItem);
        updateUI();
    }

    @Override
    protected void updateUI() {
        // The parent redraws the map and the loading view first; the guard below is repeated
        // because the parent's guard covers only its own body.
        super.updateUI();
        if (mSelectedCarItem != null && isAdded()) {
            refreshBatteryStatus(mSelectedCarItem);
            refreshEngineStatus(mSelectedCarItem);
            refreshFuelLevel(mSelectedCarItem);
            mCarTroubleConditionsView.refreshTroubleConditions(mSelectedCarItem.getIssuesList(), mSelectedCarItem);

            if (!mNonTabletLandscapeMode) {
                resizeContainers();
            }

            // Stops the swipe spinner once fresh car data has been shown.
            mScrollView.setRefreshing(false);
        }
    }

    public void setListener(CarStatusListenerInterface listener) {
        mListener = listener;
    }

    @Override
    protected void checkLocationPermission() {
        // Same permission check as the parent, but a denial is passed to the listener instead of
        // requesting the permission here; without a listener nothing happens.
        int permissionCheckFine = ContextCompat.checkSelfPermission(getAlarmActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheckFine == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            addUserLocationMarker();
        } else {
            if (mListener != null) {
                ((CarStatusListenerInterface) mListener).requestLocationPermission();
            }
        }
    }

    @Override
    protected void initMapAndButtons(View view) {
        // Buttons are looked up inside the scroll content container rather than the view passed
        // in.
        initMap();
        initButtons(mScrollViewContent);
    }

    private void initBottomBar(View rootView) {
        mCarBatteryStatusView = rootView.findViewById(R.id.car_battery_value);
        mCarEngineStatusView = rootView.findViewById(R.id.car_engine_status);
        mCarFuelLevelView = rootView.findViewById(R.id.car_fuel);
    }

    private void refreshBatteryStatus(@NonNull CarItem carItem) {
        mCarBatteryStatusView.setVisibility(View.VISIBLE);

        mCarBatteryStatusView.setCarBatteryValue(carItem.hasLowBattery());
        mCarBatteryStatusView.showBatteryStatusText(true);
    }

    private void refreshEngineStatus(@NonNull CarItem carItem) {
        mCarEngineStatusView.setVisibility(View.VISIBLE);

        mCarEngineStatusView.setEngineState(carItem.isEngineOn(), carItem.getEngineStatusDate());
    }

    private void refreshFuelLevel(@NonNull CarItem carItem) {
        // The fuel view is hidden for cars without fuel-level support, and its value is set only
        // when the car supports it.
        mCarFuelLevelView.setVisibility(carItem.getSupportsFuelLevel() ? View.VISIBLE : View.GONE);

        if (carItem.getSupportsFuelLevel()) {
            mCarFuelLevelView.setFuelLevel(carItem.getFuelLevel());
            mCarFuelLevelView.showFuelText(true);
        }
    }

    private void resizeContainers() {
        // The map gets whatever height the bars leave. For example, a measured height of 1200, an
        // info bar of 300 and a visible trouble bar dimension of 100 give a map of 800; with the
        // trouble bar hidden it gets 900.
        int containerSize = mScrollView.getMeasuredHeight();
        int troubleMapOffset = 0;
        if (mTroubleBarContainer.getVisibility() == View.VISIBLE) {
            troubleMapOffset += getResources().getDimensionPixelSize(R.dimen.car_trouble_conditions_bar_height);
        }
        FrameLayout mapContainer = mScrollViewContent.findViewById(R.id.car_map_container);
        mapContainer.getLayoutParams().height = containerSize - mInfoBarContainer.getHeight() - troubleMapOffset;
        mapContainer.requestLayout();
    }

    @Override
    public void doRefresh() {
        // The response reaches handleGetCarsListResponse, then setSelectedCar and updateUI, which
        // ends the refresh spinner.
        GetCarsListRequest getCarsListRequest = new GetCarsListRequest(getSelectedCustomerId(), true);
        final Bundle bundle = new Bundle();
        bundle.putBoolean("userRequested", true);
        getCarsListRequest.setListener(new BaseModelRequestListener<>(getCarsListRequest, getApplicationInstance(), bundle));

        getApplicationInstance().getRequestProcessor().queueRequest(getCarsListRequest);
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mScrollView;
    }

    @Override
    public boolean hasTitle() {
        // The title is shown only when the action bar has no spinner.
        return !hasFragmentActionBarSpinner();
    }

    @Override
    public String getTitleString() {
        return getSelectedCarTitle();
    }

    @Override
    protected void setMapAttributes(GoogleMap googleMap) {
        // All gestures are off here; the map buttons open the full-screen map instead.
        googleMap.getUiSettings().setAllGesturesEnabled(false);
    }

    @Override
    protected void addMenuItems(Menu menu) {
        // no-op. We don't want to show a "Locate" button on status screen
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected void showUberPollingTimedOutErrorIfNeeded() {
        // no-op. We don't show a timeout error on status screen.
    }

    @Override
    protected boolean shouldUpdateForProperties() {
        return false;
    }

    @Override
    protected boolean showUserLocation() {
        return false;
    }

    @Override
    public boolean showHistory() {
        return true;
    }

}
