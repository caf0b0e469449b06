package com.seldelio;

public final class R {

    public static final class attr {
        public static final int adSize = 2130968630;
        public static final int adSizes = 2130968631;
        public static final int adUnitId = 2130968632;
        public static final int buttonSize = 2130968699;
        public static final int circleCrop = 2130968736;
        public static final int colorScheme = 2130968759;
        public static final int imageAspectRatio = 2130968912;
        public static final int imageAspectRatioAdjust = 2130968913;
        public static final int scopeUris = 2130969194;
    }

    public static final class color {
        public static final int black = 2131099706;
        public static final int colorButton = 2131099730;
        public static final int colorButtonPressed = 2131099731;
        public static final int common_google_signin_btn_text_dark = 2131099763;
        public static final int common_google_signin_btn_text_dark_default = 2131099764;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099765;
        public static final int common_google_signin_btn_text_dark_focused = 2131099766;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099767;
        public static final int common_google_signin_btn_text_light = 2131099768;
        public static final int common_google_signin_btn_text_light_default = 2131099769;
        public static final int common_google_signin_btn_text_light_disabled = 2131099770;
        public static final int common_google_signin_btn_text_light_focused = 2131099771;
        public static final int common_google_signin_btn_text_light_pressed = 2131099772;
        public static final int common_google_signin_btn_tint = 2131099773;
        public static final int white = 2131100167;
        public static final int fb_backgroud = 2131099794;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230909;
        public static final int common_google_signin_btn_icon_dark = 2131230910;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230911;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230912;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230913;
        public static final int common_google_signin_btn_icon_disabled = 2131230914;
        public static final int common_google_signin_btn_icon_light = 2131230915;
        public static final int common_google_signin_btn_icon_light_focused = 2131230916;
        public static final int common_google_signin_btn_icon_light_normal = 2131230917;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230918;
        public static final int common_google_signin_btn_text_dark = 2131230919;
        public static final int common_google_signin_btn_text_dark_focused = 2131230920;
        public static final int common_google_signin_btn_text_dark_normal = 2131230921;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230922;
        public static final int common_google_signin_btn_text_disabled = 2131230923;
        public static final int common_google_signin_btn_text_light = 2131230924;
        public static final int common_google_signin_btn_text_light_focused = 2131230925;
        public static final int common_google_signin_btn_text_light_normal = 2131230926;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230927;
        public static final int googleg_disabled_color_18 = 2131230948;
        public static final int googleg_standard_color_18 = 2131230949;
        public static final int selector_download_btn = 2131231232;
        public static final int ic_ad_fb_close = 2131230955;
        public static final int ic_ad_fb_icon = 2131230956;
        public static final int ic_ad_fb_img = 2131230957;
    }

    public static final class id {
        public static final int adjust_height = 2131296332;
        public static final int adjust_width = 2131296333;
        public static final int auto = 2131296354;
        public static final int button = 2131296367;
        public static final int center = 2131296383;
        public static final int dark = 2131296430;
        public static final int icon_only = 2131296533;
        public static final int light = 2131296586;
        public static final int none = 2131296719;
        public static final int normal = 2131296720;
        public static final int radio = 2131296790;
        public static final int standard = 2131296874;
        public static final int wide = 2131296957;
        public static final int wrap_content = 2131296960;
        public static final int ad_frame = 2131296325;
        public static final int ad_list_linear = 2131296326;
        public static final int ad_unit = 2131296328;
        public static final int fb_adChoices2 = 2131296473;
        public static final int fb_list_item_frame = 2131296474;
        public static final int call_btn_tv = 2131296375;
        public static final int image_ad2 = 2131296542;
        public static final int text = 2131296905;
        public static final int text2 = 2131296906;
        public static final int native_ad_icon = 2131296681;
        public static final int image2_ad = 2131296540;
        public static final int title = 2131296919;
        public static final int native_ad_body = 2131296679;
        public static final int native_ad_call_to_action = 2131296680;
        public static final int native_ad_media = 2131296682;
        public static final int native_ad_sponsored_label = 2131296684;
        public static final int native_ad_title = 2131296685;
        public static final int ad_choices_container = 2131296324;
        public static final int toolbar = 2131296927;
        public static final int native_ad_social_context = 2131296683;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131820755;
        public static final int common_google_play_services_enable_text = 2131820756;
        public static final int common_google_play_services_enable_title = 2131820757;
        public static final int common_google_play_services_install_button = 2131820758;
        public static final int common_google_play_services_install_text = 2131820759;
        public static final int common_google_play_services_install_title = 2131820760;
        public static final int common_google_play_services_notification_ticker = 2131820762;
        public static final int common_google_play_services_unknown_issue = 2131820763;
        public static final int common_google_play_services_unsupported_text = 2131820764;
        public static final int common_google_play_services_update_button = 2131820765;
        public static final int common_google_play_services_update_text = 2131820766;
        public static final int common_google_play_services_update_title = 2131820767;
        public static final int common_google_play_services_updating_text = 2131820768;
        public static final int common_google_play_services_wear_update_text = 2131820769;
        public static final int common_open_on_phone = 2131820770;
        public static final int common_signin_button_text = 2131820771;
        public static final int common_signin_button_text_long = 2131820772;
        public static final int s1 = 2131821077;
        public static final int s2 = 2131821078;
        public static final int s3 = 2131821079;
        public static final int s4 = 2131821080;
        public static final int s5 = 2131821081;
        public static final int s6 = 2131821082;
        public static final int app_name = 2131820687;
        public static final int image_desc = 2131820860;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131886487;
    }

    public static final class layout {
        public static final int ad_list_fb_item;
        public static final int ad_list_fb_item2;
        public static final int fb_ad_temple;
        public static final int native_ad_media;

        static {
            ad_list_fb_item = 2131492910;
            ad_list_fb_item2 = 2131492911;
            fb_ad_temple = 2131492972;
            native_ad_media = 2131493050;
        }
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {2130968736, 2130968912, 2130968913};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {2130968699, 2130968759, 2130969194};
        public static final int[] AdsAttrs = {2130968630, 2130968631, 2130968632};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131361804;
    }
}
