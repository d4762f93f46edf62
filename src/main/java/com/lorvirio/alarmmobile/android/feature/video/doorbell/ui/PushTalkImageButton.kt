/*
 * Implements a microphone button with two modes, push-to-talk and full-duplex, and reports presses
 * to a PushTalkButtonListener. setIsFullDuplex picks the mode and installs one handler: a touch
 * listener that reports press and release, or a click listener that toggles mute. Full-duplex
 * behaviour rests on two flags, whether the call has started and whether the mic is muted.
 * Together they decide which callbacks fire and which artwork updateFullDuplexUi draws.
 * showMicrophoneEnabled and updateStateFromExistingButton seed those flags from the camera or from
 * another button.
 */
package com.lorvirio.alarmmobile.android.feature.video.doorbell.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.util.setTalkBackActionDescription

@Suppress("MagicNumber")
class PushTalkImageButton constructor(
    context: Context,
    attrs: AttributeSet
) :
    ImageButton(
        context, attrs
    ),
    View.OnTouchListener, View.OnClickListener {

    interface PushTalkButtonListener {
        fun onPushToTalkPressed()
        fun onPushToTalkReleased()
        fun onCallPushed()
        fun onMutePressed()
        fun onUnmutePressed(isFirstTimePressed: Boolean)
    }

    var buttonListener: PushTalkButtonListener? = null

    /**
     * Chooses click-driven full-duplex handling or touch-driven push-to-talk; set it through
     * setIsFullDuplex so the listeners match.
     */
    private var isFullDuplex = false
        get() = field
        set(value) {
            field = value
        }
    /**
     * While false, full-duplex artwork shows the call-start look and the next press fires
     * onCallPushed before the mute toggle.
     */
    private var hasPushButtonPressed = false
        get() = field
        set(value) {
            field = value
        }
    /**
     * Starts muted, so the first full-duplex press unmutes.
     */
    private var isMicMuted = true
        get() = field
        set(value) {
            field = value
        }
    /**
     * Selects the green-mic artwork and blocks updateStateFromExistingButton. It is still false
     * during init, so the first drawing is always the doorbell variant.
     */
    var isNonDoorbell = false
        get() = field
        set(value) {
            field = value
        }

    /**
     * Starts in push-to-talk mode with the touch listener installed.
     */
    init {
        setIsFullDuplex(false)
    }

    /**
     * Restores the default flags but leaves listeners and artwork as they are; a later
     * setIsFullDuplex call reinstalls listeners and redraws.
     */
    fun resetState() {
        hasPushButtonPressed = false
        isMicMuted = true
        isFullDuplex = false
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return handlePushToTalkState(event)
    }

    /**
     * Consumes down, up and cancel by returning true, but other actions and a null event return
     * false. In full-duplex mode a down is not consumed, and only the release toggles mute.
     */
    private fun handlePushToTalkState(event: MotionEvent?): Boolean {
        return if (event?.action == MotionEvent.ACTION_DOWN && !isFullDuplex) {
            buttonListener?.onPushToTalkPressed()

            true
        } else if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
            if (isFullDuplex) {
                handleFullDuplexState()
            } else {
                buttonListener?.onPushToTalkReleased()
            }

            true
        } else {
            false
        }
    }

    override fun onClick(v: View?) {
        handleFullDuplexState()
    }

    /**
     * Trace from defaults: the first press fires onCallPushed and then onUnmutePressed(true),
     * leaving the mic unmuted. The second press fires onMutePressed and leaves it muted.
     */
    private fun handleFullDuplexState() {
        var isFirstTimePressed = false

        if (!hasPushButtonPressed) {
            buttonListener?.onCallPushed()
            hasPushButtonPressed = true

            isFirstTimePressed = true
        }

        if (isMicMuted) {
            buttonListener?.onUnmutePressed(isFirstTimePressed)
        } else {
            buttonListener?.onMutePressed()
        }

        // Flipped after notifying, so each callback reflects the state before the press.
        isMicMuted = !isMicMuted

        updateFullDuplexUi()
    }

    /**
     * Clears the call-start flag so the next full-duplex press starts a call again; isMicMuted is
     * kept.
     */
    fun setIsFullDuplex(isFull: Boolean) {
        isFullDuplex = isFull
        hasPushButtonPressed = false

        // setOnClickListener(null) still makes the view clickable, so the UI setter must run
        // afterwards; setImageAndBackground then resets isClickable from the mode.
        setOnClickListener(null)

        setOnTouchListener(null)

        if (isFull) {
            updateFullDuplexUi()

            setOnClickListener(this)
        } else {
            setPushToTalkUi()

            setOnTouchListener(this)
        }
    }

    /**
     * Adds the TalkBack action description, which only the full-duplex states set.
     */
    private fun setFullDuplexImageAndBackground(
        @DrawableRes image: Int,
        @ColorRes imageTintColor: Int,
        @DrawableRes background: Int,
        @StringRes contentDescriptionStringRes: Int,
        @StringRes actionDescriptionStringRes: Int
    ) {
        setImageAndBackground(image, imageTintColor, background, contentDescriptionStringRes)
        val actionDescription = context.getString(actionDescriptionStringRes)
        setTalkBackActionDescription(this, actionDescription)
    }

    private fun setImageAndBackground(
        @DrawableRes image: Int,
        @ColorRes imageTintColor: Int,
        @DrawableRes background: Int,
        @StringRes contentDescriptionStringRes: Int
    ) {
        setImageDrawable(ContextCompat.getDrawable(context, image))
        setImageTintList(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    imageTintColor
                )
            )
        )
        this.background = ContextCompat.getDrawable(context, background)
        setContentDescription(context.resources.getString(contentDescriptionStringRes))
        // Only full-duplex mode stays clickable, so push-to-talk relies solely on the touch
        // listener.
        isClickable = isFullDuplex
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    /**
     * Copies the started and muted flags but keeps this button's own mode, then redraws for that
     * mode.
     */
    fun updateStateFromExistingButton(otherButton: PushTalkImageButton) {
        // only doorbell buttons take over the state of the other button
        if (!isNonDoorbell) {
            isMicMuted = otherButton.isMicMuted
            hasPushButtonPressed = otherButton.hasPushButtonPressed

            if (isFullDuplex) {
                updateFullDuplexUi()
            } else {
                setPushToTalkUi()
            }
        }
    }

    /**
     * Before the first press it shows the call-start look: a contact icon, or a green mic when
     * non-doorbell. Afterwards it shows a muted or unmuted mic. The action text names what a press
     * will do, so the muted state announces unmute.
     */
    private fun updateFullDuplexUi() {
        if (!hasPushButtonPressed) {
            if (isNonDoorbell) {
                setFullDuplexImageAndBackground(
                    R.drawable.icn_mic,
                    R.color.green,
                    R.drawable.background_doorbell_mic_mute,
                    R.string.accessibility_doorbell_muted,
                    R.string.accessibility_doorbell_unmute
                )
            } else {
                setFullDuplexImageAndBackground(
                    R.drawable.icn_feature_contact,
                    R.color.white,
                    R.drawable.background_doorbell_talk,
                    R.string.accessibility_doorbell_muted,
                    R.string.accessibility_doorbell_unmute
                )
            }
        } else {
            if (isMicMuted) {
                setFullDuplexImageAndBackground(
                    R.drawable.icn_mic_muted,
                    R.color.black,
                    R.drawable.background_doorbell_mic_mute,
                    R.string.accessibility_doorbell_muted,
                    R.string.accessibility_doorbell_unmute
                )
            } else {
                setFullDuplexImageAndBackground(
                    R.drawable.icn_mic,
                    R.color.white,
                    R.drawable.background_doorbell_mic_unmute,
                    R.string.accessibility_doorbell_unmuted,
                    R.string.accessibility_doorbell_mute
                )
            }
        }
    }

    /**
     * Push-to-talk has one icon and no action description; only the tint and background vary.
     */
    private fun setPushToTalkUi() {
        if (isNonDoorbell) {
            setImageAndBackground(
                R.drawable.icn_mic,
                R.color.green,
                R.drawable.background_doorbell_mic_mute,
                R.string.accessibility_doorbell_hold_to_talk
            )
        } else {
            setImageAndBackground(
                R.drawable.icn_mic,
                R.color.white,
                R.drawable.background_doorbell_talk,
                R.string.accessibility_doorbell_hold_to_talk
            )
        }
    }

    /**
     * This sets the initial microphone state for the button based on if it's enabled on the camera.
     */
    fun showMicrophoneEnabled(microphoneEnabled: Boolean) {
        // don't update the button if the microphone has been pressed
        if (!hasPushButtonPressed) {
            // Marks the call as started, so the next press skips onCallPushed. For example,
            // passing true leaves the mic unmuted, and the next press fires only onMutePressed.
            hasPushButtonPressed = true
            isMicMuted = !microphoneEnabled

            updateFullDuplexUi()
        }
    }
}
