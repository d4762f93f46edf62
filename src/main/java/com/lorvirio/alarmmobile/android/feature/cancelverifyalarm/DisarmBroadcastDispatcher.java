/*
 * Sends the in-app disarm broadcast that the card presenter's receiver listens for;
 * sendBroadcastSync delivers it to registered receivers before dispatch returns, so the card is
 * hidden synchronously.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DisarmBroadcastDispatcher {

	public final static String DISARM_CANCEL_VERIFY_ALARM_INTENT = "DISARM_CANCEL_VERIFY_ALARM";

	public void dispatch(final Context context) {
		LocalBroadcastManager.getInstance(context).sendBroadcastSync(new Intent(DISARM_CANCEL_VERIFY_ALARM_INTENT));
	}

}
