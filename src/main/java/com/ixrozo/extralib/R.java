package com.ixrozo.extralib;

/**
 * Auto-generated class for app resources
 */
public final class R {

	/**
	 * Resource type: ID
	 */
	public static final class id {

		public static final int left_line = 2131361894;
		/**
		 * id: both
		 */
		public static final int both = 2131361871;
		/**
		 * id: pullUpFromBottom
		 */
		public static final int pullUpFromBottom = 2131361877;
		/**
		 * id: textView1
		 */
		public static final int textView1 = 2131361905;
		/**
		 * id: pullDownFromTop
		 */
		public static final int pullDownFromTop = 2131361874;
		/**
		 * id: tv_phone
		 */
		public static final int tv_phone = 2131361936;
		/**
		 * id: pullFromEnd
		 */
		public static final int pullFromEnd = 2131361875;
		/**
		 * id: tv_address
		 */
		public static final int tv_address = 2131361815;
		/**
		 * id: scrollview
		 */
		public static final int scrollview = 2131361828;
		/**
		 * id: vp_pages
		 */
		public static final int vp_pages = 2131361798;
		/**
		 * id: v_page_title_real
		 */
		public static final int v_page_title_real = 2131361797;
		/**
		 * id: iv_icon
		 */
		public static final int iv_icon = 2131361948;
		/**
		 * id: disabled
		 */
		public static final int disabled = 2131361872;
		/**
		 * id: flip
		 */
		public static final int flip = 2131361878;
		/**
		 * id: v_cancel
		 */
		public static final int v_cancel = 2131361821;
		public static final int bv_banner = 2131361799;
		/**
		 * id: fslv_area
		 */
		public static final int fslv_area = 2131361825;
		/**
		 * id: et_phone
		 */
		public static final int et_phone = 2131361810;
		/**
		 * id: webview
		 */
		public static final int webview = 2131361827;
		/**
		 * id: item
		 */
		public static final int item = 2131361953;
		/**
		 * id: v_buy
		 */
		public static final int v_buy = 2131361808;
		/**
		 * id: rotate
		 */
		public static final int rotate = 2131361879;
		/**
		 * id: tv_info
		 */
		public static final int tv_info = 2131361804;
		/**
		 * id: tv_time
		 */
		public static final int tv_time = 2131361951;
		/**
		 * id: tv_empty
		 */
		public static final int tv_empty = 2131361830;
		/**
		 * id: pullFromStart
		 */
		public static final int pullFromStart = 2131361876;
		/**
		 * id: pull_to_refresh_sub_text
		 */
		public static final int pull_to_refresh_sub_text = 2131362336;
		/**
		 * id: manualOnly
		 */
		public static final int manualOnly = 2131361873;
		/**
		 * id: tv_price
		 */
		public static final int tv_price = 2131361806;
		/**
		 * id: et_street
		 */
		public static final int et_street = 2131361812;
		/**
		 * id: v_ad_dm
		 */
		public static final int v_ad_dm = 2131361796;
		/**
		 * id: lv_ads
		 */
		public static final int lv_ads = 2131361898;
		/**
		 * id: tv_right
		 */
		public static final int tv_right = 2131361802;
		/**
		 * id: tv_retry
		 */
		public static final int tv_retry = 2131361902;
		/**
		 * id: tv_name
		 */
		public static final int tv_name = 2131361800;
		/**
		 * id: tv_appdes
		 */
		public static final int tv_appdes = 2131361955;
		/**
		 * id: v_dm
		 */
		public static final int v_dm = 2131361832;
		/**
		 * id: pull_to_refresh_image
		 */
		public static final int pull_to_refresh_image = 2131362333;
		/**
		 * id: v_ad
		 */
		public static final int v_ad = 2131361831;
		/**
		 * id: listview
		 */
		public static final int listview = 2131361892;
		/**
		 * id: tv_appsize
		 */
		public static final int tv_appsize = 2131361887;
		/**
		 * id: llyt_des
		 */
		public static final int llyt_des = 2131361954;
		/**
		 * id: loading
		 */
		public static final int loading = 2131361958;
		/**
		 * id: pager
		 */
		public static final int pager = 2131361891;
		/**
		 * id: tv_left
		 */
		public static final int tv_left = 2131361803;
		/**
		 * id: gridview
		 */
		public static final int gridview = 2131361826;
		/**
		 * id: tv_description
		 */
		public static final int tv_description = 2131361893;
		/**
		 * id: tv_id
		 */
		public static final int tv_id = 2131361960;
		/**
		 * id: v_page_title_buy_recoder
		 */
		public static final int v_page_title_buy_recoder = 2131361819;
		/**
		 * id: rlyt_tishi_ad
		 */
		public static final int rlyt_tishi_ad = 2131361895;
		/**
		 * id: tv_title
		 */
		public static final int tv_title = 2131361801;
		/**
		 * id: v_union
		 */
		public static final int v_union = 2131361818;
		/**
		 * id: v_alipay
		 */
		public static final int v_alipay = 2131361817;
		/**
		 * id: et_area
		 */
		public static final int et_area = 2131361811;
		/**
		 * id: tv_apptask
		 */
		public static final int tv_apptask = 2131361956;
		/**
		 * id: fslv_city
		 */
		public static final int fslv_city = 2131361824;
		/**
		 * id: et_post_code
		 */
		public static final int et_post_code = 2131361813;
		/**
		 * id: v_save
		 */
		public static final int v_save = 2131361814;
		/**
		 * id: et_code
		 */
		public static final int et_code = 2131362286;
		/**
		 * id: tv_appversion
		 */
		public static final int tv_appversion = 2131361888;
		/**
		 * id: tv_money
		 */
		public static final int tv_money = 2131361959;
		/**
		 * id: tv_award
		 */
		public static final int tv_award = 2131361889;
		/**
		 * id: et_name
		 */
		public static final int et_name = 2131361809;
		/**
		 * id: fslv_province
		 */
		public static final int fslv_province = 2131361823;
		/**
		 * id: v_page_title_complete_recoder
		 */
		public static final int v_page_title_complete_recoder = 2131361820;
		/**
		 * id: iv_noapp_ad
		 */
		public static final int iv_noapp_ad = 2131361899;
		/**
		 * id: pull_to_refresh_progress
		 */
		public static final int pull_to_refresh_progress = 2131362334;
		/**
		 * id: bt_retry
		 */
		public static final int bt_retry = 2131361903;
		/**
		 * id: fl_inner
		 */
		public static final int fl_inner = 2131362332;
		/**
		 * id: iv_del_ad
		 */
		public static final int iv_del_ad = 2131361896;
		/**
		 * id: tv_state
		 */
		public static final int tv_state = 2131361890;
		public static final int llyt_retry = 2131361901;
		/**
		 * id: v_title_back
		 */
		public static final int v_title_back = 2131361884;
		/**
		 * id: llyt_lianxi_ad
		 */
		public static final int llyt_lianxi_ad = 2131361904;
		/**
		 * id: iv_appicon
		 */
		public static final int iv_appicon = 2131361885;
		/**
		 * id: v_change
		 */
		public static final int v_change = 2131361816;
		/**
		 * id: tv_real_price
		 */
		public static final int tv_real_price = 2131361805;
		/**
		 * id: pull_to_refresh_text
		 */
		public static final int pull_to_refresh_text = 2131362335;
		/**
		 * id: progressBar1
		 */
		public static final int progressBar1 = 2131361900;
		/**
		 * id: tv_tishi_ad
		 */
		public static final int tv_tishi_ad = 2131361897;
		/**
		 * id: lv_content
		 */
		public static final int lv_content = 2131361792;
		/**
		 * id: v_complete
		 */
		public static final int v_complete = 2131361822;
		/**
		 * id: v_ad_hjt
		 */
		public static final int v_ad_hjt = 2131361795;
		/**
		 * id: v_add_address
		 */
		public static final int v_add_address = 2131361807;
		/**
		 * id: ptrlv_content
		 */
		public static final int ptrlv_content = 2131361793;
		/**
		 * id: image
		 */
		public static final int image = 2131361957;
		/**
		 * id: tv_appname
		 */
		public static final int tv_appname = 2131361886;
		/**
		 * id: v_page_title_virtual
		 */
		public static final int v_page_title_virtual = 2131361794;
		/**
		 * id: viewpager
		 */
		public static final int viewpager = 2131361829;

	}

	/**
	 * Resource type: STYLE
	 */
	public static final class style {

		/**
		 * style: AddressDialogAnimation
		 */
		public static final int AddressDialogAnimation = 2131296261;
		/**
		 * style: title_text
		 */
		public static final int title_text = 2131296258;
		/**
		 * style: AppTheme
		 */
		public static final int AppTheme = 2131296257;
		/**
		 * style: title_text_huatong
		 */
		public static final int title_text_huatong = 2131296259;
		/**
		 * style: AppBaseTheme
		 */
		public static final int AppBaseTheme = 2131296256;
		/**
		 * style: AddressDialogTheme
		 */
		public static final int AddressDialogTheme = 2131296260;

	}

	/**
	 * Resource type: STRING
	 */
	public static final class string {

		/**
		 * string: shop_buy_recoder_money
		 */
		public static final int shop_buy_recoder_money = 2131099768;
		/**
		 * string: pull_to_refresh_pull_label
		 */
		public static final int pull_to_refresh_pull_label = 2131099786;
		/**
		 * string: progress_charging
		 */
		public static final int progress_charging = 2131099777;
		/**
		 * string: Cancel
		 */
		public static final int Cancel = 2131099782;
		/**
		 * string: shop_buy_recoder_title_complete
		 */
		public static final int shop_buy_recoder_title_complete = 2131099766;
		/**
		 * string: shop_detail_error_address
		 */
		public static final int shop_detail_error_address = 2131099739;
		/**
		 * string: http_ex_time_out
		 */
		public static final int http_ex_time_out = 2131099716;
		/**
		 * string: progress_paying
		 */
		public static final int progress_paying = 2131099778;
		/**
		 * string: shop_address_error_post_code
		 */
		public static final int shop_address_error_post_code = 2131099755;
		/**
		 * string: pull_to_refresh_from_bottom_release_label
		 */
		public static final int pull_to_refresh_from_bottom_release_label = 2131099790;
		/**
		 * string: recharge_rechar
		 */
		public static final int recharge_rechar = 2131099720;
		/**
		 * string: tishi_ad
		 */
		public static final int tishi_ad = 2131099712;
		/**
		 * string: shop_buy_recoder_complete_empty
		 */
		public static final int shop_buy_recoder_complete_empty = 2131099773;
		/**
		 * string: share_share_success
		 */
		public static final int share_share_success = 2131099714;
		/**
		 * string: ticket_title
		 */
		public static final int ticket_title = 2131099792;
		/**
		 * string: shop_detail_address_formatter
		 */
		public static final int shop_detail_address_formatter = 2131099737;
		/**
		 * string: confirm_install
		 */
		public static final int confirm_install = 2131099780;
		/**
		 * string: pull_to_refresh_release_label
		 */
		public static final int pull_to_refresh_release_label = 2131099787;
		/**
		 * string: shop_empty_virtal
		 */
		public static final int shop_empty_virtal = 2131099728;
		/**
		 * string: shop_address_save
		 */
		public static final int shop_address_save = 2131099756;
		/**
		 * string: wall_offer
		 */
		public static final int wall_offer = 2131099804;
		/**
		 * string: address_dialog_complete
		 */
		public static final int address_dialog_complete = 2131099759;
		/**
		 * string: shop_address_title
		 */
		public static final int shop_address_title = 2131099757;
		/**
		 * string: app_name
		 */
		public static final int app_name = 2131099648;
		/**
		 * string: confirm_install_hint
		 */
		public static final int confirm_install_hint = 2131099779;
		/**
		 * string: ticket_help_1
		 */
		public static final int ticket_help_1 = 2131099798;
		/**
		 * string: shop_title_real
		 */
		public static final int shop_title_real = 2131099725;
		/**
		 * string: shop_buy_recoder_time_formatter
		 */
		public static final int shop_buy_recoder_time_formatter = 2131099774;
		public static final int app_channel = 2131099713;

		/**
		 * string: http_ex_request
		 */
		public static final int http_ex_request = 2131099718;
		public static final int recharge_shop = 2131099721;

		/**
		 * string: shop_address_hint_post_code
		 */
		public static final int shop_address_hint_post_code = 2131099744;
		/**
		 * string: shop_get_mall_info_error
		 */
		public static final int shop_get_mall_info_error = 2131099727;
		/**
		 * string: shop_buy_recoder_order_id
		 */
		public static final int shop_buy_recoder_order_id = 2131099767;
		/**
		 * string: shop_detail_title
		 */
		public static final int shop_detail_title = 2131099730;
		/**
		 * string: shop_buy_recoder_state_send
		 */
		public static final int shop_buy_recoder_state_send = 2131099771;
		/**
		 * string: formatter_leave_second
		 */
		public static final int formatter_leave_second = 2131099719;
		/**
		 * string: shop_buy_recoder_title
		 */
		public static final int shop_buy_recoder_title = 2131099764;
		/**
		 * string: shop_address_name
		 */
		public static final int shop_address_name = 2131099745;
		/**
		 * string: shop_address_error_phone_number
		 */
		public static final int shop_address_error_phone_number = 2131099752;
		/**
		 * string: shop_title
		 */
		public static final int shop_title = 2131099723;
		/**
		 * string: http_ex_net
		 */
		public static final int http_ex_net = 2131099715;
		/**
		 * string: pull_to_refresh_from_bottom_pull_label
		 */
		public static final int pull_to_refresh_from_bottom_pull_label = 2131099789;
		/**
		 * string: shop_detail_add_address
		 */
		public static final int shop_detail_add_address = 2131099733;
		/**
		 * string: shop_address_error_area
		 */
		public static final int shop_address_error_area = 2131099753;
		/**
		 * string: shop_address_hint_name
		 */
		public static final int shop_address_hint_name = 2131099740;
		/**
		 * string: shop_detail_charge_failed
		 */
		public static final int shop_detail_charge_failed = 2131099738;
		/**
		 * string: shop_address_error_street
		 */
		public static final int shop_address_error_street = 2131099754;
		/**
		 * string: shop_address_hint_street
		 */
		public static final int shop_address_hint_street = 2131099743;
		public static final int progress_query_shops = 2131099776;
		/**
		 * string: shop_address_error_name
		 */
		public static final int shop_address_error_name = 2131099750;
		/**
		 * string: shop_pay_title
		 */
		public static final int shop_pay_title = 2131099760;
		/**
		 * string: shop_buy_recoder_state
		 */
		public static final int shop_buy_recoder_state = 2131099770;
		/**
		 * string: ticket_help_2
		 */
		public static final int ticket_help_2 = 2131099799;
		/**
		 * string: shop_detail_buy
		 */
		public static final int shop_detail_buy = 2131099734;
		/**
		 * string: Ensure
		 */
		public static final int Ensure = 2131099781;
		/**
		 * string: address_dialog_cancel
		 */
		public static final int address_dialog_cancel = 2131099758;
		/**
		 * string: shop_address_post_code
		 */
		public static final int shop_address_post_code = 2131099749;
		/**
		 * string: ticket_area_code_hint
		 */
		public static final int ticket_area_code_hint = 2131099793;
		/**
		 * string: shop_detail_change
		 */
		public static final int shop_detail_change = 2131099735;
		/**
		 * string: shop_complete_recoder_formatter
		 */
		public static final int shop_complete_recoder_formatter = 2131099775;
		/**
		 * string: ticket_area_code_notice
		 */
		public static final int ticket_area_code_notice = 2131099794;
		/**
		 * string: shop_pay_alipay
		 */
		public static final int shop_pay_alipay = 2131099762;
		/**
		 * string: shop_address_error_phone
		 */
		public static final int shop_address_error_phone = 2131099751;
		public static final int recharge_flow = 2131099722;
		/**
		 * string: shop_pay_you_choose
		 */
		public static final int shop_pay_you_choose = 2131099761;
		/**
		 * string: wall_title
		 */
		public static final int wall_title = 2131099801;
		/**
		 * string: wall_dm
		 */
		public static final int wall_dm = 2131099803;
		/**
		 * string: pull_to_refresh_from_bottom_refreshing_label
		 */
		public static final int pull_to_refresh_from_bottom_refreshing_label = 2131099791;
		/**
		 * string: pull_to_refresh_refreshing_label
		 */
		public static final int pull_to_refresh_refreshing_label = 2131099788;
		/**
		 * string: pay_failed
		 */
		public static final int pay_failed = 2131099784;
		/**
		 * string: shop_detail_price
		 */
		public static final int shop_detail_price = 2131099732;
		/**
		 * string: ticket_buy
		 */
		public static final int ticket_buy = 2131099795;
		/**
		 * string: ticket_help_title
		 */
		public static final int ticket_help_title = 2131099796;
		/**
		 * string: shop_detail_real_price
		 */
		public static final int shop_detail_real_price = 2131099731;

		public static final int shop_title_virtual = 2131099724;
		public static final int shop_empty_real = 2131099729;
		/**
		 * string: shop_buy_recoder_time
		 */
		public static final int shop_buy_recoder_time = 2131099769;
		/**
		 * string: pay_success
		 */
		public static final int pay_success = 2131099783;
		/**
		 * string: pay_result_callback_msg
		 */
		public static final int pay_result_callback_msg = 2131099806;
		/**
		 * string: ticket_help_4
		 */
		public static final int ticket_help_4 = 2131099797;
		/**
		 * string: ticket_help_3
		 */
		public static final int ticket_help_3 = 2131099800;
		/**
		 * string: http_ex_not_json
		 */
		public static final int http_ex_not_json = 2131099717;
		/**
		 * string: shop_address_area
		 */
		public static final int shop_address_area = 2131099747;
		/**
		 * string: shop_address_street
		 */
		public static final int shop_address_street = 2131099748;
		/**
		 * string: shop_address_hint_area
		 */
		public static final int shop_address_hint_area = 2131099742;
		/**
		 * string: shop_address_hint_phone
		 */
		public static final int shop_address_hint_phone = 2131099741;
		/**
		 * string: shop_detail_money_formatter
		 */
		public static final int shop_detail_money_formatter = 2131099736;
		/**
		 * string: pay_failed_formatter
		 */
		public static final int pay_failed_formatter = 2131099785;
		/**
		 * string: pay_result_tip
		 */
		public static final int pay_result_tip = 2131099805;
		/**
		 * string: shop_address_phone
		 */
		public static final int shop_address_phone = 2131099746;
		/**
		 * string: shop_buy_recoder
		 */
		public static final int shop_buy_recoder = 2131099726;
		/**
		 * string: shop_buy_recoder_empty
		 */
		public static final int shop_buy_recoder_empty = 2131099772;
		/**
		 * string: shop_buy_recoder_title_my
		 */
		public static final int shop_buy_recoder_title_my = 2131099765;
		/**
		 * string: shop_pay_union
		 */
		public static final int shop_pay_union = 2131099763;
		/**
		 * string: wall_ad
		 */
		public static final int wall_ad = 2131099802;

	}

	/**
	 * Resource type: ATTRIBUTE
	 */
	public static final class attr {

		/**
		 * attribute: ptrDrawableEnd
		 */
		public static final int ptrDrawableEnd = 2130771977;
		/**
		 * attribute: ptrDrawableStart
		 */
		public static final int ptrDrawableStart = 2130771976;
		/**
		 * attribute: ptrAnimationStyle
		 */
		public static final int ptrAnimationStyle = 2130771981;
		/**
		 * attribute: ptrAdapterViewBackground
		 */
		public static final int ptrAdapterViewBackground = 2130771985;
		/**
		 * attribute: ptrDrawableTop
		 */
		public static final int ptrDrawableTop = 2130771986;
		/**
		 * attribute: ptrHeaderTextColor
		 */
		public static final int ptrHeaderTextColor = 2130771970;
		/**
		 * attribute: ptrOverScroll
		 */
		public static final int ptrOverScroll = 2130771978;
		/**
		 * attribute: ptrHeaderTextAppearance
		 */
		public static final int ptrHeaderTextAppearance = 2130771979;
		/**
		 * attribute: ptrScrollingWhileRefreshingEnabled
		 */
		public static final int ptrScrollingWhileRefreshingEnabled = 2130771982;
		/**
		 * attribute: ptrDrawableBottom
		 */
		public static final int ptrDrawableBottom = 2130771987;
		/**
		 * attribute: ptrShowIndicator
		 */
		public static final int ptrShowIndicator = 2130771974;
		/**
		 * attribute: ptrListViewExtrasEnabled
		 */
		public static final int ptrListViewExtrasEnabled = 2130771983;
		/**
		 * attribute: ptrRotateDrawableWhilePulling
		 */
		public static final int ptrRotateDrawableWhilePulling = 2130771984;
		/**
		 * attribute: ptrDrawable
		 */
		public static final int ptrDrawable = 2130771975;
		/**
		 * attribute: ptrHeaderBackground
		 */
		public static final int ptrHeaderBackground = 2130771969;
		/**
		 * attribute: ptrMode
		 */
		public static final int ptrMode = 2130771972;
		/**
		 * attribute: ptrOnlyPull
		 */
		public static final int ptrOnlyPull = 2130771973;
		/**
		 * attribute: ptrSubHeaderTextAppearance
		 */
		public static final int ptrSubHeaderTextAppearance = 2130771980;
		/**
		 * attribute: ptrRefreshableViewBackground
		 */
		public static final int ptrRefreshableViewBackground = 2130771968;
		/**
		 * attribute: ptrHeaderSubTextColor
		 */
		public static final int ptrHeaderSubTextColor = 2130771971;

	}

	/**
	 * Resource type: DIMEN
	 */
	public static final class dimen {

		/**
		 * dimen: header_footer_top_bottom_padding
		 */
		public static final int header_footer_top_bottom_padding = 2131230732;
		/**
		 * dimen: address_item_height
		 */
		public static final int address_item_height = 2131230733;
		/**
		 * dimen: indicator_corner_radius
		 */
		public static final int indicator_corner_radius = 2131230729;
		/**
		 * dimen: icon_size
		 */
		public static final int icon_size = 2131230720;
		/**
		 * dimen: text_size_max
		 */
		public static final int text_size_max = 2131230727;
		/**
		 * dimen: text_size_small
		 */
		public static final int text_size_small = 2131230724;
		/**
		 * dimen: header_footer_left_right_padding
		 */
		public static final int header_footer_left_right_padding = 2131230731;
		/**
		 * dimen: indicator_internal_padding
		 */
		public static final int indicator_internal_padding = 2131230730;
		/**
		 * dimen: shop_detail_banner_points_margin
		 */
		public static final int shop_detail_banner_points_margin = 2131230735;
		/**
		 * dimen: textsize_mid
		 */
		public static final int textsize_mid = 2131230722;
		/**
		 * dimen: indicator_right_padding
		 */
		public static final int indicator_right_padding = 2131230728;
		/**
		 * dimen: text_size_big
		 */
		public static final int text_size_big = 2131230726;
		/**
		 * dimen: text_size_normal
		 */
		public static final int text_size_normal = 2131230725;
		/**
		 * dimen: textsize_small
		 */
		public static final int textsize_small = 2131230723;
		/**
		 * dimen: shop_detail_banner_points_bottom
		 */
		public static final int shop_detail_banner_points_bottom = 2131230734;
		/**
		 * dimen: textsize_main
		 */
		public static final int textsize_main = 2131230721;

	}

	/**
	 * Resource type: ANIM
	 */
	public static final class anim {

		/**
		 * anim: slide_out_to_bottom
		 */
		public static final int slide_out_to_bottom = 2130968595;
		/**
		 * anim: fling_in_right2left
		 */
		public static final int fling_in_right2left = 2130968581;
		/**
		 * anim: fling_out_right2left
		 */
		public static final int fling_out_right2left = 2130968583;
		/**
		 * anim: slide_in_from_bottom
		 */
		public static final int slide_in_from_bottom = 2130968593;
		/**
		 * anim: address_dialog_hidden
		 */
		public static final int address_dialog_hidden = 2130968576;
		/**
		 * anim: slide_in_from_top
		 */
		public static final int slide_in_from_top = 2130968594;
		/**
		 * anim: address_dialog_show
		 */
		public static final int address_dialog_show = 2130968577;
		/**
		 * anim: slide_out_to_top
		 */
		public static final int slide_out_to_top = 2130968596;

	}

	/**
	 * Resource type: LAYOUT
	 */
	public static final class layout {

		/**
		 * layout: item_address
		 */
		public static final int item_address = 2130903074;
		/**
		 * layout: layout_wall
		 */
		public static final int layout_wall = 2130903141;
		/**
		 * layout: activity_adslist_huatong
		 */
		public static final int activity_adslist_huatong = 2130903051;
		/**
		 * layout: item_parner
		 */
		public static final int item_parner = 2130903077;
		/**
		 * layout: item_shop_complete_recoder
		 */
		public static final int item_shop_complete_recoder = 2130903080;
		/**
		 * layout: activity_ad_detail_bobo
		 */
		public static final int activity_ad_detail_bobo = 2130903041;
		/**
		 * layout: layout_shop
		 */
		public static final int layout_shop = 2130903124;
		/**
		 * layout: pull_to_refresh_header_horizontal
		 */
		public static final int pull_to_refresh_header_horizontal = 2130903159;
		/**
		 * layout: activity_ad_detail_mcall
		 */
		public static final int activity_ad_detail_mcall = 2130903045;
		/**
		 * layout: activity_adslist_bobo
		 */
		public static final int activity_adslist_bobo = 2130903049;
		/**
		 * layout: activity_ad_detail_tsq
		 */
		public static final int activity_ad_detail_tsq = 2130903047;
		/**
		 * layout: activity_ad_detail_huatong
		 */
		public static final int activity_ad_detail_huatong = 2130903043;
		/**
		 * layout: fragment_shop
		 */
		public static final int fragment_shop = 2130903068;
		/**
		 * layout: item_shop
		 */
		public static final int item_shop = 2130903078;
		public static final int dialog_address = 2130903059;
		/**
		 * layout: layout_shop_address
		 */
		public static final int layout_shop_address = 2130903125;
		/**
		 * layout: layout_shop_detail
		 */
		public static final int layout_shop_detail = 2130903127;
		/**
		 * layout: activity_ad_detail_jsq
		 */
		public static final int activity_ad_detail_jsq = 2130903044;
		/**
		 * layout: activity_adslist_csq
		 */
		public static final int activity_adslist_csq = 2130903050;
		/**
		 * layout: layout_shop_pay
		 */
		public static final int layout_shop_pay = 2130903128;
		/**
		 * layout: activity_adslist_jsq
		 */
		public static final int activity_adslist_jsq = 2130903052;
		/**
		 * layout: layout_shop_buy_recoder
		 */
		public static final int layout_shop_buy_recoder = 2130903126;
		/**
		 * layout: activity_adslist_tsq
		 */
		public static final int activity_adslist_tsq = 2130903055;
		/**
		 * layout: activity_ad_detail_csq
		 */
		public static final int activity_ad_detail_csq = 2130903042;
		/**
		 * layout: item_shop_buy_recoder
		 */
		public static final int item_shop_buy_recoder = 2130903079;
		/**
		 * layout: layout_part_title
		 */
		public static final int layout_part_title = 2130903115;
		/**
		 * layout: activity_adslist_mcall
		 */
		public static final int activity_adslist_mcall = 2130903053;
		/**
		 * layout: layout_ticket
		 */
		public static final int layout_ticket = 2130903139;
		/**
		 * layout: fragment_shop_complete_recoder
		 */
		public static final int fragment_shop_complete_recoder = 2130903070;
		/**
		 * layout: activity_ad_detail
		 */
		public static final int activity_ad_detail = 2130903040;
		/**
		 * layout: item_list_ads
		 */
		public static final int item_list_ads = 2130903075;
		/**
		 * layout: pull_to_refresh_header_vertical
		 */
		public static final int pull_to_refresh_header_vertical = 2130903160;
		/**
		 * layout: fragment_shop_buy_recoder
		 */
		public static final int fragment_shop_buy_recoder = 2130903069;
		/**
		 * layout: activity_adslist_taophone
		 */
		public static final int activity_adslist_taophone = 2130903054;
		/**
		 * layout: activity_ad_detail_taophone
		 */
		public static final int activity_ad_detail_taophone = 2130903046;
		/**
		 * layout: item_list_image
		 */
		public static final int item_list_image = 2130903076;
		/**
		 * layout: activity_adslist
		 */
		public static final int activity_adslist = 2130903048;

	}

	/**
	 * Resource type: DRAWABLE
	 */
	public static final class drawable {

		public static final int back_bobo = 2130837530;
		/**
		 * drawable: selector_shop_item_info
		 */
		public static final int selector_shop_item_info = 2130837828;
		/**
		 * drawable: line_title_left_huatong
		 */
		public static final int line_title_left_huatong = 2130837742;
		/**
		 * drawable: ic_back_taophone
		 */
		public static final int ic_back_taophone = 2130837662;
		/**
		 * drawable: bg_down
		 */
		public static final int bg_down = 2130837536;
		/**
		 * drawable: indicator_bg_top
		 */
		public static final int indicator_bg_top = 2130837732;
		/**
		 * drawable: sl_bg_list
		 */
		public static final int sl_bg_list = 2130837851;
		/**
		 * drawable: selector_shop_item_money
		 */
		public static final int selector_shop_item_money = 2130837829;
		/**
		 * drawable: bt_title_back_huatong
		 */
		public static final int bt_title_back_huatong = 2130837567;
		/**
		 * drawable: sl_bg_item
		 */
		public static final int sl_bg_item = 2130837850;
		/**
		 * drawable: bg_shop_buy_recoder_my_item
		 */
		public static final int bg_shop_buy_recoder_my_item = 2130837551;
		/**
		 * drawable: indicator_arrow
		 */
		public static final int indicator_arrow = 2130837730;
		/**
		 * drawable: bg_topbar
		 */
		public static final int bg_topbar = 2130837555;
		/**
		 * drawable: ic_back
		 */
		public static final int ic_back = 2130837661;
		/**
		 * drawable: bg_title_huatong
		 */
		public static final int bg_title_huatong = 2130837554;
		/**
		 * drawable: alipayinfo
		 */
		public static final int alipayinfo = 2130837517;
		/**
		 * drawable: title_item_selector
		 */
		public static final int title_item_selector = 2130837879;
		public static final int icon = 2130837705;
		/**
		 * drawable: default_ptr_flip
		 */
		public static final int default_ptr_flip = 2130837626;
		public static final int ic_del_pressed = 2130837667;
		/**
		 * drawable: titlebtn_click
		 */
		public static final int titlebtn_click = 2130837881;
		public static final int ic_back_white = 2130837663;
		public static final int ic_launcher = 2130837683;
		/**
		 * drawable: bg_down_p
		 */
		public static final int bg_down_p = 2130837537;
		/**
		 * drawable: sl_bt_color_green
		 */
		public static final int sl_bt_color_green = 2130837855;
		/**
		 * drawable: ico_no
		 */
		public static final int ico_no = 2130837704;
		/**
		 * drawable: bt_title_pressed_huatong
		 */
		public static final int bt_title_pressed_huatong = 2130837568;
		/**
		 * drawable: banner_point_normal
		 */
		public static final int banner_point_normal = 2130837533;
		/**
		 * drawable: sl_title_b
		 */
		public static final int sl_title_b = 2130837858;
		/**
		 * drawable: bg_open_pressed
		 */
		public static final int bg_open_pressed = 2130837541;
		/**
		 * drawable: indicator_bg_bottom
		 */
		public static final int indicator_bg_bottom = 2130837731;
		/**
		 * drawable: sl_del_ads_click
		 */
		public static final int sl_del_ads_click = 2130837856;
		/**
		 * drawable: banner_point_current
		 */
		public static final int banner_point_current = 2130837532;
		/**
		 * drawable: bg_ticket_area_code
		 */
		public static final int bg_ticket_area_code = 2130837552;
		/**
		 * drawable: default_ptr_rotate
		 */
		public static final int default_ptr_rotate = 2130837627;
		/**
		 * drawable: dv_list
		 */
		public static final int dv_list = 2130837635;
		/**
		 * drawable: bg_ticket_btn
		 */
		public static final int bg_ticket_btn = 2130837553;
		/**
		 * drawable: address_item_text_color
		 */
		public static final int address_item_text_color = 2130837515;
		public static final int ic_del_normal = 2130837666;
		/**
		 * drawable: sl_bt_color_blue
		 */
		public static final int sl_bt_color_blue = 2130837854;
		/**
		 * drawable: bg_open_normal
		 */
		public static final int bg_open_normal = 2130837540;
		/**
		 * drawable: selector_shop_item_name
		 */
		public static final int selector_shop_item_name = 2130837830;

	}

	/**
	 * Resource type: STYLEABLE
	 */
	public static final class styleable {

		/**
		 * attrs
		 */
		public static final int[] PullToRefresh = new int[] { 2130771968, 2130771969, 2130771970, 2130771971,
				2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979,
				2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987 };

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

	/**
	 * Resource type: RAW
	 */
	public static final class raw {

		public static final int address = 2131034112;

	}

	/**
	 * Resource type: COLOR
	 */
	public static final class color {

		/**
		 * color: shop_complete_recoder_money
		 */
		public static final int shop_complete_recoder_money = 2131165197;
		public static final int title_pre = 2131165195;
		/**
		 * color: black_ad
		 */
		public static final int black_ad = 2131165184;
		public static final int purple = 2131165193;
		public static final int green_ad = 2131165185;
		/**
		 * color: gray_dark_ad
		 */
		public static final int gray_dark_ad = 2131165186;
		/**
		 * color: red_ad
		 */
		public static final int red_ad = 2131165187;
		public static final int gray_ad = 2131165190;
		/**
		 * color: black_light_ad
		 */
		public static final int black_light_ad = 2131165188;
		public static final int white = 2131165194;
		public static final int divider = 2131165198;
		/**
		 * color: black_gray_ad
		 */
		public static final int black_gray_ad = 2131165189;
		public static final int app_main_red_jsq = 2131165196;
		/**
		 * color: transparent
		 */
		public static final int transparent = 2131165191;
		public static final int gray_lisght_ad = 2131165192;

	}

}
