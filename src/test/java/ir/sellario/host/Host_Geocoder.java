package ir.sellario.host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The phone's geocoding service, in place of Robolectric's (which knows no place): a reverse lookup finds the
 * address the script last gave with its "geocoder" step (Country|State|City|Area|Street|Details, the app's own
 * form), at the asked point; before that, and for place names, nothing is found.
 */
@Implements(Geocoder.class)
public class Host_Geocoder {

    private static String[] Parts;

    static void set(String address) {
        Parts = Arrays.copyOf(address.split("\\|", -1), 6);
        for (int i = 0; i < 6; i++) if (Parts[i] == null) Parts[i] = "";
    }

    @Resetter
    public static void reset() {
        Parts = null;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        if (Parts == null) return found;
        Address a = new Address(new Locale("fa"));
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        a.setCountryName(Parts[0]);
        a.setAdminArea(Parts[1]);
        a.setLocality(Parts[2]);
        a.setSubLocality(Parts[3]);
        a.setFeatureName(Parts[4]);
        a.setPremises(Parts[5]);
        a.setAddressLine(0, String.join("، ", Arrays.asList(Parts).subList(1, 6)));
        found.add(a);
        return found;
    }

    @Implementation(minSdk = 33)
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocation(latitude, longitude, maxResults));
    }

    @Implementation(minSdk = 33)
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(new ArrayList<>());
    }
}
