/*
 * Carries one value from the terms reply: whether the terms were accepted.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class GetVATermsAndConditionsResponse extends BaseResponse
{
    /**
     * Defaults to false, so a reply that never sets the flag reads as not accepted.
     */
    private boolean mHasAcceptedTerms;

    public void setHasAcceptedTerms(boolean hasAcceptedTerms)
    {
        mHasAcceptedTerms = hasAcceptedTerms;
    }

    public boolean getHasAcceptedTerms()
    {
        return mHasAcceptedTerms;
    }
}
