/*
 * Wraps an Android Handler so that queued work does not keep its tasks or callback reachable on
 * its own. Each posted Runnable is stored in a RunnableNode and linked into a doubly linked list
 * behind the sentinel mCallbacks. Only the node's WeakRunnable wrapper goes into the message
 * queue, and it holds the task and the node weakly, so the list is what keeps a pending task
 * alive. Running a wrapper unlinks its node before calling the task, and the remove methods unlink
 * a node before dropping its wrapper from the queue. Messages go to a Callback that the inner
 * handler holds weakly, and one shared lock guards every change to the list links.
 */
package com.jd.jrapp.library.widget.bannerview;

import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SafeHandler {

    private final CallbackHandler handler;
    /**
     * One lock is shared by the sentinel and every node, so all link changes are serialised. It is
     * reentrant, which lets findAndUnlink call unlink while it already holds the lock.
     */
    private Lock lock = new ReentrantLock();
    @VisibleForTesting
    final RunnableNode mCallbacks = new RunnableNode(lock,null);
    /**
     * Kept as a strong field while CallbackHandler holds only a weak reference, so the callback
     * stays reachable for as long as this SafeHandler is.
     */
    private final Callback mCallback;

    /**
     * Without a Looper argument, the inner Handler binds to the calling thread's Looper, so this
     * constructor needs a thread that has one.
     */
    public SafeHandler() {
        mCallback = null;
        handler = new CallbackHandler();
    }

    public SafeHandler(@Nullable Callback callback) {
        mCallback = callback;
        handler = new CallbackHandler(new WeakReference<Callback>(callback));
    }

    public SafeHandler(@NonNull Looper looper) {
        mCallback = null;
        handler = new CallbackHandler(looper);
    }

    public SafeHandler(@NonNull Looper looper, @NonNull Callback callback) {
        mCallback = callback;
        handler = new CallbackHandler(looper, new WeakReference<>(callback));
    }

    /**
     * The node is linked before the wrapper is queued, so the task is already reachable through
     * mCallbacks by the time the handler can run it.
     */
    private WeakRunnable wrapRunnable(@NonNull Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        final RunnableNode node = new RunnableNode(lock,r);
        mCallbacks.insertNode(node);
        return node.wrapper;
    }

    public final Looper getLooper() {
        return handler.getLooper();
    }

    /**
     * Matching is by identity and starts at the newest node. If the same Runnable was posted
     * twice, only the most recent post is unlinked and removed. A task that already ran or was
     * never posted gives null, and nothing is removed.
     */
    public final void removeCallbacks(Runnable r) {
        final WeakRunnable runnable = mCallbacks.findAndUnlink(r);//移除之前持有的相同任务的任务
        if(runnable != null){
            handler.removeCallbacks(runnable);
        }
    }

    public final void removeCallbacksWithToken(Runnable runnable, Object token) {
        final WeakRunnable wr = mCallbacks.findAndUnlink(runnable);
        if (wr != null) {
            handler.removeCallbacks(wr, token);
        }
    }

    /**
     * A null token clears the queue and also the whole list, by cutting it after the sentinel. Any
     * other token removes only the queued callbacks and messages carrying that token and leaves
     * the list as it is.
     */
    public final void removeAllCallbacks(Object token) {
        if (token == null) {
            lock.lock();
            try {
                if (mCallbacks.next != null) {
                    mCallbacks.next.prev = null;
                    mCallbacks.next = null;
                }
            } finally {
                lock.unlock();
            }
        }
        handler.removeCallbacksAndMessages(token);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final void removeMessagesWithToken(int what, Object token) {
        handler.removeMessages(what, token);
    }

    public final boolean hasMessage(int what) {
        return handler.hasMessages(what);
    }

    public final boolean hasMessageWithToken(int what, Object token) {
        return handler.hasMessages(what, token);
    }


    public final boolean sendEmpty(int what) {
        return handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyAtTime(int what, long time) {
        return handler.sendEmptyMessageAtTime(what, time);
    }

    public final boolean sendEmptyDelayed(int what, long time) {
        return handler.sendEmptyMessageDelayed(what, time);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    public final boolean sendMessageAtFront(Message msg) {
        return handler.sendMessageAtFrontOfQueue(msg);
    }

    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return handler.sendMessageAtTime(msg,uptimeMillis);
    }

    public final boolean post(@NonNull Runnable r) {
        return handler.post(wrapRunnable(r));
    }

    public final boolean postAtTime(@NonNull Runnable r, long uptimeMillis) {
        return handler.postAtTime(wrapRunnable(r), uptimeMillis);
    }

    public final boolean postAtFrontOfQueue(Runnable r) {
        return handler.postAtFrontOfQueue(wrapRunnable(r));
    }

    public final boolean postAtTimeWithToken(Runnable r, Object token, long uptimeMillis) {
        return handler.postAtTime(wrapRunnable(r), token, uptimeMillis);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrapRunnable(r), delayMillis);
    }


    /**
     * List node that holds its task strongly, while its wrapper refers back to it only weakly. The
     * list, not the message queue, therefore decides how long a pending task lives.
     */
    static class RunnableNode {
        @NonNull
        Lock lock;
        @NonNull
        final Runnable runnable;

        @Nullable
        RunnableNode prev;

        @Nullable
        RunnableNode next;
        @NonNull
        final WeakRunnable wrapper;

        public RunnableNode(@NonNull Lock lock, @NonNull Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            // Handing out this from the constructor works because the wrapper only stores a weak
            // reference and reads it later, when it runs.
            wrapper = new WeakRunnable(new WeakReference<Runnable>(runnable), new WeakReference<RunnableNode>(this));
        }

        /**
         * Joins the two neighbours to each other, then clears this node's own links, so a second
         * unlink changes nothing. The wrapper is returned so the caller can drop it from the
         * queue.
         */
        public WeakRunnable unlink() {
            // 两个对lock 的加锁操作? (看有必要吗)
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = this.next;
                }
                if (next != null) {
                    next.prev = this.prev;
                }
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }
            return wrapper;
        }

        /**
         * Example: with head -> A, inserting B gives head -> B -> A, so newer tasks are found
         * first.
         */
        public void insertNode(@NonNull RunnableNode node) { // 插入任务到当前结点之后
            // 两个对lock 的加锁操作? (看有必要吗)
            lock.lock();
            try {
                if (next != null) {
                    next.prev = node;
                }
                node.next = this.next;//注意尾部时为null
                this.next = node;
                node.prev = this;
            } finally {
                lock.unlock();
            }
        }

        @Nullable
        public WeakRunnable findAndUnlink(Runnable r) {
            lock.lock();
            try {
                RunnableNode node = this.next;//mCallbacks是哨兵结点head，第一个实际结点从head.next开始
                while (node != null) {
                    // Compared by reference, not by equals.
                    if (node.runnable == r) {
                        return node.unlink();
                    }
                    node = node.next;
                }
            } finally {
                lock.unlock();
            }
            return null;
        }
    }


    static class WeakRunnable implements Runnable {
        private final WeakReference<Runnable> mRunnable;
        private final WeakReference<RunnableNode> mNode;

        WeakRunnable(WeakReference<Runnable> r, WeakReference<RunnableNode> n) {
            mRunnable = r;
            mNode = n;
        }

        @Override
        public void run() {
            Runnable r = mRunnable.get();
            RunnableNode node = mNode.get();
            // Unlinking first means removeCallbacks no longer finds this post once it starts
            // running. A node or task that has been collected is skipped without error.
            if (node != null) {//引用链移除该结点
                node.unlink();
            }
            if (r != null) {
                r.run();
            }
        }
    }

    /**
     * Static nested class, so the Handler in the message system keeps no reference to the
     * enclosing SafeHandler.
     */
    private static class CallbackHandler extends Handler {

        private final WeakReference<Callback> mCallback;

        CallbackHandler() {
            mCallback = null;
        }

        CallbackHandler(WeakReference<Callback> callback) {
            mCallback = callback;
        }

        CallbackHandler(Looper looper) {
            super(looper);
            mCallback = null;
        }

        CallbackHandler(Looper looper, WeakReference<Callback> callback) {
            super(looper);
            mCallback = callback;
        }

        /**
         * Messages are dropped when no callback was given or when the callback has been collected.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (mCallback == null) {
                return;
            }
            final Callback callback = mCallback.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }

}
