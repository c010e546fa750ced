/*
 * Runs the app's shared server requests and reports each outcome to a BaseContract.IView under a
 * caller-chosen requestId. Each request method first checks connectivity through
 * HttpHelper.hasInternet. It then builds an RxJava chain on a CommonHttpApi call, so the HTTP work
 * runs on the IO scheduler while view callbacks arrive on the Android main thread, and it files
 * the resulting Disposable in a map under a tag. Most methods pass the response to
 * HttpHelper.handleSuccess, which decides from the server code whether the view gets onSuccess,
 * gets onFailure, or is sent to login. getImInfo instead hands results straight to caller-supplied
 * consumers. A caller cancels everything started under one tag with dispose.
 */
package com.teltelin.wish.teltelin.http;

import com.teltelin.wish.teltelin.base.BaseContract;
import com.teltelin.wish.teltelin.bean.BaseBean;
import com.teltelin.wish.teltelin.bean.BaseImInfoBean;
import com.teltelin.wish.teltelin.bean.ImageTokenBean;
import com.teltelin.wish.teltelin.bean.OnlineNumBean;
import com.teltelin.wish.teltelin.bean.VersionBean;
import com.teltelin.wish.teltelin.bean.student.OnlineOrderInfoBean;
import com.teltelin.wish.teltelin.bean.student.QuestionOrderInfoBean;
import com.teltelin.wish.teltelin.bean.student.WalletInfoBean;
import com.teltelin.wish.teltelin.util.AppUtils;
import com.teltelin.wish.teltelin.util.DownLoadManager;
import com.teltelin.wish.teltelin.util.ThreadPoolUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class CommonRequestManager {
    /**
     * Window in seconds for throttleFirst in the throttled requests. After one item passes, any
     * further item arriving within the next 2 seconds is dropped. For example, a second item at
     * 1.5 s is lost and one at 2.5 s passes.
     */
    private final int CLICK_TIME = 2;
    /**
     * Single shared instance, created lazily by the first getInstance call.
     */
    private static CommonRequestManager mCommonRequestManager;
    /**
     * Disposables grouped by the tag each request was started with. A tag's list only grows as
     * requests are added, even after they finish; dispose removes the whole entry.
     */
    private HashMap<String, List<Disposable>> mMap = new HashMap<>();

    private CommonRequestManager() {
    }

    /**
     * Locks on the class for every call, so two threads racing on the first call still get one
     * shared instance.
     */
    public static CommonRequestManager getInstance() {
        synchronized (CommonRequestManager.class) {
            if (mCommonRequestManager == null) {
                mCommonRequestManager = new CommonRequestManager();
            }
            return mCommonRequestManager;
        }
    }

    /**
     * description：密码重置
     */
    public void resetPwd(String tag, final int requestId, String  phoneNum,String code,String newPwd,
                                             int identity, final BaseContract.IView iView) {
        // With no connection the method returns at once. hasInternet shows a toast, but the view
        // gets neither onRequestStart nor onFailure, so it must not wait for a callback in that
        // case.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // subscribeOn(io) sits nearest the source, so the HTTP call runs on an IO thread. The
        // later subscribeOn(mainThread) governs the subscription step above it, so the
        // doOnSubscribe callback runs on the main thread. Removing that second subscribeOn would
        // move onRequestStart to whatever thread calls this method.
        Disposable disposable = CommonHttpApi.getInstance()
                .resetPwd(phoneNum,code,newPwd,
                        identity)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Fires when the chain is subscribed, before any response, so the view can
                        // show progress for this requestId.
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(CLICK_TIME, TimeUnit.SECONDS)
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean baseBean) throws Exception {
                        // The outcome depends on the code inside the body, not only on HTTP
                        // success. Code 1 reaches onSuccess. Other codes may reach onFailure with
                        // a null throwable, or log the user out without a callback.
                        HttpHelper.handleSuccess(baseBean, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network, HTTP and parsing errors arrive here with a real throwable,
                        // unlike the null that handleSuccess passes for server-side error codes.
                        iView.onFailure(throwable, requestId);
                    }
                });
        // Registering under the tag is what lets dispose(tag) stop this chain's callbacks from
        // reaching the view later.
        setDisposable(tag, disposable);
    }
    /**
     * description：获取图片token
     */
    public void getNameAndToken(String tag, final int requestId, String bucketName,
                                             final BaseContract.IView iView) {
        // Same offline rule as the other requests: a toast, and no callback to the view.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // bucketName is forwarded unchanged to the API.
        Disposable disposable = CommonHttpApi.getInstance()
                .getNameAndToken(bucketName)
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
                    public void accept(ImageTokenBean imageTokenBean) throws Exception {
                        // handleSuccess only acts on a BaseBean. The view therefore gets this
                        // ImageTokenBean through onSuccess only when it is a BaseBean carrying
                        // code 1.
                        HttpHelper.handleSuccess(imageTokenBean, requestId, iView);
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
     * description：忘记密码
     */
    public void forgetPassword(String tag, final int requestId, String phone,
                                             final BaseContract.IView iView) {
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // Sends only the phone number, through the same throttled chain used by resetPwd.
        Disposable disposable = CommonHttpApi.getInstance()
                .forgetPassword(phone)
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
                    public void accept(BaseBean o) throws Exception {
                        // Whether this call succeeded is read from the BaseBean code alone; there
                        // is no payload beyond BaseBean here.
                        HttpHelper.handleSuccess(o, requestId, iView);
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
     * 图形验证码校验
     */
    public void getVerification(String tag, final int requestId, String  phoneNum,
                                final BaseContract.IView iView) {
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // phoneNum goes to getVerification unchanged, with throttling, and the response is judged
        // by handleSuccess.
        Disposable disposable = CommonHttpApi.getInstance()
                .getVerification(phoneNum)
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
                    public void accept(BaseBean o) throws Exception {
                        HttpHelper.handleSuccess(o, requestId, iView);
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
     * description：获取当前在线教师学生人数
     */
    public void getOnlineNum(String tag, final int requestId,
                                        final BaseContract.IView iView) {
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // Takes no request arguments. Its result is still filtered by throttleFirst and by the
        // code checks in handleSuccess.
        Disposable disposable = CommonHttpApi.getInstance()
                .getOnlineNum()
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
                .subscribe(new Consumer<OnlineNumBean>() {
                    @Override
                    public void accept(OnlineNumBean onlineNumBean) throws Exception {
                        HttpHelper.handleSuccess(onlineNumBean, requestId, iView);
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
     * 根据账户获取订单
     * @param orderNo 订单号
     * @param orderType 订单类型
     * @param userId 用户id
     */
    public void getPayAccountPayOrder(String tag, final int requestId, String orderNo, String orderType, String userId,
                                final BaseContract.IView iView) {
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // Unlike the methods above, this chain has no throttleFirst, so every emitted item reaches
        // the consumer. The identifiers are passed in the order orderNo, orderType, userId.
        Disposable disposable = CommonHttpApi.getInstance()
                .getPayAccountPayOrder(orderNo,orderType,userId)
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
                    public void accept(BaseBean o) throws Exception {
                        HttpHelper.handleSuccess(o, requestId, iView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        iView.onFailure(throwable, requestId);
                    }
                });
        // Even unthrottled calls are filed under the tag, so dispose(tag) covers them as well.
        setDisposable(tag, disposable);
    }

    /**
     * description： 获取钱包余额信息
     */
    public void getAccountInfo(String tag, final int requestId, String userId,String userType,
                               final BaseContract.IView iView) {
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // userId and userType go to the API as given. The WalletInfoBean reaches the view through
        // handleSuccess with no throttling.
        Disposable disposable = CommonHttpApi.getInstance()
                .getAccountInfo(userId, userType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WalletInfoBean>() {
                    @Override
                    public void accept(WalletInfoBean walletInfoBean) throws Exception {
                        HttpHelper.handleSuccess(walletInfoBean, requestId, iView);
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
     * 获取问题订单详细信息
     */
    public  void  getQuestionOrderInfo(String tag, final int requestId, String orderNo, String userId, String teacherId,
                                       final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // Calls CommonHttpApi.getQuestionOrder, whose arguments are in the order orderNo, userId,
        // teacherId; swapping them would query a different order owner.
        Disposable disposable = CommonHttpApi.getInstance()
                .getQuestionOrder(orderNo, userId,teacherId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QuestionOrderInfoBean>() {
                    @Override
                    public void accept(QuestionOrderInfoBean questionOrderInfoBean) throws Exception {
                        HttpHelper.handleSuccess(questionOrderInfoBean, requestId, iView);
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
     * 获取线上订单详情
     */
    public  void  getOnlineOrderInfo(String tag, final int requestId, String orderId,
                                       final BaseContract.IView iView){
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // Looks up one order by orderId alone and reports the OnlineOrderInfoBean through
        // handleSuccess.
        Disposable disposable = CommonHttpApi.getInstance()
                .getOnlineOrderInfo(orderId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OnlineOrderInfoBean>() {
                    @Override
                    public void accept(OnlineOrderInfoBean onlineOrderInfoBean) throws Exception {
                        HttpHelper.handleSuccess(onlineOrderInfoBean, requestId, iView);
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
     * Requests version data with no arguments and passes the VersionBean through handleSuccess.
     * Like the other calls, it is filed under tag so dispose(tag) can cancel it.
     */
    public void getVersionInfo(String tag, final int requestId,
                                    final BaseContract.IView iView) {
        if (!HttpHelper.hasInternet()) {
            return;
        }
        Disposable disposable = CommonHttpApi.getInstance()
                .getVersion()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VersionBean>() {
                    @Override
                    public void accept(VersionBean versionBean) throws Exception {
                        HttpHelper.handleSuccess(versionBean, requestId, iView);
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
     * 学币兑换通知老师
     */
    public void getConversion(String tag, final int requestId, String  userId,String  code,
                                final BaseContract.IView iView) {
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // Sends userId and code. The BaseBean response is judged only by its code in
        // handleSuccess.
        Disposable disposable = CommonHttpApi.getInstance()
                .getConversion(userId,code)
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
                    public void accept(BaseBean o) throws Exception {
                        HttpHelper.handleSuccess(o, requestId, iView);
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
     * 下载APK
     */
    public void downloadApk(String tag, final int requestId, String url,
                                     final BaseContract.IView iView) {
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // The response is taken as a raw ResponseBody rather than a parsed bean, so the file bytes
        // can be written out.
        Disposable disposable = CommonHttpApi.getInstance()
                .downloadApk(url)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        iView.onRequestStart(requestId);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(final ResponseBody response) throws Exception {
                        // handleSuccess only acts on a BaseBean, so the next line reports success
                        // to the view directly, with an empty string as the result.
                        HttpHelper.handleSuccess(response, requestId, iView);
                        // onSuccess is called before the write is handed to ThreadPoolUtil. It
                        // therefore signals that the response arrived, not that the APK is saved
                        // on disk.
                        iView.onSuccess("",requestId);
                        // The disk write is moved off the main thread, which is where this
                        // consumer runs because of observeOn(mainThread).
                        ThreadPoolUtil.runOnThread(new Runnable() {
                            @Override
                            public void run() {
                                // response is declared final so the Runnable can capture it.
                                DownLoadManager.writeResponseBodyToDisk(AppUtils.getAppContext(), response);
                            }
                        });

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
     * 获取IM信息
     */
    public void getImInfo(String tag, String userid, int type,Consumer<BaseImInfoBean> onNext,Consumer<Throwable> onError) {
        // Offline, neither caller consumer is called; only the toast from hasInternet appears.
        if (!HttpHelper.hasInternet()) {
            return;
        }
        // There is no doOnSubscribe, throttling or handleSuccess here. onNext sees every
        // BaseImInfoBean as returned, whatever its code, and onError gets the raw throwable; both
        // run on the main thread.
        Disposable disposable = CommonHttpApi.getInstance()
                .getImInfo(userid,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext,onError);
        // Filed under tag like the view-based requests, so dispose(tag) also stops these
        // consumers.
        setDisposable(tag, disposable);
    }

    /**
     * 停止请求
     */
    public void dispose(String tag) {
        // The entry is removed before disposing. A second dispose with the same tag finds null and
        // returns, and later requests under that tag start a fresh list.
        List<Disposable> disposables = mMap.remove(tag);
        if (null == disposables) {
            return;
        }
        for (Disposable disposable : disposables) {
            // Chains that already finished or were cancelled are skipped.
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    private void setDisposable(String tag, Disposable disposable) {
        // Creates the list on first use of a tag. Example: two requests under tag "A" give mMap
        // {"A": [d1, d2]}, and dispose("A") then cancels both and deletes the key.
        List<Disposable> disposables = mMap.get(tag);
        if (null == disposables) {
            disposables = new ArrayList<Disposable>();
            mMap.put(tag, disposables);
        }
        disposables.add(disposable);
    }
}
