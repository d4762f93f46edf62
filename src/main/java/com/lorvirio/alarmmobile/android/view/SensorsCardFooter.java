package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.SensorStatusPresentable;
import com.lorvirio.alarmmobile.android.feature.security.view.SensorStatusView;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;

import java.util.ArrayList;

/**
 * Footer for the sensors card. Its header and content are built once in the constructor and then
 * reused.
 */
public class SensorsCardFooter implements CardFooter
{
    private LinearLayout mCardFooterHeader;

    private LinearLayout mCardFooterContent;

    private SensorStatusView mSensorsStatusView;

    public SensorsCardFooter(Context context, ViewGroup footer)
    {
        // Initialize the view
        LayoutInflater mInflater = LayoutInflater.from(context);

        // Inflated against the footer so its layout params are resolved, but it is not attached;
        // the caller adds it.
        mCardFooterHeader = (LinearLayout) mInflater.inflate(R.layout.card_sensors_footer_header_layout, footer, false);

        // Inflated with no parent, so layout params from the root of the resource are ignored.
        mCardFooterContent = (LinearLayout) mInflater.inflate(R.layout.card_sensors_footer_content_layout, null);
        mSensorsStatusView = (SensorStatusView) mCardFooterContent.findViewById(R.id.footer_content_list);
    }

    @Override
    public boolean canOpen()
    {
        return true;
    }

    @Override
    public void onOpen()
    {
        // Nothing more to display, everything included in the view when it was instantiated.
    }

    /**
     * Updates the sensor status lists shown in the footer content.
     */
    public void updateUi(ArrayList<SensorStatusPresentable> sensorStatusPresentables, ArrayList<ArmingStateItem> barrierStatusItems)
    {
        // Update the status lists
        mSensorsStatusView.setSensorsUI(sensorStatusPresentables, barrierStatusItems, null);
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

    @Override
    public void activateHeader()
    {
        // Nothing to update in the view when it is selected.
    }

    @Override
    public void deactivateHeader()
    {
        // Nothing to update in the view when it is de-selected.
    }
}
