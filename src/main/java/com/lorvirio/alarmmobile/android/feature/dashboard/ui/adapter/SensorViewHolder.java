package com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.SensorStatusPresentable;
import com.lorvirio.alarmmobile.android.util.MasterButtonClickListener;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

public class SensorViewHolder extends BaseRecyclableItemViewHolder<SensorStatusPresentable, OnRecyclerViewClickListener<SensorStatusPresentable>> implements MasterButtonClickListener {

    private AlarmTextView mSensorNameText;
    private AlarmTextView mSensorStatusTextPrimary;
    private AlarmTextView mSensorStatusTextSecondary;
    private ImageView mSensorIcon;
    private CheckBox mCheckBox;

    public SensorViewHolder(View itemView) {
        super(itemView);

        mSensorNameText = itemView.findViewById(R.id.sensor_name);
        mSensorStatusTextPrimary = itemView.findViewById(R.id.sensor_status_primary);
        mSensorStatusTextSecondary = itemView.findViewById(R.id.sensor_status_secondary);
        mSensorIcon = itemView.findViewById(R.id.sensor_glyph);
        mCheckBox = itemView.findViewById(R.id.sensor_check_box);
    }

    /**
     * Visibility is set only once here; onBind does not change it, so reused holders keep these
     * flags.
     */
    public SensorViewHolder(View itemView, SensorStatusPresentable item, boolean isCheckboxListItemEnabled, boolean isPrimaryStatusVisible, OnRecyclerViewClickListener<SensorStatusPresentable> listener) {
        this(itemView);
        mCheckBox.setVisibility(isCheckboxListItemEnabled ? View.VISIBLE : View.GONE);
        mSensorStatusTextPrimary.setVisibility(isPrimaryStatusVisible ? View.VISIBLE : View.GONE);
        onBind(item, listener);
    }

    @Override
    public void onBind(SensorStatusPresentable item, OnRecyclerViewClickListener<SensorStatusPresentable> listener) {

        itemView.setContentDescription(item.getContentDescription());
        mSensorNameText.setText(item.getPrimaryText());
        // getColor(int) with one argument is deprecated since API 23 but still works.
        mSensorNameText.setTextColor(itemView.getResources().getColor(item.getColor()));

        mSensorIcon.setImageResource(item.getGlyphResId());
        BaseBrandingUtils.setImageViewTint(mSensorIcon, itemView.getResources().getColor(item.getColor()));

        mSensorStatusTextPrimary.setText(item.getPrimaryDeviceStatusText());
        mSensorStatusTextPrimary.setTextColor(itemView.getResources().getColor(item.getColor()));

        // the primary status text is enabled and bold only for device status 3
        if (item.getDeviceStatus() == 3) {
            mSensorStatusTextPrimary.setEnabled(true);
            mSensorStatusTextPrimary.setTypeface(mSensorStatusTextPrimary.getTypeface(), Typeface.BOLD);
        } else {
            mSensorStatusTextPrimary.setTypeface(Typeface.create(mSensorStatusTextPrimary.getTypeface(), Typeface.NORMAL));
            mSensorStatusTextPrimary.setEnabled(false);
        }

        // Checked state is set before the listeners are attached, so binding a new item does not
        // send a change to the new listener. The listener from an earlier bind is removed first.
        mCheckBox.setOnCheckedChangeListener(null);
        mCheckBox.setChecked(item.isChecked());

        // With a null listener the old row click handler stays on the view; the checkbox has no
        // change listener.
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the row toggles the checkbox, and that change runs the listener
                    // below, so the item is updated in one place.
                    mCheckBox.setChecked(!mCheckBox.isChecked());
                }
            });

            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The item is changed directly before the callback, so the caller sees the new
                    // checked state.
                    item.setChecked(mCheckBox.isChecked());
                    listener.onItemClicked(item);
                }
            });
        }

        mSensorStatusTextSecondary.setTextColor(itemView.getResources().getColor(item.getColor()));

        // Bypass polling comes before unbypass polling; if neither is set, the view shows the
        // final bypass state.
        if (item.isPollingForBypass()) {
            startPollingForBypass();
        } else if (item.isPollingForUnbypass()) {
            startPollingForUnbypass();
        } else {
            clearPolling(item.isSensorBypassed(), item.getSecondaryDeviceStatusText());
        }

    }

    /**
     * Ui modifications to show the device is in the process of bypassing.
     */
    private void startPollingForBypass() {
        mSensorStatusTextSecondary.setVisibility(View.VISIBLE);
        mSensorStatusTextSecondary.setText(R.string.bypassing_text);
    }

    /**
     * Ui modifications to show the device is in the process of unbypassing.
     */
    private void startPollingForUnbypass() {
        // The bypassed text is hidden while unbypassing, before polling ends.
        mSensorStatusTextSecondary.setVisibility(View.GONE);
    }

    /**
     * Goes through the Ui changes necessary to bring the device back to normal after polling is complete.
     *
     * @param isSensorBypassed Whether the sensor is bypassed or not
     * @param secondaryDeviceStatusText The string value that should be displayed when the sensor is bypassed.
     */
    public void clearPolling(boolean isSensorBypassed, String secondaryDeviceStatusText) {
        if (isSensorBypassed) {
            mSensorStatusTextSecondary.setVisibility(View.VISIBLE);
            mSensorStatusTextSecondary.setText(secondaryDeviceStatusText);
        } else {
            mSensorStatusTextSecondary.setVisibility(View.GONE);
        }
    }

    @Override
    public void itemClickedListener(boolean isChecked) {
        mCheckBox.setChecked(isChecked);
    }

}
