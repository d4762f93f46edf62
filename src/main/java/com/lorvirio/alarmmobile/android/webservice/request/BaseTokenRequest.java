/*
 * Base for requests made for one customer. The constructor stores the customer id and has
 * BaseTokenRequestPostDataHandler write the customer, two-factor and seamless-login post data back
 * through the TokenRequest callback. It keeps a deferred flag that defer sets and restore clears.
 * It asks for the off-site check only when the token status is 3 and no seamless login took place.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper;
import com.lorvirio.alarmmobile.core.webservice.request.BaseGzippedXmlRequest;
import com.lorvirio.alarmmobile.core.webservice.request.TokenRequest;

public abstract class BaseTokenRequest<T extends BaseResponse> extends BaseGzippedXmlRequest<T> implements TokenRequest
{
    /**
     * Starts false. defer sets it and restore clears it, and this class only reads it through
     * isDeferred.
     */
    private boolean mDeferred = false;
    private int mCustomerId;

    public BaseTokenRequest(int customerId)
    {
        mCustomerId = customerId;
        // This runs during construction, before any subclass constructor adds its own fields, and
        // it calls back into this object's setBaseTokenRequestPostData.
        BaseTokenRequestPostDataHandler.setTokenRequestPostData(AlarmMobile.getApplicationInstance(), customerId, this);
    }

    @Override
    public void setSessionToken(String sessionToken)
    {
        // Part of the TokenRequest interface. The token is kept as ordinary SessionToken post
        // data.
        setPostData("SessionToken", sessionToken);
    }

    @Override
    public void setBaseTokenRequestPostData(String name, String value)
    {
        // Calling super.setPostData goes straight to the base class version, so a subclass
        // override of setPostData cannot change how this shared data is stored.
        super.setPostData(name, value);
    }

    public boolean isDeferred()
    {
        return mDeferred;
    }

    public void defer()
    {
        mDeferred = true;
    }

    public void restore()
    {
        mDeferred = false;
    }

    public int getCustomerId()
    {
        return mCustomerId;
    }

    @Override
    protected BuildConfigHelper getBuildConfigHelper()
    {
        return new AlarmBuildConfig();
    }

    protected void setIntPostData(String key, int data)
    {
        setPostData(key, Integer.toString(data));
    }

    @Override
    protected boolean shouldCheckOffSite(T response)
    {
        // For example, token status 3 with no seamless login gives true. Status 3 after a seamless
        // login, or any other status, gives false.
        return response.getTokenStatus() == 3 && !response.didSeamlesslyLogin();
    }
}
