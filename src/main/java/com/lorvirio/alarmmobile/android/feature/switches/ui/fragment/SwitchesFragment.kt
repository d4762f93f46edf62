package com.lorvirio.alarmmobile.android.feature.switches.ui.fragment

import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightsFragment

/**
 * Switches come in the lights list (on/off devices) and are worked from the lights screen.
 */
class SwitchesFragment : LightsFragment()
