/*
 * Integer codes shared across the app: account types, amount direction, order types, one
 * transaction type, online teacher states, a download request id, login roles and device type.
 * Only AccountType and OrderType have @IntDef annotations, so lint checks just those two groups
 * where they are applied.
 */
package com.teltelin.wish.teltelin.util;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {

    @IntDef({TYPE_ACCOUNT_WX, TYPE_ACCOUNT_ALI})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccountType{}
    /**
     * 账号类型 1 微信 2 支付宝
     */
    public static final int TYPE_ACCOUNT_WX=1;
    public static final int TYPE_ACCOUNT_ALI=2;


    /**
     * 1:充值,2:支取
     */
    public static final int TYPE_AMOUNT_RECHARGE=1;
    /**
     * Pairs with TYPE_AMOUNT_RECHARGE to give the two directions of money movement, 1 and 2.
     */
    public static final int TYPE_AMOUNT_PUT_FORWARD=2;


    @IntDef({TYPE_ORDER_FREE, TYPE_ORDER_PAY,TYPE_ORDER_ONLINE,TYPE_ORDER_OFFLINE,TYPE_ORDER_CHARGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderType{}

    /**
     * 1:免单 2:支付 3:线上 4:线下 5:费用项赠送
     */
    public static final int TYPE_ORDER_FREE=1;
    public static final int TYPE_ORDER_PAY=2;
    public static final int TYPE_ORDER_ONLINE=3;
    public static final int TYPE_ORDER_OFFLINE=4;
    public static final int TYPE_ORDER_CHARGE=5;

    /**
     * 交易单存储类型:8:打赏
     */
    public static final int TRANSACTTYPE_8 = 8;

    /**
     * 在线教师状态:1:等待 2:需求锁定
     */
    public static final int ONLINE_TEACHER_STATUS_WAIT = 1;
    public static final int ONLINE_TEACHER_STATUS_LOCK = 2;


    /**
     * 随时约功能 下载相关
     */
    public static final int REQUEST_ID_DOWNLOAD_APK = 100;

    /**
     * 事件分类:‘1：学生;2：教师'(IM)
     */
    public static final int LOGIN_STUDENT = 1;
    /**
     * Same values as AccountUtils.LOGIN_STUDENT and LOGIN_TEACHER, so either set can be compared
     * with the other.
     */
    public static final int LOGIN_TEACHER = 2;

    /**
     * 设备类型:1:Android
     */
    public static final int DEVICE_TYPE_ANDROID = 1;

}
