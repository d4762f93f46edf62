/*
 * Adds a session validity flag to the fields inherited from BaseCommandResponse; the flag is false
 * until it is set.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class ValidateSessionResponse extends BaseCommandResponse
{
	private boolean mSessionIsValid;

	public boolean getSessionIsValid()
	{
		return this.mSessionIsValid;
	}
	
	public void setSessionIsValid(boolean sessionIsValid)
	{
		this.mSessionIsValid = sessionIsValid;
	}
}
