/*
 * Parses the "otpwaepmasapr" reply to a one-time payment combined with adding or editing a payment
 * method and setting auto-pay. After the billing base attributes, parseAttributes stores one
 * success flag per part, then the amount paid and the transaction id as strings.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.OneTimePayWithAddEditPayMethAndSetAutoPayResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "otpwaepmasapr" response: the overall status, that of each
 * part, and the amount paid and transaction id.
 */
public class OneTimePayWithAddEditPayMethAndSetAutoPayResponseParser extends BaseBillingResponseParser<OneTimePayWithAddEditPayMethAndSetAutoPayResponse>
{
    @Override
    protected OneTimePayWithAddEditPayMethAndSetAutoPayResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        OneTimePayWithAddEditPayMethAndSetAutoPayResponse response = new OneTimePayWithAddEditPayMethAndSetAutoPayResponse();
        parseResponse("otpwaepmasapr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(OneTimePayWithAddEditPayMethAndSetAutoPayResponse response, XmlPullParser parser)
    {
        // The billing base reads its shared attributes first; without this call they stay unset.
        super.parseAttributes(response, parser);

        // Each part has its own flag, and each falls back to false when missing. The three are
        // read independently, so one may be true while another is false.
        response.setOneTimePaymentSuccess(getBoolean(parser, "otps", false));
        response.setAddEditPaymentMethodSuccess(getBoolean(parser, "aepms", false));
        response.setSetAutoPaySuccess(getBoolean(parser, "saps", false));
        // Amounts stay strings, as in GetBillingSummaryResponseParser.
        response.setAmountPaid(getString(parser, "ap", ""));
        // A missing "tid" gives an empty string, as a missing "ap" does.
        response.setTransactionId(getString(parser, "tid", ""));
    }
}
