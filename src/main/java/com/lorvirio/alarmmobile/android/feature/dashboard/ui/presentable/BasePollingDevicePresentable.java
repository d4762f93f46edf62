package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.Behavior;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.PollingIdProvider;

import java.util.Set;

/**
 * Base class for all DevicePresenters that listen to polling
 */
public abstract class BasePollingDevicePresentable<T, R, S> extends BaseDevicePresentable<T, R, S>
        implements PollingIdProvider
{
    /**
     * Source of the polling id sets and desired states that subclasses read on every status query.
     */
    protected UberPollingManager mUberPollingManager;

    public BasePollingDevicePresentable(int id, boolean hasWritePermission, Behavior onClickBehavior, Behavior onLongClickBehavior,
                                        Behavior onDialogFinishedBehavior, UberPollingManager uberPollingManager, T item, R resources, boolean isEditable)
    {
        super(item, resources, id, hasWritePermission, onClickBehavior, onLongClickBehavior, onDialogFinishedBehavior, isEditable);
        mUberPollingManager = uberPollingManager;
    }

    /**
     * Determines whether any item of this kind is currently polling, i.e. whether the pollingIds
     * in UberPollingManager are not empty
     *
     * @return Whether anything is polling
     */
    @Override
    public boolean isPolling()
    {
        // True when any device of this kind is polling, not just this one; use isPollingForId for
        // a single device.
        return getPollingIds().size() > 0;
    }

    @Override
    public boolean isPollingForId(int id)
    {
        Set<Integer> ids = getPollingIds();

        return ids.contains(id);
    }

    /**
     * State the device is expected to reach while a command is polling, shown instead of the
     * reported state.
     */
    protected abstract S getDesiredState();
}
