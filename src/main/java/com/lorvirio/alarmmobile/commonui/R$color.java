/*
 * Holds named integer constants for colors, so code can refer to each color by field name.
 * black_20 and black_40 carry the same values as the fields of the same name in the core color
 * class.
 */
package com.lorvirio.alarmmobile.commonui;

/**
 * Common color definitions.
 */
public final class R$color
{
    /**
     * The fields are static but not final, so readers see the current value at run time rather
     * than a number inlined when compiled, and any code can reassign them.
     */
    public static int background_base = 2131099807;
    public static int background_elevated = 2131099808;
    public static int background_surface = 2131099813;
    public static int base_background_base = 2131099815;
    public static int base_background_surface = 2131099816;
    public static int base_gray_60 = 2131099817;
    public static int black_20 = 2131099820;
    public static int black_40 = 2131099821;
    public static int black_60 = 2131099822;
    public static int black_80 = 2131099823;
    public static int button_gray_light = 2131099864;
    public static int gray_0 = 2131100103;
    public static int gray_10 = 2131100104;
    public static int gray_100 = 2131100105;
    public static int gray_20 = 2131100106;
    public static int gray_40 = 2131100107;
    public static int gray_60 = 2131100108;
    public static int gray_80 = 2131100109;
    public static int header_background = 2131100114;
    public static int issue = 2131100136;
    public static int issue_banner_icon_color = 2131100137;
    public static int issue_banner_text_background_color = 2131100138;
    public static int issue_banner_text_color = 2131100139;
    public static int light_gray = 2131100148;
    public static int list_divider = 2131100155;
    public static int medium_gray = 2131100219;
    public static int text_primary = 2131100463;
    /**
     * Every field in this class holds a different number, so no two color names here share an
     * identifier.
     */
    public static int chatbot_card_outline = 2131099919;

    public static int header_touch_highlight_color = 2131100116;
    public static int touch_highlight_color = 2131100481;

    public static int card_text_color = 2131099913;

    public static int default_button_color = 2131099969;

    public static int dark_steel = 2131099964;

    public static int card_divider_color = 2131099908;

    public static int steel = 2131100426;

    public static int alarm_snackbar_color = 2131099759;
}
