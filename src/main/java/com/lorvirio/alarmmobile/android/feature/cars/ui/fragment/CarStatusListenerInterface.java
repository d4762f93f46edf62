package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;

/**
 * Callbacks of the car status screen to its host: open the car on the full-screen map, or ask for
 * the location permission the map needs.
 */
public interface CarStatusListenerInterface extends CarBaseListenerInterface {

    void showFullScreenMap(CarItem selectedCar);

    void requestLocationPermission();
}
