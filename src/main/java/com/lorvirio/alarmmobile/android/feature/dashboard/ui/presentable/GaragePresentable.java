/*
 * Presents a garage door on the dashboard through the multi-state status rules. While the polling
 * manager lists this door's id among polling garage doors, the shown status is the desired state
 * the manager holds for that id. Otherwise the door item's own status is shown.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;

import java.util.Set;

public class GaragePresentable extends OpenCloseDevicePresentable<GarageDoorItem, BaseResourcesCollection>
{
    public GaragePresentable(int id, UberPollingManager uberPollingManager, GarageDoorItem item, PresentableParams presentableParams)
    {
        super(id, presentableParams.hasWritePermission(),
                presentableParams.getOnClickBehavior(),
                presentableParams.getOnLongClickBehavior(),
                presentableParams.getOnDialogFinishedBehavior(),
                uberPollingManager,
                item,
                presentableParams.getResources(),
                presentableParams.getIsChecked(),
                presentableParams.isEditable()
                );
    }

    @Override
    protected Integer getDesiredState()
    {
        return mUberPollingManager.getDesiredGarageDoorState(getId());
    }

    @Override
    public Set<Integer> getPollingIds()
    {
        return mUberPollingManager.getPollingGarageDoorIds();
    }


    @Override
    public boolean supportsRemoteControl()
    {
        // isEnabled combines this with write permission. A door whose item lacks remote control
        // therefore stays disabled, even for a user who has write permission.
        return mItem.supportsRemoteControl();
    }


    @Override
    public int getPresentableType()
    {
        return 1;
    }
}
