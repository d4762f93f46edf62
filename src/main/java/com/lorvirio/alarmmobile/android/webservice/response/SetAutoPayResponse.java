package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to turning auto-pay on or off. The requests that also change the payment method or pay
 * answer with subclasses, which say which part failed; this part says whether the auto-pay change
 * went through.
 */
public class SetAutoPayResponse extends BaseBillingResponse
{
    private boolean mSetAutoPaySuccess;

    public boolean isSetAutoPaySuccess()
    {
        return mSetAutoPaySuccess;
    }

    public void setSetAutoPaySuccess(boolean setAutoPaySuccess)
    {
        mSetAutoPaySuccess = setAutoPaySuccess;
    }
}
