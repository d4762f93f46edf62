package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response whose saved-clips flag is accepted but not stored.
 */
public class ProtectSavedClipsResponse extends BaseCommandResponse {
    /**
     * Ignored.
     *
     * @param savedClipsFound whether saved clips were found
     */
    public void setSavedClipsFound(boolean savedClipsFound) {
        // The value is dropped, so no getter can report it.
        return;
    }
}
