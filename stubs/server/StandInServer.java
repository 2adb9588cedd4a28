// Stand-in for the app's weather, config and non-user API servers (not served): answers each request path with the JSON file of that path under a folder.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Usage: StandInServer PORT FOLDER. A request for /a/b (any method, query ignored) gets FOLDER/a/b.json,
 * or FOLDER/a/b when the path already ends in .json; 404 when there is no such file. In a JSON answer
 * (a path without a dot) ${server} stands for this server's own address, so an answer can link to a
 * file it serves (/voice/x.mp3 is FOLDER/voice/x.mp3.json).
 */
public class StandInServer {

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: StandInServer PORT FOLDER");
            System.exit(2);
        }
        start(Integer.parseInt(args[0]), new File(args[1]));
    }

    /**
     * Starts serving FOLDER on 127.0.0.1 (port 0: any free port) and returns the port.
     */
    public static int start(int port, File folder) throws IOException {
        final File root = folder.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, root));
        server.start();
        System.out.println("StandInServer on 127.0.0.1:" + server.getAddress().getPort() + " serving " + root);
        return server.getAddress().getPort();
    }

    private static final String USER_INFO_PATH = "/tq-go/api/user/info";

    /**
     * The signed-in account's membership as the user centre stand-in holds it (only a test sets
     * one); null, so 404, when there is none or when this runs outside the app (no Android).
     */
    private static String memberInfoFromUserCentre() {
        try {
            return com.usercenter2345.UcStandIn.memberInfoAnswer();
        } catch (Throwable notInApp) {
            return null;
        }
    }

    private static void answer(HttpExchange exchange, File root) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            File file = new File(root, path.endsWith(".json") ? path : path + ".json").getCanonicalFile();
            boolean found = file.isFile() && file.getPath().startsWith(root.getPath() + File.separator);
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + (found ? file : "404"));
            byte[] body;
            if (found) {
                body = Files.readAllBytes(file.toPath());
                if (!path.contains(".")) {
                    String self = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
                    body = new String(body, StandardCharsets.UTF_8).replace("${server}", self).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                // The user server knows an account's membership only through the user centre:
                // with no file, the member-info path is answered from the user centre stand-in.
                String answer = USER_INFO_PATH.equals(path) ? memberInfoFromUserCentre() : null;
                if (answer == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                body = answer.getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }
}
