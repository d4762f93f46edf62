/*
 * Presents the community watch promotion screen using the engagement status it was built with. On
 * resume that status decides whether the do-not-remind option is shown. Each of the three button
 * handlers first asks the engagement client to store a new status, then navigates or closes the
 * view. The status field is never reassigned, so every comparison is made against the launch
 * value.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.presenter

import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchEngagementClient
import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchEngagementClientImpl
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view.CommunityWatchPromotionView
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class CommunityWatchPromotionPresenterImpl(application: AlarmApplication,
                                           msaManager: IMultiSystemAccessManager = MultiSystemAccessManager(),
                                           private val engagementStatus: Int)
    : AlarmPresenterImpl<CommunityWatchPromotionView, CommunityWatchEngagementClient>(application, msaManager),
        CommunityWatchPromotionPresenter {

    override fun createClient(): CommunityWatchEngagementClientImpl =
            CommunityWatchEngagementClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)

    override
    public fun onResume() {
        super.onResume()
        // The option shows only when the launch status is 1, the value onMaybeLaterClicked sends;
        // every other status hides it.
        getView()?.setDoNoRemindMeVisible(engagementStatus == 1)
    }

    override
    public fun onSelectCamerasClicked() {
        // The status request goes out before the view navigates away; a null client or view turns
        // that step into a no-op.
        updateStatusIfNeeded(3)
        getView()?.navigateToCameraSettings()
    }

    override
    public fun onMaybeLaterClicked() {
        updateStatusIfNeeded(1)
        getView()?.finishActivity()
    }

    override
    public fun onDoNotRemindMeClicked() {
        updateStatusIfNeeded(2)
        getView()?.finishActivity()
    }

    // Sends the new engagement status unless it already is the current one.
    private fun updateStatusIfNeeded(status: Int) {
        // Example: launched with status 1, Maybe Later sends nothing, while Do Not Remind sends 2.
        if (engagementStatus != status) {
            // The customer id is read at send time, not when the presenter is built.
            getClient()?.doSetCommunityWatchEngagementStatus(mAlarmApplication.selectedCustomerId, status)
        }
    }

}
