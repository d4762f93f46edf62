/*
 * Maps integer codes to Wi-Fi encryption types: each constant carries its own code, and fromInt
 * checks every constant in turn for a match.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public enum WifiEncryptionTypeEnum
{
	NONE(0),
	WEP(1),
	WPA(2),
	WPA2(3),
	WPA2_ENTERPRISE(4),
	WPS(6),
	WPAWPA2(8),
	UNKNOWN(7);

	/**
	 * The code is separate from the ordinal: 5 is unused and UNKNOWN is 7, so codes and ordinals
	 * differ from WPS onward.
	 */
	private final int m_value;

	private WifiEncryptionTypeEnum (int value)
	{
		this.m_value = value;
	}

	public int getValue()
	{
		return m_value;
	}

    public static WifiEncryptionTypeEnum fromInt(int value)
    {
        for (WifiEncryptionTypeEnum wete: WifiEncryptionTypeEnum.values())
        {
            if (wete.getValue() == value)
            {
                return wete;
            }
        }
        // Any unmatched value, such as 5, falls back to UNKNOWN.
        return UNKNOWN;
    }
}
