/*
 * Groups string, date and bit-array conversions. Several methods come in inverse pairs: separated
 * text and lists of rows, yyyyMMdd numbers and slash dates, and boolean arrays and hex strings.
 */
package ir.sellario.Tools;

import android.app.Activity;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MyTools {

    Activity context;

    /**
     * Both separators are regular expressions passed to String.split, so '.' or '|' needs
     * escaping, and trailing empty pieces are dropped. For example, 'a,b;c' with ';' and ',' gives
     * [[a, b], [c]], and null gives an empty list.
     */
    public ArrayList<String[]> String_To_ListOfStringArrays(String str,
                                                            String lineSeparator, String wordSeparator) {
        ArrayList<String[]> toReturn = new ArrayList<>();
        if (str != null) {
            String[] strLines = str.split(lineSeparator);
            for (String strLine : strLines) {
                String[] strWords = strLine.split(wordSeparator);
                toReturn.add(strWords);
            }
        }

        return toReturn;
    }

    /**
     * Inverse of String_To_ListOfStringArrays: [[a, b], [c]] with ';' and ',' gives 'a,b;c'. A
     * separator is appended after every item and then the last one is cut off, so the list and
     * every row need at least one element.
     */
    public String StringArrayList_To_String(ArrayList<String[]> str_arr,
                                            String rowSeparator, String columnSeparator) {
        String str = "";

        for (int i = 0; i < str_arr.size(); ++i) {
            String[] row = str_arr.get(i);
            int length = row.length;
            String text = "";

            for (int j = 0; j < length; ++j) {
                text += row[j];
                text += columnSeparator;
            }

            text = text.substring(0, text.length() - columnSeparator.length());

            str += text;
            str += rowSeparator;
        }

        str = str.substring(0, str.length() - rowSeparator.length());

        return str;
    }

    /**
     * {{a, b}, {c}} becomes '{', tab '{a, b},', tab '{c}', '}', one part per line, with no comma
     * after the last row.
     */
    public String arrayToString(String[][] a) {

        StringBuilder result = new StringBuilder();
        result.append("{\n");
        for (int i = 0; i < a.length; i++) {
            result.append("\t{");
            result.append(TextUtils.join(", ", a[i]));
            result.append("}");
            if (i != a.length - 1)
                result.append(",");
            result.append("\n");
        }
        result.append("}");
        return result.toString();
    }

    /**
     * Inputs shorter than 12 characters give 0. Otherwise the text before the first space is split
     * on '-' or '/', a one-digit month or day gets a leading zero, and the parts are concatenated
     * into a yyyyMMdd number.
     */
    public Long DateTime_2_DateLong(String dateTime){
        Long temp;

        if(dateTime.length()<12){
            temp=0l;
            return temp;
        }
        else {
            String[] temp0 = dateTime.split(" ");
            String date = temp0[0];
            date = date.replaceAll("[/]", "-");

            String[] temp1 = date.split("-");

            if (temp1[1].length() == 1)
                temp1[1] = "0" + temp1[1];

            if (temp1[2].length() == 1)
                temp1[2] = "0" + temp1[2];

            return Long.parseLong(temp1[0] + temp1[1] + temp1[2]);
        }

    }

    /**
     * Inverse of DateTime_2_DateLong. The value needs at least 8 digits, and any digits past the
     * eighth are ignored.
     */
    public String DateLong_2_DateString(Long dateL){
        String str = String.valueOf(dateL);
        str = str.substring(0, 4) + "/" + str.substring(4, 6) + "/" + str.substring(6, 8);
        return str;
    }

    /**
     * Returns the text between the first and second space, or an empty string for inputs shorter
     * than 12 characters.
     */
    public String Datetime_2_Time(String datetime){
        if(datetime.length()<12)
            return "";
        else
            return datetime.split(" ")[1];
    }

    /**
     * Reads consecutive two-digit numbers, so the length must be even: '08121620' gives 8, 12, 16,
     * 20. The array is sized by character count, so the latter half of its slots stay 0.
     */
    public int[] StringHours_2_Shifts(String arrWithStringHours) {

        int[] out_arr = new int[arrWithStringHours.length()];
        int i=0;
        while (arrWithStringHours.length() > 0){
            out_arr[i] = Integer.parseInt(arrWithStringHours.substring(0,2));
            arrWithStringHours = arrWithStringHours.substring(2, arrWithStringHours.length());
            i++;
        }

        return out_arr;
    }

    public String Bool_Arr2BinStr(boolean[] boolArr) {

        String str = "";
        for(int i=0; i<boolArr.length;i++) {
            str += String.valueOf((boolArr[i] == true)?1:0);
        }
        return str;
    }

    /**
     * Parses the bit string in base 2, writes it in hex and left-pads it to length/4 digits, so
     * 00001010 gives 'a', then '0a'. The array must be non-empty, and its bits must fit a positive
     * int.
     */
    public String BoolArr_2_HexStr(boolean[] boolArr) {
        String str = "";
        for(int i=0; i<boolArr.length; i++) {
            str += String.valueOf((boolArr[i] == true)?1:0);
        }

        str = Integer.toString(Integer.parseInt(str, 2), 16);

        int d = boolArr.length / 4;

        StringBuilder sb = new StringBuilder();
        int i = d - str.length();
        while (i > 0) {
            sb.append('0'); // Append '0' i times
            --i;
        }
        sb.append(str);
        str = sb.toString();

        return str;
    }

    /**
     * Inverse of BoolArr_2_HexStr: each hex digit becomes four booleans, left-padded with false,
     * so '0a' gives F, F, F, F, T, F, T, F. The value must fit a positive int.
     */
    public boolean[] HexStr_2_BoolArr(String hexStr) {

        String str = Integer.toString(Integer.parseInt(hexStr, 16), 2);

        int d = hexStr.length() * 4;
        StringBuilder sb = new StringBuilder();
        int i = d - str.length();
        while (i > 0) {
            sb.append('0'); // Append '0' i times
            --i;
        }
        sb.append(str);
        str = sb.toString();

        char[] c = str.toCharArray();
        boolean[] boolArr = new boolean[c.length];

        for(int j=0; j<c.length; j++)
        {
            boolArr[j] = (c[j]=='1') ? true : false;
        }

        return boolArr;
    }

    /**
     * Uses the default locale and time zone. Text that does not parse prints a stack trace and
     * returns null.
     */
    public Date DateTime_2_Object(String datetime){
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
        Date date = null;
        try {
            date = dateFormat1.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * "EEEE" yields the English day name whatever the device locale, so the cases always match.
     * Fa/fa/FA returns the Persian name and En/en/EN the English one. language must not be null.
     */
    public String DateObject_2_Weekday(Date date, String language){
        String date_day_title = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date);

        String day_title = null;

        switch(date_day_title){
            case "Saturday":
                day_title = "شنبه";
                break;

            case "Sunday":
                day_title = "یکشنبه";
                break;

            case "Monday":
                day_title = "دوشنبه";
                break;

            case "Tuesday":
                day_title = "سه شنبه";
                break;

            case "Wednesday":
                day_title = "چهارشنبه";
                break;

            case "Thursday":
                day_title = "پنج شنبه";
                break;

            case "Friday":
                day_title = "جمعه";
                break;
        }

        // Unknown languages yield null
        String day_title_en = null;

        if(language.equals("En") || language.equals("en") || language.equals("EN") || language.equals(null) ) {
            day_title_en = date_day_title;
        }

        if(language.equals("Fa") || language.equals("fa") || language.equals("FA") ) {
            return day_title;
        }

        return day_title_en;
    }

    /**
     * Hashes s's bytes in the platform default charset into 32 lowercase hex characters, or
     * returns an empty string if MD5 is unavailable.
     */
    public String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF keeps negative bytes from sign-extending, and a single digit
                // gets a leading zero.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                if (h.length() == 1)
                    hexString.append('0');
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

}
