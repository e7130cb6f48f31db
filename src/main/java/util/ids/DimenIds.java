/*
 * Holds fixed int constants named after dimensions for buttons, notifications, fast scrolling and
 * touch-helper dragging; the class keeps no state.
 */
package util.ids;

public final class DimenIds {

    /**
     * Values ascend with the alphabetical order of the names, and each group sharing a prefix
     * forms a consecutive run, here 2131165267 through 2131165273 for the seven compat_ names.
     */
    public static final int compat_button_inset_horizontal_material = 2131165267;
    public static final int compat_button_inset_vertical_material = 2131165268;
    public static final int compat_button_padding_horizontal_material = 2131165269;
    public static final int compat_button_padding_vertical_material = 2131165270;
    public static final int compat_control_corner_material = 2131165271;
    public static final int compat_notification_large_icon_max_height = 2131165272;
    public static final int compat_notification_large_icon_max_width = 2131165273;
    /**
     * The three fastscroll_ values run from 2131165323 to 2131165325 and the three
     * item_touch_helper_ values from 2131165334 to 2131165336, each group contiguous but separated
     * from its neighbours.
     */
    public static final int fastscroll_default_thickness = 2131165323;
    public static final int fastscroll_margin = 2131165324;
    public static final int fastscroll_minimum_range = 2131165325;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165334;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165335;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165336;
    /**
     * The fifteen notification_ names take every value from 2131165487 to 2131165501, so this run
     * has no gaps.
     */
    public static final int notification_action_icon_size = 2131165487;
    public static final int notification_action_text_size = 2131165488;
    public static final int notification_big_circle_margin = 2131165489;
    public static final int notification_content_margin_start = 2131165490;
    public static final int notification_large_icon_height = 2131165491;
    public static final int notification_large_icon_width = 2131165492;
    public static final int notification_main_column_padding_top = 2131165493;
    public static final int notification_media_narrow_margin = 2131165494;
    public static final int notification_right_icon_size = 2131165495;
    public static final int notification_right_side_padding_top = 2131165496;
    public static final int notification_small_icon_background_padding = 2131165497;
    public static final int notification_small_icon_size_as_large = 2131165498;
    public static final int notification_subtext_size = 2131165499;
    public static final int notification_top_pad = 2131165500;
    public static final int notification_top_pad_large_text = 2131165501;
    
    /**
     * The public constructor creates an instance with no fields; all values are read through the
     * static constants.
     */
    public DimenIds() {
    }
    
}
