package com.peldavik.tracker;

public final class R {

    public static final class anim {
        public static final int com_mixpanel_android_fade_in = 0x7f01000c;
        public static final int com_mixpanel_android_fade_out = 0x7f01000d;
    }

    public static final class animator {
        public static final int com_mixpanel_android_slide_down = 0x7f020000;
    }

    public static final class attr {
        public static final int buttonSize = 0x7f040059;
        public static final int circleCrop = 0x7f0400aa;
        public static final int colorScheme = 0x7f0400ca;
        public static final int imageAspectRatio = 0x7f040162;
        public static final int imageAspectRatioAdjust = 0x7f040163;
        public static final int scopeUris = 0x7f04021c;
    }

    public static final class color {
        public static final int com_mixpanel_android_selected = 0x7f060040;
        public static final int common_google_signin_btn_text_dark = 0x7f060041;
        public static final int common_google_signin_btn_text_dark_default = 0x7f060042;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f060043;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f060044;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f060045;
        public static final int common_google_signin_btn_text_light = 0x7f060046;
        public static final int common_google_signin_btn_text_light_default = 0x7f060047;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f060048;
        public static final int common_google_signin_btn_text_light_focused = 0x7f060049;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f06004a;
    }

    public static final class drawable {
        public static final int com_mixpanel_android_arrowleft = 0x7f08006f;
        public static final int com_mixpanel_android_arrowleft_faded = 0x7f080070;
        public static final int com_mixpanel_android_arrowleft_insets = 0x7f080071;
        public static final int com_mixpanel_android_arrowleft_states = 0x7f080072;
        public static final int com_mixpanel_android_arrowright = 0x7f080073;
        public static final int com_mixpanel_android_arrowright_faded = 0x7f080074;
        public static final int com_mixpanel_android_arrowright_insets = 0x7f080075;
        public static final int com_mixpanel_android_arrowright_states = 0x7f080076;
        public static final int com_mixpanel_android_checkmark = 0x7f080077;
        public static final int com_mixpanel_android_checkmark_states = 0x7f080078;
        public static final int com_mixpanel_android_choice_first_states = 0x7f080079;
        public static final int com_mixpanel_android_choice_last_states = 0x7f08007a;
        public static final int com_mixpanel_android_choice_middle_states = 0x7f08007b;
        public static final int com_mixpanel_android_close = 0x7f08007c;
        public static final int com_mixpanel_android_close_new = 0x7f08007d;
        public static final int com_mixpanel_android_ic_bell = 0x7f08007e;
        public static final int com_mixpanel_android_ic_clipboard_checkmark = 0x7f08007f;
        public static final int com_mixpanel_android_ic_coin = 0x7f080080;
        public static final int com_mixpanel_android_ic_flag = 0x7f080081;
        public static final int com_mixpanel_android_ic_gear = 0x7f080082;
        public static final int com_mixpanel_android_ic_inbox = 0x7f080083;
        public static final int com_mixpanel_android_ic_megaphone = 0x7f080084;
        public static final int com_mixpanel_android_ic_phone = 0x7f080085;
        public static final int com_mixpanel_android_ic_rocket = 0x7f080086;
        public static final int com_mixpanel_android_ic_sale_tag = 0x7f080087;
        public static final int com_mixpanel_android_ic_sync = 0x7f080088;
        public static final int com_mixpanel_android_ic_trophy = 0x7f080089;
        public static final int com_mixpanel_android_ic_vip = 0x7f08008a;
        public static final int com_mixpanel_android_ic_warning = 0x7f08008b;
        public static final int com_mixpanel_android_logo = 0x7f08008c;
        public static final int com_mixpanel_android_mini_inapp_rounded = 0x7f08008d;
        public static final int com_mixpanel_android_nocolor_list = 0x7f08008e;
        public static final int com_mixpanel_android_rounded_bottom = 0x7f08008f;
        public static final int com_mixpanel_android_rounded_bottom_selected = 0x7f080090;
        public static final int com_mixpanel_android_rounded_top = 0x7f080091;
        public static final int com_mixpanel_android_rounded_top_selected = 0x7f080092;
        public static final int com_mixpanel_android_square = 0x7f080093;
        public static final int com_mixpanel_android_square_dropshadow = 0x7f080094;
        public static final int com_mixpanel_android_square_nodropshadow = 0x7f080095;
        public static final int com_mixpanel_android_square_selected = 0x7f080096;
        public static final int com_mixpanel_android_text_answer_border = 0x7f080097;
        public static final int common_full_open_on_phone = 0x7f080098;
        public static final int common_google_signin_btn_icon_dark = 0x7f080099;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f08009a;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f08009b;
        public static final int common_google_signin_btn_icon_light = 0x7f08009e;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f08009f;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f0800a0;
        public static final int common_google_signin_btn_text_dark = 0x7f0800a2;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0800a3;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f0800a4;
        public static final int common_google_signin_btn_text_light = 0x7f0800a7;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0800a8;
        public static final int common_google_signin_btn_text_light_normal = 0x7f0800a9;
    }

    public static final class id {
        public static final int adjust_height = 0x7f090065;
        public static final int adjust_width = 0x7f090066;
        public static final int auto = 0x7f09006e;
        public static final int com_mixpanel_android_button_exit_wrapper = 0x7f0900c3;
        public static final int com_mixpanel_android_image_close = 0x7f0900c4;
        public static final int com_mixpanel_android_notification_bottom_wrapper = 0x7f0900c5;
        public static final int com_mixpanel_android_notification_button = 0x7f0900c6;
        public static final int com_mixpanel_android_notification_gradient = 0x7f0900c7;
        public static final int com_mixpanel_android_notification_image = 0x7f0900c8;
        public static final int com_mixpanel_android_notification_second_button = 0x7f0900c9;
        public static final int com_mixpanel_android_notification_subtext = 0x7f0900ca;
        public static final int com_mixpanel_android_notification_title = 0x7f0900cb;
        public static final int dark = 0x7f0900dd;
        public static final int icon_only = 0x7f09012f;
        public static final int light = 0x7f090180;
        public static final int none = 0x7f0901bc;
        public static final int standard = 0x7f09024c;
        public static final int wide = 0x7f0902c4;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0a0008;
    }

    public static final class layout {
        public static final int com_mixpanel_android_activity_notification_full = 0x7f0c0045;
        public static final int com_mixpanel_android_activity_notification_mini = 0x7f0c0046;
    }

    public static final class string {
        public static final int app_name = 0x7f110028;
        public static final int com_mixpanel_android_close = 0x7f11002e;
        public static final int com_mixpanel_android_done = 0x7f11002f;
        public static final int com_mixpanel_android_exit = 0x7f110030;
        public static final int com_mixpanel_android_logo = 0x7f110031;
        public static final int com_mixpanel_android_notification_image = 0x7f110032;
        public static final int common_google_play_services_enable_button = 0x7f110034;
        public static final int common_google_play_services_enable_text = 0x7f110035;
        public static final int common_google_play_services_enable_title = 0x7f110036;
        public static final int common_google_play_services_install_button = 0x7f110037;
        public static final int common_google_play_services_install_text = 0x7f110038;
        public static final int common_google_play_services_install_title = 0x7f110039;
        public static final int common_google_play_services_notification_ticker = 0x7f11003b;
        public static final int common_google_play_services_unknown_issue = 0x7f11003c;
        public static final int common_google_play_services_unsupported_text = 0x7f11003d;
        public static final int common_google_play_services_update_button = 0x7f11003e;
        public static final int common_google_play_services_update_text = 0x7f11003f;
        public static final int common_google_play_services_update_title = 0x7f110040;
        public static final int common_google_play_services_updating_text = 0x7f110041;
        public static final int common_google_play_services_wear_update_text = 0x7f110042;
        public static final int common_open_on_phone = 0x7f110043;
        public static final int common_signin_button_text = 0x7f110044;
        public static final int common_signin_button_text_long = 0x7f110045;
    }

    public static final class style {
        public static final int com_mixpanel_android_TakeoverInAppActivityAnimation = 0x7f12021c;
        public static final int com_mixpanel_android_TakeoverInAppActivityTheme = 0x7f12021d;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {0x7f0400aa, 0x7f040162, 0x7f040163};
        public static final int LoadingImageView_circleCrop = 0x0;
        public static final int LoadingImageView_imageAspectRatio = 0x1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0x2;
        public static final int[] SignInButton = {0x7f040059, 0x7f0400ca, 0x7f04021c};
        public static final int SignInButton_buttonSize = 0x0;
        public static final int SignInButton_colorScheme = 0x1;
        public static final int SignInButton_scopeUris = 0x2;
    }
}
