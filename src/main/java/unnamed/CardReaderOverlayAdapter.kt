/*
 * Gives a card overlay a reader's name as its title and a fixed list of status buttons, and passes
 * title and button taps to an optional listener. Each button holds the status it requests, so a
 * tap reports the reader's id, name, current status and that desired status. Malfunction,
 * description and checkbox content are left empty or null.
 */
package unnamed

import android.content.Context

import com.lorvirio.alarmmobile.android.view.CardOverlay
import com.lorvirio.alarmmobile.android.view.CardOverlayAdapter

class CardReaderOverlayAdapter(overlay: CardOverlay?,
                               context: Context?, private val readerName: CharSequence,
                               private val readerStatus: Int,
                               private val readerDeviceId: Int,
                               private val buttons: MutableList<unnamed.CardReaderOverlayAdapter.ReaderCardButton>) :
        CardOverlayAdapter(overlay, context) {

    /**
     * Stays null until setClickListener is called, and taps before then are dropped by the safe
     * calls.
     */
    private var clickListener: ReaderOverlayClickListener? = null

    fun setClickListener(clickListener: ReaderOverlayClickListener?) {
        this.clickListener = clickListener
    }

    override fun getTitleText() = readerName

    override fun getContentDescription() = ""

    override fun deviceMalfunctionText() = ""

    override fun isDeviceInMalfunction() = false

    override fun getCardCheckBoxes() = null

    override fun getCardButtons(): MutableList<unnamed.CardReaderOverlayAdapter.ReaderCardButton> = buttons

    override fun buttonTitleClicked() {
        clickListener?.onOverlayTitleClick()
    }

    override fun buttonAtPositionClicked(position: Int) {
        // position indexes the list returned by getCardButtons, so position 1 sends the second
        // button's desiredStatus.
        clickListener?.onReaderOverlayButtonClick(readerDeviceId, readerName, readerStatus, buttons[position].desiredStatus)
    }

    class ReaderCardButton(title: String?, optionId: Int, enabledIconRes: Int, val desiredStatus: Int) : CardOverlayAdapter.CardButton(title, optionId, enabledIconRes)

    interface ReaderOverlayClickListener {
        fun onOverlayTitleClick()

        fun onReaderOverlayButtonClick(deviceId: Int, name: CharSequence, currentStatus: Int, desiredStatus: Int)
    }
}
