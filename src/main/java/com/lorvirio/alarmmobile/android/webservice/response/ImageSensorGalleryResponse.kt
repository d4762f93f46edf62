/*
 * Gallery response that reuses GetEventHistoryResponse unchanged under its own type.
 */
package com.lorvirio.alarmmobile.android.webservice.response

class ImageSensorGalleryResponse : GetEventHistoryResponse()
