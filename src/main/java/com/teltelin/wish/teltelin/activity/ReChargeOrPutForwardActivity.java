/*
 * Lets a student top up a balance or a teacher withdraw one through WeChat or Alipay, with the
 * mode taken from the amount_type extra. A click on the confirm button checks the amount, stores
 * it in cents and requests an order number. The reply comes back through onSuccess, which switches
 * on the request id and then sends the charge or withdrawal call for whichever method is checked.
 * Charge replies go to the WeChat or Alipay payment helpers, and their outcome returns as a
 * PayInfoEvent that closes the screen on success. amount and mOrderNo carry state between these
 * steps, and onDestroy releases the event bus registration and the tagged requests.
 */
package com.teltelin.wish.teltelin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.bean.AliPayBean;
import com.teltelin.wish.teltelin.bean.PrePayOrderBean;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.teacher.AliAccountBean;
import com.teltelin.wish.teltelin.bean.teacher.PutForwardBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.event.PayInfoEvent;
import com.teltelin.wish.teltelin.http.StudentRequestManager;
import com.teltelin.wish.teltelin.http.TeacherRequestManager;
import com.teltelin.wish.teltelin.payment.PaymentDelegate;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.CashierInputFilter;
import com.teltelin.wish.teltelin.util.Constants;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.StringUtils;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.util.WXUtils;
import com.teltelin.wish.teltelin.view.MainToolBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *      描述：充值页面
 */


public class ReChargeOrPutForwardActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    MainToolBar mMainToolBar;

    @BindView(R.id.rl_wechat_item)
    RelativeLayout mRlWechatItem;

    @BindView(R.id.line_wechat)
    View mLineWeChat;

    @BindView(R.id.rl_ali_item)
    RelativeLayout mRlAliItem;

    @BindView(R.id.et_recharge)
    EditText mEtReCharge;

    @BindView(R.id.btn_recharge)
    Button mBtnRecharge;

    @BindView(R.id.rb_wechat)
    RadioButton mRbWechat;

    @BindView(R.id.rb_ali)
    RadioButton mRbAli;

    @BindView(R.id.tv_set_ali_account)
    TextView mTvSetAliAccount;

    @BindView(R.id.tv_ali_account)
    TextView mTvAliAccount;

    /**
     * Set by checkInput on each valid click and read by getChargeOrderNo and getPutForWardNo, so
     * checkInput must run before either order request.
     */
    private int amount;
    /**
     * Tag attached to every request sent from this screen; onDestroy disposes the requests by this
     * tag.
     */
    private static final String TAG = "ReChargeOrPutForwardActivity";

    /**
     * Filled only for a student login in initData; getChargeOrderNo reads the user id from it.
     */
    private StudentBean.DatasBean mStudentInfo;

    /**
     * Filled only for a teacher login; the withdrawal requests and the Alipay account lookup read
     * the teacher id from it.
     */
    private TeacherBean.DatasBean mTeacherInfo;

    /**
     * Recharge or withdraw mode; initBundle defaults it to recharge when the extra is missing.
     */
    private int mAmount_type;

    /**
     * Order number from the latest order reply; the charge and draw requests send it, so it must
     * be set before they run.
     */
    private String mOrderNo;

    /**
     * Each id is passed with its request and handed back to onSuccess, which switches on it, so
     * the ids must stay distinct.
     */
    private static final int REQUEST_ID_STUDENT_CHARGE_WECHAT = 1;
    private static final int REQUEST_ID_STUDENT_CHARGE_Ali = 2;
    private static final int REQUEST_ID_GET_RECHARGE_ORDER = 3;
    private static final int REQUEST_ID_DRAW_WECHAT = 4;
    private static final int REQUEST_ID_DRAW_ALI = 5;
    private static final int REQUEST_ID_GET_WITH_ORDER = 6;
    private static final int REQUEST_ID_ALI_ACCOUNT = 7;

    /**
     * Stores amountType under "amount_type", the same key that initBundle reads.
     */
    public static void actionStart(Context context, int amountType) {
        Intent intent = new Intent(context, ReChargeOrPutForwardActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt("amount_type", amountType);
        intent.putExtras(mBundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to PayInfoEvent; the matching unregister is in onDestroy.
        EventManager.register(this);
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        mAmount_type = bundle.getInt("amount_type", Constants.TYPE_AMOUNT_RECHARGE);
        return super.initBundle(bundle);//描述：若需要获取bundle传递的数据,可复写此方法
    }

    @Override
    protected void initTitleBar() {
        // The withdraw title is the default and is replaced only for the recharge type, so any
        // other amount type gets the withdraw screen.
        String title = "余额提现";
        if (mAmount_type == Constants.TYPE_AMOUNT_RECHARGE) {
            title = "余额充值";
        }
        mMainToolBar.setMainTitle(title);
        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // Withdraw mode hides the WeChat row and its divider, shows the underlined link for
        // setting an Alipay account and preselects Alipay.
        if (mAmount_type == Constants.TYPE_AMOUNT_RECHARGE) {
            mBtnRecharge.setText("确认充值");
        } else {
            mBtnRecharge.setText("确认提现");
            mRlWechatItem.setVisibility(View.GONE);
            mLineWeChat.setVisibility(View.GONE);
            mTvSetAliAccount.setVisibility(View.VISIBLE);
            mTvSetAliAccount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mRbAli.setChecked(true);
        }
        // Checking either radio button unchecks the other, so at most one is selected; both may
        // start unchecked, which the click handler rejects.
        mRbWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mRbAli.isChecked() && isChecked) {
                    mRbAli.setChecked(false);
                }
            }
        });

        mRbAli.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mRbAli.isChecked() && isChecked) {
                    mRbWechat.setChecked(false);
                }
            }
        });

        // setFilters replaces any filters from the layout, so CashierInputFilter is the only one
        // applied.
        InputFilter[] filters = {new CashierInputFilter()};
        mEtReCharge.setFilters(filters);
    }

    @Override
    protected void initData() {
        super.initData();
        // The profile loaded depends on the login type, not on mAmount_type; a teacher also asks
        // for the bound Alipay account, which arrives as REQUEST_ID_ALI_ACCOUNT.
        if (AccountUtils.getLoginType() == AccountUtils.LOGIN_STUDENT) {
            mStudentInfo = ObjectUtil.getInstance().getStudentInfo(mContext);
        } else {
            mTeacherInfo = ObjectUtil.getInstance().getTeacherInfo(mContext);
            TeacherRequestManager.getInstance().aliTeacherCount(TAG, REQUEST_ID_ALI_ACCOUNT, mTeacherInfo.getUser().getTeacherId(), this);
        }
    }

    @OnClick({R.id.btn_recharge, R.id.tv_set_ali_account})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_recharge:
                if (!checkInput()) {
                    return;
                }
                if (!mRbWechat.isChecked() && !mRbAli.isChecked()) {
                    ToastUtil.showSingleShortToast("请选择至少一种充值方式");
                    return;
                }
                // Both branches only request an order number here; the payment or withdrawal call
                // is sent from onSuccess once the reply arrives.
                if (mAmount_type == Constants.TYPE_AMOUNT_RECHARGE) {
                    getChargeOrderNo();
                } else {
                    getPutForWardNo();
                }
                break;
            case R.id.tv_set_ali_account:
                // Opens the Alipay account screen with auth 0, unlike the withdraw path, which
                // passes the server's isAuth.
                UIHelper.showAddWxOrAliAccount(mContext, Constants.TYPE_ACCOUNT_ALI, 0);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayInfoEvent event) {
        LogUtil.d(TAG, "eventinfo=" + event.isSuccess);
        if (event.isSuccess) {
            finish();
        }
    }

    @Override
    public void onSuccess(Object entity, int id) {
        super.onSuccess(entity, id);
        switch (id) {
            case REQUEST_ID_STUDENT_CHARGE_WECHAT:
                PrePayOrderBean prePayOrderBean = (PrePayOrderBean) entity;
                WXUtils.getInstance(mContext).wxPay(prePayOrderBean);
                break;
            case REQUEST_ID_STUDENT_CHARGE_Ali:
                AliPayBean aliPayBean = (AliPayBean) entity;
                PaymentDelegate.getInstance(mContext).alipay(ReChargeOrPutForwardActivity.this, aliPayBean.getDatas().getOrderStr());
                break;
            case REQUEST_ID_GET_RECHARGE_ORDER:
                String response = (String) entity;
                // parseOrderNo must run first because both charge calls send mOrderNo. Without an
                // order (an unreadable reply or a refusal) nothing is charged.
                if (!parseOrderNo(response)) {
                    break;
                }
                // The charge call follows whichever radio button is checked when the reply
                // arrives, not the one checked at click time.
                if (mRbWechat.isChecked()) {
                    chargeForWechat();
                } else if (mRbAli.isChecked()) {
                    chargeForAli();
                }
                break;
            // A successful WeChat withdrawal reply leaves the screen open and shows nothing.
            case REQUEST_ID_DRAW_WECHAT:
                break;
            case REQUEST_ID_DRAW_ALI:
                ToastUtil.showSingleShortToast("提现成功");
                finish();
                break;
            case REQUEST_ID_GET_WITH_ORDER:
                PutForwardBean putForwardBean = (PutForwardBean) entity;
                // This reply arrives already parsed, unlike the recharge reply. A wxpay or alipay
                // value of "1" counts as bound, and isAuth is passed on to the account screen when
                // the method is not bound.
                mOrderNo = putForwardBean.getDatas().getOrderNo();
                if (mRbWechat.isChecked()) {
                    putForWardForWechat("1".equals(putForwardBean.getDatas().getWxpay()), putForwardBean.getDatas().getIsAuth());
                } else if (mRbAli.isChecked()) {
                    putForWardForAli("1".equals(putForwardBean.getDatas().getAlipay()), putForwardBean.getDatas().getIsAuth());
                }
                break;
            case REQUEST_ID_ALI_ACCOUNT:
                AliAccountBean aliAccountBean = (AliAccountBean) entity;
                String aliUsername = aliAccountBean.getDatas().getAliUsername();
                LogUtil.d(TAG, "aliUsername=" + aliUsername);
                // An empty name keeps the text set by the layout; otherwise the name is shown
                // masked by StringUtils.maskName.
                if (!TextUtils.isEmpty(aliUsername)) {
                    mTvAliAccount.setText(StringUtils.maskName(aliUsername));
                }
                break;
        }
    }

    @Override
    public void onFailure(Throwable e, int id) {
        // Failures are handled only by the base class; nothing here resets mOrderNo or retries.
        super.onFailure(e, id);
    }

    private void chargeForWechat() {
        // Only the order number is sent, because the amount already went with the recharge request
        // that created the order.
        StudentRequestManager.getInstance().getWechatChargePrepayOrder(TAG, REQUEST_ID_STUDENT_CHARGE_WECHAT, mOrderNo, this);
    }

    private void chargeForAli() {
        StudentRequestManager.getInstance().getAliChargeOrder(TAG, REQUEST_ID_STUDENT_CHARGE_Ali, mOrderNo, this);
    }

    /**
     * isBound is the server's bound flag here, not the radio button state.
     */
    private void putForWardForWechat(boolean isBound, int auth) {
        if (isBound) {
            TeacherRequestManager.getInstance().getWithDrawWechat(TAG, REQUEST_ID_DRAW_WECHAT, mTeacherInfo.getUser().getTeacherId(), mOrderNo, this);
        } else {
            UIHelper.showAddWxOrAliAccount(mContext, Constants.TYPE_ACCOUNT_WX, auth);
        }
    }

    /**
     * If the account is not bound, no withdrawal is sent; a toast is shown and the Alipay account
     * screen opens with the server's auth value.
     */
    private void putForWardForAli(boolean isBound, int auth) {
        if (isBound) {
            TeacherRequestManager.getInstance().getWithDrawAli(TAG, REQUEST_ID_DRAW_ALI, mTeacherInfo.getUser().getTeacherId(), mOrderNo, this);
        } else {
            ToastUtil.showSingleShortToast("支付宝认证");
            UIHelper.showAddWxOrAliAccount(mContext, Constants.TYPE_ACCOUNT_ALI, auth);
        }
    }

    private void getPutForWardNo() {
        // Sends the teacher id and the amount in cents; the reply is handled under
        // REQUEST_ID_GET_WITH_ORDER.
        TeacherRequestManager.getInstance().getWithDrawOrder(TAG, REQUEST_ID_GET_WITH_ORDER, mTeacherInfo.getUser().getTeacherId(), amount, this);
    }

    private void getChargeOrderNo() {
        // Sends the student's user id and the amount in cents; the raw reply string goes to
        // parseOrderNo in onSuccess.
        StudentRequestManager.getInstance().recharge(TAG, REQUEST_ID_GET_RECHARGE_ORDER, mStudentInfo.getUser().getUserId(), amount, this);
    }

    /**
     * Expects code, msg and datas.orderNo. A code other than 1 shows msg as a toast.
     *
     * @return whether mOrderNo was set: false for a reply that is not JSON or a code other than 1
     */
    private boolean parseOrderNo(String response) {
        JSONObject json = null;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // optInt yields 0 when code is missing, so a reply without a code is treated as refused.
        if (json.optInt("code") != 1) {
            ToastUtil.showSingleShortToast(json.optString("msg"));
            return false;
        }
        json = json.optJSONObject("datas");
        mOrderNo = json.optString("orderNo");
        return true;
    }

    private boolean checkInput() {
        // trim makes a field holding only spaces count as empty.
        String count = mEtReCharge.getText().toString().trim();
        if (TextUtils.isEmpty(count)) {
            ToastUtil.showSingleShortToast("请输入充值金额");
            return false;
        }
        //接口传递为分,单位转换
        amount = (int) Math.round(Double.parseDouble(count) * 100);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Both managers are disposed because either role may have sent requests under this tag
        // from this screen.
        StudentRequestManager.getInstance().dispose(TAG);
        TeacherRequestManager.getInstance().dispose(TAG);
        EventManager.unregister(this);
        super.onDestroy();
    }


}
