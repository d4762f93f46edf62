package com.lorvirio.alarmmobile.android.feature.video.svr;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client of the SVR screen: loads the camera list that holds the SVRs and their cameras.
 */
public interface SVRClient extends AlarmClient
{
	void getCameraList(boolean shouldRefresh);
}
