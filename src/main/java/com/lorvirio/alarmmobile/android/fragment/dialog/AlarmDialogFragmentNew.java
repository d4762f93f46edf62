package com.lorvirio.alarmmobile.android.fragment.dialog;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;

/**
 * A dialog.
 */
public class AlarmDialogFragmentNew extends BaseAlarmDialogFragment {
    protected AlarmApplication getAlarmApplication() {
        // Requires the hosting activity to be a BaseActivity; any other host fails the cast.
        return ((BaseActivity) getActivity()).getAlarmApplication();
    }

    /**
     * Builder for AlarmDialogFragmentNew that applies the app's accent color.
     */
    public static class Builder
            extends BaseAlarmDialogFragment.Builder<AlarmDialogFragmentNew.Builder, AlarmDialogFragmentNew> {
        /**
         * Constructor for builder, specifying DialogListener as the listener.
         * @param listener
         * @param requestCode request code to be returned to the caller
         */
        public Builder(DialogListener listener, int requestCode) {
            // Both constructors pull the accent color from the application's branding manager, so
            // the application instance must exist when a builder is made.
            super(listener, requestCode, AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());

        }

        /**
         * Constructor for builder, specifying tag of alarm dialog fragment as the listener
         * @param tag
         * @param requestCode request code to be returned to the caller
         */
        public Builder(String tag, int requestCode) {
            super(tag, requestCode, AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        }

        /**
         * Creates the AlarmDialogFragment object for this dialog
         */
        @Override
        protected AlarmDialogFragmentNew createDialogFragment() {
            return new AlarmDialogFragmentNew();
        }
    }
}
