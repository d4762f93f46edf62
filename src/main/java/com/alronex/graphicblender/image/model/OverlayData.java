/*
 * Carries two lists of image URL strings, one for colored images and one for black-and-white
 * images, and can be passed through a Parcel. writeToParcel writes the colored list first and the
 * black-and-white list second, and the private constructor reads them back in that same order into
 * new ArrayLists. Both sides must keep that order in step.
 */
package com.alronex.graphicblender.image.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OverlayData implements Parcelable {
    private final List<String> coloredImageUrls;
    private final List<String> blackWhiteImageUrls;

    /**
     * Keeps the given list references without copying them, so later changes made by the caller
     * show through the getters.
     */
    public OverlayData(List<String> coloredImageUrls, List<String> blackWhiteImageUrls) {
        this.coloredImageUrls = coloredImageUrls;
        this.blackWhiteImageUrls = blackWhiteImageUrls;
    }

    private OverlayData(Parcel p) {
        coloredImageUrls = new ArrayList<>();
        // The elements are Strings, which Parcel reads without a custom class loader, so null is
        // passed.
        p.readList(coloredImageUrls, null);
        blackWhiteImageUrls = new ArrayList<>();
        p.readList(blackWhiteImageUrls, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeList(coloredImageUrls);
        p.writeList(blackWhiteImageUrls);
    }

    public static final Parcelable.Creator<OverlayData> CREATOR = new Parcelable.Creator<OverlayData>() {
        @Override
        public OverlayData createFromParcel(Parcel p) {
            return new OverlayData(p);
        }

        @Override
        public OverlayData[] newArray(int size) {
            // A negative size gives an empty array instead of throwing.
            return new OverlayData[Math.max(size, 0)];
        }
    };

    public List<String> getColoredImageUrls() {
        return coloredImageUrls;
    }

    public List<String> getBlackWhiteImageUrls() {
        return blackWhiteImageUrls;
    }
}
