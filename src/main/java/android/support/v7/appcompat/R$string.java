/*
 * Maps string names to fixed integer resource IDs that are used to look up text such as content
 * descriptions, search hints and font family names. Four fields are blank finals assigned in the
 * static block, so reads of them go through the field. The rest are compile-time constants that
 * are copied into callers.
 */
package android.support.v7.appcompat;

public final class R$string
{
    public static final int abc_action_bar_home_description = 2131165184;
    /**
     * Blank final, set to 2131165185 in the static block, which fills the gap between
     * abc_action_bar_home_description (2131165184) and abc_action_menu_overflow_description
     * (2131165186).
     */
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131165186;
    public static final int abc_action_mode_done = 2131165187;
    public static final int abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application;
    public static final int abc_capital_off = 2131165190;
    public static final int abc_capital_on = 2131165191;
    /**
     * The font family IDs run from 2131165203 to 2131165214, after
     * status_bar_notification_info_overflow at 2131165202. Their place in the declaration list
     * therefore does not follow numeric order.
     */
    public static final int abc_font_family_body_1_material = 2131165203;
    public static final int abc_font_family_body_2_material = 2131165204;
    public static final int abc_font_family_button_material = 2131165205;
    public static final int abc_font_family_caption_material = 2131165206;
    public static final int abc_font_family_display_1_material = 2131165207;
    public static final int abc_font_family_display_2_material = 2131165208;
    public static final int abc_font_family_display_3_material = 2131165209;
    public static final int abc_font_family_display_4_material = 2131165210;
    public static final int abc_font_family_headline_material = 2131165211;
    public static final int abc_font_family_menu_material = 2131165212;
    public static final int abc_font_family_subhead_material = 2131165213;
    public static final int abc_font_family_title_material = 2131165214;
    /**
     * Resumes the lower range: abc_capital_on is 2131165191, this is 2131165192, and
     * abc_searchview_description_search is set to 2131165195 in the static block.
     */
    public static final int abc_search_hint = 2131165192;
    public static final int abc_searchview_description_clear = 2131165193;
    public static final int abc_searchview_description_query = 2131165194;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131165196;
    public static final int abc_searchview_description_voice = 2131165197;
    public static final int abc_shareactionprovider_share_with = 2131165198;
    public static final int abc_shareactionprovider_share_with_application = 2131165199;
    public static final int abc_toolbar_collapse_description = 2131165200;
    public static final int search_menu_title = 2131165201;
    public static final int status_bar_notification_info_overflow = 2131165202;
    
    /**
     * Each of the four blank finals must be assigned exactly once here. Together they fill
     * 2131165185, 2131165188, 2131165189 and 2131165195 in the otherwise consecutive range.
     */
    static 
    {
        abc_activity_chooser_view_see_all = 2131165188;
        abc_activitychooserview_choose_application = 2131165189;
        abc_searchview_description_search = 2131165195;
        abc_action_bar_up_description = 2131165185;
    }
}
