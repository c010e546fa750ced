/*
 * Gathers the app's screen navigation behind stateless static methods, so any caller holding a
 * Context can open a screen without knowing how it is launched. Most methods pass their arguments
 * straight to the target activity's own static actionStart, which builds and fires the Intent. The
 * wallet and question-detail screens are the exceptions: their Intents are built here. No state is
 * kept, so calls need no particular order.
 */
package com.teltelin.wish.teltelin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.teltelin.wish.teltelin.activity.AddWxOrAliAccount;
import com.teltelin.wish.teltelin.activity.AskQuestionOrderListActivity;
import com.teltelin.wish.teltelin.activity.ClauseActivity;
import com.teltelin.wish.teltelin.activity.ForgetPasswordActivity;
import com.teltelin.wish.teltelin.activity.LoginModuleActivity;
import com.teltelin.wish.teltelin.activity.ModifyGradeOrRegionActivity;
import com.teltelin.wish.teltelin.activity.ModifyPasswordActivity;
import com.teltelin.wish.teltelin.activity.MyWalletActivity;
import com.teltelin.wish.teltelin.activity.OfflineTutorOrderListsActivity;
import com.teltelin.wish.teltelin.activity.OnlineTutorOrderListActivity;
import com.teltelin.wish.teltelin.activity.ReChargeOrPutForwardActivity;
import com.teltelin.wish.teltelin.activity.student.AddressManagementActivity;
import com.teltelin.wish.teltelin.activity.student.QuestionDetailActivity;
import com.teltelin.wish.teltelin.activity.student.SelectGradeActivity;
import com.teltelin.wish.teltelin.activity.student.StudentHomeActivity;
import com.teltelin.wish.teltelin.activity.student.StudentReservationActivity;
import com.teltelin.wish.teltelin.activity.student.VideoWaitingActivity;
import com.teltelin.wish.teltelin.activity.teacher.AuthenticationActivity;
import com.teltelin.wish.teltelin.activity.teacher.CheckTeachingCodeActivity;
import com.teltelin.wish.teltelin.activity.teacher.OnlineTutorActivity;
import com.teltelin.wish.teltelin.activity.teacher.ReservationActivity;
import com.teltelin.wish.teltelin.activity.teacher.TeacherHomeActivity;
import com.teltelin.wish.teltelin.activity.teacher.TeacherOrderWorkbenchActivity;
import com.teltelin.wish.teltelin.bean.student.StudentBean;

import java.util.ArrayList;

public class UIHelper {

    /**
     * Opens the login screen; it is also the screen whose callbacks WXUtils drives during WeChat
     * sign-in.
     */
    public static void showLoginModuleActivity(Context context) {
        LoginModuleActivity.actionStart(context);
    }

    public static void showTeacherHomeActivity(Context context) {
        TeacherHomeActivity.actionStart(context);
    }

    public static void showStudentHomeActivity(Context context) {
        StudentHomeActivity.actionStart(context);
    }

    /**
     * The selected student record is handed to the grade picker unchanged, so the picker can read
     * the student's current data.
     */
    public static void showSelectGradeActivity(Context context, StudentBean.DatasBean datasBean) {
        SelectGradeActivity.actionStart(context, datasBean);
    }

    /**
     * Forwards the title, category id and type to the video waiting screen in the same order they
     * are received.
     */
    public static void showVideoWaitingActivity(Context context, String title,int categoryId, int type) {
        VideoWaitingActivity.actionStart(context, title, categoryId, type);
    }

    public static void showOfflineTutorOrderListsActivity(Context context) {
        OfflineTutorOrderListsActivity.actionStart(context);
    }

    public static void showAskQuestionOrderListActivity(Context context) {
        AskQuestionOrderListActivity.actionStart(context);
    }

    public static void showOnlineTutorOrderListActivity(Context context) {
        OnlineTutorOrderListActivity.actionStart(context);
    }

    public static void showAddressManagementActivity(Context context) {
        AddressManagementActivity.actionStart(context);
    }

    /**
     * The category id list goes to TeacherOrderWorkbenchActivity as given; an empty list is passed
     * through, not filtered out.
     */
    public static void showTeacherOrderWorkbeanActivity(Context context,ArrayList<String> categoryIds) {
        TeacherOrderWorkbenchActivity.actionStart(context,categoryIds);
    }

    /**
     * isStudent selects which kind of user's grade or region is edited, and isShowBack controls
     * the back control on that screen.
     */
    public static void showModifyGradeOrRegionActivity(Context context, boolean isStudent,boolean isShowBack) {
        ModifyGradeOrRegionActivity.actionStart(context, isStudent,isShowBack);
    }

    /**
     * No extras and no FLAG_ACTIVITY_NEW_TASK are set here, so callers are expected to pass an
     * Activity context, unlike showAskQuestionDetailActivity.
     */
    public static void showWalletActivity(Context context) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        context.startActivity(intent);
    }

    /**
     * type is forwarded to the shared recharge and withdrawal screen, which picks between its two
     * modes from that value.
     */
    public static void showReChargeOrPutForwardActivity(Context context,int type){
        ReChargeOrPutForwardActivity.actionStart(context,type);
    }

    public static void showAskQuestionDetailActivity(Context context,String orderCode){
        // The detail screen reads the order code from the extra key order_no, so this key must
        // match what QuestionDetailActivity reads.
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_no",orderCode);
        intent.putExtras(bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context such as a Service; from an Activity the new screen joins the caller's task
        // instead.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // PayVideoService calls this
        context.startActivity(intent);
    }

    /**
     * type and editType are passed unchanged to AddWxOrAliAccount, which decides from them which
     * account kind is shown and how it is edited.
     */
    public static void showAddWxOrAliAccount(Context context,int type,int editType){
        AddWxOrAliAccount.actionStart(context,type,editType);
    }

    public static void showClauseActivity(Context context){
        ClauseActivity.actionStart(context);
    }
    /**
     * Both password screens below take the phone number and a type, and pass them through in the
     * same order.
     */
    public static void showModifyPasswordActivity(Context context,String phone,int type) {
        ModifyPasswordActivity.actionStart(context,phone,type);
    }

    public static void showForgetActivity(Context context,String phone,int type) {
        ForgetPasswordActivity.actionStart(context,phone,type);
    }

    /**
     * The teacher's online tutoring screen is OnlineTutorActivity.
     */
    public static void showTeacherOnlineTutor(Context context){
        OnlineTutorActivity.actionStart(context);
    }

    /**
     * The teacher's offline tutoring entry opens ReservationActivity rather than a class named for
     * offline tutoring.
     */
    public static void showTeacherOfflineTutor(Context context){
        ReservationActivity.actionStart(context);
    }

    /**
     * isFromInner is passed through to AuthenticationActivity, along with the name and card id
     * that fill its form.
     */
    public static void showAuthenActivity(Context context,String userName,String cardId,boolean isFromInner){
        AuthenticationActivity.actionStart(context, userName, cardId, isFromInner);
    }

    public static void showCheckTeachingCodeActiivty(Context context,String orderNo){
        CheckTeachingCodeActivity.actionStart(context, orderNo);
    }

    /**
     * categoryId and teacherId identify what the student is booking and with whom.
     */
    public static void showStudentReservationActivity(Context context,int categoryId,String teacherId){
        StudentReservationActivity.actionStart(context, categoryId, teacherId);
    }
}
