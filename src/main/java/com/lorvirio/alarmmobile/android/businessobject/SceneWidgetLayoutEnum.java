/*
 * Lists the two widget sizes with integer codes 0 and 1; fromInt maps a code back and returns
 * TWO_BY_ONE for any unknown code, such as 5.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum SceneWidgetLayoutEnum {
    TWO_BY_ONE(0),
    ONE_BY_ONE(1);

    private final int value;

    private SceneWidgetLayoutEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SceneWidgetLayoutEnum fromInt(int value) {
        for (SceneWidgetLayoutEnum sceneWidgetLayoutEnum : values()) {
            if (sceneWidgetLayoutEnum.getValue() == value) return sceneWidgetLayoutEnum;
        }
        // Use a built-in default value.
        return TWO_BY_ONE;
    }
}
