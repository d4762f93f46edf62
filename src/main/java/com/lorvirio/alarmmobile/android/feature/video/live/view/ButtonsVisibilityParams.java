/*
 * Immutable bundle of five flags that
 * SingleCameraControlsViewImpl.showFullscreenAndMinimizeButtons reads to decide which overlay
 * buttons appear and which icon the grid toggle shows. Callers fill a Builder through chained
 * setters and call build, which copies the current flags into a new instance. The private
 * constructor leaves build as the only way to get an instance.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

/**
 * Parameter object for SingleCameraControlsView.showFullscreenAndMinimizeButtons
 */
public final class ButtonsVisibilityParams {
    private final boolean mShowOverlayedFullScreenButton;
    private final boolean mIsFullscreen;
    private final boolean mShowGridViewToggle;
    private final boolean mUseSingleViewImage;
    private final boolean mShowSeasonalContent;

    /**
     * Reachable only through Builder.build, so each instance is a snapshot of a Builder and never
     * changes afterward.
     */
    private ButtonsVisibilityParams(
            boolean showOverlayedFullScreenButton,
            boolean isFullscreen,
            boolean showGridViewToggle,
            boolean userSingleViewImage,
            boolean showSeasonalContent) {
        mShowOverlayedFullScreenButton = showOverlayedFullScreenButton;
        mIsFullscreen = isFullscreen;
        mShowGridViewToggle = showGridViewToggle;
        mUseSingleViewImage = userSingleViewImage;
        mShowSeasonalContent = showSeasonalContent;
    }

    /**
     * SingleCameraControlsViewImpl shows the fullscreen button only when this is true and
     * getIsFullscreen is false, and shows the grid toggle only when this, getIsFullscreen and
     * getShowGridViewToggle are all true.
     */
    public boolean getShowOverlayedFullScreenButton() {
        return mShowOverlayedFullScreenButton;
    }

    public boolean getIsFullscreen() {
        return mIsFullscreen;
    }

    public boolean getShowGridViewToggle() {
        return mShowGridViewToggle;
    }

    public boolean getUserSingleViewImage() {
        return mUseSingleViewImage;
    }

    public boolean getShowSeasonalContent() {
        return mShowSeasonalContent;
    }

    /**
     * Mutable and reusable: each setter returns this for chaining, flags never set keep Java's
     * default of false, and each build copies the current values, so later setter calls don't
     * change instances already built.
     */
    public static final class Builder {
        private boolean mShowOverlayedFullScreenButton;
        private boolean mIsFullscreen;
        private boolean mShowGridViewToggle;
        private boolean mUseSingleViewImage;
        private boolean mShowSeasonalContent;

        public Builder setShowOverlayedFullScreenButton(boolean showOverlayedFullScreenButton) {
            mShowOverlayedFullScreenButton = showOverlayedFullScreenButton;
            return this;
        }

        public Builder setIsFullscreen(boolean isFullscreen) {
            mIsFullscreen = isFullscreen;
            return this;
        }

        public Builder setShowGridViewToggle(boolean showGridViewToggle) {
            mShowGridViewToggle = showGridViewToggle;
            return this;
        }

        public Builder setUserSingleViewImage(boolean userSingleViewImage) {
            mUseSingleViewImage = userSingleViewImage;
            return this;
        }

        public Builder setShowSeasonalContent(boolean showSeasonalContent) {
            mShowSeasonalContent = showSeasonalContent;
            return this;
        }

        public ButtonsVisibilityParams build() {
            return new ButtonsVisibilityParams(
                    mShowOverlayedFullScreenButton,
                    mIsFullscreen,
                    mShowGridViewToggle,
                    mUseSingleViewImage,
                    mShowSeasonalContent);
        }
    }
}
