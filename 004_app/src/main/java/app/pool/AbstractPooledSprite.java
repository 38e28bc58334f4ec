/*
 * Layer base whose reuse runs the parent reset, then sets state to 0 and mode to 1.
 */
package app.pool;

import engine.scene.layer.LayerShadowBase;

public abstract class AbstractPooledSprite extends LayerShadowBase {

	public int state;

	public int mode;

	@Override
	public void reuse() {
		super.reuse();
		state = 0;
		mode = 1;
	}

	@Override
	public void recycle() {
		super.recycle();
	}
}
