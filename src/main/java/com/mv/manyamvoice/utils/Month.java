/*
 * Maps month numbers to constants whose toString gives the two-digit code, so MAR prints as "03".
 */
package com.mv.manyamvoice.utils;

public enum Month {
    JAN("01"), FEB("02"), MAR("03"), APR("04"), MAY("05"), JUN("06"), JUL("07"), AUG("08"), SEP("09"), OCT("10"), NOV("11"), DEC("12");

    private final String month;

    Month(String month) {
        this.month = month;
    }

    @Override
    public String toString() {
        return month;
    }

    /**
     * Accepts "1" to "9" with or without a leading zero, but "10" to "12" only exactly as written.
     * Any other text, including null, "00", "13" or " 3", yields null, so callers must check the
     * result before using it.
     */
    public static Month getMonth(String month) {
        if ("01".equals(month) || "1".equals(month)) {
            return JAN;
        } else if ("02".equals(month) || "2".equals(month)) {
            return FEB;
        } else if ("03".equals(month) || "3".equals(month)) {
            return MAR;
        } else if ("04".equals(month) || "4".equals(month)) {
            return APR;
        } else if ("05".equals(month) || "5".equals(month)) {
            return MAY;
        } else if ("06".equals(month) || "6".equals(month)) {
            return JUN;
        } else if ("07".equals(month) || "7".equals(month)) {
            return JUL;
        } else if ("08".equals(month) || "8".equals(month)) {
            return AUG;
        } else if ("09".equals(month) || "9".equals(month)) {
            return SEP;
        } else if ("10".equals(month)) {
            return OCT;
        } else if ("11".equals(month)) {
            return NOV;
        } else if ("12".equals(month)) {
            return DEC;
        } else {
            return null;
        }
    }
}
