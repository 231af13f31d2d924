package com.cysano.login;

import com.cysano.login.bean.BaseBean;
import com.cysano.login.bean.BindPhoneBean;
import com.cysano.login.bean.FindPswBean;
import com.cysano.login.bean.GetCodeBean;
import com.cysano.login.bean.RegisterBean;
import com.cysano.login.bean.SignCodeBean;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The account server's calls (JSON bodies, relative to ApiUtils.baseUrl). */
public interface LoginApi {
    @POST("getCode")
    Observable<GetCodeBean> getCode(@Body RequestBody body);

    @POST("verifyCode")
    Observable<SignCodeBean> verifyCode(@Body RequestBody body);

    /** Sets a new password for a verified mobile. */
    @POST("resetPassword")
    Observable<FindPswBean> resetPassword(@Body RequestBody body);

    @POST("register")
    Observable<RegisterBean> register(@Body RequestBody body);

    @POST("bindPhone")
    Observable<BindPhoneBean> bindPhone(@Body RequestBody body);

    /** Deletes the account of the access token. */
    @POST("logout")
    Observable<BaseBean> logout(@Body RequestBody body);
}
