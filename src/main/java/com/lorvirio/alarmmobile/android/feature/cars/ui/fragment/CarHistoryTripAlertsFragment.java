/*
 * Shows the driving alerts of one trip in a RecyclerView, under a title built from the trip date,
 * the trip's index and the total trip count. The trip and both numbers come from the fragment
 * arguments in onCreate; saved state overrides them, and setTripItem can supply the trip directly.
 * The adapter is created from the trip's alert list in onViewCreated, so a trip must be set before
 * the view is created. The back arrow closes this fragment.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarTripAlertsAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

public class CarHistoryTripAlertsFragment extends AlarmFragment {
    private TripItem mTripItem;
    private TextView mTripAlertsTitle;
    private int mTripIndex;
    private int mTripTotal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.car_history_trip_alerts_fragment, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        initViews(v);
        updateUI();
    }

    private void initViews(View v) {
        mTripAlertsTitle = v.findViewById(R.id.trip_alerts_title);

        RecyclerView alertsRecyclerView = v.findViewById(R.id.alerts_recycler_view);

        // The adapter takes the alert list once, when the view is created. A trip set later
        // through setTripItem does not change the rows until the view is created again.
        alertsRecyclerView.setAdapter(new CarTripAlertsAdapter(getActivity(), mTripItem.getTripAlertsList()));
        alertsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void updateUI() {
        if (!isAdded() || mTripItem == null) {
            return;
        }

        // The date is taken from the trip's start time in UTC milliseconds and formatted by
        // CarUtils.
        String tripDateString = CarUtils.getCarTripDateFormatted(getActivity(), mTripItem.getStartTimeUTC().getTime());

        // For example, with index 2 and total 3, the title string receives the formatted date, 2
        // and 3 as its three arguments.
        mTripAlertsTitle.setText(getResources().getString(R.string.car_trip_detail_title, tripDateString, mTripIndex, mTripTotal));
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.car_driving_alerts);
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_cars;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean handleBackArrow() {
        finishFragment();
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            // Both numbers default to 1 when an argument is missing, so the title always has two
            // numbers to show.
            mTripIndex = args.getInt("tripDayIndex", 1);
            mTripTotal = args.getInt("tripDayTotal", 1);
            mTripItem = (TripItem) args.getSerializable("tripItem");
        }

        // Saved values are applied after the arguments, so a recreated fragment keeps the state it
        // saved rather than its original arguments.
        if (savedInstanceState != null) {
            mTripIndex = savedInstanceState.getInt("tripDayIndex", mTripIndex);
            mTripTotal = savedInstanceState.getInt("tripDayTotal", mTripTotal);
            if (savedInstanceState.containsKey("tripItem")) {
                mTripItem = (TripItem) savedInstanceState.getSerializable("tripItem");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("tripDayIndex", mTripIndex);
        outState.putInt("tripDayTotal", mTripTotal);

        // The trip is saved only when set. On restore, the containsKey check keeps the trip from
        // the arguments when none was saved.
        if (mTripItem != null) {
            outState.putSerializable("tripItem", mTripItem);
        }
    }

    /**
     * This must be called before onViewCreated to take effect, because initViews reads the trip's
     * alerts there.
     */
    public void setTripItem(TripItem tripItem) {
        mTripItem = tripItem;
    }
}
