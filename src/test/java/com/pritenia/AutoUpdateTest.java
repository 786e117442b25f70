/*
 * Drives the update flow under Robolectric against a local HTTP server: AutoActivity's prompt, the
 * download, checksum check and install intent, the failure and retry dialog, and
 * ApiServiceRepository's download callbacks. The server counts requests, so tests can tell whether
 * a download was attempted.
 */
package com.pritenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.pritenia.autoupdate.AutoUpdateManager;
import com.pritenia.autoupdate.listener.DownloadStateListener;
import com.pritenia.autoupdate.model.repository.ApiServiceRepository;
import com.pritenia.autoupdate.utils.MD5Util;
import com.pritenia.autoupdate.widget.AutoUpdateDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest {

    /**
     * The bytes are ASCII, so MD5Util.getMD5(new String(APK)) hashes exactly these bytes and
     * matches the served file's digest.
     */
    private static final byte[] APK = "not really an apk, but served as one".getBytes();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().startsWith("/app");
            // Paths starting with /app get the fixed bytes with status 200; anything else gets
            // 404, and a length of -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? APK.length : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                if (found) {
                    // Paths containing "cut" get only 9 bytes although the header promised the
                    // full length, which yields a truncated download.
                    body.write(APK, 0, exchange.getRequestURI().getPath().contains("cut") ? 9 : APK.length);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Starts AutoActivity as the system would and presses OK on its prompt. */
    private AutoActivity promptAndDownload(String path, String md5Sum) {
        // The downloader's service has to be bound before the activity starts a download.
        Launch.bindFileDownloader();
        Intent intent = new Intent(app, AutoActivity.class)
                .putExtra("baseUrl", base).putExtra("downloadUrl", base + path)
                .putExtra("updateInfo", "修复问题").putExtra("md5Sum", md5Sum)
                .putExtra("appVersion", "3.42.0").putExtra("forceUpdate", false);
        AutoActivity activity = Robolectric.buildActivity(AutoActivity.class, intent).setup().get();
        AutoUpdateDialog prompt = (AutoUpdateDialog) ShadowDialog.getLatestDialog();
        // The visible texts in layout order: title, version, update info, then the cancel and OK
        // labels.
        assertEquals("发现新版本\n新版本 3.42.0\n\n修复问题\n\n以后再说\n立即更新\n",
                Launch.texts(prompt.getWindow().getDecorView()));
        prompt.findViewById(R.id.dialog_ok).performClick();
        assertFalse(prompt.isShowing());
        return activity;
    }

    @Test
    public void promptDownloadsChecksAndInstalls() throws Exception {
        AutoActivity activity = promptAndDownload("app.apk", MD5Util.getMD5(new String(APK)));
        AutoUpdateDialog downloading = (AutoUpdateDialog) ShadowDialog.getLatestDialog();
        // After OK, the latest dialog is the progress dialog, and its bar's maximum is 100.
        assertEquals(100, ((ProgressBar) downloading.findViewById(R.id.progress_bar)).getMax());
        assertTrue(downloading.isShowing());

        // The download runs off the main thread; waitFor keeps running the main looper until the
        // install intent is started or ten seconds pass.
        Launch.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file sits directly in the cache directory, named "update" plus the MD5 of the
        // download URL, and is exposed through the app's FileProvider under the cache path.
        File file = new File(app.getCacheDir(), "update" + MD5Util.getMD5(base + "app.apk") + ".apk");
        assertEquals("content://com.pritenia.fileprovider/cache/" + file.getName(), install.getData().toString());
        assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
        assertFalse(downloading.isShowing());
    }

    @Test
    public void wrongChecksumDeletesTheFile() throws Exception {
        // The server sends the full, intact bytes here, so only the mismatched expected digest
        // makes the check fail.
        promptAndDownload("app-damaged.apk", MD5Util.getMD5("something else"));
        Launch.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.file_damaged), ShadowToast.getTextOfLatestToast());
        // A failed check must leave no file behind under the name the download used.
        assertFalse(new File(app.getCacheDir(), "update" + MD5Util.getMD5(base + "app-damaged.apk") + ".apk").exists());
    }

    @Test
    public void failedDownloadOffersRetry() throws Exception {
        // No /app prefix, so the server answers 404.
        promptAndDownload("missing.apk", "");
        AutoUpdateDialog downloading = (AutoUpdateDialog) ShadowDialog.getLatestDialog();
        Launch.waitFor(() -> downloading.findViewById(R.id.dialog_ok).getVisibility() == View.VISIBLE);
        assertEquals("下载失败\n取消\n重试\n", Launch.texts(downloading.getWindow().getDecorView()));
        int before = requests.get();
        downloading.findViewById(R.id.dialog_ok).performClick();
        AutoUpdateDialog retried = (AutoUpdateDialog) ShadowDialog.getLatestDialog();
        Launch.waitFor(() -> retried.findViewById(R.id.dialog_ok).getVisibility() == View.VISIBLE);
        // Retry must reach the server again rather than reuse the failed result, and must leave
        // exactly one dialog showing.
        assertTrue(requests.get() > before);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.isShowing()).distinct().count());
    }

    @Test
    public void md5KeepsLeadingZeros() {
        // This digest begins with the byte 0x0c, so a formatter that dropped leading zeros would
        // yield only 31 characters.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", MD5Util.getMD5("a"));
    }

    /**
     * Latch of one: whichever callback fires first releases the waiting test and records its
     * argument.
     */
    private static class Result implements DownloadStateListener {
        final CountDownLatch called = new CountDownLatch(1);
        File file;
        String error;

        @Override
        public void onDone(File file) {
            this.file = file;
            called.countDown();
        }

        @Override
        public void onError(String message) {
            error = message;
            called.countDown();
        }
    }

    private Result repositoryDownload(String url) {
        // Set before the repository is used, because ServiceGenerator.createService reads this
        // static field when it builds a service.
        AutoUpdateManager.API_BASE_URL = base;
        ApiServiceRepository repository = ApiServiceRepository.getInstance();
        repository.initDownloadPath(app);
        Result result = new Result();
        repository.downloadApk(0, url, result);
        return result;
    }

    @Test
    public void repositoryDownloadsIntoUpdateFolder() throws Exception {
        Result result = repositoryDownload(base + "app.apk");
        assertTrue(result.called.await(10, TimeUnit.SECONDS));
        assertEquals(new File(app.getCacheDir(), "update/" + MD5Util.getMD5(base + "app.apk") + ".apk"), result.file);
        assertArrayEquals(APK, Files.readAllBytes(result.file.toPath()));
        // The stored progress is 0 once the download is done; the default of -1 shows the key was
        // actually written.
        assertEquals(0, app.getSharedPreferences("auto_update", 0).getLong("progress", -1));
    }

    @Test
    public void repositoryReportsErrorsAndSkipsEmptyUrl() throws Exception {
        Result missing = repositoryDownload(base + "missing.apk");
        assertTrue(missing.called.await(10, TimeUnit.SECONDS));
        // A 404 reaches onError with the status code in its message.
        assertTrue(missing.error.contains("404"));

        int before = requests.get();
        Result empty = repositoryDownload("");
        // An empty URL must produce neither a callback nor a request; the half-second sleep gives
        // a stray request time to show up.
        Thread.sleep(500);
        assertEquals(1, empty.called.getCount());
        assertEquals(before, requests.get());

        Result cut = repositoryDownload(base + "app-cut.apk");
        assertTrue(cut.called.await(10, TimeUnit.SECONDS));
        // The truncated body still ends in a callback, but not in a delivered file.
        assertNull(cut.file);
    }
}
