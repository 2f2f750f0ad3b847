/*
 * Wraps libphonenumber's PhoneNumberUtil to split, parse and format phone-number strings, and adds
 * a resource lookup from country code to locale. Each parsing method runs its own parse, and on
 * NumberParseException it only prints the error and carries on. Methods that pre-build an empty
 * PhoneNumber then read or format that empty object, while the two _NoName methods return null. No
 * state is shared between calls, so the methods can be called in any order.
 */
package ir.sellario.Tools;

import android.app.Activity;
import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import ir.sellario.Coole.R;

import java.util.ArrayList;
import java.util.List;

public class Phone_Tools {
    Activity context;

    // Splits "(code) number" into [code, number]
    public List convPhoneStringToArray(String phoneNumber) {
        // Example: "(98) 9123456789" loses its spaces to become "(98)9123456789". Splitting on
        // either parenthesis gives ["", "98", "9123456789"], so index 1 is the code. Splitting on
        // ")" alone gives ["(98", "9123456789"], so index 1 is the number. Input without
        // parentheses yields a one-element split each time, and both slots become empty strings.
        List myArray  = new ArrayList();
        String[] seperateNew_0 = phoneNumber.replace(" ","").split("[\\(\\)]");
        String _new_0 = seperateNew_0.length>1?seperateNew_0[1]:"";
        myArray.add(0,_new_0);
        String[] seperateNew_1 = phoneNumber.replace(" ","").split("\\)");
        String _new_1 = seperateNew_1.length>1?seperateNew_1[1]:"";
        myArray.add(1,_new_1);
        return myArray;}

    public Phonenumber.PhoneNumber getPhoneObject(String PhoneNumber, String Country2LetterCode){
        // When parsing fails this empty object is returned unchanged, so callers get a PhoneNumber
        // with no fields set rather than null.
        Phonenumber.PhoneNumber phoneNumberObject = new Phonenumber.PhoneNumber();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            phoneNumberObject = phoneUtil.parse(PhoneNumber, Country2LetterCode);
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown.");
            e.printStackTrace();
        }
        return phoneNumberObject;
    }

    public String getNationalNumber(String PhoneNumber, String Country2LetterCode){
        String NationalNumber;
        Phonenumber.PhoneNumber phoneNumberObject = new Phonenumber.PhoneNumber();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            phoneNumberObject = phoneUtil.parse(PhoneNumber, Country2LetterCode);
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown.");
            e.printStackTrace();
        }
        // After a failed parse this reads the empty object's default, giving "0" instead of an
        // error.
        NationalNumber = String.valueOf(phoneNumberObject.getNationalNumber());
        return NationalNumber;
    }

    public String getCountryCode(String PhoneNumber, String Country2LetterCode){
        String CountryCode;
        Phonenumber.PhoneNumber phoneNumberObject = new Phonenumber.PhoneNumber();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            phoneNumberObject = phoneUtil.parse(PhoneNumber, Country2LetterCode);
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown.");
            e.printStackTrace();
        }
        CountryCode = String.valueOf(phoneNumberObject.getCountryCode());
        return CountryCode;
    }

    public String getCountryCode_NoName(String PhoneNumber){
        String CountryCode = null;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // An empty region means there is no default country, so only numbers written in
            // international form with a leading + can be resolved. Anything else throws, and
            // CountryCode stays null.
            Phonenumber.PhoneNumber  phoneNumberObject = phoneUtil.parse(PhoneNumber, "");
            CountryCode = String.valueOf(phoneNumberObject.getCountryCode());
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown.");
            e.printStackTrace();
        }
        return CountryCode;
    }

    public String getNational_NoName(String PhoneNumber){
        String getNationalNumber = null;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber  phoneNumberObject = phoneUtil.parse(PhoneNumber, "");
            // Returns null on failure, unlike getNationalNumber, which returns "0".
            getNationalNumber = String.valueOf(phoneNumberObject.getNationalNumber());
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown.");
            e.printStackTrace();
        }
        return getNationalNumber;
    }

    public String getExtention(String PhoneNumber, String Country2LetterCode){
        String Extension;
        Phonenumber.PhoneNumber phoneNumberObject = new Phonenumber.PhoneNumber();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            phoneNumberObject = phoneUtil.parse(PhoneNumber, Country2LetterCode);
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown.");
            e.printStackTrace();
        }
        // getExtension yields an empty string when the number has no extension, so the result is
        // "" rather than null.
        Extension = String.valueOf(phoneNumberObject.getExtension());
        return Extension;
    }

    public String getInternationalwithSpaces (String PhoneNumber, String Country2LetterCode)
    {
        String InternationalwithSpaces;
        Phonenumber.PhoneNumber phoneNumberObject = new Phonenumber.PhoneNumber();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            phoneNumberObject = phoneUtil.parse(PhoneNumber, Country2LetterCode);
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown.");
            e.printStackTrace();
        }
        // INTERNATIONAL format adds the + country code and the country's digit grouping, e.g. "+1
        // 650-253-0000" for a US number. After a failed parse, the empty object is formatted
        // instead.
        InternationalwithSpaces = String.valueOf(phoneUtil.format(phoneNumberObject,PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
        return InternationalwithSpaces;
    }

    public String getInternational (String PhoneNumber, String Country2LetterCode)
    {
        String International;
        Phonenumber.PhoneNumber phoneNumberObject = new Phonenumber.PhoneNumber();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            phoneNumberObject = phoneUtil.parse(PhoneNumber, Country2LetterCode);
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown.");
            e.printStackTrace();
        }
        // Only spaces are stripped, so any other separators the format inserts stay: the example
        // above becomes "+1650-253-0000".
        International = String.valueOf(phoneUtil.format(phoneNumberObject,PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)).replace(" ", "");
        return International;
    }

    // Looks up the locale for a country code in the "code,locale" rows of R.array.CountryCodes
    public String getCountryLocale (Context context,String CountryCode){
        String LOCALE = "";
        String[] CountryCodes = context.getResources().getStringArray(R.array.CountryCodes);
        for (String SingleRow:CountryCodes) {
            // Each row needs a comma; a matching row without one would make RowString[1] throw.
            String[] RowString = SingleRow.split(",");
            // Both sides are trimmed, so " 98" matches "98". The first match wins and its locale
            // is returned as written; with no match the result stays "".
            if(RowString[0].trim().equals(CountryCode.trim())){
                LOCALE = RowString[1];
                break;}}
        return LOCALE;
    }
}
