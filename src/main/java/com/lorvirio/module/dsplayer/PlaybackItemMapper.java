/*
 * Builds one DownloadRequest for each event that has a media URL, naming the file by the event id
 * or, when the id is blank, by timestamp and type. toDisplayItems drops null events and events
 * without media, so its output can be shorter than its input and positions need not match event
 * indexes.
 */
package com.lorvirio.module.dsplayer;

import android.text.TextUtils;

import com.lorvirio.module.dsplayer.cache.DownloadRequest;
import com.lorvirio.module.dsplayer.model.DSEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts DSEvents into download requests for their media
 */
public class PlaybackItemMapper {

    public DownloadRequest toDisplayItem(final DSEvent event) {
        final DownloadRequest.Builder request = new DownloadRequest.Builder();

        final String mediaUrl = event.getMediaUrl();
        // An event without a media URL has nothing to download and yields null, which
        // toDisplayItems filters out.
        if(isBlank(mediaUrl)) {
            return null;
        }

        String resourceName;
        final String eventId = event.getId();
        if(isBlank(eventId)) {
            // Timestamp and type are joined with a hyphen, so two events without an id that share
            // both values get the same file name.
            resourceName = String.format("%1s-%2s", event.getEventTs(), event.getType());
        } else {
            resourceName = event.getId();
        }
        request.setUrl(mediaUrl);
        request.setFileName(resourceName);

        return request.build();
    }

    public List<DownloadRequest> toDisplayItems(final List<DSEvent> events) {
        List<DownloadRequest> displayItems = new ArrayList<>();
        for(DSEvent event : events) {
            if(event == null) continue;
            final DownloadRequest displayItem = toDisplayItem(event);
            if(displayItem != null) {
                displayItems.add(displayItem);
            }
        }
        return displayItems;
    }

    boolean isBlank(final String cs) {
        // TextUtils.isEmpty already returns true for null, so the explicit null test changes
        // nothing.
        return cs == null || TextUtils.isEmpty(cs);
    }

}
