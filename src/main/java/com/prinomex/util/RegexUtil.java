package com.prinomex.util;

import java.util.regex.Pattern;

/**
 * Input formats.
 */
public class RegexUtil {

    private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9][0-9]{9}$");

    /**
     * A mainland China mobile number: 11 digits, starting with 13 … 19.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE_NO.matcher(mobile).matches();
    }
}
