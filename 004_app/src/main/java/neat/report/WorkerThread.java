package neat.report;

import java.util.Vector;

/**
 * A named thread that runs the tasks given to {@link #execute(Runnable)} one after another, until
 * {@link #delete()}.
 */
public class WorkerThread implements Runnable {
  private final Thread thread;
  private final Vector tasks = new Vector();
  private boolean ended;

  private WorkerThread(String name) {
    thread = new Thread(this, name);
  }

  public static WorkerThread create(ShadowSlot name) {
    return new WorkerThread(name.toString());
  }

  public void start() {
    thread.start();
  }

  public void execute(Runnable task) {
    synchronized (tasks) {
      tasks.addElement(task);
      tasks.notify();
    }
  }

  public void run() {
    for (; ; ) {
      Runnable task;
      synchronized (tasks) {
        while (tasks.isEmpty() && !ended) {
          try {
            tasks.wait();
          } catch (InterruptedException thr) {}
        }
        if (ended) {
          return;
        }
        task = (Runnable) tasks.remove(0);
      }
      task.run();
    }
  }

  /** Ends the thread once its current task returns; tasks not begun are dropped. */
  public void delete() {
    synchronized (tasks) {
      ended = true;
      tasks.removeAllElements();
      tasks.notify();
    }
  }

  public static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException thr) {}
  }
}
