/*
 * Gives names to fixed int values and holds only public constants, with no methods and no state
 * that changes.
 */
package util.res;

/**
 * Declared final so no subclass can add to or shadow this set of names; callers read the fields
 * statically.
 */
public final class LayoutRes{
	/**
	 * Each field is a compile-time constant, so javac copies its value into every class that uses
	 * it, and a changed value only takes effect once those classes are recompiled. Values rise by
	 * one from abc_action_bar_title_item at 2131492864 to abc_tooltip at 2131492891, then jump,
	 * e.g. to custom_dialog at 2131492902; no two fields share a value, though nothing here
	 * enforces that.
	 */
	public static final int
	abc_action_bar_title_item=2131492864,
	abc_action_bar_up_container=2131492865,
	abc_action_menu_item_layout=2131492866,
	abc_action_menu_layout=2131492867,
	abc_action_mode_bar=2131492868,
	abc_action_mode_close_item_material=2131492869,
	abc_activity_chooser_view=2131492870,
	abc_activity_chooser_view_list_item=2131492871,
	abc_alert_dialog_button_bar_material=2131492872,
	abc_alert_dialog_material=2131492873,
	abc_alert_dialog_title_material=2131492874,
	abc_cascading_menu_item_layout=2131492875,
	abc_dialog_title_material=2131492876,
	abc_expanded_menu_layout=2131492877,
	abc_list_menu_item_checkbox=2131492878,
	abc_list_menu_item_icon=2131492879,
	abc_list_menu_item_layout=2131492880,
	abc_list_menu_item_radio=2131492881,
	abc_popup_menu_header_item_layout=2131492882,
	abc_popup_menu_item_layout=2131492883,
	abc_screen_content_include=2131492884,
	abc_screen_simple=2131492885,
	abc_screen_simple_overlay_action_mode=2131492886,
	abc_screen_toolbar=2131492887,
	abc_search_dropdown_item_icons_2line=2131492888,
	abc_search_view=2131492889,
	abc_select_dialog_material=2131492890,
	abc_tooltip=2131492891,
	custom_dialog=2131492902,
	notification_action=2131492954,
	notification_action_tombstone=2131492955,
	notification_template_custom_big=2131492956,
	notification_template_icon_group=2131492957,
	notification_template_part_chronometer=2131492958,
	notification_template_part_time=2131492959,
	select_dialog_item_material=2131492961,
	select_dialog_multichoice_material=2131492962,
	select_dialog_singlechoice_material=2131492963,
	support_simple_spinner_dropdown_item=2131492964;
}
