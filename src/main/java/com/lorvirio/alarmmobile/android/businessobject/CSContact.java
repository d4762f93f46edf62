/*
 * Mutable contact record holding names, order, role value, passcode fields and a list of phone
 * numbers; it can be compared, written as an XML-like string and passed through a Parcel. The
 * template built by initializeEmptyContact also serves as the reference for isEmptyContact, so
 * changing its defaults changes which contacts count as empty. Before saving,
 * cleanUpCustomerBeforeSaving drops blank numbers and strips the rest.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.CSPhoneNumberUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * This class holds contact information together with the contact's phone numbers and passcode.
 */
public class CSContact implements Parcelable {
    private String mContactId;
    private String mFirstName;
    private String mLastName;
    private int mOrder;
    /**
     * Flag recording that a passcode exists, kept separate from the passcode text itself.
     */
    private boolean mPasscodeHasBeenSet;
    private int mContactRoleValue;
    private boolean mIsForEnhancedCallVerification;
    private ArrayList<CSContactPhoneNumber> mPhoneNumbers;

    public String getPasscode() {
        return mPasscode;
    }

    public void setPasscode(String passcode) {
        mPasscode = passcode;
    }

    /**
     * Declared after its accessors, it still takes part in equals, hashCode, the parcel and the
     * serialized output.
     */
    private String mPasscode;

    /**
     * Id "0" matches what isAddContact treats as a new contact, and the list holds one blank phone
     * number with order -1.
     */
    public static CSContact initializeEmptyContact() {
        CSContact contact = new CSContact();
        contact.setContactId("0");
        contact.setFirstName("");
        contact.setLastName("");
        contact.setOrder(1);
        contact.setPasscodeHasBeenSet(false);
        contact.setPasscode("");
        contact.setContactRoleValue(0);
        ArrayList<CSContactPhoneNumber> numbers = new ArrayList<>();
        numbers.add(CSContactPhoneNumber.initializeEmptyContactPhoneNumber());
        contact.setPhoneNumbers(numbers);
        return contact;
    }

    public boolean isEmptyContact() {
        // Compares every field against a fresh template. A blank contact whose order is not 1, or
        // whose list holds zero or two blank numbers, therefore does not count as empty.
        return this.equals(initializeEmptyContact());
    }

    /**
     * A null, empty or "0" id all count as a new contact.
     */
    public boolean isAddContact() { return BaseStringUtils.isNullOrEmpty(getContactId()) || getContactId().equals("0");}

    public void removeEmptyPhoneNumbers() {
        ArrayList<CSContactPhoneNumber> updatePhoneNumberList = new ArrayList<>();
        // Builds a new list, so the list object set earlier is left unchanged; a null list throws
        // NullPointerException.
        for (CSContactPhoneNumber phoneNumber : getPhoneNumbers()) {
            if (!BaseStringUtils.isNullOrEmpty(phoneNumber.getPhoneNumber())) {
                updatePhoneNumberList.add(phoneNumber);
            }
        }
        setPhoneNumbers(updatePhoneNumberList);
    }

    public void cleanUpCustomerBeforeSaving() {
        // Blanks are removed before stripping, so a number that only becomes empty after stripping
        // is kept.
        removeEmptyPhoneNumbers();
        cleanUpPhoneNumbers();
    }

    private void cleanUpPhoneNumbers() {
        ArrayList<CSContactPhoneNumber> updatedPhoneNumbers = new ArrayList<>();
        for (CSContactPhoneNumber phoneNumber : getPhoneNumbers()) {
            // Entries are changed in place, so the new list holds the same instances and any other
            // holder of them sees the stripped text.
            phoneNumber.setPhoneNumber(CSPhoneNumberUtils.stripPhoneNumber(phoneNumber.getPhoneNumber()));
            updatedPhoneNumbers.add(phoneNumber);
        }
        setPhoneNumbers(updatedPhoneNumbers);
    }

    public int getNonEmptyPhoneNumbersCount() {
        int count = 0;
        for (CSContactPhoneNumber phoneNumber : getPhoneNumbers()) {
            if (!BaseStringUtils.isNullOrEmpty(phoneNumber.getPhoneNumber())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Names and passcode pass through escapeXml11, while the id and the numeric fields are
     * inserted as they are and the booleans print as true or false. The empty template starts as
     * <CSContact id="0" fn="" ln="" o="1" ccrv="0" ifecv="false" ps="false" pc=""> followed by a
     * space.
     */
    public String serialize() {
        StringBuilder serializer = new StringBuilder();
        // Contact Info
        //noinspection StringBufferReplaceableByString
        serializer.append(String.format(
                Locale.US,
                "<CSContact id=\"%1$s\" fn=\"%2$s\" ln=\"%3$s\" o=\"%4$d\" ccrv=\"%5$s\" ifecv=\"%6$s\" ps=\"%7$s\" pc=\"%8$s\"> ",
                getContactId(),
                StringEscapeUtils.escapeXml11(getFirstName()),
                StringEscapeUtils.escapeXml11(getLastName()),
                getOrder(),
                getContactRoleValue(),
                isForEnhancedCallVerification(),
                isPasscodeSet(),
                StringEscapeUtils.escapeXml11(getPasscode())
        ));
        // Each phone number's own element is appended in list order inside the pns element.
        serializer.append("<pns>");
        for (CSContactPhoneNumber phoneNumber : getPhoneNumbers()) {
            serializer.append(phoneNumber.serialize());
        }
        serializer.append("</pns>");
        serializer.append("</CSContact>");
        return serializer.toString();
    }

    public CSContact() {}

    /**
     * A null name part prints as "null", and two empty names give a single space.
     */
    public String getFullName() {
        return getFirstName() + " " + getLastName();
    }

    public String getContactId() {
        return mContactId;
    }

    public void setContactId(String contactId) {
        mContactId = contactId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public boolean isPasscodeSet() {
        return mPasscodeHasBeenSet;
    }

    public void setPasscodeHasBeenSet(boolean passcodeHasBeenSet) {
        mPasscodeHasBeenSet = passcodeHasBeenSet;
    }

    public int getContactRoleValue() {
        return mContactRoleValue;
    }

    public void setContactRoleValue(int contactRoleValue) {
        mContactRoleValue = contactRoleValue;
    }

    public boolean isForEnhancedCallVerification() {
        return mIsForEnhancedCallVerification;
    }

    public void setIsForEnhancedCallVerification(boolean isForEnhancedCallVerification) {
        mIsForEnhancedCallVerification = isForEnhancedCallVerification;
    }

    public ArrayList<CSContactPhoneNumber> getPhoneNumbers() {
        return mPhoneNumbers;
    }

    public void setPhoneNumbers(ArrayList<CSContactPhoneNumber> phoneNumbers) {
        mPhoneNumbers = phoneNumbers;
    }

    /**
     * Phone lists compare element by element through CSContactPhoneNumber.equals, which ignores
     * order values.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || CSContact.class != o.getClass()) return false;

        CSContact contact = (CSContact) o;

        if (mOrder != contact.mOrder) return false;
        if (mPasscodeHasBeenSet != contact.mPasscodeHasBeenSet) return false;
        if (mContactRoleValue != contact.mContactRoleValue) return false;
        if (mContactId != null ? !mContactId.equals(contact.mContactId) : contact.mContactId != null)
            return false;
        if (mFirstName != null ? !mFirstName.equals(contact.mFirstName) : contact.mFirstName != null)
            return false;
        if (mLastName != null ? !mLastName.equals(contact.mLastName) : contact.mLastName != null)
            return false;
        if (mPasscode != null ? !mPasscode.equals(contact.mPasscode) : contact.mPasscode != null)
            return false;
        if (mIsForEnhancedCallVerification != contact.mIsForEnhancedCallVerification) {
            return false;
        }
        return mPhoneNumbers != null ? mPhoneNumbers.equals(contact.mPhoneNumbers) : contact.mPhoneNumbers == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal contacts hash alike.
        int result = mContactId != null ? mContactId.hashCode() : 0;
        result = 31 * result + (mFirstName != null ? mFirstName.hashCode() : 0);
        result = 31 * result + (mLastName != null ? mLastName.hashCode() : 0);
        result = 31 * result + mOrder;
        result = 31 * result + (mPasscodeHasBeenSet ? 1 : 0);
        result = 31 * result + (mPasscode != null ? mPasscode.hashCode() : 0);
        result = 31 * result + mContactRoleValue;
        result = 31 * result + (mIsForEnhancedCallVerification ? 1 : 0);
        result = 31 * result + (mPhoneNumbers != null ? mPhoneNumbers.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor exactly; the booleans go out as
        // single bytes and the passcode goes last.
        dest.writeString(getContactId());
        dest.writeString(getFirstName());
        dest.writeString(getLastName());
        dest.writeInt(getOrder());
        dest.writeByte((byte) (isPasscodeSet() ? 1 : 0));
        dest.writeInt(getContactRoleValue());
        dest.writeByte((byte) (isForEnhancedCallVerification() ? 1 : 0));
        // A null phone list throws here; the list is written as a plain array and read back as an
        // ArrayList.
        dest.writeArray(getPhoneNumbers().toArray());
        dest.writeString(getPasscode());
    }

    public CSContact(Parcel in) {
        mContactId = in.readString();
        mFirstName = in.readString();
        mLastName = in.readString();
        mOrder = in.readInt();
        mPasscodeHasBeenSet = in.readByte() != 0;
        mContactRoleValue = in.readInt();
        mIsForEnhancedCallVerification = in.readByte() != 0;
        // The class loader lets the parcel rebuild CSContactPhoneNumber entries.
        mPhoneNumbers = in.readArrayList(CSContactPhoneNumber.class.getClassLoader());
        mPasscode = in.readString();
    }

    public static final Creator<CSContact> CREATOR = new Creator<CSContact>() {
        @Override
        public CSContact createFromParcel(Parcel in) {
            return new CSContact(in);
        }

        @Override
        public CSContact[] newArray(int size) {
            // A negative size gives an empty array instead of an exception.
            return new CSContact[size > 0 ? size : 0];
        }
    };
}
