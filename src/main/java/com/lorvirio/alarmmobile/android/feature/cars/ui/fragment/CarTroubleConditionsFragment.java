/*
 * Shows a list built from the cached cars-list response and opens a details screen when an issue
 * that has error codes is chosen. onViewCreated finds the RecyclerView and then fills it. updateUI
 * builds the adapter on its first pass and on later passes swaps the adapter's items in place. The
 * fragment is also the adapter's callback, so showIssueDetails is reached from taps in the list,
 * and onDestroyView drops the view and adapter so the next view gets a fresh adapter.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarTroubleAdapterInterface;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarTroubleConditionsAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

import java.util.List;

public class CarTroubleConditionsFragment extends AlarmFragment implements CarTroubleAdapterInterface {

    private RecyclerView mCarTroubleRecyclerView;
    /**
     * Created lazily in updateUI; null means the current RecyclerView has no adapter yet.
     */
    private CarTroubleConditionsAdapter mTroubleAdapter;

    public static CarTroubleConditionsFragment newInstance() {
        return new CarTroubleConditionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.car_trouble_conditions_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first because updateUI uses mCarTroubleRecyclerView.
        initViews(view);
        updateUI();
    }

    private void initViews(View view) {
        mCarTroubleRecyclerView = view.findViewById(R.id.recycler_list_trouble_id);
    }

    private void updateUI() {
        // Null until a cars-list response has been cached; in that case the list is left unfilled.
        final GetCarsListResponse lastResponse = getCachedResponse(GetCarsListResponse.class);
        //If fragment has been switched away to another fragment, don't update
        if (isAdded()) {
            if (lastResponse == null) {
                return;
            }

            // The adapter receives whatever CarUtils returns for the full cars list of the cached
            // response.
            List<CarItem> data = CarUtils.getCarsWithTroubleConditions(lastResponse.getCarsList());

            // The first pass creates the adapter and layout manager; later passes reuse the
            // adapter and only swap its data.
            if (mTroubleAdapter == null) {
                mTroubleAdapter = new CarTroubleConditionsAdapter(getActivity(), data, this);

                mCarTroubleRecyclerView.setAdapter(mTroubleAdapter);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                mCarTroubleRecyclerView.setLayoutManager(layoutManager);
            } else {
                // The items are replaced and then a full rebind is requested, so every visible row
                // is redrawn from the new list.
                mTroubleAdapter.setAdapterItems(data);
                mTroubleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean handleBackArrow() {
        finishFragment();
        return true;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.cars_trouble_conditions);
    }

    /**
     * @return The resource string id for the navigation drawer title
     */
    @Override
    public int getTitleResource() {
        return R.string.menu_cars;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    /**
     * @return true if the fragment's toolbar should display a menu.
     */
    @Override
    public boolean showHistory() {
        return false;
    }
    /**
     * @return true if the fragment's toolbar should show an Up arrow. This may be false if the hamburger icon should be displayed instead.
     */
    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public void onDestroyView() {
        // Both references are cleared so that, after the view is recreated, updateUI takes the
        // creation branch and binds a new adapter to the new RecyclerView; a leftover adapter
        // would send updateUI down the else branch, leaving the new RecyclerView without an
        // adapter.
        if (mCarTroubleRecyclerView != null) {
            mCarTroubleRecyclerView = null;
        }

        if(mTroubleAdapter != null) {
            mTroubleAdapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void showIssueDetails(final CarIssueItem carIssueItem) {
        // Issues whose error-code list is empty are ignored, so tapping them opens nothing.
        if (!carIssueItem.isErrorCodeListEmpty()) {
            startNewFragment(CarTroubleDetailsFragment.newInstance(carIssueItem), true);
        }
    }
}
