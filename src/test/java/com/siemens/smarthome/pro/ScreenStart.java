/*
 * Drives the camera screens and the camera lock's IPC manager under Robolectric and prints what a
 * user would see after each step. The start method reads the system properties, opens the screen
 * with its intent, and runs each tap in turn. After every tap, show prints the visible view tree,
 * any new toast, a dialog that is still open, and a screen that was started. When a screen is
 * started, it becomes the target of the remaining taps. In ipc mode no screen is opened: each tap
 * becomes one manager call with printing proxy callbacks. The toasts counter is shared across all
 * show calls of one run.
 */
package com.siemens.smarthome.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverex.smart.camera.ipccamerasdk.p2p.ICameraP2P;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.optimus.lock.api.IThingLockManager;
import com.calverex.smart.optimus.sdk.ThingOptimusSdk;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.thinglock.videolock.api.IIPCManager;
import com.calverex.thinglock.videolock.enums.RotateModeEnum;
import com.facebook.drawee.view.DraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The camera screens under Robolectric, on the world of -Dthing.world: opens -Dscreen (IPCFullScreenActivity,
 * AlarmPreviewActivity or VideoMessageActivity) with extra iotId -DiotId and the string extras of -Dextras, prints what
 * it shows, then does each of -Dtaps in turn and prints what it shows after: a view id is tapped, "ok" confirms the
 * dialog, "wait:S" runs S seconds of real time, "idle:S" moves the clock S seconds on, "report:{DPS}" has the device
 * report those dps. A screen the taps open takes the taps after. -Dscreen=ipc calls the camera lock's IPC manager
 * instead, one method a tap (enableMute:true|false; recordings and snapshots go to the app's files under the iotId).
 * Run: mvn test -Dtest=ScreenStart -Dscreen=NAME -DiotId=ID [-Dextras='{JSON}'] [-Dtaps='TAP ...'] [-Dthing.world=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenStart {
    private static final Pattern COVER = Pattern.compile("uri=(\\S+?), .*rotationOptions=(-?\\d+)");
    /**
     * Holds how many toasts have already been printed, so each show prints only a toast that is
     * new since the last one, even after the screen changes.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen");
        // Without -Dscreen the test returns at once, so a plain test run passes here.
        if (screen == null) {
            return;
        }
        MediaStoreHost.register();
        String devId = System.getProperty("iotId");
        // An unset or blank -Dtaps gives one empty tap. On a screen it clicks nothing but prints
        // the screen once more; in ipc mode it prints "no such call".
        String[] taps = System.getProperty("taps", "").trim().split("\\s+");
        if (screen.equals("ipc")) {
            ipc(devId, taps);
            return;
        }
        Intent intent = new Intent().putExtra("iotId", devId);
        // Every extra is put as a string, so {"count": 5} arrives as "5".
        JSONObject extras = JSON.parseObject(System.getProperty("extras", "{}"));
        for (String key : extras.keySet()) {
            intent.putExtra(key, extras.getString(key));
        }
        // The screen name is a simple class name in the plugins' screen package, for example
        // AlarmPreviewActivity.
        Activity activity = open(Class.forName("com.siemens.plugins.TuyaThingSmart." + screen), intent);
        for (String tap : taps) {
            if (tap.equals("ok")) {
                // Confirms the dialog that was shown last by clicking its positive button.
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else if (tap.startsWith("wait:")) {
                // A wait lets the seconds pass in real time, with the looper clock kept in step.
                // An idle, in contrast, moves the clock at once: "idle:1.5" runs 1500 ms of posted
                // work without sleeping.
                AppStart.idleUntil(() -> false, Double.parseDouble(tap.substring(5)));
            } else if (tap.startsWith("idle:")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(tap.substring(5)) * 1000)));
            } else if (tap.startsWith("report:")) {
                // The dps JSON is published as a report from the device named by -DiotId, with no
                // callback.
                ThingHomeSdk.newDeviceInstance(devId).publishDps(tap.substring(7), null);
            } else if (!tap.isEmpty()) {
                // The tap names a view id entry of the app's resources, for example "play" for
                // R.id.play.
                activity.findViewById(activity.getResources().getIdentifier(tap, "id", activity.getPackageName())).performClick();
            }
            // The step is printed after every tap, including empty ones. A screen it started is
            // opened with that intent and takes the later taps.
            Intent started = show(activity, tap);
            if (started != null) {
                activity = open(Class.forName(started.getComponent().getClassName()), started);
            }
        }
        // Lists what the app saved through the media store, with its folder, for example
        // "Movies/clip.mp4: 1024 bytes".
        for (File file : MediaStoreHost.FILES.values()) {
            System.out.println("MediaStore holds " + file.getParentFile().getName() + "/" + file.getName() + ": " + file.length() + " bytes");
        }
    }

    private Activity open(Class<?> screen, Intent intent) throws InterruptedException {
        // setup runs the activity through create, start and resume. asSubclass throws
        // ClassCastException if the named class is not an Activity.
        Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        show(activity, "open " + screen.getSimpleName() + " " + intent.getExtras());
        return activity;
    }

    /** Prints the screen's shown views with what they show, a new toast, an open dialog, a started screen; returns that. */
    private Intent show(Activity activity, String step) throws InterruptedException {
        // Roughly 0.3 s of real time lets posted work and short timers settle before the screen is
        // read.
        AppStart.idleUntil(() -> false, 0.3);
        StringBuilder line = new StringBuilder(step + ":");
        shows(activity.findViewById(android.R.id.content), line);
        System.out.println(line);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
        }
        // The dialog is printed on every step while it is still showing, not just once.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog " + shadowOf(dialog).getMessage());
        }
        // getNextStartedActivity removes the intent it returns, so each started screen is reported
        // and opened only once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null || activity.isFinishing()) {
            System.out.println("  " + (started != null ? "starts " + started.getComponent().getShortClassName() + " " : "") + (activity.isFinishing() ? "finishing" : ""));
        }
        return started;
    }

    private static void shows(View view, StringBuilder line) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with no id, and the content root, print no name, but their children are still
        // walked.
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            line.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
            // A view that is not a drawee view is matched against "", so it never shows a cover.
            Matcher cover = COVER.matcher(view instanceof DraweeView ? String.valueOf(((DraweeView<?>) view).getController()) : "");
            if (cover.find()) {
                line.append("[").append(cover.group(1)).append(" turned ").append(cover.group(2)).append("]");
            } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() > 0) {
                line.append("[").append(view.getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId())).append("]");
            } else if (view instanceof TextView) {
                line.append("\"").append(((TextView) view).getText()).append("\"");
            }
        }
        // A depth-first walk in child order; a view that is not a ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shows(((ViewGroup) view).getChildAt(i), line);
        }
    }

    private static void ipc(String devId, String[] taps) throws InterruptedException {
        IIPCManager ipc = ThingOptimusSdk.getManager(IThingLockManager.class).newVideoLockManagerInstance(devId).getIPCManager();
        Application app = RuntimeEnvironment.getApplication();
        // Recordings and snapshots go to <external files>/<devId>/. That folder is not emptied, so
        // files from earlier runs are listed at the end as well.
        String dir = app.getExternalFilesDir(null) + "/" + devId + "/";
        new File(dir).mkdirs();
        for (String tap : taps) {
            // "enableMute:true" splits into ["enableMute", "true"]. parseBoolean gives false for
            // anything but "true", in any case.
            String[] call = tap.split(":");
            System.out.println("call " + tap);
            // Each call gets a new printing callback, so its output appears under that call's
            // line.
            IResultCallback done = printing(IResultCallback.class);
            switch (call[0]) {
                case "connect": ipc.connect(done); break;
                case "startPreview": ipc.startPreview(4, done); break;
                case "stopPreview": ipc.stopPreview(done); break;
                case "enableMute": ipc.enableMute(Boolean.parseBoolean(call[1]), done); break;
                case "startTalk": ipc.startTalk(done); break;
                case "stopTalk": ipc.stopTalk(done); break;
                case "startRecord": ipc.startRecord(dir + "record.mp4", app, RotateModeEnum.NORMAL, done); break;
                // stopRecord and snapshot report a result instead of plain success, so they take
                // an IThingResultCallback proxy.
                case "stopRecord": ipc.stopRecord(printing(IThingResultCallback.class)); break;
                case "snapshot": ipc.snapshot(dir + "snapshot.jpg", app, ICameraP2P.PLAYMODE.LIVE, RotateModeEnum.NORMAL, printing(IThingResultCallback.class)); break;
                case "disconnect": ipc.disconnect(done); break;
                default: System.out.println("  no such call");
            }
            // After about 0.2 s of looper time, the manager's flags are printed as they stand
            // after this call.
            AppStart.idleUntil(() -> false, 0.2);
            System.out.println("  connected " + ipc.isConnected() + ", preview " + ipc.isPreviewOn() + ", muted " + ipc.isMuting()
                    + ", talking " + ipc.isTalkBacking() + ", recording " + ipc.isRecording());
        }
        for (File file : new File(dir).listFiles()) {
            System.out.println("file " + file + ": " + file.length() + " bytes");
        }
    }

    /** A callback that prints each call it gets. */
    @SuppressWarnings("unchecked")
    private static <T> T printing(Class<T> type) {
        // Every interface method prints its name and its arguments as JSON and returns null. args
        // is null when the method has no parameters, which prints [].
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            System.out.println("  callback " + method.getName() + " " + (args == null ? "[]" : JSON.toJSONString(Arrays.asList(args))));
            return null;
        });
    }
}
