/*
 * Value object pairing a customer id with a timed-out flag. equals compares both fields and
 * hashCode hashes the same two through Objects.hash, so equal instances hash alike. Two responses
 * for the same customer differ when their flags differ.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.Objects;

/**
 * Wraps info about if a particular existence check polling timed out.
 */
public class TimedOutExistenceCheckPollingResponse {
    private boolean isTimedOut;
    private int mCustomerId;

    public int getCustomerId() {
        return mCustomerId;
    }

    public boolean isTimedOut() {
        return isTimedOut;
    }

    public void setTimedOut(boolean isTimedOut) {
        this.isTimedOut = isTimedOut;
    }

    public void setCustomerId(int customerId) {
        mCustomerId = customerId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Compares exact classes, so an instance of a subclass never equals this type.
        if (other == null || TimedOutExistenceCheckPollingResponse.class != other.getClass()) return false;

        TimedOutExistenceCheckPollingResponse that = (TimedOutExistenceCheckPollingResponse) other;
        return isTimedOut == that.isTimedOut && mCustomerId == that.mCustomerId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(isTimedOut, mCustomerId);
    }
}
