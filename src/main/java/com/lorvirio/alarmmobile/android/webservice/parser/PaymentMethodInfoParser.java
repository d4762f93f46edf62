/*
 * Reads one PaymentMethodInfo from the attributes of the current start tag. The two codes pmit and
 * achat are read as integers with 0 as the default. Every remaining field is read as a string
 * whose default is empty.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PaymentMethodInfoParser extends BaseParser<PaymentMethodInfo> {

    @Override
    protected PaymentMethodInfo doParse(XmlPullParser in) throws XmlPullParserException, IOException {
        PaymentMethodInfo pmi = new PaymentMethodInfo();
        parseAttributes(pmi, in);
        return pmi;
    }

    protected void parseAttributes(PaymentMethodInfo pmi, XmlPullParser in) throws IOException, XmlPullParserException {
        pmi.setPaymentMethodType(getInteger(in, "pmit", 0));
        pmi.setAchAccountType(getInteger(in, "achat", 0));
        pmi.setNickname(getAttributeValue(in, null, "n", ""));
        pmi.setNameOnPaymentMethod(getAttributeValue(in, null, "nopm", ""));
        pmi.setAchRoutingNumber(getAttributeValue(in, null, "achrn", ""));
        pmi.setAchAccountNumber(getAttributeValue(in, null, "achan", ""));
        pmi.setCreditCardNumber(getAttributeValue(in, null,"ccn", ""));
        // The expiry month and year are kept as strings instead of being parsed, so a value such
        // as 07 keeps its leading zero exactly as sent.
        pmi.setCreditCardExpMonth(getAttributeValue(in, null,"ccem", ""));
        pmi.setCreditCardExpYear(getAttributeValue(in, null,"ccey", ""));
        pmi.setCvv(getAttributeValue(in, null,"cvv", ""));
        pmi.setCreditCardPostalCode(getAttributeValue(in, null,"ccpc", ""));
    }

}
