/*
 * Holds an icon resource id together with description and value text.
 */
package com.lorvirio.alarmmobile.android.feature.cars.businessobject

class IndicatorItem(val iconResId: Int, val description: String, val value: String)
