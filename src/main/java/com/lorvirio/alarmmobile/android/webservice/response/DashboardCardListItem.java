package com.lorvirio.alarmmobile.android.webservice.response;

import java.io.Serializable;

/**
 * Describes one dashboard card by its type and two flags, with equality over all three fields and
 * Java serialization support.
 */
public class DashboardCardListItem implements Serializable
{
    public int getCardType()
    {
        return mCardType;
    }

    public void setCardType(int type)
    {
        mCardType = type;
    }

    public boolean isSelected()
    {
        return mIsSelected;
    }

    public void setSelected(boolean enabled)
    {
        mIsSelected = enabled;
    }

    public boolean isUserEditable()
    {
        return mIsUserEditable;
    }

    public void setIsUserEditable(boolean userEditable)
    {
        mIsUserEditable = userEditable;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Exact class match keeps equality symmetric when subclasses exist.
        if (o == null || DashboardCardListItem.class != o.getClass())
        {
            return false;
        }

        DashboardCardListItem that = (DashboardCardListItem) o;

        return mCardType == that.mCardType
                && mIsSelected == that.mIsSelected
                && mIsUserEditable == that.mIsUserEditable;

    }

    @Override
    public int hashCode()
    {
        // Weights 2 and 1 give each flag pair its own offset from 0 to 3, below 31, so card type 3
        // selected but not editable hashes to 93 + 2 = 95, and no other flag pair for type 3
        // reaches it.
        return (31 * mCardType)
                + (mIsSelected ? 2 : 0)
                + (mIsUserEditable ? 1 : 0);
    }

    private int mCardType;
    private boolean mIsSelected;
    private boolean mIsUserEditable;
}
