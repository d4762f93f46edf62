/*
 * Finds the child views of one care receiver's slot once, so the view helper can fill them on each
 * bind without searching again.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import android.view.View
import android.widget.ImageView
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.view.AlarmTextView

class AmbientCareReceiverViewCollection(val view: View) {
  val nickName: AlarmTextView = view.findViewById(R.id.care_receiver_nickname)
  val profilePhoto: ImageView = view.findViewById(R.id.care_receiver_profile_photo)
  val wellnessStatusIndicator: ImageView =
    view.findViewById(R.id.care_receiver_wellness_status_indicator)
  val wellnessStatusDescription: AlarmTextView =
    view.findViewById(R.id.care_receiver_wellness_status_description)
  val wellnessFlagIndicator: ImageView =
    view.findViewById(R.id.care_receiver_wellness_flag_indicator)
  /**
   * The view helper never shows this text; it only hides it when there is no known flag.
   */
  val wellnessFlagNumberText: AlarmTextView = view.findViewById(R.id.care_receiver_number_of_flags)
}
