/*
 * Builds an expandable card footer that lists each thermostat, followed by the remote temperature
 * sensors paired with it, and then any unpaired sensors. The constructor inflates the header and
 * content once. updateUi rebuilds the list from scratch on every call. Each sensor row is built
 * through a fresh TemperatureSensorViewHolder, which chooses its colours, icons and glyph tint. A
 * row is checked when its thermostat's selected-sensor id list contains the sensor's device id.
 * Opening the footer notifies the listener, while header activation does nothing.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.view.BaseCardFooter;
import com.lorvirio.alarmmobile.android.view.CardFooter;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;

import java.util.ArrayList;

public class ThermostatsCardFooter extends BaseCardFooter implements CardFooter
{
    private LinearLayout mCardFooterHeader;
    private LinearLayout mCardFooterContent;
    private LinearLayout mFooterContentList;
    private Context mContext;

    public ThermostatsCardFooter(Context context, ViewGroup container)
    {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot false, the header gets layout params from the container but is not
        // added to it, so the caller decides where it goes.
        mCardFooterHeader = (LinearLayout) inflater.inflate(R.layout.card_footer_tab_rotating_arrow_layout, container, false);
        // Inflating with a null root means the layout_ attributes on the content's XML root are
        // not applied.
        mCardFooterContent = (LinearLayout) inflater.inflate(R.layout.card_thermostats_footer_content_layout, null);
        mFooterContentList = (LinearLayout) mCardFooterContent.findViewById(R.id.footer_content_list);
    }

    @Override
    public View getHeader()
    {
        return mCardFooterHeader;
    }

    @Override
    public View getContent()
    {
        return mCardFooterContent;
    }

    /**
     * The footer can always be opened, regardless of content.
     */
    @Override
    public boolean canOpen()
    {
        return true;
    }

    @Override
    public void onOpen()
    {
        // Notify the listener that the footer opened.
        if (mCardFooterListener != null)
        {
            mCardFooterListener.onFooterOpen();
        }
    }

    public void setFooterHeaderContentDescription(String description)
    {
        mCardFooterHeader.setContentDescription(description);
    }

    @Override
    public void activateHeader()
    {
        // do nothing
    }

    @Override
    public void deactivateHeader()
    {
        // do nothing
    }

    public void updateUi(ArrayList<ThermostatItem> thermostatItems, ArrayList<RemoteTemperatureSensorItem> sensorItems)
    {
        // The list is cleared first so repeated updates do not append duplicate rows.
        mFooterContentList.removeAllViews();

        // Show a list of thermostats, each followed by a list of temperature sensors paired with them
        mFooterContentList.addView(createDivider());
        // Sensors are matched to a thermostat by paired device id. A sensor whose paired id
        // matches no thermostat and is not -1 appears in neither section.
        for (ThermostatItem item : thermostatItems)
        {
            // Add the header for this thermostat
            mFooterContentList.addView(getThermostatRtsView(item));

            // Add the sensors in this section
            for (RemoteTemperatureSensorItem sensorItem : sensorItems)
            {
                if (sensorItem.getPairedDeviceId() == item.getId())
                {
                    // This checked state only changes the glyph tint in the row.
                    boolean isChecked = item.getSelectedRemoteTemperatureSensorIdsList().contains(sensorItem.getDeviceId());
                    mFooterContentList.addView(getRtsView(sensorItem, isChecked));
                }
            }

            // A divider follows every thermostat section, and one also leads the list, so N
            // thermostats give N + 1 dividers.
            mFooterContentList.addView(createDivider());
        }

        // Do we have orphan sensors? Then show them under "Unpaired Remote Temp Sensors"
        // And don't bother to show "Unpaired Remote Temp Sensors" if there are none
        boolean isFirst = true;
        // A paired device id of -1 marks a sensor as unpaired.
        for (RemoteTemperatureSensorItem sensorItem : sensorItems)
        {
            if (sensorItem.getPairedDeviceId() == -1)
            {
                if (isFirst)
                {
                    // Show a pseudo "unpaired sensors" header
                    mFooterContentList.addView(getUnpairedRtsHeaderView());
                    isFirst = false;
                }

                // Always unchecked
                mFooterContentList.addView(getRtsView(sensorItem, false));
            }
        }

        // For example, with no thermostats and no unpaired sensors, the only child is the leading
        // divider, so removing it leaves the list empty.
        if (isFirst)
        {
            // There were no unpaired remote temperature sensors. Snip off the extraneous divider.
            mFooterContentList.removeViewAt(mFooterContentList.getChildCount() - 1);
        }
    }

    private View getThermostatRtsView(ThermostatItem item)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View thermsotatView = inflater.inflate(R.layout.thermostats_card_temp_sensor_thermsotat_view_layout, mFooterContentList, false);

        TextView thermostatName = (TextView) thermsotatView.findViewById(R.id.thermostat_name);
        thermostatName.setText(item.getThermostatName());

        TextView temp = (TextView) thermsotatView.findViewById(R.id.thermostat_temp);
        // The current temperature is formatted with the thermostat's own setpoint step value.
        temp.setText(ThermostatUtils.formatSetpointWithStepValue(item.getCurrentTemperature(), item.getSetpointStepValue(), true, mContext.getResources()));

        // The description uses the same card_thermostat_temp_sensor format as the sensor rows,
        // filled with the displayed name and temperature text.
        thermsotatView.setContentDescription(getContent().getResources().getString(R.string.card_thermostat_temp_sensor, thermostatName.getText(), temp.getText()));

        return thermsotatView;
    }

    private View getRtsView(RemoteTemperatureSensorItem item, boolean isChecked)
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Each row gets its own holder and is not recycled. Only the bound itemView is kept in the
        // list.
        LinearLayout entireLayout = (LinearLayout) inflater.inflate(R.layout.remote_temperature_sensor_view_holder, mFooterContentList, false);

        TemperatureSensorViewHolder holder = new TemperatureSensorViewHolder(entireLayout);
        holder.update(item, isChecked);

        return holder.itemView;
    }

    private View getUnpairedRtsHeaderView()
    {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // The thermostat header layout is reused for the unpaired-sensor heading, with the
        // temperature text hidden.
        View thermostatView = inflater.inflate(R.layout.thermostats_card_temp_sensor_thermsotat_view_layout, mFooterContentList, false);

        TextView thermostatName = (TextView) thermostatView.findViewById(R.id.thermostat_name);
        thermostatName.setText(R.string.unpaired_remote_temp_sensors);

        TextView temp = (TextView) thermostatView.findViewById(R.id.thermostat_temp);
        temp.setVisibility(View.GONE);

        return thermostatView;
    }

    private View createDivider()
    {
        return ViewUtils.createDivider(mContext);
    }
}
