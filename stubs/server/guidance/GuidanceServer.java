/*
 * Stand-in for the guidance server behind the api_guidance/v1/{driving,riding,walking} endpoints
 * (the real one and its map data can't be had here). A JDK HttpServer on a loopback port, with no
 * map data: every answer is computed from the request. A route is the straight legs from origin
 * through the waypoints to the destination; a location is projected onto it. Compiled for the
 * tests and the example only; point the SDK at it with OkHttpManager.setOnlineHost(host(), port()).
 */
package guidance;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class GuidanceServer {

    public static final double OFF_ROUTE_METRES = 50;
    public static final double ARRIVAL_METRES = 20;
    private static final double EARTH_RADIUS = 6371000;

    /** Each request's path and decoded parameters, oldest first. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final Map<String, Route> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger();

    public GuidanceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api_guidance/v1/", this::handle);
        server.start();
    }

    /** The base URL that the SDK's online host takes. */
    public String host() {
        return "http://" + server.getAddress().getHostString() + ":" + port() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        q.put("path", path);
        requests.add(q);
        String mode = path.substring(path.lastIndexOf('/') + 1);
        String answer;
        try {
            if (q.containsKey("location_data")) {
                answer = guide(mode, q);
            } else if (q.containsKey("origin") && q.containsKey("destination")) {
                answer = plan(mode, q.get("origin"), q.get("waypoints"), q.get("destination"), 0);
            } else {
                answer = failure(2, "origin and destination, or location_data, are needed");
            }
        } catch (Exception e) {
            answer = failure(1, "bad request: " + e);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String failure(int status, String message) {
        return "{\"status\":" + status + ",\"message\":" + JSONObject.quote(message) + "}";
    }

    /** "lat,lng", or null for anything else, such as a place name. */
    private static double[] point(String text) {
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String plan(String mode, String origin, String waypoints, String destination, int status) throws Exception {
        List<double[]> nodes = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        texts.add(origin);
        if (waypoints != null && !waypoints.isEmpty()) {
            for (String via : waypoints.split("\\|")) {
                texts.add(via);
            }
        }
        texts.add(destination);
        for (String text : texts) {
            double[] node = point(text);
            if (node == null) {
                return failure(2, "no geocoder here: give \"lat,lng\", not " + text);
            }
            nodes.add(node);
        }
        int id = lastId.incrementAndGet();
        Route route = new Route(mode, nodes, "route-" + id);
        String sessionId = "session-" + id;
        sessions.put(sessionId, route);
        JSONObject routeJson = new JSONObject().put("route_id", route.routeId)
                .put("distance", Math.round(route.total())).put("duration", Math.round(route.total() / route.speed));
        JSONObject result = new JSONObject().put("session_id", sessionId).put("total", 1)
                .put("routes", new JSONArray().put(routeJson));
        return new JSONObject().put("status", status).put("message", status == 0 ? "ok" : "off route, new route planned")
                .put("result", result).toString();
    }

    private String guide(String mode, Map<String, String> q) throws Exception {
        Route route = sessions.get(String.valueOf(q.get("session_id")));
        if (route == null) {
            return failure(3, "unknown session " + q.get("session_id"));
        }
        String[] points = q.get("location_data").split(";");
        String[] newest = points[points.length - 1].split(",");
        double[] at = {Double.parseDouble(newest[1]), Double.parseDouble(newest[0])};
        // The nearest point of the route: its leg, the point and its distance from the origin.
        int leg = 0;
        double[] matched = route.nodes.get(0);
        double best = Double.MAX_VALUE;
        for (int i = 0; i + 1 < route.nodes.size(); i++) {
            double[] p = project(at, route.nodes.get(i), route.nodes.get(i + 1));
            double d = distance(at, p);
            if (d < best) {
                best = d;
                leg = i;
                matched = p;
            }
        }
        double[] end = route.nodes.get(route.nodes.size() - 1);
        if (best > OFF_ROUTE_METRES) {
            return plan(mode, at[0] + "," + at[1], null, end[0] + "," + end[1], 4);
        }
        int status = distance(at, end) <= ARRIVAL_METRES ? 9 : 0;
        double along = route.along[leg] + distance(route.nodes.get(leg), matched);
        int next = leg + 1;
        double[] node = route.nodes.get(next);
        int toNode = (int) Math.round(route.along[next] - along);
        boolean last = next == route.nodes.size() - 1;
        String name = last ? "目的地" : "途经点" + next;
        int turnKind = last ? 4 : turnKind(route.nodes.get(leg), node, route.nodes.get(next + 1));
        String speakText = last ? "即将到达目的地，本次导航用时{type=1}"
                : "前方" + toNode + "米" + new String[]{"", "直行", "右转", "左转"}[turnKind] + "，经过" + name;
        JSONObject detail = new JSONObject().put("index", String.valueOf(next)).put("speak_text", speakText)
                .put("version", last ? "v3" : "v1").put("distance_to_gdpt", toNode).put("distance_to_speakpt", toNode);
        JSONObject visual = new JSONObject().put("position", node[1] + "," + node[0])
                .put("distance_to_origin", Math.round(route.along[next]))
                .put("turn_description", new JSONObject().put("turn_kind", turnKind).put("turn_road_name", name));
        JSONObject verbal = new JSONObject().put("distance_to_origin", Math.round(route.along[next]))
                .put("road_name", name).put("details", new JSONArray().put(detail));
        double remaining = route.total() - along;
        JSONObject routeJson = new JSONObject().put("route_id", route.routeId).put("distance", Math.round(remaining))
                .put("duration", Math.round(remaining / route.speed))
                .put("visual_instructions", new JSONArray().put(visual))
                .put("verbal_instructions", new JSONArray().put(verbal));
        JSONObject result = new JSONObject().put("session_id", q.get("session_id"))
                .put("current_to_origin", Math.round(along))
                .put("mm_direction", Math.round(bearing(route.nodes.get(leg), node)))
                .put("mm_location", new JSONObject().put("lat", matched[0]).put("lng", matched[1]))
                .put("routes", new JSONArray().put(routeJson));
        return new JSONObject().put("status", status).put("message", status == 9 ? "arrived" : "ok")
                .put("result", result).toString();
    }

    /** 1 straight on, 2 right, 3 left, by the change of bearing at the node. */
    private static int turnKind(double[] from, double[] node, double[] to) {
        double change = (bearing(node, to) - bearing(from, node) + 540) % 360 - 180;
        return Math.abs(change) < 30 ? 1 : change > 0 ? 2 : 3;
    }

    /** Degrees clockwise from north. */
    private static double bearing(double[] a, double[] b) {
        double east = Math.toRadians(b[1] - a[1]) * Math.cos(Math.toRadians((a[0] + b[0]) / 2));
        double north = Math.toRadians(b[0] - a[0]);
        return (Math.toDegrees(Math.atan2(east, north)) + 360) % 360;
    }

    /** Metres between two {lat, lng} points, on a plane around them. */
    private static double distance(double[] a, double[] b) {
        double east = Math.toRadians(b[1] - a[1]) * Math.cos(Math.toRadians((a[0] + b[0]) / 2));
        return Math.hypot(east, Math.toRadians(b[0] - a[0])) * EARTH_RADIUS;
    }

    /** The point of the leg a-b nearest to p. */
    private static double[] project(double[] p, double[] a, double[] b) {
        double k = Math.cos(Math.toRadians(p[0]));
        double bx = (b[1] - a[1]) * k, by = b[0] - a[0], px = (p[1] - a[1]) * k, py = p[0] - a[0];
        double length2 = bx * bx + by * by;
        double t = length2 == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / length2));
        return new double[]{a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1])};
    }

    private static final class Route {
        final List<double[]> nodes;
        final String routeId;
        final double speed;
        /** Metres from the origin to each node. */
        final double[] along;

        Route(String mode, List<double[]> nodes, String routeId) {
            this.nodes = nodes;
            this.routeId = routeId;
            this.speed = mode.equals("walking") ? 1.2 : mode.equals("riding") ? 4 : 10;
            along = new double[nodes.size()];
            for (int i = 1; i < nodes.size(); i++) {
                along[i] = along[i - 1] + distance(nodes.get(i - 1), nodes.get(i));
            }
        }

        double total() {
            return along[along.length - 1];
        }
    }
}
