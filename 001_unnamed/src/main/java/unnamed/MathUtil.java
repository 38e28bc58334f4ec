package unnamed;

/**
 * CLDC 1.1 Math has no atan or atan2; these compute them from sqrt and a short series.
 */
public final class MathUtil {

	/**
	 * Radians in [-pi/2, pi/2]; +-Infinity give +-pi/2.
	 */
	public static double atan(double x) {
		if (x != x) {
			return x;
		}
		if (x < 0) {
			return -atan(-x);
		}
		if (x > 1) {
			return Math.PI / 2 - atan(1 / x);
		}
		// Two halvings, atan(x) = 2 atan(x / (1 + sqrt(1 + x * x))), bring x under 0.2.
		x = x / (1 + Math.sqrt(1 + x * x));
		x = x / (1 + Math.sqrt(1 + x * x));
		double x2 = x * x;
		double term = x;
		double sum = 0;
		for (int n = 1; n < 40; n += 2) {
			sum += term / n;
			term = -term * x2;
		}
		return 4 * sum;
	}

	/**
	 * The angle of (x, y) in radians, in (-pi, pi]; (0, 0) gives 0.
	 */
	public static double atan2(float y, float x) {
		if (x > 0) {
			return atan((double) y / x);
		}
		if (x < 0) {
			return y < 0 ? atan((double) y / x) - Math.PI : atan((double) y / x) + Math.PI;
		}
		if (y > 0) {
			return Math.PI / 2;
		}
		if (y < 0) {
			return -Math.PI / 2;
		}
		return 0;
	}

	public static float clamp(float min, float v, float max) {
		return v < min ? min : (v > max ? max : v);
	}
}
