/*
 * A Robolectric check that starting the app through AppStart installs the plugin's Application
 * class, puts Fresco's image pipeline on an OkHttp network fetcher, and makes the lock manager
 * available through ThingOptimusSdk. The lock checks show that lock objects are cached per device
 * id.
 */
package com.siemens.plugins.TuyaThingSmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calverex.smart.optimus.lock.api.IThingLockManager;
import com.calverex.smart.optimus.sdk.ThingOptimusSdk;
import com.calverex.smart.sdk.optimus.lock.manager.ThingBleLockV2Manager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.siemens.smarthome.pro.AppStart;
import com.siemens.smarthome.pro.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TuyaApplicationTest {
    @Test
    public void appStartsFrescoOnOkHttpAndTheLockSdk() throws Exception {
        MainActivity activity = AppStart.open(null);

        assertEquals(TuyaApplication.class, activity.getApplication().getClass());
        assertTrue(Fresco.getImagePipeline().getConfig().getNetworkFetcher() instanceof OkHttpNetworkFetcher);
        IThingLockManager manager = ThingOptimusSdk.getManager(IThingLockManager.class);
        // The same device id returns the same instance each time, while a different id gets its
        // own instance. getWifiLock is likewise shared even when the manager is fetched again.
        assertSame(manager.newVideoLockManagerInstance("video_lock"), manager.newVideoLockManagerInstance("video_lock"));
        assertNotSame(manager.newVideoLockManagerInstance("video_lock"), manager.newVideoLockManagerInstance("gate"));
        assertSame(manager.getWifiLock("video_lock"), ThingOptimusSdk.getManager(IThingLockManager.class).getWifiLock("video_lock"));
        assertTrue(manager.getBleLockV2("ble_lock") instanceof ThingBleLockV2Manager);
    }
}
