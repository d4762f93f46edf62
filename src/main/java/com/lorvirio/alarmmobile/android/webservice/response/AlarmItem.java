/*
 * Holds an alarm's description. The date and partition setters accept values but discard them, so
 * only the description is kept.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class AlarmItem {
    private String mAlarmDescription;

    public String getAlarmDescription() {
        return mAlarmDescription;
    }

    public void setAlarmDescription(String alarmDescription) {
        mAlarmDescription = alarmDescription;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setAlarmDate(String alarmDate) {
        // The date is ignored.
    }


    @SuppressWarnings("UnusedDeclaration")
    public void setPartition(int partition) {
        // The partition is ignored.
    }
}
