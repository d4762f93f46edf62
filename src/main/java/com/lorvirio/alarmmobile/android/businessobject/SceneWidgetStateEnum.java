package com.lorvirio.alarmmobile.android.businessobject;

/**
 * State of a home screen scene widget. The values equal the ordinals, which
 * SceneWidget.setState(int) relies on when a stored widget is read back.
 */
public enum SceneWidgetStateEnum {
    ACTIVE(0),
    LOGGED_OUT_OF_ACCOUNT(1),
    SCENE_DELETED(2);

    private final int value;

    SceneWidgetStateEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
