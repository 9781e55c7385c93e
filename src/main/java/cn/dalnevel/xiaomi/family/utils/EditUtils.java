/*
 * Adds input filters to an EditText while keeping the filters it already has. addFilter copies the
 * current array, appends the new filter and sets the array back. The special-character filter lets
 * typed text through unchanged when it holds no such character, and otherwise removes those
 * characters.
 */
package cn.dalnevel.xiaomi.family.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class EditUtils {

    /** Punctuation and symbols that may not be typed; letters, digits, CJK and blanks may. */
    private static final Pattern SPECIAL_CHARS = Pattern.compile("[^\\p{L}\\p{N}\\s]");

    public static void setMaxLengthFilter(EditText editText, int maxLength) {
        addFilter(editText, new InputFilter.LengthFilter(maxLength));
    }

    /**
     * Drops special characters (symbols, punctuation, emoji) from what is typed.
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        addFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String typed = source.subSequence(start, end).toString();
                // Returning null tells the platform to keep source as typed, spans included. A new
                // string is returned only when a match exists.
                if (!SPECIAL_CHARS.matcher(typed).find()) {
                    return null;
                }
                // Pasting "a,b!" becomes "ab".
                return SPECIAL_CHARS.matcher(typed).replaceAll("");
            }
        });
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        // Arrays.asList is fixed-size, so it is copied into an ArrayList before the new filter is
        // added.
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(editText.getFilters()));
        filters.add(filter);
        editText.setFilters(filters.toArray(new InputFilter[0]));
    }
}
