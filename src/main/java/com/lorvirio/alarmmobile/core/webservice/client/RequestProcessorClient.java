/*
 * A host callback that decides deferral, supplies the build configuration for debug logging, and
 * exposes the processor.
 */
package com.lorvirio.alarmmobile.core.webservice.client;

import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;

public interface RequestProcessorClient {
    boolean shouldDeferRequest();

    BuildConfigHelper getBuildConfigHelper();

    IRequestProcessor getRequestProcessor();
}
