/*
 * Supplies the arming option check boxes to the CheckBoxesAdapter base through three overrides.
 * Their resources come from ItemResourceUtils, their ids are four ArmingOptionEnum values, and
 * each box is built as a CommandCheckBox. The subclass adds no state of its own.
 */
package com.lorvirio.alarmmobile.android.feature.security.adapter;

import android.content.Context;

import com.lorvirio.alarmmobile.android.adapter.CheckBoxesAdapter;
import com.lorvirio.alarmmobile.android.adapter.CommandCheckBoxActionHandler;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandCheckBox;
import com.lorvirio.alarmmobile.android.view.CommandCheckBoxesView;

public class ArmingCheckBoxesAdapter extends CheckBoxesAdapter {
    public ArmingCheckBoxesAdapter(Context context, CommandCheckBoxesView view, CommandCheckBoxActionHandler actionHandler) {
        super(context, view, actionHandler);
    }

    @Override
    protected BaseResourcesCollection<CommandControlResTuple> getResourcesCollection(Context context) {
        return ItemResourceUtils.getArmingOptionResources(context);
    }

    @Override
    protected int[] getControlIdsList() {
        // Ids are the options' enum values in the order bypass, no entry delay, silent arming and
        // night arming. They are not positional indices like the 0 to 2 used by
        // ArmingButtonsAdapter.
        return new int[]{
                ArmingOptionEnum.BYPASS.getValue(),
                ArmingOptionEnum.NO_ENTRY_DELAY.getValue(),
                ArmingOptionEnum.SILENT_ARMING.getValue(),
                ArmingOptionEnum.NIGHT_ARMING.getValue(),
        };
    }

    @Override
    protected CommandCheckBox createIndividualControl(final CommandControlResTuple armingOptionResources, final int armingOptionMask, final float layoutWeight) {
        // Copies the label, the enabled and disabled colors, the enabled and disabled text colors,
        // the icon and the type from the resource tuple. It then adds the option mask and layout
        // weight, in the argument order CommandCheckBox's constructor takes.
        return new CommandCheckBox(armingOptionResources.getStr(),
                armingOptionResources.getColor(),
                armingOptionResources.getColorDisabled(),
                armingOptionResources.getTextColor(),
                armingOptionResources.getTextColorDisabled(),
                armingOptionResources.getIcon(),
                armingOptionResources.getType(),
                armingOptionMask,
                layoutWeight);
    }
}
