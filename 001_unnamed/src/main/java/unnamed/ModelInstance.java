package unnamed;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import java.util.Vector;

/**
 * A figure placed in the world by matrix, with child models drawn after it. Lower priority draws
 * first.
 */
public class ModelInstance {

	public int priority;
	public Material material;
	public Figure figure;
	public Matrix3 matrix = new Matrix3();
	protected Effect3D effect = new Effect3D();
	protected Vector children = new Vector();

	private AffineTrans trans;
	private static final Matrix3 view = new Matrix3();

	public ModelInstance() {
	}

	public ModelInstance(Figure figure) {
		this.figure = figure;
	}

	public final void setMatrix(Matrix3 m) {
		matrix.set(m);
	}

	public final void addChild(ModelInstance child) {
		int i = 0;
		while (i < children.size() && ((ModelInstance) children.elementAt(i)).priority <= child.priority) {
			i++;
		}
		children.insertElementAt(child, i);
	}

	/**
	 * Sets the layout's transform to camera view times this model's matrix (rotation at 4096 = 1,
	 * world units times 10), draws the figure with its material's texture, then the children.
	 */
	public void render(Graphics3D g, FigureLayout fl) {
		if (figure != null) {
			setTrans(fl);
			if (material != null) {
				figure.setTexture(material.getTexture());
			}
			g.renderFigure(figure, 0, 0, fl, effect);
		}
		for (int i = 0; i < children.size(); i++) {
			((ModelInstance) children.elementAt(i)).render(g, fl);
		}
	}

	protected final void setTrans(FigureLayout fl) {
		if (trans == null) {
			trans = new AffineTrans();
		}
		Camera c = GameEngine.scene == null ? null : GameEngine.scene.camera;
		if (c != null) {
			view.set(c.view);
		} else {
			view.setIdentity();
		}
		view.apply(matrix);
		float[] m = view.m;
		trans.m00 = (int) (m[0] * 4096); trans.m01 = (int) (m[1] * 4096); trans.m02 = (int) (m[2] * 4096);
		trans.m10 = (int) (m[4] * 4096); trans.m11 = (int) (m[5] * 4096); trans.m12 = (int) (m[6] * 4096);
		trans.m20 = (int) (m[8] * 4096); trans.m21 = (int) (m[9] * 4096); trans.m22 = (int) (m[10] * 4096);
		trans.m03 = (int) (m[3] * 10); trans.m13 = (int) (m[7] * 10); trans.m23 = (int) (m[11] * 10);
		fl.setAffineTrans(trans);
	}
}
