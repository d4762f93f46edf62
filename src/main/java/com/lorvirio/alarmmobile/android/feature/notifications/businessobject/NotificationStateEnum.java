/*
 * Maps notification states to integer codes 0 to 4. fromInt scans the constants and returns UNSET
 * for any unknown code, so 7 and 0 both give UNSET.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

public enum NotificationStateEnum {
    UNSET(0),
    INCOMPLETE(1),
    SUGGESTED(2),
    INACTIVE(3),
    ACTIVE(4);

    private final int value;

    NotificationStateEnum(int value) {
        this.value = value;
    }

    public int toInt() { return this.value; }

    public static NotificationStateEnum fromInt(int value) {
        for (NotificationStateEnum enumItem : NotificationStateEnum.values()) {
            if (enumItem.toInt() == value) {
                return enumItem;
            }
        }

        return NotificationStateEnum.UNSET;
    }
}
