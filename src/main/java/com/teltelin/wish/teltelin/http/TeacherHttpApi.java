/*
 * Wraps each teacher-side call of TeacherHttpService for the rest of the app, reached through the
 * lazily built singleton from getInstance. The two methods returning Observable<String> go through
 * stringService, and every other one goes through jsonService. Except for registration and the two
 * login methods, each wrapper reads HttpHelper.getUserId() and HttpHelper.getToken() on every call
 * and passes them as loginId and token ahead of the caller's arguments. No method subscribes, so
 * the caller decides when a request runs and on which scheduler.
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

import retrofit2.Retrofit;

/**
 * 说明:教师网络请求类，所有的教师网络请求都由本类统一管理
 */

public class TeacherHttpApi {

    /**
     * Both Retrofit fields are read only in the constructor, where each one yields one of the
     * service proxies below.
     */
    private final Retrofit jsonRetrofit;
    private final Retrofit stringRetrofit;
    /**
     * Serves every wrapper whose declared result is a bean class, from BaseBean through
     * AliAccountBean.
     */
    private final TeacherHttpService jsonService;
    /**
     * Serves only relationTeacher and getWithDrawWechat, the two wrappers that hand back the
     * response body as a String. Moving either of them onto jsonService changes which Retrofit
     * instance, and so which converters, handle the body.
     */
    private final TeacherHttpService stringService;

    /**
     * Private so that instances come only from getInstance. Both Retrofit objects come from
     * RetrofitManager's own singleton, so RetrofitManager must be usable before the first
     * getInstance call.
     */
    private TeacherHttpApi() {
        jsonRetrofit = RetrofitManager.getInstance().getJsonRetrofit();
        stringRetrofit = RetrofitManager.getInstance().getStringRetrofit();
        // The same interface is bound twice, so every endpoint exists on both proxies. Which proxy
        // a wrapper calls decides how its response body is converted.
        jsonService = jsonRetrofit.create(TeacherHttpService.class);
        stringService = stringRetrofit.create(TeacherHttpService.class);
    }

    /**
     * Null until the first getInstance call builds the object, and then holds that single object.
     */
    public static TeacherHttpApi instance;

    /**
     * The first null check runs without locking, so later calls skip the monitor. The second
     * check, inside the lock on the class, means two threads racing on the first call still run
     * the constructor only once.
     */
    public static TeacherHttpApi getInstance() {
        if (instance == null) {
            synchronized (TeacherHttpApi.class) {
                if (instance == null) {
                    instance = new TeacherHttpApi();
                }
            }
        }
        return instance;
    }

    public Observable<TeacherBean> teacherRegister(String phoneNum, String password, String realName,
                                                   String idcard, String code, String deviceNum, String deviceType
            , String unionId, String headImgUrl, String nickname, String appOpenId) {
        // Arguments are passed by position and most adjacent ones are Strings, so this order must
        // match the parameter order of TeacherHttpService.teacherRegister. A swap still compiles
        // but sends values under the wrong names. No loginId or token is sent.
        return jsonService.teacherRegister(phoneNum, password, realName, idcard, code, deviceNum,
                deviceType, unionId, headImgUrl, nickname, appOpenId);
    }

    //教师端登录
    public Observable<TeacherBean> teacherLogin(String phoneNum, String password) {
        // phoneNum goes in the query string and password as a form field, as the service
        // annotations declare; no session values are added.
        return jsonService.teacherLogin(phoneNum, password);
    }

    //上课期间修改教师的上课地点
    public Observable<BaseBean> setTeacherRegion(int regionId, String teacherId) {
        // regionId is an int and is therefore always sent, while Retrofit leaves a null teacherId
        // out of the query entirely.
        return jsonService.setTeacherRegion(HttpHelper.getUserId(), HttpHelper.getToken(), regionId, teacherId);
    }

    //教师获取自己的课表
    public Observable<TeacherTimetableBean> getTeacherTimeTable(String teacherId) {
        return jsonService.getTeacherTimeTable(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId);
    }

    //教师标记线下订单状态
    public Observable<TeacherOrderStatusBean> editTeacherOrderStatus(String teacherId, String type, String recordId) {
        // type and recordId are forwarded exactly as given; this layer does no check on their
        // values.
        return jsonService.editTeacherOrderStatus(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId, type, recordId);
    }

    //检查老师是否已经设置过擅长的科目
    public Observable<TeacherCheckCategoryBean> checkCategory(String teacherId) {
        return jsonService.checkCategory(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId);
    }

    //加载老师擅长的科目列表
    public Observable<TeacherGoodAtListBean> getGoodAtList(String teacherId) {
        return jsonService.getGoodAtList(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId);
    }

    //老师设置擅长的科目
    public Observable<BaseBean> addGoodAt(String teacherId, String categoryId, String price) {
        // price travels as a String here, unlike the int price of getWithDrawOrder, so whatever
        // text the caller passes is what the server receives.
        return jsonService.addGoodAt(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId, categoryId, price);
    }

    //老师设置擅长科目的设置更新
    public Observable<BaseBean> editGoodAt(String teacherId, String settingId, String price) {
        // The entry is identified by settingId rather than categoryId, the same as in deleteGoodAt
        // below.
        return jsonService.editGoodAt(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId, settingId, price);
    }

    //老师删除自己设置的擅长科目
    public Observable<BaseBean> deleteGoodAt(String teacherId, String settingId) {
        return jsonService.deleteGoodAt(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId, settingId);
    }

    //老师获取自己的订单详情
    public Observable<TeacherOrderInfoBean> getTeacherOrderInfo(String orderNo) {
        return jsonService.getTeacherOrderInfo(HttpHelper.getUserId(), HttpHelper.getToken(), orderNo);
    }

    //发送上课口令
    public Observable<BaseBean> sendTeachingCode(String orderNo) {
        return jsonService.sendTeachingCode(HttpHelper.getUserId(), HttpHelper.getToken(), orderNo);
    }

    //老师微信登录
    public Observable<TeacherBean> teacherWXLogin(String unionId, String headImgUrl, String nickname, String appOpenId) {
        // Like the other login call, this sends no loginId or token, and all four values go in the
        // query string.
        return jsonService.teacherWXLogin(unionId, headImgUrl, nickname, appOpenId);
    }

    //老师关联自己的微信
    public Observable<String> relationTeacher(String unionId, String teacherId, String appOpenId, String realname) {
        // The response arrives as a raw String through stringService, so turning it into a result
        // is left to the subscriber.
        return stringService.relationTeacher(HttpHelper.getUserId(), HttpHelper.getToken(), unionId, teacherId, appOpenId, realname);
    }

    //线下的等待列表
    public Observable<OfflineOrderListBean> getWaitList(String teacherId) {
        return jsonService.getWaitList(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId);
    }

    //线上订单队列学生信息
    public Observable<AskQuestionStudentBean> getQueueInfoUser(String userId, int categoryId) {
        // userId here is a separate argument, distinct from the logged-in loginId that HttpHelper
        // supplies ahead of it.
        return jsonService.getQueueInfoUser(HttpHelper.getUserId(), HttpHelper.getToken(), userId, categoryId);
    }

    //老师线下订单列表
    public Observable<OfflineOrderListBean> getOfflineOrderList(String teacherId, int start, int size) {
        // start and size reach the server unchanged; this layer neither checks nor computes them.
        // getOnlineOrderList, getQuestionOrderList and getAccountList follow the same pattern.
        return jsonService.getOfflineOrderList(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId, start, size);
    }

    //老师线上订单列表
    public Observable<OnlineOrderListBean> getOnlineOrderList(String teacherId, int start, int size) {
        return jsonService.getOnlineOrderList(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId, start, size);
    }

    //老师提问订单
    public Observable<QuestionOrderListBean> getQuestionOrderList(String teacherId, int start, int size) {
        return jsonService.getQuestionOrderList(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId, start, size);
    }

    //老师账户详情列表
    public Observable<AccountListBean> getAccountList(String teacherId, int start, int size) {
        return jsonService.getAccountList(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId, start, size);
    }

    //老师提现生成订单
    public Observable<PutForwardBean> getWithDrawOrder(String teacherId, int price) {
        // price is an int and so is always sent, unlike the String price passed to addGoodAt and
        // editGoodAt.
        return jsonService.getWithDrawOrder(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId, price);
    }

    //提现到微信
    public Observable<String> getWithDrawWechat(String teacherId, String orderNo) {
        // Like relationTeacher, this goes through stringService and returns the raw body, whereas
        // the ali counterpart below yields a BaseBean.
        return stringService.getWithDrawWechat(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId, orderNo);
    }

    //提现到支付宝
    public Observable<BaseBean> getWithDrawAli(String teacherId, String orderNo) {
        return jsonService.getWithDrawAli(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId, orderNo);
    }

    //老师关联自己的支付宝
    public Observable<BaseBean> relationToAli(String teacherId, String aliName, String realname) {
        return jsonService.relationToAli(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId, aliName, realname);
    }

    //老师退款
    public Observable<BaseBean> refundTeacher(String teacherId, String orderNo) {
        return jsonService.refundTeacher(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId, orderNo);
    }

    //老师修改头像
    public Observable<ImageTokenBean> changeTeacherHead(String teacherId, String imageName) {
        return jsonService.changeTeacherHead(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId, imageName);
    }

    //老师支付宝认证
    public Observable<AuthenBean> aliAuthen(String teacherId, String teacherName, String teacherIdcard) {
        // teacherName and teacherIdcard are sent in the query string alongside the session values.
        return jsonService.aliAuthen(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId, teacherName, teacherIdcard);
    }

    //判断老师是否已经支付宝认证
    public Observable<AuthenBean> aliIsAuthen(String teacherId) {
        return jsonService.aliIsAuthen(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId);
    }

    //老师废单
    public Observable<BaseBean> orderToWork(String teacherId, String orderNo, String code) {
        // code is forwarded unchanged together with orderNo.
        return jsonService.orderToWork(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId, orderNo, code);
    }

    //老师获取支付宝帐户信息
    public Observable<AliAccountBean> aliTeacherCount(String teacherId) {
        return jsonService.aliTeacherCount(HttpHelper.getUserId(), HttpHelper.getToken(), teacherId);
    }
}
