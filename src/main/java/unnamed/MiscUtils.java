/*
 * Static numeric and geometry helpers for the animation code: clamping, an integer floor modulo,
 * linear interpolation, key-path matching and point addition.
 */
package unnamed;

import android.graphics.PointF;

import androidx.annotation.FloatRange;

import java.util.List;

public class MiscUtils {
    public static final PointF ZERO_POINT = new PointF();

    public static float clamp(float value, float min, float max) {
        // Example: clamp(1.5, 0, 1) gives 1. If min exceeds max, min wins.
        return Math.max(min, Math.min(max, value));
    }

    public static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int floorMod(float x, float y) {
        // Both arguments are truncated to int first, and the result takes the divisor's sign. For
        // floorMod(-7, 3) the quotient is -2, the signs differ and the remainder is nonzero, so
        // the quotient becomes -3 and the result is -7 - 3 * -3 = 2.
        int dividend = (int) x;
        int divisor = (int) y;
        int quotient = dividend / divisor;
        boolean noAdjust = (dividend ^ divisor) >= 0;
        if (dividend % divisor == 0) {
            noAdjust = true;
        }
        return dividend - (divisor * (noAdjust ? quotient : quotient - 1));
    }

    public static float lerp(float f, float f2, @FloatRange(from = 0.0d, to = 1.0d) float f3) {
        return SharedOps.mulAdd(f2, f, f3, f);
    }

    public static int lerpInt(int start, int end, @FloatRange(from = 0.0d, to = 1.0d) float fraction) {
        // The result is truncated toward zero: lerpInt(10, 20, 0.25) computes 12.5 and returns 12.
        return (int) (fraction * (end - start) + start);
    }

    public static void addKeyPathIfMatch(KeyPath keyPath, int depth, List<KeyPath> list, KeyPath currentPartialKeyPath, KeyPathContent keyPathContent) {
        // On a match, the partial path is extended with this content's name, resolved to the
        // content and appended to the list.
        if (keyPath.matches(keyPathContent.getName(), depth)) {
            list.add(currentPartialKeyPath.addKey(keyPathContent.getName()).resolve(keyPathContent));
        }
    }

    public static PointF addPoints(PointF first, PointF second) {
        return new PointF(first.x + second.x, first.y + second.y);
    }
}
