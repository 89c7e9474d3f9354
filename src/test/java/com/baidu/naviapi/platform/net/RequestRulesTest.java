/*
 * Builds RoutePlanRequest and LocationRequest objects directly and checks their parameter maps,
 * without the network. Coordinate type numbers 0 to 5 become named systems in coord_type and
 * ret_coordtype for both requests. Waypoints are joined into one value, and coordinates keep a
 * decimal point under a German default locale. signParams ignores entries that are empty, null or
 * the text "null".
 */
package com.baidu.naviapi.platform.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.baidu.naviapi.open.BNAInit;
import com.baidu.naviapi.open.LocInfo;
import com.baidu.naviapi.open.RoutePlanParam;
import com.baidu.naviapi.open.RoutePlanParam.RoutePlanType;
import com.baidu.naviapi.platform.NaviManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** What both requests put into their parameters and signature. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

    private final NaviManager manager = NaviManager.INSTANCE;

    /**
     * Start and end are the same point; only the two coordinate types vary between calls.
     */
    private static RoutePlanParam param(int coordType, int reCoordType) {
        LocInfo start = new LocInfo();
        start.setGeoPoint(new LocInfo.Point(39.9, 116.4, 0));
        RoutePlanParam param = new RoutePlanParam();
        param.setRoutePlanType(RoutePlanType.DRIVING);
        param.setStart(start);
        param.setEnd(start);
        param.setCoordType(coordType);
        param.setReCoordType(reCoordType);
        return param;
    }

    @Test
    public void bothRequestsNameTheCoordTypesAndTheRouteJoinsItsWaypoints() throws Exception {
        BNAInit.INSTANCE.init(RuntimeEnvironment.getApplication(), false);
        // The index is the type number: 1 is wgs84, 2 bd09ll, 4 bd09mc, and 0, 3 and 5 all give
        // gcj02.
        String[] names = {"gcj02", "wgs84", "bd09ll", "gcj02", "bd09mc", "gcj02"};
        for (int type = 0; type < names.length; type++) {
            // The return type runs backwards, so type 1 is paired with 4 and is expected to give
            // coord_type wgs84 with ret_coordtype bd09mc.
            RoutePlanParam param = param(type, names.length - 1 - type);
            Map<String, String> route = new RoutePlanRequest(param, manager.routeCallback).getParams();
            // The location request takes no plan argument, so its coordinate types come from the
            // manager's routePlanParam, which must be set before it is built.
            manager.routePlanParam = param;
            Map<String, String> loc = new LocationRequest("", 0, manager.locCallback).getParams();
            for (Map<String, String> params : Arrays.asList(route, loc)) {
                assertEquals(names[type], params.get("coord_type"));
                assertEquals(names[names.length - 1 - type], params.get("ret_coordtype"));
            }
        }
        RoutePlanParam param = param(2, 2);
        param.setVias(Arrays.asList(new LocInfo.Point(1.5, 2.5, 0), new LocInfo.Point(3.5, 4.5, 0)));
        // Each via becomes "lat,lng" in plain double form, and the vias are joined by "|".
        assertEquals("1.5,2.5|3.5,4.5", new RoutePlanRequest(param, manager.routeCallback).getParams().get("waypoints"));
    }

    @Test
    public void coordinatesAreWrittenWithADecimalPointInEveryLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, yet origin and destination must still
        // show six digits after a point.
        Locale.setDefault(Locale.GERMANY);
        try {
            Map<String, String> params = new RoutePlanRequest(param(2, 2), manager.routeCallback).getParams();
            assertEquals("39.900000,116.400000", params.get("origin"));
            assertEquals("39.900000,116.400000", params.get("destination"));
        } finally {
            // Restored even if an assertion fails, so later tests keep the original locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void signParamsLeavesOutEmptyAndNullValues() throws Exception {
        RequestWrapper request = new LocationRequest("", 0, manager.locCallback);
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        params.put("b", "");
        // The text "null" counts as empty, just like "" and a real null.
        params.put("c", "null");
        params.put("d", "2");
        params.put("e", null);
        Map<String, String> kept = new HashMap<>();
        kept.put("a", "1");
        kept.put("d", "2");

        // Both maps sign alike because only a and d count. Changing d to 3 makes the signatures
        // differ.
        assertEquals(request.signParams(kept), request.signParams(params));
        kept.put("d", "3");
        assertNotEquals(request.signParams(kept), request.signParams(params));
    }
}
