package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseSavedClipResponse;

/**
 * Adds nothing to the base saved-clip response.
 */
public class DonateSavedClipsResponseV2 extends BaseSavedClipResponse
{
    // this class serves as a wrapper for the base response
}
