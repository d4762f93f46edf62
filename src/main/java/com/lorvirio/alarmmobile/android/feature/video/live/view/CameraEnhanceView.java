package com.lorvirio.alarmmobile.android.feature.video.live.view;

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;

/**
 * The enhanced (zoomed in, high resolution) mode controls of a live camera: its toggle button, the
 * progress shown while the camera changes mode, and the result of enhancing or unenhancing.
 */
public interface CameraEnhanceView {

    void showEnhanceButton(CameraMemberModel cameraMemberModel, boolean isButtonVisible, boolean isModeEnhanced, int iconColor);

    void showEnhanceProgressBar(CameraMemberModel cameraMemberModel, boolean showEnhanceProgressBar, boolean shouldPerformEnhanceAnimation);

    void updateEnhancedModeView(CameraMemberModel cameraMemberModel, boolean newIsModeEnhanced, int iconColor);

    void updateUnenhancedModeView(CameraMemberModel cameraMemberModel, boolean newIsModeEnhanced);
}
