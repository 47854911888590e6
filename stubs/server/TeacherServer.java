/*
 * Serves the app's endpoints from memory: serve looks up a handler by exact path first, then by
 * the first registered prefix the path starts with. It runs that handler while holding the shared
 * store's lock, and turns a missing handler into 404 and any thrown exception into 500 with the
 * exception text.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for the app's server (which can't be had): an HTTP server on 127.0.0.1 with
 * in-memory state, one handler per endpoint the app calls. The app reaches it through the setting
 * read by http.net.UrlConfig.baseUrl() (system property "teacher.server").
 *
 * Run: mvn -q compile exec:java -Dexec.mainClass=server.TeacherServer [-Dexec.args=PORT]
 */
public class TeacherServer {

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    public final Store store = new Store();

    private TeacherServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        // each part of the app registers the endpoints it calls
        MainHandlers.register(this);
        UserHandlers.register(this);
        GradeHandlers.register(this);
        GradeAssignHandlers.register(this);
        GradeCheckHandlers.register(this);
        GradeResultHandlers.register(this);
        ExamHandlers.register(this);
        OssHandlers.register(this);
    }

    /**
     * Starts a server on the port (0: any free port).
     */
    public static TeacherServer start(int port) throws IOException {
        TeacherServer server = new TeacherServer(port);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String path, Handler handler) {
        exact.put(path, handler);
    }

    public void onPrefix(String prefix, Handler handler) {
        prefixes.put(prefix, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = Request.read(exchange);
            Handler handler = exact.get(request.path);
            if (handler == null) {
                for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
                    if (request.path.startsWith(e.getKey())) {
                        handler = e.getValue();
                        break;
                    }
                }
            }
            if (handler == null) {
                reply = Reply.raw(404, "text/plain", ("no endpoint " + request.path).getBytes());
            } else {
                synchronized (store) {
                    reply = handler.handle(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.raw(500, "text/plain", String.valueOf(e).getBytes());
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9189;
        TeacherServer server = start(port);
        System.out.println("teacher server on " + server.url());
    }
}
