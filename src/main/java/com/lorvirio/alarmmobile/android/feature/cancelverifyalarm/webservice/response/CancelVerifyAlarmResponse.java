/*
 * Cancel-verify reply that adds a should-poll flag to the inherited cancelable alarm; equals and
 * hashCode combine the parent's alarm check with the flag.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response;

public class CancelVerifyAlarmResponse extends BaseCancelVerifyResponse {
    private boolean mShouldPoll;

    public boolean shouldPoll() {
        return mShouldPoll;
    }

    public void setShouldPoll(final boolean shouldPoll) {
        this.mShouldPoll = shouldPoll;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // Exact-class check before super.equals, so a plain BaseCancelVerifyResponse never
        // matches.
        if (o == null || CancelVerifyAlarmResponse.class != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        final CancelVerifyAlarmResponse that = (CancelVerifyAlarmResponse) o;

        if (mShouldPoll != that.mShouldPoll) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();

        // Usual 31-multiplier mix: a null alarm with polling on hashes to 31*0+1 = 1.
        result = 31 * result + (mShouldPoll ? 1 : 0);

        return result;
    }
}
