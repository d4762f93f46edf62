/*
 * Builds the email header text by inserting the user's email into a string resource through a
 * companion function.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.utils

import android.content.res.Resources
import com.lorvirio.alarmmobile.android.cpi.R

class CommunityWatchUtils {

    companion object Factory {

        fun getEmailHeaderInfo(userEmail: String, resources: Resources): String {
            val emailHeaderInfo = resources.getString(R.string.community_watch_camera_settings_email)
            // String.format uses the default locale, and the elvis falls back to an empty pattern.
            return String.format(emailHeaderInfo ?: "", userEmail)
        }
    }
}
