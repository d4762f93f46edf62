package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * The auto-pay terms and conditions text that the user accepts before enrolling.
 */
public class GetTermsResponse extends BaseResponse
{
    private String mTermsAndConditions;

    public String getTermsAndConditions()
    {
        return mTermsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions)
    {
        mTermsAndConditions = termsAndConditions;
    }
}
