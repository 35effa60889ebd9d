/*
 * Starts a local HTTP server, points SdkErrorReporter at it, reports an exception and checks the
 * one request received: its path and its decoded body.
 */
package zalsavel;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkErrorReporterTest {

    @Test
    public void buildsAndSendsAnErrorReport() throws Exception {
        // Capacity 1 keeps only the first request; offer drops any later one instead of blocking
        // the server thread.
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system choose a free port, which getAddress reads back for the
        // reporter's URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            // The body is URL-decoded so that the assertions match plain text such as
            // "sdkCoreType=Android".
            received.offer(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            SdkErrorReporter.setErrorUrl("http://127.0.0.1:" + server.getAddress().getPort());
            SdkErrorReporter.reportException(new IllegalStateException("ad view broke"));

            String report = received.poll(10, TimeUnit.SECONDS);
            assertTrue(report, report.startsWith("/v2/error "));
            assertTrue(report, report.contains("ad view broke"));
            // The exception is created in this test method, so its top stack frame names the
            // method.
            assertTrue(report, report.contains("methodName=buildsAndSendsAnErrorReport"));
            assertTrue(report, report.contains("sdkCoreType=Android"));
        } finally {
            SdkErrorReporter.setErrorUrl(null);
            server.stop(0);
        }
    }
}
