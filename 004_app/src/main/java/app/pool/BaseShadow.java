/*
 * Pools BaseShadow objects through one static ObjectPool. The static block builds that pool for a
 * class named by a decoded string. obtain and newShadow both draw from the pool, and release hands
 * an instance back. recycle deletes the path, brush and paint the object holds before the base
 * class cleans up.
 */
package app.pool;

import neat.util.tree.Brush;
import neat.graphics.canvas.Paint;
import neat.util.tree.Path;
import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class BaseShadow extends ShadowBase {
	
	private static ObjectPool pool;
	private static Class loadedClass;
	private static String poolClassName;
	// Decodes the pooled class name and creates the pool for it
	static {
		// Each character is XORed with key[i % 5], so the five-character key repeats along the
		// data; for example, index 7 is paired with key[2].
		char[] data = "".toCharArray();
		char[] key = new char[5];
		key[0] = 89;
		key[1] = 114;
		key[2] = 54;
		key[3] = 105;
		key[4] = 50;
		
		for (int i = 0, len = data.length; i < len; ++i) {
			data[i] = (char)( data[i] ^ key[i % key.length]);
		}
		poolClassName =  new String(data).intern();
		// loadedClass is still null when this block runs, so loadClass resolves the class once,
		// and the pool is built from that Class.
		pool = new ObjectPool(loadedClass != null ? loadedClass : (loadedClass = loadClass(poolClassName) ));
	}	
	
	public Path path = null;
	public Brush brush = null;
	public Paint paint = null;
	public void release() {
		pool.release(this);
	}
	
	public static ShadowBase newShadow() {		
		return (ShadowBase) pool.obtain();
	}
	public static BaseShadow obtain(){
		return(BaseShadow) pool.obtain();
	}
	
	@Override public void reuse() {
		super.reuse();
	
	}
	
	/**
	 * Each held resource is deleted and its field nulled, so a second recycle, or a field that was
	 * never set, is skipped rather than deleted twice; the base runs last.
	 */
	@Override public void recycle() {
		if(path != null) {
			path.delete();
			path = null;
		}
		if(brush != null) {
			brush.delete();
			brush = null;
		}
		if(paint != null) {
			paint.delete();
			paint = null;
		}
		
		super.recycle();
	}
		static Class loadClass(String className) {
			try{
				return Class.forName(className);
			}catch(ClassNotFoundException e)
			{
				// This is thrown as an Error out of the static block, so class initialization
				// fails and later uses of the class fail too.
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
}
