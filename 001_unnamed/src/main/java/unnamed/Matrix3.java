package unnamed;

/**
 * A 4x4 affine transform of column vectors, stored by rows in m. translate, rotate and apply
 * multiply on the right, so the last one given acts first on a point.
 */
public final class Matrix3 {

	public float[] m = new float[16];

	private final float[] tmp = new float[16];

	public Matrix3() {
		setIdentity();
	}

	public final void setIdentity() {
		for (int i = 0; i < 16; i++) {
			m[i] = (i % 5 == 0) ? 1 : 0;
		}
	}

	public final void set(Matrix3 o) {
		System.arraycopy(o.m, 0, m, 0, 16);
	}

	/**
	 * this = this * o.
	 */
	public final void apply(Matrix3 o) {
		multiply(o.m);
	}

	private void multiply(float[] b) {
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				tmp[r * 4 + c] = m[r * 4] * b[c] + m[r * 4 + 1] * b[4 + c] + m[r * 4 + 2] * b[8 + c] + m[r * 4 + 3] * b[12 + c];
			}
		}
		System.arraycopy(tmp, 0, m, 0, 16);
	}

	public final void translate(float x, float y, float z) {
		float[] t = new float[] { 1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z, 0, 0, 0, 1 };
		multiply(t);
	}

	/**
	 * Rotates by angle degrees about the axis (ax, ay, az), which is normalised here.
	 */
	public final void rotate(float angle, float ax, float ay, float az) {
		float l = (float) Math.sqrt(ax * ax + ay * ay + az * az);
		if (l == 0) {
			return;
		}
		ax /= l;
		ay /= l;
		az /= l;
		double a = Math.toRadians(angle);
		float c = (float) Math.cos(a);
		float s = (float) Math.sin(a);
		float t = 1 - c;
		float[] r = new float[] {
				t * ax * ax + c, t * ax * ay - s * az, t * ax * az + s * ay, 0,
				t * ax * ay + s * az, t * ay * ay + c, t * ay * az - s * ax, 0,
				t * ax * az - s * ay, t * ay * az + s * ax, t * az * az + c, 0,
				0, 0, 0, 1 };
		multiply(r);
	}

	/**
	 * Inverts the affine transform in place: the 3x3 part by its adjugate, the translation by the
	 * inverted part. A singular matrix is left as it was.
	 */
	public final void invert() {
		float a = m[0], b = m[1], c = m[2], d = m[4], e = m[5], f = m[6], g = m[8], h = m[9], k = m[10];
		float c00 = e * k - f * h, c01 = c * h - b * k, c02 = b * f - c * e;
		float c10 = f * g - d * k, c11 = a * k - c * g, c12 = c * d - a * f;
		float c20 = d * h - e * g, c21 = b * g - a * h, c22 = a * e - b * d;
		float det = a * c00 + b * c10 + c * c20;
		if (det == 0) {
			return;
		}
		float inv = 1 / det;
		float tx = m[3], ty = m[7], tz = m[11];
		m[0] = c00 * inv; m[1] = c01 * inv; m[2] = c02 * inv;
		m[4] = c10 * inv; m[5] = c11 * inv; m[6] = c12 * inv;
		m[8] = c20 * inv; m[9] = c21 * inv; m[10] = c22 * inv;
		m[3] = -(m[0] * tx + m[1] * ty + m[2] * tz);
		m[7] = -(m[4] * tx + m[5] * ty + m[6] * tz);
		m[11] = -(m[8] * tx + m[9] * ty + m[10] * tz);
		m[12] = m[13] = m[14] = 0;
		m[15] = 1;
	}

	/**
	 * Transforms v = (x, y, z, w) in place.
	 */
	public final void transform(float[] v) {
		float x = v[0], y = v[1], z = v[2], w = v[3];
		for (int r = 0; r < 4; r++) {
			v[r] = m[r * 4] * x + m[r * 4 + 1] * y + m[r * 4 + 2] * z + m[r * 4 + 3] * w;
		}
	}
}
