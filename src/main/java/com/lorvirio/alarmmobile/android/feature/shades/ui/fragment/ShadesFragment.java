/*
 * Shows shades in a full-screen list with pull to refresh, using the same row adapter as the
 * dashboard card. A pull calls doRefresh, which asks the presenter to reload. The presenter
 * answers with updateAdapter, which fills the list and ends the spinner, or with showNoDevices,
 * which shows an empty message and turns pull to refresh off. Slider and button events from each
 * row go to the presenter through the shared listener.
 */
package com.lorvirio.alarmmobile.android.feature.shades.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.feature.shades.client.ShadesClient;
import com.lorvirio.alarmmobile.android.feature.shades.presenter.ShadesFragmentPresenter;
import com.lorvirio.alarmmobile.android.feature.shades.presenter.ShadesFragmentPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.ShadesFragmentView;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.adapter.ShadesRecyclerViewAdapter;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.view.SeekBarDeviceStateAdapter;

import java.util.ArrayList;

/**
 * Fragment to display shade details.
 */

public class ShadesFragment extends AlarmMvpFragment<ShadesClient, ShadesFragmentView, ShadesFragmentPresenter> implements ShadesFragmentView {

    /**
     * All four are set in onCreateView, and the view methods assume it has run.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ShadesRecyclerViewAdapter mShadesRecyclerViewAdapter;
    private RecyclerView mShadesRecyclerView;
    private TextView mNoShadesText;

    @Override
    public ShadesFragmentPresenter createPresenter() {
        return new ShadesFragmentPresenterImpl(getAlarmApplication());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base result is not used; this fragment inflates and returns its own layout.
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.shades_fragment, container, false);

        // Requires the presenter to implement SeekBarChangeListener, or the cast throws
        // ClassCastException.
        mShadesRecyclerViewAdapter = new ShadesRecyclerViewAdapter((SeekBarDeviceStateAdapter.SeekBarChangeListener) getPresenter());
        mShadesRecyclerView = rootView.findViewById(R.id.shades_recycler_view);
        mNoShadesText = rootView.findViewById(R.id.no_shades_found_text);
        mSwipeRefreshLayout = rootView.findViewById(R.id.shades_swipe_refresh_view);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mShadesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mShadesRecyclerView.setAdapter(mShadesRecyclerViewAdapter);
        mShadesRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }


    @Override
    public void doRefresh() {
        // Only starts the reload; the spinner is stopped later, in updateAdapter.
        getPresenter().doRefreshCalled();
    }

    @Override
    public void updateAdapter(ArrayList<ShadePresentable> items) {
        mShadesRecyclerViewAdapter.setShadesList(items);
        // Only a non-empty list undoes showNoDevices. For example, an empty or null list leaves
        // the empty message and the disabled pull to refresh as they were, while a list with one
        // shade hides the message and enables pulling again.
        if (items != null && !items.isEmpty()) {
            mNoShadesText.setVisibility(View.GONE);
            mSwipeRefreshLayout.setEnabled(true);
        }
        // Runs for any list, empty or not, so every updateAdapter call ends a running pull
        // spinner.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void updateDevicePresentable(ShadePresentable shadePresentable) {
        // Rebinds just the matching row; the list reference itself is unchanged.
        mShadesRecyclerViewAdapter.refresh(shadePresentable);
    }

    @Override
    public void showNoDevices() {
        // Pull to refresh is disabled while no shades are found; the empty state stays until a
        // list with shades arrives.
        mSwipeRefreshLayout.setEnabled(false);
        mNoShadesText.setVisibility(View.VISIBLE);
    }

    @Override
    public void speakCommand(int position) {
        // Nothing is spoken unless accessibility is on.
        if (isAccessibilityEnabled()) {
            speakOpenClose(position, getString(R.string.shades_open_command_sent), getString(R.string.shades_close_command_sent));
        }
    }

    @Override
    public void showProgressIndicator() {
        showProgressIndicator(false);
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_shades;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

}
