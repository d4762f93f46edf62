package com.lorvirio.alarmmobile.android.view;

/**
 * A device view that shows when a command sent to its device is still waiting for the device's
 * new state (see DevicePresentableStateAdapter).
 */
public interface PollingView {
    void startPolling();

    void clearPolling();
}
