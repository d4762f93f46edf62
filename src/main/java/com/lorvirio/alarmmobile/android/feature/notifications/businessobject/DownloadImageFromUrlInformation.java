package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Information for how to download and crop an image.
 */
public class DownloadImageFromUrlInformation {
    /**
     * The JSON keys are the short names in SerializedName, and only fields marked Expose are
     * mapped.
     */
    @Expose
    @SerializedName("iu")
    private String imageUrl;

    @Expose
    @SerializedName("tcx")
    private double thumbnailCropXStartPercentage;

    @Expose
    @SerializedName("tcy")
    private double thumbnailCropYStartPercentage;

    @Expose
    @SerializedName("tch")
    private double thumbnailCropHeightPercentage;

    @Expose
    @SerializedName("tcw")
    private double thumbnailCropWidthPercentage;

    /**
     * Url at which the image can be found.
     *
     * @return url
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Percentage at which to start the crop on the x axis of the image.
     * @return X start percentage
     */
    public double getThumbnailCropXStartPercentage() {
        return thumbnailCropXStartPercentage;
    }

    /**
     * Percentage at which to start the crop on the y axis of the image.
     * @return Y start percentage
     */
    public double getThumbnailCropYStartPercentage() {
        return thumbnailCropYStartPercentage;
    }

    /**
     * Percentage height to crop on the y axis of the image.
     * When added to the y start, this should never be greater than 1.
     * @return height percentage
     */
    public double getThumbnailCropHeightPercentage() {
        return thumbnailCropHeightPercentage;
    }

    /**
     * Percentage width to crop on the x axis of the image
     * When added to the x start, this should never be greater than 1.
     * @return width percentage
     */
    public double getThumbnailCropWidthPercentage() {
        return thumbnailCropWidthPercentage;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("url=");
        builder.append(imageUrl);
        builder.append("; cropXStart=");
        builder.append(thumbnailCropXStartPercentage);
        builder.append("; cropYStart=");
        builder.append(thumbnailCropYStartPercentage);
        builder.append("; cropWidth=");
        builder.append(thumbnailCropWidthPercentage);
        builder.append("; cropHeight=");
        builder.append(thumbnailCropHeightPercentage);
        return builder.toString();
    }
}
