/*
 * Defines the dashboard card for animated image-sensor images, placed in the left column container
 * and titled with the images menu string. The dashboard asks it for its fragment, its tag, its
 * permission checker and the response class it expects, and uses cardHasData to decide whether the
 * card has content.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.imagesensor.permission.ImageSensorPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class ImageSensorDashboardCard : ReorderableCard {

    override fun getCardTypeEnum(): Int = 1

    /**
     * Yields false for a null response, for any other response type, and for a camera list
     * response whose item list is empty.
     */
    override fun <T : BaseResponse?> cardHasData(response: T?): Boolean {
        return response is GetImageSensorCameraListResponse && response.imageSensorCameraItems.isNotEmpty()
    }

    override fun getContainerId(): Int = R.id.cardContainer_AnimatedImagesImageSensor

    override fun getContainerParentId(): Int = R.id.cardContainer_LeftColumn

    override fun provideFragment(): AlarmCardFragment = CardAnimatedImageImageSensorFragment()

    /**
     * The tag is the canonical name of the same fragment class that provideFragment creates, so
     * each card instance uses the same tag.
     */
    override fun getTag(): String = CardAnimatedImageImageSensorFragment::class.java.canonicalName

    override fun getCardTitleResource(): Int = R.string.menu_images

    override fun getPermissionsChecker(): PermissionsChecker = ImageSensorPermissionsChecker()

    override fun getCardDataClass(): Class<out BaseResponse> = GetImageSensorCameraListResponse::class.java
}
