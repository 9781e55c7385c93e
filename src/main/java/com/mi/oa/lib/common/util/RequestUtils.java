/*
 * Builds a form-encoded body from a map. Keys and values are encoded as UTF-8 and the pairs are
 * joined with '&' in the map's iteration order. A null map gives an empty string.
 */
package com.mi.oa.lib.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Request bodies.
 */
public class RequestUtils {

    /**
     * Form-encodes params (UTF-8) as a=1&b=2.
     */
    public static String encodeParameters(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every pair but the first, so {q="a b", x="&"} gives
                // "q=a+b&x=%26" in that order, with no trailing '&'.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
