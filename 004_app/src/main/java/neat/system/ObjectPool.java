package neat.system;

import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * Keeps instances of one class for reuse. {@link #obtain()} hands out a kept instance (or makes one with the
 * public no-argument constructor) after calling its {@code reuse()}; {@link #release(Object)} calls its
 * {@code recycle()} and keeps it. An instance that is not out of this pool is not taken back twice.
 */
public class ObjectPool {
  private static final Object counts = new Object();
  private static int live;
  private static int cached;

  private final Class type;
  private final Vector free = new Vector();
  private final IdentityHashMap used = new IdentityHashMap();

  public ObjectPool(Class type) {
    this.type = type;
  }

  public Object obtain() {
    Object item = null;
    synchronized (this) {
      if (!free.isEmpty()) {
        item = free.remove(free.size() - 1);
        count(0, -1);
      }
    }
    if (item == null) {
      try {
        item = type.getDeclaredConstructor().newInstance();
      } catch (Exception err) {
        throw new RuntimeException(err);
      }
    }
    synchronized (this) {
      used.put(item, item);
      count(1, 0);
    }
    if (item instanceof Poolable) {
      ((Poolable) item).reuse();
    }
    return item;
  }

  public void release(Object item) {
    synchronized (this) {
      if (used.remove(item) == null) {
        return;
      }
      count(-1, 0);
    }
    // recycle() runs outside the pool's lock: it may wait for locks of its own
    if (item instanceof Poolable) {
      ((Poolable) item).recycle();
    }
    synchronized (this) {
      free.add(item);
      count(0, 1);
    }
  }

  /** Instances handed out by all pools and not given back. */
  public static int liveCount() {
    synchronized (counts) {
      return live;
    }
  }

  /** Instances kept for reuse by all pools. */
  public static int cachedCount() {
    synchronized (counts) {
      return cached;
    }
  }

  private static void count(int liveDelta, int cachedDelta) {
    synchronized (counts) {
      live += liveDelta;
      cached += cachedDelta;
    }
  }
}
