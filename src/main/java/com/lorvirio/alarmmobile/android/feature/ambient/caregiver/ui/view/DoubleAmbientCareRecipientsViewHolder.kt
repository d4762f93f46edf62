/*
 * Splits a two-receiver card layout into its left and right slots, each wrapped for binding by the
 * view helper.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import android.view.View
import com.lorvirio.alarmmobile.android.cpi.R

class DoubleAmbientCareRecipientsViewHolder(itemView: View) {

  val firstViews =
    AmbientCareReceiverViewCollection(itemView.findViewById(R.id.left_user_info_container))
  val secondViews =
    AmbientCareReceiverViewCollection(itemView.findViewById(R.id.right_user_info_container))
}
