package com.lorvirio.alarmmobile.android.view.holder

/**
 * Styling of the state buttons on a scene's device cards (ScenesEditDeviceAdapter). Every array is
 * indexed by button position, in the order of the view holder's buttons: the device state each
 * button sets, its background when selected and when not, and its glyph/text color (a color
 * resource) when not selected.
 */
abstract class ScenesEditDeviceAdapterHelper {

    abstract val buttonDeviceStates: IntArray

    abstract val buttonBackgroundOnResourceIds: IntArray

    abstract val buttonBackgroundOffResourceIds: IntArray

    abstract val buttonColors: IntArray
}
