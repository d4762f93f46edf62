package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to renaming a saved clip: whether the clip was found.
 */
public class RenameSavedClipResponse extends BaseSavedClipResponse
{
}
