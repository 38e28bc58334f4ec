package unnamed;

/**
 * Places a point on a line segment level with another point.
 */
public final class Interpolator {

	/**
	 * out = the point of segment a-b nearest to c (a for a zero-length segment).
	 */
	public static void blend(Vector3 a, Vector3 b, Vector3 c, Vector3 out) {
		float dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
		float l = dx * dx + dy * dy + dz * dz;
		float t = l == 0 ? 0 : MathUtil.clamp(0, ((c.x - a.x) * dx + (c.y - a.y) * dy + (c.z - a.z) * dz) / l, 1);
		out.set(a.x + dx * t, a.y + dy * t, a.z + dz * t);
	}
}
