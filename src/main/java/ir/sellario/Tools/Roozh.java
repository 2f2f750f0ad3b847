/*
 * Converts between the Jalali and Gregorian calendars with integer day-count arithmetic. Each
 * conversion overwrites the shared year, month and day fields, so toString shows only the latest
 * result, and 0000/00/00 before any.
 */
package ir.sellario.Tools;

import java.util.Locale;

/**
 * Jalali (Persian) and Gregorian date conversion. Each conversion keeps its result, which
 * toString gives as "yyyy/mm/dd".
 */
public class Roozh {

    private static final int[] GREGORIAN_DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    private int year;
    private int month;
    private int day;

    public void GregorianToPersian(int gy, int gm, int gd) {
        // For March and later the following year sets the leap-day terms, so a leap day already
        // passed this year is counted.
        int gy2 = (gm > 2) ? (gy + 1) : gy;
        long days = 355666 + (365L * gy) + ((gy2 + 3) / 4) - ((gy2 + 99) / 100) + ((gy2 + 399) / 400)
                + gd + GREGORIAN_DAYS_BEFORE_MONTH[gm - 1];
        // Worked example, 2020-03-20: days is 1093536, giving jy 1375 with 8766 left; 8766 is six
        // blocks of 1461, so jy becomes 1399 with 0 left, which gives 1399/01/01.
        int jy = -1595 + (int) (33 * (days / 12053));
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        // Counted from 0, the first year of a 1461-day block has 366 days (0..365) and the later
        // ones 365.
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        year = jy;
        // The first six Jalali months have 31 days (186 in all), the rest 30.
        if (days < 186) {
            month = 1 + (int) (days / 31);
            day = 1 + (int) (days % 31);
        } else {
            month = 7 + (int) ((days - 186) / 30);
            day = 1 + (int) ((days - 186) % 30);
        }
    }

    public void PersianToGregorian(int jy, int jm, int jd) {
        jy += 1595;
        long days = -355668 + (365L * jy) + ((jy / 33) * 8) + (((jy % 33) + 3) / 4) + jd
                + ((jm < 7) ? (jm - 1) * 31 : ((jm - 7) * 30) + 186);
        int gy = 400 * (int) (days / 146097);
        days %= 146097;
        if (days > 36524) {
            days--;
            gy += 100 * (int) (days / 36524);
            days %= 36524;
            if (days >= 365) {
                days++;
            }
        }
        gy += 4 * (int) (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int gd = (int) days + 1;
        boolean leap = (gy % 4 == 0 && gy % 100 != 0) || (gy % 400 == 0);
        int[] monthDays = {31, leap ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int gm = 0;
        while (gm < 12 && gd > monthDays[gm]) {
            gd -= monthDays[gm];
            gm++;
        }
        year = gy;
        month = gm + 1;
        day = gd;
    }

    @Override
    public String toString() {
        // Locale.US keeps the digits Latin.
        return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
    }
}
