/*
 * Maps push-sound categories to the fixed ints 0 to 3 and back.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

public enum PushRingtoneCategoryEnum
{
    TYPE_RINGTONE(0),
    TYPE_VIBRATE(1),
    TYPE_SILENT(2),
    TYPE_SIREN(3);

    private int value;
    PushRingtoneCategoryEnum(int value)
    {
        this.value = value;
    }

    public int toInt()
    {
        return value;
    }

    /**
     * Searches the four constants in order. Any unknown value falls back to TYPE_RINGTONE, so
     * fromInt(7) and fromInt(-1) both give TYPE_RINGTONE, never null.
     */
    public static PushRingtoneCategoryEnum fromInt(int value)
    {
        for (PushRingtoneCategoryEnum type : values())
        {
            if (type.toInt() == value)
            {
                return type;
            }
        }

        return TYPE_RINGTONE;
    }
}
