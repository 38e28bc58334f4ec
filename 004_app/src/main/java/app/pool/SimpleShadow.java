/*
 * Subclasses BaseShadow but keeps its own static pool. BaseShadow's private statics are hidden
 * rather than shared, so obtain, newShadow and release here use this class's pool. recycle falls
 * through to BaseShadow's cleanup of path, brush and paint.
 */
package app.pool;

import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class SimpleShadow extends BaseShadow
{ 
	
	private static ObjectPool pool;
	private static Class loadedClass;
	private static String poolClassName;
	// Decodes the pooled class name and creates the pool for it
	static {
		char[] data = "".toCharArray();
		char[] key = new char[5];
		key[0] = 8;
		key[1] = 29;
		key[2] = 57;
		key[3] = 68;
		key[4] = 45;
		
		for (int i = 0, len = data.length; i < len; ++i) {
			data[i] = (char)( data[i] ^ key[i % key.length]);
		}
		poolClassName =  new String(data).intern();
		// This builds a pool separate from BaseShadow's, even though the setup code is the same.
		pool = new ObjectPool(loadedClass != null ? loadedClass : (loadedClass = loadClass(poolClassName) ));
	}	
	
	 
	 
	/**
	 * Overrides BaseShadow.release, so a SimpleShadow goes back to this class's pool, not the
	 * parent's.
	 */
	public void release() {
		pool.release(this);
	}
	
	public static ShadowBase newShadow() {		
		return (ShadowBase) pool.obtain();
	}
	public static SimpleShadow obtain(){
		return(SimpleShadow) pool.obtain();
	}
	
	@Override public void reuse() {
		super.reuse();
	
	}
	
	/**
	 * No fields of its own are added, so the deletes all happen in BaseShadow.recycle.
	 */
	@Override public void recycle() {
		 
		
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
