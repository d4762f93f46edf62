package com.lorvirio.alarmmobile.core.webservice.request;

/**
 * Implemented by requests which require a session token.
 */
public interface TokenRequest {

	/**
	 * Set the token.
	 */
	public void setSessionToken(final String token);

	/**
	 * Set data to the token request
	 */
	public void setBaseTokenRequestPostData(final String key, final String value);

}
