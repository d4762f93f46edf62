/*
 * Describes a shortcut that locks or unlocks one lock, in the same shape as the garage door
 * shortcut. Its id and name come from the lock and the desired state. The lock id and state travel
 * in intent extras and in the Parcel after the base fields. Instances come from the lock item
 * constructor, a launch intent, a Parcel via CREATOR, or copy().
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LockShortcutDetails extends OpenCloseDeviceShortcutDetails {

    @Expose
    @SerializedName("LockId")
    private int mLockId;

    @Expose
    @SerializedName("LockDesiredState")
    private int mLockDesiredState;

    /**
     * Example: customer 42, lock 9 and state 3 give id "42-9-3" and the unlock-format name filled
     * with the lock name. Any other state gives the lock-format name.
     */
    public LockShortcutDetails(Context context, int type, int customerId, int position, String systemName, LockItem lockItem, int state) {
        super(type, customerId, position, systemName);
        this.mId = customerId + "-" + lockItem.getId() + "-" + state;
        // desired state 3 unlocks
        if (state == 3) {
            this.mName = String.format(context.getString(R.string.shortcuts_unlock), lockItem.getLockName());
        } else {
            this.mName = String.format(context.getString(R.string.shortcuts_lock), lockItem.getLockName());
        }
        this.mLockId = lockItem.getId();
        this.mLockDesiredState = state;
    }

    /**
     * Reads back the extras getExtras wrote, with lock id and desired state defaulting to -1 if
     * missing. The type is fixed rather than taken from the intent.
     */
    public LockShortcutDetails(Intent intent) {
        this.mId = intent.getStringExtra("SHORTCUT_ID");
        // shortcut type 3: lock
        this.mType = 3;

        this.mLockId = intent.getIntExtra("SHORTCUT_LOCK_ID", -1);
        this.mLockDesiredState = intent.getIntExtra("SHORTCUT_LOCK_DESIRED_STATE", -1);
    }

    /**
     * Reads lock id, then desired state, after the base fields, in the order writeToParcel writes
     * them.
     */
    private LockShortcutDetails(Parcel in) {
        super(in);
        mLockId = in.readInt();
        mLockDesiredState = in.readInt();
    }

    private LockShortcutDetails(final LockShortcutDetails other) {
        super(other);
        this.mLockId = other.mLockId;
        this.mLockDesiredState = other.mLockDesiredState;
    }

    /**
     * Launcher icons when fromShortcut is true, in-app icons otherwise. State 3 selects the
     * unlocked icon, any other value the locked one.
     */
    @Override
    public int getIconResId(boolean fromShortcut) {
        if (fromShortcut) {
            if (mLockDesiredState == 3) {
                return R.drawable.icn_shortcut_unlock;
            } else {
                return R.drawable.icn_shortcut_lock;
            }
        }

        if (mLockDesiredState == 3) {
            return R.drawable.icn_lock_unlocked_green;
        } else {
            return R.drawable.icn_lock_locked_red;
        }
    }

    @Override
    public boolean isConfigurable() {
        return false;
    }

    @Override
    public ShortcutDetails copy() {
        return new LockShortcutDetails(this);
    }

    /**
     * Keys here must match those the Intent constructor reads, or a launched shortcut comes back
     * with -1 values.
     */
    @Override
    protected Bundle getExtras() {
        Bundle extras = super.getExtras();
        extras.putInt("SHORTCUT_LOCK_ID", mLockId);
        extras.putInt("SHORTCUT_LOCK_DESIRED_STATE", mLockDesiredState);
        return extras;
    }



    /**
     * Reports the lock id through the open/close device contract shared with garage doors.
     */
    @Override
    public int getOpenCloseDeviceId() {
        return mLockId;
    }

    @Override
    public int getOpenCloseDeviceDesiredState() {
        return mLockDesiredState;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(mLockId);
        out.writeInt(mLockDesiredState);
    }

    /**
     * ACTIVITY_TO_LAUNCH value for lock shortcuts.
     */
    @Override
    protected int getExtraActivity() {
        return 7;
    }

    public static final Creator<LockShortcutDetails> CREATOR = new Creator<LockShortcutDetails>() {

        @Override
        public LockShortcutDetails createFromParcel(final Parcel parcel) {
            return new LockShortcutDetails(parcel);
        }

        @Override
        public LockShortcutDetails[] newArray(final int size) {
            return new LockShortcutDetails[size];
        }

    };

}
