/*
 * Process-wide entry point for the app's common server calls. Built lazily, it asks
 * RetrofitManager for a JSON Retrofit and a string Retrofit and creates a service proxy from each.
 * Every method shown returns an Observable from the JSON proxy, so nothing is sent until a caller
 * subscribes. Most calls add the current user id and token from HttpHelper as the loginId and
 * token parameters. Calls made before login (verification, reset, token refresh, forgot password)
 * and the APK download do not add them.
 */
package com.teltelin.wish.teltelin.http;

import com.teltelin.wish.teltelin.bean.BaseBean;
import com.teltelin.wish.teltelin.bean.BaseImInfoBean;
import com.teltelin.wish.teltelin.bean.ImageTokenBean;
import com.teltelin.wish.teltelin.bean.OnlineNumBean;
import com.teltelin.wish.teltelin.bean.TokenBean;
import com.teltelin.wish.teltelin.bean.VersionBean;
import com.teltelin.wish.teltelin.bean.student.OnlineOrderInfoBean;
import com.teltelin.wish.teltelin.bean.student.QuestionOrderInfoBean;
import com.teltelin.wish.teltelin.bean.student.WalletInfoBean;
import com.teltelin.wish.teltelin.util.SystemUtils;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

public class CommonHttpApi {
    private final Retrofit stringRetrofit;
    private final Retrofit jsonRetrofit;
    private final CommonHttpService jsonService;
    private final CommonHttpService stringService;
    public static CommonHttpApi instance;

    /**
     * Private so that getInstance is the only way to build the instance. RetrofitManager must be
     * able to supply both Retrofit objects when the first call arrives.
     */
    private CommonHttpApi() {
        stringRetrofit = RetrofitManager.getInstance().getStringRetrofit();
        jsonRetrofit = RetrofitManager.getInstance().getJsonRetrofit();
        jsonService = jsonRetrofit.create(CommonHttpService.class);
        stringService = stringRetrofit.create(CommonHttpService.class);
    }

    /**
     * The first check skips locking once the instance exists. The second check, under the class
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static CommonHttpApi getInstance() {
        if (instance == null) {
            synchronized (CommonHttpApi.class) {
                if (instance == null) {
                    instance = new CommonHttpApi();
                }
            }
        }
        return instance;
    }

    public Observable<BaseBean> getVerification(String phoneNum) {
        return jsonService.getVerification(phoneNum);
    }

    public Observable<BaseBean> resetPwd(String phoneNum, String code, String newPwd, int type) {
        return jsonService.resetPwd(phoneNum, code, newPwd, type);
    }

    /**
     * The caller passes the old token and timestamp explicitly rather than having them read from
     * HttpHelper, so this works while the stored token is being replaced.
     */
    public Observable<TokenBean> flushToken(String userId, long timestemp, String oldToken) {
        return jsonService.flushToken(userId, timestemp, oldToken);
    }

    public Observable<BaseBean> forgetPassword(String phoneNum) {
        return jsonService.forgetPassword(phoneNum);
    }

    public Observable<OnlineNumBean> getOnlineNum() {
        // The user id and token are read at each call, so requests always carry the session
        // current at that moment, not one captured when the singleton was built.
        return jsonService.getOnlineNum(HttpHelper.getUserId(), HttpHelper.getToken());
    }

    public Observable<BaseBean> getPayAccountPayOrder(String orderNo, String orderType, String userId) {
        return jsonService.getPayAccountPayOrder(HttpHelper.getUserId(), HttpHelper.getToken(), orderNo, orderType, userId);
    }

    public Observable<WalletInfoBean> getAccountInfo(String userId, String userType) {
        return jsonService.getAccountInfo(HttpHelper.getUserId(), HttpHelper.getToken(), userId, userType);
    }

    public Observable<QuestionOrderInfoBean> getQuestionOrder(String orderNo, String userId, String teacherId) {
        return jsonService.getQuestionOrderInfo(HttpHelper.getUserId(), HttpHelper.getToken(), orderNo, userId, teacherId);
    }

    public Observable<OnlineOrderInfoBean> getOnlineOrderInfo(String orderNo) {
        return jsonService.getOnlineOrderInfo(HttpHelper.getUserId(), HttpHelper.getToken(), orderNo);
    }

    public Observable<BaseImInfoBean> getImInfo(String imId, int imIdType) {
        return jsonService.getImInfo(HttpHelper.getUserId(), HttpHelper.getToken(), imId, imIdType);
    }

    public Observable<VersionBean> getVersion() {
        // Sends the installed version code from SystemUtils together with a fixed type value of 1.
        return jsonService.getVersion(HttpHelper.getUserId(), HttpHelper.getToken(), SystemUtils.getVersionCode(), 1);
    }

    public Observable<ImageTokenBean> getNameAndToken(String fileName) {
        return jsonService.getNameAndToken(HttpHelper.getUserId(), HttpHelper.getToken(), fileName);
    }

    public Observable<BaseBean> getConversion(String userId, String code) {
        return jsonService.getConversion(HttpHelper.getUserId(), HttpHelper.getToken(), userId, code);
    }

    public Observable<ResponseBody> downloadApk(String url) {
        // The URL is a full address that replaces the Retrofit base URL, and the body is streamed
        // rather than parsed as JSON.
        return jsonService.downloadApk(url);
    }

}
