/*
 * Robolectric tests of the wallet flow. Each test seeds the backend `Store` with a logged-in
 * student or teacher, then reaches `MyWalletActivity` by tapping the home screen's settings tab
 * and its wallet row. Robolectric only records started intents, so each screen is rebuilt from the
 * intent the app fired. Checks run against on-screen text, the latest toast and `Store` state.
 * `openWallet` must run before `openAmountScreen`, since the latter pauses the `wallet` controller
 * that the former sets.
 */
package com.teltelin.wish.teltelin.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.TestBackend;
import com.teltelin.wish.teltelin.activity.AddWxOrAliAccount;
import com.teltelin.wish.teltelin.activity.MyWalletActivity;
import com.teltelin.wish.teltelin.activity.ReChargeOrPutForwardActivity;
import com.teltelin.wish.teltelin.activity.student.StudentHomeActivity;
import com.teltelin.wish.teltelin.activity.teacher.TeacherHomeActivity;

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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Store;

/** Issue 11: the wallet from the "my" tab, recharge (student) and withdraw (teacher). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Static, so the count runs across every test in the class and each account gets a phone
     * number no earlier test used.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();
    private Store store;
    private Application app;
    /**
     * Set by `openWallet`; `openAmountScreen` stops it and the withdraw test restarts it, so it
     * must be set before either runs.
     */
    private ActivityController<MyWalletActivity> wallet;

    @Before
    public void setUp() {
        store = TestBackend.store();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Waits for backend requests still in flight so their answers cannot land in the next
        // test.
        TestBackend.awaitRequests();
    }

    private static String phone() {
        // Zero-pads the counter to four digits: the third call gives "15511010003".
        return String.format("1551101%04d", PHONES.incrementAndGet());
    }

    private String student() {
        String phone = phone();
        String id = store.addStudent(phone, "pw123456", "钱学生").id;
        TestBackend.logInStudent(phone, "pw123456");
        return id;
    }

    /** A verified teacher with a balance; the Alipay account is bound when aliName is given. */
    private String teacher(int balance, String aliName) {
        String phone = phone();
        String id = store.addTeacher(phone, "pw123456", "钱老师", "110101199001011234").id;
        // Balances are in hundredths of the shown unit: 10000 is shown as "100.00元".
        store.setVerified(id, true);
        store.setBalance(id, balance);
        if (aliName != null) store.aliBind(id, aliName, "钱老师");
        TestBackend.logInTeacher(phone, "pw123456");
        return id;
    }

    /** The "my" tab of the home screen → its wallet row → MyWalletActivity, balance shown. */
    private MyWalletActivity openWallet(boolean asStudent) {
        Activity home = (asStudent ? Robolectric.buildActivity(StudentHomeActivity.class)
                : Robolectric.buildActivity(TeacherHomeActivity.class)).setup().get();
        // Runs work the home screen posted during setup before its tab is tapped.
        idle();
        home.findViewById(R.id.rbtn_setting).performClick();
        idle();
        home.findViewById(asStudent ? R.id.tv_user_info_wallet : R.id.tv_teacher_info_wallet).performClick();
        // The click only queued an intent; `next` finds it and the activity is built and brought
        // up here.
        wallet = Robolectric.buildActivity(MyWalletActivity.class, next(MyWalletActivity.class)).setup();
        MyWalletActivity w = wallet.get();
        // The suffix appears only once the balance request has answered, so this waits out the
        // load.
        TestBackend.waitFor("balance", () -> text(w, R.id.tv_wallet_balance).endsWith("元"));
        return w;
    }

    /** The wallet's button → ReChargeOrPutForwardActivity as the app starts it. */
    private ReChargeOrPutForwardActivity openAmountScreen(MyWalletActivity w) {
        w.findViewById(R.id.btn_recharge).performClick();
        // Pausing and stopping the wallet mirrors it leaving the foreground, so a later
        // `restart().resume()` behaves as a return to it.
        wallet.pause().stop();
        ReChargeOrPutForwardActivity r = Robolectric.buildActivity(ReChargeOrPutForwardActivity.class,
                next(ReChargeOrPutForwardActivity.class)).setup().get();
        idle();
        return r;
    }

    private Intent next(Class<?> screen) {
        Intent i;
        // Pops started intents in order and drops any naming another class. It throws once the
        // queue is empty without a match, so each intent can be found only once.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (screen.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    private static void idle() {
        // Advances the main looper clock by one second, running tasks due within it, delayed posts
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(EditText field, String keys) {
        // Appends one character at a time, so input filters and watchers see each keystroke as
        // typing would. `type(amount, "19.999")` ends as "19.99" because the third decimal is
        // refused.
        for (char c : keys.toCharArray()) field.getText().append(String.valueOf(c));
    }

    private static void toastAfter(String what) {
        TestBackend.waitFor(what, () -> what.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String orderNo(ReChargeOrPutForwardActivity r) {
        try {
            // Reads the private order number by reflection; it stays null until an order has been
            // created.
            Field f = ReChargeOrPutForwardActivity.class.getDeclaredField("mOrderNo");
            f.setAccessible(true);
            return (String) f.get(r);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RecyclerView history(MyWalletActivity w) {
        return (RecyclerView) w.findViewById(R.id.recycler_view_income_and_expenditure_list);
    }

    private static String row(MyWalletActivity w, int position, int id) {
        RecyclerView list = history(w);
        // Lays the list out far taller than its rows, so every row is bound. Otherwise
        // `findViewByPosition` returns null for rows off screen.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        View item = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void walletShowsTheBalanceAndPagesThroughTheHistory() {
        String id = student();
        for (int i = 1; i <= 12; i++) {
            // Twelve paid orders of 100 to 1200 sum to 7800, shown as "78.00元". Newest comes
            // first, so row 0 is 12.00. The first page holds ten; load-more brings the last two,
            // ending with 1.00.
            store.markPaid((String) store.chargeCreate(id, i * 100).get("orderNo"));
        }
        MyWalletActivity w = openWallet(true);
        assertEquals("78.00元", text(w, R.id.tv_wallet_balance));
        assertEquals("充值", text(w, R.id.btn_recharge));
        TestBackend.waitFor("first page", () -> history(w).getAdapter().getItemCount() == 10);
        assertEquals("充值", row(w, 0, R.id.tv_order_status));
        assertEquals("12.00元", row(w, 0, R.id.tv_order_cost));

        ((SmartRefreshLayout) w.findViewById(R.id.refresh_layout)).autoLoadmore();
        TestBackend.waitFor("second page", () -> history(w).getAdapter().getItemCount() == 12);
        assertEquals("1.00元", row(w, 11, R.id.tv_order_cost));
    }

    @Test
    public void rechargeThroughAlipayOrWechatEndsUnpaidAndTheBalanceStays() {
        String id = student();
        store.setBalance(id, 300);
        ReChargeOrPutForwardActivity r = openAmountScreen(openWallet(true));
        assertEquals("余额充值", text(r, R.id.tv_main_title));
        type((EditText) r.findViewById(R.id.et_recharge), "50");

        r.findViewById(R.id.rb_ali).performClick();
        r.findViewById(R.id.btn_recharge).performClick();
        // `PayTask.payV2` answers every call with status "6001", so the order for 50 (5000
        // hundredths) stays at status 0 and the failure toast shows.
        toastAfter("支付失败");
        String aliOrder = orderNo(r);
        assertEquals(5000, store.moneyOrder(aliOrder).amount);
        assertEquals(0, store.moneyOrder(aliOrder).status);

        r.findViewById(R.id.rb_wechat).performClick();
        // The two payment choices exclude each other; picking WeChat clears Alipay.
        assertFalse(((RadioButton) r.findViewById(R.id.rb_ali)).isChecked());
        r.findViewById(R.id.btn_recharge).performClick();
        // The WeChat prepay answered (its loading dialog closed); with no WeChat app nothing pays.
        TestBackend.waitFor("the WeChat prepay", () -> !aliOrder.equals(orderNo(r))
                && !ShadowDialog.getLatestDialog().isShowing());
        // A new order number proves a second order was created; it too stays unpaid and the
        // balance keeps its 300.
        assertEquals(0, store.moneyOrder(orderNo(r)).status);
        assertFalse(r.isFinishing());
        assertEquals(300, store.balance(id));
    }

    @Test
    public void aPastedSecondPointIsRefusedAndTypingOverASelectionReplacesIt() {
        student();
        ReChargeOrPutForwardActivity r = openAmountScreen(openWallet(true));
        EditText amount = (EditText) r.findViewById(R.id.et_recharge);
        type(amount, "12.5");
        // Appending "3.4" in one edit acts as a paste holding a second point. The whole paste is
        // refused and the text stays "12.5".
        amount.getText().append("3.4");
        assertEquals("12.5", amount.getText().toString());

        // Replacing the selected "12" with "3" gives "3.5", which becomes an order of 350.
        amount.getText().replace(0, 2, "3");
        assertEquals("3.5", amount.getText().toString());
        r.findViewById(R.id.rb_ali).performClick();
        r.findViewById(R.id.btn_recharge).performClick();
        toastAfter("支付失败");
        assertEquals(350, store.moneyOrder(orderNo(r)).amount);
    }

    @Test
    public void aRechargeOrderTheServerRefusesIsToldAndNothingIsPaid() {
        student();
        ReChargeOrPutForwardActivity r = openAmountScreen(openWallet(true));
        type((EditText) r.findViewById(R.id.et_recharge), "0");
        r.findViewById(R.id.rb_ali).performClick();
        r.findViewById(R.id.btn_recharge).performClick();
        // "0" is sent and the server refuses it. The check repeats after all requests end, to show
        // no later toast overwrote the refusal and no order number was stored.
        toastAfter("请输入正确的充值金额");
        TestBackend.awaitRequests();
        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
        assertNull(orderNo(r));
        assertFalse(r.isFinishing());
    }

    @Test
    public void withdrawToTheBoundAlipayAccountLowersTheBalanceAndShowsInTheHistory() {
        // A balance of 10000 less a 19.99 withdrawal (1999) leaves 8001, shown as "80.01元".
        String id = teacher(10000, "qian@example.com");
        MyWalletActivity w = openWallet(false);
        assertEquals("100.00元", text(w, R.id.tv_wallet_balance));
        ReChargeOrPutForwardActivity r = openAmountScreen(w);
        assertEquals("余额提现", text(r, R.id.tv_main_title));
        // Withdrawals offer only Alipay, so the WeChat row is hidden.
        assertEquals(View.GONE, r.findViewById(R.id.rl_wechat_item).getVisibility());
        // The bound account is shown with only its first and last characters; every character
        // between is masked.
        TestBackend.waitFor("bound account", () -> text(r, R.id.tv_ali_account).equals("q**************m"));

        type((EditText) r.findViewById(R.id.et_recharge), "19.99");
        r.findViewById(R.id.btn_recharge).performClick();
        toastAfter("提现成功");
        assertTrue(r.isFinishing());
        assertEquals(8001, store.balance(id));

        // Bringing the wallet back reloads both the balance and the history.
        wallet.restart().resume();
        TestBackend.waitFor("new balance", () -> text(w, R.id.tv_wallet_balance).equals("80.01元"));
        TestBackend.waitFor("history", () -> history(w).getAdapter().getItemCount() == 1);
        assertEquals("提现到支付宝", row(w, 0, R.id.tv_order_status));
        assertEquals("19.99元", row(w, 0, R.id.tv_order_cost));
    }

    @Test
    public void withoutAnAccountTheTeacherBindsAlipayThenTheWithdrawalGoesThrough() {
        String id = teacher(5000, null);
        ReChargeOrPutForwardActivity r = openAmountScreen(openWallet(false));
        type((EditText) r.findViewById(R.id.et_recharge), "20");
        r.findViewById(R.id.btn_recharge).performClick();
        // With no bound account, the click shows a prompt and starts `AddWxOrAliAccount` instead
        // of withdrawing, so the balance keeps its 5000.
        toastAfter("支付宝认证");
        assertEquals(5000, store.balance(id));

        Intent bind = next(AddWxOrAliAccount.class);
        AddWxOrAliAccount add = Robolectric.buildActivity(AddWxOrAliAccount.class, bind).setup().get();
        // The real-name field is filled in from the teacher's record.
        assertEquals("钱老师", text(add, R.id.et_account_real_name));
        type((EditText) add.findViewById(R.id.et_account_name), "qian@example.com");
        add.findViewById(R.id.btn_save_account).performClick();
        TestBackend.waitFor("bound", add::isFinishing);
        assertEquals("qian@example.com", store.teacher(id).aliName);

        // The amount is still in the field, so a second click withdraws 20: 5000 − 2000 = 3000.
        r.findViewById(R.id.btn_recharge).performClick();
        toastAfter("提现成功");
        assertTrue(r.isFinishing());
        assertEquals(3000, store.balance(id));
        assertEquals("提现到支付宝", store.transactions(id).get(0).detail);
    }

    @Test
    public void anEmptyAmountIsRefusedBeforeAnyRequest() {
        String id = teacher(5000, "qian@example.com");
        ReChargeOrPutForwardActivity r = openAmountScreen(openWallet(false));
        // Nothing was typed, so the refusal happens before any request. After idling, no screen
        // has been started.
        r.findViewById(R.id.btn_recharge).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(r.isFinishing());
        assertEquals(5000, store.balance(id));
    }

    @Test
    public void anAmountOverTheBalanceIsRefused() {
        // 1998 is 19.98; the typed "19.999" is cut to 19.99 (1999), one more than the balance. The
        // refusal adds no transaction.
        String id = teacher(1998, "qian@example.com");
        ReChargeOrPutForwardActivity r = openAmountScreen(openWallet(false));
        EditText amount = (EditText) r.findViewById(R.id.et_recharge);
        type(amount, "19.999");
        assertEquals("19.99", amount.getText().toString());
        r.findViewById(R.id.btn_recharge).performClick();
        toastAfter("余额不足");
        assertFalse(r.isFinishing());
        assertEquals(1998, store.balance(id));
        assertTrue(store.transactions(id).isEmpty());
    }
}
