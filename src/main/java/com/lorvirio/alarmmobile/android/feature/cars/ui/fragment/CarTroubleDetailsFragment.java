/*
 * Shows the error codes of one car issue in a list and lets the user run a web search for a chosen
 * code. The issue is passed as a Serializable argument by newInstance. onCreate reads it back
 * before the view is built, and initViews gives its error-code list to the adapter with this
 * fragment as the callback. The toolbar title is the issue description when an issue is present,
 * and searchInBrowser launches a web-search intent only when some activity can handle it.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarErrorAdapterInterface;
import com.lorvirio.alarmmobile.android.feature.cars.ui.adapter.CarTroubleDetailsAdapter;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

public class CarTroubleDetailsFragment extends AlarmFragment implements CarErrorAdapterInterface {

    /**
     * The single key used both for the arguments bundle and for the saved instance state.
     */
    private static final String CAR_ISSUE_ITEM = "carIssueItem";
    private CarIssueItem mIssueItem;

    public static CarTroubleDetailsFragment newInstance(final CarIssueItem carIssueItem) {
        final CarTroubleDetailsFragment fragment = new CarTroubleDetailsFragment();

        final Bundle args = new Bundle();
        // Stored as Serializable, so the item is kept in the arguments bundle when the fragment is
        // recreated.
        args.putSerializable(CAR_ISSUE_ITEM, carIssueItem);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.car_trouble_details_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        RecyclerView issuesRecyclerView = view.findViewById(R.id.error_recycler_view);

        // Depends on onCreate having already read mIssueItem from the arguments that newInstance
        // sets.
        CarTroubleDetailsAdapter adapter = new CarTroubleDetailsAdapter(getActivity(), mIssueItem.getErrorCodeList(), this);

        issuesRecyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        issuesRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // onCreate runs before onCreateView and onViewCreated, so the item is in place by the
            // time initViews needs its error codes.
            mIssueItem = (CarIssueItem) args.getSerializable(CAR_ISSUE_ITEM);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current item to the saved state under the same key as the arguments.
        outState.putSerializable(CAR_ISSUE_ITEM, mIssueItem);
    }

    @Override
    public boolean handleBackArrow() {
        finishFragment();
        return true;
    }

    @Override
    public String getTitleString() {
        // Uses the issue description as the title, falling back to the generic trouble-conditions
        // string when no item was passed.
        return mIssueItem != null ? mIssueItem.getIssueDesc() : getString(R.string.cars_trouble_conditions);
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
    public void searchInBrowser(final String errorCode) {

        // ACTION_WEB_SEARCH carries its query in the SearchManager.QUERY extra.
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        // The error code fills the first format argument of the car_error_code_search string.
        intent.putExtra(SearchManager.QUERY, getString(R.string.car_error_code_search, errorCode));

        // start an activity only if one can handle the search
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
