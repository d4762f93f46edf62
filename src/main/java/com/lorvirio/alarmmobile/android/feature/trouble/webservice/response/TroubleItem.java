/*
 * Holds one trouble entry as parsed from the server, with equality and hash code computed over all
 * six fields.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.webservice.response;

import com.lorvirio.alarmmobile.android.feature.trouble.businessobject.TroubleTypeEnum;

public class TroubleItem {

    private String mTroubleDescription;
    private TroubleTypeEnum mTroubleType;
    private boolean mIsBeeperTroubleCondition;
    private int mDeviceId;
    private boolean mIsActionable;
    private int mTroubleConditionType;

    public int getTroubleConditionType() { return mTroubleConditionType; }

    public void setTroubleConditionType(int troubleConditionType) { this.mTroubleConditionType = troubleConditionType; }

    public int getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(int mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public boolean isActionable() {
        return mIsActionable;
    }

    public void setIsActionable(boolean actionable) {
        this.mIsActionable = actionable;
    }

    public boolean isBeeperTroubleCondition() {
        return mIsBeeperTroubleCondition;
    }

    public void setIsBeeperTroubleCondition(boolean beeperTroubleCondition) {
        this.mIsBeeperTroubleCondition = beeperTroubleCondition;
    }

    public String getTroubleDescription() {
        return mTroubleDescription;
    }

    public void setTroubleDescription(String troubleDescription) {
        this.mTroubleDescription = troubleDescription;
    }

    public void setTroubleType(TroubleTypeEnum type) {
        this.mTroubleType = type;
    }

    /**
     * Matches one fixed condition type; items whose tc attribute was absent hold -1 and never
     * match.
     */
    public boolean isACFailureTroubleCondition(){
        return getTroubleConditionType() == 14;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class comparison rather than instanceof, so an instance of a subclass
        // never equals a TroubleItem.
        if (o == null || TroubleItem.class != o.getClass()) return false;

        TroubleItem that = (TroubleItem) o;

        // The description is compared null-safely and the enum by identity. Every field compared
        // here also feeds hashCode, so equal objects have equal hashes.
        return mIsBeeperTroubleCondition == that.mIsBeeperTroubleCondition
                && mDeviceId == that.mDeviceId
                && mIsActionable == that.mIsActionable
                && (mTroubleDescription != null ? mTroubleDescription.equals(that.mTroubleDescription) : that.mTroubleDescription == null)
                && mTroubleType == that.mTroubleType &&
                mTroubleConditionType == that.mTroubleConditionType;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier pattern. For example, a null description, false flags, device 0,
        // null type and condition -1 give 0 at every step until the last, which is 31*0 + -1 = -1.
        int result = (mTroubleDescription != null ? mTroubleDescription.hashCode() : 0);
        result = 31 * result + (mIsBeeperTroubleCondition ? 1 : 0);
        result = 31 * result + mDeviceId;
        result = 31 * result + (mIsActionable ? 1 : 0);
        result = 31 * result + (mTroubleType != null ? mTroubleType.hashCode() : 0);
        result = 31 * result + mTroubleConditionType;
        return result;
    }
}
