/*
 * Exercises question matching between students and teachers under Robolectric. The app's side runs
 * through real screens and services, while the other party is a Peer socket speaking the
 * queue/check and talk/check protocol, with Store calls standing in for that party's requests. The
 * test plays the system for services: service() creates each one and registers its binder, and
 * pump() uses the identity map delivered to tell a start from the bind of the same Intent,
 * delivering starts and stops. RxJava's computation scheduler is swapped for a TestScheduler, so
 * countdowns move only with advance, and interval assemblies are counted in timers. Most steps end
 * in idle or until, both of which pump services.
 */
package com.teltelin.wish.teltelin.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.TestBackend;
import com.teltelin.wish.teltelin.activity.ConversationActivity;
import com.teltelin.wish.teltelin.activity.student.EvaluationActivity;
import com.teltelin.wish.teltelin.activity.student.QuestionDetailActivity;
import com.teltelin.wish.teltelin.activity.student.StudentHomeActivity;
import com.teltelin.wish.teltelin.activity.student.VideoWaitingActivity;
import com.teltelin.wish.teltelin.activity.teacher.TeacherHomeActivity;
import com.teltelin.wish.teltelin.activity.teacher.TeacherOrderWorkbenchActivity;
import com.teltelin.wish.teltelin.service.PayVideoService;
import com.teltelin.wish.teltelin.service.QueueService;
import com.teltelin.wish.teltelin.service.TalkService;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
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
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Store;
import io.reactivex.internal.operators.observable.ObservableInterval;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import io.rong.callkit.RongCallKit;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.imkit.RongIM;

/**
 * Question matching (issue 8): one side runs through the app's screens and services, the other is a plain
 * WebSocket client speaking the queue/check and talk/check protocol to the one stand-in server. The test acts
 * as the system for the app's services (creates them when started, hands their binders to bindService,
 * destroys them when stopped). The app's countdowns run on RxJava's computation scheduler, here a virtual
 * clock moved with {@link #advance}.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionMatchTest {
    /**
     * Shared by every test of the class; "1880800" plus four digits gives 11 digits, such as
     * 18808000001, up to counter 9999, after which the number grows to twelve digits.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    private static final String PWD = "pass1234";

    private Application app;
    private Store store;
    /**
     * Virtual time: countdowns built on the computation scheduler move only when advance calls
     * advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Counts each interval observable the app assembles; a test reads it before and after a step
     * to see that a new countdown was built.
     */
    private final AtomicInteger timers = new AtomicInteger();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Services the test has created, keyed by component; a key being present means the service was
     * created, whether or not the app started it.
     */
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Peer> peers = new ArrayList<>();
    /**
     * Keyed by identity rather than equals: the same Intent object seen twice marks a bind, while
     * two equal intents from two startService calls are both starts.
     */
    private final Map<Intent, Boolean> delivered = new IdentityHashMap<>();
    /**
     * Grows with each delivered start, so every onStartCommand gets a new id.
     */
    private int startId;

    @Before
    public void setUp() {
        store = TestBackend.store();
        app = RuntimeEnvironment.getApplication();
        // All computation-scheduler work, the countdowns included, runs on the virtual clock;
        // new-thread work runs at once on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        // The hook sees every Observable as it is assembled; it only counts intervals and returns
        // each one unchanged.
        RxJavaPlugins.setOnObservableAssembly(o -> {
            if (o instanceof ObservableInterval) timers.incrementAndGet();
            return o;
        });
        // Made before any screen, so the app's bindService finds their binders.
        service(QueueService.class);
        service(TalkService.class);
    }

    @After
    public void tearDown() {
        RongCallKit.setCustomerHandlerListener(null);
        RongCallClient.setReceivedCallListener(null);
        RongCallClient.getInstance().remoteHangUp();
        // Newest screen first; screens the app has already destroyed are skipped.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) screens.get(i).pause().stop().destroy();
        }
        // Delivers the stops that the destroyed screens requested before the remaining services
        // are destroyed.
        pump();
        for (ServiceController<? extends Service> c : services.values()) c.destroy();
        for (Peer p : peers) p.close();
        RongIM.getInstance().logout();
        RongIM.setUserInfoProvider(null, false);
        EventBus.getDefault().removeAllStickyEvents();
        TestBackend.awaitRequests();
        // Restores RxJava's default schedulers and removes the assembly hook, so that no other
        // test runs on this clock.
        RxJavaPlugins.reset();
        // The stand-in keeps a closed queue socket's place for SocketHub.GRACE: wait until this test's people have
        // left the queue, so that none of them is matched with someone in the next test.
        TestBackend.waitFor("the queue emptied", () -> Arrays.stream(TestBackend.server().getSocketHub().queueCounts()).sum() == 0);
    }

    // ---- S5 -----------------------------------------------------------------------------------------------
    @Test
    public void freeTextQuestionIsMatchedChattedPastAMinuteAndEndsFree() throws Exception {
        Store.Student me = student(6);   // 高一: 数学 is category 13
        Store.Teacher t = teacher("王老师");
        // The teacher queues for free questions (type=1) in categories 13 and 14.
        Peer tq = peer("queue/check?id=" + t.id + "&utype=2&type=1&cids=13-14");
        VideoWaitingActivity waiting = ask(R.id.btn_free_question);

        // The server sends the teacher "match_success_" followed by the student id and the
        // category.
        tq.expect("match_success_" + me.id + "_13");
        tq.send("match_accept");
        tq.expect("match_accept_success");
        until("the teacher's card", () -> "王老师".equals(text(waiting, R.id.tv_teacher_name)));
        // The per-minute price row stays hidden for a free question.
        assertEquals(View.GONE, waiting.findViewById(R.id.ll_pay_for_minute).getVisibility());

        click(waiting, R.id.iv_connect);
        // The order number is whatever follows the "student_success_" prefix.
        String orderNo = tq.expect("student_success_").substring("student_success_".length());
        assertEquals(1, store.order(orderNo).orderType);
        assertEquals(me.id, store.order(orderNo).userId);

        ConversationActivity chat = follow(ConversationActivity.class);
        assertTrue(waiting.isFinishing());
        // The teacher's talk socket for this order.
        Peer tt = peer("talk/check?id=" + t.id + "&utype=2&orderNo=" + orderNo);
        bothOnTalk(orderNo);
        until("the teacher's name in the chat", () -> "王老师".equals(text(chat, R.id.tv_target_name)));

        // Server time and the app's virtual clock move together by 61 s, so both the server's
        // counted seconds and the app's own timer pass one minute.
        store.shiftTime(61_000L);
        advance(61);
        click(chat, R.id.tv_right_title);   // 结束通话
        tt.expect("end");
        QuestionDetailActivity detail = follow(QuestionDetailActivity.class);
        // A free chat past one minute ends at status 6 with price 0.
        assertEquals(6, store.order(orderNo).status);
        assertEquals(0, store.order(orderNo).orderPrice);
        assertTrue(store.order(orderNo).workSeconds >= 60);
        assertTrue(chat.isFinishing());
        // a free order ends paid (status 6), so the detail opens the evaluation at once
        until("the evaluation", () -> detail.isFinishing());
        assertEquals("王老师", text(follow(EvaluationActivity.class), R.id.tv_teacher_name));
    }

    // ---- S5: a refused match -------------------------------------------------------------------------------
    @Test
    public void aRefusedTeacherIsToldAndTheStudentWaitsForTheNext() throws Exception {
        Store.Student me = student(6);
        Store.Teacher first = teacher("李老师"), second = teacher("赵老师");
        Peer a = peer("queue/check?id=" + first.id + "&utype=2&type=1&cids=14");
        // Both teachers queue for category 14; the test expects the teacher who queued first to be
        // matched first.
        Peer b = peer("queue/check?id=" + second.id + "&utype=2&type=1&cids=14");
        VideoWaitingActivity waiting = ask(R.id.btn_subject_physics, R.id.btn_free_question);

        a.expect("match_success_" + me.id + "_14");
        a.send("match_accept");
        until("the teacher's card", () -> "李老师".equals(text(waiting, R.id.tv_teacher_name)));
        // Refusing sends the matched teacher "student_fail" and puts the waiting screen back into
        // its queue layout; the student is then matched again, this time with the second teacher.
        click(waiting, R.id.iv_refuse);
        a.expect("student_fail");
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.ll_queue_start_container).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.ll_queue_checked_container).getVisibility());
        b.expect("match_success_" + me.id + "_14");
        assertFalse(waiting.isFinishing());
        // No open question is kept after the refusal.
        assertFalse(store.hasOpenQuestion(me.id));
    }

    // ---- S5: the 120 s queue timeout -----------------------------------------------------------------------
    @Test
    public void theQueueGivesUpAfterTwoMinutes() throws Exception {
        student(6);
        Store.Teacher other = teacher("钱老师");   // online, but for another subject
        // The only teacher online covers categories the chemistry question is not in, so no match
        // can come.
        peer("queue/check?id=" + other.id + "&utype=2&type=1&cids=13-14-16-17");
        VideoWaitingActivity waiting = ask(R.id.btn_subject_chemistry, R.id.btn_free_question);

        // At 120 virtual seconds the screen is still open; the give-up comes within the next
        // second.
        advance(120);
        assertFalse(waiting.isFinishing());
        advance(1);
        assertEquals("本次抢单失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(waiting.isFinishing());
    }

    // ---- S5: the student leaves the waiting screen and comes back, then cancels -----------------------------
    @Test
    public void backOnTheWaitingScreenTheStudentKeepsOneQueueSocketAndCancelClosesIt() throws Exception {
        Store.Student me = student(6);
        Store.Teacher other = teacher("郑老师");   // online, but for 物理
        peer("queue/check?id=" + other.id + "&utype=2&type=1&cids=14");
        VideoWaitingActivity waiting = ask(R.id.btn_free_question);
        Service queue = service(QueueService.class).get();
        // Exactly one queue socket for this student at the server, and the app's own socket open.
        until("the student queued", () -> queueSockets(me.id).size() == 1 && TestBackend.socketOpen(queue));
        // The service's client is read from its mSocketClient field so it can be compared after
        // the screen comes back.
        WebSocketClient first = (WebSocketClient) TestBackend.held(queue, "mSocketClient");
        // The waiting screen, the last one opened, goes through pause, stop, restart and resume,
        // as when the student leaves and returns.
        screens.get(screens.size() - 1).pause().stop().restart().resume();
        idle();
        // The same client object, still open, means coming back did not join the queue a second
        // time.
        assertSame(first, TestBackend.held(queue, "mSocketClient"));   // the queue was not joined again
        assertTrue(first.isOpen());
        click(waiting, R.id.btn_cancel);
        assertTrue(waiting.isFinishing());
        // Cancel closes the screen, and the server then sees the student's queue socket go.
        until("no queue socket left", () -> queueSockets(me.id).isEmpty());
    }

    // ---- S5: the server drops the queue socket; the app reconnects after its delays ------------------------
    @Test
    public void theQueueSocketIsReopenedFiveSecondsAfterEachDrop() throws Exception {
        Store.Student me = student(6);
        Store.Teacher other = teacher("冯老师");   // online, but for another subject
        peer("queue/check?id=" + other.id + "&utype=2&type=1&cids=13-14-16-17");
        VideoWaitingActivity waiting = ask(R.id.btn_subject_chemistry, R.id.btn_free_question);
        Service queue = service(QueueService.class).get();
        until("the queue socket", () -> TestBackend.socketOpen(queue));
        for (int drop = 1; drop <= 4; drop++) {   // three retries in all would leave the fourth drop unanswered
            // Closed from the server side, as a dropped connection.
            for (WebSocket c : queueSockets(me.id)) c.close();   // the server drops the student's queue socket
            // Waits until the app's retry handler has a reconnect queued.
            until("the reconnect waiting", () -> reconnectWaiting(queue));
            // After 4 s of main-looper time the reconnect is still pending, and one second later
            // the socket is open again, so each reconnect waits more than 4 s and at most 5 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertTrue("drop " + drop, reconnectWaiting(queue));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            until("the queue socket again after drop " + drop, () -> TestBackend.socketOpen(queue));
        }
        assertFalse(waiting.isFinishing());
    }

    // ---- S6 -----------------------------------------------------------------------------------------------
    @Test
    public void paidVideoQuestionCallsTheTeacherAndEndsAtTheOrdersMaxMinutes() throws Exception {
        Store.Student me = student(6);
        Store.Teacher t = teacher("孙老师");
        // type=2 is the paid queue; the test expects category 16 to be the one the biology button
        // asks in.
        Peer tq = peer("queue/check?id=" + t.id + "&utype=2&type=2&cids=16");
        VideoWaitingActivity waiting = ask(R.id.btn_subject_biology, R.id.btn_pay_video_audio);

        tq.expect("match_success_" + me.id + "_16");
        tq.send("match_accept");
        until("the teacher's card", () -> "孙老师".equals(text(waiting, R.id.tv_teacher_name)));
        // The starting price and the cap, as the teacher's card shows them.
        assertEquals("10元起", text(waiting, R.id.tv_pay_for_minute));
        assertEquals("(封顶30元)", text(waiting, R.id.tv_max_price));

        click(waiting, R.id.iv_connect);
        String orderNo = tq.expect("student_success_").substring("student_success_".length());
        assertEquals(2, store.order(orderNo).orderType);
        // A paid question runs PayVideoService instead of opening the chat screen.
        until("the video service", () -> running(PayVideoService.class));
        assertTrue(waiting.isFinishing());
        // The interval count before the call, used to see the countdown that starts once both
        // sides are on talk.
        int before = timers.get();
        Activity call = follow(io.rong.callkit.SingleCallActivity.class);   // the call to the teacher connects
        // The outgoing call is expected to target the matched teacher.
        assertEquals(t.id, RongCallClient.getInstance().getCallSession().getTargetId());
        Peer tt = peer("talk/check?id=" + t.id + "&utype=2&orderNo=" + orderNo);
        bothOnTalk(orderNo);
        until("the countdown of maxMins", () -> timers.get() > before);

        // Both clocks reach the order's maxMins exactly; the order stays at status 2, and only one
        // more virtual second ends it.
        store.shiftTime(store.order(orderNo).maxMins * 60_000L);
        advance(store.order(orderNo).maxMins * 60);
        assertEquals(2, store.order(orderNo).status);
        advance(1);
        // Ending sends the teacher "end", stops the video service, hangs up and closes the call
        // screen, then starts the bill with FLAG_ACTIVITY_NEW_TASK set.
        tt.expect("end");
        until("the video service stops", () -> !running(PayVideoService.class));
        assertTrue(call.isFinishing());   // the call is hung up and its screen closed
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Status 4 is the payable state, as anUnpaidQuestionOrderIsPaidFromTheBalanceAndRated also
        // shows.
        assertEquals(4, store.order(orderNo).status);
        assertEquals(3000, store.order(orderNo).orderPrice);   // 10 min for 10元, then 1元 a minute, capped at 30元
        QuestionDetailActivity detail = open(QuestionDetailActivity.class, next);
        until("the bill", () -> "¥30.00".equals(text(detail, R.id.tv_order_pay)));
    }

    // ---- T6 -----------------------------------------------------------------------------------------------
    @Test
    public void teacherWorkbenchTakesAPaidQuestionAndAnswersTheStudentsCall() throws Exception {
        Store.Teacher me = teacher("周老师");
        Store.Student s = store.addStudent(phone(), PWD, "小周");
        TeacherOrderWorkbenchActivity bench = workbench(me, 9);   // 高二数学 is the 10th subject, id 18
        // The teacher queues for paid video questions; the button text turning into "停止接单" shows
        // that the queue was joined.
        click(bench, R.id.btn_pay_video_audio);
        until("queued", () -> "停止接单".equals(text(bench, R.id.btn_accept_order)));
        // The student is only a socket, queueing for category 18 in the paid queue.
        Peer sq = peer("queue/check?id=" + s.id + "&utype=1&type=2&categoryId=18");

        until("the student's card", () -> "小周".equals(text(bench, R.id.tv_student_name)));
        // The price and length ranges shown for a paid question.
        assertEquals("10-30元", text(bench, R.id.tv_order_money));
        assertEquals("10-30分钟", text(bench, R.id.tv_order_time));
        click(bench, R.id.btn_confirm_order);
        sq.expect("accept_success_" + me.id);
        // The test creates the matched order itself and sends "<teacher id>_success_<order
        // number>", as the student's app would.
        String orderNo = (String) store.createQuestionOrderMatched(s.id, me.id, 18, 2).get("orderNo");
        sq.send(me.id + "_success_" + orderNo);
        until("the video service", () -> running(PayVideoService.class));
        assertTrue(bench.isFinishing());

        Peer st = peer("talk/check?id=" + s.id + "&utype=1&orderNo=" + orderNo);
        bothOnTalk(orderNo);
        // The student calls the teacher, and the app is expected to answer on the call screen.
        RongCallClient.getInstance().receiveCall(s.id, RongCallCommon.CallMediaType.VIDEO);
        Activity call = follow(io.rong.callkit.SingleCallActivity.class);
        store.shiftTime(11 * 60_000L + 30_000L);   // 11 min 30 s and the test's own time: billed as 12 min
        RongCallClient.getInstance().remoteHangUp();   // the student hangs up: the teacher's side ends the session
        st.expect("end");
        until("the video service stops", () -> !running(PayVideoService.class));
        assertTrue(call.isFinishing());
        assertEquals(4, store.order(orderNo).status);
        // Twelve billed minutes: 10元 for the first ten plus 1元 for each of the two after them
        // gives 1200 fen.
        assertEquals(1200, store.order(orderNo).orderPrice);
    }

    @Test
    public void twoSubjectsTappedInQuickSuccessionBothReachTheWorkbench() {
        TestBackend.logInTeacher(teacher("郑老师").phone, PWD);
        TeacherHomeActivity home = open(TeacherHomeActivity.class, null);
        click(home, R.id.rbtn_counseling);
        until("the subjects", () -> home.findViewById(R.id.rl_all_course) != null);
        RecyclerView list = home.findViewById(R.id.rl_all_course);
        // Both rows are taken from a single layout, so the second tap lands before any relayout
        // that the first tap causes.
        View first = list.findViewHolderForAdapterPosition(0).itemView, second = list.findViewHolderForAdapterPosition(1).itemView;
        first.findViewById(R.id.ll_item).performClick();
        second.findViewById(R.id.ll_item).performClick();   // before the list is laid out again
        click(home, R.id.btn_select_ok);
        Intent bench = shadowOf(app).getNextStartedActivity();
        assertEquals(TeacherOrderWorkbenchActivity.class.getName(), bench.getComponent().getClassName());
        // Positions 0 and 1 are expected to arrive as "9" and "10", in tap order.
        assertEquals(Arrays.asList("9", "10"), bench.getStringArrayListExtra(TeacherOrderWorkbenchActivity.SELECT_COURSE));
    }

    // ---- T6 free chat, ended under 60 s ---------------------------------------------------------------------
    @Test
    public void aChatEndedWithinAMinuteIsCancelled() throws Exception {
        Store.Teacher me = teacher("吴老师");
        Store.Student s = store.addStudent(phone(), PWD, "小吴");
        TeacherOrderWorkbenchActivity bench = workbench(me, 10);   // 高二物理, id 19
        click(bench, R.id.btn_free_question);
        Peer sq = peer("queue/check?id=" + s.id + "&utype=1&type=1&categoryId=19");
        until("the student's card", () -> "小吴".equals(text(bench, R.id.tv_student_name)));
        // No price row is shown for a free question.
        assertEquals(View.GONE, bench.findViewById(R.id.ll_order_price).getVisibility());
        click(bench, R.id.btn_confirm_order);
        sq.expect("accept_success_" + me.id);
        String orderNo = (String) store.createQuestionOrderMatched(s.id, me.id, 19, 1).get("orderNo");
        sq.send(me.id + "_success_" + orderNo);

        ConversationActivity chat = follow(ConversationActivity.class);
        Peer st = peer("talk/check?id=" + s.id + "&utype=1&orderNo=" + orderNo);
        bothOnTalk(orderNo);
        until("the student's name in the chat", () -> "小吴".equals(text(chat, R.id.tv_target_name)));
        // Only the app's clock moves 30 s; store time is left alone, so the server also sees the
        // chat as well under a minute.
        advance(30);
        click(chat, R.id.tv_right_title);   // 结束通话
        st.expect("end");
        until("the notice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("通话时间过短,取消订单!", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        // A chat under a minute ends cancelled at status 10, and the notice's OK button closes the
        // chat.
        assertEquals(10, store.order(orderNo).status);
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(chat.isFinishing());
    }

    // ---- S7 -----------------------------------------------------------------------------------------------
    @Test
    public void anUnpaidQuestionOrderIsPaidFromTheBalanceAndRated() {
        Store.Student me = student(6);
        Store.Teacher t = teacher("郑老师");
        // The order is built and ended in the store alone: connected, 15 minutes pass, ended,
        // which prices it at 1500 fen (10元 plus five extra minutes at 1元 each).
        String orderNo = store.createQuestionOrder(me.id, t.id, 17, 2).orderNo;
        store.talkConnected(orderNo);
        store.shiftTime(15 * 60_000L);
        store.talkEnd(orderNo);
        assertEquals(1500, store.order(orderNo).orderPrice);
        store.setBalance(me.id, 2000);
        int teacherBalance = store.balance(t.id);

        // Opening the home runs its check for unpaid orders, which is expected to start the order
        // screen.
        open(StudentHomeActivity.class, null);   // the unpaid check opens the order
        QuestionDetailActivity detail = follow(QuestionDetailActivity.class);
        until("the bill", () -> "¥15.00".equals(text(detail, R.id.tv_order_pay)));
        // 2000 fen shows as "20.0元".
        until("the balance", () -> "20.0元".equals(text(detail, R.id.tv_order_overage)));

        detail.findViewById(R.id.rbtn_ali_pay).performClick();
        // The other payment method fails here, leaving the order at status 4 and the balance
        // untouched.
        click(detail, R.id.btn_order_pay);
        until("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, store.order(orderNo).status);   // still payable
        assertEquals(2000, store.balance(me.id));

        detail.findViewById(R.id.rbtn_overage_pay).performClick();
        // Balance payment: 2000 − 1500 leaves 500, the teacher gains 1500, the order reaches
        // status 6, the pay bar hides and the status button appears.
        click(detail, R.id.btn_order_pay);
        until("paid", () -> detail.findViewById(R.id.btn_order_status).getVisibility() == View.VISIBLE);
        assertEquals(6, store.order(orderNo).status);
        assertEquals(500, store.balance(me.id));
        assertEquals(teacherBalance + 1500, store.balance(t.id));
        assertEquals(View.GONE, detail.findViewById(R.id.layout_bottom).getVisibility());
        click(detail, R.id.btn_order_status);   // 评价
        // The rating screen gets the order number under ORDER_NO.
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(EvaluationActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(orderNo, rate.getStringExtra(QuestionDetailActivity.ORDER_NO));
    }

    // ---- the app's screens ----------------------------------------------------------------------------------
    /** Student home → 提问 tab → subject (default 数学) → free or paid button → the waiting screen. */
    private VideoWaitingActivity ask(int... buttons) {
        // With more than one button, the first is the subject and the last the question type; with
        // a single button, maths is picked, so ask(R.id.btn_free_question) asks a free maths
        // question.
        StudentHomeActivity home = open(StudentHomeActivity.class, null);
        click(home, R.id.rbtn_ask);
        int subject = buttons.length > 1 ? buttons[0] : R.id.btn_subject_mathematics;
        until("the subjects", () -> home.findViewById(subject) != null && home.findViewById(subject).isShown());
        click(home, subject);
        // Waits until the online count is no longer "0人", so the question is asked only once a
        // teacher shows for the subject.
        until("the teachers online", () -> !"0人".equals(text(home, R.id.tv_tutor_online_num)));
        click(home, buttons[buttons.length - 1]);
        return follow(VideoWaitingActivity.class);
    }

    /** Teacher home → 答疑 tab → pick the subject at that position → the workbench. */
    private TeacherOrderWorkbenchActivity workbench(Store.Teacher me, int position) {
        // Logs this teacher in first, so the home opens as that teacher; position counts from 0 in
        // the course list.
        TestBackend.logInTeacher(me.phone, PWD);
        TeacherHomeActivity home = open(TeacherHomeActivity.class, null);
        click(home, R.id.rbtn_counseling);
        until("the subjects", () -> home.findViewById(R.id.rl_all_course) != null);
        RecyclerView list = home.findViewById(R.id.rl_all_course);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_item).performClick();
        click(home, R.id.btn_select_ok);
        return follow(TeacherOrderWorkbenchActivity.class);
    }

    private Store.Student student(int grade) {
        String phone = phone();
        // The name ends in the phone's last four digits; each call logs the new student in.
        Store.Student s = store.addStudent(phone, PWD, "学生" + phone.substring(7));
        store.setStudentGrade(s.id, grade);
        TestBackend.logInStudent(phone, PWD);
        return s;
    }

    private Store.Teacher teacher(String name) {
        return store.addTeacher(phone(), PWD, name, "110101199001011234");
    }

    private static String phone() {
        return String.format("1880800%04d", SEQ.incrementAndGet());
    }

    private <A extends Activity> A open(Class<A> cls, Intent intent) {
        // setup runs create, start and resume; the pump then delivers any services the screen
        // started.
        ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        pump();
        return c.get();
    }

    /** The screen the app started next, resolved through the manifest as the system would. */
    private <A extends Activity> A follow(Class<A> cls) {
        // Takes the very next started activity without skipping others, checks through the
        // manifest that it resolves to cls (so implicit intents pass too), then opens it.
        Intent[] next = new Intent[1];
        until("the start of " + cls.getSimpleName(), () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), app.getPackageManager().resolveActivity(next[0], 0).activityInfo.name);
        return open(cls, next[0]);
    }

    private void click(Activity screen, int id) {
        View v = screen.findViewById(id);
        assertNotNull(v);
        v.performClick();
        // Idling lets the click's posted work, and any services it starts, run before the next
        // step.
        idle();
    }

    private static String text(Activity screen, int id) {
        View v = screen.findViewById(id);
        // Returns empty when the view is missing or not a TextView, so polls keep going instead of
        // throwing while a screen loads.
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    /** Moves the app's countdowns and the main looper on by so many seconds. */
    private void advance(int seconds) {
        // Moves the virtual clock only; store time is shifted separately with shiftTime.
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        idle();
    }

    private void idle() {
        // Idle, deliver services, idle again: a service started by main-thread work is created,
        // and the work it posts runs too.
        shadowOf(Looper.getMainLooper()).idle();
        pump();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void until(String what, BooleanSupplier condition) {
        // Pumps before every check, so services started while waiting are delivered.
        TestBackend.waitFor(what, () -> {
            pump();
            return condition.getAsBoolean();
        });
    }

    /** Both sides on talk/check, the app's socket open too (see TestBackend.socketOpen). */
    private void bothOnTalk(String orderNo) {
        // Store status 2 together with the app's own open talk socket means both sides are
        // connected.
        until("both on talk/check", () -> store.order(orderNo).status == 2
                && TestBackend.socketOpen(service(TalkService.class).get()));
    }

    /** Whether the service's RetryHandler holds a reconnect (MSG_RETRY_CONNECT) for later. */
    private static boolean reconnectWaiting(Service service) {
        // Reads the service's mRetryHandler field; message code 1 is the pending reconnect, and a
        // missing handler counts as none pending.
        Handler retry = (Handler) TestBackend.held(service, "mRetryHandler");
        return retry != null && retry.hasMessages(1);
    }

    /** The queue/check sockets of this id open at the stand-in. */
    private static List<WebSocket> queueSockets(String id) {
        // A match needs "&" right after the id, so id 12 is not taken for id 123.
        Collection<WebSocket> all = TestBackend.server().getSocketHub().connections();
        List<WebSocket> open = new ArrayList<>();
        // The server's connection collection is iterated while holding its own monitor.
        synchronized (all) {
            for (WebSocket c : all) {
                if (c.isOpen() && String.valueOf(c.getResourceDescriptor()).contains("queue/check?id=" + id + "&")) open.add(c);
            }
        }
        return open;
    }

    // ---- the system's part for the app's services ---------------------------------------------------------
    private boolean running(Class<? extends Service> cls) {
        // True for any service in the map, and the map holds QueueService and TalkService from
        // setUp onward even when they are not started; it tells something only for
        // PayVideoService, which appears only once started.
        return services.containsKey(new ComponentName(app, cls));
    }

    /** The service's instance, created as BIND_AUTO_CREATE or startService would; its binder serves bindService. */
    private ServiceController<? extends Service> service(Class<? extends Service> cls) {
        // Returns the existing instance or creates one, calls onBind once and registers the binder
        // for each intent the app binds with: QueueService under both queue actions, TalkService
        // with no action. A null binder is not registered.
        ComponentName name = new ComponentName(app, cls);
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            c = Robolectric.buildService(cls).create();
            IBinder binder = c.get().onBind(new Intent(app, cls));
            // the app binds QueueService with its start action, TalkService without one
            for (String action : cls == QueueService.class ? new String[]{"student_queue", "teacher_queue"} : new String[]{null}) {
                if (binder != null) shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                        new Intent(app, cls).setAction(action), name, binder);
            }
            services.put(name, c);
        }
        return c;
    }

    /**
     * Delivers the app's startService/stopService/stopSelf calls to its services. Robolectric lists bindService
     * intents among the started ones; the app hands the same Intent to both, so one seen again is a bind.
     */
    private void pump() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            // put returns null only the first time this exact Intent is seen, which is a start,
            // delivered with the next start id; seeing the same Intent again is the bind, and it
            // is ignored.
            if (delivered.put(i, Boolean.TRUE) == null) service(classOf(i)).get().onStartCommand(i, 0, ++startId);
        }
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) stop(classOf(i));
        // Iterates over a copy because stop changes the map; a service that called stopSelf is
        // stopped here as well.
        for (Map.Entry<ComponentName, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet())) {
            if (shadowOf(e.getValue().get()).isStoppedBySelf()) stop(classOf(new Intent().setComponent(e.getKey())));
        }
    }

    private void stop(Class<? extends Service> cls) {
        ServiceController<? extends Service> c = services.remove(new ComponentName(app, cls));
        if (c != null) c.destroy();
        // QueueService and TalkService are made again at once for the next bind; PayVideoService
        // is made only when started.
        if (cls == QueueService.class || cls == TalkService.class) service(cls);   // ready for the next bind
    }

    private static Class<? extends Service> classOf(Intent i) {
        try {
            // Requires an explicit component; a class that cannot be loaded becomes an
            // IllegalStateException.
            return Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the other side: a plain WebSocket client ---------------------------------------------------------
    private Peer peer(String path) throws Exception {
        // Blocks until connected, failing the test otherwise, and registers the peer so tearDown
        // closes it.
        Peer p = new Peer(new URI(TestBackend.server().wsBase() + path));
        assertTrue(p.connectBlocking());
        peers.add(p);
        return p;
    }

    private final class Peer extends WebSocketClient {
        /**
         * Filled on the client's thread and drained by expect on the test thread.
         */
        private final LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();

        Peer(URI uri) {
            // Draft_17 is the protocol draft this client uses for its handshake.
            super(uri, new Draft_17());
        }

        /** Waits for a message starting with the prefix, dropping those before it. */
        String expect(String prefix) {
            // Drains the queue on each poll; messages not starting with the prefix are dropped for
            // good, so a later expect cannot see them. Returns the whole message, prefix included.
            String[] hit = new String[1];
            until("\"" + prefix + "\" on " + getURI().getPath(), () -> {
                for (String m; (m = got.poll()) != null; ) {
                    if (m.startsWith(prefix)) {
                        hit[0] = m;
                        return true;
                    }
                }
                return false;
            });
            return hit[0];
        }

        @Override public void onOpen(ServerHandshake handshake) { }
        @Override public void onMessage(String message) { got.add(message); }
        @Override public void onClose(int code, String reason, boolean remote) { }
        @Override public void onError(Exception ex) { }
    }
}
