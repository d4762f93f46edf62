/*
 * Command response to deleting saved clips; the found flag it receives is discarded.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class DeleteSavedClipsResponse extends BaseCommandResponse
{
    public void setSavedClipsFound(boolean savedClipsFound)
    {
        //intentionally does nothing
    }
}
