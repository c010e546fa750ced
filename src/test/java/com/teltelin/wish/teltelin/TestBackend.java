package com.teltelin.wish.teltelin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.payment.PaymentDelegate;
import com.teltelin.wish.teltelin.util.AccountUtils;
import com.teltelin.wish.teltelin.util.ObjectUtil;
import com.teltelin.wish.teltelin.util.WXUtils;

import org.java_websocket.client.WebSocketClient;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;
import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Shared test set-up: the backend stand-in, started once per test JVM on a free port of this machine, and the
 * settings that point the app at it; plus a bounded wait that lets the main looper run while the app's requests
 * (on real threads) come back.
 */
public final class TestBackend {
    private static BackendServer server;
    private static Application lastApp;
    /** The app's io tasks (its requests run on Schedulers.io()) from being scheduled until they end. */
    private static final AtomicInteger IO_TASKS = new AtomicInteger();
    private static final Scheduler IO = Schedulers.io(); // read before store() sets the handler that counts them
    private static final Scheduler COUNTED_IO = Schedulers.from(task -> {
        IO_TASKS.incrementAndGet();
        IO.scheduleDirect(() -> {
            try {
                task.run();
            } finally {
                IO_TASKS.decrementAndGet();
            }
        });
    });

    private TestBackend() {
    }

    /**
     * Starts the stand-in (once) and returns its store. Call before the app makes its first request. On the first
     * call of each test it also clears what the previous test's host left behind in this JVM (see clearHostState). Each
     * call has the app's io tasks counted (see awaitRequests), also after a test reset RxJavaPlugins.
     */
    public static synchronized Store store() {
        if (server == null) {
            try {
                server = new BackendServer().start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("teltelin.baseUrl", server.httpBase());
            System.setProperty("teltelin.wsUrl", server.wsBase());
            System.setProperty("teltelin.wxBaseUrl", server.wxBase());
        }
        if (lastApp != RuntimeEnvironment.getApplication()) {
            lastApp = RuntimeEnvironment.getApplication();
            clearHostState();
        }
        RxJavaPlugins.setIoSchedulerHandler(io -> COUNTED_IO);
        return server.getStore();
    }

    /**
     * One phone runs one Application; the host runs a new one per test in one JVM. Singletons that keep the first
     * context they see (WXUtils, PaymentDelegate) are dropped, FileProvider forgets the previous app's folders, and
     * ButterKnife's static tap guard, re-armed only through a main looper that the host clears between tests, is
     * re-armed.
     */
    private static void clearHostState() {
        try {
            for (Field f : new Field[]{WXUtils.class.getDeclaredField("instance"),
                    PaymentDelegate.class.getDeclaredField("intance"),
                    Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled")}) {
                f.setAccessible(true);
                f.set(null, f.getType() == boolean.class ? (Object) true : null);
            }
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static BackendServer server() {
        store();
        return server;
    }

    /** Logs a seeded student in through the stand-in's own login rule and keeps the login as the app does. */
    public static StudentBean.DatasBean logInStudent(String phone, String password) {
        StudentBean bean = loginReply(1, phone, password, StudentBean.class);
        ObjectUtil.getInstance().setStudentInfo(RuntimeEnvironment.getApplication(), bean.getDatas());
        AccountUtils.putIsLogin(true);
        AccountUtils.putLoginType(AccountUtils.LOGIN_STUDENT);
        return bean.getDatas();
    }

    /** Logs a seeded teacher in through the stand-in's own login rule and keeps the login as the app does. */
    public static TeacherBean.DatasBean logInTeacher(String phone, String password) {
        TeacherBean bean = loginReply(2, phone, password, TeacherBean.class);
        ObjectUtil.getInstance().setTeacherInfo(RuntimeEnvironment.getApplication(), bean.getDatas());
        AccountUtils.putIsLogin(true);
        AccountUtils.putLoginType(AccountUtils.LOGIN_TEACHER);
        return bean.getDatas();
    }

    private static <T> T loginReply(int role, String phone, String password, Class<T> type) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", 1);
        reply.put("msg", "");
        reply.put("datas", store().login(role, phone, password));
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(reply), type);
    }

    /**
     * Each test class's @After: runs the main looper until the requests that the test set off are answered (their
     * io tasks ended, having posted the answers, which the looper then ran), so that none lands in the next test.
     */
    public static void awaitRequests() {
        waitFor("the app's requests", () -> IO_TASKS.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Whether the app's own socket in that service (its mSocketClient; null: no service) is open. The stand-in counts
     * a side on its handshake, before that side has read the reply, so a test waits for this, too, before it has the
     * app send on that socket.
     */
    public static boolean socketOpen(Service service) {
        if (service == null) {
            return false;
        }
        WebSocketClient client = (WebSocketClient) held(service, "mSocketClient");
        return client != null && client.isOpen();
    }

    /** What the app's object holds in that field of its own class (a service's socket, its retry handler). */
    public static Object held(Object owner, String field) {
        try {
            Field f = owner.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
