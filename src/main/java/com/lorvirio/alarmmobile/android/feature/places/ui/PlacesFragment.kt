package com.lorvirio.alarmmobile.android.feature.places.ui

import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationFragmentMvp

/**
 * Places is the menu's name for the geo-services screen: the system's locations and their
 * geofences.
 */
class PlacesFragment : LocationFragmentMvp()
