/*
 * Shows a dashboard card that lists remote temperature sensors in a RecyclerView. init sets up the
 * list and its adapter, builds a CardTemperatureSensorsPresenterImpl from the card's
 * TemperatureSensorsDashboardCard, and attaches itself as that presenter's view; onDestroyView
 * detaches it. The refresh check and the refresh work go to the presenter, which either sends
 * sensor items back through setTemperatureSensorsAdapter or hides the card through showHideCard.
 * The polling ids are read from the application's polling manager.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.view.TemperatureSensorViewHolder;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.view.ListDividerNoLineAtLastItemDecorator;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class CardTemperatureSensorsFragment extends AlarmCardFragment implements CardTemperatureSensorsView  {
    private RecyclerView mRecyclerView;
    private TemperatureSensorItemAdapter mTemperatureSensorItemAdapter;
    /**
     * Only init assigns this, so it stays null until init runs; that is why onDestroyView checks
     * it before detaching.
     */
    private CardTemperatureSensorsPresenter mPresenter;

    @Override
    protected void init(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.temperature_sensor_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        mRecyclerView.addItemDecoration(new ListDividerNoLineAtLastItemDecorator(getMainActivity()));
        // The adapter starts with no list, so getItemCount reports zero until
        // setTemperatureSensorsAdapter supplies items.
        mTemperatureSensorItemAdapter = new TemperatureSensorItemAdapter();
        mRecyclerView.setAdapter(mTemperatureSensorItemAdapter);

        // The cast succeeds only when mDashboardCard is a TemperatureSensorsDashboardCard, as
        // generateDashboardCard creates; any other card type would throw ClassCastException here.
        mPresenter = new CardTemperatureSensorsPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(),
                (TemperatureSensorsDashboardCard) mDashboardCard);
        // Attaching comes after the list and adapter are set up, so any callback from the
        // presenter finds them ready.
        mPresenter.attachView(this);
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    protected boolean shouldShowHeaderArrow() {
        return false;
    }

    @Override
    protected boolean shouldRefreshCard() {
        // The presenter compares the cached thermostat list with the last one it saw and stores
        // the new one, so each call changes presenter state and a repeat call with no new data
        // returns false.
        return mPresenter.shouldRefreshCard();
    }

    @Override
    protected void doRefreshCard() {
        mPresenter.doRefreshCalled();
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.temperature_sensors_layout;
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new TemperatureSensorsDashboardCard();
    }

    @Override
    public String getViewMetricLocation() {
        return "Dashboard";
    }

    @Override
    public Context getViewContext() {
        return getMainActivity();
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return null;
    }

    @Override
    public Locale getViewLocale() {
        return null;
    }

    @Override
    public CardTemperatureSensorsPresenter createPresenter() {
        return null;
    }

    @Override
    public String getPresenterKey() {
        return null;
    }

    @Override
    public Set<Integer> getPollingIds() {
        // The ids are read from the polling manager on every call and are not kept in the
        // fragment.
        return getApplicationInstance().getUberPollingManager().getPollingTemperatureSensorIds();
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {

    }

    @Override
    public void showHideCard(boolean show) {
        // The presenter calls this with false when the dashboard response has no card data or no
        // thermostat list is cached.
        super.toggleCard(show);
    }

    @Override
    public void setTemperatureSensorsAdapter(ArrayList<RemoteTemperatureSensorItem> remoteTemperatureSensors) {
        // The adapter keeps a reference to the passed list, not a copy, and the full notify
        // redraws every row because no per-item diff is computed.
        mTemperatureSensorItemAdapter.setTemperatureSensorItems(remoteTemperatureSensors);
        mTemperatureSensorItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * Holds the list of sensor rows, which is swapped in whole; a null list counts as empty.
     */
    private class TemperatureSensorItemAdapter extends RecyclerView.Adapter<TemperatureSensorViewHolder> {
        private ArrayList<RemoteTemperatureSensorItem> mTemperatureSensorItems;

        public void setTemperatureSensorItems(ArrayList<RemoteTemperatureSensorItem> mTemperatureSensorItems) {
            this.mTemperatureSensorItems = mTemperatureSensorItems;
        }

        @NonNull
        @Override
        public TemperatureSensorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates without attaching to the parent, since RecyclerView adds the row itself;
            // the cast needs the layout's root to be a LinearLayout.
            LinearLayout layout = (LinearLayout) (LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.remote_temperature_sensor_view_holder, parent, false));
            return new TemperatureSensorViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull TemperatureSensorViewHolder holder, int position) {
            // RecyclerView binds only positions below getItemCount, so the list is non-null
            // whenever this runs.
            holder.update(mTemperatureSensorItems.get(position), false);
        }

        @Override
        public int getItemCount() {
            return mTemperatureSensorItems != null ? mTemperatureSensorItems.size() : 0;
        }
    }
}
