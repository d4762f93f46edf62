/*
 * Presents a lock and adds extra status keys for enrollment and latch control to the multi-state
 * rules. The status key picks the icon, colors and text from the resource collection through
 * MultiStateItemPresentable, so each special key selects its own tuple. The malfunction flag comes
 * from the item. Error text is always reported as present, using a fixed insecure-lock warning
 * resource.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;

import java.util.Set;

public class LockPresentable extends OpenCloseDevicePresentable<LockItem, BaseResourcesCollection>
{
    public LockPresentable(int id, UberPollingManager uberPollingManager, LockItem item, PresentableParams presentableParams)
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
        return mUberPollingManager.getDesiredLockState(getId());
    }

    @Override
    public Integer getDeviceStatus()
    {
        // The checks run in a fixed order. A pending poll shows the desired state even for an
        // unenrolled lock. Next, a lock that is not securely enrolled yields 13, and latch
        // capability yields 1000000; otherwise the raw status is returned. For example, an
        // enrolled lock that is not polling, has latch control and has status 3 returns 1000000.
        if (isDevicePolling())
        {
            return getDesiredState();
        }

        if (!mItem.isSecurelyEnrolled())
        {
            return 13;
        }

        if (canBeUnlatched())
        {
            return 1000000;
        }

        return mItem.getItemStatus();
    }

    @Override
    public Set<Integer> getPollingIds()
    {
        return mUberPollingManager.getPollingLockIds();
    }

    @Override
    public boolean supportsRemoteControl()
    {
        return mItem.supportsRemoteControl();
    }

    public boolean canBeUnlatched()
    {
        // True only when the item supports latch control and its own status is exactly 3. The
        // polled desired state is not consulted.
        return mItem.supportsLatchControl() && mItem.getItemStatus() == 3;
    }


    @Override
    public boolean isInMalfunction()
    {
        return mItem.isInMalfunction();
    }

    @Override
    public int getDeviceErrorStringResId()
    {
        return R.string.locks_insecure_warning;
    }

    @Override
    public int getPresentableType()
    {
        return 1;
    }

    @Override
    public boolean hasDeviceErrorText()
    {
        return true;
    }
}
