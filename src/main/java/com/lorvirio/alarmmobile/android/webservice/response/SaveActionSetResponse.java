package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response for SaveActionSet: the status of saving a scene.
 */
public class SaveActionSetResponse extends BaseResponse
{
}
