/*
 * Copies resource ids from app.R into named static int fields when the class is first initialized.
 * The fields are public and not final, so any code may reassign one and every later reader sees
 * the new value. Ids from R.drawable and R.id sit side by side, so a field's name alone does not
 * say which kind it holds.
 */
package app.settings;

import app.R;

/**
 * Drawable ids for login, payment, membership and status icons, one static field per resource, and
 * the view ids of the feedback (complain*), splash and web screens.
 */
public abstract class ImageIds {
	/**
	 * complainSubmit and the other complain* fields hold R.id values, not drawables.
	 */
	public static int complainSubmit = R.id.complain_submit;
	public static int icInput = R.drawable.ic_input;
	public static int icLoginOnekey = R.drawable.ic_login_onekey;
	public static int icLogo = R.drawable.ic_logo;
	public static int icLogin = R.drawable.ic_login;
	public static int icMoon = R.drawable.ic_moon;
	public static int complainContent = R.id.complain_content;
	public static int complainContact = R.id.complain_contact;
	public static int icThief = R.drawable.ic_thief;
	public static int icVip = R.drawable.ic_vip;
	public static int complainBack = R.id.complain_back;
	public static int complainForm = R.id.complain_form;
	public static int complainSuccess = R.id.complain_success;
	public static int icExit = R.drawable.ic_exit;
	public static int icLoginOneclick = R.drawable.ic_login_oneclick;
	public static int editorMascot = R.drawable.editor_mascot;
	public static int icTag = R.drawable.ic_tag;
	public static int icLottery = R.drawable.ic_lottery;
	public static int icProtocol = R.drawable.ic_protocol;
	public static int icTrial = R.drawable.ic_trial;
	public static int icError = R.drawable.ic_error;
	public static int complainTitle = R.id.complain_title;
	public static int icUnderlined = R.drawable.ic_underlined;
	/**
	 * icUnderline and icUnderlined are separate drawables, as are icLoginOnekey and
	 * icLoginOneclick.
	 */
	public static int icUnderline = R.drawable.ic_underline;
	public static int icAlipay = R.drawable.ic_alipay;
	public static int icWechat = R.drawable.ic_wechat;
	/**
	 * From here to the end every field is an R.id view id.
	 */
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
