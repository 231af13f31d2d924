/*
 * Wraps four signed JSON POST calls to the login API: send an SMS code, check it, register or
 * change the account, and bind the phone. Each runs on the IO scheduler and delivers on the main
 * thread. Every request signs only a fresh nonce and timestamp with the shared sign key, then
 * sends those with the sign and its own business fields. Responses reach the Callback only while
 * the Lifecycle given to the constructor is at least RESUMED. All subscriptions go into one
 * CompositeDisposable that is disposed on ON_DESTROY, so in-flight requests are cancelled with
 * their owner.
 */
package com.cysano.login.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.cysano.login.LoginApi;
import com.cysano.login.bean.BindPhoneBean;
import com.cysano.login.bean.GetCodeBean;
import com.cysano.login.bean.RegisterBean;
import com.cysano.login.bean.SignCodeBean;
import com.cysano.http.ApiClient;
import com.cysano.http.ApiUtils;
import com.cysano.paycommon.PayCommonConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 修改绑定登录手机号业务的封装
 */
public class BindPhoneBusiness implements LifecycleObserver {
    /**
     * Read by every observer at delivery time, not at request time, so the state when the response
     * arrives decides whether the caller hears back.
     */
    private Lifecycle lifecycle;
    /**
     * Once disposed in onDestroy, RxJava's CompositeDisposable disposes anything added later at
     * once, so calls made after destroy are cancelled immediately.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Registers this object as an observer so that onDestroy runs when the owner is destroyed; no
     * extra cleanup call is needed from the caller.
     */
    public BindPhoneBusiness(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        lifecycle.addObserver(this);
    }

    /**
     * Requests an SMS code for the phone number; on success the callback receives the whole
     * GetCodeBean.
     */
    public void sendCode(String phone, Callback<GetCodeBean> callback) {
        String randStr = ApiUtils.getNonceStr();
        String timestamp = String.valueOf(ApiUtils.getTimestamp());
        // The TreeMap orders keys so the signature input is always noncestr then timestamp; mobile
        // and packageName are sent but not covered by the sign.
        SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
        parameters.put("noncestr", randStr);
        parameters.put("timestamp",timestamp);

        // The nonce and timestamp put into the body below must be the same values that were signed
        // here, which is why both are built once and reused.
        String sig = ApiUtils.createSign(PayCommonConfig.signKey, parameters);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("packageName", com.blankj.utilcode.util.AppUtils.getAppPackageName());
        params.put("noncestr", randStr);
        params.put("timestamp", timestamp);
        params.put("sign", sig);

        io.reactivex.observers.DisposableObserver<GetCodeBean> observer = new io.reactivex.observers.DisposableObserver<GetCodeBean>() {
            @Override
            public void onNext(GetCodeBean value) {
                onResult(value);
            }

            public void onResult(GetCodeBean obj) {
                // A result that arrives while paused or stopped is dropped, not queued, so the
                // caller then gets neither onSuccess nor onFail.
                if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    if (obj.isSucc()) {
                        callback.onSuccess(obj);
                    } else {
                        //业务错误
                        callback.onFail(1, obj.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport or parse failures always report code 0 with a fixed message; the
                // Throwable itself is not passed on.
                if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    //网络等错误
                    callback.onFail(0, "网络错误");
                }
            }

            @Override
            public void onComplete() {
            }
        };
        // A service proxy is created for each call and the params map is serialised as the JSON
        // request body.
        ApiClient.getInstance().create(LoginApi.class, ApiUtils.baseUrl).
                getCode(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiUtils.toJson(params)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
        if (disposables != null) {
            disposables.add(observer);
        }
    }

    //服务端校验短信验证码
    public void verifyCode(String phone, String code, Callback<SignCodeBean> callback) {
        // Same signing scheme as sendCode, plus the entered code under securityCode; the server's
        // isSucc decides the outcome.
        String randStr = ApiUtils.getNonceStr();
        String timestamp = String.valueOf(ApiUtils.getTimestamp());
        SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
        parameters.put("noncestr", randStr);
        parameters.put("timestamp",timestamp);

        String sig = ApiUtils.createSign(PayCommonConfig.signKey, parameters);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("securityCode", code);
        params.put("packageName", com.blankj.utilcode.util.AppUtils.getAppPackageName());
        params.put("noncestr", randStr);
        params.put("timestamp", timestamp);
        params.put("sign", sig);

        io.reactivex.observers.DisposableObserver<SignCodeBean> observer = new io.reactivex.observers.DisposableObserver<SignCodeBean>() {
            @Override
            public void onNext(SignCodeBean value) {
                onResult(value);
            }

            public void onResult(SignCodeBean obj) {
                if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    if (obj.isSucc()) {
                        callback.onSuccess(obj);
                    } else {
                        callback.onFail(1, obj.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    callback.onFail(0, "网络错误");
                }
            }

            @Override
            public void onComplete() {
            }
        };
        ApiClient.getInstance().create(LoginApi.class, ApiUtils.baseUrl).
                verifyCode(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiUtils.toJson(params)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
        if (disposables != null) {
            disposables.add(observer);
        }
    }

    //修改手机号或注册新用户
    public void register(String phone, String code, Callback<RegisterBean> callback) {
        String randStr = ApiUtils.getNonceStr();
        String timestamp = String.valueOf(ApiUtils.getTimestamp());
        // A new random 15-character device id is generated on every call, so repeated register
        // calls send different ids.
        String deviceId = ApiUtils.getRandomString(15);
        SortedMap parameters = new TreeMap();
        parameters.put("noncestr", randStr);
        parameters.put("timestamp", timestamp);
        String sig = ApiUtils.createSign(PayCommonConfig.signKey, parameters);
        // Expiry comes from the "user_info" preferences key "deadtime", with an empty string when
        // it was never stored.
        String timeExpire = SPUtils.getInstance("user_info").getString("deadtime", "");
        //永久有效时按固定的到期时间提交
        if(TextUtils.equals(timeExpire,"永久")){
            timeExpire = "2099-01-01 00:00:00";
        }
        // A stored "0" is sent as an empty string, the same as a missing value.
        if(TextUtils.equals(timeExpire,"0")){
            timeExpire = "";
        }
        String packageName = com.blankj.utilcode.util.AppUtils.getAppPackageName();
        Map<String, String> params = new HashMap<>();
        params.put("noncestr", randStr);
        params.put("timestamp", timestamp);
        params.put("sign", sig);

        params.put("deviceId", deviceId);
        params.put("mobile", phone);
        // The second argument is sent under the password key, so callers pass whatever the server
        // expects as the password here.
        params.put("password", code);
        params.put("packageName", packageName);
        params.put("platformType", PayCommonConfig.Platform.TYPE);
        params.put("timeExpire", timeExpire);
        io.reactivex.observers.DisposableObserver<RegisterBean> observer = new io.reactivex.observers.DisposableObserver<RegisterBean>() {
            @Override
            public void onNext(RegisterBean value) {
                onResult(value);
            }

            public void onResult(RegisterBean obj) {
                if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    if (obj.isSucc()) {
                        callback.onSuccess(obj);
                    } else {
                        callback.onFail(1, obj.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    callback.onFail(0, "网络错误");
                }
            }

            @Override
            public void onComplete() {
            }
        };
        ApiClient.getInstance().create(LoginApi.class, ApiUtils.baseUrl).
                register(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiUtils.toJson(params)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
        if (disposables != null) {
            disposables.add(observer);
        }
    }

    /**
     * The callback is raw, so onSuccess receives the BindPhoneBean as a plain Object.
     */
    public void bindPhone(String phone, Callback callback) {
        String randStr = ApiUtils.getNonceStr();
        String timestamp = String.valueOf(ApiUtils.getTimestamp());
        String packageName = com.blankj.utilcode.util.AppUtils.getAppPackageName();

        SortedMap parameters = new TreeMap();
        parameters.put("noncestr", randStr);
        parameters.put("timestamp", timestamp);
        String sig = ApiUtils.createSign(PayCommonConfig.signKey, parameters);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("noncestr", randStr);
        params.put("timestamp", timestamp);
        params.put("sign", sig);
        params.put("packageName", packageName);
        // Uses the access token saved in "user_info"; with none saved, an empty string is sent.
        params.put("accessToken", SPUtils.getInstance("user_info").getString("accessToken", ""));
        io.reactivex.observers.DisposableObserver<BindPhoneBean> observer = new io.reactivex.observers.DisposableObserver<BindPhoneBean>() {
            @Override
            public void onNext(BindPhoneBean value) {
                onResult(value);
            }

            public void onResult(BindPhoneBean obj) {
                //新令牌在界面暂停时也要保存
                if (obj.isSucc()) {
                    // The isSync flag and token come from the response data and are written before
                    // the lifecycle check; later bindPhone calls read this token again.
                    SPUtils.getInstance("user_info").put("isSync", obj.getData().isSync());
                    SPUtils.getInstance("user_info").put("accessToken", obj.getData().getAccessToken());
                }
                if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    if (obj.isSucc()) {
                        callback.onSuccess(obj);
                    } else {
                        callback.onFail(1, obj.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    callback.onFail(0, "网络错误");
                }
            }

            @Override
            public void onComplete() {
            }
        };
        ApiClient.getInstance().create(LoginApi.class, ApiUtils.baseUrl).
                bindPhone(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiUtils.toJson(params)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
        if (disposables != null) {
            disposables.add(observer);
        }
    }

    /**
     * Disposing cancels every pending request, so a bindPhone response still in flight is lost,
     * including its token save.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        disposables.dispose();
    }

    /**
     * onFail code is 1 for a business failure carrying the server message and 0 for a network
     * error.
     */
    public interface Callback<T> {
        void onSuccess(T obj);

        void onFail(int code, String errMsg);
    }
}
