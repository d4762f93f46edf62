/*
 * Maps the two video view holder kinds to fixed integers. fromInt scans the values for a match and
 * falls back to CAMERA for any unknown int, so fromInt(5) returns CAMERA.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.view;

public enum VideoViewHolderTypeEnum {
    CAMERA(0),
    DOORBELL(1);

    private final int value;

    VideoViewHolderTypeEnum(final int value) {
        this.value = value;
    }

    public static VideoViewHolderTypeEnum fromInt(int value){
        for(VideoViewHolderTypeEnum type : VideoViewHolderTypeEnum.values()){
            if(type.getValue() == value){
                return type;
            }
        }
        return CAMERA;
    }

    public int getValue() {
        return value;
    }
}
