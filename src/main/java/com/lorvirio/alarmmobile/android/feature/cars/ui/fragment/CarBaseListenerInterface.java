package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

/**
 * Listener a car screen hands its child car fragments; the child screens cast it to the richer
 * interface they need.
 */
public interface CarBaseListenerInterface {
}
