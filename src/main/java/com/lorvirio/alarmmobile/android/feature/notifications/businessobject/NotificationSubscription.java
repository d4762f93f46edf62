/*
 * Holds one notification subscription's ten fields as a mutable bean, flattens them into an
 * Android Parcel, and renders them as a command string. writeToParcel and the Parcel constructor,
 * which is reached through CREATOR, must handle the fields in one fixed order. getCommandXml
 * writes the same fields as one self-closing XML element. equals and hashCode both cover every
 * field, so two instances match only when all ten values agree.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Locale;

public class NotificationSubscription implements Parcelable {

    private String mName;
    private String mDescription;
    private int mNotificationType;
    private long mNotificationId;
    private String mEditUrl;
    private NotificationStateEnum mNotificationState;
    private boolean mIsSubscribed;
    private int mNumRecipients;
    private boolean mReadOnly;
    private boolean mCanBeDeleted;

    public NotificationSubscription() {
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public int getNotificationType() {
        return mNotificationType;
    }

    public void setNotificationType(int notificationType) {
        mNotificationType = notificationType;
    }

    public long getNotificationId() {
        return mNotificationId;
    }

    public void setNotificationId(long notificationId) {
        mNotificationId = notificationId;
    }

    public String getEditUrl() {
        return mEditUrl;
    }

    public void setEditUrl(String editUrl) {
        mEditUrl = editUrl;
    }

    public NotificationStateEnum getNotificationState() {
        return mNotificationState;
    }

    public void setNotificationState(NotificationStateEnum notificationState) {
        mNotificationState = notificationState;
    }

    public boolean isSubscribed() {
        return mIsSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        mIsSubscribed = subscribed;
    }

    public int getNumRecipients() {
        return mNumRecipients;
    }

    public void setNumRecipients(int numRecipients) {
        mNumRecipients = numRecipients;
    }

    public boolean isReadOnly() {
        return mReadOnly;
    }

    public void setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
    }

    /**
     * A non-positive id marks an insights or suggested entry rather than a stored one: ids 0 and
     * -3 return true, and id 12 returns false. The adapter uses this to decide whether a row can
     * be matched by id.
     */
    public boolean isInsightsOrSuggested() {
        return mNotificationId <= 0;
    }

    public boolean canBeDeleted() {
        return mCanBeDeleted;
    }

    public void setCanBeDeleted(boolean canBeDeleted) {
        mCanBeDeleted = canBeDeleted;
    }

    /**
     * Fields are written in exactly the order the Parcel constructor reads them. Adding, removing
     * or reordering a field here without the same change there shifts every later read onto the
     * wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mDescription);
        dest.writeInt(mNotificationType);
        dest.writeLong(mNotificationId);
        dest.writeString(mEditUrl);
        // The state is dereferenced, so it must be set before parceling; the no-argument
        // constructor leaves it null.
        dest.writeInt(mNotificationState.toInt());
        // Each boolean travels as one byte, 1 or 0, and the reader turns it back with == 1.
        dest.writeByte((byte) (mIsSubscribed ? 1 : 0));
        dest.writeInt(mNumRecipients);
        dest.writeByte((byte) (mReadOnly ? 1 : 0));
        dest.writeByte((byte) (mCanBeDeleted ? 1 : 0));
    }

    public NotificationSubscription(Parcel in) {
        mName = in.readString();
        mDescription = in.readString();
        mNotificationType = in.readInt();
        mNotificationId = in.readLong();
        mEditUrl = in.readString();
        // The state is restored through NotificationStateEnum.fromInt, the counterpart of the
        // toInt call on the writing side.
        mNotificationState = NotificationStateEnum.fromInt(in.readInt());
        mIsSubscribed = in.readByte() == 1;
        mNumRecipients = in.readInt();
        mReadOnly = in.readByte() == 1;
        mCanBeDeleted = in.readByte() == 1;
    }

    /**
     * Requires exactly this class, so a subclass instance never equals a base instance. Strings
     * are compared null-safely and the state by identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || NotificationSubscription.class != o.getClass()) return false;

        NotificationSubscription that = (NotificationSubscription) o;

        if (mNotificationType != that.mNotificationType) return false;
        if (mNotificationId != that.mNotificationId) return false;
        if (mIsSubscribed != that.mIsSubscribed) return false;
        if (mNumRecipients != that.mNumRecipients) return false;
        if (mReadOnly != that.mReadOnly) return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mDescription != null ? !mDescription.equals(that.mDescription) : that.mDescription != null)
            return false;
        if (mEditUrl != null ? !mEditUrl.equals(that.mEditUrl) : that.mEditUrl != null)
            return false;
        if (mCanBeDeleted != that.mCanBeDeleted) return false;
        return mNotificationState == that.mNotificationState;

    }

    /**
     * Chains the same ten fields with the multiply-by-31 pattern, keeping equal objects on equal
     * hashes. Null strings and a null state add 0.
     */
    @Override
    public int hashCode() {
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
        result = 31 * result + mNotificationType;
        // Folds the 64-bit id into 32 bits by XOR-ing its halves: for id 0x100000002, the high
        // half 1 and the low half 2 give 3.
        result = 31 * result + (int) (mNotificationId ^ (mNotificationId >>> 32));
        result = 31 * result + (mEditUrl != null ? mEditUrl.hashCode() : 0);
        result = 31 * result + (mNotificationState != null ? mNotificationState.hashCode() : 0);
        result = 31 * result + (mIsSubscribed ? 1 : 0);
        result = 31 * result + mNumRecipients;
        result = 31 * result + (mReadOnly ? 1 : 0);
        result = 31 * result + (mCanBeDeleted ? 1 : 0);
        return result;
    }

    /**
     * The three string fields pass through BaseStringUtils.urlEncode; numbers go in as-is, and %b
     * prints true or false. The state is dereferenced here too, so it must be non-null.
     */
    public String getCommandXml() {
        // Locale.US keeps %d output in plain ASCII digits whatever the device locale.
        return String.format(Locale.US,"<nsi "
                        + "n=\"%s\" "
                        + "d=\"%s\" "
                        + "nt=\"%d\" "
                        + "ni=\"%d\" "
                        + "eu=\"%s\" "
                        + "nst=\"%d\" "
                        + "s=\"%b\" "
                        + "nr=\"%d\" "
                        + "ro=\"%b\" "
                        + "cbd=\"%b\"/>",
                BaseStringUtils.urlEncode(mName), BaseStringUtils.urlEncode(mDescription),
                mNotificationType, mNotificationId, BaseStringUtils.urlEncode(mEditUrl),
                mNotificationState.toInt(), mIsSubscribed, mNumRecipients,
                mReadOnly, mCanBeDeleted);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires this public static field. It rebuilds instances through the
     * Parcel constructor and allocates typed arrays.
     */
    public static final Creator<NotificationSubscription> CREATOR = new Creator<NotificationSubscription>() {
        @Override
        public NotificationSubscription createFromParcel(Parcel in) {
            return new NotificationSubscription(in);
        }

        @Override
        public NotificationSubscription[] newArray(int size) {
            return new NotificationSubscription[size];
        }
    };
}
