package com.lorvirio.alarmmobile.android.webservice.listener;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * This class notifies the application's model delegates of responses.
 * We allow each api call to have a Bundle of extra data to carry through the request and response.
 */
public class BaseModelRequestListener<T extends BaseResponse> extends BaseTokenRequestListener<T> {
    /**
     * Shared with the application callbacks; keys stored here travel with both the success and the
     * finished notifications.
     */
    protected Bundle mExtraData;
    protected AlarmApplication mApplication;

    public BaseModelRequestListener(BaseTokenRequest<T> request, AlarmApplication application) {
        // A fresh Bundle per listener, so requests never share extra data.
        this(request, application, new Bundle());
    }

    public BaseModelRequestListener(BaseTokenRequest<T> request, AlarmApplication application, Bundle extraData) {
        super(application, request);
        mApplication = application;
        mExtraData = extraData;
        // Stored under fixed keys that getRequestClassName() and getCustomerId() read back; a
        // caller's own values under these keys are overwritten.
        mExtraData.putString("REQUEST_CLASS", request.getClass().getCanonicalName());
        mExtraData.putInt("CUSTOMER_ID", request.getCustomerId());
    }

    @Override
    protected void notifyTokenValid(T response) {
        mApplication.notifyModelDelegates(response, mExtraData);
    }

    @Override
    protected void doRequestFinished() {
        mApplication.doRequestFinished(mExtraData);
    }

    /**
     * @return The canonical name of the request class.
     */
    @Override
    public String getRequestClassName()
    {
        // Null only if a caller removes the key from the shared Bundle.
        return mExtraData.getString("REQUEST_CLASS");
    }


    protected void addExtraData(String key,  boolean value)
    {
        mExtraData.putBoolean(key, value);
    }

    protected int getCustomerId(){
        // Returns -1 when the key is missing; the constructor always stores it, so this happens
        // only if it is removed later.
        return mExtraData.getInt("CUSTOMER_ID", -1);
    }
}
