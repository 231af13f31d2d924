/*
 * Exposes string resource ids for error, consent, login-retry and subscription texts as public,
 * non-final static fields copied from app.R when the class is initialized.
 */
package app.settings;

public abstract class StringIds {
	public static int errorMessage = app.R.string.error_message;
	public static int requestErrorMessage = app.R.string.request_error_message;
	public static int loginRetryLimitReached = app.R.string.login_retry_limit_reached;
	public static int agreeToPrivacyPolicyAndUserAgreement = app.R.string.agree_to_privacy_policy_and_user_agreement;
	public static int userAgreementDialogTitle = app.R.string.user_agreement_dialog_title;
	public static int exitIfDisagree = app.R.string.exit_if_disagree;
	public static int doNotUseApp = app.R.string.do_not_use_app;
	public static int optionalAuthLoginMethod = app.R.string.optional_auth_login_method;
	public static int actionSettings = app.R.string.action_settings;
	public static int consecutiveFailureExit = app.R.string.consecutive_failure_exit;
	public static int channelInfoError = app.R.string.channel_info_error;
	/**
	 * A separate resource from channelInfoError; the code that reads these fields decides which of
	 * the two is shown.
	 */
	public static int channelInfoErrorZh = app.R.string.channel_info_error_zh;
	/**
	 * Named like the monthly, quarterly and annual subscriptions that AppConfig offers.
	 */
	public static int monthlyName = app.R.string.monthlyName;
	public static int quarterlyName = app.R.string.quarterlyName;
	public static int annualName = app.R.string.annualName;
	public static int subscriptionDetail = app.R.string.subscriptionDetail;
	public static int loadingHint = app.R.string.loadingHint;
}
