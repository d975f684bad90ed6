/*
 * Drives HttpSyncClient, FileDownloader, InfoSender, HostNormalizer and AppUtils report sending
 * against a raw HTTP server on a loopback socket that serves one connection at a time. The server
 * thread records each request as method and target, Host header and body into requests, then picks
 * its reply by path: a gzip body split over two chunks with a pause, a body ended only by the
 * connection closing, an empty body, or "-ok" with Content-Length 3. Recorder turns the client's
 * status callbacks into a value each test waits on.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppUtils;

/** HttpSyncClient against a loopback server started here. */
@RunWith(RobolectricTestRunner.class)
public class HttpSyncClientTest {
    private ServerSocket server;
    private String base;
    private final BlockingQueue<String> requests = new ArrayBlockingQueue<>(4);

    /** A raw HTTP/1.1 server, so the test controls the exact header names as real servers send them. */
    @Before
    public void start() throws Exception {
        // Port 0 picks a free port; binding to loopback keeps the server local, with a backlog of
        // four.
        server = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        base = "http://127.0.0.1:" + server.getLocalPort();
        Thread loop = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    answer(socket);
                } catch (Exception ignored) {
                }
            }
        });
        // A daemon thread, so a loop blocked in accept cannot keep the JVM running after the
        // tests.
        loop.setDaemon(true);
        loop.start();
    }

    private void answer(Socket socket) throws Exception {
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // Reads one byte at a time until the blank line, so no body bytes are taken with the
        // headers and readNBytes below still finds them.
        while (!head.toString("UTF-8").endsWith("\r\n\r\n")) {
            head.write(in.read());
        }
        String[] lines = head.toString("UTF-8").split("\r\n");
        String host = "", body = "";
        int length = 0;
        for (String line : lines) {
            if (line.startsWith("Host: ")) host = line.substring(6);
            // Header names are matched exactly; 16 is the length of "Content-Length: ".
            if (line.startsWith("Content-Length: ")) length = Integer.parseInt(line.substring(16));
        }
        if (length > 0) body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
        requests.add(lines[0].substring(0, lines[0].lastIndexOf(' ')) + " " + host + " " + body);
        OutputStream out = socket.getOutputStream();
        if (lines[0].contains("/gzip-chunked")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write("<ICXML><VersApp>7</VersApp></ICXML>".getBytes(StandardCharsets.UTF_8));
            }
            byte[] bytes = zipped.toByteArray();
            out.write("HTTP/1.1 200 OK\r\nContent-Encoding: gzip\r\nTransfer-Encoding: chunked\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            // Hex chunk size a, which is 10 bytes.
            out.write(("a\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes, 0, 10);
            pause(out); // the rest comes in a later read
            // The CRLF closes the first chunk, then the hex size of the remaining bytes begins the
            // second.
            out.write((String.format("\r\n%x\r\n", bytes.length - 10)).getBytes(StandardCharsets.UTF_8));
            out.write(bytes, 10, bytes.length - 10);
            // Closes the second chunk; the zero-size chunk ends the body.
            out.write("\r\n0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        } else if (lines[0].contains("/no-length")) {
            // The body itself contains a blank line, so the client cannot take it for an end of
            // message.
            out.write("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\n\r\n<p>one</p>\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            pause(out);
            out.write("<p>two</p>".getBytes(StandardCharsets.UTF_8));
            return; // the body ends where the connection does
        } else if (lines[0].contains("/empty")) {
            out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        } else {
            out.write("HTTP/1.1 200 OK\r\nContent-Length: 3\r\n\r\n-ok".getBytes(StandardCharsets.UTF_8));
        }
        out.flush();
        in.read(); // the client closes first
    }

    private static void pause(OutputStream out) throws Exception {
        out.flush();
        // Flushing and waiting 300 ms makes the client see the parts in separate reads.
        Thread.sleep(300);
    }

    @After
    public void stop() throws Exception {
        // Closing makes the blocked accept throw, and the loop then ends on isClosed.
        server.close();
    }

    /** A client whose final status (5 done, negative failed) is handed to the test. */
    private static class Recorder extends HttpSyncClient {
        /**
         * Holds a single final status; the test reads it once with await.
         */
        final BlockingQueue<Integer> done = new ArrayBlockingQueue<>(1);

        @Override
        public void onStatus(int code) {
            // Progress codes other than 5 are ignored.
            if (code == 5 || code < 0) {
                done.add(code);
            }
        }

        int await() throws InterruptedException {
            Integer code = done.poll(20, TimeUnit.SECONDS);
            // Gives 0 after 20 seconds without a final status, so the assert fails instead of
            // hanging.
            return code == null ? 0 : code;
        }
    }

    @Test
    public void getSendsEncodedParametersAndHostHeader() throws Exception {
        Recorder client = new Recorder();
        // Form encoding turns the space into + and @ into %40.
        client.sendGetRequest(base, "/plain", new String[] {"App", "Email"}, new String[] {"NoteApp", "a b@c.d"});
        assertEquals(5, client.await());
        assertEquals("-ok", client.getResponseText());
        // The request line ends with a space because a GET has no body.
        assertEquals("GET /plain?App=NoteApp&Email=a+b%40c.d 127.0.0.1:" + server.getLocalPort() + " ",
                requests.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void postSendsItsBody() throws Exception {
        Recorder client = new Recorder();
        // Mode 2 sends a POST; the Host given here replaces the default, so the recorded header
        // has no port.
        client.sendRequestAsync(base, "/plain", 2, null, null, new String[] {"Host"}, new String[] {"127.0.0.1"}, "Id=42&Code=x");
        assertEquals(5, client.await());
        assertEquals("POST /plain 127.0.0.1 Id=42&Code=x", requests.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void gzipChunkedReplyIsDecoded() throws Exception {
        Recorder client = new Recorder();
        // The client must join both chunks across the pause and then unzip them.
        client.sendGetRequest(base, "/gzip-chunked", null, null);
        assertEquals(5, client.await());
        assertEquals("<ICXML><VersApp>7</VersApp></ICXML>", client.getResponseText());
    }

    @Test
    public void bodyEndsWithTheConnectionWithoutLengthAndAtOnceAtLengthZero() throws Exception {
        Recorder whole = new Recorder();
        whole.sendGetRequest(base, "/no-length", null, null);
        assertEquals(5, whole.await());
        // Everything up to the close, blank line included, is the body.
        assertEquals("<p>one</p>\r\n\r\n<p>two</p>", whole.getResponseText());

        Recorder empty = new Recorder();
        empty.sendGetRequest(base, "/empty", null, null);
        assertEquals(5, empty.await());
        // Content-Length 0 finishes at once with empty text, not null.
        assertEquals("", empty.getResponseText());
    }

    @Test
    public void reusedClientReadsTheNextReplyByItsOwnHeaders() throws Exception {
        Recorder client = new Recorder();
        client.sendGetRequest(base, "/plain", null, null);
        assertEquals(5, client.await());
        // A Content-Length reply followed by a chunked gzip one on the same client, so nothing
        // from the first may decide how the second is read.
        client.sendGetRequest(base, "/gzip-chunked", null, null);
        assertEquals(5, client.await());
        assertEquals("<ICXML><VersApp>7</VersApp></ICXML>", client.getResponseText());
    }

    /** Report addresses with nothing after the host (info and error server) take the root path. */
    @Test
    public void reportGoesToAnAddressWithoutPath() throws Exception {
        try {
            // Info and error addresses are the bare base, and the request goes to the root path.
            AppUtils.setServerInfo("NoteApp", "1.0", base, base);
            AppUtils.setEnabled(true);
            AppUtils.sendInfo("Report", "trace");
            assertEquals("GET /?App=NoteApp&InfoExtra=1.0&cadSegui=Report&pilaError=trace 127.0.0.1:" + server.getLocalPort() + " ",
                    requests.poll(20, TimeUnit.SECONDS));
        } finally {
            // Clears AppUtils' static infoState so the setup here does not carry into other tests.
            AppUtils.infoState = null;
        }
    }

    private static int closedPort() throws Exception {
        // Binds a free port and closes it at once, so a connection to it is expected to be
        // refused.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void refusedConnectionAndBadAddressEndInTheirErrorPaths() throws Exception {
        Recorder refused = new Recorder();
        refused.sendGetRequest("http://127.0.0.1:" + closedPort(), "/plain", null, null);
        assertEquals(HttpSyncClient.ERROR_CONEXION, refused.await());
        // After a failure the response text is null, not empty.
        assertNull(refused.getResponseText());

        Recorder hidden = new Recorder();
        // A null base address ends with ERROR_FORMATO_HOST.
        hidden.sendGetRequest(null, null, null, null);
        assertEquals(HttpSyncClient.ERROR_FORMATO_HOST, hidden.await());
    }

    @Test
    public void fileDownloaderSavesTheBodyAndNothingOnFailure() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        // The path is requested as given and the body is saved under the name passed in.
        assertTrue(new FileDownloader().download(base, "/AutoPublic/p1.png", dir.getPath(), "p1.png"));
        assertEquals("-ok", new String(Files.readAllBytes(new File(dir, "p1.png").toPath()), StandardCharsets.UTF_8));
        assertEquals("GET /AutoPublic/p1.png 127.0.0.1:" + server.getLocalPort() + " ", requests.poll(5, TimeUnit.SECONDS));
        assertFalse(new FileDownloader().download("http://127.0.0.1:" + closedPort(), "/AutoPublic/p2.png", dir.getPath(), "p2.png"));
        // A failed download leaves no file behind.
        assertFalse(new File(dir, "p2.png").exists());
    }

    @Test
    public void infoSenderSendsItsMessageOverTcp() throws Exception {
        try (ServerSocket receiver = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            InfoSender sender = new InfoSender();
            sender.setServer("127.0.0.1", receiver.getLocalPort());
            sender.setMessage("Jam:<I>App=NoteApp</I>");
            // The backlog of 1 lets the connection complete before accept runs, so send can finish
            // first.
            assertTrue(sender.send());
            try (Socket socket = receiver.accept()) {
                // The receiver reads until the sender closes; the message arrives byte for byte
                // with nothing added.
                assertEquals("Jam:<I>App=NoteApp</I>", new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        InfoSender refused = new InfoSender();
        refused.setServer("127.0.0.1", closedPort());
        assertFalse(refused.send());
    }

    @Test
    public void hostNormalizerSplitsAddresses() {
        HostNormalizer n = new HostNormalizer();
        // For https without a port, the port is 443 and useSsl is set; the path is dropped from
        // host.
        assertTrue(n.isValidHost("https://notes.example.one/path/x.php"));
        assertEquals("notes.example.one", n.host);
        assertEquals(443, n.port);
        assertTrue(n.useSsl);
        // An explicit port stays in the normalized text, and the port field follows it.
        assertEquals("notes.example.one:8080", n.normalizeHost("http://notes.example.one:8080"));
        assertEquals(8080, n.port);
        assertFalse(n.useSsl);
        assertEquals("notes.example.one", n.normalizeHost("http://notes.example.one"));
        // An address without a scheme, an empty host and null are refused or give null.
        assertFalse(n.isValidHost("notes.example.one"));
        assertFalse(n.isValidHost("http://:80"));
        assertNull(n.normalizeHost(null));
    }
}
