/*
 * Drives the login module's register form under Robolectric against the test backend's store. Each
 * test opens the form for a role and types a fresh phone number. It asks for an SMS code and reads
 * that code back from the store, then taps register. It then checks which screen was started, what
 * the store saved and the login type. setUp and tearDown clear the fast-click timestamp, and
 * tearDown destroys the screen before waiting on the backend's requests.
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
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.TestBackend;
import com.teltelin.wish.teltelin.activity.ClauseActivity;
import com.teltelin.wish.teltelin.activity.LoginModuleActivity;
import com.teltelin.wish.teltelin.activity.ModifyGradeOrRegionActivity;
import com.teltelin.wish.teltelin.activity.student.SelectGradeActivity;
import com.teltelin.wish.teltelin.util.AccountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

/** A3 registration with an SMS code, as student and as teacher; the terms link; the checks on the form. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * The backend's data; the tests read the SMS code it sent and the accounts it created from
     * here.
     */
    private Store store;
    /**
     * Set only by openForm; tearDown dereferences it, so every test must open the form through
     * openForm.
     */
    private ActivityController<LoginModuleActivity> controller;

    @Before
    public void setUp() {
        store = TestBackend.store();
        // Zeroes the fast-click timestamp so the first tap of this test is not dropped as coming
        // too soon after the previous test's last tap.
        Screens.resetStatics();
    }

    @After
    public void tearDown() {
        // Destroying the screen stops the code countdown it runs on its own thread.
        controller.pause().stop().destroy();
        Screens.resetStatics();
        // Runs after the screen is gone, so requests it left pending are waited on before the next
        // test's setUp.
        TestBackend.awaitRequests();
    }

    /** The register form of the role, reached from the login screen. */
    private LoginModuleActivity openForm(boolean student) {
        // openLogin taps the guide's student or teacher choice, so the flag decides which role the
        // form registers.
        controller = openLogin(student);
        // Screens.tap first lets a second pass on the main looper, so the fast-click guard accepts
        // the tap.
        tap(controller.get(), R.id.tv_register);
        return controller.get();
    }

    /** Types the phone, asks for a code (the countdown starts) and fills password and name. */
    private LoginModuleActivity formWithCode(LoginModuleActivity a, String phone) {
        type(a, R.id.et_user_name, phone);
        tap(a, R.id.tv_get_verification_code);
        TextView getCode = a.findViewById(R.id.tv_get_verification_code);
        // The countdown runs off the main thread, so the label is polled until it reads 120 rather
        // than checked right after the tap; while it counts down the label takes no clicks.
        TestBackend.waitFor("countdown", () -> "120".equals(getCode.getText().toString()));
        assertFalse(getCode.isClickable());
        type(a, R.id.et_user_password, "secret1");
        type(a, R.id.et_user_nickname, "新用户");
        return a;
    }

    @Test
    public void studentRegistersWithTheSmsCodeAndGoesOnToTheGrade() {
        String phone = Screens.newPhone();
        LoginModuleActivity a = formWithCode(openForm(true), phone);
        // The ID card field is shown for teachers only, as the teacher test shows by filling it.
        assertEquals(View.GONE, a.findViewById(R.id.et_user_IDCard).getVisibility());

        tap(a, R.id.tv_agree_content);
        Intent terms = waitForStart("terms");
        assertStarts(ClauseActivity.class, terms);
        // The terms screen is built from the very intent the app made, so the loaded URL is the
        // one that intent leads to.
        WebView web = Robolectric.buildActivity(ClauseActivity.class, terms).setup().get().findViewById(R.id.web_view);
        assertEquals("http://www.clause-terms.example/register.html", shadowOf(web).getLastLoadedUrl());

        // lastSmsCode returns the code the backend recorded for this phone, the same one the app's
        // request made it send.
        type(a, R.id.et_verification_code, store.lastSmsCode(phone));
        tap(a, R.id.btn_register);
        assertStarts(SelectGradeActivity.class, waitForStart("grade selection"));
        // Role 1 looks the phone up among students; the teacher test passes 2 and casts to
        // Store.Teacher.
        Store.Account s = store.byPhone(1, phone);
        assertEquals("新用户", s.name);
        assertTrue(AccountUtils.isLogin());
        assertEquals(AccountUtils.LOGIN_STUDENT, AccountUtils.getLoginType());
    }

    @Test
    public void thePasswordAndTheSmsCodeTravelInTheBodyNotInTheUrl() {
        String phone = Screens.newPhone();
        LoginModuleActivity a = formWithCode(openForm(true), phone);
        String code = store.lastSmsCode(phone);
        type(a, R.id.et_verification_code, code);
        tap(a, R.id.btn_register);
        assertStarts(SelectGradeActivity.class, waitForStart("grade selection"));
        // Only requests whose query starts with "register/user?" and names this phone are kept, so
        // one match means a single register call whose query lacks both the password and a code
        // parameter.
        List<String> queries = Screens.queriesFor("register/user", phone);
        assertEquals(1, queries.size());
        assertFalse(queries.get(0).contains("secret1"));
        assertFalse(queries.get(0).contains("code="));
    }

    @Test
    public void theTermsPageLoadedOverHttpRunsNoScript() {
        tap(openForm(true), R.id.tv_agree_content);
        WebView web = Robolectric.buildActivity(ClauseActivity.class, waitForStart("terms")).setup().get()
                .findViewById(R.id.web_view);
        assertFalse(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void teacherRegistersWithIdCardAndGoesOnToTheCity() {
        String phone = Screens.newPhone();
        LoginModuleActivity a = formWithCode(openForm(false), phone);
        type(a, R.id.et_verification_code, store.lastSmsCode(phone));
        tap(a, R.id.btn_register);
        // Without an ID card the teacher's first register tap only raises a toast; the second tap,
        // after typing one, goes through.
        assertEquals("身份证号码不能为空", ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_user_IDCard, "11010119900101123X");
        tap(a, R.id.btn_register);
        assertStarts(ModifyGradeOrRegionActivity.class, waitForStart("city selection"));
        // The ID card is stored exactly as typed, trailing X included.
        assertEquals("11010119900101123X", ((Store.Teacher) store.byPhone(2, phone)).idcard);
        assertEquals(AccountUtils.LOGIN_TEACHER, AccountUtils.getLoginType());
    }

    @Test
    public void emptyPhoneOrCodeAndAWrongCodeKeepTheForm() {
        LoginModuleActivity a = openForm(true);
        // The code request is refused at once while the phone field is still empty.
        tap(a, R.id.tv_get_verification_code);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        String phone = Screens.newPhone();
        // formWithCode fills the same screen, so the empty-phone toast above is followed on that
        // form.
        formWithCode(a, phone);
        tap(a, R.id.btn_register);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        String right = store.lastSmsCode(phone);
        // Picks a six-digit code sure to differ from the right one: 111111, or 222222 when the
        // stored code happens to be 111111.
        type(a, R.id.et_verification_code, right.equals("111111") ? "222222" : "111111");
        tap(a, R.id.btn_register);
        // The wrong code is only rejected in the backend's answer, which comes after the request,
        // so the toast is polled for.
        TestBackend.waitFor("server message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves no account, starts no screen and logs nobody in.
        assertNull(store.byPhone(1, phone));
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
        assertFalse(AccountUtils.isLogin());
    }
}
