/*
 * Models a light action: the level, colour value and colour format a light should take, on top of
 * the desired open/close status read through getDesiredOpenCloseStatus. serialize builds an alidi
 * XML element for the web portal. Parcel writing and reading handle the same three fields after
 * the parent's fields. equals and hashCode compare them after the parent's checks.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;

import java.util.Locale;

/**
 * Class for light actions
 */
public class ActionLight extends SimpleAction implements Parcelable {
    private int mLightLevel;
    private String mColorValue;  // Also known as HC.
    private int mLightColorFormat;  // Also known as CF.

    public int getLightLevel() {
        return mLightLevel;
    }

    public String getColorValue() {
        return mColorValue;
    }

    public int getLightColorFormat() {
        return mLightColorFormat;
    }

    public void setLightLevel(int lightLevel) {
        this.mLightLevel = lightLevel;
    }

    public void setColorValue(String colorValue) {
        this.mColorValue = colorValue;
    }

    public void setLightColorFormat(int lightColorFormat) {
        this.mLightColorFormat = lightColorFormat;
    }

    @Override
    public boolean isValueSet() {
        // The action counts as set only when a desired status other than 0 has been chosen; a
        // level or colour on its own does not make it set.
        return getDesiredOpenCloseStatus() != 0;
    }

    @Override
    public String serialize() {

        // A desired status of 2 switches the light off, so the level is sent as 0.
        int level = getDesiredOpenCloseStatus() == 2 ? 0 : mLightLevel;
        String color;
        // The colour is sent only when the light ends up on and the format is 1 or 3; otherwise hc
        // is empty. Example: status 2, level 80, format 1 gives level 0, so the output has ll="0"
        // and hc="".
        if (level > 0 && (mLightColorFormat == 1 || mLightColorFormat == 3)) {
            color = mColorValue;
        }
        else {
            color = "";
        }

        // Locale.US fixes how the numbers are formatted, whatever the device locale. The parent's
        // attributes come first, then ll, hc and cf.
        return String.format(Locale.US, "<alidi %s ll=\"%d\" hc=\"%s\" cf=\"%d\"/>",
                super.serialize(), level, color, mLightColorFormat);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in this same order: parent fields, then level, colour,
        // format.
        super.writeToParcel(dest, flags);
        dest.writeInt(getLightLevel());
        dest.writeString(getColorValue());
        dest.writeInt(getLightColorFormat());
    }

    public static final Parcelable.Creator<ActionLight> CREATOR = new Parcelable.Creator<ActionLight>() {
        public ActionLight createFromParcel(Parcel in) {
            return new ActionLight(in);
        }

        public ActionLight[] newArray(int size) {
            return new ActionLight[size];
        }
    };

    public ActionLight() {
        super();
    }

    public ActionLight(int deviceId, String deviceName, String colorValue, int lightColorFormat, int lightLevel) {
        super(deviceId, deviceName, DeviceTypeEnumForActions.LIGHTS);
        setColorValue(colorValue);
        setLightColorFormat(lightColorFormat);
        setLightLevel(lightLevel);
    }

    public ActionLight(Parcel in) {
        super(in);
        mLightLevel = in.readInt();
        mColorValue = in.readString();
        mLightColorFormat = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ActionLight.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        ActionLight actionLight = (ActionLight)o;

        if (mLightLevel != actionLight.mLightLevel) {
            return false;
        }
        if (mLightColorFormat != actionLight.mLightColorFormat) {
            return false;
        }
        // The colour is compared null-safely, so two null colours count as equal.
        return mColorValue != null ? mColorValue.equals(actionLight.mColorValue) : actionLight.mColorValue == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + mLightLevel;
        result = 31 * result + (mColorValue != null ? mColorValue.hashCode() : 0);
        result = 31 * result + mLightColorFormat;
        return result;
    }
}
