/*
 * Robolectric tests for a download queue and a single-file downloader, run against a local HTTP
 * server. The server answers by name prefix: some resources wait on latches that the test
 * releases, one sends half its body and then pauses, one is large and one is missing. Callbacks
 * put lines on events, and the host log hook feeds stored task states into queues; tests wait on
 * both with timed polls across threads. DownloadManager is a shared instance that keeps its tasks
 * between tests, so each test uses its own task ids and names. waitingIn inspects thread stacks to
 * tell whether a runner is still inside its download, and in which call.
 */
package com.jd.jrapp.library.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jd.jr.nj.android.Session;
import com.jd.jrapp.library.downloader.base.TaskInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import delivery.download.DefaultDownloader;
import delivery.download.DownloadCallback;
import delivery.download.DownloadTask;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private HttpServer server;
    private String base;
    /**
     * Counted down by a test, or in tearDown, to let every held slow request answer. Each test
     * gets new latches along with its new instance.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Holds back the second half of each halves answer until it is counted down.
     */
    private final CountDownLatch rest = new CountDownLatch(1);
    /**
     * A blocking queue that callbacks fill from download threads and tests read with a timed poll.
     */
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for base. A backlog of 0
        // uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each request its own thread, so a request held on a latch does not
        // stop others from being answered.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.createContext("/res/", exchange -> {
            // Drops the five characters of /res/, so the path /res/slow3 gives the name slow3.
            String name = exchange.getRequestURI().getPath().substring(5);
            // Names starting with slow wait up to 10 s and then fall through to the checks below.
            // For example, slow3 ends in the last branch with the body "content of slow3".
            if (name.startsWith("slow")) {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            if (name.startsWith("halves")) {     // the first half, then the rest once the test lets it go
                // The declared length of 8 covers both four-byte halves, so the client sees the
                // body as incomplete after the first flush.
                exchange.sendResponseHeaders(200, 8);
                OutputStream out = exchange.getResponseBody();
                out.write("half".getBytes(StandardCharsets.UTF_8));
                out.flush();
                try {
                    rest.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                out.write("rest".getBytes(StandardCharsets.UTF_8));
                out.close();
            } else if (name.startsWith("big")) {     // 6 MB at once
                // 6 << 20 is 6,291,456 bytes, all zero, declared and written in one go.
                exchange.sendResponseHeaders(200, 6 << 20);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(new byte[6 << 20]);
                }
            } else if (name.startsWith("missing")) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = ("content of " + name).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        // base ends with /res/, so a resource name appended to it reaches the handler above.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/res/";
    }

    @After
    public void tearDown() {
        // Releasing both latches lets any request still held finish before the server stops with
        // no delay.
        release.countDown();
        rest.countDown();
        server.stop(0);
    }

    private DownloadCallback callback() {
        // A success with nothing further to run.
        return callback(() -> {
        });
    }

    /** Tells the queue, and on success runs the given step, as a caller that starts its next download does. */
    private DownloadCallback callback(Runnable then) {
        return new DownloadCallback() {
            @Override
            public void onStart(String taskId) {
            }

            @Override
            public void onError(String taskId, int code, String message) {
                events.add("error " + taskId + " " + code);
            }

            @Override
            public void onProgress(String taskId, long progress, long total) {
            }

            @Override
            public void onSuccess(String taskId, String path) {
                events.add("success " + taskId + " " + path);
                // then runs on the thread that reports success, after the event is queued, so a
                // follow-up download starts from inside the callback.
                then.run();
            }
        };
    }

    @Test
    public void defaultDownloaderSavesFileAndReportsSuccess() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "res/a.zip");
        // Success is expected within 10 s, with the path given to the task. The file is expected
        // to hold the body the server builds from the resource name.
        new DefaultDownloader().download(new DownloadTask("a", base + "a.zip", target.getPath(), 0), callback());
        assertEquals("success a " + target.getPath(), events.poll(10, TimeUnit.SECONDS));
        assertEquals("content of a.zip", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void httpErrorReachesCallbackWithItsCode() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "res/missing.zip");
        new DefaultDownloader().download(new DownloadTask("m", base + "missing.zip", target.getPath(), 0), callback());
        // The server's 404 is expected to arrive at onError as the error code.
        assertEquals("error m 404", events.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void tasksBeyondTheLimitWaitThenRun() throws Exception {
        java.util.List<String> logs = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Each log line is kept as its tag followed by its message. The list is copy-on-write
        // because the logger is called from download threads.
        DownloadLog.setLogger((tag, message) -> logs.add(tag + " " + message));
        DownloadManager manager = DownloadManager.getInstance();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Adds four slow tasks with ids 9000 to 9003. The server holds every answer, so the states
        // below are read while the requests wait.
        TaskInfo[] tasks = addSlowTasks(manager, 9000, "slow");
        // Straight after adding, the first task is expected at status 1 and the fourth at status
        // 3.
        assertEquals(1, tasks[0].getStatus());
        assertEquals(3, tasks[3].getStatus());
        release.countDown();
        // Polls up to 50 times at 100 ms, about 5 s in all, for the fourth task to reach status 5
        // once the server answers.
        for (int i = 0; i < 50 && tasks[3].getStatus() != 5; i++) {
            Thread.sleep(100);
        }
        assertEquals(5, tasks[3].getStatus());
        // The manager's own record of id 9003 is expected to show the same status as the TaskInfo
        // held here.
        TaskInfo stored = manager.getTask(9003);
        assertNotNull(stored);
        assertEquals(5, stored.getStatus());
        assertTrue(new File(dir, "slow3").exists());
        assertTrue(logs.toString(), logs.contains("TaskStorage task 9003 status 5"));     // the host's log hook
        // The logger is shared, so it is cleared for the tests that follow.
        DownloadLog.setLogger(null);
    }

    @Test
    public void removingARunningTaskStartsTheFirstWaitingOne() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        TaskInfo[] tasks = addSlowTasks(manager, 9300, "slow-r");
        assertEquals(3, tasks[3].getStatus());
        // Removing the first task is expected to move the fourth from status 3 to status 1 at
        // once, before any answer arrives.
        manager.removeTask(tasks[0]);
        assertEquals(1, tasks[3].getStatus());
        release.countDown();
        // Indexes 1 to 3 are checked, since the end bound 4 is exclusive. All three must reach
        // status 5 after the release.
        Session.await(() -> Arrays.stream(tasks, 1, 4).allMatch(t -> t.getStatus() == 5));
    }

    /** Adds four tasks for the slow resources name0 to name3, with ids from firstId, each saved under its name. */
    private TaskInfo[] addSlowTasks(DownloadManager manager, int firstId, String name) {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        TaskInfo[] tasks = new TaskInfo[4];
        for (int i = 0; i < tasks.length; i++) {
            tasks[i] = new TaskInfo.Builder().setId(firstId + i).setUrl(base + name + i)
                    .setPath(new File(dir, name + i).getPath()).build();
            // Tasks are added in index order. The asserts on tasks[0] and tasks[3] in the callers
            // rely on that order.
            manager.addTask(tasks[i]);
        }
        return tasks;
    }

    /** Adds a task for the named resource once its stored states go to the queue, and waits until it runs. */
    private TaskInfo started(int id, String name, LinkedBlockingQueue<String> states) throws InterruptedException {
        // The trailing space keeps, for example, id 910 from matching a message about task 9100.
        String prefix = "task " + id + " ";
        // Replaces any earlier logger, so only this task's states reach the queue, with the prefix
        // removed, as in "status 1".
        DownloadLog.setLogger((tag, message) -> {
            if (message.startsWith(prefix)) states.add(message.substring(prefix.length()));
        });
        TaskInfo task = new TaskInfo.Builder().setId(id).setUrl(base + name)
                .setPath(new File(RuntimeEnvironment.getApplication().getCacheDir(), name).getPath()).build();
        DownloadManager.getInstance().addTask(task);
        // A poll that times out returns null and fails here, so a task that never starts stops the
        // test within 10 s.
        assertEquals("status 1", states.poll(10, TimeUnit.SECONDS));
        return task;
    }

    /** Pauses the task, asking again while the manager ignores a pause within 500 ms of another test's. */
    private static void pause(TaskInfo task) {
        Session.await(() -> {
            DownloadManager.getInstance().pauseTask(task);
            return task.getStatus() == 4;
        });
    }

    @Test
    public void aPauseDuringAReadStaysPaused() throws Exception {
        LinkedBlockingQueue<String> states = new LinkedBlockingQueue<>();
        TaskInfo task = started(9100, "halves", states);
        assertEquals("status 2", states.poll(10, TimeUnit.SECONDS));     // the first half is in
        // A value of "read" means the runner's download is blocked inside a call named read,
        // waiting for the rest of the body.
        Session.await(() -> "read".equals(waitingIn()));
        pause(task);
        assertEquals("status 4", states.poll(10, TimeUnit.SECONDS));
        rest.countDown();
        Session.await(() -> waitingIn() == null);     // the read under way ends
        // The late second half must not move the task out of status 4.
        assertEquals(4, task.getStatus());
        assertNull(states.poll());     // and nothing more is told
        DownloadLog.setLogger(null);
    }

    @Test
    public void aPauseBeforeTheAnswerStaysPaused() throws Exception {
        LinkedBlockingQueue<String> states = new LinkedBlockingQueue<>();
        TaskInfo task = started(9101, "slow-paused", states);
        Session.await(() -> waitingIn() != null);     // the server holds its answer
        pause(task);
        assertEquals("status 4", states.poll(10, TimeUnit.SECONDS));
        release.countDown();
        Session.await(() -> waitingIn() == null);
        assertEquals(4, task.getStatus());
        assertNull(states.poll());     // neither running nor finished
        // A pause that comes before any answer leaves no file at the task's path.
        assertFalse(new File(task.getPath()).exists());
        DownloadLog.setLogger(null);
    }

    @Test
    public void aPauseAndAQuickRetryDownloadOnce() throws Exception {
        LinkedBlockingQueue<String> states = new LinkedBlockingQueue<>();
        TaskInfo task = started(9102, "slow-retried", states);
        // The task is paused while the server still holds its first request.
        pause(task);
        Session.await(() -> {     // the retry waits out the pause's 500 ms; the server still holds both answers
            DownloadManager.getInstance().retryTask(task);
            return task.getStatus() == 1;
        });
        release.countDown();
        Session.await(() -> task.getStatus() == 5 && waitingIn() == null);
        // Both the paused request and the retried one get answers, yet exactly one status 5 is
        // expected. The queue's contents are shown if this fails.
        assertEquals(states.toString(), 1, Collections.frequency(states, "status 5"));
        DownloadLog.setLogger(null);
    }

    @Test
    public void pausesAndRemovesDuringAReadTellOnce() throws Exception {
        // Iterations 0 to 7 pause and 8 to 12 remove. Each uses its own id, 9200 + i, and its own
        // resource, big + i, so one task's answer cannot count for another.
        for (int i = 0; i < 13; i++) {
            boolean pause = i < 8;
            if (pause) {
                Thread.sleep(510);     // past the 500 ms that the manager keeps between pauses
            }
            LinkedBlockingQueue<String> states = new LinkedBlockingQueue<>();
            TaskInfo task = started(9200 + i, "big" + i, states);
            assertEquals("status 2", states.poll(10, TimeUnit.SECONDS));     // the read goes on, its data there
            if (pause) {
                // Called once, with no retry, because the sleep above has already passed the gap
                // between pauses.
                DownloadManager.getInstance().pauseTask(task);
            } else {
                DownloadManager.getInstance().removeTask(task);
            }
            // Waits for the read to end before counting, so any late status is already in the
            // queue.
            Session.await(() -> waitingIn() == null);
            // Exactly one status 4 is expected after a pause, or one status 7 after a remove, and
            // never status 5.
            assertEquals(states.toString(), 1, Collections.frequency(states, pause ? "status 4" : "status 7"));
            assertFalse(states.contains("status 5"));
        }
        DownloadLog.setLogger(null);
    }

    @Test
    public void aRunnerRemovedBeforeItsAnswerLeavesTheNextTasksFile() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "res/again.zip");
        DefaultDownloader downloader = new DefaultDownloader();
        // Both downloads share the task id "again" and the target path. The first asks for a slow
        // resource, so the server holds it.
        downloader.download(new DownloadTask("again", base + "slow-again.zip", target.getPath(), 0), callback());
        Session.await(() -> waitingIn() != null);     // the server holds its answer
        downloader.download(new DownloadTask("again", base + "again.zip", target.getPath(), 0), callback());     // the first is removed
        assertEquals("success again " + target.getPath(), events.poll(10, TimeUnit.SECONDS));
        release.countDown();
        Session.await(() -> waitingIn() == null);     // the first runner has its answer
        // The first runner's late answer must not overwrite what the second download wrote.
        assertEquals("content of again.zip", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aCallbackThatStartsTheNextDownloadWhileAUsedTaskIdStartsFinishesAll() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "res");
        // used is downloaded once to completion, then sent again under the same taskId while
        // another download is finishing.
        DownloadTask used = new DownloadTask("used", base + "used.zip", new File(dir, "used.zip").getPath(), 0);
        DownloadTask next = new DownloadTask("next", base + "next.zip", new File(dir, "next.zip").getPath(), 0);
        DefaultDownloader downloader = new DefaultDownloader();
        downloader.download(used, callback());
        assertEquals("success used " + used.getPath(), events.poll(10, TimeUnit.SECONDS));
        // The thread is created now but started from inside the logger, so its download of used
        // begins while the first download is still reporting its end.
        Thread other = new Thread(() -> downloader.download(used, callback()));     // the used taskId again
        DownloadLog.setLogger((tag, message) -> {
            if (message.endsWith("status 5") && other.getState() == Thread.State.NEW) {     // the first ends: before it is told,
                other.start();
                // Spins until the other thread blocks on a monitor or ends. Only then does the
                // first download go on to report success and start next.
                while (other.isAlive() && other.getState() != Thread.State.BLOCKED) {     // the other waits for a lock
                    Thread.yield();
                }
            }
        });
        // The success callback of first starts next from the reporting thread, while the other
        // thread's download of used may still be waiting.
        downloader.download(new DownloadTask("first", base + "first.zip", new File(dir, "first.zip").getPath(), 0),
                callback(() -> downloader.download(next, callback())));     // its success starts the next
        Set<String> told = new HashSet<>();
        // Three successes are awaited in any order. A poll that times out adds null, and the set
        // then no longer matches.
        for (int i = 0; i < 3; i++) {
            told.add(events.poll(10, TimeUnit.SECONDS));
        }
        DownloadLog.setLogger(null);
        assertEquals(new HashSet<>(Arrays.asList("success first " + new File(dir, "first.zip").getPath(),
                "success next " + next.getPath(), "success used " + used.getPath())), told);
    }

    /** The method that a runner's download is inside now, or null when no runner is downloading. */
    private static String waitingIn() {
        // Thread.getAllStackTraces returns a map with no set order, so when several runners are
        // downloading, any one of them may be reported.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            // Frame 0 is the innermost call, so the frame at i - 1 is the call made from download.
            // Starting at 1 keeps i - 1 in range.
            for (int i = 1; i < stack.length; i++) {
                if (stack[i].getMethodName().equals("download") && stack[i].getClassName().endsWith("DownloadRunner")) {
                    return stack[i - 1].getMethodName();
                }
            }
        }
        return null;
    }
}
