package com.lorvirio.alarmmobile.android.util;

import java.util.Set;

/**
 * Tells which devices are waiting for a command to complete (being polled), so their controls can
 * show it.
 */
public interface PollingIdProvider {
    Set<Integer> getPollingIds();

    boolean isPolling();

    boolean isPollingForId(int id);
}
