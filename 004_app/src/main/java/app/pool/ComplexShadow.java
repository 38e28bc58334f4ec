/*
 * Keeps a pool of layer shadow objects that hold an outline, a fill, a stroke and a run of
 * ShadowSlot references. Callers take instances with obtain or newShadow and return them with
 * release, all through the one static pool built when the class loads. recycle deletes every held
 * resource that is set and clears its field, then defers to the base; reuse adds nothing to the
 * base. getHandle hands back a node from RootFactoryX instead of one stored on the object.
 */
package app.pool;

import engine.scene.layer.LayerShadowBase;
import engine.graph.Node;
import app.RootFactoryX;
import neat.report.ShadowSlot;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class ComplexShadow extends LayerShadowBase
{
	
	private static ObjectPool pool;
	private static Class loadedClass;
	private static String poolClassName;
	// Decodes the pooled class name and creates the pool for it
	static {
		// The XOR loop pairs position i with key[i % 5], so positions 0, 5 and 10 all use key[0].
		char[] data = "".toCharArray();
		char[] key = new char[5];
		key[0] = 91;
		key[1] = 36;
		key[2] = 47;
		key[3] = 13;
		key[4] = 81;
		
		for (int i = 0, len = data.length; i < len; ++i) {
			data[i] = (char)( data[i] ^ key[i % key.length]);
		}
		poolClassName =  new String(data).intern();
		// The pool is tied to the Class that loadClass resolves; if forName fails,
		// NoClassDefFoundError escapes this block and the class cannot be used.
		pool = new ObjectPool(loadedClass != null ? loadedClass : (loadedClass = loadClass(poolClassName) ));
	}	
	
	public Path outline = null;
	/**
	 * fill is the one reference field not typed Path or ShadowSlot; recycle deletes it after all
	 * the slots.
	 */
	public FillSpec fill = null;
	public Path stroke = null;
	/**
	 * Slots A through U are each released by their own block in recycle; a new slot needs a
	 * matching block there, or recycle never deletes it.
	 */
	public ShadowSlot slotA = null;
	public ShadowSlot slotB = null;
	public ShadowSlot slotC = null;
	public ShadowSlot slotD = null;
	public ShadowSlot slotE = null;
	public ShadowSlot slotF = null;
	public ShadowSlot slotG = null;
	public ShadowSlot slotH = null;
	public ShadowSlot slotI = null;
	public ShadowSlot slotJ = null;
	public ShadowSlot slotK = null;
	public ShadowSlot slotL = null;
	public ShadowSlot slotM = null;
	public ShadowSlot slotN = null;
	public ShadowSlot slotO = null;
	public ShadowSlot slotP = null;
	public ShadowSlot slotQ = null;
	public ShadowSlot slotR = null;
	public ShadowSlot slotS = null;
	public ShadowSlot slotT = null;
	public ShadowSlot slotU = null;
	@Override
	public Node getHandle(){
		return RootFactoryX.createRoot();
	}
	@Override
	public void release() {
		pool.release(this);
	}
	
	/**
	 * Same pool call as obtain, typed as the base ShadowBase for callers that only need that type.
	 */
	public static ShadowBase newShadow() {		
		return (ShadowBase) pool.obtain();
	}
	/**
	 * The cast assumes the pool builds instances of this class; any other type would throw
	 * ClassCastException here.
	 */
	public static ComplexShadow obtain(){
		return(ComplexShadow) pool.obtain();
	}
	
	@Override public void reuse() {
		super.reuse();
	
	}
	
	/**
	 * Each delete is followed by setting the field to null, so fields that were never assigned, or
	 * that an earlier recycle already cleared, are skipped.
	 */
	@Override public void recycle() {
		if(outline != null) {
			outline.delete();
			outline = null;
		}
		if(stroke != null) {
			stroke.delete();
			stroke = null;
		}
		if(slotA != null) {
			slotA.delete();
			slotA = null;
		}
		if(slotB != null) {
			slotB.delete();
			slotB = null;
		}
		if(slotC != null) {
			slotC.delete();
			slotC = null;
		}
		if(slotD != null) {
			slotD.delete();
			slotD = null;
		}
		if(slotE != null) {
			slotE.delete();
			slotE = null;
		}
		if(slotF != null) {
			slotF.delete();
			slotF = null;
		}
		if(slotG != null) {
			slotG.delete();
			slotG = null;
		}
		if(slotH != null) {
			slotH.delete();
			slotH = null;
		}
		if(slotI != null) {
			slotI.delete();
			slotI = null;
		}
		if(slotJ != null) {
			slotJ.delete();
			slotJ = null;
		}
		if(slotK != null) {
			slotK.delete();
			slotK = null;
		}
		if(slotL != null) {
			slotL.delete();
			slotL = null;
		}
		if(slotM != null) {
			slotM.delete();
			slotM = null;
		}
		if(slotN != null) {
			slotN.delete();
			slotN = null;
		}
		if(slotO != null) {
			slotO.delete();
			slotO = null;
		}
		if(slotP != null) {
			slotP.delete();
			slotP = null;
		}
		if(slotQ != null) {
			slotQ.delete();
			slotQ = null;
		}
		if(slotR != null) {
			slotR.delete();
			slotR = null;
		}
		if(slotS != null) {
			slotS.delete();
			slotS = null;
		}
		if(slotT != null) {
			slotT.delete();
			slotT = null;
		}
		if(slotU != null) {
			slotU.delete();
			slotU = null;
		}
		// fill is released last, after outline, stroke and every slot.
		if(fill != null) {
			fill.delete();
			fill = null;
		}
		
		// The base recycle runs only after this class has cleared its own fields.
		super.recycle();
	}
		static Class loadClass(String className) {
			try{
				return Class.forName(className);
			}catch(ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
}
