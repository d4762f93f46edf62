/*
 * Shows the most recent event-history item on a card, or a no-recent-activity message when refresh
 * gets null. The text, date wording and accessibility description come from WellnessHelper, and
 * the icon comes from HistoryHelper.
 */
package com.lorvirio.alarmmobile.android.feature.wellness;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.history.HistoryHelper;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;

public class LastActivityViewHolder {

    private View view;
    private ImageView activityIcon;
    private View activityTitle;
    private TextView activityWhat;
    private TextView activityWhen;

    private WellnessHelper helper;

    public LastActivityViewHolder(View view) {

        helper = WellnessHelper.get(view.getContext());

        this.view = view;

        activityIcon = view.findViewById(R.id.activity_icon);
        activityTitle = view.findViewById(R.id.activity_title);
        activityWhat = view.findViewById(R.id.activity_what);
        activityWhen = view.findViewById(R.id.activity_when);
    }

    public void refresh(EventHistoryItem item) {
        final boolean hasData = item != null;

        activityIcon.setVisibility(hasData ? View.VISIBLE : View.GONE);

        activityTitle.setVisibility(hasData ? View.VISIBLE : View.GONE);

        activityWhat.setText(hasData ? item.getEventDescription() : helper.getNoRecentActivity());

        // The date reads as a time of day when it is today and as a date otherwise; with no item
        // the field is emptied so an earlier value does not linger.
        activityWhen.setText(hasData ? helper.getLastActivityDate(item.getEventDateParsed()) : null);

        view.setContentDescription(hasData ? helper.getLastActivityAccessibility(item.getEventDescription(), item.getEventDateParsed()) : helper.getNoRecentActivity());

        // The glyph and gray tint are applied only with data, since the icon is hidden otherwise.
        if (hasData) {
            activityIcon.setImageResource(HistoryHelper.getEventGlyph(item));
            ImageViewCompat.setImageTintList(activityIcon, ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), R.color.gray_80)));
        }
    }
}
