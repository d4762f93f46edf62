/*
 * Holds the state every launcher shortcut shares: id, type, customer, names, position and active
 * flag. It turns that state into a login intent whose extras name the screen to open. The fields
 * are exposed to Gson under the given JSON keys and are also written into a Parcel. Subclasses
 * give the target screen through getExtraActivity and may add extras by overriding getExtras and
 * calling super first.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class BaseShortcutDetails
        implements ShortcutDetails, Parcelable {

    @Expose
    @SerializedName("Id")
    protected String mId;

    @Expose
    @SerializedName("Type")
    protected int mType;

    @Expose
    @SerializedName("CustomerId")
    protected int mCustomerId;

    @Expose
    @SerializedName("Name")
    protected String mName;

    @Expose
    @SerializedName("SystemName")
    protected String mSystemName;

    @Expose
    @SerializedName("Position")
    protected int mPosition;

    @Expose
    @SerializedName("IsActiveShortcut")
    protected boolean mIsActiveShortcut;

    public BaseShortcutDetails() {
    }

    /**
     * Copy constructor used by the subclasses' copy(). It chains to the four-argument constructor,
     * then copies id, name and active flag, so all seven base fields carry over.
     */
    BaseShortcutDetails(BaseShortcutDetails original) {
        this(original.mType, original.mCustomerId, original.mPosition, original.mSystemName);
        this.mId = original.mId;
        this.mName = original.mName;
        this.mIsActiveShortcut = original.mIsActiveShortcut;
    }

    /**
     * Leaves mId and mName null; the shown subclasses fill them in after calling this. The active
     * flag always starts false.
     */
    public BaseShortcutDetails(int type, int customerId, int position, String systemName) {
        this.mType = type;
        this.mCustomerId = customerId;
        this.mPosition = position;
        this.mSystemName = systemName;
        this.mIsActiveShortcut = false;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: type, id, customer id, name,
     * system name, then one byte for the active flag. Subclasses read their own fields after this
     * returns, so both sides must change together.
     */
    public BaseShortcutDetails(final Parcel in) {
        mType = in.readInt();
        mId = in.readString();
        mCustomerId = in.readInt();
        mName = in.readString();
        mSystemName = in.readString();
        mIsActiveShortcut = in.readByte() != 0;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getSystemName() {
        return mSystemName;
    }

    @Override
    public int getCustomerId() {
        return mCustomerId;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public boolean isActiveShortcut() {
        return mIsActiveShortcut;
    }

    @Override
    public void setIsActiveShortcut(boolean active) {
        mIsActiveShortcut = active;
    }

    /**
     * Starts from the login intent, sets ACTION_VIEW, then attaches getExtras(). Because of that,
     * a subclass override of getExtras adds its own fields to the launch intent.
     */
    @Override
    public Intent getIntent(Context context) {
        // 109: login action that launches a shortcut
        Intent intent = IntentUtils.createLoginIntentWithAction(context, 109);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtras(getExtras());
        return intent;
    }

    /**
     * Example: a light shortcut for customer 42 at position 1 yields ACTIVITY_TO_LAUNCH 14,
     * CUSTOMER_ID 42, SHORTCUT_ID "42-light" and SHORTCUT_POSITION 1.
     */
    protected Bundle getExtras() {
        Bundle extras = new Bundle();
        extras.putInt("ACTIVITY_TO_LAUNCH", getExtraActivity());
        extras.putInt("CUSTOMER_ID", mCustomerId);
        extras.putString("SHORTCUT_ID", mId);
        extras.putString("SHORTCUT_NAME", mName);
        extras.putString("SHORTCUT_SYSTEM_NAME", mSystemName);
        extras.putInt("SHORTCUT_POSITION", mPosition);

        return extras;
    }

    /**
     * Position falls back to its current value when the extra is absent. Name and system name
     * change only when their extras are present. An intent holding only SHORTCUT_POSITION 3 moves
     * the shortcut to 3 and keeps both names.
     */
    @Override
    public void setOptions(Intent optionsIntent) {
        mPosition = optionsIntent.getIntExtra("SHORTCUT_POSITION", mPosition);

        if (optionsIntent.hasExtra("SHORTCUT_NAME")) {
            mName = optionsIntent.getStringExtra("SHORTCUT_NAME");
        }

        if (optionsIntent.hasExtra("SHORTCUT_SYSTEM_NAME")) {
            mSystemName = optionsIntent.getStringExtra("SHORTCUT_SYSTEM_NAME");
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The active flag goes out as a byte, 1 for true and 0 for false, which the Parcel constructor
     * turns back into a boolean with != 0.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mType);
        out.writeString(mId);
        out.writeInt(mCustomerId);
        out.writeString(mName);
        out.writeString(mSystemName);
        out.writeByte((byte) (mIsActiveShortcut ? 1 : 0));
    }

    /**
     * Value that getExtras stores under ACTIVITY_TO_LAUNCH.
     */
    protected abstract int getExtraActivity();
}
