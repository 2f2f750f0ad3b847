package ir.sellario.Fonts;

/**
 * Persian text formatting for the BYekan views.
 */
public class Persian_FormatHelper {

    /** Latin digits 0-9 become Persian digits ۰-۹; other characters are kept. */
    public static String toPersianNumber(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                chars[i] = (char) ('\u06F0' + (chars[i] - '0'));
            }
        }
        return new String(chars);
    }
}
