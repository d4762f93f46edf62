/*
 * Adds a mutable checked flag to multi-state tiles. The flag starts from the isChecked constructor
 * argument and changes only through setChecked. getDeviceStatus and the inherited resource lookups
 * never read it.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.Behavior;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;

public abstract class OpenCloseDevicePresentable<T extends MultiStateItem, R extends BaseResourcesCollection> extends MultiStateItemPresentable<T, R>
{
    private boolean mChecked;

    public OpenCloseDevicePresentable(int id, boolean hasWritePermission, Behavior onClickBehavior, Behavior onLongClickBehavior, Behavior onDialogFinishedBehavior, UberPollingManager uberPollingManager, T item, R resources, boolean isChecked, boolean isEditable)
    {
        super(id, hasWritePermission, onClickBehavior, onLongClickBehavior, onDialogFinishedBehavior, uberPollingManager, item, resources, isEditable);

        mChecked = isChecked;
    }

    public boolean isChecked()
    {
        return mChecked;
    }

    public void setChecked(boolean isChecked)
    {
        // Nothing here ties the flag to the item or the polling manager, so it holds whatever
        // value was last set.
        mChecked = isChecked;
    }
}
