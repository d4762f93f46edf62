/*
 * Holds a request's POST parameters, sends them over HTTP, turns the body into a result through
 * the subclass's doExtractResponse, and reports the outcome to one RequestListener as complete,
 * failed or outage. doRequestAndNotifyListener drives the path: an optional outage check before
 * sending, the HTTP call, parsing, a second outage check, then notification. The same post data
 * feeds createHttpRequest, toString and the JSON form written by serialize and read back by
 * deserialize. A listener must be set before the request runs, as the notification calls use it
 * without a null check.
 */
package com.lorvirio.alarmmobile.core.webservice.request;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;
import com.lorvirio.alarmmobile.core.util.HttpUtils;
import com.lorvirio.alarmmobile.core.webservice.client.OffSiteOutageStatus;
import com.lorvirio.alarmmobile.core.webservice.client.OffSiteRequestProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base class and interface for all web service requests.
 */
public abstract class BaseRequest<T> {

	protected abstract BuildConfigHelper getBuildConfigHelper();

	private final Hashtable<String, String> mPostData = new Hashtable<String, String>();
	private RequestListener<T> mRequestListener;

	/**
	 * Called with the parsed result; returning true makes doRequestAndNotifyListener consult the
	 * off-site outage status even when the HTTP status is not 5xx.
	 */
	protected abstract boolean shouldCheckOffSite(T info);


	public void setListener(final RequestListener<T> mRequestListener) {
		this.mRequestListener = mRequestListener;
	}

	public RequestListener<T> getListener() {
		return this.mRequestListener;
	}

	private boolean mPostponed;

	/**
	 * Tells if the request has been canceled.
	 */
	public boolean isCanceled() {
		return mCanceled;
	}

	/**
	 * Read only after the response is parsed and in onRequestFailed, so cancelling does not stop a
	 * call under way; it suppresses completion and, unless mHasNoConnection is set, the failure
	 * notice.
	 */
	private boolean mCanceled;

	/**
	 * Cancels the request.
	 */
	public void cancel() {
		mCanceled = true;
	}

	private boolean mHasRetried;

	public void setHasRetried(boolean hasRetried) {
		mHasRetried = hasRetried;
	}

	public boolean hasRetried() {
		return mHasRetried;
	}

	/**
	 * Tells if the request is postponed.
	 */
	public boolean isPostponed() {
		return mPostponed;
	}

	/**
	 * Mark the request as postponed.
	 */
	public void postpone() {
		// In debug builds, postpone and unpostpone log the post data through toString, which masks
		// Password.
		if (getBuildConfigHelper().isDebug()) {
			BaseLogger.i("Request=" + toString());
		}

		mPostponed = true;
	}

	/**
	 * Mark the request as no longer postponed.
	 */
	public void unpostpone() {
		if (getBuildConfigHelper().isDebug()) {
			BaseLogger.i("Request=" + toString());
		}

		mPostponed = false;
	}

	/**
	 * Should the request handle everything in current thread.
	 */
	public boolean isSynchronous() {
		return false;
	}

	/**
	 * Can this request be postponed.
	 */
	public boolean canPostpone() {
		return false;
	}

	public void defer() {
	}

	public void restore() {

	}

	public boolean isDeferred() {
		return false;
	}

	/**
	 * Set when an IOException indicates that the host could not be reached.
	 */
	private boolean mHasNoConnection;

	/**
	 * Check if this request failed because it couldn't find the internet.
	 */
	public boolean hasNoConnection() {
		return mHasNoConnection;
	}

	/**
	 * This method creates the POST parameters, then issues the http request,
	 * and notifies the listener when the request has been done.
	 */
	public void doRequestAndNotifyListener(final String url, final OffSiteRequestProcessor offSiteRequestProcessor) {
		try {
			BuildConfigHelper buildConfigHelper = getBuildConfigHelper();

			if (buildConfigHelper == null) {
				BaseLogger.e("BuildConfigHelper returned null while performing a " + this.getClass().getCanonicalName() + " request");
			} else {
				if (buildConfigHelper.isDebug()) {
					BaseLogger.i("Request=" + toString());
				}
			}

			// True only when the shared outage flag is set and the processor reports an outage;
			// the listener then gets just notifyOutageReported.
			if (checkForOutageBeforeRequest(offSiteRequestProcessor)) {
				return;
			}

			final Response response = HttpUtils.executeHttpRequest(createHttpRequest(url), isSynchronous(), getBuildConfigHelper());

			final T t = doExtractResponse(response);

			// Integer division picks the 5xx range: 503 / 100 is 5, while 499 / 100 is 4. An
			// outage found here returns before notifyHttpRequestComplete.
			if (response.code() / 100 == 5 || shouldCheckOffSite(t)) {

				if (checkForOutage(offSiteRequestProcessor.getOffSiteOutageStatus())) {
					return;
				}

			}

			if (!mCanceled) {
				mRequestListener.notifyHttpRequestComplete(t);
			}
		} catch (UnsupportedEncodingException e) {
			onRequestFailed(offSiteRequestProcessor, "UnsupportedEncodingException while performing a web request: " + e.getMessage());
		} catch (IOException e) {
			// Classified by message text alone; a null message or other wording leaves the flag
			// false, so onRequestFailed falls through to its outage check.
			mHasNoConnection = e.getMessage() != null &&
					(e.getMessage().contains("resolve host") || e.getMessage().contains("timed out"));
			onRequestFailed(offSiteRequestProcessor, "IOException while performing a web request: " + e.getMessage());

			// Only IOException and OutOfMemoryError reach the onFailure hook; the other caught
			// failures go through onRequestFailed alone.
			onFailure();

		} catch (IllegalStateException e) {
			onRequestFailed(offSiteRequestProcessor, "IllegalStateException while performing a web request: " + e.getMessage());
		} catch (XmlPullParserException e) {
			onRequestFailed(offSiteRequestProcessor, "XmlPullParserException while performing a web request: " + e.getMessage());
		} catch (OutOfMemoryError e) {
			onRequestFailed(offSiteRequestProcessor, "OutOfMemoryError while performing a web request: " + e.getMessage());

			onFailure();
		}
	}

	protected void onFailure() {

	}

	private void onRequestFailed(final OffSiteRequestProcessor offSiteRequestProcessor, final String errorMessage) {
		// With mHasNoConnection set, failure is reported even for a cancelled request and no
		// outage status is fetched; otherwise checkForOutage runs first, reporting any outage, and
		// failure is reported only if there is none and the request is not cancelled.
		if (mHasNoConnection || (!checkForOutage(offSiteRequestProcessor.getOffSiteOutageStatus()) && !mCanceled)) {
			mRequestListener.notifyHttpRequestFailed();
		}

		BaseLogger.w(errorMessage);
	}

	protected abstract T doExtractResponse(InputStream inputStream) throws XmlPullParserException, IOException;

	///////////////////////////////////////////////////////////////////////
	// OFFSITE METHODS
	///////////////////////////////////////////////////////////////////////

	private boolean checkForOutageBeforeRequest(final OffSiteRequestProcessor offSiteRequestProcessor) {
		if (OffSiteRequestProcessor.getOutageFlag().get()) {
			return checkForOutage(offSiteRequestProcessor.getOffSiteOutageStatus());
		}

		return false;
	}

	/**
	 * Notifies the listener and returns the same answer, so callers use it as a test with a side
	 * effect.
	 */
	private boolean checkForOutage(final OffSiteOutageStatus status) {

		if (status.isOutage()) {
			mRequestListener.notifyOutageReported(status.getOutageMessage());
		}

		return status.isOutage();
	}

	protected T doExtractResponse(final Response response) throws XmlPullParserException, IOException {
		return doExtractResponse(response.body().byteStream());
	}

	protected void setPostData(final String key, final String val) {
		mPostData.put(key, val);
	}

	protected String getPostData(final String key) {
		return mPostData.get(key);
	}

	protected Request createHttpRequest(final String url) {
		// Hashtable methods lock on the table itself, so holding that lock stops setPostData from
		// changing entries while the POST is built.
		synchronized (mPostData) {
			return HttpUtils.createHttpPost(url, mPostData);
		}
	}

	public JSONObject serialize() {
		try {
			JSONObject jo = new JSONObject();

			// Class names the concrete type deserialize will instantiate; each post entry follows
			// as a string.
			jo.put("Class", this.getClass().getName());

			for (Map.Entry<String, String> entry : mPostData.entrySet()) {
				jo.put(entry.getKey(), entry.getValue());
			}

			return jo;
		} catch (JSONException e) {
			BaseLogger.e(e.getMessage());
			return null;
		}
	}

	public static BaseRequest<?> deserialize(JSONObject jo) {

		try {

			// Needs a public no-argument constructor; a BaseActionRequest subclass sets Action
			// there, and the stored Action key then overwrites it.
			BaseRequest<?> request = (BaseRequest<?>) Class.forName(jo.getString("Class")).newInstance();

			Iterator<String> it = jo.keys();

			while (it.hasNext()) {
				String key = it.next();

				if (!key.equals("Class")) {
					request.setPostData(key, jo.getString(key));
				}
			}

			return request;

		} catch (IllegalAccessException e) {
			BaseLogger.e(e.getMessage());
		} catch (InstantiationException e) {
			BaseLogger.e(e.getMessage());
		} catch (ClassNotFoundException e) {
			BaseLogger.e(e.getMessage());
		} catch (JSONException e) {
			BaseLogger.e(e.getMessage());
		}

		// Reached after any caught failure is logged, so callers must handle null.
		return null;
	}


	@Override
	public String toString() {
		StringBuilder request = new StringBuilder();

		// Joins key=value pairs with &, e.g. two entries give a=1&b=2, in the Hashtable's
		// enumeration order; only a key spelled exactly Password is masked.
		Enumeration<String> keys = mPostData.keys();
		boolean first = true;

		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			if (first) {
				first = false;
			} else {
				request.append("&");
			}

			request.append(key);
			request.append("=");

			if (key.equals("Password")) {
				request.append("*******");
			} else {
				request.append(mPostData.get(key));
			}
		}

		return request.toString();
	}

	public boolean isOutdated() {
		return false;
	}
}
