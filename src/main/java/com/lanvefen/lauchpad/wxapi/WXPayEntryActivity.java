/*
 * Receives WeChat Pay results through the WeChat SDK. onResp keeps only pay responses, posts their
 * errCode inside a PayEvent on EventBus, and finishes.
 */
package com.lanvefen.lauchpad.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cysano.paycommon.PayCommonConfig;
import com.cysano.paycommon.event.PayEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, PayCommonConfig.wxAppId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        int code;
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            code = resp.errCode;
        } else {
            // Non-pay responses return early, without posting an event and without finishing the
            // activity.
            return;
        }
        EventBus.getDefault().post(new PayEvent(code));
        finish();
    }
}
