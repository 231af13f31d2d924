package app.settings;

import app.R;

/**
 * Drawable ids for login, payment, membership and status icons, one static field per resource, and
 * the view ids of the feedback (A, G, H, K, L, M, V), splash and web screens.
 */
public abstract class ImageIds {
	/**
	 * The fields are mutable statics, not compile-time constants, so they cannot serve as switch
	 * case labels.
	 */
	public static int imageResA = R.id.complain_submit;
	public static int imageResB = R.drawable.ic_input;
	public static int imageResC = R.drawable.ic_login_onekey;
	public static int imageResD = R.drawable.ic_logo;
	public static int imageResE = R.drawable.ic_login;
	public static int imageResF = R.drawable.ic_moon;
	public static int imageResG = R.id.complain_content;
	public static int imageResH = R.id.complain_contact;
	public static int imageResI = R.drawable.ic_thief;
	public static int imageResJ = R.drawable.ic_vip;
	public static int imageResK = R.id.complain_back;
	public static int imageResL = R.id.complain_form;
	public static int imageResM = R.id.complain_success;
	public static int imageResN = R.drawable.ic_exit;
	public static int imageResO = R.drawable.ic_login_oneclick;
	public static int imageResP = R.drawable.editor_mascot;
	public static int imageResQ = R.drawable.ic_tag;
	public static int imageResR = R.drawable.ic_lottery;
	public static int imageResS = R.drawable.ic_protocol;
	public static int imageResT = R.drawable.ic_trial;
	public static int imageResU = R.drawable.ic_error;
	public static int imageResV = R.id.complain_title;
	public static int imageResW = R.drawable.ic_underlined;
	public static int imageResX = R.drawable.ic_underline;
	public static int imageResY = R.drawable.ic_alipay;
	public static int imageResZ = R.drawable.ic_wechat;
	public static int rootView = R.id.rootView;
	public static int splashImage = R.id.splashImage;
	public static int appIcon = R.id.appIcon;
	public static int textContainer = R.id.textContainer;
	public static int title = R.id.title;
	public static int subtitle = R.id.subtitle;
	public static int footer = R.id.footer;
	public static int progressBar = R.id.progressBar;
	public static int loadingMessage = R.id.loadingMessage;
	public static int retryButton = R.id.retryButton;
	public static int errorLayout = R.id.errorLayout;
	public static int toolbar = R.id.toolbar;
	public static int backButton = R.id.backButton;
	public static int titleText = R.id.titleText;
	public static int webView = R.id.webView;
}
