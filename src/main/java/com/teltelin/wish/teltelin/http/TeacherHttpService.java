/*
 * Declares the teacher endpoints as a Retrofit interface, whose methods TeacherHttpApi calls
 * through the two proxies it creates. Each method is a POST to a relative path, resolved against
 * the base URL of whichever Retrofit instance built the proxy. Every parameter travels in the
 * query string except password and code, which only the two @FormUrlEncoded methods send as form
 * fields. Each method except teacherRegister, teacherLogin and teacherWXLogin starts with loginId
 * and token, and each returns an Observable of the bean or String that the response is converted
 * to.
 */
package com.teltelin.wish.teltelin.http;

import com.teltelin.wish.teltelin.bean.BaseBean;
import com.teltelin.wish.teltelin.bean.ImageTokenBean;
import com.teltelin.wish.teltelin.bean.student.AccountListBean;
import com.teltelin.wish.teltelin.bean.student.OfflineOrderListBean;
import com.teltelin.wish.teltelin.bean.student.OnlineOrderListBean;
import com.teltelin.wish.teltelin.bean.student.QuestionOrderListBean;
import com.teltelin.wish.teltelin.bean.teacher.AliAccountBean;
import com.teltelin.wish.teltelin.bean.teacher.AskQuestionStudentBean;
import com.teltelin.wish.teltelin.bean.teacher.AuthenBean;
import com.teltelin.wish.teltelin.bean.teacher.PutForwardBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherCheckCategoryBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherGoodAtListBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherOrderInfoBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherOrderStatusBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherTimetableBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 说明:接口描述类，所有老师端接口的描述都由本类统一管理
 */

public interface TeacherHttpService {

    @FormUrlEncoded
    @POST("register/teacher")
    Observable<TeacherBean> teacherRegister(@Query("phoneNum") String phoneNum,
                                            @Field("password") String password,
                                            @Query("realName") String realName,
                                            @Query("idcard") String idcard,
                                            @Field("code") String code,
                                            @Query("deviceNum") String deviceNum,
                                            @Query("deviceType") String deviceType,
                                            @Query("unionId") String unionId,
                                            @Query("headImgUrl") String headImgUrl,
                                            @Query("nickname") String nickname,
                                            @Query("appOpenId") String appOpenId);

    //教师端登录
    @FormUrlEncoded
    @POST("login/teacher")
    Observable<TeacherBean> teacherLogin(@Query("phoneNum") String phoneNum,
                                         @Field("password") String password);

    //上课期间修改教师的上课地点
    @POST("region/teacher/patch")
    Observable<BaseBean> setTeacherRegion(@Query("loginId") String loginId,
                                          @Query("token") String token,
                                          @Query("regionId") int regionId,
                                          @Query("teacherId") String teacherId);

    //教师获取自己的课表
    @POST("timetable/teacher/list")
    Observable<TeacherTimetableBean> getTeacherTimeTable(@Query("loginId") String loginId,
                                                         @Query("token") String token,
                                                         @Query("teacherId") String teacherId);

    //教师标记线下订单状态
    @POST("timetable/teacher/set")
    Observable<TeacherOrderStatusBean> editTeacherOrderStatus(@Query("loginId") String loginId,
                                                              @Query("token") String token,
                                                              @Query("teacherId") String teacherId,
                                                              @Query("type") String type,
                                                              @Query("recordId") String recordId);

    //检查老师是否已经设置过擅长的科目
    @POST("teacher/category/set/check")
    Observable<TeacherCheckCategoryBean> checkCategory(@Query("loginId") String loginId,
                                                       @Query("token") String token,
                                                       @Query("teacherId") String teacherId);

    //加载老师擅长的科目列表
    @POST("teacher/category/set/list")
    Observable<TeacherGoodAtListBean> getGoodAtList(@Query("loginId") String loginId,
                                                    @Query("token") String token,
                                                    @Query("teacherId") String teacherId);

    //老师设置擅长的科目
    @POST("teacher/category/set/add")
    Observable<BaseBean> addGoodAt(@Query("loginId") String loginId,
                                   @Query("token") String token,
                                   @Query("teacherId") String teacherId,
                                   @Query("categoryId") String categoryId,
                                   @Query("price") String price);

    //老师设置擅长科目的设置更新
    @POST("teacher/category/set/update")
    Observable<BaseBean> editGoodAt(@Query("loginId") String loginId,
                                    @Query("token") String token,
                                    @Query("teacherId") String teacherId,
                                    @Query("settingId") String settingId,
                                    @Query("price") String price);

    //老师删除自己设置的擅长科目
    @POST("teacher/category/set/del")
    Observable<BaseBean> deleteGoodAt(@Query("loginId") String loginId,
                                      @Query("token") String token,
                                      @Query("teacherId") String teacherId,
                                      @Query("settingId") String settingId);

    //老师获取自己的订单详情
    @POST("timetable/order/teacher/info")
    Observable<TeacherOrderInfoBean> getTeacherOrderInfo(@Query("loginId") String loginId,
                                                         @Query("token") String token,
                                                         @Query("orderNo") String orderNo);

    //发送上课口令
    @POST("msg/sendClassMessage")
    Observable<BaseBean> sendTeachingCode(@Query("loginId") String loginId,
                                          @Query("token") String token,
                                          @Query("orderNo") String orderNo);

    //老师微信登录
    @POST("login/wechat/teacher")
    Observable<TeacherBean> teacherWXLogin(@Query("unionId") String unionId,
                                           @Query("headImgUrl") String headImgUrl,
                                           @Query("nickname") String nickname,
                                           @Query("appOpenId") String appOpenId);

    //老师关联自己的微信
    @POST("wechat/relation/add/teacher")
    Observable<String> relationTeacher(@Query("loginId") String loginId,
                                       @Query("token") String token,
                                       @Query("unionId") String unionId,
                                       @Query("teacherId") String teacherId,
                                       @Query("appOpenId") String appOpenId,
                                       @Query("realname") String realname);

    //线下的等待列表
    @POST("timetable/wait/list")
    Observable<OfflineOrderListBean> getWaitList(@Query("loginId") String loginId,
                                                 @Query("token") String token,
                                                 @Query("teacherId") String teacherId);

    //老师在线普通提问取消
    @POST("online/normal/cancel")
    Observable<BaseBean> onLineNormalCanel(@Query("loginId") String loginId,
                                           @Query("token") String token,
                                           @Query("teacherId") String teacherId,
                                           @Query("categoryId") int categoryId);

    //老师在线普通提问加入
    @POST("online/normal/join")
    Observable<BaseBean> onLineNormalJoin(@Query("loginId") String loginId,
                                          @Query("token") String token,
                                          @Query("teacherId") String teacherId,
                                          @Query("categoryId") String categoryId,
                                          @Query("price") int price);

    //老师在线普通提问离开查询
    @POST("online/normal/cancel/check")
    Observable<BaseBean> onLineCanelCheck(@Query("loginId") String loginId,
                                          @Query("token") String token,
                                          @Query("teacherId") String teacherId,
                                          @Query("categoryId") int categoryId);

    //线上订单队列学生信息
    @POST("queue/info/getUser")
    Observable<AskQuestionStudentBean> getQueueInfoUser(@Query("loginId") String loginId,
                                                        @Query("token") String token,
                                                        @Query("userId") String userId,
                                                        @Query("categoryId") int categoryId);

    //老师线下订单列表
    @POST("outline/order/teacher/list")
    Observable<OfflineOrderListBean> getOfflineOrderList(@Query("loginId") String loginId,
                                                         @Query("token") String token,
                                                         @Query("teacherId") String teacherId,
                                                         @Query("start") int start,
                                                         @Query("size") int size);

    //老师线上订单列表
    @POST("online/order/teacher/list")
    Observable<OnlineOrderListBean> getOnlineOrderList(@Query("loginId") String loginId,
                                                       @Query("token") String token,
                                                       @Query("teacherId") String teacherId,
                                                       @Query("start") int start,
                                                       @Query("size") int size);

    //老师提问订单
    @POST("question/order/teacher/list")
    Observable<QuestionOrderListBean> getQuestionOrderList(@Query("loginId") String loginId,
                                                           @Query("token") String token,
                                                           @Query("teacherId") String teacherId,
                                                           @Query("start") int start,
                                                           @Query("size") int size);

    //老师账户详情列表
    @POST("my/account/teacher/list")
    Observable<AccountListBean> getAccountList(@Query("loginId") String loginId,
                                               @Query("token") String token,
                                               @Query("teacherId") String teacherId,
                                               @Query("start") int start,
                                               @Query("size") int size);

    //老师提现生成订单
    @POST("withdraw/order/create")
    Observable<PutForwardBean> getWithDrawOrder(@Query("loginId") String loginId,
                                                @Query("token") String token,
                                                @Query("teacherId") String teacherId,
                                                @Query("price") int price);

    //提现到微信
    @POST("withdraw/wechat")
    Observable<String> getWithDrawWechat(@Query("loginId") String loginId,
                                         @Query("token") String token,
                                         @Query("teacherId") String teacherId,
                                         @Query("orderNo") String orderNo);

    //提现到支付宝
    @POST("withdraw/ali")
    Observable<BaseBean> getWithDrawAli(@Query("loginId") String loginId,
                                        @Query("token") String token,
                                        @Query("teacherId") String teacherId,
                                        @Query("orderNo") String orderNo);

    //老师关联自己的支付宝
    @POST("ali/relation/add/teacher")
    Observable<BaseBean> relationToAli(@Query("loginId") String loginId,
                                       @Query("token") String token,
                                       @Query("teacherId") String teacherId,
                                       @Query("aliName") String aliName,
                                       @Query("realname") String realname);

    //老师退款
    @POST("refund/teacher")
    Observable<BaseBean> refundTeacher(@Query("loginId") String loginId,
                                       @Query("token") String token,
                                       @Query("teacherId") String teacherId,
                                       @Query("orderNo") String orderNo);

    //老师修改头像
    @POST("baseInfo/change/teacherHead")
    Observable<ImageTokenBean> changeTeacherHead(@Query("loginId") String loginId,
                                                 @Query("token") String token,
                                                 @Query("teacherId") String teacherId,
                                                 @Query("imageName") String imageName);

    //老师支付宝认证
    @POST("authentication/ali/authen")
    Observable<AuthenBean> aliAuthen(@Query("loginId") String loginId,
                                     @Query("token") String token,
                                     @Query("teacherId") String teacherId,
                                     @Query("teacherName") String teacherName,
                                     @Query("teacherIdcard") String teacherIdcard);

    //判断老师是否已经支付宝认证
    @POST("authentication/ali/isauthen")
    Observable<AuthenBean> aliIsAuthen(@Query("loginId") String loginId,
                                       @Query("token") String token,
                                       @Query("teacherId") String teacherId);

    //老师废单
    @POST("timetable/order/to/work")
    Observable<BaseBean> orderToWork(@Query("loginId") String loginId,
                                     @Query("token") String token,
                                     @Query("teacherId") String teacherId,
                                     @Query("orderNo") String orderNo,
                                     @Query("code") String code);

    //老师获取支付宝帐户信息
    @POST("authentication/ali/teacherCount")
    Observable<AliAccountBean> aliTeacherCount(@Query("loginId") String loginId,
                                               @Query("token") String token,
                                               @Query("teacherId") String teacherId);
}
