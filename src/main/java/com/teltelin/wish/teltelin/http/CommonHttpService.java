/*
 * Retrofit declaration of the common server endpoints. Retrofit generates the implementation, and
 * CommonHttpApi creates one instance per Retrofit object. Each method gives a path relative to
 * that Retrofit's base URL, and its annotated parameters become URL query values or, for the
 * password reset, form fields. Every result is an RxJava Observable of a response bean, or of the
 * raw body for the download.
 */
package com.teltelin.wish.teltelin.http;

import com.teltelin.wish.teltelin.bean.BaseBean;
import com.teltelin.wish.teltelin.bean.BaseImInfoBean;
import com.teltelin.wish.teltelin.bean.ImageTokenBean;
import com.teltelin.wish.teltelin.bean.OnlineNumBean;
import com.teltelin.wish.teltelin.bean.TokenBean;
import com.teltelin.wish.teltelin.bean.VersionBean;
import com.teltelin.wish.teltelin.bean.WxTokenBean;
import com.teltelin.wish.teltelin.bean.WxUserInfoBean;
import com.teltelin.wish.teltelin.bean.student.OnlineOrderInfoBean;
import com.teltelin.wish.teltelin.bean.student.QuestionOrderInfoBean;
import com.teltelin.wish.teltelin.bean.student.WalletInfoBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface CommonHttpService {

    /**
     * POST with the phone number in the query string and no request body.
     */
    @POST("msg/sendMessage")
    Observable<BaseBean> getVerification(@Query("phoneNum") String phoneNum);

    /**
     * FormUrlEncoded is required for the Field parameters. The code and new password go in the
     * form body, while the phone number and type stay in the URL query.
     */
    @FormUrlEncoded
    @POST("login/forget")
    Observable<BaseBean> resetPwd(@Query("phoneNum") String phoneNum, @Field("code") String code, @Field("newPwd") String newPwd, @Query("type") int type);

    /**
     * The timestamp is sent under the query name "timestemp" as spelled here, so renaming it would
     * change the parameter the server receives.
     */
    @GET("token/flash")
    Observable<TokenBean> flushToken(@Query("userId") String userId, @Query("timestemp") long timestemp, @Query("oldToken") String oldToken);

    @GET("msg/sendForgetMessage")
    Observable<BaseBean> forgetPassword(@Query("phoneNum") String phoneNum);

    /**
     * Authenticated endpoints take loginId and token as query parameters, which CommonHttpApi
     * fills from HttpHelper.
     */
    @POST("queue/online/num")
    Observable<OnlineNumBean> getOnlineNum(@Query("loginId") String loginId, @Query("token") String token);

    @POST("common/pay/account/pay")
    Observable<BaseBean> getPayAccountPayOrder(@Query("loginId") String loginId, @Query("token") String token, @Query("orderNo") String orderNo, @Query("orderType") String orderType, @Query("userId") String userId);

    @POST("my/account/info")
    Observable<WalletInfoBean> getAccountInfo(@Query("loginId") String loginId, @Query("token") String token, @Query("userId") String userId, @Query("userType") String userType);

    //问题订单详情
    @POST("question/order/info")
    Observable<QuestionOrderInfoBean> getQuestionOrderInfo(@Query("loginId") String loginId, @Query("token") String token, @Query("orderNo") String orderNo, @Query("userId") String userId, @Query("teacherId") String teacherId);

    //获取在线问答订单信息
    @POST("online/order/info")
    Observable<OnlineOrderInfoBean> getOnlineOrderInfo(@Query("loginId") String loginId, @Query("token") String token, @Query("orderNo") String orderNo);

    //获取IM信息
    @POST("baseInfo/get/imInfo")
    Observable<BaseImInfoBean> getImInfo(@Query("loginId") String loginId, @Query("token") String token, @Query("id") String imId, @Query("userType") int imIdType);

    @POST("baseInfo/get/version")
    Observable<VersionBean> getVersion(@Query("loginId") String loginId, @Query("token") String token, @Query("versionCode") int versionCode, @Query("type") int type);

    @POST("baseInfo/image/getNameAndToken")
    Observable<ImageTokenBean> getNameAndToken(@Query("loginId") String loginId, @Query("token") String token, @Query("imageName") String imageName);

    @POST("activity/conversion")
    Observable<BaseBean> getConversion(@Query("loginId") String loginId, @Query("token") String token, @Query("userId") String userId, @Query("code") String code);

    /**
     * CommonHttpApi has no method for this endpoint. The path resolves against the base URL of
     * whichever Retrofit creates the proxy.
     */
    @GET("sns/userinfo")
    Observable<WxUserInfoBean> getWxUserInfo(@Query("access_token") String access_token, @Query("openid") String openid, @Query("unionid") String unionid);

    /**
     * The grant type is supplied by the caller, not fixed here.
     */
    @GET("sns/oauth2/access_token")
    Observable<WxTokenBean> getWxAccessToken(@Query("appid") String appid, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grantType);

    /**
     * Streaming keeps the response body from being read fully into memory, so a large file can be
     * consumed from the stream. The bare GET has no path, because Url supplies the whole address.
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadApk(@Url String url);
}
