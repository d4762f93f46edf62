/*
 * Supplies the light-specific pieces that ButtonsAdapter asks for: the resource collection for the
 * buttons, the list of control ids and the mapping from a light state to a button type. The
 * constructor passes its arguments straight to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.lights.adapters;

import android.content.Context;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.feature.lights.util.LightButtonResourcesCollection;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

public class LightButtonsAdapter extends ButtonsAdapter
{

    public LightButtonsAdapter(Context context, CommandButtonsView commandButtonsView,
            CommandControlActionListener<CommandButton> listener)
    {
        super(context, commandButtonsView, listener);
    }


    @Override protected BaseResourcesCollection<CommandControlResTuple> getResourcesCollection(
            Context context)
    {
        // A new collection is built from the given context on each call.
        return new LightButtonResourcesCollection(context);
    }


    @Override protected int[] getControlIdsList()
    {
        // Control ids 1 and 0, returned in that order.
        return new int[] { 1, 0 };
    }


    // Maps a light state to the command button type shown for it
    @Override protected int buttonTypeFromState(int stateId)
    {
        int buttonType;
        // Only states 0, 2 and 3 map to a button: 0 gives type 4, 2 gives 0 and 3 gives 2. Any
        // other state, e.g. 1, gives -1.
        switch (stateId)
        {
            case 0:
                buttonType = 4;
                break;
            case 2:
                buttonType = 0;
                break;
            case 3:
                buttonType = 2;
                break;
            default:
                buttonType = -1;
                break;
        }

        return buttonType;
    }

}
