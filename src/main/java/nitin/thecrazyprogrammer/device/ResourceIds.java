/*
 * Holds fixed integer identifiers under readable names, grouped in the nested StringIds class and
 * read as ResourceIds.StringIds.name. Most values are given inline, while four are assigned in a
 * static block. The two forms behave differently at compile time and at class initialization.
 */
package nitin.thecrazyprogrammer.device;

/**
 * Declared final so it cannot be subclassed, and it holds no state of its own, only the nested
 * group.
 */
public final class ResourceIds {

    /**
     * Every value in this group is distinct, so no two names share a number.
     */
    public static final class StringIds {

        /**
         * Each field with an inline literal is a compile-time constant, so the Java compiler
         * copies the number into every class that reads it. A changed value here reaches those
         * classes only after they are recompiled, and these fields may serve as switch case labels
         * or annotation values.
         */
        public static final int abc_action_bar_home_description = 2131755011;
        public static final int abc_action_bar_up_description = 2131755012;
        public static final int abc_action_menu_overflow_description = 2131755013;
        public static final int abc_action_mode_done = 2131755014;
        public static final int abc_activity_chooser_view_see_all = 2131755015;
        public static final int abc_activitychooserview_choose_application = 2131755016;
        public static final int abc_capital_off = 2131755017;
        public static final int abc_capital_on = 2131755018;
        public static final int abc_font_family_body_1_material = 2131755019;
        public static final int abc_font_family_body_2_material = 2131755020;
        public static final int abc_font_family_button_material = 2131755021;
        public static final int abc_font_family_caption_material = 2131755022;
        public static final int abc_font_family_display_1_material = 2131755023;
        public static final int abc_font_family_display_2_material = 2131755024;
        public static final int abc_font_family_display_3_material = 2131755025;
        public static final int abc_font_family_display_4_material = 2131755026;
        public static final int abc_font_family_headline_material = 2131755027;
        public static final int abc_font_family_menu_material = 2131755028;
        public static final int abc_font_family_subhead_material = 2131755029;
        public static final int abc_font_family_title_material = 2131755030;
        public static final int abc_menu_alt_shortcut_label = 2131755031;
        public static final int abc_menu_ctrl_shortcut_label = 2131755032;
        public static final int abc_menu_delete_shortcut_label = 2131755033;
        public static final int abc_menu_enter_shortcut_label = 2131755034;
        public static final int abc_menu_function_shortcut_label = 2131755035;
        public static final int abc_menu_meta_shortcut_label = 2131755036;
        public static final int abc_menu_shift_shortcut_label = 2131755037;
        public static final int abc_menu_space_shortcut_label = 2131755038;
        public static final int abc_menu_sym_shortcut_label = 2131755039;
        public static final int abc_prepend_shortcut_label = 2131755040;
        public static final int abc_search_hint = 2131755041;
        public static final int abc_searchview_description_clear = 2131755042;
        public static final int abc_searchview_description_query = 2131755043;
        public static final int abc_searchview_description_search = 2131755044;
        public static final int abc_searchview_description_submit = 2131755045;
        public static final int abc_searchview_description_voice = 2131755046;
        public static final int abc_shareactionprovider_share_with = 2131755047;
        public static final int abc_shareactionprovider_share_with_application = 2131755048;
        public static final int abc_toolbar_collapse_description = 2131755049;
        /**
         * This is a blank final whose value comes from the static block below, so it is not a
         * compile-time constant. Readers fetch it at run time, and it cannot be used as a switch
         * case label.
         */
        public static final int app_name;
        public static final int appbar_scrolling_view_behavior = 2131755063;
        public static final int bottom_sheet_behavior = 2131755078;
        public static final int character_counter_content_description = 2131755084;
        public static final int character_counter_pattern = 2131755085;
        public static final int fab_transformation_scrim_behavior = 2131755159;
        public static final int fab_transformation_sheet_behavior = 2131755160;
        public static final int feedback;
        public static final int hide_bottom_view_on_scroll_behavior = 2131755182;
        public static final int mtrl_chip_close_icon_content_description = 2131755281;
        public static final int password_toggle_content_description = 2131755306;
        public static final int path_password_eye = 2131755308;
        public static final int path_password_eye_mask_strike_through = 2131755309;
        public static final int path_password_eye_mask_visible = 2131755310;
        public static final int path_password_strike_through = 2131755311;
        public static final int search_menu_title = 2131755360;
        public static final int status_bar_notification_info_overflow = 2131755400;
        public static final int there_was_a_problem;
        public static final int type_feedback;

        static {
            // Runs once, when StringIds is initialized. Reading an inline constant does not
            // trigger that initialization, but reading one of these four does. Each blank final
            // above must be assigned exactly once here, or the class does not compile.
            app_name = 2131755062;
            feedback = 2131755162;
            there_was_a_problem = 2131755455;
            type_feedback = 2131755515;
        }
    }
}
