/*
 * Wraps an EventHistoryItem and its preformatted date, and lazily reads extra values from the
 * event's comment, a text shaped like a query string. Each getter for a comment value calls
 * ensureCommentParsed, which runs parseComment at most once. parseComment turns the comment into a
 * key/value map, and doParseComment chooses which keys to read by event type id and source.
 * Getters for the item, the formatted date, the date strings and the video stream type never
 * trigger parsing.
 */
package com.lorvirio.alarmmobile.android.view;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.util.SVRUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.net.URI;
import java.util.Map;

public class BaseEventHistoryAdapterItem {

    private EventHistoryItem mEventHistoryItem;

    private boolean mHasPendingUpload;
    private String mFormattedDate;
    private long mCorrelatedId;
    private boolean mAvailable;
    private boolean mDeleted;
    private int mSVRId;
    private boolean mHasSVR;
    private int mCameraId;
    private int mFrameCount;
    private int[] mUploadedFrames;
    /**
     * Set after the first parse attempt whether or not it succeeded, so a failed or empty comment
     * is never parsed again.
     */
    private boolean mCommentParsed;

    /**
     * Just the standard data holder
     */
    public BaseEventHistoryAdapterItem(EventHistoryItem item, String formattedDate)
    {
        mEventHistoryItem = item;
        mFormattedDate = formattedDate;
    }

    protected void ensureCommentParsed()
    {
        if (!mCommentParsed)
        {
            parseComment();
            mCommentParsed = true;
        }
    }

    @SuppressLint("DefaultLocale")
    protected void parseComment()
    {
        if (BaseStringUtils.isNullOrEmpty(mEventHistoryItem.getEventComment()))
            return;

        Map<String, String> params;

        try
        {
            // Spaces become '+' because java.net.URI rejects raw spaces, and the leading '?' makes
            // the text a query part; for example "a b" becomes "?a+b". Any failure here is logged
            // and leaves every field at its default.
            String parsingUri = "?" + mEventHistoryItem.getEventComment().replace(" ", "+");
            params = BaseStringUtils.splitQueryParameters(new URI(parsingUri).toString());
        }
        catch(Exception e)
        {
            BaseLogger.e(e.getMessage());
            return;
        }

        // Nothing is read from an empty map. A NumberFormatException stops the loop partway, so
        // values assigned before the bad key stay set and later keys are skipped.
        if(null != params && params.keySet().size() > 0) {
            try
            {
                doParseComment(params);
            }
            catch (NumberFormatException e)
            {
                BaseLogger.e(e.getMessage());
            }
        }
    }

    /**
     * Branches are tried in order and only the first match runs: the SVR check wins even for type
     * id 99, 71 or 76, and the source "I" branch only applies to other type ids. Unknown keys are
     * ignored. Because this method is public, a direct call does not mark the comment parsed, so
     * the next getter still parses the stored comment and overwrites the same fields.
     */
    public void doParseComment(Map<String, String> params)
    {
        // Deal with video events first
        if (SVRUtils.shouldLinkToSVR(mEventHistoryItem.getEventTypeId()))
        {
            for(String key : params.keySet())
            {
                switch (key)
                {
                    case "svr_id":
                        mSVRId = Integer.parseInt(params.get(key));
                        break;
                    case "camera_id":
                        mCameraId = Integer.parseInt(params.get(key));
                        break;
                    case "has_svr":
                        // Only the exact value "1" counts as true; "true" or "01" give false.
                        mHasSVR = params.get(key).equals("1");
                        break;
                }
            }
        }
        else if (mEventHistoryItem.getEventTypeId() == 99) {
            for(String key : params.keySet())
            {
                switch (key)
                {
                    case "correlated_id":
                        mCorrelatedId = Long.parseLong(params.get(key));
                        break;
                    case "frame_count":
                        // frame_numbers needs frame_count, so it reads the count itself in case the
                        // map returns frame_numbers first.
                        mFrameCount = Integer.parseInt(params.get(key));
                        break;
                    case "frame_numbers":
                        if (params.containsKey("frame_count"))
                            mFrameCount = Integer.parseInt(params.get("frame_count"));
                        mUploadedFrames = calculateUploadedFrame(params.get(key));
                        break;
                    case "event_description":
                        String dExtra = params.get(key);
                        break;
                    case "deleted":
                        mDeleted = params.get(key).equals("1");
                        break;
                }
            }
        }
        else if (mEventHistoryItem.getEventTypeId() == 71 || mEventHistoryItem.getEventTypeId() == 76) {
            for (String key : params.keySet()) {
                switch (key) {
                    case "correlated_id":
                        // Unlike the other branches, this one parses the id through
                        // BaseStringUtils instead of Long.parseLong.
                        mCorrelatedId = BaseStringUtils.parseLong(params.get(key));
                        break;
                    case "deleted":
                        mDeleted = params.get(key).equals("1");
                        break;
                }
            }
        } else if("I".equals(mEventHistoryItem.getEventSource())) {
            for(String key : params.keySet())
            {
                switch (key)
                {
                    case "event_id":
                        mCorrelatedId = Long.parseLong(params.get(key));
                        break;
                    case "available":
                        mAvailable = params.get(key).equals("1");
                        break;
                    case "has_pending_upload":
                        // Unlike the "1" checks nearby, this flag is true only for "true" in any
                        // letter case, so "1" gives false.
                        mHasPendingUpload = Boolean.parseBoolean(params.get(key));
                        break;
                }
            }
        }
    }

    /**
     * Reads mFrameCount at call time, so it sees 0 unless frame_count was parsed first.
     */
    private int[] calculateUploadedFrame(String frames){
        return ImageSensorUtils.getUploadedFrame(frames, mFrameCount);
    }

    public int[] getUploadedFrames()
    {
        ensureCommentParsed();
        // Null when the comment had no frame_numbers key or the item was not handled by the type
        // id 99 branch.
        return mUploadedFrames;
    }

    public String getTimeFormatted(Context context){
        return StringUtils.getImageSensorTimeFormatted(context, getEventHistoryItem().getEventDateParsed().getTime());
    }

    public String getDateFormattedOnly(Context context){
        return StringUtils.getDateFormat(context, getEventHistoryItem().getEventDateParsed().getTime());
    }

    public String getEventDateFormatted() {
        return mFormattedDate;
    }

    public EventHistoryItem getEventHistoryItem(){
        return mEventHistoryItem;
    }

    public long getCorrelatedId() {
        ensureCommentParsed();
        // Holds correlated_id for type ids 99, 71 and 76, but event_id for source "I" items; it
        // stays 0 when neither key was read.
        return mCorrelatedId;
    }

    public boolean hasPendingUpload() {
        ensureCommentParsed();
        return mHasPendingUpload;
    }

    public boolean isDeleted() {
        ensureCommentParsed();
        return mDeleted;
    }

    public boolean isAvailable() {
        ensureCommentParsed();
        return mAvailable;
    }

    public boolean hasSVR()
    {
        ensureCommentParsed();
        return mHasSVR;
    }

    public int getSVRId()
    {
        ensureCommentParsed();
        return mSVRId;
    }

    public int getCameraId()
    {
        ensureCommentParsed();
        return mCameraId;
    }

    public ContinuousVideoDeviceEnum getVideoStreamType()
    {
        return mEventHistoryItem.getVideoStreamType(); // Not parsed from the comment.
    }
}
