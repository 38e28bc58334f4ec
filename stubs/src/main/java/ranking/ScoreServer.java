/*
 * Stand-in for the game's ranking server (003_part's online scores; the real one can't be had).
 * Serves GET /loadscore.php as plain UTF-8 text read from the scores file given at start,
 * where '|' breaks lines. Listens on localhost only. Usage: ScoreServer PORT SCORESFILE
 */
package ranking;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }

    public static HttpServer start(int port, final File scores) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/loadscore.php", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                byte[] body = Files.readAllBytes(scores.toPath());
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }
}
