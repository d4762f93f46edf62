/*
 * Adds a title and message to a command response, each stored by its setter and returned unchanged
 * by its getter.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class ReportPostActionFromPushPayloadResponse extends BaseCommandResponse
{
    private String mTitle;
    private String mMessage;

    public String getMessage() { return mMessage; }
    public String getTitle() { return mTitle; }

    public void setMessage(String message) { mMessage = message; }
    public void setTitle(String title) { mTitle = title; }
}
