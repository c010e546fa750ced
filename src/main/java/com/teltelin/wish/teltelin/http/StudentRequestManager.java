/*
 * Wraps the student-side calls of StudentHttpApi so a screen can start a request with one call and
 * get the outcome back through a BaseContract.IView, or through its own consumers for the WeChat
 * login. Every request method first checks HttpHelper.hasInternet and returns quietly when it
 * reports false. Otherwise it builds an RxJava chain that subscribes to the network source on the
 * io scheduler and runs the start callback and all results on the Android main thread. Most
 * replies are handed to HttpHelper.handleSuccess. Each Disposable is filed under the caller's tag,
 * so dispose(tag) can later cancel all of that caller's requests at once.
 */
package com.teltelin.wish.teltelin.http;

import android.support.annotation.NonNull;

import com.teltelin.wish.teltelin.base.BaseContract;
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
import com.teltelin.wish.teltelin.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StudentRequestManager {
    /**
     * The single shared instance, created lazily by getInstance. It owns the tag map, so every
     * caller shares one set of registered requests.
     */
    private static StudentRequestManager mStudentRequestManager;

    /**
     * Window in seconds for the throttleFirst step some chains use. The first item passes and any
     * item arriving within the next 2 seconds is dropped. For example, items at 0 s and 1.5 s
     * yield only the first, while a third at 2.1 s passes again. The window belongs to one
     * subscription, so it acts on the items of a single request chain.
     */
    private final int CLICK_TIME = 2;

    /**
     * Maps a caller-chosen tag to every Disposable started under it. setDisposable adds entries
     * and dispose removes a whole tag at once. Entries stay in the list after their request
     * finishes until dispose runs for that tag. HashMap accepts a null key, so a null tag is filed
     * like any other.
     */
    private HashMap<String, List<Disposable>> mMap = new HashMap<>();

    /**
     * Private, so getInstance is the only way to get a manager, and the tag map stays shared.
     */
    private StudentRequestManager() {

    }

    /**
     * Returns the one shared manager, creating it on the first call; later calls return the same
     * object.
     */
    public static StudentRequestManager getInstance() {
        // Locks on the class object for every call, so two threads racing on the first call cannot
        // each create an instance and end up with separate tag maps.
        synchronized (StudentRequestManager.class) {
            if (mStudentRequestManager == null) {
                mStudentRequestManager = new StudentRequestManager();
            }
            return mStudentRequestManager;
        }
    }

    /**
     * Logs a student in with phone and password and reports the StudentBean reply for requestId to
     * iView. Most methods below reuse this shape: connectivity check, chain, then registration
     * under tag.
     */
    public void studentLogin(String tag, final int requestId, String phone, String password, final BaseContract.IView iView) {
        // With no connection the method returns before building anything. iView gets neither
        // onRequestStart nor onFailure, and nothing is added under tag, so the view is never told
        // the request was skipped.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // The first subscribeOn(io) sits closest to the source, so the network call runs on an io
        // thread. The later subscribeOn(mainThread) only decides where doOnSubscribe fires.
        // observeOn(mainThread) moves results and errors back to the main thread before
        // throttleFirst and the consumers.
        Disposable disposable = StudentHttpApi.getInstance().studentLogin(phone,password)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs on the main thread because the subscribeOn(mainThread) below this
                        // doOnSubscribe performs the subscription there. Without that step,
                        // onRequestStart would run on whatever thread called this method.
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<StudentBean>() {
                    @Override
                    public void accept(StudentBean studentBean) throws Exception {
                        // The reply is not given to iView directly. HttpHelper.handleSuccess
                        // receives the bean with requestId and decides how the view is notified.
                        HttpHelper.handleSuccess(studentBean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and other chain errors end here on the main thread, tagged with
                        // the same requestId the start callback used, so start and failure can be
                        // paired.
                        iView.onFailure(throwable, requestId);
                    }
                });
        // subscribe has already started the request, so this is the only point where its handle is
        // kept. Once dispose(tag) cancels it, neither consumer above runs.
        setDisposable(tag, disposable);
    }

    /**
     * Sends userId and headPath to StudentHttpApi.changeUserHead and reports an ImageTokenBean
     * reply. The headPath string is forwarded unchanged, with no check here.
     */
    public void changeUserHead(String tag, final int requestId, String userId, String headPath, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().changeUserHead(userId,headPath)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<ImageTokenBean>() {
                    @Override
                    public void accept(ImageTokenBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Unlike the list requests further down, this failure path reports to
                        // iView without printing a stack trace.
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Fetches one page of teachers filtered by categoryId and cityId. page and pageSize pass
     * through unchanged, so a zero or negative value reaches the request as given.
     */
    public void getTeacherList(@NonNull String tag, final int requestId,@NonNull int categoryId, @NonNull int cityId,@NonNull int page,@NonNull int pageSize, final BaseContract.IView iView){//获取老师列表
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // The four ints go in the order categoryId, cityId, page, pageSize. Since all are ints, a
        // swap here would still compile, so the order must match StudentHttpApi.getTeacherList.
        Disposable disposable = StudentHttpApi.getInstance().getTeacherList(categoryId,cityId,page,pageSize)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<TeacherListBean>() {
                    @Override
                    public void accept(TeacherListBean bean) throws Exception {
                        // The TeacherListBean arrives after throttleFirst, so within one chain
                        // only the first reply in a 2 second window reaches handleSuccess.
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Loads a page of size pageSize for userId and reports an AccountListBean. Because of
     * observeOn, both the stack trace print and onFailure run on the main thread.
     */
    public void getAccountList(@NonNull String tag,final int requestId,@NonNull String userId,@NonNull int page,@NonNull int pageSize,final BaseContract.IView iView){//获取我的课程
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().getAccountList(userId,page,pageSize)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<AccountListBean>() {
                    @Override
                    public void accept(AccountListBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only logs; onFailure on the next line is still what informs the view.
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Here location is an int.
     */
    public void takeOrder(@NonNull String tag,final int requestId,@NonNull String userId,@NonNull int recordId,@NonNull int location,@NonNull int categoryId,final BaseContract.IView iView){//获取接单信息
        // Sends userId, recordId, location and categoryId and reports a TakeOrderBean.
        // getOrderUnpayCheck further down reports the same bean type, so a view handling both must
        // tell them apart by requestId.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().takeOrder(userId,recordId,location,categoryId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<TakeOrderBean>() {
                    @Override
                    public void accept(TakeOrderBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * recordId and orderNo are forwarded as given. The reply is an OrderInfoBean.
     */
    public void getOrderInfo(@NonNull String tag,final int requestId,@NonNull String userId,@NonNull int recordId,@NonNull String orderNo,final BaseContract.IView iView){
        //获取课训详
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // Calls StudentHttpApi.getOrderInfo with userId, recordId and orderNo in that order.
        // userId and orderNo are both Strings, so swapping them would still compile; keep this
        // order in step with that method.
        Disposable disposable = StudentHttpApi.getInstance().getOrderInfo(userId,recordId,orderNo)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<OrderInfoBean>() {
                    @Override
                    public void accept(OrderInfoBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }
    /**
     * orderType and scoreNum are forwarded as ints without range checks here.
     */
    public void evaluationOrder(@NonNull String tag,final int requestId,@NonNull String userId,@NonNull String orderNo,@NonNull int orderType,@NonNull int scoreNum,@NonNull String evaluationInfo,final BaseContract.IView iView){//评价训练
        // Submits a rating for orderNo with orderType, scoreNum and the free text evaluationInfo.
        // The reply is typed as the plain BaseBean, and the chain is throttled like the other
        // order calls above.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // userId, orderNo and evaluationInfo are three Strings and orderType and scoreNum two
        // ints. Their order must follow StudentHttpApi.evaluationOrder, because a swap within
        // either group compiles.
        Disposable disposable = StudentHttpApi.getInstance().evaluationOrder(userId,orderNo,orderType,scoreNum,evaluationInfo)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }
    /**
     * orderNo is passed as a String, with location and userType as separate ints, all unchanged.
     */
    public void payOrder(@NonNull String tag,final int requestId,@NonNull String userId,@NonNull int recordId,
                         @NonNull String orderNo, @NonNull int location, @NonNull int userType,
                         final BaseContract.IView iView){//获取支付订单
        // Requests payment for a record. Every call also sends the fixed string "4" as the last
        // argument, so callers cannot choose that value.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // The argument order is userId, recordId, orderNo, location, userType, then the constant.
        // location and userType are both ints, so a swap between them would compile without
        // complaint.
        Disposable disposable = StudentHttpApi.getInstance().payOrder(userId,recordId,orderNo,location,userType,"4")
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Creates an order between userId and teacherId for categoryId and type and reports an
     * OrderBean. This chain has no throttleFirst, so every reply in it reaches handleSuccess.
     */
    public void createQuestionOrder(@NonNull String tag,final int requestId,@NonNull String userId,@NonNull String teacherId,@NonNull int categoryId,@NonNull int type,final BaseContract.IView iView){//添加问题订单
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // The two String ids and the two ints could each be swapped without a compile error, so
        // the order userId, teacherId, categoryId, type must match
        // StudentHttpApi.createQuestionOrder.
        Disposable disposable = StudentHttpApi.getInstance().createQuestionOrder(userId,teacherId,categoryId,type)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OrderBean>() {
                    @Override
                    public void accept(OrderBean orderBean) throws Exception {
                        // getOnlineAudioOrder reports the same OrderBean type, so a view using
                        // both must tell them apart by requestId.
                        HttpHelper.handleSuccess(orderBean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Logs in with WeChat data: unionId, headImgUrl, nickname and appOpenId. Unlike the other
     * methods, it hands the StudentBean and errors straight to the caller's consumers, with no
     * IView. No handleSuccess step or throttle sits in between. When offline, none of the three
     * consumers runs.
     */
    public void studentWxLogin(String tag, final String unionId, final String headImgUrl, final String nickname,
                               String appOpenId, Consumer<StudentBean> onSuccess,
                              final Consumer<Throwable> onError, final Consumer<Disposable> onSubscribe){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // onSubscribe serves as the doOnSubscribe action, so it runs on the main thread just as
        // onRequestStart does elsewhere. Because of observeOn, onSuccess and onError also run
        // there.
        Disposable disposable = StudentHttpApi.getInstance().studentWxLogin(unionId,headImgUrl,nickname,appOpenId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(onSubscribe)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);
        // Registered under tag like the IView-based calls, so dispose(tag) also stops this login
        // before its consumers fire.
        setDisposable(tag, disposable);
    }

    /**
     * Links unionId and appOpenId to an existing userId. The reply is a raw String, not a bean.
     */
    public void relationStudent(String tag, final int requestId, String unionId, String userId, String appOpenId, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().relationStudent(unionId,userId,appOpenId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {

                    @Override
                    public void accept(String response) throws Exception {
                        // Bypasses HttpHelper.handleSuccess. The response string goes to
                        // iView.onSuccess unchanged, so any check of its content is left to the
                        // view.
                        iView.onSuccess(response, requestId);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Loads page pageNo of question orders for userId, with pageSize entries. There is no
     * throttle, so every reply in the chain is passed on.
     */
    public void getQuestionOrderList(String tag, final int requestId, String userId,int pageNo,int pageSize, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().getQuestionOrderList(userId,pageNo,pageSize)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QuestionOrderListBean>() {
                    @Override
                    public void accept(QuestionOrderListBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Same paging inputs as getQuestionOrderList, but it calls StudentHttpApi.getOfflineOrderList
     * and expects an OfflineOrderListBean. Any error from that call ends in onFailure with this
     * requestId.
     */
    public void getOfflineOrderList(String tag, final int requestId, String userId,int pageNo,int pageSize, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().getOfflineOrderList(userId,pageNo,pageSize)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OfflineOrderListBean>() {
                    @Override
                    public void accept(OfflineOrderListBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Third paging variant, for OnlineOrderListBean. The three order-list methods differ only in
     * the StudentHttpApi call and the bean type, so a change to their paging has to be made in all
     * three.
     */
    public void getOnlineOrderList(String tag, final int requestId, String userId,int pageNo,int pageSize, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().getOnlineOrderList(userId,pageNo,pageSize)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OnlineOrderListBean>() {
                    @Override
                    public void accept(OnlineOrderListBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Loads the address list for userId in one call, without paging. addAddress and editAddress
     * report the same AddressListBean type.
     */
    public void getAddressList(String tag, final int requestId, String userId, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().getAddressList(userId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddressListBean>() {
                    @Override
                    public void accept(AddressListBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Requests a WeChat prepay order for orderNo and reports a PrePayOrderBean. It and the three
     * getWechat prepay methods below share this shape and differ only in the StudentHttpApi call.
     */
    public void getOutLineWeChatOrder(String tag, final int requestId, String orderNo, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().getOutLineWeChatOrder(orderNo)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PrePayOrderBean>() {
                    @Override
                    public void accept(PrePayOrderBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * orderNo is the only input this request carries; no user id travels with it. The reply type
     * is the same PrePayOrderBean.
     */
    public void getWechatChargePrepayOrder(String tag, final int requestId, String orderNo, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().getWechatChargePrepayOrder(orderNo)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PrePayOrderBean>() {
                    @Override
                    public void accept(PrePayOrderBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Same prepay flow through StudentHttpApi.getWechatQuestionPrepayOrder. As in the other prepay
     * calls, errors are printed, then reported with requestId.
     */
    public void getWechatQuestionPrepayOrder(String tag, final int requestId, String orderNo, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().getWechatQuestionPrepayOrder(orderNo)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PrePayOrderBean>() {
                    @Override
                    public void accept(PrePayOrderBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Online prepay variant. Every prepay call gives the same PrePayOrderBean type, so requestId
     * is what separates them in handleSuccess and onFailure.
     */
    public void getWechatOnlinePrepayOrder(String tag, final int requestId, String orderNo, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().getWechatOnlinePrepayOrder(orderNo)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PrePayOrderBean>() {
                    @Override
                    public void accept(PrePayOrderBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * studentId and teacherId are Strings here.
     * The reply is an OrderBean, like createQuestionOrder.
     */
    public void getOnlineAudioOrder
            (String tag, final int requestId, String studentId, String teacherId,int categoryId,  final BaseContract.IView iView){
        // Sends studentId, teacherId and categoryId in that order. The two ids are both Strings,
        // so swapping them would compile without warning.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().getOnlineAudioOrder(studentId,teacherId, categoryId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OrderBean>() {
                    @Override
                    public void accept(OrderBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Alipay counterpart of getOutLineWeChatOrder. It takes the same orderNo input, but the reply
     * is an AliPayBean.
     */
    public void getAliPayOutlineOrder(String tag, final int requestId, String orderNo, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().getAliPayOutlineOrder(orderNo)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AliPayBean>() {
                    @Override
                    public void accept(AliPayBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Alipay variant of the question order call. Apart from the StudentHttpApi method it uses, it
     * is identical to getAliPayOutlineOrder.
     */
    public void getAliPayQuestionOrder(String tag, final int requestId, String orderNo, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().getAliPayQuestionOrder(orderNo)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AliPayBean>() {
                    @Override
                    public void accept(AliPayBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Calls StudentHttpApi.getAliPayChargeOrder. getAliChargeOrder further down calls a different
     * StudentHttpApi method with the same orderNo input and bean type, so choose between them by
     * the call made, not by the reply.
     */
    public void getAliPayChargeOrder(String tag, final int requestId, String orderNo, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().getAliPayChargeOrder(orderNo)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AliPayBean>() {
                    @Override
                    public void accept(AliPayBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Fourth Alipay order call, through StudentHttpApi.getAliPayOnlineAudioOrder. Like the other
     * three, it prints the stack trace before onFailure.
     */
    public void getAliPayOnlineAudioOrder(String tag, final int requestId, String orderNo, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().getAliPayOnlineAudioOrder(orderNo)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AliPayBean>() {
                    @Override
                    public void accept(AliPayBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Stores categoryId for userId. The argument order is categoryId first, then userId, both here
     * and in the StudentHttpApi call, which is the reverse of most methods in this class.
     */
    public void setStudentCategory(String tag, final int requestId, int categoryId, String userId, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().setStudentCategory( categoryId,userId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * teacherId and categoryId are forwarded as given; this list has no paging.
     */
    public void getQueueTeacherInfo(String tag, final int requestId, String teacherId, int categoryId,final BaseContract.IView iView){
        // Fetches an AskQuestionTeacherBean for teacherId within categoryId. The call is not
        // throttled, so each repeat opens its own request and adds one more Disposable under tag.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().getQueueTeacherInfo(teacherId,categoryId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AskQuestionTeacherBean>() {
                    @Override
                    public void accept(AskQuestionTeacherBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * The province and city ids and isDefault are forwarded as given. Failures are reported without
     * printing a stack trace.
     */
    public void addAddress(String tag, final int requestId, String userId, String info, int provinceId,
                           int cityId, int isDefault, String phone, final BaseContract.IView iView){
        // Sends a new address for userId: info, provinceId, cityId, isDefault and phone. The reply
        // is read as an AddressListBean.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // provinceId, cityId and isDefault are three adjacent ints, so the order here must match
        // StudentHttpApi.addAddress exactly; the compiler cannot catch a swap.
        Disposable disposable = StudentHttpApi.getInstance().addAddress(userId,info,provinceId,cityId,isDefault,phone)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddressListBean>() {
                    @Override
                    public void accept(AddressListBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Takes the same fields as addAddress, plus addressId in front to choose the stored address.
     * The reply is again an AddressListBean, and failures are reported without a stack trace.
     */
    public void editAddress(String tag, final int requestId, String addressId, String userId, String info, int provinceId,
                            int cityId, int isDefault, String phone, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().editAddress(addressId,userId,info,provinceId,cityId,isDefault,phone)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddressListBean>() {
                    @Override
                    public void accept(AddressListBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Starts a recharge of price for userId. price is an int passed through with no check, so zero
     * or negative values reach the request as given. As in relationStudent, the String reply goes
     * straight to iView.onSuccess.
     */
    public void recharge(String tag, final int requestId, String userId, int price, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().recharge(userId,price)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        iView.onSuccess(s, requestId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Fetches an AliPayBean for orderNo through StudentHttpApi.getAliChargeOrder, which is a
     * separate call from getAliPayChargeOrder above. Failures are reported without a stack trace.
     */
    public void getAliChargeOrder(String tag, final int requestId, String orderNo, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().getAliChargeOrder(orderNo)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AliPayBean>() {
                    @Override
                    public void accept(AliPayBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * studentId is a String here, and categoryId and size are forwarded unchanged.
     */
    public void getTeacherOnlineList(String tag, final int requestId, String studentId, int categoryId, int size,
                                     final BaseContract.IView iView){
        // Reports an OnLineTeacherBean. With no throttleFirst, each repeated call opens a new
        // request and adds another Disposable under tag until dispose(tag).
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().getTeacherOnlineList(studentId,categoryId,size)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OnLineTeacherBean>() {
                    @Override
                    public void accept(OnLineTeacherBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * teacherId is forwarded as a String, unchanged.
     */
    public void onLineNormalLock(String tag, final int requestId, String studentId, int categoryId,
                                                    String teacherId, final BaseContract.IView iView ){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // categoryId is logged only after the connectivity check passes, so offline attempts leave
        // no log line.
        LogUtil.d("qd","onLineNormalLock categoryId="+categoryId);
        // The parameter order is studentId, categoryId, teacherId, both in this method and in the
        // StudentHttpApi call. The reply is a plain BaseBean.
        Disposable disposable = StudentHttpApi.getInstance().onLineNormalLock(studentId,categoryId,teacherId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Takes the same three inputs in the same order as onLineNormalLock, but calls
     * StudentHttpApi.onLineNormalCheck and logs nothing.
     */
    public void onLineNormalCheck(String tag, final int requestId, String studentId, int categoryId,
                                 String teacherId, final BaseContract.IView iView ){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().onLineNormalCheck(studentId,categoryId,teacherId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Asks for a refund of orderNo for userId and reports a BaseBean. This call and the address
     * delete and default calls use throttleFirst, so within a chain only the first reply every 2
     * seconds is passed on.
     */
    public void refundUser(String tag, final int requestId, String userId, String orderNo, final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().refundUser(userId,orderNo)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Removes address id for userId. Here the int id comes after userId, while in editAddress the
     * address id is a String and comes first.
     */
    public void deleteAddress(String tag,final int requestId,String userId,int id,final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().deleteAddress( userId,id)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }
    /**
     * Marks address id as the default for userId, with the same argument order as deleteAddress.
     */
    public void changeDefaultAddress(String tag,final int requestId,String userId,int id,final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().changeDefaultAddress( userId,id)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Sends only userId and reports a TakeOrderBean, the same type takeOrder reports, so
     * handleSuccess receives both under different requestIds.
     */
    public void getOrderUnpayCheck(String tag,final  int requestId,String userId,final BaseContract.IView iView){//未完成订单检查接口
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = StudentHttpApi.getInstance().getOrderUnpayCheck( userId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<TakeOrderBean>() {
                    @Override
                    public void accept(TakeOrderBean bean) throws Exception {
                        HttpHelper.handleSuccess(bean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                });
        setDisposable(tag, disposable);
    }

    /**
     * Cancels every request filed under tag and forgets the tag. Example: three handles under "A",
     * one already disposed, lead to two dispose calls and no "A" key afterwards. Calling
     * dispose("A") again finds nothing and returns.
     */
    public void dispose(String tag) {
        // Uses remove rather than get, so the list leaves the map before its handles are disposed.
        // Requests started later under the same tag begin a fresh list.
        List<Disposable> list = mMap.remove(tag);
        // An unknown tag, or one already disposed, does nothing.
        if(list == null){
            return;
        }
        for (Disposable disposable: list){
            // Handles whose chains already ended or were cancelled are skipped. Disposing a live
            // one stops delivery, so its view gets neither onSuccess nor onFailure afterwards.
            if(!disposable.isDisposed()){
                disposable.dispose();
            }
        }
    }

    /**
     * Appends the handle to tag's list, creating the list on first use. The first call for a tag
     * stores a one-element list, and the second makes it two. Nothing is removed here, so the list
     * grows until dispose(tag).
     */
    private void setDisposable(String tag, Disposable disposable){
        List<Disposable> list = mMap.get(tag);
        // get returns null for a tag never seen or already disposed, so a new list is put into the
        // map before adding.
        if(list == null){
            list = new ArrayList<>();
            mMap.put(tag, list);
        }
        // This is the same list object held in the map, so adding to it updates the map without
        // another put.
        list.add(disposable);

    }
}
