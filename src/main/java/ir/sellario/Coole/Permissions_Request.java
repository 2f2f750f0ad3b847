/*
 * Asks the user, through an Activity, for runtime permissions and logs each step under the tag
 * PERM. One method requests eight permissions together with code 0; each of the others handles a
 * single permission, first checking whether it is already granted and, if not, requesting it with
 * that permission's own code. The class keeps no state and returns nothing, so the outcome reaches
 * only the Activity's onRequestPermissionsResult, matched by request code. Codes 1 to 6 have the
 * same values as in MarshalMallowPermission.
 */
package ir.sellario.Coole;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class Permissions_Request
{

    // - STATIC VARIABLES
    private static final int REQUEST_CODE_ALL_PERMISSIONS = 0;
    /**
     * Codes must stay distinct within the class so the Activity can tell results apart: 0 is the
     * batch request, and 7 to 10 cover fine location, reading and writing contacts, and reading
     * SMS, which MarshalMallowPermission does not handle.
     */
    private static final int RECORD_PERMISSION_REQUEST_CODE = 1;
    private static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    private static final int READ_PHONE_STATE_REQUEST_CODE = 4;
    private static final int LOCATION_HARDWARE_REQUEST_CODE = 5;
    private static final int ACCESS_COARSE_LOCATION_REQUEST_CODE = 6;
    private static final int ACCESS_FINE_LOCATION_REQUEST_CODE = 7;
    private static final int READ_CONTACTS_REQUEST_CODE = 8;
    private static final int WRITE_CONTACTS_REQUEST_CODE = 9;
    private static final int READ_SMS_REQUEST_CODE = 10;

    // - METHODS
    public void Grant_All_Permissions(final Activity myActivity)
    {
        // - SHOW MESSAGE ABOUT TO GRANT
        Log.d("PERM","--- START : ALL PERMISSIONS AT ONCE");
        // Requests all eight permissions in one system call, with no prior check or rationale
        // handling; permissions already granted produce no prompt, and the results array passed
        // back keeps the order of this list. The literal strings equal the Manifest.permission
        // constants used by the single-permission methods below.
        ActivityCompat.requestPermissions(myActivity, new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_PHONE_STATE",
                "android.permission.CAMERA",
                "android.permission.READ_SMS",
                "android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS"
        }, REQUEST_CODE_ALL_PERMISSIONS);
    }
    // - METHODS
    public void GrantPermission_WRITE_EXTERNAL_STORAGE(final Activity myActivity)
    {
        // - SHOW MESSAGE ABOUT TO GRANT
        Log.d("PERM","--- START : WRITE_EXTERNAL_STORAGE");
        // - STATUS CHECK
        if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
        {
            // - SHOW MESSAGE NOT GRANTED
            Log.d("PERM","NOT GRANTED ALREADY");
            // - HAS PENNING PROMPT
            if (ActivityCompat.shouldShowRequestPermissionRationale(myActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // Both branches issue the identical request with code 2; the rationale check only
                // changes the log line, and nothing explains the request to the user first. If the
                // user has blocked further prompts, the system denies at once without a dialog.
                Log.d("PERM","SHOWING EXPANATION");
                // - REQUEST AGAIN
                ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);

            } else
            {
                // - NO PENING PROMPT
                // - IMMEDIATLY REQUEST
                Log.d("PERM","REQUESTING PERMISSION FROM USER");
                // - NO NEED TO JUSTIFY
                ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
            }
        }
        else
        {
            // Already granted: no request is made, so no onRequestPermissionsResult call follows
            // for this invocation.
            Log.d("PERM","DID ALREADY");
        }
        // Logged on every path, so each START line in the log is paired with an END line.
        Log.d("PERM","--- END ---");
    }
    /**
     * Same flow as the storage method for ACCESS_FINE_LOCATION with code 7: nothing happens beyond
     * logging when it is granted; otherwise it is requested, with the rationale state only picking
     * the log text.
     */
    public void GrantPermission_FINE_LOCATION(final Activity myActivity)
    {
        Log.d("PERM","--- START : ACCESS_FINE_LOCATION");
        if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED)
        {
            // - SHOW MESSAGE NOT GRANTED
            Log.d("PERM","NOT GRANTED ALREADY");
            // - HAS PENNING PROMPT
            if (ActivityCompat.shouldShowRequestPermissionRationale(myActivity,Manifest.permission.ACCESS_FINE_LOCATION))
            {
                // As with storage, this branch sends the same code-7 request as the other one.
                Log.d("PERM","SHOWING EXPANATION");
                // - REQUEST AGAIN
                ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_REQUEST_CODE);

            } else
            {
                // - NO PENING PROMPT
                // - IMMEDIATLY REQUEST
                Log.d("PERM","REQUESTING PERMISSION FROM USER");
                // - NO NEED TO JUSTIFY
                ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},ACCESS_FINE_LOCATION_REQUEST_CODE);
            }
        }
        else
        {
            // Granted case: only logs, and no code-7 result will arrive.
            Log.d("PERM","DID ALREADY");
        }
        Log.d("PERM","--- END ---");
    }
    /**
     * Same flow for ACCESS_COARSE_LOCATION with code 6, the value MarshalMallowPermission also
     * uses for it.
     */
    public void GrantPermission_COARSE_LOCATION(final Activity myActivity)
    {
        Log.d("PERM","--- START : ACCESS_COARSE_LOCATION");
        // Example trace with the permission missing and no rationale pending: the log reads START,
        // NOT GRANTED ALREADY, REQUESTING PERMISSION FROM USER, END, and one request with code 6
        // is sent.
        if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED)
        {
            // - SHOW MESSAGE NOT GRANTED
            Log.d("PERM","NOT GRANTED ALREADY");
            // - HAS PENNING PROMPT
            if (ActivityCompat.shouldShowRequestPermissionRationale(myActivity,Manifest.permission.ACCESS_COARSE_LOCATION))
            {
                Log.d("PERM","SHOWING EXPANATION");
                // - REQUEST AGAIN
                ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, ACCESS_COARSE_LOCATION_REQUEST_CODE);

            } else
            {
                // - NO PENING PROMPT
                // - IMMEDIATLY REQUEST
                Log.d("PERM","REQUESTING PERMISSION FROM USER");
                // - NO NEED TO JUSTIFY
                ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},ACCESS_COARSE_LOCATION_REQUEST_CODE);
            }
        }
        else
        {
            Log.d("PERM","DID ALREADY");
        }
        Log.d("PERM","--- END ---");
    }
    /**
     * Same flow for READ_PHONE_STATE with code 4.
     */
    public void GrantPermission_READ_PHONE(final Activity myActivity)
    {
        Log.d("PERM","--- START : READ_PHONE_STATE");
        if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED)
        {
            // - SHOW MESSAGE NOT GRANTED
            Log.d("PERM","NOT GRANTED ALREADY");
            // - HAS PENNING PROMPT
            if (ActivityCompat.shouldShowRequestPermissionRationale(myActivity,Manifest.permission.READ_PHONE_STATE))
            {
                Log.d("PERM","SHOWING EXPANATION");
                // - REQUEST AGAIN
                ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_REQUEST_CODE);

            } else
            {
                // - NO PENING PROMPT
                // - IMMEDIATLY REQUEST
                Log.d("PERM","REQUESTING PERMISSION FROM USER");
                // - NO NEED TO JUSTIFY
                ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.READ_PHONE_STATE},READ_PHONE_STATE_REQUEST_CODE);
            }
        }
        else
        {
            Log.d("PERM","DID ALREADY");
        }
        Log.d("PERM","--- END ---");
    }
    /**
     * Same flow for CAMERA with code 3.
     */
    public void GrantPermission_CAMERA(final Activity myActivity)
    {
        Log.d("PERM","--- START : CAMERA");
        // The method returns right after requesting and the grant arrives later, so code that
        // needs the camera has to wait for the code-3 result rather than assume access once this
        // returns.
        if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED)
        {
            // - SHOW MESSAGE NOT GRANTED
            Log.d("PERM","NOT GRANTED ALREADY");
            // - HAS PENNING PROMPT
            if (ActivityCompat.shouldShowRequestPermissionRationale(myActivity,Manifest.permission.CAMERA))
            {
                Log.d("PERM","SHOWING EXPANATION");
                // - REQUEST AGAIN
                ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);

            } else
            {
                // - NO PENING PROMPT
                // - IMMEDIATLY REQUEST
                Log.d("PERM","REQUESTING PERMISSION FROM USER");
                // - NO NEED TO JUSTIFY
                ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.CAMERA},CAMERA_PERMISSION_REQUEST_CODE);
            }
        }
        else
        {
            Log.d("PERM","DID ALREADY");
        }
        Log.d("PERM","--- END ---");
    }
    /**
     * Same flow for READ_SMS with code 10, the highest code in the class.
     */
    public void GrantPermission_READ_SMS(final Activity myActivity)
    {
        Log.d("PERM","--- START : READ_SMS");
        // The test is against PERMISSION_GRANTED, so any other status leads to a request.
        if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.READ_SMS)!= PackageManager.PERMISSION_GRANTED)
        {
            // - SHOW MESSAGE NOT GRANTED
            Log.d("PERM","NOT GRANTED ALREADY");
            // - HAS PENNING PROMPT
            if (ActivityCompat.shouldShowRequestPermissionRationale(myActivity,Manifest.permission.READ_SMS))
            {
                Log.d("PERM","SHOWING EXPANATION");
                // - REQUEST AGAIN
                ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.READ_SMS}, READ_SMS_REQUEST_CODE);

            } else
            {
                // - NO PENING PROMPT
                // - IMMEDIATLY REQUEST
                Log.d("PERM","REQUESTING PERMISSION FROM USER");
                // - NO NEED TO JUSTIFY
                ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.READ_SMS},READ_SMS_REQUEST_CODE);
            }
        }
        else
        {
            Log.d("PERM","DID ALREADY");
        }
        Log.d("PERM","--- END ---");
    }
    /**
     * Same flow for READ_CONTACTS with code 8.
     */
    public void GrantPermission_READ_CONTACTS(final Activity myActivity)
    {
        Log.d("PERM","--- START : READ_CONTACTS");
        if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED)
        {
            // - SHOW MESSAGE NOT GRANTED
            Log.d("PERM","NOT GRANTED ALREADY");
            // - HAS PENNING PROMPT
            if (ActivityCompat.shouldShowRequestPermissionRationale(myActivity,Manifest.permission.READ_CONTACTS))
            {
                Log.d("PERM","SHOWING EXPANATION");
                // - REQUEST AGAIN
                ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_REQUEST_CODE);

            } else
            {
                // - NO PENING PROMPT
                // - IMMEDIATLY REQUEST
                Log.d("PERM","REQUESTING PERMISSION FROM USER");
                // - NO NEED TO JUSTIFY
                ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.READ_CONTACTS},READ_CONTACTS_REQUEST_CODE);
            }
        }
        else
        {
            Log.d("PERM","DID ALREADY");
        }
        Log.d("PERM","--- END ---");
    }
    /**
     * Same flow for WRITE_CONTACTS with code 9; it is checked and requested independently of
     * READ_CONTACTS.
     */
    public void GrantPermission_WRITE_CONTACTS(final Activity myActivity)
    {
        Log.d("PERM","--- START : WRITE_CONTACTS");
        if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.WRITE_CONTACTS)!= PackageManager.PERMISSION_GRANTED)
        {
            // - SHOW MESSAGE NOT GRANTED
            Log.d("PERM","NOT GRANTED ALREADY");
            // - HAS PENNING PROMPT
            if (ActivityCompat.shouldShowRequestPermissionRationale(myActivity,Manifest.permission.WRITE_CONTACTS))
            {
                Log.d("PERM","SHOWING EXPANATION");
                // - REQUEST AGAIN
                ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.WRITE_CONTACTS}, WRITE_CONTACTS_REQUEST_CODE);

            } else
            {
                // - NO PENING PROMPT
                // - IMMEDIATLY REQUEST
                Log.d("PERM","REQUESTING PERMISSION FROM USER");
                // - NO NEED TO JUSTIFY
                ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.WRITE_CONTACTS},WRITE_CONTACTS_REQUEST_CODE);
            }
        }
        else
        {
            Log.d("PERM","DID ALREADY");
        }
        Log.d("PERM","--- END ---");
    }

}
