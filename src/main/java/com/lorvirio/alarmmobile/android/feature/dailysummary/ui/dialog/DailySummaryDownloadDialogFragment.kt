/*
 * Shows a cancelable dialog with an animated image that hosts a presenter for downloading or
 * sharing a daily summary clip, and reports the outcome as result codes. newInstance fills the
 * argument bundle made in init. createPresenter reads those arguments to pick download or share
 * mode and the days back. setUpViews binds the title, cancel button and animation. The presenter
 * then calls the view methods below, which dismiss, send a code with optional extra data, or open
 * a share chooser.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.ui.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.dailysummary.client.DailySummaryDownloadShareClient
import com.lorvirio.alarmmobile.android.feature.dailysummary.presenter.DailySummaryShareDownloadPresenterImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmMVPDialogFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter
import com.lorvirio.alarmmobile.android.util.FileUtils
import com.lorvirio.alarmmobile.android.view.AlarmButton
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import java.io.File

class DailySummaryDownloadDialogFragment : AlarmMVPDialogFragment<DailySummaryDownloadShareClient, DailySummaryDownloadView, AlarmPresenter<DailySummaryDownloadView, DailySummaryDownloadShareClient>>(),
    DailySummaryDownloadView {

    /**
     * The host activity must be a BaseAlarmFragmentActivity, because its files directory path is
     * passed as the download location. A missing daysBack falls back to 0.
     */
    override fun createPresenter(): AlarmPresenter<DailySummaryDownloadView, DailySummaryDownloadShareClient> {
        val daysBack = arguments?.getInt("daysBack", 0) ?: 0
        // Only request code 1003 (the download dialog), or no request code at all, makes this a
        // download; any other code makes it a share.
        val isBackground =
            arguments?.getInt("request_code", 1003) == 1003
        val application = alarmApplication
        val filePath = (activity as BaseAlarmFragmentActivity).filesDir.path
        // The client and the last constructor argument keep their defaults
        return DailySummaryShareDownloadPresenterImpl(
            application,
            downloadPath = filePath,
            daysBack = daysBack,
            isDownloadType = isBackground
        )
    }

    /**
     * Saved in setUpViews so showClipsLimitedMessage can reveal it later. It stays null before
     * setUpViews runs, and the message call then does nothing.
     */
    private var limitedDaysTextView: AlarmTextView? = null

    override fun setUpViews(dialog: Dialog?) {
        super.setUpViews(dialog)
        limitedDaysTextView = dialog?.findViewById(R.id.limited_days_text)

        // The title comes from the titleId argument set in newInstance, not from
        // getTitleStringResId.
        val titleId = arguments?.getInt("titleId", 0) ?: 0
        dialog?.findViewById<AlarmTextView>(R.id.download_share_dialog_title)?.setText(titleId)
        dialog?.findViewById<AlarmButton>(R.id.cancel_button)?.setOnClickListener {
            this@DailySummaryDownloadDialogFragment.dismiss()
        }

        // Plays the generate_clip drawable as an animated GIF, with Glide's disk cache turned off.
        dialog?.findViewById<AppCompatImageView>(R.id.generate_clip_image)?.also {
            Glide
                .with(it)
                .asGif()
                .load(R.drawable.generate_clip)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(it)
        }
    }

    /**
     * Unhides the label and fills the format placeholder with days, so days = 7 puts 7 into the
     * message.
     */
    override fun showClipsLimitedMessage(days: Int) {
        limitedDaysTextView?.apply {
            visibility = View.VISIBLE
            text = String.format(getString(R.string.highlights_limited_days_message), days)
        }
    }

    override fun getTitleStringResId(): Int = 0

    override fun getContentLayoutResource(): Int = R.layout.highlights_download_share_dialog_layout

    override fun dismissDialog() {
        dismiss()
    }

    /**
     * The clip path goes into a nested bundle under extra_args in this fragment's own arguments.
     * It is written before sendResult(11), so it is already there when the code is sent.
     */
    override fun setDownloadSuccessResult(clipPath: String) {
        val bundle = Bundle().apply {
            putString("highlightsClipPath", clipPath)
        }
        arguments?.putBundle("extra_args", bundle)
        sendResult(11)
    }

    /**
     * Follows the same pattern as success: canRetry goes into extra_args, then code 12 is sent.
     */
    override fun setDownloadFailedResult(canRetry: Boolean) {
        val args = Bundle().apply {
            putBoolean("canRetry", canRetry)
        }
        arguments?.putBundle("extra_args", args)
        sendResult(12)
    }

    /**
     * Storage full (13), video loading error (15) and clip not found (16) send only their codes,
     * with no extra data.
     */
    override fun setStorageFullResult() {
        sendResult(13)
    }

    override fun setVideoLoadingErrorResult() {
        sendResult(15)
    }

    override fun setClipNotFoundResult() {
        sendResult(16)
    }

    /**
     * If FileUtils gives no intent for the file, code 14 is sent and nothing opens. Otherwise the
     * intent is wrapped in a chooser titled with the share string.
     */
    override fun startShareClipActivity(parentDir: String, fileName: String) {
        val shareIntent =
            FileUtils.getShareFileIntent(context, File(parentDir, fileName))
        if (shareIntent == null) {
            sendResult(14)
        } else {
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    getString(R.string.highlights_share_highlights)
                )
            )
        }
    }

    companion object {
        /**
         * Writes into the bundle created in init rather than a new one, so custom_view and
         * cancelable are kept. This relies on init having set arguments before the constructor
         * returns.
         */
        fun newInstance(
            daysBack: Int,
            targetFragment: String,
            requestCode: Int,
            @StringRes titleId: Int
        ): DailySummaryDownloadDialogFragment {
            val fragment = DailySummaryDownloadDialogFragment()
            fragment.arguments?.putInt("daysBack", daysBack)
            fragment.arguments?.putString("tag", targetFragment)
            fragment.arguments?.putInt("request_code", requestCode)
            fragment.arguments?.putInt("titleId", titleId)
            return fragment
        }
    }

    /**
     * Runs at construction, so every instance has a non-null argument bundle for newInstance and
     * createPresenter to use.
     */
    init {
        with(Bundle()) {
            putBoolean("custom_view", true)
            putBoolean("cancelable", true)
            arguments = this
        }
    }
}
