/*
 * Pooled ShadowBase subclass owning six Path children, one ShadowSlot and an int depth. recycle
 * deletes and nulls every owned reference and then runs the base recycle; reuse runs the base
 * reuse and then zeroes depth. Instances come from a shared ObjectPool created in the static
 * initializer and go back to it through release.
 */
package app.bingo.pooled;

import neat.report.ShadowSlot;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class ShadowGroup extends ShadowBase
{
  private static ObjectPool pool;
  public Path leftChild;
  public Path rightChild;
  public Path upChild;
  public Path downChild;
  public Path frontChild;
  public int depth;
  public Path backChild;
  /**
   * Owned the same way as the Path fields: recycle deletes it along with them.
   */
  public ShadowSlot extraSprite;
  private static Class poolClass;
  private static String poolClassName;

  /**
   * The null checks keep delete from being called on unset fields, and nulling after delete means
   * a repeated recycle leaves each reference alone.
   */
  public void recycle()
  {
    if (this.leftChild != null)
    {
      this.leftChild.delete();
      this.leftChild = null;
    }
    if (this.rightChild != null)
    {
      this.rightChild.delete();
      this.rightChild = null;
    }
    if (this.upChild != null)
    {
      this.upChild.delete();
      this.upChild = null;
    }
    if (this.downChild != null)
    {
      this.downChild.delete();
      this.downChild = null;
    }
    if (this.frontChild != null)
    {
      this.frontChild.delete();
      this.frontChild = null;
    }
    if (this.backChild != null)
    {
      this.backChild.delete();
      this.backChild = null;
    }
    if (this.extraSprite != null)
    {
      this.extraSprite.delete();
      this.extraSprite = null;
    }
    super.recycle();
  }

  public void reuse()
  {
    super.reuse();
    this.depth = 0;
  }

  public ShadowGroup()
  {
    this.leftChild = null;
    this.rightChild = null;
    this.upChild = null;
    this.downChild = null;
    this.frontChild = null;
    this.backChild = null;
    this.extraSprite = null;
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
        key = 49;
        break;
      case 1:
        key = 77;
        break;
      case 2:
        key = 105;
        break;
      case 3:
        key = 44;
        break;
      default:
        key = 56;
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

  public static ShadowGroup obtain()
  {
    // Throws ClassCastException if the pool returns something other than a ShadowGroup.
    return (ShadowGroup)pool.obtain();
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
      // NoClassDefFoundError is an Error, so it leaves the static initializer unwrapped and the
      // class is marked as failed; later references to ShadowGroup then also throw
      // NoClassDefFoundError.
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }
}
