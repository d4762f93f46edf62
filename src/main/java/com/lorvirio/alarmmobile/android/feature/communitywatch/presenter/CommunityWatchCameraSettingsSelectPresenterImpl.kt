/*
 * Drives the screen where one camera's opt-in is chosen from three rows: TYPE_FULL, TYPE_PROMPT
 * and TYPE_NONE. The current choice lives in selOptIn, which starts at the camera's own value;
 * each click replaces it and rebuilds the whole list so the check marks follow it. Save sends the
 * choice through the client only when it differs from the starting value, then closes the
 * fragment.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.OptInEnum
import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchCameraSettingsSelectClient
import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchCameraSettingsSelectClientImpl
import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsSelectPresentable
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.model.CameraSettingsContentItem
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.model.CameraSettingsSelectContentItem
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view.CommunityWatchCameraSettingsSelectView
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class CommunityWatchCameraSettingsSelectPresenterImpl(
    application: AlarmApplication,
    msaManager: IMultiSystemAccessManager,
    private val cameraSettingsItem : CameraSettingsContentItem
) : CommunityWatchBasePresenterImpl<CommunityWatchCameraSettingsSelectView, CommunityWatchCameraSettingsSelectClient,
        CommunityWatchCameraSettingsSelectPresentable>(
    application, msaManager
),
    CommunityWatchCameraSettingsSelectPresenter {

    /**
     * May be TYPE_NOT_SET for a camera never set; no row holds that value, so buildPresentableList
     * checks TYPE_NONE instead.
     */
    private var selOptIn = cameraSettingsItem.optIn

    override fun createClient(): CommunityWatchCameraSettingsSelectClient =
        CommunityWatchCameraSettingsSelectClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)

    override fun doRefreshCalled() {
        buildPresentableList()
        view?.setListItems(presentableList)
    }

    private fun buildPresentableList() {
        presentableList.clear()
        presentableList.add(
            CommunityWatchCameraSettingsSelectPresentable(
                buildCameraOptInSelectItem(OptInEnum.TYPE_FULL)
            )
        )
        presentableList.add(
            CommunityWatchCameraSettingsSelectPresentable(
                buildCameraOptInSelectItem(OptInEnum.TYPE_PROMPT)
            )
        )
        presentableList.add(
            CommunityWatchCameraSettingsSelectPresentable(
                buildCameraOptInSelectItem(OptInEnum.TYPE_NONE).apply {
                    // Example: selOptIn TYPE_NOT_SET matches no row in buildCameraOptInSelectItem,
                    // so this marks the TYPE_NONE row, whereas TYPE_PROMPT would check only the
                    // second row.
                    if (selOptIn == OptInEnum.TYPE_NOT_SET){
                        setChecked(true)
                    }
                }
            )
        )
    }

    /**
     * The last argument is the checked state, true only for the row whose value equals selOptIn.
     */
    private fun buildCameraOptInSelectItem(oie: OptInEnum) : CameraSettingsSelectContentItem =
        CameraSettingsSelectContentItem(oie, oie.info(), oie.resId(), oie == selOptIn)

    override fun <T : BaseResponse?> onUpdate(response: T, headers: Bundle?) {
        super.onUpdate(response, headers)

        // The is check also excludes null; any successful response rebuilds the rows from the
        // current selOptIn.
        if (response is BaseResponse){
            if (response.isSuccess){
                doRefreshCalled()
            }
        }
    }

    override fun onSaveClicked() {
        // Picking the starting value again, or never clicking, sends no request; the fragment
        // closes in every case.
        if (selOptIn != cameraSettingsItem.optIn){
            client?.saveCameraOptIn(mAlarmApplication.selectedCustomerId, cameraSettingsItem.id, selOptIn)
        }

        view?.closeFragment()
    }

    override fun onOptInItemClicked(presentable: CommunityWatchCameraSettingsSelectPresentable?) {
        // A null presentable is ignored; otherwise the clicked row's value becomes the selection
        // and the list is rebuilt.
        presentable?.run{
            selOptIn = this.item.optIn
            doRefreshCalled()
        }
    }
}
