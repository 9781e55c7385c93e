package unnamed;

import android.graphics.PointF;

import androidx.annotation.FloatRange;

import java.util.List;

public class MiscUtils {
    public static final PointF ZERO_POINT = new PointF();

    public static float clamp(float f, float f2, float f3) {
        return Math.max(f2, Math.min(f3, f));
    }

    public static int clampInt(int i, int i2, int i3) {
        return Math.max(i2, Math.min(i3, i));
    }

    /**
     * Both arguments are truncated to int and the quotient is rounded toward negative infinity.
     * For example, -7 and 3 give 2, and 7 and 3 give 1. A divisor that truncates to zero throws.
     */
    public static int floorMod(float f, float f2) {
        int i = (int) f;
        int i2 = (int) f2;
        int i3 = i / i2;
        boolean z = (i ^ i2) >= 0;
        if (i % i2 == 0) {
            z = true;
        }
        return i - (i2 * (z ? i3 : i3 - 1));
    }

    public static float lerp(float f, float f2, @FloatRange(from = 0.0d, to = 1.0d) float f3) {
        return SharedOps.mulAdd(f2, f, f3, f);
    }

    /**
     * For example, 0 to 10 at 0.55 gives 5, because the cast truncates toward zero.
     */
    public static int lerpInt(int i, int i2, @FloatRange(from = 0.0d, to = 1.0d) float f) {
        return (int) (f * (i2 - i) + i);
    }

    public static void addKeyPathIfMatch(KeyPath keyPath, int i, List<KeyPath> list, KeyPath keyPath2, KeyPathContent keyPathContent) {
        if (keyPath.matches(keyPathContent.getName(), i)) {
            list.add(keyPath2.addKey(keyPathContent.getName()).resolve(keyPathContent));
        }
    }

    public static PointF addPoints(PointF pointF, PointF pointF2) {
        return new PointF(pointF.x + pointF2.x, pointF.y + pointF2.y);
    }
}
