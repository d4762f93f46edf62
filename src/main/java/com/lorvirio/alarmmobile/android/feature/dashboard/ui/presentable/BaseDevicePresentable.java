/*
 * Supplies the shared state and default behavior for dashboard device tiles. It stores the item,
 * its resource collection and a write-permission flag. It answers the accessibility, malfunction
 * and error queries of DevicePresentable with neutral defaults that subclasses override.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.Behavior;
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable;

public abstract class BaseDevicePresentable<T, RS, S> implements DevicePresentable<S>, UpdatablePresentable
{
    protected T mItem;
    protected RS mResources;
    protected boolean mHasWritePermission;

    public BaseDevicePresentable(T item, RS resources, int id, boolean hasWritePermission, Behavior onClickBehavior, Behavior onLongClickBehavior, Behavior onDialogFinishedBehavior, boolean isEditable)
    {
        mItem = item;
        mResources = resources;
        mHasWritePermission = hasWritePermission;
    }

    public T getItem()
    {
        return mItem;
    }

    @Override
    public boolean isEnabled()
    {
        // Write permission and remote control support must both hold. The default
        // supportsRemoteControl below returns true, so unless a subclass overrides it, the
        // permission alone decides.
        return mHasWritePermission && supportsRemoteControl();
    }

    @Override
    public int getAccessibilityInstructionRes()
    {
        return R.string.empty_string;
    }

    @Override
    public CharSequence getContentDescription()
    {
        return "";
    }

    @Override
    public boolean isInMalfunction()
    {
        return false;
    }

    @Override
    public int getDeviceErrorStringResId()
    {
        return 0;
    }

    @Override
    public boolean hasDeviceErrorText()
    {
        return false;
    }

    @Override
    public boolean supportsRemoteControl()
    {
        return true;
    }
}
