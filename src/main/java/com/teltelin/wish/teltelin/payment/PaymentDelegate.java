/*
 * Starts payments through two SDKs from a singleton that keeps the first Context it is given.
 * alipay runs the Alipay PayTask on a pool thread and hands its result map to PayResultHandler on
 * the main looper. That handler toasts the outcome and posts a PayInfoEvent on success. wxPay
 * builds a WeChat PayReq from a server pre-pay order and sends it from a pool thread, and its
 * outcome is not handled in this class.
 */
package com.teltelin.wish.teltelin.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.teltelin.wish.teltelin.bean.PrePayOrderBean;
import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.event.PayInfoEvent;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ThreadPoolUtil;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.util.WXUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

public class PaymentDelegate {
    private  Context mContext;
    private static PaymentDelegate intance;
    private static final String TAG = "PaymentDelegate";
    /**
     * Bound to the main looper, so result toasts and events run on the UI thread even though the
     * payments run on pool threads.
     */
    private PayResultHandler mHandler = new PayResultHandler(Looper.getMainLooper());

    private PaymentDelegate(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first call's context is stored; later calls return that instance and ignore their
     * argument.
     */
    public static PaymentDelegate getInstance(Context context) {
        if (intance == null) {
            synchronized (PaymentDelegate.class) {
                if (intance == null) {
                    intance = new PaymentDelegate(context);
                }
            }
        }
        return intance;
    }

    /**
     * synchronized covers only building and queuing the runnable. The payment itself runs later,
     * so two calls can still run two PayTasks at once.
     */
    public synchronized void alipay(final Activity activity, final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                Map<String, String> payResult = payTask.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = PayResultHandler.ALIPAY_SDK_MSG;
                msg.obj = payResult;
                mHandler.sendMessage(msg);
            }
        };
        ThreadPoolUtil.runOnThread(payRunnable);
    }

    public synchronized void wxPay(final PrePayOrderBean response) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                 IWXAPI iwxapi =  WXUtils.getInstance(mContext).getWxApi();
                PayReq payReq = new PayReq();
                //关键参数
                payReq.appId = "YOUR_WECHAT_APP_ID";
                // Every getter in this chain must return non-null; a null at any step throws on
                // the pool thread and no request is sent.
                payReq.partnerId = response.getDatas().getPrePayOrderInfo().getSignMap().getPartnerid();
                payReq.prepayId = response.getDatas().getPrePayOrderInfo().getSignMap().getPrepayid();
                payReq.packageValue = "Sign=WXPay";
                payReq.nonceStr = response.getDatas().getPrePayOrderInfo().getSignMap().getNoncestr();
                payReq.timeStamp = response.getDatas().getPrePayOrderInfo().getSignMap().getTimestamp();
                payReq.sign = response.getDatas().getPrePayOrderInfo().getPaySign();
                iwxapi.sendReq(payReq);
            }
        };
        ThreadPoolUtil.runOnThread(payRunnable);
    }

    /**
     * 支付结果处理
     */
    class PayResultHandler extends Handler {
        public static final int ALIPAY_SDK_MSG = 1;//支付宝回调

        public PayResultHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.d(TAG, "handleAliPayResult msg.what=" + msg.what);
            switch (msg.what) {
                case ALIPAY_SDK_MSG:
                    // The unchecked cast holds because in this class only alipay sends
                    // ALIPAY_SDK_MSG, and its obj is the map returned by payV2.
                    PayResult paySDKResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = paySDKResult.getResultStatus();
                    // Only the status string 9000 counts as success. Any other value, null
                    // included, toasts failure and posts no event, so listeners hear only of
                    // successes.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showSingleShortToast("支付成功");
                        PayInfoEvent infoEvent = new PayInfoEvent();
                        infoEvent.isSuccess = true;
                        EventManager.post(infoEvent);
                    } else {
                        ToastUtil.showSingleShortToast("支付失败");
                    }
                    break;
                default:
                    break;

            }
        }

    }
}
