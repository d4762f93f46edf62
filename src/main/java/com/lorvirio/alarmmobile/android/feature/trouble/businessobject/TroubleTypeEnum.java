package com.lorvirio.alarmmobile.android.feature.trouble.businessobject;

/**
 * An enum of trouble types.
 */
public enum TroubleTypeEnum
{
    
    /**
     * The values are the integer codes used for conversion; 1 has no constant and maps to
     * UNSPECIFIED through fromInt.
     */
    UNSPECIFIED(0), CAMERA_NOT_RESPONDING(2);
    
    private final int value;
    
    TroubleTypeEnum(int value)
    {
        this.value = value;
    }
    
    public int getValue()
    {
        return value;
    }
    
    /**
     * Gets the TroubleTypeEnum value that matches this int.
     * 
     * @param value
     *            Integer value that will be converted to an enum.
     * @return The matching enum value, or unspecified if no match.
     */
    public static TroubleTypeEnum fromInt(int value)
    {
        // Scans all constants; any code without a match, including negative numbers, becomes
        // UNSPECIFIED rather than an error.
        for (TroubleTypeEnum type : TroubleTypeEnum.values())
        {
            if (type.getValue() == value)
            {
                return type;
            }
        }
        
        return TroubleTypeEnum.UNSPECIFIED;
    }
}
