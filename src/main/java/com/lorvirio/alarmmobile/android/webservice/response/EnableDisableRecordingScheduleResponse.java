/*
 * Command response whose setSuccess override discards every value it is given.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class EnableDisableRecordingScheduleResponse extends BaseCommandResponse {

    @Override
    public void setSuccess(boolean success) {
        // no op
    }

}
