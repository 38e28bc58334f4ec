package unnamed;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import javax.microedition.lcdui.Graphics;

public final class Renderer {

	private Graphics3D graphics3d;

	private static int _centerX;

	private static int _centerY;

	private static int viewY;

	private static int viewX;

	private static int viewHeight;

	private static int viewWidth;

	private FigureLayout layout;

	private AffineTrans affine;

	public final void init(int var1, int var2, int var3, int var4) {
		this.graphics3d = new Graphics3D();
		this.affine = new AffineTrans();
		this.layout = new FigureLayout();
		this.layout.setAffineTrans(this.affine);
		viewX = var1;
		viewY = var2;
		viewWidth = var3;
		viewHeight = var4;
	}

	public final void dispose() {
		this.graphics3d = null;
	}

	public final void render(Graphics var1, Scene var2) {
		this.graphics3d.bind(var1);

		try {
			var2.setup(this.graphics3d, viewX, viewY, viewWidth, viewHeight);

			Camera var4;
			FigureLayout var3 = (var4 = var2.camera).layout;
			// The angle is in the library's units of 4096 per full turn.
			var3.setPerspective(16, 20480, 589);
			var3.setCenter(_centerX, _centerY);
			var2.draw(this.graphics3d, var3);
			this.graphics3d.flush();
		} catch (Exception var5) {
			;
		} finally {
			this.graphics3d.release(var1);
		}

	}

	public static void setViewport(int var0, int var1, int var2, int var3) {
		viewX = var0;
		viewY = var1;
		viewWidth = var2;
		viewHeight = var3;
		// For example, a viewport of 0, 20, 240, 280 gives a center of 120, 160. Only this method
		// sets the center; init does not.
		_centerX = var0 + var2 / 2;
		_centerY = var1 + var3 / 2;
	}
}
