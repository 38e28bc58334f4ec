import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.MathUtil;
import unnamed.Matrix3;
import unnamed.Vector3;

/** The maths the track and the drivers rest on: cross product, transform inverse, atan and atan2 (CLDC has neither). */
public class MathRulesTest {

    @Test
    public void crossNormalizeAndAliasedOperands() {
        Vector3 a = new Vector3(1, 0, 0), b = new Vector3(0, 1, 0), out = new Vector3();
        Vector3.cross(out, a, b);
        assertEquals(1, out.z, 0);
        Vector3.cross(a, a, b); // out may be an operand
        assertEquals(0, a.x, 0);
        assertEquals(1, a.z, 0);
        Vector3 v = new Vector3(3, 0, 4);
        v.normalize();
        assertEquals(1, v.length(), 1e-6);
        Vector3 z = new Vector3();
        z.normalize();
        assertEquals(0, z.lengthSq(), 0);
    }

    @Test
    public void inverseUndoesTranslateAndRotate() {
        Matrix3 m = new Matrix3();
        m.translate(100, -20, 300);
        m.rotate(30, 1, 0, 0);
        m.rotate(-75, 0, 1, 0);
        m.rotate(200, 0, 0, 1);
        float[] p = { 5, 7, -11, 1 };
        m.transform(p);
        Matrix3 inv = new Matrix3();
        inv.set(m);
        inv.invert();
        inv.transform(p);
        assertArrayEquals(new float[] { 5, 7, -11, 1 }, p, 1e-3f);
        // a quarter turn about y takes +z to +x, the heading convention of the start line
        Matrix3 r = new Matrix3();
        r.rotate(90, 0, 1, 0);
        float[] f = { 0, 0, 1, 0 };
        r.transform(f);
        assertArrayEquals(new float[] { 1, 0, 0, 0 }, f, 1e-6f);
        // apply multiplies on the right: the translation stays in world units
        Matrix3 t = new Matrix3();
        t.translate(10, 0, 0);
        t.apply(r);
        float[] o = { 0, 0, 1, 1 };
        t.transform(o);
        assertArrayEquals(new float[] { 11, 0, 0, 1 }, o, 1e-6f);
    }

    @Test
    public void atanAndAtan2AtTheEdges() {
        assertEquals(Math.PI / 2, MathUtil.atan(Double.POSITIVE_INFINITY), 0);
        assertEquals(-Math.PI / 2, MathUtil.atan(Double.NEGATIVE_INFINITY), 0);
        assertTrue(Double.isNaN(MathUtil.atan(Double.NaN)));
        assertEquals(0, MathUtil.atan(0), 0);
        for (double x = -50; x <= 50; x += 0.37) {
            assertEquals(Math.atan(x), MathUtil.atan(x), 1e-12);
        }
        assertEquals(Math.PI / 2, MathUtil.atan2(1, 0), 0);
        assertEquals(-Math.PI / 2, MathUtil.atan2(-1, 0), 0);
        assertEquals(Math.PI, MathUtil.atan2(0, -1), 1e-12);
        assertEquals(0, MathUtil.atan2(0, 0), 0);
        for (int i = 0; i < 360; i += 7) {
            float y = (float) Math.sin(Math.toRadians(i)), x = (float) Math.cos(Math.toRadians(i));
            assertEquals(Math.atan2(y, x), MathUtil.atan2(y, x), 1e-9);
        }
    }
}
