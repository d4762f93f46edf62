/*
 * Adapts the generic command-button adapter to a lock panel with three buttons. It supplies
 * lock-specific resources and the fixed control ids 0, 1 and 2, and maps statuses 13 and 1000000
 * to button type 4 before falling back to the base mapping. enableDisableButtons reads the three
 * controls by position and derives one desired type from the status. It enables each control from
 * that type and the write permission, then either hands visibility to hideDisabledControls or
 * shows exactly one of the first two buttons. The controls at positions 0 to 2 must be
 * CommandButton instances, or the casts in enableDisableButtons fail.
 */
package com.lorvirio.alarmmobile.android.feature.locks.adapters;

import android.content.Context;
import android.view.View;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.BaseCommandControl;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.feature.locks.util.LockButtonResourcesCollection;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

import java.util.ArrayList;

public class LockButtonsAdapter extends ButtonsAdapter
{
    public LockButtonsAdapter(Context context, CommandButtonsView view, CommandControlActionListener<CommandButton> actionListener, boolean showPressedState)
    {
        super(context, view, actionListener, showPressedState);
    }

    @Override
    protected BaseResourcesCollection<CommandControlResTuple> getResourcesCollection(Context context)
    {
        return new LockButtonResourcesCollection(context);
    }

    @Override
    protected int[] getControlIdsList() {
        // Ids are listed in position order; enableDisableButtons reads positions 0, 1 and 2, so
        // this array must keep at least three entries.
        return new int[]{0, 1, 2};
    }

    @Override
    protected int buttonTypeFromState(int status)
    {
        switch (status)
        {
            // Both statuses return 4 without consulting the superclass; every other status,
            // including -1 results, comes from the base mapping.
            case 13:
            case 1000000:
                return 4;
            default:
                return super.buttonTypeFromState(status);
        }
    }

    public void enableDisableButtons(int controlStatus, boolean hideDisabledButtons, ArrayList<Integer> selectedDeviceIds)
    {
        // Each cast throws ClassCastException if the control at that position is not a
        // CommandButton.
        BaseCommandControl lockButton = (CommandButton) getControlByPosition(0);
        BaseCommandControl unlockButton = (CommandButton)getControlByPosition(1);
        BaseCommandControl nightUnlatchButton = (CommandButton)getControlByPosition(2);

        int desiredButtonType = buttonTypeFromState(controlStatus);
        // A desired type of -1 disables all three buttons even when write permission is held.
        boolean shouldEnable = mHasWritePermission && (desiredButtonType != -1);

        // A single selected device with the heterogeneous status shows the second button in place of the first
        boolean singleHeterogeneous = controlStatus == 1000000 && selectedDeviceIds.size() == 1;

        // selectedDeviceIds is only read when controlStatus is 1000000, because && short-circuits,
        // so a null list is tolerated for every other status. The first and third buttons stay
        // disabled when their current type already equals the desired one; for example, status 13
        // gives type 4, and a third button of type 4 is disabled.
        lockButton.setEnabled(shouldEnable && (lockButton.getControlType() != desiredButtonType) && !singleHeterogeneous);
        // The second button is enabled only when the status is 1000000 and exactly one id is
        // selected; with two selected ids it stays disabled.
        unlockButton.setEnabled(shouldEnable && singleHeterogeneous);
        nightUnlatchButton.setEnabled(shouldEnable && (nightUnlatchButton.getControlType() != desiredButtonType));

        // When disabled buttons are hidden, visibility is left to hideDisabledControls; otherwise
        // exactly one of the lock or unlock buttons is visible.
        if (hideDisabledButtons)
        {
            hideDisabledControls();
        }
        else
        {
            // Only the first two buttons are toggled here; the third button's visibility is left
            // as it was.
            lockButton.setVisibility(singleHeterogeneous ? View.GONE : View.VISIBLE);
            unlockButton.setVisibility(singleHeterogeneous ? View.VISIBLE : View.GONE);
        }
    }
}
