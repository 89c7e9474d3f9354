package com.baidu.naviapi.worker;

import com.baidu.naviapi.okhttp.log.BNLogUtil;
import com.baidu.naviapi.open.MsgBean;

import java.util.LinkedList;

public enum MessageQueue {

    INSTANCE;


    public final Object lock = new Object();

    public final LinkedList<MsgBean> queue = new LinkedList<>();

    public void enqueue(MsgBean msgBean) {

        synchronized (lock) {
            // drop the oldest message once the queue grows too large
            if (queue.size() > 20) {
                queue.pollLast();
            }
            // Push adds at the head and dequeue takes the tail, so order is first in, first out;
            // the cap holds at most 21 entries.
            queue.push(msgBean);
            lock.notifyAll();
        }
    }

    public MsgBean dequeue() {

        synchronized (lock) {
            BNLogUtil.logI("BNAProducer", "consume: " + queue.size());
            return queue.pollLast();
        }
    }

    public void awaitData() {
        synchronized (lock) {
            try {
                // Waits only while nothing is queued, so an enqueue just before this call is not
                // missed. An interrupt is only logged; the caller's loop simply tries again.
                if (queue.isEmpty()) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                BNLogUtil.logE("BNAProducer", "waitData", e);
            }
        }
    }

    public void clear() {
        synchronized (lock) {
            queue.clear();
            // Wakes a waiting consumer, so one that was stopped sees it.
            lock.notifyAll();
        }
    }
}
