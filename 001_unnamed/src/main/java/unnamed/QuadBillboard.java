/*
 * Builds a flat quad from two side-by-side halves and draws it as a textured billboard centred in
 * a screen rectangle. setBounds maps a texture rectangle onto the halves, splitting where
 * horizontal coordinates wrap past 255; it needs the arrays created by the sized constructor.
 */
package unnamed;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class QuadBillboard extends Mesh
{
	public int width;
	public int left;
	public int height;
	public int top;
	public QuadBillboard(int w, int h)
	{
		build(w, h);
	}
	public QuadBillboard()
	{}
	private void build(int w, int h)
	{
		w/= 2;
		h/= 2;
		super.texCoords = new int[16];
		// After halving, the vertices span the full w by h around the origin; vertices 0, 3, 5 and
		// 6 form the shared middle column.
		vertices = new int[]
		{
			0, h, 0,
			-w, h, 0,
			-w, -h, 0,
			0, -h, 0,
			w, h, 0,
			0, h, 0,
			0, -h, 0,
			w, -h, 0,
		};
		super.init(null, 0, 0, new FigureLayout(), new Effect3D(), 67121152, 2, vertices, new int[]{0}, super.texCoords,  new int[]{16711680});
	}
	public final void setTexture(long id)
	{
		super.texture = Assets.loader.getTexture(id);
	}
	public final void setBounds(int x, int y, int w, int h)
	{
		left = x;
		top = y;
		width = w;
		height = h;
		int rIndex = 0;
		int wrappedLeft = left;
		int right = left+width;
		// Wrap the texture coordinates into the 0-255 range
		while (wrappedLeft < 0)
		{
			wrappedLeft += 256;
			right += 256;
		}
		int mid;
		int midNext;
		if (right > 255)
		{
			// Split the quad where the texture wraps around
			mid = 255;
			midNext = 0;
			right -= 256;
			// Example: left 200, width 100 gives right 300, so the halves map 200..255 and 0..44,
			// and the middle column moves to x 100-44-50 = 6.
			rIndex = width-right-width/2;
		}
		else
		{
			// Example: left 10, width 100 gives mid 60, midNext 61, middle column at x 0.
			mid = (right-wrappedLeft)/2+wrappedLeft;
			midNext = mid+1;
		}
		// These are the x values of the middle-column vertices.
		vertices[0] = vertices[9] = vertices[15] = vertices[18] = rIndex;
		super.texCoords[0] = mid;
		super.texCoords[1] = top+height;
		super.texCoords[2] = wrappedLeft;
		super.texCoords[3] = top+height;
		super.texCoords[4] = wrappedLeft;
		super.texCoords[5] = top;
		super.texCoords[6] = mid;
		super.texCoords[7] = top;
		super.texCoords[8] = right;
		super.texCoords[9] = top+height;
		super.texCoords[10] = midNext;
		super.texCoords[11] = top+height;
		super.texCoords[12] = midNext;
		super.texCoords[13] = top;
		super.texCoords[14] = right;
		super.texCoords[15] = top;
	}
	@Override
	public final void draw(Graphics3D gfx, int x, int y, int width, int height)
	{
		if (super.texture == null)
			return;
		layout.setParallelSize(width, height);
		layout.setCenter(x+width/2, y+height/2);
		renderFigure(gfx, layout);
		gfx.flush();
	}
}
