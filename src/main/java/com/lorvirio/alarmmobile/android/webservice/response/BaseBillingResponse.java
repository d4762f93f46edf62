package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Base for the billing answers (summary, transactions, auto-pay and payments); the pay requests
 * take only these.
 */
public class BaseBillingResponse extends BaseResponse
{
}
