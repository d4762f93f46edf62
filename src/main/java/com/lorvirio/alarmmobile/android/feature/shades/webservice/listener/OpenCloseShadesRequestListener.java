/*
 * Handles the reply to an OpenCloseShades request. Once BaseModelRequestListener reports a valid
 * token, the commands that were sent and the comingFrom tag go to the polling manager to start
 * polling shades. The response body itself is not read. The listener keeps the list reference
 * given to the constructor, so any edits the caller makes to that list before the reply arrives
 * also reach the polling manager.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.request.SingleShadeCommand;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.OpenCloseShadesResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.util.ArrayList;

public class OpenCloseShadesRequestListener extends BaseModelRequestListener<OpenCloseShadesResponse>
{
	private ArrayList<SingleShadeCommand> mCommands;
	private String mComingFrom;
	
	public OpenCloseShadesRequestListener(BaseTokenRequest<OpenCloseShadesResponse> request, AlarmApplication application, ArrayList<SingleShadeCommand> commands, String comingFrom)
	{
		super(request, application);
		
		mCommands = commands;
		mComingFrom = comingFrom;
	}
	
	@Override
	public void notifyTokenValid(OpenCloseShadesResponse response)
	{
		mApplication.getUberPollingManager().startPollingShades(mCommands, mComingFrom);
	}
	
	@Override
	protected void doRequestFinished()
	{
	}	
}
