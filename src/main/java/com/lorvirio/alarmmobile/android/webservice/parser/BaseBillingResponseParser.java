package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.BaseBillingResponse;

/**
 * Base for the billing parsers: the root carries the shared status attributes and the shared
 * children (a seamless login, the selected customer's permissions) go to BaseResponseParser.
 */
public abstract class BaseBillingResponseParser<T extends BaseBillingResponse> extends BaseResponseParser<T>
{
}
