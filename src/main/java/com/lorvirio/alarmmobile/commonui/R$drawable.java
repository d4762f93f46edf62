/*
 * Holds named integer constants for drawables. Like the color fields, they are static and not
 * final, so any code can reassign them.
 */
package com.lorvirio.alarmmobile.commonui;

/**
 * Common drawable definitions.
 */
public final class R$drawable
{
    public static int android_wear_bg_image = 2131230979;
    public static int color_picker_pointer_gone = 2131231229;
    public static int icn_cog = 2131231539;
    public static int icn_issue = 2131231685;
    public static int icon_notification = 2131232017;
    public static int issue_banner_rounded_corners = 2131232024;
    public static int issue_text_rounded_corners = 2131232025;
}
