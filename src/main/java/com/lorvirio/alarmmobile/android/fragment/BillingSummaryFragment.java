/*
 * Shows the user's billing summary: balance due or past due, the saved payment method, auto-pay
 * status, and buttons to pay, view or add a payment method, and see transaction history. The
 * fragment is a passive view: onStart and pull-to-refresh ask BillingSummaryPresenterImpl for the
 * summary, and the presenter calls back into the display and show methods here. The card container
 * stays hidden until showCardViews. The payment buttons first pass a permission check through
 * MultiSystemAccessManager, then hand the presenter's cached response to the next fragment. Any
 * error dismisses the progress indicator, finishes this fragment and shows a dialog with the
 * message.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.permission.BillingMakePaymentPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.BillingViewChangePaymentMethodPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.billing.BillingSummaryClient;
import com.lorvirio.alarmmobile.android.presenter.billing.BillingSummaryPresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.BillingSummaryPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

/**
 * This is the fragment to manage the user's billing summary.
 */
public class BillingSummaryFragment
        extends AlarmMvpFragment<BillingSummaryClient, BillingSummaryView, BillingSummaryPresenter>
        implements BillingSummaryView
{
    /**
     * All view fields are bound in onCreateView and filled by the presenter's callbacks.
     */
    private TextView mAutoPaymentNextDate;
    private ImageView mAutoPaymentToggleImage;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mProgressBar;

    private ImageView mBalanceDueGlyph;
    private TextView mBalanceDueTitle;
    private TextView mBalanceDueDate;
    private TextView mBalanceDueAmount;

    private View mContainerView;

    /**
     * These two buttons are toggled together by showPaymentSettingsCard, showNoPaymentMethodCard
     * and hideEditPaymentMethodCards.
     */
    private View mPaymentSettingsButton;
    private View mNoPaymentMethodButton;

    private TextView mPaymentMethodName;
    private TextView mPaymentMethodNumber;
    private ImageView mPaymentMethodImage;
    private TextView mAutoPaymentToggleText;

    /**
     * Creates a new instance with the given arguments.
     *
     * @param bundle The fragment arguments.
     * @return Fragment instance.
     */
    public static BillingSummaryFragment newInstance(final Bundle bundle)
    {
        final BillingSummaryFragment fragment = new BillingSummaryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // The superclass is called but its returned view is discarded; this fragment inflates its
        // own layout.
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.billing_summary_fragment, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mProgressBar = view.findViewById(R.id.billing_summary_progress_bar);
        mContainerView = view.findViewById(R.id.billing_summary_container_view);

        mBalanceDueGlyph = (ImageView) view.findViewById(R.id.billing_summary_balance_due_glyph);
        mBalanceDueTitle = (TextView) view.findViewById(R.id.billing_summary_balance_due_title);
        mBalanceDueAmount = (TextView) view.findViewById(R.id.billing_summary_balance_due_amount_text);
        mBalanceDueDate = (TextView) view.findViewById(R.id.billing_summary_balance_due_date_text);

        mPaymentMethodImage = (ImageView) view.findViewById(R.id.billing_summary_payment_method_glyph);
        mPaymentMethodName = (TextView) view.findViewById(R.id.billing_summary_payment_method_text);
        mPaymentMethodNumber = (TextView) view.findViewById(R.id.billing_summary_payment_method_number_text);

        mAutoPaymentToggleImage = (ImageView) view.findViewById(R.id.billing_summary_auto_payment_glyph);
        mAutoPaymentToggleText = (TextView) view.findViewById(R.id.billing_summary_auto_payment_toggle_text);
        mAutoPaymentNextDate = (TextView) view.findViewById(R.id.billing_summary_auto_payment_date_text);

        final View payButton = view.findViewById(R.id.billing_summary_pay_button);
        mPaymentSettingsButton = view.findViewById(R.id.billing_summary_payment_method_button);
        mNoPaymentMethodButton = view.findViewById(R.id.billing_summary_no_payment_method_button);
        final View transactionHistoryButton = view.findViewById(R.id.billing_summary_transaction_history_button);

        // Hidden so no partly filled cards show before the presenter calls showCardViews.
        mContainerView.setVisibility(View.GONE);

        payButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Permission is checked on each click; without it the click does nothing.
                if (new MultiSystemAccessManager().hasSufficientPermissions(new BillingMakePaymentPermissionsChecker()))
                {
                    final GetBillingSummaryResponse responseToCache = getPresenter().getCachedResponse();

                    startNewFragment(PaymentAmountFragment.newInstance(responseToCache), true);
                }
            }
        });

        mPaymentSettingsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                if (new MultiSystemAccessManager().hasSufficientPermissions(new BillingViewChangePaymentMethodPermissionsChecker()))
                {
                    // The payment method screen opens only when the presenter holds a cached
                    // response; otherwise the click is ignored.
                    if (getPresenter().hasCachedResponse())
                    {
                        final GetBillingSummaryResponse responseToCache = getPresenter().getCachedResponse();

                        startNewFragment(ViewPaymentMethodFragment.newInstance(responseToCache), true);
                    }
                }
            }
        });

        mNoPaymentMethodButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                if (new MultiSystemAccessManager().hasSufficientPermissions(new BillingViewChangePaymentMethodPermissionsChecker()))
                {
                    final GetBillingSummaryResponse responseToCache = getPresenter().getCachedResponse();

                    // Passes the add-payment title, the cached response and the value 1 to the
                    // add/edit screen.
                    startNewFragment(AddEditPaymentMethodWithSetAutoPayFragment.newInstance(R.string.billing_title_add_payment,
                            responseToCache,
                            1),
                            true);
                }
            }
        });

        transactionHistoryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Transaction history opens with no permission check.
                startNewFragment(new TransactionHistoryFragment(), true);
            }
        });

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        final boolean changed = billingSummaryChanged();

        // The flag read from the arguments is passed to the presenter on each start, whereas
        // doRefresh always passes true.
        getPresenter().getBillingSummary(getSelectedCustomerId(), changed);
    }

    private boolean billingSummaryChanged()
    {
        final Bundle arguments = getArguments();
        // Requires arguments to be set, as newInstance does; a missing key counts as false.
        return arguments.getBoolean("returning_from_back_stack", false);
    }

    @Override
    public BillingSummaryPresenter createPresenter()
    {
        // Each call builds a new presenter with its own MultiSystemAccessManager.
        return new BillingSummaryPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
    }

    @Override
    public void doRefresh()
    {
        // Pull-to-refresh always requests the summary with true as the second argument.
        getPresenter().getBillingSummary(getSelectedCustomerId(), true);
    }

    @Override
    public SwipeRefreshLayout getRefreshableView()
    {
        return mSwipeRefreshLayout;
    }

    @Override
    public void showCardViews()
    {
        // Progress is dismissed before the cards are revealed, so the spinner and content never
        // show together.
        dismissProgressIndicator();
        mContainerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayBalanceDue(final String balanceDue, final String balanceDueDate)
    {
        // The balance glyph is hidden for a normal balance and shown only by
        // displayBalancePastDue, which also switches the title and amount colour.
        mBalanceDueGlyph.setVisibility(View.GONE);
        mBalanceDueTitle.setText(R.string.billing_balance_due);
        mBalanceDueAmount.setText(balanceDue);
        mBalanceDueAmount.setTextColor(getResources().getColor(R.color.card_text_color));
        mBalanceDueDate.setText(balanceDueDate);
    }

    @Override
    public void displayBalancePastDue(final String totalBalance, final String balanceDueDate)
    {
        mBalanceDueGlyph.setVisibility(View.VISIBLE);
        mBalanceDueTitle.setText(R.string.billing_balance_past_due);
        mBalanceDueAmount.setText(totalBalance);
        mBalanceDueAmount.setTextColor(getResources().getColor(R.color.balance_past_due_color));
        mBalanceDueDate.setText(balanceDueDate);
    }

    @Override
    public void displayCreditCardInfo(final String creditCardName, final String creditCardNumber)
    {
        // Both payment method displays share the same three views and differ only in icon and
        // text.
        mPaymentMethodImage.setImageResource(R.drawable.icn_creditcard);
        mPaymentMethodName.setText(creditCardName);
        mPaymentMethodNumber.setText(creditCardNumber);
    }

    @Override
    public void displayBankAccountInfo(final String bankName, final String bankNumber)
    {
        mPaymentMethodImage.setImageResource(R.drawable.icn_bank);
        mPaymentMethodName.setText(bankName);
        mPaymentMethodNumber.setText(bankNumber);
    }

    @Override
    public void showPaymentSettingsCard()
    {
        // Of the two payment method buttons, at most one is visible; hideEditPaymentMethodCards
        // hides both.
        mPaymentSettingsButton.setVisibility(View.VISIBLE);
        mNoPaymentMethodButton.setVisibility(View.GONE);
    }

    @Override
    public void showNoPaymentMethodCard()
    {
        mPaymentSettingsButton.setVisibility(View.GONE);
        mNoPaymentMethodButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEditPaymentMethodCards()
    {
        mPaymentSettingsButton.setVisibility(View.GONE);
        mNoPaymentMethodButton.setVisibility(View.GONE);
    }

    @Override
    public void displayAutoPayOn(final String nextAutoPayDate)
    {
        // On and off differ in icon, tint, label and label colour; the next auto-pay date is set
        // in both cases.
        mAutoPaymentToggleImage.setImageResource(R.drawable.icn_check);
        setGlyphTintColor(mAutoPaymentToggleImage, getColor(R.color.glyph_auto_pay_on));
        mAutoPaymentToggleText.setText(R.string.billing_auto_payment_on);
        mAutoPaymentToggleText.setTextColor(getResources().getColor(R.color.pay_text));
        mAutoPaymentNextDate.setText(nextAutoPayDate);
    }

    @Override
    public void displayAutoPayOff(final String nextAutoPayDate)
    {
        mAutoPaymentToggleImage.setImageResource(R.drawable.icn_access_none);
        setGlyphTintColor(mAutoPaymentToggleImage, getColor(R.color.open_sensor_glyph));
        mAutoPaymentToggleText.setText(R.string.billing_auto_payment_off);
        mAutoPaymentToggleText.setTextColor(getResources().getColor(R.color.card_text_color));
        mAutoPaymentNextDate.setText(nextAutoPayDate);
    }

    @Override
    public void showErrorFromServer(final String message)
    {
        handleError(message);
    }

    @Override
    public void showLocalError()
    {
        handleError(getString(R.string.billing_generic_error));
    }

    @Override
    public void dismissProgressIndicator()
    {
        // Clears the swipe-refresh spinner as well as the initial progress bar.
        super.clearRefreshing();
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Handles an error by finishing this fragment and displaying a message.
     * @param message The message to display
     */
    private void handleError(final String message)
    {
        // Progress is cleared before the fragment is finished, and the dialog is shown last.
        dismissProgressIndicator();

        // Finish this fragment
        super.finishFragment();

        // Display the error
        super.showGenericFragmentDialog(message);
    }

    @Override
    public boolean showHistory()
    {
        return false;
    }

    @Override
    public boolean canRefresh()
    {
        return true;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.billing_title;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }
}
