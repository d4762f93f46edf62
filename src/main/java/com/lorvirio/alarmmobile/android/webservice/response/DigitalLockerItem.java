/*
 * Holds one digital-locker item: its name, type name, type id and field items, plus a SparseArray
 * index of those fields by field id. setFieldsList stores the list and rebuilds the index. The
 * Parcel constructor calls setFieldsList after reading the list, so the index is rebuilt even
 * though it is never written to the parcel. equals and hashCode leave the derived index out.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class DigitalLockerItem implements Parcelable {
    private String mItemName;
    private String mItemTypeName;
    private int mItemTypeId;
    private List<DigitalLockerFieldItem> mFieldsList;
    /**
     * Built only by setFieldsList; stays null on a default-constructed item until fields are set,
     * so getFieldsMap can return null.
     */
    private SparseArray<DigitalLockerFieldItem> mFieldsMap;

    public DigitalLockerItem() {

    }

    public void setItemId(int itemId) {

    }

    /**
     * fieldsList must not be null, since size() is called on it. If two fields share an id, for
     * example 5, append puts the later one over the earlier, leaving one entry under key 5.
     */
    public void setFieldsList(List<DigitalLockerFieldItem> fieldsList) {
        mFieldsList = fieldsList;
        mFieldsMap = new SparseArray<>();
        for (int i = 0; i < mFieldsList.size(); i++) {
            mFieldsMap.append(mFieldsList.get(i).getFieldId(), mFieldsList.get(i));
        }
    }

    public void setItemTypeName(String itemTypeName) {
        mItemTypeName = itemTypeName;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String itemName) {
        mItemName = itemName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o != null && DigitalLockerItem.class == o.getClass()) {
            DigitalLockerItem that = (DigitalLockerItem) o;
            if (mItemTypeId != that.mItemTypeId) return false;
            if (mItemName != null ? !mItemName.equals(that.mItemName) : that.mItemName != null) return false;
            if (mItemTypeName != null ? !mItemTypeName.equals(that.mItemTypeName) : that.mItemTypeName != null) return false;
            return !(mFieldsList != null ? !mFieldsList.equals(that.mFieldsList) : that.mFieldsList != null);

        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = mItemName != null ? mItemName.hashCode() : 0;
        result = 31 * result + (mItemTypeName != null ? mItemTypeName.hashCode() : 0);
        result = 31 * result + mItemTypeId;
        result = 31 * result + (mFieldsList != null ? mFieldsList.hashCode() : 0);
        return result;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor: name, type name, type id, then the typed
     * field list.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mItemName);
        out.writeString(mItemTypeName);
        out.writeInt(mItemTypeId);
        out.writeTypedList(mFieldsList);
    }

    public static final Parcelable.Creator<DigitalLockerItem> CREATOR
            = new Parcelable.Creator<DigitalLockerItem>() {
        public DigitalLockerItem createFromParcel(Parcel in) {
            return new DigitalLockerItem(in);
        }

        public DigitalLockerItem[] newArray(int size) {
            return new DigitalLockerItem[size];
        }
    };

    private DigitalLockerItem(Parcel in) {
        mItemName = in.readString();
        mItemTypeName = in.readString();
        mItemTypeId = in.readInt();
        // readTypedList fills this fresh list, and setFieldsList then rebuilds the field-id index
        // from it.
        mFieldsList = new ArrayList<>();
        in.readTypedList(mFieldsList, DigitalLockerFieldItem.CREATOR);
        setFieldsList(mFieldsList);
    }

    public SparseArray<DigitalLockerFieldItem> getFieldsMap() {
        return mFieldsMap;
    }
}
