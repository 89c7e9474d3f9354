/*
 * Delivers queued navigation messages to registered callbacks on a background thread. start()
 * resets the stop flag and runs consumeLoop on a pool thread, which takes messages from the shared
 * MessageQueue singleton and hands each to every callback, or waits when there is nothing to
 * deliver. stop() sets the flag and clears the queue, which wakes the waiting loop so it can exit.
 */
package com.baidu.naviapi.worker;

import com.baidu.naviapi.okhttp.log.BNLogUtil;
import com.baidu.naviapi.open.INaviMsgCallback;
import com.baidu.naviapi.open.MsgBean;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NaviMessageConsumer {

    public List<INaviMsgCallback> callbacks;

    public boolean stopped = false;

    /**
     * With zero core threads and a SynchronousQueue, each execute either reuses an idle thread or
     * creates a new one, and idle threads end after one second; a second start() while a loop
     * still runs therefore adds another consuming thread.
     */
    public final ExecutorService executor = new ThreadPoolExecutor(0,
            Integer.MAX_VALUE, 1L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new ConsumerThreadFactory());

    public void setCallbacks(List<INaviMsgCallback> callbacks) {
        this.callbacks = callbacks;
    }

    public void start() {
        BNLogUtil.logI("BNAConsumer", "Consumer run");
        // Reset before submitting, so a loop started after stop() does not exit at once.
        stopped = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                consumeLoop();
            }
        });
    }

    public void stop() {
        stopped = true;
        MessageQueue.INSTANCE.clear();
    }

    public final void consumeLoop() {
        while (!stopped) {
            MessageQueue messageQueue = MessageQueue.INSTANCE;
            MsgBean bean = messageQueue.dequeue();
            List<INaviMsgCallback> currentCallbacks;
            // Callbacks are read once into a local, so setCallbacks during delivery does not
            // change this message's list; a message taken while callbacks is null is dropped.
            if (bean != null && (currentCallbacks = callbacks) != null) {
                for (INaviMsgCallback callback : currentCallbacks) {
                    // One callback's exception must not end the loop for the others.
                    try {
                        callback.onMessage(bean);
                    } catch (RuntimeException e) {
                        BNLogUtil.logE("BNAConsumer", "onMessage", e);
                    }
                }
            } else {
                // Returns at once if a message is already queued, else after the next enqueue or
                // clear; stop() clears, so a stop request is seen then.
                messageQueue.awaitData();
            }
        }
    }

    public static class ConsumerThreadFactory implements ThreadFactory {

        public final ThreadGroup group;
        /**
         * Numbering starts at 1, so the first thread is BNAConsumer-1-thread-1 and the second ends
         * in 2.
         */
        public final AtomicInteger threadCount = new AtomicInteger(1);
        public final String namePrefix;

        public ConsumerThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            group = (securityManager != null) ? securityManager.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "BNAConsumer-1-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(group, r,
                    namePrefix + threadCount.getAndIncrement(),
                    0);
            // A new thread copies daemon status and priority from its creator, so both are reset
            // to non-daemon and normal priority.
            if (thread.isDaemon())
                thread.setDaemon(false);
            if (thread.getPriority() != Thread.NORM_PRIORITY)
                thread.setPriority(Thread.NORM_PRIORITY);
            return thread;
        }
    }
}
