/*
 * Pools layer shadow objects that pair four Path references with integer sizes, offsets and blur
 * settings. reuse zeroes every int field after the base setup. recycle deletes and clears the
 * paths, and getHandle supplies a node from RootFactoryZ.
 */
package app.pool;

import engine.scene.layer.LayerShadowBase;
import engine.graph.Node;
import app.RootFactoryZ;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class CursorShadow extends LayerShadowBase
{
	
	private static ObjectPool pool;
	private static Class loadedClass;
	private static String poolClassName;
	// Decodes the pooled class name and creates the pool for it
	static {
		char[] data = "".toCharArray();
		char[] key = new char[5];
		key[0] = 100;
		key[1] = 66;
		key[2] = 20;
		key[3] = 66;
		key[4] = 104;
		
		for (int i = 0, len = data.length; i < len; ++i) {
			data[i] = (char)( data[i] ^ key[i % key.length]);
		}
		poolClassName =  new String(data).intern();
		pool = new ObjectPool(loadedClass != null ? loadedClass : (loadedClass = loadClass(poolClassName) ));
	}	
	
	public Path path = null;
	/**
	 * recycle never touches the int fields; reuse sets them all back to 0.
	 */
	public int width;
	public int height;
	public Path outline = null;
	public int offsetX;
	public int offsetY;
	public Path fill = null;
	public int opacity;
	public int blurRadius;
	public int spread;
	public Path shadowPath = null;
	public int alpha;
	@Override
	public Node getHandle(){
		// Nothing is cached here; each call asks RootFactoryZ for a root.
		return RootFactoryZ.createRoot();
	}
	@Override
	public void release() {
		pool.release(this);
	}
	
	public static ShadowBase newShadow() {		
		return (ShadowBase) pool.obtain();
	}
	public static CursorShadow obtain(){
		// The cast assumes the pool yields CursorShadow instances.
		return(CursorShadow) pool.obtain();
	}
	
	@Override public void reuse() {
		super.reuse();
	
				// Without these resets, an instance taken from the pool would keep the width,
				// offsets, opacity and alpha of its last user.
				this.width=0;
				this.height=0;
				this.offsetX=0;
				this.offsetY=0;
				this.opacity=0;
				this.blurRadius=0;
				this.spread=0;
				this.alpha=0;
	}
	
	/**
	 * Only the four Path fields need deleting; the plain ints are handled in reuse.
	 */
	@Override public void recycle() {
		if(path != null) {
			path.delete();
			path = null;
		}
		if(outline != null) {
			outline.delete();
			outline = null;
		}
		if(fill != null) {
			fill.delete();
			fill = null;
		}
		if(shadowPath != null) {
			shadowPath.delete();
			shadowPath = null;
		}
		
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
