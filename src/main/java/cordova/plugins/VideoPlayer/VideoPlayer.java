/*
 * Cordova plugin that handles the downloadM3U8 and saveVideoToPhotosAlbum actions, each passing
 * its arguments to a new VideoDownloader on Cordova's thread pool. The downloader methods start
 * their own threads, so the JavaScript callback gets success as soon as the work has started, not
 * when the video is stored.
 */
package cordova.plugins.VideoPlayer;

import android.util.Log;
import android.widget.Toast;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayer extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // args[0] is the playlist URL; args[1] is an optional config object.
        if ("downloadM3U8".equals(action)) {
            String url = args.getString(0);
            JSONObject config = args.optJSONObject(1);
            String bearerToken = "";

            // 如果 config 包含 Authorization，如 "Bearer xxx"
            if (config != null && config.has("Authorization")) {
                String authHeader = config.optString("Authorization");
                // 去掉 Bearer 前缀
                bearerToken = authHeader.replace("Bearer ", "");
            }

            startDownload(url, bearerToken, callbackContext);
            return true;
        }
        if ("saveVideoToPhotosAlbum".equals(action)) {
            String videoUrl = args.getString(0);
            saveVideoToPhotosAlbum(videoUrl, callbackContext);
            return true;
        }
        // Returning false makes Cordova report the action as unknown to the JavaScript error
        // callback.
        return false;
    }

    private void startDownload(String m3u8Url, String bearerToken, CallbackContext callbackContext) {
        cordova.getThreadPool().execute(() -> {
            try {
                VideoDownloader downloader = new VideoDownloader(
                        cordova.getContext(),
                        cordova.getContext().getCacheDir());
                downloader.downloadM3U8AndMerge(m3u8Url, bearerToken);

                cordova.getActivity()
                        .runOnUiThread(() -> Toast.makeText(cordova.getContext(), "开始下载...", Toast.LENGTH_SHORT).show());

                // Sent once downloadM3U8AndMerge has started its thread; a later download failure
                // never reaches this callback.
                callbackContext.success("下载已启动");
            } catch (Exception e) {
                // Only errors raised while building the downloader or starting its thread arrive
                // here.
                Log.e("VideoPlayer", "下载异常", e);
                callbackContext.error("下载失败: " + e.getMessage());
            }
        });
    }

    private void saveVideoToPhotosAlbum(String videoUrl, CallbackContext callbackContext) {
        cordova.getThreadPool().execute(() -> {
            try {
                VideoDownloader downloader = new VideoDownloader(
                        cordova.getContext(),
                        cordova.getContext().getCacheDir());
                downloader.saveVideoToPhotosAlbum(videoUrl);
                // Sent right after the save thread starts, before the copy has finished.
                callbackContext.success();
            } catch (Exception e) {
                Log.e("VideoPlayer", "下载异常", e);
                callbackContext.error("下载失败: " + e.getMessage());
            }
        });
    }
}
