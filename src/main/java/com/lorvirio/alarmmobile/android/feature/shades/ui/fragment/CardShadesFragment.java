/*
 * Presents shades as a dashboard card: it builds a list of shade rows whose slider and button
 * events go to the card's presenter, and the presenter in turn drives the card through the view
 * methods below. A card refresh runs the base refresh first and then asks the presenter to reload.
 * Results come back as updateAdapter, updateDevicePresentable, showNoDevices or showSeeAll calls.
 * Tapping See all, or the presenter calling launchShadesFragment, opens the full ShadesFragment
 * list.
 */
package com.lorvirio.alarmmobile.android.feature.shades.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.feature.shades.client.ShadesClient;
import com.lorvirio.alarmmobile.android.feature.shades.presenter.CardShadesPresenter;
import com.lorvirio.alarmmobile.android.feature.shades.presenter.CardShadesPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.CardShadesView;
import com.lorvirio.alarmmobile.android.feature.shades.ui.view.adapter.ShadesRecyclerViewAdapter;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.fragment.ShadesDashboardCard;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.view.NestedLinearLayoutManager;
import com.lorvirio.alarmmobile.android.view.SeekBarDeviceStateAdapter;

import java.util.ArrayList;

/**
 * Dashboard card showing shade details.
 */

public class CardShadesFragment extends AlarmMvpCardFragment<ShadesClient, CardShadesView, CardShadesPresenter> implements CardShadesView {

    /**
     * These views and the adapter are set in init, and every view method below assumes init has
     * already run.
     */
    private RecyclerView mShadesRecyclerView;
    private ShadesRecyclerViewAdapter mShadesRecyclerViewAdapter;
    private AlarmTextView mSeeAllButton;

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_shades_fragment;
    }

    @Override
    protected boolean shouldRefreshCard() {
        return true;
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new ShadesDashboardCard();
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        // A fresh ShadesFragment is built on each call, just as launchShadesFragment does.
        return new ShadesFragment();
    }

    @Override
    public CardShadesPresenter createPresenter() {
        return new CardShadesPresenterImpl(getAlarmApplication());
    }

    @Override
    protected void init(View fragmentView) {
        // The presenter is cast to the row listener, so it must implement SeekBarChangeListener or
        // this throws ClassCastException; row slider releases and button taps then go straight to
        // it.
        mShadesRecyclerViewAdapter = new ShadesRecyclerViewAdapter((SeekBarDeviceStateAdapter.SeekBarChangeListener) getPresenter());

        mShadesRecyclerView = fragmentView.findViewById(R.id.shades_recycler_view);
        mSeeAllButton = fragmentView.findViewById(R.id.card_shades_see_all);

        // The card uses NestedLinearLayoutManager, while the full list screen uses a plain
        // LinearLayoutManager.
        mShadesRecyclerView.setLayoutManager(new NestedLinearLayoutManager(getContext()));
        mShadesRecyclerView.setAdapter(mShadesRecyclerViewAdapter);
        mShadesRecyclerView.addItemDecoration(new ListDividerDecorator(getContext()));

        mSeeAllButton.setOnClickListener((v -> getPresenter().seeAllButtonClicked()));
    }

    @Override
    protected void doRefreshCard() {
        // The base refresh runs before the presenter is told, so the presenter's reload starts
        // after the card's own refresh steps.
        super.doRefreshCard();
        getPresenter().doRefreshCalled();
    }

    @Override
    public void updateAdapter(ArrayList<ShadePresentable> items) {
        mShadesRecyclerViewAdapter.setShadesList(items);
    }

    @Override
    public void showNoDevices() {
        // An empty result hides the whole card instead of showing an empty message.
        toggleCard(false);
    }

    @Override
    public void speakCommand(int position) {
        // Nothing is spoken unless accessibility is on; both the open and the close messages are
        // passed, and speakOpenClose is left to choose for the given row.
        if (isAccessibilityEnabled()) {
            speakOpenClose(position, getString(R.string.shades_open_command_sent), getString(R.string.shades_close_command_sent));
        }
    }

    @Override
    public void showProgressIndicator() {
        showProgressIndicator(false);
    }

    @Override
    public void launchShadesFragment() {
        startNewFragment(new ShadesFragment(), true);
    }

    @Override
    public void showSeeAll(boolean show) {
        // GONE rather than INVISIBLE, so a hidden button takes no space in the card.
        mSeeAllButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateDevicePresentable(ShadePresentable shadePresentable) {
        // Redraws only the row for this presentable, which the adapter finds with an indexOf
        // lookup.
        mShadesRecyclerViewAdapter.refresh(shadePresentable);
    }
}
