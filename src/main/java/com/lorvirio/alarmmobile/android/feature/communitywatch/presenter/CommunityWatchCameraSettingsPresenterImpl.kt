/*
 * Drives the camera list screen for opting cameras into community watch. It requests cameras and
 * the engagement status through its client, turns the camera response into presentables, and
 * reacts to Done, dialog and lifecycle events. The openingCamera flag is set on a camera click and
 * cleared in onResume, and it decides whether onPause writes TYPE_NONE for cameras still
 * TYPE_NOT_SET. Every engagement status write goes through updateStatusIfNeeded, which compares
 * against the cached engagement response first.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.CameraSettingsItem
import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.OptInEnum
import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchCameraSettingsClient
import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchCameraSettingsClientImpl
import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchCameraSettingsSelectClient
import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsPresentable
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.model.CameraSettingsContentItem
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.utils.CommunityWatchUtils
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view.CommunityWatchCameraSettingsView
import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.response.GetCommunityWatchDevicesResponse
import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.response.GetCommunityWatchEngagementStatusResponse
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class CommunityWatchCameraSettingsPresenterImpl(
    application: AlarmApplication,
    private val isStartedByCWEngagement: Boolean
) : CommunityWatchBasePresenterImpl<CommunityWatchCameraSettingsView, CommunityWatchCameraSettingsClient,
        CommunityWatchCameraSettingsPresentable>(application), CommunityWatchCameraSettingsPresenter {

    /**
     * True between a camera click and the next onResume, so leaving for the select screen is not
     * treated as leaving the list in onPause.
     */
    private var openingCamera = false

    override fun createClient(): CommunityWatchCameraSettingsClientImpl =
        CommunityWatchCameraSettingsClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)

    override fun <T : BaseResponse?> onUpdate(response: T, headers: Bundle?) {
        super.onUpdate(response, headers)
        if (response is GetCommunityWatchDevicesResponse) {
            val itemList = response.itemList

            // A null or empty camera list leaves the view untouched, including the progress
            // indicator.
            if (!itemList.isNullOrEmpty()){
                view?.setUserEmail(CommunityWatchUtils.Factory.getEmailHeaderInfo(response.email, resources))
                buildPresentableList(itemList)
                view?.setListItems(presentableList)
                view?.dismissProgressIndicator()
            }
        } else if (response is GetCommunityWatchEngagementStatusResponse){
            setStatusToDismissedIfNotInEngagement()
        }
    }

    private fun buildPresentableList(itemList: ArrayList<CameraSettingsItem>?) {
        presentableList.clear()
        itemList?.forEach {
            // Each row's second argument is true when the camera's opt-in is TYPE_NONE or
            // TYPE_NOT_SET; for example, a TYPE_PROMPT camera gets false.
            presentableList.add(
                CommunityWatchCameraSettingsPresentable(
                    CameraSettingsContentItem(
                        it,
                        arrayOf(OptInEnum.TYPE_NONE, OptInEnum.TYPE_NOT_SET).contains(it.optIn)
                    )
                )
            )
        }
    }

    override fun doRefreshCalled() {
        client?.doGetCamerasOptIn(mAlarmApplication.selectedCustomerId)

        // With a cached engagement response the status update runs now; otherwise it waits for the
        // reply, which onUpdate routes to the same method.
        if (mAlarmApplication.getCachedResponse(GetCommunityWatchEngagementStatusResponse::class.java) != null){
            setStatusToDismissedIfNotInEngagement()
        } else {
            client?.doGetCommunityWatchEngagementStatus(mAlarmApplication.selectedCustomerId)
        }
    }

    override fun onCameraItemClicked(presentable: CommunityWatchCameraSettingsPresentable) {
        openingCamera = true
        view?.showCameraSelectOptInScreen(presentable)
    }

    override fun onDoneClicked() {
        // Done counts as a selection only if some camera is TYPE_FULL or TYPE_PROMPT; a list
        // holding only TYPE_NONE and TYPE_NOT_SET cameras, or an empty list, shows the no-camera
        // message.
        if(presentableList.none { arrayOf(OptInEnum.TYPE_FULL, OptInEnum.TYPE_PROMPT).contains(it.item.optIn)}){
            view?.showNoCameraSelectedMessage()
        } else {
            view?.showCongratulationsMessage()
        }
    }

    override fun congratsDialogDismissed() {
        updateStatusIfNeeded(2)
        view?.finishActivity()
    }

    override fun noCameraDialogMaybeLaterClick() {
        updateStatusIfNeeded(1)
        view?.finishActivity()
    }

    override fun onOptionsMenuInit(addDoneButton: () -> Unit) {
        // The Done button is offered only when the screen was launched from the engagement flow.
        if (isStartedByCWEngagement){
            addDoneButton()
        }
    }

    override fun onResume() {
        super.onResume()
        openingCamera = false
    }

    override fun onPause() {
        super.onPause()
        // Leaving the list other than through a camera click saves every still-unset camera as
        // TYPE_NONE.
        if (!openingCamera){
            updateNewCamerasIfAny()
        }
    }

    private fun updateNewCamerasIfAny() {
        presentableList.forEach {
            // The client is cast with as?, so when it does not implement the select client
            // interface the cast gives null and no save is sent.
            if (OptInEnum.TYPE_NOT_SET == it.item.optIn){
                (client as? CommunityWatchCameraSettingsSelectClient)?.saveCameraOptIn(
                    mAlarmApplication.selectedCustomerId, it.item.id, OptInEnum.TYPE_NONE
                )
            }
        }
    }

    private fun setStatusToDismissedIfNotInEngagement(){
        // When launched from the engagement flow, the status is left for the Done dialogs to set
        // with 2 or 1.
        if (!isStartedByCWEngagement){
            updateStatusIfNeeded(2)
        }
    }

    private fun updateStatusIfNeeded(statusToBeSet: Int) {
        val engagementStatusResponse = mAlarmApplication.getCachedResponse(GetCommunityWatchEngagementStatusResponse::class.java)
        val cachedStatus = engagementStatusResponse?.engagementStatus
        // No cached response makes cachedStatus null, which never equals an Int, so a request is
        // sent; a cached 2 with target 2 sends nothing, while a cached 1 with target 2 sends one.
        if (cachedStatus != statusToBeSet){
            client?.doSetCommunityWatchEngagementStatus(mAlarmApplication.selectedCustomerId, statusToBeSet)
        }
    }
}
