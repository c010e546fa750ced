/*
 * Robolectric tests that drive the forgot-password flow against the TestBackend store: the login
 * screen, then ForgetPasswordActivity, then ModifyPasswordActivity, then back to login. Each step
 * opens the next screen from the intent the previous one started, and checks toasts, finishing and
 * started intents. Static app state is reset before and after each test, and teardown also waits
 * out pending requests so they cannot spill into the next test.
 */
package com.teltelin.wish.teltelin.account;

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
import android.widget.EditText;
import android.widget.TextView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.TestBackend;
import com.teltelin.wish.teltelin.activity.ForgetPasswordActivity;
import com.teltelin.wish.teltelin.activity.LoginModuleActivity;
import com.teltelin.wish.teltelin.activity.ModifyPasswordActivity;
import com.teltelin.wish.teltelin.activity.student.StudentHomeActivity;
import com.teltelin.wish.teltelin.util.AccountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** A4 resetting a forgotten password with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    @Before
    public void setUp() {
        // Clearing the fast-click time keeps a tap from an earlier test from making the first tap
        // here look too quick and get dropped.
        Screens.resetStatics();
    }

    @After
    public void tearDown() {
        Screens.resetStatics();
        // Waits for requests still in flight so a late answer cannot land in the next test.
        TestBackend.awaitRequests();
    }

    @Test
    public void resetWithTheSmsCodeThenOnlyTheNewPasswordLogsIn() {
        Store store = TestBackend.store();
        String phone = Screens.newPhone();
        // The account must exist before the flow starts; the second test shows the answer for a
        // number with none.
        store.setStudentGrade(store.addStudent(phone, "oldpass1", "学生丙").id, 10);
        LoginModuleActivity login = openLogin(true).get();
        type(login, R.id.et_user_name, phone);
        tap(login, R.id.tv_forget_pwd);

        Intent next = waitForStart("forget password");
        assertStarts(ForgetPasswordActivity.class, next);
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
        // The forget screen must carry over the phone typed on the login screen.
        assertEquals(phone, ((EditText) forget.findViewById(R.id.et_phone_number)).getText().toString());
        tap(forget, R.id.btn_change);
        next = waitForStart("new password form");
        // Going on to the new-password form must also close the forget screen.
        assertTrue(forget.isFinishing());
        assertStarts(ModifyPasswordActivity.class, next);
        // The SMS code is produced through a backend request, so the store is polled until it
        // holds one rather than read at once.
        TestBackend.waitFor("SMS code", () -> store.lastSmsCode(phone) != null);

        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, next).setup().get();
        assertEquals("已发送到" + phone, ((TextView) modify.findViewById(R.id.tv_message)).getText().toString());
        String code = store.lastSmsCode(phone);
        type(modify, R.id.et_code_num, code);
        type(modify, R.id.et_password, "newpass1");
        type(modify, R.id.et_confirm_password, "newpass2");
        tap(modify, R.id.btn_sure);
        // The mismatch toast follows the synchronous tap with no wait, since it shows up before
        // any backend wait.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_confirm_password, "newpass1");
        // Picks a code sure to differ from the real one: if the code is 111111 it types 222222,
        // otherwise 111111.
        type(modify, R.id.et_code_num, code.equals("111111") ? "222222" : "111111");
        tap(modify, R.id.btn_sure);
        TestBackend.waitFor("server message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code must leave the form open for another try.
        assertFalse(modify.isFinishing());
        type(modify, R.id.et_code_num, code);
        tap(modify, R.id.btn_sure);
        TestBackend.waitFor("reset done", modify::isFinishing);
        assertEquals("修改密码成功!", ShadowToast.getTextOfLatestToast());

        // Back on the login screen: the old password is refused, the new one logs in.
        type(login, R.id.et_user_password, "oldpass1");
        tap(login, R.id.btn_login);
        TestBackend.waitFor("refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_user_password, "newpass1");
        tap(login, R.id.btn_login);
        assertStarts(StudentHomeActivity.class, waitForStart("home"));
        // The login must also record the session, not only open the home screen.
        assertTrue(AccountUtils.isLogin());
    }

    @Test
    public void aNumberWithNoAccountIsToldSoAndStaysOnTheForgetPasswordScreen() {
        // Only brings the backend up; no account is added, so the fresh number is unregistered.
        TestBackend.store();
        LoginModuleActivity login = openLogin(true).get();
        type(login, R.id.et_user_name, Screens.newPhone());
        tap(login, R.id.tv_forget_pwd);
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                waitForStart("forget password")).setup().get();
        tap(forget, R.id.btn_change);
        TestBackend.waitFor("server message", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // Draining requests before the checks keeps a late response from starting a screen after
        // the assertion below has passed.
        TestBackend.awaitRequests();
        assertFalse(forget.isFinishing());
        // Nothing may be started at all, so the flow cannot reach the new-password form.
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
    }
}
