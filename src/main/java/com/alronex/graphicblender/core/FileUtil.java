package com.alronex.graphicblender.core;

import java.util.Calendar;

public class FileUtil {

    /**
     * File name uses the millisecond-of-second field (0 to 999), not a full timestamp; e.g. 412 ms
     * gives "<targetFolder>/img_412.png".
     */
    public String buildOutputImagePath(final String targetFolder) {
        final Calendar cal = Calendar.getInstance();
        return new StringBuilder(targetFolder)
                .append("/img_")
                .append(cal.get(Calendar.MILLISECOND))
                .append(".png")
                .toString();
    }

}
