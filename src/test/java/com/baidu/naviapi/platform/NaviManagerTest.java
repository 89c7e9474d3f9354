/*
 * Drives the public manager end to end against a local GuidanceServer on Robolectric's main
 * looper. setUp grants consent, inits without logging, points OkHttpManager at a fresh server and
 * zeroes NaviManager's lastSendTime. Most tests plan a route, register a callback and feed points
 * one simulated second apart, then check the requests the server recorded and the MsgBean answers.
 * The manager is the NaviManager singleton, so tearDown ends navigation, drops callbacks and stops
 * that test's server.
 */
package com.baidu.naviapi.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.naviapi.okhttp.HttpResponseListener;
import com.baidu.naviapi.okhttp.OkHttpManager;
import com.baidu.naviapi.okhttp.RequestEntity;
import com.baidu.naviapi.open.BNAFuncFactory;
import com.baidu.naviapi.open.BNAInit;
import com.baidu.naviapi.open.IBNAManager;
import com.baidu.naviapi.open.INaviMsgCallback;
import com.baidu.naviapi.open.IRouteResult;
import com.baidu.naviapi.open.LocInfo;
import com.baidu.naviapi.open.MsgBean;
import com.baidu.naviapi.open.RoutePlanParam;
import com.baidu.naviapi.open.RoutePlanParam.RoutePlanType;
import com.baidu.naviapi.platform.ex.InvalidParamException;
import com.baidu.naviapi.platform.ex.NoCallbackException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import guidance.GuidanceServer;

/** The manager as an app uses it, against the guidance server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NaviManagerTest {

    /**
     * VIA lies 0.01 degree east of ORIGIN and END 0.01 degree north of VIA, so a driving route
     * runs east and then turns north at the waypoint. NaviRulesTest reuses these through param.
     */
    static final double[] ORIGIN = {39.9, 116.4}, VIA = {39.9, 116.41}, END = {39.91, 116.41};

    private final IBNAManager manager = BNAFuncFactory.getBNAManager();
    /**
     * Copy-on-write lists let waitFor keep reading sizes while the SDK's callbacks add to them.
     */
    private final List<String> routeEvents = new CopyOnWriteArrayList<>();
    private final List<MsgBean> messages = new CopyOnWriteArrayList<>();
    private final INaviMsgCallback callback = messages::add;
    /**
     * Records outcomes as "success <json>", "failed <error>" and "end", in arrival order, for
     * tests to compare.
     */
    private final IRouteResult routeResult = new IRouteResult() {
        @Override
        public void onSuccess(String msg) {
            routeEvents.add("success " + msg);
        }

        @Override
        public void onFailed(String error) {
            routeEvents.add("failed " + error);
        }

        @Override
        public void onNaviEnd() {
            routeEvents.add("end");
        }
    };
    private GuidanceServer server;

    @Before
    public void setUp() throws Exception {
        BNAInit.INSTANCE.setAgreePrivacy(true);
        BNAInit.INSTANCE.init(RuntimeEnvironment.getApplication(), false);
        server = new GuidanceServer();
        OkHttpManager.getInstance().setOnlineHost(server.host(), server.port());
        // The singleton keeps lastSendTime across tests in the same run, so it is zeroed here.
        NaviManager.INSTANCE.lastSendTime = 0;
    }

    @After
    public void tearDown() {
        manager.exitNavi();
        manager.clearCallback();
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Same 500 rounds of 10 ms as the example's await, but a timeout fails the test instead of
        // returning quietly.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static LocInfo loc(double lat, double lng) {
        LocInfo loc = new LocInfo();
        loc.setGeoPoint(new LocInfo.Point(lat, lng, 0));
        return loc;
    }

    static RoutePlanParam param(RoutePlanType type) {
        RoutePlanParam param = new RoutePlanParam();
        param.setRoutePlanType(type);
        param.setCoordType(2);
        param.setStart(loc(ORIGIN[0], ORIGIN[1]));
        param.setEnd(loc(END[0], END[1]));
        return param;
    }

    private JSONObject planDriving() throws Exception {
        RoutePlanParam param = param(RoutePlanType.DRIVING);
        param.setVias(Arrays.asList(new LocInfo.Point(VIA[0], VIA[1], 0)));
        manager.routePlan(param, routeResult);
        waitFor(() -> !routeEvents.isEmpty());
        // Assumes the first event is a success; after a failure the remaining text is not JSON and
        // parsing throws.
        return new JSONObject(routeEvents.get(0).substring("success ".length()));
    }

    /** One simulated second later, the point (lat, lng); then its answer, if one is awaited. */
    private MsgBean send(double lat, double lng) throws Exception {
        int before = messages.size();
        // Clock first, then the point, so each point is one simulated second after the previous
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        manager.sendLocData(loc(lat, lng));
        // Waits for one more message and returns the newest, which is the answer to this point.
        waitFor(() -> messages.size() > before);
        return messages.get(messages.size() - 1);
    }

    private Map<String, String> lastRequest() {
        // The server records each request as a map of its path and parameters.
        return server.requests.get(server.requests.size() - 1);
    }

    @Test
    public void drivingPlanThroughAWaypointSucceedsAndLaterRequestsCarryItsIds() throws Exception {
        JSONObject result = planDriving();

        // The origin is written with six decimals (39.900000,116.400000), while the waypoint keeps
        // its plain form (39.9,116.41).
        assertEquals("/api_guidance/v1/driving", lastRequest().get("path"));
        assertEquals("39.9,116.41", lastRequest().get("waypoints"));
        assertEquals("39.900000,116.400000", lastRequest().get("origin"));
        String routeId = result.getJSONArray("routes").getJSONObject(0).getString("route_id");

        manager.addCallback(callback);
        send(39.9, 116.402);
        // A location request after a plan carries the plan's session_id and first route_id, plus
        // the device cuid.
        assertEquals(result.getString("session_id"), lastRequest().get("session_id"));
        assertEquals(routeId, lastRequest().get("route_id"));
        assertEquals(NaviPlatform.getInstance().getCuid(), lastRequest().get("cuid"));
    }

    @Test
    public void ridingAndWalkingReachTheirOwnEndpoints() throws Exception {
        for (RoutePlanType type : new RoutePlanType[]{RoutePlanType.RIDING, RoutePlanType.WALKING}) {
            routeEvents.clear();
            manager.routePlan(param(type), routeResult);
            waitFor(() -> !routeEvents.isEmpty());
            assertTrue(routeEvents.get(0).startsWith("success {"));
            // The path ends in the lower-case type name, so RIDING goes to
            // /api_guidance/v1/riding.
            assertEquals("/api_guidance/v1/" + type.name().toLowerCase(), lastRequest().get("path"));
        }
    }

    @Test
    public void aStartGivenByNameOnlyFails() throws Exception {
        RoutePlanParam param = param(RoutePlanType.WALKING);
        // With a (0, 0) start and a start name set, the name is sent as origin; the server's
        // status 2 answer reaches onFailed as its raw JSON.
        param.setStart(loc(0, 0));
        param.setsName("天安门");
        manager.routePlan(param, routeResult);
        waitFor(() -> !routeEvents.isEmpty());

        assertEquals("天安门", lastRequest().get("origin"));
        assertTrue(routeEvents.get(0), routeEvents.get(0).startsWith("failed {\"status\":2"));
    }

    @Test
    public void aPlanWithRouteAndSessionIdsIsReusedAndAnUnknownSessionGivesAnErrorMessage() throws Exception {
        RoutePlanParam param = param(RoutePlanType.DRIVING);
        param.setRouteId("old-route");
        param.setSessionId("old-session");
        manager.routePlan(param, routeResult);

        // With both ids preset, onSuccess fires at once with an empty string, before any waiting,
        // and no request is sent.
        assertEquals(Arrays.asList("success "), routeEvents);
        assertTrue(server.requests.isEmpty());

        manager.addCallback(callback);
        MsgBean error = send(39.9, 116.402);
        assertEquals("old-session", lastRequest().get("session_id"));
        // The server does not know the preset session, so the answer comes back as a message with
        // code 3 rather than a thrown error.
        assertEquals(3, error.getCode());
        assertTrue(error.getMsg(), error.getMsg().contains("unknown session"));
    }

    @Test
    public void invalidPlansThrow() {
        RoutePlanParam noType = param(RoutePlanType.DRIVING);
        noType.setRoutePlanType(null);
        RoutePlanParam noRange = param(RoutePlanType.DRIVING);
        noRange.setGuidanceRange(null);
        RoutePlanParam avoidWithoutPlate = param(RoutePlanType.DRIVING);
        avoidWithoutPlate.setAvoid(true);
        // Null param, no type, no guidance range, and avoid without a plate each throw straight
        // from routePlan.
        for (RoutePlanParam param : new RoutePlanParam[]{null, noType, noRange, avoidWithoutPlate}) {
            assertThrows(InvalidParamException.class, () -> manager.routePlan(param, routeResult));
        }
    }

    @Test
    public void pointsAlongTheRouteGiveTheMatchedLocationAndTheNextInstruction() throws Exception {
        planDriving();
        manager.addCallback(callback);

        // 0.0001 degree north of the road snaps back onto lat 39.9. 0.005 degree of longitude at
        // this latitude is about 427 m from the origin, and 427 m is also left to the waypoint. A
        // heading of 90 means due east.
        MsgBean far = send(39.9001, 116.405);
        assertEquals(0, far.getCode());
        assertEquals(39.9, far.getMmLocation().getLat(), 1e-6);
        assertEquals(116.405, far.getMmLocation().getLng(), 1e-6);
        assertEquals(427, far.getCurrentToOrigin(), 1);
        assertEquals(90, far.getMmDirection());
        MsgBean.Routes route = far.getRoutes().get(0);
        MsgBean.Routes.VisualInstructions next = route.getVisualInstructions().get(0);
        assertEquals(VIA[0], next.getPosition().getLat(), 1e-9);
        assertEquals(VIA[1], next.getPosition().getLng(), 1e-9);
        assertEquals(427, next.getDistanceToCurrent(), 1);
        assertEquals("途经点1", next.getTurnDescription().getTurnRoadName());
        // Far from the waypoint there is nothing to speak, so the verbal list is null.
        assertNull(route.getVerbalInstructions());

        // 0.0004 degree short of the waypoint is about 34 m, inside the driving window, so a
        // spoken line appears. The next point, still ahead of it, repeats that line and is marked
        // sent.
        MsgBean near = send(39.9, 116.4096);
        MsgBean.Routes.VerbalInstructions.Details detail =
                near.getRoutes().get(0).getVerbalInstructions().get(0).getDetails().get(0);
        assertEquals("前方34米左转，经过途经点1", detail.getSpeakText());
        assertFalse(detail.isSent());
        assertTrue(send(39.9, 116.40965).getRoutes().get(0).getVerbalInstructions().get(0).getDetails().get(0).isSent());
    }

    @Test
    public void aPointOffTheRouteGivesTheOffRouteMessageAndANewRoute() throws Exception {
        JSONObject first = planDriving();
        manager.addCallback(callback);

        // 0.0009 degree north is about 100 m off the road. The answer is code 4, and a new plan
        // follows on its own as a second route event with a new session.
        MsgBean off = send(39.9009, 116.405);
        assertEquals(4, off.getCode());
        assertEquals("当前已偏航", off.getMsg());
        waitFor(() -> routeEvents.size() == 2);
        JSONObject second = new JSONObject(routeEvents.get(1).substring("success ".length()));
        assertNotEquals(first.getString("session_id"), second.getString("session_id"));

        send(39.9011, 116.4052);
        // Points after the replan use the new session.
        assertEquals(second.getString("session_id"), lastRequest().get("session_id"));
    }

    @Test
    public void arrivalGivesCode9ThenNaviEndAndTheElapsedTimeOnlyAfter60s() throws Exception {
        planDriving();
        manager.addCallback(callback);
        // A point on the route first, so the elapsed time runs from here.
        send(39.9, 116.401);

        MsgBean early = send(END[0], END[1]);
        // Arriving early gives code 9 and no spoken line.
        assertEquals(9, early.getCode());
        assertNull(early.getRoutes().get(0).getVerbalInstructions());
        // The 1 + 63 + 1 simulated seconds from the first point make 65, which formatTime writes
        // as 1 minute 5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(63));
        MsgBean late = send(END[0], END[1]);
        assertEquals("即将到达目的地，本次导航用时1分钟5秒",
                late.getRoutes().get(0).getVerbalInstructions().get(0).getDetails().get(0).getSpeakText());
        waitFor(() -> routeEvents.size() == 3);
        // Each of the two arrival answers ends navigation, so two "end" events follow the plan's
        // success.
        assertEquals(Arrays.asList("end", "end"), routeEvents.subList(1, 3));
    }

    @Test
    public void pointsWithoutCallbackOrWithZeroLatitudeThrowAndWithoutNavigationAreIgnored() throws Exception {
        planDriving();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each point is still spaced a simulated second apart. Without a callback the point
        // throws, and so does a latitude of 0.
        assertThrows(NoCallbackException.class, () -> manager.sendLocData(loc(39.9, 116.401)));
        manager.addCallback(callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertThrows(InvalidParamException.class, () -> manager.sendLocData(loc(0, 116.401)));

        manager.exitNavi();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        manager.sendLocData(loc(39.9, 116.401));
        // After exitNavi the point is dropped quietly, so the plan's request is the only one the
        // server saw.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void exitIgnoresLaterPointsUntilTheNextPlan() throws Exception {
        planDriving();
        manager.addCallback(callback);
        send(39.9, 116.401);
        manager.exitNavi();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        manager.sendLocData(loc(39.9, 116.402));
        // Plan plus one point make 2; the point after the exit adds nothing.
        assertEquals(2, server.requests.size());

        routeEvents.clear();
        planDriving();
        assertEquals(0, send(39.9, 116.402).getCode());
        // A new plan restarts guidance, and its plan and point bring the count to 4.
        assertEquals(4, server.requests.size());
    }

    @Test
    public void removingTheLastCallbackOrClearingStopsDelivery() throws Exception {
        planDriving();
        List<MsgBean> removed = new CopyOnWriteArrayList<>();
        INaviMsgCallback other = removed::add;
        manager.addCallback(other);
        manager.addCallback(callback);
        // Removing one of two callbacks leaves the other in place, and the removed one gets
        // nothing.
        manager.removeCallback(other);
        send(39.9, 116.401);
        assertTrue(removed.isEmpty());

        manager.removeCallback(callback);
        // Removing the last callback stops the consumer and adding one starts it again.
        // clearCallback stops it and also sets it to null.
        assertFalse(NaviManager.INSTANCE.consumerRunning);
        manager.addCallback(callback);
        assertTrue(NaviManager.INSTANCE.consumerRunning);
        manager.clearCallback();
        assertFalse(NaviManager.INSTANCE.consumerRunning);
        assertNull(NaviManager.INSTANCE.consumer);
    }

    @Test
    public void aListenerTypedForJsonGetsTheAnswerAsAJsonObject() throws Exception {
        List<Object> answers = new CopyOnWriteArrayList<>();
        // A bare request to the walking path with no parameters; a listener typed for JSONObject
        // receives the body already parsed.
        OkHttpManager.getInstance().sendRequest(new RequestEntity.Builder(server.host() + "api_guidance/v1/walking").build(),
                new HttpResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject content) {
                        answers.add(content);
                    }

                    @Override
                    public void onError(String errMsg) {
                        answers.add(errMsg);
                    }
                });
        waitFor(() -> !answers.isEmpty());
        assertEquals(2, ((JSONObject) answers.get(0)).getInt("status"));
    }
}
