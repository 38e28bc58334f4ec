package app.pool;

import neat.util.tree.ShadowBase;
import neat.system.ObjectPool;

public class SimpleShadow extends BaseShadow
{ 
	
	private static ObjectPool pool2;
	private static Class loadedClass2;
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
		pool2 = new ObjectPool(loadedClass2 != null ? loadedClass2 : (loadedClass2 = loadClass2(poolClassName) ));
	}	
	
	 
	 
	public void release() {
		pool2.release(this);
	}
	
	public static ShadowBase newShadow() {		
		return (ShadowBase) pool2.obtain();
	}
	public static SimpleShadow obtain2(){
		return(SimpleShadow) pool2.obtain();
	}
	
	@Override public void reuse() {
		super.reuse();
	
	}
	
	@Override public void recycle() {
		 
		
		super.recycle();
	}
		static Class loadClass2(String className) {
			try{
				return Class.forName(className);
			}catch(ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
}
