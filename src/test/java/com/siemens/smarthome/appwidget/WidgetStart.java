package com.siemens.smarthome.appwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.siemens.smarthome.appwidget.Content.Session;
import com.siemens.smarthome.appwidget.Network.HttpClient;
import com.siemens.smarthome.appwidget.Utils.SelectRangeActivity;
import com.siemens.smarthome.appwidget.Utils.SelectRangeDialog;
import com.siemens.smarthome.homecloud.HomeCloud;
import com.zyyoona7.wheel.WheelView;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The widgets' start under Robolectric: the home cloud stand-in serves a data file on loopback, the three
 * widgets are added, the JS side's part is done (widget.info and the server url written,
 * com.siemens.FROM_JS_UPDATE sent) and each widget's content is printed; then the taps asked for.
 * Run: mvn test -Dtest=WidgetStart [-Dcloud=DATA.json] [-Dtaps=device:0,scenes:1,security:2:action,security:0:range:1,...]
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetStart {
    public static final String DATA = "stubs/com/siemens/smarthome/homecloud/home-cloud.json";
    static final Map<String, Class<? extends AppWidgetProvider>> PROVIDERS = new LinkedHashMap<>();
    static final Map<String, Integer> LAYOUTS = new LinkedHashMap<>();

    static {
        PROVIDERS.put("device", SmartHomeDevice.class);
        LAYOUTS.put("device", R.layout.smart_home_device);
        PROVIDERS.put("equipment", SmartHomeEquipment.class);
        LAYOUTS.put("equipment", R.layout.smart_home);
        PROVIDERS.put("scenes", SmartHomeScenes.class);
        LAYOUTS.put("scenes", R.layout.smart_home_scenes);
        PROVIDERS.put("security", SmartHomeSecurity.class);
        LAYOUTS.put("security", R.layout.smart_home_security);
    }

    public final Context context = RuntimeEnvironment.getApplication();
    public final Map<String, Integer> ids = new LinkedHashMap<>();
    public HomeCloud cloud;
    private String dataFile;

    /** Starts the home cloud on the data file and adds the widgets (signed out until signIn). */
    public void start(String data) throws Exception {
        dataFile = data;
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        cloud = new HomeCloud(data);
        // answers come only while the host waits for them (settle), never while the main looper runs
        cloud.hold(true);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (String name : PROVIDERS.keySet()) {
            int id = shadowOf(manager).createWidget(PROVIDERS.get(name), LAYOUTS.get(name));
            ids.put(name, id);
            // the launcher hosts the widget's view, and the provider is asked for an update again
            new AppWidgetHostView(context).addView(view(name));
            shadowOf(manager).getAppWidgetProviderFor(id).onUpdate(context, manager, new int[]{id});
        }
        run(5);
    }

    /** The JS side's part: writes widget.info and the server url, then sends com.siemens.FROM_JS_UPDATE. */
    public void signIn() throws Exception {
        String info = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8))
                .getAsJsonObject().get("widgetInfo").toString();
        Files.write(new File(context.getFilesDir().getParent(), "widget.info").toPath(), info.getBytes(StandardCharsets.UTF_8));
        new Session(context).setServerURL(cloud.url());
        context.sendBroadcast(new Intent("com.siemens.FROM_JS_UPDATE").setPackage(context.getPackageName()));
        run(10);
    }

    /**
     * Runs the main looper for the given seconds of app time. The clock moves on from one delayed task to
     * the next, each once the calls in flight to the home cloud have been answered and their replies have
     * run (a loopback reply is faster than any delay).
     */
    public void run(double seconds) throws Exception {
        long end = SystemClock.uptimeMillis() + Math.round(seconds * 1000);
        settle();
        long next;
        while ((next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()) != 0 && next <= end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(next - SystemClock.uptimeMillis()));
            settle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    /**
     * Runs what is due on the main looper, then lets the home cloud answer every call made meanwhile and
     * waits for the answers (their replies are then posted to the main looper), until neither is left.
     */
    private void settle() throws Exception {
        do {
            shadowOf(Looper.getMainLooper()).idle();
            awaitAnswers();
        } while (!shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Lets the home cloud answer and waits until the widgets' client has no call running or queued. */
    private void awaitAnswers() throws Exception {
        Field field = HttpClient.class.getDeclaredField("client");
        field.setAccessible(true);
        cloud.hold(false);
        OkHttpClient client;
        while ((client = (OkHttpClient) field.get(null)) != null
                && client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0) {
            Thread.sleep(5);
        }
        cloud.hold(true);
    }

    public View view(String widget) {
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(ids.get(widget));
    }

    /**
     * The widget's grid with its cells laid out, as the launcher shows it after a data change. The cells
     * come from the RemoteViewsFactory that Robolectric made from the widget's own adapter intent; the
     * launcher's part (data change, collection cells) is done here, as Robolectric leaves it out.
     */
    public AdapterView<?> grid(String widget) throws Exception {
        View root = view(widget);
        AdapterView<?> grid = root.findViewById(R.id.mGridView);
        if (!(grid.getAdapter() instanceof Cells)) {
            Object shadowAdapter = Shadow.extract(grid.getAdapter());
            Field adapterField = shadowAdapter.getClass().getDeclaredField("adapter");
            adapterField.setAccessible(true);
            Object adapter = adapterField.get(shadowAdapter);
            for (Field field : adapter.getClass().getDeclaredFields()) {
                if (field.getType() == RemoteViewsService.RemoteViewsFactory.class) {
                    field.setAccessible(true);
                    ((GridView) grid).setAdapter(new Cells((RemoteViewsService.RemoteViewsFactory) field.get(adapter)));
                }
            }
        }
        ((Cells) grid.getAdapter()).factory.onDataSetChanged();
        ((Cells) grid.getAdapter()).notifyDataSetChanged();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1200);
        return grid;
    }

    /** A collection's cells as the launcher makes them from the factory. */
    static class Cells extends BaseAdapter {
        final RemoteViewsService.RemoteViewsFactory factory;

        Cells(RemoteViewsService.RemoteViewsFactory factory) {
            this.factory = factory;
        }

        public int getCount() {
            return factory.getCount();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return factory.getItemId(position);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            RemoteViews cell = factory.getViewAt(position);
            cell.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            return cell.apply(parent.getContext(), parent);
        }
    }

    /** What the widget shows: its title, then each cell's name, icon and state. */
    public String show(String widget) throws Exception {
        View root = view(widget);
        StringBuilder out = new StringBuilder(widget + " widget: ");
        for (int id : new int[]{R.id.deviceHomeNameTv, R.id.equipmentHomeNameTv, R.id.sceneHomeNameTv, R.id.securityHomeNameTv}) {
            if (root.findViewById(id) != null) {
                out.append('"').append(((TextView) root.findViewById(id)).getText()).append('"');
            }
        }
        if (root.findViewById(R.id.titleTv).getVisibility() == View.VISIBLE) {
            out.append(" [").append(((TextView) root.findViewById(R.id.titleTv)).getText()).append(']');
        }
        View add = root.findViewById(widget.equals("device") ? R.id.addDeviceIv : R.id.addIv);
        if (add.getVisibility() == View.VISIBLE) {
            out.append(" [add]");
        }
        AdapterView<?> grid = grid(widget);
        if (grid.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                out.append("\n  ").append(i).append(": ").append(cell(grid.getChildAt(i)));
            }
        }
        return out.toString();
    }

    String cell(View cell) {
        StringBuilder out = new StringBuilder();
        boolean security = cell.findViewById(R.id.statusTv) != null;
        out.append(text(cell, security ? R.id.statusTv : R.id.deviceNameTv));
        ImageView icon = cell.findViewById(security ? R.id.statusImg : R.id.deviceIconImg);
        int iconId = shadowOf(icon.getDrawable()).getCreatedFromResId();
        out.append(" icon=").append(iconId == 0 ? "none" : context.getResources().getResourceEntryName(iconId));
        if (security) {
            out.append(text(cell, R.id.roomNameTv).isEmpty() ? "" : " range=" + text(cell, R.id.roomNameTv))
                    .append(text(cell, R.id.locationTv).isEmpty() ? "" : " \"" + text(cell, R.id.locationTv) + "\"")
                    .append(" [").append(text(cell, R.id.actionAlarmTv)).append("]");
        }
        if (!text(cell, R.id.offlineTv).isEmpty()) {
            out.append(" offline");
        }
        if (cell.findViewById(R.id.loadingPb).getVisibility() == View.VISIBLE) {
            out.append(" pending");
        }
        return out.toString();
    }

    /** The text of a view when it shows, else "". */
    static String text(View cell, int id) {
        TextView view = cell.findViewById(id);
        return view == null || view.getVisibility() != View.VISIBLE ? "" : view.getText().toString();
    }

    /** Taps a grid cell as the launcher does (the cell's fill-in intent on the grid's template) and lets the tap in. */
    public void tap(String widget, int position) throws Exception {
        AdapterView<?> grid = grid(widget);
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps one view of a grid cell (a security row's action or range) and lets the tap in. */
    public void tap(String widget, int position, int viewId) throws Exception {
        grid(widget).getChildAt(position).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * After a tap on a security range: opens the activity the tap started, drags the dialog's wheel the
     * given rows down the list and taps "Next". The range dialog is the last SelectRangeDialog shown, not
     * just the last dialog: another test's activity can show one of its own meanwhile (Cordova's load
     * timeout error, 20 s of real time after a MainActivity was built).
     */
    public void pickRange(int rows) throws Exception {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(SelectRangeActivity.class, started).setup();
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown instanceof SelectRangeDialog ? shown : dialog;
        }
        View wheel = dialog.findViewById(R.id.dataWheel);
        float rowHeight = 40 * context.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 200 - rows * rowHeight, 0));
        System.out.println("range dialog: " + ((WheelView<?>) wheel).getSelectedItem() + " chosen");
        dialog.findViewById(R.id.nextTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stops the home cloud once the calls in flight are answered, so that no reply reaches the next test. */
    @After
    public void stopCloud() throws Exception {
        if (cloud != null) {
            awaitAnswers();
            cloud.stop();
        }
    }

    @Test
    public void start() throws Exception {
        start(System.getProperty("cloud", DATA));
        System.out.println("Widgets added, nobody signed in:");
        for (String name : PROVIDERS.keySet()) {
            System.out.println(show(name));
        }
        System.out.println("JS side: widget.info and server url " + cloud.url() + " written, com.siemens.FROM_JS_UPDATE sent");
        signIn();
        for (String name : PROVIDERS.keySet()) {
            System.out.println(show(name));
        }
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.isEmpty()) {
                String[] parts = tap.split(":");
                int toasts = ShadowToast.shownToastCount();
                System.out.println("tap " + tap);
                if (parts.length == 2) {
                    tap(parts[0], Integer.parseInt(parts[1]));
                } else if (parts[2].equals("action")) {
                    tap(parts[0], Integer.parseInt(parts[1]), R.id.actionAlarmTv);
                } else {
                    tap(parts[0], Integer.parseInt(parts[1]), R.id.pullDownIv);
                    pickRange(Integer.parseInt(parts[3]));
                }
                System.out.println("right after the tap: " + show(parts[0]));
                run(10);
                if (ShadowToast.shownToastCount() > toasts) {
                    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                }
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started != null) {
                    System.out.println("Started activity for " + started.getData());
                }
                System.out.println(show(parts[0]));
            }
        }
    }
}
