/*
 * Credit-card page without nickname entry or auto-pay. It reuses the base view setup, hides the
 * nickname widgets, and makes the continue button call the parent fragment. It registers itself
 * with its parent OtherPaymentTypeView once the view exists and unregisters in onDestroyView, so
 * the parent reaches it only while its widgets are live.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;

public class CreditCardPageFragment extends CreditCardBase
{
	@Override
	int getLayout()
	{
		return R.layout.credit_card_page_fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

		// This layout still contains the nickname row, so both the field and its divider are
		// hidden. The layout must hold both ids, or setVisibility fails.
		EditText nickname = (EditText) fragmentView.findViewById(R.id.billing_credit_card_nickname_edit_text);
		nickname.setVisibility(View.GONE);

		View nicknameDivider = fragmentView.findViewById(R.id.billing_credit_card_nickname_divider);
		nicknameDivider.setVisibility(View.GONE);

		Button continueButton = (Button) fragmentView.findViewById(R.id.credit_card_continue_button);
		continueButton.setText(R.string.billing_payment_amount_continue);

		continueButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The parent decides what continuing means; this page only forwards the click.
				getParentView().continueWithCreditCard();
			}
		});

		return fragmentView;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState)
	{
		super.onViewCreated(v, savedInstanceState);
		getParentView().registerCreditCardChildView(this);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		getParentView().unregisterCreditCardView();
	}

	public void showEmptyNickname()
	{
		// no nickname in this layout, so do nothing
	}

	private OtherPaymentTypeView getParentView()
	{
		// This fragment must be nested inside a fragment of type OtherPaymentTypeView, or the cast
		// throws.
		return (OtherPaymentTypeView) getParentFragment();
	}

	public Bundle getPaymentMethodInput()
	{
		Bundle creditCardInputs = super.getPaymentMethodInput();

		// With no nickname field, the card label string fills the nickname key, so the Bundle has
		// the same keys as the auto-pay page except auto_pay_enabled.
		String defaultCreditCardName = getString(R.string.billing_credit_card);
		creditCardInputs.putString("nickname", defaultCreditCardName);

		return creditCardInputs;
	}

	public void hideInvalidInputMessages()
	{
		TextView[] views = new TextView[]
		{
				mInvalidNameOnCardText,
				mInvalidCreditCardText
		};
		View[] dividers = new View[]
		{
				mNameOnCardDivider
		};

		setToGone(views);
		setToDefault(dividers);
	}
}
