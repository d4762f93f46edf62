/*
 * Shows a dashboard card listing water devices: sump pumps, water sensors and water valves.
 * shouldRefreshCard reads the cached GetWaterListResponse, compares it with the last one it saw
 * and stores it in mLastResponse. doRefreshCard then posts updateUI to the UI thread, and updateUI
 * rebuilds the LinearLayout from mLastResponse alone. Pumps and wet sensors are sorted into status
 * buckets and written as rows in a fixed priority order, with valve rows last. Each valve row is
 * held by a WaterValveViewItem, which registers a pulse animation under the valve id and shows the
 * target state while that id is polled.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.water.ui.fragment.WaterFragment;
import com.lorvirio.alarmmobile.android.feature.water.webservice.request.GetWaterListRequest;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.SumpPumpItem;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterItem;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterMeterValveItem;
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterSensorItem;
import com.lorvirio.alarmmobile.android.util.ProgressPulseAnimation;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.Set;

public class CardWaterFragment extends AlarmCardFragment
{
    /**
     * Holds one wrapper per valve from the latest render. It is cleared and refilled on each
     * updateUI, so it never carries valves from an older response.
     */
    private ArrayList<WaterValveViewItem> mWaterValveViewItems;
    private LinearLayout mWaterList;
    /**
     * Holds the response most recently stored by shouldRefreshCard. updateUI renders only this
     * value and never reads the cache itself.
     */
    private GetWaterListResponse mLastResponse;
    /**
     * Assigned in updateUI before any row is inflated. The add helpers and the WaterValveViewItem
     * constructor both use it, so they work only after updateUI has set it.
     */
    private LayoutInflater mInflater;

    @Override
    protected void init(View v)
    {
        // The view given to init must be a LinearLayout, or this cast throws. Every row is added
        // to and removed from this container.
        mWaterList = (LinearLayout) v;

        mWaterValveViewItems = new ArrayList<>();
        // Starting from null makes the first shouldRefreshCard return true for any cached
        // response.
        mLastResponse = null;
    }

    @Override
    protected boolean shouldRefreshCard()
    {
        // Example: if nothing is cached, this returns false and keeps mLastResponse. On the first
        // cached response it stores the response and returns true. After that it returns true only
        // when the new response is not equal to the stored one, as defined by
        // GetWaterListResponse.equals.
        GetWaterListResponse currentResponse = getCachedResponse(GetWaterListResponse.class);

        if (currentResponse == null)
        {
            return false;
        }

        if (mLastResponse == null)
        {
            mLastResponse = currentResponse;
            return true;
        }

        boolean responseChanged = !mLastResponse.equals(currentResponse);

        // The newest object is stored even when it equals the old one, so later renders use the
        // latest instance.
        mLastResponse = currentResponse;

        return responseChanged;
    }

    @Override
    protected void doRefreshCard()
    {
        //Don't do anything if we are not in the activity anymore.
        if (isAdded())
        {
            // updateUI changes views, so it is posted to the UI thread. The isAdded check prevents
            // work once the fragment is detached.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    updateUI();
                }
            });
        }
    }

    @Override
    protected AlarmFragment getFragmentToLaunch()
    {
        return new WaterFragment();
    }

    @Override
    protected int getContentLayoutResource()
    {
        return R.layout.card_water_fragment;
    }

    @Override
    protected DashboardCard generateDashboardCard()
    {
        return new WaterDashboardCard();
    }

    @Override
    public boolean isUpdateRelevant(String handlerId)
    {
        // Only updates from the water list request are relevant. handlerId must not be null, since
        // equals is called on it.
        return handlerId.equals(GetWaterListRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, Bundle requestBundle)
    {
        // The response argument is not read here. The card re-renders whatever mLastResponse
        // already holds.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                doRefreshCard();
            }
        });
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    public Set<Integer> getPollingIds()
    {
        // Returns the valve ids the application's polling manager is polling now. isPollingForId
        // in WaterValveViewItem checks against this set of ids.
        return getApplicationInstance().getUberPollingManager().getPollingWaterValveIds();
    }

    private void updateUI()
    {
        if (mLastResponse != null)
        {
            ArrayList<WaterMeterValveItem> waterValves = mLastResponse.getWaterMeterValvesList();
            ArrayList<WaterSensorItem> waterSensors = mLastResponse.getWaterSensorsList();
            ArrayList<SumpPumpItem> sumpPumps = mLastResponse.getSumpPumpsList();

            int totalWaterDeviceCount = 0;

            // A null list counts as zero devices.
            totalWaterDeviceCount += waterValves != null ? waterValves.size() : 0;
            totalWaterDeviceCount += waterSensors != null ? waterSensors.size() : 0;
            totalWaterDeviceCount += sumpPumps != null ? sumpPumps.size() : 0;

            if (totalWaterDeviceCount == 0)
            {
                // With no devices the card is hidden. Rows from an earlier render are not removed
                // on this path.
                toggleCard(false);
            }
            else
            {
                // Remove all views
                mWaterList.removeAllViews();
                // Must be set before any add helper or WaterValveViewItem constructor runs,
                // because all of them inflate through it.
                mInflater = LayoutInflater.from(getAlarmActivity());

                // Five pump buckets and two sensor buckets. Each pump lands in exactly one pump
                // bucket, and only wet sensors land in a sensor bucket.
                ArrayList<SumpPumpItem> criticalSumpPumps = new ArrayList<>();
                ArrayList<SumpPumpItem> runningCriticalSumpPumps = new ArrayList<>();
                ArrayList<SumpPumpItem> unknownSumpPumps = new ArrayList<>();
                ArrayList<SumpPumpItem> runningSumpPumps = new ArrayList<>();
                ArrayList<SumpPumpItem> idleSumpPumps = new ArrayList<>();

                ArrayList<WaterSensorItem> activeCriticalSensors = new ArrayList<>();
                ArrayList<WaterSensorItem> possibleIssueSensors = new ArrayList<>();

                // Separate and color the Sump Pump statuses
                if (sumpPumps != null)
                {
                    for (SumpPumpItem pumpItem : sumpPumps)
                    {
                        // The status code picks both the bucket and the glyph stored on the item:
                        // 3 is running-critical, 2 running, 4 or 5 critical, 1 idle, and any other
                        // value unknown. initSumpPumpRow later reads this glyph back, and maps the
                        // same codes to text and color.
                        switch (pumpItem.getSumpPumpAlertStatus())
                        {
                            case 3:
                            {
                                pumpItem.setWaterGlyph(R.drawable.icn_sumppump_running_critical);
                                runningCriticalSumpPumps.add(pumpItem);
                                break;
                            }
                            case 2:
                            {
                                pumpItem.setWaterGlyph(R.drawable.icn_sumppump_running);
                                runningSumpPumps.add(pumpItem);
                                break;
                            }
                            case 4:
                            case 5:
                            {
                                pumpItem.setWaterGlyph(R.drawable.icn_sumppump_critical);
                                criticalSumpPumps.add(pumpItem);
                                break;
                            }
                            case 1:
                            {
                                pumpItem.setWaterGlyph(R.drawable.icn_sumppump_idle);
                                idleSumpPumps.add(pumpItem);
                                break;
                            }
                            default:
                            {
                                pumpItem.setWaterGlyph(R.drawable.icn_help);
                                unknownSumpPumps.add(pumpItem);
                                BaseLogger.d("SumpPumpItem with status UNKNOWN has been detected. Water name: " + pumpItem.getWaterName() + " | id: " + pumpItem.getId());
                                break;
                            }
                        }
                    }
                }

                // Give dry sensors the dry glyph, and separate the wet ones into critical and possible issue
                if (waterSensors != null)
                {
                    for (WaterSensorItem sensorItem : waterSensors)
                    {
                        // Linear search over every pump for each sensor, so the cost is sensors
                        // times pumps. The first pump whose associated sensor id matches wins.
                        SumpPumpItem associatedPump = null;

                        // Attempt to match water sensor to associated sump pump device
                        if (sumpPumps != null)
                        {
                            for (SumpPumpItem pumpItem : sumpPumps)
                            {
                                if (sensorItem.getId() == pumpItem.getAssociatedWaterSensorDeviceId())
                                {
                                    associatedPump = pumpItem;
                                    break;
                                }
                            }
                        }

                        // Only sensors with status 3 get rows, under the warning glyph. All other
                        // sensors get the dry glyph but are never rendered one by one.
                        if (sensorItem.getWaterStatus() == 3)
                        {
                            if (associatedPump != null)
                            {
                                // Water sensor is associated with sump pump. Group it by the pump's alert status.
                                switch (associatedPump.getSumpPumpAlertStatus())
                                {
                                    // Example: a wet sensor whose pump has status 3 becomes a
                                    // possible issue. A wet sensor with a pump in any other
                                    // status, or with no matched pump, is critical.
                                    case 3:
                                    {
                                        possibleIssueSensors.add(sensorItem);
                                        break;
                                    }
                                    case 4:
                                    case 5:
                                    {
                                        activeCriticalSensors.add(sensorItem);
                                        break;
                                    }
                                    default:
                                    {
                                        activeCriticalSensors.add(sensorItem);
                                        break;
                                    }
                                }
                            }
                            else
                            {
                                activeCriticalSensors.add(sensorItem);
                            }

                            // Set warning icon as glyph
                            sensorItem.setWaterGlyph(R.drawable.icn_warning);
                        }
                        else
                        {
                            sensorItem.setWaterGlyph(R.drawable.icn_water_sensor_dry);
                        }
                    }
                }

                //Add pump items with ordering
                addSumpPumpItems(criticalSumpPumps);
                addActivatedWaterSensorItems(activeCriticalSensors, R.color.sump_pump_critical);
                addSumpPumpItems(runningCriticalSumpPumps);
                addActivatedWaterSensorItems(possibleIssueSensors, R.color.sump_pump_possible_issue);
                addSumpPumpItems(unknownSumpPumps);
                addSumpPumpItems(runningSumpPumps);
                addSumpPumpItems(idleSumpPumps);

                // Adds one placeholder row only when sensors exist but none are wet. With no
                // sensors at all, no placeholder is shown.
                if (activeCriticalSensors.size() + possibleIssueSensors.size() < 1 && waterSensors != null && waterSensors.size() > 0)
                {
                    addNoWaterSensorItems();
                }

                // Each render builds fresh valve rows, and each one registers its animation again
                // for its id.
                mWaterValveViewItems.clear();
                if (waterValves != null)
                {
                    for (WaterMeterValveItem waterValve : waterValves)
                    {
                        mWaterValveViewItems.add(new WaterValveViewItem(waterValve));
                    }
                }

                if (mWaterValveViewItems.size() > 0)
                {
                    addWaterValveItems(mWaterValveViewItems);
                }
            }
        }
    }

    /**
     * Every pump row is followed by a divider, so the list always ends with a divider after the
     * last row.
     */
    private void addSumpPumpItems(ArrayList<SumpPumpItem> pumpList)
    {
        if (pumpList != null && pumpList.size() > 0)
        {
            for (SumpPumpItem item : pumpList)
            {
                View row = mInflater.inflate(R.layout.water_item, mWaterList, false);
                initSumpPumpRow(row, item);
                mWaterList.addView(row);
                mWaterList.addView(createDivider());
            }
        }
    }

    /**
     * colorKey is a color resource id and is resolved for each row. The glyph comes from the item,
     * set earlier in updateUI.
     */
    private void addActivatedWaterSensorItems(ArrayList<WaterSensorItem> sensorList, int colorKey)
    {
        if (sensorList != null && sensorList.size() > 0)
        {
            for (WaterItem item : sensorList)
            {
                View row = mInflater.inflate(R.layout.water_item, mWaterList, false);
                initWaterSensorRow(row, item.getWaterName(), item.getWaterGlyph(), colorKey);
                mWaterList.addView(row);
                mWaterList.addView(createDivider());
            }
        }
    }

    /**
     * Reuses the water_item layout for the placeholder. It hides the name and status and shows the
     * no-sensors text, leaving the glyph as the layout defines it.
     */
    private void addNoWaterSensorItems()
    {
        View row = mInflater.inflate(R.layout.water_item, mWaterList, false);
        TextView name = row.findViewById(R.id.water_name);
        ImageView glyph = row.findViewById(R.id.water_glyph);
        TextView status = row.findViewById(R.id.water_status);
        TextView noSensors = row.findViewById(R.id.water_no_sensors_text);

        name.setVisibility(View.GONE);
        status.setVisibility(View.GONE);
        noSensors.setVisibility(View.VISIBLE);

        mWaterList.addView(row);
        mWaterList.addView(createDivider());
    }

    /**
     * Valve rows were already inflated and filled in by each WaterValveViewItem constructor, so
     * this only attaches them with dividers.
     */
    private void addWaterValveItems(ArrayList<WaterValveViewItem> valveList)
    {
        if (valveList != null && valveList.size() > 0)
        {
            for (WaterValveViewItem item : valveList)
            {
                View valveView = item.getRow();
                mWaterList.addView(valveView);
                mWaterList.addView(createDivider());
            }
        }
    }

    /**
     * The status text color and the glyph tint always share one color. The glyph image itself was
     * chosen in updateUI from the same status codes.
     */
    private void initSumpPumpRow(View row, SumpPumpItem item)
    {
        ImageView statusGlyph = row.findViewById(R.id.water_glyph);
        TextView waterName = row.findViewById(R.id.water_name);
        TextView waterStatus = row.findViewById(R.id.water_status);

        int textColor;
        int defaultColor = getResources().getColor(R.color.card_text_color);

        // Set status glyph
        statusGlyph.setImageResource(item.getWaterGlyph());

        // Set status text and color
        switch (item.getSumpPumpAlertStatus())
        {
            case 3:
            {
                waterStatus.setText(getResources().getString(R.string.sump_pump_alert_possible_issue));
                textColor = getResources().getColor(R.color.sump_pump_possible_issue);
                break;
            }
            case 2:
            {
                waterStatus.setText(getResources().getString(R.string.sump_pump_alert_normal_operation));
                textColor = getResources().getColor(R.color.sump_pump_normal);
                break;
            }
            case 4:
            case 5:
            {
                waterStatus.setText(getResources().getString(R.string.sump_pump_alert_critical_issue));
                textColor = getResources().getColor(R.color.sump_pump_critical);
                break;
            }
            case 1:
            {
                waterStatus.setText(getResources().getString(R.string.sump_pump_alert_critical_issue_off));
                textColor = getResources().getColor(R.color.sump_pump_idle);
                break;
            }
            default:
            {
                waterStatus.setText(getResources().getString(R.string.unknown));
                textColor = getResources().getColor(R.color.sump_pump_unknown);
                BaseLogger.d("SumpPumpItem with status UNKNOWN has been detected. Water name: " + item.getWaterName() + " | id: " + item.getId());
                break;
            }
        }

        // Set device name
        waterName.setText(item.getWaterName());

        // Every branch of the switch assigns textColor, so the tint and text color are always set
        // together.
        setGlyphTintColor(statusGlyph, textColor);
        waterStatus.setTextColor(textColor);
    }

    /**
     * The status text is always the active-sensor string, because this is called only for wet
     * sensors.
     */
    private void initWaterSensorRow(View row, String name, int glyphId, int colorKey)
    {
        TextView waterName = (TextView) row.findViewById(R.id.water_name);
        ImageView statusGlyph = (ImageView) row.findViewById(R.id.water_glyph);
        TextView waterStatus = (TextView) row.findViewById(R.id.water_status);

        statusGlyph.setImageResource(glyphId);
        setGlyphTintColor(statusGlyph, getResources().getColor(colorKey));

        waterName.setText(name);
        waterStatus.setText(getResources().getString(R.string.water_sensor_status_active));
        waterStatus.setTextColor(getResources().getColor(colorKey));
    }

    @Override
    protected boolean usesCardOverlay()
    {
        return false;
    }

    /**
     * Owns the inflated row for one valve, plus references to its name, status and glyph views. It
     * uses the outer mInflater and mWaterList, so it can only be built after updateUI has set the
     * inflater.
     */
    private class WaterValveViewItem
    {
        private View mmRow;
        private WaterMeterValveItem mmWaterMeterValveItem;
        private ImageView mmWaterValveStatusGlyph;
        private TextView mmWaterValveStatus;
        private TextView mmWaterValveName;

        public WaterValveViewItem(WaterMeterValveItem item)
        {
            mmWaterMeterValveItem = item;
            mmRow = mInflater.inflate(R.layout.water_item, mWaterList, false);

            mmWaterValveName = (TextView) mmRow.findViewById(R.id.water_name);
            mmWaterValveStatusGlyph = (ImageView) mmRow.findViewById(R.id.water_glyph);
            mmWaterValveStatus = (TextView) mmRow.findViewById(R.id.water_status);

            // The animation drives the glyph and status views and is registered under the valve
            // id. If that id is already being polled, it starts at once.
            ProgressPulseAnimation animation = new ProgressPulseAnimation(mmWaterValveStatusGlyph, mmWaterValveStatus);
            registerAnimation(item.getId(), animation);

            if (isPollingForId(item.getId()))
            {
                animation.start();
            }

            // Fills the row right away, so the row is complete before addWaterValveItems attaches
            // it.
            refreshView();
        }

        public void refreshView()
        {
            // Example: a valve reporting status 2 while polled with a desired state of 3 shows the
            // open glyph and the opening text. Once polling stops, it shows its reported state
            // again.
            int state = mmWaterMeterValveItem.getWaterStatus();

            // While polling, show the state the valve is moving to
            if (isPollingForId(mmWaterMeterValveItem.getId()))
            {
                state = getApplicationInstance().getUberPollingManager().getDesiredWaterValveState(mmWaterMeterValveItem.getId());
            }

            int glyphId;
            int statusColor;

            switch (state)
            {
                // States 3 and 2 show a moving text while polled and a settled text otherwise. Any
                // other state shows unknown, whether or not it is polled.
                case 3:
                    mmWaterValveStatus.setText(isPollingForId(mmWaterMeterValveItem.getId()) ? getString(R.string.opening) : getString(R.string.open));
                    statusColor = getResources().getColor(R.color.water_valve_open);
                    glyphId = R.drawable.icn_water_valve_open;
                    break;

                case 2:
                    mmWaterValveStatus.setText(isPollingForId(mmWaterMeterValveItem.getId()) ? getString(R.string.closing) : getString(R.string.closed));
                    statusColor = getResources().getColor(R.color.water_valve_closed);
                    glyphId = R.drawable.icn_water_valve_closed;
                    break;

                default:
                    mmWaterValveStatus.setText(getResources().getString(R.string.unknown));
                    statusColor = getResources().getColor(R.color.water_valve_unknown);
                    glyphId = R.drawable.icn_water_valve_unknown;
                    break;
            }

            // Text color, glyph image, tint and name are all set after the switch, so each state
            // path ends with a fully updated row.
            mmWaterValveStatus.setTextColor(statusColor);
            mmWaterValveStatusGlyph.setImageResource(glyphId);
            setGlyphTintColor(mmWaterValveStatusGlyph, statusColor);
            mmWaterValveName.setText(mmWaterMeterValveItem.getWaterName());
        }

        public View getRow()
        {
            return mmRow;
        }
    }
}
