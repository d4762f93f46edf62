/*
 * Models a shade command action that carries a target shade level. It travels between Android
 * components as a Parcel and serializes to an XML element that wraps the base action's serialized
 * text. Parceling writes the base fields first and the level last, and the Parcel constructor
 * reads them back in that same order.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;

import java.util.Locale;

public class ActionShade extends SimpleAction implements Parcelable
{
    private int mShadeLevel;

    public ActionShade()
    {
    }

    public ActionShade(int id, String name, int shadeLevel)
    {
        super(id, name, DeviceTypeEnumForActions.SHADES);
        setShadeLevel(shadeLevel);
    }

    public ActionShade(Parcel in)
    {
        super(in);
        // This read must stay after super(in), because writeToParcel writes the level after the
        // base fields; reading it earlier would misalign the stream.
        mShadeLevel = in.readInt();
    }

    public static final Parcelable.Creator<ActionShade> CREATOR = new Parcelable.Creator<ActionShade>()
    {
        public ActionShade createFromParcel(Parcel in)
        {
            return new ActionShade(in);
        }

        public ActionShade[] newArray(int size)
        {
            return new ActionShade[size];
        }
    };

    public int getShadeLevel()
    {
        return mShadeLevel;
    }

    public void setShadeLevel(int shadeLevel)
    {
        mShadeLevel = shadeLevel;
    }

    @Override
    public String serialize()
    {
        // A desired status of 2 sends a shade level of 0
        int level = (getDesiredOpenCloseStatus() == 2) ? 0 : getShadeLevel();
        // For example, level 40 gives sl="40", or sl="0" when the desired status is 2. Locale.US
        // keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "<ashdi %s sl=\"%d\"/>", super.serialize(), level);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);

        dest.writeInt(getShadeLevel());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        return obj != null && super.equals(obj) && ((ActionShade) obj).mShadeLevel == mShadeLevel;
    }

    @Override
    public int hashCode()
    {
        int hash = super.hashCode();
        // The hash is superHash * 31 + level, so a base hash of 7 with level 50 gives 267.
        hash *= 31;
        hash += mShadeLevel;
        return hash;
    }
}
