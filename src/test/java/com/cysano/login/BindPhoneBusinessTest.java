package com.cysano.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.blankj.utilcode.util.SPUtils;
import com.cysano.login.utils.BindPhoneBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bind phone: answers reach the dialog only while it is resumed; a bind stores the new token. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneBusinessTest extends AccountServerTest {

    static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    final List<String> calls = new ArrayList<>();

    <T> BindPhoneBusiness.Callback<T> record() {
        return new BindPhoneBusiness.Callback<T>() {
            @Override
            public void onSuccess(T obj) {
                calls.add("ok");
            }

            @Override
            public void onFail(int code, String errMsg) {
                calls.add(code + " " + errMsg);
            }
        };
    }

    @Test
    public void answersBelowResumedAreDropped() {
        Owner owner = new Owner();
        owner.registry.setCurrentState(Lifecycle.State.STARTED);
        BindPhoneBusiness business = new BindPhoneBusiness(owner.getLifecycle());
        answer("{\"succ\":true,\"data\":\"123456\"}");
        business.sendCode("13812345678", record());
        server.enqueue(new MockResponse().setResponseCode(500));
        business.register("13812345678", "secret", record());
        assertEquals(2, server.getRequestCount());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void resumedGetsSuccessBusinessAndNetworkFailures() {
        Owner owner = new Owner();
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        BindPhoneBusiness business = new BindPhoneBusiness(owner.getLifecycle());
        answer("{\"succ\":true,\"data\":\"123456\"}");
        business.sendCode("13812345678", record());
        answer("{\"succ\":false,\"msg\":\"该用户名已经注册过了!\"}");
        business.register("13812345678", "secret", record());
        server.enqueue(new MockResponse().setResponseCode(500));
        business.register("13812345678", "secret", record());
        assertEquals("[ok, 1 该用户名已经注册过了!, 0 网络错误]", calls.toString());
    }

    @Test
    public void bindSendsTheTokenAndStoresTheNewOne() throws Exception {
        Owner owner = new Owner();
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        SPUtils.getInstance("user_info").put("accessToken", "OLD");
        answer("{\"succ\":true,\"data\":{\"isSync\":true,\"accessToken\":\"NEW\"}}");
        new BindPhoneBusiness(owner.getLifecycle()).bindPhone("13812345678", record());

        Map<String, String> body = takeJson("/bindPhone");
        assertEquals("OLD", body.get("accessToken"));
        assertEquals("13812345678", body.get("mobile"));
        assertEquals("[ok]", calls.toString());
        assertTrue(SPUtils.getInstance("user_info").getBoolean("isSync"));
        assertEquals("NEW", SPUtils.getInstance("user_info").getString("accessToken"));
    }
}
