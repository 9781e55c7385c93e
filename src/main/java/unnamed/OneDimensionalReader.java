/*
 * Abstract one-dimensional reader base holding reusable count and score arrays, plus static
 * helpers that nudge counts toward a fit and test them against patterns.
 */
package unnamed;

import com.google.zxing.NotFoundException;

public abstract class OneDimensionalReader extends OneDReaderBase {
    public final float[] bestAverages;
    public final float[] bestVariances;
    public final int[] counters = new int[4];
    public final int[] decodeRowCounters;
    public final int[] evenCounts;
    public final int[] oddCounts;

    public static void decrementBestIndex(int[] counts, float[] errors) {
        // Picks the lowest error, taking the first index on ties, and lowers that count by one;
        // errors must be at least as long as counts.
        int best = 0;
        float bestError = errors[0];
        for (int i = 1; i < counts.length; i++) {
            if (errors[i] < bestError) {
                bestError = errors[i];
                best = i;
            }
        }
        counts[best] = counts[best] - 1;
    }

    public static void incrementBestIndex(int[] counts, float[] errors) {
        // Mirror of decrementBestIndex: the count with the highest error is raised by one.
        int best = 0;
        float bestError = errors[0];
        for (int i = 1; i < counts.length; i++) {
            if (errors[i] > bestError) {
                bestError = errors[i];
                best = i;
            }
        }
        counts[best] = counts[best] + 1;
    }

    public static boolean isRatioValid(int[] counts) {
        int firstTwoSum = counts[0] + counts[1];
        // Needs four counts. For example, {4,4,1,1} gives 8/10 = 0.8, which lies in range, and max
        // 4 < min 1 × 10, so it is valid; {1,1,1,1} gives 0.5 and fails.
        float ratio = ((float) firstTwoSum) / ((float) (firstTwoSum + counts[2] + counts[3]));
        if (ratio < 0.7916667f || ratio > 0.89285713f) {
            return false;
        }

        int maxCount = Integer.MIN_VALUE;
        int minCount = Integer.MAX_VALUE;
        for (int count : counts) {
            if (count > maxCount) {
                maxCount = count;
            }
            if (count < minCount) {
                minCount = count;
            }
        }
        return maxCount < minCount * 10;
    }

    public static int findBestPattern(int[] counts, int[][] patterns) throws NotFoundException {
        for (int i = 0; i < patterns.length; i++) {
            // Returns the first pattern, in array order, whose variance against counts falls below
            // 0.2f.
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
        // The odd and even arrays each take half of the eight row counters, four apiece.
        this.oddCounts = new int[rowCounters.length / 2];
        this.evenCounts = new int[rowCounters.length / 2];
    }
}
