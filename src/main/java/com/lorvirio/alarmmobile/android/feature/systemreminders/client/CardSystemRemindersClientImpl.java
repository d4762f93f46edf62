/*
 * Sends reminder state changes for the card: doTransitionSystemReminderStateRequest builds a
 * request from customer id, reminder id and transition type, then queues it through the inherited
 * queueBaseModelRequest with a listener built from that same request and the application.
 * isUpdateRelevant answers true only for the canonical name of that request class.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.client;

import com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject.SystemReminderStateEnum;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.listener.TransitionSystemReminderStateRequestListener;
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.request.TransitionSystemReminderStateRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class CardSystemRemindersClientImpl extends AlarmClientImpl implements CardSystemRemindersClient
{
	public CardSystemRemindersClientImpl(AlarmApplication alarmApplication,
			IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener alarmClientListener)
	{
		super(alarmApplication, requestProcessor, alarmClientListener);
	}

	@Override
	public boolean isUpdateRelevant(String responseName)
	{
		// Compares against the request class's full dotted name, not the response class, and a
		// null name yields false.
		return TransitionSystemReminderStateRequest.class.getCanonicalName().equals(responseName);
	}

	@Override
	public void doTransitionSystemReminderStateRequest(int customerId, long reminderId, SystemReminderStateEnum transitionType)
	{
		TransitionSystemReminderStateRequest request =
			new TransitionSystemReminderStateRequest(customerId, reminderId, transitionType);

		queueBaseModelRequest(request, new TransitionSystemReminderStateRequestListener(request, mAlarmApplication));
	}
}
