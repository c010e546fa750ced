/*
 * Drives WeChat sign-in and payment for the login screen through one shared instance that holds an
 * IWXAPI registered under APP_ID. setLoginModuleActivity must come first to record the screen and
 * user type. loginForWX then asks the WeChat app for authorization, and getWxAccessToken takes the
 * code WeChat returns and trades it over HTTP for a token. The token feeds getWxUserInfo, which
 * fetches the profile and passes it to teltelinLogin to sign in on the app's server as student or
 * teacher. Results land in the public fields isWxLogin, mWxUserInfoBean and mIsWxLoginRelation,
 * which isNeedWxLoginRelation and other callers read.
 */
package com.teltelin.wish.teltelin.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.teltelin.wish.teltelin.activity.LoginModuleActivity;
import com.teltelin.wish.teltelin.bean.PrePayOrderBean;
import com.teltelin.wish.teltelin.bean.WxTokenBean;
import com.teltelin.wish.teltelin.bean.WxUserInfoBean;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.config.Config;
import com.teltelin.wish.teltelin.fragment.loginModule.LoginFragment;
import com.teltelin.wish.teltelin.http.CommonHttpService;
import com.teltelin.wish.teltelin.http.RetrofitManager;
import com.teltelin.wish.teltelin.http.StudentRequestManager;
import com.teltelin.wish.teltelin.http.TeacherRequestManager;
import com.teltelin.wish.teltelin.payment.PaymentDelegate;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

public class WXUtils {

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    public static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String TAG = "WXUtils";
    private static final int REQUEST_ID_WX_LOGIN = 10;
    /**
     * The WeChat API base address can be replaced through the system property teltelin.wxBaseUrl;
     * otherwise the WeChat API host is used.
     */
    private static final String WX_BASE_URL = System.getProperty("teltelin.wxBaseUrl", "https://api.weixin.qq.com/");
    private static final String APP_SECRET = "YOUR_WX_APP_SECRET";
    private static WXUtils instance;
    private Context mContext;
    /**
     * Set true only when the server answers the WeChat login with a code other than 0, meaning the
     * WeChat identity is already tied to an account.
     */
    public boolean mIsWxLoginRelation = false;
    public WxUserInfoBean mWxUserInfoBean;
    private int mType;
    private LoginModuleActivity mActivity;
    /**
     * Becomes true once the WeChat profile has been fetched, and this class never resets it.
     */
    public boolean isWxLogin = false;
    private ProgressDialog mProgressDialog;

    /**
     * registerApp must run before sendReq so the WeChat app accepts requests from this app.
     */
    private WXUtils(Context context) {
        this.mContext = context;
        this.api = WXAPIFactory.createWXAPI(mContext, APP_ID);
        this.api.registerApp(APP_ID);
    }

    /**
     * Only the Context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static WXUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (WXUtils.class) {
                instance = new WXUtils(context);
            }
        }
        return instance;
    }

    public IWXAPI getWxApi() {
        return api;
    }

    /**
     * The stored type and activity are read only at the end of the login chain, so they must be
     * set before the authorization code arrives; an unset type stays 0.
     */
    public void setLoginModuleActivity(LoginModuleActivity activity, int type) {
        this.mType = type;
        this.mActivity = activity;
    }

    /**
     * True only for the one combination where the profile was fetched but no bound account was
     * found, e.g. isWxLogin true and mIsWxLoginRelation false; the other three combinations give
     * false.
     */
    public boolean isNeedWxLoginRelation() {
        if (!mIsWxLoginRelation && isWxLogin) {
            return true;
        }
        return false;
    }

    public WxUserInfoBean getWxUserInfoBean() {
        return mWxUserInfoBean;
    }

    public void loginForWX() {
        final SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope grants the profile access that getWxUserInfo later relies on.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    /**
     * Payment is handed to PaymentDelegate, using the context held since the instance was created.
     */
    public void wxPay(PrePayOrderBean wxOrderBean) {
        PaymentDelegate.getInstance(mContext).wxPay(wxOrderBean);
    }

    /**
     * 获取微信的accessToken
     *
     * @param code 获取微信登录接口openId和unionId的凭证
     */
    public void getWxAccessToken(String code) {

        Retrofit retrofit = RetrofitManager.getInstance().getThirdPartyJsonRetrofit(WX_BASE_URL);
        CommonHttpService httpService = retrofit.create(CommonHttpService.class);
        // Sends the app id, secret and the one-time code with grant type authorization_code; the
        // reply carries the access token, openid and unionid.
        Observable<WxTokenBean> observable = httpService.getWxAccessToken(APP_ID, APP_SECRET, code, "authorization_code");

        // The request runs on an IO thread and its results are delivered on the main thread;
        // throttleFirst lets through only the first emission in each Config.CLICK_TIME-second
        // window.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(Config.CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<WxTokenBean>() {
                    @Override
                    public void accept(WxTokenBean wxTokenBean) throws Exception {
                        LogUtil.d(TAG, "获取微信token成功");
                        // Chains straight into the profile request, so the token is never stored.
                        getWxUserInfo(wxTokenBean.access_token, wxTokenBean.openid, wxTokenBean.unionid);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed exchange is only logged; the login screen gets no callback on
                        // this path.
                        LogUtil.d(TAG, "获取微信token失败");
                    }
                });
    }

    /**
     * 获取微信用户信息
     */
    private void getWxUserInfo(String accessToken, String openId, String unionId) {

        Retrofit retrofit = RetrofitManager.getInstance().getThirdPartyJsonRetrofit(WX_BASE_URL);
        CommonHttpService httpService = retrofit.create(CommonHttpService.class);
        Observable<WxUserInfoBean> observable = httpService.getWxUserInfo(accessToken, openId, unionId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WxUserInfoBean>() {
                    @Override
                    public void accept(WxUserInfoBean wxUserInfoBean) throws Exception {
                        // 打印微信用户信息
                        LogUtil.d(TAG, "获取微信用户信息成功bean=" + wxUserInfoBean.toString());
                        // These fields are set before the server login starts, so they hold the
                        // WeChat profile even if that login fails.
                        isWxLogin = true;
                        mWxUserInfoBean = wxUserInfoBean;
                        teltelinLogin(wxUserInfoBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.d(TAG, "获取微信用户信息失败:" + throwable.toString());
                    }
                });
    }

    /**
     * 用户信息上传至服务器
     */
    private void teltelinLogin(final WxUserInfoBean userBean) {
        // Only USER_TYPE_STUDENT takes the student path; any other mType value, including an unset
        // 0, signs in as a teacher.
        if (mType == LoginFragment.USER_TYPE_STUDENT) {

            // 发送请求
            Consumer consumer = new Consumer<StudentBean>() {
                @Override
                public void accept(StudentBean studentBean) throws Exception {
                    // Success is reported before the response code is checked, so the screen
                    // leaves its loading state whether or not an account is bound; the isFinishing
                    // check avoids calling into a closed screen.
                    if (mActivity!=null && !mActivity.isFinishing()) {
                        mActivity.onSuccess(null, REQUEST_ID_WX_LOGIN);
                    }

                    // 如果没有绑定关系
                    if (studentBean.getCode() == 0) {
                        // Leaving this false, with isWxLogin already true, makes
                        // isNeedWxLoginRelation return true afterwards.
                        mIsWxLoginRelation = false;

                        ToastUtil.showSingleShortToast("微信未绑定，请先账号登录");
                    } else {
                        // 微信用户有已经绑定信息信息
                        mIsWxLoginRelation = true;

                        // The account data is saved before the login screen is closed.
                        AccountUtils.studentLoginSuccess(mContext, studentBean);

                        // 关闭登录页面
                        mActivity.finish();
                    }
                }
            };

            // Network or server errors go to the screen as a failure under the same request id.
            Consumer errorConsumer = new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (mActivity!=null && !mActivity.isFinishing()) {
                        mActivity.onFailure(null, REQUEST_ID_WX_LOGIN);
                    }
                }
            };

            // Receives the request's Disposable and tells the screen the request with
            // REQUEST_ID_WX_LOGIN has started.
            Consumer startConsumer = new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    if (mActivity!=null && !mActivity.isFinishing()) {
                        mActivity.onRequestStart(REQUEST_ID_WX_LOGIN);
                    }
                }
            };

            // Sends unionid, avatar URL, nickname and openid from the WeChat profile, tagged with
            // TAG.
            StudentRequestManager.getInstance().studentWxLogin(TAG,
                    userBean.unionid,
                    userBean.headimgurl,
                    userBean.nickname,
                    userBean.openid,
                    consumer,
                    errorConsumer,
                    startConsumer);
        } else {
            // Mirrors the student path step for step, but parses a TeacherBean and saves it
            // through teacherLoginSuccess.
            Consumer consumer = new Consumer<TeacherBean>() {
                @Override
                public void accept(TeacherBean teacherBean) throws Exception {
                    if (mActivity!=null && !mActivity.isFinishing()) {
                        mActivity.onSuccess(null, REQUEST_ID_WX_LOGIN);
                    }

                    // 如果没有绑定关系
                    if (teacherBean.getCode() == 0) {
                        mIsWxLoginRelation = false;

                        ToastUtil.showSingleShortToast("微信未绑定，请先账号登录");
                    } else {
                        // 微信用户有已经绑定信息信息
                        mIsWxLoginRelation = true;

                        AccountUtils.teacherLoginSuccess(mContext, teacherBean);

                        // 关闭登录页面
                        mActivity.finish();
                    }
                }
            };

            Consumer errorConsumer = new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (mActivity!=null && !mActivity.isFinishing()) {
                        mActivity.onFailure(null, REQUEST_ID_WX_LOGIN);
                    }
                }
            };

            Consumer startConsumer = new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    if (mActivity!=null && !mActivity.isFinishing()) {
                        mActivity.onRequestStart(REQUEST_ID_WX_LOGIN);
                    }
                }
            };

            // Same profile fields as the student request, sent to the teacher login endpoint.
            TeacherRequestManager.getInstance().teacherWxLogin(TAG,
                    userBean.unionid,
                    userBean.headimgurl,
                    userBean.nickname,
                    userBean.openid,
                    consumer,
                    errorConsumer,
                    startConsumer);
        }
    }
}
