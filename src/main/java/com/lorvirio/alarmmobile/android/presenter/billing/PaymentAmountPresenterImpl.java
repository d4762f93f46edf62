/*
 * Drives the payment-amount screen. It fills in the due, past-due and total figures from the
 * billing summary held by the view, then preselects one amount option. It keeps the continue
 * button in step with the chosen option. On continue, it routes the chosen amount to the
 * saved-payment or new-payment screen. Each handler reads the summary and radio state from the
 * view on every call, so the presenter holds no state of its own, and every amount check goes
 * through isAmountValid.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.PaymentAmountView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

import java.util.Locale;

public class PaymentAmountPresenterImpl extends AlarmPresenterImpl<PaymentAmountView, AlarmNoClient>
        implements PaymentAmountPresenter
{

    public PaymentAmountPresenterImpl(AlarmApplication alarmApplication)
    {
        super(alarmApplication);
    }

    @Override
    protected AlarmNoClient createClient()
    {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void updatePaymentAmountView()
    {
        // Any exception while reading, parsing or formatting the summary ends the whole update in
        // showLocalError. Rows displayed before the failing one stay, and later rows and the
        // preselection are left unset.
        try
        {
            GetBillingSummaryResponse billingSummary = getView().getBillingSummary();

            Context context = getView().getViewContext();
            Locale locale = getView().getViewLocale();
            String nextPaymentDueDateFormatted = getMediumDateFormat(context, billingSummary.getParsedNextPaymentDueDate().getTime());
            String nextPaymentAmountFormatted = billingSummary.getFormattedNextPaymentAmount(locale);
            getView().displayBalanceDue(nextPaymentDueDateFormatted, nextPaymentAmountFormatted);

            String duePastDateFormatted = getMediumDateFormat(context, billingSummary.getParsedPastDueDate().getTime());
            String amountPastDueFormatted = billingSummary.getFormattedAmountPastDue(locale);
            getView().displayPastDue(duePastDateFormatted, amountPastDueFormatted);

            String totalDueDateFormatted = getMediumDateFormat(context, billingSummary.getParsedDueDate().getTime());
            String totalAccountBalanceFormatted = billingSummary.getFormattedTotalAccountBalance(locale);
            getView().displayTotal(totalDueDateFormatted, totalAccountBalanceFormatted);
            // The symbol for the free-entry field comes from the summary's currency code, rendered
            // for the view's locale.
            getView().displayOtherAmountCurrencySymbol(BillingUtils.getSymbol(locale, billingSummary.getCurrencyCode()));

            boolean amountPastDueLargerThanZero = isAmountValid(billingSummary.getAmountPastDue());
            boolean nextPaymentAmountLargerThanZero = isAmountValid(billingSummary.getNextPaymentAmount());
            // Preselection order is past due, then balance due, then other amount. For example, if
            // the past-due amount passes isAmountValid, the past-due alert and radio are shown
            // even when the next payment also passes. If neither passes, the other-amount radio is
            // chosen.
            if (amountPastDueLargerThanZero)
            {
                getView().showPastDueAlert();
                getView().setPastDueRadioButton(true);
            }
            else if (nextPaymentAmountLargerThanZero)
            {
                getView().setBalanceDueRadioButton(true);
            }
            else
            {
                getView().setOtherAmountRadioButton(true);
            }
        }
        catch (Exception e)
        {
            getView().showLocalError();
        }
    }

    @Override
    public void continueButtonClicked()
    {
        GetBillingSummaryResponse billingSummary = getView().getBillingSummary();

        // Stays empty if no radio is checked, and is then judged by isAmountValid like any other
        // value.
        String amountToPay = "";
        boolean isOtherRadioSelected = false;
        if (getView().isBalanceDueChecked())
        {
            amountToPay = billingSummary.getNextPaymentAmount();
        }
        else if (getView().isPastDueChecked())
        {
            amountToPay = billingSummary.getAmountPastDue();
        }
        else if (getView().isTotalChecked())
        {
            amountToPay = billingSummary.getTotalAccountBalance();
        }
        else if (getView().isOtherAmountChecked())
        {
            isOtherRadioSelected = true;
            amountToPay = getView().getOtherAmount();
        }

        if (isAmountValid(amountToPay))
        {
            // Which screen follows depends only on whether the summary has a saved payment method,
            // not on which amount option was chosen.
            if (billingSummary.hasSavedPaymentMethod())
            {
                getView().startPaymentTypeView(billingSummary, amountToPay);
            }
            else
            {
                getView().startOtherPaymentTypeView(billingSummary, amountToPay);
            }
        }
        else if (isOtherRadioSelected)
        {
            getView().showToastMessage(getView().getViewContext().getString(R.string.billing_invalid_amount_message));
        }
    }

    @Override
    public void balanceDueSelected()
    {
        String amount = getView().getBillingSummary().getNextPaymentAmount();
        disableContinueButtonIfInvalidAmount(amount);
    }

    @Override
    public void pastDueSelected()
    {
        String amount = getView().getBillingSummary().getAmountPastDue();
        disableContinueButtonIfInvalidAmount(amount);
    }

    @Override
    public void totalSelected()
    {
        String amount = getView().getBillingSummary().getTotalAccountBalance();
        disableContinueButtonIfInvalidAmount(amount);
    }

    @Override
    public void otherAmountSelected()
    {
        // Enabled without a check because the typed amount is only read on continue, where it is
        // validated.
        getView().setContinueButtonEnabled(true);
    }

    /**
     * Enables continue exactly when the amount passes isAmountValid, so selecting an option whose
     * amount fails leaves continue disabled.
     */
    private void disableContinueButtonIfInvalidAmount(String amount)
    {
        getView().setContinueButtonEnabled(isAmountValid(amount));
    }

    private String getMediumDateFormat(Context context, long date)
    {
        return StringUtils.getMediumDateFormat(context, date);
    }

    /**
     * Delegates to BillingUtils.isAmountGreaterThanZero; every amount check in this presenter goes
     * through here.
     */
    private boolean isAmountValid(String amount)
    {
        return BillingUtils.isAmountGreaterThanZero(amount);
    }
}
