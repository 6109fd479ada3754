/*
 * Initialises the image loader and the smart-home SDKs at process start and holds one alarm
 * preview message string for other components. Fresco gets an OkHttp-backed pipeline with a disk
 * cache sized from the device's storage, and every executor role it asks for returns the same SDK
 * executor. Home SDK credentials are chosen from the package name, then debug mode and the Optimus
 * SDK are set up.
 */
package com.siemens.plugins.TuyaThingSmart;

import android.app.Application;
import android.content.Context;
import android.os.StatFs;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.optimus.sdk.ThingOptimusSdk;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class TuyaApplication extends Application {

    private static final String TAG = "TuyaApplication";

    /**
     * These bounds clamp calculateDiskCacheSize to between 5 MiB and 10 MiB.
     */
    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
    private static final int MAX_DISK_CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * It starts as an empty string, so the getter returns null only if null was passed to the
     * setter.
     */
    private String alarmPreviewMessage = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Passing null for both arguments installs no extra listener and keeps Fresco's default
        // main disk cache.
        Fresco.initialize(this, getDefaultConfig(this, null, null));

        String packageAppName = getApplicationContext().getPackageName();
        // "test" is checked first, so a name containing both words gets the test credentials; a
        // name with neither skips ThingHomeSdk.init, while setDebugMode and the Optimus init still
        // run.
        if (packageAppName.contains("test")){
            ThingHomeSdk.init(this, "YOUR_TEST_APP_KEY", "YOUR_TEST_APP_SECRET");
        }
        else if(packageAppName.contains("pro")){
            ThingHomeSdk.init(this, "YOUR_PROD_APP_KEY", "YOUR_PROD_APP_SECRET");
        }
        ThingHomeSdk.setDebugMode(true);
        ThingOptimusSdk.init(this);
    }

    public void setAlarmPreviewMessage(String message){
        this.alarmPreviewMessage = message;
    }
    public String getAlarmPreviewMessage(){
        return this.alarmPreviewMessage;
    }

    /**
     * 从OkHttpClient对象创建默认的ImagePipelineConfig
     *
     * @param context   上下文
     * @param listener  请求监听器
     * @param diskCacheConfig 磁盘缓存配置
     * @return ImagePipelineConfig
     */
    private static ImagePipelineConfig getDefaultConfig(Context context, RequestListener listener,
                                                       DiskCacheConfig diskCacheConfig) {
        // This set stays empty, so the pipeline gets no request listeners.
        Set<RequestListener> requestListeners = new HashSet<>();
        // 当需要缓存到磁盘时，缓存目录的路径
        File cacheDir = new File(context.getCacheDir(), "okhttp3");
        // 当需要缓存到磁盘时，允许缓存的最大容量
        long diskCacheSize = calculateDiskCacheSize(cacheDir);
        // 创建OkHttpClient对象
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .cache(new Cache(cacheDir, diskCacheSize))
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(0, TimeUnit.MILLISECONDS)
                .build();

        ImagePipelineConfig.Builder configBuilder =
                OkHttpImagePipelineConfigFactory.newBuilder(context.getApplicationContext(), httpClient);

        // 关闭下采样功能
        configBuilder.setDownsampleEnabled(false);
        // 设置请求监听器
        configBuilder.setRequestListeners(requestListeners);

        // onCreate passes null here, so the main disk cache keeps Fresco's default.
        if (diskCacheConfig != null) {
            configBuilder.setMainDiskCacheConfig(diskCacheConfig);
        }


        // Local reads and writes, decode, background, lightweight and thumbnail work all share one
        // pool from ThingExecutor.
        configBuilder.setExecutorSupplier(new ExecutorSupplier() {
            @Override
            public Executor forLocalStorageRead() {
                return ThingExecutor.getInstance().getThingExecutorService();
            }

            @Override
            public Executor forLocalStorageWrite() {
                return ThingExecutor.getInstance().getThingExecutorService();
            }

            @Override
            public Executor forDecode() {
                return ThingExecutor.getInstance().getThingExecutorService();
            }

            @Override
            public Executor forBackgroundTasks() {
                return ThingExecutor.getInstance().getThingExecutorService();
            }

            @Override
            public Executor forLightweightBackgroundTasks() {
                return ThingExecutor.getInstance().getThingExecutorService();
            }

            @Override
            public Executor forThumbnailProducer() {
                return ThingExecutor.getInstance().getThingExecutorService();
            }

            @Override
            public ScheduledExecutorService scheduledExecutorServiceForBackgroundTasks() {
                return null;
            }
        });

        return configBuilder.build();
    }


    /**
     * The cache is 2% of the filesystem's total bytes, clamped to 5–10 MiB. A 32 GiB volume gives
     * about 687 MB, which is cut to 10 MiB, while a 200 MiB volume gives 4 MiB, which is raised to
     * 5 MiB. If StatFs throws, the minimum is kept.
     */
    private static long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;

        try {
            // StatFs needs an existing path, and okhttp makes the folder only on first use.
            dir.mkdirs();
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // getBlockCount and getBlockSize return ints, so one is widened first; 8,000,000
            // blocks × 4096 bytes would overflow int arithmetic.
            long totalBytes = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            // Target 2% of the total space.
            size = totalBytes / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }
}
