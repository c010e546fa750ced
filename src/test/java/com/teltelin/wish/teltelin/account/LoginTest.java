package com.teltelin.wish.teltelin.account;

import static com.teltelin.wish.teltelin.account.Screens.app;
import static com.teltelin.wish.teltelin.account.Screens.assertStarts;
import static com.teltelin.wish.teltelin.account.Screens.openLogin;
import static com.teltelin.wish.teltelin.account.Screens.tap;
import static com.teltelin.wish.teltelin.account.Screens.type;
import static com.teltelin.wish.teltelin.account.Screens.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.TestBackend;
import com.teltelin.wish.teltelin.activity.LoginModuleActivity;
import com.teltelin.wish.teltelin.activity.student.StudentHomeActivity;
import com.teltelin.wish.teltelin.activity.teacher.TeacherHomeActivity;
import com.teltelin.wish.teltelin.http.HttpHelper;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** A1 password login, A2 WeChat login and binding, and the forced log-out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Store store;

    @Before
    public void setUp() {
        store = TestBackend.store();
        Screens.resetStatics();
    }

    @After
    public void tearDown() {
        Screens.resetStatics();
        TestBackend.awaitRequests();
    }

    private String student(String pwd) {
        String phone = Screens.newPhone();
        store.setStudentGrade(store.addStudent(phone, pwd, "学生甲").id, 10);
        return phone;
    }

    private LoginModuleActivity logIn(boolean asStudent, String phone, String pwd) {
        LoginModuleActivity login = openLogin(asStudent).get();
        type(login, R.id.et_user_name, phone);
        type(login, R.id.et_user_password, pwd);
        tap(login, R.id.btn_login);
        return login;
    }

    @Test
    public void passwordLoginOpensTheHomeOfEachRole() {
        String phone = student("secret1");
        LoginModuleActivity login = logIn(true, phone, "secret1");
        assertStarts(StudentHomeActivity.class, waitForStart("student home"));
        assertTrue(login.isFinishing());
        assertEquals(AccountUtils.LOGIN_STUDENT, AccountUtils.getLoginType());
        assertEquals(store.byPhone(1, phone).token, ObjectUtil.getInstance().getStudentInfo(app()).getToken());

        String tPhone = Screens.newPhone();
        Store.Teacher t = store.addTeacher(tPhone, "secret2", "老师乙", "110101199001011234");
        store.setTeacherCity(t.id, 2);
        store.setVerified(t.id, true);
        login = logIn(false, tPhone, "secret2");
        assertStarts(TeacherHomeActivity.class, waitForStart("teacher home"));
        assertTrue(login.isFinishing());
        assertEquals(AccountUtils.LOGIN_TEACHER, AccountUtils.getLoginType());
        assertEquals(t.token, ObjectUtil.getInstance().getTeacherInfo(app()).getToken());
    }

    @Test
    public void thePasswordTravelsInTheBodyNotInTheUrl() {
        String phone = student("secret1");
        logIn(true, phone, "secret1");
        assertStarts(StudentHomeActivity.class, waitForStart("student home"));
        assertEquals(1, Screens.queriesFor("login/user", phone).size());
        assertFalse(Screens.queriesFor("login/user", phone).get(0).contains("secret1"));

        String tPhone = Screens.newPhone();
        Store.Teacher t = store.addTeacher(tPhone, "secret2", "老师乙", "110101199001011234");
        store.setTeacherCity(t.id, 2);
        store.setVerified(t.id, true);
        logIn(false, tPhone, "secret2");
        assertStarts(TeacherHomeActivity.class, waitForStart("teacher home"));
        assertEquals(1, Screens.queriesFor("login/teacher", tPhone).size());
        assertFalse(Screens.queriesFor("login/teacher", tPhone).get(0).contains("secret2"));
    }

    @Test
    public void wrongPasswordOrEmptyPhoneStaysOnTheLoginScreen() {
        String phone = student("secret1");
        LoginModuleActivity login = logIn(true, phone, "wrong-pass");
        TestBackend.waitFor("server message", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_user_name, "");
        tap(login, R.id.btn_login);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(AccountUtils.isLogin());
    }

    /** WeChat hands its answer to the app's WXEntryActivity the way its SDK does (MMessageActV2). */
    private void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app(), args);
        Intent intent = waitForStart("WeChat callback");
        assertStarts(WXEntryActivity.class, intent);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void weChatLoginBindsOnTheNextPasswordLoginThenLogsIn() {
        String phone = student("secret1");
        String openId = "oid" + phone, unionId = "uid" + phone;
        LoginModuleActivity login = openLogin(true).get();
        tap(login, R.id.ll_wx_login);
        // No WeChat app on this device: the request goes nowhere and the screen stays.
        assertNull(shadowOf(app()).getNextStartedActivity());
        weChatAnswers(store.issueWxCode(openId, unionId, "微信用户", ""));
        TestBackend.waitFor("not-bound toast", () -> "微信未绑定，请先账号登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.et_user_name, phone);
        type(login, R.id.et_user_password, "secret1");
        tap(login, R.id.btn_login);
        waitForStart("home after password login");
        TestBackend.waitFor("WeChat bound", () -> unionId.equals(store.byPhone(1, phone).unionId));
        assertEquals(openId, store.byPhone(1, phone).openId);

        AccountUtils.setLoginOutState();
        LoginModuleActivity again = openLogin(true).get();
        tap(again, R.id.ll_wx_login);
        weChatAnswers(store.issueWxCode(openId, unionId, "微信用户", ""));
        assertStarts(StudentHomeActivity.class, waitForStart("home after WeChat login"));
        assertTrue(again.isFinishing());
        assertTrue(AccountUtils.isLogin());
        assertEquals(store.byPhone(1, phone).token, ObjectUtil.getInstance().getStudentInfo(app()).getToken());
    }

    @Test
    public void aLoginElsewhereLogsOutAndShowsTheLoginScreen() {
        String phone = student("secret1");
        TestBackend.logInStudent(phone, "secret1");
        store.login(1, phone, "secret1"); // the same account logs in on another phone: this token is replaced
        Robolectric.buildActivity(StudentHomeActivity.class, new Intent(app(), StudentHomeActivity.class)).setup();
        Intent next = waitForStart("login screen");
        assertStarts(LoginModuleActivity.class, next);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(AccountUtils.isLogin());
        assertEquals(AccountUtils.LOGIN_NONE, AccountUtils.getLoginType());
    }

    @Test
    public void twoRequestsMeetingTheExpiredTokenBothRefreshItAndKeepTheLogin() {
        String phone = student("secret1");
        TestBackend.logInStudent(phone, "secret1");
        Store.Account me = store.byPhone(1, phone);
        String expired = me.token;
        store.expireToken(me.id);
        shadowOf(Looper.getMainLooper()).idle();
        // each 101 TOKEN_OVERTIME reply refreshes once; the second sets off before the first answer is handled
        HttpHelper.refreshToken();
        long end = System.currentTimeMillis() + 10_000;
        while (store.authCode(me.id, expired) != 102 || shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("first refresh answered", System.currentTimeMillis() < end);
            Thread.yield();
        }
        HttpHelper.refreshToken();
        TestBackend.waitFor("both refreshes answered", () -> ShadowLog.getLogsForTag("dev").size() == 2);
        assertEquals(store.byPhone(1, phone).token, ObjectUtil.getInstance().getStudentInfo(app()).getToken());
        assertTrue(AccountUtils.isLogin());
    }
}
