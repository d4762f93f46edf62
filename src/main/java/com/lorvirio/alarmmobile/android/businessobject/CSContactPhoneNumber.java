/*
 * Phone number entry with an order, the number text and a type code; it is written as a
 * self-closing p element and passed through a Parcel. Equality looks only at the number and the
 * type.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * This class contains the phone numbers which are associated with contacts
 *
 */
public class CSContactPhoneNumber implements Parcelable {
    private int mOrder;
    private String mPhoneNumber;
    private int mPhoneNumberType;

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public int getPhoneNumberType() {
        return mPhoneNumberType;
    }

    public void setPhoneNumberType(int phoneNumberType) {
        mPhoneNumberType = phoneNumberType;
    }

    public CSContactPhoneNumber() {}

    public static CSContactPhoneNumber initializeEmptyContactPhoneNumber() {
        CSContactPhoneNumber contactPhoneNumber = new CSContactPhoneNumber();
        // Order -1 and type 0 form the blank entry that CSContact's empty template uses.
        contactPhoneNumber.setOrder(-1);
        contactPhoneNumber.setPhoneNumber("");
        contactPhoneNumber.setPhoneNumberType(0);
        return contactPhoneNumber;
    }

    /**
     * The number text is inserted as it is, with no escaping, so the blank entry gives <p o="-1"
     * pn="" pnt="0" />.
     */
    public String serialize() {
        return String.format(Locale.US,
                "<p o=\"%1$d\" pn=\"%2$s\" pnt=\"%3$d\" />", getOrder(), getPhoneNumber(),
                getPhoneNumberType());
    }

    /**
     * Order is left out of both equality and hashCode, so two equal numbers with different
     * orders hash alike.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || CSContactPhoneNumber.class != o.getClass()) return false;

        CSContactPhoneNumber that = (CSContactPhoneNumber) o;

        if (mPhoneNumberType != that.mPhoneNumberType) return false;
        // Two null numbers with the same type are equal.
        return mPhoneNumber != null ? mPhoneNumber.equals(that.mPhoneNumber) : that.mPhoneNumber == null;

    }

    @Override
    public int hashCode() {
        // Starting from 0 reduces the first step to the number's own hash, and a null number
        // contributes 0.
        int result = 0;
        result = 31 * result + (mPhoneNumber != null ? mPhoneNumber.hashCode() : 0);
        result = 31 * result + mPhoneNumberType;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor, and a null number is written as null
        // and read back as null.
        dest.writeInt(getOrder());
        dest.writeString(getPhoneNumber());
        dest.writeInt(getPhoneNumberType());
    }

    public CSContactPhoneNumber(Parcel in) {
        mOrder = in.readInt();
        mPhoneNumber = in.readString();
        mPhoneNumberType = in.readInt();
    }

    public static final Creator<CSContactPhoneNumber> CREATOR = new Creator<CSContactPhoneNumber>() {
        @Override
        public CSContactPhoneNumber createFromParcel(Parcel in) {
            return new CSContactPhoneNumber(in);
        }

        @Override
        public CSContactPhoneNumber[] newArray(int size) {
            // A negative size yields an empty array.
            return new CSContactPhoneNumber[size > 0 ? size : 0];
        }
    };
}
