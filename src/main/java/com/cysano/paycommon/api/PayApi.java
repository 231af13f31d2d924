/*
 * Describes three calls for ApiClient.create. The two GETs go to WeChat's sns endpoints: exchange
 * an authorization code for an access token and openid, then fetch the user's profile with them.
 * The POST sends the resulting login to the account server as a JSON body. Because the query
 * values are marked encoded, Retrofit puts them into the URL as given.
 */
package com.cysano.paycommon.api;

import com.cysano.paycommon.bean.LoginBean;
import com.cysano.paycommon.bean.WxLoginBean;
import com.cysano.paycommon.bean.WxUserinfoBean;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * WeChat's sns calls (the caller URL-encodes the values: encoded = true) and the account server's
 * WeChat login.
 */
public interface PayApi {
    /**
     * Answers with a WxLoginBean carrying access_token and openid for the next call.
     */
    @GET("sns/oauth2/access_token")
    Observable<WxLoginBean> getAccessToken(@Query(value = "appid", encoded = true) String appid,
                                           @Query(value = "secret", encoded = true) String secret,
                                           @Query(value = "code", encoded = true) String code,
                                           @Query(value = "grant_type", encoded = true) String grantType);

    /**
     * Takes the access_token and openid from getAccessToken; answers with nickname, unionid or
     * errmsg.
     */
    @GET("sns/userinfo")
    Observable<WxUserinfoBean> getUserInfo(@Query(value = "access_token", encoded = true) String accessToken,
                                           @Query(value = "openid", encoded = true) String openid);

    /**
     * Relative to the base URL passed to ApiClient.create; the body is built by the caller.
     */
    @POST("loginByWx")
    Observable<LoginBean> loginByWx(@Body RequestBody body);
}
