/*
 * Pools layer shadow objects that own a long set of Path and ShadowSlot references plus three
 * ints: radius, count and index. Instances come from obtain or newShadow and go back to one static
 * pool, made when the class loads, through release. reuse sets radius to 10 and count and index to
 * 0. recycle deletes each reference field that is set, clears it, and then hands on to the base
 * class. getHandle asks RootFactoryY for a node on each call.
 */
package app.pool;

import engine.scene.layer.LayerShadowBase;
import engine.graph.Node;
import app.RootFactoryY;
import neat.report.ShadowSlot;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class TableShadow extends LayerShadowBase
{
	
	private static ObjectPool pool;
	private static Class loadedClass;
	private static String poolClassName;
	// Decodes the pooled class name and creates the pool for it
	static {
		// The five key characters cycle over the data: i = 12 uses key[12 % 5], which is key[2].
		char[] data = "".toCharArray();
		char[] key = new char[5];
		key[0] = 30;
		key[1] = 61;
		key[2] = 57;
		key[3] = 67;
		key[4] = 44;
		
		for (int i = 0, len = data.length; i < len; ++i) {
			data[i] = (char)( data[i] ^ key[i % key.length]);
		}
		poolClassName =  new String(data).intern();
		// loadedClass starts null, so this resolves the class by name and keeps it; an unknown
		// name ends class initialization with NoClassDefFoundError.
		pool = new ObjectPool(loadedClass != null ? loadedClass : (loadedClass = loadClass(poolClassName) ));
	}	
	
	/**
	 * Each reference field from here on is deleted by recycle when set; adding a field means
	 * adding its own null-check, delete and clear block there, or recycle will never release it.
	 */
	public Path path = null;
	public ShadowSlot slotY2 = null;
	public ShadowSlot slotZ = null;
	public ShadowSlot slotAUpper = null;
	public ShadowSlot slotBUpper = null;
	public ShadowSlot slotCUpper = null;
	/**
	 * Path fields are mixed in among the slots; recycle handles both kinds the same way, deleting
	 * first and then nulling.
	 */
	public Path pathD = null;
	public ShadowSlot slotEUpper = null;
	public ShadowSlot slotFUpper = null;
	public ShadowSlot slotGUpper = null;
	public ShadowSlot slotHUpper = null;
	public ShadowSlot slotIUpper = null;
	public ShadowSlot slotJUpper = null;
	public Path pathK = null;
	public ShadowSlot slotLUpper = null;
	public ShadowSlot slotMUpper = null;
	public ShadowSlot slotNUpper = null;
	public ShadowSlot slotOUpper = null;
	public ShadowSlot slotPUpper = null;
	public ShadowSlot slotQUpper = null;
	public ShadowSlot slotRUpper = null;
	public ShadowSlot slotSUpper = null;
	public ShadowSlot slotTUpper = null;
	public ShadowSlot slotUUpper = null;
	public ShadowSlot slotVUpper = null;
	public ShadowSlot slotWUpper = null;
	public ShadowSlot slotXUpper = null;
	public ShadowSlot slotYUpper = null;
	public ShadowSlot slotZUpper = null;
	public ShadowSlot slotAbLower = null;
	public ShadowSlot slotBbLower = null;
	public ShadowSlot slotCbLower = null;
	public Path pathDb = null;
	public Path pathEb = null;
	public ShadowSlot slotFbLower = null;
	public ShadowSlot slotGbLower = null;
	public ShadowSlot slotHbLower = null;
	public ShadowSlot slotIbLower = null;
	public ShadowSlot slotJbLower = null;
	public ShadowSlot slotKbLower = null;
	public ShadowSlot slotLbLower = null;
	public Path pathMb = null;
	public ShadowSlot slotNbLower = null;
	public ShadowSlot slotObLower = null;
	public ShadowSlot slotPbLower = null;
	public ShadowSlot slotQbLower = null;
	public ShadowSlot slotRbLower = null;
	public ShadowSlot slotSbLower = null;
	public ShadowSlot slotTbLower = null;
	public ShadowSlot slotUbLower = null;
	public Path pathVb = null;
	public ShadowSlot slotWbLower = null;
	public ShadowSlot slotXbLower = null;
	public ShadowSlot slotYbLower = null;
	public ShadowSlot slotZbLower = null;
	public ShadowSlot slotAbUpper = null;
	public Path pathBb = null;
	public ShadowSlot slotCbUpper = null;
	public ShadowSlot slotDbUpper = null;
	public ShadowSlot slotEbUpper = null;
	public ShadowSlot slotFbUpper = null;
	public ShadowSlot slotGbUpper = null;
	public ShadowSlot slotHbUpper = null;
	public ShadowSlot slotIbUpper = null;
	public Path pathJb = null;
	public Path pathKb = null;
	public ShadowSlot slotLbUpper = null;
	public ShadowSlot slotMbUpper = null;
	public ShadowSlot slotNbUpper = null;
	public ShadowSlot slotObUpper = null;
	public ShadowSlot slotPbUpper = null;
	public ShadowSlot slotQbUpper = null;
	public ShadowSlot slotRbUpper = null;
	/**
	 * radius is a plain int among the references; recycle skips it, and reuse puts it back to 10,
	 * not 0.
	 */
	public int radius;
	public ShadowSlot slotTbUpper = null;
	public ShadowSlot slotUbUpper = null;
	public ShadowSlot slotVbUpper = null;
	public Path pathWb = null;
	public ShadowSlot slotXbUpper = null;
	public ShadowSlot slotYbUpper = null;
	public ShadowSlot slotZbUpper = null;
	public ShadowSlot slotAc = null;
	public Path pathBc = null;
	public ShadowSlot slotCc = null;
	public ShadowSlot slotDc = null;
	public ShadowSlot slotEc = null;
	public Path pathFc = null;
	public Path pathGc = null;
	public ShadowSlot slotHc = null;
	public ShadowSlot slotIc = null;
	public ShadowSlot slotJc = null;
	/**
	 * count and index are reset to 0 in reuse; recycle leaves them as they are.
	 */
	public int count;
	public int index;
	@Override
	public Node getHandle(){
		// No node is held on the object; each call returns whatever RootFactoryY.createRoot gives.
		return RootFactoryY.createRoot();
	}
	@Override
	public void release() {
		// release itself clears nothing; resources are deleted in recycle and the ints are reset
		// in reuse.
		pool.release(this);
	}
	
	/**
	 * Same pool call as obtain, returned as ShadowBase for callers that only need the base type.
	 */
	public static ShadowBase newShadow() {		
		return (ShadowBase) pool.obtain();
	}
	public static TableShadow obtain(){
		// The cast assumes the pool produces TableShadow instances; any other type throws
		// ClassCastException.
		return(TableShadow) pool.obtain();
	}
	
	@Override public void reuse() {
		// The base reuse runs before the ints are set, so these values are the ones left in place.
		super.reuse();
	
				// Unlike the other ints, radius starts at 10 after each reuse, so a table taken
				// from the pool always begins with that radius.
				this.radius=10;
				this.count=0;
				this.index=0;
	}
	
	/**
	 * Blocks follow declaration order closely; each null check lets a field that was never
	 * assigned, or was already cleared, pass without a delete call.
	 */
	@Override public void recycle() {
		if(path != null) {
			path.delete();
			path = null;
		}
		if(slotY2 != null) {
			slotY2.delete();
			slotY2 = null;
		}
		if(slotZ != null) {
			slotZ.delete();
			slotZ = null;
		}
		if(slotAUpper != null) {
			slotAUpper.delete();
			slotAUpper = null;
		}
		if(slotBUpper != null) {
			slotBUpper.delete();
			slotBUpper = null;
		}
		if(slotCUpper != null) {
			slotCUpper.delete();
			slotCUpper = null;
		}
		// Path fields such as pathD are deleted inline with the slots rather than in a separate
		// pass.
		if(pathD != null) {
			pathD.delete();
			pathD = null;
		}
		if(slotEUpper != null) {
			slotEUpper.delete();
			slotEUpper = null;
		}
		if(slotFUpper != null) {
			slotFUpper.delete();
			slotFUpper = null;
		}
		if(slotGUpper != null) {
			slotGUpper.delete();
			slotGUpper = null;
		}
		if(slotHUpper != null) {
			slotHUpper.delete();
			slotHUpper = null;
		}
		if(slotIUpper != null) {
			slotIUpper.delete();
			slotIUpper = null;
		}
		if(slotJUpper != null) {
			slotJUpper.delete();
			slotJUpper = null;
		}
		if(pathK != null) {
			pathK.delete();
			pathK = null;
		}
		if(slotLUpper != null) {
			slotLUpper.delete();
			slotLUpper = null;
		}
		if(slotMUpper != null) {
			slotMUpper.delete();
			slotMUpper = null;
		}
		if(slotNUpper != null) {
			slotNUpper.delete();
			slotNUpper = null;
		}
		if(slotOUpper != null) {
			slotOUpper.delete();
			slotOUpper = null;
		}
		if(slotPUpper != null) {
			slotPUpper.delete();
			slotPUpper = null;
		}
		if(slotQUpper != null) {
			slotQUpper.delete();
			slotQUpper = null;
		}
		if(slotRUpper != null) {
			slotRUpper.delete();
			slotRUpper = null;
		}
		if(slotSUpper != null) {
			slotSUpper.delete();
			slotSUpper = null;
		}
		if(slotTUpper != null) {
			slotTUpper.delete();
			slotTUpper = null;
		}
		if(slotUUpper != null) {
			slotUUpper.delete();
			slotUUpper = null;
		}
		if(slotVUpper != null) {
			slotVUpper.delete();
			slotVUpper = null;
		}
		if(slotWUpper != null) {
			slotWUpper.delete();
			slotWUpper = null;
		}
		if(slotXUpper != null) {
			slotXUpper.delete();
			slotXUpper = null;
		}
		if(slotYUpper != null) {
			slotYUpper.delete();
			slotYUpper = null;
		}
		if(slotZUpper != null) {
			slotZUpper.delete();
			slotZUpper = null;
		}
		// The b-suffixed fields start here and get the same delete-then-null step as the
		// upper-case ones.
		if(slotAbLower != null) {
			slotAbLower.delete();
			slotAbLower = null;
		}
		if(slotSUpper != null) {
			slotSUpper.delete();
			slotSUpper = null;
		}
		if(slotBbLower != null) {
			slotBbLower.delete();
			slotBbLower = null;
		}
		if(slotCbLower != null) {
			slotCbLower.delete();
			slotCbLower = null;
		}
		// pathDb and pathEb are adjacent Path fields, each checked and deleted on its own.
		if(pathDb != null) {
			pathDb.delete();
			pathDb = null;
		}
		if(pathEb != null) {
			pathEb.delete();
			pathEb = null;
		}
		if(slotFbLower != null) {
			slotFbLower.delete();
			slotFbLower = null;
		}
		if(slotGbLower != null) {
			slotGbLower.delete();
			slotGbLower = null;
		}
		if(slotHbLower != null) {
			slotHbLower.delete();
			slotHbLower = null;
		}
		if(slotIbLower != null) {
			slotIbLower.delete();
			slotIbLower = null;
		}
		if(slotJbLower != null) {
			slotJbLower.delete();
			slotJbLower = null;
		}
		if(slotKbLower != null) {
			slotKbLower.delete();
			slotKbLower = null;
		}
		if(slotLbLower != null) {
			slotLbLower.delete();
			slotLbLower = null;
		}
		if(pathMb != null) {
			pathMb.delete();
			pathMb = null;
		}
		if(slotNbLower != null) {
			slotNbLower.delete();
			slotNbLower = null;
		}
		if(slotObLower != null) {
			slotObLower.delete();
			slotObLower = null;
		}
		if(slotPbLower != null) {
			slotPbLower.delete();
			slotPbLower = null;
		}
		if(slotQbLower != null) {
			slotQbLower.delete();
			slotQbLower = null;
		}
		if(slotRbLower != null) {
			slotRbLower.delete();
			slotRbLower = null;
		}
		if(slotSbLower != null) {
			slotSbLower.delete();
			slotSbLower = null;
		}
		if(slotTbLower != null) {
			slotTbLower.delete();
			slotTbLower = null;
		}
		if(slotUbLower != null) {
			slotUbLower.delete();
			slotUbLower = null;
		}
		if(pathVb != null) {
			pathVb.delete();
			pathVb = null;
		}
		if(slotWbLower != null) {
			slotWbLower.delete();
			slotWbLower = null;
		}
		if(slotXbLower != null) {
			slotXbLower.delete();
			slotXbLower = null;
		}
		if(slotYbLower != null) {
			slotYbLower.delete();
			slotYbLower = null;
		}
		if(slotZbLower != null) {
			slotZbLower.delete();
			slotZbLower = null;
		}
		if(slotAbUpper != null) {
			slotAbUpper.delete();
			slotAbUpper = null;
		}
		if(pathBb != null) {
			pathBb.delete();
			pathBb = null;
		}
		if(slotCbUpper != null) {
			slotCbUpper.delete();
			slotCbUpper = null;
		}
		if(slotDbUpper != null) {
			slotDbUpper.delete();
			slotDbUpper = null;
		}
		if(slotEbUpper != null) {
			slotEbUpper.delete();
			slotEbUpper = null;
		}
		if(slotFbUpper != null) {
			slotFbUpper.delete();
			slotFbUpper = null;
		}
		if(slotGbUpper != null) {
			slotGbUpper.delete();
			slotGbUpper = null;
		}
		if(slotHbUpper != null) {
			slotHbUpper.delete();
			slotHbUpper = null;
		}
		if(slotIbUpper != null) {
			slotIbUpper.delete();
			slotIbUpper = null;
		}
		// pathJb and pathKb are released back to back, as they are declared.
		if(pathJb != null) {
			pathJb.delete();
			pathJb = null;
		}
		if(pathKb != null) {
			pathKb.delete();
			pathKb = null;
		}
		if(slotNbUpper != null) {
			slotNbUpper.delete();
			slotNbUpper = null;
		}
		if(slotLbUpper != null) {
			slotLbUpper.delete();
			slotLbUpper = null;
		}
		if(slotMbUpper != null) {
			slotMbUpper.delete();
			slotMbUpper = null;
		}
		if(slotObUpper != null) {
			slotObUpper.delete();
			slotObUpper = null;
		}
		if(slotPbUpper != null) {
			slotPbUpper.delete();
			slotPbUpper = null;
		}
		if(slotQbUpper != null) {
			slotQbUpper.delete();
			slotQbUpper = null;
		}
		if(slotRbUpper != null) {
			slotRbUpper.delete();
			slotRbUpper = null;
		}
		// The radius field sits between slotRbUpper and slotTbUpper; as a plain int it has no
		// block here.
		if(slotTbUpper != null) {
			slotTbUpper.delete();
			slotTbUpper = null;
		}
		if(slotUbUpper != null) {
			slotUbUpper.delete();
			slotUbUpper = null;
		}
		if(slotVbUpper != null) {
			slotVbUpper.delete();
			slotVbUpper = null;
		}
		if(pathWb != null) {
			pathWb.delete();
			pathWb = null;
		}
		if(slotXbUpper != null) {
			slotXbUpper.delete();
			slotXbUpper = null;
		}
		if(slotYbUpper != null) {
			slotYbUpper.delete();
			slotYbUpper = null;
		}
		if(slotZbUpper != null) {
			slotZbUpper.delete();
			slotZbUpper = null;
		}
		// The c-suffixed fields follow, with Paths and slots again mixed.
		if(slotAc != null) {
			slotAc.delete();
			slotAc = null;
		}
		if(pathBc != null) {
			pathBc.delete();
			pathBc = null;
		}
		if(slotCc != null) {
			slotCc.delete();
			slotCc = null;
		}
		if(slotDc != null) {
			slotDc.delete();
			slotDc = null;
		}
		if(slotEc != null) {
			slotEc.delete();
			slotEc = null;
		}
		if(pathFc != null) {
			pathFc.delete();
			pathFc = null;
		}
		if(pathGc != null) {
			pathGc.delete();
			pathGc = null;
		}
		if(slotHc != null) {
			slotHc.delete();
			slotHc = null;
		}
		if(slotIc != null) {
			slotIc.delete();
			slotIc = null;
		}
		// slotJc is the last reference declared and the last one deleted before the base runs.
		if(slotJc != null) {
			slotJc.delete();
			slotJc = null;
		}
		
		// The base recycle runs only after this class has cleared all of its own reference fields.
		super.recycle();
	}
		static Class loadClass(String className) {
			try{
				return Class.forName(className);
			}catch(ClassNotFoundException e)
			{
				// This is thrown as an Error, so it passes out of the static block unchanged and
				// leaves the class unusable.
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
}
