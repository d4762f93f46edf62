package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * Contains properties shared across all API responses.
 */
public class BaseResponse
{
    /**
     * Gets the customer token status
     *
     * @return mTokenStatus
     */
    public int getTokenStatus()
    {
        return mTokenStatus;
    }

    /**
     * Sets the customer token status
     *
     * @param tokenStatus the token status
     */
    public void setTokenStatus(int tokenStatus)
    {
        this.mTokenStatus = tokenStatus;
    }

    /**
     * Returns whether we seamlessly logged in
     *
     * @return whether we seamlessly logged in
     */
    public boolean didSeamlesslyLogin()
    {
        return mDidSeamlesslyLogin;
    }

    /**
     * Sets whether we seamlessly logged in
     *
     * @param didSeamlesslyLogin whether we seamlessly logged in
     */
    public void setDidSeamlesslyLogin(boolean didSeamlesslyLogin)
    {
        this.mDidSeamlesslyLogin = didSeamlesslyLogin;
    }

    /**
     * Gets what the success is
     *
     * @return success
     */
    public boolean isSuccess()
    {
        return mSuccess;
    }

    /**
     * Sets what the success is
     *
     * @param success whether the request succeeded
     */
    public void setSuccess(boolean success)
    {
        this.mSuccess = success;
    }

    /**
     * Gets what the error message is
     *
     * @return error message
     */
    public String getErrorMessage()
    {
        return mErrorMessage;
    }

    /**
     * Sets what the error message is
     *
     * @param errorMessage message
     */
    public void setErrorMessage(String errorMessage)
    {
        this.mErrorMessage = errorMessage;
    }

    /**
     * Gets the seamless login new response
     *
     * @return mSeamlessLoginNewResponse
     */
    public SeamlessLoginNewResponse getSeamlessLoginNewResponse()
    {
        return mSeamlessLoginNewResponse;
    }

    /**
     * Sets the seamless login new response
     *
     * @param seamlessLoginNewResponse the seamless login new response
     */
    public void setSeamlessLoginNewResponse(SeamlessLoginNewResponse seamlessLoginNewResponse)
    {
        this.mSeamlessLoginNewResponse = seamlessLoginNewResponse;
    }

    public CustomerPermissionItem getSelectedCustomerPermissions()
    {
        return mSelectedCustomerPermissions;
    }

    public void setSelectedCustomerPermissions(CustomerPermissionItem selectedCustomerPermissions)
    {
        this.mSelectedCustomerPermissions = selectedCustomerPermissions;
    }

    /**
     * Processing logic
     * Caches the response by default
     *
     * @param application the application
     * @param model the model manager
     * @param multiSystemAccessManager the multi system access manager
     */
    public void process(AlarmApplication application, ModelManager model, IMultiSystemAccessManager multiSystemAccessManager)
    {
        // A subclass that overrides process and does not call super skips this caching step.
        if (shouldCacheResponse())
        {
            // Passes this response itself to the model, so later changes to the object may affect
            // the cached value.
            model.cacheResponse(this);
        }
    }

    /**
     * By default we cache most responses. This can be overriden to opt out
     *
     * @return whether the response should be cached
     */
    public boolean shouldCacheResponse()
    {
        // Subclasses return false to keep their response out of the model cache; everything else
        // is cached.
        return true;
    }

    /**
     * Defaults to false, so a response counts as failed until setSuccess(true) is called.
     */
    private boolean mSuccess;
    private boolean mDidSeamlesslyLogin;
    private int mTokenStatus;
    private String mErrorMessage;
    private SeamlessLoginNewResponse mSeamlessLoginNewResponse;
    private CustomerPermissionItem mSelectedCustomerPermissions;
}
