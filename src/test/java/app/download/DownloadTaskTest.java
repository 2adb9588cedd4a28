/*
 * Downloads a 300 KB body from a MockWebServer through DownloadTaskManager and OkGo. It checks the
 * saved file's name, folder and bytes, and that the last progress fraction is 1. A second task,
 * for a URL answered with 404, must report an error status to the same listener. waitFor runs the
 * main looper while polling so callbacks posted there can run.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.core.config.util.AppContext;
import app.download.core.DownloadTaskManager;
import app.download.core.listener.BaseDownloadListener;
import app.download.core.task.DownloadTask;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Test
    public void aDownloadWritesTheFileReportingProgressAndAMissingFileFails() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        byte[] body = new byte[300 * 1024];
        // Each byte is its index cut to 8 bits, so index 257 gives 1; a chunk written in the wrong
        // place would change the bytes compared below.
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        MockWebServer server = new MockWebServer();
        // Answers go out in the order they were queued: the first download gets the body and the
        // second gets the 404.
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();

        List<Float> fractions = new ArrayList<>();
        // One-element arrays let the anonymous listener hand its results back to the test.
        File[] done = new File[1];
        Progress[] failed = new Progress[1];
        // One listener serves both tasks: onFinish fills done and onError fills failed.
        BaseDownloadListener listener = new BaseDownloadListener("test") {
            @Override public void onStart(Progress progress) { }
            @Override public void onBefore(Progress progress) { }
            @Override public void onProgress(Progress progress) { fractions.add(progress.fraction); }
            @Override public void onError(Progress progress) { failed[0] = progress; }
            @Override public void onFinish(File file, Progress progress) { done[0] = file; }
            @Override public void onRemove(Progress progress) { }
        };
        DownloadTask task = DownloadTaskManager.obtainTask("voice", OkGo.<File>get(server.url("/voice/today.mp3").toString()));
        task.register(listener);
        task.start();
        waitFor(() -> done[0] != null);
        assertEquals("today.mp3", done[0].getName());
        // under the app's own folder, which the main module's service gives
        assertTrue(done[0].getPath(), done[0].getPath().startsWith(RuntimeEnvironment.getApplication().getFilesDir().getPath() + File.separator));
        assertArrayEquals(body, Files.readAllBytes(done[0].toPath()));
        // The final progress callback reports the whole file, a fraction of exactly 1.
        assertEquals(1f, fractions.get(fractions.size() - 1), 0f);

        DownloadTask missing = DownloadTaskManager.obtainTask("missing", OkGo.<File>get(server.url("/voice/none.mp3").toString()));
        missing.register(listener);
        missing.start();
        waitFor(() -> failed[0] != null);
        assertEquals(Progress.ERROR, failed[0].status);
        server.shutdown();
    }

    /**
     * Unlike the other tests' helpers, this one polls against a 10-second wall-clock deadline. It
     * runs queued main-looper tasks without moving the looper's clock, then asserts the condition.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
