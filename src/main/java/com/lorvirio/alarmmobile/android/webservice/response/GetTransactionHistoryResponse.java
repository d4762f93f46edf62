package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the billing transactions (payments or bills) in the requested date range; an empty
 * list means there are no more.
 */
public class GetTransactionHistoryResponse extends BaseBillingResponse
{
    private List<TransactionItem> mTransactionItemList = new ArrayList<>();

    public List<TransactionItem> getTransactionItemList()
    {
        return mTransactionItemList;
    }

    public void setTransactionItemList(List<TransactionItem> transactionItemList)
    {
        mTransactionItemList = transactionItemList;
    }
}
