// Stand-in for CountryPickerListener (com.mukesh.countrypicker), not served by Maven Central:
// told the chosen country's English name, ISO code (e.g. "IR"), dial code (e.g. "+98") and flag drawable.
package com.mukesh.countrypicker.interfaces;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
