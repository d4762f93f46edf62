package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to a one-time payment that may also save the payment method and enrol in auto-pay: the
 * overall status, whether each part went through, and the amount paid and transaction id shown on
 * the confirmation.
 */
public class OneTimePayWithAddEditPayMethAndSetAutoPayResponse extends AddEditPaymentMethodWithSetAutoPayResponse
{
    private boolean mOneTimePaymentSuccess;
    private String mAmountPaid;
    private String mTransactionId;

    public boolean isOneTimePaymentSuccess()
    {
        return mOneTimePaymentSuccess;
    }

    public void setOneTimePaymentSuccess(boolean oneTimePaymentSuccess)
    {
        mOneTimePaymentSuccess = oneTimePaymentSuccess;
    }

    public String getAmountPaid()
    {
        return mAmountPaid;
    }

    public void setAmountPaid(String amountPaid)
    {
        mAmountPaid = amountPaid;
    }

    public String getTransactionId()
    {
        return mTransactionId;
    }

    public void setTransactionId(String transactionId)
    {
        mTransactionId = transactionId;
    }
}
