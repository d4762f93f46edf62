/*
 * Shows one car's trip history as days of trips in a RecyclerView, with the days expanded by the
 * user remembered per car. Trip lists and expansion state are held in static maps keyed by car id,
 * so they persist across instances of this fragment. handleGetAllTripsResponse fills the map for
 * the selected car and calls updateUI, which rebuilds the adapter data and switches between the
 * list and a placeholder. A delegate is registered in onViewCreated. Opening a trip clears the
 * refresh flag until the next onResume.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarHistoryAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarHistoryAdapterInterface;
import com.lorvirio.alarmmobile.android.feature.cars.ui.view.CarHistoryItemAnimator;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetAllTripsRequest;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetAllTripsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarHistoryFragment extends BaseCarFragment implements CarHistoryAdapterInterface {
    private RecyclerView mCarHistoryRecyclerView;
    private ArrayList<TripItem> mTripList;
    /**
     * Both maps are static and keyed by car id, so their contents outlive this fragment instance
     * and are shared with later instances for the same car.
     */
    private static HashMap<Integer, List<CarDayTrips>> mExpandedHistoryMapping = new HashMap();
    private static HashMap<Integer, List<TripItem>> mCarsHistoryMapping = new HashMap<>();
    private CarHistoryAdapter mHistoryAdapter;
    private TextView mNoCarHistoryPlaceholder;
    private boolean mShouldRefreshTripsList = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_history_fragment, container, false);

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        addDelegate(this);

        mNoCarHistoryPlaceholder = v.findViewById(R.id.no_history_placeholder);
        mCarHistoryRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_list_history_id);
        mCarHistoryRecyclerView.setItemAnimator(new CarHistoryItemAnimator());

        // This reuses the trips already loaded for the selected car, if any. Otherwise it starts
        // with an empty list until a response arrives.
        if (mCarsHistoryMapping == null || mCarsHistoryMapping.get(mSelectedCarItem.getId()) == null) {
            mTripList = new ArrayList<>();
        } else {
            mTripList = (ArrayList<TripItem>) mCarsHistoryMapping.get(mSelectedCarItem.getId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        updateUI();

        // The flag is set back to true only after updateUI, so returning from the trip details
        // screen re-enables refreshing.
        mShouldRefreshTripsList = true;
    }

    public void updateUI() {
        // Nothing is drawn until trips for the selected car are in the static map, which normally
        // happens in handleGetAllTripsResponse.
        if (mSelectedCarItem == null || !isAdded() || mCarsHistoryMapping.get(mSelectedCarItem.getId()) == null) {
            return;
        }

        List<CarDayTrips> dayTrips = CarDayTrips.daysWithTrips(mCarsHistoryMapping.get(mSelectedCarItem.getId()));

        if (mHistoryAdapter == null) {
            mHistoryAdapter = new CarHistoryAdapter(getActivity());
            mCarHistoryRecyclerView.setAdapter(mHistoryAdapter);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mCarHistoryRecyclerView.setLayoutManager(layoutManager);
        }

        // Stored expansion state wins. Otherwise the first day starts expanded. An empty day list
        // is not stored, so the default is tried again on the next update.
        if(mExpandedHistoryMapping.containsKey(mSelectedCarItem.getId())) {
            mHistoryAdapter.setExpandedDataset(mExpandedHistoryMapping.get(mSelectedCarItem.getId()));
        } else {
            List<CarDayTrips> expandedItems = new ArrayList();

            if(dayTrips.size() > 0) {
                expandedItems.add(dayTrips.get(0));
                mExpandedHistoryMapping.put(mSelectedCarItem.getId(), expandedItems);
            }

            mHistoryAdapter.setExpandedDataset(expandedItems);
        }

        mHistoryAdapter.setListener(this);
        mHistoryAdapter.setAdapterItems(dayTrips);
        mHistoryAdapter.notifyDataSetChanged();

        // While loading, both views are hidden. After loading, exactly one of the placeholder or
        // the list is visible, depending on whether mTripList is empty.
        mNoCarHistoryPlaceholder.setVisibility(!isInProgress() && mTripList.size() == 0 ? View.VISIBLE : View.GONE);
        mCarHistoryRecyclerView.setVisibility(!isInProgress() && mTripList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The adapter's current expansion state is copied into the static map first, so the saved
        // bundle includes what the user just expanded.
        if(mHistoryAdapter != null && mHistoryAdapter.getExpandedDataset() != null) {
            mExpandedHistoryMapping.put(mSelectedCarItem.getId(), mHistoryAdapter.getExpandedDataset());
        }

        if (mExpandedHistoryMapping != null) {
            bundle.putSerializable("ExpandedHistoryMapping", mExpandedHistoryMapping);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            // This replaces the shared static map with the saved one, which also affects other
            // instances of this fragment.
            mExpandedHistoryMapping = (HashMap<Integer, List<CarDayTrips>>)savedInstanceState.getSerializable("ExpandedHistoryMapping");
        }
    }

    @Override
    public void onDestroyView() {
        // Drop the references to the RecyclerView and its adapter
        if (mCarHistoryRecyclerView != null) {
            mCarHistoryRecyclerView = null;
        }

        if (mHistoryAdapter != null) {
            mHistoryAdapter = null;
        }

        super.onDestroyView();
    }

    public boolean shouldRefreshTripsList() {
        return mShouldRefreshTripsList;
    }

    @Override
    public void showTripDetails(ArrayList<CarDayTrips> items, int tripIndex, int dayIndex) {
        // The flag is read through shouldRefreshTripsList while the details screen is shown, and
        // onResume sets it back to true.
        mShouldRefreshTripsList = false;

        CarHistoryTripDetailsFragment fragment = new CarHistoryTripDetailsFragment();

        Bundle bundle = new Bundle();

        bundle.putInt("tripIndex", tripIndex);
        bundle.putInt("dayIndex", dayIndex);
        bundle.putSerializable("carDayItems", items);
        // The details screen also receives the car's last known location, taken from the selected
        // car at the time of the tap.
        bundle.putSerializable("carLastLocation", mSelectedCarItem.getLastKnownLocation());

        fragment.setArguments(bundle);

        startNewFragment(fragment, true);
    }

    @Override
    protected boolean shouldUpdateForProperties() {
        return false;
    }

    @Override
    public boolean isUpdateRelevant(String updateKeyword) {
        // Updates are matched by the request class's canonical name, so only trip-list updates
        // reach doHandleUpdate.
        return GetAllTripsRequest.class.getCanonicalName().equals(updateKeyword);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extras) {
        if (response instanceof GetAllTripsResponse) {
            handleGetAllTripsResponse((GetAllTripsResponse) response);
        }
    }

    public void handleGetAllTripsResponse(GetAllTripsResponse response) {
        showProgressBar(false);

        // The response is stored under the current car's id before updateUI runs, because updateUI
        // reads the trips from this map.
        mCarsHistoryMapping.put(mSelectedCarItem.getId(), response.getTripList());
        mTripList = response.getTripList();
        updateUI();
    }

    @Override
    protected void showProgressBar(boolean shouldShow) {
        if(mNoCarHistoryPlaceholder != null) {
            // Shows the placeholder when loading stops with no trips to show, as updateUI does.
            mNoCarHistoryPlaceholder.setVisibility(!shouldShow && (mTripList == null || mTripList.size() == 0) ? View.VISIBLE : View.GONE);
        }

        // The list's visibility changes here only when there are trips. With no trips, it keeps
        // whatever state updateUI last gave it.
        if(mCarHistoryRecyclerView != null && mTripList != null && mTripList.size() > 0) {
            mCarHistoryRecyclerView.setVisibility(shouldShow ? View.GONE : View.VISIBLE);
        }

        super.showProgressBar(shouldShow);
    }

    @Override
    public boolean showHistory() {
        return true;
    }
}
