/*
 * Declares the three button actions of the community watch promotion screen, handled by a
 * presenter bound to the promotion view and engagement client.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.presenter

import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchEngagementClient
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view.CommunityWatchPromotionView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface CommunityWatchPromotionPresenter : AlarmPresenter<CommunityWatchPromotionView, CommunityWatchEngagementClient> {
    fun onSelectCamerasClicked()
    fun onMaybeLaterClicked()
    fun onDoNotRemindMeClicked()
}
