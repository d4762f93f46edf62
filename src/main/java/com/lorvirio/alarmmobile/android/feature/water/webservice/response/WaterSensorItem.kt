/*
 * A plain water sensor, adding nothing to WaterItem.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.response

class WaterSensorItem : WaterItem()
