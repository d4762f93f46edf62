/*
 * Sets up the shared ButtonsAdapter for water valves. The constructor passes everything straight
 * through, getResourcesCollection supplies the valve button resources, and getControlIdsList fixes
 * the two control ids that WaterV2Fragment switches on when a button is pressed.
 */
package com.lorvirio.alarmmobile.android.feature.water.adapter;

import android.content.Context;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.feature.water.util.WaterValveButtonResourcesCollection;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

/**
 * Command buttons for water valves: open (control 0) and close (control 1).
 */
public class WaterValveButtonsAdapter extends ButtonsAdapter {

    /**
     * hasWritePermission goes to the base adapter unchanged; WaterV2Fragment computes it from the
     * water permission.
     */
    public WaterValveButtonsAdapter(Context context, CommandButtonsView view, CommandControlActionListener<CommandButton> listener, boolean hasWritePermission) {
        super(context, view, listener, hasWritePermission);
    }

    @Override
    protected BaseResourcesCollection<CommandControlResTuple> getResourcesCollection(Context context) {
        // A new collection is built for each call, bound to the context passed in.
        return new WaterValveButtonResourcesCollection(context);
    }

    @Override
    protected int[] getControlIdsList() {
        // The fragment relies on this pairing: 0 becomes desired state 3 (open), and 1 becomes
        // desired state 2 (close).
        return new int[]{ 0, 1 };
    }
}
