package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response for ReorderActionSets: the status of saving the new order of the scenes.
 */
public class ReorderActionSetsResponse extends BaseResponse
{
}
