/*
 * Links each panic type id to the icon and color resources drawn for it. fromPanicTypeId turns a
 * stored id back into its constant.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import com.lorvirio.alarmmobile.android.cpi.R;

public enum PanicTypeEnum {
    /**
     * Ids 0 to 5 are each unique. The silent types have their own icons and colors, separate from
     * the audible types.
     */
    POLICE(0, R.drawable.icn_police_panic, R.color.police_panic),
    FIRE(1, R.drawable.icn_fire_panic, R.color.fire_panic),
    MEDICAL(2, R.drawable.icn_medical_panic, R.color.medical_panic),
    SILENT_POLICE(3, R.drawable.icn_silent_police_panic, R.color.silent_police_panic),
    SILENT_MEDICAL(4, R.drawable.icn_silent_medical_panic, R.color.silent_medical_panic),
    SILENT_FIRE(5, R.drawable.icn_silent_fire_panic, R.color.silent_fire_panic);

    private final int panicTypeId;
    private final int iconResourceId;
    private final int colorResourceId;

    PanicTypeEnum(final int panicTypeId, final int iconResourceId, final int colorResourceId) {
        this.panicTypeId = panicTypeId;
        this.iconResourceId = iconResourceId;
        this.colorResourceId = colorResourceId;
    }

    /**
     * This id is the only value fromPanicTypeId matches against.
     */
    public int getPanicTypeId() {
        return panicTypeId;
    }

    public int getColorResourceId() {
        return colorResourceId;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public static PanicTypeEnum fromPanicTypeId(int panicTypeId) {
        for (PanicTypeEnum pte : PanicTypeEnum.values()) {
            if (pte.getPanicTypeId() == panicTypeId) {
                return pte;
            }
        }
        // An unmatched id falls back to POLICE rather than null. An id such as 9 therefore gets
        // the same police icon and color as 0.
        return PanicTypeEnum.POLICE;
    }
}
