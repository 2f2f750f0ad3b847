package ir.sellario.Location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.Locale;

/**
 * Address text: the stored "country|state|city|area|street|details" form for display, and
 * reverse geocoding of a position with Android's Geocoder.
 */
public class Address_Tools {

    private static final String TAG = "Address_Tools";

    public Address_Tools() {
    }

    /**
     * "country|state|city|area|street|details" → "state، city، area، street، details", empty parts
     * left out.
     */
    public String convertFromDBFormated(String dbAddress) {
        // The extra last field keeps trailing empty parts ("...|street|") through the split; the
        // resolver ignores it.
        Address_Resolver resolver = new Address_Resolver(dbAddress + "|-");
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{resolver.getState(), resolver.getCity(), resolver.getArea(),
                resolver.getStreet(), resolver.getDetails()}) {
            if (!part.trim().isEmpty()) {
                if (text.length() > 0) {
                    text.append("، ");
                }
                text.append(part.trim());
            }
        }
        return text.toString();
    }

    /** The first geocoder result for the position, in Persian; throws when there is none. */
    public Address getAddress(Context context, double latitude, double longitude) throws IOException {
        return geocode(context, latitude, longitude, "fa");
    }

    /** One-line address of the position in the given language; the coordinates when not found. */
    public String getStrAddressStr(Context context, double latitude, double longitude, String lang) {
        try {
            Address address = geocode(context, latitude, longitude, lang);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (i > 0) {
                    text.append("، ");
                }
                text.append(address.getAddressLine(i));
            }
            if (text.length() > 0) {
                return text.toString();
            }
        } catch (Exception e) {
            Log.d(TAG, "No address: " + e.getMessage());
        }
        return String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
    }

    private Address geocode(Context context, double latitude, double longitude, String lang) throws IOException {
        Geocoder geocoder = new Geocoder(context, new Locale(lang));
        return geocoder.getFromLocation(latitude, longitude, 1).get(0);
    }
}
