package unnamed;

import com.google.zxing.NotFoundException;

public abstract class OneDimensionalReader extends OneDReaderBase {
    public final float[] bestAverages;
    public final float[] bestVariances;
    public final int[] counters = new int[4];
    public final int[] decodeRowCounters;
    public final int[] evenCounts;
    public final int[] oddCounts;

    /**
     * Lowers the count whose error is smallest. Ties keep the lowest index, and errors must be at
     * least as long as counts.
     */
    public static void decrementBestIndex(int[] counts, float[] errors) {
        int i = 0;
        float f = errors[0];
        for (int i2 = 1; i2 < counts.length; i2++) {
            if (errors[i2] < f) {
                f = errors[i2];
                i = i2;
            }
        }
        counts[i] = counts[i] - 1;
    }

    /**
     * Raises the count whose error is largest. Ties keep the lowest index.
     */
    public static void incrementBestIndex(int[] counts, float[] errors) {
        int i = 0;
        float f = errors[0];
        for (int i2 = 1; i2 < counts.length; i2++) {
            if (errors[i2] > f) {
                f = errors[i2];
                i = i2;
            }
        }
        counts[i] = counts[i] + 1;
    }

    /**
     * The first two of the four counts must be 0.7917 to 0.8929 of the total, and the largest
     * count under ten times the smallest. {6,5,1,1} gives 11/13 ≈ 0.846 and 6 < 10, so it is
     * valid.
     */
    public static boolean isRatioValid(int[] counts) {
        int i = counts[0] + counts[1];
        float f = ((float) i) / ((float) (i + counts[2] + counts[3]));
        if (f < 0.7916667f || f > 0.89285713f) {
            return false;
        }

        int i2 = Integer.MIN_VALUE;
        int i3 = Integer.MAX_VALUE;
        for (int i4 : counts) {
            if (i4 > i2) {
                i2 = i4;
            }
            if (i4 < i3) {
                i3 = i4;
            }
        }
        return i2 < i3 * 10;
    }

    /**
     * Returns the first pattern whose variance is under 0.2, with 0.45 as the per-element limit.
     * Earlier patterns win ties.
     */
    public static int findBestPattern(int[] counts, int[][] patterns) throws NotFoundException {
        for (int i = 0; i < patterns.length; i++) {
            if (OneDReaderBase.patternMatchVariance(counts, patterns[i], 0.45f) < 0.2f) {
                return i;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    public OneDimensionalReader() {
        int[] rowCounters = new int[8];
        this.decodeRowCounters = rowCounters;
        this.bestAverages = new float[4];
        this.bestVariances = new float[4];
        // The odd and even arrays each hold half of the eight row counters.
        this.oddCounts = new int[rowCounters.length / 2];
        this.evenCounts = new int[rowCounters.length / 2];
    }
}
