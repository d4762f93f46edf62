package com.lorvirio.alarmmobile.android.feature.dailysummary.factory

import com.lorvirio.module.dsplayer.DSManager

/**
 * Creates a new DSManager on each access.
 */
class DSFactoryImpl : DSFactory {

    /**
     * A new instance is built on every read, so callers that need one manager must keep the
     * reference.
     */
    override val dsManager: DSManager
        get() = DSManager()
}
