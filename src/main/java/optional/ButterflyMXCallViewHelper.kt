/*
 * Groups the call-screen view operations the delegate uses: button wiring, the video surface, the
 * speaker and talk-button state, and the system status preview. Both text properties return an
 * empty string.
 */
package optional

import com.lorvirio.alarmmobile.android.feature.video.doorbell.ui.DoorbellButtonClickListener
import com.lorvirio.alarmmobile.android.feature.video.doorbell.ui.PushTalkImageButton

class ButterflyMXCallViewHelper {

    val unmuteText: String
        get() = ""

    val muteText: String
        get() = ""

    fun setUpContainerWithButterflyMXSurface() { }

    fun updateSpeakerButton(speakerEnabled: Boolean) { }

    fun updateButtonConfiguration(buttonClickListener: DoorbellButtonClickListener, pushToTalkListener: PushTalkImageButton.PushTalkButtonListener) { }

    fun updateSystemStatusPreview(isOpen: Boolean) { }

    fun updateTalkButtonText(talkButtonText: String) { }

}
