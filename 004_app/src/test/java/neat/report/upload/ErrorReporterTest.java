/*
 * Runs the pooled error reporter against a local report server and reads the pool counters, shared
 * by all pools, as changes from a value taken partway through each test.
 */
package neat.report.upload;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.URL;

import neat.system.ObjectPool;
import org.junit.Test;
import reportserver.ReportServer;

public class ErrorReporterTest {
  /**
   * Waits up to 200 rounds of 50 ms for the shared cached count to reach cached, since giving the
   * reporter back may come after stop returns; true only on an exact match.
   */
  private static boolean backInPool(int cached) throws InterruptedException {
    for (int i = 0; i < 200 && ObjectPool.cachedCount() < cached; i++) {
      Thread.sleep(50);
    }
    return ObjectPool.cachedCount() == cached;
  }

  @Test
  public void reportsReachTheServerOnThisMachine() throws Exception {
    ReportServer server = new ReportServer(0);
    ErrorReporter reporter = ErrorReporter.getInstance();
    assertFalse("no session without a base URL", reporter.start("test"));
    reporter.setBaseUrl(new URL("http://127.0.0.1:" + server.getPort() + "/upload/here"));
    reporter.setRetryEnabled(false);
    assertTrue(reporter.start("test"));
    // Read after start, so giving the reporter back is the one expected change.
    int cached = ObjectPool.cachedCount();
    reporter.report("while testing", new IllegalStateException("broken"));
    reporter.sendText("a message");
    assertTrue(server.await(1, 10000));
    reporter.stop();
    assertTrue("the stopped worker gives the reporter back", backInPool(cached + 1));
    reporter.delete();
    // ObjectPool.release ignores an instance that is not out, so a second give-back leaves the
    // count at cached + 1.
    assertEquals("given back once only", cached + 1, ObjectPool.cachedCount());
    // The hidden key is empty and the cipher refuses it: no report goes out in a POST, only the error
    // ping's GET on the origin of the base URL, with the reporter's header line of an empty name.
    for (String request : server.getRequests()) {
      assertTrue(request, request.matches("(?s)GET /\\d+ HTTP/1\\.1\n.*") && request.contains("\n: \n"));
    }
    server.close();
  }

  @Test
  public void aServerThatIsDownStopsNothing() throws Exception {
    // Closing the socket frees the port with nothing listening, so each request fails to connect.
    ServerSocket socket = new ServerSocket(0);
    int port = socket.getLocalPort();
    socket.close();
    ErrorReporter reporter = ErrorReporter.getInstance();
    reporter.setBaseUrl(new URL("http://127.0.0.1:" + port + "/"));
    assertTrue(reporter.start(null));
    int cached = ObjectPool.cachedCount();
    reporter.report(new RuntimeException("lost"));
    reporter.stop();
    assertTrue(backInPool(cached + 1));
  }

  @Test
  public void thePoolReusesGivenBackReporters() {
    ErrorReporter first = ErrorReporter.getInstance();
    ErrorReporter second = ErrorReporter.getInstance();
    assertNotSame(first, second);
    int live = ObjectPool.liveCount();
    int cached = ObjectPool.cachedCount();
    first.delete(); // never started: no session to end
    // ObjectPool.release ignores first here, since it is no longer out.
    first.delete();
    assertEquals(live - 1, ObjectPool.liveCount());
    assertEquals(cached + 1, ObjectPool.cachedCount());
    // obtain takes the last freed instance, so first comes back and moves from cached to live.
    assertSame(first, ErrorReporter.getInstance());
    assertEquals(live, ObjectPool.liveCount());
    assertEquals(cached, ObjectPool.cachedCount());
    first.delete();
    second.delete();
  }
}
