/*
 * Classifies an event history item for an uploads list into one of five type codes and precomputes
 * the formatted time, date, description, glyph and clickability that the list shows.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.BaseEventHistoryAdapterItem;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;

import java.util.Date;

public class UploadsAdapterItem extends BaseEventHistoryAdapterItem {
    private int mType;
    private String mEventTimeParsed;
    private Date mEventDateParsed;
    private String mEventDescription;
    private int mGlyph;
    private boolean mIsClickable;

    public UploadsAdapterItem(final EventHistoryItem item, boolean isHeader, boolean searchClickable,
                              boolean uploadClickable) {
        super(item, null);

        initialize(item, isHeader, searchClickable, uploadClickable);
    }

    private void initialize(final EventHistoryItem item, boolean isHeader, boolean searchClickable, boolean uploadClickable) {
        Context context = AlarmMobile.getApplicationInstance().getContext();
        mEventTimeParsed = StringUtils.getHistoryTimeFormatted(context, item.getEventDateParsed().getTime());
        mEventDateParsed = item.getEventDateParsed();
        mEventDescription = item.getEventDescription();
        mIsClickable = false;
        // Defaults are not clickable with a placeholder glyph; only the search and available
        // upload branches change them.
        mGlyph = R.drawable.color_picker_pointer_gone;

        // Checks run in order, so a header is type 1 whatever the event; otherwise type 99 events
        // are type 2, source "I" without a pending upload is type 3, with one type 4, and
        // everything else type 5.
        if (isHeader) {
            mType = 1;
        } else if (item.getEventTypeId() == 99) { //search
            mType = 2;
            // A deleted search keeps type 2 but stays unclickable with the default glyph.
            if (!isDeleted()) {
                mGlyph = R.drawable.icn_search;
                mIsClickable = searchClickable;
            }
        } else if ("I".equals(item.getEventSource()) && !hasPendingUpload()) { // upload
            mType = 3;
            // Clickability comes from the caller's flag, so an available upload with
            // uploadClickable false shows the upload glyph but cannot be clicked.
            if (isAvailable()) {
                mGlyph = R.drawable.icn_upload;
                mIsClickable = uploadClickable;
            } else {
                // An unavailable upload keeps the default glyph and gets the unavailable text
                // appended to its description in parentheses.
                String unavailable = context.getResources().getString(R.string.unavailable);
                mEventDescription = mEventDescription.concat(" (" + unavailable + ")");
            }
        } else if ("I".equals(item.getEventSource()) && hasPendingUpload()) {
            mType = 4;
        } else { // not an upload or search event
            mType = 5;
        }
    }

    public Date getEventDate() {
        return mEventDateParsed;
    }

    public String getEventTime() {
        return mEventTimeParsed;
    }

    public String getEventDescription() {
        return mEventDescription;
    }

    public int getType() {
        return mType;
    }

    public int getGlyph() {
        return mGlyph;
    }

    public boolean isClickable() {
        return mIsClickable;
    }
}
