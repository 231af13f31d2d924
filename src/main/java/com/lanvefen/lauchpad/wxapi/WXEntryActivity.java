/*
 * Handles WeChat login results that the WeChat SDK delivers to this activity. onResp checks the
 * response, and an accepted auth response starts a chain of three requests, each launched from the
 * previous one's onNext. The chain exchanges the auth code for an access token, fetches the user
 * profile with that token, then logs in to the app's own server with the profile's unionid. The
 * progress dialog opened by the first request is shared by all steps, and every failure path
 * dismisses it, shows a toast and finishes. A server login result is written into the "user_info"
 * SharedPreferences, and on success the string "WX" is posted on EventBus.
 */
package com.lanvefen.lauchpad.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cysano.http.ApiClient;
import com.cysano.http.ApiUtils;
import com.cysano.http.RxSchedulers;
import com.cysano.login.utils.ClearableInputHelper;
import com.cysano.paycommon.PayCommonConfig;
import com.cysano.paycommon.api.PayApi;
import com.cysano.paycommon.bean.LoginBean;
import com.cysano.paycommon.bean.WxLoginBean;
import com.cysano.paycommon.bean.WxUserinfoBean;
import com.cysano.paycommon.payUtils.core.PayUtils;
import com.lanvefen.lauchpad.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    private BaseResp baseResp = null;
    /**
     * Created when the token request subscribes, and dismissed by whichever step ends the chain,
     * or in onDestroy.
     */
    private ProgressDialog progressDialog;

    private String wxAppId = PayCommonConfig.wxAppId;
    private String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    private String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
    private String appSecret = PayCommonConfig.appSecret;
    /**
     * WeChat's API host (https://api.weixin.qq.com) is a setting, the system property
     * "weixin.apiUrl"; unset, a loopback address that serves nothing, so no run reaches out.
     */
    public static String wxApiUrl = System.getProperty("weixin.apiUrl", "http://127.0.0.1/");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The false argument turns off signature checking; handleIntent dispatches the WeChat
        // result to onReq or onResp on this activity.
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, false);


        wxApi.handleIntent(getIntent(), this);
        Log.i("wx", "come");
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A mini-program result is only logged; it still reaches the errCode switch below, where
        // ERR_OK finishes the activity because its type is not SENDAUTH.
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) { // 拉起小程序
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData = launchMiniProgramResp.extMsg;
            Log.i("wx", "小程序 OK！" + launchMiniProgramResp.errCode + extraData);
        }

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                Toast.makeText(this, "微信授权被拒绝", Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                Toast.makeText(this, "微信授权取消", Toast.LENGTH_LONG).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK://用户同意
                // Only an ERR_OK SendAuth response starts the network chain; in that case the
                // activity stays open until a later step finishes it.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    requestAccessToken(((SendAuth.Resp) baseResp).code);
                } else {
                    finish();
                }
                break;
            default:
                // Any other error code shows a generic toast and closes.
                Toast.makeText(this, "发送返回", Toast.LENGTH_LONG).show();
                finish();
                break;
        }
    }


    private void requestAccessToken(String code) {
        // Every value is URL-encoded before it is passed in; the grant type is sent as a literal.
        PayApi service = ApiClient.getInstance().create(PayApi.class, wxApiUrl);
        service.getAccessToken(urlEncode(wxAppId), urlEncode(appSecret), urlEncode(code), "authorization_code")
                .compose(RxSchedulers.<WxLoginBean>transformer())
                .subscribe(new Observer<WxLoginBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        Log.i("http", "onSubscribe");
                        // Shown as soon as the request subscribes, before any response;
                        // fetchUserInfo and loginWithWechat reuse this dialog instead of opening
                        // their own.
                        progressDialog = ProgressDialog.show(
                                WXEntryActivity.this, getString(R.string.hint), getString(R.string.dialog1), false
                        );
                    }

                    @Override
                    public void onNext(WxLoginBean bean) {
                        handleLoginBean(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.i("onError", "onError:" + e);
                        ToastUtils.showShort("授权发生错误！");
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        Log.i("http", "onComplete");
                    }

                    public void handleLoginBean(WxLoginBean loginBean) {
                        // Success requires a non-null bean with an empty errmsg; any non-empty
                        // errmsg counts as a failure even if a token is present.
                        if (null != loginBean && TextUtils.isEmpty(loginBean.getErrmsg())) {
                            String accessToken = loginBean.getAccess_token();
                            String userId = loginBean.getOpenid();
                            // 获取用户个人信息
                            fetchUserInfo(accessToken, userId);
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            ToastUtils.showShort("授权请求失败！");
                            finish();
                        }
                    }
                });
    }

    /**
     * The userId passed in is the openid from the token response; this step opens no dialog of its
     * own.
     */
    private void fetchUserInfo(String accessToken, final String userId) {
        PayApi service = ApiClient.getInstance().create(PayApi.class, wxApiUrl);
        service.getUserInfo(urlEncode(accessToken), urlEncode(userId))
                .compose(RxSchedulers.<WxUserinfoBean>transformer())
                .subscribe(new Observer<WxUserinfoBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        Log.i("http", "onSubscribe");
                    }

                    @Override
                    public void onNext(WxUserinfoBean bean) {
                        handleUserInfoBean(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showShort("授权发生错误！");
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        Log.i("http", "onComplete");
                    }

                    public void handleUserInfoBean(WxUserinfoBean userInfoBean) {
                        if (null != userInfoBean && TextUtils.isEmpty(userInfoBean.getErrmsg())) {
                            String nickName = userInfoBean.getNickname();
                            // The value later sent and stored as openId is the profile's unionid;
                            // an empty unionid ends the flow here.
                            final String openId = userInfoBean.getUnionid();
                            if (!TextUtils.isEmpty(openId)) {
                                loginWithWechat(nickName, openId);
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                ToastUtils.showShort("获取用户信息请求失败！");
                                finish();
                            }
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            ToastUtils.showShort("授权请求失败！");
                            finish();
                        }
                    }
                });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Unlike onCreate, finish is called immediately after handleIntent, so the activity closes
        // even when onResp has just started the network chain.
        wxApi.handleIntent(intent, this);
        finish();
    }

    /**
     * Encodes as UTF-8 form encoding, so "a b+c" becomes "a+b%2Bc"; if encoding throws, for
     * example on null input, the input is returned unchanged.
     */
    private String urlEncode(String content) {
        String encode = content;
        try {
            encode = URLEncoder.encode(encode, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encode;
    }


    /**
     * 使用微信进行登录。
     */
    private void loginWithWechat(final String nickName, final String openId) {
        String packageName = com.blankj.utilcode.util.AppUtils.getAppPackageName();
        // Without a network connection, the login is abandoned before any signing or request.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(getResources().getString(R.string.toast6));
            finish();
            return;
        }
        String noncestr = ApiUtils.getNonceStr();
        String timestamp = String.valueOf(ApiUtils.getTimestamp());
        // vipDate comes from the stored deadtime: "永久" becomes "2099-01-01 00:00:00", "0" or a
        // missing value becomes an empty string, and any other value passes through unchanged.
        String timeExpireResult = SPUtils.getInstance("user_info").getString("deadtime", "");
        if (TextUtils.equals(timeExpireResult, "永久")) {
            timeExpireResult = "2099-01-01 00:00:00";
        }
        if (TextUtils.equals(timeExpireResult, "0")) {
            timeExpireResult = "";
        }
        // Only noncestr and timestamp go into the signature, in key order; openId and the other
        // fields are sent unsigned.
        SortedMap<Object, Object> map = new TreeMap<>();
        map.put("noncestr", noncestr);
        map.put("timestamp", timestamp);
        String sign = ApiUtils.createSign(PayCommonConfig.apiKey, map);

        Map<String, String> params = new HashMap<>();
        params.put("noncestr", noncestr);
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        params.put("openId", openId);
        params.put("loginPlatform", "WX");
        params.put("packageName", packageName);
        params.put("vipDate", timeExpireResult);

        // The parameter map is sent as a JSON body to ApiUtils.baseUrl, not to the WeChat host.
        ApiClient.getInstance().create(PayApi.class, ApiUtils.baseUrl)
                .loginByWx(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiUtils.toJson(params)))
                .compose(RxSchedulers.<LoginBean>transformer())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        Log.i("http", "onSubscribe");
                        // Any open ClearableInputHelper is closed when the login request starts.
                        if (ClearableInputHelper.isShowing()) {
                            ClearableInputHelper.dismiss();
                        }
                    }

                    @Override
                    public void onNext(LoginBean bean) {
                        handleLoginResult(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("http", "onError:" + e);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showShort(getResources().getString(R.string.toast9));
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        Log.i("http", "onComplete");
                    }

                    /**
                     * 处理登录结果。
                     */
                    public void handleLoginResult(LoginBean loginBeanResult) {
                        Log.i("http", "onNext");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // timeExpire is always written, but overdue is written only when
                        // timeExpire is non-empty, so an empty expiry keeps the previously stored
                        // overdue value.
                        if (loginBeanResult.isSucc()) {//成功，将用户信息保存到本地
                            String deadTime = loginBeanResult.getData().getTimeExpire();
                            if (!TextUtils.isEmpty(deadTime)) {
                                boolean isOverdueResult = loginBeanResult.getData().isOverdue();
                                SPUtils.getInstance("user_info").put("overdue", isOverdueResult);//覆盖上次的
                            }
                            boolean isRResult = loginBeanResult.getData().isIsR();
                            SPUtils.getInstance("user_info").put("timeExpire", deadTime);
                            SPUtils.getInstance("user_info").put("isR", isRResult);
                            SPUtils.getInstance("user_info").put("accessToken", loginBeanResult.getData().getAccessToken());
                            // The unionid goes under "userId", while the server's user id goes
                            // under "openId" below.
                            SPUtils.getInstance("user_info").put("userId", openId);
                            SPUtils.getInstance("user_info").put("isLogin", true);
                            SPUtils.getInstance("user_info").put("nickName", nickName);
                            SPUtils.getInstance("user_info").put("loginPlatform", "WX");
                            SPUtils.getInstance("user_info").put("openId", loginBeanResult.getData().getUserId());
                            // Payment data is refreshed only when WeChat is installed.
                            if (PayCommonConfig.WxUtils.isWxInstalled(WXEntryActivity.this)) {
                                PayUtils.Refresher.refresh(WXEntryActivity.this);
                            }
                            // Listeners subscribed to String events receive "WX" when the WeChat
                            // login succeeds.
                            EventBus.getDefault().post("WX");
                        } else {
                            //失败，清空历史记录
                            SPUtils.getInstance("user_info").put("timeExpire", "");
                            SPUtils.getInstance("user_info").put("isR", false);
                            SPUtils.getInstance("user_info").put("accessToken", "");
                            SPUtils.getInstance("user_info").put("userId", "");
                            SPUtils.getInstance("user_info").put("isLogin", false);
                            SPUtils.getInstance("user_info").put("openId", openId);
                        }
                        // The server's message is shown for both success and failure before the
                        // activity closes.
                        ToastUtils.showShort(loginBeanResult.getMsg());
                        finish();
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the activity is destroyed while a request is still pending.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
