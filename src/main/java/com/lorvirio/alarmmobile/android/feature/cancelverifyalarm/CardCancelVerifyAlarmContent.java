/*
 * Runs a card that lets the user cancel or verify an alarm by long-pressing one of two buttons,
 * and that can instead show a result message or a polling state. The view keeps the widgets it
 * finds in setup and passes lifecycle calls, touches and close clicks to the presenter, which
 * calls back into view methods such as setUpButtonsLayout, setUpMessageLayout, setUpPollLayout and
 * onButtonLongPressAnimationEnd. One progress bar is shared by the layouts: during a press a
 * CountdownAnimator fills it over two seconds, and a full bar opens the confirmation screen. setup
 * has to run before any layout method, because those methods use the widgets it looks up.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CardCancelVerifyAlarmContentPresenterImpl.LayoutTypeEnum;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.featurescreen.CancelVerifyAlarmFeatureScreen;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmMVPCardContent;
import com.lorvirio.alarmmobile.android.util.CountdownAnimator;
import com.lorvirio.alarmmobile.android.util.ProgressListener;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Date;

public class CardCancelVerifyAlarmContent extends AlarmMVPCardContent<AlarmClient, CardCancelVerifyAlarmContentView, CardCancelVerifyAlarmContentPresenter>
        implements CardCancelVerifyAlarmContentView {


    private Button mCancelButton;
    private Button mVerifyButton;
    private ProgressBar mProgressBar;
    private LinearLayout mButtonsLayout;
    private LinearLayout mMessageLayout;
    private TextView mEventMessage;
    private TextView mTimerText;
    private ImageView mCloseMessageButton;

    private LinearLayout mPollingLayout;
    private ImageView mPollingCloseButton;

    /**
     * Built anew on every setUpButtonsLayout call and null before the first one, so the press
     * handlers that start or cancel it need the buttons layout to have been set up.
     */
    private CountdownAnimator mProgressBarAnimator;

    /**
     * Optional view outside the card whose visibility follows mView; it is set through
     * setOuterMostParentView and may stay null.
     */
    private View mOuterMostParentView;

    public CardCancelVerifyAlarmContent(AlarmApplication alarmApplication, BaseAlarmFragmentActivity activity) {
        super(alarmApplication, activity);
    }

    /**
     * Initialize the card
     */
    @Override
    public void setup(Context context, LayoutInflater inflater, ViewGroup container) {
        // The lookups below read mView, so the superclass setup has to run first.
        super.setup(context, inflater, container);

        mButtonsLayout = (LinearLayout) mView.findViewById(R.id.main_buttons_with_timer_layout);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.card_cancel_verify_alarm_progress_bar);
        // The buttons and the timer text are searched only inside mButtonsLayout, so that layout
        // has to resolve first or these lookups throw a NullPointerException.
        mCancelButton = (Button) mButtonsLayout.findViewById(R.id.cancel_verify_alarm_cancel);
        mVerifyButton = (Button) mButtonsLayout.findViewById(R.id.cancel_verify_alarm_verify);
        mTimerText = (TextView) mButtonsLayout.findViewById(R.id.timer_text);

        mMessageLayout = (LinearLayout) mView.findViewById(R.id.message_layout);
        mCloseMessageButton = (ImageView) mMessageLayout.findViewById(R.id.close_button);
        mEventMessage = (TextView) mMessageLayout.findViewById(R.id.event_message);


        mPollingLayout = (LinearLayout) mView.findViewById(R.id.polling_layout);
        mPollingCloseButton = (ImageView) mPollingLayout.findViewById(R.id.polling_close_button_image);

        // Called last so that every widget field is already assigned when the presenter reacts.
        getPresenter().setupCalled();
    }

    /**
     * Update the card with the latest data.
     */
    @Override
    public void update() {
        super.update();
        getPresenter().updateCalled();
    }

    /**
     * Hide the Card Cancel Verify Alarm
     */
    @Override
    public void hideView() {
        showHideView(false);
    }

    /**
     * Show The Card Cancel Verify Alarm
     */
    @Override
    public void showView() {
        showHideView(true);
    }

    /**
     * Posts to the UI thread because hideView is also reached from the message CountDownTimer and
     * from presenter callbacks. The same visibility goes to the card and the outer parent, and a
     * null one is skipped.
     */
    private void showHideView(final boolean shouldShow) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                    mView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
                }

                if(mOuterMostParentView != null){
                    mOuterMostParentView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T reason) {
    }

    @Override
    public void setUpButtonsLayout() {
        // Switches to the buttons layout before wiring it, which also makes the progress bar
        // visible again after a message layout hid it.
        showHideLayout(LayoutTypeEnum.BUTTONS);
        getPresenter().setupTimer();

        // Long press lasts 2 seconds, progress is updated every 10 ms
        mProgressBarAnimator = new CountdownAnimator(2000L, 10L,
                mProgressBar.getMax(), new DecelerateInterpolator(), mProgressBar.getContext());

        // onProgress turns the animator's 0..1 fraction into bar units, and onEnd passes control
        // back to the presenter. onStart and onCancel do nothing.
        mProgressBarAnimator.setListener(new ProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(float progress) {
                // With a max of 100 and progress 0.5 this gives 50, and the cast truncates, so
                // 0.999 gives 99, not 100.
                int progressValue = (int) (mProgressBar.getMax() * progress);
                mProgressBar.setProgress(progressValue);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onEnd() {
                getPresenter().onButtonLongPressAnimationEnd();
            }
        });

        getPresenter().setCancelButtonVisibility();
        getPresenter().setVerifyButtonVisibility();


        // Touches go straight to the presenter, and its boolean return decides whether the button
        // consumes the event.
        mCancelButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return getPresenter().onCancelTouch(motionEvent);
            }
        });

        mVerifyButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return getPresenter().onVerifyTouch(motionEvent);
            }
        });

        mView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUpMessageLayout(String text, boolean isVerify, Date dateToHideMessageLayout) {
        showHideLayout(LayoutTypeEnum.MESSAGE);

        // Text that matches the pattern is coloured with confirm_alarm for a verify and with
        // false_alarm otherwise.
        CharSequence spannableMessage = BaseStringUtils.setForegroundTextToPatternMatchingText(text,
                isVerify ? mContext.getResources().getColor(R.color.confirm_alarm) : mContext.getResources().getColor(R.color.false_alarm));


        mEventMessage.setText(spannableMessage);
        mCloseMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().registerButtonCloseCardClick();
            }
        });

        // The timer runs for the milliseconds left until dateToHideMessageLayout and then hides
        // the whole card, not just the message. Each call starts a new timer that is never stored.
        new CountDownTimer (BaseDateUtils.getMilliSecondsFromFutureDate(dateToHideMessageLayout),1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                hideView();
            }
        }.start();

        mView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateTimerText(String text) {
        mTimerText.setText(text);
    }

    /**
     * Only one of the polling, buttons and message layouts stays visible. The progress bar shows
     * for BUTTONS and POLLING and is hidden for MESSAGE; for POLLING the message and buttons are
     * gone while the bar and polling layout show.
     */
    private void showHideLayout(LayoutTypeEnum layoutType) {
        if (layoutType == LayoutTypeEnum.MESSAGE) {
            mMessageLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        } else {
            mMessageLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        mPollingLayout.setVisibility(layoutType == LayoutTypeEnum.POLLING ? View.VISIBLE : View.GONE);
        mButtonsLayout.setVisibility(layoutType == LayoutTypeEnum.BUTTONS ? View.VISIBLE : View.GONE);

    }

    @Override
    public void setUpPollLayout(boolean isVerifyPolling) {

        showHideLayout(LayoutTypeEnum.POLLING);
        mPollingCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().registerButtonCloseCardClick();
            }
        });

        // In polling state the bar is shown full and tinted by outcome instead of being animated.
        mProgressBar.setProgress(mProgressBar.getMax());
        // The ADD filter stays on the drawable, so the next press replaces it in
        // setColorFilterAndAnimate.
        mProgressBar.getProgressDrawable().setColorFilter(
                mContext.getResources().getColor(isVerifyPolling ? R.color.confirm_alarm : R.color.false_alarm), PorterDuff.Mode.ADD);

        mView.setVisibility(View.VISIBLE);
    }

    @Override
    public CardCancelVerifyAlarmContentPresenter createPresenter() {
        return new CardCancelVerifyAlarmContentPresenterImpl(mAlarmApplication);
    }

    @Override
    public void onButtonLongPressAnimationEnd(CancelVerifyFeatureScreenEnum confirmationScreenEnum) {
        // The screen starts only when the bar is full. Progress goes back to 0 first, so a
        // repeated end notification finds it below max and starts nothing.
        if (mProgressBar.getProgress() == mProgressBar.getMax()) {
            mProgressBar.setProgress(0);
            startNewFragment(CancelVerifyAlarmFeatureScreen.newInstance(confirmationScreenEnum), true, true);
        }

    }

    @Override
    public void onButtonClickActionDownCancel() {
        // Pressing cancel dims the verify button and tints the bar with the false-alarm colour;
        // pressing verify does the reverse with the confirm colour.
        setColorFilterAndAnimate(mVerifyButton, mContext.getResources().getColor(R.color.false_alarm));
    }

    @Override
    public void onButtonClickActionDownVerify() {
        setColorFilterAndAnimate(mCancelButton, mContext.getResources().getColor(R.color.confirm_alarm));
    }

    /**
     * Needs mProgressBarAnimator from setUpButtonsLayout; before that call it is null and start
     * throws.
     */
    private void setColorFilterAndAnimate(Button theOtherButton, int colorFilter) {
        theOtherButton.setBackgroundColor(getViewContext().getResources().getColor(R.color.black_20));
        mProgressBar.getProgressDrawable().setColorFilter(colorFilter, PorterDuff.Mode.ADD);
        mProgressBarAnimator.start();
    }

    @Override
    public void onButtonClickActionUpCancel() {
        // The presenter is told about the release before progress resets to 0. Then both buttons
        // get their normal colours back and the animation stops, so a release before two seconds
        // leaves the bar empty.
        getPresenter().onButtonLongPressAnimationEnd();
        mCancelButton.setBackgroundColor(getViewContext().getResources().getColor(R.color.false_alarm));
        mVerifyButton.setBackgroundColor(getViewContext().getResources().getColor(R.color.confirm_alarm));
        mProgressBar.setProgress(0);
        mProgressBarAnimator.cancel();
    }

    @Override
    public int getContentLayoutResource() {
        return R.layout.cancel_verify_content;
    }

    @Override
    public void showCancelButton(){
        mCancelButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showVerifyButton(){
        mVerifyButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCancelButton(){
        mCancelButton.setVisibility(View.GONE);
    }

    @Override
    public void hideVerifyButton(){
        mVerifyButton.setVisibility(View.GONE);
    }

    /**
     * Matches the outer view to the card's current visibility, or GONE if the card has no view
     * yet, so both stay in step from the start.
     */
    public void setOuterMostParentView(View view){
        mOuterMostParentView = view;
        if(mOuterMostParentView != null){
            mOuterMostParentView.setVisibility(mView != null ? mView.getVisibility() : View.GONE);
        }
    }

    @Override
    public boolean hasOverlay() {
        // The card never shows an overlay.
        return false;
    }
}
