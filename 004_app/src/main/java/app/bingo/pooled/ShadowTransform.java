/*
 * Pooled ShadowBase subclass holding only value fields (an int mode, six floats and two int
 * flags), so recycle has nothing of its own to free and just calls the base recycle. reuse sets
 * the scales and alpha to 1 and the translations and rotation to 0.
 */
package app.bingo.pooled;

import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class ShadowTransform extends ShadowBase
{
  private static ObjectPool pool;
  public int mode;
  public float scaleX;
  public float scaleY;
  public float translateX;
  public float translateY;
  public float rotation;
  public float alpha;
  public int flagA;
  public int flagB;
  private static Class poolClass;
  private static String poolClassName;

  public void recycle()
  {
    super.recycle();
  }

  public void reuse()
  {
    super.reuse();
    // A freshly constructed instance holds 0 and 0.0 in every field until reuse runs; after reuse,
    // mode is 1000, scaleX, scaleY and alpha are 1.0, and the rest are 0.
    this.mode = 1000;
    this.scaleX = 1.0F;
    this.scaleY = 1.0F;
    this.translateX = 0.0F;
    this.translateY = 0.0F;
    this.rotation = 0.0F;
    this.alpha = 1.0F;
    this.flagA = 0;
    this.flagB = 0;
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
        // index % 5 picks the key, and positions 3 and 4 both use 32, so, for example, index 8 and
        // index 9 share a key.
        key = 116;
        break;
      case 1:
        key = 46;
        break;
      case 2:
        key = 90;
        break;
      case 3:
        key = 32;
        break;
      default:
        key = 32;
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

  public static ShadowTransform obtain()
  {
    return (ShadowTransform)pool.obtain();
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
