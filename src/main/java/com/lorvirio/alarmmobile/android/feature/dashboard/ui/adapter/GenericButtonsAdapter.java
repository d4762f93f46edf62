/*
 * Fills in the hooks of ButtonsAdapter for a generic button set: its resources come from
 * GenericButtonResourcesCollection, it offers the two control ids 0 and 1, and it maps every state
 * to one button type.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter;

import android.content.Context;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.feature.dashboard.util.GenericButtonResourcesCollection;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

public class GenericButtonsAdapter extends ButtonsAdapter {


    public GenericButtonsAdapter(Context context, CommandButtonsView cmdBtnsView, CommandControlActionListener<CommandButton> commandControlActionListener, boolean hasWritePermission) {
        super(context, cmdBtnsView, commandControlActionListener, hasWritePermission);
    }

    @Override
    protected BaseResourcesCollection<CommandControlResTuple> getResourcesCollection(Context context) {
        // A new collection is built on each call from the given context.
        return new GenericButtonResourcesCollection(context);
    }

    @Override
    protected int[] getControlIdsList() {
        return new int[]{0, 1};
    }

    @Override
    protected int buttonTypeFromState(int state) {
        // The state is ignored; every state gives button type 4.
        return 4;
    }

}
