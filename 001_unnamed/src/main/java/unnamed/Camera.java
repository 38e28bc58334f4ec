package unnamed;

import com.mascotcapsule.micro3d.v3.FigureLayout;

/**
 * The eye: its world transform, the inverse (view) used to draw, its heading in degrees (0 looks
 * along +z, 90 along +x) and the layout the renderer projects with.
 */
public final class Camera {

	public FigureLayout layout = new FigureLayout();
	public Matrix3 matrix = new Matrix3();
	public Matrix3 view = new Matrix3();
	public float heading;
	public float aspect;
	public int fov;
	public int near;
	public SceneGraph graph;

	public final void setPerspective(float aspect, int fov, int near) {
		this.aspect = aspect;
		this.fov = fov;
		this.near = near;
	}

	public final void attach(SceneGraph graph) {
		this.graph = graph;
	}

	/**
	 * Puts the eye at position, turned heading degrees about y.
	 */
	public final void place(Vector3 position, float heading) {
		this.heading = heading;
		matrix.setIdentity();
		matrix.translate(position.x, position.y, position.z);
		matrix.rotate(heading, 0, 1, 0);
		view.set(matrix);
		view.invert();
	}
}
