/*
 * Exposes build flags: whether the build is debug and which server a debug build targets.
 */
package com.lorvirio.alarmmobile.core.util;

public interface BuildConfigHelper {
    boolean isDebug();

    boolean debugUsesDevServer();

    boolean debugUsesLocalServer();

    boolean debugUsesTestServer();

    boolean debugUsesTempTestServer();
}
