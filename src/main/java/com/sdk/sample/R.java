package com.sdk.sample;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int display_view_setting_slide_in = 0x7f010000;
        public static final int display_view_setting_slide_out = 0x7f010001;
        public static final int nut_h_fragment_enter = 0x7f010002;
        public static final int nut_h_fragment_exit = 0x7f010003;
        public static final int nut_h_fragment_pop_enter = 0x7f010004;
        public static final int nut_h_fragment_pop_exit = 0x7f010005;
        public static final int nut_no_anim = 0x7f010006;
        public static final int nut_slide_in_bottom = 0x7f010007;
        public static final int nut_slide_in_left = 0x7f010008;
        public static final int nut_slide_out_bottom = 0x7f010009;
        public static final int nut_slide_out_left = 0x7f01000a;
        public static final int nut_v_fragment_enter = 0x7f01000b;
        public static final int nut_v_fragment_exit = 0x7f01000c;
        public static final int nut_v_fragment_pop_enter = 0x7f01000d;
        public static final int nut_v_fragment_pop_exit = 0x7f01000e;
        public static final int slide_in = 0x7f01000f;
        public static final int slide_in_hce = 0x7f010010;
        public static final int slide_out = 0x7f010011;
        public static final int smc_progress = 0x7f010012;
    }

    public static final class attr {
        private attr() {
        }

        public static final int layout_heightPercent = 0x7f020000;
        public static final int layout_marginBottomPercent = 0x7f020001;
        public static final int layout_marginEndPercent = 0x7f020002;
        public static final int layout_marginLeftPercent = 0x7f020003;
        public static final int layout_marginPercent = 0x7f020004;
        public static final int layout_marginRightPercent = 0x7f020005;
        public static final int layout_marginStartPercent = 0x7f020006;
        public static final int layout_marginTopPercent = 0x7f020007;
        public static final int layout_widthPercent = 0x7f020008;
    }

    public static final class color {
        private color() {
        }

        public static final int advert_page_bg = 0x7f030000;
        public static final int advert_page_text = 0x7f030001;
        public static final int bg_gray_dfd9d9 = 0x7f030002;
        public static final int bg_red = 0x7f030003;
        public static final int black = 0x7f030004;
        public static final int black_282626 = 0x7f030005;
        public static final int black_333333 = 0x7f030006;
        public static final int blue_press = 0x7f030007;
        public static final int blue_release = 0x7f030008;
        public static final int btn_text_red = 0x7f030009;
        public static final int button_background_color_selector = 0x7f03000a;
        public static final int chinaums_gray_line = 0x7f03000b;
        public static final int color_2a2927 = 0x7f03000c;
        public static final int color_373737 = 0x7f03000d;
        public static final int color_3A99E9 = 0x7f03000e;
        public static final int color_3D3E3E = 0x7f03000f;
        public static final int color_5280F6 = 0x7f030010;
        public static final int color_666666 = 0x7f030011;
        public static final int color_7ec99e = 0x7f030012;
        public static final int color_D7D4CF = 0x7f030013;
        public static final int color_F7F7F7 = 0x7f030014;
        public static final int color_a1a1a1 = 0x7f030015;
        public static final int color_blue_light_3295E8 = 0x7f030016;
        public static final int color_d15964 = 0x7f030017;
        public static final int color_e47f4d = 0x7f030018;
        public static final int dialog_ani_line_blue = 0x7f030019;
        public static final int dialog_textcolor_selector = 0x7f03001a;
        public static final int gray = 0x7f03001b;
        public static final int gray_3c = 0x7f03001c;
        public static final int gray_96 = 0x7f03001d;
        public static final int gray_999999 = 0x7f03001e;
        public static final int gray_aca8a8 = 0x7f03001f;
        public static final int gray_b9b4ae = 0x7f030020;
        public static final int gray_c1bdbd = 0x7f030021;
        public static final int gray_dc = 0x7f030022;
        public static final int gray_dd = 0x7f030023;
        public static final int gray_eef2f5 = 0x7f030024;
        public static final int gray_f7f3f2 = 0x7f030025;
        public static final int help_bg_color = 0x7f030026;
        public static final int home_page_bg1 = 0x7f030027;
        public static final int home_page_bg1_select = 0x7f030028;
        public static final int home_page_bg2 = 0x7f030029;
        public static final int home_page_bg2_select = 0x7f03002a;
        public static final int home_page_bg3 = 0x7f03002b;
        public static final int home_page_bg3_select = 0x7f03002c;
        public static final int lightgreen = 0x7f03002d;
        public static final int lineColor = 0x7f03002e;
        public static final int line_bg_blue_theme = 0x7f03002f;
        public static final int login_bg = 0x7f030030;
        public static final int nut_color_bind_phone = 0x7f030031;
        public static final int nut_color_black = 0x7f030032;
        public static final int nut_color_black_10 = 0x7f030033;
        public static final int nut_color_black_3 = 0x7f030034;
        public static final int nut_color_black_35 = 0x7f030035;
        public static final int nut_color_black_light = 0x7f030036;
        public static final int nut_color_black_light_transparent = 0x7f030037;
        public static final int nut_color_black_transparent = 0x7f030038;
        public static final int nut_color_coupon_count = 0x7f030039;
        public static final int nut_color_coupon_expire = 0x7f03003a;
        public static final int nut_color_current_login_account = 0x7f03003b;
        public static final int nut_color_dialog_cancel = 0x7f03003c;
        public static final int nut_color_divide = 0x7f03003d;
        public static final int nut_color_divide_light = 0x7f03003e;
        public static final int nut_color_edit_background = 0x7f03003f;
        public static final int nut_color_edit_normal = 0x7f030040;
        public static final int nut_color_f5 = 0x7f030041;
        public static final int nut_color_gray = 0x7f030042;
        public static final int nut_color_gray_67 = 0x7f030043;
        public static final int nut_color_gray_8 = 0x7f030044;
        public static final int nut_color_gray_light = 0x7f030045;
        public static final int nut_color_gray_tips = 0x7f030046;
        public static final int nut_color_grey_b2 = 0x7f030047;
        public static final int nut_color_login_nick_name = 0x7f030048;
        public static final int nut_color_login_tips = 0x7f030049;
        public static final int nut_color_menu_selected = 0x7f03004a;
        public static final int nut_color_menu_unselected = 0x7f03004b;
        public static final int nut_color_message_code = 0x7f03004c;
        public static final int nut_color_message_code_press = 0x7f03004d;
        public static final int nut_color_money = 0x7f03004e;
        public static final int nut_color_orange = 0x7f03004f;
        public static final int nut_color_pay_money = 0x7f030050;
        public static final int nut_color_pay_tips = 0x7f030051;
        public static final int nut_color_pay_wait = 0x7f030052;
        public static final int nut_color_primary = 0x7f030053;
        public static final int nut_color_primary_light = 0x7f030054;
        public static final int nut_color_primary_light2 = 0x7f030055;
        public static final int nut_color_primary_press = 0x7f030056;
        public static final int nut_color_progress = 0x7f030057;
        public static final int nut_color_recent_login = 0x7f030058;
        public static final int nut_color_recharge_money = 0x7f030059;
        public static final int nut_color_red = 0x7f03005a;
        public static final int nut_color_register_account = 0x7f03005b;
        public static final int nut_color_register_agree = 0x7f03005c;
        public static final int nut_color_register_divide = 0x7f03005d;
        public static final int nut_color_register_succeed = 0x7f03005e;
        public static final int nut_color_register_tips = 0x7f03005f;
        public static final int nut_color_service_qq = 0x7f030060;
        public static final int nut_color_text_black = 0x7f030061;
        public static final int nut_color_text_white = 0x7f030062;
        public static final int nut_color_white = 0x7f030063;
        public static final int nut_color_white_alpha = 0x7f030064;
        public static final int nut_color_white_f4 = 0x7f030065;
        public static final int nut_color_white_light = 0x7f030066;
        public static final int nut_color_white_press = 0x7f030067;
        public static final int nut_selector_color_message_code = 0x7f030068;
        public static final int nut_selector_pay_item = 0x7f030069;
        public static final int nut_selector_pay_method = 0x7f03006a;
        public static final int orange_ea5a18 = 0x7f03006b;
        public static final int orange_ff4127 = 0x7f03006c;
        public static final int orange_ff6125 = 0x7f03006d;
        public static final int orange_ff7711 = 0x7f03006e;
        public static final int pay_settings_color_textcolor_blue = 0x7f03006f;
        public static final int public_color_blue_black = 0x7f030070;
        public static final int public_color_blue_light_one = 0x7f030071;
        public static final int public_color_dark_gray = 0x7f030072;
        public static final int public_color_gray_layout_bg = 0x7f030073;
        public static final int public_color_gray_layout_bg_one = 0x7f030074;
        public static final int public_color_gray_line = 0x7f030075;
        public static final int public_color_layout_bg = 0x7f030076;
        public static final int public_color_light_gray = 0x7f030077;
        public static final int public_color_money_orange = 0x7f030078;
        public static final int public_color_textcolor_about_black = 0x7f030079;
        public static final int public_color_textcolor_dark_blue = 0x7f03007a;
        public static final int public_color_textcolor_darkblue_one = 0x7f03007b;
        public static final int public_color_textcolor_darkblue_two = 0x7f03007c;
        public static final int public_color_textcolor_gray = 0x7f03007d;
        public static final int public_color_textcolor_gray_four = 0x7f03007e;
        public static final int public_color_textcolor_gray_one = 0x7f03007f;
        public static final int public_color_textcolor_gray_three = 0x7f030080;
        public static final int public_color_textcolor_gray_two = 0x7f030081;
        public static final int public_color_textcolor_url_blue = 0x7f030082;
        public static final int red_EE5964 = 0x7f030083;
        public static final int red_ed2d32 = 0x7f030084;
        public static final int red_ed3137 = 0x7f030085;
        public static final int red_press = 0x7f030086;
        public static final int red_release = 0x7f030087;
        public static final int result_false_color = 0x7f030088;
        public static final int result_ok_color = 0x7f030089;
        public static final int result_phone_color = 0x7f03008a;
        public static final int squirrel_color_black = 0x7f03008b;
        public static final int squirrel_color_grey = 0x7f03008c;
        public static final int squirrel_color_money = 0x7f03008d;
        public static final int squirrel_color_pay_money = 0x7f03008e;
        public static final int squirrel_color_primary = 0x7f03008f;
        public static final int squirrel_color_primary_end = 0x7f030090;
        public static final int squirrel_color_primary_press = 0x7f030091;
        public static final int squirrel_color_primary_start = 0x7f030092;
        public static final int squirrel_color_progress = 0x7f030093;
        public static final int squirrel_color_red = 0x7f030094;
        public static final int textColor = 0x7f030095;
        public static final int textcolor_blue = 0x7f030096;
        public static final int top_title_blue_theme = 0x7f030097;
        public static final int top_title_red_theme = 0x7f030098;
        public static final int transparent = 0x7f030099;
        public static final int unionpay_main_bg_blue_theme = 0x7f03009a;
        public static final int unionpay_main_bg_red_theme = 0x7f03009b;
        public static final int unselectTxt = 0x7f03009c;
        public static final int white = 0x7f03009d;
        public static final int white_f5 = 0x7f03009e;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int activity_horizontal_margin = 0x7f040000;
        public static final int activity_vertical_margin = 0x7f040001;
        public static final int big_text_size = 0x7f040002;
        public static final int chinaums_edit_text_size = 0x7f040003;
        public static final int chinaums_margin = 0x7f040004;
        public static final int large_text_size = 0x7f040005;
        public static final int normal_text_size = 0x7f040006;
        public static final int nut_button_radius = 0x7f040007;
        public static final int nut_font_size_agreement = 0x7f040008;
        public static final int nut_font_size_btn = 0x7f040009;
        public static final int nut_font_size_text = 0x7f04000a;
        public static final int nut_height_edit = 0x7f04000b;
        public static final int nut_height_edit_bind = 0x7f04000c;
        public static final int nut_login_margin_left = 0x7f04000d;
        public static final int nut_pay_item_height = 0x7f04000e;
        public static final int nut_title_height = 0x7f04000f;
        public static final int nut_title_white_height = 0x7f040010;
        public static final int public_space_value_0 = 0x7f040011;
        public static final int public_space_value_0_3 = 0x7f040012;
        public static final int public_space_value_0_5 = 0x7f040013;
        public static final int public_space_value_0_7 = 0x7f040014;
        public static final int public_space_value_1 = 0x7f040015;
        public static final int public_space_value_10 = 0x7f040016;
        public static final int public_space_value_100 = 0x7f040017;
        public static final int public_space_value_12 = 0x7f040018;
        public static final int public_space_value_120 = 0x7f040019;
        public static final int public_space_value_125 = 0x7f04001a;
        public static final int public_space_value_13 = 0x7f04001b;
        public static final int public_space_value_14 = 0x7f04001c;
        public static final int public_space_value_15 = 0x7f04001d;
        public static final int public_space_value_2 = 0x7f04001e;
        public static final int public_space_value_20 = 0x7f04001f;
        public static final int public_space_value_23 = 0x7f040020;
        public static final int public_space_value_25 = 0x7f040021;
        public static final int public_space_value_27 = 0x7f040022;
        public static final int public_space_value_3 = 0x7f040023;
        public static final int public_space_value_30 = 0x7f040025;
        public static final int public_space_value_35 = 0x7f040026;
        public static final int public_space_value_3_8 = 0x7f040024;
        public static final int public_space_value_4 = 0x7f040027;
        public static final int public_space_value_40 = 0x7f040028;
        public static final int public_space_value_45 = 0x7f040029;
        public static final int public_space_value_5 = 0x7f04002a;
        public static final int public_space_value_50 = 0x7f04002b;
        public static final int public_space_value_55 = 0x7f04002c;
        public static final int public_space_value_6 = 0x7f04002d;
        public static final int public_space_value_61 = 0x7f04002e;
        public static final int public_space_value_62 = 0x7f04002f;
        public static final int public_space_value_65 = 0x7f040030;
        public static final int public_space_value_68 = 0x7f040031;
        public static final int public_space_value_7 = 0x7f040032;
        public static final int public_space_value_70 = 0x7f040033;
        public static final int public_space_value_8 = 0x7f040034;
        public static final int public_space_value_80 = 0x7f040035;
        public static final int public_space_value_9 = 0x7f040036;
        public static final int public_space_value_90 = 0x7f040037;
        public static final int public_textsize_value_10 = 0x7f040038;
        public static final int public_textsize_value_12 = 0x7f040039;
        public static final int public_textsize_value_13 = 0x7f04003a;
        public static final int public_textsize_value_14 = 0x7f04003b;
        public static final int public_textsize_value_15 = 0x7f04003c;
        public static final int public_textsize_value_16 = 0x7f04003d;
        public static final int public_textsize_value_18 = 0x7f04003e;
        public static final int public_textsize_value_19 = 0x7f04003f;
        public static final int public_textsize_value_20 = 0x7f040040;
        public static final int public_textsize_value_24 = 0x7f040041;
        public static final int small_text_size = 0x7f040042;
        public static final int smaller_size = 0x7f040043;
        public static final int smaller_text_size = 0x7f040044;
        public static final int squirrel_title_height = 0x7f040045;
        public static final int xlarge_text_size = 0x7f040046;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int cd_float_action_button_bg = 0x7f010000;
        public static final int cd_float_button_logo = 0x7f010001;
    }

    public static final class integer {
        private integer() {
        }

        public static final int squirrel_delay_boot = 0x7f070000;
    }

    public static final class style {
        private style() {
        }

        public static final int AppBaseTheme = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;
        public static final int ChinaumsButtonThemeBlue = 0x7f0a0002;
        public static final int Dislpay_View_Setting = 0x7f0a0003;
        public static final int HomePageLinearLayoutItem = 0x7f0a0004;
        public static final int ListLineBgTheme = 0x7f0a0005;
        public static final int ListLineBgThemeBlue = 0x7f0a0006;
        public static final int ListLineBgThemeRed = 0x7f0a0007;
        public static final int NFCSwitchCheckboxTheme = 0x7f0a0008;
        public static final int NumberPickerDownButton = 0x7f0a0009;
        public static final int NumberPickerInputText = 0x7f0a000a;
        public static final int NumberPickerUpButton = 0x7f0a000b;
        public static final int NutActivityDialogTheme = 0x7f0a000c;
        public static final int NutActivityLandscapeAnimation = 0x7f0a000d;
        public static final int NutActivityPortraitAnimation = 0x7f0a000e;
        public static final int NutBindEditStyle = 0x7f0a000f;
        public static final int NutDialogChoosePhotoTheme = 0x7f0a0010;
        public static final int NutDialogProgressStyle = 0x7f0a0011;
        public static final int NutDialogStyle = 0x7f0a0012;
        public static final int NutEditStyle = 0x7f0a0013;
        public static final int NutLoadWaitStyle = 0x7f0a0014;
        public static final int NutPayTextDefaultStyle = 0x7f0a0015;
        public static final int NutTextBlackStyle = 0x7f0a0016;
        public static final int NutTextDefaultStyle = 0x7f0a0017;
        public static final int NutTextWhiteStyle = 0x7f0a0018;
        public static final int POSPassportDialog = 0x7f0a0019;
        public static final int POSPassportDialogFullScreen = 0x7f0a001a;
        public static final int PageMainBgTheme = 0x7f0a001b;
        public static final int PageMainBgThemeBlue = 0x7f0a001c;
        public static final int PageMainBgThemeRed = 0x7f0a001d;
        public static final int PageTopTitleButtonTheme = 0x7f0a001e;
        public static final int PageTopTitleButtonWithImgBgTheme = 0x7f0a001f;
        public static final int PageTopTitleButtonWithImgBgThemeBlue = 0x7f0a0020;
        public static final int PageTopTitleButtonWithImgBgThemeRed = 0x7f0a0021;
        public static final int PageTopTitleHomeImageView = 0x7f0a0022;
        public static final int PageTopTitleHomeImageViewThemeBlue = 0x7f0a0023;
        public static final int PageTopTitleHomeImageViewThemeRed = 0x7f0a0024;
        public static final int PageTopTitleImageViewTheme = 0x7f0a0025;
        public static final int PageTopTitleImageViewThemeBlack = 0x7f0a0026;
        public static final int PageTopTitleImageViewThemeBlue = 0x7f0a0027;
        public static final int PageTopTitleImageViewThemeRed = 0x7f0a0028;
        public static final int PageTopTitleLayoutTheme = 0x7f0a0029;
        public static final int PageTopTitleLayoutThemeBlack = 0x7f0a002a;
        public static final int PageTopTitleLayoutThemeBlue = 0x7f0a002b;
        public static final int PageTopTitleLayoutThemeRed = 0x7f0a002c;
        public static final int PageTopTitleReturnImageView = 0x7f0a002d;
        public static final int PageTopTitleReturnImageViewThemeBlue = 0x7f0a002e;
        public static final int PageTopTitleReturnImageViewThemeRed = 0x7f0a002f;
        public static final int PageTopTitleSegmentTheme = 0x7f0a0030;
        public static final int PageTopTitleSegmentThemeBlue = 0x7f0a0031;
        public static final int PageTopTitleSegmentThemeRed = 0x7f0a0032;
        public static final int PageTopTitleSettingImageView = 0x7f0a0033;
        public static final int SlideInOut = 0x7f0a0034;
        public static final int SquirrelDialogStyle = 0x7f0a0035;
        public static final int SquirrelProgressStyle = 0x7f0a0036;
        public static final int chinaums_button_style = 0x7f0a0037;
        public static final int chinaums_edit_text_style = 0x7f0a0038;
        public static final int chinaums_scrollbar_style = 0x7f0a0039;
        public static final int formBackground = 0x7f0a003a;
        public static final int formTextView = 0x7f0a003b;
        public static final int formWidget = 0x7f0a003c;
        public static final int lineBetweenWidget = 0x7f0a003d;
        public static final int myTransparent = 0x7f0a003e;
        public static final int umsDialogStyle = 0x7f0a003f;
        public static final int umsLoadingDialogGrayBGStyle = 0x7f0a0040;
        public static final int umsLoadingDialogTransparentBGStyle = 0x7f0a0041;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] PercentLayout_Layout = {
                0x7f020000, 0x7f020001, 0x7f020002, 0x7f020003, 0x7f020004,
                0x7f020005, 0x7f020006, 0x7f020007, 0x7f020008
        };
        public static final int PercentLayout_Layout_layout_heightPercent = 0;
        public static final int PercentLayout_Layout_layout_marginBottomPercent = 1;
        public static final int PercentLayout_Layout_layout_marginEndPercent = 2;
        public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
        public static final int PercentLayout_Layout_layout_marginPercent = 4;
        public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
        public static final int PercentLayout_Layout_layout_marginStartPercent = 6;
        public static final int PercentLayout_Layout_layout_marginTopPercent = 7;
        public static final int PercentLayout_Layout_layout_widthPercent = 8;
    }

    public static final class id{
        private id(){}

        public static final int login_btn = 0x7f020000;
        public static final int logout_btn = 0x7f020001;
        public static final int pay_btn = 0x7f020002;
        public static final int repot_btn = 0x7f020003;
        public static final int sq_init_btn = 0x7f020004;
        public static final int sq_login_btn = 0x7f020005;
        public static final int sq_pay_btn = 0x7f020006;
        public static final int sq_report_btn = 0x7f020007;
        public static final int sq_logout_btn = 0x7f020008;
        public static final int sq_exit_btn = 0x7f020009;
    }

    public static final class layout{
        private layout(){
        }

        public static final int activity_test = 0x7f030000;
        public static final int activity_squirrel = 0x7f030001;
    }

    public static final class raw {
        private raw() {
        }

        public static final int cd_super_ver = 0x7f040000;
    }

    public static final class string {
        private string() {
        }

        public static final int nut_tips_sub_pack_message = 0x7f050000;
    }

    public static final class xml {
        private xml() {
        }

        public static final int file_paths = 0x7f060000;
        public static final int network_security_config = 0x7f060001;
    }
}
