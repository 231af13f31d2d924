/*
 * Runs WXEntryActivity's onResp with WeChat SDK response objects. A second MockWebServer stands in
 * for WeChat's API: for each test its address replaces the static wxApiUrl, and two replies are
 * queued in order, the token exchange and then the user info. A successful auth goes code →
 * access_token and openid → unionid and nickname → loginByWx at the account server, and that reply
 * is stored in "user_info". A refused login clears the stored one, and a mini-program response
 * closes the screen without any request.
 */
package com.cysano.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.cysano.paycommon.PayCommonConfig;
import com.lanvefen.lauchpad.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * WeChat login: the auth code is traded at WeChat (a second loopback server) for a token and the
 * user's unionid, which logs in at the account server; its answer lands in "user_info".
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends AccountServerTest {
    /**
     * Stands in for WeChat; its queued replies are consumed in the order the activity calls it.
     */
    private MockWebServer weixin;
    /**
     * wxApiUrl is static, so it is restored after each test to keep this server's address out of
     * other tests.
     */
    private String savedWxApiUrl;

    @Before
    public void startWeixin() throws Exception {
        weixin = new MockWebServer();
        // Port 0 lets the system choose a free port on loopback.
        weixin.start(InetAddress.getLoopbackAddress(), 0);
        savedWxApiUrl = WXEntryActivity.wxApiUrl;
        WXEntryActivity.wxApiUrl = weixin.url("/").toString();
        // The first reply answers the token exchange, the second the user-info call that uses its
        // token and openid.
        weixin.enqueue(new MockResponse().setBody("{\"access_token\":\"AT\",\"openid\":\"OID\"}"));
        weixin.enqueue(new MockResponse().setBody("{\"nickname\":\"Nick\",\"unionid\":\"UNION\"}"));
    }

    @After
    public void stopWeixin() throws Exception {
        WXEntryActivity.wxApiUrl = savedWxApiUrl;
        weixin.shutdown();
    }

    /**
     * Builds the activity and hands it a successful SendAuth.Resp (errCode 0) carrying the given
     * code.
     */
    private WXEntryActivity authorize(String code) {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        activity.onResp(resp);
        return activity;
    }

    @Test
    public void codeTokenUserinfoThenLoginStoresTheUser() throws Exception {
        // With deadtime preset to this value, the login below posts vipDate 2099-01-01 00:00:00.
        SPUtils.getInstance("user_info").put("deadtime", "永久");
        answer("{\"succ\":true,\"msg\":\"登录成功\",\"data\":{\"timeExpire\":\"2030-01-01 00:00:00\","
                + "\"overdue\":false,\"isR\":true,\"accessToken\":\"TOKEN\",\"userId\":\"U1\"}}");
        // The code contains + and /, so the request path shows whether it was escaped exactly
        // once.
        WXEntryActivity activity = authorize("a+b/c");

        // the code is encoded once by the activity, not again by Retrofit
        assertEquals("/sns/oauth2/access_token?appid=" + PayCommonConfig.wxAppId
                + "&secret=" + PayCommonConfig.appSecret + "&code=a%2Bb%2Fc&grant_type=authorization_code",
                weixin.takeRequest(5, TimeUnit.SECONDS).getPath());
        // The user-info call must use the token and openid from the first reply.
        assertEquals("/sns/userinfo?access_token=AT&openid=OID", weixin.takeRequest(5, TimeUnit.SECONDS).getPath());
        Map<String, String> body = takeJson("/loginByWx");
        // The account-server login posts the unionid from WeChat as openId.
        assertEquals("UNION", body.get("openId"));
        assertEquals("WX", body.get("loginPlatform"));
        assertEquals("2099-01-01 00:00:00", body.get("vipDate"));
        // This body is signed with apiKey, whereas the other account requests in these tests use
        // signKey.
        assertSigned(body, PayCommonConfig.apiKey);

        SPUtils userInfo = SPUtils.getInstance("user_info");
        assertTrue(userInfo.getBoolean("isLogin"));
        assertEquals("TOKEN", userInfo.getString("accessToken"));
        // As asserted, userId holds the WeChat unionid and openId holds the account server's
        // userId.
        assertEquals("UNION", userInfo.getString("userId"));
        assertEquals("U1", userInfo.getString("openId"));
        assertEquals("Nick", userInfo.getString("nickName"));
        assertEquals("2030-01-01 00:00:00", userInfo.getString("timeExpire"));
        assertTrue(userInfo.getBoolean("isR"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedLoginClearsTheStoredOne() throws Exception {
        SPUtils.getInstance("user_info").put("isLogin", true);
        SPUtils.getInstance("user_info").put("accessToken", "OLD");
        answer("{\"succ\":false,\"msg\":\"登录失败\"}");
        WXEntryActivity activity = authorize("code");

        SPUtils userInfo = SPUtils.getInstance("user_info");
        assertFalse(userInfo.getBoolean("isLogin"));
        assertEquals("", userInfo.getString("accessToken"));
        assertEquals("登录失败", lastToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void miniProgramSuccessClosesTheScreenWithoutSigningIn() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = 0;
        activity.onResp(resp);
        assertEquals(0, weixin.getRequestCount());
        assertTrue(activity.isFinishing());
    }
}
