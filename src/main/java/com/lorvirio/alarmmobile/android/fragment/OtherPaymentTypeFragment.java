/*
 * Lets the user enter a new payment method, either a credit card or a bank account, using a radio
 * group and a two-page ViewPager kept in step with each other. The child page fragments register
 * and unregister themselves through this view, and the presenter's validation messages are
 * forwarded to whichever page is registered. The billing summary and amount to pay are read back
 * from the arguments set in newInstance. Either page's continue action goes to the presenter, and
 * startNextView moves on to payment verification.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.billing.OtherPaymentTypePresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.OtherPaymentTypePresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public class OtherPaymentTypeFragment extends AlarmMvpFragment<AlarmNoClient, OtherPaymentTypeView, OtherPaymentTypePresenter> implements OtherPaymentTypeView
{
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;

    private FragmentAdapter mFragmentAdapter;

    private BankAccountPageFragment mBankAccountFragment;
    private CreditCardPageFragment mCreditCardFragment;

    public OtherPaymentTypeFragment() {      }

    public static OtherPaymentTypeFragment newInstance(GetBillingSummaryResponse billingAccount, String amountToPay)
    {
        final OtherPaymentTypeFragment fragment = new OtherPaymentTypeFragment();

        final Bundle args = new Bundle();
        args.putParcelable("billing_summary", billingAccount);
        args.putString("amount_to_pay", amountToPay);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.other_payment_type_fragment, container, false);

        mRadioGroup = rootView.findViewById(R.id.payment_type_radio_group);
        mViewPager = rootView.findViewById(R.id.view_pager);

        // Pages are managed by the child fragment manager, so their lifetime follows this
        // fragment.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Radio ids map to pager positions as in FragmentAdapter: credit card is 0 and
                // bank account is 1.
                if(checkedId == R.id.bank_acc_radio_button)
                {
                    mViewPager.setCurrentItem(1);
                }
                else if(checkedId == R.id.credit_card_radio_button)
                {
                    mViewPager.setCurrentItem(0);
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // The radio group's children must be ordered credit card first, then bank account,
                // so that a page position picks the matching button.
                RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(position);

                // Checking only when not already checked avoids a redundant setChecked, which
                // would fire the group listener and call setCurrentItem again.
                if(!radioButton.isChecked())
                {
                    radioButton.setChecked(true);
                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {    }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {    }
        });

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onDestroyView()
    {
        // The keyboard is hidden while the views still exist, before super tears them down.
        super.hideKeyboard();
        super.onDestroyView();
    }

    @NonNull
    @Override
    public GetBillingSummaryResponse getBillingSummary()
    {
        return getArguments().getParcelable("billing_summary");
    }

    @Override
    public Bundle getNewPaymentMethod()
    {
        int position = mViewPager.getCurrentItem();
        // getItem builds a fresh page fragment here; it is used only to read the payment-method
        // type, while the actual input comes from the registered child fragments.
        PaymentMethodPageFragment page = (PaymentMethodPageFragment) mFragmentAdapter.getItem(position);

        // Type 0 reads the bank account page and type 1 reads the credit card page; any other
        // value returns an empty Bundle.
        switch (page.getPaymentMethodTypeEnum())
        {
            case 0: // bank account
                return getBankAccountPageFragment().getPaymentMethodInput();
            case 1: // credit card
                return getCreditCardPageFragment().getPaymentMethodInput();
            default:
                return new Bundle();
        }
    }

    @Override
    public void showBankAccountNicknameIsEmpty()
    {
        getBankAccountPageFragment().showEmptyNickname();
    }

    @Override
    public void showBankAccountAccountHolderIsEmpty()
    {
        getBankAccountPageFragment().showEmptyAccountHolder();
    }

    @Override
    public void showBankAccountRoutingNumberIsEmpty()
    {
        getBankAccountPageFragment().showEmptyRoutingNumber();
    }

    @Override
    public void showBankAccountAccountNumberIsEmpty()
    {
        getBankAccountPageFragment().showEmptyAccountNumber();
    }

    @Override
    public void showBankAccountRoutingNumberIsInvalid()
    {
        getBankAccountPageFragment().showInvalidRoutingNumber();
    }

    @Override
    public void showBankAccountRoutingNumbersDontMatch()
    {
        getBankAccountPageFragment().showRoutingNumbersDontMatch();
    }

    @Override
    public void showBankAccountAccountNumbersDontMatch()
    {
        getBankAccountPageFragment().showAccountNumbersDontMatch();
    }

    @Override
    public void showCreditCardNicknameIsEmpty()
    {
        getCreditCardPageFragment().showEmptyNickname();
    }

    @Override
    public void showEmptyCreditCardNameOnCardIsEmpty()
    {
        getCreditCardPageFragment().showEmptyNameOnCard();
    }

    @Override
    public void showCreditCardIsInvalid()
    {
        getCreditCardPageFragment().showInvalidCreditCard();
    }

    @Override
    public void hideAllInvalidInputMessages()
    {
        // Messages are cleared on both pages, not just the visible one, so both child fragments
        // must be registered at this point.
        getBankAccountPageFragment().hideInvalidInputMessages();
        getCreditCardPageFragment().hideInvalidInputMessages();
    }

    @Override
    public void startNextView(GetBillingSummaryResponse getBillingSummaryResponse, PaymentMethodInfo paymentMethodInfo, String amountToPay)
    {
        final PaymentVerificationFragment fragment = PaymentVerificationFragment.newInstance(getBillingSummaryResponse, paymentMethodInfo, amountToPay);
        startNewFragment(fragment, true);
    }

    /**
     * The child references stay null until each page registers itself, and the private getters
     * return them unchanged.
     */
    @Override
    public void registerBankAccountChildView(BankAccountPageFragment bankAccountPageFragment)
    {
        mBankAccountFragment = bankAccountPageFragment;
    }

    @Override
    public void registerCreditCardChildView(CreditCardPageFragment creditCardPageFragment)
    {
        mCreditCardFragment = creditCardPageFragment;
    }

    @Override
    public void unregisterBankAccountChildView()
    {
        mBankAccountFragment = null;
    }

    @Override
    public void unregisterCreditCardView()
    {
        mCreditCardFragment = null;
    }

    /**
     * Both continue paths make the same presenter call.
     */
    @Override
    public void continueWithBankAccount()
    {
        getPresenter().continueButtonClicked();
    }

    @Override
    public void continueWithCreditCard()
    {
        getPresenter().continueButtonClicked();
    }

    @Override
    public String getAmountToPay()
    {
        return  getArguments().getString("amount_to_pay");
    }

    @NonNull
    @Override
    public OtherPaymentTypePresenter createPresenter()
    {
        // The presenter is built with the application instance, not with this fragment's context.
        return new OtherPaymentTypePresenterImpl(AlarmMobile.getApplicationInstance());
    }

    private BankAccountPageFragment getBankAccountPageFragment()
    {
        return mBankAccountFragment;
    }

    private CreditCardPageFragment getCreditCardPageFragment()
    {
        return mCreditCardFragment;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.billing_title_payment_type;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    public boolean showHistory()
    {
        return false;
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    /**
     * Position 1 is the bank account page, and position 0 or any other position is the credit card
     * page; getCount fixes the pager at two pages.
     */
    private static class FragmentAdapter extends FragmentPagerAdapter
    {
        public FragmentAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            switch (position) {
                case 1:
                    return new BankAccountPageFragment();
                case 0:
                default:
                    return new CreditCardPageFragment();
            }
        }

        @Override
        public int getCount()
        {
            return 2;
        }
    }
}
