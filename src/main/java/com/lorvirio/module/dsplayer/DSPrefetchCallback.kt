/*
 * Forwards a file prefetch result for one DSEvent to the attached DSManager: on success a copy
 * whose mediaUrl is the local file path, on failure the original event. Both paths pass the
 * current playOnLoad, and after detach any later result is ignored.
 */
package com.lorvirio.module.dsplayer

import android.util.Log
import com.lorvirio.module.dsplayer.cache.FileCallback
import com.lorvirio.module.dsplayer.model.DSEvent
import java.io.File

class DSPrefetchCallback(
        val event: DSEvent,
        private var playOnLoad: Boolean,
        private var manager: DSManager?
) : FileCallback {
    override fun onFileReady(file: File) {
        Log.d(LOG_TAG, "onFileReady: ${file.absolutePath}")
        manager?.run {
            // Copying leaves the held event's mediaUrl unchanged.
            val prefetched = event.copy()
            prefetched.mediaUrl = file.absolutePath
            onEventReady(prefetched, playOnLoad)
        }
    }

    override fun onError(throwable: Throwable) {
        Log.w(LOG_TAG, "onFileError: Prefetch failed", throwable)
        manager?.onEventReady(event, playOnLoad)
    }

    fun setPlayOnLoad(playOnLoad: Boolean) {
        this.playOnLoad = playOnLoad
    }

    fun detach() {
        this.manager = null
    }

    companion object {
        private val LOG_TAG = "DS_" + DSPrefetchCallback::class.java.simpleName
    }
}
