/*
 * A non-cancelable dialog fragment where the user enters a phone number, SMS code and new
 * password, then has the account registered and the phone bound. The code button starts a
 * 60-second countdown and calls sendCode. Submit runs validateInputs, then verifyCode, then
 * register, and on success or an already-registered reply opens a confirmation dialog whose
 * confirm calls bindPhone and dismisses on success. The shared countdown timer is reset on each
 * failure and cancelled on destroy. The BindPhoneBusiness is tied to this fragment's lifecycle, so
 * replies after it leaves RESUMED are not shown.
 */
package com.cysano.login.utils;

import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cysano.login.LoginResIds;
import com.cysano.login.activity.BaseFragment;
import com.cysano.login.bean.GetCodeBean;
import com.cysano.login.bean.RegisterBean;
import com.cysano.login.bean.SignCodeBean;

public class BindPhoneDialog extends BaseFragment {
    private EditText phoneEt;
    private EditText verificationEt;
    private EditText passwordEt;
    private TextView verificationTv;
    private TextView submitTv;
    private String verifyCode;
    private BindPhoneBusiness business;
    private ImageView eyeIv;
    /**
     * Current visibility passed to togglePassword; it is flipped after each toggle so the next tap
     * does the opposite.
     */
    private boolean passwordVisible = true;

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // The dialog width is 85% of the screen width, for example 0.85 × 1080 px = 918 px, with
        // height fitting the content.
        getDialog().getWindow().setLayout((int) (0.85 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawable(null);
        Window window = getDialog().getWindow();
        window.setWindowAnimations(LoginResIds.style.animate_dialog);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(LoginResIds.layout.bind_phone_dialog_layout, container, false);
    }

    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Back presses and outside touches do not close the dialog; here dismiss() is called only
        // after a successful bind.
        setCancelable(false);
        // Passing the fragment's lifecycle means network replies are dropped once the fragment is
        // paused and cancelled when it is destroyed.
        business = new BindPhoneBusiness(getLifecycle());
        phoneEt = contentView.findViewById(LoginResIds.id.bind_phone_ed);
        verificationEt = contentView.findViewById(LoginResIds.id.bind_phone_verification_ed);
        passwordEt = contentView.findViewById(LoginResIds.id.bind_phone_pass_ed);
        verificationTv = contentView.findViewById(LoginResIds.id.bind_phone_verification_tv);
        submitTv = contentView.findViewById(LoginResIds.id.bind_phone_submit_tv);
        eyeIv = contentView.findViewById(LoginResIds.id.iv_eye);
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each field change only recolours the submit button; the button stays clickable
                // whatever the input.
                updateSubmitButton();
            }
        });

        verificationEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        });

        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone number and new password are checked locally; the code field is
                // passed as entered (trimmed) to the server check.
                if (validateInputs()) {
                    //验证码由服务端校验通过后才注册、绑定
                    business.verifyCode(phoneEt.getText().toString(), verificationEt.getText().toString().trim(), new BindPhoneBusiness.Callback<SignCodeBean>() {
                        @Override
                        public void onSuccess(SignCodeBean obj) {
                            register();
                        }

                        @Override
                        public void onFail(int code, String errMsg) {
                            ToastUtils.showShort(errMsg);
                        }
                    });
                }
            }
        });

        verificationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPhone()) {
                    // The countdown starts before the request so the button locks at once; onFail
                    // below unlocks it again.
                    countDownTimer.start();
                    business.sendCode(phoneEt.getText().toString(), new BindPhoneBusiness.Callback<GetCodeBean>() {
                        @Override
                        public void onSuccess(GetCodeBean obj) {
                            ToastUtils.showShort(context.getString(LoginResIds.string.dialog2));
                            // Keeps the data field of the send-code response.
                            verifyCode = obj.getData();
                        }

                        @Override
                        public void onFail(int code, String errMsg) {
                            ToastUtils.showShort(errMsg);
                            // onFinish restores the button text, colour and clickability right
                            // away, and cancel stops any further ticks from locking it again.
                            countDownTimer.onFinish();
                            countDownTimer.cancel();
                        }
                    });

                }
            }
        });

        eyeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });
    }

    /**
     * Both branches pass the current flag and then flip it, so each tap alternates the helper's
     * state.
     */
    private void togglePasswordVisibility() {
        if (passwordVisible) {
            ClearableInputHelper.togglePassword(getActivity(), passwordEt, eyeIv, passwordVisible);
            passwordVisible = !passwordVisible;
        } else {
            ClearableInputHelper.togglePassword(getActivity(), passwordEt, eyeIv, passwordVisible);
            passwordVisible = !passwordVisible;
        }
    }

    private void register() {
        // Runs only after the server has accepted the SMS code; the new password text is sent as
        // the password.
        business.register(phoneEt.getText().toString(), passwordEt.getText().toString(), new BindPhoneBusiness.Callback<RegisterBean>() {
            @Override
            public void onSuccess(RegisterBean obj) {
                bindPhone();
            }

            @Override
            public void onFail(int code, String errMsg) {
                //已注册过的手机号直接绑定
                if ("该用户名已经注册过了!".equals(errMsg)) {
                    bindPhone();
                } else {
                    ToastUtils.showShort(errMsg);
                }
                // The countdown is reset after any register failure, including the
                // already-registered case that goes on to bind.
                countDownTimer.onFinish();
                countDownTimer.cancel();

            }
        });
    }

    private void bindPhone() {

        // Binding waits for the helper's confirmation dialog; only onConfirm acts, and its data
        // argument is not used.
        ClearableInputHelper.showDialog(context, new ClearableInputHelper.Listener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(String data) {
                business.bindPhone(phoneEt.getText().toString(), new BindPhoneBusiness.Callback() {
                    @Override
                    public void onSuccess(Object obj) {
                        ToastUtils.showShort("您已绑定手机号，推荐使用手机号！");
                        // Closing here ends the flow; the new token was already stored by
                        // BindPhoneBusiness before this callback.
                        dismiss();
                    }

                    @Override
                    public void onFail(int code, String errMsg) {
                        ToastUtils.showShort(errMsg);
                        countDownTimer.onFinish();
                        countDownTimer.cancel();
                    }
                });
            }

            @Override
            public void onError(String data) {

            }

            @Override
            public void onDismiss() {

            }
        },ClearableInputHelper.TYPE_BIND_PHONE);
    }

    /**
     * Empty input shows the enter-phone prompt; a number failing RegexUtils.isMobileSimple, such
     * as "12345", shows toast1; both return false.
     */
    private boolean checkPhone() {
        if (TextUtils.isEmpty(phoneEt.getText().toString())) {
            ToastUtils.showShort("请输入手机号");
            return false;
        } else if (TextUtils.isEmpty(phoneEt.getText().toString()) || !RegexUtils.isMobileSimple(phoneEt.getText().toString())) {
            ToastUtils.showShort(getActivity().getResources().getString(LoginResIds.string.toast1));
        } else {
            return true;
        }
        return false;
    }

    /**
     * True only when the phone passes checkPhone and the new password field is not empty; a phone
     * error skips the password check.
     */
    private boolean validateInputs() {
        boolean res = false;
        if (checkPhone()) {
            if (TextUtils.isEmpty(passwordEt.getText().toString())) {
                ToastUtils.showShort("请输入新密码");
            } else {
                res = true;
            }
        }
        return res;
    }

    /**
     * Runs 60 s in 1 s steps; the cast applies before the division, so 59500 ms becomes 59500 /
     * 1000 = 59 and shows 59 seconds.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            verificationTv.setText("重新获取" + (int) millisUntilFinished / 1000 + "秒");
            // Both setClickable and setEnabled are turned off so the code button cannot be tapped
            // again during the countdown.
            verificationTv.setClickable(false);
            verificationTv.setEnabled(false);
            verificationTv.setTextColor(ContextCompat.getColor(context, LoginResIds.color.color_dceaff));
        }

        @Override
        public void onFinish() {
            verificationTv.setText("获取验证码");
            verificationTv.setClickable(true);
            verificationTv.setEnabled(true);
            verificationTv.setTextColor(ContextCompat.getColor(context, LoginResIds.color.color_alion));
        }
    };

    /**
     * Switches between the ready and normal backgrounds only when all three fields are non-empty;
     * whitespace counts as input.
     */
    private void updateSubmitButton() {
        if (!TextUtils.isEmpty(phoneEt.getText().toString())
                && !TextUtils.isEmpty(verificationEt.getText().toString())
                && !TextUtils.isEmpty(passwordEt.getText().toString())
                ) {
            submitTv.setBackgroundResource(LoginResIds.drawable.bg_bing_submit_ok);
        } else {
            submitTv.setBackgroundResource(LoginResIds.drawable.bg_bing_submit);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the code button after the fragment is
        // destroyed.
        countDownTimer.cancel();
    }
}
