/*
 * Tests drive the widgets through a WidgetStart host on the example home cloud data and check what
 * they show and send. Each test calls host.start, usually host.signIn, then taps cells or views
 * and calls host.run so that the cloud's held answers are delivered. Results are checked three
 * ways: the text that host.show prints, the lines in cloud.requests, and the home data the cloud
 * keeps. The host lives with the test instance, so each test gets its own cloud, and the @After
 * method stops that cloud before the next test starts.
 */
package com.siemens.smarthome.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.siemens.smarthome.appwidget.Content.Session;
import com.siemens.smarthome.appwidget.Utils.WidgetConfigTools;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

/** The widgets' jobs from their start (WidgetStart) on the example home cloud data. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * The host's cloud field stays null until start, so stopCloud skips the cloud when a test
     * fails before starting it.
     */
    private final WidgetStart host = new WidgetStart();

    /**
     * Waits for calls in flight before stopping the cloud, so a late reply cannot run on the next
     * test's looper.
     */
    @After
    public void stopCloud() throws Exception {
        host.stopCloud();
    }

    /**
     * Tests record requests.size() before a tap, so this returns only the requests that tap
     * caused, not those from signIn or earlier taps.
     */
    private List<String> requestsFrom(int first) {
        return host.cloud.requests.subList(first, host.cloud.requests.size());
    }

    /**
     * Robolectric removes the intent it returns, so each call sees the next started activity; it
     * throws a NullPointerException if the tap started none.
     */
    private String startedLink() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void deviceWidget() throws Exception {
        host.start(WidgetStart.DATA);
        // Before signIn the title is the default name and the hint is shown, with no cell lines,
        // so the grid is hidden or empty.
        assertEquals("device widget: \"Smart Home\" [Sign in to the app to see your home here]", host.show("device"));
        host.signIn();
        assertEquals("device widget: \"Sunny flat\"\n  0: Ceiling lamp icon=ceiling_lamp_def\n  1: Desk socket icon=socket_1gang_std"
                + "\n  2: Curtain icon=curtain_std\n  3: Hall lamp icon=wall_lamp_def offline", host.show("device"));

        // tap only idles the main looper, and the cloud holds its answer meanwhile, so the cell
        // shows the new icon with its pending spinner until run lets the reply in.
        host.tap("device", 0);
        assertTrue(host.show("device").contains("0: Ceiling lamp icon=ceiling_lamp_std pending\n"));
        host.run(10);
        assertTrue(host.show("device").contains("0: Ceiling lamp icon=ceiling_lamp_std\n"));
        // The cloud's stored status channel "1" of device d1 shows the command really arrived, not
        // just the icon change.
        assertEquals(1, host.cloud.home("h1").getAsJsonObject("devices").getAsJsonObject("d1")
                .getAsJsonObject("payload").getAsJsonObject("status").get("1").getAsInt());

        host.tap("device", 2);
        // The curtain is not switched from the widget; its cell opens the app on a panel link with
        // the home and device ids.
        assertEquals("siemenssh://panel?route=CurtainMotor-1&homeId=h1&deviceId=d3", startedLink());

        int sent = host.cloud.requests.size();
        // The Hall lamp is shown offline, so the tap gives a toast and sends nothing, which
        // requestsFrom(sent) being empty checks.
        host.tap("device", 3);
        host.run(1);
        assertEquals("The device is offline", ShadowToast.getTextOfLatestToast());
        assertTrue(requestsFrom(sent).isEmpty());
    }

    @Test
    public void equipmentWidget() throws Exception {
        host.start(WidgetStart.DATA);
        host.signIn();
        assertEquals("equipment widget: \"Sunny flat\"\n  0: Bed left icon=switch_2gang_std\n  1: Bed right icon=switch_2gang_def"
                + "\n  2: TV icon=tv_std", host.show("equipment"));

        int sent = host.cloud.requests.size();
        host.tap("equipment", 1);
        host.run(10);
        // A request line is method, path and JSON body; the tap on row 1 (Bed right) switches
        // channel "2" of device d5 on.
        assertTrue(requestsFrom(sent).get(0).startsWith("POST /devices/control?serialNo=gw-1 "
                + "{\"clientToken\":\"client-1\",\"id\":\"d5\",\"type\":\"Switch-2\",\"payload\":{\"status\":{\"2\":1}}}"));
        assertTrue(host.show("equipment").contains("0: Bed left icon=switch_2gang_std\n  1: Bed right icon=switch_2gang_std\n"));

        host.tap("equipment", 2);
        // The IR TV cell opens a link that also carries irDeviceId.
        assertEquals("siemenssh://panel?route=IRControl-TV&homeId=h1&deviceId=d6&irDeviceId=ir6", startedLink());
    }

    @Test
    public void scenesWidget() throws Exception {
        host.start(WidgetStart.DATA);
        host.signIn();
        // The same text is checked after the trigger, to show the scene's cell goes back to its
        // _def icon with no spinner.
        String shown = "scenes widget: \"Sunny flat\"\n  0: At home icon=at_home_def\n  1: Night icon=nighttime_def\n  2: Movie icon=entertainment_def";
        assertEquals(shown, host.show("scenes"));

        host.tap("scenes", 1);
        assertTrue(host.show("scenes").contains("1: Night icon=nighttime_std pending"));
        host.run(5);
        assertEquals("[\"s2\"]", host.cloud.home("h1").get("triggered").toString());
        assertEquals(shown, host.show("scenes"));
    }

    @Test
    public void tokenRefresh() throws Exception {
        host.start(WidgetStart.DATA);
        host.signIn();
        // requests.get(0) being the config call means the signed-out start sent nothing; access-0
        // gets 401, refresh-1 buys access-2, and the config call is retried once with it.
        assertEquals("GET /widgets/config [Bearer access-0] -> 401", host.cloud.requests.get(0));
        assertTrue(host.cloud.requests.get(1).startsWith("POST /token/refresh {\"refreshToken\":\"Bearer refresh-1\",\"clientToken\":\"client-1\"}"));
        assertEquals("GET /widgets/config [Bearer access-2] -> 200", host.cloud.requests.get(2));
        // widget.info is rewritten with the refreshed pair, so the next start of the widgets reads
        // access-2 and refresh-2.
        JSONObject info = new JSONObject(new String(Files.readAllBytes(
                new File(host.context.getFilesDir().getParent(), "widget.info").toPath())));
        assertEquals("access-2 refresh-2 Bearer h1 gw-1", info.getString("token") + " " + info.getString("refreshToken") + " "
                + info.getString("tokenType") + " " + info.getString("homeId") + " " + info.getString("gwSerialNo"));

        // the access token goes stale under a tap: the control is retried once, with the new token and the same command
        new Session(host.context).setToken("access-old");
        int sent = host.cloud.requests.size();
        host.tap("device", 0);
        host.run(10);
        // GET lines (config and status reloads) are dropped, leaving exactly the failed control,
        // the refresh and the retried control.
        List<String> controls = requestsFrom(sent).stream().filter(r -> !r.startsWith("GET")).collect(Collectors.toList());
        assertEquals(3, controls.size());
        // The counter goes on: the stale token gets 401, refresh-2 is spent, and access-3 carries
        // the same payload {"1":1} again.
        assertTrue(controls.get(0).endsWith("[Bearer access-old] -> 401"));
        assertTrue(controls.get(1).startsWith("POST /token/refresh {\"refreshToken\":\"Bearer refresh-2\""));
        assertTrue(controls.get(2).contains("\"payload\":{\"status\":{\"1\":1}}} [Bearer access-3] -> 200"));
        assertTrue(host.show("device").contains("0: Ceiling lamp icon=ceiling_lamp_std\n"));

        // the same under an equipment tap: the right bed switch is switched on
        new Session(host.context).setToken("access-old");
        sent = host.cloud.requests.size();
        host.tap("equipment", 1);
        host.run(10);
        // anyMatch is used because status GETs may come before or after the retried control;
        // access-4 is the next token from the cloud's counter.
        assertTrue(requestsFrom(sent).stream().anyMatch(r -> r.contains("\"payload\":{\"status\":{\"2\":1}}} [Bearer access-4] -> 200")));
        assertTrue(host.show("equipment").contains("1: Bed right icon=switch_2gang_std\n"));

        // and under a scene tap: the scene is triggered once and shown as before
        new Session(host.context).setToken("access-old");
        host.tap("scenes", 0);
        host.run(5);
        // A list holding only s1 means the scene was triggered once, not again by the retry.
        assertEquals("[\"s1\"]", host.cloud.home("h1").get("triggered").toString());
        assertFalse(host.show("scenes").contains("at_home_std"));
    }

    @Test
    public void failedTokenRefresh() throws Exception {
        host.start(WidgetStart.DATA);
        host.signIn();
        // a refresh that fails under a tap of each widget leaves the next 401 free to refresh: the scene goes out
        String[] failing = {"device", "equipment", "scenes"};
        // Each round lets a refresh fail under a tap of one widget, then allows refreshes again
        // and taps a scene with the token still stale. The scene trigger must succeed, so the
        // count of successful triggers grows by one per round: 1, 2, 3. failing[i] names the
        // widget in the assertion message.
        for (int i = 0; i < failing.length; i++) {
            new Session(host.context).setToken("access-old");
            host.cloud.failRefresh(true);
            host.tap(failing[i], 0);
            host.run(10);
            host.cloud.failRefresh(false);
            host.tap("scenes", 1);
            host.run(5);
            assertEquals(failing[i], i + 1, host.cloud.requests.stream().filter(r -> r.startsWith("POST /scenes/trigger")
                    && r.endsWith("-> 200")).count());
        }
    }

    @Test
    public void failedRequests() throws Exception {
        host.start(WidgetStart.DATA);
        host.signIn();
        String device = host.show("device"), equipment = host.show("equipment"), scenes = host.show("scenes");
        // the home cloud cannot be reached: each tap's change is taken back
        int port;
        // Port 0 gets a free port, and closing the socket leaves it free, so calls to that address
        // are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        new Session(host.context).setServerURL("http://127.0.0.1:" + port + "/");
        // All three taps are made before one run, so each widget must take back its own change
        // once its call fails.
        host.tap("device", 0);
        host.tap("equipment", 1);
        host.tap("scenes", 1);
        host.run(5);
        assertEquals(device, host.show("device"));
        assertEquals(equipment, host.show("equipment"));
        assertEquals(scenes, host.show("scenes"));
    }

    @Test
    public void statusReplies() throws Exception {
        // the curtain is an aux switch curtain whose status entry has no payload, shown in both device widgets
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(WidgetStart.DATA)))).getAsJsonObject();
        JsonObject home = data.getAsJsonObject("homes").getAsJsonObject("h1");
        JsonObject curtain = home.getAsJsonObject("devices").getAsJsonObject("d3");
        curtain.remove("payload");
        curtain.addProperty("type", "CurtainMotorAuxSwitch-1");
        home.getAsJsonObject("android_os").getAsJsonArray("cards").get(1).getAsJsonObject().getAsJsonArray("items")
                .add(home.getAsJsonObject("android_os").getAsJsonArray("cards").get(0).getAsJsonObject().getAsJsonArray("items").get(2));
        // The changed data goes to a temporary file, deleted when the JVM exits, since start reads
        // the data from a path.
        File file = File.createTempFile("home-cloud", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes());
        host.start(file.getPath());
        host.signIn();
        assertTrue(host.show("device").contains("2: Curtain icon=curtain_std\n"));
        assertTrue(host.show("equipment").endsWith("3: Curtain icon=curtain_std"));

        // a status query the cloud answers with an error (no such gateway) keeps the devices shown
        new Session(host.context).setSerialNo("gw-9");
        for (Class<?> widget : new Class<?>[]{SmartHomeDevice.class, SmartHomeEquipment.class}) {
            host.context.sendBroadcast(new Intent("com.siemens.UPDATE_WIDGET_CONFIG").setComponent(new ComponentName(host.context, widget)));
        }
        host.run(5);
        // The last request is the status query for gw-9, and the assertions after it show its
        // error reply leaves the cells as they were.
        assertTrue(host.cloud.requests.get(host.cloud.requests.size() - 1).startsWith("GET /devices/status?serialNo=gw-9"));
        assertTrue(host.show("device").contains("3: Hall lamp"));
        assertTrue(host.show("equipment").contains("3: Curtain"));
    }

    @Test
    public void deviceConfigInfo() throws Exception {
        host.start(WidgetStart.DATA);
        host.signIn();
        Session session = new Session(host.context);
        // Blanking the home name and removing the config makes the assertions depend only on what
        // getDeviceConfigInfo fetches again.
        session.setHomeName("");
        session.removeConfig();
        WidgetConfigTools.getDeviceConfigInfo(host.context, session);
        host.run(5);
        assertEquals("Sunny flat", session.getHomeName());
        assertEquals(3, session.getConfigCardList().size());
    }

    @Test
    public void securityWidget() throws Exception {
        host.start(WidgetStart.DATA);
        assertEquals("security widget: \"Smart Home\" [Sign in to the app to see your home here]", host.show("security"));
        host.signIn();
        // The range is shown only on the disarmed row, and the alarm row shows where the alarm
        // came from instead.
        assertEquals("security widget: \"Sunny flat\"\n  0: Disarmed icon=icon_security_close_40 range=Ground floor [Arm]"
                + "\n  1: Armed icon=icon_in_defense_open_40 [Disarm]"
                + "\n  2: Alarm icon=icon_warning_40 \"From 1F·Hall Front door\" [Stop alarm]", host.show("security"));
    }

    @Test
    public void securityArmDisarmClearAlarm() throws Exception {
        host.start(WidgetStart.DATA);
        host.signIn();
        host.tap("security", 0, R.id.actionAlarmTv);
        assertTrue(host.show("security").contains("0: Disarmed icon=icon_security_close_40 range=Ground floor [Arm] pending\n"));
        host.run(2);
        host.tap("security", 1, R.id.actionAlarmTv);
        host.run(2);
        host.tap("security", 2, R.id.actionAlarmTv);
        host.run(2);
        // After the three actions, row 0 is armed, row 1 is disarmed and shows its range, and row
        // 2's cleared alarm leaves it armed.
        assertEquals("security widget: \"Sunny flat\"\n  0: Armed icon=icon_in_defense_open_40 [Disarm]"
                + "\n  1: Disarmed icon=icon_security_close_40 range=Whole house [Arm]"
                + "\n  2: Armed icon=icon_in_defense_open_40 [Disarm]", host.show("security"));
        List<String> changes = host.cloud.requests.stream().filter(r -> r.startsWith("POST /security")).collect(Collectors.toList());
        assertEquals(3, changes.size());
        // Arming sends enable 1 with the row's range id 1, and disarming row 1 sends enable 0 with
        // range id 0. Clearing the alarm sends only the client token, on its own path.
        assertTrue(changes.get(0).startsWith("POST /security/update?serialNo=gw-1 {\"enable\":1,\"id\":0,\"rangeID\":1}"));
        assertTrue(changes.get(1).startsWith("POST /security/update?serialNo=gw-1 {\"enable\":0,\"id\":1,\"rangeID\":0}"));
        assertTrue(changes.get(2).startsWith("POST /security/clearAlarm?serialNo=gw-1 {\"clientToken\":\"client-1\"}"));
    }

    @Test
    public void securityRange() throws Exception {
        host.start(WidgetStart.DATA);
        host.signIn();
        host.tap("security", 0, R.id.pullDownIv);
        // Tapping the pull-down starts the range activity; one row on the wheel picks Bedrooms,
        // which both the widget and the cloud's securityRoom then show.
        host.pickRange(1);
        host.run(2);
        assertTrue(host.show("security").contains("0: Disarmed icon=icon_security_close_40 range=Bedrooms [Arm]\n"));
        assertEquals("Bedrooms", host.cloud.home("h1").getAsJsonArray("security").get(0).getAsJsonObject().get("securityRoom").getAsString());
        // arming keeps the range now in use
        host.tap("security", 0, R.id.actionAlarmTv);
        host.run(2);
        // Arming now sends rangeID 2, the range just picked, not the earlier 1.
        assertTrue(host.cloud.requests.stream().anyMatch(r -> r.startsWith("POST /security/update?serialNo=gw-1 {\"enable\":1,\"id\":0,\"rangeID\":2}")));
    }
}
