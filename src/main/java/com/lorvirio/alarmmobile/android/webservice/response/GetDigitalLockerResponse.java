/*
 * Carries the digital locker item list from a reply. The setter stores the given reference with no
 * copy and no null check.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.List;

public class GetDigitalLockerResponse extends BaseResponse
{
    private List<DigitalLockerItem> mItemList;

    public List<DigitalLockerItem> getItemList()
    {
        return mItemList;
    }

    public void setItemList(List<DigitalLockerItem> itemList)
    {
        this.mItemList = itemList;
    }
}
