package neat.system;

/**
 * An object kept by an {@link ObjectPool}: {@link #reuse()} is called when the pool hands it out,
 * {@link #recycle()} when it is given back, and {@link #delete()} gives it back to its pool.
 */
public interface Poolable {
  void delete();

  void reuse();

  void recycle();
}
