/*
 * Base for billing calls whose responses are BaseBillingResponse types. It posts nothing beyond
 * the token request data.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.response.BaseBillingResponse;

public abstract class BasePayRequest<T extends BaseBillingResponse> extends BaseTokenRequest<T>
{
    public BasePayRequest(int customerId)
    {
        super(customerId);
    }
}
