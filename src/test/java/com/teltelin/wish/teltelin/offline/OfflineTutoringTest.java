/*
 * Exercises a student's offline tutoring under Robolectric against the backend store. Tests seed
 * teachers, students, slots, balances and addresses straight into the store, then open the app's
 * screens through activity controllers and tap through them. They assert on both the screens and
 * the store's orders, balances and day slots. Every controller made through controller() is kept
 * in opened, so tearDown can destroy them newest first. tearDown also zeroes the default city id
 * kept in AccountUtils and waits on pending requests. Helpers search the shown view tree for text,
 * walk up to list rows and read or wait for started activities; click idles the main looper after
 * each tap.
 */
package com.teltelin.wish.teltelin.offline;

import static com.teltelin.wish.teltelin.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.TestBackend;
import com.teltelin.wish.teltelin.activity.student.AddOrEditAddressActivity;
import com.teltelin.wish.teltelin.activity.student.AddressManagementActivity;
import com.teltelin.wish.teltelin.activity.student.EvaluationActivity;
import com.teltelin.wish.teltelin.activity.student.OrderPayActivity;
import com.teltelin.wish.teltelin.activity.student.StudentHomeActivity;
import com.teltelin.wish.teltelin.activity.student.StudentReservationActivity;
import com.teltelin.wish.teltelin.fragment.studentHomeModule.TutorFragment;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.UIHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** Issue 7: a student's offline tutoring: browse tutors, book a slot, pay, cancel, rate, manage addresses. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTutoringTest {
    /**
     * One password for every seeded account, so student() can log in with the password it
     * registered.
     */
    private static final String PWD = "pw123456";
    /**
     * Static, so it keeps counting across the fresh instance JUnit makes for each test; it feeds
     * phone() and the names student() and teacher() give.
     */
    private static int seq;
    /**
     * Filled in opening order by controller() and host(), so tearDown can walk it backwards.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Store store;
    private Application app;

    @Before
    public void setUp() {
        store = TestBackend.store();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Newest first, so a screen is destroyed before the one that started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                // Each controller is torn down on its own, so one that throws does not leave the
                // older ones running.
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        // The default city lives outside the test instance; clearing it keeps this test's
        // addresses from steering the next test's tutor lists.
        AccountUtils.setCurrentDefaultCityId(0);
        // Waits on the backend's pending requests, so answers to this test's requests are waited
        // on before the next test's setUp.
        TestBackend.awaitRequests();
    }

    // ---- S1 ------------------------------------------------------------------------------------
    @Test
    public void homeListsTheCitysTutorsAndATapOpensBookingOrAddressesWithoutACity() {
        // Both teach subject 13; only near is in city 14, the student's city, so far must stay off
        // the home page.
        Store.Teacher near = teacher(13, 14, true), far = teacher(13, 15, true);
        // A city id above 0 gives the student a default address there, which the home page lists
        // tutors for.
        student(6, 14);
        StudentHomeActivity home = open(StudentHomeActivity.class, null);
        waitFor("the city's tutor on the home page", () -> shown(home, near.name) != null);
        assertNull(shown(home, far.name));
        assertEquals("成都市", ((TextView) home.findViewById(R.id.tv_address)).getText().toString());
        // row() climbs from the name label to its list item, so the tap reaches the row's click
        // handler.
        click(row(shown(home, near.name)));
        // nextStarted does not wait; the start is already recorded because click idles the main
        // looper.
        Intent booking = nextStarted(StudentReservationActivity.class);
        assertEquals(near.id, booking.getStringExtra(StudentReservationActivity.TYPE_TEACHERID));
        // The category extra carries the teacher's subject, 13.
        assertEquals(13, booking.getIntExtra(StudentReservationActivity.TYPE_CATEGORY, 0));

        // A student with no default address browses the preset city but must add an address to book.
        Store.Teacher preset = teacher(18, 2, true);
        // City 0 makes student() add no address; this login replaces the first student's.
        student(7, 0);
        StudentHomeActivity home2 = open(StudentHomeActivity.class, null);
        waitFor("the preset city's tutor", () -> shown(home2, preset.name) != null);
        click(row(shown(home2, preset.name)));
        // Without an address the tap opens the address list instead of the booking screen.
        nextStarted(AddressManagementActivity.class);
    }

    @Test
    public void theHomeTurnedOnItsSideShowsOnePageAgain() {
        Store.Teacher near = teacher(13, 14, true);
        student(6, 14);
        // The controller is kept, not just the screen, so the activity can be recreated.
        ActivityController<StudentHomeActivity> c = controller(StudentHomeActivity.class, null);
        waitFor("the city's tutor on the home page", () -> shown(c.get(), near.name) != null);
        // recreate replaces the activity instance, so the screen is read again from the controller
        // below.
        c.recreate();
        StudentHomeActivity home = c.get();
        waitFor("the tutor after the turn", () -> shown(home, near.name) != null);
        int pages = 0;
        // Counts fragments sitting in the content container; exactly one means the restored page
        // and a newly added one do not stack.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.flayout_content) pages++;
        }
        assertEquals(1, pages);
    }

    // ---- S2 ------------------------------------------------------------------------------------
    @Test
    public void bookingAnOfflineTutorFromTheTutorTabAndPayingFromBalance() {
        // Both teach subject 12; tutor is in city 10 and other in city 11.
        Store.Teacher tutor = teacher(12, 10, true), other = teacher(12, 11, true);
        // The slot's record id is kept to match the order against it later.
        int record = store.setSlot(tutor.id, 1, 2, 2);
        Store.Student s = student(5, 0);
        // Balances are in hundredths: 50000 shows as "500.0元" below.
        store.setBalance(s.id, 50000);
        ActivityController<StudentHomeActivity> homeC = controller(StudentHomeActivity.class, null);
        StudentHomeActivity home = homeC.get();
        click(home.findViewById(R.id.rbtn_tutor));
        click(home.findViewById(R.id.btn_subject_chemistry));
        click(home.findViewById(R.id.btn_tutor_offline_channel));
        // No city yet: the offline channel sends the student to the address list first.
        Intent addresses = nextStarted(AddressManagementActivity.class);
        // The default address in city 10 is put straight into the store, so the address screen
        // opened next loads it.
        store.addAddress(s.id, 9, 10, "中山路1号", s.phone, true);
        open(AddressManagementActivity.class, addresses);
        // Loading the address list keeps the default address's city, 10, as the booking city.
        waitFor("the default city to be kept", () -> AccountUtils.getCurrentDefaultCityId() == 10);
        // Pause and resume make the home screen read the new city before the channel is tapped
        // again.
        homeC.pause().resume();
        click(home.findViewById(R.id.btn_tutor_offline_channel));
        waitFor("the tutor list", () -> shown(home, tutor.name) != null);
        assertNull("the open tutor tab lists the new default city only", shown(home, other.name));
        click(row(shown(home, tutor.name)));

        StudentReservationActivity reservation = open(StudentReservationActivity.class, nextStarted(StudentReservationActivity.class));
        // Waits for the timetable to be bound, then takes the afternoon slot, the only open one.
        TextView afternoon = slotsLoaded(reservation, R.id.tv_orderSecond);
        assertTrue(afternoon.isClickable());
        assertFalse(reservation.findViewById(R.id.tv_orderFirst).isClickable());
        click(afternoon);
        // The order is made by a request before the pay screen starts, so its start is polled for.
        OrderPayActivity pay = open(OrderPayActivity.class, awaitStarted(OrderPayActivity.class));
        String orderNo = pay.getIntent().getStringExtra(OrderPayActivity.ORDER_NO);
        // The order is tied to the slot record that setSlot returned.
        assertEquals(record, store.order(orderNo).recordId);
        waitFor("the order to show", () -> "待支付".equals(text(pay, R.id.tv_order_status)));
        waitFor("the balance to show", () -> !text(pay, R.id.tv_order_overage).isEmpty());
        assertEquals("500.0元", text(pay, R.id.tv_order_overage));
        click(pay.findViewById(R.id.rbtn_overage_pay));
        click(pay.findViewById(R.id.btn_order_pay));
        waitFor("the paid order", () -> "待辅导".equals(text(pay, R.id.tv_order_status)));
        // Status 4 is the paid order, shown as "待辅导"; 50000 − 15000 = 35000 remains, the lesson
        // price teacher() sets.
        assertEquals(4, store.order(orderNo).status);
        assertEquals(50000 - 15000, store.balance(s.id));
        // status[1] is the afternoon slot just booked, now 4 as well.
        assertEquals(4, store.day(record).status[1]);

        // Back on the tutor tab the list follows the default address's city.
        homeC.pause().resume();
        waitFor("the list of the default city only", () -> shown(home, other.name) == null && shown(home, tutor.name) != null);
    }

    @Test
    @Config(qualifiers = "h3000dp")   // tall enough to lay out all twelve rows
    public void theOfflineTutorListShowsEveryTutorOnceOverTwoPages() {
        List<Store.Teacher> tutors = new ArrayList<>();
        // Twelve teachers of subject 11 in city 12, more than the ten rows of one page.
        for (int i = 0; i < 12; i++) {
            tutors.add(teacher(11, 12, true));
        }
        // The student's default address is in city 12, the tutors' city.
        student(5, 12);
        StudentHomeActivity home = open(StudentHomeActivity.class, null);
        View screen = home.getWindow().getDecorView();
        click(home.findViewById(R.id.rbtn_tutor));
        click(home.findViewById(R.id.btn_subject_physics));
        click(home.findViewById(R.id.btn_tutor_offline_channel));
        // Page 1 (ten rows) fills the gold list (four) and the all-tutor list; page 2 is appended.
        waitFor("the first page", () -> count(screen, tutors.get(9).name) == 1);
        // autoLoadmore starts loading page 2 and returns whether it did.
        assertTrue(((SmartRefreshLayout) home.findViewById(R.id.refreshLayout)).autoLoadmore());
        waitFor("the second page", () -> count(screen, tutors.get(11).name) == 1);
        for (Store.Teacher t : tutors) {
            // After both pages every tutor shows exactly once, neither missing nor repeated.
            assertEquals(t.name, 1, count(screen, t.name));
        }
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void theOfflineListKeepsItsGapsAndStartsOverWithMorePagesAfterTheOnlineChannel() {
        student(5, 16);
        List<Store.Teacher> tutors = new ArrayList<>();
        while (tutors.size() < 12) {
            tutors.add(teacher(11, 16, true));
        }
        StudentHomeActivity home = open(StudentHomeActivity.class, null);
        click(home.findViewById(R.id.rbtn_tutor));
        // The tutor tab's own view, found by its fragment tag, so its list and refresh layout are
        // searched directly.
        View screen = home.getWindow().getDecorView(), tab = home.getSupportFragmentManager().findFragmentByTag(TutorFragment.TAG).getView();
        SmartRefreshLayout refresh = tab.findViewById(R.id.refreshLayout);
        click(home.findViewById(R.id.btn_subject_physics));
        click(home.findViewById(R.id.btn_tutor_offline_channel));
        waitFor("the first page", () -> count(screen, tutors.get(9).name) == 1);
        // Measured after page 1 so it can be compared once page 2 has bound the list again.
        int gap = goldGap(tab);
        assertTrue(refresh.autoLoadmore());
        waitFor("the second page", () -> count(screen, tutors.get(11).name) == 1);
        // The spacing between gold rows must be the same after page 2 as after page 1.
        assertEquals("the gap between rows once the list is bound again", gap, goldGap(tab));

        // Back to the subjects, the online channel; back again, the offline channel: page 1 again, then page 2.
        for (int channel : new int[]{R.id.btn_tutor_online_channel, R.id.btn_tutor_offline_channel}) {
            // tv_left_title returns to the subjects; waiting on requests each round lets each
            // channel's request finish before the next tap.
            click(tab.findViewById(R.id.tv_left_title));
            click(home.findViewById(R.id.btn_subject_physics));
            click(home.findViewById(channel));
            TestBackend.awaitRequests();
        }
        // Tutor 0 shown and tutor 11 absent means the offline list was emptied and reloaded from
        // page 1, not appended to.
        waitFor("the first page again", () -> count(screen, tutors.get(0).name) == 1 && count(screen, tutors.get(11).name) == 0);
        assertTrue("load-more is on again", refresh.autoLoadmore());
        waitFor("the second page again", () -> count(screen, tutors.get(11).name) == 1);
    }

    @Test
    public void aSlotTakenMeanwhileIsRefusedAndThenShownClosed() {
        // An unlisted teacher is still reached here by opening the booking screen directly through
        // UIHelper.
        Store.Teacher t = teacher(10, 6, false);
        store.setSlot(t.id, 1, 1, 2);
        // The rival logs in first; the next student() call logs in the booking student, so the
        // screen acts for that one.
        Store.Student rival = student(5, 6);
        student(5, 6);
        ActivityController<StudentReservationActivity> c = reservation(10, t);
        TextView morning = slotsLoaded(c.get(), R.id.tv_orderFirst);
        assertTrue(morning.isClickable());
        // The rival takes the same slot in the store while the screen still shows it open.
        store.takeOrder(rival.id, store.timetable(t.id).get(1).recordId, 1, 10);
        click(morning);
        waitFor("the refusal", () -> "该时段不可预约".equals(ShadowToast.getTextOfLatestToast()));
        // The refused slot starts no pay screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Resuming asks for the timetable again, which now shows the slot closed.
        c.pause().resume();
        waitFor("the slot to close", () -> !morning.isClickable());
    }

    @Test
    public void beforeTheTimetableComesNoDayOrSlotTakesATap() {
        Store.Teacher t = teacher(10, 6, false);
        store.setSlot(t.id, 1, 1, 2);
        student(5, 6);
        UIHelper.showStudentReservationActivity(host(), 10, t.id);
        // Started, not yet resumed: the screen asks for the timetable on resume.
        ActivityController<StudentReservationActivity> c = Robolectric.buildActivity(StudentReservationActivity.class,
                nextStarted(StudentReservationActivity.class)).create().start();
        opened.add(c);
        StudentReservationActivity r = c.get();
        // Before any timetable data, none of the three slots takes a tap.
        for (int slot : new int[]{R.id.tv_orderFirst, R.id.tv_orderSecond, R.id.tv_orderThird}) {
            assertFalse(r.findViewById(slot).isClickable());
        }
        // A day tapped before the data comes; the slots that load afterwards show that day.
        click(r.findViewById(R.id.tv_day2));
        // Completes the lifecycle; resuming sends the timetable request.
        c.postCreate(null).resume().visible();
        assertTrue("tomorrow's open morning", slotsLoaded(r, R.id.tv_orderFirst).isClickable());
        assertFalse(r.findViewById(R.id.tv_orderSecond).isClickable());
    }

    @Test
    public void aBalanceTooLowIsShownAndRefused() {
        Store.Teacher t = teacher(10, 6, false);
        Store.Student s = student(5, 6);
        // 5000 hundredths is "50.0元", below the 15000 lesson price shown as "¥150.0".
        store.setBalance(s.id, 5000);
        OrderPayActivity pay = book(t, 10);
        String orderNo = pay.getIntent().getStringExtra(OrderPayActivity.ORDER_NO);
        waitFor("the order and balance", () -> "50.0元".equals(text(pay, R.id.tv_order_overage))
                && "¥150.0".equals(text(pay, R.id.tv_order_pay)));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_order_overage_not_enough).getVisibility());
        click(pay.findViewById(R.id.rbtn_overage_pay));
        click(pay.findViewById(R.id.btn_order_pay));
        waitFor("the refusal", () -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        // The order stays at status 1, the unpaid state, and the balance stays at 5000.
        assertEquals(1, store.order(orderNo).status);
        assertEquals(5000, store.balance(s.id));
    }

    @Test
    public void weChatPayAndAlipayLeaveTheOrderUnpaid() {
        Store.Teacher t = teacher(10, 6, false);
        Store.Student s = student(5, 6);
        store.setBalance(s.id, 50000);
        OrderPayActivity pay = book(t, 10);
        String orderNo = pay.getIntent().getStringExtra(OrderPayActivity.ORDER_NO);
        waitFor("the order", () -> "待支付".equals(text(pay, R.id.tv_order_status)));
        click(pay.findViewById(R.id.rbtn_wechat_pay));
        click(pay.findViewById(R.id.btn_order_pay));
        // Polls the WeChat SDK's log for its failed send, since no WeChat app is present here.
        waitFor("the WeChat request (no WeChat here)", () -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")));
        click(pay.findViewById(R.id.rbtn_ali_pay));
        // Choosing the other method clears the first, as the pay methods are exclusive.
        assertFalse(((RadioButton) pay.findViewById(R.id.rbtn_wechat_pay)).isChecked());
        click(pay.findViewById(R.id.btn_order_pay));
        waitFor("the Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, store.order(orderNo).status);
        assertEquals(50000, store.balance(s.id));
        // status[0], the morning slot booked by book(), reads 3, not the paid 4 seen after a
        // balance payment.
        assertEquals(3, store.day(store.order(orderNo).recordId).status[0]);
    }

    // ---- S3 ------------------------------------------------------------------------------------
    @Test
    public void cancellingAPaidBookingRefundsIt() {
        Store.Teacher t = teacher(10, 6, false);
        Store.Student s = student(5, 6);
        store.setBalance(s.id, 20000);
        // 20000 − 15000 leaves 5000 once paid from the balance.
        OrderPayActivity pay = payFromBalance(book(t, 10));
        String orderNo = pay.getIntent().getStringExtra(OrderPayActivity.ORDER_NO);
        assertEquals(5000, store.balance(s.id));
        TextView button = pay.findViewById(R.id.btn_order_status);
        assertEquals("取消订单", button.getText().toString());
        click(button);
        // Confirms the cancel dialog through its positive button.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the refund", () -> "退款完成".equals(text(pay, R.id.tv_order_status)));
        // Status 6 is refunded; the balance is back to 20000 and the slot is back to 2, the last
        // value book() passed to setSlot.
        assertEquals(6, store.order(orderNo).status);
        assertEquals(20000, store.balance(s.id));
        assertEquals(2, store.day(store.order(orderNo).recordId).status[0]);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void ratingAFinishedBooking() {
        Store.Teacher t = teacher(10, 6, false);
        Store.Student s = student(5, 6);
        store.setBalance(s.id, 20000);
        OrderPayActivity paid = payFromBalance(book(t, 10));
        String orderNo = paid.getIntent().getStringExtra(OrderPayActivity.ORDER_NO);
        // Moves the store's clock through the lesson and back; the order ends at status 8.
        finishLesson(t.id, orderNo);

        // A copy of the old intent opens a fresh order screen, which loads the order in its
        // finished state.
        OrderPayActivity pay = open(OrderPayActivity.class, new Intent(paid.getIntent()));
        waitFor("the finished order", () -> "订单完成".equals(text(pay, R.id.tv_order_status)));
        TextView button = pay.findViewById(R.id.btn_order_status);
        assertEquals("评价", button.getText().toString());
        click(button);
        EvaluationActivity rate = open(EvaluationActivity.class, nextStarted(EvaluationActivity.class));
        assertEquals(t.name, text(rate, R.id.tv_teacher_name));
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) rate.findViewById(R.id.et_evaluation)).setText("讲得清楚");
        click(rate.findViewById(R.id.btn_evaluation));
        // The rating screen finishes once the rating is accepted, so that is what is waited on.
        waitFor("the rating to be sent", rate::isFinishing);
        // Status 10 is a rated order; scoreSum is 4 since this is the teacher's only rating.
        assertEquals(10, store.order(orderNo).status);
        assertEquals(4, store.order(orderNo).score);
        assertEquals(4, store.teacher(t.id).scoreSum);
    }

    // ---- S4 ------------------------------------------------------------------------------------
    @Test
    public void managingAddressesKeepsTheDefaultCity() {
        Store.Student s = student(5, 0);
        // The only address, default, in city 3.
        store.addAddress(s.id, 1, 3, "深南大道1号", "13900000001", true);
        UIHelper.showAddressManagementActivity(host());
        // The controller is kept so results from the add and edit screens can be handed to the
        // list.
        ActivityController<AddressManagementActivity> listC = controller(AddressManagementActivity.class,
                nextStarted(AddressManagementActivity.class));
        AddressManagementActivity list = listC.get();
        waitFor("the first address", () -> row(shown(list, "深南大道1号")) != null);
        // Loading the list keeps the default address's city, 3.
        assertEquals(3, AccountUtils.getCurrentDefaultCityId());

        // Add a second, not default, address; an empty detail is refused first.
        click(list.findViewById(R.id.btn_add_address));
        AddOrEditAddressActivity add = open(AddOrEditAddressActivity.class, nextStarted(AddOrEditAddressActivity.class));
        // Province index 2, first city, shows as "江苏省南京市" and is saved as city 10.
        pickRegion(add, 2, 0);
        assertEquals("江苏省南京市", text(add, R.id.tv_region));
        ((EditText) add.findViewById(R.id.et_phone_number)).setText("13900000002");
        click(add.findViewById(R.id.btn_save));
        // An empty detail is refused with a toast before any request is sent.
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        // Idles so any request would have been made; the store still holds only the first address.
        idle();
        assertEquals(1, store.addressesOf(s.id).size());
        ((EditText) add.findViewById(R.id.et_detailed_address)).setText("中山路2号");
        click(add.findViewById(R.id.btn_save));
        waitFor("the saved address", add::isFinishing);
        // Index 1 is the new address, added after the first.
        Store.Address added = store.addressesOf(s.id).get(1);
        assertEquals(10, added.cityId);
        assertFalse(added.isDefault);
        // Hands the list an OK result, as the finished add screen would, so the list reloads.
        shadowOf(list).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        waitFor("the new row", () -> row(shown(list, "中山路2号")) != null);
        // A non-default address leaves the cached student's city at 3.
        assertEquals(3, ObjectUtil.getInstance().getStudentInfo(app).getUser().getCityId());

        // Make it the default: the booking city follows.
        click(row(shown(list, "中山路2号")).findViewById(R.id.cb_default));
        waitFor("the new default city", () -> AccountUtils.getCurrentDefaultCityId() == 10);
        // The store's default address, the student's city and the cached user's city all become
        // 10.
        assertEquals(added, store.defaultAddress(s.id));
        assertEquals(10, store.student(s.id).cityId);
        assertEquals(10, ObjectUtil.getInstance().getStudentInfo(app).getUser().getCityId());

        // Edit the first address's phone.
        click(row(shown(list, "深南大道1号")).findViewById(R.id.tv_edit));
        AddOrEditAddressActivity edit = open(AddOrEditAddressActivity.class, nextStarted(AddOrEditAddressActivity.class));
        assertEquals("广东省深圳市", text(edit, R.id.tv_region));
        assertEquals("深南大道1号", text(edit, R.id.et_detailed_address));
        ((EditText) edit.findViewById(R.id.et_phone_number)).setText("13900000009");
        click(edit.findViewById(R.id.btn_save));
        waitFor("the edited address", edit::isFinishing);
        // Only the phone changed, and the default stays on the second address.
        assertEquals("13900000009", store.addressesOf(s.id).get(0).phone);
        assertEquals(added, store.defaultAddress(s.id));

        // Delete it.
        shadowOf(list).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
        waitFor("the edited row", () -> shown(list, "13900000009") != null);
        click(row(shown(list, "深南大道1号")).findViewById(R.id.tv_delete));
        waitFor("the row to go", () -> shown(list, "深南大道1号") == null);
        assertEquals(1, store.addressesOf(s.id).size());
    }

    @Test
    public void deletingAnotherAddressLeavesTheDefaultAsItIs() {
        Store.Student s = student(5, 0);
        // Three addresses; only the third, in city 6, is the default.
        store.addAddress(s.id, 1, 3, "深南大道1号", s.phone, false);
        store.addAddress(s.id, 1, 4, "迎宾路2号", s.phone, false);
        Store.Address home = store.addAddress(s.id, 5, 6, "文三路3号", s.phone, true);
        UIHelper.showAddressManagementActivity(host());
        AddressManagementActivity list = open(AddressManagementActivity.class, nextStarted(AddressManagementActivity.class));
        waitFor("the addresses", () -> row(shown(list, "文三路3号")) != null);
        click(row(shown(list, "深南大道1号")).findViewById(R.id.tv_delete));
        waitFor("the row to go", () -> shown(list, "深南大道1号") == null);
        // Lets any request that follows the delete finish before the default is checked.
        TestBackend.awaitRequests();
        assertEquals(home, store.defaultAddress(s.id));
        // Deleting a non-default address keeps the default city at 6.
        assertEquals(6, AccountUtils.getCurrentDefaultCityId());
    }

    // ---- helpers -------------------------------------------------------------------------------
    private String phone() {
        // seq is bumped before use; %04d pads to four digits, e.g. seq 3 gives 17707000003.
        return String.format("1770700%04d", ++seq);
    }

    /** A logged-in student of the grade; cityId > 0 gives a default address in that city. */
    private Store.Student student(int grade, int cityId) {
        // The name reuses seq after phone() bumped it, so it matches the phone's last digits.
        Store.Student s = store.addStudent(phone(), PWD, "学生" + seq);
        store.setStudentGrade(s.id, grade);
        if (cityId > 0) {
            // Four cities per province in integer steps: city 14 gives (14 − 2) / 4 × 4 + 1 = 13,
            // city 10 gives 9 and city 3 gives 1.
            store.addAddress(s.id, (cityId - 2) / 4 * 4 + 1, cityId, "学府路" + seq + "号", s.phone, true);
        }
        // Logs in as this student; a later call logs in another one in its place.
        TestBackend.logInStudent(s.phone, PWD);
        return s;
    }

    /** A teacher of the subject (150 yuan a lesson) in the city; listed = verified, so offered to students. */
    private Store.Teacher teacher(int subject, int cityId, boolean listed) {
        Store.Teacher t = store.addTeacher(phone(), PWD, "老师" + seq, "");
        // The price is in hundredths: 15000 shows as "¥150.0" on the pay screen.
        store.addGoodAt(t.id, subject, 15000);
        store.setTeacherCity(t.id, cityId);
        // The flag decides the verified state, which decides whether students are offered this
        // teacher.
        store.setVerified(t.id, listed);
        return t;
    }

    private ActivityController<StudentReservationActivity> reservation(int subject, Store.Teacher t) {
        // Starts the booking screen as the app does, then opens the intent that start recorded.
        UIHelper.showStudentReservationActivity(host(), subject, t.id);
        return controller(StudentReservationActivity.class, nextStarted(StudentReservationActivity.class));
    }

    /** Books tomorrow's morning slot from the teacher's timetable screen and opens the order screen. */
    private OrderPayActivity book(Store.Teacher t, int subject) {
        // Opens the same morning slot every booking test uses.
        store.setSlot(t.id, 1, 1, 2);
        StudentReservationActivity r = reservation(subject, t).get();
        click(slotsLoaded(r, R.id.tv_orderFirst));
        // The pay screen starts only after the backend makes the order, so its start is polled
        // for.
        return open(OrderPayActivity.class, awaitStarted(OrderPayActivity.class));
    }

    private OrderPayActivity payFromBalance(OrderPayActivity pay) {
        waitFor("the order", () -> "待支付".equals(text(pay, R.id.tv_order_status)));
        click(pay.findViewById(R.id.rbtn_overage_pay));
        click(pay.findViewById(R.id.btn_order_pay));
        waitFor("the paid order", () -> "待辅导".equals(text(pay, R.id.tv_order_status)));
        return pay;
    }

    /** The teacher's side through the store: on the class day send the code, start, and let the slot end. */
    private void finishLesson(String teacherId, String orderNo) {
        // The shift takes the store's clock to 30 minutes before the lesson starts.
        long shift = store.order(orderNo).classStart - 30 * Store.MIN - store.now();
        store.shiftTime(shift);
        try {
            store.sendClassCode(teacherId, orderNo);
            // Starts the lesson with the class code the order holds once sendClassCode has run.
            store.orderToWork(teacherId, orderNo, store.order(orderNo).classCode);
            // Moves past the slot's end by an hour so the lesson counts as over.
            store.shiftTime(Store.SLOT_LEN + 60 * Store.MIN);
        } finally {
            // Subtracts the same total that was added, putting the store's clock back.
            store.shiftTime(-shift - Store.SLOT_LEN - 60 * Store.MIN);
        }
        assertEquals(8, store.order(orderNo).status);
    }

    private TextView slotsLoaded(Activity reservation, int slotId) {
        // The date label ends in "可选时间" once the timetable is bound, so the slots can be read.
        waitFor("the timetable", () -> text(reservation, R.id.tv_orderDate).endsWith("可选时间"));
        return reservation.findViewById(slotId);
    }

    /**
     * Province and city are spinner indices; idling after the province lets the city spinner fill
     * before the city is picked.
     */
    private void pickRegion(Activity form, int province, int city) {
        click(form.findViewById(R.id.rl_region_container));
        idle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((Spinner) d.findViewById(R.id.spinner_province)).setSelection(province);
        idle();
        ((Spinner) d.findViewById(R.id.spinner_city)).setSelection(city);
        idle();
        click(d.findViewById(R.id.btn_dialog_positive));
        idle();
    }

    /** A plain screen to start the app's screens from, as their callers do. */
    private Activity host() {
        // Goes through controller(), so this host screen is torn down with the rest.
        return open(Activity.class, null);
    }

    private <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        // setup runs create, start, resume and visible; idling then lets posted work run.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        idle();
        return c;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return controller(type, intent).get();
    }

    private Intent nextStarted(Class<?> type) {
        // Takes the next recorded start and fails unless it is the expected screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private Intent awaitStarted(Class<?> type) {
        Intent[] next = new Intent[1];
        // Polls, because the start waits on a backend answer.
        waitFor(type.getSimpleName(), () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A shown TextView whose text contains the given text, or null. */
    private static TextView shown(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    private static TextView find(View v, String text) {
        // A hidden view hides its whole subtree, so the search stops there.
        if (!v.isShown()) {
            return null;
        }
        // EditTexts are skipped so typed text is never taken for a shown label; a match needs only
        // to contain the text.
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth-first, so the first match in tree order is returned.
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many shown TextViews read exactly the text. */
    private static int count(View v, String text) {
        // Needs an exact match, unlike find, and EditTexts count too.
        int n = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += count(((ViewGroup) v).getChildAt(i), text);
        }
        // Returns 0 for a hidden view, so nothing under a hidden parent counts.
        return v.isShown() ? n : 0;
    }

    /** The space between the first two rows of the tutor tab's gold list. */
    private static int goldGap(View tab) {
        RecyclerView lists = tab.findViewById(R.id.rv_tutor_list);
        // The outer list's first item holds the gold RecyclerView.
        RecyclerView gold = lists.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_tutor);
        // The gap is the second row's top minus the first row's bottom.
        return gold.getChildAt(1).getTop() - gold.getChildAt(0).getBottom();
    }

    /** The list row (the innermost RecyclerView item) holding the view. */
    private static View row(View v) {
        // Stops at the view whose parent is a RecyclerView, or gives null when the top is reached
        // without one.
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** A tap, then the main looper runs (ButterKnife ignores a second tap until it has). */
    private static void click(View v) {
        // Taps at once, without the one-second wait Screens.tap uses.
        v.performClick();
        idle();
    }
}
