/*
 * Adds the cancelable alarm shared by the dashboard and cancel-verify replies to the base
 * response, with equality and hashing that depend on that alarm alone.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Response for Dashboard and Cancel Verify response.
 */
public class BaseCancelVerifyResponse extends BaseResponse {
    protected CancelableAlarm mCancelableAlarm;

    public CancelableAlarm getCancelableAlarm() {
        return mCancelableAlarm;
    }

    public void setCancelableAlarm(final CancelableAlarm newCancelableAlarm) {
        this.mCancelableAlarm = newCancelableAlarm;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }

        // Comparing exact runtime classes means a base instance never equals a subclass instance,
        // so equals stays symmetric with subclasses that add fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final BaseCancelVerifyResponse that = (BaseCancelVerifyResponse) o;

        // Null-safe comparison where two null alarms count as equal; hashCode matches this by
        // mapping a null alarm to 0.
        if (mCancelableAlarm != null ?
                !mCancelableAlarm.equals(that.mCancelableAlarm) : that.mCancelableAlarm != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return mCancelableAlarm != null ? mCancelableAlarm.hashCode() : 0;
    }

}
