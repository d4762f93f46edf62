/*
 * Pairs each pan-tilt preset code with the drawable shown for that preset.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.cpi.R;

public enum PanTiltPresetIconEnum {
    /**
     * UNKNOWN reuses the full-view icon, so an unmatched code still draws the same image as FULL.
     */
    UNKNOWN(-1, R.drawable.icn_video_pt_fullview),
    FULL(0, R.drawable.icn_video_pt_fullview),
    CENTER(1, R.drawable.icn_video_pt_center),
    TOP_LEFT(2, R.drawable.icn_video_pt_preset_tl),
    TOP_RIGHT(3, R.drawable.icn_video_pt_preset_tr),
    BOTTOM_RIGHT(4, R.drawable.icn_video_pt_preset_br),
    BOTTOM_LEFT(5, R.drawable.icn_video_pt_preset_bl);

    private final int value;
    private final int icon;

    PanTiltPresetIconEnum(int rawValue, int icon) {
      this.value = rawValue;
      this.icon = icon;
    }

    public int getValue() {
      return value;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Example: 3 gives TOP_RIGHT with its top-right icon, while 9 gives UNKNOWN.
     */
    public static PanTiltPresetIconEnum fromInt(int rawValue) {
        for (PanTiltPresetIconEnum ptpie : PanTiltPresetIconEnum.values()) {
            if (ptpie.getValue() == rawValue) {
                return ptpie;
            }
        }

    return PanTiltPresetIconEnum.UNKNOWN;
  }
}
