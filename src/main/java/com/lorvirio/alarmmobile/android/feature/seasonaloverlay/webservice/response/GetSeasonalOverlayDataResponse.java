/*
 * Holds the parsed seasonal overlay result: share text, overlay title and body, a list of overlay
 * path strings and a decoded frame image. Values are only stored and returned.
 * GetSeasonalOverlayDataResponseParser fills the text and paths, and GetSeasonalOverlayDataRequest
 * sets the frame.
 */
package com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.response;

import android.graphics.Bitmap;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCameraResponse;

import java.util.ArrayList;

public class GetSeasonalOverlayDataResponse extends BaseCameraResponse {
    private String mShareBody;
    private String mShareTitle;
    private String mSeasonalOverlayTitle;
    private String mSeasonalOverlayBody;
    /**
     * Stays null when the reply has no "sop" node, since only that node's handler sets it; callers
     * must check before iterating.
     */
    private ArrayList<String> mSeasonalOverlayPaths;
    /**
     * Decoded from the request's raw bytes, not from the XML.
     */
    private Bitmap mFrame;

    public String getShareBody()
    {
        return mShareBody;
    }

    public void setShareBody(String body)
    {
        mShareBody = body;
    }

    public String getShareTitle()
    {
        return mShareTitle;
    }

    public void setShareTitle(String shareTitle)
    {
        mShareTitle = shareTitle;
    }

    public String getSeasonalOverlayBody()
    {
        return mSeasonalOverlayBody;
    }

    public void setSeasonalOverlayBody(String seasonalOverlayBody)
    {
        mSeasonalOverlayBody = seasonalOverlayBody;
    }

    public String getSeasonalOverlayTitle()
    {
        return mSeasonalOverlayTitle;
    }

    public void setSeasonalOverlayTitle(String seasonalOverlayTitle)
    {
        mSeasonalOverlayTitle = seasonalOverlayTitle;
    }

    /**
     * Returns the stored list itself, so any change a caller makes shows up in this response.
     */
    public ArrayList<String> getSeasonalOverlayPaths()
    {
        return mSeasonalOverlayPaths;
    }

    public void setSeasonalOverlayPaths(ArrayList<String> seasonalOverlayPaths)
    {
        mSeasonalOverlayPaths = seasonalOverlayPaths;
    }

    public void setFrame(Bitmap frame) {
        mFrame = frame;
    }

    public Bitmap getFrame() {
        return mFrame;
    }

    public void setShouldShowWaterMark(boolean shouldShowWaterMark) {
    }
}
