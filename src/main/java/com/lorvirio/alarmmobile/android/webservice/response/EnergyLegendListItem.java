/*
 * Legend entry holding a label text and colour string. The meter-id and start/stop-time setters
 * accept values but keep nothing. toString returns the text, which is null if no text was set.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class EnergyLegendListItem {
    private String mText;
    private String mColor;

    public String getText() {
        return mText;
    }

    public String getColor() {
        return mColor;
    }

    public void setMeterId(int id) {
        // no op
    }

    public void setText(String text) {
        mText = text;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public void setStartTime(String startTime) {
        // no op
    }

    public void setStopTime(String stopTime) {
        // no op
    }

    @Override
    public String toString() {
        return getText();
    }
}
