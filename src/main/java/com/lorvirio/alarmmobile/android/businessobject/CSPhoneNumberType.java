/*
 * Pairs a phone number type id with its display text. Equality and hashing both use the id and the
 * text, so instances behave consistently as set members or map keys, and toString returns the text
 * for display.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public class CSPhoneNumberType {
    /**
     * These fields are package-private rather than private, so other classes in this package can
     * read or assign them directly.
     */
    int mPhoneNumberTypeId;
    String mPhoneNumberTypeValue;

    public CSPhoneNumberType() {
    }

    public CSPhoneNumberType(int mPhoneNumberTypeId, String mPhoneNumberTypeValue) {
        this.mPhoneNumberTypeId = mPhoneNumberTypeId;
        this.mPhoneNumberTypeValue = mPhoneNumberTypeValue;
    }

    public int getPhoneNumberTypeId() {
        return mPhoneNumberTypeId;

    }

    public String getPhoneNumberTypeValue() {
        return mPhoneNumberTypeValue;

    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        CSPhoneNumberType numberType = (CSPhoneNumberType) obj;
        if (mPhoneNumberTypeId != numberType.mPhoneNumberTypeId) return false;
        // The text must be non-null on this object, which the no-argument constructor does not
        // ensure.
        return mPhoneNumberTypeValue.equals(numberType.mPhoneNumberTypeValue);
    }

    @Override
    public int hashCode() {
        // Example: id 1 with text "Mobile" gives 31 plus the hash code of "Mobile".
        return mPhoneNumberTypeId * 31 + mPhoneNumberTypeValue.hashCode();
    }

    @Override
    public String toString() {
        return mPhoneNumberTypeValue;
    }
}
