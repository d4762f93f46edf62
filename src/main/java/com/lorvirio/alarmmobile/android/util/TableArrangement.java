package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * A utility class for {@link TableArranger} to do arrangement for numbers of items.
 * 
 */
public class TableArrangement {
    private int mMaxItemsPerRow;
    private int mNumOfRows;
    private int mTotalItems;
    public TableArrangement(int totalItems, int maxItemsPerRow) {
        mTotalItems = totalItems;
        calculateArrangement(totalItems, maxItemsPerRow);
    }
    /**
     * Calculates the best arrangement according to how many items and the maximum number per row.
     */
    private void calculateArrangement(int itemsSize, int maxItemsPerRow) {
        // On bad input the fields stay 0, so no rows or items are laid out.
        if (maxItemsPerRow <= 0) {
            BaseLogger.w("Non-positive maxItemsPerRow("+maxItemsPerRow+")");
            return;
        }
        int delta = itemsSize % maxItemsPerRow;
        // With zero items the width becomes 0, so the fields stay 0 and no rows are laid out.
        if (maxItemsPerRow > itemsSize) {
            maxItemsPerRow = itemsSize;
        }
        if (maxItemsPerRow == 0) {
            return;
        }
        //adjust maxItemsPerRow to make table items display balanced
        if (delta > 0) {
            // Narrows rows to balance the last one. For example, 9 items with max 4 gives delta 1,
            // which narrows to 3 per row and yields 3 full rows.
            while (maxItemsPerRow/2 >= delta) {
                maxItemsPerRow--;
                delta++;
            }
        }
        mMaxItemsPerRow = maxItemsPerRow;
        if (itemsSize % maxItemsPerRow == 0) {
            mNumOfRows = itemsSize / maxItemsPerRow;
        } else {
            mNumOfRows = itemsSize / maxItemsPerRow + 1;
        }
    }
    /**
     * Returns maximum number of items per row for the table.
     * @return int
     */
    public int getMaxItemsPerRow() {
        return mMaxItemsPerRow;
    }
    /**
     * Returns number of rows for the table.
     * @return int
     */
    public int getNumOfRows() {
        return mNumOfRows;
    }
    /**
     * Returns total number of items to display at table
     * @return int
     */
    public int getTotalItems() {
        return mTotalItems;
    }
}
