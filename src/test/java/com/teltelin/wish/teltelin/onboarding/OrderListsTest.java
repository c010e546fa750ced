/*
 * Seeds orders directly into the Store, logs in, opens each order list from the "my" tab, and
 * checks the rows and the detail screen a tapped row starts. For the student, the question list is
 * paged: twelve orders show ten, a push load brings twelve, and a pull refresh goes back to ten.
 * The other lists go through openFirstRow, which waits for a single row, checks the counterpart's
 * name, clicks the row and returns the detail intent so the test can read its extras. offlineOrder
 * builds the booked, unpaid lesson that both tests use.
 */
package com.teltelin.wish.teltelin.onboarding;

import static com.teltelin.wish.teltelin.onboarding.Screens.myTab;
import static com.teltelin.wish.teltelin.onboarding.Screens.open;
import static com.teltelin.wish.teltelin.onboarding.Screens.started;
import static com.teltelin.wish.teltelin.onboarding.Screens.tap;
import static com.teltelin.wish.teltelin.onboarding.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.TestBackend;
import com.teltelin.wish.teltelin.activity.AskQuestionOrderListActivity;
import com.teltelin.wish.teltelin.activity.OfflineTutorOrderListsActivity;
import com.teltelin.wish.teltelin.activity.OnlineTutorOrderListActivity;
import com.teltelin.wish.teltelin.activity.student.OnlineQuestionDetailActivity;
import com.teltelin.wish.teltelin.activity.student.OrderPayActivity;
import com.teltelin.wish.teltelin.activity.student.QuestionDetailActivity;
import com.teltelin.wish.teltelin.activity.student.StudentHomeActivity;
import com.teltelin.wish.teltelin.activity.teacher.OrderDetailActivity;
import com.teltelin.wish.teltelin.activity.teacher.TeacherHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

/**
 * S9/T8: the three order lists, reached from the "my" tab; paging by pull / push, and a tapped row opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {
    private static final String PWD = "secret88";
    /**
     * One subject id is used for every order, skill entry and online pool entry in these tests, so
     * they all match.
     */
    private static final int SUBJECT = 18;   // 高二数学

    private Store store;

    @Before
    public void setUp() {
        store = TestBackend.store();
    }

    @After
    public void tearDown() {
        TestBackend.awaitRequests();
    }

    @Test
    public void studentPagesQuestionOrdersAndOpensOfflineOrderToPay() {
        String phone = Screens.phone();
        Store.Student s = store.addStudent(phone, PWD, "吴同学");
        store.setStudentGrade(s.id, 7);
        Store.Teacher t = store.addTeacher(Screens.phone(), PWD, "钱老师", "110101198003031234");
        String newest = null;
        for (int i = 0; i < 12; i++) {   // twelve ended free questions: more than one page of ten
            // The last order created is expected as the first row after refresh, so the list shows
            // the newest order first.
            newest = store.createQuestionOrder(s.id, t.id, SUBJECT, 1).orderNo;
            store.talkEnd(newest);
        }
        // Made after the question orders, so the student's offline list holds exactly one row.
        String[] lesson = offlineOrder(s, t, phone);
        TestBackend.logInStudent(phone, PWD);
        View tab = myTab(Robolectric.buildActivity(StudentHomeActivity.class).setup().get());

        assertEquals("答疑订单", text(tab, R.id.tv_user_info_question_orders));
        tap(tab, R.id.tv_user_info_question_orders);
        AskQuestionOrderListActivity questions = open(AskQuestionOrderListActivity.class).get();
        RecyclerView rows = questions.findViewById(R.id.recycler_view_order_list);
        SmartRefreshLayout refresh = questions.findViewById(R.id.refresh_layout);
        // The first load shows ten of the twelve orders.
        TestBackend.waitFor("first page", () -> rows.getAdapter().getItemCount() == 10);
        // autoLoadmore starts the push load; the next wait needs all twelve rows and loading
        // finished.
        assertTrue(refresh.autoLoadmore());
        TestBackend.waitFor("second page", () -> rows.getAdapter().getItemCount() == 12 && !refresh.isLoading());
        // autoRefresh reloads from the first page and replaces the rows, so the count drops back
        // to ten.
        assertTrue(refresh.autoRefresh());
        TestBackend.waitFor("refreshed", () -> rows.getAdapter().getItemCount() == 10 && !refresh.isRefreshing());
        View first = row(rows);
        assertEquals(newest, text(first, R.id.tv_order_number));
        assertEquals("钱老师", text(first, R.id.tv_tutor_name));
        first.performClick();
        // The row click passes the order number to the detail screen under "order_no".
        assertEquals(newest, started(QuestionDetailActivity.class).getStringExtra("order_no"));

        tap(tab, R.id.tv_user_info_offline_orders);
        // The student's offline list shows the teacher's name in tv_tutor_name; the teacher's
        // lists below show the student's name in the same view.
        Intent pay = openFirstRow(OfflineTutorOrderListsActivity.class, OrderPayActivity.class, "钱老师");
        assertEquals(lesson[0], pay.getStringExtra("order_no"));
        // offlineOrder returns the record id as a string, and the detail intent carries it as an
        // int.
        assertEquals(Integer.parseInt(lesson[1]), pay.getIntExtra("record_id", -1));
        assertEquals(1, pay.getIntExtra("location", -1));
        assertEquals(1, pay.getIntExtra("order_status", -1));   // unpaid
    }

    @Test
    public void teacherOpensEachOrderListRow() {
        String phone = Screens.phone();
        Store.Teacher t = store.addTeacher(phone, PWD, "郑老师", "110101197904041234");
        String studentPhone = Screens.phone();
        Store.Student s = store.addStudent(studentPhone, PWD, "冯同学");
        String question = store.createQuestionOrder(s.id, t.id, SUBJECT, 1).orderNo;
        store.talkEnd(question);
        // The teacher joins the online pool for the subject and the student locks that teacher,
        // which comes before onlineCreate makes the order.
        store.onlineJoin(t.id, SUBJECT, 2000);
        store.onlineLock(s.id, SUBJECT, t.id);
        String online = (String) store.onlineCreate(s.id, t.id, SUBJECT).get("orderNo");
        store.onlineLeave(t.id);   // out of the online pool again: the order stays, unpaid and closed
        String offline = offlineOrder(s, t, studentPhone)[0];
        TestBackend.logInTeacher(phone, PWD);
        View tab = myTab(Robolectric.buildActivity(TeacherHomeActivity.class).setup().get());

        tap(tab, R.id.tv_teacher_info_online_orders);
        assertEquals(online, openFirstRow(OnlineTutorOrderListActivity.class, OnlineQuestionDetailActivity.class, "冯同学")
                .getStringExtra("order_no"));
        tap(tab, R.id.tv_teacher_info_offline_orders);
        // The teacher's offline detail reads its order from "order_id", while the other detail
        // screens use "order_no".
        assertEquals(offline, openFirstRow(OfflineTutorOrderListsActivity.class, OrderDetailActivity.class, "冯同学")
                .getStringExtra("order_id"));
        assertEquals("答疑订单", text(tab, R.id.tv_teacher_info_question_orders));
        tap(tab, R.id.tv_teacher_info_question_orders);
        assertEquals(question, openFirstRow(AskQuestionOrderListActivity.class, QuestionDetailActivity.class, "冯同学")
                .getStringExtra("order_no"));
    }

    /** A booked, unpaid lesson tomorrow morning: {orderNo, recordId}. */
    private String[] offlineOrder(Store.Student s, Store.Teacher t, String phone) {
        // The teacher is given the subject before a slot is set and the order is taken, since
        // takeOrder books that subject.
        store.addGoodAt(t.id, SUBJECT, 5000);
        int record = store.setSlot(t.id, 1, 1, 2);
        store.addAddress(s.id, 1, 2, "天河路1号", phone, true);
        // Both values are returned as strings, so callers parse the record id back when they
        // compare it with an int extra.
        return new String[]{(String) store.takeOrder(s.id, record, 1, SUBJECT).get("orderNo"), String.valueOf(record)};
    }

    /** Opens the list the tab asked for, waits for its one row, checks whose name it shows, taps it. */
    private static Intent openFirstRow(Class<? extends Activity> list, Class<? extends Activity> detail, String name) {
        Activity screen = open(list).get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view_order_list);
        // Waits for exactly one row, because each of these lists holds a single order of its kind
        // for the account.
        TestBackend.waitFor(list.getSimpleName(), () -> rows.getAdapter().getItemCount() == 1);
        View first = row(rows);
        assertEquals(name, text(first, R.id.tv_tutor_name));
        first.performClick();
        return started(detail);
    }

    private static View row(RecyclerView rows) {
        // Running the looper lets the RecyclerView lay out its rows after the adapter change;
        // without it, findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(0);
        assertNotNull("first row laid out", holder);
        return holder.itemView;
    }
}
