/*
 * Drives the "my" tab of the student and teacher home screens under Robolectric, against a Store
 * that each test seeds and then logs into through TestBackend. Each test builds a home activity,
 * finds its tab through Screens, checks the name and phone shown, and taps entries, following each
 * activity a tap started. Grade and city changes go through ModifyGradeOrRegionActivity, and the
 * saved value is read back from the Store and, for the student, from ObjectUtil's cached user.
 * Logging out is checked three ways: the home finishes, the login screen starts, and AccountUtils
 * reports no login.
 */
package com.teltelin.wish.teltelin.onboarding;

import static com.teltelin.wish.teltelin.onboarding.Screens.myTab;
import static com.teltelin.wish.teltelin.onboarding.Screens.open;
import static com.teltelin.wish.teltelin.onboarding.Screens.started;
import static com.teltelin.wish.teltelin.onboarding.Screens.tap;
import static com.teltelin.wish.teltelin.onboarding.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.TestBackend;
import com.teltelin.wish.teltelin.activity.LoginModuleActivity;
import com.teltelin.wish.teltelin.activity.ModifyGradeOrRegionActivity;
import com.teltelin.wish.teltelin.activity.MyWalletActivity;
import com.teltelin.wish.teltelin.activity.student.AddressManagementActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/**
 * The fourth ("my") tab of both homes: who is logged in, its entries, A7 (grade / city change) and A8 (log out).
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabsTest {
    /**
     * Every account these tests create registers and logs in with this one value.
     */
    private static final String PWD = "secret88";

    /**
     * Taken fresh from TestBackend in setUp; tests seed accounts into it and later read saved
     * values back from it.
     */
    private Store store;
    private Application app;

    @Before
    public void setUp() {
        store = TestBackend.store();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // As an @After method, this runs after every test, whether it passed or failed.
        TestBackend.awaitRequests();
    }

    @Test
    public void studentChangesGradeFromTheMyTab() {
        // The same number is used to register, to log in, and as the expected text of the tab's
        // phone line.
        String phone = Screens.phone();
        Store.Student s = store.addStudent(phone, PWD, "陈同学");
        store.setStudentGrade(s.id, 7);   // 高中 / 高二
        TestBackend.logInStudent(phone, PWD);
        // setup() takes the home through create, start and resume, so the tab's views exist before
        // myTab looks them up.
        View tab = myTab(Robolectric.buildActivity(StudentHomeActivity.class).setup().get());
        assertEquals("陈同学", text(tab, R.id.tv_user_info_name));
        assertEquals(phone, text(tab, R.id.tv_user_info_phone));
        // Each tap is followed by started(...), which checks the activity the tap launched; the
        // wallet and address screens are only checked for being opened.
        tap(tab, R.id.tv_user_info_wallet);
        started(MyWalletActivity.class);
        tap(tab, R.id.tv_user_info_address);
        started(AddressManagementActivity.class);

        tap(tab, R.id.tv_user_info_grade);
        // The grade tap starts the modify screen, and open builds it; its two lines start on the
        // stored grade, which is 高中 / 高二 for category 7.
        ModifyGradeOrRegionActivity modify = open(ModifyGradeOrRegionActivity.class).get();
        assertEquals("高中", text(modify, R.id.tv_first_message));
        assertEquals("高二", text(modify, R.id.tv_second_message));
        // The top row opens SelectGradeActivity for a result, which pick answers; after choosing
        // 初中, the second line already reads 初三 before any grade is picked.
        tap(modify, R.id.ll_top_container);
        pick(modify, R.id.btn_select_level_2, "初中");
        assertEquals("初中", text(modify, R.id.tv_first_message));
        assertEquals("初三", text(modify, R.id.tv_second_message));
        // The second row opens the picker again, this time on the chosen section's grades, where
        // level_1 is labelled 初三.
        tap(modify, R.id.ll_second_container);
        pick(modify, R.id.btn_select_level_1, "初三");
        tap(modify, R.id.btn_save_info);

        // The screen finishes only once the save is done, so the Store and the cache are read only
        // after this wait.
        TestBackend.waitFor("grade saved", modify::isFinishing);
        // 初中 / 初三 is saved as category 5, and the same number must reach the cached student info
        // that the next line reads.
        assertEquals(5, store.student(s.id).category);
        assertEquals(5, ObjectUtil.getInstance().getStudentInfo(app).getUser().getUserCategory());
        assertEquals("学生年级信息更改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void studentLogsOutFromTheMyTab() {
        String phone = Screens.phone();
        Store.Student s = store.addStudent(phone, PWD, "周同学");
        store.setStudentGrade(s.id, 6);
        TestBackend.logInStudent(phone, PWD);
        StudentHomeActivity home = Robolectric.buildActivity(StudentHomeActivity.class).setup().get();
        // No dialog is answered here: the tap alone must finish the home, start the login screen
        // and clear the login state.
        tap(myTab(home), R.id.btn_user_info_logout);

        assertTrue(home.isFinishing());
        started(LoginModuleActivity.class);
        assertFalse(AccountUtils.isLogin());
        assertEquals(AccountUtils.LOGIN_NONE, AccountUtils.getLoginType());
    }

    @Test
    public void teacherChangesCityThenLogsOutFromTheMyTab() {
        String phone = Screens.phone();
        Store.Teacher t = store.addTeacher(phone, PWD, "孙老师", "110101198502021234");
        // With city 2 stored, the modify screen opens on 广东省 / 广州市, as the asserts below expect.
        store.setTeacherCity(t.id, 2);
        store.setVerified(t.id, true);
        TestBackend.logInTeacher(phone, PWD);
        TeacherHomeActivity home = Robolectric.buildActivity(TeacherHomeActivity.class).setup().get();
        View tab = myTab(home);
        assertEquals("孙老师", text(tab, R.id.tv_teacher_info_name));
        assertEquals(phone, text(tab, R.id.tv_teacher_info_phone));

        tap(tab, R.id.tv_teacher_info_city);
        ModifyGradeOrRegionActivity modify = open(ModifyGradeOrRegionActivity.class).get();
        assertEquals("广东省", text(modify, R.id.tv_first_message));
        assertEquals("广州市", text(modify, R.id.tv_second_message));
        tap(modify, R.id.ll_second_container);
        // Selects the province and city by spinner position; this choice is saved as city "11".
        OnboardingTest.pickRegion(2, 1);
        tap(modify, R.id.btn_save_info);
        TestBackend.waitFor("city saved", modify::isFinishing);
        assertEquals("11", store.teacher(t.id).cityId);   // 江苏省 / 苏州市
        assertEquals("教师城市修改成功", ShadowToast.getTextOfLatestToast());
        Screens.startedNone(AuthenticationActivity.class);   // only a first city leads on to the identity check

        // The tab view taken before the city change is reused, because the home activity stayed
        // open behind the modify screen.
        tap(tab, R.id.btn_teacher_info_logout);
        assertTrue(home.isFinishing());
        started(LoginModuleActivity.class);
        assertFalse(AccountUtils.isLogin());
    }

    /** Answers the grade picker the screen opened for a result, by tapping one of its buttons. */
    private static void pick(Activity modify, int button, String label) {
        // The modify screen started the picker for a result; the shadow keeps that request's
        // intent, so the picker is built with the same extras it would have received.
        ShadowActivity.IntentForResult asked = shadowOf(modify).getNextStartedActivityForResult();
        SelectGradeActivity grade = Robolectric.buildActivity(SelectGradeActivity.class, asked.intent).setup().get();
        // The label is checked first, so a wrong button fails here rather than later as a wrong
        // saved grade.
        assertEquals(label, text(grade, button));
        tap(grade, button);
        assertTrue(grade.isFinishing());
        // Passes the picker's result code and data back to the modify screen, as if the picker had
        // returned; without this step, the screen never receives the choice.
        shadowOf(modify).receiveResult(asked.intent, shadowOf(grade).getResultCode(), shadowOf(grade).getResultIntent());
    }
}
