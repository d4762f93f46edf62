/*
 * Holds a launcher shortcut for one thermostat, keyed by customer id and thermostat id. It can be
 * built from explicit values, from an Intent's extras, from a Parcel, or by copying. The
 * thermostat id passes through the Intent under EXTRA_SHORTCUT_THERMOSTAT_ID, written by getExtras
 * and read back by the Intent constructor. In a Parcel it follows the base fields. It offers
 * nothing to configure.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThermostatShortcutDetails extends BaseShortcutDetails
{
    /**
     * Android rebuilds instances through this by calling the private Parcel constructor.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ThermostatShortcutDetails> CREATOR = new Parcelable.Creator<ThermostatShortcutDetails>()
    {
        @Override
        public ThermostatShortcutDetails createFromParcel(final Parcel source)
        {
            return new ThermostatShortcutDetails(source);
        }

        @Override
        public ThermostatShortcutDetails[] newArray(final int size)
        {
            return new ThermostatShortcutDetails[size];
        }
    };

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("ThermostatId")
    private int mThermostatId;

    public ThermostatShortcutDetails(final int type,
                                     final int customerId,
                                     final int position,
                                     final String systemName,
                                     final String thermostatName,
                                     final int thermostatId)
    {
        super(type, customerId, position, systemName);
        // Id joins customer id and thermostat id, e.g. customer 12 and thermostat 42 give "12-42".
        mId = customerId + "-" + thermostatId;

        mName = thermostatName;
        mThermostatId = thermostatId;
    }

    /**
     * Restores only the id, a fixed type of 6 and the thermostat id, which is -1 when the extra is
     * missing; the name and other base fields are not set here.
     */
    public ThermostatShortcutDetails(final Intent shortcutIntent)
    {
        mId = shortcutIntent.getStringExtra("SHORTCUT_ID");
        mType = 6;

        mThermostatId = shortcutIntent.getIntExtra("EXTRA_SHORTCUT_THERMOSTAT_ID", -1);
    }

    private ThermostatShortcutDetails(final ThermostatShortcutDetails src)
    {
        super(src);

        mThermostatId = src.mThermostatId;
    }

    /**
     * Reads the base fields first and then the thermostat id, in the same order writeToParcel
     * writes them.
     */
    private ThermostatShortcutDetails(final Parcel in)
    {
        super(in);

        mThermostatId = in.readInt();
    }

    public int getThermostatId()
    {
        return mThermostatId;
    }

    @Override
    public ShortcutDetails copy()
    {
        return new ThermostatShortcutDetails(this);
    }

    @Override
    protected Bundle getExtras()
    {
        final Bundle extras = super.getExtras();

        // Uses the same key the Intent constructor reads, so the id survives a round trip through
        // the shortcut Intent.
        extras.putInt("EXTRA_SHORTCUT_THERMOSTAT_ID", mThermostatId);

        return extras;
    }

    //region Parcelable
    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);

        dest.writeInt(mThermostatId);
    }
    //endregion

    @Override
    protected int getExtraActivity()
    {
        return 15;
    }

    @Override
    public int getIconResId(final boolean isShortcut)
    {
        if (isShortcut)
        {
            return R.drawable.icn_shortcut_thermostat;
        }

        return R.drawable.icn_thermostat_cyan;
    }

    @Override
    public boolean isConfigurable()
    {
        return false;
    }
}
