/*
 * Shows the selected customer's power meters in a spinner, and for the chosen meter a usage graph
 * over the last day, week or month picked by radio buttons. onStart shows any cached meter list at
 * once and queues a GetPowerMeterListRequest. Its answer comes back through doHandleUpdate, which
 * refills the list. Every change of meter, period or graph size ends in loadGraph, which asks for
 * a graph once per meter, period and size combination. The chosen meter index and period button id
 * survive recreation through the saved state bundle.
 */
package com.lorvirio.alarmmobile.android.feature.energy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.view.EnergyUsageView;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetPowerMeterListRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetPowerMeterListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.MeterListItem;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The energy screen the menu and the energy card open: the customer's power meters, and for the
 * chosen meter the usage graph with its legend over the last day, week or month. The graph comes
 * from the application's EnergyUsageImageDownloader once the graph view has its size.
 */
public class EnergyUsageFragment extends AlarmFragment implements EnergyUsageView.OnMeasureListener
{
    private static final String STATE_SELECTED_METER = "STATE_SELECTED_METER";
    private static final String STATE_PERIOD = "STATE_PERIOD";

    private Spinner mMeterSpinner;
    private RadioGroup mPeriodGroup;
    private EnergyUsageView mEnergyUsageView;
    private ImageView mGraphImage;
    private ProgressBar mGraphProgressBar;
    private TextView mNoMetersText;

    /**
     * This is the same list object handed to the ArrayAdapter, so changing it and calling
     * notifyDataSetChanged updates the spinner. Its labels come from MeterListItem.toString().
     */
    private final ArrayList<MeterListItem> mMeters = new ArrayList<>();
    private ArrayAdapter<MeterListItem> mMeterAdapter;
    /**
     * A position in mMeters, not a meter id. showMeters resets it to 0 when it points past the end
     * of a new list.
     */
    private int mSelectedMeter;
    private int mPeriodButtonId = R.id.energy_usage_period_day;

    /**
     * The meter, period and size of the last graph asked for, so that repeated layout passes do
     * not ask again.
     */
    private String mRequestedGraphKey;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            // If a key is missing, the defaults are used: the first meter and the day period.
            mSelectedMeter = savedInstanceState.getInt(STATE_SELECTED_METER, 0);
            mPeriodButtonId = savedInstanceState.getInt(STATE_PERIOD, R.id.energy_usage_period_day);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.energy_usage_fragment, container, false);

        mMeterSpinner = view.findViewById(R.id.energy_usage_meter_spinner);
        mPeriodGroup = view.findViewById(R.id.energy_usage_period_group);
        mEnergyUsageView = view.findViewById(R.id.energy_usage_view);
        mNoMetersText = view.findViewById(R.id.energy_usage_no_meters_text);
        mGraphImage = mEnergyUsageView.findViewById(R.id.energy_usage_graph);
        mGraphProgressBar = mEnergyUsageView.findViewById(R.id.progress_bar);

        mMeterAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, mMeters);
        mMeterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMeterSpinner.setAdapter(mMeterAdapter);
        mMeterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The spinner also calls this when setSelection runs or when it is first laid out.
                // When the position is unchanged, this check skips the analytics event and the
                // extra graph request.
                if (position != mSelectedMeter)
                {
                    mSelectedMeter = position;
                    ADCAnalyticsUtilsActions.feature("Energy", "Feature Screen", "Meter Changed");
                    loadGraph();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // The saved period is checked before the listener is attached, so restoring it sends no
        // "Period Changed" event.
        mPeriodGroup.check(mPeriodButtonId);
        mPeriodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                mPeriodButtonId = checkedId;
                ADCAnalyticsUtilsActions.feature("Energy", "Feature Screen", "Period Changed");
                loadGraph();
            }
        });

        mEnergyUsageView.setOnMeasureListener(this);
        // The graph views were just inflated and hold no image. Clearing the key lets loadGraph
        // ask again even for the same meter, period and size.
        mRequestedGraphKey = null;

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // A cached meter list is shown first so the screen is filled while the refresh runs.
        GetPowerMeterListResponse cachedResponse = getCachedResponse(GetPowerMeterListResponse.class);

        if (cachedResponse != null)
        {
            showMeters(cachedResponse);
        }

        doRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_METER, mSelectedMeter);
        outState.putInt(STATE_PERIOD, mPeriodButtonId);
    }

    @Override
    public void doRefresh()
    {
        // A customer id of -1 means no customer is selected, and then nothing is queued.
        if (getSelectedCustomerId() != -1)
        {
            GetPowerMeterListRequest request = new GetPowerMeterListRequest(getSelectedCustomerId());
            request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
            getAlarmApplication().getRequestProcessor().queueRequest(request);
        }
    }

    @Override
    public boolean isUpdateRelevant(String updateType)
    {
        // Only updates named by the canonical class name of GetPowerMeterListRequest reach
        // doHandleUpdate.
        return GetPowerMeterListRequest.class.getCanonicalName().equals(updateType);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extrasBundle)
    {
        if (response instanceof GetPowerMeterListResponse)
        {
            showMeters((GetPowerMeterListResponse) response);
        }

        // The loading bar is hidden for every update passed in, including one that is not a
        // GetPowerMeterListResponse.
        hideLoadingBar();
    }

    @Override
    public void onMeasureListenerEvent()
    {
        // The graph is asked for at the size the view was laid out with, so the first request
        // waits for a measure pass.
        mEnergyUsageView.post(new Runnable()
        {
            @Override
            public void run()
            {
                loadGraph();
            }
        });
    }

    private void showMeters(GetPowerMeterListResponse response)
    {
        mMeters.clear();

        // A null meter list is treated as empty, which shows the no-meters text and hides the
        // spinner, the period buttons and the graph.
        if (response.getMeterList() != null)
        {
            mMeters.addAll(response.getMeterList());
        }

        mMeterAdapter.notifyDataSetChanged();

        boolean hasMeters = !mMeters.isEmpty();
        mNoMetersText.setVisibility(hasMeters ? View.GONE : View.VISIBLE);
        mMeterSpinner.setVisibility(hasMeters ? View.VISIBLE : View.GONE);
        mPeriodGroup.setVisibility(hasMeters ? View.VISIBLE : View.GONE);
        mEnergyUsageView.setVisibility(hasMeters ? View.VISIBLE : View.GONE);

        if (!hasMeters)
        {
            return;
        }

        // For example, if the saved index is 3 but only 2 meters come back, the first meter is
        // chosen.
        if (mSelectedMeter >= mMeters.size())
        {
            mSelectedMeter = 0;
        }

        // Setting the same position is skipped by the listener's check, so the graph is loaded
        // here directly.
        mMeterSpinner.setSelection(mSelectedMeter);
        loadGraph();
    }

    /**
     * Asks for the chosen meter's graph over the chosen period, ending now; nothing is asked while
     * there is no meter or the graph has no size yet, or when the same graph was asked for.
     */
    private void loadGraph()
    {
        // Before the first measure pass the graph image has no width or height. Nothing is asked
        // for then, and onMeasureListenerEvent calls this again later.
        if (!isAdded() || mMeters.isEmpty() || mGraphImage.getMeasuredWidth() <= 0 || mGraphImage.getMeasuredHeight() <= 0)
        {
            return;
        }

        MeterListItem meter = mMeters.get(mSelectedMeter);
        // For example, meter 7 in a 600 by 300 graph gives "7:" then the period button id, then
        // ":600x300". A change of any of these values asks again.
        String graphKey = meter.getMeterId() + ":" + mPeriodButtonId + ":" + mGraphImage.getMeasuredWidth() + "x" + mGraphImage.getMeasuredHeight();

        if (graphKey.equals(mRequestedGraphKey))
        {
            return;
        }

        // The key is stored before the download is asked for, so the same graph is not asked for
        // again until the meter, period or size changes.
        mRequestedGraphKey = graphKey;

        Calendar endDate = Calendar.getInstance();
        // The start date is cloned from the end date so both come from the same instant.
        Calendar startDate = (Calendar) endDate.clone();

        if (mPeriodButtonId == R.id.energy_usage_period_week)
        {
            startDate.add(Calendar.DAY_OF_YEAR, -7);
        }
        else if (mPeriodButtonId == R.id.energy_usage_period_month)
        {
            // Calendar moves back one calendar month and clamps the day, so March 31 becomes the
            // last day of February.
            startDate.add(Calendar.MONTH, -1);
        }
        else
        {
            // Any other button id, the day button included, gives the last 24 hours.
            startDate.add(Calendar.DAY_OF_YEAR, -1);
        }

        getApplicationInstance().getEnergyUsageImageDownloader().displayImage(getActivity(), getSelectedCustomerId(),
                meter.getMeterId(), startDate, endDate, null, mGraphImage, mGraphProgressBar, mEnergyUsageView);
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.menu_energy;
    }
}
