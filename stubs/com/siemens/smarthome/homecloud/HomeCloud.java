package com.siemens.smarthome.homecloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the home cloud the widgets' HttpClient talks to (not available here): an HTTP server on
 * loopback (JDK com.sun.net.httpserver) whose state is read into memory from a JSON data file:
 * <pre>
 * {"tokens": {"accessToken", "refreshToken", "tokenType"},
 *  "homes": {"&lt;homeId&gt;": {"homeName", "gwSerialNo", "android_os": {"cards": [...]}, "sensor": [...],
 *            "devices": {"&lt;id&gt;": {"alive", "type", "modelId", "name", "payload": {"status": ...}}},
 *            "scenes": {"&lt;id&gt;": {"name"}},
 *            "security": [{"enable" (0 disarmed, 1 armed, 2 alarm), "reason" (sensor id), "icon", "name",
 *                          "securityRoom", "range": [{"id", "name", "usedFlag"}]}]}}}
 * </pre>
 * Every call but the token refresh needs "Authorization: &lt;tokenType&gt; &lt;accessToken&gt;" with the
 * current token, else 401. A refresh with the current refresh token issues new tokens (while
 * {@link #failRefresh} is set, every refresh is answered 500 instead); device control is
 * applied to the stored state, scene triggers are recorded in the home's "triggered" list, security
 * changes (arm, disarm, range, clear alarm) in its "security" entries. Each request
 * is printed and kept in {@link #requests}. While {@link #hold held}, requests wait unanswered, as on a
 * slow link, so that a caller can see what shows before the answer.
 */
public class HomeCloud {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final JsonObject world;
    private final HttpServer server;
    private int issued = 1;
    private final Object gate = new Object();
    private boolean held;
    private boolean refreshFails;

    public HomeCloud(String dataFile) throws IOException {
        world = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            awaitAnswering();
            handle(exchange);
        });
        server.start();
    }

    /** The base address, to go into the app's server url setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        hold(false);
        server.stop(0);
    }

    /** Holds the answers back (true) or lets them go (false). */
    public void hold(boolean held) {
        synchronized (gate) {
            this.held = held;
            gate.notifyAll();
        }
    }

    private void awaitAnswering() throws IOException {
        synchronized (gate) {
            while (held) {
                try {
                    gate.wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
        }
    }

    /** Answers every token refresh with HTTP 500 (true), as when the token service is down, or as usual (false). */
    public synchronized void failRefresh(boolean fails) {
        refreshFails = fails;
    }

    /** The stored state of one home (devices, scenes, triggers and so on). */
    public synchronized JsonObject home(String homeId) {
        return world.getAsJsonObject("homes").getAsJsonObject(homeId).deepCopy();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        JsonObject tokens = world.getAsJsonObject("tokens");
        int code = 200;
        JsonElement answer;
        if (path.equals("/token/refresh") && refreshFails) {
            code = 500;
            answer = result("500", "token service unavailable");
        } else if (path.equals("/token/refresh")) {
            answer = refresh(JsonParser.parseString(body).getAsJsonObject(), tokens);
        } else if (!(tokens.get("tokenType").getAsString() + " " + tokens.get("accessToken").getAsString()).equals(auth)) {
            code = 401;
            answer = result("401", "access token expired");
        } else {
            JsonObject home = path.equals("/widgets/config") ? null : homeOf(query.get("serialNo"));
            if (home == null && !path.equals("/widgets/config")) {
                code = 404;
                answer = result("404", "no home with gateway " + query.get("serialNo"));
            } else {
                switch (method + " " + path) {
                    case "GET /widgets/config":
                        answer = config();
                        break;
                    case "GET /devices/status":
                        answer = status(home, query.getOrDefault("ids", ""));
                        break;
                    case "POST /devices/control":
                        answer = control(home, JsonParser.parseString(body).getAsJsonObject());
                        break;
                    case "POST /scenes/trigger":
                        answer = trigger(home, JsonParser.parseString(body).getAsJsonObject());
                        break;
                    case "GET /security/list":
                        answer = result("200", "ok");
                        answer.getAsJsonObject().add("body", home.get("security"));
                        break;
                    case "POST /security/update":
                        answer = updateSecurity(home, JsonParser.parseString(body).getAsJsonObject());
                        break;
                    case "POST /security/clearAlarm":
                        answer = clearAlarm(home);
                        break;
                    default:
                        answer = result("404", "no such call");
                }
                if (answer.isJsonObject() && answer.getAsJsonObject().has("code")) {
                    code = answer.getAsJsonObject().get("code").getAsInt();
                }
            }
        }
        String line = method + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body) + " [" + auth + "] -> " + code;
        requests.add(line);
        System.out.println("HomeCloud " + line);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject refresh(JsonObject request, JsonObject tokens) {
        String presented = request.has("refreshToken") ? request.get("refreshToken").getAsString() : "";
        if (!presented.equals(tokens.get("tokenType").getAsString() + " " + tokens.get("refreshToken").getAsString())) {
            return result("656", "refresh token not valid");
        }
        issued++;
        tokens.addProperty("accessToken", "access-" + issued);
        tokens.addProperty("refreshToken", "refresh-" + issued);
        JsonObject answer = result("200", "ok");
        answer.add("body", tokens.deepCopy());
        return answer;
    }

    private JsonObject config() {
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : world.getAsJsonObject("homes").entrySet()) {
            JsonObject home = entry.getValue().getAsJsonObject();
            JsonObject config = new JsonObject();
            config.addProperty("homeId", entry.getKey());
            for (String key : new String[]{"homeName", "android_os", "sensor"}) {
                if (home.has(key)) {
                    config.add(key, home.get(key));
                }
            }
            answer.add(entry.getKey(), config);
        }
        return answer;
    }

    private JsonObject status(JsonObject home, String ids) {
        JsonArray payload = new JsonArray();
        JsonObject devices = home.getAsJsonObject("devices");
        for (String id : ids.split(",")) {
            if (devices.has(id)) {
                JsonObject device = devices.getAsJsonObject(id).deepCopy();
                device.addProperty("id", id);
                JsonObject entry = new JsonObject();
                entry.add(id, device);
                payload.add(entry);
            }
        }
        JsonObject body = new JsonObject();
        body.add("payload", payload);
        JsonObject answer = result("200", "ok");
        answer.add("body", body);
        return answer;
    }

    private JsonObject control(JsonObject home, JsonObject request) {
        String id = request.has("id") ? request.get("id").getAsString() : "";
        JsonObject device = home.getAsJsonObject("devices").getAsJsonObject(id);
        if (device == null) {
            return result("404", "no such device " + id);
        }
        if (device.get("alive").getAsInt() == 0) {
            return result("409", "device " + id + " is offline");
        }
        JsonElement wanted = request.getAsJsonObject("payload").get("status");
        if (!device.has("payload")) {
            device.add("payload", new JsonObject());
        }
        JsonObject payload = device.getAsJsonObject("payload");
        if (wanted.isJsonObject() && payload.has("status") && payload.get("status").isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : wanted.getAsJsonObject().entrySet()) {
                payload.getAsJsonObject("status").add(entry.getKey(), entry.getValue());
            }
        } else {
            payload.add("status", wanted);
        }
        return result("200", "ok");
    }

    private JsonObject trigger(JsonObject home, JsonObject request) {
        String id = request.has("id") ? request.get("id").getAsString() : "";
        if (!home.getAsJsonObject("scenes").has(id)) {
            return result("404", "no such scene " + id);
        }
        if (!home.has("triggered")) {
            home.add("triggered", new JsonArray());
        }
        home.getAsJsonArray("triggered").add(id);
        return result("200", "ok");
    }

    /** Sets entry "id" (its position) to "enable" and puts range "rangeID" in use (0: the whole house). */
    private JsonObject updateSecurity(JsonObject home, JsonObject request) {
        JsonArray security = home.getAsJsonArray("security");
        int id = request.get("id").getAsInt();
        if (id < 0 || id >= security.size()) {
            return result("404", "no security entry " + id);
        }
        JsonObject entry = security.get(id).getAsJsonObject();
        entry.addProperty("enable", request.get("enable").getAsInt());
        if (request.get("enable").getAsInt() != 2) {
            entry.addProperty("reason", "");
        }
        String rangeId = request.get("rangeID").getAsString();
        entry.addProperty("securityRoom", "");
        for (JsonElement range : entry.getAsJsonArray("range")) {
            boolean used = range.getAsJsonObject().get("id").getAsString().equals(rangeId);
            range.getAsJsonObject().addProperty("usedFlag", used ? 1 : 0);
            if (used) {
                entry.add("securityRoom", range.getAsJsonObject().get("name"));
            }
        }
        return result("200", "ok");
    }

    /** Ends the alarm of every alarming entry of the home; the entry stays armed. */
    private JsonObject clearAlarm(JsonObject home) {
        for (JsonElement entry : home.getAsJsonArray("security")) {
            if (entry.getAsJsonObject().get("enable").getAsInt() == 2) {
                entry.getAsJsonObject().addProperty("enable", 1);
                entry.getAsJsonObject().addProperty("reason", "");
            }
        }
        return result("200", "ok");
    }

    private JsonObject homeOf(String serialNo) {
        for (Map.Entry<String, JsonElement> entry : world.getAsJsonObject("homes").entrySet()) {
            JsonObject home = entry.getValue().getAsJsonObject();
            if (home.get("gwSerialNo").getAsString().equals(serialNo)) {
                return home;
            }
        }
        return null;
    }

    private static JsonObject result(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    query.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
