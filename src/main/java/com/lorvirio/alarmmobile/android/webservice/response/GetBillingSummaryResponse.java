/*
 * Holds a billing summary as raw strings and flags, and turns the amounts into locale-formatted
 * currency and the UTC date strings into Dates on request. Every amount is formatted with the same
 * currencyCode through BillingUtils. Every date goes through BaseStringUtils without any catching,
 * so ParseException and the declared formatting exceptions reach the caller. The object travels
 * between Android components as a Parcelable: writeToParcel and the Parcel constructor must handle
 * the same fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class GetBillingSummaryResponse extends BaseBillingResponse implements Parcelable
{

    /**
     * Shared by all three formatted-amount getters, so every formatted amount in one response uses
     * the same currency.
     */
    private String currencyCode;
    private String totalAccountBalance;
    private String dueDateUtc;
    private String nextPaymentAmount;
    private String nextPaymentDueDateUtc;
    private String amountPastDue;
    private String pastDueDateUtc;
    private boolean hasLastPaymentReceived;
    private String lastPaymentReceived;
    private String lastPaymentReceivedDateUtc;
    private boolean autoPayEnabled;
    private boolean mustAcceptTerms;
    private boolean hasSavedPaymentMethod;
    private PaymentMethodInfo paymentMethodInfo;
    private boolean mustUpdateBillingInfo;
    private String mustUpdateBillingInfoMsg;

    public String getCurrencyCode()
    {
        return currencyCode;
    }

    public String getTotalAccountBalance()
    {
        return totalAccountBalance;
    }

    /**
     * Calls BillingUtils directly instead of the private formatCurrency helper; the helper passes
     * the same arguments, so the result is the same.
     */
    public String getFormattedTotalAccountBalance(Locale locale)
            throws IllegalArgumentException, UnsupportedOperationException
    {
        return BillingUtils.formatCurrency(locale, currencyCode, totalAccountBalance);
    }

    public Date getParsedDueDate() throws ParseException
    {
        // Parses on every call instead of caching the result, and a malformed string raises
        // ParseException here rather than yielding a fallback value.
        return parseGmtXmlDateNoExceptionHandling(dueDateUtc);
    }

    public String getNextPaymentAmount()
    {
        return nextPaymentAmount;
    }

    public String getFormattedNextPaymentAmount(Locale locale)
            throws IllegalArgumentException, UnsupportedOperationException
    {
        return formatCurrency(locale, nextPaymentAmount);
    }

    public Date getParsedNextPaymentDueDate() throws ParseException
    {
        return parseGmtXmlDateNoExceptionHandling(nextPaymentDueDateUtc);
    }

    public String getAmountPastDue()
    {
        return amountPastDue;
    }

    public String getFormattedAmountPastDue(Locale locale)
            throws IllegalArgumentException, UnsupportedOperationException
    {
        return formatCurrency(locale, amountPastDue);
    }

    /**
     * Pairs an amount with this response's currency code, so the amount getters do not repeat it.
     */
    private String formatCurrency(Locale locale, String amount)
            throws IllegalArgumentException, UnsupportedOperationException
    {
        return BillingUtils.formatCurrency(locale, currencyCode, amount);
    }

    public Date getParsedPastDueDate() throws ParseException
    {
        return parseGmtXmlDateNoExceptionHandling(pastDueDateUtc);
    }

    /**
     * Keeps the exception-propagating parser in one place for the three date getters.
     */
    private Date parseGmtXmlDateNoExceptionHandling(String date) throws ParseException
    {
        return BaseStringUtils.parseGmtXmlDateNoExceptionHandling(date);
    }

    public boolean hasSavedPaymentMethod()
    {
        return hasSavedPaymentMethod;
    }

    public PaymentMethodInfo getPaymentMethodInfo()
    {
        return paymentMethodInfo;
    }

    public boolean isAutoPayEnabled()
    {
        return autoPayEnabled;
    }

    public boolean mustAcceptTerms()
    {
        return mustAcceptTerms;
    }

    public void setCurrencyCode(String currencyCode)
    {
        this.currencyCode = currencyCode;
    }

    public void setTotalAccountBalance(String totalAccountBalance)
    {
        this.totalAccountBalance = totalAccountBalance;
    }

    public void setDueDateUtc(String dueDateUtc)
    {
        this.dueDateUtc = dueDateUtc;
    }

    public void setNextPaymentAmount(String nextPaymentAmount)
    {
        this.nextPaymentAmount = nextPaymentAmount;
    }

    public void setNextPaymentDueDateUtc(String nextPaymentDueDateUtc)
    {
        this.nextPaymentDueDateUtc = nextPaymentDueDateUtc;
    }

    public void setAmountPastDue(String amountPastDue)
    {
        this.amountPastDue = amountPastDue;
    }

    public void setPastDueDateUtc(String pastDueDateUtc)
    {
        this.pastDueDateUtc = pastDueDateUtc;
    }

    public void setHasLastPaymentReceived(boolean hasLastPaymentReceived)
    {
        this.hasLastPaymentReceived = hasLastPaymentReceived;
    }

    public void setLastPaymentReceived(String lastPaymentReceived)
    {
        this.lastPaymentReceived = lastPaymentReceived;
    }

    public void setLastPaymentReceivedDateUtc(String lastPaymentReceivedDateUtc)
    {
        this.lastPaymentReceivedDateUtc = lastPaymentReceivedDateUtc;
    }

    public void setMustUpdateBillingInfo(boolean mustUpdateBillingInfo)
    {
        this.mustUpdateBillingInfo = mustUpdateBillingInfo;
    }

    public void setMustUpdateBillingInfoMsg(String mustUpdateBillingInfoMsg)
    {
        this.mustUpdateBillingInfoMsg = mustUpdateBillingInfoMsg;
    }

    public void setHasSavedPaymentMethod(boolean hasSavedPaymentMethod)
    {
        this.hasSavedPaymentMethod = hasSavedPaymentMethod;
    }

    public void setPaymentMethodInfo(PaymentMethodInfo paymentMethodInfo)
    {
        this.paymentMethodInfo = paymentMethodInfo;
    }

    public void setAutoPayEnabled(boolean autoPayEnabled)
    {
        this.autoPayEnabled = autoPayEnabled;
    }

    public void setMustAcceptTerms(boolean mustAcceptTerms)
    {
        this.mustAcceptTerms = mustAcceptTerms;
    }

    public GetBillingSummaryResponse()
    {
    }

    /**
     * Booleans are written as single bytes, 1 for true and 0 for false, and read back as byte !=
     * 0. The order of writes here is the order the Parcel constructor reads in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.currencyCode);
        dest.writeString(this.totalAccountBalance);
        dest.writeString(this.dueDateUtc);
        dest.writeString(this.nextPaymentAmount);
        dest.writeString(this.nextPaymentDueDateUtc);
        dest.writeString(this.amountPastDue);
        dest.writeString(this.pastDueDateUtc);
        dest.writeByte(this.hasLastPaymentReceived ? (byte) 1 : (byte) 0);
        dest.writeString(this.lastPaymentReceived);
        dest.writeString(this.lastPaymentReceivedDateUtc);
        dest.writeByte(this.autoPayEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mustAcceptTerms ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasSavedPaymentMethod ? (byte) 1 : (byte) 0);
        // The payment method info is nested as its own Parcelable and receives the same flags.
        dest.writeParcelable(this.paymentMethodInfo, flags);
        dest.writeByte(this.mustUpdateBillingInfo ? (byte) 1 : (byte) 0);
        dest.writeString(this.mustUpdateBillingInfoMsg);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Reordering only one side would
     * shift every later value into the wrong field, for example a byte read where a string was
     * written.
     */
    protected GetBillingSummaryResponse(Parcel in)
    {
        this.currencyCode = in.readString();
        this.totalAccountBalance = in.readString();
        this.dueDateUtc = in.readString();
        this.nextPaymentAmount = in.readString();
        this.nextPaymentDueDateUtc = in.readString();
        this.amountPastDue = in.readString();
        this.pastDueDateUtc = in.readString();
        this.hasLastPaymentReceived = in.readByte() != 0;
        this.lastPaymentReceived = in.readString();
        this.lastPaymentReceivedDateUtc = in.readString();
        this.autoPayEnabled = in.readByte() != 0;
        this.mustAcceptTerms = in.readByte() != 0;
        this.hasSavedPaymentMethod = in.readByte() != 0;
        // Passes PaymentMethodInfo's class loader so the nested object can be recreated.
        this.paymentMethodInfo = in.readParcelable(PaymentMethodInfo.class.getClassLoader());
        this.mustUpdateBillingInfo = in.readByte() != 0;
        this.mustUpdateBillingInfoMsg = in.readString();
    }

    /**
     * Required by the Parcelable contract; newArray only allocates the array and leaves every slot
     * null.
     */
    public static final Creator<GetBillingSummaryResponse> CREATOR = new Creator<GetBillingSummaryResponse>()
    {
        @Override
        public GetBillingSummaryResponse createFromParcel(Parcel source)
        {
            return new GetBillingSummaryResponse(source);
        }

        @Override
        public GetBillingSummaryResponse[] newArray(int size)
        {
            return new GetBillingSummaryResponse[size];
        }
    };

    /**
     * Returning 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }
}
