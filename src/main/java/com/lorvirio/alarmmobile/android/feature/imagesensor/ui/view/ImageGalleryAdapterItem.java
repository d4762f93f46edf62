/*
 * Wraps an event history item with a label made by formatting the event's parsed date, as
 * milliseconds, in the image sensor gallery date format.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.BaseEventHistoryAdapterItem;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;

public class ImageGalleryAdapterItem extends BaseEventHistoryAdapterItem {

    public ImageGalleryAdapterItem(final EventHistoryItem item) {
        super(item, StringUtils.getImageSensorGalleryDateFormatted(AlarmMobile.getApplicationInstance().getContext(),
                item.getEventDateParsed().getTime()));
    }
}
