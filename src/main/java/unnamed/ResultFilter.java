/*
 * Declares three yes-or-no checks on a ResultItem.
 */
package unnamed;

public interface ResultFilter {
    boolean matchesPrimary(ResultItem described);

    boolean matchesSecondary(ResultItem described);

    boolean matchesTertiary(ResultItem described);
}
