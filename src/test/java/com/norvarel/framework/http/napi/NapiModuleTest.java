/*
 * Exercises NapiModule against an in-process HTTP server that records each request as method, URI
 * and body joined by spaces and answers "reply to " plus that line as UTF-8 text. The first test
 * enqueues three async GETs, with string, byte-array and file handlers, and waits until all three
 * deliver; the second sends a raw POST through requestUrl. waitFor pumps the Robolectric main
 * looper between polls so callbacks posted there run. The server starts in @Before and stops in
 * @After, so each test has its own port and an empty received list.
 */
package com.norvarel.framework.http.napi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvarel.framework.http.napi.response.ByteArrayResponseHandler;
import com.norvarel.framework.http.napi.response.FileDownloadHandler;
import com.norvarel.framework.http.napi.response.StringResponseHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NapiModuleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * Synchronized because server threads append while the test thread reads.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free loopback port, read back into base below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // Reads until -1 so the whole body is captured; a GET has none, so its line ends with
            // a space.
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            // For a POST to /report with {"event":1} this gives "POST /report {"event":1}", which
            // the second test checks exactly.
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + body.toString("UTF-8");
            received.add(request);
            byte[] reply = ("reply to " + request).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            // The declared length equals the reply's byte count, so the client reads a
            // fixed-length body.
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            // Closing the body stream completes the exchange.
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getHandsTheBodyToStringByteArrayAndFileHandlers() throws Exception {
        HttpEngine engine = NapiModule.getInstance();
        // Holds either the string data or the failure's Throwable; the cast further down throws if
        // a failure arrived.
        AtomicReference<Object> text = new AtomicReference<>();
        AtomicReference<byte[]> bytes = new AtomicReference<>();
        AtomicReference<File> file = new AtomicReference<>();

        engine.enqueueAsync(Method.Get, base + "/text", null, null, null, new StringResponseHandler() {
            @Override
            public void onSuccess(Request2 request, int code, Object data) {
                text.set(data);
            }

            @Override
            public void onFailed(Request2 request, String msg, Throwable throwable) {
                text.set(throwable);
            }

            @Override
            public void onCancel(Request2 request) {
            }
        });
        engine.enqueueAsync(Method.Get, base + "/bytes", null, null, null, new ByteArrayResponseHandler() {
            @Override
            public void onBytesReceived(Request2 request, int statusCode, byte[] data) {
                bytes.set(data);
            }
        });
        File dir = folder.newFolder("downloads");
        // The handler gets a directory and a file name; the test expects the delivered File to be
        // that name inside that directory.
        engine.enqueueAsync(Method.Get, base + "/file", null, null, null, new FileDownloadHandler(dir.getPath(), "got.txt") {
            @Override
            public void onFileReceived(Request2 request, int statusCode, File result) {
                file.set(result);
            }
        });
        // All three callbacks must arrive before any assertion runs.
        waitFor(() -> text.get() != null && bytes.get() != null && file.get() != null);

        String textReply = (String) text.get();
        // No query is passed, yet the URI must already carry "?", so the engine adds parameters to
        // a GET.
        assertTrue(textReply, textReply.startsWith("reply to GET /text?"));
        // The added query must include os=android and a sign parameter.
        assertTrue("signed with the basic params: " + textReply, textReply.contains("os=android") && textReply.contains("sign="));
        assertTrue(new String(bytes.get(), StandardCharsets.UTF_8).startsWith("reply to GET /bytes?"));
        // Compared with File.equals, which checks paths, not contents.
        assertEquals(new File(dir, "got.txt"), file.get());
        assertTrue(new String(Files.readAllBytes(file.get().toPath()), StandardCharsets.UTF_8).startsWith("reply to GET /file?"));
    }

    @Test
    public void rawPostSendsTheContentAndHandsTheReplyToTheHandler() {
        AtomicReference<Object> reply = new AtomicReference<>();
        // No method is named; the server records POST, so requestUrl sends the content as a POST
        // body with the given header.
        NapiModule.getInstance().requestUrl(base + "/report", Collections.singletonMap("Content-Type", "application/json"),
                "{\"event\":1}", new StringResponseHandler() {
                    @Override
                    public void onSuccess(Request2 request, int code, Object data) {
                        reply.set(code + " " + data);
                    }

                    @Override
                    public void onFailed(Request2 request, String msg, Throwable throwable) {
                        reply.set(throwable);
                    }

                    @Override
                    public void onCancel(Request2 request) {
                    }
                });
        waitFor(() -> reply.get() != null);

        // Status code and data are joined by one space in onSuccess.
        assertEquals("200 reply to POST /report {\"event\":1}", reply.get());
        // Only one request is made in this test, so the first recorded line is this one.
        assertEquals("POST /report {\"event\":1}", received.get(0));
    }

    /**
     * Polls every 10 ms for up to ten seconds, idling the main looper each round.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        // A last idle runs callbacks posted just before the deadline, then the condition is
        // checked once more.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
