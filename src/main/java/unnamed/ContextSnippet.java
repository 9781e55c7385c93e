/*
 * Builds a short display string that brackets a range and shows up to 20 characters of context
 * from text on each side, adding "..." where more is cut off.
 */
package unnamed;

public class ContextSnippet {
    public String text;
    public String label;
    public int start;
    public int tailOffset;

    public ContextSnippet(int start, String text, String label) {
        this.start = start;
        this.text = text;
        this.label = label;
    }

    /**
     * start is the range's first index and tailOffset counts back from the end, 1 meaning the last
     * character; below 1 the end passes the string and substring throws. The range comes from val,
     * context from text. Example: both "abcdefghij", start 2, tailOffset 4: range "[cdefg]",
     * prefix "ab", tail "hij", giving "ab[cdefg]hij".
     */
    public final String abbreviate(String val) {
        String range = StringUtils2.newBuilder("[").append(val.substring(this.start, val.length() + (1 - this.tailOffset)))
                .append("]").toString();
        if (this.start > 0) {
            StringBuilder prefixBuilder = new StringBuilder();
            String ellipsis;
            if (this.start > 20) {
                ellipsis = "...";
            } else {
                ellipsis = "";
            }

            range = prefixBuilder.append(ellipsis).append(this.text.substring(Math.max(0, this.start - 20), this.start)).toString() + range;
        }

        if (this.tailOffset > 0) {
            StringBuilder rangeBuilder = StringUtils2.newBuilder(range);
            int tailEnd = Math.min(this.text.length() + (1 - this.tailOffset + 20), this.text.length());
            StringBuilder tailBuilder = new StringBuilder();
            String fullText = this.text;
            String tail = fullText.substring(this.text.length() + (1 - this.tailOffset), tailEnd);
            String suffix;
            // "..." is added only when more than 20 characters remain after the range.
            if (this.text.length() + (1 - this.tailOffset) >= this.text.length() - 20) {
                suffix = "";
            } else {
                suffix = "...";
            }

            range = rangeBuilder.append(tailBuilder.append(tail).append(suffix).toString()).toString();
        }

        return range;
    }
}
