package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

/**
 * Click callback of the trouble details list: look the tapped error code up on the web.
 */
public interface CarErrorAdapterInterface {

    void searchInBrowser(String errorCode);
}
