/*
 * Carries the new-user setup values between Android components as a Parcelable. These are the
 * geofence centre, the minimum, default and maximum radius, the street address, the notification
 * subscriptions, and the primary-login, commercial and add-device flags. writeToParcel and the
 * Parcel constructor must list the fields in the same order, and CREATOR connects them for
 * Android. The getters and setters store and return values as they are, with no checks.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;

import java.util.ArrayList;

public class NewUserSetupData implements Parcelable
{
    private double mGeoFenceLatitude;

    private double mGeoFenceLongitude;

    private double mMaxRadius;

    private double mDefaultRadius;

    private double mMinRadius;

    private String mStreetAddress;

    private ArrayList<NotificationSubscription> mNotificationSubscriptions;

    private boolean mIsPrimaryLogin;

    private boolean mIsCommercial;

    private boolean mShouldShowAddDevice;

    /**
     * Leaves the doubles at 0.0, the flags at false, and the address and subscription list at null
     * until setters are called.
     */
    public NewUserSetupData()
    {

    }

    /**
     * Getter for geo fence longitude value
     */
    public double getGeoFenceLongitude()
    {
        return mGeoFenceLongitude;
    }

    /**
     * Setter for geo fence longitude value
     */
    public void setGeoFenceLongitude(double geoFenceLongitude)
    {
        mGeoFenceLongitude = geoFenceLongitude;
    }

    /**
     * Getter for geo fence latitude value
     */
    public double getGeoFenceLatitude()
    {
        return mGeoFenceLatitude;
    }

    /**
     * Setter for geo fence latitude value
     */
    public void setGeoFenceLatitude(double geoFenceLatitude)
    {
        mGeoFenceLatitude = geoFenceLatitude;
    }

    public double getMinRadius()
    {
        return mMinRadius;
    }

    /**
     * The parameter has the same name as the field, so the this. qualifier is what makes the
     * assignment reach the field.
     */
    public void setMinRadius(double mMinRadius)
    {
        this.mMinRadius = mMinRadius;
    }

    public double getDefaultRadius()
    {
        return mDefaultRadius;
    }

    public void setDefaultRadius(double defaultRadius)
    {
        this.mDefaultRadius = defaultRadius;
    }

    public double getMaxRadius()
    {
        return mMaxRadius;
    }

    public void setMaxRadius(double maxRadius)
    {
        this.mMaxRadius = maxRadius;
    }

    public ArrayList<NotificationSubscription> getNotificationSubscriptions()
    {
        return mNotificationSubscriptions;
    }

    public void setNotificationSubscriptions(ArrayList<NotificationSubscription> notificationSubscriptions)
    {
        this.mNotificationSubscriptions = notificationSubscriptions;
    }

    public boolean isPrimaryLogin()
    {
        return mIsPrimaryLogin;
    }

    public void setIsPrimaryLogin(boolean isPrimaryLogin)
    {
        mIsPrimaryLogin = isPrimaryLogin;
    }

    public boolean isCommercial()
    {
        return mIsCommercial;
    }

    public void setIsCommercial(boolean isCommercial)
    {
        mIsCommercial = isCommercial;
    }

    public String getStreetAddress() {
        return mStreetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.mStreetAddress = streetAddress;
    }

    public boolean shouldShowAddDevice()
    {
        return mShouldShowAddDevice;
    }

    public void setShouldShowAddDevice(boolean shouldShowAddDevice)
    {
        mShouldShowAddDevice = shouldShowAddDevice;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The write order is latitude, longitude, max, default and min radius, address, primary flag,
     * commercial flag, subscription list, then the add-device flag. The Parcel constructor must
     * read in exactly this sequence, or every later field comes back shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeDouble(mGeoFenceLatitude);
        dest.writeDouble(mGeoFenceLongitude);
        dest.writeDouble(mMaxRadius);
        dest.writeDouble(mDefaultRadius);
        dest.writeDouble(mMinRadius);
        dest.writeString(mStreetAddress);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (mIsPrimaryLogin ? 1 : 0));
        dest.writeByte((byte) (mIsCommercial ? 1 : 0));
        // Each subscription goes through its own Parcelable writing, so
        // NotificationSubscription.CREATOR must be able to read it back.
        dest.writeTypedList(mNotificationSubscriptions);
        dest.writeByte((byte) (mShouldShowAddDevice ? 1 : 0));
    }

    /**
     * Android finds this static field by name to rebuild instances. createFromParcel hands off to
     * the Parcel constructor.
     */
    public static final Creator<NewUserSetupData> CREATOR = new Creator<NewUserSetupData>()
    {
        public NewUserSetupData createFromParcel(Parcel parcel)
        {
            return new NewUserSetupData(parcel);
        }

        public NewUserSetupData[] newArray(int size)
        {
            return new NewUserSetupData[size];
        }
    };

    public NewUserSetupData(Parcel parcel)
    {
        mGeoFenceLatitude = parcel.readDouble();
        mGeoFenceLongitude = parcel.readDouble();
        mMaxRadius = parcel.readDouble();
        mDefaultRadius = parcel.readDouble();
        mMinRadius = parcel.readDouble();
        mStreetAddress = parcel.readString();
        // Any nonzero byte reads as true, so the byte values 1 and 0 written above round-trip to
        // the same booleans.
        mIsPrimaryLogin = parcel.readByte() == 0 ? false : true;
        mIsCommercial = parcel.readByte() == 0 ? false : true;
        // A fresh list is allocated before readTypedList fills it. As a result, the list is never
        // null after unparcelling, even if null was written.
        mNotificationSubscriptions = new ArrayList<>();
        parcel.readTypedList(mNotificationSubscriptions, NotificationSubscription.CREATOR);
        mShouldShowAddDevice = parcel.readByte() == 0 ? false : true;
    }
}
