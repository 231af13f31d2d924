/*
 * Lets the user choose a new password for the mobile number passed in the launching intent's
 * extras. Two password fields each have a visibility toggle. On submit, both entries are trimmed
 * and must be at least 6 characters and equal, and the device must be online. Then a signed JSON
 * request (nonce, timestamp, sign, mobile, password, package name) is posted through an RxJava
 * chain. A progress dialog is shown on subscribe and dismissed on result or error; a successful
 * result finishes the activity, and onDestroy disposes the subscription and dismisses the dialog.
 */
package com.cysano.login.activity;

import io.reactivex.Observer;

import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cysano.http.ApiClient;
import com.cysano.http.ApiUtils;
import com.cysano.http.RxSchedulers;
import com.cysano.login.LoginResIds;
import com.cysano.login.LoginApi;
import com.cysano.login.bean.FindPswBean;
import com.cysano.login.utils.ClearableInputHelper;
import com.cysano.paycommon.PayCommonConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ResetPswActivity extends AppCompatActivity {

    ImageView backButton;
    EditText firstPswEdit;
    ImageView firstPswToggle;
    EditText secondPswEdit;
    ImageView secondPswToggle;
    TextView findPswButton;

    private ProgressDialog progressDialog;
    /**
     * Kept from onSubscribe so onDestroy can cancel a reset request that is still in flight.
     */
    private io.reactivex.disposables.Disposable disposable;
    /**
     * Filled from the "mobile" extra in initData and sent unchanged as the request's "mobile"
     * field.
     */
    private String mobile = "";
    /**
     * Value handed to ClearableInputHelper.togglePassword for the first field, then flipped, so
     * successive taps alternate true, false, true.
     */
    private boolean firstPswVisible = true;
    private boolean secondPswVisible = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LoginResIds.layout.activity_reset_pws);
        // initViews must run first, because initData binds the views it looks up.
        initViews();
        initData();
    }
    private void initViews() {
        backButton = findViewById(LoginResIds.id.iv_resetpsw_back);
        firstPswEdit = findViewById(LoginResIds.id.et_psw0);
        firstPswToggle = findViewById(LoginResIds.id.iv_close0);
        secondPswEdit = findViewById(LoginResIds.id.et_psw1);
        secondPswToggle = findViewById(LoginResIds.id.iv_close1);
        findPswButton = findViewById(LoginResIds.id.tv_findpsw);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetPswActivity.this.finish();
            }
        });
        firstPswToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePswVisible(1);
            }
        });
        secondPswToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePswVisible(2);
            }
        });
        findPswButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });
    }

    private void initData() {
        if (getIntent() != null) {
            mobile = getIntent().getExtras().getString("mobile");
        }
        // Each edit text is paired with its own toggle icon, the same icon whose click calls
        // togglePswVisible.
        ClearableInputHelper.bind(firstPswEdit, firstPswToggle);
        ClearableInputHelper.bind(secondPswEdit, secondPswToggle);
    }

    /**
     * 切换密码可见性
     */
    private void togglePswVisible(int which) {
        // 1 selects the first field; any other value selects the second.
        if (which == 1) {
            if (firstPswVisible) {
                // The flag is passed before it is flipped: the first tap passes true and leaves
                // false, and the next tap passes false.
                ClearableInputHelper.togglePassword(this, firstPswEdit,firstPswToggle, firstPswVisible);
                firstPswVisible = !firstPswVisible;
            } else {
                ClearableInputHelper.togglePassword(this, firstPswEdit,firstPswToggle, firstPswVisible);
                firstPswVisible = !firstPswVisible;
            }
        } else {
            if (secondPswVisible) {
                ClearableInputHelper.togglePassword(this, secondPswEdit,secondPswToggle, secondPswVisible);
                secondPswVisible = !secondPswVisible;
            } else {
                ClearableInputHelper.togglePassword(this, secondPswEdit,secondPswToggle, secondPswVisible);
                secondPswVisible = !secondPswVisible;
            }
        }
    }

    /**
     * 重置密码
     */
    public void resetPassword() {
        String psw1 = firstPswEdit.getText().toString().trim();
        String psw2 = secondPswEdit.getText().toString().trim();
        String packageName = com.blankj.utilcode.util.AppUtils.getAppPackageName();
        // Checks run in order (first field, second field, match, network), and only the first
        // failing check shows a toast; for example "abc12" has 5 characters and stops here.
        if (TextUtils.isEmpty(psw1) || psw1.length() < 6) {
            ToastUtils.showShort(getResources().getString(LoginResIds.string.toast2));
        } else if (TextUtils.isEmpty(psw2) || psw2.length() < 6) {
            ToastUtils.showShort(getResources().getString(LoginResIds.string.toast2));
        } else if (!psw1.equals(psw2)) {
            ToastUtils.showShort(getResources().getString(LoginResIds.string.toast8));
        } else if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(getResources().getString(LoginResIds.string.toast6));
        } else {
            // The same nonce and timestamp go into both the signed map and the request body, so
            // the sign matches the values sent with it.
            final String nonce = ApiUtils.getNonceStr();
            final String timestamp = String.valueOf(ApiUtils.getTimestamp());
            // TreeMap keeps keys sorted, so the signature input is ordered noncestr then timestamp
            // whatever the insertion order.
            SortedMap<Object, Object> signMap = new TreeMap<>();
            signMap.put("noncestr", nonce);
            signMap.put("timestamp", timestamp);
            final String sign = ApiUtils.createSign(PayCommonConfig.signKey, signMap);

            Map<String, String> map = new HashMap<>();
            map.put("noncestr", nonce);
            map.put("timestamp", timestamp);
            map.put("sign", sign);
            map.put("mobile", mobile);
            // At this point psw2 equals psw1, so either value could be sent.
            map.put("password", psw2);
            map.put("packageName", packageName);

            // The map is serialised to JSON and posted with a UTF-8 JSON media type.
            ApiClient.getInstance().create(LoginApi.class, ApiUtils.baseUrl)
                    .resetPassword(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiUtils.toJson(map)))
                    .compose(RxSchedulers.transformer()).subscribe(new Observer<FindPswBean>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    Log.i("http","onSubscribe");
                    disposable = d;
                    // Non-cancelable (false), so the dialog stays until handleResult or onError
                    // dismisses it.
                    progressDialog = ProgressDialog.show(ResetPswActivity.this, getString(LoginResIds.string.hint), getString(LoginResIds.string.dialog5), false);
                }

                @Override
                public void onNext(FindPswBean bean) {
                    handleResult(bean);
                }

                @Override
                public void onError(Throwable t) {
                    Log.i("http","onError:" + t);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    String msg = getString(LoginResIds.string.toast9);
                    ToastUtils.showShort(msg);
                }

                @Override
                public void onComplete() {
                    Log.i("http","onComplete");
                }

                private void handleResult(FindPswBean data) {
                    Log.i("http","onNext");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // On failure the screen stays open for another attempt; the server's message
                    // is toasted in both cases.
                    if (data.isSucc()) {
                        finish();
                    }
                    ToastUtils.showShort(data.getMsg());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops callbacks from reaching a destroyed activity, and the dialog is
        // dismissed because its window belongs to this activity.
        if (disposable != null) {
            disposable.dispose();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
