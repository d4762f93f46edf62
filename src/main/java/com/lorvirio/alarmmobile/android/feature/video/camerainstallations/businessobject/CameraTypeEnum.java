/*
 * Lists camera types with numeric type ids, maps an id back to a constant with an ADC fallback,
 * and chooses the command-response parser for each type.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.ChiconyCommandResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.CommandResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.LiteOnCommandResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SercommCommandResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SkybellCommandResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.VivotekCommandResponseParser;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.Map;

public enum CameraTypeEnum
{
    ADC(0),
    PANASONIC(1),
    SKYBELL(2),
    LG(3),
    HIKVISION(4),
    LITEON(5),
    SAMSUNG(6),
    SERCOMM(7),
    /**
     * Ids skip 8, so from CHICONY on the value and the ordinal differ: CHICONY has value 9 but
     * ordinal 8.
     */
    CHICONY(9);

    private final int value;

    CameraTypeEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Searches values() in a linear scan. An unmatched id, such as 8, is logged and falls back to
     * ADC instead of returning null.
     */
    public static CameraTypeEnum fromTypeId(int cameraTypeId)
    {
        for (CameraTypeEnum cameraTypeEnum : CameraTypeEnum.values())
        {
            if (cameraTypeEnum.getValue() == cameraTypeId)
            {
                return cameraTypeEnum;
            }
        }
        BaseLogger.e("Unknown camera type id: " + cameraTypeId);
        return ADC;
    }

    /**
     * SKYBELL's parser takes no arguments, while ADC, SERCOMM, LITEON and CHICONY get parsers
     * built from both maps. Any other type, such as PANASONIC or LG, logs an error and receives
     * the same parser class as ADC.
     */
    public CommandResponseParser getCommandResponseParser(
            Map<String, WirelessEncryptionProperties> wirelessEncryptionPropertiesMap,
            Map<String, WirelessEncryptionAlgorithmProperties> wirelessEncryptionAlgorithmPropertiesMap)
    {
        switch (this)
        {
            case SKYBELL:
                return new SkybellCommandResponseParser();
            case ADC:
                return new VivotekCommandResponseParser(wirelessEncryptionPropertiesMap, wirelessEncryptionAlgorithmPropertiesMap);
            case SERCOMM:
                return new SercommCommandResponseParser(wirelessEncryptionPropertiesMap, wirelessEncryptionAlgorithmPropertiesMap);
            case LITEON:
                return new LiteOnCommandResponseParser(wirelessEncryptionPropertiesMap, wirelessEncryptionAlgorithmPropertiesMap);
            case CHICONY:
                return new ChiconyCommandResponseParser(wirelessEncryptionPropertiesMap, wirelessEncryptionAlgorithmPropertiesMap);
            default:
                BaseLogger.e("unknown camera type: " + toString());
                return new VivotekCommandResponseParser(wirelessEncryptionPropertiesMap, wirelessEncryptionAlgorithmPropertiesMap);
        }
    }
}
