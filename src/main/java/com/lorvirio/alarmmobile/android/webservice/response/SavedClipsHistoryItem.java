/*
 * A history entry for saved clips. It extends SavedClipsItem with an event id, a camera name, a
 * description, donation and protection flags, a thumbnail URL and a start offset, and it inherits
 * the raw and parsed clip date. getType returns 2 here, where the base class returns 1, so code
 * that holds a SavedClipsItem can tell which kind it has. The clip URL, file size and deleted
 * setters take their arguments and store nothing, so calling them on a history item has no effect.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class SavedClipsHistoryItem extends SavedClipsItem
{
    private long mEventId;
    private String mCameraName;
    private String mClipDescription;
    private boolean mIsDonated;
    private boolean mIsProtected;
    private String mThumbnailUrl;
    /**
     * Offset in whole seconds. It is 0 until setStartClipAtSeconds is called.
     */
    private int mStartClipAtSeconds;

    public long getEventId() {
        return mEventId;
    }

    public String getCameraName() {
        return mCameraName;
    }

    public String getClipDescription() {
        return mClipDescription;
    }

    public boolean isProtected() {
        return mIsProtected;
    }

    public void setEventId(long eventId)
    {
        this.mEventId = eventId;
    }

    public void setCameraName(String cameraName)
    {
        this.mCameraName = cameraName;
    }

    public void setClipDescription(String clipDescription)
    {
        this.mClipDescription = clipDescription;
    }

    public void setIsProtected(boolean isProtected)
    {
        this.mIsProtected = isProtected;
    }

    public boolean isDonated()
    {
        return mIsDonated;
    }

    public void setIsDonated(boolean donated)
    {
        this.mIsDonated = donated;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    /**
     * The parameter has the same name as the field, so only the this. prefix makes the value go
     * into the field.
     */
    public void setThumbnailUrl(String mThumbnailUrl) {
        this.mThumbnailUrl = mThumbnailUrl;
    }

    public int getStartClipAtSeconds() {
        return mStartClipAtSeconds;
    }

    public void setStartClipAtSeconds(int startClipAtSeconds) {
        this.mStartClipAtSeconds = startClipAtSeconds;
    }

    /**
     * The base class has one type, and this class has another type. Return the type from this method to signify
     * which one this is.
     */
    @Override
    public int getType()
    {
        return 2;
    }

    /*
        No-ops: these values are not stored for history items
    */
    public void setClipUrl(String clipUrl) {}
    public void setFileSizeKb(int fileSizeKb) {}
    public void setIsDeleted(boolean isDeleted) {}
}
