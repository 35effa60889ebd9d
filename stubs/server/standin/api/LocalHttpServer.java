// Part of the stand-in servers (test code): the HTTP life cycle both of them share.
package standin.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A server on 127.0.0.1 whose base URL is http://127.0.0.1:PORT + path (path ends in "/"). */
public abstract class LocalHttpServer {
    private final String threadName;
    private final String path;
    private HttpServer server;
    private ExecutorService executor;
    protected String baseUrl;

    protected LocalHttpServer(String threadName, String path) {
        this.threadName = threadName;
        this.path = path;
    }

    protected abstract void handle(HttpExchange exchange) throws IOException;

    /** Runs before the server listens. */
    protected void load() throws IOException {
    }

    /** Listens at a free port; returns the base URL. */
    public String start() throws IOException {
        return start(0);
    }

    public synchronized String start(int port) throws IOException {
        if (server != null) {
            return baseUrl;
        }
        load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, threadName);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** The base URL, null before start(). */
    public synchronized String getBaseUrl() {
        return baseUrl;
    }
}
