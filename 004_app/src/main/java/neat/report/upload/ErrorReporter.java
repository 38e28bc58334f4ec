/*
 * Queues diagnostic reports and uploads them from a background worker thread to an address derived
 * from the configured URL. A report is built from caller text, an optional exception stack trace,
 * and a block of collected system information that is sent once per session. setBaseUrl must run
 * before start, which spawns the worker, hands it run and builds the system-info block. The send
 * and report methods add finished payloads to a shared pending list under lock and wake the
 * worker. The worker swaps that list out, encrypts and encodes each payload, posts it, and keeps
 * the server's reply fragment to attach to the next request.
 */
package neat.report.upload;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import neat.report.ListCursor;
import neat.report.ObjectList;
import neat.report.PayloadCipher;
import neat.report.ShadowSlot;
import neat.report.SlotBuilder;
import neat.report.SlotUtil;
import neat.report.WorkerThread;
import neat.system.ObjectPool;
import neat.system.Poolable;
import neat.system.graphics.CanvasDisplay;
import neat.system.graphics.Display;

/**
 * Instances of this class upload debugging information to a server-side resource.
 * <p/>
 * Call {@link #setBaseUrl(URL)} to specify the URL of the server-side resource and {@link #start(String)} to start
 * the upload session. Then, any number of calls to one of the {@link #report(String, Throwable)} methods will queue
 * information for uploading to the specified server-side resource.
 * <p/>
 * The {@code report...()} methods add the collected system information. {@link #send(ShadowSlot)} sends only the
 * information provided by the caller (the system information is sent once per session).
 * <p/>
 * The application can add custom information logged after the system information by overriding
 * {@link #appendExtra(SlotBuilder)}.
 */
public class ErrorReporter implements Poolable, Runnable {
  public static final boolean DEBUG = false;

  /**
   * Shared pool behind getInstance and delete; reuse and recycle are this class's Poolable
   * methods, which set up and clear per-use state.
   */
  private static ObjectPool pool = new ObjectPool(ErrorReporter.class);
  /**
   * Tags used by run and sendErrorReport to build the request line: start tag, client, version and
   * end tag, then groups of separator, tag, end tag and value.
   */
  public static final ShadowSlot payloadStartTag = ShadowSlot.create(charsToString(xorChars("")));
  private static final ShadowSlot clientTag = ShadowSlot.create("");
  private static final ShadowSlot separator = ShadowSlot.create("");
  private static final ShadowSlot endTag = ShadowSlot.create("");
  public static final ShadowSlot versionTag = ShadowSlot.create(charsToString(xorChars("")));
  public static final ShadowSlot replyPrefix = ShadowSlot.create(charsToString(xorChars("")));
  public static final ShadowSlot requestKeyTag = ShadowSlot.create(charsToString(xorChars("")));
  public static final ShadowSlot errorTag = ShadowSlot.create(charsToString(xorChars("")));
  /**
   * replyPrefix, replyMiddle and replySuffix together mark where run cuts the reply fragment out
   * of the first response line.
   */
  public static final ShadowSlot replyMiddle = ShadowSlot.create("");
  public static final ShadowSlot replySuffix = ShadowSlot.create("");
  /**
   * Passed to PayloadCipher.create in both run and sendErrorReport.
   */
  public static final int BLOCK_SIZE = 40;
  /**
   * Slack added when a buffer grows, so a slightly larger next payload reuses it: a 300-byte
   * payload makes a 400-byte buffer, and a later 350-byte one fits.
   */
  public static final int PAD_SIZE = 100;
  /**
   * Key passed to every encrypt call.
   */
  public static final ShadowSlot cipherKey = ShadowSlot.create(charsToString(xorChars("")));
  /**
   * Used in run as the longest idle wait, in ms, before the pending list is checked again; no
   * connection timeout is set from it here.
   */
  private static final int CONNECT_TIMEOUT = 5000;
  /**
   * Used only as the sleep, in ms, before listener.retry() in run.
   */
  private static final int READ_TIMEOUT = 5000;
  /**
   * These two bounds are only exposed through the static getters below.
   */
  private static final long MIN_RETRY_INTERVAL = 60000;
  private static final long MAX_RETRY_INTERVAL = 240000;
  /**
   * The full URL is written into the system info, while originUrl holds just protocol, host and
   * port and serves as the base that each request line is resolved against.
   */
  private URL baseUrl = null;
  private URL originUrl = null;
  /**
   * Non-null while a session runs; once recycle clears it, run leaves its loop at the next check.
   */
  private WorkerThread session;
  /**
   * Guards session, pendingReports, lastResponse, systemInfoAdded and stopRequested, and is the
   * monitor for the worker's wait and notify.
   */
  private Object lock = new Object();
  private ObjectList pendingReports = null;
  /**
   * Reply fragment from the latest parsed response; run copies it into the next batch's request
   * line.
   */
  private ShadowSlot lastResponse = null;
  private ShadowSlot systemInfo = null;
  /**
   * Set once the system info has been queued or embedded in a report, so flushSystemInfo won't
   * queue it again.
   */
  private boolean systemInfoAdded;
  private boolean stopRequested;
  private boolean retryEnabled;
  /**
   * Round-trip time of the last request, written by the worker and placed in every new report
   * header by send; start resets it to zero.
   */
  private long lastDurationMs;
  private UploadMonitor listener = null;

  /**
   * Sets the base URL.
   */
  public void setBaseUrl(URL url) {
    // A null URL is ignored and the previous settings are kept.
    if (url == null) {
      return;
    }
    baseUrl = url;
    try {
      originUrl = new URL(url.getProtocol(), url.getHost(), url.getPort(), "");
    } catch (MalformedURLException mel) {
      // With no origin, start refuses to run and returns false.
      originUrl = null;
    }
  }

  public void setRetryEnabled(final boolean enable) {
    retryEnabled = enable;
  }

  /**
   * Starts the internal upload session.
   */
  public boolean start(String trigger) {
    synchronized (lock) {
      // A second start while a session exists returns true without creating another worker.
      if (session != null) {
        return true;
      }
      if (originUrl == null) {
        return false;
      }
    }
    lastDurationMs = 0;
    ShadowSlot threadName = ShadowSlot.create(strings[8]);
    session = WorkerThread.create(threadName);
    threadName.delete();
    session.start();
    // The worker runs run(), which sleeps 500 ms first, so the system info collected just after is
    // normally ready before the first batch.
    session.execute(this);
    collectSystemInfo(trigger);
    return true;
  }

  public void stop() {
    synchronized (lock) {
      if (session == null) {
        return;
      }
      // run honors this only once the pending list is empty, so reports already queued are still
      // sent before the instance returns itself to the pool.
      stopRequested = true;
      lock.notify();
    }
  }

  protected void send(ShadowSlot trigger, ShadowSlot extra) {
    // Queues the system info ahead of this report. flushSystemInfo sets its flag before calling
    // send, so the nested send's own flush returns at once instead of recursing.
    flushSystemInfo();
    SlotBuilder builder = SlotBuilder.create();
    // Header layout: label, timestamp, label, last round-trip time, then the trigger, then the
    // optional extra block.
    builder.appendText(strings[5]);
    ShadowSlot triggerTime = SlotUtil.timestamp();
    builder.appendSlot(triggerTime);
    triggerTime.delete();
    builder.appendText(strings[7]);
    builder.appendLong(lastDurationMs);
    builder.appendText(strings[6]);
    builder.appendText("");
    builder.appendSlot(trigger);
    builder.appendText(strings[6]);
    if (extra != null) {
      builder.appendSlot(extra);
    }
    ShadowSlot report = builder.build();
    // Without a running session the report is not queued and is freed below.
    synchronized (lock) {
      if (session != null) {
        pendingReports.add(report);
        // The pending list now owns the report; nulling the local stops it from being deleted at
        // the end.
        report = null;
        lock.notify();
      }
    }
    if (report != null) {
      report.delete();
    }
  }

  public void send(ShadowSlot trigger) {
    send(trigger, null);
  }

  public void sendText(String trigger) {
    // send copies the trigger into its builder, so the temporary buffer can be freed right after.
    ShadowSlot triggerBuf = ShadowSlot.create(trigger);
    send(triggerBuf);
    triggerBuf.delete();
  }

  public void reportWithInfo(ShadowSlot trigger, Throwable caught) {
    SlotBuilder builder = SlotBuilder.create();
    // Builds the extra block: stack trace, then system info and any override output.
    builder.appendText(strings[9]);
    ShadowSlot stackBuf = SlotUtil.fromThrowable(caught);
    builder.appendSlot(stackBuf);
    stackBuf.delete();
    builder.appendText(strings[6]);
    synchronized (lock) {
      if (systemInfo != null) {
        // Embedding the system info here counts as sending it, so the flushSystemInfo call inside
        // send won't queue it separately.
        systemInfoAdded = true;
        builder.appendSlot(systemInfo);
      }
      try {
        // Runs while lock is held; anything an override throws is discarded so the report is still
        // sent.
        appendExtra(builder);
      } catch (Throwable ert) {}
    }
    ShadowSlot report = builder.build();
    send(trigger, report);
    report.delete();
  }

  public void report(Throwable caught) {
    // The exception's toString() becomes the trigger; a null exception throws NullPointerException
    // here.
    report(caught.toString(), caught);
  }

  /**
   * Queues a report of the given exception.
   */
  public void report(String trigger, Throwable caught) {
    ShadowSlot triggerBuf = ShadowSlot.create(trigger);
    reportWithInfo(triggerBuf, caught);
    triggerBuf.delete();
  }

  /** Collects system properties, memory and pool usage as a payload for upcoming error reports. */
  private void collectSystemInfo(String trigger) {
    SlotBuilder builder = SlotBuilder.create();
    builder.appendText(strings[14]);
    // Each property read is guarded so a missing value or a security error only skips that piece.
    try {
      builder.appendText(System.getProperty(strings[15]));
    } catch (Throwable ert) {}
    builder.appendText("");
    try {
      String property = System.getProperty(strings[12]);
      builder.appendText(strings[17]);
      builder.appendText(property);
      builder.appendText("");
      // If the property is null, startsWith throws and the rest of this block, display type
      // included, is skipped.
      if (property.startsWith(strings[19])) {
        // Loads a class by name and calls one of its static no-argument methods by reflection,
        // expecting a Properties result to read one entry from.
        Class providerClass = Class.forName(strings[32]);
        Method getter = providerClass.getMethod(strings[22], null);
        Properties properties = (Properties) getter.invoke(null, null);
        String value = properties.getProperty(strings[25]);
        builder.appendText(strings[29]);
        builder.appendText(value);
        builder.appendText("");
      }
      // Display is initialized before current() is read; the label written depends on whether
      // there is no display, a CanvasDisplay, or another kind.
      Display.init();
      builder.appendText(strings[30]);
      Display display = Display.current();
      if (display == null) {
        builder.appendText(strings[23]);
      } else if (display instanceof CanvasDisplay) {
        builder.appendText(strings[24]);
      } else {
        builder.appendText(strings[28]);
      }
      builder.appendText("");
    } catch (Throwable ert) {}
    builder.appendText("\n");
    builder.appendText(strings[18]);
    try {
      String first = System.getProperty(strings[13]);
      String second = System.getProperty(strings[34]);
      String third = System.getProperty(strings[21]);
      builder.appendText(first);
      builder.appendText(strings[31]);
      builder.appendText(second);
      builder.appendText(strings[33]);
      builder.appendText(third);
    } catch (Throwable ert) {}
    builder.appendText(strings[35]);
    // Free and total heap from Runtime, then the pool's cached-object count.
    builder.appendLong(Runtime.getRuntime().freeMemory());
    builder.appendText(strings[27]);
    builder.appendLong(Runtime.getRuntime().totalMemory());
    builder.appendText(strings[20]);
    builder.appendInt(ObjectPool.cachedCount());
    builder.appendText(strings[6]);
    builder.appendText(strings[16]);
    // baseUrl is set here because start only runs when originUrl is set, and setBaseUrl sets both
    // together.
    builder.appendText(baseUrl.toExternalForm());
    builder.appendText(strings[6]);
    if (trigger != null) {
      builder.appendText(strings[26]);
      builder.appendText(trigger);
      builder.appendText(strings[6]);
    }
    // A later call replaces the previous block and frees it.
    if (systemInfo != null) {
      systemInfo.delete();
    }
    systemInfo = builder.build();
  }

  /**
   * Queues the collected system information, once per session.
   */
  public void flushSystemInfo() {
    ShadowSlot payload = null;
    synchronized (lock) {
      // With no collected info nothing is sent and the flag stays clear, so a later call can still
      // send it.
      if (systemInfo != null) {
        if (systemInfoAdded) {
          return;
        }
        systemInfoAdded = true;
        // Copied under the lock so the stored block can be replaced or freed while this copy is
        // being sent.
        payload = systemInfo.copy();
      }
    }
    if (payload != null) {
      // A plain marker report goes first, then the system info as the extra block of a second
      // report.
      sendText(strings[11]);
      ShadowSlot trigger = ShadowSlot.create(strings[10]);
      send(trigger, payload);
      trigger.delete();
      payload.delete();
    }
  }

  /**
   * Override this method to add custom information to the error report.
   * <p/>
   * This method is called after appending the system information in
   * {@link #reportWithInfo(ShadowSlot, Throwable)} and its derivatives.
   *
   * @see #reportWithInfo(ShadowSlot, Throwable)
   */
  protected void appendExtra(SlotBuilder builder) {
  }

  public void run() {
    // Cipher and byte buffers last for the whole loop; buffers only grow.
    PayloadCipher cipher = PayloadCipher.create(BLOCK_SIZE);
    byte[] payloadBuf = new byte[0];
    byte[] cipherBuf = new byte[0];
    Throwable httpException;
    WorkerThread.sleep(500);
    ObjectList reports = null;
    for (; ; ) {
      // The spare list is deleted at the end of each batch, so a fresh one is made before the next
      // swap.
      if (reports == null) {
        reports = ObjectList.create();
      }
      URL baseUrl = null;
      ShadowSlot lastReply = null;
      synchronized (lock) {
        if (session == null) {
          break;
        }
        if (pendingReports.isEmpty() || originUrl == null) {
          if (stopRequested) {
            // On stop with nothing left to send, the instance returns itself to the pool and the
            // worker ends.
            delete();
            break;
          }
          try {
            Thread.yield();
            // Woken by notify from send or stop, or after the timeout.
            lock.wait(CONNECT_TIMEOUT);
          } catch (InterruptedException thr) {}
          continue;
        }
        baseUrl = originUrl;
        // Swaps the filled list for the empty spare, so senders keep queueing while this batch
        // goes over the network.
        ObjectList stash = pendingReports;
        pendingReports = reports;
        reports = stash;
        if (lastResponse != null) {
          lastReply = lastResponse;
        }
      }
      if (lastReply != null) {
        // Copied so the worker owns its buffer independently of lastResponse.
        lastReply = lastReply.copy();
      }
      if (listener != null) {
        listener.onRequest(baseUrl, lastReply);
      }
      ShadowSlot payload = null;
      httpException = null;
      ListCursor iter = reports.iterator();
      while (iter.hasNext()) {
        payload = (ShadowSlot) iter.next();
        // Each payload is removed as it is taken; a payload whose upload fails is not retried.
        iter.remove();
        try {
          // The report is encrypted, encoded and posted as the request body.
          int payloadLen = payload.length();
          // Example: a 500-byte payload with a 120-byte buffer allocates 600 bytes.
          if (payloadBuf.length < payloadLen) {
            payloadBuf = new byte[payloadLen + PAD_SIZE];
          }
          payload.getBytes(0, payloadLen, payloadBuf, 0);
          int encLen = cipher.outputLength(payloadBuf, payloadLen);
          if (cipherBuf.length < encLen) {
            cipherBuf = new byte[encLen + PAD_SIZE];
          }
          // An encryption failure becomes an IOException, which is caught below and recorded as
          // the batch error.
          if (!cipher.encrypt(cipherKey, payloadBuf, payloadLen, cipherBuf)) {
            throw new IOException(strings[3]);
          }
          ShadowSlot encoded = SlotUtil.encode(cipherBuf, encLen);
          SlotBuilder builder = SlotBuilder.create();
          builder.appendSlot(payloadStartTag);
          builder.appendSlot(clientTag);
          builder.appendSlot(versionTag);
          builder.appendSlot(endTag);
          if (lastReply != null) {
            builder.appendSlot(separator);
            builder.appendSlot(replyPrefix);
            builder.appendSlot(endTag);
            builder.appendText(lastReply.toString());
          }
          builder.appendSlot(separator);
          builder.appendSlot(requestKeyTag);
          builder.appendSlot(endTag);
          // Random request key from 0 to 9999.
          builder.appendInt((int) (Math.random() * 10000));
          payload.delete();
          payload = null;
          ShadowSlot prefix = builder.build();
          String line = prefix.toString();
          prefix.delete();
          prefix = null;
          String body = encoded.toString();
          encoded.delete();
          encoded = null;
          if (baseUrl != null) {
            long startTime = System.currentTimeMillis();
            // The request line is resolved against the origin URL, and the encoded ciphertext goes
            // in the request body.
            URLConnection connection = new URL(baseUrl, line).openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            // The same header name and value from the string table are used in sendErrorReport.
            connection.setRequestProperty(strings[0], strings[1]);
            PrintWriter out = null;
            try {
              out = new PrintWriter(connection.getOutputStream());
              out.print(body);
              out.flush();
            } catch (Throwable thr) {
              // A write failure is recorded, but the response is still read.
              httpException = thr;
            }
            BufferedReader in = new BufferedReader(
                new InputStreamReader(connection.getInputStream()));
            try {
              // Cuts the text between replyMiddle and replySuffix, found in order after
              // replyPrefix. Example: a 4-char prefix at 0, a 2-char middle found at 10 (tail 12)
              // and the suffix at 20 keep chars 12 to 19. An empty fragment is ignored.
              ShadowSlot replyLine = ShadowSlot.create(in.readLine());
              int replyStart = replyLine.indexOf(replyPrefix);
              if (replyStart >= 0) {
                replyStart += replyPrefix.length();
                int replyTail = replyLine.indexOfFrom(replyMiddle, replyStart);
                if (replyTail >= 0) {
                  replyTail += replyMiddle.length();
                  int replyEnd = replyLine.indexOfFrom(replySuffix, replyTail);
                  if (replyEnd > replyTail) {
                    if (lastReply != null) {
                      lastReply.delete();
                    }
                    // Later payloads in the same batch already carry this new fragment.
                    lastReply = replyLine.substring(replyTail, replyEnd);
                  }
                }
              }
              replyLine.delete();
            } catch (Throwable thr) {
              httpException = thr;
            }
            in.close();
            // Covers connect, write and read; the next report header includes it.
            lastDurationMs = System.currentTimeMillis() - startTime;
            if (listener != null && httpException == null) {
              listener.onResponse((int) lastDurationMs);
            }
          }
        } catch (IOException ert) {
          httpException = ert;
        }
      }
      // The batch list has been emptied and is freed.
      iter.delete();
      iter = null;
      reports.delete();
      reports = null;
      payload = null;
      // At most one error report per batch, built from the last exception seen.
      if (httpException != null) {
        ShadowSlot excSummary = ShadowSlot.create(httpException.toString());
        sendErrorReport(baseUrl, lastReply, excSummary);
        excSummary.delete();
        excSummary = null;
      }
      try {
        synchronized (lock) {
          // Keeps the newest fragment for the next batch, replacing the old one.
          if (lastReply != null) {
            if (lastResponse != null) {
              lastResponse.delete();
            }
            lastResponse = lastReply.copy();
          }
        }
        if (lastReply != null) {
          lastReply.delete();
          lastReply = null;
        }
      } catch (Throwable throwable) {
      }
      // With retry enabled, pauses and then notifies the listener after every batch.
      if (listener != null && retryEnabled) {
        WorkerThread.sleep(READ_TIMEOUT);
        listener.retry();
      }
    }
    if (reports != null) {
      reports.delete();
    }
    cipher.delete();
  }

  /** Notifies the listener about progress made. */
  protected void notifyProgress(int bytesSent) {
    if (listener != null) {
      listener.onProgress(bytesSent);
    }
  }

  private void sendErrorReport(URL baseUrl, ShadowSlot lastResponse, ShadowSlot excInfo) {
    // Uses its own cipher, separate from the worker's, and every error is discarded so a failing
    // error report never disturbs run.
    PayloadCipher cipher = PayloadCipher.create(BLOCK_SIZE);
    ShadowSlot request;
    try {
      SlotBuilder builder = SlotBuilder.create();
      builder.appendSlot(payloadStartTag);
      builder.appendSlot(clientTag);
      builder.appendSlot(versionTag);
      builder.appendSlot(endTag);
      if (lastResponse != null) {
        builder.appendSlot(separator);
        builder.appendSlot(replyPrefix);
        builder.appendSlot(endTag);
        builder.appendText(lastResponse.toString());
      }
      builder.appendSlot(separator);
      builder.appendSlot(requestKeyTag);
      builder.appendSlot(endTag);
      builder.appendInt((int) (Math.random() * 10000));
      // Adds an error group whose value is the encrypted exception summary; this request sends no
      // body.
      builder.appendSlot(separator);
      builder.appendSlot(errorTag);
      builder.appendSlot(endTag);
      SlotBuilder payloadBuilder = SlotBuilder.create();
      payloadBuilder.appendText(strings[2]);
      payloadBuilder.appendSlot(excInfo);
      payloadBuilder.appendText("");
      ShadowSlot payload = payloadBuilder.build();
      payloadBuilder = null;
      ShadowSlot msg = null;
      try {
        int payloadLen = payload.length();
        // Unlike run, fresh buffers are allocated on each call.
        byte[] payloadBuf = new byte[payloadLen + PAD_SIZE];
        payload.getBytes(0, payloadLen, payloadBuf, 0);
        payload.delete();
        payload = null;
        int encLen = cipher.outputLength(payloadBuf, payloadLen);
        byte[] cipherBuf = new byte[encLen + PAD_SIZE];
        if (!cipher.encrypt(cipherKey, payloadBuf, payloadLen, cipherBuf)) {
          throw new IOException(strings[3]);
        }
        msg = SlotUtil.encode(cipherBuf, encLen);
      } catch (Throwable err) {
        // If encryption fails, a fixed text from the string table is sent in its place so the
        // request still goes out.
        msg = ShadowSlot.create(strings[4]);
      }
      builder.appendSlot(msg);
      msg.delete();
      msg = null;
      request = builder.build();
      String prefix = request.toString();
      request.delete();
      URLConnection connection = new URL(baseUrl, prefix).openConnection();
      connection.setDoOutput(false);
      connection.setDoInput(true);
      connection.setUseCaches(false);
      connection.setRequestProperty(strings[0], strings[1]);

      BufferedReader reportIn = new BufferedReader(
          new InputStreamReader(connection.getInputStream()));
      try {
        // Only one line is read so the request completes; its content is ignored.
        reportIn.readLine();
      } finally {
        reportIn.close();
      }
    } catch (Throwable thr) {
    }
    cipher.delete();
  }

  public static ErrorReporter getInstance() {
    return (ErrorReporter) pool.obtain();
  }

  public void delete() {
    pool.release(this);
  }

  public void reuse() {
    // Sets per-use state for a freshly obtained instance: an empty pending list, cleared flags and
    // a new monitor bound to this reporter.
    pendingReports = ObjectList.create();
    stopRequested = false;
    retryEnabled = false;
    systemInfoAdded = false;
    listener = new UploadMonitor(this);
  }

  public void recycle() {
    // The listener is cancelled before the session and buffers are released under the lock.
    if (listener != null) {
      listener.cancel();
    }
    synchronized (lock) {
      if (session != null) {
        // With session null, the worker's next loop check ends it.
        session.delete();
      }
      session = null;
      baseUrl = null;
      originUrl = null;
      pendingReports.clear();
      pendingReports.delete();
      pendingReports = null;
      if (lastResponse != null) {
        lastResponse.delete();
        lastResponse = null;
      }
      if (systemInfo != null) {
        systemInfo.delete();
        systemInfo = null;
      }
    }
  }

  /**
   * These static helpers give other code in the package access to private members and constants.
   */
  static void sendErrorReportFor(ErrorReporter reporter, URL baseUrl, ShadowSlot lastResponse, ShadowSlot excInfo) {
    reporter.sendErrorReport(baseUrl, lastResponse, excInfo);
  }

  static long getMinRetryInterval() {
    return MIN_RETRY_INTERVAL;
  }

  static boolean isStopRequested(ErrorReporter reporter) {
    return reporter.stopRequested;
  }

  static long getMaxRetryInterval() {
    return MAX_RETRY_INTERVAL;
  }

  static Class loadClass(String className) {
    try {
      // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
      return Class.forName(className);
    } catch (ClassNotFoundException err) {
      throw new NoClassDefFoundError(err.getMessage());
    }
  }

  // Obfuscated String Management Definitions
  public static int counter;

  /**
   * Entries are looked up by index all through the class, so reordering, inserting or removing one
   * changes which text each use gets.
   */
  private static String[] strings = {
      charsToString(xorChars("")), charsToString(xorChars("")),
      charsToString(xorChars("")), charsToString(xorChars("")),
      charsToString(xorChars("")), charsToString(xorChars("")),
      charsToString(xorChars("")), charsToString(xorChars("")),
      charsToString(xorChars("")), charsToString(xorChars("")),
      charsToString(xorChars("")),
      charsToString(xorChars("")),
      charsToString(xorChars("")), charsToString(xorChars("")),
      charsToString(xorChars("")),
      charsToString(xorChars("")), charsToString(xorChars("")),
      charsToString(xorChars("")),
      charsToString(xorChars("")), charsToString(xorChars("")),
      charsToString(xorChars("")),
      charsToString(xorChars("")), charsToString(xorChars("")),
      charsToString(xorChars("")),
      charsToString(xorChars("")), charsToString(xorChars("")),
      charsToString(xorChars("")),
      charsToString(xorChars("")), charsToString(xorChars("")),
      charsToString(xorChars("")), charsToString(xorChars("")),
      charsToString(xorChars("")),
      charsToString(xorChars("")),
      charsToString(xorChars("")), charsToString(xorChars("")),
      charsToString(xorChars("")),
      charsToString(xorChars("")),
  };

  /** First decoding step: a single-character entry is masked on its own. */
  private static char[] xorChars(String s) {
    // Changes the array in place and returns it; input of any other length passes through
    // unchanged.
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x59;
    }
    return chars;
  }

  /** Second decoding step: each character is masked with a rotating five-value key. */
  private static String charsToString(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 94;
          break;
        case 1:
          key = 125;
          break;
        case 2:
          key = 18;
          break;
        case 3:
          key = 123;
          break;
        default:
          key = 89;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning makes equal entries share one String instance.
    return new String(chars).intern();
  }
}
