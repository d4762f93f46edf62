package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Answer to saving a payment method and, with it, the auto-pay enrolment: the overall status and
 * whether each of the two parts went through.
 */
public class AddEditPaymentMethodWithSetAutoPayResponse extends SetAutoPayResponse
{
    private boolean mAddEditPaymentMethodSuccess;

    public boolean isAddEditPaymentMethodSuccess()
    {
        return mAddEditPaymentMethodSuccess;
    }

    public void setAddEditPaymentMethodSuccess(boolean addEditPaymentMethodSuccess)
    {
        mAddEditPaymentMethodSuccess = addEditPaymentMethodSuccess;
    }
}
