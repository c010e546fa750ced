/*
 * Keeps login state in SharedPreferences through SPUtils and sends a newly logged-in user to the
 * right first screen. Both login-success methods store the profile through ObjectUtil, write the
 * login flag and type, then call gotoPage. gotoPage reads the type back and picks a screen from
 * the stored profile. Logging out resets the flag, the type, the unpaid-check flag and the ask
 * category. The default city id lives only in a static field and is not persisted.
 */
package com.teltelin.wish.teltelin.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AccountUtils {
    public static final int LOGIN_NONE = 0;
    public static final int LOGIN_STUDENT = 1;
    public static final int LOGIN_TEACHER = 2;
    private static final String IS_LOGIN = "is_login";
    private static final String TUTOR_CATEGORY_ID = "tutor_category_id";
    private static final String IS_STUDENT_HOME_SHOW_UNPAY_CHECK =
            "is_student_home_show_unpay_check";
    private static final String LOGIN_TYPE = "login_type";
    /**
     * Held only in memory, so it reads 0 in each new process until set.
     */
    private static int defaultCityId;
    private static final String WX_REAL_NAME = "realname";


    private static final String CUR_ASK_CATEGORY_ID = "curren_ask_question_category_id";

    @IntDef({LOGIN_NONE, LOGIN_STUDENT, LOGIN_TEACHER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {

    }

    public static void studentLoginSuccess(Context context, @NonNull StudentBean studentBean) {
        // The profile must be stored before gotoPage, which reads it back from ObjectUtil rather
        // than taking studentBean.
        ObjectUtil.getInstance().setStudentInfo(context, studentBean.getDatas());
        putIsLogin(true);
        putLoginType(LOGIN_STUDENT);
        gotoPage(context);
    }

    public static void teacherLoginSuccess(Context context, @NonNull TeacherBean teacherBean) {
        ObjectUtil.getInstance().setTeacherInfo(context, teacherBean.getDatas());
        putIsLogin(true);
        putLoginType(LOGIN_TEACHER);
        gotoPage(context);
    }

    public static void setCurrentDefaultCityId(int cityId) {
        defaultCityId = cityId;
    }

    public static int getCurrentDefaultCityId() {
        return defaultCityId;
    }

    //登录信息SharedPreference存取
    public static void putIsLogin(boolean isLogin) {
        SPUtils.putBoolean(IS_LOGIN, isLogin);
    }

    public static void putStudentHomePageShowUnPayCheck(boolean isShow) {
        SPUtils.putBoolean(IS_STUDENT_HOME_SHOW_UNPAY_CHECK, isShow);
    }

    public static boolean getStudentHomePageIsShowUnPayCheck() {
        return SPUtils.getBoolean(IS_STUDENT_HOME_SHOW_UNPAY_CHECK, false);
    }

    public static void putLoginType(int type) {
        SPUtils.putInt(LOGIN_TYPE, type);
    }

    /**
     * 保存微信的姓名
     *
     * @param name
     */
    public static void putWxRealName(String name) {
        SPUtils.putString(WX_REAL_NAME, name);
    }

    public static String getWxRealName() {
        return SPUtils.getString(WX_REAL_NAME, "");
    }


    @LoginType
    public static int getLoginType() {
        // Returns LOGIN_NONE when no type was ever stored.
        return SPUtils.getInt(LOGIN_TYPE, LOGIN_NONE);
    }

    public static boolean isLogin() {
        return SPUtils.getBoolean(IS_LOGIN, false);
    }

    /**
     * 退出登录到登录页面
     *
     * @param activity 当前的activity
     */
    public static void loginOut(Activity activity) {
        // State is reset before the login screen opens, and the current activity is finished.
        setLoginOutState();
        UIHelper.showLoginModuleActivity(activity);
        activity.finish();
    }

    public static void setLoginOutState() {
        putIsLogin(false);
        putLoginType(LOGIN_NONE);
        AccountUtils.putStudentHomePageShowUnPayCheck(false);
        // -1 is also what getCurAskCategoryId returns when nothing is stored, so a reset value and
        // a never-set value read the same.
        AccountUtils.putCurAskCategoryId(-1);
    }

    public static void putCurAskCategoryId(int categoryId) {
        SPUtils.putInt(CUR_ASK_CATEGORY_ID, categoryId);
    }

    public static int getCurAskCategoryId() {
        return SPUtils.getInt(CUR_ASK_CATEGORY_ID, -1);
    }

    public static void putTutorCategoryId(int categoryId) {
        SPUtils.putInt(TUTOR_CATEGORY_ID, categoryId);
    }

    public static int getTutorCategoryId() {
        // Defaults to -1 when unset. setLoginOutState does not reset this key.
        return SPUtils.getInt(TUTOR_CATEGORY_ID, -1);
    }

    public static void gotoPage(Context context) {
        int loginType = getLoginType();
        // LOGIN_NONE and any unknown type open no screen.
        switch (loginType) {
            case AccountUtils.LOGIN_NONE:
                break;
            case AccountUtils.LOGIN_STUDENT:
                StudentBean.DatasBean newStudentBean = ObjectUtil.getInstance()
                        .getStudentInfo(context);
                // A user category of 0 or less sends the student to grade selection with the
                // stored profile; any positive category goes to the student home.
                if (ObjectUtil.getInstance().getStudentInfo(context).getUser().getUserCategory() <=
                        0) {
                    UIHelper.showSelectGradeActivity(context, newStudentBean);
                } else {
                    UIHelper.showStudentHomeActivity(context);

                }
                break;
            case AccountUtils.LOGIN_TEACHER:
                TeacherBean.DatasBean newTeacherBean = ObjectUtil.getInstance().getTeacherInfo
                        (context);
                // An empty city id sends the teacher to the grade/region page. Otherwise getIsAuth
                // must hold a numeric string: any value other than 1 opens the auth page prefilled
                // with name and ID card, and 1 opens the teacher home.
                if (TextUtils.isEmpty(newTeacherBean.getUser().getCityId())) {
                    UIHelper.showModifyGradeOrRegionActivity(context, false, false);
                } else {
                    if (Integer.valueOf(newTeacherBean.getUser().getIsAuth())!=1) {
                        UIHelper.showAuthenActivity(context,
                                newTeacherBean.getUser().getTeacherName(), newTeacherBean.getUser()
                                        .getTeacherIdcard(), true);
                    } else {
                        UIHelper.showTeacherHomeActivity(context);
                    }

                }
                break;
            default:
                break;
        }
    }
}
