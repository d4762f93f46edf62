/*
 * Holds the reader items returned by a readers-list call. It is built either empty, for the parser
 * to fill, or from a dashboard response by taking over that response's token status and reader
 * items.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

public class GetReadersListResponse extends BaseResponse {

    private ArrayList<ReaderItem> mReaderItems;

    public GetReadersListResponse() {
    }

    public GetReadersListResponse(GetDashboardResponse response) {
        this.setTokenStatus(response.getTokenStatus());
        this.setReaderItems(response.getReaderItems());
    }

    public ArrayList<ReaderItem> getReaderItems() {
        return mReaderItems;
    }

    public void setReaderItems(ArrayList<ReaderItem> readerItems) {
        this.mReaderItems = readerItems;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GetReadersListResponse that = (GetReadersListResponse) o;

        // Token status is not compared, so two responses with equal reader lists are equal even if
        // their token status differs; a null list equals only another null list.
        return mReaderItems != null ? mReaderItems.equals(that.mReaderItems) : that.mReaderItems == null;
    }

    @Override
    public int hashCode() {
        return mReaderItems != null ? mReaderItems.hashCode() : 0;
    }
}
