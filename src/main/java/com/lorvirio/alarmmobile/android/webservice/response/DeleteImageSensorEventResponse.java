/*
 * Response to deleting an image sensor event; the reported status is discarded.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class DeleteImageSensorEventResponse extends BaseResponse
{
    public void setImageSensorEventStatus(int status)
    {
        //intentionally does nothing
    }
}
