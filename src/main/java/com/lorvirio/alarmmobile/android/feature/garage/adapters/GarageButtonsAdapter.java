/*
 * Adapts the generic buttons adapter to garage doors. It supplies the garage-specific resource
 * collection and a fixed list of two control ids. Layout, listener wiring and the hide flag stay
 * with the base class, which receives them unchanged.
 */
package com.lorvirio.alarmmobile.android.feature.garage.adapters;

import android.content.Context;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.feature.garage.util.GarageButtonResourcesCollection;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

public class GarageButtonsAdapter extends ButtonsAdapter {

    public GarageButtonsAdapter(Context context, CommandButtonsView view, CommandControlActionListener<CommandButton> listener, boolean isHideNaButtons) {
        super(context, view, listener, isHideNaButtons);
    }

    @Override
    protected BaseResourcesCollection<CommandControlResTuple> getResourcesCollection(Context context) {
        return new GarageButtonResourcesCollection(context);
    }

    @Override
    protected int[] getControlIdsList() {
        // Only control ids 0 and 1 are offered, and each call returns a new array.
        return new int[]{ 0, 1 };
    }
}
