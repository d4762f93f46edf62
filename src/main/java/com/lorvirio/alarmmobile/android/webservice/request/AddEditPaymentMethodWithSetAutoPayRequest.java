/*
 * Extends the auto-pay request so it also carries a full payment method. The superclass is built
 * from the customer id and the changeAutoPay flag. This constructor then posts a ChangeAutoPay
 * value and every PaymentMethodInfo field. The request is sent as the
 * AddEditPaymentMethodWithSetAutoPay action, with its own response parser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.AddEditPaymentMethodWithSetAutoPayResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.AddEditPaymentMethodWithSetAutoPayResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddEditPaymentMethodWithSetAutoPayRequest extends SetAutoPayRequest
{
    public AddEditPaymentMethodWithSetAutoPayRequest(int customerId, PaymentMethodInfo paymentMethodInfo, boolean changeMethodInfo, boolean changeAutoPay)
    {
        super(customerId, changeAutoPay);

        // String.valueOf posts the changeMethodInfo flag as the text "true" or "false" under this
        // key.
        setPostData("ChangeAutoPay", String.valueOf(changeMethodInfo));
        addPaymentPostData(paymentMethodInfo);
    }

    /**
     * paymentMethodInfo must not be null. The two type values are turned into text with
     * String.valueOf. The other values are posted as given, so card and bank fields are all sent
     * whichever payment type is chosen.
     */
    private void addPaymentPostData(PaymentMethodInfo paymentMethodInfo)
    {
        setPostData("PaymentMethodType", String.valueOf(paymentMethodInfo.getPaymentMethodType()));
        setPostData("AchAccountType", String.valueOf(paymentMethodInfo.getAchAccountType()));
        setPostData("Nickname", paymentMethodInfo.getNickname());
        setPostData("NameOnPaymentMethod", paymentMethodInfo.getNameOnPaymentMethod());
        setPostData("AchRoutingNumber", paymentMethodInfo.getAchRoutingNumber());
        setPostData("AchAccountNumber", paymentMethodInfo.getAchAccountNumber());
        setPostData("CreditCardNumber", paymentMethodInfo.getCreditCardNumber());
        setPostData("CreditCardExpMonth", paymentMethodInfo.getCreditCardExpMonth());
        setPostData("CreditCardExpYear", paymentMethodInfo.getCreditCardExpYear());
        setPostData("Cvv", paymentMethodInfo.getCvv());
        setPostData("CreditCardPostalCode", paymentMethodInfo.getCreditCardPostalCode());
    }

    @Override
    protected AddEditPaymentMethodWithSetAutoPayResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new AddEditPaymentMethodWithSetAutoPayResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "AddEditPaymentMethodWithSetAutoPay";
    }
}
