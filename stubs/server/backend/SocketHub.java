/*
 * Stand-in for the app's backend WebSocket endpoints (plain text frames, no JSON):
 *   /phone/queue/check   question matching between students and teachers
 *   /phone/talk/check    question session control (`end`)
 *   /phone/online/check  a teacher's presence in the online-tutoring pool (`status` → "1"/"2")
 *   /phone/online/talk   online tutoring call control (`end`)
 * One WebSocketServer; onOpen dispatches on the resource path. The newest connection of an id wins,
 * unknown frames (heartbeats) are ignored, and the server never closes a socket itself.
 * Order and pool state live in Store; all work here runs under the Store's lock.
 */
package backend;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Every map below is read and changed only while holding the store's monitor, from socket
 * callbacks and timer tasks alike, so queue, match and talk state move together with the Store's
 * orders.
 */
public class SocketHub extends WebSocketServer {

    /**
     * One per bound connection; key is set only by bind, and orderNo stays "" except on talk
     * sockets.
     */
    static class Peer {
        String kind, key, id, orderNo = "";
        int utype;
    }
    /**
     * excluded holds teacher ids this student refused or was refused by, so match never pairs them
     * again while the student stays queued.
     */
    static class QStudent {
        String id;
        int type, categoryId;
        final Set<String> excluded = new HashSet<>();
    }
    static class QTeacher {
        String id;
        int type;
        final Set<Integer> cids = new HashSet<>();
    }
    /**
     * The same object sits in byStudent and byTeacher; deadline is the offer's expiry until
     * accepted, then the student's decision window, and tick drops the teacher once it passes.
     */
    static class Match {
        String sid, tid;
        int cat, type;
        boolean accepted;
        long deadline;
    }

    /** A teacher must answer an offer within OFFER_TTL; after accepting, the student has ACCEPT_TTL to decide. */
    public static long OFFER_TTL = 30_000, ACCEPT_TTL = 60_000, GRACE = 2_000;
    private final Store store;
    /**
     * Counted down in onStart, which runs on the server's own thread after start().
     */
    private final CountDownLatch started = new CountDownLatch(1);
    /**
     * A daemon thread, so it does not keep the process alive; it runs both tick and the
     * reconnect-grace tasks.
     */
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "backend-ws-timer"); t.setDaemon(true); return t;
    });
    /**
     * Only bound connections enter here; sockets rejected in onOpen are never added, so their
     * frames are dropped in onMessage.
     */
    private final Map<WebSocket, Peer> peers = new HashMap<>();
    /**
     * Key to newest connection: binding the same key again makes the older socket superseded, and
     * its frames and close are ignored.
     */
    private final Map<String, WebSocket> current = new HashMap<>();
    /**
     * Insertion order is queue order for match; a reconnecting student reuses the existing entry
     * and keeps its place.
     */
    private final LinkedHashMap<String, QStudent> waiting = new LinkedHashMap<>();
    /**
     * Re-putting an existing key keeps a LinkedHashMap's original order, so a reconnecting teacher
     * also keeps its place.
     */
    private final LinkedHashMap<String, QTeacher> teachers = new LinkedHashMap<>();
    private final Map<String, Match> byStudent = new HashMap<>(), byTeacher = new HashMap<>();
    private final Map<String, Set<String>> talks = new HashMap<>();   // kind:orderNo -> connected ids

    public SocketHub(Store store, int port) {
        // Listens on loopback only.
        super(new InetSocketAddress("127.0.0.1", port));
        this.store = store;
    }

    void startAndWait() throws InterruptedException {
        start();
        // tick is scheduled only after the server is up; if onStart does not arrive within 10 s
        // this throws and no timer task runs.
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("WebSocket server did not start");
        timer.scheduleWithFixedDelay(this::tick, 500, 500, TimeUnit.MILLISECONDS);
    }

    void shutdown() {
        try { stop(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        // shutdownNow drops pending grace tasks; onClose checks isShutdown so it does not schedule
        // onto a stopped executor.
        timer.shutdownNow();
    }

    /** {students waiting in the queue, teachers waiting in the queue} */
    public int[] queueCounts() {
        // A fresh array each call, taken under the lock so both counts come from the same moment.
        synchronized (store) { return new int[]{waiting.size(), teachers.size()}; }
    }

    @Override public void onStart() { started.countDown(); }
    @Override public void onError(WebSocket conn, Exception ex) { System.out.println("[backend-ws] error: " + ex); }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake hs) {
        String rd = hs.getResourceDescriptor();
        int q = rd.indexOf('?');
        Map<String, String> p = new HashMap<>();
        BackendServer.parseInto(p, q < 0 ? null : rd.substring(q + 1));
        String path = q < 0 ? rd : rd.substring(0, q);
        // "/phone/talk/check" gives "talk/check"; a path without the prefix only loses its leading
        // slashes, so "/online/check" gives "online/check".
        String kind = path.startsWith("/phone/") ? path.substring(7) : path.replaceFirst("^/+", "");
        Peer peer = new Peer();
        peer.kind = kind;
        // A missing id gives "" and a missing or non-numeric utype gives 0.
        peer.id = nz(p.get("id"));
        peer.utype = num(p.get("utype"));
        synchronized (store) {
            store.sweep();
            switch (kind) {
                case "queue/check": openQueue(conn, peer, p); break;
                // The trailing numbers are the order types handed to isParticipant: 1 or 2 here, 3
                // for online calls.
                case "talk/check": openTalk(conn, peer, nz(p.get("orderNo")), 1, 2); break;
                case "online/talk": openTalk(conn, peer, nz(p.get("orderNo")), 3); break;
                case "online/check":
                    // Only utype 2 may join the pool; if onlineJoin refuses, the socket is left
                    // unbound and its later frames are ignored.
                    if (peer.utype == 2 && store.onlineJoin(peer.id, num(p.get("cid")), num(p.get("price")))) bind(conn, peer, kind + ":" + peer.id);
                    break;
                default: break;   // unknown path: the socket stays open and is ignored
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        synchronized (store) {
            store.sweep();
            Peer p = peers.get(conn);
            if (p == null || current.get(p.key) != conn) return;   // unbound or superseded connection
            String msg = message.trim();
            switch (p.kind) {
                // utype 2 is a teacher; any other value takes the student path.
                case "queue/check": if (p.utype == 2) teacherSays(p, msg); else studentSays(p, msg); break;
                case "talk/check":
                    // Only a successful end is broadcast, to every id in the session including the
                    // sender.
                    if (msg.equals("end") && store.talkEnd(p.orderNo)) broadcast(p, "end");
                    break;
                case "online/talk":
                    if (msg.equals("end") && store.onlineTalkEnd(p.orderNo)) broadcast(p, "end");
                    break;
                case "online/check":
                    if (msg.equals("status")) conn.send(store.onlineStatus(p.id));
                    break;
                default: break;
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        // Final so the grace task below can capture it after the lock is released.
        final Peer p;
        synchronized (store) {
            p = peers.remove(conn);
            if (p == null || current.get(p.key) != conn) return;
            // Talk sockets get no grace: the key is freed at once and the id leaves the session,
            // so a later reconnect simply rebinds.
            if (p.kind.equals("talk/check") || p.kind.equals("online/talk")) {
                current.remove(p.key);
                Set<String> ids = talks.get(p.kind + ":" + p.orderNo);
                if (ids != null) ids.remove(p.id);
                return;
            }
        }
        // queue and pool: a reconnect within GRACE keeps the place
        if (timer.isShutdown()) return;
        // Example: a student closes at t and reconnects at t+1.5 s; current now holds the new
        // socket, so the task at t+2 s returns and the queue place and match survive.
        timer.schedule(() -> {
            synchronized (store) {
                if (current.get(p.key) != conn) return;
                current.remove(p.key);
                if (p.kind.equals("online/check")) store.onlineLeave(p.id);
                else if (p.utype == 1) studentLeft(p.id);
                else teacherLeft(p.id);
            }
        }, GRACE, TimeUnit.MILLISECONDS);
    }

    // ---------------------------------------------------------------------------------
    private void bind(WebSocket conn, Peer peer, String key) {
        peer.key = key;
        peers.put(conn, peer);
        current.put(key, conn);
    }
    private void send(String key, String msg) {
        WebSocket c = current.get(key);
        // Frames for a missing or closed socket are silently lost, not buffered.
        if (c != null && c.isOpen()) c.send(msg);
    }
    /**
     * Students and teachers share one key form, so an id holds one queue socket whichever role it
     * has.
     */
    private void toStudent(String id, String msg) { send("queue/check:" + id, msg); }
    private void toTeacher(String id, String msg) { send("queue/check:" + id, msg); }

    private void openTalk(WebSocket conn, Peer peer, String orderNo, int... types) {
        // An online call opened without an order number ("" or the text "null") uses the peer's
        // active online order.
        if ((orderNo.isEmpty() || orderNo.equals("null")) && peer.kind.equals("online/talk")) orderNo = nz(store.activeOnlineOrder(peer.id));
        if (!store.isParticipant(orderNo, peer.id, types)) return;
        peer.orderNo = orderNo;
        bind(conn, peer, peer.kind + ":" + orderNo + ":" + peer.id);
        // The id is recorded before the liveness check, so a socket joining an ended session is
        // bound, told "end" and still receives broadcasts.
        Set<String> ids = talks.computeIfAbsent(peer.kind + ":" + orderNo, k -> new HashSet<>());
        ids.add(peer.id);
        Store.Order o = store.order(orderNo);
        boolean live = peer.kind.equals("talk/check") ? o.status == 1 || o.status == 2 : o.status == 5 || o.status == 10;
        if (!live) { conn.send("end"); return; }        // the session is already over
        // Runs on each open that finds both parties present, so a reconnect while the other side
        // stays connected reports the connection again.
        if (ids.contains(o.userId) && ids.contains(o.teacherId)) {
            if (peer.kind.equals("talk/check")) store.talkConnected(orderNo); else store.onlineTalkConnected(orderNo);
        }
    }
    private void broadcast(Peer p, String msg) {
        Set<String> ids = talks.get(p.kind + ":" + p.orderNo);
        if (ids != null) for (String id : ids) send(p.kind + ":" + p.orderNo + ":" + id, msg);
    }

    // ---- queue/check ------------------------------------------------------------------
    private void openQueue(WebSocket conn, Peer peer, Map<String, String> p) {
        Store.Account a = store.account(peer.id);
        // The account must exist and its role must equal the utype the socket claims; otherwise
        // the socket is never bound.
        if (a == null || a.role != peer.utype) return;
        int type = num(p.get("type"));
        bind(conn, peer, "queue/check:" + peer.id);
        if (peer.utype == 1) {
            Match m = byStudent.get(peer.id);
            if (m != null) {
                // A reconnecting student with an accepted match hears the acceptance again; an
                // unanswered offer sends nothing, since students are not told of offers.
                if (m.accepted) conn.send("accept_success_" + m.tid);
            } else {
                QStudent s = waiting.get(peer.id);
                if (s == null) { s = new QStudent(); s.id = peer.id; waiting.put(peer.id, s); }
                s.type = type;
                s.categoryId = num(p.get("categoryId"));
            }
        } else {
            Match m = byTeacher.get(peer.id);
            if (m != null) {
                // A reconnecting teacher gets the pending offer or the acceptance replayed.
                conn.send(m.accepted ? "match_accept_success" : "match_success_" + m.sid + "_" + m.cat);
            } else {
                QTeacher t = new QTeacher();
                t.id = peer.id;
                t.type = type;
                // "3-5,7" gives {3,5,7}; empty, zero, negative or non-numeric parts are skipped.
                for (String c : nz(p.get("cids")).split("[-,]")) if (num(c) > 0) t.cids.add(num(c));
                teachers.put(peer.id, t);
            }
        }
        match();
    }

    private void match() {
        // Greedy first fit: students in queue order, each offered to the first free teacher in
        // teacher order with equal type, the student's category and no exclusion.
        for (QStudent s : waiting.values()) {
            if (byStudent.containsKey(s.id) || !store.mayAsk(s.id)) continue;
            for (QTeacher t : teachers.values()) {
                if (byTeacher.containsKey(t.id) || t.type != s.type || !t.cids.contains(s.categoryId) || s.excluded.contains(t.id)) continue;
                Match m = new Match();
                m.sid = s.id; m.tid = t.id; m.cat = s.categoryId; m.type = s.type;
                m.deadline = System.currentTimeMillis() + OFFER_TTL;
                byStudent.put(s.id, m);
                byTeacher.put(t.id, m);
                // Only the teacher is told; the student learns of the match when it is accepted.
                toTeacher(t.id, "match_success_" + s.id + "_" + s.categoryId);
                break;
            }
        }
    }

    private void unmatch(Match m) {
        byStudent.remove(m.sid);
        byTeacher.remove(m.tid);
        store.queueEnded(m.sid);
    }

    /** The teacher is out of the queue (refused, left, or told student_fail); the student stays queued unless told. */
    private void dropTeacher(Match m, boolean tellTeacher) {
        unmatch(m);
        teachers.remove(m.tid);
        if (tellTeacher) toTeacher(m.tid, "student_fail");
        // After acceptance the student is told and removed from the queue and must rejoin; before
        // it, the student stays queued and this teacher is excluded.
        if (m.accepted) {
            toStudent(m.sid, "teacher_fail");
            waiting.remove(m.sid);
        } else {
            QStudent s = waiting.get(m.sid);
            if (s != null) s.excluded.add(m.tid);
        }
    }

    private void teacherSays(Peer p, String msg) {
        Match m = byTeacher.get(p.id);
        // Acceptance counts once, and only for a pending offer; repeats fall through silently.
        if (msg.equals("match_accept") && m != null && !m.accepted) {
            m.accepted = true;
            m.deadline = System.currentTimeMillis() + ACCEPT_TTL;
            store.queueAccepted(m.sid, m.tid, m.cat, m.type);
            toTeacher(p.id, "match_accept_success");
            toStudent(m.sid, "accept_success_" + m.tid);
        } else if (msg.equals("match_fail")) {
            if (m != null) dropTeacher(m, false);
            else teachers.remove(p.id);
            match();
        }
    }

    private void studentSays(Peer p, String msg) {
        Match m = byStudent.get(p.id);
        // Expected form "<tid>_success_<orderNo>": "42_success_Q100" gives tid "42" and orderNo
        // "Q100"; i > 0 requires a non-empty tid.
        int i = msg.indexOf("_success_");
        if (i > 0) {
            String tid = msg.substring(0, i), orderNo = msg.substring(i + "_success_".length());
            // Any mismatch answers message_error and leaves the match as it was.
            if (m != null && m.accepted && m.tid.equals(tid) && store.questionOrderFits(orderNo, p.id, tid)) {
                unmatch(m);
                teachers.remove(tid);
                waiting.remove(p.id);
                toTeacher(tid, "student_success_" + orderNo);
                toStudent(p.id, "teacher_success");
            } else {
                toStudent(p.id, "message_error");
            }
        } else if (msg.endsWith("_fail") && m != null && m.tid.equals(msg.substring(0, msg.length() - 5))) {
            unmatch(m);
            teachers.remove(m.tid);
            toTeacher(m.tid, "student_fail");
            QStudent s = waiting.get(p.id);
            if (s != null) s.excluded.add(m.tid);
            match();
        }
    }

    private void studentLeft(String id) {
        waiting.remove(id);
        Match m = byStudent.get(id);
        if (m != null) {
            unmatch(m);
            teachers.remove(m.tid);
            toTeacher(m.tid, "student_fail");
        }
        store.queueEnded(id);
        match();
    }

    private void teacherLeft(String id) {
        // dropTeacher tells the student only if the offer had been accepted; the removal after it
        // covers a teacher with no match.
        Match m = byTeacher.get(id);
        if (m != null) dropTeacher(m, false);
        teachers.remove(id);
        match();
    }

    private void tick() {
        synchronized (store) {
            long now = System.currentTimeMillis();
            // Iterates a copy because dropTeacher removes entries from byStudent; each expired
            // offer or decision window drops the teacher, who is told student_fail.
            for (Match m : new ArrayList<>(byStudent.values())) {
                if (now < m.deadline) continue;
                dropTeacher(m, true);
            }
            // Offers fresh pairings to students freed by the expiries.
            match();
        }
    }

    static String nz(String s) { return s == null ? "" : s; }
    static int num(String s) {
        // Null, blank, non-numeric or out-of-range text gives 0.
        try { return Integer.parseInt(nz(s).trim()); } catch (NumberFormatException e) { return 0; }
    }
}
