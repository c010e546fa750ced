/*
 * Lets a teacher verify their identity. Name and ID number, prefilled from the extras given to
 * actionStart, are checked and sent to get a verification URL. That URL is opened through the
 * "alipays:" scheme, or a download page is offered when nothing handles that scheme. Each onResume
 * asks whether the teacher is verified; a successful answer marks isAuth, opens the teacher home,
 * posts a RegisterEvent and closes. The back key leads to the teacher home or to the login module,
 * depending on isAuth.
 */
package com.teltelin.wish.teltelin.activity.teacher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.bean.teacher.AuthenBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.event.EventManager;
import com.teltelin.wish.teltelin.event.RegisterEvent;
import com.teltelin.wish.teltelin.http.TeacherRequestManager;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.util.UIHelper;
import com.teltelin.wish.teltelin.view.MainToolBar;

import java.net.URLEncoder;
import java.util.List;

/**
 * 讲师认证
 */

public class AuthenticationActivity extends BaseActivity {
    private static final String TAG = "AuthenticationActivity";
    /**
     * Bundle keys written by actionStart and read in initBundle.
     */
    public static final String TYPE_USER_NAME="user_name";
    public static final String TYPE_CARD_ID="card_id";
    public static final String TYPE_FROM_INNER="is_from_inner";
    /**
     * Request ids told apart in onSuccess.
     */
    private static final int REQUEST_ID_GET_AUTHEN_URL=0x001;
    private static final int REQUEST_ID_GET_IS_AUTHEN=0x002;
    @BindView(R.id.main_tool_bar)
    MainToolBar mMainToolBar;
    @BindView(R.id.et_user_name)
    EditText mEtUserName;   //姓名
    @BindView(R.id.et_user_card_id)
    EditText mEtUserCardId; //身份证号码

    /**
     * Loaded in initData from the stored teacher info; both requests need it.
     */
    private String mTeacherId;  //讲师id
    private String mUserName;
    private String mCardId;
    /**
     * Read from the bundle but only logged.
     */
    private boolean mIsFromInner=false;//是否从内嵌页面跳转而来
    /**
     * Set once the status query succeeds; it decides where the back key leads.
     */
    private boolean isAuth=false;

    @Override
    protected int getContentView() {
        return R.layout.activity_teacher_authentication;
    }

    public static void actionStart(Context context, String user_name, String card_id,
                                   boolean isFromInner){
        Intent intent = new Intent(context, AuthenticationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_USER_NAME, user_name);
        bundle.putString(TYPE_CARD_ID, card_id);
        bundle.putBoolean(TYPE_FROM_INNER, isFromInner);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        LogUtil.d(TAG,"AuthenticationActivity onCreate");
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        // A missing bundle leaves the name and card id null and the flag false.
        if(bundle!=null){
            mUserName=bundle.getString(TYPE_USER_NAME);
            mCardId=bundle.getString(TYPE_CARD_ID);
            mIsFromInner=bundle.getBoolean(TYPE_FROM_INNER);
        }
        return super.initBundle(bundle);
    }

    @Override
    protected void initTitleBar() {
        mMainToolBar.setMainTitle("身份认证");
    }

    @Override
    protected void initView() {
        super.initView();
        // Prefills both fields from the extras so the user can edit them.
        mEtUserName.setText(mUserName);
        mEtUserCardId.setText(mCardId);
    }

    @Override
    protected void initData() {
        super.initData();
        TeacherBean.DatasBean teacherInfo = ObjectUtil.getInstance().getTeacherInfo(mContext);
        mTeacherId=teacherInfo.getUser().getTeacherId();
    }

    @OnClick({R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                if(checkInput()){
                    getAuthenUrl();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG,"mIsFromInner="+mIsFromInner);
        // Queried on every resume, including the return from the external verification screen that
        // doVerify opens.
        TeacherRequestManager.getInstance().aliIsAuthen(TAG,REQUEST_ID_GET_IS_AUTHEN,
                mTeacherId,this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: once verified it opens the teacher home and finishes; otherwise
        // it opens the login module and this screen stays on the stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isAuth){
                UIHelper.showTeacherHomeActivity(mContext);
                finish();
            }else{
                UIHelper.showLoginModuleActivity(mContext);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess(Object data, int requestId) {
        super.onSuccess(data, requestId);
        if(requestId==REQUEST_ID_GET_AUTHEN_URL){
            // The response of the URL request is an AuthenBean that carries the URL to open.
            AuthenBean authenBean = (AuthenBean) data;
            String url = authenBean.getDatas().getUrl();
            LogUtil.d(TAG,"url="+url);
            doVerify(url);
        }else if(requestId==REQUEST_ID_GET_IS_AUTHEN){
            // Any successful status answer is taken to mean the teacher is verified.
            isAuth=true;
            UIHelper.showTeacherHomeActivity(mContext);

            // Tells subscribers that registration has finished successfully.
            RegisterEvent registerEvent = new RegisterEvent();
            registerEvent.isRegisterSuccess=true;
            EventManager.post(registerEvent);

            finish();
        }
    }

    @Override
    public void onFailure(Throwable throwable, int requestId) {
        super.onFailure(throwable, requestId);
    }

    //获取认证地址
    private void getAuthenUrl(){
        // Uses mUserName and mCardId, which checkInput has just updated from the fields.
        TeacherRequestManager.getInstance().aliAuthen(TAG,REQUEST_ID_GET_AUTHEN_URL,mTeacherId,
                mUserName,mCardId,this);
    }

    private boolean checkInput(){
        String userName = mEtUserName.getText().toString();
        String cardId = mEtUserCardId.getText().toString();
        // Both fields must be non-empty; only then are they copied into the fields that
        // getAuthenUrl sends.
        if(TextUtils.isEmpty(userName)||TextUtils.isEmpty(cardId)){
            ToastUtil.showSingleShortToast("请输入姓名/身份证号码");
            return false;
        }
        mUserName=userName;
        mCardId=cardId;
        return true;
    }

    private void doVerify(String url){
        if(hasApplication()){
            Intent action=new Intent(Intent.ACTION_VIEW);
            // The URL is percent-encoded so that it fits as one query parameter of the scheme URI.
            action.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url="
                    +URLEncoder.encode(url)));
            startActivity(action);
        }else {
            // Without a handler for the scheme, a dialog offers to open the download page in a
            // browser; declining only closes the dialog.
            new AlertDialog.Builder(this).setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent action=new Intent(Intent.ACTION_VIEW);
                            action.setData(Uri.parse("https://m.alipay.com"));
                            startActivity(action);
                        }
                    }).setNegativeButton("算了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }
    /**
     * 判断是否有支付宝应用
     */
    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        // Counts as installed when any activity can handle an "alipays:" view intent.
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }
}
