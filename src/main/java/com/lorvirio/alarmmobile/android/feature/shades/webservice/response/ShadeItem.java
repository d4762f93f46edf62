/*
 * Represents one shade's polled state and exposes it through the MultiStateItem view. In that view
 * the item name is the shade name, the id is the inherited id, and the status is the shade state.
 * Equality and hashing use the same five values: id, level, state, name and multilevel flag.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.response;

import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

import java.util.Objects;

public class ShadeItem extends UberPollItem implements MultiStateItem
{
    private int mShadeLevel;
    /**
     * This field has no getter of its own and is read only through getItemStatus.
     */
    private int mShadeState;
    private String mShadeName;

    private boolean mSupportsMultilevel;

    public int getShadeLevel()
    {
        return mShadeLevel;
    }

    public void setShadeLevel(int shadeLevel)
    {
        this.mShadeLevel = shadeLevel;
    }

    public void setShadeState(int shadeState)
    {
        this.mShadeState = shadeState;
    }

    public String getShadeName()
    {
        return mShadeName;
    }

    public void setShadeName(String shadeName)
    {
        mShadeName = shadeName;
    }

    public boolean getSupportsMultilevel()
    {
        return mSupportsMultilevel;
    }

    public void setSupportsMultilevel(boolean supportsMultilevel)
    {
        mSupportsMultilevel = supportsMultilevel;
    }

    @Override
    public String getItemName()
    {
        return getShadeName();
    }

    @Override
    public int getItemId()
    {
        return getId();
    }

    @Override
    public int getItemStatus()
    {
        return mShadeState;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean ret = false;

        if (this == obj)
        {
            ret = true;
        }
        else if (obj != null && ShadeItem.class == obj.getClass())
        {
            ShadeItem asItem = (ShadeItem) obj;
            // Two items with the same id but different levels are unequal. Objects.equals treats
            // two null names as equal.
            ret = getItemId() == asItem.getItemId() &&
                    mShadeLevel == asItem.mShadeLevel &&
                    mShadeState == asItem.mShadeState &&
                    mSupportsMultilevel == asItem.mSupportsMultilevel &&
                    Objects.equals(mShadeName, asItem.mShadeName);
        }

        return ret;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getItemId(), mShadeLevel, mShadeState, mShadeName, mSupportsMultilevel);
    }

    @Override
    public String getName()
    {
        return getShadeName();
    }
}
