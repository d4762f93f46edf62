/*
 * Declares a single setter that accepts a list of enum-to-flag mappings.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class WirelessCameraInstallPayloadVariable 
{
	public void setFlagToEnumMappingList(ArrayList<WirelessInstallEnumToFlagMapping> installEnumToFlag)
	{
	}
}
