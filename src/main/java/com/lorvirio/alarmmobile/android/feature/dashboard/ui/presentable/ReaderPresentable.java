/*
 * Presents an access control reader. Its status first asks AccessControlUtils whether a buzz-open
 * poll is pending for this reader's id, and shows the fixed key 3523 if so. Otherwise it follows
 * the multi-state rule: the desired reader state while polling, and the item status when idle.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;

import java.util.Set;

public class ReaderPresentable extends OpenCloseDevicePresentable<ReaderItem, BaseResourcesCollection>
{
    public ReaderPresentable(int id, UberPollingManager uberPollingManager, ReaderItem item, PresentableParams presentableParams)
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
        return mUberPollingManager.getDesiredReaderState(getId());
    }


    @Override
    public Integer getDeviceStatus()
    {
        // Buzz-open takes precedence over any other pending poll. The resource tuple for 3523 is
        // shown even when getDesiredState would return a value.
        if (isPollingForBuzzOpen())
        {
            return 3523;
        }

        return super.getDeviceStatus();
    }

    @Override
    public Set<Integer> getPollingIds()
    {
        // Polling ids come from AccessControlUtils, and isDevicePolling checks this reader's id
        // against them.
        return AccessControlUtils.getPollingIds(mUberPollingManager);
    }

    public boolean isPollingForBuzzOpen()
    {
        return AccessControlUtils.isPollingForBuzzOpen(mUberPollingManager, getId());
    }

    @Override
    public int getPresentableType()
    {
        return 7;
    }
}
