/*
 * Shows a cancelable daily summary dialog with a body message and a button that leads to the
 * recording rules page. init sets the button labels, title and flags, and newInstance adds the
 * message. setUpViews puts that message into the text view. A positive click is handed to the
 * presenter, and showRecordingRulesFragment attaches the rules web view fragment on the host
 * activity.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.ui.dialog

import android.app.Dialog
import android.os.Bundle

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.dailysummary.presenter.MakeDailySummaryBetterPresenter
import com.lorvirio.alarmmobile.android.feature.dailysummary.presenter.MakeDailySummaryBetterPresenterImpl
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmMVPDialogFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment

class MakeDailySummaryBetterDialogFragment :
    AlarmMVPDialogFragment<AlarmNoClient, MakeDailySummaryBetterDialogView, MakeDailySummaryBetterPresenter>(),
    MakeDailySummaryBetterDialogView {

    override fun getTitleStringResId(): Int = 0

    override fun getContentLayoutResource(): Int = R.layout.make_highlights_better_layout

    override fun setUpViews(dialog: Dialog?) {
        super.setUpViews(dialog)
        // A missing BODY_MESSAGE key leaves the text empty.
        val message = arguments?.getString("BODY_MESSAGE", "")
        dialog?.findViewById<AlarmTextView>(R.id.get_more_out_of_highlights)?.let {
            it.text = message
        }
    }

    override fun createPresenter(): MakeDailySummaryBetterPresenter {
        return MakeDailySummaryBetterPresenterImpl(alarmApplication)
    }

    /**
     * The click is only forwarded here, and the presenter decides what follows.
     */
    override fun positiveButtonClicked() {
        presenter.recordingRulesClicked()
    }

    override fun showRecordingRulesFragment() {
        // The host must be a BaseAlarmFragmentActivity. When the fragment has no activity, nothing
        // is attached.
        activity?.let {
            (it as BaseAlarmFragmentActivity).attachFragment(
                EmberWebViewFragment.newInstance(WebViewItemEnum.VIDEO_RULES, R.string.video_settings_recording_rules, true, false, true),
                true,
                true
            )
        }
    }

    companion object {
        fun newInstance(message: String, brandingColor: Int): MakeDailySummaryBetterDialogFragment {
            // Adds to the bundle made in init, so the button labels, title and flags set there are
            // kept.
            return MakeDailySummaryBetterDialogFragment().apply {
                arguments?.let {
                    it.putString("BODY_MESSAGE", message)
                    it.putInt("branding_color", brandingColor)
                }
            }
        }
    }

    /**
     * Sets the defaults at construction, so arguments is already non-null when newInstance fills
     * it.
     */
    init {
        Bundle().apply {
            putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.video_settings_recording_rules)
            putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel)
            putBoolean("custom_view", true)
            putBoolean("cancelable", true)
            putInt("title_resource_id", R.string.daily_summary)
            arguments = this
        }
    }
}
