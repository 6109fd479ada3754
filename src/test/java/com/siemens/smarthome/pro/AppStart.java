package com.siemens.smarthome.pro;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calverex.smart.home.sdk.ThingHomeSdk;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's start under Robolectric: builds MainActivity (its application first), takes a plugin from the
 * activity's own PluginManager and calls execute(action, args) as the JS side would, printing each PluginResult.
 * Several actions run in turn: -Daction='A;B', -Dargs='[..];[..]', -Dwait='S;S' (one value serves all); it also
 * prints the plugins' local broadcasts and the screens they start. -Dintent=URI opens the app with that intent,
 * -Dmanufacturer names the phone's maker, -Dreport='{"devId": {DPS}}' makes devices report after the last action.
 * Run: mvn test -Dtest=AppStart -Dplugin=NAME -Daction=ACTION -Dargs='[JSON]' [-Dwait=SECONDS]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static CordovaWebView webView(MainActivity activity) throws Exception {
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        return (CordovaWebView) appView.get(activity);
    }

    /**
     * Opens the app (with the intent, if one is given); its web view then loads the start page as a phone's does,
     * so Cordova's page-load timeout does not show its error dialog later on.
     */
    public static MainActivity open(Intent intent) throws Exception {
        MainActivity activity = (intent == null ? Robolectric.buildActivity(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, intent)).setup().get();
        android.webkit.WebView view = (android.webkit.WebView) webView(activity).getView();
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, view.getUrl(), null);
        client.onPageFinished(view, view.getUrl());
        return activity;
    }

    /** The activity's plugin, as its web view's PluginManager creates it from res/xml/config.xml. */
    public static CordovaPlugin plugin(MainActivity activity, String name) throws Exception {
        return webView(activity).getPluginManager().getPlugin(name);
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

    /**
     * Runs the main looper, its clock in step with real time, until the condition holds or the seconds pass on the
     * looper's clock, so a timer within them fires however slow the machine is.
     */
    public static void idleUntil(java.util.function.BooleanSupplier done, double seconds) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + (long) (seconds * 1000);
        while (!done.getAsBoolean() && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        MediaStoreHost.register();
        String opened = System.getProperty("intent");
        MainActivity activity = open(opened == null ? null : Intent.parseUri(opened, 0));
        System.out.println("Started " + activity.getApplication().getClass().getName() + " / " + activity.getClass().getName());
        String name = System.getProperty("plugin");
        if (name == null) {
            return;
        }
        if (System.getProperty("manufacturer") != null) {
            ShadowBuild.setManufacturer(System.getProperty("manufacturer"));
        }
        BroadcastReceiver printer = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("Broadcast " + intent.getAction() + " " + intent.getExtras());
            }
        };
        for (String broadcast : new String[]{"IPCLockDpsDidUpdate", "RemoteUnlockRequestOnReceive"}) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(printer, new IntentFilter(broadcast));
        }
        CordovaPlugin plugin = plugin(activity, name);
        String[] actions = System.getProperty("action").split(";");
        String[] args = System.getProperty("args", "[]").split("(?<=]);");
        String[] waits = System.getProperty("wait", "3").split(";");
        for (int i = 0; i < actions.length; i++) {
            System.out.println("execute " + actions[i] + " " + (i < args.length ? args[i] : "[]"));
            execute(plugin, actions[i], new JSONArray(i < args.length ? args[i] : "[]"), new Results());
            if (i == actions.length - 1 && System.getProperty("report") != null) {
                JSONObject report = new JSONObject(System.getProperty("report"));
                for (java.util.Iterator<String> dev = report.keys(); dev.hasNext(); ) {
                    String devId = dev.next();
                    ThingHomeSdk.newDeviceInstance(devId).publishDps(report.getJSONObject(devId).toString(), null);
                }
            }
            idleUntil(() -> false, Double.parseDouble(waits[Math.min(i, waits.length - 1)]));
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("Started activity " + started.getComponent().getClassName() + " " + started.getExtras());
            }
        }
        for (java.io.File file : MediaStoreHost.FILES.values()) {
            byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
            System.out.printf("MediaStore holds %s: %d bytes, sha256 %064x%n", file.getName(), bytes.length,
                    new java.math.BigInteger(1, java.security.MessageDigest.getInstance("SHA-256").digest(bytes)));
        }
    }

    /** As the PluginManager runs an action: an unknown one, a JSON error and a throw each answer the JS side. */
    public static void execute(CordovaPlugin plugin, String action, JSONArray args, CallbackContext callback) {
        try {
            if (!plugin.execute(action, args, callback)) {
                callback.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callback.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        } catch (Exception e) {
            callback.error(e.getMessage());
        }
    }
}
