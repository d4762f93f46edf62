/*
 * Presents a light on the dashboard. Its polling set is always empty, so isDevicePolling is false
 * and the status and resource tuple always come from the light item itself. For dimmable lights
 * that are on, the status text is the light level formatted into a localized label. The seekbar
 * color is the secondary color of the current status tuple.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;

import java.util.HashSet;
import java.util.Set;

public class LightPresentable extends MultiStateItemPresentable<LightItem, BaseResourcesCollection>
{
    private String mDimmerPercentage;

    public LightPresentable(int id, UberPollingManager uberPollingManager, LightItem item, Context context, PresentableParams params)
    {
        super(id, params.hasWritePermission(),
                params.getOnClickBehavior(),
                params.getOnLongClickBehavior(),
                params.getOnDialogFinishedBehavior(),
                uberPollingManager,
                item,
                params.getResources(),
                params.isEditable()
            );

        // The label is read once from the context at construction. It is later used as the
        // String.format pattern in getDeviceStatusDescription.
        mDimmerPercentage = context.getString(R.string.seekbar_label);
    }

    @Override
    protected Integer getDesiredState()
    {
        return mItem.getItemStatus();
    }

    @Override
    public Set<Integer> getPollingIds()
    {
        // Because a new empty set is returned, isPollingForId is false for every id.
        return new HashSet<>();
    }

    @Override
    public String getDeviceStatusDescription()
    {
        // The condition reduces to dimming support plus the light being on. For example, a
        // dimmable light that is on at level 40 gets the label formatted with 40. An off or
        // non-dimmable light falls back to the status tuple's text.
        if (mItem.supportsDimming() && (!mItem.supportsDimming() || mItem.getLightOnState()))
        {
            return String.format(mDimmerPercentage, mItem.getLightLevel());
        }
        else
        {
            return super.getDeviceStatusDescription();
        }
    }

    public int getSeekbarColor()
    {
        return ((BaseResourcesCollection) mResources).getResTuple(getDeviceStatus()).getSecondaryColor();
    }

    @Override
    public int getPresentableType()
    {
        return 1;
    }
}
