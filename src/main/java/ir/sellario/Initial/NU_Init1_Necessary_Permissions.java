/*
 * Asks the user for the fine-location runtime permission and reads the result the platform later
 * hands back to the activity. GrantPermission_FINE_LOCATION sends the request only when the
 * permission is not yet held. The activity must pass its permission-result arguments to
 * onRequestPermissionsResult, which logs whether the permission was granted.
 */
package ir.sellario.Initial;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * Handles Run time permissions.
 */

public class NU_Init1_Necessary_Permissions {

    // STATIC GLOBALS //
    private static final int ACCESS_FINE_LOCATION_REQUEST_CODE = 0x0001;
    private static final int READ_PHONE_STATE_REQUEST_CODE = 0x0002;

    public interface PermissionsCallback{
        void callbackCall();
    }

    // INSTANCE METHODS //

    public void GrantPermission_FINE_LOCATION(Activity activity) {

        Log.d("PERM", "--- START : ACCESS_FINE_LOCATION");

        // 1-Do we have permission already?
        if( ContextCompat.checkSelfPermission( activity, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {
            Log.d("PERM", "NOT GRANTED ALREADY");

            // Both branches send the same request; when a rationale is due, only the log line
            // differs and no explanation is shown.
            if( ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION ) ) {
                //You should get a dialog explaining why we need this permission
                Log.d("PERM", "SHOWING EXPANATION");
                ActivityCompat.requestPermissions( activity, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, ACCESS_FINE_LOCATION_REQUEST_CODE );
            }
            else{
                //Request permission
                Log.d("PERM", "REQUESTING PERMISSION FROM USER");
                ActivityCompat.requestPermissions( activity, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, ACCESS_FINE_LOCATION_REQUEST_CODE );

            }
        }
        else{
            Log.d("PERM", "DID ALREADY");

        }

        Log.d("PERM", "--- END ---");

    }

    /**
     * Returns false for the location request code, whether it was granted, denied or came back
     * with an empty result array, and true for any other code.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

        Log.d("PERM", "Response:..." );

        switch(requestCode) {

            case ACCESS_FINE_LOCATION_REQUEST_CODE : {
                // An empty grantResults array counts as denied, and the length check keeps index 0
                // from being read.
                if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    //User granted Permission
                    Log.d("PERM", "Response:Permission Granted" );
                }
                else {
                    Log.d("PERM", "Response:Permission Denied!" );
                }

                return false;
            }

        }
        return true;
    }


}
