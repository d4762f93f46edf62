/*
 * Holds integer resource IDs for dimension values used by the browser actions context menu, compat
 * buttons and compat notification layouts. Each field is a compile-time constant that code passes
 * to resource lookups to get the actual size, so the int itself is only an identifier.
 */
package androidx.browser;

public final class R$dimen {

    /**
     * Upper bound on the width of the browser actions context menu.
     */
    public static final int browser_actions_context_menu_max_width = 2131165326;

    /**
     * Smallest padding kept around the browser actions context menu.
     */
    public static final int browser_actions_context_menu_min_padding = 2131165327;

    /**
     * The compat_ entries size button insets, padding and corners, and cap the large notification
     * icon.
     */
    public static final int compat_button_inset_horizontal_material = 2131165384;
    public static final int compat_button_inset_vertical_material = 2131165385;
    public static final int compat_button_padding_horizontal_material = 2131165386;
    public static final int compat_button_padding_vertical_material = 2131165387;
    public static final int compat_control_corner_material = 2131165388;
    public static final int compat_notification_large_icon_max_height = 2131165389;
    public static final int compat_notification_large_icon_max_width = 2131165390;
    /**
     * The notification_ entries size icons, text, margins and padding inside notification layouts.
     */
    public static final int notification_action_icon_size = 2131165636;
    public static final int notification_action_text_size = 2131165637;
    public static final int notification_big_circle_margin = 2131165638;
    public static final int notification_content_margin_start = 2131165639;
    public static final int notification_large_icon_height = 2131165640;
    public static final int notification_large_icon_width = 2131165641;
    public static final int notification_main_column_padding_top = 2131165642;
    public static final int notification_media_narrow_margin = 2131165643;
    public static final int notification_right_icon_size = 2131165644;
    public static final int notification_right_side_padding_top = 2131165645;
    public static final int notification_small_icon_background_padding = 2131165646;
    public static final int notification_small_icon_size_as_large = 2131165647;
    public static final int notification_subtext_size = 2131165648;
    public static final int notification_top_pad = 2131165649;
    public static final int notification_top_pad_large_text = 2131165650;
}
