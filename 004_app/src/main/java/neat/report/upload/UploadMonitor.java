package neat.report.upload;

import java.net.URL;

import neat.report.ShadowSlot;
import neat.report.SlotBuilder;

/**
 * Watchdog of an {@link ErrorReporter} upload session. When a request has gone unanswered for the retry
 * interval and no stop was asked, {@link #retry()} pings the server again with an error report that holds the
 * milliseconds waited; the interval starts at the reporter's minimum and doubles after each ping up to its
 * maximum, and an answer sets it back.
 */
public class UploadMonitor {
  private final ErrorReporter reporter;
  private URL url;
  private ShadowSlot lastReply;
  private long requestTime;
  private long interval;
  private boolean waiting;

  public UploadMonitor(ErrorReporter reporter) {
    this.reporter = reporter;
    interval = ErrorReporter.getMinRetryInterval();
  }

  public synchronized void onRequest(URL url, ShadowSlot lastReply) {
    this.url = url;
    if (this.lastReply != null) {
      this.lastReply.delete();
    }
    this.lastReply = lastReply == null ? null : lastReply.copy();
    requestTime = System.currentTimeMillis();
    waiting = true;
  }

  public synchronized void onResponse(int ms) {
    waiting = false;
    interval = ErrorReporter.getMinRetryInterval();
  }

  /** Data still moving counts as an answer under way. */
  public synchronized void onProgress(int bytes) {
    requestTime = System.currentTimeMillis();
  }

  public void retry() {
    URL pingUrl;
    ShadowSlot reply;
    long waited;
    synchronized (this) {
      waited = System.currentTimeMillis() - requestTime;
      if (!waiting || waited < interval || ErrorReporter.isStopRequested(reporter)) {
        return;
      }
      interval = Math.min(interval * 2, ErrorReporter.getMaxRetryInterval());
      requestTime = System.currentTimeMillis();
      pingUrl = url;
      reply = lastReply == null ? null : lastReply.copy();
    }
    SlotBuilder builder = SlotBuilder.create();
    builder.appendLong(waited);
    ShadowSlot info = builder.build();
    ErrorReporter.sendErrorReportFor(reporter, pingUrl, reply, info);
    info.delete();
    if (reply != null) {
      reply.delete();
    }
  }

  public synchronized void cancel() {
    waiting = false;
    url = null;
    if (lastReply != null) {
      lastReply.delete();
      lastReply = null;
    }
  }
}
