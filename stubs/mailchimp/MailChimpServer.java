// Stand-in for MailChimp's API: an HTTP server on this machine that upserts list members on
// PUT {base}/lists/{list id}/members/{md5 of the e-mail}, answers with the member and prints each.
// Start it with: java -cp target/classes mailchimp.MailChimpServer
package mailchimp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MailChimpServer {
    public static final int PORT = 18089;
    private final HttpServer server;
    private final Map<String, String> members = new ConcurrentHashMap<>();

    public MailChimpServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer = "{\"title\":\"Resource Not Found\"}";
        int status = 404;
        if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
            status = 401;
            answer = "{\"title\":\"API Key Missing\"}";
        } else if ("PUT".equals(exchange.getRequestMethod()) && path.matches(".*/lists/[^/]+/members/[0-9a-f]{32}")) {
            status = 200;
            answer = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            members.put(path, answer);
            System.out.println("PUT " + path + " " + answer);
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The member last put at this path, or null. */
    public String member(String path) {
        return members.get(path);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new MailChimpServer(PORT);
        System.out.println("MailChimp stand-in listening on port " + PORT);
    }
}
