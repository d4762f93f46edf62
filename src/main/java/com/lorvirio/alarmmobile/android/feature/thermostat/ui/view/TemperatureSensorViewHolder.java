/*
 * Binds one remote temperature sensor item into a row view: name, temperature text, accessibility
 * description, a warning icon or progress spinner, and a tinted glyph. The constructor looks up
 * the child views once. update can be called again on the same holder because it sets every
 * visibility and colour on each call, so nothing carries over from a previous item. The caller's
 * isChecked flag only affects the glyph tint.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

public class TemperatureSensorViewHolder extends RecyclerView.ViewHolder
{
    private LinearLayout mEntireLayout;
    private TextView mName;
    private TextView mValue;
    private ImageView mWarning;
    private ProgressBar mProgressBar;
    private ImageView mGlyph;

    public TemperatureSensorViewHolder(LinearLayout entireLayout)
    {
        super(entireLayout);

        mEntireLayout = entireLayout;
        mName = (TextView) entireLayout.findViewById(R.id.rts_name);
        mValue = (TextView) entireLayout.findViewById(R.id.rts_temp);
        mWarning = (ImageView) entireLayout.findViewById(R.id.rts_warning);
        mProgressBar = (ProgressBar) entireLayout.findViewById(R.id.rts_progress_bar);
        mGlyph = (ImageView) entireLayout.findViewById(R.id.rts_glyph);
    }

    /**
     * A sent update command takes priority over the warning state. The glyph is then tinted from
     * the pending, checked and threshold states together.
     */
    public void update(RemoteTemperatureSensorItem item, boolean isChecked)
    {
        mName.setText(item.getDescription());

        // Without a reading, the placeholder string still goes through the x_degrees format, so
        // both cases share the same surrounding text.
        String valueText = ThermostatUtils.shouldShowTemperature(item)
                ? ThermostatUtils.formatSetpointWithStepValue(item.getCurrentTempConverted(), item.getStepValue())
                : getString(R.string.temperature_sensor_no_reading);
        mValue.setText(String.format(getString(R.string.x_degrees), valueText));

        if (ThermostatUtils.shouldShowTemperature(item))
        {
            // The combined name-and-temperature description is used only when a reading is shown.
            // Otherwise the row is described by its name alone.
            mEntireLayout.setContentDescription(String.format(getString(R.string.card_thermostat_temp_sensor), mName.getText(), mValue.getText()));
        }
        else
        {
            mEntireLayout.setContentDescription(mName.getText());
        }

        // While an update command is pending, the spinner replaces the warning icon and the text
        // stays gray, even if shouldShowWarning would be true.
        if (item.updateCommandWasSent())
        {
            mWarning.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);

            mName.setTextColor(getColor(R.color.gray_80));
            mValue.setTextColor(getColor(R.color.gray_60));
        }
        else
        {
            mProgressBar.setVisibility(View.GONE);
            if (ThermostatUtils.shouldShowWarning(item))
            {
                mWarning.setVisibility(View.VISIBLE);

                mName.setTextColor(getColor(R.color.adc_accent_red));
                mValue.setTextColor(getColor(R.color.adc_accent_red));

                BaseBrandingUtils.setImageViewTint(mWarning, getColor(R.color.adc_accent_red));
            }
            else
            {
                mWarning.setVisibility(View.GONE);

                mName.setTextColor(getColor(R.color.gray_80));
                mValue.setTextColor(getColor(R.color.gray_60));
            }
        }

        mGlyph.setVisibility(View.VISIBLE);
        // Unpaired sensors draw the glyph at half opacity.
        mGlyph.setAlpha(item.isPaired() ? 1f : 0.5f);
        int imageColor = getColor(R.color.gray_60);
        // The tint stays gray unless the row is checked and no command is pending. Then it is red
        // when outside the threshold, green otherwise. For example, checked, not pending and out
        // of range gives red; unchecked and out of range stays gray.
        if (!item.updateCommandWasSent() && isChecked)
        {
            if (item.isTemperatureOutsideOfThreshold())
            {
                imageColor = getColor(R.color.adc_accent_red);
            }
            else
            {
                imageColor = getColor(R.color.button_green);
            }
        }

        BaseBrandingUtils.setImageViewTint(mGlyph, imageColor);
    }

    /**
     * Resources are resolved through itemView's context, so these helpers work without the holder
     * keeping its own Context.
     */
    private String getString(int id)
    {
        return itemView.getContext().getResources().getString(id);
    }

    private int getColor(int id)
    {
        return ContextCompat.getColor(itemView.getContext(), id);
    }
}
