/*
 * Derives four finder values from the decoder's data pairs and then removes the pairs that
 * disagree with them. findPair sorts each non-null pair into counters for A, B, C and D by its
 * checksum modulo 3, with the checksum shifted by 2 for the right side. It builds FinderValues
 * from the first array entry of each counter, but only when every counter has an entry and the
 * values are in range. removeInvalidPairs repeats the same sorting and nulls each pair whose
 * checksum exceeds finder.maxValue or whose value does not give back the chosen finder value.
 */
package unnamed;

public final class Rss14Decoder extends RssDecoder
{
    /**
     * True for the left side; for the right side each checksum is shifted by 2 before it is taken
     * modulo 3.
     */
    public final boolean left;

    public Rss14Decoder(BoundingBox information, boolean isLeft) {
        super(information);
        this.left = isLeft;
    }

    public FinderValues findPair() {
        DataPair[] pairs = this.pairs;
        ValueCounter valueA = new ValueCounter();
        ValueCounter valueB = new ValueCounter();
        ValueCounter valueC = new ValueCounter();
        ValueCounter valueD = new ValueCounter();

        for (DataPair pair : pairs){
            if (pair == null) {
                continue;
            }

            pair.prepare();

            // Values are reduced modulo 30, so 47 becomes 17.
            int value = pair.value % 30;

            int checksum = pair.checksum;
            if (!left) {
                // For the right side a checksum of 4 becomes 6, so the pair goes to case 0 instead
                // of case 1.
                checksum += 2;
            }
            // Example with value 17: case 0 adds 52 to B, case 1 adds 5 to D and 2 to C, and case
            // 2 adds 18 to A.
            switch (checksum % 3) {
                case 0:
                    valueB.add(value * 3 + 1);
                    break;
                case 1:
                    valueD.add(value / 3);
                    valueC.add(value % 3);
                    break;
                case 2:
                    valueA.add(value + 1);
            }
        }


        // Every counter needs at least one entry, or null is returned.
        if(valueA.toArray().length ==0||valueB.toArray().length ==0||valueC.toArray().length ==0
            ||valueD.toArray().length ==0){
            return null;
        } else if(valueA.toArray()[0] <1||valueB.toArray()[0]+valueC.toArray()[0] <3||valueB.toArray()[0]+valueC.toArray()[0] >90){
            return null;
        } else {
            FinderValues finder = new FinderValues(valueA.toArray()[0], valueB.toArray()[0], valueC.toArray()[0],
                    valueD.toArray()[0]);
            // Pruning works in place on the decoder's own pairs array, so the nulled entries
            // remain after this call.
            removeInvalidPairs(pairs,finder);
            return finder;
        }

    }

    /**
     * Sorts each pair exactly as findPair does and nulls any pair that does not match finder.
     */
    public final void removeInvalidPairs(DataPair[] pairs,FinderValues finder){
        for (int i = 0; i < pairs.length; i++) {
            DataPair pair = pairs[i];
            if (pairs[i] == null) {
                continue;
            }

            int value = pair.value % 30;

            int checksum = pair.checksum;

            // The maxValue test uses the checksum before the right-side shift of 2 is added.
            if(checksum > finder.maxValue){
                    pairs[i] = null;
                    continue;
            }

            if (!left) {
                checksum += 2;
            }
            switch (checksum % 3) {
                case 0:
                    // Case 0 keeps a pair only if value * 3 + 1 equals B; for example, value 17
                    // needs a B of 52.
                    if(!(value * 3 + 1 == finder.valueB)){
                        pairs[i] = null;
                    }
                   break;
                case 1:
                    // Case 1 needs both the quotient and the remainder of value / 3 to match D and
                    // C.
                    if(!(value / 3 == finder.valueD && value % 3 == finder.valueC)){
                        pairs[i] = null;
                    }
                    break;
                case 2:
                    if(!(value+1 ==finder.valueA)){
                        pairs[i] = null;
                    }
            }
        }
    }

    @Override
    public String toString() {
        // Puts the side flag on its own line ahead of the parent's text.
        return new StringBuilder()
                .append("IsLeft: ")
                .append(left)
                .append('\n')
                .append(super.toString())
                .toString();
    }
}
