package unnamed;

/**
 * A point or direction in world units. The static operations write into out, which may be one of
 * the operands.
 */
public class Vector3 {

	public float x;
	public float y;
	public float z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3(Vector3 v) {
		x = v.x;
		y = v.y;
		z = v.z;
	}

	public final void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public final void set(Vector3 v) {
		x = v.x;
		y = v.y;
		z = v.z;
	}

	public static final void add(Vector3 out, Vector3 a, Vector3 b) {
		out.x = a.x + b.x;
		out.y = a.y + b.y;
		out.z = a.z + b.z;
	}

	public static final void subtract(Vector3 out, Vector3 a, Vector3 b) {
		out.x = a.x - b.x;
		out.y = a.y - b.y;
		out.z = a.z - b.z;
	}

	public static final void cross(Vector3 out, Vector3 a, Vector3 b) {
		float x = a.y * b.z - a.z * b.y;
		float y = a.z * b.x - a.x * b.z;
		float z = a.x * b.y - a.y * b.x;
		out.x = x;
		out.y = y;
		out.z = z;
	}

	public static final float distanceSq(Vector3 a, Vector3 b) {
		float dx = a.x - b.x;
		float dy = a.y - b.y;
		float dz = a.z - b.z;
		return dx * dx + dy * dy + dz * dz;
	}

	public final float lengthSq() {
		return x * x + y * y + z * z;
	}

	public final float length() {
		return (float) Math.sqrt(lengthSq());
	}

	/**
	 * Scales in place to length 1; a zero vector stays zero.
	 */
	public final void normalize() {
		float l = length();
		if (l > 0) {
			scale(1 / l);
		}
	}

	public final void scale(float f) {
		x *= f;
		y *= f;
		z *= f;
	}
}
