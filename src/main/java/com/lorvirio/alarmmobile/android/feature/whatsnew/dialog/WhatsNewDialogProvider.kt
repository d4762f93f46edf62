package com.lorvirio.alarmmobile.android.feature.whatsnew.dialog

/**
 * Shows the "what's new" dialog.
 */
interface WhatsNewDialogProvider {
    /**
     * @param forceOpen shows it even when there is nothing new since it was last seen
     * @param newVersion it is shown because the app was updated
     */
    fun showWhatsNewFragmentDialog(forceOpen: Boolean, newVersion: Boolean)
}
