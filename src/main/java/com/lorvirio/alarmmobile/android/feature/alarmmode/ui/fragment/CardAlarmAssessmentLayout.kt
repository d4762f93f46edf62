/*
 * A dashboard card acts as the passive view of an alarm assessment presenter: the presenter
 * decides what to show and calls the show and hide methods, which toggle the thumbnail strip, the
 * recent events list, the verbal passcode section and the view more button. The binding is created
 * in init, and every UI method goes through it with safe calls, so calls made before init change
 * nothing. Each refresh of the card is forwarded to the presenter. Thumbnail view holders call
 * back into this layout to build image URLs and to open the clip playback fragment.
 */
package com.lorvirio.alarmmobile.android.feature.alarmmode.ui.fragment

import android.annotation.SuppressLint
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.activity.MainActivity
import com.lorvirio.alarmmobile.android.databinding.CardAlarmAssessmentBinding
import com.lorvirio.alarmmobile.android.feature.activityhistory.buildThumbnailUrl
import com.lorvirio.alarmmobile.android.feature.activityhistory.actionsheet.TimelineActionSheetFactory
import com.lorvirio.alarmmobile.android.feature.activityhistory.actionsheet.TimelineActionSheetPresenter
import com.lorvirio.alarmmobile.android.feature.activityhistory.actionsheet.businessobject.TimelineActionSheetParams
import com.lorvirio.alarmmobile.android.feature.activityhistory.businessobject.TimelineEventViewParams
import com.lorvirio.alarmmobile.android.feature.alarmmode.client.AlarmAssessmentClient
import com.lorvirio.alarmmobile.android.feature.alarmmode.presenter.CardAlarmAssessmentPresenter
import com.lorvirio.alarmmobile.android.feature.alarmmode.presenter.CardAlarmAssessmentPresenterImpl
import com.lorvirio.alarmmobile.android.feature.alarmmode.ui.AlarmAssessmentRecentEventsAdapter
import com.lorvirio.alarmmobile.android.feature.alarmmode.ui.AlarmAssessmentThumbnailAdapter
import com.lorvirio.alarmmobile.android.feature.alarmmode.ui.view.CardAlarmAssessmentView
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipExoPlaybackFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardLayout
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.ImageUrl
import com.lorvirio.alarmmobile.android.util.ScreenUtils
import com.lorvirio.alarmmobile.android.webservice.listener.UrlBuilderImpl
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager

/**
 * The card is built in code with app-specific constructor arguments instead of the standard View
 * constructors, so that lint check is turned off.
 */
@SuppressLint("ViewConstructor")
class CardAlarmAssessmentLayout(mainActivity: MainActivity, alarmApplication: AlarmApplication, dashboardCard: AlarmAssessmentDashboardCard) :
    AlarmMvpCardLayout<AlarmAssessmentClient, CardAlarmAssessmentView, CardAlarmAssessmentPresenter, AlarmAssessmentDashboardCard>(mainActivity, alarmApplication, dashboardCard),
    CardAlarmAssessmentView {

    /**
     * This stays null until init runs, which is why every access below uses a safe call.
     */
    private var cardAlarmAssessmentBinding: CardAlarmAssessmentBinding? = null

    override fun getContentLayoutResource(): Int {
        return R.layout.card_alarm_assessment
    }

    /**
     * The base refresh runs first, and only then is the presenter told, so it can push new data to
     * the card.
     */
    override fun doRefreshCard() {
        super.doRefreshCard()
        presenter.doRefreshCalled()
    }

    override fun shouldShowCardHeader(): Boolean {
        return false;
    }

    override fun usesCardOverlay(): Boolean {
        return false
    }

    /**
     * The presenter is given the application, the multi-system access manager and the request
     * processor that the base card layout holds.
     */
    override fun createPresenter(): CardAlarmAssessmentPresenter {
        return CardAlarmAssessmentPresenterImpl(alarmApplication, multiSystemAccessManager, requestProcessor)
    }

    override fun shouldRefreshCard(): Boolean {
        return true
    }

    override fun init(content: View) {
        cardAlarmAssessmentBinding = CardAlarmAssessmentBinding.bind(content)
    }

    /**
     * Example: on a screen 1080 px wide where dpToPixels(24) returns 72, three thumbnails each get
     * (1080 − 72) × 0.45 = 453.6, cut to 453 px. Two or fewer thumbnails each get 504 px.
     */
    override fun showThumbnails(thumbnails: MutableList<EventHistoryItem>) {
        cardAlarmAssessmentBinding?.alarmAssessmentThumbnails?.run {
            // Fraction of the usable screen width given to each thumbnail
            val thumbMultiplier = if (thumbnails.size > 2) {
                0.45
            } else {
                0.5
            }
            // Child views left from an earlier call are dropped before the new adapter and layout
            // manager are attached.
            removeAllViews()
            visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The layout passes itself as the adapter's callback target, so each thumbnail holder
            // can call buildUrl and launchModal.
            adapter = AlarmAssessmentThumbnailAdapter(
                thumbnails,
                this@CardAlarmAssessmentLayout,
                ((resources.displayMetrics.widthPixels - ScreenUtils.dpToPixels(24)) * thumbMultiplier).toInt()
            )
        }
    }

    /**
     * Thumbnail holders use this to push the clip playback fragment through the base card's
     * fragment navigation.
     */
    internal fun launchModal(frag: SavedClipExoPlaybackFragment, addToBackStack: Boolean) {
        super.startNewFragment(frag, addToBackStack)
    }

    /**
     * A new adapter is built on each call, and expanded is passed to it unchanged. The event
     * params reuse the presenter and take hasSvr from it, and they hide the event icon.
     */
    override fun showEvents(eventItems: List<EventHistoryItem>, expanded: Boolean) {
        cardAlarmAssessmentBinding?.alarmAssessmentRecentEvents?.run {
            root.visibility = View.VISIBLE
            alarmAssessmentRecentEventRecyclerview.run {
                removeAllViews()
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = AlarmAssessmentRecentEventsAdapter(
                    eventItems,
                    expanded,
                    TimelineEventViewParams(
                        presenter,
                        subscriptionsCamerasToAppend = null,
                        hideAdcMetadata = false,
                        hideIcon = true,
                        hasSvr = presenter.hasContinuousRecordingOrSvr,
                    ),
                    alarmApplication,
                    multiSystemAccessManager
                )
            }
        }
    }

    /**
     * The passcode section is made visible and its text is set in the same step, so it never shows
     * stale text after this call.
     */
    override fun showVerbalVerification(verbalVerificationCode: String) {
        cardAlarmAssessmentBinding?.alarmAssessmentVerbalPasscode?.run {
            root.visibility = VISIBLE
            verbalPasscode.text = verbalVerificationCode
        }
    }

    /**
     * The hide methods only set visibility to GONE. The adapters and text set earlier stay in
     * place until the next show call.
     */
    override fun hideThumbnails() {
        cardAlarmAssessmentBinding?.alarmAssessmentThumbnails?.visibility = View.GONE
    }

    override fun hideEventHistory() {
        cardAlarmAssessmentBinding?.alarmAssessmentRecentEvents?.root?.visibility = View.GONE
    }

    override fun hideVerbalVerification() {
        cardAlarmAssessmentBinding?.alarmAssessmentVerbalPasscode?.root?.visibility = View.GONE
    }

    override fun removeCard() {
        notifyCardRemoved()
    }

    /**
     * The click listener is set again on each call, and a tap is passed to the presenter, which
     * decides what to do.
     */
    override fun showViewMoreButton() {
        cardAlarmAssessmentBinding?.alarmAssessmentRecentEvents?.viewMoreButton?.run {
            visibility = View.VISIBLE
            setOnClickListener {
                presenter.onViewMoreClicked()
            }
        }
    }

    override fun hideViewMoreButton() {
        cardAlarmAssessmentBinding?.alarmAssessmentRecentEvents?.viewMoreButton?.visibility = View.GONE
    }

    /**
     * The presenter calls this to leave the card and open the full history screen in the main
     * activity.
     */
    override fun launchHistory() {
        mainActivity.showHistory()
    }

    /**
     * The factory turns a presenter built from the given params into a dialog, which is then shown
     * through the base card's fragment dialog support.
     */
    override fun showActionSheet(timelineActionSheetParams: TimelineActionSheetParams) {
        val actionSheetDialog = TimelineActionSheetFactory(alarmApplication).getActionSheetDialog(
            TimelineActionSheetPresenter(
                alarmApplication,
                MultiSystemAccessManager(),
                RequestProcessor(),
                timelineActionSheetParams,
            )
        )
        showFragmentDialog(actionSheetDialog)
    }

    /**
     * This can return null, and the thumbnail holder then skips loading the image.
     */
    fun buildUrl(event: EventHistoryItem): ImageUrl? {
        return event.buildThumbnailUrl(alarmApplication, multiSystemAccessManager, UrlBuilderImpl())
    }

    companion object

}
