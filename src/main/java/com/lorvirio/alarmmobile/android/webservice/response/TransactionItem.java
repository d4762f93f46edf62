/*
 * Holds one transaction from a web service response as plain fields, filled by setters and read by
 * getters. The only derived state is the parsed date: setting the UTC date string also stores its
 * parsed Date, so the two fields change together.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Date;

public class TransactionItem
{
	private int transactionType;
	private String transactionId;
	private String transactionDateUtc;
	/**
	 * Filled only by setTransactionDateUtc and has no setter of its own, so it stays null until
	 * that setter runs.
	 */
	private Date parsedTransactionDate;
	private String transactionDescription;
	private String currencyCode;
	/**
	 * Kept as the string it was set with, not as a number; the currency code is stored in its own
	 * field.
	 */
	private String transactionAmount;
    /**
     * Stored apart from paymentMethod; neither setter changes the other.
     */
    private boolean hasPaymentMethod;
    private PaymentMethodInfo paymentMethod;

    private boolean pdfAvailable;

	public int getTransactionType()
	{
		return transactionType;
	}
	public String getTransactionId()
	{
		return transactionId;
	}
	public String getTransactionDateUtc()
	{
		return transactionDateUtc;
	}
    public Date getParsedTransactionDate()
    {
        return parsedTransactionDate;
    }
	public String getTransactionDescription()
	{
		return transactionDescription;
	}
	public String getCurrencyCode()
	{
		return currencyCode;
	}
	public String getTransactionAmount()
	{
		return transactionAmount;
	}
    public boolean hasPaymentMethod()
    {
        return hasPaymentMethod;
    }
    public PaymentMethodInfo getPaymentMethod()
    {
        return paymentMethod;
    }
    public boolean isPdfAvailable(){ return pdfAvailable; }

	public void setTransactionType(int transactionType)
	{
		this.transactionType = transactionType;
	}
	public void setTransactionId(String transactionId)
	{
		this.transactionId = transactionId;
	}
	public void setTransactionDateUtc(String transactionDateUtc)
	{
		this.transactionDateUtc = transactionDateUtc;

        // Parsing on every set keeps the Date in step with the raw string; what it holds for a
        // null or malformed string depends on BaseStringUtils.parseGmtXmlDate.
        this.parsedTransactionDate = BaseStringUtils.parseGmtXmlDate(transactionDateUtc);
	}
	public void setTransactionDescription(String transactionDescription)
	{
		this.transactionDescription = transactionDescription;
	}
	public void setCurrencyCode(String currencyCode)
	{
		this.currencyCode = currencyCode;
	}
	public void setTransactionAmount(String transactionAmount)
	{
		this.transactionAmount = transactionAmount;
	}
    public void setHasPaymentMethod(boolean hasPaymentMethod)
    {
        this.hasPaymentMethod = hasPaymentMethod;
    }
    public void setPaymentMethod(PaymentMethodInfo paymentMethod)
    {
        this.paymentMethod = paymentMethod;
    }
    public void setPdfAvailable(boolean pdfAvailable){ this.pdfAvailable = pdfAvailable; }
}
