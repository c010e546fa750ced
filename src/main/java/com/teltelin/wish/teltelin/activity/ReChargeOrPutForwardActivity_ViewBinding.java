/*
 * Binds the ten view fields of the recharge and withdraw screen to views in its layout, and routes
 * clicks on the confirm button and the set-Alipay-account link to onViewClicked. Each lookup is
 * required, so a missing id or a view of the wrong type throws with the quoted field name. The two
 * clickable views are kept so that unbind can detach their listeners; unbind then clears every
 * field and may run only once.
 */
package com.teltelin.wish.teltelin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.view.MainToolBar;

public class ReChargeOrPutForwardActivity_ViewBinding<T extends ReChargeOrPutForwardActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listener set on this view, since the matching target
     * field is cleared at the same time.
     */
    private View rechargeButtonView;
    private View setAliAccountView;

    @UiThread
    public ReChargeOrPutForwardActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mMainToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mMainToolBar'", MainToolBar.class);
        target.mRlWechatItem = Utils.findRequiredViewAsType(source, R.id.rl_wechat_item, "field 'mRlWechatItem'", RelativeLayout.class);
        target.mLineWeChat = Utils.findRequiredView(source, R.id.line_wechat, "field 'mLineWeChat'");
        target.mRlAliItem = Utils.findRequiredViewAsType(source, R.id.rl_ali_item, "field 'mRlAliItem'", RelativeLayout.class);
        target.mEtReCharge = Utils.findRequiredViewAsType(source, R.id.et_recharge, "field 'mEtReCharge'", EditText.class);
        View view;
        // The plain View is needed for setting the listener and the cast Button for the field; the
        // description names both, so a lookup error points at each.
        view = Utils.findRequiredView(source, R.id.btn_recharge, "field 'mBtnRecharge' and method 'onViewClicked'");
        target.mBtnRecharge = Utils.castView(view, R.id.btn_recharge, "field 'mBtnRecharge'", Button.class);
        rechargeButtonView = view;
        // DebouncingOnClickListener ignores a second tap that comes before the first is handled,
        // so a quick double tap does not start two order requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mRbWechat = Utils.findRequiredViewAsType(source, R.id.rb_wechat, "field 'mRbWechat'", RadioButton.class);
        target.mRbAli = Utils.findRequiredViewAsType(source, R.id.rb_ali, "field 'mRbAli'", RadioButton.class);
        view = Utils.findRequiredView(source, R.id.tv_set_ali_account, "field 'mTvSetAliAccount' and method 'onViewClicked'");
        target.mTvSetAliAccount = Utils.castView(view, R.id.tv_set_ali_account, "field 'mTvSetAliAccount'", TextView.class);
        setAliAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mTvAliAccount = Utils.findRequiredViewAsType(source, R.id.tv_ali_account, "field 'mTvAliAccount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mMainToolBar = null;
        target.mRlWechatItem = null;
        target.mLineWeChat = null;
        target.mRlAliItem = null;
        target.mEtReCharge = null;
        target.mBtnRecharge = null;
        target.mRbWechat = null;
        target.mRbAli = null;
        target.mTvSetAliAccount = null;
        target.mTvAliAccount = null;

        // Listeners are detached before the references are dropped; otherwise a later click would
        // still call onViewClicked on the unbound target.
        rechargeButtonView.setOnClickListener(null);
        rechargeButtonView = null;
        setAliAccountView.setOnClickListener(null);
        setAliAccountView = null;

        this.target = null;
    }
}
