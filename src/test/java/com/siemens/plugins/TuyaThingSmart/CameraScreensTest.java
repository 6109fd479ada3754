/*
 * Robolectric tests that drive the live view, the doorbell alarm preview and the video-message
 * player, each built from an Intent that carries an iotId extra. Each test clicks views and reads
 * back what they show. The tests share state through ThingWorld, which setUp points at the camera
 * world file, and through the files collected in MediaStoreHost.FILES. Each helper that opens,
 * taps or confirms idles the main looper before returning, so posted UI work has run before an
 * assertion reads the views. shows() condenses a row of views into one string, so one assertion
 * checks a whole control bar.
 */
package com.siemens.plugins.TuyaThingSmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calverex.drawee.view.DecryptImageView;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.ThingWorld;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.siemens.smarthome.pro.AppStart;
import com.siemens.smarthome.pro.MediaStoreHost;
import com.siemens.smarthome.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The three camera screens, each opened with its iotId on src/test/resources/camera-world.json. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {
    /**
     * The property is set before ThingWorld.reset() so the reset sees this test's world file.
     * MediaStoreHost.register() runs before any screen opens, so saved recordings and snapshots
     * land in MediaStoreHost.FILES, which saved() reads.
     */
    @Before
    public void setUp() {
        System.setProperty("thing.world", "src/test/resources/camera-world.json");
        ThingWorld.reset();
        MediaStoreHost.register();
    }

    /**
     * Clears the property and resets again so no later test class starts from the camera world or
     * from state this test changed.
     */
    @After
    public void tearDown() {
        System.clearProperty("thing.world");
        ThingWorld.reset();
    }

    /**
     * setup() takes the activity through create, start and resume. The extra idle then runs
     * whatever those callbacks posted to the main looper, such as the first connection attempt's
     * result.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Clicks the view and then drains the main looper, so a toast, dialog or visibility change
     * caused by the click is in place when the caller asserts.
     */
    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the most recently shown AlertDialog. A tap that opens a
     * confirmation must come first, or there is no dialog to read.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the views show: an image view's drawable name, a text view's text, "-" for a hidden view. */
    private static String shows(Activity screen, int... ids) {
        // One entry per id, in the order given, joined by single spaces.
        List<String> shown = new ArrayList<>();
        for (int id : ids) {
            View view = screen.findViewById(id);
            // The checks run in order. A hidden view gives "-" whatever its type. A
            // resource-backed ImageView gives its drawable's entry name, such as camera_mic_on. A
            // DecryptImageView is excluded from that branch and falls through to "shown". A
            // TextView, which includes buttons, gives its text. Anything else visible gives
            // "shown".
            shown.add(view.getVisibility() != View.VISIBLE ? "-" : view instanceof ImageView && !(view instanceof DecryptImageView)
                    ? screen.getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId())
                    : view instanceof TextView ? ((TextView) view).getText().toString() : "shown");
        }
        return String.join(" ", shown);
    }

    /** The lifecycle hooks a screen reports to the application while it opens. */
    private static List<String> hooks(Class<? extends Activity> screen, String iotId) {
        // Only the create, start and resume callbacks append an entry, so a screen that opens
        // normally yields exactly [created, started, resumed], and a repeated resume would show up
        // as a fourth entry.
        List<String> hooks = new ArrayList<>();
        Application.ActivityLifecycleCallbacks record = new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { hooks.add("created"); }
            @Override public void onActivityStarted(Activity activity) { hooks.add("started"); }
            @Override public void onActivityResumed(Activity activity) { hooks.add("resumed"); }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        };
        // The callback is registered only around open() and removed right after, so activities
        // opened later in the same test are not recorded.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(record);
        open(screen, new Intent().putExtra("iotId", iotId));
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(record);
        return hooks;
    }

    /**
     * Each saved file becomes "folder name, file name, first field of content". For example, a
     * file named 123.mp4 in MyAppFolder whose text begins "placeholder recording of video_lock,"
     * reads "MyAppFolder N.mp4 placeholder recording of video_lock".
     */
    private static List<String> saved() throws Exception {
        List<String> saved = new ArrayList<>();
        for (File file : MediaStoreHost.FILES.values()) {
            // Leading digits of the file name become N, so a varying numeric prefix does not break
            // the comparison. The content is cut at the first comma or newline.
            saved.add(file.getParentFile().getName() + " " + file.getName().replaceAll("^\\d+", "N") + " "
                    + new String(Files.readAllBytes(file.toPath()), "UTF-8").split("[,\n]")[0]);
        }
        return saved;
    }

    /**
     * Covers the live view's full control cycle, then the idle prompt that ends the screen.
     */
    @Test
    public void liveViewTalksRecordsSnapsUnlocksAndEndsWhenIdle() throws Exception {
        IPCFullScreenActivity live = open(IPCFullScreenActivity.class, new Intent().putExtra("iotId", "video_lock"));
        int[] controls = {R.id.progressBar, R.id.camera_mic, R.id.camera_mute, R.id.camera_mutate, R.id.camera_record, R.id.countDownLbl};
        // On open, the progress bar and the countdown label are hidden, audio output starts muted
        // (camera_mute_on), and the talk, voice-change and record controls are off.
        assertEquals("- camera_mic camera_mute_on camera_mutate camera_record -", shows(live, controls));

        // Turning the mic on also switches the mute icon off, so talking and muting are not shown
        // together.
        tap(live, R.id.camera_mic);
        assertEquals("- camera_mic_on camera_mute camera_mutate camera_record -", shows(live, controls));
        tap(live, R.id.camera_mic);
        tap(live, R.id.camera_mute);
        // The voice-change control asks for confirmation first, so the tap alone leaves it off
        // until confirm() presses yes.
        tap(live, R.id.camera_mutate);
        confirm();
        tap(live, R.id.camera_record);
        // Waits until the recording timer has counted its first second. The bound of 3 keeps a
        // stalled timer from hanging the test.
        AppStart.idleUntil(() -> "00:01".equals(((TextView) live.findViewById(R.id.countDownLbl)).getText().toString()), 3);
        // The mic was toggled back off, mute was tapped back on and voice change was confirmed, so
        // only recording differs from the opening row apart from the timer.
        assertEquals("- camera_mic camera_mute_on camera_mutate_on camera_record_on 00:01", shows(live, controls));
        // A second tap on record stops the recording and saves it, which is the toast checked
        // next.
        tap(live, R.id.camera_record);
        assertEquals("录像已保存至本地相册", ShadowToast.getTextOfLatestToast());
        tap(live, R.id.camera_snapshot);
        assertEquals("截图已保存至本地相册", ShadowToast.getTextOfLatestToast());
        tap(live, R.id.camera_unlock);
        confirm();

        assertEquals("远程解锁成功", ShadowToast.getTextOfLatestToast());
        // The confirmed unlock is the first request the world recorded in this test, and it is
        // sent with confirm set to true.
        assertEquals("{\"devId\":\"video_lock\",\"open\":true,\"confirm\":true}", ThingWorld.REQUESTS.get(0).getString("postData"));
        // The recording was saved before the snapshot, so it is the first entry of FILES.
        assertEquals("MyAppFolder N.mp4 placeholder recording of video_lock", saved().get(0));
        // The snapshot is the second saved file. It goes to Pictures rather than MyAppFolder and
        // decodes as a real bitmap 16 pixels high.
        File snapshot = new ArrayList<>(MediaStoreHost.FILES.values()).get(1);
        assertEquals("Pictures", snapshot.getParentFile().getName());
        assertEquals(16, BitmapFactory.decodeFile(snapshot.getPath()).getHeight());

        // 30 s without a tap ask "keep watching?"; yes starts the 30 s again, no answer in 5 s ends the screen
        int[] prompt = {R.id.sleep_title_view, R.id.sleep_cancel_view, R.id.sleep_ensure_view};
        // The last tap was the unlock confirmation, so 29 seconds is one second short of the idle
        // limit and the prompt must still be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals("- - -", shows(live, prompt));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("是否继续观看？ 否（5s） 是", shows(live, prompt));
        tap(live, R.id.sleep_ensure_view);
        assertEquals("- - -", shows(live, prompt));
        // With no taps after "yes", a further 30 seconds raises the prompt again. The no-answer
        // countdown then runs out within the bound of 8 and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AppStart.idleUntil(live::isFinishing, 8);
        assertTrue(live.isFinishing());
        // The cancel label has counted down to zero, which shows the screen ended on the timeout
        // rather than on a tap.
        assertEquals("否（0s）", shows(live, R.id.sleep_cancel_view));
    }

    /**
     * Covers how the live view handles a camera that goes offline after opening, and how a refused
     * remote unlock is reported.
     */
    @Test
    public void liveViewOfACameraThatStopsAnsweringResetsItsControlsRetriesAndLogsARefusedUnlock() throws Exception {
        IPCFullScreenActivity live = open(IPCFullScreenActivity.class, new Intent().putExtra("iotId", "video_lock"));
        int[] controls = {R.id.progressBar, R.id.replayBtn, R.id.camera_mic, R.id.countDownLbl};
        // Taking the camera offline after the screen has opened makes the next control action
        // fail.
        ThingWorld.device("video_lock").put("isOnline", false);

        tap(live, R.id.camera_mic);
        // The failed talk attempt leaves the mic icon off and shows the replay button with its
        // retry text.
        assertEquals("- 点击重试 camera_mic -", shows(live, controls));
        // Recording fails the same way: the countdown label stays hidden and the row is unchanged.
        tap(live, R.id.camera_record);
        assertEquals("- 点击重试 camera_mic -", shows(live, controls));
        ThingWorld.device("video_lock").put("isOnline", true);
        tap(live, R.id.replayBtn);
        // With the device back online, the replay tap reconnects and the retry button is hidden
        // again.
        assertEquals("- - camera_mic -", shows(live, controls));

        // The cloud section keyed by the unlock API name now answers with an error object instead
        // of success.
        ThingWorld.section("cloud").put("thing.m.device.lock.remote.unlock", JSON.parseObject("{\"errorCode\": \"LOCK_OFFLINE\", \"errorMsg\": \"门锁离线\"}"));
        int toasts = ShadowToast.shownToastCount();
        tap(live, R.id.camera_unlock);
        confirm();
        // A refused unlock shows no toast. The toast count is taken just before the tap and must
        // not grow. The failure appears only as the last log line under the activity's tag.
        assertEquals(toasts, ShadowToast.shownToastCount());
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("IPCFullScreenActivity");
        assertEquals("远程开锁失败: 门锁离线", log.get(log.size() - 1).msg);
    }

    /**
     * Covers the doorbell alarm screen: waking the doorbell, retrying after it sleeps, answering
     * into the live view, and hanging up.
     */
    @Test
    public void doorbellAlarmWakesAndPreviewsRetriesAfterTheDoorbellSleepsAnswersAndHangsUp() {
        AlarmPreviewActivity alarm = open(AlarmPreviewActivity.class, new Intent().putExtra("iotId", "doorbell"));
        int[] views = {R.id.camera_video_view, R.id.progressBar, R.id.replayBtn};
        // Opening the alarm publishes one data point, 149 set to true, to the doorbell before the
        // video is shown.
        assertEquals("[{\"doorbell\":{\"149\":true}}]", ThingWorld.PUBLISHED.toString());
        assertEquals("shown - -", shows(alarm, views));

        // the doorbell goes back to sleep and closes the session
        ThingHomeSdk.newDeviceInstance("doorbell").publishDps("{\"149\": false}", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("- - 点击重试", shows(alarm, views));
        tap(alarm, R.id.replayBtn);
        // The retry publishes the wake point again. That makes three entries: the one from
        // opening, the false that sent the doorbell to sleep, and the one from the retry.
        assertEquals(3, ThingWorld.PUBLISHED.size());
        assertEquals("shown - -", shows(alarm, views));

        tap(alarm, R.id.camera_mic);
        // Answering starts another activity and finishes the alarm. The live screen is then opened
        // from that very intent, so the iotId it carries is what the live view uses.
        Intent answered = shadowOf(alarm).getNextStartedActivity();
        assertTrue(alarm.isFinishing());
        IPCFullScreenActivity live = open(IPCFullScreenActivity.class, answered);
        assertEquals("doorbell", answered.getStringExtra("iotId"));
        // The same three ids are checked on the live view; its video view is showing and neither
        // the spinner nor the retry button is visible.
        assertEquals("shown - -", shows(live, views));

        // A fresh alarm screen for the same doorbell, opened only to show that hanging up finishes
        // it.
        AlarmPreviewActivity ringing = open(AlarmPreviewActivity.class, new Intent().putExtra("iotId", "doorbell"));
        tap(ringing, R.id.camera_hangup);
        assertTrue(ringing.isFinishing());
    }

    /**
     * Checks each screen's opening callbacks, then how the alarm screen handles an offline
     * doorbell.
     */
    @Test
    public void screensResumeOnceAfterStartingAndAnUnreachableDoorbellOffersARetry() {
        // Each screen reports start and resume once during opening, with no second resume.
        assertEquals("[created, started, resumed]", hooks(AlarmPreviewActivity.class, "doorbell").toString());
        assertEquals("[created, started, resumed]", hooks(IPCFullScreenActivity.class, "video_lock").toString());

        // With the doorbell offline before the alarm opens, the first connection fails straight
        // away, and the spinner is hidden behind the retry button.
        ThingWorld.device("doorbell").put("isOnline", false);
        AlarmPreviewActivity alarm = open(AlarmPreviewActivity.class, new Intent().putExtra("iotId", "doorbell"));
        assertEquals("- 点击重试", shows(alarm, R.id.progressBar, R.id.replayBtn));
    }

    @Test
    public void liveViewLeftWhileRecordingStopsItsTicker() throws Exception {
        // The controller is kept, unlike with open(), so the test can later drive pause, stop and
        // destroy itself.
        ActivityController<IPCFullScreenActivity> screen = Robolectric.buildActivity(IPCFullScreenActivity.class,
                new Intent().putExtra("iotId", "video_lock")).setup();
        IPCFullScreenActivity live = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(live, R.id.camera_record);
        TextView ticker = live.findViewById(R.id.countDownLbl);
        AppStart.idleUntil(() -> "00:01".equals(ticker.getText().toString()), 3);
        tap(live, R.id.back);
        // Leaving the screen through back and then destroying it must stop the recording timer.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        String left = ticker.getText().toString();
        // The condition never holds. The call only lets the looper run until the bound of 2, so a
        // timer still posting after destroy would change the label before the next check.
        AppStart.idleUntil(() -> false, 2);
        assertEquals(left, ticker.getText().toString());
    }

    /**
     * Covers the video-message screen: how its cover is shown, play and pause, the end of
     * playback, and download.
     */
    @Test
    public void videoMessageShowsItsCoverPlaysPausesAndDownloads() throws Exception {
        String cover = "https://media.example/message/1.jpg";
        // The media and cover URLs are passed with their keys as separate extras; all four are
        // read by the screen.
        VideoMessageActivity message = open(VideoMessageActivity.class, new Intent().putExtra("iotId", "video_lock")
                .putExtra("mediaPath", "https://media.example/message/1.mp4").putExtra("mediaKey", "m1")
                .putExtra("filePath", cover).putExtra("fileKey", "f1"));
        int[] views = {R.id.iv_photo, R.id.iv_play};
        // the cover of this product is shown turned a quarter
        PipelineDraweeController shown = (PipelineDraweeController) ((DecryptImageView) message.findViewById(R.id.iv_photo)).getController();
        assertTrue(shown.isSameImageRequest(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(cover))
                .setRotationOptions(RotationOptions.forceRotation(90)).build()).build()));
        // A controller built from the bare URI, with no rotation option, is a different request.
        // This confirms the forced 90-degree rotation is what makes the match above succeed.
        assertFalse(shown.isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(cover).build()));
        // The cover is a DecryptImageView, so shows() reports it only as "shown" next to the play
        // icon's drawable name.
        assertEquals("shown camera_play", shows(message, views));

        tap(message, R.id.iv_play);
        // Playback hides the cover, and the button flips between pause and play on each tap.
        assertEquals("- camera_pause", shows(message, views));
        tap(message, R.id.iv_play);
        assertEquals("- camera_play", shows(message, views));
        tap(message, R.id.iv_play);
        assertEquals("- camera_pause", shows(message, views));
        // Ten seconds of playback reach the end of the message video, so the button returns to
        // play on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("- camera_play", shows(message, views));

        tap(message, R.id.iv_download);
        // Download saves exactly one file, and its first line names both the device and the source
        // URL.
        assertEquals("[MyAppFolder N.mp4 placeholder video message of video_lock from https://media.example/message/1.mp4]", saved().toString());
        assertEquals("录像已保存至本地相册", ShadowToast.getTextOfLatestToast());
    }
}
