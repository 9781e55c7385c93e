/*
 * Static helpers that start a StringBuilder, append a fixed sequence to a caller's builder, or
 * hand a concatenated message to Logger2. The methods that take a StringBuilder append to that
 * same object, so they change the caller's builder, and the toString variants return the whole
 * accumulated text.
 */
package unnamed;

import android.widget.TextView;

/** String building and logging shortcuts used by toString methods and log lines. */
public class StringUtils2 {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(char start) {
        // Appends the char instead of passing it to the constructor, because new
        // StringBuilder(char) would widen it to an int capacity and leave the builder empty.
        return new StringBuilder().append(start);
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    /** start + value + next. */
    public static StringBuilder newStringBuilder(String start, Object value, String next) {
        // Example: ("User{id=", 5, ", name=") gives "User{id=5, name=".
        return new StringBuilder(start).append(value).append(next);
    }

    public static StringBuilder newStringBuilderWithInt(String start, int value, String next) {
        return new StringBuilder(start).append(value).append(next);
    }

    /** Appends value, then a closing char, then the next label. */
    public static void appendParts(StringBuilder out, Object value, char close, String next) {
        out.append(value).append(close).append(next);
    }

    public static String appendStringAndFinish(StringBuilder out, Object value, char close, char end) {
        // Example: a builder holding "tag=(" with ("a", ')', ']') returns "tag=(a)]".
        return out.append(value).append(close).append(end).toString();
    }

    public static String appendIntAndFinish(StringBuilder out, int value, char end) {
        // Unlike appendStringAndFinish, no closing char goes in between, so a builder holding
        // "size=" with (3, '}') returns "size=3}".
        return out.append(value).append(end).toString();
    }

    public static StringBuilder appendSeparator(String text, String separator) {
        return new StringBuilder(text).append(separator);
    }

    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }

    public static StringBuilder concatToBuilder(String a, Object b, String c, Object d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    /** Logs builder + value under the tag. */
    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        // The builder keeps the appended value after the log call.
        Logger2.logInfo(tag, builder.append(value).toString());
    }

    /** Logs message + value as an error under the tag. */
    public static void logError(String message, Object value, String tag, Throwable t) {
        Logger2.logError(tag, message + value, t);
    }

    public static void logJoinedError(String message, Object value, String tag, Throwable t) {
        // Writes the same log line as logError, and concatAndLogError below delegates the same
        // way.
        logError(message, value, tag, t);
    }

    public static void concatAndLogError(String message, Object value, String tag, Throwable t) {
        logError(message, value, tag, t);
    }

    /** The view's text, trimmed ("" for none). */
    public static String getTrimmedText(TextView view, String name) {
        CharSequence text = view.getText();
        return text == null ? "" : text.toString().trim();
    }

    /** prefix + first + separator + second, as text. */
    public static String joinToString(StringBuilder prefix, Object first, String separator, Object second) {
        // Example: prefix "a=" with (1, ", b=", 2) returns "a=1, b=2", and the prefix builder now
        // holds that text too.
        return prefix.append(first).append(separator).append(second).toString();
    }
}
