/*
 * Draws a Scene into an lcdui Graphics through a Micro3D Graphics3D. init builds the 3D context
 * and layout and records the view rectangle, and setViewport also sets the projection center.
 * render binds the Graphics, lets the scene set itself up for the stored rectangle, then draws
 * with the camera's layout. The view and center fields are static, so every instance shares them,
 * and any exception during drawing is swallowed.
 */
package unnamed;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import javax.microedition.lcdui.Graphics;

public final class Renderer {

	private Graphics3D graphics3d;

	private static int centerX;

	private static int centerY;

	private static int viewY;

	private static int viewX;

	private static int viewHeight;

	private static int viewWidth;

	private FigureLayout layout;

	private AffineTrans affine;

	public final void init(int x, int y, int width, int height) {
		this.graphics3d = new Graphics3D();
		this.affine = new AffineTrans();
		this.layout = new FigureLayout();
		this.layout.setAffineTrans(this.affine);
		viewX = x;
		viewY = y;
		viewWidth = width;
		viewHeight = height;
	}

	public final void dispose() {
		this.graphics3d = null;
	}

	public final void render(Graphics g, Scene scene) {
		this.graphics3d.bind(g);

		try {
			scene.setup(this.graphics3d, viewX, viewY, viewWidth, viewHeight);

			FigureLayout cameraLayout = scene.camera.layout;
			cameraLayout.setPerspective(16, 20480, 589);
			// Only setViewport assigns centerX and centerY, so after init alone the center stays
			// at 0,0.
			cameraLayout.setCenter(centerX, centerY);
			scene.draw(this.graphics3d, cameraLayout);
			this.graphics3d.flush();
		} catch (Exception e) {
			;
		} finally {
			// Runs in finally so the Graphics is released even when setup or draw throws.
			this.graphics3d.release(g);
		}

	}

	public static void setViewport(int x, int y, int width, int height) {
		viewX = x;
		viewY = y;
		viewWidth = width;
		viewHeight = height;
		centerX = x + width / 2;
		centerY = y + height / 2;
	}
}
