package reportserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the report server that 004_app's ErrorReporter uploads to (the real server can't be had).
 * A small socket server on this machine: it accepts GET and POST on any path with header lines of any form
 * (also the reporter's line with an empty name, which the JDK's own HttpServer refuses), keeps each request
 * that arrived (request line, header lines, a blank line, the body) and answers each with one line.
 */
public class ReportServer implements Runnable {
  public static final String ANSWER = "OK";

  private final ServerSocket socket;
  private final List<String> requests = new ArrayList<String>();

  /** Listens on 127.0.0.1 at {@code port} (0: a free port). */
  public ReportServer(int port) throws IOException {
    socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    Thread thread = new Thread(this, "report-server");
    thread.setDaemon(true);
    thread.start();
  }

  public int getPort() {
    return socket.getLocalPort();
  }

  /** The requests that arrived, oldest first. */
  public synchronized List<String> getRequests() {
    return new ArrayList<String>(requests);
  }

  /** Waits up to {@code ms} until at least {@code count} requests arrived; tells whether they did. */
  public synchronized boolean await(int count, long ms) throws InterruptedException {
    long end = System.currentTimeMillis() + ms;
    while (requests.size() < count) {
      long left = end - System.currentTimeMillis();
      if (left <= 0) {
        return false;
      }
      wait(left);
    }
    return true;
  }

  public void close() throws IOException {
    socket.close();
  }

  public void run() {
    while (!socket.isClosed()) {
      try {
        Socket client = socket.accept();
        try {
          serve(client);
        } finally {
          client.close();
        }
      } catch (IOException err) {
        // a broken request or the socket closed: go on with the next one
      }
    }
  }

  private void serve(Socket client) throws IOException {
    InputStream in = new BufferedInputStream(client.getInputStream());
    StringBuilder request = new StringBuilder(readLine(in));
    int length = 0;
    for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
      request.append('\n').append(line);
      int colon = line.indexOf(':');
      if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
        length = Integer.parseInt(line.substring(colon + 1).trim());
      }
    }
    byte[] body = new byte[length];
    for (int read = 0; read < length; ) {
      int n = in.read(body, read, length - read);
      if (n < 0) {
        break;
      }
      read += n;
    }
    request.append("\n\n").append(new String(body, "ISO-8859-1"));
    synchronized (this) {
      requests.add(request.toString());
      notifyAll();
    }
    byte[] answer = (ANSWER + "\n").getBytes("ISO-8859-1");
    OutputStream out = client.getOutputStream();
    out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + answer.length
        + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
    out.write(answer);
    out.flush();
  }

  private static String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    for (int c = in.read(); c != '\n'; c = in.read()) {
      if (c < 0) {
        throw new IOException("connection closed");
      }
      if (c != '\r') {
        line.write(c);
      }
    }
    return line.toString("ISO-8859-1");
  }

  /** Listens at the port given (default 8765) and prints each request as it arrives. */
  public static void main(String[] args) throws Exception {
    ReportServer server = new ReportServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    System.out.println("report server stand-in at http://127.0.0.1:" + server.getPort() + "/");
    for (int shown = 0; ; shown++) {
      while (!server.await(shown + 1, 60000)) {
      }
      System.out.println("--- request " + (shown + 1));
      System.out.println(server.getRequests().get(shown));
    }
  }
}
