/*
 * Holds the data for a launcher shortcut tied to one partition and one arming state (disarm, arm
 * stay or arm away), plus four arming option flags and the valid and invalid option objects for
 * that state. It can be built from a partition and one of its valid arming states, from an
 * Intent's extras, from a Parcel, or by copying. getExtras writes the keys that the Intent
 * constructor reads back, and writeToParcel writes fields in the exact order that the Parcel
 * constructor reads them. setOptions folds a configuration result into the four flags, and
 * getSelectedArmingOptions turns those flags back into a set.
 */
package com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.Set;

public class SecurityShortcutDetails extends BaseShortcutDetails implements Parcelable
{
    /**
     * Android rebuilds instances through this by calling the private Parcel constructor; newArray
     * only allocates an array of nulls.
     */
    @SuppressWarnings("unused")
    public static final Creator<SecurityShortcutDetails> CREATOR = new Creator<SecurityShortcutDetails>()
    {
        @Override
        public SecurityShortcutDetails createFromParcel(final Parcel source)
        {
            return new SecurityShortcutDetails(source);
        }

        @Override
        public SecurityShortcutDetails[] newArray(final int size)
        {
            return new SecurityShortcutDetails[size];
        }
    };

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("PartitionId")
    private int mPartitionId;

    /**
     * Holds the arming state's int value, not the enum itself; ArmingStateEnum.fromInt converts it
     * back wherever the state is needed.
     */
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("CommandType")
    private int mCommandType;

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("ValidArmingOptions")
    private ArmingStateWithValidArmingOptions mValidArmingOptions;

    /**
     * Stays null when the partition has no invalid-option entry for this arming state.
     */
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("InvalidArmingOptions")
    private ArmingStateWithInvalidArmingOptions mInvalidArmingOptions;

    /**
     * The four flags start false in the main constructor and change only through setOptions, the
     * Intent constructor or the Parcel constructor; each one maps to one ArmingOptionEnum value in
     * getSelectedArmingOptions.
     */
    @SuppressWarnings("unused")
    @Expose
    @SerializedName("IsNightArming")
    private boolean mIsNightArming;

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("IsNoEntryDelayArming")
    private boolean mIsNoEntryDelayArming;

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("IsSilentArming")
    private boolean mIsSilentArming;

    @SuppressWarnings("unused")
    @Expose
    @SerializedName("IsForceBypassArming")
    private boolean mIsForceBypassArming;

    public SecurityShortcutDetails(final Context appContext,
                                   final int type,
                                   final int customerId,
                                   final int position,
                                   final String systemName,
                                   final ArmingStateItem partition,
                                   final ArmingStateWithValidArmingOptions armingOption)
    {
        super(type, customerId, position, systemName);
        // Id combines customer id, partition id and arming state, so two shortcuts for the same
        // partition with different commands stay distinct, e.g. "12-3-ARM_AWAY" if the state's
        // toString gives its name.
        mId = customerId + "-" + partition.getId() + "-" + armingOption.getArmingState();

        mPartitionId = partition.getId();
        mCommandType = armingOption.getArmingState().getValue();
        mValidArmingOptions = armingOption;
        // Takes the first entry whose arming state is the same (==) as the chosen one; if no entry
        // matches, mInvalidArmingOptions stays null.
        for (final ArmingStateWithInvalidArmingOptions invalidOptions : partition.getArmingStatesWithInvalidOptions())
        {
            if (invalidOptions.getArmingState() == armingOption.getArmingState())
            {
                mInvalidArmingOptions = invalidOptions;
                break;
            }
        }

        // The name is the localized format string for the command, with the partition name filled
        // in. Any state other than these three throws, so only disarm, arm stay and arm away
        // shortcuts can be built here.
        switch (ArmingStateEnum.fromInt(mCommandType))
        {
            case DISARM:
                mName = String.format(appContext.getString(R.string.shortcuts_disarm), partition.getPartitionName());
                break;
            case ARM_STAY:
                mName = String.format(appContext.getString(R.string.shortcuts_arm_stay), partition.getPartitionName());
                break;
            case ARM_AWAY:
                mName = String.format(appContext.getString(R.string.shortcuts_arm_away), partition.getPartitionName());
                break;
            default:
                throw new IllegalArgumentException("Unexpected armingOption=" + mCommandType);
        }

        // Options start off and are set later through setOptions.
        mIsNightArming = false;
        mIsNoEntryDelayArming = false;
        mIsSilentArming = false;
        mIsForceBypassArming = false;
    }

    /**
     * Restores only what the shortcut extras carry: id, command type, partition and the four
     * flags. A missing command type or partition becomes -1, and a missing flag becomes false. The
     * type is fixed to 1, and no other field, such as the name or the option objects, is set here.
     */
    public SecurityShortcutDetails(final Intent shortcutIntent)
    {
        mId = shortcutIntent.getStringExtra("SHORTCUT_ID");
        mType = 1;

        mCommandType = shortcutIntent.getIntExtra("SHORTCUT_SECURITY_COMMAND_TYPE", -1);
        mPartitionId = shortcutIntent.getIntExtra("SHORTCUT_SECURITY_PARTITION", -1);

        mIsSilentArming = shortcutIntent.getBooleanExtra("IS_SILENT_ARMING", false);
        mIsNightArming = shortcutIntent.getBooleanExtra("IS_NIGHT_ARMING", false);
        mIsForceBypassArming = shortcutIntent.getBooleanExtra("IS_FORCE_BYPASS_ARMING", false);
        mIsNoEntryDelayArming = shortcutIntent.getBooleanExtra("IS_NO_ENTRY_DELAY_ARMING", false);
    }

    /**
     * Must read in the same order writeToParcel writes: base fields first, then command type and
     * partition, then the night, no-entry-delay, silent and bypass flags as bytes (non-zero means
     * true), then the valid and invalid option objects. Changing the order on only one side shifts
     * every field after it.
     */
    private SecurityShortcutDetails(final Parcel in)
    {
        super(in);

        mCommandType = in.readInt();
        mPartitionId = in.readInt();
        mIsNightArming = in.readByte() != 0;
        mIsNoEntryDelayArming = in.readByte() != 0;
        mIsSilentArming = in.readByte() != 0;
        mIsForceBypassArming = in.readByte() != 0;
        mValidArmingOptions = in.readParcelable(ArmingStateWithValidArmingOptions.class.getClassLoader());
        mInvalidArmingOptions = in.readParcelable(ArmingStateWithInvalidArmingOptions.class.getClassLoader());
    }

    /**
     * The two option objects are duplicated through their own copy(), and a null source field
     * stays null in the copy.
     */
    private SecurityShortcutDetails(final SecurityShortcutDetails src)
    {
        super(src);

        mCommandType = src.mCommandType;
        mPartitionId = src.mPartitionId;
        mIsNightArming = src.mIsNightArming;
        mIsNoEntryDelayArming = src.mIsNoEntryDelayArming;
        mIsSilentArming = src.mIsSilentArming;
        mIsForceBypassArming = src.mIsForceBypassArming;
        mValidArmingOptions = src.mValidArmingOptions == null ? null : src.mValidArmingOptions.copy();
        mInvalidArmingOptions = src.mInvalidArmingOptions != null ? src.mInvalidArmingOptions.copy() : null;
    }

    @Override
    public boolean isConfigurable()
    {
        // Only arm away and arm stay can be configured; DISARM, or any other value fromInt
        // returns, gives false.
        return ArmingStateEnum.fromInt(mCommandType) == ArmingStateEnum.ARM_AWAY
                || ArmingStateEnum.fromInt(mCommandType) == ArmingStateEnum.ARM_STAY;
    }

    //region Icon Resources
    @Override
    public int getIconResId(final boolean isShortcut)
    {
        // isShortcut chooses the launcher icon set over the in-app set; in both switches the
        // default branch covers ARM_AWAY and any other state.
        if (isShortcut)
        {
            switch (ArmingStateEnum.fromInt(mCommandType))
            {
                case DISARM:
                    return R.drawable.icn_shortcut_system_disarmed;
                case ARM_STAY:
                    return R.drawable.icn_shortcut_system_armed_stay;
                default:
                    return R.drawable.icn_shortcut_system_armed_away;
            }
        }

        switch (ArmingStateEnum.fromInt(mCommandType))
        {
            case DISARM:
                return R.drawable.icn_system_disarmed_green;
            case ARM_STAY:
                return R.drawable.icn_system_armed_stay_orange;
            default:
                return R.drawable.icn_system_armed_away_red;
        }
    }
    //endregion

    @Override
    protected Bundle getExtras()
    {
        final Bundle extras = super.getExtras();

        // These keys match the ones the Intent constructor reads, so command type, partition and
        // flags survive a round trip through the shortcut Intent.
        extras.putInt("SHORTCUT_SECURITY_COMMAND_TYPE", mCommandType);
        extras.putInt("SHORTCUT_SECURITY_PARTITION", mPartitionId);
        extras.putBoolean("IS_SILENT_ARMING", mIsSilentArming);
        extras.putBoolean("IS_NIGHT_ARMING", mIsNightArming);
        extras.putBoolean("IS_FORCE_BYPASS_ARMING", mIsForceBypassArming);
        extras.putBoolean("IS_NO_ENTRY_DELAY_ARMING", mIsNoEntryDelayArming);
        // The option objects go in as Parcelables under the same keys that setOptions checks for.
        extras.putParcelable("SHORTCUT_SECURITY_VALID_OPTIONS", mValidArmingOptions);
        extras.putParcelable("SHORTCUT_SECURITY_INVALID_OPTIONS", mInvalidArmingOptions);

        return extras;
    }

    public ArmingStateWithValidArmingOptions getValidArmingOptions()
    {
        return mValidArmingOptions;
    }

    public ArmingStateWithInvalidArmingOptions getInvalidArmingOptions()
    {
        return mInvalidArmingOptions;
    }


    public int getCommandType()
    {
        return mCommandType;
    }

    public int getPartitionId()
    {
        return mPartitionId;
    }

    public Set<ArmingOptionEnum> getSelectedArmingOptions()
    {
        // Builds a new set on each call, and it is empty when all flags are false. It uses the
        // same mapping as setOptions in reverse, so the set from setOptions comes back unchanged.
        final Set<ArmingOptionEnum> selectedOptions = new HashSet<>();

        if (mIsSilentArming)
        {
            selectedOptions.add(ArmingOptionEnum.SILENT_ARMING);
        }
        if (mIsNoEntryDelayArming)
        {
            selectedOptions.add(ArmingOptionEnum.NO_ENTRY_DELAY);
        }
        if (mIsForceBypassArming)
        {
            selectedOptions.add(ArmingOptionEnum.BYPASS);
        }
        if (mIsNightArming)
        {
            selectedOptions.add(ArmingOptionEnum.NIGHT_ARMING);
        }

        return selectedOptions;
    }

    @Override
    protected int getExtraActivity()
    {
        // Constant this class reports through the base-class hook; the other shortcut classes here
        // return different values.
        return 2;
    }

    @Override
    public void setOptions(final Intent activityIntent)
    {
        // Base options are applied first, then this class's fields.
        super.setOptions(activityIntent);

        final Bundle extraArgs = activityIntent.getBundleExtra("extra_args");

        // Without the extra_args bundle, the flags keep their current values.
        if (extraArgs != null)
        {
            final int[] selectedChoices = extraArgs.getIntArray("selected_multi_choice_items");
            final Set<ArmingOptionEnum> selectedOptions = ArmingUtils.deserializeArmingOptionsFromIntArray(selectedChoices);

            // Each flag becomes true only if its option is in the decoded set, and a null or empty
            // result clears all four. For example, choices that decode to {SILENT_ARMING, BYPASS}
            // set silent and bypass to true and night and no-entry to false.
            if (selectedOptions != null && selectedOptions.size() > 0)
            {
                mIsNightArming = selectedOptions.contains(ArmingOptionEnum.NIGHT_ARMING);
                mIsNoEntryDelayArming = selectedOptions.contains(ArmingOptionEnum.NO_ENTRY_DELAY);
                mIsSilentArming = selectedOptions.contains(ArmingOptionEnum.SILENT_ARMING);
                mIsForceBypassArming = selectedOptions.contains(ArmingOptionEnum.BYPASS);
            }
            else
            {
                mIsNightArming = false;
                mIsNoEntryDelayArming = false;
                mIsSilentArming = false;
                mIsForceBypassArming = false;
            }
        }

        // Each option object is replaced only when its key is present, so an Intent without the
        // key keeps the current object; a key that is present with a null value sets the field to
        // null.
        if (activityIntent.hasExtra("SHORTCUT_SECURITY_VALID_OPTIONS"))
        {
            mValidArmingOptions = activityIntent.getParcelableExtra("SHORTCUT_SECURITY_VALID_OPTIONS");
        }

        if (activityIntent.hasExtra("SHORTCUT_SECURITY_INVALID_OPTIONS"))
        {
            mInvalidArmingOptions = activityIntent.getParcelableExtra("SHORTCUT_SECURITY_INVALID_OPTIONS");
        }
    }

    @Override
    public ShortcutDetails copy()
    {
        return new SecurityShortcutDetails(this);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // Base fields go first so that super(in) in the Parcel constructor reads them before this
        // class's fields.
        super.writeToParcel(dest, flags);

        dest.writeInt(mCommandType);
        dest.writeInt(mPartitionId);
        dest.writeByte(mIsNightArming ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsNoEntryDelayArming ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsSilentArming ? (byte) 1 : (byte) 0);
        dest.writeByte(mIsForceBypassArming ? (byte) 1 : (byte) 0);
        dest.writeParcelable(mValidArmingOptions, flags);
        dest.writeParcelable(mInvalidArmingOptions, flags);
    }
}
