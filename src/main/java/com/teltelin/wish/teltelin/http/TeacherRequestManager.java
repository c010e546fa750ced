/*
 * Sends the teacher-side network requests as RxJava streams and returns their results to the
 * caller. Each request method first checks HttpHelper.hasInternet() and gets an observable from
 * TeacherHttpApi. The source is subscribed on the io scheduler, while the start callback and all
 * results run on the Android main thread. Most methods report to a BaseContract.IView: replies go
 * to HttpHelper.handleSuccess or straight to iView.onSuccess, and errors go to iView.onFailure,
 * all keyed by requestId. Every started request's Disposable is filed under the caller's tag in
 * one map owned by the single shared instance, and dispose(tag) cancels everything filed under
 * that tag.
 */
package com.teltelin.wish.teltelin.http;

import android.support.annotation.NonNull;

import com.teltelin.wish.teltelin.base.BaseContract;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Lazily created singleton. Every caller shares one instance and therefore one tag map. If two
 * screens pass the same tag, a single dispose(tag) cancels the requests of both.
 */
public class TeacherRequestManager {

    /**
     * Holds the instance made by getInstance. It stays null until the first call.
     */
    private static TeacherRequestManager mStudentRequestManager;
    /**
     * Window in seconds for throttleFirst. Once a stream emits an item, any further items it emits
     * in the next 2 seconds are dropped. Example: emissions at 0 s, 1.5 s and 2.5 s deliver the
     * first and the third, because the window opened at 0 s closed at 2 s.
     */
    private final int CLICK_TIME = 2;

    /**
     * Takes the class lock on every call, so two racing threads cannot both see null and create
     * two instances. Every later call returns the stored one.
     */
    public static TeacherRequestManager getInstance() {
        synchronized (TeacherRequestManager.class) {
            if (mStudentRequestManager == null)
                mStudentRequestManager = new TeacherRequestManager();
            return mStudentRequestManager;
        }
    }

    /**
     * Private, so getInstance is the only way to get an instance and the tag map is never
     * duplicated.
     */
    private TeacherRequestManager() {
    }

    /**
     * Maps a caller tag to every Disposable started under it, in the order the requests were
     * subscribed. setDisposable adds to this map and dispose(tag) removes a tag's whole list. A
     * finished request is not taken out on its own.
     */
    private HashMap<String, List<Disposable>> mMap = new HashMap<>();

    /**
     * 登录
     */
    public void teacherLogin(final String tag, final int requestId, String phone, String password, final BaseContract.IView iView) {
        // When hasInternet() is false the method returns before anything starts. iView gets
        // neither onRequestStart nor onFailure, and nothing is stored under tag, so the caller
        // hears nothing at all. Every request method below opens with this same early exit.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // The subscribeOn(io) nearest the source decides where the API observable is subscribed.
        // The later subscribeOn(mainThread) sets the thread on which the subscription passes
        // through doOnSubscribe, so onRequestStart runs on the main thread. observeOn(mainThread)
        // then moves every result and error there. The Disposable returned by subscribe is filed
        // under tag.
        setDisposable(tag, TeacherHttpApi.getInstance().teacherLogin(phone, password).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs at subscription time, before any reply or error for this requestId.
                        // The view therefore always sees the start before the outcome of the same
                        // request.
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<TeacherBean>() {
                    // Items arrive here on the main thread after throttleFirst. The throttle
                    // window belongs to this one stream. Each call of teacherLogin builds a new
                    // stream with its own window, so two calls a second apart each send a request.
                    @Override
                    public void accept(TeacherBean data) throws Exception {
                        //将主要部分交给HttpHelper处理
                        HttpHelper.handleSuccess(data, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the API source, throttleFirst or observeOn end the stream
                        // and are reported with the same requestId. In RxJava 2 an exception
                        // thrown by the success consumer above also disposes the stream and lands
                        // here.
                        iView.onFailure(throwable, requestId);
                    }
                }));

    }


    /**
     * 教师阿里认证
     */
    public void aliAuthen(String tag, final int requestId, String teacherId,String teacherName,String teacherIdcard, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()){
            return;
        }
        // Same pipeline as teacherLogin. The reply is an AuthenBean, and teacherId, teacherName and
        // teacherIdcard are passed through unchanged.
        setDisposable(tag,TeacherHttpApi.getInstance().aliAuthen(teacherId,teacherName,teacherIdcard).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // On the main thread, as in teacherLogin. The start and the later
                        // handleSuccess or onFailure call share requestId, so a view running
                        // several requests can tell them apart.
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<AuthenBean>() {
                    @Override
                    public void accept(AuthenBean authenBean) throws Exception {
                        HttpHelper.handleSuccess(authenBean,requestId,iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable,requestId);
                    }
                }));
    }

    /**
     * 教师阿里是否认证
     */
    public void aliIsAuthen(String tag, final int requestId, String teacherId, final BaseContract.IView iView){
        // If the device is offline, a caller waiting for this status gets no callback. It cannot
        // tell a skipped request from one still in progress.
        if (!HttpHelper.hasInternet()){
            return;
        }
        // Takes a teacherId and replies with the same AuthenBean type as
        // aliAuthen.
        setDisposable(tag,TeacherHttpApi.getInstance().aliIsAuthen(teacherId).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<AuthenBean>() {
                    @Override
                    public void accept(AuthenBean authenBean) throws Exception {
                        HttpHelper.handleSuccess(authenBean,requestId,iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable,requestId);
                    }
                }));
    }

    /**
     * 修改教师头像，获取图片token
     */
    public void changeTeacherHead(String tag, final int requestId, String teacherId, String imageFile, final BaseContract.IView iView) {
        // imageFile is a String handed to the API as given, next to teacherId. The ImageTokenBean
        // reply is passed to HttpHelper.handleSuccess under requestId.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        setDisposable(tag, TeacherHttpApi.getInstance().changeTeacherHead(teacherId, imageFile).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<ImageTokenBean>() {
                    @Override
                    public void accept(ImageTokenBean tokenBean) throws Exception {
                        // Runs on the main thread after throttleFirst. The whole bean goes on
                        // unchanged, and HttpHelper decides how the view is told.
                        HttpHelper.handleSuccess(tokenBean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                }));
    }


    /**
     * 拉取学科信息
     */
    public void checkCategory(@NonNull String tag, final int requestId, @NonNull String teacherId, final BaseContract.IView iView) {
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // teacherId is marked @NonNull and forwarded as is. The reply is a
        // TeacherCheckCategoryBean.
        setDisposable(tag, TeacherHttpApi.getInstance().checkCategory(teacherId).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // tag is marked @NonNull because it becomes the mMap key. HashMap itself
                        // would still take a null key, so the annotation only states what callers
                        // are expected to pass.
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<TeacherCheckCategoryBean>() {
                    @Override
                    public void accept(TeacherCheckCategoryBean categoryBean) throws Exception {
                        HttpHelper.handleSuccess(categoryBean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                }));
    }

    /**
     * 拉取擅长列表
     */
    public void getGoodAtList(@NonNull String tag, final int requestId, String teacherId, final BaseContract.IView iView) {
        // Here teacherId carries no @NonNull, unlike tag. Its value goes to the API as given and
        // the reply is a TeacherGoodAtListBean. The stream uses the same 2-second throttleFirst as
        // teacherLogin.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        setDisposable(tag, TeacherHttpApi.getInstance().getGoodAtList(teacherId).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<TeacherGoodAtListBean>() {
                    @Override
                    public void accept(TeacherGoodAtListBean goodAtListBean) throws Exception {
                        HttpHelper.handleSuccess(goodAtListBean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                }));
    }

    /**
     * 添加擅长
     */
    public void addGoodAt(@NonNull String tag, final int requestId, @NonNull String teacherId, @NonNull String categoryId, @NonNull String price, final BaseContract.IView iView) {
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // teacherId, categoryId and price go to the API in this order. The reply is a plain
        // BaseBean.
        setDisposable(tag, TeacherHttpApi.getInstance().addGoodAt(teacherId, categoryId, price).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // price reaches this method as a String and is not parsed or checked here.
                        // Any format rule is left to the server or to HttpHelper's handling of the
                        // reply.
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        // The BaseBean reply takes the same path as editGoodAt and deleteGoodAt,
                        // so a view can handle all three the same way apart from requestId.
                        HttpHelper.handleSuccess(baseBean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                }));
    }

    /**
     * 修改擅长
     */
    public void editGoodAt(@NonNull String tag, final int requestId, @NonNull String teacherId, @NonNull String goodAtId, @NonNull String price, final BaseContract.IView iView) {
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // Takes goodAtId and price, in that order after teacherId. The reply is a plain
        // BaseBean.
        setDisposable(tag, TeacherHttpApi.getInstance().editGoodAt(teacherId, goodAtId, price).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs when the stream is subscribed on the main thread, as in addGoodAt.
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        // goodAtId names the existing entry to change, while addGoodAt takes a
                        // categoryId instead. Both replies are plain BaseBean.
                        HttpHelper.handleSuccess(baseBean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                }));
    }

    /**
     * 删除擅长
     */
    public void deleteGoodAt(@NonNull String tag, final int requestId, @NonNull String teacherId, @NonNull String goodAtId, final BaseContract.IView iView) {
        // Needs only teacherId and goodAtId. Both are forwarded unchanged and the reply is a
        // BaseBean.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        setDisposable(tag, TeacherHttpApi.getInstance().deleteGoodAt(teacherId, goodAtId).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        HttpHelper.handleSuccess(baseBean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                }));
    }

    /**
     * 时间排版表
     */
    public void getTeacherTimeTable(@NonNull String tag, final int requestId, @NonNull String teacherId, final BaseContract.IView iView){
        // Sends teacherId alone. The TeacherTimetableBean reply goes to HttpHelper.handleSuccess
        // on the main thread, throttled like the login stream.
        if (!HttpHelper.hasInternet()){
            return;
        }
        setDisposable(tag, TeacherHttpApi.getInstance().getTeacherTimeTable(teacherId).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<TeacherTimetableBean>() {
                    @Override
                    public void accept(TeacherTimetableBean timetableBean) throws Exception {
                        HttpHelper.handleSuccess(timetableBean,requestId,iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable,requestId);
                    }
                }));
    }

    /**
     * 对订单的操作
     */
    public void editTeacherOrderStatus(@NonNull String tag, final int requestId, @NonNull String teacherId, @NonNull String type, @NonNull String recordId, final BaseContract.IView iView){
        // type is a String passed through as given. This method does not check it against any set
        // of values.
        if (!HttpHelper.hasInternet()){
            return;
        }
        // recordId is forwarded as the caller's string, with no check here. The reply is a
        // TeacherOrderStatusBean.
        setDisposable(tag,TeacherHttpApi.getInstance().editTeacherOrderStatus(teacherId,type,recordId).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<TeacherOrderStatusBean>() {
                    @Override
                    public void accept(TeacherOrderStatusBean orderStatusBean) throws Exception {
                        // The TeacherOrderStatusBean reply goes to HttpHelper.handleSuccess under
                        // requestId, like the other throttled requests.
                        HttpHelper.handleSuccess(orderStatusBean,requestId,iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable,requestId);
                    }
                }));
    }

    /**
     * 获取教师订单信息
     */
    public void getTeacherOrderInfo(@NonNull String tag, final int requestId, @NonNull String orderId, final BaseContract.IView iView){
        // The order is looked up by orderId alone, with no teacherId. The reply is a
        // TeacherOrderInfoBean.
        if (!HttpHelper.hasInternet()){
            return;
        }
        setDisposable(tag,TeacherHttpApi.getInstance().getTeacherOrderInfo(orderId).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<TeacherOrderInfoBean>() {
                    @Override
                    public void accept(TeacherOrderInfoBean orderInfoBean) throws Exception {
                        HttpHelper.handleSuccess(orderInfoBean,requestId,iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable,requestId);
                    }
                }));
    }



    /**
     * 获取验证码
     */
    public void sendTeachingCode(@NonNull String tag, final int requestId, @NonNull String orderNo, final BaseContract.IView iView) {
        // Sends orderNo alone. throttleFirst works per stream, so a second call a moment later
        // still sends a second request and a second reply.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        setDisposable(tag, TeacherHttpApi.getInstance().sendTeachingCode(orderNo).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        // The reply is a plain BaseBean handed to HttpHelper.handleSuccess.
                        HttpHelper.handleSuccess(baseBean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                }));
    }


    /**
     * 微信登录
     */
    public void teacherWxLogin(String tag, String unionId, String headImgUrl, String nickname, String appOpenId, Consumer<TeacherBean> consumer, Consumer<Throwable> throwConsumer, Consumer<Disposable> disposableConsumer) {
        // Unlike the IView methods, the caller supplies all three callbacks and there is no
        // requestId. disposableConsumer runs on the main thread at subscription. consumer gets the
        // TeacherBean on the main thread without HttpHelper.handleSuccess. There is no
        // throttleFirst. When offline, none of the three callbacks is called.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        setDisposable(tag, TeacherHttpApi.getInstance().teacherWXLogin(unionId, headImgUrl, nickname, appOpenId).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposableConsumer)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwConsumer));
    }


    /**
     * unionId and appOpenId go to the API next to teacherId and realname. Offline calls return
     * with no callback to iView.
     */
    public void relationTeacher(String tag,final int requestId,String unionId,String teacherId,String appOpenId,String realname,final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()){
            return ;
        }
        // unionId, teacherId, appOpenId and realname are passed in that order.
        setDisposable(tag,TeacherHttpApi.getInstance().relationTeacher(unionId,teacherId,appOpenId,realname).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The API emits a String here, and it goes straight to iView.onSuccess
                        // without HttpHelper.handleSuccess. Any parsing is up to the view. This
                        // stream has no throttleFirst.
                        iView.onSuccess(s,requestId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable,requestId);
                    }
                }));
    }

    /**
     * 当前时间段的等待人数
     */
    public void getWaitList(String tag,final int requestId,String teacherId, final BaseContract.IView iView){
        // The reply type is OfflineOrderListBean, the same type getOfflineOrderList uses, so both
        // end in the same success handling. There is no throttleFirst here.
        if (!HttpHelper.hasInternet()){
            return;
        }
        setDisposable(tag,TeacherHttpApi.getInstance().getWaitList(teacherId).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OfflineOrderListBean>() {
                    @Override
                    public void accept(OfflineOrderListBean offlineOrderListBean) throws Exception {
                        HttpHelper.handleSuccess(offlineOrderListBean,requestId,iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable,requestId);
                    }
                }));

    }

    /**
     * 获取学生排队信息
     */
    public void getQueueInfoUser(String tag,final int requestId,String userId,int categoryId,final BaseContract.IView iView){
        // This method takes a userId, not a teacherId. Unlike most single-item lookups in this
        // class, it has no throttleFirst.
        if (!HttpHelper.hasInternet()){
            return;
        }
        // categoryId is passed through unchanged, with no range check here. The reply is an
        // AskQuestionStudentBean.
        setDisposable(tag,TeacherHttpApi.getInstance().getQueueInfoUser(userId,categoryId).subscribeOn(Schedulers.io())
        .doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // Runs on the main thread before the queue query is sent.
                iView.onRequestStart(requestId);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AskQuestionStudentBean>() {
                    @Override
                    public void accept(AskQuestionStudentBean askQuestionStudentBean) throws Exception {
                        HttpHelper.handleSuccess(askQuestionStudentBean,requestId,iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable,requestId);
                    }
                }));
    }

    /**
     * 设置老师学区地址
     */
    public void setTeacherRegion(String tag,final int requestId,int cityId,String teacherId, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()){
            return;
        }
        // Only cityId and teacherId are sent. There
        // is no throttleFirst.
        setDisposable(tag,TeacherHttpApi.getInstance().setTeacherRegion(cityId,teacherId).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        // cityId is an int placed before teacherId in the API call, the reverse of
                        // the usual teacherId-first order. The BaseBean reply goes to
                        // HttpHelper.handleSuccess.
                        HttpHelper.handleSuccess(baseBean,requestId,iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable,requestId);
                    }
                }));
    }



    /**
     * 教师线下订单列表
     */
    public void getOfflineOrderList(String tag, final int requestId, String userId, int pageNumber, int pageSize, final BaseContract.IView iView) {
        // pageNumber and pageSize are forwarded unchanged, with no range check. Every page request
        // is its own stream filed under tag, so dispose(tag) cancels every page still in flight.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        setDisposable(tag, TeacherHttpApi.getInstance().getOfflineOrderList(userId, pageNumber, pageSize).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OfflineOrderListBean>() {
                    @Override
                    public void accept(OfflineOrderListBean offlineOrderListBean) throws Exception {
                        // There is no throttleFirst, so each page's reply arrives as emitted.
                        HttpHelper.handleSuccess(offlineOrderListBean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                }));
    }

    /**
     * 线上订单列表
     */
    public void getOnlineOrderList(String tag, final int requestId, String userId, int pageNumber, int pageSize, final BaseContract.IView iView) {
        // Same paging parameters as getOfflineOrderList. The reply is an OnlineOrderListBean sent
        // through HttpHelper.handleSuccess.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        setDisposable(tag, TeacherHttpApi.getInstance().getOnlineOrderList(userId, pageNumber, pageSize).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OnlineOrderListBean>() {
                    @Override
                    public void accept(OnlineOrderListBean onlineOrderListBean) throws Exception {
                        HttpHelper.handleSuccess(onlineOrderListBean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                }));

    }

    /**
     * 问答订单列表
     */
    public void getQuestionOrderList(String tag, final int requestId, String userId, int pageNumber, int pageSize, final BaseContract.IView iView) {
        // Same paging pattern. The reply is a QuestionOrderListBean and the stream has no
        // throttleFirst.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        setDisposable(tag, TeacherHttpApi.getInstance().getQuestionOrderList(userId, pageNumber, pageSize).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QuestionOrderListBean>() {
                    @Override
                    public void accept(QuestionOrderListBean questionOrderListBean) throws Exception {
                        HttpHelper.handleSuccess(questionOrderListBean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                }));
    }

    /**
     * 获取老师账单总列表
     */
    public void getAccountList(@NonNull String tag, final int requestId, @NonNull String teacherId, @NonNull int page, @NonNull int size, final BaseContract.IView iView) {
        // page and size are ints and cannot be null, whatever their annotations. Unlike the other
        // paged lists, this stream does pass through throttleFirst.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        setDisposable(tag, TeacherHttpApi.getInstance().getAccountList(teacherId, page, size).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<AccountListBean>() {
                    @Override
                    public void accept(AccountListBean accountListBean) throws Exception {
                        HttpHelper.handleSuccess(accountListBean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                }));
    }

    /**
     * 获取老师提现列表
     */
    public void getWithDrawOrder(@NonNull String tag, final int requestId, String teacherId, int price, final BaseContract.IView iView) {
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // price is an int here. The reply is a PutForwardBean.
        setDisposable(tag, TeacherHttpApi.getInstance().getWithDrawOrder(teacherId, price).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs on the main thread at subscription, before the withdrawal order
                        // request is sent.
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<PutForwardBean>() {
                    @Override
                    public void accept(PutForwardBean putForwardBean) throws Exception {
                        // The PutForwardBean reply is handed to HttpHelper.handleSuccess
                        // unchanged.
                        HttpHelper.handleSuccess(putForwardBean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                }));
    }

    /**
     * 教师提交支付宝提现
     */
    public void getWithDrawAli(@NonNull String tag, final int requestId, String teacherId, String orderNo, final BaseContract.IView iView) {
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // orderNo is a String here. The reply is a plain BaseBean.
        setDisposable(tag, TeacherHttpApi.getInstance().getWithDrawAli(teacherId, orderNo).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs before the request is sent, like the other start callbacks.
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        // The BaseBean reply goes through HttpHelper.handleSuccess, unlike
                        // getWithDrawWechat, which takes the same arguments.
                        HttpHelper.handleSuccess(baseBean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                }));
    }

    /**
     * 教师提交微信提现
     */
    public void getWithDrawWechat(@NonNull String tag, final int requestId, String teacherId, String orderNo, final BaseContract.IView iView) {
        // Takes the same teacherId and orderNo arguments as getWithDrawAli. Here, though, the API
        // emits a String.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        setDisposable(tag, TeacherHttpApi.getInstance().getWithDrawWechat(teacherId, orderNo).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String stringBaseBean) throws Exception {
                        // The String goes straight to iView.onSuccess and skips
                        // HttpHelper.handleSuccess, as in relationTeacher. The view receives the
                        // raw reply.
                        iView.onSuccess(stringBaseBean, requestId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                }));
    }

    /**
     * 教师绑定支付宝账户
     */
    public void relationToAli(@NonNull String tag, final int requestId, String teacherId, String aliAccount, String realName, final BaseContract.IView iView) {
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // teacherId, aliAccount and realName are passed in that order. The reply is a plain
        // BaseBean.
        setDisposable(tag, TeacherHttpApi.getInstance().relationToAli(teacherId, aliAccount, realName).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs on the main thread once the stream is subscribed.
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        // The BaseBean reply goes to HttpHelper.handleSuccess under requestId.
                        HttpHelper.handleSuccess(baseBean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                }));

    }

    /**
     * 教师进行退款申请
     */
    public void refundTeacher(String tag, final int requestId, String teacherId, String orderNo, final BaseContract.IView iView) {
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // Only teacherId and orderNo are sent.
        setDisposable(tag, TeacherHttpApi.getInstance().refundTeacher(teacherId, orderNo).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        // The reply is a BaseBean passed on unchanged. The stream is throttled
                        // like the other account operations.
                        HttpHelper.handleSuccess(baseBean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                }));

    }

    /**
     * 上下工
     */
    public void orderToWork(String tag,final int requestId,String teacherId,String orderNo,String code,final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()){
            return;
        }
        // code is forwarded as the caller's string together with orderNo. The reply is a plain
        // BaseBean.
        setDisposable(tag,TeacherHttpApi.getInstance().orderToWork(teacherId,orderNo,code).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs before the request is sent, on the main thread.
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        // The BaseBean reply goes to HttpHelper.handleSuccess like the other order
                        // actions.
                        HttpHelper.handleSuccess(baseBean,requestId,iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable,requestId);
                    }
                }));
    }

    /**
     * 根据teacherId来查找老师的支付宝信息
     */
    public void aliTeacherCount(String tag, final int requestId,String teacherId, final BaseContract.IView iView) {
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // Takes a teacherId. The reply is an AliAccountBean, handed to HttpHelper.handleSuccess.
        setDisposable(tag, TeacherHttpApi.getInstance().aliTeacherCount(teacherId).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs before the account query starts.
                        iView.onRequestStart(requestId);
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<AliAccountBean>() {
                    @Override
                    public void accept(AliAccountBean data) throws Exception {
                        //将主要部分交给HttpHelper处理
                        HttpHelper.handleSuccess(data, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure of the lookup is reported with requestId, and the stream
                        // ends.
                        iView.onFailure(throwable, requestId);
                    }
                }));

    }


    /**
     * Removes the tag's list before disposing it, so the entry leaves the map even if every stream
     * in it has ended, and a repeat call with the same tag stops at the null check. Example: tag
     * "A" holds three disposables and one is already disposed. The other two are disposed and "A"
     * is no longer in the map. Requests started under "A" afterwards go into a fresh list.
     */
    public void dispose(String tag) {
        List<Disposable> disposable = mMap.remove(tag);
        if (disposable == null) {
            return;
        }
        for (Disposable item : disposable) {
            // Skips entries that report themselves already disposed, so only live streams get a
            // dispose call.
            if (item.isDisposed()) {
                continue;
            }
            item.dispose();
        }
    }

    /**
     * Creates the tag's list on first use and then appends. It runs after subscribe() has
     * returned, so the request may already be in flight when its Disposable is stored. A
     * dispose(tag) made before this point cannot reach it. Entries stay in the list until
     * dispose(tag) removes it.
     */
    private void setDisposable(String tag, Disposable disposable) {
        List<Disposable> disposableList = mMap.get(tag);
        if (disposableList == null) {
            disposableList = new ArrayList<>();
            mMap.put(tag, disposableList);
        }
        disposableList.add(disposable);
    }



}
