/*
 * Extends AddEditPaymentMethodWithSetAutoPayRequest with a one-time payment. The superclass
 * constructor receives the customer, payment method and both autopay flags; this class then adds
 * currency, amount and two saved-method flags, parses the reply with its own parser and names the
 * action "OneTimePayWithAddEditPayMethAndSetAutoPay".
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.OneTimePayWithAddEditPayMethAndSetAutoPayResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.OneTimePayWithAddEditPayMethAndSetAutoPayResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OneTimePayWithAddEditPayMethAndSetAutoPayRequest extends AddEditPaymentMethodWithSetAutoPayRequest {

    public OneTimePayWithAddEditPayMethAndSetAutoPayRequest(
            int customerId, PaymentMethodInfo paymentMethodInfo, boolean enableAutoPay, boolean enableAutoPayProOption,
            String currencyCode, String amountToPay, boolean useSavedPaymentMethod, boolean saveAsFutureDefault) {
        super(customerId, paymentMethodInfo, enableAutoPay, enableAutoPayProOption);

        setPostData("CurrencyCode", currencyCode);
        // amountToPay is a string passed unchanged, so its number format is whatever the caller
        // supplies; it is not parsed or rounded here.
        setPostData("AmountToPay", amountToPay);
        setPostData("UseSavedPaymentMethod", String.valueOf(useSavedPaymentMethod));
        // The saveAsFutureDefault argument travels under "SavePaymentMethodForFutureUse"; both
        // flags use String.valueOf, giving "true" or "false".
        setPostData("SavePaymentMethodForFutureUse", String.valueOf(saveAsFutureDefault));

    }

    @Override
    protected OneTimePayWithAddEditPayMethAndSetAutoPayResponse doParseXml(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        return (OneTimePayWithAddEditPayMethAndSetAutoPayResponse)
                new OneTimePayWithAddEditPayMethAndSetAutoPayResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "OneTimePayWithAddEditPayMethAndSetAutoPay";
    }
}
