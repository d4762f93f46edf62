package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response for AddLightPresetItems: the status of saving a light preset.
 */
public class AddLightPresetItemsResponse extends BaseResponse
{
}
