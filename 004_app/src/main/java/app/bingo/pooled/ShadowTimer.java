/*
 * Pooled ShadowBase subclass with five Path nodes, one ShadowSlot and an int timeValue. recycle
 * deletes and nulls each owned reference before the base recycle; reuse runs the base reuse and
 * sets timeValue to -1. A shared ObjectPool, built once in the static initializer from a class
 * resolved by name, serves obtain and newShadow and takes instances back through release.
 */
package app.bingo.pooled;

import neat.report.ShadowSlot;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class ShadowTimer extends ShadowBase
{
  private static ObjectPool pool;
  /**
   * Holds -1 after reuse but 0 on a freshly constructed object, since the constructor leaves it at
   * Java's default.
   */
  public int timeValue;
  public Path node1;
  public Path node2;
  public Path node3;
  public Path node4;
  public Path node5;
  public ShadowSlot sprite;
  private static Class poolClass;
  private static String poolClassName;

  /**
   * The same guard applies to all six references: a null field is skipped, and a set one is
   * deleted and cleared. Two recycle calls in a row therefore delete each reference at most once.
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
    if (this.node4 != null)
    {
      this.node4.delete();
      this.node4 = null;
    }
    if (this.node5 != null)
    {
      this.node5.delete();
      this.node5 = null;
    }
    if (this.sprite != null)
    {
      this.sprite.delete();
      this.sprite = null;
    }
    super.recycle();
  }

  public void reuse()
  {
    super.reuse();
    this.timeValue = -1;
  }

  public ShadowTimer()
  {
    this.node1 = null;
    this.node2 = null;
    this.node3 = null;
    this.node4 = null;
    this.node5 = null;
    this.sprite = null;
  }

  static
  {
    // Decode the pooled class name (XOR with a five-value key)
    char[] chars = "".toCharArray();
    for (int index = 0; index < chars.length; index++)
    {
      int key;
      switch (index % 5)
      {
      case 0:
        key = 95;
        break;
      case 1:
        key = 74;
        break;
      case 2:
        key = 90;
        break;
      case 3:
        key = 66;
        break;
      default:
        key = 36;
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

  public static ShadowTimer obtain()
  {
    return (ShadowTimer)pool.obtain();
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
