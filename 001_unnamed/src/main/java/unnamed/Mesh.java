package unnamed;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

/**
 * Primitives drawn straight from arrays with Graphics3D.renderPrimitives. init keeps the array
 * references, so changes to them show in the next draw.
 */
public class Mesh extends ModelInstance {

	public Texture texture;
	public FigureLayout layout;
	public int[] vertices;
	public int[] normals;
	public int[] texCoords;
	public int[] colors;
	private int x;
	private int y;
	private int command;
	private int count;

	public Mesh() {
	}

	public Mesh(Texture texture, int x, int y, FigureLayout layout, Effect3D effect, int command, int count,
			int[] vertices, int[] normals, int[] texCoords, int[] colors) {
		init(texture, x, y, layout, effect, command, count, vertices, normals, texCoords, colors);
	}

	public final void init(Texture texture, int x, int y, FigureLayout layout, Effect3D effect, int command,
			int count, int[] vertices, int[] normals, int[] texCoords, int[] colors) {
		this.texture = texture;
		this.x = x;
		this.y = y;
		this.layout = layout;
		this.effect = effect;
		this.command = command;
		this.count = count;
		this.vertices = vertices;
		this.normals = normals;
		this.texCoords = texCoords;
		this.colors = colors;
	}

	/**
	 * Places the mesh centre at (x, y, z) world units.
	 */
	public final void setPosition(int x, int y, int z) {
		matrix.setIdentity();
		matrix.translate(x, y, z);
	}

	public final void renderFigure(Graphics3D g, FigureLayout fl) {
		g.renderPrimitives(texture, x, y, fl, effect, command, count, vertices, normals, texCoords, colors);
	}

	/**
	 * Draws in the world through the camera's layout.
	 */
	public void render(Graphics3D g, FigureLayout fl) {
		setTrans(fl);
		renderFigure(g, fl);
	}

	/**
	 * Draws on the screen rectangle (x, y, w, h) with the mesh's own layout.
	 */
	public void draw(Graphics3D g, int x, int y, int w, int h) {
		renderFigure(g, layout);
	}
}
