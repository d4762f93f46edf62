package com.lorvirio.alarmmobile.android.feature.video.live.siren

/**
 * What a live camera's siren row shows: the siren sounding, silent, or a start or stop request
 * under way. The compact form is the small row of the card and grid screens; fullscreen shows the
 * full row.
 */
sealed class SirenUiState {

    /**
     * The siren sounds; canManuallyTriggerSiren offers the stop button, showCompactSiren the small
     * siren mark of the grid.
     */
    class Active(val canManuallyTriggerSiren: Boolean, val isCompactMode: Boolean, val showCompactSiren: Boolean) : SirenUiState()

    /**
     * The siren is silent; canManuallyTriggerSiren offers the start button.
     */
    class Inactive(val canManuallyTriggerSiren: Boolean) : SirenUiState()

    class PendingStart(val isCompactMode: Boolean) : SirenUiState()

    class PendingStop(val isCompactMode: Boolean) : SirenUiState()
}
