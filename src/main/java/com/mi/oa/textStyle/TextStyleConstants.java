package com.mi.oa.textStyle;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Patterns of the texts the host checks or links: mainland mobile numbers, SMS security codes,
 * web addresses, phone numbers and e-mail addresses.
 */
public class TextStyleConstants {

    public static final Pattern MOBILE_PATTERN = Pattern.compile("^1\\d{10}$");
    public static final Pattern SECURITY_CODE_PATTERN = Pattern.compile("^\\d{6}$");
    public static final Pattern WEB_PATTERN = Patterns.WEB_URL;
    public static final Pattern PHONE_PATTERN = Patterns.PHONE;
    public static final Pattern EMAIL_PATTERN = Patterns.EMAIL_ADDRESS;
}
