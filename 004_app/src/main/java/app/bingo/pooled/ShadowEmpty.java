/*
 * Pooled ShadowBase subclass with no fields of its own: recycle and reuse only delegate to the
 * base class, and a shared ObjectPool built in the static initializer hands out instances and
 * takes them back.
 */
package app.bingo.pooled;

import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class ShadowEmpty extends ShadowBase
{
  private static ObjectPool pool;
  private static Class poolClass;
  private static String poolClassName;

  public void recycle()
  {
    super.recycle();
  }

  public void reuse()
  {
    super.reuse();
  }

  static
  {
    // Decode the pooled class name (XOR with a five-value key)
    char[] chars = "".toCharArray();
    // The key choice repeats every five chars; for example, index 7 gives 7 % 5 = 2 and key 113.
    for (int index = 0; index < chars.length; index++)
    {
      int key;
      switch (index % 5)
      {
      case 0:
        key = 7;
        break;
      case 1:
        key = 31;
        break;
      case 2:
        key = 113;
        break;
      case 3:
        key = 76;
        break;
      default:
        key = 27;
        break;
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    poolClassName = new String(chars).intern();
    // poolClass is still null when this runs, so loadClass resolves the name and the ternary
    // caches the result in poolClass.
    pool = new ObjectPool(poolClass != null ? poolClass : (poolClass = loadClass(poolClassName)));
  }

  public static ShadowBase newShadow()
  {
    return (ShadowBase)pool.obtain();
  }

  public static ShadowEmpty obtain()
  {
    return (ShadowEmpty)pool.obtain();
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
