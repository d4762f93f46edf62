/*
 * Models a sump pump as a water item that carries an alert status and the id of its linked water
 * sensor.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.response

class SumpPumpItem(sumpPumpAlertStatus: Int = 0,
                   associatedWaterSensorDeviceId: Int = 0) : WaterItem() {
    var sumpPumpAlertStatus: Int = sumpPumpAlertStatus
    var associatedWaterSensorDeviceId: Int = associatedWaterSensorDeviceId

    override fun toString(): String {
        return "SumpPumpItem(sumpPumpAlertStatus=$sumpPumpAlertStatus, associatedWaterSensorDeviceId=$associatedWaterSensorDeviceId)"
    }

    /**
     * Only the two sump-pump fields are compared, so pumps with different inherited names or ids
     * but equal alert data are equal.
     */
    override fun equals(o: Any?): Boolean {
        if (o === this) return true
        if (o !is SumpPumpItem) return false
        return sumpPumpAlertStatus == o.sumpPumpAlertStatus && associatedWaterSensorDeviceId == o.associatedWaterSensorDeviceId
    }

    override fun hashCode(): Int {
        // Status 2 with sensor 15 gives 2*31+15 = 77.
        return sumpPumpAlertStatus * 31 + associatedWaterSensorDeviceId
    }
}
