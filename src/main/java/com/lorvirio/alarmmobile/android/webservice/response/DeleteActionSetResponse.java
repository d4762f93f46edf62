package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response for DeleteActionSet: the status of deleting a scene.
 */
public class DeleteActionSetResponse extends BaseResponse
{
}
