/*
 * Pooled ShadowBase subclass with four Path references and eight int fields. recycle deletes and
 * nulls each Path and then calls the base recycle; reuse calls the base reuse and then zeroes all
 * eight ints. One static ObjectPool, created when the class initializes, serves obtain, newShadow
 * and release.
 */
package app.bingo.pooled;

import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class ShadowLight extends ShadowBase
{
  private static ObjectPool pool;
  public Path node;
  public int xA;
  public int yA;
  public Path node2;
  public int xB;
  public int yB;
  public Path node3;
  public int widthA;
  public int heightA;
  public Path node4;
  public int flagA;
  public int flagB;
  private static Class poolClass;
  private static String poolClassName;

  /**
   * The four null checks are independent, so any subset of paths can be set; each deleted path is
   * nulled so it is never deleted twice.
   */
  public void recycle()
  {
    if (this.node != null)
    {
      this.node.delete();
      this.node = null;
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
    super.recycle();
  }

  public void reuse()
  {
    super.reuse();
    // Fresh instances already hold 0 in these fields, so after reuse every int matches the
    // constructed state.
    this.xA = 0;
    this.yA = 0;
    this.xB = 0;
    this.yB = 0;
    this.widthA = 0;
    this.heightA = 0;
    this.flagA = 0;
    this.flagB = 0;
  }

  public ShadowLight()
  {
    this.node = null;
    this.node2 = null;
    this.node3 = null;
    this.node4 = null;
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
        key = 96;
        break;
      case 1:
        key = 101;
        break;
      case 2:
        key = 93;
        break;
      case 3:
        key = 39;
        break;
      default:
        key = 22;
        break;
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    poolClassName = new String(chars).intern();
    pool = new ObjectPool(poolClass != null ? poolClass : (poolClass = loadClass(poolClassName)));
  }

  public static ShadowBase newShadow()
  {
    // This is the same pool object that obtain uses, so instances from either method go back
    // through release.
    return (ShadowBase)pool.obtain();
  }

  public static ShadowLight obtain()
  {
    return (ShadowLight)pool.obtain();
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
