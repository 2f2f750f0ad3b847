/*
 * Runs the app's startup as a chain of named steps. Run may add a contact built from the stored
 * SMS numbers, notes whether the current activity is a splash screen, then calls Schedule with
 * LOCATION_SERVICE. Schedule dispatches on the step name. A step either calls Schedule for the
 * next step directly or starts a Volley request whose callbacks do, giving the order
 * LOCATION_SERVICE, GET_CONSTANTS, UPDATE_JOBS, an optional jobs download through Update_Jobs,
 * then AUTHENTICATE. Constants and versions pass between steps through Shared_Servers, and
 * credentials come from Shared_User. FINISHED starts push registration and replaces the current
 * activity with MainActivity.
 */
package ir.sellario.Initial;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.MainActivity;
import ir.sellario.Coole.R;
import ir.sellario.Dialog.Dialog_Turn_Location_On;
import ir.sellario.Entity_Message.GCM.Registration_Intent_Service;
import ir.sellario.SQLite.DatabaseHelper;
import ir.sellario.SQLite.Jobs;
import ir.sellario.Settings.Shared_Settings;
import ir.sellario.Tools.Contacts_Tools;
import ir.sellario.Tools.MyTools;
import ir.sellario.Tools.REST;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Initialize {

    private Context mContext;
    private Activity mActivity;

    private String NameUser;
    private String Password_md5;
    private MyTools Tools;

    //DATABASE HELPLERS
    private DatabaseHelper DBHelper;
    private Jobs Jobs_Class;

    //SERVER RESPONSE
    private String Response_Constants;
    /**
     * Counts failed constants requests, both unreadable replies and network errors, on one shared
     * counter. The counter is never reset in this instance, so once it reaches five this object
     * stops requesting the constants again.
     */
    private int Error_Response_Retry;
    private String Response_Update;

    //CLASSES
    private Update_Jobs UJ;
    private Send_Secrets SC;
    private Authenticate_Class AC;

    //SPLASH
    private TextView StatusText;
    private TextView SplashText;
    //SPLASH
    private Boolean On_Splash;

    public Initialize(Activity activity)
    {
        // The same activity is the context for preferences, dialogs and services, and it is the
        // one finished in the FINISHED step.
        mActivity = activity;
        mContext  = activity;

        AC = new Authenticate_Class(activity);
        SC = new Send_Secrets(activity);
        UJ = new Update_Jobs(activity);
        Tools = new MyTools();
        Jobs_Class = new Jobs(activity);
    }

    public void Run(){

        //SMS---BEGIN----------------------------------------------------------------------------
        if ( (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
            && (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED )))
        {
            Log.d("Coole_Contact", "Permission Granted.");

            // contactExists is checked with the third stored SMS line, and addContactSMSCenter
            // gets all three lines only when that check is false, so repeated runs don't add it
            // twice. These values are whatever a previous GET_CONSTANTS saved, since this run has
            // not fetched new ones yet. Any exception is logged and startup goes on.
            try{
                Contacts_Tools CT = new Contacts_Tools();

                if (!CT.contactExists(mActivity, Shared_Servers.get_one(mActivity,"SMS_Line3"))){
                    Log.d("Coole_Contact", "NOT EXIST,Adding..");

                    CT.addContactSMSCenter(mActivity,
                            Shared_Servers.get_one(mActivity,"SMS_Line1") ,
                            Shared_Servers.get_one(mActivity,"SMS_Line2") ,
                            Shared_Servers.get_one(mActivity,"SMS_Line3") );

                } else Log.d("Coole_Contact", "EXIST,Skip Adding."); // Contact exists, skipping.

            } catch (Exception e){
                Log.d("Coole_Contact", "Unable to create Coole Contact");
                e.printStackTrace();
            }
        } else Log.d("Coole_Contact", "Permission Not Granted!"); //Permission Not Granted.
        //SMS---END----------------------------------------------------------------------------

        //SPLASH
        Activity c = ((Coole) mActivity.getApplicationContext()).getCurrentActivity();
        String CurrentActivity = "";
        // If the application has no current activity, toString throws and CurrentActivity stays
        // empty, so On_Splash is false. Otherwise the check is a case-insensitive substring match,
        // which by default is made on the class name that starts toString.
        try {
            CurrentActivity = c.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        On_Splash = CurrentActivity.toLowerCase().contains("Splashscreen".toLowerCase());
        if (On_Splash) {
            //SPLASH
            c = ((Coole) mActivity.getApplicationContext()).getCurrentActivity();
            // The views are looked up only on the splash screen; elsewhere they stay null and the
            // guarded setText calls are skipped.
            StatusText = (TextView) c.findViewById(R.id.server_status);
            SplashText = (TextView) c.findViewById(R.id.splash_status);
            //SPLASH
        }

        // The chain starts with the activity that was current when Run was called, not necessarily
        // the one given to the constructor.
        Schedule(c, "LOCATION_SERVICE", "Starting",null,null);

    }

    //[BEGIN] Schedules-----------------------------------------------------------------------------------

    public void Schedule(Activity activity ,  String schedule, String result, String passedUser, String passedPass){

        Log.d("CCC", "Schedule: " + schedule);

        String User;
        String Pass;

        // A null passedUser falls back to the stored user name. Shared_User returns an empty
        // string when no name is saved, and that empty value selects the guest login in
        // AUTHENTICATE.
        if (passedUser == null){
            User = Shared_User.get_one(mActivity,"User_Name");
        }
        else {
            User = passedUser;
        }


        // A stored password is used as it is for Password_md5, while a passed-in one is hashed
        // with Tools.md5 first. So the stored value must already be the hash.
        if (passedPass == null){
            Pass = Shared_User.get_one(mActivity,"Password");
            Password_md5 = Pass;
        }
        else {
            Pass = passedPass;
            Password_md5 = Tools.md5(Pass);
        }

        NameUser = Shared_User.get_one(mActivity,"Name");

        Activity f = activity;
        String CurrentActivity = "";
        try {
            CurrentActivity = f.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        On_Splash = CurrentActivity.toLowerCase().contains("Splashscreen".toLowerCase());

        switch (schedule){

            case "LOCATION_SERVICE":
                LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE );

                // The dialog is only shown. Both branches go on to GET_CONSTANTS at once, without
                // waiting for GPS to be turned on.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Dialog_Turn_Location_On Dog;
                    Dog = new Dialog_Turn_Location_On(mActivity);
                    Dog.show();

                    Schedule(activity, "GET_CONSTANTS","Starting",null,null);
                }
                else {
                    Schedule(activity, "GET_CONSTANTS","Starting",null,null);
                }

                break;

            case "GET_CONSTANTS":
                try {
                    if (On_Splash) SplashText.setText("در حال اتصال به شبکه");
                } catch (Exception e){ }
                // This request always goes to the server URL held in a string resource; the jobs
                // download later uses the URL_Server saved from its reply.
                Get_Constants(activity.getString(R.string.Initial_Server));
                break;

            case "UPDATE_JOBS":

                String Ver1 = Shared_Servers.get_one(mActivity, "Jobs_My_Ver");
                String Ver2 = Shared_Servers.get_one(mActivity, "Jobs_Last_Ver");

                // Get_Constants stores "0" when Jobs_My_Ver is missing, so Ver1 is not null once
                // that step has run. Equal versions skip the jobs download and go straight to
                // AUTHENTICATE.
                if (Ver1.equals(Ver2)){

                    Log.d("CCC", "Jobs Ver " + Ver1 + " == " + Ver2);

                    try {
                        if (On_Splash) SplashText.setText("بروزرسانی لیست مشاغل");
                    } catch (Exception e){ }

                    Schedule(activity, "AUTHENTICATE","OK",null,null);

                }
                else{

                    Log.d("CCC", "Jobs Ver " + Ver1 + " != " + Ver2);

                    // The jobs table is recreated before the download starts. Update_Jobs then
                    // schedules AUTHENTICATE on success or UPDATE_JOBS again on failure.
                    DBHelper = DatabaseHelper.getInstance(mActivity);
                    DBHelper.reCreateTableJobs();
                    UJ.Get_Jobs_Request();
                }

                break;


            case "AUTHENTICATE":

                String errorStat = System.getProperty("line.separator");

                // An empty user name means no saved account, because Shared_User.get_one returns
                // an empty string rather than null for a missing key.
                if (User.length() > 0) {

                    try {
                        if (On_Splash) SplashText.setText(" ورود کاربر " + NameUser);
                    } catch (Exception e) {}
                    AC.Authenticate_User(User, Password_md5);

                } else {

                    //--------------------------------------------------------------------------------
                    //FOR GUEST:
                    try {
                        if (On_Splash) SplashText.setText("ورود کاربر مهمان ..");
                    } catch (Exception e) {}
                    // A guest authenticates with a fixed password, hashed with the same md5 helper
                    // used for a passed-in password.
                    AC.Authenticate_User("GUEST",Tools.md5("<GUEST_PASSWORD>"));
                    //--------------------------------------------------------------------------------

                }

                break;


            // GET_UPDATES does nothing, so scheduling it ends the chain.
            case "GET_UPDATES":
                break;

            case "FINISHED":

                // Push registration is started first. Then finishing mActivity and starting
                // MainActivity takes the startup screen off the back stack.
                Start_GCM_Service();

                //LAUNCH_MainActivity!
                Intent intentM = new Intent();
                intentM.setClass(mActivity, MainActivity.class);
                mActivity.finish();
                mActivity.startActivity(intentM);

                break;

        }



    }

    //[END] Schedules-----------------------------------------------------------------------------------


    private void Start_GCM_Service() {

        // When Play Services are missing but the user can fix the problem, the library's error
        // dialog is shown with request code 9000. The registration service is started afterwards
        // in every case.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(mActivity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode)) {
                try {
                    googleAPI.getErrorDialog(mActivity, resultCode, 9000).show();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("CCC", "GCM, This device is not supported.");

            }
        }

        Intent intent = new Intent(mActivity, Registration_Intent_Service.class);
        mActivity.startService(intent);

    }


    /**
     * Posts a fixed BEGGING parameter to url. On a readable reply it saves all server constants
     * and continues with UPDATE_JOBS; on failure it retries or falls back as described below.
     */
    private void Get_Constants(String url)
    {

        Log.d("CCC", "Getting Constants from :" + url);

        // Seeding "0" gives the UPDATE_JOBS equals check a non-null receiver. It also makes a
        // fresh install differ from any server jobs version other than "0".
        if (Shared_Servers.get_one(mActivity,"Jobs_My_Ver") == null){
            Shared_Servers.set_one(mActivity,"Jobs_My_Ver","0");
        }

        Log.d("CCC","-------------------------------");
        Log.d("CCC","BEGGING: PLEASE SEND CONSTANTS ");
        Log.d("CCC","-------------------------------");

        StringRequest Mystrreq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        REST Rest = new REST(mActivity, response);

                        String URL_Server;
                        String URL_Storage;
                        String URL_Proj_Site;
                        String URL_Corp_Site;
                        String URL_Pay_Gate;
                        String URL_Docs_Download;
                        String URL_Docs_Upload;
                        String URL_Ads;
                        String SMS_Line1;
                        String SMS_Line2;
                        String SMS_Line3;
                        String Android_My_Ver;
                        String Jobs_My_Ver;
                        String Android_Last_Ver;
                        String Jobs_Last_Ver;


                        JSONObject jObj = null;

                        try {

                            jObj = new JSONObject(response);
                            // A reply without RES_MSG throws JSONException and goes to the retry
                            // branch below. The message itself is only passed on as the next
                            // step's result argument.
                            Response_Constants = jObj.getString("RES_MSG");

                            URL_Server = Rest.getRES_VAL_String("URL_Server");
                            URL_Storage = Rest.getRES_VAL_String("URL_Storage");
                            URL_Proj_Site = Rest.getRES_VAL_String("URL_Proj_Site");
                            URL_Corp_Site = Rest.getRES_VAL_String("URL_Corp_Site");
                            URL_Pay_Gate = Rest.getRES_VAL_String("URL_Pay_Gate");
                            URL_Docs_Download = Rest.getRES_VAL_String("URL_Docs_Download");
                            URL_Docs_Upload = Rest.getRES_VAL_String("URL_Docs_Upload");
                            URL_Ads = Rest.getRES_VAL_String("URL_Ads");
                            SMS_Line1 = Rest.getRES_VAL_String("SMS_Line1");
                            SMS_Line2 = Rest.getRES_VAL_String("SMS_Line2");
                            SMS_Line3 = Rest.getRES_VAL_String("SMS_Line3");
                            // The app's own version is a fixed number in this code, not read from
                            // the installed package.
                            Android_My_Ver = String.valueOf(151);
                            // The stored jobs version is written back unchanged by set_all; only
                            // Update_Jobs advances it, after a successful download.
                            Jobs_My_Ver = Shared_Servers.get_one(mActivity, "Jobs_My_Ver");
                            Android_Last_Ver = Rest.getRES_VAL_String("Android_Last_Ver");
                            Jobs_Last_Ver = Rest.getRES_VAL_String("Jobs_Last_Ver");

                            Shared_Servers.set_all(mActivity,
                                    URL_Server,
                                    URL_Storage,
                                    URL_Proj_Site,
                                    URL_Corp_Site,
                                    URL_Pay_Gate,
                                    URL_Docs_Download,
                                    URL_Docs_Upload,
                                    URL_Ads,
                                    SMS_Line1,
                                    SMS_Line2,
                                    SMS_Line3,
                                    Android_My_Ver,
                                    Jobs_My_Ver,
                                    Android_Last_Ver,
                                    Jobs_Last_Ver
                            );

                            // This comparison only logs; no step is chosen from its outcome.
                            if (Android_My_Ver.equals(Android_Last_Ver)){

                                Log.d("CCC", "Android Ver " + Android_My_Ver + " == " + Android_Last_Ver);

                            }
                            else{

                                Log.d("CCC", "Android Ver " + Android_My_Ver + " != " + Android_Last_Ver);

                            }

                            //NEXT
                            Schedule(mActivity,"UPDATE_JOBS",Response_Constants,null,null);

                        } catch (JSONException e) {

                            Response_Constants = "JSON-ERROR";
                            Log.d("CCC", "GET_CONSTANTS 3");
                            // With the counter starting at 0, the first four unreadable replies
                            // (counter 1 to 4) request the constants again. The fifth (counter 5)
                            // goes to UPDATE_JOBS if a URL_Server from an earlier run is stored;
                            // otherwise it shows JSON-ERROR on the splash status line and the
                            // chain stops.
                            Error_Response_Retry++;
                            if (Error_Response_Retry < 5){
                                Schedule(mActivity,"GET_CONSTANTS",Response_Constants,null,null);
                            } else if (Shared_Servers.get_one(mActivity, "URL_Server") != null) {
                                Schedule(mActivity,"UPDATE_JOBS",Response_Constants,null,null);
                            } else {
                                try {
                                    if (On_Splash) StatusText.setText(Response_Constants);
                                } catch (Exception ex){ }
                            }
                            e.printStackTrace();
                        }



                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A URL_Server saved by an earlier run lets startup go on with UPDATE_JOBS at
                // once, with no retry. Without one, the pre-increment allows new requests while
                // the shared counter goes 1 to 4, and after that no step is scheduled.
                if (Shared_Servers.get_one(mActivity, "URL_Server") != null) {
                    Schedule(mActivity,"UPDATE_JOBS","NETWORK-NA",null,null);
                } else if (++Error_Response_Retry < 5) {
                    Schedule(mActivity,"GET_CONSTANTS","NETWORK-NA",null,null);
                }
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("BEGGING", "PLEASE SEND CONSTANTS");
                return params;
            }

        };

        // The timeout is 20 seconds and Volley makes zero retries, so every failure reaches the
        // error listener at once. The counter logic above is then the only retry mechanism.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        Mystrreq.setRetryPolicy(policy);

        // Add Request to Queue
        Coole.getInstance().addToRequestQueue(Mystrreq, "Get_Constants");

    }

    /**
     * Returns true only when Play Services report success. On a problem the user can fix, it also
     * shows the error dialog with request code 2404 before returning false.
     */
    public boolean isGooglePlayServicesAvailable(Activity activity) {

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);

        if(status != ConnectionResult.SUCCESS) {
            if(googleApiAvailability.isUserResolvableError(status)) {

                googleApiAvailability.getErrorDialog(activity, status, 2404).show();

            }
            return false;
        }
        return true;
    }


    /**
     * Posts to url and keeps the reply's Response field, or JSON-ERROR, in Response_Update. A
     * success schedules nothing, while a network error continues the chain with AUTHENTICATE.
     */
    public void Get_Updates(String url)
    {
        StringRequest Mystrreq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {

                    @Override
                    public void onResponse(String response)
                    {
                        JSONObject jObj = null;
                        try
                        {
                            jObj = new JSONObject(response);
                            Response_Update = jObj.getString("Response");

                        } catch
                                (JSONException e)
                        {
                            Response_Update = "JSON-ERROR";
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Schedule(mActivity,"AUTHENTICATE","NETWORK-NA",null,null);
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        });

        // The timeout is 10 seconds with one Volley retry, so up to two attempts are made before
        // the error listener runs.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        Mystrreq.setRetryPolicy(policy);

        // Add Request to Queue
        Coole.getInstance().addToRequestQueue(Mystrreq, "Get_Updates");

    }

    /**
     * Each of the three grid settings gets "1" only when its stored value is empty, so a value
     * already chosen is kept.
     */
    private void Set_Default_Settings() {
        if (Shared_Settings.get_one_UI(mActivity, "Grid_Main_Goods").isEmpty()) {
            Shared_Settings.set_one_UI(mActivity, "Grid_Main_Goods", "1");
        }
        if (Shared_Settings.get_one_UI(mActivity, "Grid_Shop_Goods").isEmpty()) {
            Shared_Settings.set_one_UI(mActivity, "Grid_Shop_Goods", "1");
        }
        if (Shared_Settings.get_one_UI(mActivity, "Grid_Owner_Goods").isEmpty()) {
            Shared_Settings.set_one_UI(mActivity, "Grid_Owner_Goods", "1");
        }
    }

}
