package com.lorvirio.module.dsplayer.view;

import com.lorvirio.module.dsplayer.model.DSEvent;

import java.util.List;

/**
 * Works out how far the scrubber must scroll so the card at an index ends at the right edge. Card
 * widths follow the adapter's aspect ratios: 1:2 for events without media, 5:4 for media and image
 * sensor events; every card has the same height and end margin.
 */
public class ScrollOffsetCalculator {

    private final int itemHeight;
    private final int itemMarginEnd;
    private final int containerWidth;
    private final List<DSEvent> events;

    public ScrollOffsetCalculator(int itemHeight, int itemMarginEnd, int containerWidth, List<DSEvent> events) {
        this.itemHeight = itemHeight;
        this.itemMarginEnd = itemMarginEnd;
        this.containerWidth = containerWidth;
        this.events = events;
    }

    /**
     * Returns the scroll distance from firstVisibleIndex to bring lastIndex fully into view, 0 if
     * it already fits.
     */
    public int calculateOffset(int firstVisibleIndex, int lastIndex) {
        int total = 0;
        for (int i = Math.max(firstVisibleIndex, 0); i <= lastIndex && i < events.size(); i++) {
            total += itemWidth(events.get(i)) + itemMarginEnd;
        }
        return Math.max(total - containerWidth, 0);
    }

    private int itemWidth(DSEvent event) {
        if (event.getMediaUrl() == null && !"imageSensor".equals(event.getType())) {
            return itemHeight / 2;
        }
        return itemHeight * 5 / 4;
    }
}
