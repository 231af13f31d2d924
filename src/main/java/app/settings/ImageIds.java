package app.settings;

import app.R;

/**
 * Drawable ids for login, payment, membership and status icons, one static field per resource.
 */
public abstract class ImageIds {
	/**
	 * The fields are mutable statics, not compile-time constants, so they cannot serve as switch
	 * case labels.
	 */
	public static int imageResA = R.drawable.ic_unmute;
	public static int imageResB = R.drawable.ic_input;
	public static int imageResC = R.drawable.ic_login_onekey;
	public static int imageResD = R.drawable.ic_logo;
	public static int imageResE = R.drawable.ic_login;
	public static int imageResF = R.drawable.ic_moon;
	public static int imageResG = R.drawable.ic_mute;
	public static int imageResH = R.drawable.ic_payment;
	public static int imageResI = R.drawable.ic_thief;
	public static int imageResJ = R.drawable.ic_vip;
	public static int imageResK = R.drawable.ic_laydown;
	public static int imageResL = R.drawable.ic_login_success;
	public static int imageResM = R.drawable.ic_payment_success;
	public static int imageResN = R.drawable.ic_exit;
	public static int imageResO = R.drawable.ic_login_oneclick;
	public static int imageResP = R.drawable.editor_mascot;
	public static int imageResQ = R.drawable.ic_tag;
	public static int imageResR = R.drawable.ic_lottery;
	public static int imageResS = R.drawable.ic_protocol;
	public static int imageResT = R.drawable.ic_trial;
	public static int imageResU = R.drawable.ic_error;
	public static int imageResV = R.drawable.ic_member;
	public static int imageResW = R.drawable.ic_underlined;
	public static int imageResX = R.drawable.ic_underline;
	public static int imageResY = R.drawable.ic_alipay;
	public static int imageResZ = R.drawable.ic_wechat;
}
