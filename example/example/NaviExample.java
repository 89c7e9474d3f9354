/*
 * Example, not a test: plays the host app under Robolectric and calls the SDK's public API only,
 * plus OkHttpManager.setOnlineHost to reach the guidance server stand-in (stubs/server). It
 * asserts nothing; run it with the README's example command.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.naviapi.okhttp.OkHttpManager;
import com.baidu.naviapi.open.BNAFuncFactory;
import com.baidu.naviapi.open.BNAInit;
import com.baidu.naviapi.open.IAuthResult;
import com.baidu.naviapi.open.IBNAManager;
import com.baidu.naviapi.open.IRouteResult;
import com.baidu.naviapi.open.LocInfo;
import com.baidu.naviapi.open.MsgBean;
import com.baidu.naviapi.open.RoutePlanParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import guidance.GuidanceServer;

@RunWith(RobolectricTestRunner.class)
public class NaviExample {

    /**
     * One manager serves both route planning and location sending; drive relies on it being the
     * same instance that received the callback.
     */
    private final IBNAManager manager = BNAFuncFactory.getBNAManager();
    /**
     * Counts callback messages, not points sent, so drive can pace itself on the server's replies.
     */
    private final AtomicInteger answers = new AtomicInteger();
    /**
     * Counts on either onSuccess or onFailed, so waiting for 1 ends whether or not planning
     * worked.
     */
    private final AtomicInteger routes = new AtomicInteger();

    private static LocInfo loc(double lat, double lng) {
        LocInfo loc = new LocInfo();
        loc.setGeoPoint(new LocInfo.Point(lat, lng, 0));
        return loc;
    }

    /** Idles the main looper, where the SDK hands on the server's answers, until `count` reaches n. */
    private static void await(AtomicInteger count, int n) throws InterruptedException {
        // Gives up after 500 rounds of 10 ms sleep, about five seconds plus idling, and returns
        // quietly even if n was never reached.
        for (int i = 0; i < 500 && count.get() < n; i++) {
            Thread.sleep(10);
            // Runs the tasks posted to the main looper, which is where the callbacks fire and bump
            // the counter.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Sends `steps` points from one place to another, one each simulated second. */
    private void drive(double[] from, double[] to, int steps) throws Exception {
        for (int i = 1; i <= steps; i++) {
            // Advancing the looper clock one second before each point makes consecutive points one
            // simulated second apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Taking the count before sending means the wait below is for the reply to this
            // particular point.
            int before = answers.get();
            // Linear interpolation at fraction i/steps: from origin to halfway over 15 steps, i =
            // 1 gives longitude 116.4 + 0.005 / 15, about 116.40033, and i = 15 lands exactly on
            // halfway.
            manager.sendLocData(loc(from[0] + (to[0] - from[0]) * i / steps, from[1] + (to[1] - from[1]) * i / steps));
            await(answers, before + 1);
        }
    }

    private static void print(MsgBean msg) {
        StringBuilder line = new StringBuilder("message: code " + msg.getCode() + " " + msg.getMsg());
        // Messages without routes print only their code and text.
        if (msg.getRoutes() != null && !msg.getRoutes().isEmpty()) {
            MsgBean.Routes route = msg.getRoutes().get(0);
            line.append(", ").append(msg.getCurrentToOrigin()).append(" m from origin, ")
                    .append(route.getDistance()).append(" m to go");
            if (route.getVisualInstructions() != null) {
                // Only the first visual instruction and the first spoken detail are shown.
                MsgBean.Routes.VisualInstructions next = route.getVisualInstructions().get(0);
                line.append(", next ").append(next.getTurnDescription().getTurnRoadName())
                        .append(" in ").append(next.getDistanceToCurrent()).append(" m");
            }
            if (route.getVerbalInstructions() != null) {
                line.append(", says \"")
                        .append(route.getVerbalInstructions().get(0).getDetails().get(0).getSpeakText()).append('"');
            }
        }
        System.out.println(line);
    }

    @Test
    public void run() throws Exception {
        GuidanceServer server = new GuidanceServer();
        // Points the SDK's HTTP client at the local GuidanceServer before any other SDK call is
        // made.
        OkHttpManager.getInstance().setOnlineHost(server.host(), server.port());

        // Consent comes first, then init, then active, as a host app would start the SDK.
        BNAInit.INSTANCE.setAgreePrivacy(true);
        BNAInit.INSTANCE.init(RuntimeEnvironment.getApplication(), true);
        BNAInit.INSTANCE.active(new IAuthResult() {
            @Override
            public void authenticate(int code, String msg) {
                System.out.println("active: code " + code + ", " + msg);
            }

            @Override
            public String getApiKey() {
                return "example-api-key";
            }
        });

        // Each message is printed before it is counted, so its line appears before drive sends the
        // next point.
        manager.addCallback(msg -> {
            print(msg);
            answers.incrementAndGet();
        });

        // via is 0.01 degrees of longitude east of origin, and end is 0.01 degrees of latitude
        // north of via.
        double[] origin = {39.9, 116.4}, via = {39.9, 116.41}, end = {39.91, 116.41};
        RoutePlanParam param = new RoutePlanParam();
        param.setRoutePlanType(RoutePlanParam.RoutePlanType.DRIVING);
        param.setCoordType(2);
        param.setStart(loc(origin[0], origin[1]));
        param.setEnd(loc(end[0], end[1]));
        param.setVias(Collections.singletonList(new LocInfo.Point(via[0], via[1], 0)));
        manager.routePlan(param, new IRouteResult() {
            @Override
            public void onSuccess(String msg) {
                System.out.println("route: onSuccess " + msg);
                routes.incrementAndGet();
            }

            @Override
            public void onFailed(String error) {
                System.out.println("route: onFailed " + error);
                routes.incrementAndGet();
            }

            @Override
            public void onNaviEnd() {
                System.out.println("route: onNaviEnd");
            }
        });
        // Driving starts only after the route outcome has arrived, or after the wait times out.
        await(routes, 1);

        // East along the first leg, then 100 m off to the north, then straight on to the end.
        double[] halfway = {39.9, 116.405}, off = {39.9009, 116.405};
        // halfway keeps origin's latitude, so these 15 points stay on the first leg; the single
        // step to off then jumps 0.0009 degrees north.
        drive(origin, halfway, 15);
        drive(halfway, off, 1);
        drive(off, end, 50);

        // Navigation is ended before the callback is removed, so any messages it produces are
        // still printed; the server stops last.
        manager.exitNavi();
        System.out.println("exitNavi");
        manager.clearCallback();
        server.stop();
    }
}
