/*
 * Presenter for a dashboard card that lets the user cancel or verify an alarm.
 * shouldShowCancelVerifyAlarmCard decides whether the card is visible from four inputs: the cached
 * cancel/verify response, a per-event hide setting, the polling state and the cached security
 * system list. updateView then picks a polling, buttons or message layout and records the choice
 * in mCurrentLayout. A countdown timer, capped at two minutes, writes the remaining time back to
 * the application object, so a new presenter resumes from it. Touch handlers record which button
 * was pressed so the long-press end can log analytics and notify the view, and a local broadcast
 * receiver hides the card on disarm.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CardCancelVerifyAlarmContentPresenterImpl extends AlarmPresenterImpl<CardCancelVerifyAlarmContentView, AlarmClient>
		implements CardCancelVerifyAlarmContentPresenter {

	/**
	 * Non-null exactly while registered with LocalBroadcastManager; both helpers rely on that null
	 * check, so repeated calls neither register twice nor unregister twice.
	 */
	private SystemDisarmedBroadcastReceiver mSystemDisarmedBroadcastReceiver;

	/**
	 * Built once by setupTimer and reused until setupCalled cancels it or onFinish clears it in
	 * the buttons layout; while it is non-null, setupTimer does nothing.
	 */
	private CountDownTimer mCountDownTimer;
	/**
	 * Layout last chosen by updateView; hiding the card does not reset it, and onFinish reads it
	 * to decide whether an expired countdown hides the card.
	 */
	private LayoutTypeEnum mCurrentLayout;
	/**
	 * Set by the cancel and verify touch handlers and read when the long-press animation ends;
	 * before any touch it is null, which the analytics call reports as not confirmed.
	 */
	private CancelVerifyFeatureScreenEnum mFeatureScreenType;
	/**
	 * Selects which view callback buttonClick uses on a down event.
	 */
	private boolean mIsVerify;

	enum LayoutTypeEnum {
		BUTTONS, MESSAGE, POLLING
	}

	public CardCancelVerifyAlarmContentPresenterImpl(final AlarmApplication alarmApplication) {
		super(alarmApplication);
	}

	@Override
	protected AlarmClient createClient() {
		return new CancelVerifyClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
	}

	@Override
	public void setupCalled() {
		// Dropping the old timer lets the next setupTimer call build a fresh one from the current
		// data.
		if(mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		mCountDownTimer = null;

		updateCalled();
	}

	@Override
	public void updateCalled() {
		// The receiver is registered only while the card is shown and removed when it is hidden,
		// so disarm broadcasts reach only a visible card.
		if (shouldShowCancelVerifyAlarmCard()) {
			showView();
			updateView();
			registerDisarmReceiver();
		} else {
			hideView();
			unregisterDisarmReceiver();
		}
	}

	@Override
	public void onStart(){
		super.onStart();
		// Paired with onStop; the receiver's null guard makes this harmless when updateCalled has
		// already registered it.
		registerDisarmReceiver();
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterDisarmReceiver();
	}

	private void unregisterDisarmReceiver() {
		if (mSystemDisarmedBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(mAlarmApplication.getContext()).unregisterReceiver(mSystemDisarmedBroadcastReceiver);
			mSystemDisarmedBroadcastReceiver = null;
		}
	}

	private void registerDisarmReceiver() {
		if (mSystemDisarmedBroadcastReceiver == null) {
			mSystemDisarmedBroadcastReceiver = new SystemDisarmedBroadcastReceiver();
			final IntentFilter disarmFilter = new IntentFilter(DisarmBroadcastDispatcher.DISARM_CANCEL_VERIFY_ALARM_INTENT);
			LocalBroadcastManager.getInstance(mAlarmApplication.getContext()).registerReceiver(mSystemDisarmedBroadcastReceiver, disarmFilter);
		}
	}

	private boolean shouldShowCancelVerifyAlarmCard() {
		final GetCancelVerifyAlarmResponse response = (GetCancelVerifyAlarmResponse)mAlarmApplication
				.getCachedResponse(GetCancelVerifyAlarmResponse.class);
		// No cached response, or no cancelable alarm in it, means there is nothing to show.
		if (response == null || response.getCancelableAlarm() == null) {
			return false;
		}

		// Reads the value stored for this alarm event by the same adapter that
		// registerButtonCloseCardClick writes to, so closing the card suppresses it for that event
		// id.
		final long hiddenUntilTimeStamp = new CancelVerifyAlarmPreferenceAdapter(mAlarmApplication.getContext())
				.getCancelVerifySettings(response.getCancelableAlarm().getCancelVerifyAlarmEventId());

		if (hiddenUntilTimeStamp != 0) { //Is the card hidden? If yes, bail out
			return false;
		}

		final Date cardHideDate = response.getCancelableAlarm().getCardHideDateUTC();
		final Date nowDate = new Date();
		// A missing hide date counts as not awaiting; for example, a hide date five minutes ahead
		// of now keeps the card eligible even when no polling is running.
		final boolean cardIsAwaitingHideDate = !(cardHideDate == null) && cardHideDate.after(nowDate);
		final boolean isPollingForCancelVerify = mAlarmApplication.getUberPollingManager().getIsPollingForCancelVerifyAlarms();

		if (!(isPollingForCancelVerify || cardIsAwaitingHideDate)) { //Does the card have something to display? If no, bail out
			return false;
		}

		// only show the card while some arming state still has alarm items
		final GetSecuritySystemListResponse securityResponse = (GetSecuritySystemListResponse)mAlarmApplication
				.getCachedResponse(GetSecuritySystemListResponse.class);
		// A missing security list, or one whose states all have null or empty alarm lists, leaves
		// the card hidden.
		if(securityResponse != null) {
			ArrayList<ArmingStateItem> armingStateItems = securityResponse.getArmingStateItems();
			for(ArmingStateItem currentArmingState : armingStateItems) {
				if(currentArmingState.getAlarmItems() != null && currentArmingState.getAlarmItems().size() > 0) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public <T extends BaseResponse> void onUpdate(T response, Bundle serviceData) {

		// Other response types are ignored, and a new cancel/verify response only refreshes the
		// layout without rechecking visibility.
		if (response instanceof GetCancelVerifyAlarmResponse) {
			updateView();
		}
	}

	private void updateView() {
		final CancelableAlarm cancelableAlarm = ((GetCancelVerifyAlarmResponse)mAlarmApplication
				.getCachedResponse(GetCancelVerifyAlarmResponse.class)).getCancelableAlarm();

		// Without a view there is nothing to lay out, and mCurrentLayout keeps its previous value.
		if (getView() == null) {
			return;
		}

		// We should show these events depending on the following order:
		// 1) If we're polling, we should show a loading view
		// 2) If we have an event within it's display window, we should show a countdown
		// 3) If we have a message, we should show the message
		if (cancelableAlarm == null) {
			hideView();
		} else if (mAlarmApplication.getUberPollingManager().getIsPollingForCancelVerifyAlarms()) {
			mCurrentLayout = LayoutTypeEnum.POLLING;
			// The view receives the separate verify-polling flag along with the poll layout.
			getView().setUpPollLayout(mAlarmApplication.getUberPollingManager().getIsPollingForVerifyAlarm());
		} else if (cancelableAlarm.getButtonsHideDateUtc().after(new Date())) {
			mCurrentLayout = LayoutTypeEnum.BUTTONS;
			getView().setUpButtonsLayout();
		} else if (!BaseStringUtils.isNullOrEmpty(cancelableAlarm.getAlarmEventShortMessage())) {
			mCurrentLayout = LayoutTypeEnum.MESSAGE;
			getView().setUpMessageLayout(
					cancelableAlarm.getAlarmEventShortMessage(),
					cancelableAlarm.isVerify(),
					cancelableAlarm.getCardHideDateUTC());
		} else {
			hideView();
		}
	}

	@Override
	public void registerButtonCloseCardClick() {
		final CancelableAlarm cancelableAlarm = ((GetCancelVerifyAlarmResponse)mAlarmApplication
				.getCachedResponse(GetCancelVerifyAlarmResponse.class)).getCancelableAlarm();

		if (cancelableAlarm != null) {
			// Saving by event id is what shouldShowCancelVerifyAlarmCard checks later, so the card
			// stays closed for this event across updates.
			new CancelVerifyAlarmPreferenceAdapter(mAlarmApplication.getContext()).saveCancelVerifySettings(cancelableAlarm.getCancelVerifyAlarmEventId());
		}

		hideView();
	}

	@Override
	public <T extends BaseResponse> void onUberPollingTimeout(T response,
			Bundle serviceData) {
		// When polling times out, the card is hidden outright rather than switched to another
		// layout.
		hideView();
	}

	@Override
	public void onButtonLongPressAnimationEnd() {
		// The analytics flag is true only when the last touched button was verify.
		addFlurryEvent(mFeatureScreenType == CancelVerifyFeatureScreenEnum.CONFIRM_ALARM);
		if (getView() != null) {
			getView().onButtonLongPressAnimationEnd(mFeatureScreenType);
		}
	}

	@Override
	public void setupTimer(){
		// A non-null timer is either still running or was left in place after finishing outside
		// the buttons layout, so no second timer is started.
		if(mCountDownTimer == null){
			final CancelableAlarm cancelableAlarm = ((GetCancelVerifyAlarmResponse) mAlarmApplication
					.getCachedResponse(GetCancelVerifyAlarmResponse.class)).getCancelableAlarm();
			if(cancelableAlarm != null) {
				long timerCountdown;

				long milliseconds = BaseDateUtils.getMilliSecondsFromFutureDate(cancelableAlarm.getButtonsHideDateUtc());
				// Remaining time saved by earlier ticks on the application object, so a new
				// presenter resumes the countdown instead of restarting it.
				long currentTimerLength = ((AlarmMobile) mAlarmApplication).getCurrentCancelVerifyAlarmCountdownTime();

				// if current timer length has been set, use that (already decremented)
				if(currentTimerLength != 0)
				{
					timerCountdown = currentTimerLength;
				}
				// otherwise, calculate the current length, but use max of 2 minutes
				else
				{
					// Example: a buttons hide date five minutes away gives 300000 ms, capped here
					// to 120000 ms; a saved remainder of 45000 ms would have been used instead.
					if(milliseconds > DateUtils.MINUTE_IN_MILLIS * 2) {
						milliseconds = DateUtils.MINUTE_IN_MILLIS * 2;
					}
					timerCountdown = milliseconds;
				}

				// Ticks every 1000 ms; each tick saves the remainder and refreshes the timer text.
				mCountDownTimer = new CountDownTimer(timerCountdown, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						long adjustedTime = millisUntilFinished;

						// a remainder below one second is stored as finished
						if(adjustedTime < DateUtils.SECOND_IN_MILLIS)
						{
							// Example: a tick at 800 ms stores 0, while the text still formats the
							// raw 800 ms.
							adjustedTime = 0;
						}
						((AlarmMobile) mAlarmApplication).setCurrentCancelVerifyAlarmCountdownTime(adjustedTime);
						if (getView() != null) {
							getView().updateTimerText(BaseStringUtils.convertMilliSecondsToMinutesAndSecondsString(millisUntilFinished));
						}
					}

					@Override
					public void onFinish() {
						//Only hide view while the buttons layout is showing
						if (mCurrentLayout == LayoutTypeEnum.BUTTONS) {
							// Clearing the reference lets a later setupTimer start a new
							// countdown; outside the buttons layout the timer stays set and the
							// saved time is left as it is.
							mCountDownTimer = null;
							// set the cached time to 0 since the timer is done
							((AlarmMobile) mAlarmApplication).setCurrentCancelVerifyAlarmCountdownTime(0);
							hideView();
						}
					}
				}.start();
			}
		}
	}

	@Override
	public boolean onCancelTouch(final MotionEvent event) {
		// Both touch handlers record the chosen action first, so buttonClick and the later
		// long-press end know which button is active.
		setFeatureScreenAndIsVerify(CancelVerifyFeatureScreenEnum.FALSE_ALARM, false);
		return buttonClick(event);
	}

	@Override
	public boolean onVerifyTouch(final MotionEvent event) {
		setFeatureScreenAndIsVerify(CancelVerifyFeatureScreenEnum.CONFIRM_ALARM, true);
		return buttonClick(event);
	}

	@Override
	public void setCancelButtonVisibility() {
		if (getView() != null) {
			// Each button's visibility follows its own write permission, independently of the
			// other button.
			if (hasWritePermission(PermissionEnum.CAN_CUSTOMER_CANCEL_AN_ALARM)) {
				getView().showCancelButton();
			} else {
				getView().hideCancelButton();
			}
		}
	}

	@Override
	public void setVerifyButtonVisibility() {
		if (getView() != null) {
			if (hasWritePermission(PermissionEnum.CAN_CUSTOMER_VERIFY_AN_ALARM)) {
				getView().showVerifyButton();
			} else {
				getView().hideVerifyButton();
			}
		}
	}

	private void addFlurryEvent(boolean isVerified) {
		final String ACTION = "Cancel / Verify Alarm";
		final String SCREEN_GROUP = "Dashboard";
		final String TAG_EVENT = "Verify Alarm";

		final HashMap<String, String> screenAttributes = new HashMap<>();
		screenAttributes.put("Verification", isVerified ? "Confirmed" : "False");

		ADCAnalyticsUtilsActions.feature(ACTION, SCREEN_GROUP, TAG_EVENT, screenAttributes);
	}

	private void setFeatureScreenAndIsVerify(CancelVerifyFeatureScreenEnum feature, boolean isVerify) {
		mFeatureScreenType = feature;
		mIsVerify = isVerify;
	}

	private boolean buttonClick(MotionEvent event) {
		// Masking drops the pointer-index bits, so multi-touch variants of the actions still
		// match.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// With no view, a down event falls through to the up case, finds no view again and
			// returns false.
			case MotionEvent.ACTION_DOWN:
				if (getView() != null) {
					if (mIsVerify) {
						getView().onButtonClickActionDownVerify();
					} else {
						getView().onButtonClickActionDownCancel();
					}
					return true;
				}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Up and cancel use the same view callback whichever button was pressed; returning
				// true consumes the event.
				if(getView() != null) {
					getView().onButtonClickActionUpCancel();
					return true;
				}
		}
		return false;
	}

	private void hideView() {
		if (getView() != null) {
			getView().hideView();
		}
	}

	private void showView() {
		if(getView() != null) {
			getView().showView();
		}
	}

	private class SystemDisarmedBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any disarm broadcast hides the card, whatever its current layout.
			if (getView() != null) {
				hideView();
			}
		}
	}

}
