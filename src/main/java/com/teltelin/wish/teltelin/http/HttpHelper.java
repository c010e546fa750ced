/*
 * Static helpers shared by the request code: a connectivity check that warns the user, accessors
 * for the saved student or teacher login data, a token refresh call, and handleSuccess, which
 * turns a response's code into view callbacks. The login type from AccountUtils picks between
 * student and teacher data in each accessor. setRefreshToken writes a refreshed token back into
 * that same saved record. handleSuccess may start refreshToken when the server reports an expired
 * token, or log the user out and open the login screen.
 */
package com.teltelin.wish.teltelin.http;

import com.teltelin.wish.teltelin.TelteLinApplication;
import com.teltelin.wish.teltelin.base.BaseContract;
import com.teltelin.wish.teltelin.bean.BaseBean;
import com.teltelin.wish.teltelin.bean.TokenBean;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.SystemUtils;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.util.UIHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Description :  网络通用操作帮助类
 */

public class HttpHelper {

    /**
     * Returns false and shows a short toast when SystemUtils reports no connection; callers use
     * false to skip the request entirely.
     */
    public static boolean hasInternet() {
        if (!SystemUtils.hasInternet()) {
            ToastUtil.showSingleShortToast("请检查网络");
            return false;
        }
        return true;
    }


    /**
     * 获取登录成功参数 学生
     */
    public static StudentBean.DatasBean getStudentDatas(){
        return ObjectUtil.getInstance().getStudentInfo(TelteLinApplication.getContext());
    }

    /**
     * 获取登录成功参数 老师
     */
    public static TeacherBean.DatasBean getTeacherDatas(){
        return ObjectUtil.getInstance().getTeacherInfo(TelteLinApplication.getContext());
    }

    /**
     *  获取userId
     */
    public static String getUserId(){
        // Any login type other than LOGIN_STUDENT is treated as a teacher, whose id comes from
        // getTeacherId.
        if((AccountUtils.getLoginType() == AccountUtils.LOGIN_STUDENT)){
            return getStudentDatas().getUser().getUserId();
        }else {
            return getTeacherDatas().getUser().getTeacherId();
        }

    }

    /**
     *  获取token
     */
    public static String getToken(){
        if((AccountUtils.getLoginType() == AccountUtils.LOGIN_STUDENT)){
            return getStudentDatas().getToken();
        }else {
            return getTeacherDatas().getToken();
        }

    }

    /**
     *  获取时间戳
     */
    public static long getTimestemp(){
        if((AccountUtils.getLoginType() == AccountUtils.LOGIN_STUDENT)){
            return getStudentDatas().getTimestemp();
        }else {
            return getTeacherDatas().getTimestemp();
        }

    }

    /**
     * 刷新Token
     */
    public static void refreshToken(){
        if(!hasInternet()){
            return;
        }
        // Sends the current user id, timestamp and token. The error consumer is empty, so a failed
        // refresh is silent and the stored token stays as it was.
        CommonHttpApi.getInstance()
                .flushToken(getUserId(),getTimestemp(),getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TokenBean>() {
                    @Override
                    public void accept(TokenBean tokenBean) throws Exception {
                        LogUtil.d("dev", "token 刷新成功");
                        setRefreshToken(tokenBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
    /**
     * 处理回调 code
     */
    public static void handleSuccess(Object result, int requestId, BaseContract.IView iView) {
        // A result that is not a BaseBean falls through with no callback at all.
        if (result instanceof BaseBean) {
            BaseBean baseBean = (BaseBean) result;
            if (baseBean.getCode() == RetrofitManager.REQUEST_SUCCESS) {
                iView.onSuccess(baseBean, requestId);
            } else if (baseBean.getCode() == RetrofitManager.REQUEST_TOKEN_FAIL){
                // Code 101 first reports onFailure with a null throwable, then the msg decides
                // what follows. LOGIN_REPEAT logs out and opens login, TOKEN_OVERTIME refreshes
                // the token, and any other msg is shown in a toast.
                iView.onFailure(null, requestId);
                LogUtil.d("REQUEST_TOKEN_FAIL");
                if(RetrofitManager.ERROR_MSG_LOGIN_REPEAT.equals(baseBean.getMsg())){
                    LogUtil.d("ERROR_MSG_LOGIN_REPEAT");
                    // 跳转登录页
                    AccountUtils.setLoginOutState();
                    UIHelper.showLoginModuleActivity(TelteLinApplication.getContext());
                }else if(RetrofitManager.ERROR_MSG_TOKEN_OVERTIME.equals(baseBean.getMsg())){
                    LogUtil.d("ERROR_MSG_TOKEN_OVERTIME");
                    // 刷新token
                    refreshToken();
                }else {
                    ToastUtil.showSingleShortToast(baseBean.getMsg());
                }
            }else if (baseBean.getCode() == RetrofitManager.REQUEST_TOKEN_UNEQUAL){
                LogUtil.d("REQUEST_TOKEN_UNEQUAL");
                // Code 102 logs out and opens login without calling onFailure, so the view gets no
                // result callback for this request.
                AccountUtils.setLoginOutState();
                UIHelper.showLoginModuleActivity(TelteLinApplication.getContext());
            }else {
                ToastUtil.showSingleShortToast(baseBean.getMsg());
                iView.onFailure(null, requestId);
            }
        }
    }

    /**
     * Reads the saved record, replaces only its timestamp and token, and saves it back, so other
     * stored fields keep their values. The login type is checked again when the response arrives.
     */
    private static void setRefreshToken(TokenBean tokenBean){
        if((AccountUtils.getLoginType() == AccountUtils.LOGIN_STUDENT)){
            StudentBean.DatasBean datasBean = getStudentDatas();
            datasBean.setTimestemp(tokenBean.getDatas().getTimestamp());
            datasBean.setToken(tokenBean.getDatas().getToken());
            ObjectUtil.getInstance().setStudentInfo(TelteLinApplication.getContext(),datasBean);

        }else {
            TeacherBean.DatasBean datasBean = getTeacherDatas();
            datasBean.setTimestemp(tokenBean.getDatas().getTimestamp());
            datasBean.setToken(tokenBean.getDatas().getToken());
            ObjectUtil.getInstance().setTeacherInfo(TelteLinApplication.getContext(),datasBean);
        }
    }

}
