package com.lorvirio.alarmmobile.core.dialog;

import android.content.Intent;

/**
 * Description: Interface which should be implemented by listeners that receive dialog results.
 */
public interface DialogListener {
    /**
     Called when the user has exited the dialog.
     * @param dialogRequestCode int - unique dialog request code
     * @param finishReason int - Generic reason code for dialog finished.
     * @param data Intent - A dialog-specific data to be returned.
     */
    void onDialogFinished(final int dialogRequestCode, final int finishReason, final Intent data);

    /**
     Gets a unique string that identifies this listener for dialog result routing.
     */
    String getListenerTag();
}
