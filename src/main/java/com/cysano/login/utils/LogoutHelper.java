/*
 * Sends a logout request that deletes the current account. The request carries a random noncestr,
 * a seconds timestamp, a sign computed over those two, the stored access token and the app's
 * package name. The response is delivered on the main thread. A successful answer clears the login
 * fields in the "user_info" preferences and the LoginSession before calling onSuccess. A refused
 * answer passes the server's message to onFailure, and a failed request passes a fixed string
 * resource.
 */
package com.cysano.login.utils;

import android.app.Activity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cysano.http.ApiClient;
import com.cysano.http.ApiUtils;
import com.cysano.http.RxSchedulers;
import com.cysano.login.LoginApi;
import com.cysano.login.LoginResIds;
import com.cysano.login.bean.BaseBean;
import com.cysano.paycommon.PayCommonConfig;

import app.session.LoginSession;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Deletes the logged-in account on the account server (signed like every account request, with
 * the stored access token); on success the stored login and the session are cleared.
 */
public class LogoutHelper {

    public static void logout(final Activity activity, final LogoutCallback callback) {
        String nonceStr = ApiUtils.getNonceStr();
        String timestamp = String.valueOf(ApiUtils.getTimestamp());
        // The TreeMap orders the keys for createSign, so the signed text is
        // "noncestr=...&timestamp=...&key=..."; accessToken and packageName are sent but are not
        // part of the sign.
        SortedMap<Object, Object> signMap = new TreeMap<>();
        signMap.put("noncestr", nonceStr);
        signMap.put("timestamp", timestamp);
        // The same preferences file PayUtils.Refresher reads the login from.
        final SPUtils userInfo = SPUtils.getInstance("user_info");
        Map<String, String> params = new HashMap<>();
        params.put("noncestr", nonceStr);
        params.put("timestamp", timestamp);
        params.put("sign", ApiUtils.createSign(PayCommonConfig.signKey, signMap));
        // With no stored token the request is still sent, with an empty accessToken.
        params.put("accessToken", userInfo.getString("accessToken", ""));
        params.put("packageName", AppUtils.getAppPackageName());

        // A new Retrofit service is made per call against the current ApiUtils.baseUrl, so a
        // changed base URL takes effect on the next logout.
        ApiClient.getInstance().create(LoginApi.class, ApiUtils.baseUrl)
                .logout(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiUtils.toJson(params)))
                .compose(RxSchedulers.<BaseBean>transformer())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        // The preferences are cleared first, then the session, and only then is
                        // the callback told, so onSuccess already sees the logged-out state.
                        if (bean.isSucc()) {
                            userInfo.put("isLogin", false);
                            userInfo.put("accessToken", "");
                            userInfo.put("userId", "");
                            userInfo.put("openId", "");
                            userInfo.put("timeExpire", "");
                            LoginSession.clear();
                            callback.onSuccess();
                        } else {
                            callback.onFailure(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport or parsing error gives the generic toast9 text, not the
                        // exception's message.
                        callback.onFailure(activity.getString(LoginResIds.string.toast9));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public interface LogoutCallback {
        void onSuccess();

        void onFailure(String msg);
    }
}
