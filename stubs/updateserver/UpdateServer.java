// Stand-in for the servers the app updates bundles from (manifest, bundle metas and zips): a small
// HTTP server on 127.0.0.1 serving the files of one folder, GET only; a missing file is a 404. Runs
// and tests point the app's UPDATE_URL setting at url(); delay(path, ms) plays a slow line for a file.
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UpdateServer {
    private final HttpServer server;
    private final File root;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Long> delays = new ConcurrentHashMap<>();
    private final ExecutorService workers = Executors.newCachedThreadPool();

    private UpdateServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(workers);   // a delayed answer holds up no other request
        server.start();
    }

    /** Serves folder on a free loopback port. */
    public static UpdateServer start(File folder) throws IOException {
        return new UpdateServer(folder);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** "GET /path status" per request served. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Answers path (e.g. "/prod/entry-common/1.0.0.zip") ms later than the others. */
    public void delay(String path, long ms) {
        delays.put(path, ms);
    }

    public void stop() {
        server.stop(0);
        workers.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path).getCanonicalFile();
        int status = !"GET".equals(exchange.getRequestMethod()) ? 405
                : file.toPath().startsWith(root.toPath()) && file.isFile() ? 200 : 404;
        requests.add("GET " + path + " " + status);
        if (status != 200) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        try {
            Thread.sleep(delays.getOrDefault(path, 0L));
        } catch (InterruptedException e) {
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
