/*
 * Declares the promotion screen contract on top of AlarmView. It can toggle the do-not-remind
 * option's visibility, move to camera settings and finish its activity.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view

import com.lorvirio.alarmmobile.android.feature.communitywatch.presenter.CommunityWatchPromotionPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface CommunityWatchPromotionView : AlarmView<CommunityWatchPromotionPresenter> {
    fun setDoNoRemindMeVisible(visible: Boolean)

    fun navigateToCameraSettings()

    fun finishActivity()

}
