/*
 * Gives student screens one place to call the backend with only their own arguments. A single
 * lazily created instance holds two proxies of StudentHttpService, one from each Retrofit object
 * that RetrofitManager supplies. Each wrapper forwards to one proxy and returns its Observable
 * unchanged. Most wrappers add HttpHelper's current login id and token in front of the caller's
 * values, but studentRegister, studentLogin and studentWxLogin send no credentials. The three
 * methods typed Observable<String> go through the proxy built from the string Retrofit, and every
 * other method goes through the JSON one.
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

import retrofit2.Retrofit;

public class StudentHttpApi {
    /**
     * Holds null until the first getInstance call fills it. Because it is public and not final,
     * other code can read it directly.
     */
    public static StudentHttpApi instance;
    private final Retrofit jsonRetrofit;
    private final Retrofit stringRetrofit;
    /**
     * Both proxies implement the same interface, so any method could run on either. The field a
     * wrapper picks decides which Retrofit, and so which reply conversion, handles the response.
     */
    private final StudentHttpService stringService;
    private final StudentHttpService jsonService;

    /**
     * Private, so getInstance is the only way to build one. Both Retrofit objects are fetched once
     * here, and the proxies reuse them for every later call.
     */
    private StudentHttpApi() {
        jsonRetrofit = RetrofitManager.getInstance().getJsonRetrofit();
        stringRetrofit = RetrofitManager.getInstance().getStringRetrofit();
        jsonService = jsonRetrofit.create(StudentHttpService.class);
        stringService = stringRetrofit.create(StudentHttpService.class);
    }

    /**
     * Uses double-checked creation. The unlocked null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static StudentHttpApi getInstance() {
        if (instance == null) {
            synchronized (StudentHttpApi.class) {
                if (instance == null) {
                    instance = new StudentHttpApi();
                }
            }
        }
        return instance;
    }

    /**
     * Needs no login id or token. The phone, name, device and WeChat values go in the query
     * string, while the password and code travel as form fields. A null String, such as a missing
     * unionId, is left out of the request.
     */
    public Observable<StudentBean> studentRegister(String phoneNum, String pass, String realName,
                                                   String code, int deviceNum, int deviceType,String unionId,String headImage,String nickName,String appOpenId) {
        return jsonService.studentRegister(phoneNum, pass, realName, code, deviceNum, deviceType,unionId,headImage,nickName,appOpenId);
    }

    /**
     * Also sent without credentials. The phone number goes in the URL and the password in the form
     * body.
     */
    public Observable<StudentBean> studentLogin(String phoneNum, String pass) {
        return jsonService.studentLogin(phoneNum, pass);
    }


    /**
     * HttpHelper's id and token are read when this method runs, not when the Observable is
     * subscribed. An Observable built before login or before a token change therefore keeps the
     * old values. This holds for every wrapper that passes them.
     */
    public Observable<BaseBean> setStudentCategory(int categoryId, String userId) {
        return jsonService.setStudentCategory(HttpHelper.getUserId(), HttpHelper.getToken(), categoryId, userId);
    }

    /**
     * page and rows go straight through as query integers; no paging arithmetic happens here.
     */
    public Observable<TeacherListBean> getTeacherList(int categoryId, int cityId, int page, int rows) {
        return jsonService.getTeacherList(HttpHelper.getUserId(), HttpHelper.getToken(), categoryId, cityId, page, rows);
    }


    /**
     * studentId is sent under the query name userId, next to userType.
     */
    public Observable<WalletInfoBean> getStudentWalletInfo(String studentId, String userType) {
        return jsonService.getStudentWalletInfo(HttpHelper.getUserId(), HttpHelper.getToken(), studentId, userType);
    }


    /**
     * Routed through stringService, so the caller receives the reply as a String. rechargePrice
     * goes out under the name chargePrice.
     */
    public Observable<String> recharge(String userId, int rechargePrice) {
        return stringService.recharge(HttpHelper.getUserId(), HttpHelper.getToken(), userId, rechargePrice);
    }


    public Observable<AddressListBean> getAddressList(String userId) {
        return jsonService.getAddressList(HttpHelper.getUserId(), HttpHelper.getToken(), userId);
    }

    public Observable<BaseBean> changeDefaultAddress(String userId, int addressId) {
        return jsonService.changeDefaultAddress(HttpHelper.getUserId(), HttpHelper.getToken(), userId, addressId);
    }


    /**
     * info, isDefaultAddress and concatePhone are sent as addressInfo, isDefault and phone. Both
     * add and edit answer with the address list type.
     */
    public Observable<AddressListBean> addAddress(String userId, String info, int provinceId, int cityId, int isDefaultAddress, String concatePhone) {
        return jsonService.addAddress(HttpHelper.getUserId(), HttpHelper.getToken(), userId, info, provinceId, cityId, isDefaultAddress, concatePhone);
    }

    /**
     * Takes addressId as a String, while changeDefaultAddress and deleteAddress take an int. All
     * three put it in the same addressId query value.
     */
    public Observable<AddressListBean> editAddress(String addressId, String userId, String info, int provinceId, int cityId, int isDefaultAddress, String concatePhone) {
        return jsonService.editAddress(HttpHelper.getUserId(), HttpHelper.getToken(), addressId, userId, info, provinceId, cityId, isDefaultAddress, concatePhone);
    }

    public Observable<BaseBean> deleteAddress(String userId, int addressId) {
        return jsonService.deleteAddress(HttpHelper.getUserId(), HttpHelper.getToken(), userId, addressId);
    }


    /**
     * recordId, location and category are primitive ints, so a 0 is sent as a real value rather
     * than being omitted.
     */
    public Observable<TakeOrderBean> takeOrder(String userId, int recordId, int location, int category) {
        return jsonService.takeOrder(HttpHelper.getUserId(), HttpHelper.getToken(), userId, recordId, location, category);
    }


    public Observable<OrderInfoBean> getOrderInfo(String userId, int recordId, String orderNo) {
        return jsonService.getOrderInfo(HttpHelper.getUserId(), HttpHelper.getToken(), userId, recordId, orderNo);
    }


    /**
     * orderType is a String here but an int in evaluationOrder. Both are sent under the query name
     * orderType.
     */
    public Observable<BaseBean> payOrder(String userId, int recordId, String orderNo, int location, int userType, String orderType) {
        return jsonService.payOrder(HttpHelper.getUserId(), HttpHelper.getToken(), userId, recordId, orderNo, location, userType, orderType);
    }


    /**
     * Returns the same type as getOfflineOrderList, but the service maps the two to different
     * paths (timetable/order/list versus outline/order/student/list).
     */
    public Observable<OfflineOrderListBean> getOrderList(String userId, int start, int size) {
        return jsonService.getOrderList(HttpHelper.getUserId(), HttpHelper.getToken(), userId, start, size);
    }

    public Observable<BaseBean> evaluationOrder(String userId, String orderNo, int orderType, int scoreNum, String evaluationInfo) {
        return jsonService.evaluationOrder(HttpHelper.getUserId(), HttpHelper.getToken(), userId, orderNo, orderType, scoreNum, evaluationInfo);
    }


    /**
     * userId is sent under the query name studentId.
     */
    public Observable<AccountListBean> getAccountList(String userId, int start, int size) {
        return jsonService.getAccountList(HttpHelper.getUserId(), HttpHelper.getToken(), userId, start, size);
    }


    public Observable<OrderBean> createQuestionOrder(String userId, String teacherId, int categoryId, int type) {
        return jsonService.createQuestionOrder(HttpHelper.getUserId(),HttpHelper.getToken(),userId, teacherId, categoryId, type);
    }


    /**
     * Takes userId and teacherId as ints, unlike the String ids elsewhere. The reply comes back
     * from stringService as an unparsed String.
     */
    public Observable<String> getQuestionOrderInfo(String orderNo, int userId, int teacherId) {
        return stringService.getQuestionOrderInfo(HttpHelper.getUserId(),HttpHelper.getToken(),orderNo, userId, teacherId);
    }


    /**
     * Sent without login id or token; null arguments are dropped from the query.
     */
    public Observable<StudentBean> studentWxLogin(String unionId, String headImage, String nickName,String appOpenId) {
        return jsonService.studentWxLogin( unionId, headImage, nickName,appOpenId);
    }


    public Observable<QuestionOrderListBean> getQuestionOrderList(String studentId, int start, int size) {
        return jsonService.getQuestionOrderList(HttpHelper.getUserId(),HttpHelper.getToken(), studentId, start, size);
    }


    public Observable<OfflineOrderListBean> getOfflineOrderList(String userId, int start, int size) {
        return jsonService.getOfflineOrderList(HttpHelper.getUserId(),HttpHelper.getToken(), userId, start, size);
    }


    public Observable<OnlineOrderListBean> getOnlineOrderList(String userId, int start, int size) {
        return jsonService.getOnlineOrderList(HttpHelper.getUserId(),HttpHelper.getToken(), userId, start, size);
    }


    /**
     * 绑定微信和学生账号
     */
    public Observable<String> relationStudent(String unionId, String userId, String appOpenId) {
        // Goes through stringService, so the reply is a raw String. unionId and appOpenId are sent
        // along with the signed-in user's id and token.
        return stringService.relationStudent(HttpHelper.getUserId(),HttpHelper.getToken(), unionId, userId, appOpenId);
    }


    /**
     * The four WeChat prepay wrappers differ only in endpoint. The one called must match the kind
     * of order behind orderNo: outline, charge, question or online.
     */
    public Observable<PrePayOrderBean> getOutLineWeChatOrder(String orderNo) {
        return jsonService.getOutLineWeChatOrder( HttpHelper.getUserId(),HttpHelper.getToken(),orderNo);
    }

    public Observable<PrePayOrderBean> getWechatChargePrepayOrder(String orderNo) {
        return jsonService.getWechatChargePrepayOrder( HttpHelper.getUserId(),HttpHelper.getToken(),orderNo);
    }

    public Observable<PrePayOrderBean> getWechatQuestionPrepayOrder(String orderNo) {
        return jsonService.getWechatQuestionPrepayOrder( HttpHelper.getUserId(),HttpHelper.getToken(),orderNo);
    }

    public Observable<PrePayOrderBean> getWechatOnlinePrepayOrder(String orderNo) {
        return jsonService.getWechatOnlinePrepayOrder(HttpHelper.getUserId(),HttpHelper.getToken(), orderNo);
    }


    /**
     * studentId is sent as userId alongside teacherId and categoryId.
     */
    public Observable<OrderBean> getOnlineAudioOrder(String studentId, String teacherId, int categoryId) {
        return jsonService.getOnlineAudioOrder( HttpHelper.getUserId(),HttpHelper.getToken(),studentId,teacherId,  categoryId);
    }



    /**
     * The Alipay wrappers follow the same pattern as the WeChat ones, choosing the endpoint by
     * order kind and returning an AliPayBean.
     */
    public Observable<AliPayBean> getAliPayOutlineOrder(String orderNo) {
        return jsonService.getAliPayOutlineOrder(HttpHelper.getUserId(),HttpHelper.getToken(),orderNo);
    }

    public Observable<AliPayBean> getAliPayQuestionOrder(String orderNo) {
        return jsonService.getAliPayQuestionOrder( HttpHelper.getUserId(),HttpHelper.getToken(),orderNo);
    }

    public Observable<AliPayBean> getAliPayChargeOrder(String orderNo) {
        return jsonService.getAliPayChargeOrder( HttpHelper.getUserId(),HttpHelper.getToken(),orderNo);
    }

    public Observable<AliPayBean> getAliPayOnlineAudioOrder(String orderNo) {
        return jsonService.getAliPayOnlineAudioOrder(HttpHelper.getUserId(),HttpHelper.getToken(), orderNo);
    }

    /**
     * level2Id is sent under the query name categoryId.
     */
    public Observable<AskQuestionTeacherBean> getQueueTeacherInfo(String teacherId,int level2Id ) {
        return jsonService.getQueueTeacherInfo( HttpHelper.getUserId(),HttpHelper.getToken(), teacherId,level2Id);
    }


    /**
     * Maps to the same pay/ali/charge path as getAliPayChargeOrder, so for one orderNo the two
     * send identical requests.
     */
    public Observable<AliPayBean> getAliChargeOrder(String orderNo) {
        return jsonService.getAliChargeOrder( HttpHelper.getUserId(),HttpHelper.getToken(),orderNo);
    }


    /**
     * studentId goes out as userId; size is passed to the server unchanged.
     */
    public Observable<OnLineTeacherBean> getTeacherOnlineList(String studentId, int categoryId, int size) {
        return jsonService.getTeacherOnlineList(HttpHelper.getUserId(), HttpHelper.getToken(), studentId,categoryId,size);
    }

    /**
     * onLineNormalLock and onLineNormalCheck send the same three values and differ only in path.
     * Any order between them is up to the caller.
     */
    public Observable<BaseBean> onLineNormalLock(String studentId, int categoryId, String teacherId) {
        return jsonService.onLineNormalLock(HttpHelper.getUserId(), HttpHelper.getToken(), studentId, categoryId, teacherId);
    }

    public Observable<BaseBean> onLineNormalCheck(String studentId, int categoryId, String teacherId) {
        return jsonService.onLineNormalCheck(HttpHelper.getUserId(), HttpHelper.getToken(), studentId, categoryId, teacherId);
    }

    public Observable<BaseBean> refundUser(String userId, String orderNo) {
        return jsonService.refundUser(HttpHelper.getUserId(), HttpHelper.getToken(), userId, orderNo);
    }

    public Observable<ImageTokenBean> changeUserHead(String userId, String imageName) {
        return jsonService.changeUserHead(HttpHelper.getUserId(), HttpHelper.getToken(), userId, imageName);
    }

    /**
     * Returns a TakeOrderBean, the same type that takeOrder yields.
     */
    public Observable<TakeOrderBean> getOrderUnpayCheck(String userId) {
        return jsonService.getOrderUnpayCheck(HttpHelper.getUserId(), HttpHelper.getToken(), userId);
    }

}
