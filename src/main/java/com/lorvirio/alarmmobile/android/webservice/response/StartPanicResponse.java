/*
 * Command response that keeps its success flag in a field of its own, overriding the base
 * isSuccess and setSuccess.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class StartPanicResponse extends BaseCommandResponse {
	private boolean mSuccess;

	@Override
	public boolean isSuccess() {
		return mSuccess;
	}

	@Override
	public void setSuccess(boolean success) {
		mSuccess = success;
	}

	public void setPanicId(int panicId) {}
}
