/*
 * Runs the online tutoring flow end to end under Robolectric. One party acts through the app's
 * real activities and services; the other is played directly through Store calls on the shared
 * test server and through raw WebSocket clients. Each test builds fresh accounts, drives screens
 * with ActivityController, and polls with TestBackend.waitFor, usually through pumped, so that
 * service starts and stops requested meanwhile are delivered. The inner Host plays the system for
 * services: setUp registers binders for the check and talk services before any screen binds them,
 * and Host.pump later runs those same instances when they are started. tearDown undoes it all,
 * newest screen first.
 */
package com.teltelin.wish.teltelin.online;

import static com.teltelin.wish.teltelin.TestBackend.socketOpen;
import static com.teltelin.wish.teltelin.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.TestBackend;
import com.teltelin.wish.teltelin.activity.student.EvaluationActivity;
import com.teltelin.wish.teltelin.activity.student.OnlineQuestionDetailActivity;
import com.teltelin.wish.teltelin.activity.student.SelectGradeActivity;
import com.teltelin.wish.teltelin.activity.student.StudentHomeActivity;
import com.teltelin.wish.teltelin.activity.teacher.AddOrEditGoodAtActivity;
import com.teltelin.wish.teltelin.activity.teacher.OnlineTutorActivity;
import com.teltelin.wish.teltelin.service.OnlineCheckService;
import com.teltelin.wish.teltelin.service.OnlineTalkService;
import com.teltelin.wish.teltelin.service.OnlineVideoService;
import com.teltelin.wish.teltelin.util.SubjectUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Store;
import io.rong.callkit.SingleCallActivity;
import io.rong.callkit.RongCallKit;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.imlib.RongIMClient;

/**
 * Online tutoring (jobs T5 and S8): one side runs through the app's screens and services, the other side is played
 * on the same stand-in server through its rules (Store) and plain WebSocket clients.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTutoringTest {
    /**
     * Static, so numbers stay distinct across every test of this class in one run; phone() formats
     * it as "1360" plus seven digits, so the first call gives 13600000001.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();
    private static final String PWD = "pw123456";
    /**
     * Prices are in fen: PRICE 3000 is what the price field's "30" becomes, and it is shown as
     * "30.00元/90分钟" or "¥30.00".
     */
    private static final int GRADE = 5, MATHS = 10, PRICE = 3000;   // 初三, its first subject, fen per 90 minutes

    private Application app;
    private Store store;
    private final Host host = new Host();
    /**
     * Every activity a test opens through screen() is recorded here so that tearDown can destroy
     * it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Raw sockets opened by peer(), all closed in tearDown.
     */
    private final List<WebSocketClient> peers = new ArrayList<>();

    @Before
    public void setUp() {
        store = TestBackend.store();
        app = RuntimeEnvironment.getApplication();
        // Both services are prepared before any screen exists because the app binds them while it
        // starts; OnlineVideoService is not prepared here, since Host.pump builds it from its
        // start intent.
        host.prepare(OnlineCheckService.class);
        host.prepare(OnlineTalkService.class);
    }

    @After
    public void tearDown() {
        // Newest screens are destroyed first; the pump after the loop delivers any stopService
        // calls the destroyed screens made, and stopAll then destroys the services still running.
        Collections.reverse(screens);
        for (ActivityController<?> screen : screens) screen.destroy();
        host.pump();
        host.stopAll();
        for (WebSocketClient peer : peers) peer.close();
        // The call client, the call listeners and the IM login are process-wide singletons, so
        // they are reset here or the next test would inherit them.
        RongCallClient.getInstance().remoteHangUp();
        RongCallClient.setReceivedCallListener(null);
        RongCallKit.setCustomerHandlerListener(null);
        RongIMClient.getInstance().logout();
        // Runs last, after everything that could still send a request has been shut down.
        TestBackend.awaitRequests();
    }

    @Test
    public void aTeacherGoesOnlineTakesTheStudentsCallAndIsPaidWhenItEnds() throws Exception {
        // The teacher runs the app; the student exists only in the store and as a socket.
        String tid = teacher(true);
        String sid = student(false);
        ActivityController<OnlineTutorActivity> tutor = goOnline(tid);
        // the student's app: lock, order and balance payment, then its online/talk socket
        store.onlineLock(sid, MATHS, tid);
        String orderNo = (String) store.onlineCreate(sid, tid, MATHS).get("orderNo");
        // The balance is set to exactly PRICE, so the balance payment uses all of it.
        store.setBalance(sid, PRICE);
        store.balancePay(sid, orderNo, "3", 0, 0);
        // The student's talk socket; everything the server sends it is collected in studentHeard.
        List<String> studentHeard = peer("online/talk?id=" + sid + "&utype=1&orderNo=" + orderNo);

        // An incoming video call from the student; the app is expected to ring with
        // SingleCallActivity, with FLAG_ACTIVITY_NEW_TASK set.
        RongCallClient.getInstance().receiveCall(sid, RongCallCommon.CallMediaType.VIDEO);
        Intent ring = next(SingleCallActivity.class);
        assertEquals(SingleCallActivity.ACTION_VIDEO, ring.getAction());
        assertTrue((ring.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        SingleCallActivity call = screen(SingleCallActivity.class, ring).get();
        // Order status 10 together with an open talk socket is the sign that the call is under
        // way.
        waitFor("the call under way", () -> pumped(store.order(orderNo).status == 10
                && socketOpen(host.running(OnlineTalkService.class))));

        // The student hangs up. The app is then expected to close the online page, move the order
        // to status 11, credit the new teacher account with exactly PRICE, close the call screen,
        // send the student "end" and leave the pool.
        RongCallClient.getInstance().remoteHangUp();
        waitFor("the online page closed", () -> pumped(tutor.get().isFinishing()));
        assertEquals(11, store.order(orderNo).status);
        assertEquals(PRICE, store.balance(tid));
        assertTrue(call.isFinishing());
        waitFor("the student told " + studentHeard, () -> studentHeard.contains("end"));
        waitFor("the teacher out of the pool", () -> pumped(store.poolEntry(tid) == null));
    }

    @Test
    public void aStudentBooksAnOnlineTeacherPaysCallsEndsAndRates() throws Exception {
        String tid = teacher(false);
        // Here the teacher is only a check socket, which puts the teacher in the pool for MATHS at
        // PRICE.
        peer("online/check?id=" + tid + "&utype=2&cid=" + MATHS + "&price=" + PRICE);
        waitFor("the teacher in the pool", () -> store.poolEntry(tid) != null);
        String sid = student(true);
        // 5000 fen, shown below as "50.0元".
        store.setBalance(sid, 5000);
        String name = store.teacher(tid).name;
        View row = row(onlineTeachers(name), name);
        assertEquals("30.00元/90分钟", text(row, R.id.tv_teacher_tutor_price));
        // Tapping the row locks the teacher: the app is expected to toast, to start the order
        // screen with the new order number, and to leave the pool entry at status 2.
        row.findViewById(R.id.layout_teacher_item).performClick();

        Intent orderIntent = next(OnlineQuestionDetailActivity.class);
        assertEquals("锁定成功", ShadowToast.getTextOfLatestToast());
        String orderNo = orderIntent.getStringExtra("order_no");
        assertEquals(2, store.poolEntry(tid).status);
        OnlineQuestionDetailActivity detail = screen(OnlineQuestionDetailActivity.class, orderIntent).get();
        // The 5000 fen balance and the 3000 fen price, as the screen formats them.
        waitFor("the order and the balance", () -> "50.0元".equals(text(detail, R.id.tv_order_overage))
                && "¥30.00".equals(text(detail, R.id.tv_order_pay)));
        assertEquals(name, text(detail, R.id.tv_name));

        detail.findViewById(R.id.rbtn_ali_pay).performClick();               // Alipay ends unpaid
        detail.findViewById(R.id.btn_order_pay).performClick();
        waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, store.order(orderNo).status);                        // still payable
        // Balance payment: 5000 − 3000 leaves 2000 and the order moves to status 5, while the app
        // starts the call screen and the video service and closes the order screen.
        detail.findViewById(R.id.rbtn_overage_pay).performClick();
        detail.findViewById(R.id.btn_order_pay).performClick();
        Intent ring = next(SingleCallActivity.class);
        waitFor("the call service", () -> pumped(host.running(OnlineVideoService.class) != null));
        assertTrue(detail.isFinishing());
        assertEquals(2000, store.balance(sid));
        assertEquals(5, store.order(orderNo).status);

        // The teacher's talk socket; orderNo goes out as the literal text "null", as the query
        // string is built.
        List<String> teacherHeard = peer("online/talk?id=" + tid + "&utype=2&orderNo=null");
        SingleCallActivity call = screen(SingleCallActivity.class, ring).get();
        waitFor("the call under way", () -> pumped(store.order(orderNo).status == 10
                && socketOpen(host.running(OnlineTalkService.class))));
        store.shiftTime(25 * 60_000L + 13_000L);   // talked for 25 min 13 s
        ((ViewGroup) ((ViewGroup) call.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        waitFor("the call ended", () -> pumped(host.running(OnlineVideoService.class) == null));
        assertEquals(11, store.order(orderNo).status);
        waitFor("the teacher told " + teacherHeard, () -> teacherHeard.contains("end"));
        assertEquals(PRICE, store.balance(tid));

        // The order screen is opened again with the first intent, so that it shows the ended
        // order.
        OnlineQuestionDetailActivity ended = screen(OnlineQuestionDetailActivity.class, orderIntent).get();
        TextView rate = ended.findViewById(R.id.btn_order_status);
        waitFor("the rate button", () -> rate.getVisibility() == View.VISIBLE && "评价".contentEquals(rate.getText()));
        // The seconds come from the store because the test's own elapsed time adds to the shifted
        // 25 min 13 s; with 1513 stored seconds, the expected text is "25分13秒".
        assertEquals("25分" + store.order(orderNo).workSeconds % 60 + "秒", text(ended, R.id.tv_work_seconds));
        rate.performClick();
        EvaluationActivity evaluation = screen(EvaluationActivity.class, next(EvaluationActivity.class)).get();
        ((RatingBar) evaluation.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) evaluation.findViewById(R.id.et_evaluation)).setText("讲得很清楚");
        evaluation.findViewById(R.id.btn_evaluation).performClick();
        // Once the screen finishes, the rating has been kept: status 12 and score 4.
        waitFor("the rating kept", () -> evaluation.isFinishing());
        assertEquals(12, store.order(orderNo).status);
        assertEquals(4, store.order(orderNo).score);
    }

    @Test
    public void aTeacherLockedByAnotherStudentMeanwhileCannotBeBooked() throws Exception {
        String tid = teacher(false);
        peer("online/check?id=" + tid + "&utype=2&cid=" + MATHS + "&price=" + PRICE);
        waitFor("the teacher in the pool", () -> store.poolEntry(tid) != null);
        String other = student(false);
        student(true);
        String name = store.teacher(tid).name;
        RecyclerView list = onlineTeachers(name);
        // The other student locks the teacher after the list has loaded, so the row is still shown
        // when the tap comes.
        store.onlineLock(other, MATHS, tid);
        row(list, name).findViewById(R.id.layout_teacher_item).performClick();
        waitFor("the refusal", () -> "老师正在辅导中，请选择其他老师".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the lock with the other student and starts no screen.
        assertEquals(other, store.poolEntry(tid).lockedBy);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Refresh reloads the list, which then leaves the locked teacher out.
        list.getRootView().findViewById(R.id.tv_refresh).performClick();
        waitFor("the list without the locked teacher", () -> row(list, name) == null);
    }

    @Test
    public void theStopButtonLeavesThePoolAndAsksFirstWhenAStudentHasLocked() {
        String tid = teacher(true);
        ActivityController<OnlineTutorActivity> tutor = goOnline(tid);
        tutor.get().findViewById(R.id.btn_stop_check).performClick();      // status "1": the page closes
        waitFor("the page closed", () -> pumped(tutor.get().isFinishing()));
        waitFor("the teacher out of the pool", () -> pumped(store.poolEntry(tid) == null));

        // Second round: with a lock and an unpaid order in place, stopping asks first.
        ActivityController<OnlineTutorActivity> again = goOnline(tid);
        String sid = student(false);
        store.onlineLock(sid, MATHS, tid);
        String orderNo = (String) store.onlineCreate(sid, tid, MATHS).get("orderNo");
        again.get().findViewById(R.id.btn_stop_check).performClick();      // status "2": asked first
        AlertDialog ask = waitForDialog();
        assertEquals("确定停止接单?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Confirming cancels the unpaid order (status 2) and removes the pool entry but keeps the
        // page open; the next tap closes it at once, with no wait.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the unpaid order cancelled", () -> pumped(store.order(orderNo).status == 2));
        assertNull(store.poolEntry(tid));
        assertFalse(again.get().isFinishing());
        again.get().findViewById(R.id.btn_stop_check).performClick();
        assertTrue(again.get().isFinishing());
    }

    // ---- the app's screens -------------------------------------------------------------------

    /** T5 up to the pool: the online page asks for a subject and price, then opens its sockets and IM. */
    private ActivityController<OnlineTutorActivity> goOnline(String tid) {
        ActivityController<OnlineTutorActivity> tutor = screen(OnlineTutorActivity.class, new Intent(app, OnlineTutorActivity.class));
        Intent pick = next(AddOrEditGoodAtActivity.class);
        // is_add_good_at is read with a default of true, so an intent missing the extra fails this
        // check.
        assertFalse(pick.getBooleanExtra("is_add_good_at", true));
        // Paused while the picker is in front and resumed after the picker saves, as when one
        // screen covers another.
        tutor.pause();
        AddOrEditGoodAtActivity goodAt = screen(AddOrEditGoodAtActivity.class, pick).get();
        goodAt.findViewById(R.id.tv_choose_grade).performClick();
        // The grade picker's answer is handed straight to the picker screen; SelectGradeActivity
        // itself never runs.
        shadowOf(goodAt).receiveResult(next(SelectGradeActivity.class), Activity.RESULT_OK, new Intent()
                .putExtra("categoryId", GRADE).putExtra("categoryName", SubjectUtil.getInstance().getSubjectName(app, GRADE)));
        ((EditText) goodAt.findViewById(R.id.et_price)).setText("30");
        goodAt.findViewById(R.id.btn_save).performClick();
        assertTrue(goodAt.isFinishing());
        tutor.resume();
        // Going online counts as done only when the pool holds the teacher, the video service
        // runs, IM is logged in as this teacher and the check socket is open.
        waitFor("the teacher in the pool", () -> pumped(store.poolEntry(tid) != null && host.running(OnlineVideoService.class) != null
                && tid.equals(RongIMClient.getInstance().getCurrentUserId()) && socketOpen(host.running(OnlineCheckService.class))));
        assertEquals(MATHS, store.poolEntry(tid).categoryId);
        assertEquals(PRICE, store.poolEntry(tid).price);
        assertFalse(tutor.get().isFinishing());
        return tutor;
    }

    /** S8 up to the list: the tutor tab, a subject, the online channel, until the teacher is listed. */
    private RecyclerView onlineTeachers(String name) {
        StudentHomeActivity home = screen(StudentHomeActivity.class, new Intent(app, StudentHomeActivity.class)).get();
        home.findViewById(R.id.rbtn_tutor).performClick();
        // Lets the tab's fragment attach, so that it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment pick = home.getSupportFragmentManager().findFragmentByTag("inner_2_fragment_tag");
        pick.getView().findViewById(R.id.btn_subject_mathematics).performClick();
        shadowOf(Looper.getMainLooper()).idle();                            // ButterKnife takes one click per loop
        pick.getView().findViewById(R.id.btn_tutor_online_channel).performClick();
        RecyclerView list = home.findViewById(R.id.rv_tutor_list);
        // Polled until the adapter is set and the teacher's row has been laid out.
        waitFor("the online teachers", () -> list.getAdapter() != null && row(list, name) != null);
        return list;
    }

    /** The shown row of the teacher of that name, or null (the list is laid out first). */
    private static View row(RecyclerView list, String name) {
        // The 20 ms idle lets a pending layout pass run; only rows laid out as children are
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tv_teacher_name))) return list.getChildAt(i);
        }
        return null;
    }

    private <A extends Activity> ActivityController<A> screen(Class<A> type, Intent intent) {
        // setup() takes the activity through create, start and resume.
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c;
    }

    /** The next activity the app starts, of the given class (other starts are passed over). */
    private Intent next(Class<? extends Activity> type) {
        // A one-element array lets the polling lambda hand back what it finds. Each poll pumps
        // services first, because a service may be what starts the screen. Started intents of
        // other classes are consumed and dropped, and the loop stops at the first match, so later
        // starts stay queued. Intents without a component are resolved through the package
        // manager.
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " started", () -> {
            host.pump();
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                ComponentName c = i.getComponent() != null ? i.getComponent() : i.resolveActivity(app.getPackageManager());
                if (c != null && type.getName().equals(c.getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private AlertDialog waitForDialog() {
        // Polls until the newest dialog is an AlertDialog that is showing.
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // ---- the other side and the accounts -----------------------------------------------------

    private String teacher(boolean logIn) {
        String phone = phone();
        // The name ends with the phone's last four digits, so 13600000012 gives a name ending in
        // "0012", which keeps names distinct for row lookups.
        String id = store.addTeacher(phone, PWD, "王老师" + phone.substring(7), "11010119900101123X").id;
        // Logging in makes this teacher the app's user; otherwise the account exists only in the
        // store.
        if (logIn) TestBackend.logInTeacher(phone, PWD);
        return id;
    }

    private String student(boolean logIn) {
        String phone = phone();
        String id = store.addStudent(phone, PWD, "小明").id;
        // The student gets GRADE, the grade whose first subject is MATHS.
        store.setStudentGrade(id, GRADE);
        if (logIn) TestBackend.logInStudent(phone, PWD);
        return id;
    }

    private static String phone() {
        // Eleven digits as long as the counter stays below 10,000,000.
        return String.format("1360%07d", PHONES.incrementAndGet());
    }

    /** A plain WebSocket client on the stand-in, as the other side's app would hold it; returns what it hears. */
    private List<String> peer(String pathAndQuery) throws Exception {
        // The client's own thread adds messages while the test thread reads them, hence a
        // copy-on-write list.
        List<String> heard = new CopyOnWriteArrayList<>();
        WebSocketClient client = new WebSocketClient(new URI(TestBackend.server().wsBase() + pathAndQuery)) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { heard.add(message); }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception e) { }
        };
        // Blocks until the handshake ends; false means no connection was made.
        assertTrue(client.connectBlocking());
        peers.add(client);
        return heard;
    }

    /**
     * Java evaluates the argument before this body runs, so the condition is read first and the
     * pump only helps the next poll of waitFor.
     */
    private boolean pumped(boolean condition) {
        host.pump();
        return condition;
    }

    /**
     * The host's part for the app's services: it runs what the app starts, hands bindService the service's own
     * AIDL binder, and destroys what the app stops (or what stops itself).
     */
    private final class Host {
        /**
         * ready holds services that are created and bound but not yet started; running holds
         * started ones, each keyed by its class.
         */
        private final Map<Class<?>, ServiceController<? extends Service>> ready = new HashMap<>(), running = new HashMap<>();

        /** A bound service is made before the app binds it, so bindService hands out its binder. */
        void prepare(Class<? extends Service> type) {
            // onBind is called once here and its binder is registered for an intent naming this
            // class, so the app's bindService gets this very instance; pump later takes it out of
            // ready when the app starts the service, so bind and start share one object.
            ServiceController<? extends Service> c = Robolectric.buildService(type).create();
            Intent intent = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), c.get().onBind(intent));
            ready.put(type, c);
        }

        Service running(Class<?> type) {
            ServiceController<? extends Service> c = running.get(type);
            return c == null ? null : c.get();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void pump() {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                Class type = classOf(i);
                if (running.containsKey(type)) continue;        // the bind that follows the start
                ServiceController<? extends Service> c = ready.remove(type);
                // Services that were never prepared, such as OnlineVideoService, are built from
                // the start intent. Every start is delivered with flags 0 and start id 1.
                if (c == null) c = Robolectric.buildService(type, i).create();
                c.get().onStartCommand(i, 0, 1);
                running.put(type, c);
            }
            for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) stop(classOf(i));
            // Iterates over a copy of the keys, because stop removes entries from running during
            // the loop.
            for (Class<?> type : new ArrayList<>(running.keySet())) {
                if (shadowOf(running.get(type).get()).isStoppedBySelf()) stop(type);
            }
        }

        void stop(Class<?> type) {
            ServiceController<? extends Service> c = running.remove(type);
            if (c == null) return;
            // Unbinds before destroying, as the system does when the service goes away.
            c.unbind().destroy();
            // A stopped check or talk service is prepared again, so the next bind gets a live
            // binder; the video service is only ever started, so it is not.
            if (type != OnlineVideoService.class) prepare(type.asSubclass(Service.class));
        }

        void stopAll() {
            for (Class<?> type : new ArrayList<>(running.keySet())) stop(type);
        }

        private Class<?> classOf(Intent i) {
            try {
                // Requires an explicit component in the intent; a class that cannot be loaded
                // becomes an IllegalStateException.
                return Class.forName(i.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
