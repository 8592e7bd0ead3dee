/*
 * Maps layout names to fixed integer resource IDs that other code passes to layout-inflating
 * calls. Fields with an initializer on their declaration are compile-time constants, so their
 * values are copied into any class that reads them. Fields declared blank are filled by the static
 * block, so code that reads them does a field read, which first triggers class initialization.
 */
package android.support.v7.appcompat;

public final class R$layout
{
    /**
     * Blank final with no initializer: Java requires the static block to assign it exactly once,
     * or compilation fails. Its value, 2130903040, is the lowest layout ID in the class.
     */
    public static final int abc_action_bar_title_item;
    /**
     * Consecutive with its neighbours: abc_action_bar_title_item is 2130903040, this is 2130903041
     * and abc_action_menu_item_layout is 2130903042. IDs must stay distinct, because two names
     * sharing one number would inflate the same layout.
     */
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_menu_layout;
    public static final int abc_action_mode_bar = 2130903044;
    public static final int abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view;
    public static final int abc_activity_chooser_view_list_item;
    public static final int abc_alert_dialog_button_bar_material = 2130903048;
    public static final int abc_alert_dialog_material = 2130903049;
    public static final int abc_alert_dialog_title_material = 2130903050;
    public static final int abc_dialog_title_material;
    public static final int abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_header_item_layout;
    public static final int abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = 2130903059;
    public static final int abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view;
    public static final int abc_select_dialog_material = 2130903065;
    public static final int abc_tooltip;
    /**
     * The numbering jumps here from 2130903066 (abc_tooltip) to 2130903161, so the abc block and
     * the notification and select-dialog block do not overlap.
     */
    public static final int notification_action = 2130903161;
    public static final int notification_action_tombstone = 2130903162;
    public static final int notification_template_custom_big = 2130903169;
    public static final int notification_template_icon_group = 2130903170;
    public static final int notification_template_part_chronometer = 2130903174;
    public static final int notification_template_part_time = 2130903175;
    public static final int select_dialog_item_material = 2130903178;
    public static final int select_dialog_multichoice_material = 2130903179;
    public static final int select_dialog_singlechoice_material = 2130903180;
    public static final int support_simple_spinner_dropdown_item;
    
    /**
     * Assignment order does not matter, because no field here reads another. Every field declared
     * without an initializer above is assigned once in this block.
     */
    static 
    {
        support_simple_spinner_dropdown_item = 2130903185;
        abc_dialog_title_material = 2130903051;
        abc_search_view = 2130903064;
        abc_activity_chooser_view = 2130903046;
        abc_activity_chooser_view_list_item = 2130903047;
        abc_popup_menu_header_item_layout = 2130903057;
        abc_popup_menu_item_layout = 2130903058;
        abc_search_dropdown_item_icons_2line = 2130903063;
        abc_list_menu_item_radio = 2130903056;
        abc_expanded_menu_layout = 2130903052;
        abc_list_menu_item_layout = 2130903055;
        abc_list_menu_item_checkbox = 2130903053;
        abc_list_menu_item_icon = 2130903054;
        abc_screen_simple_overlay_action_mode = 2130903061;
        abc_screen_simple = 2130903060;
        abc_screen_toolbar = 2130903062;
        abc_action_menu_layout = 2130903043;
        abc_action_menu_item_layout = 2130903042;
        abc_action_mode_close_item_material = 2130903045;
        abc_action_bar_title_item = 2130903040;
        // Last assignment: abc_tooltip takes 2130903066, one above abc_search_view at 2130903064
        // plus the abc_select_dialog_material entry at 2130903065.
        abc_tooltip = 2130903066;
    }
}
