/*
 * Drives a teacher's screens under Robolectric against the backend Store, checking both what each
 * screen shows and what the store records. setUp registers a teacher under a fresh phone number
 * and logs in. Each test then seeds teaching settings and paid bookings through book, opens
 * activities with open, and follows navigation by taking the next started intent with started.
 * Picker results are passed back with returnResult, and asynchronous work is awaited with until,
 * which idles the main looper between polls. Clock moves are summed in shifted, and restoreClock
 * reverses them after every test.
 */
package com.teltelin.wish.teltelin.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.TestBackend;
import com.teltelin.wish.teltelin.activity.SelectSubjectActivity;
import com.teltelin.wish.teltelin.activity.student.SelectGradeActivity;
import com.teltelin.wish.teltelin.activity.teacher.AddOrEditGoodAtActivity;
import com.teltelin.wish.teltelin.activity.teacher.CheckTeachingCodeActivity;
import com.teltelin.wish.teltelin.activity.teacher.GoodAtSettingActivity;
import com.teltelin.wish.teltelin.activity.teacher.OrderDetailActivity;
import com.teltelin.wish.teltelin.activity.teacher.ReservationActivity;
import com.teltelin.wish.teltelin.activity.teacher.TeacherHomeActivity;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Store;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** Issue 10: a teacher's offline work (jobs T1-T4), each from its screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeacherOfflineWorkTest {
    /**
     * Static, so it keeps counting across the fresh instance JUnit builds for each test, and every
     * phone() call in the run gets a different number.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();
    private Store store;
    private Application app;
    private Store.Teacher teacher;
    /**
     * Running total of every store clock shift this test made; it starts at zero for each new test
     * instance, so restoreClock undoes exactly this test's moves.
     */
    private long shifted;

    @Before
    public void setUp() {
        store = TestBackend.store();
        app = RuntimeEnvironment.getApplication();
        // A fresh phone number per test keeps teachers created by earlier tests from clashing with
        // this one.
        teacher = store.addTeacher(phone(), "pass123", "王老师", "110101199001011234");
        // Logging in before any activity opens makes the screens built later act as this teacher.
        TestBackend.logInTeacher(teacher.phone, "pass123");
    }

    @After
    public void restoreClock() {
        // Negating the total moves the store clock back; a test that never shifted moves it by
        // zero.
        store.shiftTime(-shifted);
        // Waits for requests still in flight so they finish before the next test sets up.
        TestBackend.awaitRequests();
    }

    private static String phone() {
        // The counter is zero-padded to four digits after a fixed prefix, so the fourth call gives
        // "19910100004".
        return String.format("1991010%04d", PHONES.incrementAndGet());
    }

    /** A student books and pays (from the balance) slot {@code location} of the day {@code dayOffset} days ahead. */
    private Store.Order book(int dayOffset, int location, int categoryId) {
        // Each booking comes from a new student, so two bookings in one test have distinct owners
        // (T3 renames one to tell the rows apart).
        Store.Student s = store.addStudent(phone(), "pass123", "李同学");
        // The street text given here is what the home row and the detail show for the booking.
        store.addAddress(s.id, 11, 1101, "幸福路1号", s.phone, true);
        // Sets slot location of that day to 2, the same value the tests later read back for an
        // opened slot, then looks up the day's record id that the order and payment need.
        int recordId = store.day(store.setSlot(teacher.id, dayOffset, location, 2)).recordId;
        // takeOrder answers with a map; only its order number is used to find the order
        // afterwards.
        String orderNo = (String) store.takeOrder(s.id, recordId, location, categoryId).get("orderNo");
        // The balance is set to exactly the price, so after paying it is 0;
        // cancellingRefundsTheStudent relies on that to see the refund as the whole balance.
        store.setBalance(s.id, store.order(orderNo).price);
        store.balancePay(s.id, orderNo, "4", recordId, location);
        // Re-read after payment so the caller sees the order as it stands once paid.
        return store.order(orderNo);
    }

    private static void until(String what, BooleanSupplier condition) {
        TestBackend.waitFor(what, () -> {
            // Idling the main looper for 50 ms before each check lets posted callbacks and short
            // delays run, so the condition reads views after the UI has caught up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private Intent started(Class<? extends Activity> type) {
        // A one-element array lets the lambda hand back the intent it found, since a lambda can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the order of started calls must
        // match the order in which screens launch activities.
        until(type.getSimpleName() + " started", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume; nothing links it back to the
        // starter, which is why results are passed by returnResult.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View root, int id) {
        // The cast also covers buttons and edit fields, since they extend TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view covers every view in the activity's window.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void click(Activity activity, int id) {
        // Advancing the main looper a second before each click lets work posted or delayed by
        // earlier steps run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    private static View row(RecyclerView list, int position) {
        // A holder exists only for a row that has been laid out, so this waits for the adapter to
        // load and the list to lay out that position.
        until("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void toastSays(String message) {
        // String.valueOf turns a missing toast into the text "null", so the comparison keeps
        // polling instead of failing.
        until("toast " + message, () -> message.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The result a finished picker hands back, delivered to the screen that asked for it. */
    private static void returnResult(Activity picker, Activity caller, Intent request) {
        // A picker hands back its result only once finished, so its result code and intent are
        // final here.
        assertTrue(picker.isFinishing());
        // Robolectric matches the request intent to the startActivityForResult call that produced
        // it and calls the caller's onActivityResult with the picker's result.
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private OrderDetailActivity openDetail(String orderNo) {
        OrderDetailActivity detail = open(OrderDetailActivity.class,
                new Intent(app, OrderDetailActivity.class).putExtra(OrderDetailActivity.ORDER_ID, orderNo));
        // Waiting until the order number shows means the detail has loaded its data.
        until("order detail", () -> orderNo.equals(text(detail, R.id.tv_order_id)));
        return detail;
    }

    // T1
    @Test
    public void homeListsTheWaitingOrderAndOpensItsDetail() {
        // Prices are kept in hundredths: 6000 shows on the detail as "60.0元".
        store.addGoodAt(teacher.id, 10, 6000);
        Store.Order order = book(1, 1, 10);
        TeacherHomeActivity home = Robolectric.buildActivity(TeacherHomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_tutor);
        // The one row is the booking just made for tomorrow's first slot.
        until("wait list", () -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("李同学", text(row, R.id.tv_student_name));
        assertEquals("初中/初三", text(row, R.id.tv_grade_name));
        assertEquals("数学", text(row, R.id.tv_subject_name));
        // Slot location 1 shows as the morning time text.
        assertEquals(app.getString(R.string.morning_time), text(row, R.id.tv_order_time));
        assertEquals("幸福路1号", text(row, R.id.tv_student_location));

        // The row's root view opens the detail; started takes that launch, and open builds the
        // screen from it.
        row.findViewById(R.id.ll_root).performClick();
        OrderDetailActivity detail = open(OrderDetailActivity.class, started(OrderDetailActivity.class));
        until("order detail", () -> "李同学".equals(text(detail, R.id.tv_order_name)));
        assertEquals(order.orderNo, text(detail, R.id.tv_order_id));
        assertEquals("待辅导", text(detail, R.id.tv_order_status));
        assertEquals("60.0元", text(detail, R.id.tv_order_price));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_send_verification_code).getVisibility());
    }

    // T2: no setting yet → the setting screen; add through the grade and subject pickers, edit, delete
    @Test
    public void goodAtSubjectIsAddedEditedAndDeleted() {
        // With no teaching setting stored, the reservation screen opens the setting screen; the
        // request is kept so the setting's result can be handed back at the end.
        ReservationActivity reservation = open(ReservationActivity.class, new Intent(app, ReservationActivity.class));
        Intent settingRequest = started(GoodAtSettingActivity.class);
        GoodAtSettingActivity setting = open(GoodAtSettingActivity.class, settingRequest);
        // The bottom button's label shows whether the list is empty.
        until("empty list", () -> "回到首页".equals(text(setting, R.id.btn_set_reservation)));

        click(setting, R.id.btn_add_good_at);
        Intent addRequest = started(AddOrEditGoodAtActivity.class);
        AddOrEditGoodAtActivity add = open(AddOrEditGoodAtActivity.class, addRequest);
        click(add, R.id.tv_choose_grade);
        Intent gradeRequest = started(SelectGradeActivity.class);
        SelectGradeActivity grade = open(SelectGradeActivity.class, gradeRequest);
        // The level-2 button shows the school stage; choosing it sets the level-1 button to the
        // grade.
        assertEquals("初中", text(grade, R.id.btn_select_level_2));
        click(grade, R.id.btn_select_level_2);
        assertEquals("初三", text(grade, R.id.btn_select_level_1));
        click(grade, R.id.btn_select_level_1);
        returnResult(grade, add, gradeRequest);
        assertEquals("初中/初三", text(add, R.id.tv_grade));

        click(add, R.id.tv_choose_subject);
        Intent subjectRequest = started(SelectSubjectActivity.class);
        SelectSubjectActivity subject = open(SelectSubjectActivity.class, subjectRequest);
        // The grade chosen leaves the biology button hidden.
        assertEquals(View.GONE, subject.findViewById(R.id.btn_subject_biology).getVisibility());
        click(subject, R.id.btn_subject_physics);
        returnResult(subject, add, subjectRequest);
        assertEquals("物理", text(add, R.id.tv_subject));

        ((TextView) add.findViewById(R.id.et_price)).setText("80");
        click(add, R.id.btn_save);
        until("added", add::isFinishing);
        // The grade and subject chosen map to category 11, and "80" is stored in hundredths as
        // 8000.
        assertEquals(1, store.goodAtsOf(teacher.id).size());
        assertEquals(11, store.goodAtsOf(teacher.id).get(0).categoryId);
        assertEquals(8000, store.goodAtsOf(teacher.id).get(0).price);

        // Handing the add screen's result to the setting screen makes it reload its list.
        returnResult(add, setting, addRequest);
        RecyclerView list = setting.findViewById(R.id.recycler_view_good_at_list);
        // The label switches once the list is no longer empty.
        until("listed", () -> "设置接单时间".equals(text(setting, R.id.btn_set_reservation)));
        assertEquals("初中/初三/物理", text(row(list, 0), R.id.tv_subject));
        // 8000 is shown with two decimals as "80.00".
        assertEquals("80.00元/单", text(row(list, 0), R.id.tv_price));

        row(list, 0).findViewById(R.id.tv_edit).performClick();
        Intent editRequest = started(AddOrEditGoodAtActivity.class);
        AddOrEditGoodAtActivity edit = open(AddOrEditGoodAtActivity.class, editRequest);
        // The edit screen opens with the stored price and the category's grade and subject filled
        // in.
        assertEquals("80.00", text(edit, R.id.et_price));
        assertEquals("初中/初三", text(edit, R.id.tv_grade));
        assertEquals("物理", text(edit, R.id.tv_subject));
        ((TextView) edit.findViewById(R.id.et_price)).setText("95.5");
        click(edit, R.id.btn_save);
        until("edited", edit::isFinishing);
        // "95.5" is stored as 95.5 × 100 = 9550.
        assertEquals(9550, store.goodAtsOf(teacher.id).get(0).price);
        returnResult(edit, setting, editRequest);
        until("price shown", () -> "95.50元/单".equals(text(row(list, 0), R.id.tv_price)));

        // A long press asks for confirmation; the dialog's positive button confirms the delete.
        row(list, 0).findViewById(R.id.layout_content).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the store and the adapter, since the list updates after the delete
        // request returns.
        until("deleted", () -> store.goodAtsOf(teacher.id).isEmpty() && list.getAdapter().getItemCount() == 0);

        // with nothing set, the bottom button leads home
        click(setting, R.id.btn_set_reservation);
        // With the setting screen finished and its result delivered, the reservation screen
        // finishes too and starts the home screen.
        returnResult(setting, reservation, settingRequest);
        assertTrue(reservation.isFinishing());
        started(TeacherHomeActivity.class);
    }

    @Test
    public void anEmptyPriceIsNotSaved() {
        // Category 13 shows as the grade asserted below; a stored setting makes the reservation
        // screen skip the automatic jump to the setting screen.
        store.addGoodAt(teacher.id, 13, 5000);
        ReservationActivity reservation = open(ReservationActivity.class, new Intent(app, ReservationActivity.class));
        // The toolbar's right title is the way into the setting screen once a setting exists.
        reservation.findViewById(R.id.main_tool_bar).findViewById(R.id.tv_right_title).performClick();
        GoodAtSettingActivity setting = open(GoodAtSettingActivity.class, started(GoodAtSettingActivity.class));
        RecyclerView list = setting.findViewById(R.id.recycler_view_good_at_list);
        until("listed", () -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.tv_edit).performClick();
        AddOrEditGoodAtActivity edit = open(AddOrEditGoodAtActivity.class, started(AddOrEditGoodAtActivity.class));
        assertEquals("高中/高一", text(edit, R.id.tv_grade));
        ((TextView) edit.findViewById(R.id.et_price)).setText("");
        click(edit, R.id.btn_save);
        // The toast is read without waiting: the empty price is rejected on the click itself,
        // before any request.
        assertEquals(app.getString(R.string.please_enter_price), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // The stored price stays at its earlier value.
        assertEquals(5000, store.goodAtsOf(teacher.id).get(0).price);
    }

    // T3: open a free slot of tomorrow; each booked one shows and opens its own order
    @Test
    @Config(qualifiers = "h3000dp")   // tall enough to lay out all three slots
    public void freeSlotIsOpenedAndTheBookedSlotOpensItsOrder() {
        store.addGoodAt(teacher.id, 10, 6000);
        // Both bookings fall on tomorrow, in slots 1 and 3, so they share one day record.
        Store.Order order = book(1, 1, 10), evening = book(1, 3, 10);
        store.student(evening.userId).name = "张同学";
        ReservationActivity reservation = open(ReservationActivity.class, new Intent(app, ReservationActivity.class));
        RecyclerView slots = reservation.findViewById(R.id.recycler_view_order_list);
        // The list holds three slots, one per time of day, and first shows today.
        until("today's slots", () -> slots.getAdapter().getItemCount() == 3);
        // The second day tab selects tomorrow, where the bookings are.
        click(reservation, R.id.tv_day2);
        until("booked slots", () -> "李同学".equals(text(row(slots, 0), R.id.tv_order_name))
                && "张同学".equals(text(row(slots, 2), R.id.tv_order_name)));
        assertEquals("已约", text(row(slots, 0), R.id.tv_order_status));
        // The middle slot was never set, so it shows as resting.
        assertEquals("休息", text(row(slots, 1), R.id.tv_order_status));

        row(slots, 1).findViewById(R.id.switch_order).performClick();
        until("slot opened", () -> "未约".equals(text(row(slots, 1), R.id.tv_order_status)));
        // The status array is zero-based: slot location 2 is index 1, now 2 after opening, while
        // location 3 (index 2) keeps the booked value 4.
        assertEquals(2, store.day(order.recordId).status[1]);
        assertEquals(4, store.day(order.recordId).status[2]);

        // The list reloads after the toggle, so the booked row is waited for again before clicking
        // it.
        until("booked slot", () -> "李同学".equals(text(row(slots, 0), R.id.tv_order_name)));
        row(slots, 0).findViewById(R.id.layout_type_order).performClick();
        assertEquals(order.orderNo, started(OrderDetailActivity.class).getStringExtra(OrderDetailActivity.ORDER_ID));
        row(slots, 2).findViewById(R.id.layout_type_order).performClick();
        assertEquals(evening.orderNo, started(OrderDetailActivity.class).getStringExtra(OrderDetailActivity.ORDER_ID));
    }

    @Test
    public void aSlotBookedMeanwhileCannotBeClosed() {
        store.addGoodAt(teacher.id, 10, 6000);
        // Tomorrow's middle slot is opened before the screen loads, so the screen first shows it
        // as free.
        store.setSlot(teacher.id, 1, 2, 2);
        ReservationActivity reservation = open(ReservationActivity.class, new Intent(app, ReservationActivity.class));
        RecyclerView slots = reservation.findViewById(R.id.recycler_view_order_list);
        until("today's slots", () -> slots.getAdapter().getItemCount() == 3);
        click(reservation, R.id.tv_day2);
        until("open slot", () -> "未约".equals(text(row(slots, 1), R.id.tv_order_status)));

        // The booking lands after the screen has shown the slot as free, so the screen's view of
        // it is stale when the switch is tapped.
        Store.Order order = book(1, 2, 10);
        row(slots, 1).findViewById(R.id.switch_order).performClick();
        toastSays("该时段已被预约，不能修改");
        // The slot keeps the booked value and the order its status of 4, so the refused change
        // touched neither.
        assertEquals(4, store.day(order.recordId).status[1]);
        assertEquals(4, store.order(order.orderNo).status);
    }

    @Test
    public void aRefusedSlotChangeCanBeTriedAgain() {
        store.addGoodAt(teacher.id, 10, 6000);
        int today = store.setSlot(teacher.id, 0, 2, 2);
        // The server's clock at three this afternoon: the afternoon slot (from two) has begun, so it no longer changes.
        long by = store.day(today).date + 15 * 60 * Store.MIN - store.now();
        // Adding to shifted lets restoreClock reverse this move.
        shifted += by;
        store.shiftTime(by);
        ReservationActivity reservation = open(ReservationActivity.class, new Intent(app, ReservationActivity.class));
        RecyclerView slots = reservation.findViewById(R.id.recycler_view_order_list);
        until("today's slots", () -> slots.getAdapter().getItemCount() == 3);
        // The toggle is kept so the same view can be checked after the refusal.
        View toggle = row(slots, 1).findViewById(R.id.switch_order);
        assertEquals("未约", text(row(slots, 1), R.id.tv_order_status));
        toggle.performClick();
        toastSays("该时段已过，不能修改");
        // After the refusal the switch must still take a tap, so the change can be tried again.
        assertTrue("the switch takes a tap again", toggle.isClickable());
    }

    /** Moves the server clock to half an hour before the lesson. */
    private void toClassDay(Store.Order order) {
        // by is the distance from now to thirty minutes before the lesson; for example, with now
        // at 10:00 and the lesson tomorrow at 08:00, by is 21.5 hours.
        long by = order.classStart - 30 * Store.MIN - store.now();
        shifted += by;
        store.shiftTime(by);
    }

    private ActivityController<CheckTeachingCodeActivity> sendCode(OrderDetailActivity detail) {
        click(detail, R.id.tv_send_verification_code);
        // The controller is returned rather than the activity, so a test can drive the screen's
        // lifecycle to destruction.
        return Robolectric.buildActivity(CheckTeachingCodeActivity.class, started(CheckTeachingCodeActivity.class)).setup();
    }

    // T4: the class code, only on the class day, starts the lesson
    @Test
    public void classCodeOnTheClassDayStartsTheLesson() {
        store.addGoodAt(teacher.id, 10, 6000);
        Store.Order order = book(1, 1, 10);
        OrderDetailActivity detail = openDetail(order.orderNo);
        // Tomorrow's lesson makes the send refused with a toast, and no screen starts.
        click(detail, R.id.tv_send_verification_code);
        toastSays("只能在上课当天发送口令");
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        toClassDay(order);
        CheckTeachingCodeActivity check = sendCode(detail).get();
        // The code the student received is read from the store's last SMS to the student's phone.
        String code = store.lastSmsCode(store.student(order.userId).phone);
        ((TextView) check.findViewById(R.id.password_entry)).setText(code);
        Intent back = started(OrderDetailActivity.class);
        assertTrue(check.isFinishing());
        // A correct code moves the order to status 0, and the detail is reopened with CLEAR_TOP so
        // it reloads.
        assertEquals(0, store.order(order.orderNo).status);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        OrderDetailActivity reloaded = open(OrderDetailActivity.class, back);
        until("in progress", () -> "进行中".equals(text(reloaded, R.id.tv_order_status)));
        assertEquals(View.GONE, reloaded.findViewById(R.id.tv_send_verification_code).getVisibility());
    }

    @Test
    public void aWrongClassCodeIsRefused() {
        store.addGoodAt(teacher.id, 10, 6000);
        Store.Order order = book(1, 1, 10);
        toClassDay(order);
        CheckTeachingCodeActivity check = sendCode(openDetail(order.orderNo)).get();
        String code = store.lastSmsCode(store.student(order.userId).phone);
        // Raises the first digit by one, wrapping 9 to 0: "9123" becomes "0123" and "4567" becomes
        // "5567", so the code differs only in its first digit.
        String wrong = (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1);
        ((TextView) check.findViewById(R.id.password_entry)).setText(wrong);
        toastSays("口令错误");
        assertFalse(check.isFinishing());
        // The order keeps the status it had after payment.
        assertEquals(4, store.order(order.orderNo).status);
    }

    // T4: once the countdown ends the code is sent again, and the resend waits for a new countdown;
    // the countdown ends with the screen
    @Test
    public void theClassCodeIsResentAfterTheCountdownAndStartsTheLesson() {
        // The countdown runs on the computation scheduler, so with a TestScheduler in its place it
        // ticks only when the test advances it.
        TestScheduler clock = new TestScheduler();   // the countdown's clock
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Work put on a new thread runs at once on the calling thread instead.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        List<Throwable> errors = new ArrayList<>();
        // Errors RxJava cannot deliver are collected so the end of the test can require there were
        // none.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            store.addGoodAt(teacher.id, 10, 6000);
            Store.Order order = book(1, 1, 10);
            toClassDay(order);
            ActivityController<CheckTeachingCodeActivity> screen = sendCode(openDetail(order.orderNo));
            CheckTeachingCodeActivity check = screen.get();
            TextView resend = check.findViewById(R.id.tv_count_down);
            assertFalse(resend.isEnabled());
            // 121 seconds runs past the 120-second countdown the screen starts from.
            clock.advanceTimeBy(121, TimeUnit.SECONDS);
            until("the resend offered", resend::isEnabled);

            click(check, R.id.tv_count_down);
            // Waits for the resend request before checking that the button is disabled again.
            TestBackend.awaitRequests();
            assertFalse(resend.isEnabled());
            // One second delivers the first tick, which shows the new countdown starting at "120".
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            until("the new countdown", () -> "120".equals(resend.getText().toString()));
            ((TextView) check.findViewById(R.id.password_entry)).setText(store.lastSmsCode(store.student(order.userId).phone));
            started(OrderDetailActivity.class);
            assertEquals(0, store.order(order.orderNo).status);

            // Destroying the screen must end the countdown; a tick still running afterwards would
            // surface as an error collected in errors.
            screen.pause().stop().destroy();
            clock.advanceTimeBy(2, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("no tick after the screen is gone", new ArrayList<>(), errors);
        } finally {
            // Resetting the handlers returns later tests to RxJava's default schedulers and error
            // handling, even if an assertion failed.
            RxJavaPlugins.setComputationSchedulerHandler(null);
            RxJavaPlugins.setNewThreadSchedulerHandler(null);
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    // T4: the teacher cancels; the student's money returns and the slot opens again
    @Test
    public void cancellingRefundsTheStudent() {
        store.addGoodAt(teacher.id, 13, 9000);
        // Booked two days ahead in slot 3 at 9000, so the cancel is not blocked by the class-day
        // rule.
        Store.Order order = book(2, 3, 13);
        // Paying the exact price left the student's balance at zero.
        assertEquals(0, store.balance(order.userId));
        OrderDetailActivity detail = openDetail(order.orderNo);
        click(detail, R.id.tv_cancel_order);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("refunded", () -> "退款完成".equals(text(detail, R.id.tv_order_status)));
        assertEquals(6, store.order(order.orderNo).status);
        // The full price of 9000 comes back to the balance, and slot location 3 (index 2) returns
        // to 2, the value of an opened slot.
        assertEquals(9000, store.balance(order.userId));
        assertEquals(2, store.day(order.recordId).status[2]);
        assertEquals(View.GONE, detail.findViewById(R.id.tv_cancel_order).getVisibility());
    }
}
