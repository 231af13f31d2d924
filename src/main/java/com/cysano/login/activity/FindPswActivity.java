/*
 * Password-recovery screen: the user types a phone number, requests an SMS code, then submits it,
 * and a successful check opens ResetPswActivity with the number. Each of the two requests
 * validates input and connectivity, signs a nonce and timestamp with PayCommonConfig.signKey,
 * posts the parameters as a JSON body through LoginApi, and runs on the schedulers from
 * RxSchedulers. Subscriptions go into disposables, and a progress dialog is shown in onSubscribe
 * and dismissed in onNext or onError. onDestroy cancels the countdown, disposes the subscriptions
 * and dismisses any dialog left open.
 */
package com.cysano.login.activity;

import io.reactivex.Observer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cysano.http.ApiClient;
import com.cysano.http.ApiUtils;
import com.cysano.http.RxSchedulers;
import com.cysano.login.LoginApi;
import com.cysano.login.LoginResIds;
import com.cysano.login.bean.GetCodeBean;
import com.cysano.login.bean.SignCodeBean;
import com.cysano.login.utils.ClearableInputHelper;
import com.cysano.login.utils.SmsCountDownTimer;
import com.cysano.paycommon.PayCommonConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FindPswActivity extends androidx.appcompat.app.AppCompatActivity {
    ImageView backButton;
    EditText phoneInput;
    EditText codeInput;
    TextView getCodeButton;
    TextView findPswButton;

    ImageView closeButton;

    /**
     * Built in setupTimerAndWatchers around getCodeButton and started only from the getCode onNext
     * callback.
     */
    private SmsCountDownTimer countDownTimer;
    private ProgressDialog getCodeProgressDialog;
    private ProgressDialog findPswProgressDialog;
    /**
     * Holds both request subscriptions so onDestroy can stop them with one dispose call.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LoginResIds.LayoutIds.activity_find_psw);

        // Order matters: setupTimerAndWatchers hands getCodeButton, phoneInput and closeButton to
        // other objects, and these fields stay null until initViews has run.
        initViews();
        setupTimerAndWatchers();
    }

    private void initViews() {
        backButton = findViewById(LoginResIds.ViewIds.iv_findpsw_back);
        phoneInput = findViewById(LoginResIds.ViewIds.et_user);
        codeInput = findViewById(LoginResIds.ViewIds.et_code);
        getCodeButton = findViewById(LoginResIds.ViewIds.tv_getcode);
        findPswButton = findViewById(LoginResIds.ViewIds.tv_findpsw);
        closeButton = findViewById(LoginResIds.ViewIds.iv_close);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the phone field; any typed code stays.
                phoneInput.setText("");
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                requestVerificationCode();
            }
        });

        findPswButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                submitVerificationCode();

            }
        });
    }

    private void setupTimerAndWatchers() {
        // 60000 ms, that is 60 seconds, passed together with getCodeButton.
        countDownTimer = new SmsCountDownTimer(this, 60000, getCodeButton);

        ClearableInputHelper.bind(phoneInput, closeButton);
        ClearableInputHelper.bind(phoneInput, closeButton);
    }

    /**
     * Sends the trimmed phone number and package name to LoginApi.getCode; the countdown starts
     * only once a response arrives.
     */
    public void requestVerificationCode() {
        String phone = phoneInput.getText().toString().trim();
        String packageName = com.blankj.utilcode.util.AppUtils.getAppPackageName();
        // Validate Phone Number
        if (TextUtils.isEmpty(phone)|| !RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort(getResources().getString(LoginResIds.StringIds.toast1));
            return;
        }

        // When NetworkUtils.isConnected() is false the request is dropped and toast6 is shown.
        if (!com.blankj.utilcode.util.NetworkUtils.isConnected()) {
            ToastUtils.showShort(getResources().getString(LoginResIds.StringIds.toast6));
            return;
        }

        // Generated once and put in both maps, so the noncestr and timestamp sent are exactly the
        // values that were signed.
        String nonceStr = ApiUtils.getNonceStr();
        String timestamp = String.valueOf(ApiUtils.getTimestamp());
        // The TreeMap keeps keys in sorted order, noncestr then timestamp, for createSign; mobile
        // and packageName are not in this map and so not in the signature.
        SortedMap<Object, Object> paramsmap = new TreeMap<>();
        paramsmap.put("noncestr", nonceStr);
        paramsmap.put("timestamp", timestamp);
        String sign = ApiUtils.createSign(PayCommonConfig.signKey, paramsmap);
        // Plain request fields; ApiUtils.toJson turns them into the JSON body below.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("packageName", packageName);

        params.put("noncestr", nonceStr);
        params.put("timestamp", timestamp);
        params.put("sign", sign);

        // A LoginApi proxy is created on each call from ApiClient for ApiUtils.baseUrl.
        LoginApi loginApi = ApiClient.getInstance().create(LoginApi.class, ApiUtils.baseUrl);
        // The observable is built and subscribed here; the callbacks below then run on the
        // schedulers RxSchedulers.transformer sets.
        loginApi.getCode(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            ApiUtils.toJson(params)))
            .compose(RxSchedulers.transformer())
            .subscribe(new Observer<GetCodeBean>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    Log.i("http", "onSubscribe");
                    // Registered first so the request can be cancelled from onDestroy even while
                    // the dialog is up.
                    disposables.add(d);
                    // Show Loading Dialog
                    getCodeProgressDialog = ProgressDialog.show(FindPswActivity.this,
                        getString(LoginResIds.StringIds.hint),
                        getString(LoginResIds.StringIds.dialog2), false);
                }

                @Override
                public void onNext(GetCodeBean codeBean) {
                    Log.i("http", "onNext");
                    if (getCodeProgressDialog != null) {
                        getCodeProgressDialog.dismiss();
                    }
                    // Any parsed response, whatever its content, shows the server message and
                    // starts the countdown.
                    ToastUtils.showShort(codeBean.getMsg());
                    countDownTimer.start();
                }

                @Override
                public void onError(Throwable e) {
                    Log.i("http", "onError:" + e);
                    if (getCodeProgressDialog != null) {
                        getCodeProgressDialog.dismiss();
                    }
                    // Any failure shows the generic toast9 and leaves the countdown unstarted.
                    ToastUtils.showShort(getString(LoginResIds.StringIds.toast9));
                }

                @Override
                public void onComplete() {
                    Log.i("http", "onComplete");
                }
            });

    }

    /**
     * Sends phone, the 6-character code and the package name to LoginApi.verifyCode; on success
     * hands over to ResetPswActivity.
     */
    public void submitVerificationCode() {
        String phone = phoneInput.getText().toString().trim();
        String smscode = codeInput.getText().toString().trim();
        // Validate Phone Number
        if (TextUtils.isEmpty(phone)||!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort(getResources().getString(LoginResIds.StringIds.toast1));
            return;
        }

        // After trimming, the code must be exactly 6 characters, e.g. "123456". Any other length
        // shows toast3 before the NetworkUtils.isConnected() check.
        if (TextUtils.isEmpty(smscode)||smscode.length()!=6) {
            ToastUtils.showShort(getResources().getString(LoginResIds.StringIds.toast3));
            return;
        }

        // Checked after both input checks, so bad input is reported even offline.
        if (!com.blankj.utilcode.util.NetworkUtils.isConnected()) {
            ToastUtils.showShort(getResources().getString(LoginResIds.StringIds.toast6));
            return;
        }

        // Signed the same way as in requestVerificationCode: only noncestr and timestamp go into
        // the signature.
        String nonceStr = ApiUtils.getNonceStr();
        String timestamp = String.valueOf(ApiUtils.getTimestamp());
        String packageName = com.blankj.utilcode.util.AppUtils.getAppPackageName();
        SortedMap<Object, Object> paramsmap = new TreeMap<>();
        paramsmap.put("noncestr", nonceStr);
        paramsmap.put("timestamp", timestamp);
        String sign = ApiUtils.createSign(PayCommonConfig.signKey, paramsmap);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        // securityCode carries the trimmed code checked above to be 6 characters.
        params.put("securityCode", smscode);

        params.put("noncestr", nonceStr);
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        params.put("packageName", packageName);
        LoginApi loginApi = ApiClient.getInstance().create(LoginApi.class, ApiUtils.baseUrl);
        loginApi.verifyCode(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
            ApiUtils.toJson(params)))
            .compose(RxSchedulers.transformer())
            .subscribe(new Observer<SignCodeBean>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    Log.i("http", "onSubscribe");
                    // As in requestVerificationCode, the subscription is kept for onDestroy before
                    // the dialog opens.
                    disposables.add(d);
                    // Show Loading Dialog
                    findPswProgressDialog = ProgressDialog.show(FindPswActivity.this,
                        getString(LoginResIds.StringIds.hint),
                        getString(LoginResIds.StringIds.dialog3), false);
                }

                @Override
                public void onNext(SignCodeBean signCodeBean) {
                    Log.i("http", "onNext");
                    if (findPswProgressDialog != null) {
                        findPswProgressDialog.dismiss();
                    }
                    // Only a successful check moves on: ResetPswActivity receives the phone number
                    // under the extra key mobile and this screen finishes; otherwise the user
                    // stays to retry.
                    if(signCodeBean.isSucc()) {
                        Intent intent = new Intent(FindPswActivity.this, ResetPswActivity.class);
                        intent.putExtra("mobile", phone);
                        startActivity(intent);
                        finish();
                    }
                    // Runs in both outcomes, so the server message is shown even after finish()
                    // was called.
                    ToastUtils.showShort(signCodeBean.getMsg());
                }

                @Override
                public void onError(Throwable e) {
                    Log.i("http", "onError:" + e);
                    if (findPswProgressDialog != null) {
                        findPswProgressDialog.dismiss();
                    }
                    // Network or parse errors end here; the activity stays open and neither a
                    // screen change nor a countdown happens.
                    ToastUtils.showShort(getString(LoginResIds.StringIds.toast9));
                }

                @Override
                public void onComplete() {
                    Log.i("http", "onComplete");
                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown started in onNext, the pending requests and their dialogs so they
        // do not outlive the activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // After dispose the CompositeDisposable disposes anything added later at once, so a late
        // onSubscribe cannot keep a request alive.
        disposables.dispose();
        // Disposed requests never reach onNext or onError, so their dialogs are closed here
        // instead.
        if (getCodeProgressDialog != null) {
            getCodeProgressDialog.dismiss();
        }
        if (findPswProgressDialog != null) {
            findPswProgressDialog.dismiss();
        }
    }
}
