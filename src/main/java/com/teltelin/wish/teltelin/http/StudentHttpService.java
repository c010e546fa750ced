/*
 * Declares the student-side backend endpoints. Retrofit turns each method into a POST to a
 * relative path, resolved against the base URL of whichever Retrofit built the proxy. Registration
 * and password login are the only form-encoded calls, carrying password and code as fields; every
 * other value, credentials included, rides in the query string. Most methods start with loginId
 * and token, which StudentHttpApi fills from HttpHelper, followed by the business values. The
 * annotation names decide what the server receives, and they often differ from the Java parameter
 * names.
 */
package com.teltelin.wish.teltelin.http;

import com.teltelin.wish.teltelin.bean.AliPayBean;
import com.teltelin.wish.teltelin.bean.BaseBean;
import com.teltelin.wish.teltelin.bean.ImageTokenBean;
import com.teltelin.wish.teltelin.bean.OrderBean;
import com.teltelin.wish.teltelin.bean.PrePayOrderBean;
import com.teltelin.wish.teltelin.bean.student.AccountListBean;
import com.teltelin.wish.teltelin.bean.student.AddressListBean;
import com.teltelin.wish.teltelin.bean.student.AskQuestionTeacherBean;
import com.teltelin.wish.teltelin.bean.student.OfflineOrderListBean;
import com.teltelin.wish.teltelin.bean.student.OnLineTeacherBean;
import com.teltelin.wish.teltelin.bean.student.OnlineOrderListBean;
import com.teltelin.wish.teltelin.bean.student.OrderInfoBean;
import com.teltelin.wish.teltelin.bean.student.QuestionOrderListBean;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.student.TakeOrderBean;
import com.teltelin.wish.teltelin.bean.student.TeacherListBean;
import com.teltelin.wish.teltelin.bean.student.WalletInfoBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each return type tells the converter what to build from the reply. The methods returning
 * Observable<String> are the ones StudentHttpApi calls on its string proxy.
 */
public interface StudentHttpService {
    //注册
    @FormUrlEncoded
    @POST("register/user")
    Observable<StudentBean> studentRegister(@Query("phoneNum") String phoneNum, @Field("password") String password, @Query("realName") String realName,
                                            @Field("code") String code, @Query("deviceNum") int deviceNum, @Query("deviceType") int deviceType
            , @Query("unionId") String unionId, @Query("headImgUrl") String headImgUrl, @Query("nickname") String nickname, @Query("appOpenId") String appOpenId
    );

    @FormUrlEncoded
    @POST("login/user")
    Observable<StudentBean> studentLogin(@Query("phoneNum") String phoneNum, @Field("password") String password);

    /**
     * The Java parameter userId is bound to loginId, and userId_ to userId. They are two separate
     * query values, and this pairing repeats through most methods below.
     */
    @POST("category/user/patch")
    Observable<BaseBean> setStudentCategory(@Query("loginId") String userId, @Query("token") String token, @Query("categoryId") int categoryId, @Query("userId") String userId_);

    @POST("timetable/list")
    Observable<TeacherListBean> getTeacherList(@Query("loginId") String userId, @Query("token") String token,
                                               @Query("categoryId") int categoryId, @Query("cityId") int cityId, @Query("page") int page, @Query("rows") int rows);

    /**
     * userType is a String query value, while payOrder declares userType as an int.
     */
    @POST("my/account/info")
    Observable<WalletInfoBean> getStudentWalletInfo(@Query("loginId") String loginId, @Query("token") String token,
                                                    @Query("userId") String userId, @Query("userType") String userType);


    /**
     * Typed Observable<String>, and StudentHttpApi calls it only on the string proxy. chargePrice
     * is an int, so 0 is still sent.
     */
    @POST("charge/order/create")
    Observable<String> recharge(@Query("loginId") String loginId, @Query("token") String token, @Query("userId") String userId, @Query("chargePrice") int chargePrice);

    /**
     * Only the owner id is sent besides credentials; the list comes back as AddressListBean.
     */
    @POST("address/student/userList")
    Observable<AddressListBean> getAddressList(@Query("loginId") String loginId, @Query("token") String token, @Query("userId") String userId);

    /**
     * addressId is an int here, matching deleteInfo but not editInfo.
     */
    @POST("address/student/setDefault")
    Observable<BaseBean> changeDefaultAddress(@Query("loginId") String userId, @Query("token") String token, @Query("userId") String userId_, @Query("addressId") int addressId);

    /**
     * The int values provinceId, cityId and isDefault are always sent, 0 included. A null String
     * such as phone or addressInfo is left out of the URL.
     */
    @POST("address/student/addInfo")
    Observable<AddressListBean> addAddress(@Query("loginId") String userId, @Query("token") String token,
                                           @Query("userId") String userId_, @Query("addressInfo") String info,
                                           @Query("provinceId") int provinceId, @Query("cityId") int cityId,
                                           @Query("isDefault") int isDefault, @Query("phone") String phone);


    /**
     * addressId is declared as a String here. Either type becomes the same query text, so the
     * server sees no difference.
     */
    @POST("address/student/editInfo")
    Observable<AddressListBean> editAddress(@Query("loginId") String userId, @Query("token") String token, @Query("addressId") String addressId,
                                            @Query("userId") String userId_, @Query("addressInfo") String info,
                                            @Query("provinceId") int provinceId, @Query("cityId") int cityId,
                                            @Query("isDefault") int isDefault, @Query("phone") String phone);

    @POST("address/student/deleteInfo")
    Observable<BaseBean> deleteAddress(@Query("loginId") String userId, @Query("token") String token,
                                       @Query("userId") String userId_, @Query("addressId") int addressId);

    /**
     * recordId, location and category all travel as plain query integers.
     */
    @POST("timetable/order/order")
    Observable<TakeOrderBean> takeOrder(@Query("loginId") String userId, @Query("token") String token,
                                        @Query("userId") String userId_, @Query("recordId") int recordId,
                                        @Query("location") int location, @Query("category") int category);


    /**
     * Looks up one order by recordId and orderNo together; both are sent every time.
     */
    @POST("timetable/order/info")
    Observable<OrderInfoBean> getOrderInfo(@Query("loginId") String userId, @Query("token") String token, @Query("userId") String userId_,
                                           @Query("recordId") int recordId, @Query("orderNo") String orderNo);


    /**
     * orderType is a String and userType an int, sent to one shared pay path together with orderNo
     * and location.
     */
    @POST("common/pay/account/pay")
    Observable<BaseBean> payOrder(@Query("loginId") String userId, @Query("token") String token,
                                  @Query("userId") String userId_, @Query("recordId") int recordId,
                                  @Query("orderNo") String orderNo, @Query("location") int location,
                                  @Query("userType") int userType, @Query("orderType") String orderType);


    /**
     * Shares its return type with outline/order/student/list below, even though the two paths
     * differ.
     */
    @POST("timetable/order/list")
    Observable<OfflineOrderListBean> getOrderList(@Query("loginId") String userId, @Query("token") String token,
                                                  @Query("userId") String userId_, @Query("start") int start, @Query("size") int size);


    /**
     * evaluationInfo is free text in the query string, so Retrofit URL-encodes it instead of
     * sending it in a body. orderType and scoreNum are ints.
     */
    @POST("evaluation/teacher")
    Observable<BaseBean> evaluationOrder(@Query("loginId") String userId, @Query("token") String token, @Query("userId") String userId_,
                                         @Query("orderNo") String orderNo, @Query("orderType") int orderType, @Query("scoreNum") int scoreNum,
                                         @Query("evaluationInfo") String evaluationInfo);

    /**
     * The owner goes under studentId here, while the other list calls use userId.
     */
    @POST("my/account/student/list")
    Observable<AccountListBean> getAccountList(@Query("loginId") String userId, @Query("token") String token,
                                               @Query("studentId") String studentId, @Query("start") int start, @Query("size") int size);


    /**
     * type is a primitive int, so 0 is sent rather than dropped.
     */
    @POST("question/order/create")
    Observable<OrderBean> createQuestionOrder(@Query("loginId") String userId, @Query("token") String token
            , @Query("userId") String userId_, @Query("teacherId") String teacherId, @Query("categoryId") int categoryId, @Query("type") int type);


    /**
     * userId_ and teacherId are ints in this method only, and the String return leaves the reply
     * unmapped.
     */
    @POST("question/order/info")
    Observable<String> getQuestionOrderInfo(@Query("loginId") String userId, @Query("token") String token, @Query("orderNo") String orderNo, @Query("userId") int userId_, @Query("teacherId") int teacherId);


    /**
     * Sends no loginId or token; it is one of the three calls made before a session exists.
     */
    @POST("login/wechat/user")
    Observable<StudentBean> studentWxLogin(@Query("unionId") String unionId, @Query("headImgUrl") String headImgUrl, @Query("nickname") String nickname, @Query("appOpenId") String appOpenId);


    /**
     * start and size form the paging pair, as in the offline and online order lists that follow.
     */
    @POST("question/order/student/list")
    Observable<QuestionOrderListBean> getQuestionOrderList(@Query("loginId") String userId, @Query("token") String token,
                                                           @Query("userId") String userId_, @Query("start") int start, @Query("size") int size);

    @POST("outline/order/student/list")
    Observable<OfflineOrderListBean> getOfflineOrderList(@Query("loginId") String userId, @Query("token") String token,
                                                         @Query("userId") String userId_, @Query("start") int start, @Query("size") int size);


    @POST("online/order/student/list")
    Observable<OnlineOrderListBean> getOnlineOrderList(@Query("loginId") String userId, @Query("token") String token,
                                                       @Query("userId") String userId_, @Query("start") int start, @Query("size") int size);

    /**
     * Returns Observable<String>, so StudentHttpApi routes it through the string proxy. It links
     * unionId and appOpenId to userId_.
     */
    @POST("wechat/relation/add/student")
    Observable<String> relationStudent(@Query("loginId") String userId, @Query("token") String token, @Query("unionId") String unionId, @Query("userId") String userId_, @Query("appOpenId") String appOpenId);

    /**
     * The four WeChat prepay methods share one shape and differ only in path segment; all return
     * PrePayOrderBean.
     */
    @POST("pay/wechat/outline/prepay")
    Observable<PrePayOrderBean> getOutLineWeChatOrder(@Query("loginId") String userId, @Query("token") String token, @Query("orderNo") String orderNo);

    @POST("pay/wechat/charge/prepay")
    Observable<PrePayOrderBean> getWechatChargePrepayOrder(@Query("loginId") String userId, @Query("token") String token, @Query("orderNo") String orderNo);

    @POST("pay/wechat/question/prepay")
    Observable<PrePayOrderBean> getWechatQuestionPrepayOrder(@Query("loginId") String userId, @Query("token") String token, @Query("orderNo") String orderNo);

    @POST("pay/wechat/online/prepay")
    Observable<PrePayOrderBean> getWechatOnlinePrepayOrder(@Query("loginId") String userId, @Query("token") String token, @Query("orderNo") String orderNo);

    /**
     * Creates an online order for a teacher and category; the owner goes under userId.
     */
    @POST("online/order/create")
    Observable<OrderBean> getOnlineAudioOrder(@Query("loginId") String userId, @Query("token") String token
            , @Query("userId") String userId_, @Query("teacherId") String teacherId, @Query("categoryId") int categoryId);


    /**
     * The four Alipay methods mirror the WeChat prepay set, with one path per order kind and an
     * AliPayBean reply.
     */
    @POST("pay/ali/outline")
    Observable<AliPayBean> getAliPayOutlineOrder(@Query("loginId") String userId, @Query("token") String token, @Query("orderNo") String orderNo);

    @POST("pay/ali/question")
    Observable<AliPayBean> getAliPayQuestionOrder(@Query("loginId") String userId, @Query("token") String token, @Query("orderNo") String orderNo);

    @POST("pay/ali/charge")
    Observable<AliPayBean> getAliPayChargeOrder(@Query("loginId") String userId, @Query("token") String token, @Query("orderNo") String orderNo);

    @POST("pay/ali/online")
    Observable<AliPayBean> getAliPayOnlineAudioOrder(@Query("loginId") String userId, @Query("token") String token, @Query("orderNo") String orderNo);

    /**
     * StudentHttpApi passes its level2Id argument in as categoryId.
     */
    @POST("queue/info/getTeacher")
    Observable<AskQuestionTeacherBean> getQueueTeacherInfo(@Query("loginId") String userId, @Query("token") String token, @Query("teacherId") String teacherId, @Query("categoryId") int categoryId);


    /**
     * Declares the same pay/ali/charge path as getAliPayChargeOrder above, so both send the same
     * request.
     */
    @POST("pay/ali/charge")
    Observable<AliPayBean> getAliChargeOrder(@Query("loginId") String userId, @Query("token") String token, @Query("orderNo") String orderNo);

    /**
     * size is the only limit sent; there is no start value here, unlike the paged lists.
     */
    @POST("online/normal/list")
    Observable<OnLineTeacherBean> getTeacherOnlineList(@Query("loginId") String userId, @Query("token") String token, @Query("userId") String userId_,
                                                       @Query("categoryId") int categoryId, @Query("size") int size);

    /**
     * Lock and check below take identical parameters and differ only in path.
     */
    @POST("online/normal/lock")
    Observable<BaseBean> onLineNormalLock(@Query("loginId") String userId, @Query("token") String token, @Query("userId") String userId_, @Query("categoryId") int categoryId, @Query("teacherId") String teacherId);

    @POST("online/normal/check")
    Observable<BaseBean> onLineNormalCheck(@Query("loginId") String userId, @Query("token") String token, @Query("userId") String userId_, @Query("categoryId") int categoryId, @Query("teacherId") String teacherId);

    @POST("refund/user")
    Observable<BaseBean> refundUser(@Query("loginId") String userId, @Query("token") String token, @Query("userId") String userId_, @Query("orderNo") String orderNo);

    /**
     * imageName is sent as query text, and the reply type is ImageTokenBean rather than BaseBean.
     */
    @POST("baseInfo/change/userHead")
    Observable<ImageTokenBean> changeUserHead(@Query("loginId") String userId, @Query("token") String token, @Query("userId") String userId_, @Query("imageName") String imageName);

    /**
     * Sends only the owner id besides credentials and answers with the same type as
     * timetable/order/order.
     */
    @POST("question/order/unpay/check")
    Observable<TakeOrderBean> getOrderUnpayCheck(@Query("loginId") String userId, @Query("token") String token, @Query("userId") String userId_);
}
