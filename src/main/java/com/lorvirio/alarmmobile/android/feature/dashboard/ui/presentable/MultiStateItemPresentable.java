/*
 * Turns an item with an integer status into dashboard display values. Each display getter derives
 * a status key through getDeviceStatus. A pending poll for this item's id substitutes the
 * subclass's desired state for the item's status. The key is then looked up in the resource
 * collection to read the icon, colors and strings. The key is recomputed on every call, so the
 * tile follows the polling manager's current state.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.Behavior;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.util.collection.ResTuple;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public abstract class MultiStateItemPresentable<T extends MultiStateItem, R extends BaseResourcesCollection> extends BasePollingDevicePresentable<T, R, Integer> {


    public MultiStateItemPresentable(int itemId, boolean hasWritePermission, Behavior onClickBehavior,
                                     Behavior onLongClickBehavior, Behavior onDialogFinishedBehavior, UberPollingManager uberPollingManager,
                                     T item, R resources, boolean isEditable) {

        super(itemId, hasWritePermission, onClickBehavior, onLongClickBehavior, onDialogFinishedBehavior, uberPollingManager, item,
                resources, isEditable);
    }

    @Override
    public boolean isDevicePolling()
    {
        return isPollingForId(getId());
    }

    @Override
    public Integer getDeviceStatus()
    {
        // isDevicePolling checks getId against getPollingIds, so each subclass decides where
        // polling ids and desired states come from.
        if (isDevicePolling())
        {
            return getDesiredState();
        }

        return mItem.getItemStatus();
    }

    @Override
    public int getId()
    {
        // The id comes from the item, and it is the key used for the polling lookups.
        return mItem.getItemId();
    }

    public int getIcon()
    {
        return getStatusResTuple().getIcon();
    }

    @Override
    public int getIconHd()
    {
        return getStatusResTuple().getIconHd();
    }

    @Override
    public int getDeviceStatusColor()
    {
        return getStatusResTuple().getColor();
    }

    public int getDeviceStatusSecondaryColor()
    {
        return getStatusResTuple().getSecondaryColor();
    }

    @Override
    public String getDeviceDescription()
    {
        return mItem.getItemName();
    }

    @Override
    public String getDeviceStatusDescription()
    {
        String pollingString = getStatusResTuple().getPollingStr();

        // The polling string is used only while polling and only when it is neither null nor
        // empty. In every other case the tuple's normal string is shown.
        if (isDevicePolling() && !BaseStringUtils.isNullOrEmpty(pollingString))
        {
            return pollingString;
        }
        else
        {
            return getStatusResTuple().getStr();
        }
    }

    @Override
    public CharSequence getContentDescription()
    {
        String primaryText = getDeviceDescription();
        String secondaryText = getDeviceStatusDescription();
        return primaryText + "\n" + secondaryText;
    }

    @Override
    public int getAccessibilityInstructionRes()
    {
        return mResources.mAccessibilityInstructionRes;
    }

    @Override
    public int getDeviceStatusDescriptionColor()
    {
        return getStatusResTuple().getColorText();
    }

    ResTuple getStatusResTuple()
    {
        // getDeviceStatus returns an Integer that is unboxed here, so a null desired state would
        // throw a NullPointerException. Subclass overrides of getDeviceStatus, such as the lock
        // and reader ones, also pass through this lookup.
        return getStatusResTuple(getDeviceStatus());
    }

    /**
     * Returns the ResTuple that corresponds to the given status
     *
     * @return The corresponding ResTuple
     */
    protected ResTuple getStatusResTuple(int key)
    {
        return mResources.getResTuple(key);
    }
}
