/*
 * Presenter for the full-screen SVR view. On every resume, if the player state already holds a
 * list model, it marks the streamer CONNECTING and calls init again. It replaces onViewCreated
 * with an empty body.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import com.lorvirio.alarmmobile.android.feature.video.svr.model.PersistentSvrStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRPlayerState;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class FullScreenSVRVideoPresenterImpl extends SVRVideoPresenterImpl
{
	FullScreenSVRVideoPresenterImpl(AlarmApplication application, PersistentSvrStreamPlayer persistentSvrPlayer)
	{
		super(application, persistentSvrPlayer);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		SVRPlayerState state = getSvrPlayerState();

		// Without a loaded list model there is nothing to reconnect to, so resume does no more
		// than the parent.
		if(state.hasListModel())
		{
			// Set before init so anything init reads or pushes sees CONNECTING.
			state.setStreamerState(SVRState.CONNECTING);
			init();
		}
	}

	@Override
	public void onViewCreated()
	{
	}
}
