/*
 * Holds the care receivers of one card; a null rightItem leaves the right slot empty.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AmbientCareReceiverItem

data class AmbientCardPresentable(
  val leftItem: AmbientCareReceiverItem,
  var rightItem: AmbientCareReceiverItem?
)
