/*
 * Builds the ExoPlayer data source factory for saved clip playback. It uses either the app's
 * OkHttp client or the default HTTP stack, tagged with a user agent from the package name. A null
 * context yields null.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips

import android.content.Context

import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig
import com.lorvirio.alarmmobile.core.util.HttpUtils
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

object SavedClipExoPlayerHelper {
	@JvmStatic
	fun buildDataSourceFactory(context: Context?,
							   useOkHttp: Boolean): DataSource.Factory? {
		var dataSourceFactory: DataSource.Factory? = null
		context?.let {
			val userAgent = Util.getUserAgent(it, it.packageName)
			if (useOkHttp) {
				val buildConfig = AlarmBuildConfig()
				val okHttpDataSourceFactory = OkHttpDataSourceFactory(HttpUtils.getHttpClient(buildConfig), userAgent)
				// DefaultDataSourceFactory keeps local URIs readable, while network reads go
				// through OkHttp.
				dataSourceFactory = DefaultDataSourceFactory(it, okHttpDataSourceFactory)
			} else {
				dataSourceFactory = DefaultDataSourceFactory(it, userAgent)
			}
		}
		return dataSourceFactory
	}
}
