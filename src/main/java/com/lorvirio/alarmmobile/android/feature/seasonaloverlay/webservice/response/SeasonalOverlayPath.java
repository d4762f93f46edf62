package com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.response;

/**
 * One overlay image path of the seasonal overlay reply.
 */
public class SeasonalOverlayPath
{
    private String mPath;

    public String getPath()
    {
        return mPath;
    }

    public void setPath(String path)
    {
        mPath = path;
    }
}
