/*
 * Exposes the account screens' layout, view, string, colour, style and drawable ids as static int
 * fields copied from R when the class loads. The screens read these fields instead of R. Some ids
 * appear in two groups: tv_findpsw is in both ViewIds and id, and dialog2, hint, toast1, toast6
 * and toast9 are in both StringIds and string. In each such pair both fields are set from the same
 * R constant, so either spelling gives the same id.
 */
package com.cysano.login;

import com.lanvefen.lauchpad.R;

/**
 * Resource ids of the account screens, one static field per resource. The screens reach them under
 * two spellings of each group (LayoutIds or layout, ViewIds or id, ...); both point at the same R.
 */
public abstract class LoginResIds {

	/**
	 * Layouts for the find-password and logout screens; the reset-password and bind-phone layouts
	 * are in the lower-case layout group.
	 */
	public static class LayoutIds {
		public static int activity_find_psw = R.layout.activity_find_psw;
		public static int activity_logout = R.layout.activity_logout;
	}

	/**
	 * Views of the find-password flow; the bind-phone and reset-password views are in the id
	 * group.
	 */
	public static class ViewIds {
		public static int bt_next = R.id.bt_next;
		public static int cb_ok = R.id.cb_ok;
		public static int et_code = R.id.et_code;
		public static int et_user = R.id.et_user;
		public static int iv_close = R.id.iv_close;
		public static int iv_findpsw_back = R.id.iv_findpsw_back;
		public static int iv_login_back = R.id.iv_login_back;
		public static int tv_findpsw = R.id.tv_findpsw;
		public static int tv_getcode = R.id.tv_getcode;
	}

	public static class StringIds {
		public static int dialog2 = R.string.dialog2;
		public static int dialog3 = R.string.dialog3;
		public static int hint = R.string.hint;
		public static int toast1 = R.string.toast1;
		public static int toast3 = R.string.toast3;
		public static int toast6 = R.string.toast6;
		public static int toast9 = R.string.toast9;
	}

	public static class ColorIds {
		public static int out_number = R.color.out_number;
		public static int out_number_gray = R.color.out_number_gray;
	}

	/**
	 * Lower-case groups mirror R's own inner class names (layout, id, string, color, style,
	 * drawable).
	 */
	public static class layout {
		public static int activity_reset_pws = R.layout.activity_reset_pws;
		public static int bind_phone_dialog_layout = R.layout.bind_phone_dialog_layout;
	}

	public static class id {
		public static int bind_phone_ed = R.id.bind_phone_ed;
		public static int bind_phone_pass_ed = R.id.bind_phone_pass_ed;
		public static int bind_phone_submit_tv = R.id.bind_phone_submit_tv;
		public static int bind_phone_verification_ed = R.id.bind_phone_verification_ed;
		public static int bind_phone_verification_tv = R.id.bind_phone_verification_tv;
		public static int et_psw0 = R.id.et_psw0;
		public static int et_psw1 = R.id.et_psw1;
		public static int iv_close0 = R.id.iv_close0;
		public static int iv_close1 = R.id.iv_close1;
		public static int iv_eye = R.id.iv_eye;
		public static int iv_resetpsw_back = R.id.iv_resetpsw_back;
		public static int tv_findpsw = R.id.tv_findpsw;
	}

	/**
	 * toast9 is the message LogoutHelper reports when the logout request itself fails.
	 */
	public static class string {
		public static int dialog2 = R.string.dialog2;
		public static int dialog5 = R.string.dialog5;
		public static int hint = R.string.hint;
		public static int toast1 = R.string.toast1;
		public static int toast2 = R.string.toast2;
		public static int toast6 = R.string.toast6;
		public static int toast8 = R.string.toast8;
		public static int toast9 = R.string.toast9;
	}

	/**
	 * color_dceaff and color_alion are the disabled and enabled text colours that
	 * SmsCountDownTimer switches the code button between.
	 */
	public static class color {
		public static int color_alion = R.color.color_alion;
		public static int color_dceaff = R.color.color_dceaff;
	}

	public static class style {
		public static int animate_dialog = R.style.animate_dialog;
	}

	/**
	 * The two eye icons are the ones togglePassword swaps; the bg_bing_submit pair is also listed
	 * here.
	 */
	public static class drawable {
		public static int bg_bing_submit = R.drawable.bg_bing_submit;
		public static int bg_bing_submit_ok = R.drawable.bg_bing_submit_ok;
		public static int ic_login_eye_closed = R.drawable.ic_login_eye_closed;
		public static int ic_login_eye_open = R.drawable.ic_login_eye_open;
	}
}
