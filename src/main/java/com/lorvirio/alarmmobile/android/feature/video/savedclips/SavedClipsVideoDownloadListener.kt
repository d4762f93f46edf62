/*
 * A callback that receives the event id of a saved clip video download.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips

interface SavedClipsVideoDownloadListener {
	fun onSavedClipVideoDownload(eventId: Long)
}
