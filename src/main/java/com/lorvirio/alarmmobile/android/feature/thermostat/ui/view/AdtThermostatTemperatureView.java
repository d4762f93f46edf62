/*
 * Inflates a temperature display layout into this LinearLayout and resizes the single-temperature
 * readout. The single-temperature container's value text and degree text are both set to 20sp. The
 * primary and secondary temperature children are also looked up here.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;

public class AdtThermostatTemperatureView extends LinearLayout {


    private FrameLayout mSingleTemperatureDisplay;
    private TextView mSingleSetTemp;
    private TextView mSingleTempDegree;

    public AdtThermostatTemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // When a root is given, View.inflate attaches the layout to that root and returns the
        // root, so thermostatTempDisplay is this view itself.
        View thermostatTempDisplay = inflate(context, R.layout.thermostat_presentable_temperature_display, this);

        LinearLayout autoModeLayout = (LinearLayout) thermostatTempDisplay.findViewById(R.id.auto_mode_layout);

        View autoModeLayout0;
        View autoModeLayout1;
        autoModeLayout0 = thermostatTempDisplay.findViewById(R.id.primary_temperature);
        autoModeLayout1 = thermostatTempDisplay.findViewById(R.id.secondary_temperature);

        AlarmTextView autoModeTemp0;
        AlarmTextView autoModeTemp1;
        autoModeTemp0 = (AlarmTextView) autoModeLayout0.findViewById(R.id.set_temperature);
        autoModeTemp1 = (AlarmTextView) autoModeLayout1.findViewById(R.id.set_temperature);

        mSingleTemperatureDisplay = (FrameLayout) thermostatTempDisplay.findViewById(R.id.single_temperature);
        // The set_temperature id appears inside several containers, so the lookup is scoped to the
        // single-temperature FrameLayout to get that copy.
        mSingleSetTemp = (AlarmTextView)mSingleTemperatureDisplay.findViewById(R.id.set_temperature);
        // COMPLEX_UNIT_SP scales the 20 with the user's font size setting, and the degree text
        // below gets the same size.
        mSingleSetTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        mSingleTempDegree = (AlarmTextView) mSingleTemperatureDisplay.findViewById(R.id.temperature_degree);
        mSingleTempDegree.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
    }
}
