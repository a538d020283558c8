/*
 * Holds 1191 public static int fields, each pairing a name with a distinct int value; the class
 * has no methods and cannot be instantiated, so other code reads the values directly as
 * ColorRes.name. Every value shares the upper 16 bits 0x7f06, and the lower 16 bits rise strictly
 * from 0x0000 to 0x04c4 in declaration order. That declaration order is the character-code order
 * of the field names. No field is final, so each read takes the field's current value at run time,
 * and any code that assigns a field changes what every later reader sees. No call order is
 * required: the fields get their values when the class is initialized, before the first read
 * completes.
 */
package app.resources2;

/**
 * The class is final, so no subclass can be declared, and the constructor at the end is private,
 * so the static fields are the only usable members. Within the range 0x7f060000 to 0x7f0604c4, 30
 * values are held by no field, so the 1191 fields cover 1191 of the 1221 values in that range;
 * each gap is noted where it occurs.
 */
public final class ColorRes {
    /**
     * This is the lowest value in the class. 0x7f060000 is 127 × 16777216 + 6 × 65536 =
     * 2131099648, which is positive because the top byte 0x7f is below 0x80. Subtracting this base
     * from any field gives its offset; for example, accent_material_dark at 0x7f060019 has offset
     * 25. The field is not final, so it is not a constant expression: javac does not inline it
     * into callers, and it cannot appear as a switch case label.
     */
    public static int abc_background_cache_hint_selector_material_dark = 0x7f060000;
    public static int abc_background_cache_hint_selector_material_light = 0x7f060001;
    public static int abc_btn_colored_borderless_text_material = 0x7f060002;
    public static int abc_btn_colored_text_material = 0x7f060003;
    public static int abc_color_highlight_material = 0x7f060004;
    public static int abc_decor_view_status_guard = 0x7f060005;
    public static int abc_decor_view_status_guard_light = 0x7f060006;
    public static int abc_hint_foreground_material_dark = 0x7f060007;
    public static int abc_hint_foreground_material_light = 0x7f060008;
    public static int abc_primary_text_disable_only_material_dark = 0x7f060009;
    public static int abc_primary_text_disable_only_material_light = 0x7f06000a;
    public static int abc_primary_text_material_dark = 0x7f06000b;
    public static int abc_primary_text_material_light = 0x7f06000c;
    public static int abc_search_url_text = 0x7f06000d;
    public static int abc_search_url_text_normal = 0x7f06000e;
    public static int abc_search_url_text_pressed = 0x7f06000f;
    public static int abc_search_url_text_selected = 0x7f060010;
    public static int abc_secondary_text_material_dark = 0x7f060011;
    public static int abc_secondary_text_material_light = 0x7f060012;
    public static int abc_tint_btn_checkable = 0x7f060013;
    public static int abc_tint_default = 0x7f060014;
    public static int abc_tint_edittext = 0x7f060015;
    public static int abc_tint_seek_thumb = 0x7f060016;
    public static int abc_tint_spinner = 0x7f060017;
    public static int abc_tint_switch_track = 0x7f060018;
    /**
     * Names are compared character by character, not word by word. The abc_ run sorts before
     * accent_ because 'b' (0x62) precedes 'c' (0x63), so the values go from 0x7f060018 on the line
     * above to 0x7f060019 here.
     */
    public static int accent_material_dark = 0x7f060019;
    public static int accent_material_light = 0x7f06001a;
    public static int androidx_core_ripple_material_light = 0x7f06001b;
    public static int androidx_core_secondary_text_default_material_light = 0x7f06001c;
    public static int applovin_sdk_adBadgeTextColor = 0x7f06001d;
    public static int applovin_sdk_adControlbutton_brightBlueColor = 0x7f06001e;
    public static int applovin_sdk_brand_color = 0x7f06001f;
    public static int applovin_sdk_brand_color_dark = 0x7f060020;
    public static int applovin_sdk_checkmarkColor = 0x7f060021;
    public static int applovin_sdk_ctaButtonColor = 0x7f060022;
    public static int applovin_sdk_ctaButtonPressedColor = 0x7f060023;
    public static int applovin_sdk_disclosureButtonColor = 0x7f060024;
    public static int applovin_sdk_grayColor = 0x7f060025;
    public static int applovin_sdk_greenColor = 0x7f060026;
    public static int applovin_sdk_highlightListItemColor = 0x7f060027;
    public static int applovin_sdk_highlightTextColor = 0x7f060028;
    public static int applovin_sdk_listViewBackground = 0x7f060029;
    public static int applovin_sdk_listViewSectionTextColor = 0x7f06002a;
    public static int applovin_sdk_orangeColor = 0x7f06002b;
    public static int applovin_sdk_starColor = 0x7f06002c;
    public static int applovin_sdk_switchThumbColor = 0x7f06002d;
    public static int applovin_sdk_switchTrackDisabledColor = 0x7f06002e;
    public static int applovin_sdk_textColorPrimary = 0x7f06002f;
    public static int applovin_sdk_warningColor = 0x7f060030;
    public static int applovin_sdk_xmarkColor = 0x7f060031;
    public static int audio_in_storage = 0x7f060032;
    /**
     * A name that is a prefix of longer names sorts first, so background at 0x7f060033 precedes
     * background_1 at 0x7f060034.
     */
    public static int background = 0x7f060033;
    public static int background_1 = 0x7f060034;
    public static int background_2 = 0x7f060035;
    public static int background_3 = 0x7f060036;
    public static int background_4 = 0x7f060037;
    /**
     * The value jumps from 0x7f060037 on the line above to 0x7f060039 here, so offset 0x38 (56)
     * has no field in this class.
     */
    public static int background_banner_native_ads = 0x7f060039;
    public static int background_change_language = 0x7f06003a;
    public static int background_dialog_dim = 0x7f06003b;
    public static int background_divider = 0x7f06003c;
    public static int background_floating_material_dark = 0x7f06003d;
    public static int background_floating_material_light = 0x7f06003e;
    public static int background_material_dark = 0x7f06003f;
    public static int background_material_light = 0x7f060040;
    public static int background_progress_recovering = 0x7f060041;
    public static int bg_banner = 0x7f060042;
    public static int bg_item_media_whatsapp = 0x7f060043;
    public static int bg_item_select_scan = 0x7f060044;
    public static int bg_remind_permission = 0x7f060045;
    public static int bg_ripple = 0x7f060046;
    public static int bg_scan_button_progress = 0x7f060047;
    public static int bg_view_shimmer_color = 0x7f060048;
    public static int black = 0x7f060049;
    public static int black_5 = 0x7f06004a;
    public static int black_50 = 0x7f06004b;
    public static int bright_foreground_disabled_material_dark = 0x7f06004c;
    public static int bright_foreground_disabled_material_light = 0x7f06004d;
    public static int bright_foreground_inverse_material_dark = 0x7f06004e;
    public static int bright_foreground_inverse_material_light = 0x7f06004f;
    public static int bright_foreground_material_dark = 0x7f060050;
    public static int bright_foreground_material_light = 0x7f060051;
    public static int browser_actions_bg_grey = 0x7f060052;
    public static int browser_actions_divider_color = 0x7f060053;
    public static int browser_actions_text_color = 0x7f060054;
    public static int browser_actions_title_color = 0x7f060055;
    public static int button_confirm_delete_item_file = 0x7f060056;
    public static int button_material_dark = 0x7f060057;
    public static int button_material_light = 0x7f060058;
    public static int calendar_text = 0x7f060059;
    public static int call_notification_answer_color = 0x7f06005a;
    public static int call_notification_decline_color = 0x7f06005b;
    public static int cardview_dark_background = 0x7f06005c;
    public static int cardview_light_background = 0x7f06005d;
    public static int cardview_shadow_end_color = 0x7f06005e;
    public static int cardview_shadow_start_color = 0x7f06005f;
    /**
     * Upper-case letters sort before the underscore, so colorPrimary, colorSecondary and
     * colorThird, which end at 0x7f060065, come before every color_ field. Their fifth-position
     * letters 'P', 'S' and 'T' (0x50, 0x53, 0x54) are all below '_' (0x5f).
     */
    public static int colorPrimary = 0x7f060060;
    public static int colorPrimary_50 = 0x7f060061;
    public static int colorPrimary_60 = 0x7f060062;
    public static int colorSecondary = 0x7f060063;
    public static int colorSecondary_80 = 0x7f060064;
    public static int colorThird = 0x7f060065;
    /**
     * This value is two above colorThird at 0x7f060065, so no field here holds 0x7f060066.
     */
    public static int color_bg_shimmer_banner_native_ads = 0x7f060067;
    public static int color_bg_toast_gems = 0x7f060068;
    public static int color_cta_banner_native_ads = 0x7f060069;
    public static int color_dot = 0x7f06006a;
    public static int color_finish_step = 0x7f06006b;
    public static int color_intro = 0x7f06006c;
    public static int color_line = 0x7f06006d;
    /**
     * color_primary_gradient_end at 0x7f06006e precedes the _start name at 0x7f06006f because 'e'
     * sorts before 's'. The numbers therefore follow name order, not the order in which the two
     * names might be paired.
     */
    public static int color_primary_gradient_end = 0x7f06006e;
    public static int color_primary_gradient_start = 0x7f06006f;
    /**
     * This value is three above color_primary_gradient_start at 0x7f06006f, so 0x7f060070 and
     * 0x7f060071 have no field in this class.
     */
    public static int color_stroke = 0x7f060072;
    public static int color_stroke_filter_sortby_button = 0x7f060073;
    public static int color_stroke_native_ads = 0x7f060074;
    public static int color_tab_text = 0x7f060075;
    public static int common_google_signin_btn_text_dark = 0x7f060076;
    public static int common_google_signin_btn_text_dark_default = 0x7f060077;
    public static int common_google_signin_btn_text_dark_disabled = 0x7f060078;
    public static int common_google_signin_btn_text_dark_focused = 0x7f060079;
    public static int common_google_signin_btn_text_dark_pressed = 0x7f06007a;
    public static int common_google_signin_btn_text_light = 0x7f06007b;
    public static int common_google_signin_btn_text_light_default = 0x7f06007c;
    public static int common_google_signin_btn_text_light_disabled = 0x7f06007d;
    public static int common_google_signin_btn_text_light_focused = 0x7f06007e;
    public static int common_google_signin_btn_text_light_pressed = 0x7f06007f;
    public static int common_google_signin_btn_tint = 0x7f060080;
    public static int custom_colorControlActivated = 0x7f060081;
    public static int custom_switch_track_hide_thumbnail_checked = 0x7f060082;
    public static int custom_switch_track_hide_thumbnail_uncheck = 0x7f060083;
    public static int date_color = 0x7f060084;
    public static int default_date_color = 0x7f060085;
    public static int design_bottom_navigation_shadow_color = 0x7f060086;
    public static int design_box_stroke_color = 0x7f060087;
    public static int design_dark_default_color_background = 0x7f060088;
    public static int design_dark_default_color_error = 0x7f060089;
    public static int design_dark_default_color_on_background = 0x7f06008a;
    public static int design_dark_default_color_on_error = 0x7f06008b;
    public static int design_dark_default_color_on_primary = 0x7f06008c;
    public static int design_dark_default_color_on_secondary = 0x7f06008d;
    public static int design_dark_default_color_on_surface = 0x7f06008e;
    public static int design_dark_default_color_primary = 0x7f06008f;
    public static int design_dark_default_color_primary_dark = 0x7f060090;
    public static int design_dark_default_color_primary_variant = 0x7f060091;
    public static int design_dark_default_color_secondary = 0x7f060092;
    public static int design_dark_default_color_secondary_variant = 0x7f060093;
    public static int design_dark_default_color_surface = 0x7f060094;
    public static int design_default_color_background = 0x7f060095;
    public static int design_default_color_error = 0x7f060096;
    public static int design_default_color_on_background = 0x7f060097;
    public static int design_default_color_on_error = 0x7f060098;
    public static int design_default_color_on_primary = 0x7f060099;
    public static int design_default_color_on_secondary = 0x7f06009a;
    public static int design_default_color_on_surface = 0x7f06009b;
    public static int design_default_color_primary = 0x7f06009c;
    public static int design_default_color_primary_dark = 0x7f06009d;
    public static int design_default_color_primary_variant = 0x7f06009e;
    public static int design_default_color_secondary = 0x7f06009f;
    public static int design_default_color_secondary_variant = 0x7f0600a0;
    public static int design_default_color_surface = 0x7f0600a1;
    public static int design_error = 0x7f0600a2;
    public static int design_fab_shadow_end_color = 0x7f0600a3;
    public static int design_fab_shadow_mid_color = 0x7f0600a4;
    public static int design_fab_shadow_start_color = 0x7f0600a5;
    public static int design_fab_stroke_end_inner_color = 0x7f0600a6;
    public static int design_fab_stroke_end_outer_color = 0x7f0600a7;
    public static int design_fab_stroke_top_inner_color = 0x7f0600a8;
    public static int design_fab_stroke_top_outer_color = 0x7f0600a9;
    public static int design_icon_tint = 0x7f0600aa;
    public static int design_snackbar_background_color = 0x7f0600ab;
    public static int dim_foreground_disabled_material_dark = 0x7f0600ac;
    public static int dim_foreground_disabled_material_light = 0x7f0600ad;
    public static int dim_foreground_material_dark = 0x7f0600ae;
    public static int dim_foreground_material_light = 0x7f0600af;
    public static int disable_date_color = 0x7f0600b0;
    public static int document_in_storage = 0x7f0600b1;
    public static int dot_indicator_unselected = 0x7f0600b2;
    public static int elevation_dark_6 = 0x7f0600b3;
    public static int error_color_material_dark = 0x7f0600b4;
    public static int error_color_material_light = 0x7f0600b5;
    /**
     * This is the widest gap in the class. error_color_material_light ends at 0x7f0600b5 and this
     * field starts at 0x7f0600bd, so the seven values 0x7f0600b6 through 0x7f0600bc belong to no
     * field here.
     */
    public static int foreground_material_dark = 0x7f0600bd;
    public static int foreground_material_light = 0x7f0600be;
    public static int gnt_bg_cta = 0x7f0600bf;
    public static int gnt_text_color = 0x7f0600c0;
    public static int gnt_text_color_body = 0x7f0600c1;
    public static int gnt_text_color_title = 0x7f0600c2;
    /**
     * The gtn_ prefix follows the whole gnt_ run because the second letters compare 'n' (0x6e)
     * before 't' (0x74). That places this field at 0x7f0600c3, right after gnt_text_color_title.
     */
    public static int gtn_full_background = 0x7f0600c3;
    public static int highlighted_text_material_dark = 0x7f0600c4;
    public static int highlighted_text_material_light = 0x7f0600c5;
    /**
     * The three values 0x7f0600c6 to 0x7f0600c8 are held by no field here, and numbering resumes
     * at 0x7f0600c9 with this field.
     */
    public static int m3_appbar_overlay_color = 0x7f0600c9;
    public static int m3_assist_chip_icon_tint_color = 0x7f0600ca;
    public static int m3_assist_chip_stroke_color = 0x7f0600cb;
    public static int m3_bottom_sheet_drag_handle_color = 0x7f0600cc;
    public static int m3_button_background_color_selector = 0x7f0600cd;
    public static int m3_button_foreground_color_selector = 0x7f0600ce;
    public static int m3_button_outline_color_selector = 0x7f0600cf;
    public static int m3_button_ripple_color = 0x7f0600d0;
    public static int m3_button_ripple_color_selector = 0x7f0600d1;
    public static int m3_calendar_item_disabled_text = 0x7f0600d2;
    public static int m3_calendar_item_stroke_color = 0x7f0600d3;
    public static int m3_card_foreground_color = 0x7f0600d4;
    public static int m3_card_ripple_color = 0x7f0600d5;
    public static int m3_card_stroke_color = 0x7f0600d6;
    public static int m3_checkbox_button_icon_tint = 0x7f0600d7;
    public static int m3_checkbox_button_tint = 0x7f0600d8;
    public static int m3_chip_assist_text_color = 0x7f0600d9;
    public static int m3_chip_background_color = 0x7f0600da;
    public static int m3_chip_ripple_color = 0x7f0600db;
    public static int m3_chip_stroke_color = 0x7f0600dc;
    public static int m3_chip_text_color = 0x7f0600dd;
    public static int m3_dark_default_color_primary_text = 0x7f0600de;
    public static int m3_dark_default_color_secondary_text = 0x7f0600df;
    public static int m3_dark_highlighted_text = 0x7f0600e0;
    public static int m3_dark_hint_foreground = 0x7f0600e1;
    public static int m3_dark_primary_text_disable_only = 0x7f0600e2;
    public static int m3_default_color_primary_text = 0x7f0600e3;
    public static int m3_default_color_secondary_text = 0x7f0600e4;
    public static int m3_dynamic_dark_default_color_primary_text = 0x7f0600e5;
    public static int m3_dynamic_dark_default_color_secondary_text = 0x7f0600e6;
    public static int m3_dynamic_dark_highlighted_text = 0x7f0600e7;
    public static int m3_dynamic_dark_hint_foreground = 0x7f0600e8;
    public static int m3_dynamic_dark_primary_text_disable_only = 0x7f0600e9;
    public static int m3_dynamic_default_color_primary_text = 0x7f0600ea;
    public static int m3_dynamic_default_color_secondary_text = 0x7f0600eb;
    public static int m3_dynamic_highlighted_text = 0x7f0600ec;
    public static int m3_dynamic_hint_foreground = 0x7f0600ed;
    public static int m3_dynamic_primary_text_disable_only = 0x7f0600ee;
    public static int m3_efab_ripple_color_selector = 0x7f0600ef;
    public static int m3_elevated_chip_background_color = 0x7f0600f0;
    public static int m3_fab_efab_background_color_selector = 0x7f0600f1;
    public static int m3_fab_efab_foreground_color_selector = 0x7f0600f2;
    public static int m3_fab_ripple_color_selector = 0x7f0600f3;
    public static int m3_filled_icon_button_container_color_selector = 0x7f0600f4;
    public static int m3_floating_toolbar_vibrant_icon_button_container_color_selector = 0x7f0600f5;
    public static int m3_floating_toolbar_vibrant_icon_button_text_color_selector = 0x7f0600f6;
    public static int m3_highlighted_text = 0x7f0600f7;
    public static int m3_hint_foreground = 0x7f0600f8;
    public static int m3_icon_button_icon_color_selector = 0x7f0600f9;
    public static int m3_navigation_bar_item_with_indicator_icon_tint = 0x7f0600fa;
    public static int m3_navigation_bar_item_with_indicator_label_tint = 0x7f0600fb;
    public static int m3_navigation_bar_ripple_color_selector = 0x7f0600fc;
    public static int m3_navigation_item_background_color = 0x7f0600fd;
    public static int m3_navigation_item_icon_tint = 0x7f0600fe;
    public static int m3_navigation_item_ripple_color = 0x7f0600ff;
    public static int m3_navigation_item_text_color = 0x7f060100;
    public static int m3_navigation_rail_item_with_indicator_icon_tint = 0x7f060101;
    public static int m3_navigation_rail_item_with_indicator_label_tint = 0x7f060102;
    public static int m3_navigation_rail_ripple_color_selector = 0x7f060103;
    public static int m3_popupmenu_overlay_color = 0x7f060104;
    public static int m3_primary_text_disable_only = 0x7f060105;
    public static int m3_radiobutton_button_tint = 0x7f060106;
    public static int m3_radiobutton_ripple_tint = 0x7f060107;
    /**
     * The numeric suffixes in these palette names sort as text, not as numbers: blue0, blue10,
     * blue100, blue20 and so on. As a result, blue100 at 0x7f06010b sits between blue10 and
     * blue20. Code that walks these fields by value therefore gets text order, not ascending
     * suffix order.
     */
    public static int m3_ref_palette_black = 0x7f060108;
    public static int m3_ref_palette_blue0 = 0x7f060109;
    public static int m3_ref_palette_blue10 = 0x7f06010a;
    public static int m3_ref_palette_blue100 = 0x7f06010b;
    public static int m3_ref_palette_blue20 = 0x7f06010c;
    public static int m3_ref_palette_blue30 = 0x7f06010d;
    public static int m3_ref_palette_blue40 = 0x7f06010e;
    public static int m3_ref_palette_blue50 = 0x7f06010f;
    public static int m3_ref_palette_blue60 = 0x7f060110;
    public static int m3_ref_palette_blue70 = 0x7f060111;
    public static int m3_ref_palette_blue80 = 0x7f060112;
    public static int m3_ref_palette_blue90 = 0x7f060113;
    public static int m3_ref_palette_blue95 = 0x7f060114;
    public static int m3_ref_palette_blue98 = 0x7f060115;
    public static int m3_ref_palette_blue_variant0 = 0x7f060116;
    public static int m3_ref_palette_blue_variant10 = 0x7f060117;
    public static int m3_ref_palette_blue_variant100 = 0x7f060118;
    public static int m3_ref_palette_blue_variant20 = 0x7f060119;
    public static int m3_ref_palette_blue_variant30 = 0x7f06011a;
    public static int m3_ref_palette_blue_variant40 = 0x7f06011b;
    public static int m3_ref_palette_blue_variant50 = 0x7f06011c;
    public static int m3_ref_palette_blue_variant60 = 0x7f06011d;
    public static int m3_ref_palette_blue_variant70 = 0x7f06011e;
    public static int m3_ref_palette_blue_variant80 = 0x7f06011f;
    public static int m3_ref_palette_blue_variant90 = 0x7f060120;
    public static int m3_ref_palette_blue_variant95 = 0x7f060121;
    public static int m3_ref_palette_blue_variant98 = 0x7f060122;
    public static int m3_ref_palette_cyan0 = 0x7f060123;
    public static int m3_ref_palette_cyan10 = 0x7f060124;
    public static int m3_ref_palette_cyan100 = 0x7f060125;
    public static int m3_ref_palette_cyan20 = 0x7f060126;
    public static int m3_ref_palette_cyan30 = 0x7f060127;
    public static int m3_ref_palette_cyan40 = 0x7f060128;
    public static int m3_ref_palette_cyan50 = 0x7f060129;
    public static int m3_ref_palette_cyan60 = 0x7f06012a;
    public static int m3_ref_palette_cyan70 = 0x7f06012b;
    public static int m3_ref_palette_cyan80 = 0x7f06012c;
    public static int m3_ref_palette_cyan90 = 0x7f06012d;
    public static int m3_ref_palette_cyan95 = 0x7f06012e;
    public static int m3_ref_palette_cyan98 = 0x7f06012f;
    public static int m3_ref_palette_dynamic_neutral0 = 0x7f060130;
    public static int m3_ref_palette_dynamic_neutral10 = 0x7f060131;
    public static int m3_ref_palette_dynamic_neutral100 = 0x7f060132;
    /**
     * The same text ordering applies to uneven suffixes. neutral100 at 0x7f060132 comes before
     * neutral12 at 0x7f060133 because, after the shared "1", '0' (0x30) is compared with '2'
     * (0x32).
     */
    public static int m3_ref_palette_dynamic_neutral12 = 0x7f060133;
    public static int m3_ref_palette_dynamic_neutral17 = 0x7f060134;
    public static int m3_ref_palette_dynamic_neutral20 = 0x7f060135;
    public static int m3_ref_palette_dynamic_neutral22 = 0x7f060136;
    public static int m3_ref_palette_dynamic_neutral24 = 0x7f060137;
    public static int m3_ref_palette_dynamic_neutral30 = 0x7f060138;
    /**
     * neutral4 at 0x7f060139 lands after neutral30 because '4' follows '3'. It comes before
     * neutral40 because a name that is a prefix of another sorts first.
     */
    public static int m3_ref_palette_dynamic_neutral4 = 0x7f060139;
    public static int m3_ref_palette_dynamic_neutral40 = 0x7f06013a;
    public static int m3_ref_palette_dynamic_neutral50 = 0x7f06013b;
    public static int m3_ref_palette_dynamic_neutral6 = 0x7f06013c;
    public static int m3_ref_palette_dynamic_neutral60 = 0x7f06013d;
    public static int m3_ref_palette_dynamic_neutral70 = 0x7f06013e;
    public static int m3_ref_palette_dynamic_neutral80 = 0x7f06013f;
    public static int m3_ref_palette_dynamic_neutral87 = 0x7f060140;
    public static int m3_ref_palette_dynamic_neutral90 = 0x7f060141;
    public static int m3_ref_palette_dynamic_neutral92 = 0x7f060142;
    public static int m3_ref_palette_dynamic_neutral94 = 0x7f060143;
    public static int m3_ref_palette_dynamic_neutral95 = 0x7f060144;
    public static int m3_ref_palette_dynamic_neutral96 = 0x7f060145;
    public static int m3_ref_palette_dynamic_neutral98 = 0x7f060146;
    public static int m3_ref_palette_dynamic_neutral99 = 0x7f060147;
    public static int m3_ref_palette_dynamic_neutral_variant0 = 0x7f060148;
    public static int m3_ref_palette_dynamic_neutral_variant10 = 0x7f060149;
    public static int m3_ref_palette_dynamic_neutral_variant100 = 0x7f06014a;
    public static int m3_ref_palette_dynamic_neutral_variant12 = 0x7f06014b;
    public static int m3_ref_palette_dynamic_neutral_variant17 = 0x7f06014c;
    public static int m3_ref_palette_dynamic_neutral_variant20 = 0x7f06014d;
    public static int m3_ref_palette_dynamic_neutral_variant22 = 0x7f06014e;
    public static int m3_ref_palette_dynamic_neutral_variant24 = 0x7f06014f;
    public static int m3_ref_palette_dynamic_neutral_variant30 = 0x7f060150;
    public static int m3_ref_palette_dynamic_neutral_variant4 = 0x7f060151;
    public static int m3_ref_palette_dynamic_neutral_variant40 = 0x7f060152;
    public static int m3_ref_palette_dynamic_neutral_variant50 = 0x7f060153;
    public static int m3_ref_palette_dynamic_neutral_variant6 = 0x7f060154;
    public static int m3_ref_palette_dynamic_neutral_variant60 = 0x7f060155;
    public static int m3_ref_palette_dynamic_neutral_variant70 = 0x7f060156;
    public static int m3_ref_palette_dynamic_neutral_variant80 = 0x7f060157;
    public static int m3_ref_palette_dynamic_neutral_variant87 = 0x7f060158;
    public static int m3_ref_palette_dynamic_neutral_variant90 = 0x7f060159;
    public static int m3_ref_palette_dynamic_neutral_variant92 = 0x7f06015a;
    public static int m3_ref_palette_dynamic_neutral_variant94 = 0x7f06015b;
    public static int m3_ref_palette_dynamic_neutral_variant95 = 0x7f06015c;
    public static int m3_ref_palette_dynamic_neutral_variant96 = 0x7f06015d;
    public static int m3_ref_palette_dynamic_neutral_variant98 = 0x7f06015e;
    public static int m3_ref_palette_dynamic_neutral_variant99 = 0x7f06015f;
    public static int m3_ref_palette_dynamic_primary0 = 0x7f060160;
    public static int m3_ref_palette_dynamic_primary10 = 0x7f060161;
    public static int m3_ref_palette_dynamic_primary100 = 0x7f060162;
    public static int m3_ref_palette_dynamic_primary20 = 0x7f060163;
    public static int m3_ref_palette_dynamic_primary30 = 0x7f060164;
    public static int m3_ref_palette_dynamic_primary40 = 0x7f060165;
    public static int m3_ref_palette_dynamic_primary50 = 0x7f060166;
    public static int m3_ref_palette_dynamic_primary60 = 0x7f060167;
    public static int m3_ref_palette_dynamic_primary70 = 0x7f060168;
    public static int m3_ref_palette_dynamic_primary80 = 0x7f060169;
    public static int m3_ref_palette_dynamic_primary90 = 0x7f06016a;
    public static int m3_ref_palette_dynamic_primary95 = 0x7f06016b;
    public static int m3_ref_palette_dynamic_primary98 = 0x7f06016c;
    public static int m3_ref_palette_dynamic_primary99 = 0x7f06016d;
    public static int m3_ref_palette_dynamic_secondary0 = 0x7f06016e;
    public static int m3_ref_palette_dynamic_secondary10 = 0x7f06016f;
    public static int m3_ref_palette_dynamic_secondary100 = 0x7f060170;
    public static int m3_ref_palette_dynamic_secondary20 = 0x7f060171;
    public static int m3_ref_palette_dynamic_secondary30 = 0x7f060172;
    public static int m3_ref_palette_dynamic_secondary40 = 0x7f060173;
    public static int m3_ref_palette_dynamic_secondary50 = 0x7f060174;
    public static int m3_ref_palette_dynamic_secondary60 = 0x7f060175;
    public static int m3_ref_palette_dynamic_secondary70 = 0x7f060176;
    public static int m3_ref_palette_dynamic_secondary80 = 0x7f060177;
    public static int m3_ref_palette_dynamic_secondary90 = 0x7f060178;
    public static int m3_ref_palette_dynamic_secondary95 = 0x7f060179;
    public static int m3_ref_palette_dynamic_secondary98 = 0x7f06017a;
    public static int m3_ref_palette_dynamic_secondary99 = 0x7f06017b;
    public static int m3_ref_palette_dynamic_tertiary0 = 0x7f06017c;
    public static int m3_ref_palette_dynamic_tertiary10 = 0x7f06017d;
    public static int m3_ref_palette_dynamic_tertiary100 = 0x7f06017e;
    public static int m3_ref_palette_dynamic_tertiary20 = 0x7f06017f;
    public static int m3_ref_palette_dynamic_tertiary30 = 0x7f060180;
    public static int m3_ref_palette_dynamic_tertiary40 = 0x7f060181;
    public static int m3_ref_palette_dynamic_tertiary50 = 0x7f060182;
    public static int m3_ref_palette_dynamic_tertiary60 = 0x7f060183;
    public static int m3_ref_palette_dynamic_tertiary70 = 0x7f060184;
    public static int m3_ref_palette_dynamic_tertiary80 = 0x7f060185;
    public static int m3_ref_palette_dynamic_tertiary90 = 0x7f060186;
    public static int m3_ref_palette_dynamic_tertiary95 = 0x7f060187;
    public static int m3_ref_palette_dynamic_tertiary98 = 0x7f060188;
    public static int m3_ref_palette_dynamic_tertiary99 = 0x7f060189;
    public static int m3_ref_palette_error0 = 0x7f06018a;
    public static int m3_ref_palette_error10 = 0x7f06018b;
    public static int m3_ref_palette_error100 = 0x7f06018c;
    public static int m3_ref_palette_error20 = 0x7f06018d;
    public static int m3_ref_palette_error30 = 0x7f06018e;
    public static int m3_ref_palette_error40 = 0x7f06018f;
    public static int m3_ref_palette_error50 = 0x7f060190;
    public static int m3_ref_palette_error60 = 0x7f060191;
    public static int m3_ref_palette_error70 = 0x7f060192;
    public static int m3_ref_palette_error80 = 0x7f060193;
    public static int m3_ref_palette_error90 = 0x7f060194;
    public static int m3_ref_palette_error95 = 0x7f060195;
    public static int m3_ref_palette_error98 = 0x7f060196;
    public static int m3_ref_palette_error99 = 0x7f060197;
    public static int m3_ref_palette_green0 = 0x7f060198;
    public static int m3_ref_palette_green10 = 0x7f060199;
    public static int m3_ref_palette_green100 = 0x7f06019a;
    public static int m3_ref_palette_green20 = 0x7f06019b;
    public static int m3_ref_palette_green30 = 0x7f06019c;
    public static int m3_ref_palette_green40 = 0x7f06019d;
    public static int m3_ref_palette_green50 = 0x7f06019e;
    public static int m3_ref_palette_green60 = 0x7f06019f;
    public static int m3_ref_palette_green70 = 0x7f0601a0;
    public static int m3_ref_palette_green80 = 0x7f0601a1;
    public static int m3_ref_palette_green90 = 0x7f0601a2;
    public static int m3_ref_palette_green95 = 0x7f0601a3;
    public static int m3_ref_palette_green98 = 0x7f0601a4;
    public static int m3_ref_palette_grey0 = 0x7f0601a5;
    public static int m3_ref_palette_grey10 = 0x7f0601a6;
    public static int m3_ref_palette_grey100 = 0x7f0601a7;
    public static int m3_ref_palette_grey20 = 0x7f0601a8;
    public static int m3_ref_palette_grey30 = 0x7f0601a9;
    public static int m3_ref_palette_grey40 = 0x7f0601aa;
    public static int m3_ref_palette_grey50 = 0x7f0601ab;
    public static int m3_ref_palette_grey60 = 0x7f0601ac;
    public static int m3_ref_palette_grey70 = 0x7f0601ad;
    public static int m3_ref_palette_grey80 = 0x7f0601ae;
    public static int m3_ref_palette_grey90 = 0x7f0601af;
    public static int m3_ref_palette_grey95 = 0x7f0601b0;
    public static int m3_ref_palette_grey98 = 0x7f0601b1;
    public static int m3_ref_palette_grey_variant0 = 0x7f0601b2;
    public static int m3_ref_palette_grey_variant10 = 0x7f0601b3;
    public static int m3_ref_palette_grey_variant100 = 0x7f0601b4;
    public static int m3_ref_palette_grey_variant20 = 0x7f0601b5;
    public static int m3_ref_palette_grey_variant30 = 0x7f0601b6;
    public static int m3_ref_palette_grey_variant40 = 0x7f0601b7;
    public static int m3_ref_palette_grey_variant50 = 0x7f0601b8;
    public static int m3_ref_palette_grey_variant60 = 0x7f0601b9;
    public static int m3_ref_palette_grey_variant70 = 0x7f0601ba;
    public static int m3_ref_palette_grey_variant80 = 0x7f0601bb;
    public static int m3_ref_palette_grey_variant90 = 0x7f0601bc;
    public static int m3_ref_palette_grey_variant95 = 0x7f0601bd;
    public static int m3_ref_palette_grey_variant98 = 0x7f0601be;
    public static int m3_ref_palette_neutral0 = 0x7f0601bf;
    public static int m3_ref_palette_neutral10 = 0x7f0601c0;
    public static int m3_ref_palette_neutral100 = 0x7f0601c1;
    public static int m3_ref_palette_neutral12 = 0x7f0601c2;
    public static int m3_ref_palette_neutral17 = 0x7f0601c3;
    public static int m3_ref_palette_neutral20 = 0x7f0601c4;
    public static int m3_ref_palette_neutral22 = 0x7f0601c5;
    public static int m3_ref_palette_neutral24 = 0x7f0601c6;
    public static int m3_ref_palette_neutral30 = 0x7f0601c7;
    public static int m3_ref_palette_neutral4 = 0x7f0601c8;
    public static int m3_ref_palette_neutral40 = 0x7f0601c9;
    public static int m3_ref_palette_neutral50 = 0x7f0601ca;
    public static int m3_ref_palette_neutral6 = 0x7f0601cb;
    public static int m3_ref_palette_neutral60 = 0x7f0601cc;
    public static int m3_ref_palette_neutral70 = 0x7f0601cd;
    public static int m3_ref_palette_neutral80 = 0x7f0601ce;
    public static int m3_ref_palette_neutral87 = 0x7f0601cf;
    public static int m3_ref_palette_neutral90 = 0x7f0601d0;
    public static int m3_ref_palette_neutral92 = 0x7f0601d1;
    public static int m3_ref_palette_neutral94 = 0x7f0601d2;
    public static int m3_ref_palette_neutral95 = 0x7f0601d3;
    public static int m3_ref_palette_neutral96 = 0x7f0601d4;
    public static int m3_ref_palette_neutral98 = 0x7f0601d5;
    public static int m3_ref_palette_neutral99 = 0x7f0601d6;
    public static int m3_ref_palette_neutral_variant0 = 0x7f0601d7;
    public static int m3_ref_palette_neutral_variant10 = 0x7f0601d8;
    public static int m3_ref_palette_neutral_variant100 = 0x7f0601d9;
    public static int m3_ref_palette_neutral_variant20 = 0x7f0601da;
    public static int m3_ref_palette_neutral_variant30 = 0x7f0601db;
    public static int m3_ref_palette_neutral_variant40 = 0x7f0601dc;
    public static int m3_ref_palette_neutral_variant50 = 0x7f0601dd;
    public static int m3_ref_palette_neutral_variant60 = 0x7f0601de;
    public static int m3_ref_palette_neutral_variant70 = 0x7f0601df;
    public static int m3_ref_palette_neutral_variant80 = 0x7f0601e0;
    public static int m3_ref_palette_neutral_variant90 = 0x7f0601e1;
    public static int m3_ref_palette_neutral_variant95 = 0x7f0601e2;
    public static int m3_ref_palette_neutral_variant98 = 0x7f0601e3;
    public static int m3_ref_palette_neutral_variant99 = 0x7f0601e4;
    public static int m3_ref_palette_orange0 = 0x7f0601e5;
    public static int m3_ref_palette_orange10 = 0x7f0601e6;
    public static int m3_ref_palette_orange100 = 0x7f0601e7;
    public static int m3_ref_palette_orange20 = 0x7f0601e8;
    public static int m3_ref_palette_orange30 = 0x7f0601e9;
    public static int m3_ref_palette_orange40 = 0x7f0601ea;
    public static int m3_ref_palette_orange50 = 0x7f0601eb;
    public static int m3_ref_palette_orange60 = 0x7f0601ec;
    public static int m3_ref_palette_orange70 = 0x7f0601ed;
    public static int m3_ref_palette_orange80 = 0x7f0601ee;
    public static int m3_ref_palette_orange90 = 0x7f0601ef;
    public static int m3_ref_palette_orange95 = 0x7f0601f0;
    public static int m3_ref_palette_orange98 = 0x7f0601f1;
    public static int m3_ref_palette_pink0 = 0x7f0601f2;
    public static int m3_ref_palette_pink10 = 0x7f0601f3;
    public static int m3_ref_palette_pink100 = 0x7f0601f4;
    public static int m3_ref_palette_pink20 = 0x7f0601f5;
    public static int m3_ref_palette_pink30 = 0x7f0601f6;
    public static int m3_ref_palette_pink40 = 0x7f0601f7;
    public static int m3_ref_palette_pink50 = 0x7f0601f8;
    public static int m3_ref_palette_pink60 = 0x7f0601f9;
    public static int m3_ref_palette_pink70 = 0x7f0601fa;
    public static int m3_ref_palette_pink80 = 0x7f0601fb;
    public static int m3_ref_palette_pink90 = 0x7f0601fc;
    public static int m3_ref_palette_pink95 = 0x7f0601fd;
    public static int m3_ref_palette_pink98 = 0x7f0601fe;
    public static int m3_ref_palette_primary0 = 0x7f0601ff;
    public static int m3_ref_palette_primary10 = 0x7f060200;
    public static int m3_ref_palette_primary100 = 0x7f060201;
    public static int m3_ref_palette_primary20 = 0x7f060202;
    public static int m3_ref_palette_primary30 = 0x7f060203;
    public static int m3_ref_palette_primary40 = 0x7f060204;
    public static int m3_ref_palette_primary50 = 0x7f060205;
    public static int m3_ref_palette_primary60 = 0x7f060206;
    public static int m3_ref_palette_primary70 = 0x7f060207;
    public static int m3_ref_palette_primary80 = 0x7f060208;
    public static int m3_ref_palette_primary90 = 0x7f060209;
    public static int m3_ref_palette_primary95 = 0x7f06020a;
    public static int m3_ref_palette_primary98 = 0x7f06020b;
    public static int m3_ref_palette_primary99 = 0x7f06020c;
    public static int m3_ref_palette_purple0 = 0x7f06020d;
    public static int m3_ref_palette_purple10 = 0x7f06020e;
    public static int m3_ref_palette_purple100 = 0x7f06020f;
    public static int m3_ref_palette_purple20 = 0x7f060210;
    public static int m3_ref_palette_purple30 = 0x7f060211;
    public static int m3_ref_palette_purple40 = 0x7f060212;
    public static int m3_ref_palette_purple50 = 0x7f060213;
    public static int m3_ref_palette_purple60 = 0x7f060214;
    public static int m3_ref_palette_purple70 = 0x7f060215;
    public static int m3_ref_palette_purple80 = 0x7f060216;
    public static int m3_ref_palette_purple90 = 0x7f060217;
    public static int m3_ref_palette_purple95 = 0x7f060218;
    public static int m3_ref_palette_purple98 = 0x7f060219;
    public static int m3_ref_palette_red0 = 0x7f06021a;
    public static int m3_ref_palette_red10 = 0x7f06021b;
    public static int m3_ref_palette_red100 = 0x7f06021c;
    public static int m3_ref_palette_red20 = 0x7f06021d;
    public static int m3_ref_palette_red30 = 0x7f06021e;
    public static int m3_ref_palette_red40 = 0x7f06021f;
    public static int m3_ref_palette_red50 = 0x7f060220;
    public static int m3_ref_palette_red60 = 0x7f060221;
    public static int m3_ref_palette_red70 = 0x7f060222;
    public static int m3_ref_palette_red80 = 0x7f060223;
    public static int m3_ref_palette_red90 = 0x7f060224;
    public static int m3_ref_palette_red95 = 0x7f060225;
    public static int m3_ref_palette_red98 = 0x7f060226;
    public static int m3_ref_palette_secondary0 = 0x7f060227;
    public static int m3_ref_palette_secondary10 = 0x7f060228;
    public static int m3_ref_palette_secondary100 = 0x7f060229;
    public static int m3_ref_palette_secondary20 = 0x7f06022a;
    public static int m3_ref_palette_secondary30 = 0x7f06022b;
    public static int m3_ref_palette_secondary40 = 0x7f06022c;
    public static int m3_ref_palette_secondary50 = 0x7f06022d;
    public static int m3_ref_palette_secondary60 = 0x7f06022e;
    public static int m3_ref_palette_secondary70 = 0x7f06022f;
    public static int m3_ref_palette_secondary80 = 0x7f060230;
    public static int m3_ref_palette_secondary90 = 0x7f060231;
    public static int m3_ref_palette_secondary95 = 0x7f060232;
    public static int m3_ref_palette_secondary98 = 0x7f060233;
    public static int m3_ref_palette_secondary99 = 0x7f060234;
    public static int m3_ref_palette_tertiary0 = 0x7f060235;
    public static int m3_ref_palette_tertiary10 = 0x7f060236;
    public static int m3_ref_palette_tertiary100 = 0x7f060237;
    public static int m3_ref_palette_tertiary20 = 0x7f060238;
    public static int m3_ref_palette_tertiary30 = 0x7f060239;
    public static int m3_ref_palette_tertiary40 = 0x7f06023a;
    public static int m3_ref_palette_tertiary50 = 0x7f06023b;
    public static int m3_ref_palette_tertiary60 = 0x7f06023c;
    public static int m3_ref_palette_tertiary70 = 0x7f06023d;
    public static int m3_ref_palette_tertiary80 = 0x7f06023e;
    public static int m3_ref_palette_tertiary90 = 0x7f06023f;
    public static int m3_ref_palette_tertiary95 = 0x7f060240;
    public static int m3_ref_palette_tertiary98 = 0x7f060241;
    public static int m3_ref_palette_tertiary99 = 0x7f060242;
    public static int m3_ref_palette_white = 0x7f060243;
    public static int m3_ref_palette_yellow0 = 0x7f060244;
    public static int m3_ref_palette_yellow10 = 0x7f060245;
    public static int m3_ref_palette_yellow100 = 0x7f060246;
    public static int m3_ref_palette_yellow20 = 0x7f060247;
    public static int m3_ref_palette_yellow30 = 0x7f060248;
    public static int m3_ref_palette_yellow40 = 0x7f060249;
    public static int m3_ref_palette_yellow50 = 0x7f06024a;
    public static int m3_ref_palette_yellow60 = 0x7f06024b;
    public static int m3_ref_palette_yellow70 = 0x7f06024c;
    public static int m3_ref_palette_yellow80 = 0x7f06024d;
    public static int m3_ref_palette_yellow90 = 0x7f06024e;
    public static int m3_ref_palette_yellow95 = 0x7f06024f;
    /**
     * This is the last palette field, at 0x7f060250. The palette run spans 0x7f060108 to
     * 0x7f060250, which is 0x148 + 1 = 329 consecutive values with one field for each and no gaps.
     */
    public static int m3_ref_palette_yellow98 = 0x7f060250;
    public static int m3_selection_control_ripple_color_selector = 0x7f060251;
    public static int m3_simple_item_ripple_color = 0x7f060252;
    public static int m3_slider_active_tick_marks_color = 0x7f060253;
    public static int m3_slider_active_track_color = 0x7f060254;
    public static int m3_slider_active_track_color_legacy = 0x7f060255;
    public static int m3_slider_halo_color_legacy = 0x7f060256;
    public static int m3_slider_inactive_tick_marks_color = 0x7f060257;
    public static int m3_slider_inactive_track_color = 0x7f060258;
    public static int m3_slider_inactive_track_color_legacy = 0x7f060259;
    public static int m3_slider_thumb_color = 0x7f06025a;
    public static int m3_slider_thumb_color_legacy = 0x7f06025b;
    public static int m3_standard_toolbar_button_text_color_selector = 0x7f06025c;
    public static int m3_standard_toolbar_icon_button_container_color_selector = 0x7f06025d;
    public static int m3_standard_toolbar_icon_button_icon_color_selector = 0x7f06025e;
    public static int m3_standard_toolbar_icon_button_ripple_color_selector = 0x7f06025f;
    public static int m3_switch_thumb_tint = 0x7f060260;
    public static int m3_switch_track_tint = 0x7f060261;
    /**
     * The m3_sys_color_dark_ names, starting at 0x7f060262, precede the dynamic_ names because 'a'
     * sorts before 'y' in the second letter. Within the dynamic_ names, dark_ comes before light_,
     * and the fixed names follow. This run reaches 0x7f060301 with 160 fields for 160 values, so
     * it has no gaps.
     */
    public static int m3_sys_color_dark_background = 0x7f060262;
    public static int m3_sys_color_dark_error = 0x7f060263;
    public static int m3_sys_color_dark_error_container = 0x7f060264;
    public static int m3_sys_color_dark_inverse_on_surface = 0x7f060265;
    public static int m3_sys_color_dark_inverse_primary = 0x7f060266;
    public static int m3_sys_color_dark_inverse_surface = 0x7f060267;
    public static int m3_sys_color_dark_on_background = 0x7f060268;
    public static int m3_sys_color_dark_on_error = 0x7f060269;
    public static int m3_sys_color_dark_on_error_container = 0x7f06026a;
    public static int m3_sys_color_dark_on_primary = 0x7f06026b;
    public static int m3_sys_color_dark_on_primary_container = 0x7f06026c;
    public static int m3_sys_color_dark_on_secondary = 0x7f06026d;
    public static int m3_sys_color_dark_on_secondary_container = 0x7f06026e;
    public static int m3_sys_color_dark_on_surface = 0x7f06026f;
    public static int m3_sys_color_dark_on_surface_variant = 0x7f060270;
    public static int m3_sys_color_dark_on_tertiary = 0x7f060271;
    public static int m3_sys_color_dark_on_tertiary_container = 0x7f060272;
    public static int m3_sys_color_dark_outline = 0x7f060273;
    public static int m3_sys_color_dark_outline_variant = 0x7f060274;
    public static int m3_sys_color_dark_primary = 0x7f060275;
    public static int m3_sys_color_dark_primary_container = 0x7f060276;
    public static int m3_sys_color_dark_secondary = 0x7f060277;
    public static int m3_sys_color_dark_secondary_container = 0x7f060278;
    public static int m3_sys_color_dark_surface = 0x7f060279;
    public static int m3_sys_color_dark_surface_bright = 0x7f06027a;
    public static int m3_sys_color_dark_surface_container = 0x7f06027b;
    public static int m3_sys_color_dark_surface_container_high = 0x7f06027c;
    public static int m3_sys_color_dark_surface_container_highest = 0x7f06027d;
    public static int m3_sys_color_dark_surface_container_low = 0x7f06027e;
    public static int m3_sys_color_dark_surface_container_lowest = 0x7f06027f;
    public static int m3_sys_color_dark_surface_dim = 0x7f060280;
    public static int m3_sys_color_dark_surface_variant = 0x7f060281;
    public static int m3_sys_color_dark_tertiary = 0x7f060282;
    public static int m3_sys_color_dark_tertiary_container = 0x7f060283;
    public static int m3_sys_color_dynamic_dark_background = 0x7f060284;
    public static int m3_sys_color_dynamic_dark_error = 0x7f060285;
    public static int m3_sys_color_dynamic_dark_error_container = 0x7f060286;
    public static int m3_sys_color_dynamic_dark_inverse_on_surface = 0x7f060287;
    public static int m3_sys_color_dynamic_dark_inverse_primary = 0x7f060288;
    public static int m3_sys_color_dynamic_dark_inverse_surface = 0x7f060289;
    public static int m3_sys_color_dynamic_dark_on_background = 0x7f06028a;
    public static int m3_sys_color_dynamic_dark_on_error = 0x7f06028b;
    public static int m3_sys_color_dynamic_dark_on_error_container = 0x7f06028c;
    public static int m3_sys_color_dynamic_dark_on_primary = 0x7f06028d;
    public static int m3_sys_color_dynamic_dark_on_primary_container = 0x7f06028e;
    public static int m3_sys_color_dynamic_dark_on_secondary = 0x7f06028f;
    public static int m3_sys_color_dynamic_dark_on_secondary_container = 0x7f060290;
    public static int m3_sys_color_dynamic_dark_on_surface = 0x7f060291;
    public static int m3_sys_color_dynamic_dark_on_surface_variant = 0x7f060292;
    public static int m3_sys_color_dynamic_dark_on_tertiary = 0x7f060293;
    public static int m3_sys_color_dynamic_dark_on_tertiary_container = 0x7f060294;
    public static int m3_sys_color_dynamic_dark_outline = 0x7f060295;
    public static int m3_sys_color_dynamic_dark_outline_variant = 0x7f060296;
    public static int m3_sys_color_dynamic_dark_primary = 0x7f060297;
    public static int m3_sys_color_dynamic_dark_primary_container = 0x7f060298;
    public static int m3_sys_color_dynamic_dark_secondary = 0x7f060299;
    public static int m3_sys_color_dynamic_dark_secondary_container = 0x7f06029a;
    public static int m3_sys_color_dynamic_dark_surface = 0x7f06029b;
    public static int m3_sys_color_dynamic_dark_surface_bright = 0x7f06029c;
    public static int m3_sys_color_dynamic_dark_surface_container = 0x7f06029d;
    public static int m3_sys_color_dynamic_dark_surface_container_high = 0x7f06029e;
    public static int m3_sys_color_dynamic_dark_surface_container_highest = 0x7f06029f;
    public static int m3_sys_color_dynamic_dark_surface_container_low = 0x7f0602a0;
    public static int m3_sys_color_dynamic_dark_surface_container_lowest = 0x7f0602a1;
    public static int m3_sys_color_dynamic_dark_surface_dim = 0x7f0602a2;
    public static int m3_sys_color_dynamic_dark_surface_variant = 0x7f0602a3;
    public static int m3_sys_color_dynamic_dark_tertiary = 0x7f0602a4;
    public static int m3_sys_color_dynamic_dark_tertiary_container = 0x7f0602a5;
    public static int m3_sys_color_dynamic_light_background = 0x7f0602a6;
    public static int m3_sys_color_dynamic_light_error = 0x7f0602a7;
    public static int m3_sys_color_dynamic_light_error_container = 0x7f0602a8;
    public static int m3_sys_color_dynamic_light_inverse_on_surface = 0x7f0602a9;
    public static int m3_sys_color_dynamic_light_inverse_primary = 0x7f0602aa;
    public static int m3_sys_color_dynamic_light_inverse_surface = 0x7f0602ab;
    public static int m3_sys_color_dynamic_light_on_background = 0x7f0602ac;
    public static int m3_sys_color_dynamic_light_on_error = 0x7f0602ad;
    public static int m3_sys_color_dynamic_light_on_error_container = 0x7f0602ae;
    public static int m3_sys_color_dynamic_light_on_primary = 0x7f0602af;
    public static int m3_sys_color_dynamic_light_on_primary_container = 0x7f0602b0;
    public static int m3_sys_color_dynamic_light_on_secondary = 0x7f0602b1;
    public static int m3_sys_color_dynamic_light_on_secondary_container = 0x7f0602b2;
    public static int m3_sys_color_dynamic_light_on_surface = 0x7f0602b3;
    public static int m3_sys_color_dynamic_light_on_surface_variant = 0x7f0602b4;
    public static int m3_sys_color_dynamic_light_on_tertiary = 0x7f0602b5;
    public static int m3_sys_color_dynamic_light_on_tertiary_container = 0x7f0602b6;
    public static int m3_sys_color_dynamic_light_outline = 0x7f0602b7;
    public static int m3_sys_color_dynamic_light_outline_variant = 0x7f0602b8;
    public static int m3_sys_color_dynamic_light_primary = 0x7f0602b9;
    public static int m3_sys_color_dynamic_light_primary_container = 0x7f0602ba;
    public static int m3_sys_color_dynamic_light_secondary = 0x7f0602bb;
    public static int m3_sys_color_dynamic_light_secondary_container = 0x7f0602bc;
    public static int m3_sys_color_dynamic_light_surface = 0x7f0602bd;
    public static int m3_sys_color_dynamic_light_surface_bright = 0x7f0602be;
    public static int m3_sys_color_dynamic_light_surface_container = 0x7f0602bf;
    public static int m3_sys_color_dynamic_light_surface_container_high = 0x7f0602c0;
    public static int m3_sys_color_dynamic_light_surface_container_highest = 0x7f0602c1;
    public static int m3_sys_color_dynamic_light_surface_container_low = 0x7f0602c2;
    public static int m3_sys_color_dynamic_light_surface_container_lowest = 0x7f0602c3;
    public static int m3_sys_color_dynamic_light_surface_dim = 0x7f0602c4;
    public static int m3_sys_color_dynamic_light_surface_variant = 0x7f0602c5;
    public static int m3_sys_color_dynamic_light_tertiary = 0x7f0602c6;
    public static int m3_sys_color_dynamic_light_tertiary_container = 0x7f0602c7;
    public static int m3_sys_color_dynamic_on_primary_fixed = 0x7f0602c8;
    public static int m3_sys_color_dynamic_on_primary_fixed_variant = 0x7f0602c9;
    public static int m3_sys_color_dynamic_on_secondary_fixed = 0x7f0602ca;
    public static int m3_sys_color_dynamic_on_secondary_fixed_variant = 0x7f0602cb;
    public static int m3_sys_color_dynamic_on_tertiary_fixed = 0x7f0602cc;
    public static int m3_sys_color_dynamic_on_tertiary_fixed_variant = 0x7f0602cd;
    public static int m3_sys_color_dynamic_primary_fixed = 0x7f0602ce;
    public static int m3_sys_color_dynamic_primary_fixed_dim = 0x7f0602cf;
    public static int m3_sys_color_dynamic_secondary_fixed = 0x7f0602d0;
    public static int m3_sys_color_dynamic_secondary_fixed_dim = 0x7f0602d1;
    public static int m3_sys_color_dynamic_tertiary_fixed = 0x7f0602d2;
    public static int m3_sys_color_dynamic_tertiary_fixed_dim = 0x7f0602d3;
    public static int m3_sys_color_light_background = 0x7f0602d4;
    public static int m3_sys_color_light_error = 0x7f0602d5;
    public static int m3_sys_color_light_error_container = 0x7f0602d6;
    public static int m3_sys_color_light_inverse_on_surface = 0x7f0602d7;
    public static int m3_sys_color_light_inverse_primary = 0x7f0602d8;
    public static int m3_sys_color_light_inverse_surface = 0x7f0602d9;
    public static int m3_sys_color_light_on_background = 0x7f0602da;
    public static int m3_sys_color_light_on_error = 0x7f0602db;
    public static int m3_sys_color_light_on_error_container = 0x7f0602dc;
    public static int m3_sys_color_light_on_primary = 0x7f0602dd;
    public static int m3_sys_color_light_on_primary_container = 0x7f0602de;
    public static int m3_sys_color_light_on_secondary = 0x7f0602df;
    public static int m3_sys_color_light_on_secondary_container = 0x7f0602e0;
    public static int m3_sys_color_light_on_surface = 0x7f0602e1;
    public static int m3_sys_color_light_on_surface_variant = 0x7f0602e2;
    public static int m3_sys_color_light_on_tertiary = 0x7f0602e3;
    public static int m3_sys_color_light_on_tertiary_container = 0x7f0602e4;
    public static int m3_sys_color_light_outline = 0x7f0602e5;
    public static int m3_sys_color_light_outline_variant = 0x7f0602e6;
    public static int m3_sys_color_light_primary = 0x7f0602e7;
    public static int m3_sys_color_light_primary_container = 0x7f0602e8;
    public static int m3_sys_color_light_secondary = 0x7f0602e9;
    public static int m3_sys_color_light_secondary_container = 0x7f0602ea;
    public static int m3_sys_color_light_surface = 0x7f0602eb;
    public static int m3_sys_color_light_surface_bright = 0x7f0602ec;
    public static int m3_sys_color_light_surface_container = 0x7f0602ed;
    public static int m3_sys_color_light_surface_container_high = 0x7f0602ee;
    public static int m3_sys_color_light_surface_container_highest = 0x7f0602ef;
    public static int m3_sys_color_light_surface_container_low = 0x7f0602f0;
    public static int m3_sys_color_light_surface_container_lowest = 0x7f0602f1;
    public static int m3_sys_color_light_surface_dim = 0x7f0602f2;
    public static int m3_sys_color_light_surface_variant = 0x7f0602f3;
    public static int m3_sys_color_light_tertiary = 0x7f0602f4;
    public static int m3_sys_color_light_tertiary_container = 0x7f0602f5;
    public static int m3_sys_color_on_primary_fixed = 0x7f0602f6;
    public static int m3_sys_color_on_primary_fixed_variant = 0x7f0602f7;
    public static int m3_sys_color_on_secondary_fixed = 0x7f0602f8;
    public static int m3_sys_color_on_secondary_fixed_variant = 0x7f0602f9;
    public static int m3_sys_color_on_tertiary_fixed = 0x7f0602fa;
    public static int m3_sys_color_on_tertiary_fixed_variant = 0x7f0602fb;
    public static int m3_sys_color_primary_fixed = 0x7f0602fc;
    public static int m3_sys_color_primary_fixed_dim = 0x7f0602fd;
    public static int m3_sys_color_secondary_fixed = 0x7f0602fe;
    public static int m3_sys_color_secondary_fixed_dim = 0x7f0602ff;
    public static int m3_sys_color_tertiary_fixed = 0x7f060300;
    public static int m3_sys_color_tertiary_fixed_dim = 0x7f060301;
    public static int m3_tabs_icon_color = 0x7f060302;
    public static int m3_tabs_icon_color_secondary = 0x7f060303;
    public static int m3_tabs_ripple_color = 0x7f060304;
    public static int m3_tabs_ripple_color_secondary = 0x7f060305;
    public static int m3_tabs_text_color = 0x7f060306;
    public static int m3_tabs_text_color_secondary = 0x7f060307;
    public static int m3_text_button_background_color_selector = 0x7f060308;
    public static int m3_text_button_foreground_color_selector = 0x7f060309;
    public static int m3_text_button_ripple_color_selector = 0x7f06030a;
    public static int m3_textfield_filled_background_color = 0x7f06030b;
    public static int m3_textfield_indicator_text_color = 0x7f06030c;
    public static int m3_textfield_input_text_color = 0x7f06030d;
    public static int m3_textfield_label_color = 0x7f06030e;
    public static int m3_textfield_stroke_color = 0x7f06030f;
    public static int m3_timepicker_button_background_color = 0x7f060310;
    public static int m3_timepicker_button_ripple_color = 0x7f060311;
    public static int m3_timepicker_button_text_color = 0x7f060312;
    public static int m3_timepicker_clock_text_color = 0x7f060313;
    public static int m3_timepicker_display_background_color = 0x7f060314;
    public static int m3_timepicker_display_ripple_color = 0x7f060315;
    public static int m3_timepicker_display_text_color = 0x7f060316;
    public static int m3_timepicker_secondary_text_button_ripple_color = 0x7f060317;
    public static int m3_timepicker_secondary_text_button_text_color = 0x7f060318;
    public static int m3_timepicker_time_input_stroke_color = 0x7f060319;
    public static int m3_tonal_button_ripple_color_selector = 0x7f06031a;
    public static int m3_vibrant_toolbar_button_text_color_selector = 0x7f06031b;
    public static int m3_vibrant_toolbar_icon_button_container_color_selector = 0x7f06031c;
    public static int m3_vibrant_toolbar_icon_button_icon_color_selector = 0x7f06031d;
    public static int m3_vibrant_toolbar_icon_button_ripple_color_selector = 0x7f06031e;
    /**
     * Every m3expressive_ field comes after every m3_ field because '_' (0x5f) sorts before 'e'
     * (0x65). This run starts at 0x7f06031f, one above the last m3_ value.
     */
    public static int m3expressive_bottom_nav_item_icon_tint = 0x7f06031f;
    public static int m3expressive_bottom_nav_item_label_tint = 0x7f060320;
    public static int m3expressive_bottom_nav_item_ripple_tint = 0x7f060321;
    public static int m3expressive_button_outline_color_selector = 0x7f060322;
    public static int m3expressive_button_outlined_background_color_selector = 0x7f060323;
    public static int m3expressive_nav_rail_item_icon_tint = 0x7f060324;
    public static int m3expressive_nav_rail_item_label_tint = 0x7f060325;
    public static int m3expressive_nav_rail_item_ripple_tint = 0x7f060326;
    /**
     * main_background at 0x7f060327 sorts before all material_ names because 'i' precedes 't' at
     * the third letter.
     */
    public static int main_background = 0x7f060327;
    public static int material_blue_grey_800 = 0x7f060328;
    public static int material_blue_grey_900 = 0x7f060329;
    public static int material_blue_grey_950 = 0x7f06032a;
    public static int material_cursor_color = 0x7f06032b;
    public static int material_deep_teal_200 = 0x7f06032c;
    public static int material_deep_teal_500 = 0x7f06032d;
    public static int material_divider_color = 0x7f06032e;
    public static int material_dynamic_color_dark_error = 0x7f06032f;
    public static int material_dynamic_color_dark_error_container = 0x7f060330;
    public static int material_dynamic_color_dark_on_error = 0x7f060331;
    public static int material_dynamic_color_dark_on_error_container = 0x7f060332;
    public static int material_dynamic_color_light_error = 0x7f060333;
    public static int material_dynamic_color_light_error_container = 0x7f060334;
    public static int material_dynamic_color_light_on_error = 0x7f060335;
    public static int material_dynamic_color_light_on_error_container = 0x7f060336;
    public static int material_dynamic_neutral0 = 0x7f060337;
    public static int material_dynamic_neutral10 = 0x7f060338;
    public static int material_dynamic_neutral100 = 0x7f060339;
    public static int material_dynamic_neutral20 = 0x7f06033a;
    public static int material_dynamic_neutral30 = 0x7f06033b;
    public static int material_dynamic_neutral40 = 0x7f06033c;
    public static int material_dynamic_neutral50 = 0x7f06033d;
    public static int material_dynamic_neutral60 = 0x7f06033e;
    public static int material_dynamic_neutral70 = 0x7f06033f;
    public static int material_dynamic_neutral80 = 0x7f060340;
    public static int material_dynamic_neutral90 = 0x7f060341;
    public static int material_dynamic_neutral95 = 0x7f060342;
    public static int material_dynamic_neutral99 = 0x7f060343;
    public static int material_dynamic_neutral_variant0 = 0x7f060344;
    public static int material_dynamic_neutral_variant10 = 0x7f060345;
    public static int material_dynamic_neutral_variant100 = 0x7f060346;
    public static int material_dynamic_neutral_variant20 = 0x7f060347;
    public static int material_dynamic_neutral_variant30 = 0x7f060348;
    public static int material_dynamic_neutral_variant40 = 0x7f060349;
    public static int material_dynamic_neutral_variant50 = 0x7f06034a;
    public static int material_dynamic_neutral_variant60 = 0x7f06034b;
    public static int material_dynamic_neutral_variant70 = 0x7f06034c;
    public static int material_dynamic_neutral_variant80 = 0x7f06034d;
    public static int material_dynamic_neutral_variant90 = 0x7f06034e;
    public static int material_dynamic_neutral_variant95 = 0x7f06034f;
    public static int material_dynamic_neutral_variant99 = 0x7f060350;
    public static int material_dynamic_primary0 = 0x7f060351;
    public static int material_dynamic_primary10 = 0x7f060352;
    public static int material_dynamic_primary100 = 0x7f060353;
    public static int material_dynamic_primary20 = 0x7f060354;
    public static int material_dynamic_primary30 = 0x7f060355;
    public static int material_dynamic_primary40 = 0x7f060356;
    public static int material_dynamic_primary50 = 0x7f060357;
    public static int material_dynamic_primary60 = 0x7f060358;
    public static int material_dynamic_primary70 = 0x7f060359;
    public static int material_dynamic_primary80 = 0x7f06035a;
    public static int material_dynamic_primary90 = 0x7f06035b;
    public static int material_dynamic_primary95 = 0x7f06035c;
    public static int material_dynamic_primary99 = 0x7f06035d;
    public static int material_dynamic_secondary0 = 0x7f06035e;
    public static int material_dynamic_secondary10 = 0x7f06035f;
    public static int material_dynamic_secondary100 = 0x7f060360;
    public static int material_dynamic_secondary20 = 0x7f060361;
    public static int material_dynamic_secondary30 = 0x7f060362;
    public static int material_dynamic_secondary40 = 0x7f060363;
    public static int material_dynamic_secondary50 = 0x7f060364;
    public static int material_dynamic_secondary60 = 0x7f060365;
    public static int material_dynamic_secondary70 = 0x7f060366;
    public static int material_dynamic_secondary80 = 0x7f060367;
    public static int material_dynamic_secondary90 = 0x7f060368;
    public static int material_dynamic_secondary95 = 0x7f060369;
    public static int material_dynamic_secondary99 = 0x7f06036a;
    public static int material_dynamic_tertiary0 = 0x7f06036b;
    public static int material_dynamic_tertiary10 = 0x7f06036c;
    public static int material_dynamic_tertiary100 = 0x7f06036d;
    public static int material_dynamic_tertiary20 = 0x7f06036e;
    public static int material_dynamic_tertiary30 = 0x7f06036f;
    public static int material_dynamic_tertiary40 = 0x7f060370;
    public static int material_dynamic_tertiary50 = 0x7f060371;
    public static int material_dynamic_tertiary60 = 0x7f060372;
    public static int material_dynamic_tertiary70 = 0x7f060373;
    public static int material_dynamic_tertiary80 = 0x7f060374;
    public static int material_dynamic_tertiary90 = 0x7f060375;
    public static int material_dynamic_tertiary95 = 0x7f060376;
    public static int material_dynamic_tertiary99 = 0x7f060377;
    public static int material_grey_100 = 0x7f060378;
    public static int material_grey_300 = 0x7f060379;
    public static int material_grey_50 = 0x7f06037a;
    public static int material_grey_600 = 0x7f06037b;
    public static int material_grey_800 = 0x7f06037c;
    public static int material_grey_850 = 0x7f06037d;
    public static int material_grey_900 = 0x7f06037e;
    public static int material_harmonized_color_error = 0x7f06037f;
    public static int material_harmonized_color_error_container = 0x7f060380;
    public static int material_harmonized_color_on_error = 0x7f060381;
    public static int material_harmonized_color_on_error_container = 0x7f060382;
    public static int material_on_background_disabled = 0x7f060383;
    public static int material_on_background_emphasis_high_type = 0x7f060384;
    public static int material_on_background_emphasis_medium = 0x7f060385;
    public static int material_on_primary_disabled = 0x7f060386;
    public static int material_on_primary_emphasis_high_type = 0x7f060387;
    public static int material_on_primary_emphasis_medium = 0x7f060388;
    public static int material_on_surface_disabled = 0x7f060389;
    public static int material_on_surface_emphasis_high_type = 0x7f06038a;
    public static int material_on_surface_emphasis_medium = 0x7f06038b;
    public static int material_on_surface_stroke = 0x7f06038c;
    /**
     * The double underscore puts this name ahead of material_personalized_color_background. After
     * the shared prefix, '_' (0x5f) is compared with 'c' (0x63) and comes first.
     */
    public static int material_personalized__highlighted_text = 0x7f06038d;
    public static int material_personalized__highlighted_text_inverse = 0x7f06038e;
    public static int material_personalized_color_background = 0x7f06038f;
    public static int material_personalized_color_control_activated = 0x7f060390;
    public static int material_personalized_color_control_highlight = 0x7f060391;
    public static int material_personalized_color_control_normal = 0x7f060392;
    public static int material_personalized_color_error = 0x7f060393;
    public static int material_personalized_color_error_container = 0x7f060394;
    public static int material_personalized_color_on_background = 0x7f060395;
    public static int material_personalized_color_on_error = 0x7f060396;
    public static int material_personalized_color_on_error_container = 0x7f060397;
    public static int material_personalized_color_on_primary = 0x7f060398;
    public static int material_personalized_color_on_primary_container = 0x7f060399;
    public static int material_personalized_color_on_secondary = 0x7f06039a;
    public static int material_personalized_color_on_secondary_container = 0x7f06039b;
    public static int material_personalized_color_on_surface = 0x7f06039c;
    public static int material_personalized_color_on_surface_inverse = 0x7f06039d;
    public static int material_personalized_color_on_surface_variant = 0x7f06039e;
    public static int material_personalized_color_on_tertiary = 0x7f06039f;
    public static int material_personalized_color_on_tertiary_container = 0x7f0603a0;
    public static int material_personalized_color_outline = 0x7f0603a1;
    public static int material_personalized_color_outline_variant = 0x7f0603a2;
    public static int material_personalized_color_primary = 0x7f0603a3;
    public static int material_personalized_color_primary_container = 0x7f0603a4;
    public static int material_personalized_color_primary_inverse = 0x7f0603a5;
    public static int material_personalized_color_primary_text = 0x7f0603a6;
    public static int material_personalized_color_primary_text_inverse = 0x7f0603a7;
    public static int material_personalized_color_secondary = 0x7f0603a8;
    public static int material_personalized_color_secondary_container = 0x7f0603a9;
    public static int material_personalized_color_secondary_text = 0x7f0603aa;
    public static int material_personalized_color_secondary_text_inverse = 0x7f0603ab;
    public static int material_personalized_color_surface = 0x7f0603ac;
    public static int material_personalized_color_surface_bright = 0x7f0603ad;
    public static int material_personalized_color_surface_container = 0x7f0603ae;
    public static int material_personalized_color_surface_container_high = 0x7f0603af;
    public static int material_personalized_color_surface_container_highest = 0x7f0603b0;
    public static int material_personalized_color_surface_container_low = 0x7f0603b1;
    public static int material_personalized_color_surface_container_lowest = 0x7f0603b2;
    public static int material_personalized_color_surface_dim = 0x7f0603b3;
    public static int material_personalized_color_surface_inverse = 0x7f0603b4;
    public static int material_personalized_color_surface_variant = 0x7f0603b5;
    public static int material_personalized_color_tertiary = 0x7f0603b6;
    public static int material_personalized_color_tertiary_container = 0x7f0603b7;
    public static int material_personalized_color_text_hint_foreground_inverse = 0x7f0603b8;
    public static int material_personalized_color_text_primary_inverse = 0x7f0603b9;
    public static int material_personalized_color_text_primary_inverse_disable_only = 0x7f0603ba;
    public static int material_personalized_color_text_secondary_and_tertiary_inverse = 0x7f0603bb;
    public static int material_personalized_color_text_secondary_and_tertiary_inverse_disabled = 0x7f0603bc;
    public static int material_personalized_hint_foreground = 0x7f0603bd;
    public static int material_personalized_hint_foreground_inverse = 0x7f0603be;
    public static int material_personalized_primary_inverse_text_disable_only = 0x7f0603bf;
    public static int material_personalized_primary_text_disable_only = 0x7f0603c0;
    public static int material_slider_active_tick_marks_color = 0x7f0603c1;
    public static int material_slider_active_track_color = 0x7f0603c2;
    public static int material_slider_halo_color = 0x7f0603c3;
    public static int material_slider_inactive_tick_marks_color = 0x7f0603c4;
    public static int material_slider_inactive_track_color = 0x7f0603c5;
    public static int material_slider_thumb_color = 0x7f0603c6;
    public static int material_timepicker_button_background = 0x7f0603c7;
    public static int material_timepicker_button_stroke = 0x7f0603c8;
    public static int material_timepicker_clock_text_color = 0x7f0603c9;
    public static int material_timepicker_clockface = 0x7f0603ca;
    public static int material_timepicker_modebutton_tint = 0x7f0603cb;
    public static int mbridge_black = 0x7f0603cc;
    public static int mbridge_black_66 = 0x7f0603cd;
    public static int mbridge_black_alpha_50 = 0x7f0603ce;
    public static int mbridge_cm_feedback_dialog_chice_bg_pressed = 0x7f0603cf;
    public static int mbridge_cm_feedback_rb_text_color_color_list = 0x7f0603d0;
    public static int mbridge_color_999999 = 0x7f0603d1;
    public static int mbridge_color_cc000000 = 0x7f0603d2;
    public static int mbridge_color_cc0000001 = 0x7f0603d3;
    public static int mbridge_common_white = 0x7f0603d4;
    public static int mbridge_cpb_blue = 0x7f0603d5;
    public static int mbridge_cpb_blue_dark = 0x7f0603d6;
    public static int mbridge_cpb_green = 0x7f0603d7;
    public static int mbridge_cpb_green_dark = 0x7f0603d8;
    public static int mbridge_cpb_grey = 0x7f0603d9;
    public static int mbridge_cpb_red = 0x7f0603da;
    public static int mbridge_cpb_red_dark = 0x7f0603db;
    public static int mbridge_cpb_white = 0x7f0603dc;
    public static int mbridge_dd_grey = 0x7f0603dd;
    public static int mbridge_ee_grey = 0x7f0603de;
    public static int mbridge_interstitial_black = 0x7f0603df;
    public static int mbridge_interstitial_white = 0x7f0603e0;
    public static int mbridge_more_offer_list_bg = 0x7f0603e1;
    public static int mbridge_nativex_cta_txt_nor = 0x7f0603e2;
    public static int mbridge_nativex_cta_txt_pre = 0x7f0603e3;
    public static int mbridge_nativex_land_cta_bg_nor = 0x7f0603e4;
    public static int mbridge_nativex_por_cta_bg_nor = 0x7f0603e5;
    public static int mbridge_nativex_por_cta_bg_pre = 0x7f0603e6;
    public static int mbridge_nativex_sound_bg = 0x7f0603e7;
    public static int mbridge_purple_200 = 0x7f0603e8;
    public static int mbridge_purple_500 = 0x7f0603e9;
    public static int mbridge_purple_700 = 0x7f0603ea;
    public static int mbridge_reward_black = 0x7f0603eb;
    public static int mbridge_reward_cta_bg = 0x7f0603ec;
    public static int mbridge_reward_desc_textcolor = 0x7f0603ed;
    public static int mbridge_reward_endcard_hor_bg = 0x7f0603ee;
    public static int mbridge_reward_endcard_land_bg = 0x7f0603ef;
    public static int mbridge_reward_endcard_line_bg = 0x7f0603f0;
    public static int mbridge_reward_endcard_vast_bg = 0x7f0603f1;
    public static int mbridge_reward_kiloo_background = 0x7f0603f2;
    public static int mbridge_reward_layer_text_bg = 0x7f0603f3;
    public static int mbridge_reward_minicard_bg = 0x7f0603f4;
    public static int mbridge_reward_six_black_transparent = 0x7f0603f5;
    public static int mbridge_reward_six_black_transparent1 = 0x7f0603f6;
    public static int mbridge_reward_six_black_transparent2 = 0x7f0603f7;
    public static int mbridge_reward_title_textcolor = 0x7f0603f8;
    public static int mbridge_reward_white = 0x7f0603f9;
    public static int mbridge_splash_count_time_skip_text_color = 0x7f0603fa;
    public static int mbridge_teal_200 = 0x7f0603fb;
    public static int mbridge_teal_700 = 0x7f0603fc;
    public static int mbridge_video_common_alertview_bg = 0x7f0603fd;
    public static int mbridge_video_common_alertview_cancel_button_bg_default = 0x7f0603fe;
    public static int mbridge_video_common_alertview_cancel_button_bg_pressed = 0x7f0603ff;
    public static int mbridge_video_common_alertview_cancel_button_textcolor = 0x7f060400;
    public static int mbridge_video_common_alertview_confirm_button_bg_default = 0x7f060401;
    public static int mbridge_video_common_alertview_confirm_button_bg_pressed = 0x7f060402;
    public static int mbridge_video_common_alertview_confirm_button_textcolor = 0x7f060403;
    public static int mbridge_video_common_alertview_content_textcolor = 0x7f060404;
    public static int mbridge_video_common_alertview_feedback_rb_bg = 0x7f060405;
    public static int mbridge_video_common_alertview_title_textcolor = 0x7f060406;
    public static int mbridge_white = 0x7f060407;
    /**
     * The mtrl_ fields, starting at 0x7f060408, follow every name that begins with "mb" because
     * 't' sorts after 'b' at the second letter.
     */
    public static int mtrl_btn_bg_color_selector = 0x7f060408;
    public static int mtrl_btn_ripple_color = 0x7f060409;
    public static int mtrl_btn_stroke_color_selector = 0x7f06040a;
    public static int mtrl_btn_text_btn_bg_color_selector = 0x7f06040b;
    public static int mtrl_btn_text_btn_ripple_color = 0x7f06040c;
    public static int mtrl_btn_text_color_disabled = 0x7f06040d;
    public static int mtrl_btn_text_color_selector = 0x7f06040e;
    public static int mtrl_btn_transparent_bg_color = 0x7f06040f;
    public static int mtrl_calendar_item_stroke_color = 0x7f060410;
    public static int mtrl_calendar_selected_range = 0x7f060411;
    public static int mtrl_card_view_foreground = 0x7f060412;
    public static int mtrl_card_view_ripple = 0x7f060413;
    public static int mtrl_chip_background_color = 0x7f060414;
    public static int mtrl_chip_close_icon_tint = 0x7f060415;
    public static int mtrl_chip_surface_color = 0x7f060416;
    public static int mtrl_chip_text_color = 0x7f060417;
    public static int mtrl_choice_chip_background_color = 0x7f060418;
    public static int mtrl_choice_chip_ripple_color = 0x7f060419;
    public static int mtrl_choice_chip_text_color = 0x7f06041a;
    public static int mtrl_error = 0x7f06041b;
    public static int mtrl_fab_bg_color_selector = 0x7f06041c;
    public static int mtrl_fab_icon_text_color_selector = 0x7f06041d;
    public static int mtrl_fab_ripple_color = 0x7f06041e;
    public static int mtrl_filled_background_color = 0x7f06041f;
    public static int mtrl_filled_icon_tint = 0x7f060420;
    public static int mtrl_filled_stroke_color = 0x7f060421;
    public static int mtrl_indicator_text_color = 0x7f060422;
    public static int mtrl_navigation_bar_colored_item_tint = 0x7f060423;
    public static int mtrl_navigation_bar_colored_ripple_color = 0x7f060424;
    public static int mtrl_navigation_bar_item_tint = 0x7f060425;
    public static int mtrl_navigation_bar_ripple_color = 0x7f060426;
    public static int mtrl_navigation_item_background_color = 0x7f060427;
    public static int mtrl_navigation_item_icon_tint = 0x7f060428;
    public static int mtrl_navigation_item_text_color = 0x7f060429;
    public static int mtrl_on_primary_text_btn_text_color_selector = 0x7f06042a;
    public static int mtrl_on_surface_ripple_color = 0x7f06042b;
    public static int mtrl_outlined_icon_tint = 0x7f06042c;
    public static int mtrl_outlined_stroke_color = 0x7f06042d;
    public static int mtrl_popupmenu_overlay_color = 0x7f06042e;
    public static int mtrl_scrim_color = 0x7f06042f;
    public static int mtrl_switch_thumb_icon_tint = 0x7f060430;
    public static int mtrl_switch_thumb_tint = 0x7f060431;
    public static int mtrl_switch_track_decoration_tint = 0x7f060432;
    public static int mtrl_switch_track_tint = 0x7f060433;
    public static int mtrl_tabs_colored_ripple_color = 0x7f060434;
    public static int mtrl_tabs_icon_color_selector = 0x7f060435;
    public static int mtrl_tabs_icon_color_selector_colored = 0x7f060436;
    public static int mtrl_tabs_legacy_text_color_selector = 0x7f060437;
    public static int mtrl_tabs_ripple_color = 0x7f060438;
    public static int mtrl_text_btn_text_color_selector = 0x7f060439;
    public static int mtrl_textinput_default_box_stroke_color = 0x7f06043a;
    public static int mtrl_textinput_disabled_color = 0x7f06043b;
    public static int mtrl_textinput_filled_box_default_background_color = 0x7f06043c;
    public static int mtrl_textinput_focused_box_stroke_color = 0x7f06043d;
    public static int mtrl_textinput_hovered_box_stroke_color = 0x7f06043e;
    public static int native_background = 0x7f06043f;
    public static int native_bg_ad_attribution = 0x7f060440;
    public static int native_body_text_color = 0x7f060441;
    public static int native_countdown_arc_color = 0x7f060442;
    public static int native_primary_text_color = 0x7f060443;
    public static int native_stroke_color = 0x7f060444;
    /**
     * The five values 0x7f060445 through 0x7f060449, between native_stroke_color at 0x7f060444 and
     * this field, are held by no field here.
     */
    public static int neutral_1 = 0x7f06044a;
    /**
     * neutral_10 precedes neutral_1_1 because '0' (0x30) sorts before '_' (0x5f). As a result, the
     * neutral_1_ run (0x7f06044c to 0x7f060450) follows neutral_10 rather than sitting directly
     * after neutral_1.
     */
    public static int neutral_10 = 0x7f06044b;
    public static int neutral_1_1 = 0x7f06044c;
    public static int neutral_1_2 = 0x7f06044d;
    public static int neutral_1_3 = 0x7f06044e;
    public static int neutral_1_4 = 0x7f06044f;
    public static int neutral_1_5 = 0x7f060450;
    public static int neutral_2 = 0x7f060451;
    public static int neutral_2_1 = 0x7f060452;
    public static int neutral_2_2 = 0x7f060453;
    public static int neutral_2_3 = 0x7f060454;
    public static int neutral_2_4 = 0x7f060455;
    public static int neutral_2_5 = 0x7f060456;
    public static int neutral_3 = 0x7f060457;
    public static int neutral_4 = 0x7f060458;
    public static int neutral_5 = 0x7f060459;
    /**
     * neutral_500 sits between neutral_5 and neutral_6 in text order. Its value, 0x7f06045a, is
     * one above neutral_5.
     */
    public static int neutral_500 = 0x7f06045a;
    public static int neutral_6 = 0x7f06045b;
    public static int neutral_7 = 0x7f06045c;
    public static int neutral_dark = 0x7f06045d;
    public static int neutral_gray1 = 0x7f06045e;
    public static int neutral_gray2 = 0x7f06045f;
    public static int neutral_gray3 = 0x7f060460;
    public static int neutral_gray4 = 0x7f060461;
    public static int neutral_white = 0x7f060462;
    public static int notification_action_color_filter = 0x7f060463;
    public static int notification_icon_bg_color = 0x7f060464;
    public static int other_01 = 0x7f060465;
    public static int other_02 = 0x7f060466;
    public static int other_in_storage = 0x7f060467;
    public static int photo_in_storage = 0x7f060468;
    public static int primary_dark_material_dark = 0x7f060469;
    public static int primary_dark_material_light = 0x7f06046a;
    public static int primary_material_dark = 0x7f06046b;
    public static int primary_material_light = 0x7f06046c;
    public static int primary_text_default_material_dark = 0x7f06046d;
    public static int primary_text_default_material_light = 0x7f06046e;
    public static int primary_text_disabled_material_dark = 0x7f06046f;
    public static int primary_text_disabled_material_light = 0x7f060470;
    public static int range_bg_color = 0x7f060471;
    public static int range_date_color = 0x7f060472;
    public static int rating_active = 0x7f060473;
    public static int red_main = 0x7f060474;
    /**
     * No field here holds 0x7f060475, the value between red_main at 0x7f060474 and this field.
     */
    public static int ripple_gray = 0x7f060476;
    public static int ripple_material_dark = 0x7f060477;
    public static int ripple_material_light = 0x7f060478;
    public static int secondary_text_default_material_dark = 0x7f060479;
    public static int secondary_text_default_material_light = 0x7f06047a;
    public static int secondary_text_disabled_material_dark = 0x7f06047b;
    public static int secondary_text_disabled_material_light = 0x7f06047c;
    public static int selected_date_circle_color = 0x7f06047d;
    public static int selected_date_color = 0x7f06047e;
    /**
     * The four values 0x7f06047f to 0x7f060482, between selected_date_color and this field, are
     * held by no field in this class.
     */
    public static int slider_track_color = 0x7f060483;
    public static int solid_positive_button = 0x7f060484;
    public static int splash_progress_indicator = 0x7f060485;
    public static int splash_progress_track = 0x7f060486;
    public static int state_color_cta = 0x7f060487;
    public static int stroke_color_action_button_cancel = 0x7f060488;
    public static int stroke_negative_button = 0x7f060489;
    /**
     * This value is two above stroke_negative_button at 0x7f060489, so 0x7f06048a has no field
     * here.
     */
    public static int support_01 = 0x7f06048b;
    public static int support_02 = 0x7f06048c;
    public static int support_03 = 0x7f06048d;
    public static int support_04 = 0x7f06048e;
    public static int support_05 = 0x7f06048f;
    public static int support_06 = 0x7f060490;
    /**
     * support_07 is 0x7f060492, two above support_06 at 0x7f060490, so the support_ run is not one
     * consecutive block. An offset computed as support_01 + (n − 1) gives 0x7f06048b + 6 =
     * 0x7f060491 for the seventh field, one less than the real value.
     */
    public static int support_07 = 0x7f060492;
    public static int support_08 = 0x7f060493;
    public static int switch_thumb_disabled_material_dark = 0x7f060494;
    public static int switch_thumb_disabled_material_light = 0x7f060495;
    public static int switch_thumb_material_dark = 0x7f060496;
    public static int switch_thumb_material_light = 0x7f060497;
    public static int switch_thumb_normal_material_dark = 0x7f060498;
    public static int switch_thumb_normal_material_light = 0x7f060499;
    public static int system_light_background = 0x7f06049a;
    /**
     * text1 and text1_50 precede every text_ field because '1' (0x31) sorts before '_' (0x5f).
     */
    public static int text1 = 0x7f06049b;
    public static int text1_50 = 0x7f06049c;
    /**
     * The value 0x7f06049d, between text1_50 and this field, has no field here.
     */
    public static int text_color_change_language_item = 0x7f06049e;
    public static int text_color_change_language_item_stroke = 0x7f06049f;
    public static int text_color_change_language_secondary_item = 0x7f0604a0;
    public static int text_color_change_language_secondary_item_stroke = 0x7f0604a1;
    public static int text_color_select_all = 0x7f0604a2;
    public static int text_description_rating_dialog = 0x7f0604a3;
    public static int text_disabled = 0x7f0604a4;
    /**
     * No field here holds 0x7f0604a5. The same one-value skip occurs again at 0x7f0604a8, before
     * text_secondary, and at 0x7f0604aa, before title_color.
     */
    public static int text_main = 0x7f0604a6;
    public static int text_primary = 0x7f0604a7;
    public static int text_secondary = 0x7f0604a9;
    public static int title_color = 0x7f0604ab;
    public static int tooltip_background_dark = 0x7f0604ac;
    public static int tooltip_background_light = 0x7f0604ad;
    public static int total_memory = 0x7f0604ae;
    public static int transparent = 0x7f0604af;
    /**
     * The tt_ fields come after transparent because 'r' precedes 't' at the second letter. The
     * characters after tt_ are compared as text, so tt_000000 at 0x7f0604b0 precedes the longer
     * tt_00000000 at 0x7f0604b1 under the prefix rule.
     */
    public static int tt_000000 = 0x7f0604b0;
    public static int tt_00000000 = 0x7f0604b1;
    public static int tt_1e000000 = 0x7f0604b2;
    public static int tt_2a90d7 = 0x7f0604b3;
    public static int tt_4a90e2 = 0x7f0604b4;
    public static int tt_72000000 = 0x7f0604b5;
    public static int tt_7f2a90d7 = 0x7f0604b6;
    public static int tt_88000000 = 0x7f0604b7;
    public static int tt_b2000000 = 0x7f0604b8;
    public static int tt_bf161823 = 0x7f0604b9;
    public static int tt_e0e0e0 = 0x7f0604ba;
    public static int tt_e4ffffff = 0x7f0604bb;
    public static int tt_fde6e6e6 = 0x7f0604bc;
    public static int tt_fdffffff = 0x7f0604bd;
    public static int tt_ff1a1a1a = 0x7f0604be;
    public static int tt_ffffff = 0x7f0604bf;
    public static int video_in_storage = 0x7f0604c0;
    public static int week_color = 0x7f0604c1;
    public static int white = 0x7f0604c2;
    public static int white_50 = 0x7f0604c3;
    /**
     * This is the highest value in the class. 0x7f0604c4 is offset 0x4c4 = 1220 from the base,
     * giving 2131099648 + 1220 = 2131100868. Offsets 0 to 1220 make 1221 values; 30 of them have
     * no field, and the 1191 fields account for the rest.
     */
    public static int white_80 = 0x7f0604c4;

    /**
     * The constructor is private and empty, so no code outside the class can create an instance.
     * Every field is static and gets its value when the class is initialized, not per object, so
     * an instance would carry no state of its own.
     */
    private ColorRes() {}
}
