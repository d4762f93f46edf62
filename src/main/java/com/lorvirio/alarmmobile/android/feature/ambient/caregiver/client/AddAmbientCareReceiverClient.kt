/*
 * Declares the two requests for adding a care receiver. One sends login, email and location
 * address details. The other uploads a profile picture for a location given by ID, with the image
 * type and the encoded image passed as strings.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface AddAmbientCareReceiverClient : AlarmClient {
    fun doAddAmbientCareReceiverRequest(loginName: String,
                                        emailAddress: String,
                                        locationName: String,
                                        address1: String,
                                        address2: String,
                                        city: String,
                                        state: String,
                                        zip: String,
                                        country: String)

    fun doAddAmbientCareReceiverProfilePictureRequest(locationId: Int,
                                                      imageType: String,
                                                      encodedImage: String)
}
