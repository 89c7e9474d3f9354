/*
 * Tests two NaviManager rules directly through its package-visible members, without a network. The
 * first rule is the location history built by buildLocHistory: a fixed-size store of the newest
 * points, and a minimum move before a point is kept. The second is which verbal detail is chosen
 * from a server answer for each travel mode. setUp clears the singleton with resetParam, installs
 * a driving plan straight into routePlanParam and registers a callback that collects messages.
 * Answers are injected by calling locCallback.onSuccess with a hand-written JSON body, and
 * delivery is awaited with NaviManagerTest.waitFor because messages arrive through the main
 * looper.
 */
package com.baidu.naviapi.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.baidu.naviapi.open.BNAInit;
import com.baidu.naviapi.open.LocInfo;
import com.baidu.naviapi.open.MsgBean;
import com.baidu.naviapi.open.MsgBean.Routes.VerbalInstructions.Details;
import com.baidu.naviapi.open.RoutePlanParam.RoutePlanType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules that guidance rests on: the location history and the verbal window. */
@RunWith(RobolectricTestRunner.class)
public class NaviRulesTest {

    private final NaviManager manager = NaviManager.INSTANCE;
    private final List<MsgBean> messages = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        BNAInit.INSTANCE.init(RuntimeEnvironment.getApplication(), false);
        // Clears what earlier tests left in the singleton before a plan is installed by hand.
        manager.resetParam();
        manager.routePlanParam = NaviManagerTest.param(RoutePlanType.DRIVING);
        manager.addCallback(messages::add);
    }

    @After
    public void tearDown() {
        manager.clearCallback();
    }

    @Test
    public void locHistoryKeepsTheNewest25() {
        List<LocInfo> sent = new ArrayList<>();
        String history = null;
        // 30 points 0.001 degree apart, about 85 m each, so every one is far enough to be kept.
        for (int i = 0; i < 30; i++) {
            sent.add(NaviManagerTest.loc(39.9, 116.4 + i * 0.001));
            history = manager.buildLocHistory(sent.get(i));
        }
        assertEquals(25, manager.locHistory.size());
        // Only the newest 25 stay, so the oldest kept point is the sixth one sent, sent.get(5).
        assertSame(sent.get(5), manager.locHistory.peekFirst());
        assertEquals(25, history.split(";").length);
        // The returned string has one ";"-ended entry per kept point, and the last entry ends in
        // seven zero fields.
        assertTrue(history.endsWith(",0,0,0,0,0,0,0;"));
    }

    @Test
    public void aMoveOf1OrLessIsSentButNotKeptInMetresOrInPlanarUnitsForCoordType4() {
        manager.buildLocHistory(NaviManagerTest.loc(39.9, 116.4));
        // 0.000005 degree of longitude at lat 39.9 is about 0.43 m. The point still appears in the
        // returned string, with 2 entries, but is not stored.
        assertEquals(2, manager.buildLocHistory(NaviManagerTest.loc(39.9, 116.400005)).split(";").length);
        assertEquals(1, manager.locHistory.size());
        // 0.00002 degree is about 1.7 m from the kept point, so it is stored.
        manager.buildLocHistory(NaviManagerTest.loc(39.9, 116.40002));
        assertEquals(2, manager.locHistory.size());

        // Type 4 coordinates are planar, so the distance is plain geometry. A move of 0.5 on both
        // axes is about 0.71, not kept; the next point is measured from the first one, which is
        // 1.41 away, and is kept.
        manager.routePlanParam.setCoordType(4);
        manager.locHistory.clear();
        manager.buildLocHistory(NaviManagerTest.loc(4000000.0, 12000000.0));
        manager.buildLocHistory(NaviManagerTest.loc(4000000.5, 12000000.5));
        assertEquals(1, manager.locHistory.size());
        manager.buildLocHistory(NaviManagerTest.loc(4000001.0, 12000001.0));
        assertEquals(2, manager.locHistory.size());
    }

    private Details spoken() throws InterruptedException {
        int before = messages.size();
        // A canned answer with four details at -30, 30, 8 and 3 m. Which one comes back first in
        // the delivered message shows the window.
        manager.locCallback.onSuccess("{\"status\":0,\"message\":\"ok\",\"result\":{\"session_id\":\"s\","
                + "\"mm_location\":{\"lat\":39.9,\"lng\":116.4},\"routes\":[{\"route_id\":\"r\",\"verbal_instructions\":"
                + "[{\"details\":[{\"index\":\"0\",\"speak_text\":\"behind\",\"distance_to_speakpt\":-30},"
                + "{\"index\":\"1\",\"speak_text\":\"30 m\",\"distance_to_speakpt\":30},"
                + "{\"index\":\"2\",\"speak_text\":\"8 m\",\"distance_to_speakpt\":8},"
                + "{\"index\":\"3\",\"speak_text\":\"3 m\",\"distance_to_speakpt\":3}]}]}]}}");
        NaviManagerTest.waitFor(() -> messages.size() > before);
        // The message at index before is the one produced by this injection.
        return messages.get(before).getRoutes().get(0).getVerbalInstructions().get(0).getDetails().get(0);
    }

    @Test
    public void theVerbalWindowDependsOnTheTravelModeAndARepeatIsMarkedSent() throws Exception {
        // Driving gives the 30 m detail, riding the 8 m one and walking the 3 m one; the detail 30
        // m behind is never chosen.
        assertEquals("30 m", spoken().getSpeakText());
        manager.routePlanParam.setRoutePlanType(RoutePlanType.RIDING);
        assertEquals("8 m", spoken().getSpeakText());
        manager.routePlanParam.setRoutePlanType(RoutePlanType.WALKING);
        Details first = spoken();
        assertEquals("3 m", first.getSpeakText());
        assertFalse(first.isSent());
        // The same walking answer a second time gives the same detail, now marked as already sent.
        assertTrue(spoken().isSent());
    }
}
