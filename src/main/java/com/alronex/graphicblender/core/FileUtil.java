package com.alronex.graphicblender.core;

import java.util.Calendar;

public class FileUtil {

    /**
     * File name uses the full timestamp in milliseconds since the epoch; e.g. 1700000000412 ms
     * gives "<targetFolder>/img_1700000000412.png".
     */
    public String buildOutputImagePath(final String targetFolder) {
        final Calendar cal = Calendar.getInstance();
        return new StringBuilder(targetFolder)
                .append("/img_")
                .append(cal.getTimeInMillis())
                .append(".png")
                .toString();
    }

}
