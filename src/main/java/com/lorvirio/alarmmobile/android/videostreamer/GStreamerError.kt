/*
 * Immutable record of a stream error's source, message and debug details.
 */
package com.lorvirio.alarmmobile.android.videostreamer

data class GStreamerError(val source: String,
                          val message: String,
                          val debug: String)
