package com.ixrozo.lib;

public final class R {

    public static final class style {
        public static final int AddressDialogAnimation = 2131296261;
        public static final int AddressDialogTheme = 2131296260;
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int title_text = 2131296258;
        public static final int title_text_huatong = 2131296259;
    }

    public static final class styleable {
        public static final int[] PullToRefresh = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987};
        public static final int PullToRefresh_ptrAdapterViewBackground = 17;
        public static final int PullToRefresh_ptrAnimationStyle = 13;
        public static final int PullToRefresh_ptrDrawable = 7;
        public static final int PullToRefresh_ptrDrawableBottom = 19;
        public static final int PullToRefresh_ptrDrawableEnd = 9;
        public static final int PullToRefresh_ptrDrawableStart = 8;
        public static final int PullToRefresh_ptrDrawableTop = 18;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 15;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOnlyPull = 5;
        public static final int PullToRefresh_ptrOverScroll = 10;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 16;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 14;
        public static final int PullToRefresh_ptrShowIndicator = 6;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 12;
    }

    public static final class string {
        public static final int Cancel = 2131099782;
        public static final int Ensure = 2131099781;
        public static final int address_dialog_cancel = 2131099758;
        public static final int address_dialog_complete = 2131099759;
        public static final int app_channel = 2131099713;
        public static final int app_name = 2131099648;
        public static final int confirm_install = 2131099780;
        public static final int confirm_install_hint = 2131099779;
        public static final int formatter_leave_second = 2131099719;
        public static final int http_ex_net = 2131099715;
        public static final int http_ex_not_json = 2131099717;
        public static final int http_ex_request = 2131099718;
        public static final int http_ex_time_out = 2131099716;
        public static final int pay_failed = 2131099784;
        public static final int pay_failed_formatter = 2131099785;
        public static final int pay_result_callback_msg = 2131099806;
        public static final int pay_result_tip = 2131099805;
        public static final int pay_success = 2131099783;
        public static final int progress_charging = 2131099777;
        public static final int progress_paying = 2131099778;
        public static final int progress_query_shops = 2131099776;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131099789;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131099791;
        public static final int pull_to_refresh_from_bottom_release_label = 2131099790;
        public static final int pull_to_refresh_pull_label = 2131099786;
        public static final int pull_to_refresh_refreshing_label = 2131099788;
        public static final int pull_to_refresh_release_label = 2131099787;
        public static final int recharge_flow = 2131099722;
        public static final int recharge_rechar = 2131099720;
        public static final int recharge_shop = 2131099721;
        public static final int share_share_success = 2131099714;
        public static final int shop_address_area = 2131099747;
        public static final int shop_address_error_area = 2131099753;
        public static final int shop_address_error_name = 2131099750;
        public static final int shop_address_error_phone = 2131099751;
        public static final int shop_address_error_phone_number = 2131099752;
        public static final int shop_address_error_post_code = 2131099755;
        public static final int shop_address_error_street = 2131099754;
        public static final int shop_address_hint_area = 2131099742;
        public static final int shop_address_hint_name = 2131099740;
        public static final int shop_address_hint_phone = 2131099741;
        public static final int shop_address_hint_post_code = 2131099744;
        public static final int shop_address_hint_street = 2131099743;
        public static final int shop_address_name = 2131099745;
        public static final int shop_address_phone = 2131099746;
        public static final int shop_address_post_code = 2131099749;
        public static final int shop_address_save = 2131099756;
        public static final int shop_address_street = 2131099748;
        public static final int shop_address_title = 2131099757;
        public static final int shop_buy_recoder = 2131099726;
        public static final int shop_buy_recoder_complete_empty = 2131099773;
        public static final int shop_buy_recoder_empty = 2131099772;
        public static final int shop_buy_recoder_money = 2131099768;
        public static final int shop_buy_recoder_order_id = 2131099767;
        public static final int shop_buy_recoder_state = 2131099770;
        public static final int shop_buy_recoder_state_send = 2131099771;
        public static final int shop_buy_recoder_time = 2131099769;
        public static final int shop_buy_recoder_time_formatter = 2131099774;
        public static final int shop_buy_recoder_title = 2131099764;
        public static final int shop_buy_recoder_title_complete = 2131099766;
        public static final int shop_buy_recoder_title_my = 2131099765;
        public static final int shop_complete_recoder_formatter = 2131099775;
        public static final int shop_detail_add_address = 2131099733;
        public static final int shop_detail_address_formatter = 2131099737;
        public static final int shop_detail_buy = 2131099734;
        public static final int shop_detail_change = 2131099735;
        public static final int shop_detail_charge_failed = 2131099738;
        public static final int shop_detail_error_address = 2131099739;
        public static final int shop_detail_money_formatter = 2131099736;
        public static final int shop_detail_price = 2131099732;
        public static final int shop_detail_real_price = 2131099731;
        public static final int shop_detail_title = 2131099730;
        public static final int shop_empty_real = 2131099729;
        public static final int shop_empty_virtal = 2131099728;
        public static final int shop_get_mall_info_error = 2131099727;
        public static final int shop_pay_alipay = 2131099762;
        public static final int shop_pay_title = 2131099760;
        public static final int shop_pay_union = 2131099763;
        public static final int shop_pay_you_choose = 2131099761;
        public static final int shop_title = 2131099723;
        public static final int shop_title_real = 2131099725;
        public static final int shop_title_virtual = 2131099724;
        public static final int ticket_area_code_hint = 2131099793;
        public static final int ticket_area_code_notice = 2131099794;
        public static final int ticket_buy = 2131099795;
        public static final int ticket_help_1 = 2131099798;
        public static final int ticket_help_2 = 2131099799;
        public static final int ticket_help_3 = 2131099800;
        public static final int ticket_help_4 = 2131099797;
        public static final int ticket_help_title = 2131099796;
        public static final int ticket_title = 2131099792;
        public static final int tishi_ad = 2131099712;
        public static final int wall_ad = 2131099802;
        public static final int wall_dm = 2131099803;
        public static final int wall_offer = 2131099804;
        public static final int wall_title = 2131099801;
    }

    public static final class anim {
        public static final int address_dialog_hidden = 2130968576;
        public static final int address_dialog_show = 2130968577;
        public static final int fling_in_right2left = 2130968581;
        public static final int fling_out_right2left = 2130968583;
        public static final int slide_in_from_bottom = 2130968593;
        public static final int slide_in_from_top = 2130968594;
        public static final int slide_out_to_bottom = 2130968595;
        public static final int slide_out_to_top = 2130968596;
    }

    public static final class attr {
        public static final int ptrAdapterViewBackground = 2130771985;
        public static final int ptrAnimationStyle = 2130771981;
        public static final int ptrDrawable = 2130771975;
        public static final int ptrDrawableBottom = 2130771987;
        public static final int ptrDrawableEnd = 2130771977;
        public static final int ptrDrawableStart = 2130771976;
        public static final int ptrDrawableTop = 2130771986;
        public static final int ptrHeaderBackground = 2130771969;
        public static final int ptrHeaderSubTextColor = 2130771971;
        public static final int ptrHeaderTextAppearance = 2130771979;
        public static final int ptrHeaderTextColor = 2130771970;
        public static final int ptrListViewExtrasEnabled = 2130771983;
        public static final int ptrMode = 2130771972;
        public static final int ptrOnlyPull = 2130771973;
        public static final int ptrOverScroll = 2130771978;
        public static final int ptrRefreshableViewBackground = 2130771968;
        public static final int ptrRotateDrawableWhilePulling = 2130771984;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130771982;
        public static final int ptrShowIndicator = 2130771974;
        public static final int ptrSubHeaderTextAppearance = 2130771980;
    }

    public static final class color {
        public static final int app_main_red_jsq = 2131165196;
        public static final int black_ad = 2131165184;
        public static final int black_gray_ad = 2131165189;
        public static final int black_light_ad = 2131165188;
        public static final int divider = 2131165198;
        public static final int gray_ad = 2131165190;
        public static final int gray_dark_ad = 2131165186;
        public static final int gray_lisght_ad = 2131165192;
        public static final int green_ad = 2131165185;
        public static final int purple = 2131165193;
        public static final int red_ad = 2131165187;
        public static final int shop_complete_recoder_money = 2131165197;
        public static final int title_pre = 2131165195;
        public static final int transparent = 2131165191;
        public static final int white = 2131165194;
    }

    public static final class id {
        public static final int bt_retry = 2131361903;
        public static final int bv_banner = 2131361799;
        public static final int et_area = 2131361811;
        public static final int et_code = 2131362286;
        public static final int et_name = 2131361809;
        public static final int et_phone = 2131361810;
        public static final int et_post_code = 2131361813;
        public static final int et_street = 2131361812;
        public static final int fl_inner = 2131362332;
        public static final int fslv_area = 2131361825;
        public static final int fslv_city = 2131361824;
        public static final int fslv_province = 2131361823;
        public static final int gridview = 2131361826;
        public static final int image = 2131361957;
        public static final int item = 2131361953;
        public static final int iv_appicon = 2131361885;
        public static final int iv_del_ad = 2131361896;
        public static final int iv_icon = 2131361948;
        public static final int iv_noapp_ad = 2131361899;
        public static final int left_line = 2131361894;
        public static final int listview = 2131361892;
        public static final int llyt_des = 2131361954;
        public static final int llyt_lianxi_ad = 2131361904;
        public static final int llyt_retry = 2131361901;
        public static final int loading = 2131361958;
        public static final int lv_ads = 2131361898;
        public static final int lv_content = 2131361792;
        public static final int pager = 2131361891;
        public static final int progressBar1 = 2131361900;
        public static final int ptrlv_content = 2131361793;
        public static final int pull_to_refresh_image = 2131362333;
        public static final int pull_to_refresh_progress = 2131362334;
        public static final int pull_to_refresh_sub_text = 2131362336;
        public static final int pull_to_refresh_text = 2131362335;
        public static final int rlyt_tishi_ad = 2131361895;
        public static final int scrollview = 2131361828;
        public static final int textView1 = 2131361905;
        public static final int tv_address = 2131361815;
        public static final int tv_appdes = 2131361955;
        public static final int tv_appname = 2131361886;
        public static final int tv_appsize = 2131361887;
        public static final int tv_apptask = 2131361956;
        public static final int tv_appversion = 2131361888;
        public static final int tv_award = 2131361889;
        public static final int tv_description = 2131361893;
        public static final int tv_empty = 2131361830;
        public static final int tv_id = 2131361960;
        public static final int tv_info = 2131361804;
        public static final int tv_left = 2131361803;
        public static final int tv_money = 2131361959;
        public static final int tv_name = 2131361800;
        public static final int tv_phone = 2131361936;
        public static final int tv_price = 2131361806;
        public static final int tv_real_price = 2131361805;
        public static final int tv_retry = 2131361902;
        public static final int tv_right = 2131361802;
        public static final int tv_state = 2131361890;
        public static final int tv_time = 2131361951;
        public static final int tv_tishi_ad = 2131361897;
        public static final int tv_title = 2131361801;
        public static final int v_ad = 2131361831;
        public static final int v_ad_dm = 2131361796;
        public static final int v_ad_hjt = 2131361795;
        public static final int v_add_address = 2131361807;
        public static final int v_alipay = 2131361817;
        public static final int v_buy = 2131361808;
        public static final int v_cancel = 2131361821;
        public static final int v_change = 2131361816;
        public static final int v_complete = 2131361822;
        public static final int v_dm = 2131361832;
        public static final int v_page_title_buy_recoder = 2131361819;
        public static final int v_page_title_complete_recoder = 2131361820;
        public static final int v_page_title_real = 2131361797;
        public static final int v_page_title_virtual = 2131361794;
        public static final int v_save = 2131361814;
        public static final int v_title_back = 2131361884;
        public static final int v_union = 2131361818;
        public static final int vp_pages = 2131361798;
        public static final int viewpager = 2131361829;
        public static final int webview = 2131361827;
        public static final int both = 2131361871;
        public static final int disabled = 2131361872;
        public static final int manualOnly = 2131361873;
        public static final int pullDownFromTop = 2131361874;
        public static final int pullFromEnd = 2131361875;
        public static final int pullFromStart = 2131361876;
        public static final int pullUpFromBottom = 2131361877;
        public static final int flip = 2131361878;
        public static final int rotate = 2131361879;
    }

    public static final class drawable {
        public static final int address_item_text_color = 2130837515;
        public static final int alipayinfo = 2130837517;
        public static final int back_bobo = 2130837530;
        public static final int banner_point_current = 2130837532;
        public static final int banner_point_normal = 2130837533;
        public static final int bg_down = 2130837536;
        public static final int bg_down_p = 2130837537;
        public static final int bg_open_normal = 2130837540;
        public static final int bg_open_pressed = 2130837541;
        public static final int bg_shop_buy_recoder_my_item = 2130837551;
        public static final int bg_ticket_area_code = 2130837552;
        public static final int bg_ticket_btn = 2130837553;
        public static final int bg_title_huatong = 2130837554;
        public static final int bg_topbar = 2130837555;
        public static final int bt_title_back_huatong = 2130837567;
        public static final int bt_title_pressed_huatong = 2130837568;
        public static final int default_ptr_flip = 2130837626;
        public static final int default_ptr_rotate = 2130837627;
        public static final int dv_list = 2130837635;
        public static final int ic_back = 2130837661;
        public static final int ic_back_taophone = 2130837662;
        public static final int ic_back_white = 2130837663;
        public static final int ic_del_normal = 2130837666;
        public static final int ic_del_pressed = 2130837667;
        public static final int ic_launcher = 2130837683;
        public static final int ico_no = 2130837704;
        public static final int icon = 2130837705;
        public static final int indicator_arrow = 2130837730;
        public static final int indicator_bg_bottom = 2130837731;
        public static final int indicator_bg_top = 2130837732;
        public static final int line_title_left_huatong = 2130837742;
        public static final int selector_shop_item_info = 2130837828;
        public static final int selector_shop_item_money = 2130837829;
        public static final int selector_shop_item_name = 2130837830;
        public static final int sl_bg_item = 2130837850;
        public static final int sl_bg_list = 2130837851;
        public static final int sl_bt_color_blue = 2130837854;
        public static final int sl_bt_color_green = 2130837855;
        public static final int sl_del_ads_click = 2130837856;
        public static final int sl_title_b = 2130837858;
        public static final int title_item_selector = 2130837879;
        public static final int titlebtn_click = 2130837881;
    }

    public static final class layout {
        public static final int activity_ad_detail = 2130903040;
        public static final int activity_ad_detail_bobo = 2130903041;
        public static final int activity_ad_detail_csq = 2130903042;
        public static final int activity_ad_detail_huatong = 2130903043;
        public static final int activity_ad_detail_jsq = 2130903044;
        public static final int activity_ad_detail_mcall = 2130903045;
        public static final int activity_ad_detail_taophone = 2130903046;
        public static final int activity_ad_detail_tsq = 2130903047;
        public static final int activity_adslist = 2130903048;
        public static final int activity_adslist_bobo = 2130903049;
        public static final int activity_adslist_csq = 2130903050;
        public static final int activity_adslist_huatong = 2130903051;
        public static final int activity_adslist_jsq = 2130903052;
        public static final int activity_adslist_mcall = 2130903053;
        public static final int activity_adslist_taophone = 2130903054;
        public static final int activity_adslist_tsq = 2130903055;
        public static final int dialog_address = 2130903059;
        public static final int fragment_shop = 2130903068;
        public static final int fragment_shop_buy_recoder = 2130903069;
        public static final int fragment_shop_complete_recoder = 2130903070;
        public static final int item_address = 2130903074;
        public static final int item_list_ads = 2130903075;
        public static final int item_list_image = 2130903076;
        public static final int item_parner = 2130903077;
        public static final int item_shop = 2130903078;
        public static final int item_shop_buy_recoder = 2130903079;
        public static final int item_shop_complete_recoder = 2130903080;
        public static final int layout_part_title = 2130903115;
        public static final int layout_shop = 2130903124;
        public static final int layout_shop_address = 2130903125;
        public static final int layout_shop_buy_recoder = 2130903126;
        public static final int layout_shop_detail = 2130903127;
        public static final int layout_shop_pay = 2130903128;
        public static final int layout_ticket = 2130903139;
        public static final int layout_wall = 2130903141;
        public static final int pull_to_refresh_header_horizontal = 2130903159;
        public static final int pull_to_refresh_header_vertical = 2130903160;
    }

    public static final class dimen {
        public static final int address_item_height = 2131230733;
        public static final int header_footer_left_right_padding = 2131230731;
        public static final int header_footer_top_bottom_padding = 2131230732;
        public static final int icon_size = 2131230720;
        public static final int indicator_corner_radius = 2131230729;
        public static final int indicator_internal_padding = 2131230730;
        public static final int indicator_right_padding = 2131230728;
        public static final int shop_detail_banner_points_bottom = 2131230734;
        public static final int shop_detail_banner_points_margin = 2131230735;
        public static final int text_size_big = 2131230726;
        public static final int text_size_max = 2131230727;
        public static final int text_size_normal = 2131230725;
        public static final int text_size_small = 2131230724;
        public static final int textsize_main = 2131230721;
        public static final int textsize_mid = 2131230722;
        public static final int textsize_small = 2131230723;
    }

    public static final class raw {
        public static final int address = 2131034112;
        public static final int areacode;
        public static final int intercode;
        public static final int m;
        public static final int pinyin_gwoyeu_mapping = 2131034120;
        public static final int pinyin_mapping = 2131034121;
        public static final int unicode_to_hanyu_pinyin = 2131034125;

        // Assigned here so these ids are not inlined as compile-time constants
        static {
            areacode = 2131034113;
            intercode = 2131034118;
            m = 2131034119;
        }
    }
}
