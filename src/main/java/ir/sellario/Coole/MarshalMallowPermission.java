/*
 * Wraps one Activity to check and request six runtime permissions: audio recording, external
 * storage writes, camera, phone state, location hardware and coarse location. Each check method
 * returns true only when ContextCompat reports that permission as granted. Each request method
 * either shows a long Toast, when the system says a rationale should be shown, or asks the system
 * for that single permission with its own request code. Request methods do not check the current
 * state themselves, and the outcome reaches the Activity's onRequestPermissionsResult, not this
 * class.
 */
package ir.sellario.Coole;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class MarshalMallowPermission {
    private Activity activity;
    /**
     * Request codes 1 to 6 let the Activity's onRequestPermissionsResult tell which request
     * finished; Permissions_Request uses the same values for the same permissions.
     */
    private static final int RECORD_PERMISSION_REQUEST_CODE = 1;
    private static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 3;
    private static final int READ_PHONE_STATE_REQUEST_CODE = 4;
    private static final int LOCATION_HARDWARE_REQUEST_CODE = 5;
    private static final int ACCESS_COARSE_LOCATION_REQUEST_CODE = 6;

    /**
     * The same Activity serves as the context for every check and as the host that shows and
     * receives every request.
     */
    public MarshalMallowPermission(Activity activity) {
        this.activity = activity;
    }


    /**
     * checkSelfPermission returns either PERMISSION_GRANTED or PERMISSION_DENIED, so this is true
     * only for GRANTED; the other check methods follow the same pattern.
     */
    public boolean checkPermissionForRecord() {
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public boolean checkPermissionForExternalStorage() {
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public boolean checkPermissionForCamera() {
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public boolean checkPermissionForPhone() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean checkPermissionForLocationHardware() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.LOCATION_HARDWARE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public boolean checkPermissionForCoarseLocation() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
          return true;
        }
        return false;
    }

    /**
     * When shouldShowRequestPermissionRationale is true (the user denied earlier without blocking
     * further prompts), this shows only the Toast and makes no request; otherwise it requests
     * RECORD_AUDIO with code 1. Because no request follows the Toast, the rationale state stays
     * the same, and calling again shows the Toast again.
     */
    public void requestPermissionForRecord() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                android.Manifest.permission.RECORD_AUDIO)) {
            Toast.makeText(activity, "Microphone permission needed for recording. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    RECORD_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Same flow as the record request, for WRITE_EXTERNAL_STORAGE with code 2.
     */
    public void requestPermissionForExternalStorage() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(activity, "External Storage permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Same flow for CAMERA with code 3.
     */
    public void requestPermissionForCamera() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.CAMERA)) {
            Toast.makeText(activity, "Camera permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Same flow for READ_PHONE_STATE with code 4.
     */
    public void requestPermissionForPhone() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.READ_PHONE_STATE)) {
            Toast.makeText(activity, "(Read Phone State) permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    READ_PHONE_STATE_REQUEST_CODE);
        }
    }

    /**
     * Same flow for LOCATION_HARDWARE with code 5; its Toast text is identical to the
     * coarse-location one, so the message alone does not tell the user which of the two is meant.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void requestPermissionForLocationHardware() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.LOCATION_HARDWARE)) {
            Toast.makeText(activity, "(Location) permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.LOCATION_HARDWARE},
                    LOCATION_HARDWARE_REQUEST_CODE);
        }
    }

    /**
     * Same flow for ACCESS_COARSE_LOCATION with code 6.
     */
    public void requestPermissionForCoarseLocation() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Toast.makeText(activity, "(Location) permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    ACCESS_COARSE_LOCATION_REQUEST_CODE);
        }
    }

}
