/*
 * Holds int ids for drawable resources as public static final constants, one per name, with no
 * methods and no state. BackgroundHelper passes some of the drawable_ ids to Resources.getDrawable
 * to pick a view background, and any other caller can read the rest by name. Each constant has a
 * constant initializer, so javac copies its value into every class that reads it. A changed value
 * therefore reaches those callers only once they are recompiled.
 */
package app.resource;

/**
 * The class is final and holds only static members, so callers read it by qualified name, such as
 * ResourceIds.drawable_home_red_ripple. No instance carries any data. Values strictly increase
 * from top to bottom, and the names are in alphabetical order, so the list can be scanned by
 * either.
 */
public final class ResourceIds {

    /**
     * The abc_ entries run without gaps from 2131230727 up to abc_vector_test at 2131230812, which
     * is 86 consecutive values, one per name.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int abc_ic_star_black_48dp = 2131230762;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_seekbar_thumb_material = 2131230791;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int abc_text_cursor_material = 2131230800;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_textfield_search_material = 2131230811;
    public static final int abc_vector_test = 2131230812;
    /**
     * The run breaks here. abc_vector_test is 2131230812 and avd_hide_password is 2131230815, so
     * 2131230813 and 2131230814 have no name in this class. One id cannot be derived from another
     * by adding an offset.
     */
    public static final int avd_hide_password = 2131230815;
    public static final int avd_show_password = 2131230816;
    /**
     * btn_checkbox_ ids take 2131230828 to 2131230831 and btn_radio_ ids take 2131230833 to
     * 2131230836. The skipped 2131230832 again shows that neighbouring names are not always one
     * apart.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230828;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230829;
    public static final int btn_checkbox_unchecked_mtrl = 2131230830;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230831;
    public static final int btn_radio_off_mtrl = 2131230833;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230834;
    public static final int btn_radio_on_mtrl = 2131230835;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230836;
    /**
     * The design_ ids form a run of six, from 2131230904 to 2131230909.
     */
    public static final int design_bottom_navigation_item_background = 2131230904;
    public static final int design_fab_background = 2131230905;
    public static final int design_ic_visibility = 2131230906;
    public static final int design_ic_visibility_off = 2131230907;
    public static final int design_password_eye = 2131230908;
    public static final int design_snackbar_background = 2131230909;
    /**
     * From here down to drawable_white_smoke_item_active_layout are the ids BackgroundHelper
     * reads. Each of its setters names two of them: a ripple id loaded with the context theme when
     * SDK_INT is at least 21, and a second id loaded without a theme otherwise.
     * Resources.getDrawable throws Resources.NotFoundException for an id with no matching
     * resource. A value here that no longer matches the packaged resources therefore fails at the
     * first setter call, not at compile time.
     */
    public static final int drawable_cart_btn_layout = 2131230920;
    /**
     * drawable_group_item_active_layout is the below-21 choice of setHomeGrayBackground, and
     * drawable_group_item_inactive_layout is the below-21 choice of setHomeRedBackground.
     */
    public static final int drawable_group_item_active_layout = 2131230924;
    public static final int drawable_group_item_inactive_layout = 2131230925;
    public static final int drawable_home_gray_ripple = 2131230927;
    public static final int drawable_home_red_ripple = 2131230928;
    /**
     * drawable_home_tran_selector (2131230930) is the below-21 choice of setHomeWhiteBackground,
     * so it also backs styleView and styleLayout on those levels.
     */
    public static final int drawable_home_tran_selector = 2131230930;
    public static final int drawable_home_white_ripple = 2131230931;
    public static final int drawable_home_white_rounded_ripple = 2131230932;
    public static final int drawable_recipe_category_corners_trans_layout = 2131230947;
    public static final int drawable_recipe_category_rounded_ripple = 2131230948;
    public static final int drawable_ripple_add_to_cart_btn = 2131230951;
    public static final int drawable_ripple_last_min_buy_yellow_btn = 2131230952;
    /**
     * setPrimaryRedButtonBackground reads drawable_ripple_primary_bg_btn (2131230953) only below
     * API 21. From 21 on it uses drawable_ripple_primary_red_btn (2131230955) instead.
     */
    public static final int drawable_ripple_primary_bg_btn = 2131230953;
    public static final int drawable_ripple_primary_bg_btn_without_rounded_layout = 2131230954;
    public static final int drawable_ripple_primary_red_btn = 2131230955;
    public static final int drawable_ripple_primary_red_btn_without_rounded = 2131230956;
    public static final int drawable_ripple_transparent_20_layout = 2131230957;
    public static final int drawable_ripple_transparent_layout = 2131230958;
    public static final int drawable_ripple_yellow_btn = 2131230959;
    public static final int drawable_trans_last_min_buy_yellow_btn = 2131230963;
    public static final int drawable_trans_yellow_btn = 2131230964;
    public static final int drawable_variation_inactive_ripple = 2131230966;
    public static final int drawable_variation_item_inactive_layout = 2131230968;
    /**
     * drawable_white_corners_ripple_layout is the below-21 choice of
     * setHomeWhiteRoundedBackground, while drawable_home_white_rounded_ripple is its API 21+
     * choice.
     */
    public static final int drawable_white_corners_ripple_layout = 2131230970;
    public static final int drawable_white_smoke_active_ripple = 2131230971;
    public static final int drawable_white_smoke_item_active_layout = 2131230972;
    /**
     * The ic_mtrl_chip_ ids run from 2131231074 to 2131231076, well past the last drawable_ id at
     * 2131230972.
     */
    public static final int ic_mtrl_chip_checked_black = 2131231074;
    public static final int ic_mtrl_chip_checked_circle = 2131231075;
    public static final int ic_mtrl_chip_close_circle = 2131231076;
    public static final int mtrl_tabs_default_indicator = 2131231167;
    public static final int navigation_empty_icon = 2131231168;
    /**
     * The notification_ ids run from 2131231169 to 2131231181 and skip only 2131231170, which
     * falls between notification_action_background and notification_bg.
     */
    public static final int notification_action_background = 2131231169;
    public static final int notification_bg = 2131231171;
    public static final int notification_bg_low = 2131231172;
    public static final int notification_bg_low_normal = 2131231173;
    public static final int notification_bg_low_pressed = 2131231174;
    public static final int notification_bg_normal = 2131231175;
    public static final int notification_bg_normal_pressed = 2131231176;
    public static final int notification_icon_background = 2131231177;
    public static final int notification_template_icon_bg = 2131231178;
    public static final int notification_template_icon_low_bg = 2131231179;
    public static final int notification_tile_bg = 2131231180;
    public static final int notify_panel_notification_icon_bg = 2131231181;
    /**
     * tooltip_frame_dark and tooltip_frame_light close the list with the two largest values,
     * 2131231231 and 2131231232.
     */
    public static final int tooltip_frame_dark = 2131231231;
    public static final int tooltip_frame_light = 2131231232;

}
