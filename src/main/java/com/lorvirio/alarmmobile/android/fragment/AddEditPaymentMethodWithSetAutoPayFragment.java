/*
 * Hosts a two-page pager for entering a new payment method, with credit card at page 0 and bank
 * account at page 1, and keeps a radio group in step with the page shown. The presenter runs the
 * flow. Save, back and auto-pay switch touches go to it with the selected customer id. It calls
 * back through the view methods to show validation errors on the child pages, open dialogs and
 * report results. Child pages register themselves so those calls reach the live instances, and
 * dialog results return through onDialogFinished keyed by request code.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.billing.AddEditPaymentMethodWithSetAutoPayClient;
import com.lorvirio.alarmmobile.android.presenter.billing.AddEditPaymentMethodWithSetAutoPayPresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.AddEditPaymentMethodWithSetAutoPayPresenterImpl;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

public class AddEditPaymentMethodWithSetAutoPayFragment
		extends AlarmMvpFragment<AddEditPaymentMethodWithSetAutoPayClient, AddEditPaymentMethodWithSetAutoPayView, AddEditPaymentMethodWithSetAutoPayPresenter>
		implements AddEditPaymentMethodWithSetAutoPayView {
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;
	private FragmentAdapter mFragmentAdapter;
	/**
	 * Set only by selectTab(1) and cleared once the next onPageSelected has passed it to the
	 * presenter, so the presenter can tell a programmatic move to the bank page from a user swipe
	 * or tap.
	 */
	private boolean mPageWasSelectedProgrammatically;
	/**
	 * Assigned when the child page calls registerBankAccountChildView and nulled on unregister;
	 * every bank-account view method reaches the page through this field.
	 */
	private BankAccountWithSetAutoPayPageFragment mBankAccountFragment;
	private CreditCardWithSetAutoPayPageFragment mCreditCardFragment;

	/**
	 * The argument keys set here are read back by getTitleResource, getBillingSummary and
	 * getUserAction, so they must stay in sync.
	 */
	public static AddEditPaymentMethodWithSetAutoPayFragment newInstance(int titleId, GetBillingSummaryResponse billingSummary, int userAction) {
		Bundle args = new Bundle();
		args.putInt("title", titleId);
		args.putParcelable("billing_summary", billingSummary);
		args.putInt("user_action", userAction);

		AddEditPaymentMethodWithSetAutoPayFragment fragment = new AddEditPaymentMethodWithSetAutoPayFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState
	) {
		super.onCreateView(inflater, container, savedInstanceState);

		View baseView = inflater.inflate(
				R.layout.add_edit_pay_method_with_set_auto_pay_fragment,
				container,
				false
		);

		mRadioGroup = (RadioGroup) baseView.findViewById(R.id.payment_type_radio_group);

		mViewPager = (ViewPager) baseView.findViewById(R.id.view_pager);
		mFragmentAdapter = new FragmentAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mFragmentAdapter);

		// The radio buttons map to pages in the reverse order of the type codes: bank account is
		// page 1 and credit card page 0, matching FragmentAdapter.getItem.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.bank_acc_radio_button) {
					mViewPager.setCurrentItem(1);
				}
				else if (checkedId == R.id.credit_card_radio_button) {
					mViewPager.setCurrentItem(0);
				}
			}
		});

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Do nothing.
			}

			@Override
			public void onPageSelected(int position) {
				// This relies on the radio child index equalling the page position. A swipe checks
				// the matching button here, while a radio tap arrives with its button already
				// checked.
				RadioButton buttonToCheck = (RadioButton) mRadioGroup.getChildAt(position);
				if (!buttonToCheck.isChecked()) {
					buttonToCheck.setChecked(true);
				}

				// The flag is consumed by one page selection and then reset, so later swipes
				// report false.
				getPresenter().pageSelected(position, mPageWasSelectedProgrammatically);
				mPageWasSelectedProgrammatically = false;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Do nothing.
			}
		});

		return baseView;
	}

	@Override
	public AddEditPaymentMethodWithSetAutoPayPresenter createPresenter() {
		return new AddEditPaymentMethodWithSetAutoPayPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
	}

	@Override
	public int getTitleResource() {
		return getArguments().getInt("title");
	}

	@Override
	public boolean handleBackArrow() {
		return getPresenter().handleBackButton();
	}

	@Override
	public boolean handleBackButton() {
		return getPresenter().handleBackButton();
	}

	@Override
	public boolean showBackArrow() {
		return true;
	}

	@Override
	public boolean hasActionBarShadow() {
		return true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Save sends the currently selected customer id; validation and the request itself happen
		// in the presenter.
		addMenuItem(menu, 1, R.string.billing_save, R.drawable.icn_check)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getPresenter().saveMenuButtonClicked(getSelectedCustomerId());
					}
				});
	}

	@Override
	public GetBillingSummaryResponse getBillingSummary() {
		return (GetBillingSummaryResponse) getArguments().getParcelable("billing_summary");
	}

	@Override
	public Bundle getNewPaymentMethod() {
		// getItem builds a new page on every call, so it is used only to read which type the
		// current position holds; the input itself comes from the registered page.
		int currentItemIndex = mViewPager.getCurrentItem();
		PaymentMethodPageFragment currentPage = (PaymentMethodPageFragment) mFragmentAdapter.getItem(currentItemIndex);
		int pageType = currentPage.getPaymentMethodTypeEnum();

		// Payment method type: 0 = bank account, 1 = credit card
		if (pageType == 0) {
			return getBankAccountPageFragment().getPaymentMethodInput();
		}
		else if (pageType == 1) {
			return getCreditCardPageFragment().getPaymentMethodInput();
		}
		else {
			// An unrecognised type gives the presenter an empty bundle rather than null.
			return new Bundle();
		}
	}

	@Override
	public void showBankAccountNicknameIsEmpty() {
		getBankAccountPageFragment().showEmptyNickname();
	}

	@Override
	public void showBankAccountAccountHolderIsEmpty() {
		getBankAccountPageFragment().showEmptyAccountHolder();
	}

	@Override
	public void showBankAccountRoutingNumberIsEmpty() {
		getBankAccountPageFragment().showEmptyRoutingNumber();
	}

	@Override
	public void showBankAccountAccountNumberIsEmpty() {
		getBankAccountPageFragment().showEmptyAccountNumber();
	}

	@Override
	public void showBankAccountRoutingNumberIsInvalid() {
		getBankAccountPageFragment().showInvalidRoutingNumber();
	}

	@Override
	public void showBankAccountRoutingNumbersDontMatch() {
		getBankAccountPageFragment().showRoutingNumbersDontMatch();
	}

	@Override
	public void showBankAccountAccountNumbersDontMatch() {
		getBankAccountPageFragment().showAccountNumbersDontMatch();
	}

	@Override
	public void showCreditCardNicknameIsEmpty() {
		getCreditCardPageFragment().showEmptyNickname();
	}

	@Override
	public void showEmptyCreditCardNameOnCardIsEmpty() {
		getCreditCardPageFragment().showEmptyNameOnCard();
	}

	@Override
	public void showCreditCardIsInvalid() {
		getCreditCardPageFragment().showInvalidCreditCard();
	}

	/**
	 * Both pages must be registered at this point, because each one is cleared.
	 */
	@Override
	public void hideAllInvalidInputMessages() {
		getBankAccountPageFragment().hideInvalidInputMessages();
		getCreditCardPageFragment().hideInvalidInputMessages();
	}

	@Override
	public void displayAddEditPaymentMethodAndSetAutoPaySucceeded() {
		notifyBillingSummaryDataChanged();
		goToViewPaymentFragment();
	}

	/**
	 * The method was saved, so the summary is still flagged for refresh and this screen closes
	 * before the auto-pay error dialog is shown.
	 */
	@Override
	public void displayAddEditPaymentMethodSucceededAndSetAutoPayFailed(String errorMessage) {
		notifyBillingSummaryDataChanged();
		finishFragment();
		showGenericFragmentDialog(errorMessage);
	}

	@Override
	public void displayAddEditPaymentMethodAndSetAutoPayFailed(String errorMessage) {
		showGenericFragmentDialog(errorMessage);
	}

	@Override
	public void displayAddEditPaymentMethodFailed(String errorMessage) {
		showGenericFragmentDialog(errorMessage);
	}

	@Override
	public void displayAddEditPaymentMethodSucceeded() {
		notifyBillingSummaryDataChanged();
		goToViewPaymentFragment();
	}

	@Override
	public boolean autoPaySwitchTouched(boolean isChecked, int paymentType) {
		// The type is stored under the key that handleErrorFromServer and onDialogFinished later
		// read from their bundles to pick which page's switch to update.
		Bundle args = new Bundle();
		args.putInt("payment_method_type", paymentType);

		return getPresenter().autoPaySwitchTouched(getSelectedCustomerId(), isChecked, paymentType, args);
	}

	@Override
	public void setAutoPaySwitchEnabled(boolean enable, int paymentMethodType) {
		// Type 0 is bank account and 1 is credit card; any other value is ignored.
		if (paymentMethodType == 0) {
			getBankAccountPageFragment().setAutoPaySwitchEnabled(enable);
		}
		else if (paymentMethodType == 1) {
			getCreditCardPageFragment().setAutoPaySwitchEnabled(enable);
		}
	}

	@Override
	public void showTermsAndConditionsDialog(String text, Bundle extraArgs) {
		showFragmentDialog(
				DialogFactory.buildTermsAndConditionsDialog(
						this,
						1,
						text,
						extraArgs
				)
		);
	}

	@Override
	public void handleErrorFromServer(String errorMessage, Bundle extraArgs) {
		// After the toast, the switch of the page named in extraArgs is re-enabled; a bundle
		// without the key reads as 0 and so reaches the bank page.
		showToastFromBackground(errorMessage);

		int paymentMethodType = extraArgs.getInt("payment_method_type");
		if (paymentMethodType == 0) {
			getBankAccountPageFragment().setAutoPaySwitchEnabled(true);
		}
		else if (paymentMethodType == 1) {
			getCreditCardPageFragment().setAutoPaySwitchEnabled(true);
		}
	}

	@Override
	public void showReplacePaymentMethodDialog(Bundle extraArgs) {
		// Request code 2; when confirmed, the same extraArgs come back under "extra_args" and are
		// passed on as the new payment info.
		showFragmentDialog(
				DialogFactory.buildReplacePaymentMethodDialog(
						this,
						2,
						extraArgs
				)
		);
	}

	@Override
	public void showOnePaymentMethodOnlyDialog() {
		showFragmentDialog(DialogFactory.buildOnePaymentMethodOnlyDialog(this));
	}

	@Override
	public void showUnSavedChangesDialog() {
		showFragmentDialog(
				DialogFactory.buildUnsavedChangesDialog(
						this,
						3
				)
		);
	}

	@Override
	public void showProgressDialog() {
		showFragmentDialog(DialogFactory.buildEmptyProgressDialog(this));
	}

	@Override
	public void dismissActiveProgressDialog() {
		dismissActiveDialog();
	}

	// Request codes: 1 = terms and conditions, 2 = replace payment method, 3 = unsaved changes
	@Override
	public void onDialogFinished(int requestCode, int resultCode, Intent data) {
		// Only result code 1 counts as confirmation; any other code is treated as declined.
		boolean confirmed = (resultCode == 1);

		if (requestCode == 1) {
			// For the terms dialog, the switch ends checked only if the user accepted, and it is
			// re-enabled either way.
			int paymentMethodType = data.getExtras().getBundle("extra_args").getInt("payment_method_type");

			if (paymentMethodType == 0) {
				getBankAccountPageFragment().setAutoPaySwitchChecked(confirmed);
				getBankAccountPageFragment().setAutoPaySwitchEnabled(true);
			}
			else if (paymentMethodType == 1) {
				getCreditCardPageFragment().setAutoPaySwitchChecked(confirmed);
				getCreditCardPageFragment().setAutoPaySwitchEnabled(true);
			}
		}
		else if (requestCode == 2) {
			if (confirmed) {

				Bundle newPaymentInfo = data.getExtras().getBundle("extra_args");

				getPresenter().replacePaymentMethodButtonClicked(getSelectedCustomerId(), newPaymentInfo);
			}
		}
		else if (requestCode == 3) {
			if (confirmed) {
				// Confirming the discard of unsaved changes replays the back press on the
				// activity.
				getAlarmActivity().onBackPressed();
			}
		}
	}

	@Override
	public int getUserAction() {
		return getArguments().getInt("user_action");
	}

	@Override
	public boolean showHistory() {
		return false;
	}

	@Override
	public void selectTab(int tabNum) {
		// Only tab 1, the bank page, marks the move as programmatic. Checking the button fires the
		// radio listener, which moves the pager and so reaches onPageSelected.
		if (tabNum == 1) {
			mPageWasSelectedProgrammatically = true;
		}

		RadioButton buttonToSelect = (RadioButton) mRadioGroup.getChildAt(tabNum);
		buttonToSelect.setChecked(true);
	}

	@Override
	public void registerBankAccountChildView(BankAccountWithSetAutoPayPageFragment fragment) {
		mBankAccountFragment = fragment;
	}

	@Override
	public void registerCreditCardChildView(CreditCardWithSetAutoPayPageFragment fragment) {
		mCreditCardFragment = fragment;
	}

	@Override
	public void unregisterBankAccountChildView() {
		mBankAccountFragment = null;
	}

	@Override
	public void unregisterCreditCardView() {
		mCreditCardFragment = null;
	}

	@Override
	public boolean hasTitle() {
		return true;
	}

	/**
	 * Leaving this screen returns to the payment view beneath it on the stack.
	 */
	private void goToViewPaymentFragment() {
		finishFragment();
	}

	/**
	 * Marks the billing summary's arguments so it treats its next display as a return from the
	 * back stack. Nothing happens if no fragment with that tag exists or it is of another type.
	 */
	private void notifyBillingSummaryDataChanged() {
		Fragment billingSummaryFragment = getAlarmActivity()
				.getFragmentByTag(BillingSummaryFragment.class.getCanonicalName());

		if (billingSummaryFragment instanceof BillingSummaryFragment) {
			billingSummaryFragment.getArguments().putBoolean("returning_from_back_stack", true);
		}
	}

	/**
	 * Returns null until the bank page registers and again after it unregisters.
	 */
	private BankAccountWithSetAutoPayPageFragment getBankAccountPageFragment() {
		return mBankAccountFragment;
	}

	private CreditCardWithSetAutoPayPageFragment getCreditCardPageFragment() {
		return mCreditCardFragment;
	}

	/**
	 * Position 1 gives the bank account page and any other position the credit card page, each
	 * built fresh on every call.
	 */
	private static class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment toReturn;

			if (position == 1) {
				toReturn = new BankAccountWithSetAutoPayPageFragment();
			}
			else {
				toReturn = new CreditCardWithSetAutoPayPageFragment();
			}

			return toReturn;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
