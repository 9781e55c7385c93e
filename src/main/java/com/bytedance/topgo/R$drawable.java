/*
 * Declares 466 drawable resource ids as public static final int constants inside a final holder
 * that can never be instantiated, so no code here runs. Each value is an int id of the kind
 * Android resource methods such as Resources.getDrawable or ImageView.setImageResource accept. The
 * names are in ascending character order, and the values climb by exactly one per field. As a
 * result, the n-th field, counting from 1, holds 2131230765 plus n. Every field is a constant
 * variable, so Java copies its value into each class that reads it when that class is compiled,
 * and the class keeps that number until it is compiled again.
 */
package com.bytedance.topgo;

/**
 * Being final and having only a private constructor, this type can be neither subclassed nor
 * instantiated. Code outside it can only read its static fields, such as R$drawable.bg_splash, and
 * none of those fields can be reassigned.
 */
public final class R$drawable {
    /**
     * This is the only constructor, and it is private, so `new R$drawable()` fails to compile in
     * any other class. Nothing inside the class calls it either, so no instance ever exists.
     */
    private R$drawable() {
    }

    /**
     * This is the first and smallest value, 2131230766, and it sets the base of the one-per-field
     * sequence. Because all 466 values are distinct, any mix of these constants can serve as case
     * labels in one switch statement without a duplicate-label error. Being constant expressions,
     * they are also legal as annotation arguments.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230766;
    public static final int abc_action_bar_item_background_material = 2131230767;
    public static final int abc_btn_borderless_material = 2131230768;
    public static final int abc_btn_check_material = 2131230769;
    public static final int abc_btn_check_material_anim = 2131230770;
    /**
     * The numeric suffixes are compared as characters, not as numbers. Here "000" sorts before
     * "015" because '0' is lower than '1', so this field gets 2131230771 and the next gets
     * 2131230772.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230771;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230772;
    public static final int abc_btn_colored_material = 2131230773;
    public static final int abc_btn_default_mtrl_shape = 2131230774;
    public static final int abc_btn_radio_material = 2131230775;
    public static final int abc_btn_radio_material_anim = 2131230776;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230777;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230778;
    /**
     * The same character comparison orders "00001" before "00012": the first difference is at the
     * fourth digit, '0' against '1'. That gives 2131230779 and 2131230780.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230779;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230780;
    public static final int abc_cab_background_internal_bg = 2131230781;
    public static final int abc_cab_background_top_material = 2131230782;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230783;
    public static final int abc_control_background_material = 2131230784;
    public static final int abc_dialog_material_background = 2131230785;
    public static final int abc_edit_text_material = 2131230786;
    public static final int abc_ic_ab_back_material = 2131230787;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230788;
    public static final int abc_ic_clear_material = 2131230789;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230790;
    public static final int abc_ic_go_search_api_material = 2131230791;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230792;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230793;
    public static final int abc_ic_menu_overflow_material = 2131230794;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230795;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230796;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230797;
    public static final int abc_ic_search_api_material = 2131230798;
    public static final int abc_ic_voice_search_api_material = 2131230799;
    public static final int abc_item_background_holo_dark = 2131230800;
    public static final int abc_item_background_holo_light = 2131230801;
    public static final int abc_list_divider_material = 2131230802;
    public static final int abc_list_divider_mtrl_alpha = 2131230803;
    public static final int abc_list_focused_holo = 2131230804;
    public static final int abc_list_longpressed_holo = 2131230805;
    public static final int abc_list_pressed_holo_dark = 2131230806;
    public static final int abc_list_pressed_holo_light = 2131230807;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230808;
    public static final int abc_list_selector_background_transition_holo_light = 2131230809;
    public static final int abc_list_selector_disabled_holo_dark = 2131230810;
    public static final int abc_list_selector_disabled_holo_light = 2131230811;
    public static final int abc_list_selector_holo_dark = 2131230812;
    public static final int abc_list_selector_holo_light = 2131230813;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230814;
    public static final int abc_popup_background_mtrl_mult = 2131230815;
    public static final int abc_ratingbar_indicator_material = 2131230816;
    public static final int abc_ratingbar_material = 2131230817;
    public static final int abc_ratingbar_small_material = 2131230818;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230819;
    /**
     * This "000" entry, 2131230820, sits just above the "005" entry at 2131230821. The two
     * suffixes first differ at their last character, '0' against '5'.
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230820;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230821;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230822;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230823;
    public static final int abc_seekbar_thumb_material = 2131230824;
    public static final int abc_seekbar_tick_mark_material = 2131230825;
    public static final int abc_seekbar_track_material = 2131230826;
    public static final int abc_spinner_mtrl_am_alpha = 2131230827;
    public static final int abc_spinner_textfield_background_material = 2131230828;
    public static final int abc_star_black_48dp = 2131230829;
    public static final int abc_star_half_black_48dp = 2131230830;
    public static final int abc_switch_thumb_material = 2131230831;
    public static final int abc_switch_track_mtrl_alpha = 2131230832;
    public static final int abc_tab_indicator_material = 2131230833;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230834;
    public static final int abc_text_cursor_material = 2131230835;
    public static final int abc_text_select_handle_left_mtrl = 2131230836;
    public static final int abc_text_select_handle_middle_mtrl = 2131230837;
    public static final int abc_text_select_handle_right_mtrl = 2131230838;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230839;
    public static final int abc_textfield_default_mtrl_alpha = 2131230840;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230841;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230842;
    public static final int abc_textfield_search_material = 2131230843;
    /**
     * This is the last entry of the abc_ run, at 2131230844. There are 79 fields from
     * abc_ab_share_pack_mtrl_alpha down to here, and 2131230765 + 79 = 2131230844, which fits the
     * base-plus-position rule.
     */
    public static final int abc_vector_test = 2131230844;
    /**
     * This is the 80th field, so its value is 2131230765 + 80 = 2131230845. It follows every abc_
     * name because "ap" sorts after "ab", comparing 'p' with 'b'.
     */
    public static final int app_background = 2131230845;
    public static final int avd_hide_password = 2131230846;
    public static final int avd_show_password = 2131230847;
    public static final int bg_alarm_phone_number = 2131230848;
    public static final int bg_app_tips_down_one = 2131230849;
    public static final int bg_app_tips_up_one = 2131230850;
    public static final int bg_banner_indicator = 2131230851;
    public static final int bg_black_radius8 = 2131230852;
    /**
     * The name ending in "conner2" comes before the "conner_..." names below it because the digit
     * '2' has a lower character code than '_'. So it takes 2131230853, one less than
     * bg_blue_blueborder_conner_enable_flase.
     */
    public static final int bg_blue_blueborder_conner2 = 2131230853;
    public static final int bg_blue_blueborder_conner_enable_flase = 2131230854;
    public static final int bg_blue_blueborder_conner_normal2 = 2131230855;
    public static final int bg_blue_blueborder_conner_pressed2 = 2131230856;
    public static final int bg_border_f0f1f2_conner8 = 2131230857;
    public static final int bg_bottom_white = 2131230858;
    public static final int bg_card_dialog = 2131230859;
    public static final int bg_cast_blue = 2131230860;
    public static final int bg_cb_permission = 2131230861;
    public static final int bg_deepblue_blueborder_conner = 2131230862;
    public static final int bg_deepblue_blueborder_conner_normal = 2131230863;
    public static final int bg_deepblue_blueborder_conner_pressed = 2131230864;
    public static final int bg_dff9e5_top_corner8 = 2131230865;
    public static final int bg_diagnose_advance_blue_btn = 2131230866;
    public static final int bg_diagnose_btn_white = 2131230867;
    public static final int bg_diagnose_title_leader = 2131230868;
    public static final int bg_dialog = 2131230869;
    public static final int bg_dialog_bottom_white = 2131230870;
    /**
     * The shorter name bg_dialog_bottom_white comes directly before its "_normal" and "_pressed"
     * extensions, because a name that is a prefix of another sorts first. That yields 2131230870,
     * 2131230871 and 2131230872 in that order.
     */
    public static final int bg_dialog_bottom_white_normal = 2131230871;
    public static final int bg_dialog_bottom_white_pressed = 2131230872;
    /**
     * These "buttom" names follow the "bottom" ones because 'u' sorts after 'o'. The misspelling
     * is part of the field name, so it must be written exactly this way wherever the constant is
     * referenced.
     */
    public static final int bg_dialog_buttom_white2 = 2131230873;
    public static final int bg_dialog_buttom_white2_normal = 2131230874;
    public static final int bg_dialog_buttom_white2_pressed = 2131230875;
    public static final int bg_dialog_buttom_white3 = 2131230876;
    public static final int bg_dialog_buttom_white3_normal = 2131230877;
    public static final int bg_dialog_buttom_white3_pressed = 2131230878;
    public static final int bg_dialog_progress_black = 2131230879;
    public static final int bg_dialog_top_white = 2131230880;
    public static final int bg_e8f3ff_radius8 = 2131230881;
    public static final int bg_employee_wifi = 2131230882;
    public static final int bg_f2f3f5_radius8 = 2131230883;
    public static final int bg_f5f6f7_radius8 = 2131230884;
    public static final int bg_f6f8fa_corner4 = 2131230885;
    public static final int bg_f6f8fa_corner8 = 2131230886;
    public static final int bg_f6f8fa_corner8_normal = 2131230887;
    public static final int bg_f6f8fa_round = 2131230888;
    public static final int bg_f8f8f8_radius4 = 2131230889;
    public static final int bg_fafbfc_radius6 = 2131230890;
    public static final int bg_feedback_problem = 2131230891;
    public static final int bg_feedback_problem_not_selected = 2131230892;
    public static final int bg_feedback_problem_selected = 2131230893;
    public static final int bg_fff0da_top_corner8 = 2131230894;
    public static final int bg_gray_corner = 2131230895;
    public static final int bg_gray_corner41 = 2131230896;
    /**
     * Here the base name bg_gray_corner8 at 2131230897 precedes its "_normal" (2131230898) and
     * "_pressed" (2131230899) extensions, by the same prefix rule.
     */
    public static final int bg_gray_corner8 = 2131230897;
    public static final int bg_gray_corner8_normal = 2131230898;
    public static final int bg_gray_corner8_pressed = 2131230899;
    public static final int bg_guest_card_expire = 2131230900;
    public static final int bg_guest_record_invalid = 2131230901;
    public static final int bg_guest_record_tobe_valid = 2131230902;
    public static final int bg_guest_record_valid = 2131230903;
    public static final int bg_guest_wifi = 2131230904;
    public static final int bg_home_head = 2131230905;
    public static final int bg_home_no_network = 2131230906;
    public static final int bg_home_welcome = 2131230907;
    public static final int bg_input_error = 2131230908;
    public static final int bg_loading = 2131230909;
    public static final int bg_login_dotted_line = 2131230910;
    public static final int bg_login_protocol_tips = 2131230911;
    public static final int bg_login_v2_input = 2131230912;
    public static final int bg_login_v2_input_normal = 2131230913;
    public static final int bg_login_v2_input_selected = 2131230914;
    public static final int bg_net_error = 2131230915;
    public static final int bg_orange_corner41 = 2131230916;
    public static final int bg_otp_hide = 2131230917;
    public static final int bg_rect_2a814b = 2131230918;
    public static final int bg_rect_d7312a = 2131230919;
    public static final int bg_recycle_view_item = 2131230920;
    public static final int bg_recycle_view_item_not_selected = 2131230921;
    public static final int bg_recycle_view_item_selected = 2131230922;
    public static final int bg_red_conner = 2131230923;
    public static final int bg_security_check_blue_gradient = 2131230924;
    public static final int bg_security_check_listview = 2131230925;
    public static final int bg_security_check_orange_gradient = 2131230926;
    public static final int bg_security_check_red_gradient = 2131230927;
    public static final int bg_security_check_yellow_gradient = 2131230928;
    public static final int bg_seekbar_volume = 2131230929;
    public static final int bg_set_password_wrong = 2131230930;
    public static final int bg_splash = 2131230931;
    /**
     * bg_stroke_eaedf1_radius24 precedes bg_strokeblue_radius14 because, right after "stroke", '_'
     * sorts lower than 'b'. That puts them at 2131230932 and 2131230933.
     */
    public static final int bg_stroke_eaedf1_radius24 = 2131230932;
    public static final int bg_strokeblue_radius14 = 2131230933;
    public static final int bg_tips_no_network_gradient = 2131230934;
    public static final int bg_toast = 2131230935;
    public static final int bg_transparent_blueborder_conner = 2131230936;
    public static final int bg_transparent_blueborder_conner_normal = 2131230937;
    public static final int bg_transparent_blueborder_conner_pressed = 2131230938;
    public static final int bg_transparent_stroke_f4f4f4 = 2131230939;
    public static final int bg_vpn_chart_gradient = 2131230940;
    public static final int bg_vpn_deticated = 2131230941;
    public static final int bg_vpn_event_notify = 2131230942;
    public static final int bg_vpn_line_off = 2131230943;
    public static final int bg_vpn_line_on = 2131230944;
    /**
     * bg_white8_border_eaebf0 comes before every bg_white_ name because '8' sorts lower than '_'.
     * It therefore holds 2131230945, ahead of bg_white_corner at 2131230946.
     */
    public static final int bg_white8_border_eaebf0 = 2131230945;
    public static final int bg_white_corner = 2131230946;
    public static final int bg_white_corner_4 = 2131230947;
    public static final int bg_white_corner_6 = 2131230948;
    public static final int bg_white_corner_normal = 2131230949;
    public static final int bg_white_corner_pressed = 2131230950;
    public static final int bg_white_radius4 = 2131230951;
    public static final int bg_white_radius4_stroke_dde2e9 = 2131230952;
    public static final int bg_white_radius8 = 2131230953;
    public static final int bg_white_tophalf_radius16 = 2131230954;
    public static final int bg_white_tophalf_radius8 = 2131230955;
    /**
     * bg_wifi_ names follow the bg_white_ group because at the third letter after "w", 'i' sorts
     * after 'h'. This sets bg_wifi_blue at 2131230956 and bg_wifi_gray at 2131230957.
     */
    public static final int bg_wifi_blue = 2131230956;
    public static final int bg_wifi_gray = 2131230957;
    /**
     * bottom_dialog_bg follows all bg_ names because the second character 'o' sorts after 'g'. It
     * holds 2131230958, one above bg_wifi_gray.
     */
    public static final int bottom_dialog_bg = 2131230958;
    public static final int btn_checkbox_checked_mtrl = 2131230959;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230960;
    public static final int btn_checkbox_unchecked_mtrl = 2131230961;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230962;
    public static final int btn_negative = 2131230963;
    /**
     * The spelling "postive" is the actual field name. Any reference has to use it unchanged, or
     * the reference will not compile.
     */
    public static final int btn_postive = 2131230964;
    public static final int btn_radio_off_mtrl = 2131230965;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230966;
    public static final int btn_radio_on_mtrl = 2131230967;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230968;
    public static final int commit_background = 2131230969;
    public static final int commit_background_click = 2131230970;
    public static final int cover_diagnose_item = 2131230971;
    public static final int design_fab_background = 2131230972;
    public static final int design_ic_visibility = 2131230973;
    public static final int design_ic_visibility_off = 2131230974;
    public static final int design_password_eye = 2131230975;
    public static final int design_snackbar_background = 2131230976;
    public static final int dialog_corners_bg = 2131230977;
    public static final int divider_horizontal = 2131230978;
    public static final int edittext_blue_cursor = 2131230979;
    public static final int elecard_delete_btn_bg = 2131230980;
    public static final int elecard_open_btn_bg = 2131230981;
    public static final int flash_off = 2131230982;
    public static final int flash_on = 2131230983;
    public static final int hint_bg = 2131230984;
    public static final int hint_dialog_bg = 2131230985;
    public static final int home_body_fp_vpn_download_arrow = 2131230986;
    public static final int home_body_fp_vpn_mode_full_not_selected = 2131230987;
    public static final int home_body_fp_vpn_mode_full_selected = 2131230988;
    public static final int home_body_fp_vpn_mode_split_not_selected = 2131230989;
    public static final int home_body_fp_vpn_mode_split_selected = 2131230990;
    public static final int home_body_fp_vpn_node_auto = 2131230991;
    public static final int home_body_fp_vpn_setting_arrow = 2131230992;
    public static final int home_body_fp_vpn_upload_arrow = 2131230993;
    /**
     * ic_about opens the large ic_ group at 2131230994. It is the 229th field, and 2131230765 +
     * 229 = 2131230994.
     */
    public static final int ic_about = 2131230994;
    public static final int ic_activate_logo = 2131230995;
    public static final int ic_activate_scan = 2131230996;
    public static final int ic_alarm_number_new = 2131230997;
    public static final int ic_album = 2131230998;
    public static final int ic_app = 2131230999;
    /**
     * Worked check of the formula: this is the 235th field, so 2131230765 + 235 = 2131231000, the
     * first value in the sequence to reach that round figure.
     */
    public static final int ic_arr_back_left_gray = 2131231000;
    public static final int ic_arr_cast_device = 2131231001;
    public static final int ic_arr_down = 2131231002;
    public static final int ic_arr_down_blue = 2131231003;
    public static final int ic_arr_down_otp = 2131231004;
    public static final int ic_arr_down_tri = 2131231005;
    public static final int ic_arr_down_tri_white = 2131231006;
    public static final int ic_arr_left_white = 2131231007;
    public static final int ic_arr_right = 2131231008;
    public static final int ic_arr_right_blue = 2131231009;
    public static final int ic_arr_right_login_v2 = 2131231010;
    public static final int ic_arr_spa_retry = 2131231011;
    public static final int ic_arr_top_blue = 2131231012;
    public static final int ic_arr_up = 2131231013;
    public static final int ic_arr_up_otp = 2131231014;
    public static final int ic_arr_up_tri = 2131231015;
    public static final int ic_auth_aad = 2131231016;
    public static final int ic_auth_authing = 2131231017;
    public static final int ic_auth_dingtalk = 2131231018;
    public static final int ic_auth_feilian = 2131231019;
    public static final int ic_auth_feilian_infore = 2131231020;
    public static final int ic_auth_lark = 2131231021;
    public static final int ic_auth_ldap = 2131231022;
    public static final int ic_auth_more = 2131231023;
    public static final int ic_auth_okta = 2131231024;
    public static final int ic_auth_radius = 2131231025;
    public static final int ic_auth_weixin = 2131231026;
    public static final int ic_avatar_placeholder = 2131231027;
    public static final int ic_back_arr_left = 2131231028;
    public static final int ic_cast_clock = 2131231029;
    public static final int ic_cast_loading = 2131231030;
    public static final int ic_cast_location = 2131231031;
    public static final int ic_cast_logo = 2131231032;
    public static final int ic_cast_sound = 2131231033;
    public static final int ic_cast_sound_white = 2131231034;
    public static final int ic_cast_white = 2131231035;
    public static final int ic_cb_permission_default = 2131231036;
    public static final int ic_cb_permission_selected = 2131231037;
    public static final int ic_cert_config_gray = 2131231038;
    public static final int ic_checkbox_normal = 2131231039;
    public static final int ic_checkbox_selected = 2131231040;
    public static final int ic_clock_black_24dp = 2131231041;
    public static final int ic_close_black = 2131231042;
    public static final int ic_company = 2131231043;
    public static final int ic_copy = 2131231044;
    public static final int ic_corplink_watermark = 2131231045;
    public static final int ic_corplink_watermark_zh = 2131231046;
    public static final int ic_delete = 2131231047;
    public static final int ic_delete_login_v2 = 2131231048;
    public static final int ic_diagnose_phone = 2131231049;
    public static final int ic_diagnose_roate = 2131231050;
    public static final int ic_diagnose_wifi_danger = 2131231051;
    public static final int ic_diagnose_wifi_normal = 2131231052;
    public static final int ic_dialog_close = 2131231053;
    public static final int ic_dialog_close2 = 2131231054;
    public static final int ic_err_login = 2131231055;
    public static final int ic_guest_arr_right = 2131231056;
    public static final int ic_guest_wifi_card_copy = 2131231057;
    public static final int ic_guest_wifi_copy = 2131231058;
    public static final int ic_guest_wifi_home = 2131231059;
    public static final int ic_guest_wifi_logo = 2131231060;
    public static final int ic_guest_wifi_phone_cusor = 2131231061;
    public static final int ic_home_notification = 2131231062;
    public static final int ic_home_otp_cusor = 2131231063;
    public static final int ic_home_scan = 2131231064;
    public static final int ic_home_wifi_logo = 2131231065;
    public static final int ic_import_contact_tips = 2131231066;
    public static final int ic_import_contact_tips_en = 2131231067;
    public static final int ic_item_otp_edit = 2131231068;
    public static final int ic_item_otp_scan = 2131231069;
    public static final int ic_keyboard_black_24dp = 2131231070;
    public static final int ic_lab_feedback = 2131231071;
    public static final int ic_language_setting = 2131231072;
    public static final int ic_launcher_round = 2131231073;
    public static final int ic_line_login_vertical = 2131231074;
    public static final int ic_list_none = 2131231075;
    /**
     * The name reads "checbox", and code must reference it as written. It sorts before
     * ic_login_logo_feilian because 'c' comes before 'l'.
     */
    public static final int ic_login_checbox = 2131231076;
    public static final int ic_login_logo_feilian = 2131231077;
    public static final int ic_login_quick_dingtalk = 2131231078;
    public static final int ic_login_quick_lark = 2131231079;
    public static final int ic_login_quick_okta = 2131231080;
    public static final int ic_login_quick_weichat = 2131231081;
    public static final int ic_login_tips_error = 2131231082;
    public static final int ic_login_v2_email = 2131231083;
    public static final int ic_login_v2_phone = 2131231084;
    /**
     * The ic_login_v2_quic_ names come before ic_login_v2_student_id because 'q' sorts ahead of
     * 's'. That puts this block at 2131231085 through 2131231089 and student_id at 2131231090.
     */
    public static final int ic_login_v2_quic_aad = 2131231085;
    public static final int ic_login_v2_quic_authing = 2131231086;
    public static final int ic_login_v2_quic_dingtalk = 2131231087;
    public static final int ic_login_v2_quic_feishu = 2131231088;
    public static final int ic_login_v2_quic_weixin = 2131231089;
    public static final int ic_login_v2_student_id = 2131231090;
    /**
     * ic_logo_ names follow all ic_login_ names because the fifth character 'o' sorts after 'i'.
     * That puts ic_logo_alibaba at 2131231091, right after ic_login_v2_student_id.
     */
    public static final int ic_logo_alibaba = 2131231091;
    public static final int ic_logo_baidu = 2131231092;
    public static final int ic_logo_private_network = 2131231093;
    public static final int ic_logo_tencent = 2131231094;
    public static final int ic_logo_toutiao = 2131231095;
    public static final int ic_logo_volcengine = 2131231096;
    public static final int ic_menu_about = 2131231097;
    public static final int ic_menu_account = 2131231098;
    public static final int ic_menu_auth = 2131231099;
    public static final int ic_menu_feedback = 2131231100;
    public static final int ic_menu_help = 2131231101;
    public static final int ic_menu_setting = 2131231102;
    public static final int ic_mfa_push_logo = 2131231103;
    public static final int ic_mfa_push_vpn_logo = 2131231104;
    public static final int ic_modify_success = 2131231105;
    public static final int ic_more = 2131231106;
    public static final int ic_more_black = 2131231107;
    public static final int ic_mtrl_checked_circle = 2131231108;
    public static final int ic_mtrl_chip_checked_black = 2131231109;
    public static final int ic_mtrl_chip_checked_circle = 2131231110;
    public static final int ic_mtrl_chip_close_circle = 2131231111;
    public static final int ic_node_disable = 2131231112;
    public static final int ic_node_not_select = 2131231113;
    public static final int ic_node_selected = 2131231114;
    public static final int ic_open_contact_tips = 2131231115;
    public static final int ic_open_contact_tips_en = 2131231116;
    public static final int ic_otp_del = 2131231117;
    public static final int ic_otp_drag_dot = 2131231118;
    public static final int ic_otp_hide = 2131231119;
    public static final int ic_otp_lock = 2131231120;
    public static final int ic_otp_password = 2131231121;
    public static final int ic_otp_show = 2131231122;
    public static final int ic_password_hide = 2131231123;
    public static final int ic_password_show = 2131231124;
    /**
     * ic_quic_setting precedes ic_quick_setting_sealsuite because, after the shared "quic", '_'
     * sorts lower than 'k'. They hold 2131231125 and 2131231126.
     */
    public static final int ic_quic_setting = 2131231125;
    public static final int ic_quick_setting_sealsuite = 2131231126;
    public static final int ic_rect_1cb267 = 2131231127;
    public static final int ic_scan = 2131231128;
    public static final int ic_scan_activate = 2131231129;
    public static final int ic_search = 2131231130;
    public static final int ic_section_cast_blue = 2131231131;
    public static final int ic_select_off = 2131231132;
    public static final int ic_select_on = 2131231133;
    /**
     * ic_select_tik sorts before ic_selected_tik because '_' is lower than 'e' at the first point
     * where the names differ. That gives 2131231134 and 2131231135. The two names differ by only
     * two letters, so a typo here compiles silently and picks the wrong drawable.
     */
    public static final int ic_select_tik = 2131231134;
    public static final int ic_selected_tik = 2131231135;
    public static final int ic_splash_logo = 2131231136;
    /**
     * ic_splash_power_by_logo comes before ic_splash_poweredby because '_' sorts below 'e' after
     * "power". They take 2131231137 and 2131231138.
     */
    public static final int ic_splash_power_by_logo = 2131231137;
    public static final int ic_splash_poweredby = 2131231138;
    public static final int ic_tips_copy_link = 2131231139;
    public static final int ic_tips_no_network = 2131231140;
    public static final int ic_tips_reset_pwd = 2131231141;
    public static final int ic_tips_toast = 2131231142;
    public static final int ic_toast_error = 2131231143;
    public static final int ic_toast_success = 2131231144;
    public static final int ic_vpn_event_notify = 2131231145;
    public static final int ic_vpn_mode_selected = 2131231146;
    public static final int ic_vpn_node_auto = 2131231147;
    public static final int ic_webview_browser = 2131231148;
    public static final int ic_webview_copy = 2131231149;
    /**
     * The ic_widget_otp_ names order hide, sec, show by their fourth-from-prefix characters: 'h'
     * is lower than 's', and "se" is lower than "sh". The values run 2131231150 to 2131231152.
     */
    public static final int ic_widget_otp_hide = 2131231150;
    public static final int ic_widget_otp_sec = 2131231151;
    public static final int ic_widget_otp_show = 2131231152;
    public static final int ic_widget_scan = 2131231153;
    public static final int ic_widget_switch_off = 2131231154;
    public static final int ic_widget_switch_on = 2131231155;
    public static final int ic_wifi_cert_connected = 2131231156;
    public static final int ic_wifi_cert_state_connect = 2131231157;
    public static final int ic_wifi_conn_cert = 2131231158;
    public static final int ic_wifi_conn_pwd = 2131231159;
    public static final int ic_wifi_permission_tips = 2131231160;
    public static final int ic_wifi_pwd_hide = 2131231161;
    public static final int ic_wifi_pwd_mask = 2131231162;
    public static final int ic_wifi_pwd_show = 2131231163;
    public static final int ic_wifi_white = 2131231164;
    public static final int ic_xiaomi_login_confirm = 2131231165;
    /**
     * icon_ names follow every ic_ name, including ic_xiaomi_login_confirm, because after "ic" the
     * character '_' sorts lower than 'o'. So icon_back_navbar_dark is 2131231166.
     */
    public static final int icon_back_navbar_dark = 2131231166;
    public static final int icon_back_navbar_light = 2131231167;
    public static final int icon_help_navbar_dark = 2131231168;
    public static final int icon_help_navbar_light = 2131231169;
    public static final int img_grid = 2131231170;
    public static final int img_login_success = 2131231171;
    public static final int loading_bg = 2131231172;
    public static final int material_cursor_drawable = 2131231173;
    public static final int material_ic_calendar_black_24dp = 2131231174;
    public static final int material_ic_clear_black_24dp = 2131231175;
    public static final int material_ic_edit_black_24dp = 2131231176;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231177;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231178;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231179;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231180;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231181;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231182;
    public static final int mtrl_dialog_background = 2131231183;
    public static final int mtrl_dropdown_arrow = 2131231184;
    public static final int mtrl_ic_arrow_drop_down = 2131231185;
    public static final int mtrl_ic_arrow_drop_up = 2131231186;
    public static final int mtrl_ic_cancel = 2131231187;
    public static final int mtrl_ic_error = 2131231188;
    public static final int mtrl_navigation_bar_item_background = 2131231189;
    public static final int mtrl_popupmenu_background = 2131231190;
    public static final int mtrl_popupmenu_background_dark = 2131231191;
    public static final int mtrl_tabs_default_indicator = 2131231192;
    public static final int my_loading = 2131231193;
    public static final int navigation_empty_icon = 2131231194;
    public static final int notification_action_background = 2131231195;
    public static final int notification_bg = 2131231196;
    public static final int notification_bg_low = 2131231197;
    public static final int notification_bg_low_normal = 2131231198;
    public static final int notification_bg_low_pressed = 2131231199;
    public static final int notification_bg_normal = 2131231200;
    public static final int notification_bg_normal_pressed = 2131231201;
    public static final int notification_icon_background = 2131231202;
    public static final int notification_template_icon_bg = 2131231203;
    public static final int notification_template_icon_low_bg = 2131231204;
    public static final int notification_tile_bg = 2131231205;
    public static final int notify_panel_notification_icon_bg = 2131231206;
    public static final int pb_otp_style = 2131231207;
    /**
     * processbar_blue comes first, since "proc" sorts before "prog", comparing 'c' with 'g'. Then
     * progress_bar and progress_bar_cast precede progressbar_refresh because '_' is lower than
     * 'b'. The four values are 2131231208 through 2131231211.
     */
    public static final int processbar_blue = 2131231208;
    public static final int progress_bar = 2131231209;
    public static final int progress_bar_cast = 2131231210;
    public static final int progressbar_refresh = 2131231211;
    public static final int qr_scan_help = 2131231212;
    /**
     * The risk_ names run high, low, medium, ok, then total_high and total_medium, in plain
     * character order. This gives 2131231213 through 2131231218 with no gaps.
     */
    public static final int risk_high = 2131231213;
    public static final int risk_low = 2131231214;
    public static final int risk_medium = 2131231215;
    public static final int risk_ok = 2131231216;
    public static final int risk_total_high = 2131231217;
    public static final int risk_total_medium = 2131231218;
    public static final int sample_footer_loading = 2131231219;
    public static final int sample_footer_loading_progress = 2131231220;
    public static final int shape_circle_green_6 = 2131231221;
    public static final int shape_circle_red = 2131231222;
    public static final int shape_circle_red_6 = 2131231223;
    public static final int shape_circle_white_alpha20 = 2131231224;
    /**
     * shape_textarea2 precedes shape_textarea_diagnose_advance because '2' sorts below '_'. They
     * hold 2131231225 and 2131231226.
     */
    public static final int shape_textarea2 = 2131231225;
    public static final int shape_textarea_diagnose_advance = 2131231226;
    public static final int status_loading = 2131231227;
    public static final int test_custom_background = 2131231228;
    public static final int tooltip_frame_dark = 2131231229;
    public static final int tooltip_frame_light = 2131231230;
    /**
     * This is the last and largest value, 2131231231, which is 2131230765 + 466. It is 16252416
     * below Integer.MAX_VALUE (2147483647), so every value here is positive and stays within int
     * range without overflow.
     */
    public static final int white = 2131231231;
}
