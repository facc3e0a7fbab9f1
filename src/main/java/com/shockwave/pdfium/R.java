package com.shockwave.pdfium;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int font = 2130903271;
        public static final int fontProviderAuthority = 2130903273;
        public static final int fontProviderCerts = 2130903274;
        public static final int fontProviderFetchStrategy = 2130903275;
        public static final int fontProviderFetchTimeout = 2130903276;
        public static final int fontProviderPackage = 2130903277;
        public static final int fontProviderQuery = 2130903278;
        public static final int fontStyle = 2130903279;
        public static final int fontWeight = 2130903280;

        private attr() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296267;

        private integer() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130903273, 2130903274, 2130903275, 2130903276, 2130903277, 2130903278};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {2130903271, 2130903279, 2130903280};

        private styleable() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034260;
        public static final int notification_icon_bg_color = 2131034261;
        public static final int notification_material_background_media_default_color = 2131034262;
        public static final int primary_text_default_material_dark = 2131034267;
        public static final int ripple_material_light = 2131034278;
        public static final int secondary_text_default_material_dark = 2131034280;
        public static final int secondary_text_default_material_light = 2131034281;

        private color() {
        }
    }

    public static final class id {
        public static final int action0 = 2131230735;
        public static final int action_container = 2131230744;
        public static final int action_divider = 2131230746;
        public static final int action_image = 2131230747;
        public static final int action_text = 2131230753;
        public static final int actions = 2131230754;
        public static final int async = 2131230761;
        public static final int blocking = 2131230772;
        public static final int cancel_action = 2131230824;
        public static final int chronometer = 2131230838;
        public static final int end_padder = 2131230881;
        public static final int forever = 2131230900;
        public static final int icon = 2131230921;
        public static final int icon_group = 2131230922;
        public static final int info = 2131231006;
        public static final int italic = 2131231008;
        public static final int line1 = 2131231043;
        public static final int line3 = 2131231044;
        public static final int media_actions = 2131231068;
        public static final int normal = 2131231080;
        public static final int notification_background = 2131231081;
        public static final int notification_main_column = 2131231082;
        public static final int notification_main_column_container = 2131231083;
        public static final int right_icon = 2131231119;
        public static final int right_side = 2131231120;
        public static final int status_bar_latest_event_content = 2131231181;
        public static final int text = 2131231188;
        public static final int text2 = 2131231189;
        public static final int time = 2131231196;
        public static final int title = 2131231197;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165432;
        public static final int notification_bg = 2131165433;
        public static final int notification_bg_low = 2131165434;
        public static final int notification_bg_low_normal = 2131165435;
        public static final int notification_bg_low_pressed = 2131165436;
        public static final int notification_bg_normal = 2131165437;
        public static final int notification_bg_normal_pressed = 2131165438;
        public static final int notification_icon_background = 2131165439;
        public static final int notification_template_icon_bg = 2131165440;
        public static final int notification_template_icon_low_bg = 2131165441;
        public static final int notification_tile_bg = 2131165442;
        public static final int notify_panel_notification_icon_bg = 2131165443;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099734;
        public static final int compat_button_inset_vertical_material = 2131099735;
        public static final int compat_button_padding_horizontal_material = 2131099736;
        public static final int compat_button_padding_vertical_material = 2131099737;
        public static final int compat_control_corner_material = 2131099738;
        public static final int notification_action_icon_size = 2131099794;
        public static final int notification_action_text_size = 2131099795;
        public static final int notification_big_circle_margin = 2131099796;
        public static final int notification_content_margin_start = 2131099797;
        public static final int notification_large_icon_height = 2131099798;
        public static final int notification_large_icon_width = 2131099799;
        public static final int notification_main_column_padding_top = 2131099800;
        public static final int notification_media_narrow_margin = 2131099801;
        public static final int notification_right_icon_size = 2131099802;
        public static final int notification_right_side_padding_top = 2131099803;
        public static final int notification_small_icon_background_padding = 2131099804;
        public static final int notification_small_icon_size_as_large = 2131099805;
        public static final int notification_subtext_size = 2131099806;
        public static final int notification_top_pad = 2131099807;
        public static final int notification_top_pad_large_text = 2131099808;

        private dimen() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131361933;
        public static final int notification_action_tombstone = 2131361934;
        public static final int notification_media_action = 2131361935;
        public static final int notification_media_cancel_action = 2131361936;
        public static final int notification_template_big_media = 2131361937;
        public static final int notification_template_big_media_custom = 2131361938;
        public static final int notification_template_big_media_narrow = 2131361939;
        public static final int notification_template_big_media_narrow_custom = 2131361940;
        public static final int notification_template_custom_big = 2131361941;
        public static final int notification_template_icon_group = 2131361942;
        public static final int notification_template_lines_media = 2131361943;
        public static final int notification_template_media = 2131361944;
        public static final int notification_template_media_custom = 2131361945;
        public static final int notification_template_part_chronometer = 2131361946;
        public static final int notification_template_part_time = 2131361947;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131558509;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131624228;
        public static final int TextAppearance_Compat_Notification_Info = 2131624229;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131624230;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624231;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131624232;
        public static final int TextAppearance_Compat_Notification_Media = 2131624233;
        public static final int TextAppearance_Compat_Notification_Time = 2131624234;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131624235;
        public static final int TextAppearance_Compat_Notification_Title = 2131624236;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131624237;
        public static final int Widget_Compat_NotificationActionContainer = 2131624359;
        public static final int Widget_Compat_NotificationActionText = 2131624360;

        private style() {
        }
    }
}
