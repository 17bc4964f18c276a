package unnamed;

/**
 * Integer arithmetic helpers.
 */
public final class MathUtil {
	/** The quotient rounded up: 10 by 4 gives 3, 8 by 4 gives 2. */
	public static long ceilDivide(long dividend, long divisor) {
		// Needs a dividend of 0 or more, a divisor above 0, and dividend + divisor - 1 within a
		// long.
		return (dividend + divisor - 1) / divisor;
	}
}
