/*
 * Shared base for credit-card entry pages. onCreateView inflates the layout that the subclass
 * picks through getLayout and keeps the common card inputs and error views in public fields.
 * getPaymentMethodInput copies those inputs into a Bundle of named string values. The show methods
 * reveal inline errors through helpers inherited from PaymentMethodPageFragment. Subclasses extend
 * both the view setup and the Bundle, so onCreateView must run before any other method here
 * touches a field.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;

public abstract class CreditCardBase extends PaymentMethodPageFragment
{
	public EditText mNameOnCardEditText;
	public EditText mCreditCardNumberEditText;
	public EditText mCreditCardExpEditText;
	public EditText mCreditCardCvvEditText;
	public EditText mCreditCardZipEditText;

	public TextView mInvalidNameOnCardText;
	public View mNameOnCardDivider;

	public TextView mInvalidCreditCardText;

	/**
	 * Each subclass returns its own layout resource, and that layout must contain every id looked
	 * up in onCreateView.
	 */
	abstract int getLayout();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View fragmentView = inflater.inflate(getLayout(), container, false);

		mNameOnCardEditText = (EditText) fragmentView.findViewById(R.id.billing_name_on_card_edit_text);

		mCreditCardNumberEditText = (EditText) fragmentView.findViewById(R.id.billing_credit_card_number_edit_text);
		mCreditCardExpEditText = (EditText) fragmentView.findViewById(R.id.billing_credit_card_exp_edit_text);
		mCreditCardCvvEditText = (EditText) fragmentView.findViewById(R.id.billing_credit_card_cvv_edit_text);
		mCreditCardZipEditText = (EditText) fragmentView.findViewById(R.id.billing_credit_card_zip_edit_text);

		mInvalidNameOnCardText = (TextView) fragmentView.findViewById(R.id.billing_invalid_name_on_card_const);
		mNameOnCardDivider = fragmentView.findViewById(R.id.billing_name_on_card_divider);

		mInvalidCreditCardText = (TextView) fragmentView.findViewById(R.id.billing_invalid_credit_card_text);

		return fragmentView;
	}

	@Override
	public int getPaymentMethodTypeEnum()
	{
		// This type code is written into the input Bundle. The auto-pay page also compares it with
		// the saved method's type to decide whether to prefill.
		return 1;
	}

	public Bundle getPaymentMethodInput()
	{
		Bundle paymentDetails = new Bundle();

		paymentDetails.putInt("payment_method_type", getPaymentMethodTypeEnum());
		// Text is copied as typed, so an empty field gives an empty string, not a missing key.
		paymentDetails.putString("name_on_payment_method", mNameOnCardEditText.getText().toString());
		paymentDetails.putString("credit_card_number", mCreditCardNumberEditText.getText().toString());
		paymentDetails.putString("credit_card_exp_date", mCreditCardExpEditText.getText().toString());
		paymentDetails.putString("cvv", mCreditCardCvvEditText.getText().toString());
		paymentDetails.putString("zip", mCreditCardZipEditText.getText().toString());

		return paymentDetails;
	}

	public void showEmptyNameOnCard()
	{
		setToVisible(mInvalidNameOnCardText);
		// The name error pairs the message with a red divider, and each subclass's
		// hideInvalidInputMessages resets both.
		setToRedColor(mNameOnCardDivider);
	}

	public void showInvalidCreditCard()
	{
		setToVisible(mInvalidCreditCardText);
	}

	public void setNameOnCard(String nameOnCard)
	{
		mNameOnCardEditText.setText(nameOnCard);
	}

	public void setCreditCardNumHint(String masked)
	{
		// Only the hint is set, so a masked saved number is shown without becoming text that
		// getPaymentMethodInput would send.
		mCreditCardNumberEditText.setHint(masked);
	}
}
