/*
 * Carries every setting of the blending screen across an Intent as a Parcelable. Instances come
 * either from Builder, whose build() rejects a missing overlayData or an empty download or cache
 * folder, or from the parcel constructor, which reads fields back in exactly the order
 * writeToParcel writes them. DEFAULT_INSTANCE is built once at class load with empty overlay lists
 * and the public Downloads directory as both folders. The header map is serialised as a count
 * followed by key/value string pairs, and its getter never returns null, so writing always has a
 * size to emit.
 */
package com.alronex.graphicblender.image;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alronex.graphicblender.image.model.OverlayData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageBlenderConfig implements Parcelable {

    /**
     * Fallback configuration with no overlays; it is set only in the static block below.
     */
    static final ImageBlenderConfig DEFAULT_INSTANCE;
    /**
     * Absolute path of the shared Downloads directory, resolved once when the class loads.
     */
    private static final String DOWNLOADS_DIR;

    static {
        // Assigned first because the builder calls below use it for both folder paths.
        DOWNLOADS_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        final Builder builder = new Builder();
        // Two empty lists are enough to pass the non-null check on overlayData in build().
        builder.overlayData(new OverlayData(new ArrayList<>(), new ArrayList<>()));
        builder.downloadFolderPath(DOWNLOADS_DIR);
        builder.cacheFolderPath(DOWNLOADS_DIR);
        DEFAULT_INSTANCE = builder.build();
    }

    private OverlayData overlayData;
    private String downloadFolderPath;
    private String cacheFolderPath;
    /**
     * May stay null after construction through Builder; getHttpImageRequestHeaders replaces null
     * with an empty map.
     */
    private Map<String, String> httpImageRequestHeaders;
    /**
     * Zero means no theme, and the activity then keeps its current theme.
     */
    private int themeResId;
    private String screenTitle;
    private String hintText;
    private String shareDialogTitle;
    private String shareDialogMessage;
    private String watermarkImagePath;
    private int watermarkDrawableResId;
    private int shareIconResId;
    private int downloadIconResId;
    private int menuIconTintColorResId;
    private int scaleMinHeight;
    private int scaleMaxHeight;

    /**
     * Accumulates values for a new config; unset ints stay 0 and unset strings stay null, and
     * build() passes them on as they are.
     */
    @SuppressWarnings("unused")
    public static class Builder {

        private OverlayData overlayData;
        private String downloadFolderPath;
        private String cacheFolderPath;
        private Map<String, String> httpImageRequestHeaders;
        private int themeResId;
        private String screenTitle;
        private String hintText;
        private String shareDialogTitle;
        private String shareDialogMessage;
        private String watermarkImagePath;
        private int watermarkDrawableResId;
        private int shareIconResId;
        private int downloadIconResId;
        private int menuIconTintColorResId;
        private int scaleMinHeight;
        private int scaleMaxHeight;

        public Builder overlayData(final OverlayData overlayData) {
            this.overlayData = overlayData;
            return this;
        }

        public Builder downloadFolderPath(final String downloadFolderPath) {
            this.downloadFolderPath = downloadFolderPath;
            return this;
        }

        public Builder cacheFolderPath(final String cacheFolderPath) {
            this.cacheFolderPath = cacheFolderPath;
            return this;
        }

        public Builder hintText(final String hintText) {
            this.hintText = hintText;
            return this;
        }

        public Builder shareDialogTitle(final String shareDialogTitle) {
            this.shareDialogTitle = shareDialogTitle;
            return this;
        }

        public Builder shareDialogMessage(final String shareDialogMessage) {
            this.shareDialogMessage = shareDialogMessage;
            return this;
        }

        public Builder watermarkDrawableResId(final int watermarkDrawableResId) {
            this.watermarkDrawableResId = watermarkDrawableResId;
            return this;
        }

        public Builder shareIconResId(final int shareIconResId) {
            this.shareIconResId = shareIconResId;
            return this;
        }

        public Builder downloadIconResId(final int downloadIconResId) {
            this.downloadIconResId = downloadIconResId;
            return this;
        }

        public Builder menuIconTintColorResId(final int menuIconTintColorResId) {
            this.menuIconTintColorResId = menuIconTintColorResId;
            return this;
        }

        /**
         * Both height bounds are stored as passed; build() does not compare them.
         */
        public Builder imageScaleConstraints(final int min, final int max) {
            scaleMinHeight = min;
            scaleMaxHeight = max;
            return this;
        }

        public ImageBlenderConfig build() {
            // TextUtils.isEmpty counts both null and "" as empty, so a blank folder path is
            // rejected just like a missing one.
            if (overlayData == null || TextUtils.isEmpty(downloadFolderPath) || TextUtils.isEmpty(cacheFolderPath)) {
                throw new IllegalArgumentException(ImageBlenderConfig.class.getSimpleName() + " could not be created without mandatory parameters");
            }
            // Arguments follow the constructor's parameter order exactly; swapping two of the same
            // type would still compile.
            return new ImageBlenderConfig(
                    overlayData,
                    downloadFolderPath,
                    cacheFolderPath,
                    httpImageRequestHeaders,
                    themeResId,
                    screenTitle,
                    hintText,
                    shareDialogTitle,
                    shareDialogMessage,
                    watermarkImagePath,
                    watermarkDrawableResId,
                    shareIconResId,
                    downloadIconResId,
                    menuIconTintColorResId,
                    scaleMinHeight,
                    scaleMaxHeight
            );
        }
    }

    /**
     * Reached only from Builder.build(); it keeps references as given, including the header map.
     */
    private ImageBlenderConfig(final OverlayData overlayData,
                               final String downloadFolderPath,
                               final String cacheFolderPath,
                               final Map<String, String> httpImageRequestHeaders,
                               final int themeResId,
                               final String screenTitle,
                               final String hintText,
                               final String shareDialogTitle,
                               final String shareDialogMessage,
                               final String watermarkImagePath,
                               final int watermarkDrawableResId,
                               final int shareIconResId,
                               final int downloadIconResId,
                               final int menuIconTintColorResId,
                               final int scaleMinHeight,
                               final int scaleMaxHeight) {
        this.overlayData = overlayData;
        this.downloadFolderPath = downloadFolderPath;
        this.cacheFolderPath = cacheFolderPath;
        this.httpImageRequestHeaders = httpImageRequestHeaders;
        this.themeResId = themeResId;
        this.screenTitle = screenTitle;
        this.hintText = hintText;
        this.shareDialogTitle = shareDialogTitle;
        this.shareDialogMessage = shareDialogMessage;
        this.watermarkImagePath = watermarkImagePath;
        this.watermarkDrawableResId = watermarkDrawableResId;
        this.shareIconResId = shareIconResId;
        this.downloadIconResId = downloadIconResId;
        this.menuIconTintColorResId = menuIconTintColorResId;
        this.scaleMinHeight = scaleMinHeight;
        this.scaleMaxHeight = scaleMaxHeight;
    }

    /**
     * Must read fields in the same order and types as writeToParcel; adding a field means changing
     * both methods together.
     */
    private ImageBlenderConfig(final Parcel in) {
        overlayData = in.readParcelable(OverlayData.class.getClassLoader());
        downloadFolderPath = in.readString();
        cacheFolderPath = in.readString();
        // Header count written by writeToParcel; zero skips the loop and leaves an empty map.
        final int headerCount = in.readInt();
        // Always a fresh map, so an unparcelled config never holds null headers.
        httpImageRequestHeaders = new HashMap<>();
        for (int i = 0; i < headerCount; i++) {
            // The key is read before the value, matching the write order, because Java evaluates
            // arguments left to right.
            httpImageRequestHeaders.put(in.readString(), in.readString());
        }
        // The remaining fields follow in the fixed write order: theme, texts, watermark, icon ids,
        // then scale bounds.
        themeResId = in.readInt();
        screenTitle = in.readString();
        hintText = in.readString();
        shareDialogTitle = in.readString();
        shareDialogMessage = in.readString();
        watermarkImagePath = in.readString();
        watermarkDrawableResId = in.readInt();
        shareIconResId = in.readInt();
        downloadIconResId = in.readInt();
        menuIconTintColorResId = in.readInt();
        scaleMinHeight = in.readInt();
        scaleMaxHeight = in.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Nested parcelable; the parcel constructor reads it back with OverlayData's class loader.
        dest.writeParcelable(overlayData, 0);
        dest.writeString(downloadFolderPath);
        dest.writeString(cacheFolderPath);
        // Goes through the getter so a null field turns into an empty map and 0 is written as the
        // count.
        final Map<String, String> headers = getHttpImageRequestHeaders();
        dest.writeInt(headers.size());
        // HashMap iteration order is arbitrary, which does not matter because the reader puts the
        // pairs back into a map.
        for (final String key : headers.keySet()) {
            dest.writeString(key);
            dest.writeString(headers.get(key));
        }
        dest.writeInt(themeResId);
        dest.writeString(screenTitle);
        dest.writeString(hintText);
        dest.writeString(shareDialogTitle);
        dest.writeString(shareDialogMessage);
        dest.writeString(watermarkImagePath);
        dest.writeInt(watermarkDrawableResId);
        dest.writeInt(shareIconResId);
        dest.writeInt(downloadIconResId);
        dest.writeInt(menuIconTintColorResId);
        // The two height bounds close the parcel, and the reader takes them last in the same
        // order.
        dest.writeInt(scaleMinHeight);
        dest.writeInt(scaleMaxHeight);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel.
        return 0;
    }

    /**
     * The Parcelable framework looks up this factory by its exact field name to rebuild instances.
     */
    public static final Creator<ImageBlenderConfig> CREATOR = new Creator<ImageBlenderConfig>() {

        @Override
        public ImageBlenderConfig createFromParcel(final Parcel in) {
            return new ImageBlenderConfig(in);
        }

        @Override
        public ImageBlenderConfig[] newArray(final int size) {
            return new ImageBlenderConfig[size];
        }
    };

    public OverlayData getOverlayData() {
        return overlayData;
    }

    public String getDownloadFolderPath() {
        return downloadFolderPath;
    }

    public String getCacheFolderPath() {
        return cacheFolderPath;
    }

    public Map<String, String> getHttpImageRequestHeaders() {
        // Lazily stores an empty map on first call; the field itself is returned, so a caller's
        // edits change this config and what it later parcels.
        if (httpImageRequestHeaders == null) httpImageRequestHeaders = new HashMap<>();
        return httpImageRequestHeaders;
    }

    public int getThemeResId() {
        return themeResId;
    }

    public String getScreenTitle() {
        return screenTitle;
    }

    public String getHintText() {
        return hintText;
    }

    public String getWatermarkImagePath() {
        return watermarkImagePath;
    }

    public int getWatermarkDrawableResId() {
        return watermarkDrawableResId;
    }

    public int getShareIconResId() {
        return shareIconResId;
    }

    public int getDownloadIconResId() {
        return downloadIconResId;
    }

    public int getMenuIconTintColorResId() {
        return menuIconTintColorResId;
    }

    public int getScaleMinHeight() {
        return scaleMinHeight;
    }

    public int getScaleMaxHeight() {
        return scaleMaxHeight;
    }
}
