/*
 * Parses patch text into Patch objects and applies them to a string. patch_fromText reads each
 * header for the old and new starts and lengths. It then collects the decoded body lines into the
 * old text (context and removed lines) and the new text (context and added lines). patch_apply
 * replaces each patch's old text at the match nearest its expected place and carries each placed
 * patch's offset into the next.
 */
package com.mi.oa.react.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Applies bundle patches written in the diff-match-patch text format ("@@ -a,b +c,d @@" hunks of
 * %-encoded " ", "-" and "+" lines). Each hunk's old text is looked up exactly, nearest to where
 * the patch expects it; a hunk whose old text is not found is skipped and reported as false.
 */
public class diff_match_patch {

    /**
     * Groups are old start, optional old length, new start and optional new length; an empty
     * length group means the header gave only a start.
     */
    private static final Pattern HEADER = Pattern.compile("^@@ -(\\d+),?(\\d*) \\+(\\d+),?(\\d*) @@$");

    public static class Patch {
        public int start1;
        public int start2;
        public int length1;
        public int length2;
        final StringBuilder text1 = new StringBuilder();
        final StringBuilder text2 = new StringBuilder();
    }

    /**
     * Empty input gives an empty list; an IllegalArgumentException is thrown for a hunk line that
     * is not a header, or for a body line whose sign is not space, '-', '+' or '@'.
     */
    public List<Patch> patch_fromText(String textline) throws IllegalArgumentException {
        List<Patch> patches = new LinkedList<>();
        if (textline.length() == 0) {
            return patches;
        }
        String[] lines = textline.split("\n");
        int i = 0;
        while (i < lines.length) {
            Matcher m = HEADER.matcher(lines[i]);
            if (!m.matches()) {
                throw new IllegalArgumentException("Invalid patch string: " + lines[i]);
            }
            Patch patch = new Patch();
            patch.start1 = Integer.parseInt(m.group(1));
            // Header starts are 1-based and become 0-based, and a missing length means 1: "-5"
            // gives start1 4 and length1 1. A length of 0 keeps the start as written: "-5,0" gives
            // start1 5 and length1 0.
            if (m.group(2).length() == 0) {
                patch.start1--;
                patch.length1 = 1;
            } else if (m.group(2).equals("0")) {
                patch.length1 = 0;
            } else {
                patch.start1--;
                patch.length1 = Integer.parseInt(m.group(2));
            }
            patch.start2 = Integer.parseInt(m.group(3));
            if (m.group(4).length() == 0) {
                patch.start2--;
                patch.length2 = 1;
            } else if (m.group(4).equals("0")) {
                patch.length2 = 0;
            } else {
                patch.start2--;
                patch.length2 = Integer.parseInt(m.group(4));
            }
            i++;
            while (i < lines.length) {
                String line = lines[i];
                // Empty lines between body lines are skipped rather than read as a sign.
                if (line.length() == 0) {
                    i++;
                    continue;
                }
                char sign = line.charAt(0);
                if (sign == '@') {
                    break;
                }
                String text = decode(line.substring(1));
                if (sign == '-') {
                    patch.text1.append(text);
                } else if (sign == '+') {
                    patch.text2.append(text);
                } else if (sign == ' ') {
                    patch.text1.append(text);
                    patch.text2.append(text);
                } else {
                    throw new IllegalArgumentException("Invalid patch mode '" + sign + "' in: " + line);
                }
                i++;
            }
            patches.add(patch);
        }
        return patches;
    }

    /**
     * Returns {patched text, boolean[] applied per patch}.
     */
    public Object[] patch_apply(List<Patch> patches, String text) {
        boolean[] results = new boolean[patches.size()];
        StringBuilder out = new StringBuilder(text);
        int delta = 0;
        int x = 0;
        for (Patch patch : patches) {
            String text1 = patch.text1.toString();
            String text2 = patch.text2.toString();
            // Where the old text should begin, shifted by how far earlier placed patches landed
            // from their expected places.
            int expectedLoc = patch.start2 + delta;
            // Clamping to 0..length keeps the start position passed to indexOf and lastIndexOf
            // inside the text.
            int loc = nearest(out, text1, Math.max(0, Math.min(out.length(), expectedLoc)));
            if (loc < 0) {
                results[x] = false;
                // A skipped patch leaves the text unchanged, so its intended length change is
                // taken out of the offset: length1 3 and length2 5 lower delta by 2.
                delta -= patch.length2 - patch.length1;
            } else {
                results[x] = true;
                // The offset becomes the gap between where this patch was found and where it was
                // expected; later starts are in new-text positions and already count this patch's
                // length change.
                delta = loc - expectedLoc;
                out.replace(loc, loc + text1.length(), text2);
            }
            x++;
        }
        return new Object[]{out.toString(), results};
    }

    /**
     * Returns expected when the pattern starts exactly there; otherwise the closer of the next
     * match after it and the last match before it, the earlier one on a tie, or -1 if neither
     * exists. With matches at 2 and 10 and expected 6, the result is 2.
     */
    private static int nearest(StringBuilder text, String pattern, int expected) {
        if (text.indexOf(pattern, expected) == expected) {
            return expected;
        }
        int after = text.indexOf(pattern, expected);
        int before = text.lastIndexOf(pattern, expected);
        if (after < 0) {
            return before;
        }
        if (before < 0) {
            return after;
        }
        return expected - before <= after - expected ? before : after;
    }

    private static String decode(String s) {
        try {
            // '+' is turned into %2B first, because URLDecoder would otherwise decode it as a
            // space.
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
