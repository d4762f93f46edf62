/*
 * Holds one shade command as three integers and writes it as a single self-closing ssc element,
 * the form that OpenCloseShadesRequest joins into its payload.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.request;

import java.util.Locale;

public class SingleShadeCommand
{
	private int mDeviceId;
	private int mShadeLevel;
	private int mDeviceStatus;
	
	public SingleShadeCommand(int deviceId, int shadeLevel, int deviceStatus)
	{
		mDeviceId = deviceId;
		mShadeLevel = shadeLevel;
		mDeviceStatus = deviceStatus;
	}
	
	public String serialize()
	{
		// Locale.US keeps the digits ASCII on any device. For (7, 100, 3) this gives <ssc did="7"
		// sl="100" ds="3"/>.
		return String.format(Locale.US, "<ssc did=\"%1$d\" sl=\"%2$d\" ds=\"%3$d\"/>", mDeviceId, mShadeLevel, mDeviceStatus);
	}

	public int getDeviceId()
	{
		return mDeviceId;
	}

	public int getShadeLevel()
	{
		return mShadeLevel;
	}

	public int getDeviceStatus()
	{
		return mDeviceStatus;
	}
}
