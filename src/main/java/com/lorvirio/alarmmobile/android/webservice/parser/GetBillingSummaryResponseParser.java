/*
 * Parses the billing summary response (root tag "gbsr") into a GetBillingSummaryResponse on top of
 * BaseBillingResponseParser. Most data arrives as root attributes: amounts and dates are copied
 * through as strings and flags as booleans, each read with a fallback value. The one nested "spmi"
 * node is turned into a PaymentMethodInfo by its own parser, and unrecognised child nodes go up to
 * the base billing parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetBillingSummaryResponseParser extends BaseBillingResponseParser<GetBillingSummaryResponse> {

    @Override
    protected GetBillingSummaryResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetBillingSummaryResponse billingResponse = new GetBillingSummaryResponse();

        parseResponse("gbsr", billingResponse, parser);

        return billingResponse;
    }

    @Override
    protected void parseAttributes(GetBillingSummaryResponse billingResponse, XmlPullParser parser) {
        // The base billing attributes are read first; the fields below are specific to the
        // summary.
        super.parseAttributes(billingResponse, parser);

        // The currency fallback is "USD", unlike the empty-string fallback used for the amounts
        // and dates below.
        billingResponse.setCurrencyCode(getAttributeValue(parser, null, "cc", "USD"));
        // Amounts and UTC dates are stored as the raw attribute strings; no numeric or date
        // parsing happens here.
        billingResponse.setTotalAccountBalance(getAttributeValue(parser, null, "tab", ""));
        billingResponse.setDueDateUtc(getAttributeValue(parser, null, "dd", ""));
        billingResponse.setNextPaymentAmount(getAttributeValue(parser, null, "npa", ""));
        billingResponse.setNextPaymentDueDateUtc(getAttributeValue(parser, null, "npdd", ""));
        billingResponse.setAmountPastDue(getAttributeValue(parser, null, "apd", ""));
        billingResponse.setPastDueDateUtc(getAttributeValue(parser, null, "pdd", ""));
        billingResponse.setHasLastPaymentReceived(getBoolean(parser, "hlpr", false));
        billingResponse.setLastPaymentReceived(getAttributeValue(parser, null, "lpr", ""));
        billingResponse.setLastPaymentReceivedDateUtc(getAttributeValue(parser, null, "lprd", ""));
        billingResponse.setAutoPayEnabled(getBoolean(parser, "ape", false));
        // mat is the only flag here whose fallback is true, so the terms flag comes out true when
        // the fallback is used.
        billingResponse.setMustAcceptTerms(getBoolean(parser, "mat", true));
        billingResponse.setHasSavedPaymentMethod(getBoolean(parser, "hspmi", false));
        billingResponse.setMustUpdateBillingInfo(getBoolean(parser, "mubi", false));
        billingResponse.setMustUpdateBillingInfoMsg(getAttributeValue(parser, null, "mubim", ""));
    }

    @Override
    protected void parseInnerNode(String nodeName, GetBillingSummaryResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            // A new PaymentMethodInfoParser reads the spmi subtree, and the single object it
            // returns is stored on the response.
            case "spmi":
                PaymentMethodInfoParser paymentMethodInfoParser = new PaymentMethodInfoParser();

                PaymentMethodInfo paymentMethodInfo = paymentMethodInfoParser.parse(parser);
                response.setPaymentMethodInfo(paymentMethodInfo);
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
        }
    }
}
