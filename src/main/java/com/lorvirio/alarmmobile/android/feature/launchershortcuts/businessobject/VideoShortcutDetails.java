/*
 * Holds a launcher shortcut for one camera, keyed by customer id and the camera's MAC address. The
 * MAC address is the only field this class adds. It passes through the Intent under
 * SHORTCUT_VIDEO_MAC_ADDRESS, written by getExtras and read by the Intent constructor. In a Parcel
 * it follows the base fields, and copying takes it as it is. It offers nothing to configure.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoShortcutDetails extends BaseShortcutDetails implements Parcelable
{
    @SuppressWarnings("unused")
    public static final Creator<VideoShortcutDetails> CREATOR = new Creator<VideoShortcutDetails>()
    {
        @Override
        public VideoShortcutDetails createFromParcel(final Parcel source)
        {
            return new VideoShortcutDetails(source);
        }

        @Override
        public VideoShortcutDetails[] newArray(final int size)
        {
            return new VideoShortcutDetails[size];
        }
    };

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("MacAddress")
    private String mMacAddress;

    public VideoShortcutDetails(final Context appContext,
                                final int type,
                                final int customerId,
                                final int position,
                                final String systemName,
                                final CameraListItem camera)
    {
        super(type, customerId, position, systemName);
        // Id joins customer id and MAC address, so each camera gets one shortcut per customer.
        mId = customerId + "-" + camera.getMacAddress();

        // The name fills the localized play format string with the camera description. The MAC
        // address is read from the camera once for the id and again for the field.
        mName = String.format(appContext.getString(R.string.shortcuts_play), camera.getCameraDescription());
        mMacAddress = camera.getMacAddress();
    }

    /**
     * Restores only the id, a fixed type of 2 and the MAC address, which getStringExtra returns as
     * null when the extra is missing; the name is not set here.
     */
    public VideoShortcutDetails(final Intent shortcutIntent)
    {
        mId = shortcutIntent.getStringExtra("SHORTCUT_ID");
        mType = 2;

        mMacAddress = shortcutIntent.getStringExtra("SHORTCUT_VIDEO_MAC_ADDRESS");
    }

    /**
     * A String is immutable, so sharing the reference is enough for the copy.
     */
    private VideoShortcutDetails(final VideoShortcutDetails src)
    {
        super(src);

        mMacAddress = src.mMacAddress;
    }

    /**
     * Reads the base fields and then the MAC address as a string, in the same order writeToParcel
     * writes them; a null address written with writeString reads back as null.
     */
    private VideoShortcutDetails(final Parcel in)
    {
        super(in);

        mMacAddress = in.readString();
    }

    @Override
    public ShortcutDetails copy()
    {
        return new VideoShortcutDetails(this);
    }

    @Override
    protected Bundle getExtras()
    {
        final Bundle extras = super.getExtras();

        // Uses the same key the Intent constructor reads back.
        extras.putString("SHORTCUT_VIDEO_MAC_ADDRESS", mMacAddress);

        return extras;
    }

    public String getMacAddress()
    {
        return mMacAddress;
    }

    //region Parcelable
    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);

        dest.writeString(mMacAddress);
    }
    //endregion

    @Override
    protected int getExtraActivity()
    {
        return 3;
    }

    //region Icon Resources
    @Override
    public int getIconResId(final boolean isShortcut)
    {
        if (isShortcut)
        {
            return R.drawable.icn_shortcut_video;
        }

        return R.drawable.icn_feature_video;
    }
    //endregion

    @Override
    public boolean isConfigurable()
    {
        return false;
    }
}
