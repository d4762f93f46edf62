/*
 * Credit-card page that adds a nickname field and an auto-pay switch to the base page. When its
 * view is created, it registers with the parent AddEditPaymentMethodWithSetAutoPayView. If the
 * parent's billing summary holds a saved method of this page's type, it prefills the nickname,
 * name, masked number hint and switch state. Presses on the switch are first offered to the
 * parent. getPaymentMethodInput extends the base Bundle with the nickname and the switch state.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public class CreditCardWithSetAutoPayPageFragment extends CreditCardBase
{
	private Switch mAutoPaySwitch;
	private EditText mNicknameEditText;
	private TextView mInvalidNicknameText;
	private View mNicknameDivider;

	@Override
	int getLayout()
	{
		return R.layout.credit_card_w_auto_pay_page_fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

		mNicknameEditText = (EditText) fragmentView.findViewById(R.id.billing_credit_card_nickname_edit_text);
		mInvalidNicknameText = (TextView) fragmentView.findViewById(R.id.billing_invalid_credit_card_nickname_const);
		mNicknameDivider = fragmentView.findViewById(R.id.billing_credit_card_nickname_divider);

		mAutoPaySwitch = (Switch) fragmentView.findViewById(R.id.billing_auto_pay_toggle);
		mAutoPaySwitch.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Only the press is offered to the parent. Moves and releases return false, so the
				// switch handles them itself.
				if (event.getAction() != MotionEvent.ACTION_DOWN)
				{
					return false;
				}

				// The checked state passed here is the one before any toggle. A true result
				// consumes the press, so the switch's own touch handling does not receive it.
				return getParentView().autoPaySwitchTouched(mAutoPaySwitch.isChecked(), getPaymentMethodTypeEnum());
			}
		});

		return fragmentView;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState)
	{
		super.onViewCreated(v, savedInstanceState);
		getParentView().registerCreditCardChildView(this);

		// The summary is dereferenced without a check, so the parent must already hold one when
		// this view is created.
		GetBillingSummaryResponse latestBillingSummary = getParentView().getBillingSummary();
		if (latestBillingSummary.hasSavedPaymentMethod())
		{
			PaymentMethodInfo savedPaymentMethod = latestBillingSummary.getPaymentMethodInfo();
			// Prefill happens only when the saved type equals this page's code, 1. For any other
			// type, all fields stay empty and the switch keeps its layout default.
			if (savedPaymentMethod.getPaymentMethodType() == getPaymentMethodTypeEnum())
			{
				setNickname(savedPaymentMethod.getNickname());
				setNameOnCard(savedPaymentMethod.getNameOnPaymentMethod());
				// The saved number appears only as a hint, so the field stays empty until the user
				// types a new number.
				setCreditCardNumHint(BillingUtils.maskNumber(savedPaymentMethod.getCreditCardNumber(), true));

				getParentView().selectTab(0);

				// The switch is set after the tab selection and follows the summary's auto-pay
				// flag, not a user touch.
				mAutoPaySwitch.setChecked(latestBillingSummary.isAutoPayEnabled());
			}
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// This pairs with the registration in onViewCreated, so the parent drops this page once
		// its widgets are gone.
		getParentView().unregisterCreditCardView();
	}

	private AddEditPaymentMethodWithSetAutoPayView getParentView()
	{
		return (AddEditPaymentMethodWithSetAutoPayView) getParentFragment();
	}

	@Override
	public Bundle getPaymentMethodInput()
	{
		Bundle creditCardInputs = super.getPaymentMethodInput();

		creditCardInputs.putString("nickname", mNicknameEditText.getText().toString());
		// The switch is read at submit time, so the value reflects prefill, user toggles and any
		// setAutoPaySwitchChecked call from the parent.
		creditCardInputs.putBoolean("auto_pay_enabled", mAutoPaySwitch.isChecked());

		return creditCardInputs;
	}

	public void hideInvalidInputMessages()
	{
		TextView[] views = new TextView[]
		{
				mInvalidNicknameText,
				mInvalidNameOnCardText,
				mInvalidCreditCardText
		};
		View[] dividers = new View[]
		{
				mNicknameDivider,
				mNameOnCardDivider
		};

		setToGone(views);
		setToDefault(dividers);
	}

	public void setAutoPaySwitchChecked(boolean checked)
	{
		mAutoPaySwitch.setChecked(checked);
	}

	public void setAutoPaySwitchEnabled(boolean enabled)
	{
		// Disabling blocks user toggles, but setAutoPaySwitchChecked can still change the state.
		mAutoPaySwitch.setEnabled(enabled);
	}

	public void showEmptyNickname()
	{
		setToVisible(mInvalidNicknameText);
		// Mirrors showEmptyNameOnCard: the message is shown and its divider turned red, and
		// hideInvalidInputMessages resets both.
		setToRedColor(mNicknameDivider);
	}

	void setNickname(String nickname)
	{
		mNicknameEditText.setText(nickname);
	}
}
