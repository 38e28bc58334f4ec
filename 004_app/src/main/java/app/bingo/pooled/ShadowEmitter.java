/*
 * Pooled ShadowBase subclass holding three Path references and five int counters. One shared
 * ObjectPool, built in the static initializer from a class resolved by name, supplies instances
 * through obtain and newShadow and takes them back through release.
 */
package app.bingo.pooled;

import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class ShadowEmitter extends ShadowBase
{
  private static ObjectPool pool;
  public Path node1;
  public int countA;
  public int countB;
  public int countC;
  public Path node2;
  public int countD;
  public int countE;
  public Path node3;
  private static Class poolClass;
  private static String poolClassName;

  /**
   * Each non-null Path is deleted and its field nulled, so a second recycle deletes nothing, and
   * super.recycle runs only after all three are cleared.
   */
  public void recycle()
  {
    if (this.node1 != null)
    {
      this.node1.delete();
      this.node1 = null;
    }
    if (this.node2 != null)
    {
      this.node2.delete();
      this.node2 = null;
    }
    if (this.node3 != null)
    {
      this.node3.delete();
      this.node3 = null;
    }
    super.recycle();
  }

  /**
   * Only the counters are reset here; the Path fields stay untouched and are null only after
   * construction or recycle.
   */
  public void reuse()
  {
    super.reuse();
    this.countA = 0;
    this.countB = 0;
    this.countC = 0;
    this.countD = 0;
    this.countE = 0;
  }

  public ShadowEmitter()
  {
    this.node1 = null;
    this.node2 = null;
    this.node3 = null;
  }

  static
  {
    // Decode the pooled class name (XOR with a five-value key)
    char[] chars = "".toCharArray();
    // Each char is XORed with one of five keys picked by index % 5: index 6 takes key 66, and
    // index 10 wraps back to 112.
    for (int index = 0; index < chars.length; index++)
    {
      int key;
      switch (index % 5)
      {
      case 0:
        key = 112;
        break;
      case 1:
        key = 66;
        break;
      case 2:
        key = 83;
        break;
      case 3:
        key = 83;
        break;
      default:
        key = 7;
        break;
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    poolClassName = new String(chars).intern();
    pool = new ObjectPool(poolClass != null ? poolClass : (poolClass = loadClass(poolClassName)));
  }

  public static ShadowBase newShadow()
  {
    return (ShadowBase)pool.obtain();
  }

  public static ShadowEmitter obtain()
  {
    return (ShadowEmitter)pool.obtain();
  }

  public void release()
  {
    pool.release(this);
  }

  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }
}
