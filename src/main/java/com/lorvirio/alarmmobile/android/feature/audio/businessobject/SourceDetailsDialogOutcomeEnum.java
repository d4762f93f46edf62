/*
 * Ties three play choices to codes 0 to 2. There is no unknown constant, so fromInt falls back to
 * PLAY_NOW for any other code, such as 7. A PLAY_NOW result therefore does not show whether the
 * code was 0 or unrecognized.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

public enum SourceDetailsDialogOutcomeEnum
{
    PLAY_NOW(0),
    PLAY_ALL(1),
    PLAY_MULTIPLE(2);

    private final int value;
    SourceDetailsDialogOutcomeEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static SourceDetailsDialogOutcomeEnum fromInt(int value)
    {
        SourceDetailsDialogOutcomeEnum[] list = SourceDetailsDialogOutcomeEnum.values();
        for (SourceDetailsDialogOutcomeEnum currentItem: list)
        {
            if (currentItem.getValue() == value)
            {
                return currentItem;
            }
        }

        return PLAY_NOW;
    }
}
