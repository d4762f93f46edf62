/*
 * View contract driven by the cancel/verify card presenter. It switches among the poll, buttons
 * and message layouts and shows or hides the whole card and each action button. It also reacts to
 * button touches and long-press completion and displays countdown text the presenter has already
 * formatted.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters.CancelVerifyFeatureScreenEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.Date;

public interface CardCancelVerifyAlarmContentView extends AlarmView<CardCancelVerifyAlarmContentPresenter> {
	void setUpPollLayout(boolean isVerifyPolling);
	void hideView();
	void showCancelButton();
	void hideCancelButton();
	void showVerifyButton();
	void hideVerifyButton();
	void setUpButtonsLayout();
	void setUpMessageLayout(String alarmEventShortMessage, boolean isVerify, Date cardHideDateUTC);
	void onButtonClickActionDownVerify();
	void onButtonClickActionDownCancel();
	void onButtonClickActionUpCancel();
	void updateTimerText(String formattedTimerText);
	void onButtonLongPressAnimationEnd(CancelVerifyFeatureScreenEnum featureScreenEnum);
	void showView();
}
