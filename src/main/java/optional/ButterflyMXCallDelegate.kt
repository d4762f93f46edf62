/*
 * Runs one doorbell intercom call on the ButterflyMX path and acts as both the button-click
 * listener and the push-to-talk listener for the call screen. The constructor gets a session
 * manager, a call wrapper and a view helper from the dependency provider. setUpCall checks
 * microphone permission first and session authorization second, and it reaches startCall only when
 * both pass. startCall registers this object with the view helper as both listeners. Button
 * callbacks then send actions to the call wrapper, update the screen through the helper, and
 * report the end of the call to the stream manager delegate.
 */
package optional

import android.content.Context
import com.lorvirio.alarmmobile.android.databinding.DoorbellCallFragmentBinding
import com.lorvirio.alarmmobile.android.feature.video.doorbell.DoorbellStreamManagerDelegate
import com.lorvirio.alarmmobile.android.feature.video.doorbell.ui.DoorbellButtonClickListener
import com.lorvirio.alarmmobile.android.feature.video.doorbell.ui.PushTalkImageButton
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class ButterflyMXCallDelegate(alarmApplication: AlarmApplication,
                              butterflyId: String?,
                              doorbellBinding: DoorbellCallFragmentBinding,
                              dependencyProvider: ButterflyMXDependencyProvider,
                              private val doorbellStreamManagerDelegate: DoorbellStreamManagerDelegate) :
        PushTalkImageButton.PushTalkButtonListener,
        DoorbellButtonClickListener {

    private val context: Context = alarmApplication.context
    /**
     * Property initializers run in declaration order, so context is already set by the line above
     * when it is passed to the core wrapper here.
     */
    private val sessionManager: ButterflyMXSessionManager = dependencyProvider.provideButterflyMXSessionManager(
            alarmApplication, dependencyProvider.provideRequestProcessor(), dependencyProvider.provideButterflyMXCoreWrapper(context))
    private val callWrapper: ButterflyMXCallWrapper = dependencyProvider.provideButterflyMXCallWrapper(context, butterflyId)
    private val viewHelper: ButterflyMXCallViewHelper = dependencyProvider.provideButterflyMXCallViewHelper(doorbellBinding, alarmApplication)
    /**
     * Starts as true, so the first speaker-mute click turns the speaker off.
     */
    private var speakerEnabled: Boolean = true

    /**
     * Each call takes only one branch. Without permission it requests permission, and without
     * authorization it configures the SDK and reads tokensForAuth.
     */
    fun setUpCall() {
        if (!hasMicrophonePermission()) {
            requestMicrophonePermissionWithRationale()
        } else if (!sessionManager.isAuthorized.get()) {
            sessionManager.configureSDK()
            sessionManager.tokensForAuth
        } else {
            startCall()
        }
    }

    fun startCall() {
        viewHelper.updateButtonConfiguration(this, this)
        viewHelper.setUpContainerWithButterflyMXSurface()
        // The talk button first shows the unmute text, which is the same label onMutePressed sets.
        viewHelper.updateTalkButtonText(viewHelper.unmuteText)
    }

    fun cleanUpCall() {

    }

    // region Current system status callbacks
    override fun onOpenSystemButtonClicked() {
        viewHelper.updateSystemStatusPreview(true)
    }

    override fun onCloseSystemButtonClick() {
        viewHelper.updateSystemStatusPreview(false)
    }

    /**
     * Hangs up through the wrapper, then tells the stream manager that the intercom call ended.
     */
    override fun onEndButtonClicked() {
        callWrapper.hangUp()
        doorbellStreamManagerDelegate.onIntercomEndCall()
    }

    override fun onSpeakerMuteButtonClicked() {
        speakerEnabled = !speakerEnabled
        callWrapper.enableSpeaker(speakerEnabled)
        viewHelper.updateSpeakerButton(speakerEnabled)
    }

    override fun onStateOfChargeButtonClicked() {

    }

    override fun onRecordNowButtonClicked() {

    }

    /**
     * Any popup button opens the door and ends the intercom call, whatever the values of p0 and
     * p1.
     */
    override fun onPopupButtonClicked(p0: Int, p1: Int) {
        callWrapper.openDoor()
        doorbellStreamManagerDelegate.onIntercomEndCall()
    }

    // endregion

    // region Push to talk callbacks

    override fun onCallPushed() {
    }

    override fun onPushToTalkPressed() {
    }

    override fun onPushToTalkReleased() {
    }

    override fun onMutePressed() {
        callWrapper.muteMic(true)
        viewHelper.updateTalkButtonText(viewHelper.unmuteText)
    }

    /**
     * Unmuting calls muteMic(false) and shows muteText, which is the reverse of onMutePressed.
     */
    override fun onUnmutePressed(isMuted: Boolean) {
        callWrapper.muteMic(false)
        viewHelper.updateTalkButtonText(viewHelper.muteText)
    }

    override fun hasMicrophonePermission(): Boolean {
        // Asks the stream manager delegate about RECORD_AUDIO, the first gate checked in
        // setUpCall.
        return doorbellStreamManagerDelegate.hasPermission(android.Manifest.permission.RECORD_AUDIO)
    }

    override fun requestMicrophonePermissionWithRationale() {
    }
    // endregion


}
