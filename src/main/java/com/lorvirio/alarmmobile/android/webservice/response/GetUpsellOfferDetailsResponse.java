/*
 * Wraps a single upsell offer item from the web service. It is null until setUpsellOfferItem is
 * called.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Data model for getting upsell offer details
 */
public class GetUpsellOfferDetailsResponse extends BaseResponse {
    private UpsellOfferItem mUpsellOfferItem;

    public GetUpsellOfferDetailsResponse() {

    }

    public UpsellOfferItem getUpsellOfferItem() {
        return mUpsellOfferItem;
    }

    public void setUpsellOfferItem(UpsellOfferItem upsellOfferItem) {
        mUpsellOfferItem = upsellOfferItem;
    }
}
