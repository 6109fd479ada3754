/*
 * Downloads an HLS playlist and its segments over HTTP, AES-CBC decrypts each segment when the
 * playlist names a key, joins the segments into one .ts file and copies it into the device's
 * Movies video collection; it can also copy an existing local file into that collection. Both
 * public methods start their own thread and return at once, so results reach the user only as
 * toasts posted to the main thread through mainHandler. A download runs its steps in a fixed
 * order: fetch and parse the playlist, fetch the key, fetch, decrypt and write each segment to
 * cacheDir, merge, copy to the gallery, then delete the temporary files.
 */
package cordova.plugins.VideoPlayer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoDownloader {
    /**
     * One client serves the playlist, key and segment requests of this instance.
     */
    private final OkHttpClient client;
    private final Context context;
    private final File cacheDir;
    /**
     * Bound to the main looper, because every Toast here is raised from a worker thread and has to
     * be shown on the UI thread.
     */
    private final Handler mainHandler;

    public VideoDownloader(Context context, File cacheDir) {
        this.client = new OkHttpClient();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.cacheDir = cacheDir;
    }

    /**
     * Always posts rather than running inline, so the runnable runs later on the main thread even
     * when called from it.
     */
    private void runOnUiThread(Runnable r) {
        mainHandler.post(r);
    }

    private boolean isValidHttpUrl(String url) {
        // Only absolute http or https strings pass; a resolved segment URL with any other form is
        // skipped by the caller.
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Blocking GET that must run off the main thread. Header values are masked in the log. A
     * non-success status logs the body and throws IOException "HTTP <code>"; a success with no
     * body returns "".
     */
    private String fetchString(String url, Map<String, String> headers) throws IOException {
        Log.d("HTTP", "GET " + url);
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            Log.d("HTTP", entry.getKey() + ": ***");
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        Request request = builder.build();
        try (Response response = client.newCall(request).execute()) {
            Log.d("HTTP", "Response code: " + response.code());
            if (!response.isSuccessful()) {
                Log.e("HTTP", "失败 body: " + (response.body() != null ? response.body().string() : ""));
                throw new IOException("HTTP " + response.code());
            }
            return response.body() != null ? response.body().string() : "";
        }
    }

    /**
     * Same request and error handling as fetchString, but returns raw bytes, or an empty array
     * when there is no body.
     */
    private byte[] fetchData(String url, Map<String, String> headers) throws IOException {
        Log.d("HTTP", "GET " + url);
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            Log.d("HTTP", entry.getKey() + ": ***");
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        Request request = builder.build();
        try (Response response = client.newCall(request).execute()) {
            Log.d("HTTP", "Response code: " + response.code());
            if (!response.isSuccessful()) {
                Log.e("HTTP", "失败 body: " + (response.body() != null ? response.body().string() : ""));
                throw new IOException("HTTP " + response.code());
            }
            return response.body() != null ? response.body().bytes() : new byte[0];
        }
    }

    /**
     * Key length must be a valid AES size and the IV 16 bytes, or init throws; wrong padding after
     * decryption throws from doFinal. The per-segment catch in the caller handles both.
     */
    private byte[] aesDecrypt(byte[] data, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        return cipher.doFinal(data);
    }

    /**
     * Each pair of hex digits becomes one byte, high nibble first: "0A1f" gives {0x0A, 0x1F}.
     * Expects an even number of digits.
     */
    private byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] b = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            b[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return b;
    }

    /**
     * Appends the inputs byte for byte, in list order, into a new timestamp-named file in
     * cacheDir. The inputs are left in place for the caller to delete.
     */
    private File mergeTsFilesByConcat(List<File> tsFiles) throws IOException {
        File outputFile = new File(cacheDir, "output_" + System.currentTimeMillis() + ".ts");
        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[8192];
            for (File tsFile : tsFiles) {
                try (FileInputStream fis = new FileInputStream(tsFile)) {
                    int len;
                    while ((len = fis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                }
            }
        }
        Log.d("DEBUG", "TS 文件直接拼接完成: " + outputFile.getAbsolutePath());
        return outputFile;
    }

    /**
     * Returns at once; all network and file work runs on the new thread. The same header map is
     * sent for the playlist and the key, and for segments unless replaced below.
     */
    public void downloadM3U8AndMerge(String m3u8Url, String authToken) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + authToken);
        headers.put("x-api-key", "YOUR_API_KEY");
        headers.put("Accept", "application/octet-stream");
        new Thread(() -> {
            try {
                // 1. 获取 m3u8 内容
                String m3u8Content = fetchString(m3u8Url, headers);
                Log.d("DEBUG", "m3u8 长度: " + m3u8Content.length());

                // 2. 解析 m3u8，提取密钥、IV 和 ts 列表（相对地址按 m3u8 地址解析）
                HttpUrl base = HttpUrl.get(m3u8Url);
                String keyUrl = null;
                byte[] iv = null;
                long sequence = 0;
                List<String> tsUrls = new ArrayList<>();
                // Single pass over the lines: a later #EXT-X-KEY line overwrites keyUrl and iv, so
                // the last key found applies to every segment.
                for (String line : m3u8Content.split("\n")) {
                    if (line.startsWith("#EXT-X-KEY")) {
                        Matcher mKey = Pattern.compile("URI=\"([^\"]+)\"").matcher(line);
                        if (mKey.find())
                            keyUrl = String.valueOf(base.resolve(mKey.group(1)));
                        Matcher mIv = Pattern.compile("IV=0x([0-9a-fA-F]+)").matcher(line);
                        if (mIv.find())
                            iv = hexToBytes(mIv.group(1));
                    } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                        // 22 is the length of the "#EXT-X-MEDIA-SEQUENCE:" prefix, so
                        // "#EXT-X-MEDIA-SEQUENCE:5" yields 5; non-numeric text throws and aborts
                        // the download.
                        sequence = Long.parseLong(line.substring(22).trim());
                    } else if (!line.startsWith("#") && !line.isEmpty()) {
                        String tsUrl = String.valueOf(base.resolve(line));
                        if (isValidHttpUrl(tsUrl))
                            tsUrls.add(tsUrl);
                        else
                            Log.w("WARN", "跳过无效 tsUrl: " + line);
                    }
                }
                // Stays null when no key URI was found, and segments are then written exactly as
                // downloaded.
                byte[] key = null;
                if (keyUrl != null) {
                    key = fetchData(keyUrl, headers);
                }

                // 3. 下载 ts 并解密
                List<File> tsFiles = new ArrayList<>();
                for (int i = 0; i < tsUrls.size(); i++) {
                    String tsUrl = tsUrls.get(i);
                    try {
                        Log.d("DEBUG", "下载第 " + i + " 段: " + tsUrl);
                        // 预签名的 S3 链接不能再带额外请求头
                        Map<String, String> tsHeaders = headers;
                        // Segment URLs matched by this host and signing-parameter test are fetched
                        // with an empty header map.
                        if (tsUrl.contains("amazonaws.com") && tsUrl.contains("X-Amz-Algorithm")) {
                            tsHeaders = new HashMap<>();
                        }
                        byte[] tsData = fetchData(tsUrl, tsHeaders);
                        if (key != null) {
                            // 无 IV 属性时以分段序号作 IV
                            tsData = aesDecrypt(tsData, key, iv != null ? iv : ByteBuffer.allocate(16).putLong(8, sequence + i).array());
                        }
                        // createTempFile adds a unique part to the name; segment order is kept by
                        // the position in tsFiles, not by the file name.
                        File tsFile = File.createTempFile("file" + i + "_", ".ts", cacheDir);
                        try (FileOutputStream fos = new FileOutputStream(tsFile)) {
                            fos.write(tsData);
                        }
                        tsFiles.add(tsFile);
                    } catch (Exception e) {
                        Log.e("ERROR", "下载 ts 段失败: " + tsUrl, e);
                        int idx = i;
                        runOnUiThread(() -> Toast.makeText(context, "下载第 " + idx + " 段失败，已跳过", Toast.LENGTH_SHORT).show());
                    }
                }
                // Reached when the playlist listed no valid segments or every segment failed.
                if (tsFiles.isEmpty()) {
                    throw new Exception("没有有效 ts 段文件，下载失败");
                }

                // 4. 合并 ts 文件
                File mergedTsFile = mergeTsFilesByConcat(tsFiles);

                // 5. 保存到相册
                boolean saved = saveToGallery(mergedTsFile, "video/mp2ts");

                // 6. 清理临时文件
                for (File f : tsFiles)
                    f.delete();
                mergedTsFile.delete();

                if (saved)
                    runOnUiThread(() -> Toast.makeText(context, "视频已保存到相册！", Toast.LENGTH_SHORT).show());
            } catch (Exception e) {
                Log.e("ERROR", "下载或处理异常", e);
                runOnUiThread(() -> Toast.makeText(context, "下载失败: " + e.getMessage(), Toast.LENGTH_LONG).show());
            }
        }).start();
    }

    public void saveVideoToPhotosAlbum(String videoUrl) {
        new Thread(() -> {
            try {
                // 去掉 "file://" 前缀得到本地路径
                File videoFile = new File(videoUrl.substring(7));

                // 保存到相册
                if (saveToGallery(videoFile, "video/mp4"))
                    runOnUiThread(() -> Toast.makeText(context, "录像已保存至本地相册", Toast.LENGTH_SHORT).show());
            } catch (Exception e) {
                Log.e("ERROR", "保存异常", e);
                runOnUiThread(() -> Toast.makeText(context, "保存失败: " + e.getMessage(), Toast.LENGTH_LONG).show());
            }
        }).start();
    }

    /**
     * Inserts a new row into the external video collection under Movies with a timestamped display
     * name, then streams the file into it. Returns true only after the full copy; a null Uri or
     * any exception gives a toast and false. The extension is ".ts" only for "video/mp2ts",
     * otherwise ".mp4".
     */
    private boolean saveToGallery(File file, String mimeType) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            String ext = mimeType.equals("video/mp2ts") ? ".ts" : ".mp4";
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "video_" + System.currentTimeMillis() + ext);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);

            // The resolver returns null when it cannot create the row, which is handled in the
            // else branch.
            Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (uri != null) {
                try (OutputStream out = resolver.openOutputStream(uri);
                        FileInputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                }
                Log.d("DEBUG", "已保存到相册: " + uri);
                return true;
            } else {
                runOnUiThread(() -> Toast.makeText(context, "保存失败，无法创建媒体文件", Toast.LENGTH_SHORT).show());
            }
        } catch (Exception e) {
            Log.e("ERROR", "保存到相册失败", e);
            runOnUiThread(() -> Toast.makeText(context, "保存到相册失败: " + e.getMessage(), Toast.LENGTH_SHORT).show());
        }
        return false;
    }
}
