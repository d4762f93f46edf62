/*
 * Dialog asking the user to update Google Play services. The init block fills the base dialog's
 * arguments with buttons, a title and request code 123, and newInstance adds the launch intent to
 * that same bundle. Button taps and cancel go to the presenter, which decides the result code. The
 * presenter then calls back exitDialog or goToGooglePlayStore. Each resume marks the user as
 * warned on the application.
 */
package com.lorvirio.alarmmobile.android.feature.securityproviderupdate.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.securityproviderupdate.presenter.GooglePlayServicesResolvePresenter
import com.lorvirio.alarmmobile.android.feature.securityproviderupdate.presenter.GooglePlayServicesResolvePresenterImpl
import com.lorvirio.alarmmobile.android.feature.securityproviderupdate.util.SharedPreferenceHelperImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmMVPDialogFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.view.AlarmCheckBox
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment

class GooglePlayServicesResolveDialog : AlarmMVPDialogFragment<AlarmNoClient, GooglePlayServiceResolveView, GooglePlayServicesResolvePresenter>(), GooglePlayServiceResolveView {

    /**
     * Stays null until setUpViews finds it, and a missing checkbox is read as unchecked.
     */
    private var neverShowAgainCheckBox: AlarmCheckBox? = null

    companion object {

        /**
         * Used both as the dialog's "request_code" argument and as the request code for the Play
         * Store activity launch.
         */
        private const val RESOLVE_GOOGLE_PLAY_SERVICES_REQUEST_CODE = 123
        private const val ARG_TAG = "tag"
        private const val ARG_LAUNCH_INTENT = "launchIntent"
        private const val ARG_BRANDING_COLOR = "branding_color"

        @JvmStatic
        fun newInstance(tag: String, googlePlayStoreIntent: Intent, brandingColor : Int): GooglePlayServicesResolveDialog {
            val fragment = GooglePlayServicesResolveDialog()

            // The init block has already set arguments, so these values go into that same bundle
            // next to the button and title entries.
            fragment.arguments?.apply {
                putString(ARG_TAG, tag)
                putParcelable(ARG_LAUNCH_INTENT, googlePlayStoreIntent)
                putInt(ARG_BRANDING_COLOR, brandingColor)
            }
            return fragment
        }
    }

    /**
     * Runs at construction, before newInstance adds its values, so the base dialog's settings are
     * always present.
     */
    init {
        val bundle = Bundle().apply {
            putBoolean("custom_view", true)
            putBoolean("cancelable", true)
            putInt("request_code", RESOLVE_GOOGLE_PLAY_SERVICES_REQUEST_CODE)
            putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.google_play_services_update)
            putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.google_play_services_dismiss)
            putInt("title_resource_id", R.string.update_google_play_service)
        }
        arguments = bundle
    }

    override fun setUpViews(dialog: Dialog?) {
        super.setUpViews(dialog)

        // The lookup comes after super.setUpViews, on the dialog's own view tree; if the id is not
        // found, the field stays null.
        neverShowAgainCheckBox = dialog?.findViewById(R.id.forever_skip_checkbox) as AlarmCheckBox?
    }

    override fun getTitleStringResId(): Int {
        return 0
    }

    override fun getContentLayoutResource(): Int {
        return R.layout.google_play_services_resolve_dialog
    }

    override fun hasFooterView(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first showing, so the warned flag is set again each
        // time the dialog comes back.
        getAlarmApplication().setUserWarnedAboutGooglePlayServices(true)
    }

    override fun onCancel(dialog: DialogInterface) {
        // The presenter answers with exitDialog(125) and does not store any preference.
        presenter.dialogCanceled()
    }

    override fun positiveButtonClicked() {
        // An unchecked or missing checkbox passes false.
        presenter.resolveButtonPressed(neverShowAgainCheckBox?.isChecked ?: false)
    }

    override fun negativeButtonClicked() {
        presenter.skipButtonPressed(neverShowAgainCheckBox?.isChecked ?: false)
    }

    override fun exitDialog(resultCode: Int) {
        // The result goes out before dismiss is called.
        sendResult(resultCode)
        dismiss()
    }

    override fun goToGooglePlayStore() {
        // When the fragment is not attached, no launch happens; the presenter still calls
        // exitDialog afterwards.
        val activity = activity
        if (activity != null) {
            // The intent is the one stored by newInstance, and the result comes back to the
            // activity under code 123.
            activity.startActivityForResult(arguments?.getParcelable(ARG_LAUNCH_INTENT), RESOLVE_GOOGLE_PLAY_SERVICES_REQUEST_CODE)
        }
    }

    override fun createPresenter() : GooglePlayServicesResolvePresenter{
        // Each presenter gets a new MultiSystemAccessManager and a preference helper over the
        // app's default shared preferences.
        val alarmApplication = getAlarmApplication()
        val manager = MultiSystemAccessManager()
        val mSharedPreferenceHelperImpl = SharedPreferenceHelperImpl(PreferenceManager.getDefaultSharedPreferences(alarmApplication.context))
        return GooglePlayServicesResolvePresenterImpl(alarmApplication, manager, mSharedPreferenceHelperImpl)
    }
}
