/*
 * A base saved-clip entry. It keeps the clip date twice: as the raw text and as a Date parsed by
 * BaseStringUtils.parseGmtXmlDate. getType returns 1 to mark this as the base kind.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Date;

public class SavedClipsItem
{
    private String mClipDate;
    private Date mClipDateParsed;

    public SavedClipsItem()
    {

    }

    /**
     * Goes through setClipDate so that the parsed Date is filled as well as the text.
     */
    public SavedClipsItem(String date)
    {
        this.setClipDate(date);
    }

    public Date getClipDateParsed()
    {
        return mClipDateParsed;
    }

    public String getClipDate()
    {
        return mClipDate;
    }

    public void setClipDate(String clipDate)
    {
        // The text and the parsed Date are always set together, which keeps them in step with each
        // other.
        this.mClipDate = clipDate;
        this.mClipDateParsed = BaseStringUtils.parseGmtXmlDate(clipDate);
    }

    // See SavedClipsHistoryItem
    public int getType()
    {
        return 1;
    }
}
