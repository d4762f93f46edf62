package com.lorvirio.alarmmobile.android.feature.seasonaloverlay.view;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Wrapper of parameters used to display seasonal overlay images and information.
 */
public class SeasonalOverlayData implements Parcelable {

    /**
     * The parcel read and write methods must keep the same field order.
     */
    private Uri mCachedFrameUri;
    /**
     * Holds two entries, width-like at index 0 and height-like at index 1, as used for the scale
     * limits.
     */
    private int[] mFrameSize;
    private String mSeasonalOverlayTitle;
    private String mSeasonalOverlayBody;
    private String mShareTitle;
    private String mShareBody;
    private ArrayList<String> mSeasonalOverlayPaths;


    /**
     * @param cachedFrameUri
     *          frame image which is used as background for collage configuration.
     * @param seasonalOverlayTitle
     *          seasonal overlay screen title.
     * @param seasonalOverlayBody
     *          seasonal overlay screen hint text.
     * @param shareTitle
     *          sharing screen title.
     * @param shareBody
     *          sharing screen hint text.
     * @param seasonalOverlayPaths
     *          path to image files which are used in collage configurator list.
     *          Path should be absolute.
     * @param frameSize
     *          size of the background image
     */
    public SeasonalOverlayData(Uri cachedFrameUri, String seasonalOverlayTitle, String seasonalOverlayBody,
                               String shareTitle, String shareBody, ArrayList<String> seasonalOverlayPaths,
                               int[] frameSize) {
        mCachedFrameUri = cachedFrameUri;
        mSeasonalOverlayTitle = seasonalOverlayTitle;
        mSeasonalOverlayBody = seasonalOverlayBody;
        mShareTitle = shareTitle;
        mShareBody = shareBody;
        mSeasonalOverlayPaths = seasonalOverlayPaths;
        mFrameSize = frameSize;
    }

    public Uri getCachedFrameUri() {
        return mCachedFrameUri;
    }

    public String getSeasonalOverlayTitle() {
        return mSeasonalOverlayTitle;
    }

    public String getSeasonalOverlayBody() {
        return mSeasonalOverlayBody;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public String getShareBody() {
        return mShareBody;
    }

    public ArrayList<String> getSeasonalOverlayPaths() {
        return mSeasonalOverlayPaths;
    }

    public int[] getFrameSize() {
        return mFrameSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mCachedFrameUri, flags);
        dest.writeString(mSeasonalOverlayTitle);
        dest.writeString(mSeasonalOverlayBody);
        dest.writeString(mShareTitle);
        dest.writeString(mShareBody);
        dest.writeStringList(mSeasonalOverlayPaths);
        // Exactly two ints are written, so mFrameSize must be non-null and hold at least two
        // entries or this throws.
        dest.writeInt(mFrameSize[0]);
        dest.writeInt(mFrameSize[1]);
    }

    protected SeasonalOverlayData(Parcel in) {
        // The Uri class loader is passed so the nested parcelable can be rebuilt.
        mCachedFrameUri = in.readParcelable(Uri.class.getClassLoader());
        mSeasonalOverlayTitle = in.readString();
        mSeasonalOverlayBody = in.readString();
        mShareTitle = in.readString();
        mShareBody = in.readString();
        // Reads the list in the same position it was written; a null list written with
        // writeStringList comes back as null.
        mSeasonalOverlayPaths = in.createStringArrayList();
        // The frame size is always rebuilt as a two-element array, whatever length was passed to
        // the constructor.
        mFrameSize = new int[2];
        mFrameSize[0] = in.readInt();
        mFrameSize[1] = in.readInt();

    }

    public static final Creator<SeasonalOverlayData> CREATOR = new Creator<SeasonalOverlayData>() {
        @Override
        public SeasonalOverlayData createFromParcel(Parcel in) {
            return new SeasonalOverlayData(in);
        }

        @Override
        public SeasonalOverlayData[] newArray(int size) {
            return new SeasonalOverlayData[size];
        }
    };

}
