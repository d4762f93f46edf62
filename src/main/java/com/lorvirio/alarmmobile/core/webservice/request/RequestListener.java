/*
 * Receives BaseRequest's outcome callbacks: the parsed result, a failure, or an outage message.
 */
package com.lorvirio.alarmmobile.core.webservice.request;

/**
 * Listener for web service requests.
 */
public interface RequestListener<T> {

	public void notifyHttpRequestComplete(final T response);

	public void notifyHttpRequestFailed();

	public void notifyOutageReported(final String outageMessage);

}
