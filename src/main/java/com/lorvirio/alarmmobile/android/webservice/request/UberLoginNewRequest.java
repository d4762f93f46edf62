/*
 * Extends the standard login request with flags that ask the server to include dealer branding,
 * push settings and dashboard data in the same response, and switches the action to UberLoginNew.
 * Response handling is inherited unchanged from LoginNewRequest.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;

public class UberLoginNewRequest extends LoginNewRequest
{
	public UberLoginNewRequest(
            String userName,
            String password,
            String applicationId,
            int applicationVersion,
            int operatingSystem,
            String operatingSystemVersion,
            String deviceName,
            String pushNotificationToken,
            String culture,
            String countryCode,
            boolean persistUser,
            String base64tzName,
            String dealerId,
            int seed,
            boolean shouldGetDealerBranding,
            boolean shouldGetPushSettings,
            boolean shouldGetDashboard,
            DeviceFlavorEnum flavor
            )
	{
			
		// The parent sets all the login fields first; this subclass only adds post data
		// afterwards.
		super(userName, password,applicationId,applicationVersion,operatingSystem,operatingSystemVersion,deviceName, pushNotificationToken, culture, countryCode,persistUser, base64tzName, dealerId, flavor);
		
		// The seed is posted as HashCode only when branding is requested. Otherwise no HashCode
		// field is sent, though IncludeDealerBranding still goes out as false.
		if(shouldGetDealerBranding)
		{
			setPostData("HashCode", Integer.toString(seed));
		}
		
		setPostData("IncludeDealerBranding", Boolean.toString(shouldGetDealerBranding));
		setPostData("IncludePushSettings",Boolean.toString( shouldGetPushSettings));
		setPostData("IncludeDashboard",Boolean.toString( shouldGetDashboard));
	}

    @Override
	protected String getAction()
	{
		return "UberLoginNew";
	}
	
}
