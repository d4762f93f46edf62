/*
 * Shows one tab of billing history as a scrolling list and loads it page by page through the
 * parent TransactionHistoryFragment. The group id in the arguments selects the list. The page
 * fills its adapter from the parent's cached items, registers with the parent once its view exists
 * so that results arrive through displayTransactions, and unregisters in onDestroy. The first load
 * starts in onStart when the cache is empty and ends at the current date; later loads triggered by
 * scrolling end one millisecond before the last item shown. A row click either requests a bill's
 * pdf or opens a details screen, depending on the item's type.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.listener.EndlessRecyclerOnScrollListener;
import com.lorvirio.alarmmobile.android.util.BillingUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryPageFragment extends Fragment {

    private RecyclerView            mTransactionItemsRecyclerView;
    private TransactionItemAdapter  mTransactionItemAdapter;

    public static TransactionHistoryPageFragment newInstance(int transactionGroup) {
        TransactionHistoryPageFragment fragment = new TransactionHistoryPageFragment();

        Bundle args = new Bundle();
        // The group id is stored under the key "id", and every getTransactionGroup call reads it
        // back with that key.
        args.putInt("id", transactionGroup);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so the list outlives view recreation; its color
        // fields need resources, which are available once the fragment is attached.
        mTransactionItemAdapter = new TransactionItemAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        super.onCreateView(inflater, root, savedInstanceState);
        View rootView = inflater.inflate(R.layout.transaction_history_page_fragment, root, false);

        mTransactionItemsRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mTransactionItemsRecyclerView.setLayoutManager(layoutManager);

        // Each load request from the listener computes an end date from the last item shown. A
        // null date, which comes from an unparseable item date, shows the local error and loads
        // nothing.
        mTransactionItemsRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager, 40) {
            @Override
            public void onLoadMore(int current_page) {
                String nextEndDate = getNextEndDateUtc();

                if (nextEndDate == null) {
                    getParentView().showLocalError();
                    return;
                }

                BaseLogger.i("Loading more transactions");
                /* load the next items */
                getTransactions(nextEndDate);
            }
        });

        int transactionGroup = getTransactionGroup("id");

        /* get any transaction details already in memory */
        mTransactionItemAdapter.setTransactionItemList( getParentView().getCachedTransactions(transactionGroup) );
        // The cached list is set before the adapter is attached, so this first fill needs no
        // change notification.
        mTransactionItemsRecyclerView.setAdapter(mTransactionItemAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int transactionGroup = getTransactionGroup("id");
        // Registering after the view is built means the parent pushes results only to a page whose
        // list exists.
        getParentView().registerChildFragment(this, transactionGroup);
    }

    @Override
    public void onStart() {
        super.onStart();

        int transactionGroup = getTransactionGroup("id");

        /* if nothing to view check for updates */
        if (getParentView().getCachedTransactions(transactionGroup).isEmpty()) {
            // With an empty cache the first request ends now and has an empty start date;
            // otherwise the cached list set in onCreateView stays as shown.
            getTransactions(BaseStringUtils.getCurrentDateUtc());
        }
    }

    @Override
    public void onDestroy() {
        int transactionGroup = getTransactionGroup("id");
        // Lets the parent clear its slot for this group, so later results are not delivered to a
        // destroyed page.
        getParentView().unregisterChildFragment(this, transactionGroup);
        super.onDestroy();
    }

    /**
     * The cast holds because the pager uses the parent's child fragment manager; the parent must
     * implement TransactionHistoryView.
     */
    public TransactionHistoryView getParentView() { return (TransactionHistoryView) getParentFragment(); }

    public void displayTransactions(List<TransactionItem> transactionItemList) {
        // The given list becomes the adapter's whole content, so the caller must pass every item
        // to show, not only a newly loaded page.
        mTransactionItemAdapter.setTransactionItemList(transactionItemList);
        mTransactionItemAdapter.notifyDataSetChanged();
    }

    private int getTransactionGroup(String key) {
        return getArguments().getInt(key);
    }

    private String getNextEndDateUtc() {
        TransactionItem lastTransactionItem = mTransactionItemAdapter.getLastTransactionItem();

        if (lastTransactionItem == null) {
            // With no items yet, paging restarts from the current time.
            return BaseStringUtils.getCurrentDateUtc();
        }

        String lastTransactionUtcTime = lastTransactionItem.getTransactionDateUtc();
        String endDate = null;

        try {
            // Ending one millisecond before the last item's time leaves that item out of the next
            // request; for example, an item at 10:00:00.000 gives an end of 09:59:59.999.
            endDate = BillingUtils.subtractOneMilliSec(lastTransactionUtcTime);
        }
        catch (Exception e) {
            BaseLogger.e(e, "Unable to parse date: " + lastTransactionUtcTime);
        }

        // The value is null after a parse failure, and onLoadMore turns that into the local error.
        return endDate;
    }

    private void getTransactions(String endDate) {
        // Every request sends an empty start date; only the end date moves.
        String startDate = "";
        int transactionGroup = getTransactionGroup("id");
        getParentView().getTransactionHistory(endDate, startDate, transactionGroup);
    }

    class TransactionItemAdapter extends RecyclerView.Adapter<TransactionItemAdapter.ViewHolder> {

        /**
         * Starts empty so that getItemCount and getLastTransactionItem work before any list is
         * set.
         */
        private List<TransactionItem>   mmTransactionItemList = new ArrayList<>();
        /**
         * Resolved once when the adapter is built in onCreate. RED marks failed payments (type 2)
         * and DEFAULT every other header.
         */
        private final int               RED = getResources().getColor(R.color.balance_past_due_color);
        private final int               DEFAULT = getResources().getColor(R.color.card_text_color);

        public TransactionItemAdapter() {}

        public void setTransactionItemList(List<TransactionItem> transactionItemList) {
            this.mmTransactionItemList = transactionItemList;
        }

        public TransactionItem getLastTransactionItem() {
            if (mmTransactionItemList.isEmpty()) {
                return null;
            }

            // The list's last element is the item that paging continues from.
            return mmTransactionItemList.get(mmTransactionItemList.size() - 1);
        }

        /* Inflates the layout used for each item View */
        @Override
        public TransactionItemAdapter.ViewHolder onCreateViewHolder (ViewGroup parent,int viewType){
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_history_item, parent, false);

            // Return the proper ViewHolder implementation
            return new TransactionItemAdapter.ViewHolder(row);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final TransactionItem transactionDetails = mmTransactionItemList.get(position);
            final String amountFormatted = getAmountFormatted(transactionDetails.getCurrencyCode(), transactionDetails.getTransactionAmount());

            // The listener is set on every bind because holders are reused for other positions; it
            // captures this row's item and formatted amount.
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick(transactionDetails, amountFormatted);
                }
            });

            handleTransactionItemDifferences(holder, transactionDetails);

            holder.date.setText(StringUtils.getDateFormat(getActivity(), transactionDetails.getParsedTransactionDate().getTime()));
            holder.amount.setText(amountFormatted);
        }

        private String getAmountFormatted(String currencyCode, String amount) {
            try {
                // Any formatting failure yields an empty amount so the row still binds; the locale
                // comes from the parent view.
                return BillingUtils.formatCurrency(getParentView().getViewLocale(), currencyCode, amount);
            }
            catch (Exception e) {
                return "";
            }
        }

        private void handleTransactionItemDifferences(ViewHolder holder, TransactionItem item) {
            final String transactionHeader = getTransactionHeader(item);
            holder.header.setText(transactionHeader);
            // failed payments are highlighted
            int headerColor = (item.getTransactionType() == 2) ? RED : DEFAULT;
            holder.header.setTextColor(headerColor);

            // Both branches set description and arrow visibility explicitly, since a recycled
            // holder may still carry another type's state.
            if (item.getTransactionType() == 0) {
                // Bills show the arrow only when a pdf can be opened
                holder.description.setVisibility(View.GONE);
                // INVISIBLE keeps the arrow's space, so bill rows keep the same layout whether or
                // not a pdf exists.
                holder.arrow.setVisibility(item.isPdfAvailable() ? View.VISIBLE : View.INVISIBLE);
            }
            else {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(item.getTransactionDescription());
                holder.arrow.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mmTransactionItemList.size();
        }

        private String getTransactionHeader(TransactionItem transactionDetails) {
            int transactionType = transactionDetails.getTransactionType();

            // Type 0 uses the item's own description and types 1 to 4 use fixed strings; any other
            // value gets an empty header.
            switch (transactionType) {
                case 0:
                    return transactionDetails.getTransactionDescription();
                case 1:
                    return getString(R.string.billing_history_payment_succ);
                case 2:
                    return getString(R.string.billing_history_payment_fail);
                case 3:
                    return getString(R.string.billing_history_credit);
                case 4:
                    return getString(R.string.billing_history_charge);
            }

            return "";
        }

        private String getFormattedPaymentMethod(TransactionItem transactionDetails) {
            if (!transactionDetails.hasPaymentMethod()) {
                return "";
            }

            String pmNickname = transactionDetails.getPaymentMethod().getNickname();
            String pmNumber = "";

            // Type 1 masks the card number and type 0 the ACH account number; any other type
            // passes an empty number to formatPaymentMethod.
            switch(transactionDetails.getPaymentMethod().getPaymentMethodType()) {
                case 1:
                    pmNumber = BillingUtils.maskNumber(transactionDetails.getPaymentMethod().getCreditCardNumber(), false);
                    break;
                case 0:
                    pmNumber = BillingUtils.maskNumber(transactionDetails.getPaymentMethod().getAchAccountNumber(), false);
                    break;
            }

            return BillingUtils.formatPaymentMethod(pmNickname, pmNumber);
        }

        private void performClick(TransactionItem transactionDetails, String amountFormatted) {
            final String transactionHeader = getTransactionHeader(transactionDetails);
            final String transactionDescription = transactionDetails.getTransactionDescription();
            final String paymentMethod = getFormattedPaymentMethod(transactionDetails);
            // An empty formatted method, as for items without a payment method, tells the details
            // screen to hide that field.
            final boolean hidePaymentMethod = BaseStringUtils.isNullOrEmpty(paymentMethod);

            // Types other than 0, 1 and 2 have no click action.
            switch (transactionDetails.getTransactionType()) {
                case 0:
                    // Bills without a pdf ignore the click, which matches their hidden arrow.
                    if (!transactionDetails.isPdfAvailable()) {
                        return;
                    }

                    getParentView().getTransactionPdf(transactionDetails.getTransactionType(), transactionDetails.getTransactionId());
                    break;

                case 1:
                    // Successful payments pass their transaction id and no invoice button.
                    getParentView().showPaymentDetails(transactionHeader, transactionDescription,
                            getString(R.string.billing_transaction_details_balance_paid_label),
                            amountFormatted,
                            false, transactionDetails.getTransactionId(), hidePaymentMethod, paymentMethod);
                    break;

                case 2:
                    // Failed payments show the invoice button and pass an empty transaction id.
                    getParentView().showPaymentDetails(transactionHeader, transactionDescription,
                            getString(R.string.billing_transaction_details_balance_charged_label),
                            amountFormatted,
                            true, "", hidePaymentMethod, paymentMethod);
                    break;
            }
        }

        /**
         * Looks up each row's views once, so binding only sets their contents.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            // For item_level onClick listener
            public View row;
            public TextView header;
            public TextView description;
            public TextView date;
            public TextView amount;
            public ImageView arrow;

            public ViewHolder(View row) {
                super(row);

                this.row = row;
                header = (TextView) row.findViewById(R.id.header_text);
                description = (TextView) row.findViewById(R.id.description_text);
                date = (TextView) row.findViewById(R.id.date_text);
                amount = (TextView) row.findViewById(R.id.amount_text);
                arrow = (ImageView) row.findViewById(R.id.item_arrow);
            }
        }
    }
}
