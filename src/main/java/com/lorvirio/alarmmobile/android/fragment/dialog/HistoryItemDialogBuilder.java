package com.lorvirio.alarmmobile.android.fragment.dialog;

import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;

/**
 * Shows the dialogs that history items open.
 */
public interface HistoryItemDialogBuilder {
    /**
     * The dialog offering to upload the image sensor's images of the event.
     */
    void createDialogForImages(EventHistoryItem eventItem, long correlatedId);
}
