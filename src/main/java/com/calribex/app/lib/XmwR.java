/*
 * Looks up the SDK's resource IDs by name at run time with Resources.getIdentifier, in the host
 * app's package. Each nested class holds static finals that are computed when that class is first
 * initialized, and each class initializes on its own: reading XmwR.id.webview resolves all ids but
 * no layouts. conR must therefore be set before the first read from any group. Later changes to
 * conR do not re-resolve values that are already loaded.
 */
package com.calribex.app.lib;

import android.content.Context;

/**
 * SDK资源索引：SDK的资源打包在游戏的包里，所以每个资源都按名字在游戏包中查找。
 * conR 须在第一次用到下面的类之前设好（InitXmw、invokePay）。
 */
public class XmwR {
	/**
	 * This is the context whose resources and package name every lookup uses. If it is still null
	 * when a nested class loads, get throws and that class fails to initialize, and later reads
	 * from that class fail with NoClassDefFoundError.
	 */
	public static Context conR;

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists. A misspelled or
	 * absent name therefore yields 0 rather than an error, and the failure shows up only where the
	 * ID is used.
	 */
	private static int get(String name, String type) {
		return conR.getResources().getIdentifier(name, type, conR.getPackageName());
	}

	/**
	 * Layout IDs, used with setContentView; XmwLoginActivity, for example, inflates xmw_login.
	 */
	public static final class layout {
		public static final int notice_dialog = get("notice_dialog", "layout");
		public static final int new_dialog_user_guide = get("new_dialog_user_guide", "layout");
		public static final int xmw_user_update = get("xmw_user_update", "layout");
		public static final int xmw_c_pay = get("xmw_c_pay", "layout");
		public static final int xmw_login = get("xmw_login", "layout");
		public static final int xmw_tip_dialog = get("xmw_tip_dialog", "layout");
		public static final int xmw_con_alert_dialog = get("xmw_con_alert_dialog", "layout");
		public static final int xmw_float_dialog = get("xmw_float_dialog", "layout");
		public static final int xmw_pay_item = get("xmw_pay_item", "layout");
	}

	/**
	 * View IDs. The whole block of 54 is resolved together the first time any one of them is read.
	 * Like every value here, they are not compile-time constants, so none can serve as a case
	 * label in a switch.
	 */
	public static final class id {
		public static final int help_back = get("help_back", "id");
		public static final int hw_login_title = get("hw_login_title", "id");
		public static final int ll_content = get("ll_content", "id");
		public static final int ll_root = get("ll_root", "id");
		public static final int ll_root1 = get("ll_root1", "id");
		public static final int loding = get("loding", "id");
		public static final int online_error_btn_retry = get("online_error_btn_retry", "id");
		public static final int pandapay_back = get("pandapay_back", "id");
		public static final int pandapay_view = get("pandapay_view", "id");
		public static final int pay_back = get("pay_back", "id");
		public static final int pay_view2 = get("pay_view2", "id");
		public static final int payhelpabout = get("payhelpabout", "id");
		public static final int payorderinfomsg = get("payorderinfomsg", "id");
		public static final int rl_close = get("rl_close", "id");
		public static final int rl_gongao_bg = get("rl_gongao_bg", "id");
		public static final int tv_back = get("tv_back", "id");
		public static final int tv_close = get("tv_close", "id");
		public static final int tv_coin_name = get("tv_coin_name", "id");
		public static final int tv_coin_prompt = get("tv_coin_prompt", "id");
		public static final int tv_coin_sum = get("tv_coin_sum", "id");
		public static final int tv_pay_cardtexttip = get("tv_pay_cardtexttip", "id");
		public static final int tv_sure = get("tv_sure", "id");
		public static final int update_user_btn = get("update_user_btn", "id");
		public static final int web_user_guide = get("web_user_guide", "id");
		/**
		 * webview is the view RunExample reads from LoginActivity to reach its JavaScript
		 * interface.
		 */
		public static final int webview = get("webview", "id");
		public static final int xmw_helptencentnum = get("xmw_helptencentnum", "id");
		public static final int xmw_ll_pandapay_enough = get("xmw_ll_pandapay_enough", "id");
		public static final int xmw_ll_pandapay_notenough = get("xmw_ll_pandapay_notenough", "id");
		/**
		 * These three field IDs are filled by RunExample before it clicks update_user_btn on the
		 * upgrade screen.
		 */
		public static final int xmw_new_psw = get("xmw_new_psw", "id");
		public static final int xmw_new_psw_again = get("xmw_new_psw_again", "id");
		public static final int xmw_new_user = get("xmw_new_user", "id");
		public static final int xmw_panda_other = get("xmw_panda_other", "id");
		public static final int xmw_paygo = get("xmw_paygo", "id");
		public static final int xmw_paymaintitle2 = get("xmw_paymaintitle2", "id");
		public static final int xmwgridview = get("xmwgridview", "id");
		public static final int xmwhelp_back = get("xmwhelp_back", "id");
		public static final int xmwhelp_view = get("xmwhelp_view", "id");
		/**
		 * Read both by XmwLoginActivity for its click listeners and by RunExample to click the
		 * Twitter choice.
		 */
		public static final int xmw_login_twitter = get("xmw_login_twitter", "id");
		public static final int xmw_login_facebook = get("xmw_login_facebook", "id");
		public static final int xmw_tip_icon = get("xmw_tip_icon", "id");
		public static final int xmw_tip_name = get("xmw_tip_name", "id");
		public static final int xmw_tip_message = get("xmw_tip_message", "id");
		public static final int xmw_tip_ok = get("xmw_tip_ok", "id");
		public static final int xmw_alert_title = get("xmw_alert_title", "id");
		public static final int xmw_alert_content = get("xmw_alert_content", "id");
		public static final int xmw_alert_exit = get("xmw_alert_exit", "id");
		public static final int xmw_alert_qiehuan = get("xmw_alert_qiehuan", "id");
		public static final int xmw_alert_close = get("xmw_alert_close", "id");
		public static final int xmw_float_nickname = get("xmw_float_nickname", "id");
		public static final int xmw_float_coin = get("xmw_float_coin", "id");
		/**
		 * RunExample clicks this view in XmwMatrix's float dialog to open the upgrade screen.
		 */
		public static final int xmw_float_upgrade = get("xmw_float_upgrade", "id");
		public static final int xmw_pay_icon = get("xmw_pay_icon", "id");
		public static final int xmw_pay_name = get("xmw_pay_name", "id");
		public static final int xmw_pay_checked = get("xmw_pay_checked", "id");
	}

	/**
	 * String resource IDs. Each is the ID, not the text, so it must be passed to getString or a
	 * similar call.
	 */
	public static final class string {
		public static final int cancel = get("cancel", "string");
		public static final int confirm_title = get("confirm_title", "string");
		public static final int ensure = get("ensure", "string");
		public static final int pay_cardtexttip = get("pay_cardtexttip", "string");
		public static final int xmw_cancel_pay_now = get("xmw_cancel_pay_now", "string");
		public static final int xmw_exit_game = get("xmw_exit_game", "string");
		public static final int xmw_isok_exit_game = get("xmw_isok_exit_game", "string");
		public static final int xmw_later_on = get("xmw_later_on", "string");
		public static final int xmw_network_connection_failed = get("xmw_network_connection_failed", "string");
		public static final int xmw_new_name_not_null = get("xmw_new_name_not_null", "string");
		public static final int xmw_new_old_pwd_not_null = get("xmw_new_old_pwd_not_null", "string");
		public static final int xmw_pay_cancel = get("xmw_pay_cancel", "string");
		public static final int xmw_pay_except = get("xmw_pay_except", "string");
		public static final int xmw_platform_no = get("xmw_platform_no", "string");
		public static final int xmw_qq = get("xmw_qq", "string");
		public static final int xmw_request_timed_out = get("xmw_request_timed_out", "string");
		public static final int xmw_server_failed = get("xmw_server_failed", "string");
		public static final int xmw_two_pay_pwd_not = get("xmw_two_pay_pwd_not", "string");
		public static final int xmw_updata_account_fail = get("xmw_updata_account_fail", "string");
		public static final int xmw_updata_account_success = get("xmw_updata_account_success", "string");
	}

	/**
	 * Animation IDs, resolved as one group the first time any of them is read.
	 */
	public static final class anim {
		public static final int appear_to_left = get("appear_to_left", "anim");
		public static final int appear_to_right = get("appear_to_right", "anim");
		public static final int disappear_to_left = get("disappear_to_left", "anim");
		public static final int disappear_to_right = get("disappear_to_right", "anim");
	}

	public static final class style {
		public static final int xmw_AlertDialog_new = get("xmw_AlertDialog_new", "style");
	}

	/**
	 * Drawable IDs; as with every group here, a name missing from the host package gives 0.
	 */
	public static final class drawable {
		public static final int xmw_pay_google = get("xmw_pay_google", "drawable");
		public static final int xmw_pay_paypal = get("xmw_pay_paypal", "drawable");
		public static final int xmw_pay_rmpay = get("xmw_pay_rmpay", "drawable");
	}
}
