/*
 * A model instance with priority 2 that flushes Graphics3D straight after the inherited render.
 */
package unnamed;

import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class FlushingRenderer extends ModelInstance {

    public FlushingRenderer() {
        priority = 2;
	}
	
	public final void render(final Graphics3D g, final FigureLayout fl) {
		super.render(g, fl);
		g.flush();
	}
}
