/*
 * Mutable holder for one parsed playlist event, filled setter by setter by PlaylistParser; the
 * boxed number fields stay null when the JSON omits them or gives null.
 */
package com.lorvirio.module.dsplayer.model;

import android.graphics.Bitmap;

import com.airbnb.lottie.LottieComposition;

public class DSEvent {

    private String id;
    /**
     * Read with nextLong, so a JSON string holding a number is accepted too.
     */
    private Long eventTs;
    private String type;
    private String mediaUrl;
    private LottieComposition animation;
    /**
     * Read with nextInt; a value outside int range makes parsing throw NumberFormatException.
     */
    private Integer mediaEndTs;
    private Integer mediaStartTs;
    /**
     * Not set by the parser; stays 0 until setProgress.
     */
    private float progress;
    private Bitmap thumbnail;
    /**
     * Raw thumbUrl text; thumbnail holds the bitmap decoded from it, or null when it is not an
     * image data URL.
     */
    private String thumbUrl;

    public LottieComposition getAnimation() {
        return animation;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setAnimation(LottieComposition animation) {
        this.animation = animation;
    }

    public void setMediaEndTs(Integer mediaEndTs) {
        this.mediaEndTs = mediaEndTs;
    }

    public void setEventTs(Long eventTs) {
        this.eventTs = eventTs;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getEventTs() {
        return eventTs;
    }

    public void setMediaStartTs(Integer mediaStartTs) {
        this.mediaStartTs = mediaStartTs;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getId() {
        return id;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Integer getMediaEndTs() {
        return mediaEndTs;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getMediaStartTs() {
        return mediaStartTs;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public float getProgress() {
        return progress;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getType() {
        return type;
    }

    /**
     * Shallow copy: animation and thumbnail objects are shared, not duplicated. id and progress
     * are not carried over, so the copy has a null id and progress 0.
     */
    public DSEvent copy() {
        DSEvent copy = new DSEvent();
        copy.setMediaUrl(mediaUrl);
        copy.setAnimation(animation);
        copy.setThumbnail(thumbnail);
        copy.setEventTs(eventTs);
        copy.setMediaEndTs(mediaEndTs);
        copy.setMediaStartTs(mediaStartTs);
        copy.setThumbUrl(thumbUrl);
        copy.setType(type);
        return copy;
    }

    @Override
    public String toString() {
        // Only eventTs is printed.
        return "DSEvent{" +
                "eventTs=" + eventTs +
                '}';
    }
}
