package com.teltelin.wish.teltelin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.event.PayInfoEvent;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.util.WXUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay callback (after PaymentDelegate.wxPay). Reports like the Alipay branch of
 * PaymentDelegate: success toasts and posts PayInfoEvent(isSuccess=true); anything else only
 * toasts. No layout.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, WXUtils.APP_ID);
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
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtil.showSingleShortToast("支付成功");
                PayInfoEvent infoEvent = new PayInfoEvent();
                infoEvent.isSuccess = true;
                EventManager.post(infoEvent);
            } else {
                ToastUtil.showSingleShortToast("支付失败");
            }
        }
        finish();
    }
}
