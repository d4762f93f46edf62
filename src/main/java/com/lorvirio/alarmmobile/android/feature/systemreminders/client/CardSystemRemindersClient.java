package com.lorvirio.alarmmobile.android.feature.systemreminders.client;

import com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject.SystemReminderStateEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client of the system reminders card: moves a reminder to another state.
 */
public interface CardSystemRemindersClient extends AlarmClient
{
	void doTransitionSystemReminderStateRequest(int customerId, long reminderId, SystemReminderStateEnum transitionType);
}
