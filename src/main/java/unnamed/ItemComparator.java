/*
 * Strategy for comparing, describing and hashing Point items.
 */
package unnamed;

public interface ItemComparator {

        boolean areEqual(Point item, Point otherItem);

        String describe(Point item);

        int hashOf(Point item);
    }
