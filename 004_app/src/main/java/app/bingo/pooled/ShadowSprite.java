/*
 * Pooled ShadowBase subclass carrying many ShadowSlot and Path references plus a large set of int
 * state. recycle walks every reference field, deleting and nulling each non-null one, then runs
 * the base recycle. reuse runs the base reuse and then resets every int field, four of them to -1
 * and the rest to 0. Reference fields become null only in the constructor and in recycle, and
 * instances are taken from and returned to one static ObjectPool created in the static
 * initializer.
 */
package app.bingo.pooled;

import neat.report.ShadowSlot;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class ShadowSprite extends ShadowBase
{
  /**
   * Created once during class initialization; every ShadowSprite from obtain or newShadow comes
   * from here and returns here through release.
   */
  private static ObjectPool pool;
  public ShadowSlot baseSprite;
  public Path baseNode;
  public ShadowSlot overlaySprite;
  public Path overlayNode;
  /**
   * Reset to -1 by reuse but 0 on a freshly constructed instance, so the two states differ until
   * reuse has run.
   */
  public int startX;
  public int startY;
  public Path frameNode;
  public int offsetX;
  public int offsetY;
  public int scaleX;
  public int scaleY;
  public int rotation;
  public int alpha;
  public int tint;
  public int flags;
  public ShadowSlot leftSprite;
  public ShadowSlot rightSprite;
  public ShadowSlot upSprite;
  public ShadowSlot downSprite;
  public int widthA;
  public int heightA;
  /**
   * Like startX and startY, these are reset to -1 by reuse rather than 0.
   */
  public int stateA;
  public int stateB;
  public int indexA;
  public int indexB;
  public ShadowSlot frontSprite;
  public ShadowSlot backSprite;
  public int countA;
  public int countB;
  public ShadowSlot topSprite;
  public ShadowSlot bottomSprite;
  public int timeA;
  public int timeB;
  public ShadowSlot maskSprite;
  public ShadowSlot shadowSprite;
  public int phaseA;
  public int phaseB;
  public ShadowSlot glowSprite;
  public ShadowSlot trailSprite;
  public int speedA;
  public int speedB;
  public ShadowSlot lineSprite;
  public ShadowSlot pointSprite;
  public int sizeA;
  public int sizeB;
  /**
   * The numbered sprite1 to sprite11 and node1 to node9 fields get the same delete-and-null
   * handling in recycle as the named ones.
   */
  public ShadowSlot sprite1;
  public ShadowSlot sprite2;
  public ShadowSlot sprite3;
  public ShadowSlot sprite4;
  public ShadowSlot sprite5;
  public ShadowSlot sprite6;
  public ShadowSlot sprite7;
  public ShadowSlot sprite8;
  public ShadowSlot sprite9;
  public ShadowSlot sprite10;
  public Path node1;
  public Path node2;
  public Path node3;
  public Path node4;
  public Path node5;
  public int valueA;
  public int valueB;
  public Path node6;
  public Path node7;
  public int counterA;
  public int counterB;
  public int counterC;
  public int counterD;
  public int counterE;
  public int counterF;
  public int counterG;
  public ShadowSlot sprite11;
  public Path node8;
  public int limitA;
  public int limitB;
  public int limitC;
  public Path node9;
  public int extraA;
  public int extraB;
  public int extraC;
  public int extraD;
  public int extraE;
  public int extraF;
  public int extraG;
  private static Class poolClass;
  private static String poolClassName;

  /**
   * Every reference field gets the same guard: it is deleted only when non-null, and the field is
   * then nulled. That lets recycle run on an instance with any subset of references set, and a
   * second call deletes nothing.
   */
  public void recycle()
  {
    if (this.baseSprite != null)
    {
      this.baseSprite.delete();
      this.baseSprite = null;
    }
    if (this.baseNode != null)
    {
      this.baseNode.delete();
      this.baseNode = null;
    }
    if (this.overlaySprite != null)
    {
      this.overlaySprite.delete();
      this.overlaySprite = null;
    }
    if (this.overlayNode != null)
    {
      this.overlayNode.delete();
      this.overlayNode = null;
    }
    if (this.frameNode != null)
    {
      this.frameNode.delete();
      this.frameNode = null;
    }
    if (this.leftSprite != null)
    {
      this.leftSprite.delete();
      this.leftSprite = null;
    }
    if (this.upSprite != null)
    {
      this.upSprite.delete();
      this.upSprite = null;
    }
    if (this.rightSprite != null)
    {
      this.rightSprite.delete();
      this.rightSprite = null;
    }
    if (this.downSprite != null)
    {
      this.downSprite.delete();
      this.downSprite = null;
    }
    if (this.frontSprite != null)
    {
      this.frontSprite.delete();
      this.frontSprite = null;
    }
    if (this.backSprite != null)
    {
      this.backSprite.delete();
      this.backSprite = null;
    }
    if (this.topSprite != null)
    {
      this.topSprite.delete();
      this.topSprite = null;
    }
    if (this.bottomSprite != null)
    {
      this.bottomSprite.delete();
      this.bottomSprite = null;
    }
    if (this.maskSprite != null)
    {
      this.maskSprite.delete();
      this.maskSprite = null;
    }
    if (this.shadowSprite != null)
    {
      this.shadowSprite.delete();
      this.shadowSprite = null;
    }
    if (this.glowSprite != null)
    {
      this.glowSprite.delete();
      this.glowSprite = null;
    }
    if (this.trailSprite != null)
    {
      this.trailSprite.delete();
      this.trailSprite = null;
    }
    if (this.lineSprite != null)
    {
      this.lineSprite.delete();
      this.lineSprite = null;
    }
    if (this.pointSprite != null)
    {
      this.pointSprite.delete();
      this.pointSprite = null;
    }
    if (this.sprite1 != null)
    {
      this.sprite1.delete();
      this.sprite1 = null;
    }
    if (this.sprite2 != null)
    {
      this.sprite2.delete();
      this.sprite2 = null;
    }
    if (this.sprite3 != null)
    {
      this.sprite3.delete();
      this.sprite3 = null;
    }
    if (this.sprite4 != null)
    {
      this.sprite4.delete();
      this.sprite4 = null;
    }
    if (this.sprite5 != null)
    {
      this.sprite5.delete();
      this.sprite5 = null;
    }
    if (this.sprite6 != null)
    {
      this.sprite6.delete();
      this.sprite6 = null;
    }
    if (this.sprite7 != null)
    {
      this.sprite7.delete();
      this.sprite7 = null;
    }
    if (this.sprite8 != null)
    {
      this.sprite8.delete();
      this.sprite8 = null;
    }
    if (this.sprite9 != null)
    {
      this.sprite9.delete();
      this.sprite9 = null;
    }
    if (this.sprite10 != null)
    {
      this.sprite10.delete();
      this.sprite10 = null;
    }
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
    if (this.node6 != null)
    {
      this.node6.delete();
      this.node6 = null;
    }
    if (this.node7 != null)
    {
      this.node7.delete();
      this.node7 = null;
    }
    if (this.sprite11 != null)
    {
      this.sprite11.delete();
      this.sprite11 = null;
    }
    if (this.node8 != null)
    {
      this.node8.delete();
      this.node8 = null;
    }
    if (this.node9 != null)
    {
      this.node9.delete();
      this.node9 = null;
    }
    // The base recycle runs only after all owned sprites and paths have been deleted and cleared.
    super.recycle();
  }

  /**
   * Reference fields are not touched here; they are null only when the instance is new or has been
   * through recycle.
   */
  public void reuse()
  {
    super.reuse();
    // startX, startY, stateA and stateB go to -1, and every other int returns to 0. For example,
    // an instance with startX 40 and offsetX 8 comes out of reuse with startX -1 and offsetX 0.
    this.startX = -1;
    this.startY = -1;
    this.offsetX = 0;
    this.offsetY = 0;
    this.scaleX = 0;
    this.scaleY = 0;
    this.rotation = 0;
    this.alpha = 0;
    this.tint = 0;
    this.flags = 0;
    this.widthA = 0;
    this.heightA = 0;
    this.stateA = -1;
    this.stateB = -1;
    this.indexA = 0;
    this.indexB = 0;
    this.countA = 0;
    this.countB = 0;
    this.timeA = 0;
    this.timeB = 0;
    this.phaseA = 0;
    this.phaseB = 0;
    this.valueA = 0;
    this.valueB = 0;
    this.speedA = 0;
    this.speedB = 0;
    this.sizeA = 0;
    this.sizeB = 0;
    this.counterA = 0;
    this.counterB = 0;
    this.counterC = 0;
    this.counterD = 0;
    this.counterE = 0;
    this.counterF = 0;
    this.counterG = 0;
    this.limitA = 0;
    this.limitB = 0;
    this.limitC = 0;
    this.extraA = 0;
    this.extraB = 0;
    this.extraC = 0;
    this.extraD = 0;
    this.extraE = 0;
    this.extraF = 0;
    this.extraG = 0;
  }

  /**
   * Nulls every reference field explicitly, matching what recycle leaves behind; the int fields
   * keep Java's default 0 until reuse runs.
   */
  public ShadowSprite()
  {
    this.baseSprite = null;
    this.baseNode = null;
    this.overlaySprite = null;
    this.overlayNode = null;
    this.frameNode = null;
    this.leftSprite = null;
    this.rightSprite = null;
    this.upSprite = null;
    this.downSprite = null;
    this.frontSprite = null;
    this.backSprite = null;
    this.topSprite = null;
    this.bottomSprite = null;
    this.maskSprite = null;
    this.shadowSprite = null;
    this.glowSprite = null;
    this.trailSprite = null;
    this.lineSprite = null;
    this.pointSprite = null;
    this.sprite1 = null;
    this.sprite2 = null;
    this.sprite3 = null;
    this.sprite4 = null;
    this.sprite5 = null;
    this.sprite6 = null;
    this.sprite7 = null;
    this.sprite8 = null;
    this.sprite9 = null;
    this.sprite10 = null;
    this.node1 = null;
    this.node2 = null;
    this.node3 = null;
    this.node4 = null;
    this.node5 = null;
    this.node6 = null;
    this.node7 = null;
    this.sprite11 = null;
    this.node8 = null;
    this.node9 = null;
  }

  static
  {
    // Decode the pooled class name (XOR with a five-value key)
    char[] chars = "".toCharArray();
    // The key depends on index % 5: positions 0, 5 and 10 use key 2, and positions 3 and 8 use key
    // 3.
    for (int index = 0; index < chars.length; index++)
    {
      int key;
      switch (index % 5)
      {
      case 0:
        key = 2;
        break;
      case 1:
        key = 65;
        break;
      case 2:
        key = 127;
        break;
      case 3:
        key = 3;
        break;
      default:
        key = 57;
        break;
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    poolClassName = new String(chars).intern();
    // poolClass has no initializer, so it is null here; the ternary calls loadClass, stores the
    // Class and passes it to the ObjectPool constructor.
    pool = new ObjectPool(poolClass != null ? poolClass : (poolClass = loadClass(poolClassName)));
  }

  public static ShadowBase newShadow()
  {
    // Returns the same pooled object as obtain but typed as ShadowBase, so fields specific to
    // ShadowSprite need a further cast.
    return (ShadowBase)pool.obtain();
  }

  public static ShadowSprite obtain()
  {
    // Throws ClassCastException if the pool returns an object that is not a ShadowSprite.
    return (ShadowSprite)pool.obtain();
  }

  public void release()
  {
    // Only returns the instance to the pool; this method does not call recycle itself.
    pool.release(this);
  }

  static Class loadClass(String name)
  {
    try
    {
      // Class.forName also initializes the named class, so its static initializer runs at this
      // point.
      return Class.forName(name);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      // The conversion keeps the original message, and because the result is an Error it escapes
      // the static initializer unwrapped, leaving ShadowSprite unusable from then on.
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }
}
