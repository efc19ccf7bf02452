package com.ixvabex.snxxz;

public final class R {
    public static final class anim {
        public static final int llsdk_view_hide = 2130968576;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int llsdk_color_black = 2131034112;
        public static final int llsdk_color_blue = 2131034113;
        public static final int llsdk_color_gary = 2131034114;
        public static final int llsdk_color_green = 2131034115;
        public static final int llsdk_color_red = 2131034116;
        public static final int llsdk_color_white = 2131034117;
    }

    public static final class drawable {
        public static final int llsdk_bg_floating_view = 2130837504;
        public static final int llsdk_bg_gary_no_top = 2130837505;
        public static final int llsdk_bg_gary_nor = 2130837506;
        public static final int llsdk_bg_gray_border = 2130837507;
        public static final int llsdk_bg_green_border = 2130837508;
        public static final int llsdk_bg_nor = 2130837509;
        public static final int llsdk_bg_white_nor = 2130837510;
        public static final int llsdk_demo_icon = 2130837511;
        public static final int llsdk_ic_back = 2130837512;
        public static final int llsdk_ic_back2 = 2130837513;
        public static final int llsdk_ic_back_big_left = 2130837514;
        public static final int llsdk_ic_back_big_right = 2130837515;
        public static final int llsdk_ic_close = 2130837516;
        public static final int llsdk_ic_delete = 2130837517;
        public static final int llsdk_ic_down = 2130837518;
        public static final int llsdk_ic_floating_arrow_l = 2130837519;
        public static final int llsdk_ic_floating_arrow_r = 2130837520;
        public static final int llsdk_ic_floating_icon = 2130837521;
        public static final int llsdk_ic_forget_pwd_nor = 2130837522;
        public static final int llsdk_ic_forget_pwd_pre = 2130837523;
        public static final int llsdk_line_blue = 2130837524;
        public static final int llsdk_selector_btn = 2130837525;
        public static final int llsdk_selector_forget_pwd = 2130837526;
        public static final int llsdk_shape_blue = 2130837527;
        public static final int llsdk_shape_gray_input = 2130837528;
    }

    public static final class id {
        public static final int ll_change_btn = 2131230736;
        public static final int ll_close_iv = 2131230737;
        public static final int ll_commit_btn = 2131230763;
        public static final int ll_demo_login = 2131230724;
        public static final int ll_demo_login_info = 2131230732;
        public static final int ll_demo_pay001 = 2131230726;
        public static final int ll_demo_pay01 = 2131230727;
        public static final int ll_demo_pay1 = 2131230728;
        public static final int ll_demo_pay6 = 2131230729;
        public static final int ll_demo_pay_custom = 2131230731;
        public static final int ll_demo_pay_custom_et = 2131230730;
        public static final int ll_demo_sdk_version = 2131230733;
        public static final int ll_demo_switch_account = 2131230725;
        public static final int ll_dialog_tv = 2131230738;
        public static final int ll_down_iv = 2131230742;
        public static final int ll_forget_pwd_btn = 2131230745;
        public static final int ll_get_verify_num = 2131230761;
        public static final int ll_id_number_et = 2131230722;
        public static final int ll_list_rl = 2131230749;
        public static final int ll_login_btn = 2131230748;
        public static final int ll_name_et = 2131230721;
        public static final int ll_new_pwd_et = 2131230734;
        public static final int ll_notice_tv = 2131230740;
        public static final int ll_password_again_et = 2131230758;
        public static final int ll_password_et = 2131230746;
        public static final int ll_password_et_rl = 2131230744;
        public static final int ll_pay_account = 2131230753;
        public static final int ll_pay_account_v = 2131230752;
        public static final int ll_pay_left = 2131230755;
        public static final int ll_pay_lv = 2131230756;
        public static final int ll_pay_money = 2131230754;
        public static final int ll_pay_name = 2131230751;
        public static final int ll_pay_right = 2131230757;
        public static final int ll_phone_et = 2131230764;
        public static final int ll_phone_root_rl = 2131230760;
        public static final int ll_quick_register_btn = 2131230739;
        public static final int ll_register_btn = 2131230747;
        public static final int ll_submit_btn = 2131230723;
        public static final int ll_submit_new_pwd_et = 2131230735;
        public static final int ll_terms_btn = 2131230759;
        public static final int ll_title = 2131230720;
        public static final int ll_user_list = 2131230750;
        public static final int ll_username_et = 2131230743;
        public static final int ll_username_et_rl = 2131230741;
        public static final int ll_verify_num_et = 2131230762;
    }

    public static final class layout {
        public static final int llsdk_auth_view = 2130903040;
        public static final int llsdk_demo_activity_main = 2130903041;
        public static final int llsdk_forget_view = 2130903042;
        public static final int llsdk_include_title = 2130903043;
        public static final int llsdk_login_view = 2130903044;
        public static final int llsdk_pay_view = 2130903045;
        public static final int llsdk_register_view = 2130903046;
        public static final int llsdk_terms_view = 2130903047;
        public static final int llsdk_verify_change_view = 2130903048;
        public static final int llsdk_verify_view = 2130903049;
    }

    public static final class string {
        public static final int llsdk_account = 2131099648;
        public static final int llsdk_account_three = 2131099649;
        public static final int llsdk_account_two = 2131099650;
        public static final int llsdk_auth = 2131099651;
        public static final int llsdk_auth_tip = 2131099652;
        public static final int llsdk_bind_phone = 2131099653;
        public static final int llsdk_bind_phone_tip = 2131099654;
        public static final int llsdk_confirm = 2131099655;
        public static final int llsdk_confirm_pwd = 2131099656;
        public static final int llsdk_forget_pwd = 2131099657;
        public static final int llsdk_get_verify_num = 2131099658;
        public static final int llsdk_idcard = 2131099659;
        public static final int llsdk_login = 2131099660;
        public static final int llsdk_login2 = 2131099661;
        public static final int llsdk_new_pwd = 2131099662;
        public static final int llsdk_phone_two = 2131099663;
        public static final int llsdk_phone_two2 = 2131099664;
        public static final int llsdk_pwd = 2131099665;
        public static final int llsdk_pwd_two = 2131099666;
        public static final int llsdk_quick_register = 2131099667;
        public static final int llsdk_read_terms = 2131099668;
        public static final int llsdk_realname = 2131099669;
        public static final int llsdk_realname2 = 2131099670;
        public static final int llsdk_register = 2131099671;
        public static final int llsdk_register2 = 2131099672;
        public static final int llsdk_rule_tip_five = 2131099673;
        public static final int llsdk_rule_tip_four = 2131099674;
        public static final int llsdk_rule_tip_one = 2131099675;
        public static final int llsdk_rule_tip_three = 2131099676;
        public static final int llsdk_rule_tip_two = 2131099677;
        public static final int llsdk_submit = 2131099678;
        public static final int llsdk_verify_num = 2131099679;
    }

    public static final class style {
        public static final int llsdk_btn = 2131165184;
        public static final int llsdk_dialog = 2131165185;
        public static final int llsdk_edit_et = 2131165186;
        public static final int llsdk_edit_tv = 2131165187;
    }
}
