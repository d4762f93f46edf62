package com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter;

import android.os.Bundle;

/**
 * A showing screen that takes a tapped history item's arguments itself instead of being replaced
 * by a new screen (see HistoryItem.addOnHistoryItemClickListener).
 */
public interface HistoryItemClickedListener {
    void onHistoryItemClicked(Bundle arguments);
}
