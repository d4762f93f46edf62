/*
 * Callback for the outcome of a system switch: success with optional extra data, or failure.
 */
package com.lorvirio.alarmmobile.android.feature.msa.businessobject

import android.os.Bundle

interface SystemChangedListener {
    fun onSystemChanged(extraData: Bundle?)
    fun onError()
}
