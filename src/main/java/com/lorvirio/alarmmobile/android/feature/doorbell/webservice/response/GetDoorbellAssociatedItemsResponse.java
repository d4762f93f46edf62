/*
 * Holds the doorbell's associated devices as separate lists, one for each device kind: lights,
 * garage doors, readers, locks, arming-state items, and a second list of reader items kept apart
 * from the first. Each list is set and read through its own plain accessor pair, with no checks or
 * conversion. A list stays null until its setter runs. setPanelType takes a value but keeps
 * nothing.
 */
package com.lorvirio.alarmmobile.android.feature.doorbell.webservice.response;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

public class GetDoorbellAssociatedItemsResponse extends BaseResponse {

    /**
     * Every list field starts null, so its getter returns null unless the matching setter was
     * called.
     */
    private ArrayList<LightItem> mLightItemList;
    private ArrayList<GarageDoorItem> mGarageDoorItemList;
    private ArrayList<ReaderItem> mReaderItemList;
    private ArrayList<LockItem> mLockItemList;
    private ArrayList<ArmingStateItem> mArmingStateItemList;
    /**
     * Same element type as mReaderItemList but filled and read only through its own accessors, so
     * the two reader lists never mix.
     */
    private ArrayList<ReaderItem> mButterflyMXReaderItemList;

    public ArrayList<LightItem> getLightItemList() {
        return mLightItemList;
    }

    /**
     * Keeps the given list object itself, so later changes made through that reference show up in
     * this response.
     */
    public void setLightItemList(ArrayList<LightItem> mLightItemListList) {
        this.mLightItemList = mLightItemListList;
    }

    public ArrayList<GarageDoorItem> getGarageDoorItemList() {
        return mGarageDoorItemList;
    }

    public void setGarageDoorItemList(ArrayList<GarageDoorItem> mGarageDoorItemList) {
        this.mGarageDoorItemList = mGarageDoorItemList;
    }

    public ArrayList<ReaderItem> getReaderItemList() {
        return mReaderItemList;
    }

    public void setReaderItemList(ArrayList<ReaderItem> mReaderItemList) {
        this.mReaderItemList = mReaderItemList;
    }

    public ArrayList<LockItem> getLockItemList() {
        return mLockItemList;
    }

    public void setLockItemList(ArrayList<LockItem> mLockItemList) {
        this.mLockItemList = mLockItemList;
    }

    public ArrayList<ArmingStateItem> getArmingStateItemList() {
        return mArmingStateItemList;
    }

    public void setArmingStateItemList(ArrayList<ArmingStateItem> mArmingStateItemList) {
        this.mArmingStateItemList = mArmingStateItemList;
    }

    public ArrayList<ReaderItem> getButterflyMXReaderItemList() {
        return mButterflyMXReaderItemList;
    }

    public void setButterflyMXReaderItemList(ArrayList<ReaderItem> mButterflyMXReaderItemList) {
        this.mButterflyMXReaderItemList = mButterflyMXReaderItemList;
    }

    /**
     * Returns at once without storing the value, so no getter or field is affected by the panel
     * type.
     */
    public void setPanelType(int panelType){
        return;
    }
}
