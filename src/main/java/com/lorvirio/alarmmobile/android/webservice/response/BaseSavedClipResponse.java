/*
 * Adds to a command response one flag telling whether a saved clip was found.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class BaseSavedClipResponse extends BaseCommandResponse
{
    public boolean getSavedClipFound()
    {
        return mSavedClipFound;
    }

    public void setSavedClipFound(boolean isFound)
    {
        mSavedClipFound = isFound;
    }

    private boolean mSavedClipFound;
}
