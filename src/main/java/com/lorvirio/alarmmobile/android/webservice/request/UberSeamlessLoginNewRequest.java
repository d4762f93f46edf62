/*
 * This is the token-based counterpart of the extended login. The parent SeamlessLoginNewRequest
 * builds the seamless login fields, and this class adds the same three include flags and the
 * optional HashCode, then switches the action to UberSeamlessLoginNew.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;

public class UberSeamlessLoginNewRequest extends SeamlessLoginNewRequest
{

	public UberSeamlessLoginNewRequest(
            String token,
            String applicationId,
            String culture,
            int operatingSystem,
            int applicationVersion,
            String operatingSystemVersion,
            String deviceName,
            String pushNotificationToken,
            String dealerId,
            String countryCode,
            String base64TzName,
            int seed,
            boolean shouldGetDealerBranding,
            boolean shouldGetPushSettings,
            boolean shouldGetDashboard,
            DeviceFlavorEnum flavor
            )
	{
		
		// The parent's fields go in first. The argument order differs from the password-based Uber
		// login: culture comes third, and applicationVersion comes after operatingSystem.
		super(token,applicationId,culture,operatingSystem,applicationVersion,operatingSystemVersion,deviceName, pushNotificationToken, dealerId, countryCode, base64TzName, flavor);
		
		// HashCode carries the seed only when dealer branding is wanted; each Include flag is
		// always posted as true or false.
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
		return "UberSeamlessLoginNew";
	}

}
