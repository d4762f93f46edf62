package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.eventmessage.businessobject.BaseMessageItem;

/**
 * An upsell offer shown on the dashboard's message card: its id, header and body texts and, once
 * the details request has read them, the image bytes.
 */
public class UpsellOfferItem extends BaseMessageItem
{
}
