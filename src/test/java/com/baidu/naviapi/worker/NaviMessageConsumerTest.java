package com.baidu.naviapi.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.baidu.naviapi.open.INaviMsgCallback;
import com.baidu.naviapi.open.MsgBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NaviMessageConsumerTest {

    private final NaviMessageConsumer consumer = new NaviMessageConsumer();

    private static MsgBean message(int code) {
        MsgBean bean = new MsgBean();
        bean.setCode(code);
        return bean;
    }

    @After
    public void tearDown() {
        consumer.stop();
    }

    @Test
    public void queuedMessagesReachEveryCallbackOldestFirst() throws Exception {
        for (int code = 1; code <= 3; code++) {
            MessageQueue.INSTANCE.enqueue(message(code));
        }
        List<Integer> first = new CopyOnWriteArrayList<>();
        List<Integer> second = new CopyOnWriteArrayList<>();
        List<INaviMsgCallback> callbacks = Arrays.asList(bean -> first.add(bean.getCode()),
                bean -> second.add(bean.getCode()));
        consumer.setCallbacks(callbacks);
        consumer.start();

        for (int i = 0; i < 200 && second.size() < 3; i++) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList(1, 2, 3), first);
        assertEquals(Arrays.asList(1, 2, 3), second);
    }

    @Test
    public void deliveryGoesOnPastAThrowingCallbackAndAfterARestart() throws Exception {
        List<Integer> got = new CopyOnWriteArrayList<>();
        consumer.setCallbacks(Arrays.asList(bean -> {
            throw new IllegalStateException("app fault");
        }, bean -> got.add(bean.getCode())));
        consumer.start();
        consumer.stop();
        consumer.start();
        MessageQueue.INSTANCE.enqueue(message(1));

        for (int i = 0; i < 200 && got.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList(1), got);
    }

    @Test
    public void awaitDataReturnsAtOnceWhenAMessageIsAlreadyQueued() throws Exception {
        MessageQueue.INSTANCE.clear();
        MessageQueue.INSTANCE.enqueue(message(1));
        Thread waiter = new Thread(MessageQueue.INSTANCE::awaitData);
        waiter.setDaemon(true);
        waiter.start();
        waiter.join(2000);

        assertFalse(waiter.isAlive());
        MessageQueue.INSTANCE.clear();
    }

    @Test
    public void theQueueKeepsTheNewest21() {
        MessageQueue.INSTANCE.clear();
        for (int code = 1; code <= 25; code++) {
            MessageQueue.INSTANCE.enqueue(message(code));
        }
        List<Integer> codes = new ArrayList<>();
        for (MsgBean bean; (bean = MessageQueue.INSTANCE.dequeue()) != null; ) {
            codes.add(bean.getCode());
        }
        assertEquals(21, codes.size());
        assertEquals(5, (int) codes.get(0));
        assertEquals(25, (int) codes.get(20));
    }
}
