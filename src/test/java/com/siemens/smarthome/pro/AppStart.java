package com.siemens.smarthome.pro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's start under Robolectric: builds MainActivity (its application first), takes a plugin from the
 * activity's own PluginManager and calls execute(action, args) as the JS side would, printing each PluginResult.
 * Run: mvn test -Dtest=AppStart -Dplugin=NAME -Daction=ACTION -Dargs='[JSON]' [-Dwait=SECONDS]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** The activity's plugin, as its web view's PluginManager creates it from res/xml/config.xml. */
    public static CordovaPlugin plugin(MainActivity activity, String name) throws Exception {
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        return ((CordovaWebView) appView.get(activity)).getPluginManager().getPlugin(name);
    }

    /** A CallbackContext that prints and keeps every result the plugin sends back. */
    public static class Results extends CallbackContext {
        public final List<PluginResult> results = new CopyOnWriteArrayList<>();

        public Results() {
            super("start", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
            System.out.println("PluginResult " + PluginResult.StatusMessages[result.getStatus()] + " " + result.getMessage());
        }
    }

    /** Runs the main looper, its clock in step with real time, until the condition holds or the seconds pass. */
    public static void idleUntil(java.util.function.BooleanSupplier done, double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        MediaStoreHost.register();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Started " + activity.getApplication().getClass().getName() + " / " + activity.getClass().getName());
        String name = System.getProperty("plugin");
        if (name == null) {
            return;
        }
        CordovaPlugin plugin = plugin(activity, name);
        Results callback = new Results();
        String action = System.getProperty("action");
        if (!plugin.execute(action, new JSONArray(System.getProperty("args", "[]")), callback)) {
            callback.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
        }
        idleUntil(() -> false, Double.parseDouble(System.getProperty("wait", "3")));
        for (java.io.File file : MediaStoreHost.FILES.values()) {
            byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
            System.out.printf("MediaStore holds %s: %d bytes, sha256 %064x%n", file.getName(), bytes.length,
                    new java.math.BigInteger(1, java.security.MessageDigest.getInstance("SHA-256").digest(bytes)));
        }
    }
}
