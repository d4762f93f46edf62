/*
 * Table layout that fills itself from a list of views arranged in a given number of columns,
 * handing the placement to a TableArranger.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.TableArrangement;
import com.lorvirio.alarmmobile.android.util.TableArranger;

import java.util.ArrayList;

public class CustomArrangeTableLayout extends TableLayout {

    public CustomArrangeTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addViews(ArrayList<View> views, int number_of_columns) {
        // Passing null and 0 makes the private overload build a TableArrangement from the view
        // count and column count, and use R.layout.custom_arrange_table_row as the row layout; for
        // example, 7 views in 3 columns give TableArrangement(7, 3).
        addViews(views, number_of_columns, null, 0);
    }

    private void addViews(ArrayList<View> views, int number_of_columns, TableArrangement arrangement, int Id) {
        TableArrangement myArrangement = arrangement;
        if (myArrangement == null) {
            myArrangement = new TableArrangement(views.size(), number_of_columns);
        }
        TableArranger arranger = new TableArranger(myArrangement);
        if (Id == 0) {
            Id = R.layout.custom_arrange_table_row;
        }
        arranger.arrange(this.getContext(), views, this, Id);
    }
}
