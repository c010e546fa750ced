package com.teltelin.wish.teltelin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.WXUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login callback (started by WeChat after WXUtils.loginForWX). An authorised code is handed
 * to WXUtils.getWxAccessToken, which reports to the login screen it keeps
 * (WXUtils.setLoginModuleActivity). No layout.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, WXUtils.APP_ID);
        // handleIntent returns false when the intent is not from WeChat; nothing is waited for then.
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.d(TAG, "onResp type=" + baseResp.getType() + " errCode=" + baseResp.errCode);
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Application context: the singleton may be created here and must not keep this screen.
            WXUtils.getInstance(getApplicationContext()).getWxAccessToken(((SendAuth.Resp) baseResp).code);
        }
        finish();
    }
}
