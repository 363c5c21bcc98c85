/*
 * Formatting helpers for run figures and a check of which goal types count as runs.
 */
package com.galronor.number.app.utils;

import java.text.DecimalFormat;
import java.util.Arrays;

public class DataUtil {

    /**
     * True only for these three exact strings.
     */
    public static boolean isRun(String type) {
        return Arrays.asList("跑步", "步行", "骑行").contains(type);
    }

    /**
     * Zeros are trimmed only when a dot is present: "2.50" becomes "2.5", "3.00" becomes "3", and
     * "100" is left as it is.
     */
    public static String subZeroAndDot(String number) {
        return number.contains(".") ? number.replaceAll("0+$", "").replaceAll("\\.$", "") : number;
    }

    /**
     * 0, 1 and 2 map to kilometres, minutes and steps; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getDw(int condition) {
        return new String[]{"公里", "分钟", "步"}[condition];
    }

    public static String getTime(long times) {
        // Hours are not wrapped at 24; e.g. 2700000 ms gives "00:45:00".
        return String.format("%02d:%02d:%02d", times / 3600000, times / 60000 % 60, times / 1000 % 60);
    }

    /**
     * Up to two decimals with trailing zeros dropped; e.g. 3.504 gives "3.5".
     */
    public static String getMaxTwoZero(double number) {
        return new DecimalFormat("0.##").format(number);
    }
}
