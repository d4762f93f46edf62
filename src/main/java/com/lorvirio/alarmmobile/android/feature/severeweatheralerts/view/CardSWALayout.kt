/*
 * Shows the severe weather alerts card on the dashboard by extending AlarmMvpCardLayout and
 * implementing CardSWAView. The card's presenter comes from the dashboard card, and the refresh
 * checks are passed on to that presenter. init binds the content layout and styles the card frame.
 * It also routes taps on the silence status bar to the presenter. The other CardSWAView overrides
 * hold no logic of their own: they only write to the bound views or open one of three confirmation
 * dialogs.
 */
package com.lorvirio.alarmmobile.android.feature.severeweatheralerts.view

import android.view.View
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.R
import com.lorvirio.alarmmobile.android.activity.MainActivity
import com.lorvirio.alarmmobile.android.databinding.CardSevereWeatherAlertsBinding
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.fragment.AdtDashboardFragment
import com.lorvirio.alarmmobile.android.feature.severeweatheralerts.client.SWAClient
import com.lorvirio.alarmmobile.android.feature.severeweatheralerts.presenter.CardSWAPresenter
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardLayout
import com.lorvirio.alarmmobile.android.fragment.dialog.GenericDialogInfo
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class CardSWALayout(mainActivity: MainActivity, alarmApplication: AlarmApplication, dashboardCard: SWADashboardCard)  :
        AlarmMvpCardLayout<SWAClient, CardSWAView, CardSWAPresenter, SWADashboardCard>(mainActivity, alarmApplication, dashboardCard),
        CardSWAView {

    companion object {
        private val ADT_DASHBOARD_FRAGMENT_TAG = AdtDashboardFragment::class.java.canonicalName ?: ""
    }

    /**
     * Stays null until init binds the content view, and every view update reaches it through safe
     * calls, so an update made before init does nothing.
     */
    private var cardSWABinding: CardSevereWeatherAlertsBinding? = null

    override fun getCardIcon() = R.drawable.icn_w_severe

    override fun getContentLayoutResource() = R.layout.card_severe_weather_alerts

    override fun usesCardOverlay() = false

    override fun init(content: View) {
        // Both header styling calls use safe calls, so a missing stub binding skips the styling
        // without failing.
        dashboardCardStubBinding?.cardFrameLayout?.setBackgroundColor(getColor(R.color.swa_card_background))
        dashboardCardStubBinding?.cardMainLayer?.cardArrow?.setImageDrawable(getDrawable(R.drawable.icn_chevron_right))
        // The binding must be assigned before the click listener below is attached, because the
        // listener is set through this same binding.
        cardSWABinding = CardSevereWeatherAlertsBinding.bind(content)
        // The icon tint needs a Context to resolve the colour, so the tint is skipped while the
        // card has no context.
        context?.let { it ->
            setGlyphTintColor(cardHeaderIconBinding?.cardHeaderIcon, ContextCompat.getColor(it, R.color.swa_icon))
        }

        // Any tap on the silence status bar is handed straight to the presenter;
        // toggleClickableStatusBar can turn these taps off.
        cardSWABinding?.silenceStatusContainer?.setOnClickListener {
            presenter.onClickSilenceStatusContainer()
        }
    }

    /**
     * Whether the card refreshes is decided entirely by the presenter.
     */
    override fun shouldRefreshCard(): Boolean {
        return presenter.shouldRefreshCard()
    }

    override fun createPresenter(): CardSWAPresenter {
        return dashboardCard.createPresenter(alarmApplication)
    }

    override fun doRefreshCard() {
        // The base refresh runs first, and only then is the presenter told that a refresh took
        // place.
        super.doRefreshCard()
        presenter.doRefreshCalled()
    }

    override fun updateWarningText(warningText: String) {
        cardSWABinding?.swaCardWarning?.text = warningText
    }

    /**
     * Clickable and focusable are set together, so the status bar cannot take focus while it
     * ignores taps.
     */
    override fun toggleClickableStatusBar(clickable: Boolean) {
        cardSWABinding?.silenceStatusContainer?.let {
            it.isClickable = clickable
            it.isFocusable = clickable
        }
    }

    override fun showSWAProgressBar(show: Boolean) {
        // GONE rather than INVISIBLE, so the hidden progress bar takes no layout space.
        cardSWABinding?.swaCardProgressBar?.visibility = if(show) View.VISIBLE else View.GONE
    }

    override fun hasCardIcon(): Boolean {
        return true
    }

    override fun showSilenceConfirmationDialog() {
        // The three confirmation dialogs all pass this card to GenericDialogInfo. They differ only
        // in their numeric code (1990, 1991, 1992) and their title, message and button strings.
        val info =
            GenericDialogInfo(this, 1990)
        val dialog = DialogFactory.buildGenericDialogWithTitle(info, R.string.silence_alert,
                R.string.silence_alert_confirmation, R.string.silence, R.string.generic_dialog_cancel_button_negative)
        showFragmentDialog(dialog)
    }

    override fun showPauseConfirmationDialog() {
        val info =
            GenericDialogInfo(this, 1991)
        val dialog = DialogFactory.buildGenericDialogWithTitle(info, R.string.pause_alerts,
                R.string.pause_alert_confirmation, R.string.pause, R.string.generic_dialog_cancel_button_negative)
        showFragmentDialog(dialog)
    }

    override fun showEnableAlertsConfirmationDialog() {
        val info =
            GenericDialogInfo(this, 1992)
        val dialog = DialogFactory.buildGenericDialogWithTitle(info, R.string.enable_alerts,
                R.string.enable_alert_confirmation, R.string.enable, R.string.generic_dialog_cancel_button_negative)
        showFragmentDialog(dialog)
    }

    override fun getListenerTag(): String {
        return super.getListenerTag()
    }

    override fun updateStatusBarText(text: String) {
        cardSWABinding?.silenceStatusText?.text = text
    }

    /**
     * The silence and mute icons are set separately, so both can be shown or hidden at once.
     */
    override fun toggleSilenceIcon(visible: Boolean) {
        cardSWABinding?.silenceIcon?.visibility = if(visible) View.VISIBLE else View.GONE
    }

    override fun toggleMuteIcon(visible: Boolean) {
        cardSWABinding?.muteIcon?.visibility = if(visible) View.VISIBLE else View.GONE
    }
}
