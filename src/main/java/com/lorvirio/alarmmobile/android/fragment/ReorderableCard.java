package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * A dashboard card that can be reordered. It is identified by a fixed type constant, and it
 * declares which response holds its data.
 */
public interface ReorderableCard extends DashboardCard {

    /**
     * Gets the constant card type enum associated with the card.  This is used to identify the card
     * when it is re-ordered.
     *
     * @return the card type
     */
    int getCardTypeEnum();

    /**
     * Returns the response class for this card.
     *
     * @return typed response class.
     */
    Class<? extends BaseResponse> getCardDataClass();

    /**
     * Returns true if the card being added to the dashboard has data on the current system.
     *
     * @param response the response to check for data.
     * @return true if the customer presently has data and false if not.
     */
    <T extends BaseResponse> boolean cardHasData(T response);
}
