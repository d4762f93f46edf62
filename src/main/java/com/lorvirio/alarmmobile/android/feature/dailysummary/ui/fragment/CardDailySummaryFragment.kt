/*
 * Renders the daily summary dashboard card: a clip player with scrubber, a previous-day control,
 * replay, get-more, download and share buttons, and a collapsible header with an animated
 * activity-level image. The fragment is a passive view: user clicks, animation ends, permission
 * grants and refreshes are forwarded to the presenter, which calls back through the
 * CardDailySummaryView methods to toggle visibility, enabled state and dimming. All view fields
 * are bound in init, so the presenter's view calls must come after it. Download and share go
 * through request codes: 1001 and 1002 for the write permission, and 1003 and 1004 for the
 * download and share dialogs.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.ui.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.dailysummary.client.DailySummaryClient
import com.lorvirio.alarmmobile.android.feature.dailysummary.common.AnalyticsLoggerImpl
import com.lorvirio.alarmmobile.android.feature.dailysummary.factory.DSFactoryImpl
import com.lorvirio.alarmmobile.android.feature.dailysummary.presenter.CardDailySummaryPresenter
import com.lorvirio.alarmmobile.android.feature.dailysummary.presenter.CardDailySummaryPresenterImpl
import com.lorvirio.alarmmobile.android.feature.dailysummary.ui.dialog.DailySummaryDownloadDialogFragment
import com.lorvirio.alarmmobile.android.feature.dailysummary.ui.dialog.MakeDailySummaryBetterDialogFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment
import com.lorvirio.alarmmobile.android.fragment.DashboardCard
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.util.FileUtils
import com.lorvirio.alarmmobile.android.util.IntentUtils
import com.lorvirio.alarmmobile.android.util.RTLUtil
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.lorvirio.module.dsplayer.DSManager
import com.lorvirio.module.dsplayer.DSPlayerView
import com.lorvirio.module.dsplayer.DSScrubberView
import com.lorvirio.module.dsplayer.listeners.DSErrorListener
import com.lorvirio.module.dsplayer.listeners.DSPlayListListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import java.io.File

/**
 * Generic arguments tie the fragment to DailySummaryClient and to this presenter and view pair.
 * The fragment also implements the view interface itself, so the presenter drives it directly.
 */
class CardDailySummaryFragment : AlarmMvpCardFragment<DailySummaryClient, CardDailySummaryView, CardDailySummaryPresenter>(), CardDailySummaryView {

    override fun getContentLayoutResource(): Int {
        return R.layout.card_daily_summary_fragment
    }

    /**
     * Every lateinit view below is assigned only in init, and nowhere else. Touching one before
     * init runs throws UninitializedPropertyAccessException.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var errorText: TextView
    private lateinit var headerImageView: ImageView
    private lateinit var dsPlayerView: DSPlayerView
    private lateinit var dsScrubberView: DSScrubberView
    private lateinit var headerArrow: ImageView
    private lateinit var previousDay: View
    private lateinit var previousDayCard: View
    private lateinit var previousDayProgress: View

    private lateinit var downloadShareLayout: View
    private lateinit var replayButton: AppCompatImageButton
    private lateinit var replayLabel: AlarmTextView
    private lateinit var getMoreLink: AlarmTextView
    private lateinit var downloadButton: AppCompatImageButton
    private lateinit var downloadLabel: AlarmTextView
    private lateinit var shareButton: AppCompatImageButton
    private lateinit var shareLabel: AlarmTextView
    private lateinit var scrubberOverlay: View
    private lateinit var sharingProgressBar: BrandedProgressBar

    /**
     * Holds the expanded or collapsed state of the card body; the header click handler and
     * animateContent both read its isExpanded flag.
     */
    private lateinit var animationHelper: SlideUpDownAnimationHelper

    override fun shouldRefreshCard(): Boolean {
        return true
    }

    override fun usesCardOverlay(): Boolean {
        return false
    }

    override fun getFragmentToLaunch(): Nothing? {
        return null
    }

    override fun generateDashboardCard(): DashboardCard {
        return DailySummaryDashboardCard()
    }

    /**
     * Nothing reaches the presenter unless WRITE_EXTERNAL_STORAGE is among the granted results, so
     * a denial is silent here. Codes other than 1001 and 1002 are ignored.
     */
    override fun onNestedRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onNestedRequestPermissionsResult(requestCode, permissions, grantResults)
        if (isPermissionGranted(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            // 1001: write permission for download, 1002: write permission for share
            when (requestCode) {
                1001 -> presenter.writePermissionGrantedForDownload()
                1002 -> presenter.writePermissionGrantedForShare()
            }
        }
    }

    /**
     * Only the download dialog's code 1003 is handled below; results for any other code, including
     * the share dialog's 1004, reach only the superclass.
     */
    override fun onDialogFinished(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onDialogFinished(requestCode, resultCode, intent)
        // 1003: download dialog request code
        if (requestCode == 1003) {
            when (resultCode) {
                // Success: the saved file path is read from the nested "extra_args" bundle, and a
                // missing bundle or key yields "" so no snackbar appears. The View action opens
                // the file through FileUtils.
                11 -> {
                    val args = intent?.extras?.getBundle("extra_args")
                    val clipPath = args?.getString("highlightsClipPath") ?: ""
                    if (!BaseStringUtils.isNullOrEmpty(clipPath)) {
                        showSnackbar(R.string.saved_video_clip_download_complete, R.string.view, View.OnClickListener {
                            startActivity(FileUtils.getViewFileIntent(context, File(clipPath)))
                        })
                    }
                }
                // Failure: a retry action is offered only when the dialog set canRetry; a missing
                // bundle counts as false. Retry restarts at the permission request, so the flow
                // comes back through code 1001 to writePermissionGrantedForDownload.
                12 -> {
                    val args = intent?.extras?.getBundle("extra_args")
                    val canRetry = args?.getBoolean("canRetry") ?: false
                    if (canRetry) showSnackbar(R.string.saved_video_clip_download_failed, R.string.retry, View.OnClickListener { requestWritePermissionForDownload() })
                }
                // Codes 13 to 16 each show a plain message with no action.
                13 -> showSnackbar(R.string.saved_video_clip_download_storage_full)
                14 -> showSnackbar(R.string.saved_video_clip_share_failed)
                15 -> showSnackbar(R.string.saved_video_loading_error_message)
                16 -> showSnackbar(R.string.saved_video_clip_not_found_message)
            }
        }
    }

    /**
     * Most views come from the content layout, but the arrow and the activity-level image are
     * looked up in mMainHeaderLayer.
     */
    override fun init(content: View) {
        progressBar = content.findViewById<View>(R.id.ds_progress_bar) as ProgressBar
        errorText = content.findViewById<View>(R.id.ds_error_text_view) as TextView
        dsScrubberView = content.findViewById<View>(R.id.ds_scrubber_view) as DSScrubberView
        dsPlayerView = content.findViewById<View>(R.id.ds_player_view) as DSPlayerView
        previousDay = content.findViewById(R.id.ds_previous_day)
        previousDayProgress = content.findViewById(R.id.ds_previous_day_loading)
        previousDayCard = content.findViewById(R.id.ds_previous_day_card)
        headerArrow = mMainHeaderLayer.findViewById(R.id.card_arrow)
        headerImageView = mMainHeaderLayer.findViewById(R.id.card_header_inner_image)
        downloadShareLayout = content.findViewById(R.id.highlights_download_share_layout)
        replayButton = content.findViewById<View>(R.id.replay_button) as AppCompatImageButton
        replayLabel = content.findViewById<View>(R.id.replay_label) as AlarmTextView
        getMoreLink = content.findViewById<View>(R.id.get_more_link) as AlarmTextView
        downloadButton = content.findViewById<View>(R.id.download_button) as AppCompatImageButton
        downloadLabel = content.findViewById<View>(R.id.download_label) as AlarmTextView
        shareButton = content.findViewById<View>(R.id.share_button) as AppCompatImageButton
        shareLabel = content.findViewById<View>(R.id.share_label) as AlarmTextView
        scrubberOverlay = content.findViewById(R.id.scrubber_overlay)
        sharingProgressBar = content.findViewById<View>(R.id.sharing_progress_bar) as BrandedProgressBar

        // Clearing the header background and showing the down chevron matches the collapsed start
        // state.
        mMainHeaderLayer.background = null
        headerArrow.setImageResource(R.drawable.icn_chevron_down)

        // The footer flag for this card is reset to closed on every init; animateContent later
        // moves it in step with the animation.
        mainActivity.setFooterOpen(CardDailySummaryFragment::class.java, false)

        // Only the end of each animation is forwarded, so the presenter learns when an expand or
        // collapse has finished, not when it starts.
        animationHelper = SlideUpDownAnimationHelper(content, mMainHeaderLayer, headerArrow)
        animationHelper.setOpenAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                presenter.openAnimationEnded()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        animationHelper.setCloseAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                presenter.closeAnimationEnded()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        // The helper's current state picks which request the presenter gets; the header does not
        // animate itself here.
        mMainHeaderLayer.setOnClickListener {
            if (animationHelper.isExpanded) presenter.collapseClicked() else presenter.expandClicked()
        }
        previousDay.setOnClickListener { presenter.goToPreviousDayClicked() }
        replayButton.setOnClickListener { presenter.replayButtonClicked() }
        getMoreLink.setOnClickListener { presenter.getMoreClicked() }
        downloadButton.setOnClickListener { presenter.downloadClicked() }
        shareButton.setOnClickListener { presenter.shareClicked() }
    }

    /**
     * The base refresh runs before the presenter is told.
     */
    override fun doRefreshCard() {
        super.doRefreshCard()
        presenter.doRefreshCalled()
    }

    /**
     * The card is hidden in right-to-left layouts whatever the base rule says.
     */
    override fun shouldShowCard(card: ReorderableCard): Boolean {
        return super.shouldShowCard(card) && !RTLUtil.isRTL()
    }

    override fun createPresenter(): CardDailySummaryPresenterImpl {
        // The analytics logger is built with the labels "Highlights" and "Dashboard".
        return CardDailySummaryPresenterImpl(alarmApplication, dsManagerFactory = DSFactoryImpl(), analyticsLogger = AnalyticsLoggerImpl("Highlights", "Dashboard"))
    }

    override fun showActivityLevel() {
        headerImageView.visibility = View.VISIBLE
    }

    /**
     * Takes a drawable resource id and plays it as a GIF; whether the image is shown is controlled
     * separately by showActivityLevel and hideActivityLevel.
     */
    override fun updateActivityLevel(activityLevelImage: Int) {
        loadActivityLevelImage(activityLevelImage, headerImageView)
    }

    override fun hideActivityLevel() {
        headerImageView.visibility = View.GONE
    }

    override fun updateKeepScreen(keep: Boolean) {
        keepScreenOn(keep)
    }

    /**
     * The prefetch choice reaches the manager only as the "VIDEO_CLIP_PREFETCH" flag in an extras
     * bundle, together with this card's player and scrubber views.
     */
    override fun initializeDSManager(dsManager: DSManager, playListJson: String?, playlistListener: DSPlayListListener, errorListener: DSErrorListener, shouldPrefetch: Boolean) {
        val extraOptions = Bundle()
        extraOptions.putBoolean("VIDEO_CLIP_PREFETCH", shouldPrefetch)
        dsManager.initialize(playListJson, dsPlayerView, dsScrubberView, playlistListener, errorListener, extraOptions)
    }

    override fun setMainHeaderClickable(clickable: Boolean) {
        mMainHeaderLayer.isClickable = clickable
    }

    override fun setPreviousDayClickable(clickable: Boolean) {
        previousDay.isClickable = clickable
    }

    override fun showHeaderArrow() {
        headerArrow.visibility = View.VISIBLE
    }

    override fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
    }

    override fun showPreviousDayCard() {
        previousDayCard.visibility = View.VISIBLE
    }

    /**
     * The previous-day button and its spinner swap places; hidePreviousDayProgress reverses the
     * swap.
     */
    override fun showPreviousDayProgress() {
        previousDay.visibility = View.GONE
        previousDayProgress.visibility = View.VISIBLE
    }

    override fun hidePreviousDayProgress() {
        previousDay.visibility = View.VISIBLE
        previousDayProgress.visibility = View.GONE
    }

    override fun hideErrorMessage() {
        errorText.visibility = View.GONE
    }

    override fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    override fun hidePreviousDayCard() {
        previousDayCard.visibility = View.GONE
    }

    override fun updateGetMoreLinkVisible(getMoreVisible: Boolean) {
        getMoreLink.setVisibilityVisibleOrGone(getMoreVisible)
    }

    /**
     * The four button and label views switch together, while their container is handled apart by
     * updateDSShareDownloadLayoutVisibility, so both must be visible for the buttons to show.
     */
    override fun updateDownloadShareButtonsVisibility(isVisible: Boolean) {
        downloadButton.setVisibilityVisibleOrGone(isVisible)
        downloadLabel.setVisibilityVisibleOrGone(isVisible)
        shareButton.setVisibilityVisibleOrGone(isVisible)
        shareLabel.setVisibilityVisibleOrGone(isVisible)
    }

    /**
     * Takes a raw View visibility constant such as View.VISIBLE or View.GONE, not a boolean.
     */
    override fun updateDSPlayerVisibility(visibility: Int) {
        dsPlayerView.visibility = visibility
    }

    override fun updateDSScrubberVisibility(visibility: Int) {
        dsScrubberView.visibility = visibility
    }

    override fun updateDSShareDownloadLayoutVisibility(visibility: Int) {
        downloadShareLayout.visibility = visibility
    }

    override fun showGetMoreDialog(message: String) {
        showFragmentDialog(MakeDailySummaryBetterDialogFragment.newInstance(message, alarmApplication.brandingManager.accentColor))
    }

    override fun showDownloadDialog(daysBack: Int) {
        // Code 1003 sends the dialog result back to onDialogFinished; if the canonical name is
        // null, "" is passed instead.
        showFragmentDialog(DailySummaryDownloadDialogFragment.newInstance(daysBack, CardDailySummaryFragment::class.java.canonicalName ?: "", 1003, R.string.highlights_download_highlights))
    }

    override fun showShareDialog(daysBack: Int) {
        // Same dialog as download, but with code 1004 and the share title.
        showFragmentDialog(DailySummaryDownloadDialogFragment.newInstance(daysBack, CardDailySummaryFragment::class.java.canonicalName ?: "", 1004, R.string.highlights_share_highlights))
    }

    /**
     * The header and the URL are joined by a newline, e.g. header "Summary" and URL "u" give
     * "Summary\nu"; the header also becomes the email-style subject, and a chooser titled with the
     * share string is started.
     */
    override fun startShareUrlActivity(accessUrl: String, header: String) {
        val shareText = String.format("%s\n%s", header, accessUrl)
        val shareIntent = IntentUtils.createTextShareIntent(shareText)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, header)
        startActivity(Intent.createChooser(shareIntent, getString(R.string.highlights_share_highlights)))
    }

    /**
     * Disables and dims to 0.5 the navigation and action buttons and the scrubber, covers the
     * scrubber with an overlay, and clears the share icon while the sharing spinner shows. The
     * get-more link and the labels are left as they are.
     */
    override fun showShareInProgress() {
        previousDay.isEnabled = false
        downloadButton.isEnabled = false
        shareButton.isEnabled = false
        replayButton.isEnabled = false
        previousDay.alpha = 0.5f
        downloadButton.alpha = 0.5f
        shareButton.alpha = 0.5f
        replayButton.alpha = 0.5f
        dsScrubberView.alpha = 0.5f
        scrubberOverlay.visibility = View.VISIBLE
        sharingProgressBar.visibility = View.VISIBLE
        shareButton.setImageDrawable(null)
    }

    /**
     * Restores every control touched by showShareInProgress and re-enables them unconditionally,
     * so it also undoes an earlier setDSButtonsClickable(false) for those buttons.
     */
    override fun hideShareInProgress() {
        previousDay.isEnabled = true
        downloadButton.isEnabled = true
        shareButton.isEnabled = true
        replayButton.isEnabled = true
        previousDay.alpha = 1.0f
        downloadButton.alpha = 1.0f
        shareButton.alpha = 1.0f
        replayButton.alpha = 1.0f
        dsScrubberView.alpha = 1.0f
        scrubberOverlay.visibility = View.GONE
        sharingProgressBar.visibility = View.GONE
        shareButton.setImageResource(R.drawable.icn_share)
    }

    /**
     * Request codes 1001 and 1002 must stay in step with the when in
     * onNestedRequestPermissionsResult.
     */
    override fun requestWritePermissionForDownload() {
        requestPermission(1001, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun requestWritePermissionForShare() {
        requestPermission(1002, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * A dashboard-wide refresh also restarts this card's load through the presenter.
     */
    override fun onDashboardRefresh() {
        super.onDashboardRefresh()
        presenter.startRefreshCard()
    }

    /**
     * Both steps run only when the state differs, so calls that repeat the current state do
     * nothing. With the card collapsed, animateContent(true) plays the animation once, and a
     * second animateContent(true) does nothing.
     */
    override fun animateContent(isOpen: Boolean) {
        if (mainActivity.getFooterOpen(CardDailySummaryFragment::class.java) != isOpen) {
            mainActivity.setFooterOpen(CardDailySummaryFragment::class.java, isOpen)
        }
        if (animationHelper.isExpanded != isOpen) animationHelper.performAnimation()
    }

    /**
     * Content views are set INVISIBLE rather than GONE so they keep their space in the layout,
     * while the header image is removed and the header stops taking clicks.
     */
    override fun setupErrorViewState() {
        mMainHeaderLayer.isClickable = false
        previousDayCard.visibility = View.INVISIBLE
        errorText.visibility = View.VISIBLE
        headerImageView.visibility = View.GONE
        progressBar.visibility = View.INVISIBLE
        dsPlayerView.visibility = View.INVISIBLE
        dsScrubberView.visibility = View.INVISIBLE
        downloadShareLayout.visibility = View.INVISIBLE
    }

    override fun setDSPlayerClickable(clickable: Boolean) {
        dsPlayerView.isClickable = clickable
    }

    /**
     * Buttons and the link are disabled, but their labels are only dimmed; alpha is 1.0 when
     * clickable and 0.5 otherwise.
     */
    override fun setDSButtonsClickable(clickable: Boolean) {
        replayButton.isEnabled = clickable
        getMoreLink.isEnabled = clickable
        downloadButton.isEnabled = clickable
        shareButton.isEnabled = clickable
        val alpha = if (clickable) 1.0f else 0.5f
        replayButton.alpha = alpha
        replayLabel.alpha = alpha
        getMoreLink.alpha = alpha
        downloadButton.alpha = alpha
        downloadLabel.alpha = alpha
        shareButton.alpha = alpha
        shareLabel.alpha = alpha
    }

    /**
     * Loads the resource as a GIF through Glide, bound to the image view's lifecycle, with no disk
     * cache. When it is ready, the GIF is set on the view and played through once, since the loop
     * count is 1.
     */
    private fun loadActivityLevelImage(activityLevelImage: Int, imageView: ImageView) {
        Glide.with(imageView)
                .asGif()
                .load(activityLevelImage)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(object : SimpleTarget<GifDrawable>() {
                    override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
                        imageView.setImageDrawable(resource)
                        resource.setLoopCount(1)
                        resource.start()
                    }
                })
    }
}
