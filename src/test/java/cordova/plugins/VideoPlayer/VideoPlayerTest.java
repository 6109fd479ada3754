/*
 * Tests the VideoPlayer plugin of the started app against a local HTTP server. Before each test,
 * setUp clears the media store host, opens the app, takes the plugin and starts the server on a
 * free port. serve publishes a body at a path and records the Authorization header each request to
 * that path carries. Each test runs an action, then savedVideo waits for the one file the plugin
 * writes through the media store and returns its bytes for comparison.
 */
package cordova.plugins.VideoPlayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.siemens.smarthome.pro.AppStart;
import com.siemens.smarthome.pro.MediaStoreHost;
import com.sun.net.httpserver.HttpServer;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private HttpServer server;
    /**
     * Maps each path to the last Authorization header it got, or the text "null" without one. It
     * is concurrent because handlers run on the server's threads.
     */
    private final Map<String, String> auth = new ConcurrentHashMap<>();
    private CordovaPlugin plugin;

    @Before
    public void setUp() throws Exception {
        MediaStoreHost.register();
        plugin = AppStart.plugin(AppStart.open(null), "VideoPlayer");
        // Port 0 lets the system pick a free port, which serve reads back for its URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            auth.put(path, String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            // A null body answers 404 with length -1, meaning no body. Otherwise the answer is 200
            // with the exact length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws Exception {
        // PKCS5 pads up to the next full 16-byte block, so 3000 bytes encrypt to 3008 and 1234 to
        // 1248.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private byte[] savedVideo() throws Exception {
        // Waits up to 10 s for any saved file to have bytes, then requires that exactly one insert
        // happened.
        AppStart.idleUntil(() -> MediaStoreHost.FILES.values().stream().anyMatch(f -> f.length() > 0), 10);
        assertEquals(1, MediaStoreHost.FILES.size());
        return Files.readAllBytes(MediaStoreHost.FILES.values().iterator().next().toPath());
    }

    @Test
    public void downloadM3U8DecryptsAndMergesSegmentsIntoMovies() throws Exception {
        // Seed 7 gives the same key, IV and segments on every run.
        Random random = new Random(7);
        byte[] key = new byte[16], iv = new byte[16], first = new byte[3000], second = new byte[1234];
        random.nextBytes(key);
        random.nextBytes(iv);
        random.nextBytes(first);
        random.nextBytes(second);
        String keyUrl = serve("/key", key);
        // The IV is zero-padded to 32 hex digits, because BigInteger drops leading zeros. The
        // third segment answers 404, and the expected bytes below hold only the first two
        // segments.
        String playlist = "#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"" + keyUrl + "\",IV=0x" + String.format("%032x", new java.math.BigInteger(1, iv))
                + "\n#EXTINF:2.0,\n" + serve("/s0.ts", encrypt(first, key, iv)) + "\n#EXTINF:1.0,\n" + serve("/s1.ts", encrypt(second, key, iv))
                + "\n#EXTINF:1.0,\n" + serve("/missing.ts", null) + "\n#EXT-X-ENDLIST\n";
        AppStart.Results results = new AppStart.Results();

        // The second argument carries headers; the assertions below require them on both the
        // playlist request and the key request.
        plugin.execute("downloadM3U8", new JSONArray().put(serve("/v.m3u8", playlist.getBytes())).put(new org.json.JSONObject().put("Authorization", "Bearer tok-1")), results);

        byte[] saved = savedVideo();
        byte[] expected = new byte[first.length + second.length];
        System.arraycopy(first, 0, expected, 0, first.length);
        System.arraycopy(second, 0, expected, first.length, second.length);
        assertArrayEquals(expected, saved);
        assertEquals("Bearer tok-1", auth.get("/v.m3u8"));
        assertEquals("Bearer tok-1", auth.get("/key"));
        // The path follows the host's media/<relative path>/<display name> layout, so this checks
        // a Movies folder and a video_ name.
        assertTrue(MediaStoreHost.FILES.values().iterator().next().getPath().contains("Movies/video_"));
        assertEquals("OK", org.apache.cordova.PluginResult.StatusMessages[results.results.get(0).getStatus()]);
    }

    @Test
    public void downloadM3U8ResolvesRelativeUrisAndTakesTheSequenceNumberAsMissingIv() throws Exception {
        byte[] key = "0123456789abcdef".getBytes(), video = "a stream without an IV attribute".getBytes();
        serve("/hls/key.bin", key);
        // With no IV attribute in the playlist, the expected IV is the media sequence 7 as a
        // big-endian long in bytes 8 to 15, all other bytes zero.
        serve("/hls/s0.ts", encrypt(video, key, java.nio.ByteBuffer.allocate(16).putLong(8, 7).array()));
        // key.bin and s0.ts are relative to the playlist, so they must resolve to /hls/key.bin and
        // /hls/s0.ts.
        String playlist = "#EXTM3U\n#EXT-X-MEDIA-SEQUENCE:7\n#EXT-X-KEY:METHOD=AES-128,URI=\"key.bin\"\n#EXTINF:2.0,\ns0.ts\n";

        plugin.execute("downloadM3U8", new JSONArray().put(serve("/hls/v.m3u8", playlist.getBytes())), new AppStart.Results());

        assertArrayEquals(video, savedVideo());
    }

    @Test
    public void saveVideoToPhotosAlbumCopiesTheFileIntoMovies() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        byte[] bytes = "a recorded clip".getBytes();
        Files.write(video.toPath(), bytes);

        AppStart.Results results = new AppStart.Results();
        plugin.execute("saveVideoToPhotosAlbum", new JSONArray().put("file://" + video.getAbsolutePath()), results);

        assertArrayEquals(bytes, savedVideo());
        // The result can arrive after the bytes are written, so the test waits for it separately.
        AppStart.idleUntil(() -> !results.results.isEmpty(), 10);
        assertEquals("OK", org.apache.cordova.PluginResult.StatusMessages[results.results.get(0).getStatus()]);
        assertTrue(MediaStoreHost.FILES.values().iterator().next().getName().endsWith(".mp4"));
    }
}
