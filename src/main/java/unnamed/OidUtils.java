package unnamed;

/**
 * String joins used in the wallet adapter's intents and log lines.
 */
public final class OidUtils {
    private OidUtils() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concatAll(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
