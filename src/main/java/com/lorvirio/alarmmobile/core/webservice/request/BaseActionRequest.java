package com.lorvirio.alarmmobile.core.webservice.request;

/**
 * Request that always posts an action.
 */
public abstract class BaseActionRequest<T> extends BaseRequest<T> {

	public BaseActionRequest() {
		// Runs before the subclass constructor body, so getAction must not rely on the subclass's
		// own fields being set.
		super.setPostData("Action", getAction());
	}

	///////////////////////////////////////////////////////////////////////
	// ABSTRACT METHODS
	///////////////////////////////////////////////////////////////////////

	/**
	 * The action posted with this request.
	 */
	protected abstract String getAction();
}
