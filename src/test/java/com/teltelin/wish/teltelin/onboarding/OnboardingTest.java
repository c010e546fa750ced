/*
 * Follows a fresh login from AccountUtils.gotoPage into first-time setup, with a
 * LoginModuleActivity built in setUp and kept open behind. The student picks a section and then a
 * grade in SelectGradeActivity, and lands on the student home. The teacher picks a province and
 * city in ModifyGradeOrRegionActivity and then goes through AuthenticationActivity, whose outcome
 * the tests observe only through toasts, dialogs and started intents. The Alipay step is taken
 * twice: once with no app to handle it and once with one registered in the package manager. Saved
 * choices are checked both in the Store and in ObjectUtil's cached user.
 */
package com.teltelin.wish.teltelin.onboarding;

import static com.teltelin.wish.teltelin.onboarding.Screens.open;
import static com.teltelin.wish.teltelin.onboarding.Screens.started;
import static com.teltelin.wish.teltelin.onboarding.Screens.tap;
import static com.teltelin.wish.teltelin.onboarding.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.TestBackend;
import com.teltelin.wish.teltelin.activity.LoginModuleActivity;
import com.teltelin.wish.teltelin.activity.ModifyGradeOrRegionActivity;
import com.teltelin.wish.teltelin.activity.student.SelectGradeActivity;
import com.teltelin.wish.teltelin.activity.student.StudentHomeActivity;
import com.teltelin.wish.teltelin.activity.teacher.AuthenticationActivity;
import com.teltelin.wish.teltelin.activity.teacher.TeacherHomeActivity;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.ObjectUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import backend.Store;

/**
 * A5/A6: a new student picks section then grade; a new teacher picks a city and passes the identity check.
 * Both start where the login gate (AccountUtils.gotoPage) sends a fresh login, with the login module open behind.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private static final String PWD = "secret88";
    /**
     * Registered with the teacher, and expected back as the identity form's prefilled card number.
     */
    private static final String IDCARD = "11010119900101123X";

    private Store store;
    private Application app;
    /**
     * Held as a controller rather than the bare activity, so tearDown can destroy it.
     */
    private ActivityController<LoginModuleActivity> login;

    @Before
    public void setUp() {
        store = TestBackend.store();
        app = RuntimeEnvironment.getApplication();
        // Built before gotoPage runs, so it sits behind the onboarding screens and its finishing
        // can be asserted at the end.
        login = Robolectric.buildActivity(LoginModuleActivity.class).setup();
    }

    @After
    public void tearDown() {
        login.destroy();   // leaves the event bus without it
        TestBackend.awaitRequests();
    }

    @Test
    public void newStudentPicksSectionThenGradeAndReachesHome() {
        String phone = Screens.phone();
        Store.Student s = store.addStudent(phone, PWD, "王小明");
        TestBackend.logInStudent(phone, PWD);
        // gotoPage picks the next screen from the logged-in account; for a student with no grade
        // yet, that screen is SelectGradeActivity.
        AccountUtils.gotoPage(login.get());

        SelectGradeActivity grade = open(SelectGradeActivity.class).get();
        assertEquals("小学", text(grade, R.id.btn_select_level_1));
        assertEquals("初中", text(grade, R.id.btn_select_level_2));
        assertEquals("高中", text(grade, R.id.btn_select_level_3));
        // Tapping a section does not close the screen; the same three buttons are relabelled with
        // that section's grades.
        tap(grade, R.id.btn_select_level_3);
        assertEquals("高一", text(grade, R.id.btn_select_level_1));
        assertEquals("高三", text(grade, R.id.btn_select_level_3));
        // Within 高中, level_2 is 高二, which is stored as category 7.
        tap(grade, R.id.btn_select_level_2);

        TestBackend.waitFor("grade saved", () -> grade.isFinishing());
        assertEquals(7, store.student(s.id).category);   // 高二
        assertEquals(7, ObjectUtil.getInstance().getStudentInfo(app).getUser().getUserCategory());
        started(StudentHomeActivity.class);
        assertTrue("RegisterEvent closes the login module", login.get().isFinishing());
    }

    @Test
    public void newTeacherPicksCityThenPassesIdentityCheck() throws Exception {
        String phone = Screens.phone();
        Store.Teacher t = store.addTeacher(phone, PWD, "李老师", IDCARD);
        TestBackend.logInTeacher(phone, PWD);
        AccountUtils.gotoPage(login.get());

        // A teacher with no city is sent here first, and the region screen starts on the 广东省 / 广州市
        // default.
        ModifyGradeOrRegionActivity region = open(ModifyGradeOrRegionActivity.class).get();
        assertEquals("广东省", text(region, R.id.tv_first_message));
        assertEquals("广州市", text(region, R.id.tv_second_message));
        tap(region, R.id.ll_top_container);
        // Position 1 in the province spinner and position 2 in the city spinner give 浙江省 / 温州市,
        // which is saved as city "8".
        pickRegion(1, 2);
        assertEquals("浙江省", text(region, R.id.tv_first_message));
        assertEquals("温州市", text(region, R.id.tv_second_message));
        tap(region, R.id.btn_save_info);
        TestBackend.waitFor("city saved", () -> region.isFinishing());
        assertEquals("8", store.teacher(t.id).cityId);
        assertEquals("8", ObjectUtil.getInstance().getTeacherInfo(app).getUser().getCityId());

        // This screen is started only after the first-city save finishes; the change from
        // MyTabsTest starts no identity check.
        ActivityController<AuthenticationActivity> ac = open(AuthenticationActivity.class);
        AuthenticationActivity auth = ac.get();
        // For an unverified teacher, the check shows the 尚未完成认证 toast, and waiting for it means
        // the status answer has arrived before the form is read.
        TestBackend.waitFor("not verified yet", () -> "尚未完成认证".equals(ShadowToast.getTextOfLatestToast()));
        // Both fields come prefilled from the name and card number given at registration.
        assertEquals("李老师", text(auth, R.id.et_user_name));
        assertEquals(IDCARD, text(auth, R.id.et_user_card_id));
        tap(auth, R.id.btn_sure);
        // While nothing in the package manager resolves the Alipay scheme, the confirm tap ends in
        // the app's install prompt.
        TestBackend.waitFor("Alipay prompt", () -> prompt() != null);

        // No Alipay app here: the prompt offers its download page, then the user comes back unchecked.
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the click's handler start the view intent that the next
        // lines read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://m.alipay.com", page.getDataString());
        // The toast is cleared so the wait below can only be met by a toast shown after the
        // return, not by the earlier one.
        ShadowToast.reset();
        // Leaving and coming back makes the screen ask for the status again on restart and resume;
        // the teacher is still unverified.
        ac.pause().stop().restart().start().resume();
        TestBackend.waitFor("still not verified", () -> "尚未完成认证".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(auth.isFinishing());

        // Alipay installed: it is opened on the check's URL and, its check done, opens that page.
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);
        tap(auth, R.id.btn_sure);
        Intent[] opened = new Intent[1];
        // The one-slot array lets the lambda keep the intent it polled, because a lambda cannot
        // assign a local variable.
        TestBackend.waitFor("Alipay opened", () -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Requests the page named in the intent's url query parameter, as the opened app does once
        // its check is done; after this, the teacher counts as verified on return.
        new URL(Uri.parse(opened[0].getDataString()).getQueryParameter("url")).openStream().close();
        ac.pause().stop().restart().start().resume();
        // Returning now finishes the check and starts the teacher home, and the login module has
        // closed as well.
        TestBackend.waitFor("verified teacher goes home", auth::isFinishing);
        started(TeacherHomeActivity.class);
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void unverifiedTeacherStaysAtTheIdentityCheck() {
        String phone = Screens.phone();
        Store.Teacher t = store.addTeacher(phone, PWD, "赵老师", IDCARD);
        // With a city already stored, gotoPage skips the region screen and opens the identity
        // check directly.
        store.setTeacherCity(t.id, 2);
        TestBackend.logInTeacher(phone, PWD);
        AccountUtils.gotoPage(login.get());

        ActivityController<AuthenticationActivity> ac = open(AuthenticationActivity.class);
        AuthenticationActivity auth = ac.get();
        TestBackend.waitFor("not verified", () -> "尚未完成认证".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) auth.findViewById(R.id.et_user_name)).setText("");
        tap(auth, R.id.btn_sure);
        assertEquals("请输入姓名/身份证号码", ShadowToast.getTextOfLatestToast());

        ((EditText) auth.findViewById(R.id.et_user_name)).setText("别人");
        tap(auth, R.id.btn_sure);
        TestBackend.waitFor("mismatch refused", () -> "姓名或身份证号与注册信息不符".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(prompt());

        ShadowToast.reset();
        // A pause and resume are enough to make the screen ask for the status again.
        ac.pause().resume();
        TestBackend.waitFor("asked again", () -> "尚未完成认证".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(store.teacher(t.id).verified);
        assertFalse(auth.isFinishing());
        // The refused check started nothing: no Alipay page and no home, and the login module
        // stays open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.get().isFinishing());
    }

    /** The region dialog: choose province and city by position, then confirm. */
    static void pickRegion(int province, int city) {
        // The latest dialog must be the region dialog that the preceding tap opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_province)).setSelection(province);
        // The looper runs after the province is chosen, so the city spinner holds that province's
        // cities before a city position is picked.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) dialog.findViewById(R.id.spinner_city)).setSelection(city);
        shadowOf(Looper.getMainLooper()).idle();
        View ok = dialog.findViewById(R.id.btn_dialog_positive);
        ok.performClick();
        // Running the looper lets the confirm handler run, so the next line can check that the
        // dialog has closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** The app's own "install Alipay?" prompt, if it is showing. */
    private static AlertDialog prompt() {
        Dialog d = ShadowDialog.getLatestDialog();
        // ProgressDialog is a subclass of AlertDialog, so it is excluded, keeping a waiting
        // spinner from being taken for the prompt; the result is null when no such dialog is
        // showing.
        return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
    }
}
