package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;

/**
 * Utility class to arrange list of views into TableLayout.
 * User need input a {@link TableArrangement} for the arrangement pattern.
 *
 */
public class TableArranger {
    TableArrangement mTableArrangement;
    /**
     * Call this constructor to create TableArranger.
     * @param tableArrangement The arrangement pattern.
     */
    public TableArranger(TableArrangement tableArrangement) {
        mTableArrangement = tableArrangement;
    }
    /**
     * Call this method to arrange the list of views into provided TableLayout.
     * @param tableItems   The items to place into TableLayout
     * @param tableLayout  The layout to hold tableItems
     * @param layoutId Layout id for table row.
     */
    public void arrange(Context context, ArrayList<View> tableItems, TableLayout tableLayout,int layoutId) {
        // The arrangement must have been built for exactly this many views.
        if (mTableArrangement.getTotalItems() != tableItems.size()) {
            throw new IllegalStateException("Table arranger provided should have the same totalItems number as the size of view items list provided here.");
        }
        int maxViews = tableItems.size();
        int viewItemCounter = -1;
        for (int i = 0; i < mTableArrangement.getNumOfRows(); i++) { 
            LayoutInflater inflater = LayoutInflater.from(context);
            // Not attached on inflate; each row is added to the table explicitly after it is
            // filled.
            TableRow row = (TableRow) inflater.inflate(layoutId, tableLayout, false);
            for (int j = 0; j < mTableArrangement.getMaxItemsPerRow(); j++) {
                viewItemCounter++;
                // The last row may hold fewer items; stop once every view is placed.
                if (viewItemCounter < maxViews) {
                    View cameraView = tableItems.get(viewItemCounter);
                    row.addView(cameraView);
                } else {
                    break;
                }
            }
            tableLayout.addView(row);
        }
    }
}
