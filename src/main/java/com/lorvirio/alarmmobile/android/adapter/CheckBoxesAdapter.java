/*
 * Check-box flavour of the controls adapter, whose controls report interactions to a
 * CommandCheckBoxActionHandler and can have their checked state set by index.
 */
package com.lorvirio.alarmmobile.android.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandCheckBox;
import com.lorvirio.alarmmobile.android.view.CommandCheckBoxesView;

public abstract class CheckBoxesAdapter extends BaseControlsAdapter<CommandCheckBoxesView,
        CommandCheckBox, CommandCheckBoxActionHandler, CommandControlResTuple, BaseResourcesCollection<CommandControlResTuple>> {

    public CheckBoxesAdapter(Context context,
                             CommandCheckBoxesView checkBoxesView,
                             CommandCheckBoxActionHandler commandCheckBoxActionListener) {
        super(context, checkBoxesView, commandCheckBoxActionListener);
    }

    /**
     * Entry i sets control i; indices missing from checkedBoxes leave their box unchecked, so an
     * empty map unchecks every box.
     */
    public void setBoxesChecked(SparseBooleanArray checkedBoxes){

        for(int i = 0; i < getControls().size(); i++){
            getControls().get(i).setChecked(checkedBoxes.get(i));
        }
    }
}
