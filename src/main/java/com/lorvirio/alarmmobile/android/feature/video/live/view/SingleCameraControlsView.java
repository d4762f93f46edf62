/*
 * Contract for the overlay controls on one camera's live view: presets, record-now, fullscreen,
 * grid-toggle and seasonal buttons plus a camera-name label. Presentation calls go in through this
 * interface, and taps come back through SingleCameraControlsViewListener, one callback per button.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

public interface SingleCameraControlsView {
    void showCameraControlsContainer(boolean isManualVideoPlayerClicking, boolean isFullScreenRequested);

    void setCameraControlsVisibility(int visibility);

    void updateCameraNameOverlay(String cameraNameOverlay, boolean shouldShowCameraNameOverlay);

    void updateCameraNameOverlayVisibility(boolean shouldShowCameraNameOverlay);

    void showFullscreenAndMinimizeButtons(ButtonsVisibilityParams params);

    void showPresetsButton();

    void showRecordNowButton();

    void updateSeasonalLoading(boolean isSeasonalLoading);

    boolean areCameraControlsVisible();

    interface SingleCameraControlsViewListener {
        void presetsButtonClicked();

        void fullscreenButtonClicked();

        void recordNowButtonClicked();

        void gridViewToggleButtonClicked();

        void seasonalButtonClicked();
    }
}
