/*
 * Collects device and app facts into a twelve-entry string array for the login request. Get_Secret
 * reads them fresh on each call from the held activity's resources, the Build constants, secure
 * settings, the default locale and time zone, and the package manager.
 */
package ir.sellario.Initial;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device facts sent with every login as Sec_1..Sec_11 (Authenticate_Class). Nothing here needs a
 * permission.
 */
public class Send_Secrets {

    private Activity activity;

    public Send_Secrets(Activity activity) {
        this.activity = activity;
    }

    /**
     * Index 0 is the package name; 1..11 are the values sent as Sec_1..Sec_11.
     */
    public String[] Get_Secret() {
        String[] Secret = new String[12];
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();

        Secret[0] = activity.getPackageName();
        Secret[1] = Build.VERSION.RELEASE;
        Secret[2] = String.valueOf(Build.VERSION.SDK_INT);
        Secret[3] = Build.MODEL;
        Secret[4] = Build.MANUFACTURER;
        Secret[5] = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Physical pixels of the current display, for example "1080x1920".
        Secret[6] = dm.widthPixels + "x" + dm.heightPixels;
        Secret[7] = String.valueOf(dm.densityDpi);
        // Locale text such as "fa_IR": the language and the country joined by an underscore.
        Secret[8] = Locale.getDefault().toString();
        Secret[9] = TimeZone.getDefault().getID();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            Secret[10] = info.versionName;
            Secret[11] = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, entries 10 and 11 stay null and the rest are still
            // returned.
            e.printStackTrace();
        }
        return Secret;
    }
}
