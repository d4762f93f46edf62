package com.lorvirio.alarmmobile.android.feature.msa.businessobject

/**
 * What the action bar's system selector needs from the multi-system access manager.
 */
class MultiSystemManagerWrapper(private val multiSystemAccessManager: MultiSystemAccessManager) {

    fun getAvailableSystems(): List<SystemInfo> = multiSystemAccessManager.availableSystems

    /**
     * The selector is shown only when there is more than one system to choose from.
     */
    fun hasActionBarSpinner(): Boolean = multiSystemAccessManager.multipleSystemsAvailable()
}
