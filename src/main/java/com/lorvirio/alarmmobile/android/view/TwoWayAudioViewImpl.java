/*
 * Drives the two-way audio controls: a talk button, which may be a PushTalkImageButton or absent,
 * and a mute/speaker button. Events from the talk button and the mute button are forwarded to the
 * TwoWayAudioViewEventListener. Calls from the host update icons, text, visibility and TalkBack
 * descriptions. mmTwoWayAudioType picks push-to-talk or full-duplex handling for external buttons.
 * mmIsFullDuplexOn tracks the full-duplex toggle. The mute icon view's tag carries the mic
 * drawable id while push-to-talk is held, and showSpeakerEnabled reads it back. When there is no
 * talk button, the host is asked to show its own external one.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.doorbell.ui.PushTalkImageButton;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class TwoWayAudioViewImpl implements TwoWayAudioView, PushTalkImageButton.PushTalkButtonListener {
    private final PushTalkImageButton mmTalkButton;
    private final View mmMuteButton;
    private final Context mmContext;
    /**
     * Toggled once per full-duplex press on an external button. It is cleared only by
     * resetFullDuplexUIState.
     */
    private boolean mmIsFullDuplexOn;
    private Animation mmSlideDownAnimation;

    private final TwoWayAudioViewEventListener mmListener;
    private TwoWayAudioType mmTwoWayAudioType;

    public TwoWayAudioViewImpl(TwoWayAudioViewEventListener listener, PushTalkImageButton talkButton, View muteButton, Context context) {
        mmTalkButton = talkButton;
        mmMuteButton = muteButton;
        mmListener = listener;
        mmContext = context;
        mmIsFullDuplexOn = false;
        // Starts as NONE, so the talk button begins in non-full-duplex mode and
        // showExternalTalkButtonClicked ignores presses until a type is set.
        updateTWAType(TwoWayAudioType.NONE);
        initListeners();
        initTalkButton();
        initSlideDownAnimation();
    }

    private void initListeners() {
        // The mute button is used without a null check here and in the other methods, so it must
        // be supplied. Only the talk button may be null.
        mmMuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mmListener.onMuteButtonClicked();
            }
        });
    }

    private void initTalkButton() {
        if (mmTalkButton != null) {
            mmTalkButton.setNonDoorbell(true);
            mmTalkButton.setButtonListener(TwoWayAudioViewImpl.this);
        }
    }

    @Override
    public void updateTWAType(TwoWayAudioType twaType) {
        mmTwoWayAudioType = twaType;
        if (mmTalkButton != null) {
            mmTalkButton.setIsFullDuplex(twaType == TwoWayAudioType.FULL_DUPLEX);
        }
    }

    @Override
    public void showExternalTalkButtonClicked(boolean isPressed, View talk_button) {
        // NONE falls through with no change. Full duplex reacts only to presses, not releases, so
        // one tap toggles it once.
        switch (mmTwoWayAudioType) {
            case PUSH_TO_TALK:
                showPushToTalkButtonPushed(isPressed, talk_button);
                break;
            case FULL_DUPLEX:
                if (isPressed) {
                    showExternalFullDuplexButtonClicked(talk_button);
                }
                break;
        }
    }

    @Override
    public void showTwoWayAudioUi(boolean showTwoWayAudioUi) {
        showMicrophoneView(showTwoWayAudioUi);
        mmMuteButton.setVisibility(showTwoWayAudioUi ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMicrophoneView(boolean show) {
        if (show) {
            // With no talk button this branch does nothing, and the external-button call below
            // takes over. With a talk button but no support, it hides the button.
            if (mmTalkButton == null || !mmListener.viewSupportsTwoWayAudio()) {

                if (mmTalkButton != null) {
                    // Support was just reported false to reach this line, so this normally
                    // resolves to INVISIBLE, which keeps the button's space in the layout. It asks
                    // the listener again rather than reusing that answer.
                    mmTalkButton.setVisibility(mmListener.viewSupportsTwoWayAudio() ? View.VISIBLE
                            : View.INVISIBLE);
                }
            } else {
                // Plays the scale_in animation with a duration argument of 200 to reveal the
                // button.
                ViewUtils.showViewWithAnimation(mmTalkButton, 200, R.anim.scale_in);
            }
        } else {
            if (mmTalkButton != null) {
                mmTalkButton.setVisibility(View.GONE);
            }
        }

        // An external button is shown only when show is true and the listener reports support. For
        // example, show true with support false hides it.
        if (mmTalkButton == null) {
            mmListener.showExternalTalkButton(show && mmListener.viewSupportsTwoWayAudio(), mmTwoWayAudioType);
        }
    }

    private void initSlideDownAnimation() {
        mmSlideDownAnimation = AnimationUtils.loadAnimation(mmContext, R.anim.slide_down);
        // Hiding with the slide runs in two stages: the animation plays first, and the button
        // becomes GONE only when it ends.
        mmSlideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mmMuteButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * This method is used to handle showing / hiding views when we are not dealing with the PTT
     * (or any other FAB). If we are using a button, we do not want to show the string.
     *
     * @param mTalkButton {@link View} talk button
     * @param strId       string to show.
     */
    private void handleViewIfNotUsingFab(View mTalkButton, int strId) {
        handleViewIfNotUsingFab(mTalkButton, strId, null, 0);
    }

    /**
     * This method is used to handle showing / hiding views when we are not dealing with the PTT
     * (or any other FAB). If we are using a button, we do not want to show the string.
     *
     * @param mTalkButton   {@link View} talk button
     * @param strId         string to show when the button is tapped.
     * @param currentButton {@link ImageView} nested in the mTalkButton; if null, no image
     *                      will be set.
     * @param btnDrawableId drawable resource for the imageview.
     */
    private void handleViewIfNotUsingFab(View mTalkButton, int strId, ImageView currentButton, int btnDrawableId) {
        // PushTalkImageButton manages its own look, so only other talk views get their text,
        // content description and icon changed. Those views must contain the
        // video_card_twa_button_text TextView.
        if (!(mTalkButton instanceof PushTalkImageButton)) {
            TextView text = (TextView) mTalkButton.findViewById(R.id.video_card_twa_button_text);
            text.setText(strId);
            mTalkButton.setContentDescription(mmContext.getResources().getString(strId));
            if (currentButton != null) {
                currentButton.setImageResource(btnDrawableId);
            }
        }
    }

    @Override
    public void showSpeakerEnabled(boolean speakerEnabled) {
        // Speaker button.
        TintableImageView speakerIconView = (TintableImageView) mmMuteButton.findViewById(R.id
                .video_twa_mute_button_icon);

        // A positive tag means push-to-talk is being held. The mic icon set there then takes
        // priority over the speaker state, with a white tint and the mute-button background.
        if (speakerIconView.getTag() != null && (int) speakerIconView.getTag() > 0) {
            speakerIconView.setImageResource((int) speakerIconView.getTag());
            speakerIconView.setImageTintColor(speakerIconView.getContext().getResources().getColor(R
                    .color.white));
            speakerIconView.setBackgroundResource(R
                    .drawable.twa_mute_button_background);
            mmMuteButton.setBackgroundResource(R.drawable.twa_mute_button_background);
        } else {

            // The icon shows the current speaker state, and TalkBack describes the opposite
            // action.
            if (speakerEnabled) {
                // Set the mute button image if the speaker is enabled.
                BaseLogger.d("Unmuting audio");
                speakerIconView.setImageResource(R.drawable.icn_sound);
                AccessibilityExtensionsKt.setTalkBackActionDescription(mmMuteButton, mmContext.getString(R.string.accessibility_mute_live_video_button), mmContext.getString(R.string.accessibility_doorbell_mute));
            } else {

                // Set the unmute button if the speaker is disabled.
                BaseLogger.d("Muting audio");
                speakerIconView.setImageResource(R.drawable.icn_sound_mute);
                AccessibilityExtensionsKt.setTalkBackActionDescription(mmMuteButton, mmContext.getString(R.string.accessibility_unmute_live_video_button), mmContext.getString(R.string.accessibility_doorbell_unmute));
            }
            speakerIconView.setImageTintColor(speakerIconView.getContext().getResources().getColor(R
                    .color.video_button_tint));
            speakerIconView.setBackgroundResource(R
                    .drawable.background_camera_button);
            mmMuteButton.setBackgroundResource(R.drawable.background_camera_button);
        }
    }

    @Override
    public void showMicrophoneEnabled(boolean microphoneEnabled, boolean fullDuplexStarted) {
        // Only update the talk button once full duplex has started.
        if (mmTalkButton != null && fullDuplexStarted) {
                mmTalkButton.showMicrophoneEnabled(microphoneEnabled);
        }
    }

    @Override
    public void showSpeakerView(final boolean show, boolean slideUp) {
        if (show) {
            mmMuteButton.setVisibility(View.VISIBLE);
        } else {
            if (slideUp) {
                // Plays the slide only when the button is visible, so an already hidden button is
                // not animated.
                if (mmMuteButton.getVisibility() == View.VISIBLE) {
                    mmMuteButton.startAnimation(mmSlideDownAnimation);
                }
            } else {
                mmMuteButton.setVisibility(View.GONE);
            }
        }
    }

    private void showPushToTalkButtonPushed(boolean isPressed, View talk_button) {
        ImageView currentButton = (ImageView) mmMuteButton.findViewById(R.id
                .video_twa_mute_button_icon);

        if (isPressed) {
            BaseLogger.d("Holding ptt button");
            // Only the tag changes here. The mute icon shows the mic on the next
            // showSpeakerEnabled call, and setting the tag to 0 on release lets it return to the
            // speaker icon.
            currentButton.setTag(R.drawable.icn_mic);
            handleViewIfNotUsingFab(talk_button, R.string.talking);
            // Stops the parent from taking over the touch gesture while the button is held. The
            // parent must not be null.
            talk_button.getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            BaseLogger.d("Releasing ptt button");
            currentButton.setTag(0);
            handleViewIfNotUsingFab(talk_button, R.string.hold_to_talk);
            //requests to release the touch event.
            talk_button.getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Show the full duplex talk button being clicked.
     *
     * @param talk_button The button that was clicked.
     */
    private void showExternalFullDuplexButtonClicked(View talk_button) {
        // Each press flips the state. Starting from false, the first press turns it on and shows
        // tap_to_mute with the mic icon, and the next press shows tap_to_unmute with the muted
        // icon.
        mmIsFullDuplexOn = !mmIsFullDuplexOn;

        ImageView currentButton = (ImageView) talk_button.findViewById(R.id
                .video_card_twa_button_icon);

        if (mmIsFullDuplexOn) {
            BaseLogger.d("Toggled on full duplex talk button");
            handleViewIfNotUsingFab(talk_button, R.string.tap_to_mute, currentButton, R.drawable
                    .icn_mic);
        } else {
            BaseLogger.d("Toggled off full duplex talk button");
            handleViewIfNotUsingFab(talk_button, R.string.tap_to_unmute, currentButton, R.drawable
                    .icn_mic_muted);
        }
    }

    @Override
    public void onCallPushed() {

    }

    @Override
    public void onMutePressed() {
        // Mute and unmute presses from the button both report the same full-duplex click, so the
        // listener decides the new state. isFirstTimePressed is not passed on.
        mmListener.onFullDuplexButtonClicked();
    }

    @Override
    public void onUnmutePressed(boolean isFirstTimePressed) {
        mmListener.onFullDuplexButtonClicked();
    }

    @Override
    public void onPushToTalkPressed() {
        // The UI is updated before the listener hears of the press, and the same order holds on
        // release.
        showPushToTalkButtonPushed(true, mmTalkButton);
        mmListener.onPushToTalkButtonPushed(true);
    }

    @Override
    public void onPushToTalkReleased() {
        showPushToTalkButtonPushed(false, mmTalkButton);
        mmListener.onPushToTalkButtonPushed(false);
    }

    @Override
    public void resetFullDuplexUIState() {
        if (mmTalkButton != null) {
            mmTalkButton.resetState();
        }

        // Resetting the flag means the next external full-duplex press turns it on again.
        mmIsFullDuplexOn = false;
    }
}
