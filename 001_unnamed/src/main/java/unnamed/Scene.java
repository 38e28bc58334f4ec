package unnamed;

import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;

/**
 * Everything drawn in a race: the sky quad behind, then the models added to it. objects holds
 * one holder per car, drivers the per-car drivers (null for the player's car).
 */
public final class Scene extends RenderList {

	public Camera camera;
	public Mesh sky;
	public SceneHolder[] objects = new SceneHolder[0];
	public Updatable[] drivers = new Updatable[0];

	/**
	 * Draws the sky quad on the viewport.
	 */
	public final void setup(Graphics3D g, int x, int y, int w, int h) {
		if (sky != null) {
			sky.draw(g, x, y, w, h);
		}
	}

	public final void draw(Graphics3D g, FigureLayout fl) {
		render(g, fl);
	}

	/**
	 * Moves each car's model to its car.
	 */
	public final void update() {
		for (int i = 0; i < objects.length; i++) {
			SceneHolder h = objects[i];
			if (h != null && h.model != null) {
				h.transform.setIdentity();
				h.apply(GameEngine.player.get(h.carId).orientation);
			}
		}
	}
}
