/*
 * Base for dialogs shown as Material bottom sheets. In setupDialog the subclass's custom view
 * becomes the content, and the sheet is forced fully expanded once it is shown. sendResult builds
 * an intent through the overridable prepareIntent and delivers it with the subclass's request code
 * and target tag through AlarmDialogFragmentResultHandler.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.core.dialog.AlarmDialogFragmentResultHandler;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Parent class for bottom sheet type dialogs
 */

public abstract class AlarmBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        dialog.setContentView(getCustomView());
        // The state is set only after show, once the sheet's frame exists; without it the sheet
        // would open in the behavior's default collapsed state instead of full height.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                final BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) shownDialog;
                final FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }});
    }


    /**
     * Subclasses are to return their view.
     * @return the view to be displayed in the BottomSheet
     */
    protected abstract View getCustomView();

    protected abstract String getTargetFragmentTag();
    protected abstract int getRequestCode();

    /**
     * A fresh intent is built on each call; by default prepareIntent adds the whole arguments
     * bundle under "EXTRA_ARGS".
     */
    protected void sendResult(int resultCode) {
        Intent intent = new Intent();
        prepareIntent(intent);
        AlarmDialogFragmentResultHandler resultInterface = new AlarmDialogFragmentResultHandler(this, getRequestCode(), getTargetFragmentTag());
        resultInterface.sendResult(intent, resultCode);
    }

    protected void prepareIntent(Intent intent) {
        intent.putExtra("EXTRA_ARGS", getArguments());
    }
}
