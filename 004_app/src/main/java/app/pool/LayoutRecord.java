/*
 * Keeps large pooled NodeRecord subclasses that own thirty-two Path, four Brush and thirteen
 * ShadowSlot references plus seven ints, all served from one static ObjectPool built at class
 * load. Callers obtain an instance, fill in its references, and pass it back through release.
 * createHandle gets a node from app.Resources. reuse zeroes only the seven ints, while recycle
 * runs the base cleanup and then deletes and nulls every owned object, so a recycled record holds
 * no references.
 */
package app.pool;

import engine.graph.Node;
import engine.scene.record.NodeRecord;
import neat.report.ShadowSlot;
import neat.util.tree.Brush;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class LayoutRecord extends NodeRecord {
    /**
     * Shared by every instance and created once, in the static block, from the Class object cached
     * in loader.
     */
    private static ObjectPool pool;
    /**
     * Paths, brushes, slots and ints are declared interleaved rather than grouped by type. recycle
     * and the constructor follow this declaration order almost exactly.
     */
    public Path firstPath;
    public Brush firstBrush;
    public Path secondPath;
    public Path thirdPath;
    public Path fourthPath;
    public Path fifthPath;
    public Path sixthPath;
    public Path seventhPath;
    public Path eighthPath;
    public Path ninthPath;
    public Path tenthPath;
    public Path eleventhPath;
    public Path twelfthPath;
    public Path thirteenthPath;
    /**
     * The seven int fields, spread through the declarations, are the only fields reuse resets, and
     * each goes back to 0.
     */
    public int firstValue;
    public ShadowSlot firstSlot;
    public ShadowSlot secondSlot;
    public Path fourteenthPath;
    public int secondValue;
    public ShadowSlot thirdSlot;
    public Path fifteenthPath;
    public int thirdValue;
    public ShadowSlot fourthSlot;
    public ShadowSlot fifthSlot;
    public ShadowSlot sixthSlot;
    public ShadowSlot seventhSlot;
    public ShadowSlot eighthSlot;
    public Path sixteenthPath;
    public ShadowSlot ninthSlot;
    public Path seventeenthPath;
    public Path eighteenthPath;
    public Path nineteenthPath;
    public Path twentiethPath;
    public Path twentyFirstPath;
    public Path twentySecondPath;
    public int fourthValue;
    public Path twentyThirdPath;
    public Path twentyFourthPath;
    public Path twentyFifthPath;
    public Brush secondBrush;
    public Brush thirdBrush;
    public Path twentySixthPath;
    public Path twentySeventhPath;
    public Path twentyEighthPath;
    public Path twentyNinthPath;
    public Path thirtiethPath;
    public Brush fourthBrush;
    public Path thirtyFirstPath;
    public Path thirtySecondPath;
    public int fifthValue;
    public int sixthValue;
    public ShadowSlot tenthSlot;
    public ShadowSlot eleventhSlot;
    public ShadowSlot twelfthSlot;
    public int seventhValue;
    public ShadowSlot thirteenthSlot;

    /**
     * The node is built by a static factory on app.Resources, not by a constructor here.
     */
    public Node createHandle() {
        return app.Resources.createLayoutNode();
    }

    public void release() {
        pool.release(this);
    }

    static {
        String recordClass = decode("");
        // Resolves the class only when loader is still null, then hands the Class object to the
        // pool constructor.
        Class clz = LayoutRecord.loader == null ? (loader = loadClass(recordClass)) : LayoutRecord.loader;
        pool = new ObjectPool(clz);
    }

    /**
     * Returns the same kind of pooled instance as obtain, typed as ShadowBase for callers that
     * work with the base type.
     */
    public static ShadowBase newShadow() {
        return (ShadowBase)pool.obtain();
    }

    public static LayoutRecord obtain() {
        return (LayoutRecord)pool.obtain();
    }

    public void reuse() {
        // Only the ints are reset here. The path, brush and slot fields are nulled by recycle and
        // the constructor, not by reuse.
        super.reuse();
        this.firstValue = 0;
        this.secondValue = 0;
        this.thirdValue = 0;
        this.fourthValue = 0;
        this.fifthValue = 0;
        this.sixthValue = 0;
        this.seventhValue = 0;
    }

    public void recycle() {
        // The base recycle runs before any owned object is deleted, the same order as in
        // IndexRecord.
        super.recycle();
        // Each block deletes its object only when it is set and then nulls the field, so a second
        // call to recycle finds nothing left to delete.
        if(firstPath != null) {
            firstPath.delete();
            firstPath = null;
        }
        if(firstBrush != null) {
            firstBrush.delete();
            firstBrush = null;
        }
        if(secondPath != null) {
            secondPath.delete();
            secondPath = null;
        }
        if(thirdPath != null) {
            thirdPath.delete();
            thirdPath = null;
        }
        if(fourthPath != null) {
            fourthPath.delete();
            fourthPath = null;
        }
        if(fifthPath != null) {
            fifthPath.delete();
            fifthPath = null;
        }
        if(sixthPath != null) {
            sixthPath.delete();
            sixthPath = null;
        }
        if(seventhPath != null) {
            seventhPath.delete();
            seventhPath = null;
        }
        if(eighthPath != null) {
            eighthPath.delete();
            eighthPath = null;
        }
        if(ninthPath != null) {
            ninthPath.delete();
            ninthPath = null;
        }
        if(tenthPath != null) {
            tenthPath.delete();
            tenthPath = null;
        }
        if(eleventhPath != null) {
            eleventhPath.delete();
            eleventhPath = null;
        }
        if(twelfthPath != null) {
            twelfthPath.delete();
            twelfthPath = null;
        }
        if(thirteenthPath != null) {
            thirteenthPath.delete();
            thirteenthPath = null;
        }
        // Slots are released in the same pass as paths and brushes, in the position they hold
        // among the declarations.
        if(firstSlot != null) {
            firstSlot.delete();
            firstSlot = null;
        }
        if(secondSlot != null) {
            secondSlot.delete();
            secondSlot = null;
        }
        if(fourteenthPath != null) {
            fourteenthPath.delete();
            fourteenthPath = null;
        }
        if(thirdSlot != null) {
            thirdSlot.delete();
            thirdSlot = null;
        }
        if(fifteenthPath != null) {
            fifteenthPath.delete();
            fifteenthPath = null;
        }
        if(fourthSlot != null) {
            fourthSlot.delete();
            fourthSlot = null;
        }
        // The five consecutive slot fields from fourthSlot to eighthSlot are handled one after
        // another, just as they are declared.
        if(fifthSlot != null) {
            fifthSlot.delete();
            fifthSlot = null;
        }
        if(sixthSlot != null) {
            sixthSlot.delete();
            sixthSlot = null;
        }
        if(seventhSlot != null) {
            seventhSlot.delete();
            seventhSlot = null;
        }
        if(eighthSlot != null) {
            eighthSlot.delete();
            eighthSlot = null;
        }
        if(sixteenthPath != null) {
            sixteenthPath.delete();
            sixteenthPath = null;
        }
        if(ninthSlot != null) {
            ninthSlot.delete();
            ninthSlot = null;
        }
        if(seventeenthPath != null) {
            seventeenthPath.delete();
            seventeenthPath = null;
        }
        if(eighteenthPath != null) {
            eighteenthPath.delete();
            eighteenthPath = null;
        }
        if(nineteenthPath != null) {
            nineteenthPath.delete();
            nineteenthPath = null;
        }
        if(twentiethPath != null) {
            twentiethPath.delete();
            twentiethPath = null;
        }
        // The six paths from seventeenthPath through twentySecondPath are released in declared
        // order.
        if(twentyFirstPath != null) {
            twentyFirstPath.delete();
            twentyFirstPath = null;
        }
        if(twentySecondPath != null) {
            twentySecondPath.delete();
            twentySecondPath = null;
        }
        // twentyFourthPath is released before twentyThirdPath, which reverses their declared
        // order.
        if(twentyFourthPath != null) {
            twentyFourthPath.delete();
            twentyFourthPath = null;
        }
        if(twentyThirdPath != null) {
            twentyThirdPath.delete();
            twentyThirdPath = null;
        }
        if(twentyFifthPath != null) {
            twentyFifthPath.delete();
            twentyFifthPath = null;
        }
        // secondBrush and thirdBrush are deleted between the path blocks, matching where they are
        // declared.
        if(secondBrush != null) {
            secondBrush.delete();
            secondBrush = null;
        }
        if(thirdBrush != null) {
            thirdBrush.delete();
            thirdBrush = null;
        }
        if(twentySixthPath != null) {
            twentySixthPath.delete();
            twentySixthPath = null;
        }
        if(twentySeventhPath != null) {
            twentySeventhPath.delete();
            twentySeventhPath = null;
        }
        if(twentyEighthPath != null) {
            twentyEighthPath.delete();
            twentyEighthPath = null;
        }
        if(twentyNinthPath != null) {
            twentyNinthPath.delete();
            twentyNinthPath = null;
        }
        // fourthBrush is deleted before thirtiethPath, which also reverses their declared order.
        if(fourthBrush != null) {
            fourthBrush.delete();
            fourthBrush = null;
        }
        if(thirtiethPath != null) {
            thirtiethPath.delete();
            thirtiethPath = null;
        }
        if(thirtyFirstPath != null) {
            thirtyFirstPath.delete();
            thirtyFirstPath = null;
        }
        if(thirtySecondPath != null) {
            thirtySecondPath.delete();
            thirtySecondPath = null;
        }
        // The last four slots end the pass, so every reference field has been nulled by the time
        // recycle returns.
        if(tenthSlot != null) {
            tenthSlot.delete();
            tenthSlot = null;
        }
        if(eleventhSlot != null) {
            eleventhSlot.delete();
            eleventhSlot = null;
        }
        if(twelfthSlot != null) {
            twelfthSlot.delete();
            twelfthSlot = null;
        }
        if(thirteenthSlot != null) {
            thirteenthSlot.delete();
            thirteenthSlot = null;
        }
    }

    public LayoutRecord() {
        // Every reference field starts null, so a recycle called before anything is assigned
        // deletes nothing.
        firstPath = null;
        firstBrush = null;
        secondPath = null;
        thirdPath = null;
        fourthPath = null;
        fifthPath = null;
        sixthPath = null;
        seventhPath = null;
        eighthPath = null;
        ninthPath = null;
        tenthPath = null;
        eleventhPath = null;
        twelfthPath = null;
        thirteenthPath = null;
        firstSlot = null;
        secondSlot = null;
        fourteenthPath = null;
        thirdSlot = null;
        fifteenthPath = null;
        fourthSlot = null;
        fifthSlot = null;
        sixthSlot = null;
        seventhSlot = null;
        eighthSlot = null;
        sixteenthPath = null;
        ninthSlot = null;
        seventeenthPath = null;
        eighteenthPath = null;
        nineteenthPath = null;
        twentiethPath = null;
        twentyFirstPath = null;
        twentySecondPath = null;
        // The constructor nulls twentyThirdPath before twentyFourthPath, following the
        // declarations rather than the order used in recycle.
        twentyThirdPath = null;
        twentyFourthPath = null;
        twentyFifthPath = null;
        secondBrush = null;
        thirdBrush = null;
        twentySixthPath = null;
        twentySeventhPath = null;
        twentyEighthPath = null;
        twentyNinthPath = null;
        thirtiethPath = null;
        fourthBrush = null;
        thirtyFirstPath = null;
        thirtySecondPath = null;
        tenthSlot = null;
        eleventhSlot = null;
        twelfthSlot = null;
        thirteenthSlot = null;
    }

    /**
     * Used only by the static block to resolve the pooled class by name.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is checked, so it is rethrown as NoClassDefFoundError, which
            // a static initializer may throw.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // XORs each character with a five-step rotating key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 12;
                    break;
            }
            // Index 4 falls to the default case because 4 % 5 = 4, so it is XORed with 12. Index 5
            // starts the cycle again with 87.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        // intern returns the canonical shared copy of the resulting string.
        return new String(chars).intern();
    }

    /**
     * No initializer, so the value the static block stored earlier is not overwritten when this
     * declaration is reached.
     */
    private static Class loader;
}
