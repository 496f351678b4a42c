/*
 * Runs SoFileDownloadTask end to end against an in-process HTTP server. The test builds a zip
 * holding a library file and a second entry with that file's MD5 text, serves it on a loopback
 * port, and hands the task the URL, the zip's own MD5 and a type of 1 through an Intent.
 * SwitchesOff is registered with ServiceLocator first, so switch lookups get a model with only its
 * name set. After start, the main looper is pumped until the listener reports, then the first
 * value must be 0 and getP2pSoFile must return a file with the original library bytes.
 */
package com.cydarex.media.player.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norvarel.cydarex.bizswitch.ISwitchService;
import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;
import com.norvarel.framework.core.crypto.FileHashUtils;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.service.ServiceLocator;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoFileDownloadTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept as a field so stopServer can shut it down; it stays null if the test fails before
     * creating it.
     */
    private HttpServer server;

    /** No feature switch is on. */
    @QkServiceDeclare(api = ISwitchService.class)
    public static class SwitchesOff implements ISwitchService {
        @Override
        public FeaturesItemModel getFeaturesItem(String feature) {
            // Only name is set; every other field keeps its default value.
            FeaturesItemModel off = new FeaturesItemModel();
            off.name = feature;
            return off;
        }
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void downloadedLibraryIsCheckedInstalledAndFound() throws Exception {
        byte[] so = "native player library".getBytes(StandardCharsets.UTF_8);
        File soFile = folder.newFile("libxyvodsdk.so");
        Files.write(soFile.toPath(), so);
        // The library is written to disk first because its MD5 is taken from the file and stored
        // inside the zip.
        final byte[] zip = zip(so, FileHashUtils.getFileMd5(soFile.getAbsolutePath()));
        File zipFile = folder.newFile("so.zip");
        Files.write(zipFile.toPath(), zip);

        // Port 0 lets the system pick a free port, read back below through getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/so.zip", exchange -> {
            // The declared length equals the zip size, so the whole archive is sent as a
            // fixed-length body.
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        server.start();
        ServiceLocator.register(SwitchesOff.class);

        Application app = RuntimeEnvironment.getApplication();
        SoFileDownloadTask task = new SoFileDownloadTask(app);
        Intent intent = new Intent()
                .putExtra("field_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/so.zip")
                .putExtra("field_md5", FileHashUtils.getFileMd5(zipFile.getAbsolutePath()))
                .putExtra("field_so_type", 1);
        task.setIntent(intent);
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        // The copy-on-write list lets the listener add values from whatever thread reports while
        // the test thread reads.
        task.setListener(progress::add);
        task.start();

        // Waits at most 500 rounds of 20 ms, about ten seconds, idling the main looper each round
        // so callbacks posted to it run.
        for (int i = 0; i < 500 && progress.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If nothing was reported, get(0) throws and the test fails.
        assertEquals(0, (int) progress.get(0));
        File installed = SoFileDownloadTask.getP2pSoFile();
        assertNotNull(installed);
        assertArrayEquals(so, Files.readAllBytes(installed.toPath()));
    }

    /**
     * Builds the archive in memory with two entries: the library bytes under libxyvodsdk.so and
     * the given MD5 string under libxyvodsdk.so.md5.
     */
    private static byte[] zip(byte[] so, String soMd5) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("libxyvodsdk.so"));
            zip.write(so);
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("libxyvodsdk.so.md5"));
            zip.write(soMd5.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
