/**
 * Rounding to the nearest value, halves away from zero.
 */
public final class MathUtil {

    public static long round(double value) {
        // Adding or subtracting 0.5 before truncating gives 2.5 → 3, -2.5 → -3 and 2.4 → 2.
        return (long) (value < 0 ? value - 0.5 : value + 0.5);
    }

    public static double round(double value, int decimals) {
        double scale = 1;
        for (int i = 0; i < decimals; i++) {
            scale *= 10;
        }
        // For 0.125 with 2 decimals: 12.5 rounds to 13, giving 0.13. With decimals ≤ 0 the scale
        // stays 1.
        return round(value * scale) / scale;
    }

    public static float round(float value, int decimals) {
        return (float) round((double) value, decimals);
    }
}
