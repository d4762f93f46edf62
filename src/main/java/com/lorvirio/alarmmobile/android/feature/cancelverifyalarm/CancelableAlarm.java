/*
 * Holds one poll item for an alarm event: two hide dates, long and short messages, a device list
 * and two flags. The date setters take XML GMT strings and parse them through BaseStringUtils, and
 * the event id setter also feeds the base item id after narrowing to int. equals and hashCode
 * cover the same nine fields, so equal instances hash alike.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Date;

public class CancelableAlarm extends UberPollItem {

    private Date mCardHideDateUTC;
    private Date mButtonsHideDateUtc;
    private long mCancelVerifyAlarmEventId;
    private int mCustomerId;
    private String mAlarmEventLongMessage;
    private String mAlarmEventShortMessage;
    private ArrayList<CancelableAlarmDevice> mAlarmDevices;
    private boolean mWasCommandSentToCentralStation;
    private boolean mIsVerify;

    @Override
    public int getId() {
        // Narrows the long event id to int, so ids past the int range wrap; for example 4294967297
        // (2^32 + 1) yields 1.
        return (int) mCancelVerifyAlarmEventId;
    }

    @Override
    public String getName() {
        // Always null, so callers must not rely on a name for this item.
        return null;
    }

    public Date getCardHideDateUTC() {
        return mCardHideDateUTC;
    }

    public void setCardHideDateUTC(String cardHideDateUTC) {
        // Stores whatever parseGmtXmlDate returns, and the getter hands back that same Date
        // object, so a caller changing it changes this item and its hash.
        mCardHideDateUTC = BaseStringUtils.parseGmtXmlDate(cardHideDateUTC);
    }

    public Date getButtonsHideDateUtc() { return mButtonsHideDateUtc; }

    public void setButtonsHideDateUtc(String buttonsHideDateUtc) { mButtonsHideDateUtc = BaseStringUtils.parseGmtXmlDate(buttonsHideDateUtc);
    }

    public long getCancelVerifyAlarmEventId() {
        return mCancelVerifyAlarmEventId;
    }

    public void setCancelVerifyAlarmEventId(long cancelVerifyAlarmEventId) {
        mCancelVerifyAlarmEventId = cancelVerifyAlarmEventId;
        // Passes the same narrowed value to the base's setId, matching what getId returns.
        setId((int) cancelVerifyAlarmEventId);
    }

    /**
     * Overrides the base accessors and keeps the customer id in this class's own field, since
     * neither call reaches the base implementation.
     */
    @Override
    public int getCustomerId() {
        return mCustomerId;
    }

    @Override
    public void setCustomerId(int customerId) {
        mCustomerId = customerId;
    }

    public String getAlarmEventLongMessage() {
        return mAlarmEventLongMessage;
    }

    public void setAlarmEventLongMessage(String alarmEventLongMessage) {
        mAlarmEventLongMessage = alarmEventLongMessage;
    }

    public String getAlarmEventShortMessage() {
        return mAlarmEventShortMessage;
    }

    public void setAlarmEventShortMessage(String alarmEventShortMessage) {
        mAlarmEventShortMessage = alarmEventShortMessage;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list change equals and
     * hashCode.
     */
    public void setAlarmDevices(ArrayList<CancelableAlarmDevice> alarmDevices) {
        this.mAlarmDevices = alarmDevices;
    }

    public boolean wasCommandSentToCentralStation() {
        return mWasCommandSentToCentralStation;
    }

    public void setWasCommandSentToCentralStation(boolean wasCommandSentToCentralStation) {
        this.mWasCommandSentToCentralStation = wasCommandSentToCentralStation;
    }

    public boolean isVerify() {
        return mIsVerify;
    }

    /**
     * True marks a verify action.
     */
    public void setVerify(boolean isVerify) {
        this.mIsVerify = isVerify;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class check, so a subclass instance never equals a CancelableAlarm.
        if (o == null || CancelableAlarm.class != o.getClass()) return false;

        CancelableAlarm that = (CancelableAlarm) o;

        // The hide dates, the device list and the two messages may each be null.
        return mCancelVerifyAlarmEventId == that.mCancelVerifyAlarmEventId
            && mCustomerId == that.mCustomerId
            && mWasCommandSentToCentralStation == that.mWasCommandSentToCentralStation
            && mIsVerify == that.mIsVerify
            && (mCardHideDateUTC != null ? mCardHideDateUTC.equals(that.mCardHideDateUTC) : that.mCardHideDateUTC == null)
            && (mButtonsHideDateUtc != null ? mButtonsHideDateUtc.equals(that.mButtonsHideDateUtc) : that.mButtonsHideDateUtc == null)
            && (mAlarmDevices != null ? mAlarmDevices.equals(that.mAlarmDevices) : that.mAlarmDevices == null)
            && (mAlarmEventLongMessage != null ? mAlarmEventLongMessage.equals(that.mAlarmEventLongMessage) : that.mAlarmEventLongMessage == null)
            && (mAlarmEventShortMessage != null ? mAlarmEventShortMessage.equals(that.mAlarmEventShortMessage) : that.mAlarmEventShortMessage == null);

    }

    @Override
    public int hashCode() {
        // A null hide date or device list contributes 0, like the messages.
        int result = mCardHideDateUTC != null ? mCardHideDateUTC.hashCode() : 0;
        result = 31 * result + (mButtonsHideDateUtc != null ? mButtonsHideDateUtc.hashCode() : 0);
        result = 31 * result + (mAlarmDevices != null ? mAlarmDevices.hashCode() : 0);
        result = 31 * result + (mAlarmEventLongMessage != null ? mAlarmEventLongMessage.hashCode() : 0);
        result = 31 * result + (mAlarmEventShortMessage != null ? mAlarmEventShortMessage.hashCode() : 0);
        // Folds the 64-bit id into 32 bits by XORing its halves; for id 5 the high half is 0, so
        // this adds 5.
        result = 31 * result + (int) (mCancelVerifyAlarmEventId ^ (mCancelVerifyAlarmEventId >>> 32));
        result = 31 * result + mCustomerId;
        result = 31 * result + (mWasCommandSentToCentralStation ? 1 : 0);
        result = 31 * result + (mIsVerify ? 1 : 0);
        return result;
    }
}
