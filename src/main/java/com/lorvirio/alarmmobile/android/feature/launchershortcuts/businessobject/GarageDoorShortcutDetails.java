/*
 * Describes a shortcut that opens or closes one garage door by recording the door id and the
 * desired state. It builds its id and display name from those two values. It passes both through
 * the launch intent extras and through the Parcel after the base fields. It can be rebuilt from
 * launch intent extras, from a Parcel via CREATOR, or by copy(). Name text and icons depend only
 * on whether the desired state is 3.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GarageDoorShortcutDetails extends OpenCloseDeviceShortcutDetails {

    @Expose
    @SerializedName("GarageDoorId")
    private int mGarageDoorId;

    @Expose
    @SerializedName("GarageDoorState")
    private int mGarageDoorDesiredState;

    /**
     * Example: customer 42, door 7 and state 3 give id "42-7-3" and the open-format name filled
     * with the door name. Any state other than 3 uses the close format.
     */
    public GarageDoorShortcutDetails(Context context, int type, int customerId, int position, String systemName,
                                     GarageDoorItem garageDoorItem, int state) {
        super(type, customerId, position, systemName);
        this.mId = customerId + "-" + garageDoorItem.getId() + "-" + state;
        // desired state 3 opens the door
        if (state == 3) {
            this.mName = String.format(context.getString(R.string.shortcuts_open), garageDoorItem.getGarageDoorName());
        } else {
            this.mName = String.format(context.getString(R.string.shortcuts_close), garageDoorItem.getGarageDoorName());
        }
        this.mGarageDoorId = garageDoorItem.getId();
        this.mGarageDoorDesiredState = state;
    }

    /**
     * Rebuilds from the extras that getExtras wrote. Door id and desired state default to -1 when
     * missing. Base fields other than id and type keep their Java defaults.
     */
    public GarageDoorShortcutDetails(Intent intent) {
        this.mId = intent.getStringExtra("SHORTCUT_ID");
        // shortcut type 4: garage door
        this.mType = 4;

        this.mGarageDoorId = intent.getIntExtra("SHORTCUT_GARAGE_DOOR_ID", -1);
        this.mGarageDoorDesiredState = intent.getIntExtra("SHORTCUT_GARAGE_DOOR_DESIRED_STATE", -1);
    }

    /**
     * Reads the door id, then the desired state, after the base fields, matching the order in
     * writeToParcel.
     */
    private GarageDoorShortcutDetails(Parcel in) {
        super(in);
        mGarageDoorId = in.readInt();
        mGarageDoorDesiredState = in.readInt();
    }

    private GarageDoorShortcutDetails(final GarageDoorShortcutDetails other) {
        super(other);
        this.mGarageDoorId = other.mGarageDoorId;
        this.mGarageDoorDesiredState = other.mGarageDoorDesiredState;
    }

    /**
     * fromShortcut chooses the launcher icon set, otherwise the in-app colored set. Within each
     * set, state 3 picks the open icon and any other value the closed one.
     */
    @Override
    public int getIconResId(boolean fromShortcut) {
        if (fromShortcut) {
            if (mGarageDoorDesiredState == 3) {
                return R.drawable.icn_shortcut_garage_open;
            } else {
                return R.drawable.icn_shortcut_garage_close;
            }
        }

        if (mGarageDoorDesiredState == 3) {
            return R.drawable.icn_garage_open_green;
        } else {
            return R.drawable.icn_garage_closed_red;
        }
    }

    @Override
    public boolean isConfigurable() {
        return false;
    }

    @Override
    public ShortcutDetails copy() {
        return new GarageDoorShortcutDetails(this);
    }

    /**
     * Adds door id and desired state on top of the base extras, under the same keys the Intent
     * constructor reads back.
     */
    @Override
    protected Bundle getExtras() {
        Bundle extras = super.getExtras();
        extras.putInt("SHORTCUT_GARAGE_DOOR_ID", mGarageDoorId);
        extras.putInt("SHORTCUT_GARAGE_DOOR_DESIRED_STATE", mGarageDoorDesiredState);
        return extras;
    }

    /**
     * Reports the garage door id through the open/close device contract, so callers need not know
     * the subclass.
     */
    @Override
    public int getOpenCloseDeviceId() {
        return mGarageDoorId;
    }

    @Override
    public int getOpenCloseDeviceDesiredState() {
        return mGarageDoorDesiredState;
    }

    /**
     * ACTIVITY_TO_LAUNCH value for garage door shortcuts.
     */
    @Override
    protected int getExtraActivity() {
        return 6;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(mGarageDoorId);
        out.writeInt(mGarageDoorDesiredState);
    }

    public static final Creator<GarageDoorShortcutDetails> CREATOR = new Creator<GarageDoorShortcutDetails>() {

        @Override
        public GarageDoorShortcutDetails createFromParcel(final Parcel parcel) {
            return new GarageDoorShortcutDetails(parcel);
        }

        @Override
        public GarageDoorShortcutDetails[] newArray(final int size) {
            return new GarageDoorShortcutDetails[size];
        }

    };
}
