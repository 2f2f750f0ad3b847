/*
 * Logs a user in against the configured server and routes the outcome to whichever screen is in
 * front. Authenticate_User posts the username, password and secrets from Send_Secrets as a form
 * request on the app's shared Volley queue. When the reply or error arrives, the callbacks reduce
 * it to a string code in ResponseCode, store profile and status values through Shared_User, and
 * pass the code to AfterAnyRespone. AfterAnyRespone finds the application's current activity and,
 * if it is the user-creation screen or the splash screen, updates that screen's views for the
 * code. Some outcomes also clear stored credentials or launch another activity.
 */
package ir.sellario.Initial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Coole.Shared_Usage_Preferences;
import ir.sellario.Entity_User.Create.Create_User_FragmentActivity;
import ir.sellario.Tools.REST;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Every instance keeps the activity it was built with and the result fields of its latest
 * response, so reusing one instance for several logins overwrites these fields.
 */
public class Authenticate_Class {

    /**
     * Serves as context for preferences, the request queue and launching intents; the no-argument
     * constructor leaves it null, so only instances built with an Activity can authenticate.
     */
    private Activity activity;
    private String Username;
    private String Password;
    /**
     * Built as the stored URL_Server base followed by the endpoint name init3_auth_user.php.
     */
    private String Authentication_URL;


    private String MainServerResponse;
    private int ServerNo;
    private int Tried;
    /**
     * Raw Authentication value from the latest parsed reply; Authenticate_User returns this field.
     */
    private String Authentication;
    private String RES_CODE;
    private String Sender;

    private String ID_Status;
    /**
     * Code passed to AfterAnyRespone: the server's Authentication value for the known cases, 3
     * when the reply cannot be parsed, 4 on a Volley error.
     */
    private String ResponseCode;
    /**
     * Set only for the server codes 101, 102, 103, 199, 999 and 9999; AfterAnyRespone shows it for
     * 101 to 199.
     */
    private String ResponseText;
    private String ResponseAllow;

    /**
     * Recreated on each Authenticate_User call and used only after a successful login.
     */
    private Initialize IN;

    /**
     * Leaves every field unset, including activity.
     */
    public Authenticate_Class() {
    }

    /**
     * Resolves the endpoint eagerly; Authenticate_User resolves it again before sending.
     */
    public Authenticate_Class(Activity activity) {
        this.activity = activity;
        Authentication_URL = Shared_Servers.get_one(activity, "URL_Server") + "init3_auth_user.php";
    }

    /**
     * Queues the login and returns at once, while the outcome arrives later on the callbacks
     * below. The return value is therefore the Authentication left by an earlier response on this
     * instance, or null if none has arrived yet. The parameters, not the same-named fields, are
     * what getParams sends.
     */
    public String Authenticate_User(String Username, String Password) {

        final Send_Secrets SeSe = new Send_Secrets(activity);
        IN = new Initialize(activity);

        // Read once here, before the request is queued, so every attempt of this request sends the
        // same values; getParams reads indexes 1 to 11, so the array needs at least twelve slots.
        final String[] Secret = SeSe.Get_Secret();


        // Re-reading URL_Server here means a server base stored after construction is used by this
        // call.
        Authentication_URL = Shared_Servers.get_one(activity, "URL_Server") + "init3_auth_user.php";

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                Authentication_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // REST wraps the raw body; its getters throw JSONException for unreadable data,
                // which the catch below turns into code 3.
                REST rest = new REST(activity, response);
                try {
                    Authentication = rest.getRES_VAL_String("Authentication");
                    // A null Authentication value would throw here, outside the JSONException
                    // catch. For any value not listed, ResponseCode keeps whatever it held before
                    // and is still passed to AfterAnyRespone.
                    switch (Authentication) {

                        // Codes 0 and 1 record only LoginResult; AfterAnyRespone then shows the
                        // username or password error for them.
                        case "0": {
                            ResponseCode = "0";
                            Shared_User.set_one(activity, "LoginResult", "0");
                            break;
                        }
                        case "1": {
                            ResponseCode = "1";
                            Shared_User.set_one(activity, "LoginResult", "1");
                            break;
                        }
                        // Success: stores the full profile in Shared_User, sets LoginResult to 2
                        // and hands control to Initialize with FINISHED.
                        case "2": {
                            ResponseCode = "2";
                            ID_Status = rest.getRES_VAL_String("State_User");
                            String ID_Users = rest.getRES_VAL_String("ID_Users");
                            // This local shadows the ResponseText field, so the field is not
                            // updated on success; the local is stored under Response and passed to
                            // Schedule.
                            String ResponseText = rest.getRES_VAL_String("Response");
                            String UserType = "";

                            Shared_User.set_one(activity, "ID_Users", ID_Users);

                            // Classifies the user. The fixed guest ID gives GUEST. Otherwise
                            // Markets_Count "0" gives BUYER, and a count of 1 or more gives
                            // SELLER. For example, Markets_Count "3" is not "0" and 3 >= 1, so the
                            // result is SELLER with SUCCESSFUL_MARKET set to "1". Any other count
                            // leaves UserType empty.
                            if (ID_Users.equals("0000000000000000")) {
                                UserType = "GUEST";
                            } else if (rest.getRES_VAL_String("Markets_Count").equals("0")) {
                                UserType = "BUYER";
                                Shared_Usage_Preferences.set_one(activity, "SUCCESSFUL_MARKET", "0");
                            } else if (rest.getRES_VAL_Int("Markets_Count") >= 1) {
                                UserType = "SELLER";
                                Shared_Usage_Preferences.set_one(activity, "SUCCESSFUL_MARKET", "1");
                            }

                            // All of these are written before Schedule runs, so code started by
                            // Schedule can read the new profile. The server field User_Type is
                            // stored under User_Rank, while UserType holds the value classified
                            // above.
                            Shared_User.set_one(activity, "LoginResult", "2");
                            Shared_User.set_one(activity, "User_Name", rest.getRES_VAL_String("User_Name"));
                            Shared_User.set_one(activity, "Password", rest.getRES_VAL_String("Password"));
                            Shared_User.set_one(activity, "ID_Users", rest.getRES_VAL_String("ID_Users"));
                            Shared_User.set_one(activity, "User_Pic", rest.getRES_VAL_String("User_Pic"));
                            Shared_User.set_one(activity, "User_Pic_Thumbnail", rest.getRES_VAL_String("User_Pic_Thumb"));
                            Shared_User.set_one(activity, "Name", rest.getRES_VAL_String("Name"));
                            Shared_User.set_one(activity, "State_User", rest.getRES_VAL_String("State_User"));
                            Shared_User.set_one(activity, "Markets_Count", rest.getRES_VAL_String("Markets_Count"));

                            Shared_User.set_one(activity, "User_Card_Number", rest.getRES_VAL_String("User_Card_Number"));
                            Shared_User.set_one(activity, "Mobile", rest.getRES_VAL_String("Mobile"));
                            Shared_User.set_one(activity, "Email_Verified", rest.getRES_VAL_String("Email_Verified"));
                            Shared_User.set_one(activity, "Unread_Messages", rest.getRES_VAL_String("Unread_Messages"));
                            Shared_User.set_one(activity, "Privacy", rest.getRES_VAL_String("Privacy"));
                            Shared_User.set_one(activity, "Budget", rest.getRES_VAL_String("Budget"));

                            Shared_User.set_one(activity, "Email", rest.getRES_VAL_String("Email"));
                            Shared_User.set_one(activity, "Visibility", rest.getRES_VAL_String("Visibility"));
                            Shared_User.set_one(activity, "User_Card_Pic", rest.getRES_VAL_String("User_Card_Pic"));
                            Shared_User.set_one(activity, "Add_Country", rest.getRES_VAL_String("Add_Country"));
                            Shared_User.set_one(activity, "Add_City", rest.getRES_VAL_String("Add_City"));
                            Shared_User.set_one(activity, "Add_State", rest.getRES_VAL_String("Add_State"));
                            Shared_User.set_one(activity, "Add_Street", rest.getRES_VAL_String("Add_Street"));
                            Shared_User.set_one(activity, "Add_Unit", rest.getRES_VAL_String("Add_Unit"));
                            Shared_User.set_one(activity, "ZIP_Code", rest.getRES_VAL_String("ZIP_Code"));
                            Shared_User.set_one(activity, "DOB", rest.getRES_VAL_String("DOB"));
                            Shared_User.set_one(activity, "Markets_Count", rest.getRES_VAL_String("Markets_Count"));
                            Shared_User.set_one(activity, "Markets_Max", rest.getRES_VAL_String("Markets_Max"));

                            Shared_User.set_one(activity, "Locked", rest.getRES_VAL_String("Locked"));
                            Shared_User.set_one(activity, "User_Rank", rest.getRES_VAL_String("User_Type"));
                            Shared_User.set_one(activity, "Response", ResponseText);
                            Shared_User.set_one(activity, "UserType", UserType);
                            // The stored Token is replaced by the New_Token the server sent.
                            Shared_User.set_one(activity, "Token", rest.getRES_VAL_String("New_Token"));
                            Shared_User.set_one(activity, "Gender", rest.getRES_VAL_String("Gender"));


                            // Runs before AfterAnyRespone, so the FINISHED step starts before the
                            // screen shows the success message.
                            IN.Schedule(activity, "FINISHED", ResponseText, null, null);

                            break;
                        }
                        // Codes 999 to 103 set ResponseText and ResponseAllow to "0" but store
                        // nothing in Shared_User; AfterAnyRespone decides what the screen shows
                        // and whether credentials are cleared.
                        case "999": {
                            ResponseCode = "999";
                            ResponseText = "این نسخه از برنامه پشتیبانی نمی شود";
                            ResponseAllow = "0";
                            break;
                        }
                        case "9999": {
                            ResponseCode = "9999";
                            ResponseText = "سرویس دهنده در حال بروزرسانی است. بعدا مراجعه کنید";
                            ResponseAllow = "0";
                            break;
                        }
                        case "199": {
                            ResponseCode = "199";
                            ResponseText = "حساب کاربر در لیست سیاه می باشد";
                            ResponseAllow = "0";
                            break;
                        }
                        case "101": {
                            ResponseCode = "101";
                            ResponseText = "حساب کاربر در حال بررسی می باشد";
                            ResponseAllow = "0";
                            break;
                        }
                        case "102": {
                            ResponseCode = "102";
                            ResponseText = "حساب کاربر در وضعیت تعلیق می باشد";
                            ResponseAllow = "0";
                            break;
                        }
                        case "103": {
                            ResponseCode = "103";
                            ResponseText = "حساب کاربر غیر فعال می باشد";
                            ResponseAllow = "0";
                            break;
                        }
                        // Records the refusal and replaces the whole task with the user-creation
                        // screen. NEW_TASK plus CLEAR_TASK clears the activities below it.
                        // AfterAnyRespone then has no case for this code.
                        case "GUEST-NOT-ALLOWED": {
                            ResponseCode = "GUEST-NOT-ALLOWED";
                            Shared_User.set_one(activity, "LoginResult", "GUEST-NOT-ALLOWED");

                            Intent registrature = new Intent(activity, Create_User_FragmentActivity.class);
                            registrature.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            registrature.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            registrature.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            activity.startActivity(registrature);

                            break;
                        }
                        // ResponseCode is not reset here, so the previous outcome is sent on
                        // again.
                        default:
                            break;
                    }

                } catch (JSONException e) {
                    // Parsing failed partway: Shared_User may already hold some profile fields
                    // from case 2, while LoginResult ends as 3.
                    ResponseCode = "3";
                    Shared_User.set_one(activity, "LoginResult", "3");
                    e.printStackTrace();
                }
                AfterAnyRespone(ResponseCode);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors include the timeout set below, so a server that stays silent for
                // 20 seconds also produces code 4.
                ResponseCode = "4";
                Shared_User.set_one(activity, "LoginResult", "4");
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                AfterAnyRespone(ResponseCode);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // The form body holds the credentials, Secret_Type FULL and one Sec_n entry for
                // each non-null Secret[n], n from 1 to 11. Secret[0] is never sent.
                Map<String, String> params = new HashMap<>();
                params.put("user", Username);
                params.put("pass", Password);
                params.put("Secret_Type", "FULL");
                // Null slots are left out rather than sent empty, so the server sees only the keys
                // that have values.
                if (Secret[1] != null) {
                    params.put("Sec_1", Secret[1]);
                }
                if (Secret[2] != null) {
                    params.put("Sec_2", Secret[2]);
                }
                if (Secret[3] != null) {
                    params.put("Sec_3", Secret[3]);
                }
                if (Secret[4] != null) {
                    params.put("Sec_4", Secret[4]);
                }
                if (Secret[5] != null) {
                    params.put("Sec_5", Secret[5]);
                }
                if (Secret[6] != null) {
                    params.put("Sec_6", Secret[6]);
                }
                if (Secret[7] != null) {
                    params.put("Sec_7", Secret[7]);
                }
                if (Secret[8] != null) {
                    params.put("Sec_8", Secret[8]);
                }
                if (Secret[9] != null) {
                    params.put("Sec_9", Secret[9]);
                }
                if (Secret[10] != null) {
                    params.put("Sec_10", Secret[10]);
                }
                if (Secret[11] != null) {
                    params.put("Sec_11", Secret[11]);
                }
                return params;
            }

        };

        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1f));
        // The policy above sets a 20000 ms timeout, 0 retries and a backoff multiplier of 1, so
        // the login is tried once. The tag Authenticate_User names this request in the queue.
        Coole.getInstance().addToRequestQueue(jsonObjReq, "Authenticate_User");

        // The request has only been queued at this point, so this is not the result of this call.
        return Authentication;
    }

    /**
     * Applies an outcome code to the current screen. The code comes from the callbacks above, or
     * from any caller, since this method is public. Only the two screens matched below react. Each
     * screen has its own switch, and codes without a case change nothing.
     */
    public void AfterAnyRespone(String Auth) {
        Coole globalGedm = (Coole) activity.getApplicationContext();
        // The foreground activity is asked for here, not the stored activity, because the reply
        // may arrive after the user has changed screens.
        Activity cuurrentActivity = globalGedm.getCurrentActivity();
        String cuurrentClass = "";

        // A null current activity throws here; the catch leaves cuurrentClass empty, so neither
        // screen branch runs.
        try {
            cuurrentClass = cuurrentActivity.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Matches by the case-insensitive simple class name inside the activity's toString(). This
        // branch expects the login views to exist in that activity's layout.
        if (cuurrentClass.toLowerCase().contains(Create_User_FragmentActivity.class.getSimpleName().toLowerCase())) {

            TextView login_error_text = (TextView) cuurrentActivity.findViewById(R.id.login_error_text);
            EditText et_username = (EditText) cuurrentActivity.findViewById(R.id.et_username);
            EditText et_password = (EditText) cuurrentActivity.findViewById(R.id.et_password);
            LinearLayout login_error_frame = (LinearLayout) cuurrentActivity.findViewById(R.id.login_error_frame);
            ImageView login_error_image = (ImageView) cuurrentActivity.findViewById(R.id.login_error_image);

            // The cast assumes login_error_image currently holds an AnimationDrawable. Stopping it
            // first lets each case swap in a new animation and start it.
            AnimationDrawable loginErImageAd = (AnimationDrawable) login_error_image.getDrawable();
            loginErImageAd.stop();
            switch (Auth) {

                // Codes 0 and 1 show an error and empty and focus the field at fault: 0 targets
                // the username and 1 the password.
                case "0":
                    login_error_image.setImageResource(R.drawable.anim_balls_false);
                    ((AnimationDrawable) login_error_image.getDrawable()).start();
                    login_error_frame.setVisibility(View.VISIBLE);
                    login_error_text.setTextColor(Color.BLACK);
                    login_error_text.setVisibility(View.VISIBLE);
                    login_error_text.setText("نام کاربری صحیح نمی باشد");
                    et_username.setText("");
                    et_username.requestFocus();
                    break;
                case "1":

                    login_error_image.setImageResource(R.drawable.anim_balls_false);
                    ((AnimationDrawable) login_error_image.getDrawable()).start();

                    login_error_frame.setVisibility(View.VISIBLE);
                    login_error_text.setTextColor(Color.BLACK);
                    login_error_text.setVisibility(View.VISIBLE);
                    login_error_text.setText("واژه رمز عبور صحیح نیست");
                    et_password.setText("");
                    et_password.requestFocus();
                    break;
                // Success shows the positive animation in white text; the fields are left as
                // typed.
                case "2":
                    login_error_image.setImageResource(R.drawable.anim_balls_true);
                    ((AnimationDrawable) login_error_image.getDrawable()).start();

                    login_error_frame.setVisibility(View.VISIBLE);
                    login_error_text.setTextColor(Color.WHITE);
                    login_error_text.setVisibility(View.VISIBLE);
                    login_error_text.setText("با موفقیت وارد شبکه شدید");
                    break;
                // Codes 3 and 4 show local messages for bad reply data and network failure.
                // Nothing is cleared, so the user can retry.
                case "3":
                    login_error_frame.setVisibility(View.VISIBLE);
                    login_error_text.setTextColor(Color.BLACK);
                    login_error_image.setImageResource(R.drawable.anim_error_icon);
                    ((AnimationDrawable) login_error_image.getDrawable()).start();
                    login_error_text.setVisibility(View.VISIBLE);
                    login_error_text.setText("خطای اطلاعات بازگشتی .. بعدا سعی نمایید");

                    break;


                case "4":
                    login_error_frame.setVisibility(View.VISIBLE);
                    login_error_text.setTextColor(Color.BLACK);
                    login_error_image.setImageResource(R.drawable.anim_error_icon);
                    ((AnimationDrawable) login_error_image.getDrawable()).start();
                    login_error_text.setVisibility(View.VISIBLE);
                    login_error_text.setText("خطای اتصال به شبکه .. مجددا سعی نمایید");
                    break;

                // Codes 101 to 199 show the server-case message held in ResponseText, in red.
                case "101":
                    login_error_frame.setVisibility(View.VISIBLE);
                    login_error_text.setTextColor(Color.RED);
                    login_error_image.setImageResource(R.drawable.anim_error_icon);
                    ((AnimationDrawable) login_error_image.getDrawable()).start();
                    login_error_text.setVisibility(View.VISIBLE);
                    login_error_text.setText(ResponseText);
                    break;
                case "102":
                    login_error_frame.setVisibility(View.VISIBLE);
                    login_error_text.setTextColor(Color.RED);
                    login_error_image.setImageResource(R.drawable.anim_error_icon);
                    ((AnimationDrawable) login_error_image.getDrawable()).start();
                    login_error_text.setVisibility(View.VISIBLE);
                    login_error_text.setText(ResponseText);
                    break;
                case "103":
                    login_error_frame.setVisibility(View.VISIBLE);
                    login_error_text.setTextColor(Color.RED);
                    login_error_image.setImageResource(R.drawable.anim_error_icon);
                    ((AnimationDrawable) login_error_image.getDrawable()).start();
                    login_error_text.setVisibility(View.VISIBLE);
                    login_error_text.setText(ResponseText);

                    break;
                case "199":
                    login_error_frame.setVisibility(View.VISIBLE);
                    login_error_text.setTextColor(Color.RED);
                    login_error_image.setImageResource(R.drawable.anim_error_icon);
                    ((AnimationDrawable) login_error_image.getDrawable()).start();
                    login_error_text.setVisibility(View.VISIBLE);
                    login_error_text.setText(ResponseText);
                    // Blacklisted account: prompt the user to uninstall the app
                    Intent intent2 = new Intent(Intent.ACTION_DELETE);
                    // The package: URI names this app, so the system's delete screen targets this
                    // app itself.
                    intent2.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent2);
                    break;
                // Codes 999 and 9999 show fixed messages in black; 9999 uses a shorter text than
                // the one stored in ResponseText.
                case "999":
                    login_error_frame.setVisibility(View.VISIBLE);
                    login_error_text.setTextColor(Color.BLACK);
                    login_error_image.setImageResource(R.drawable.anim_error_icon);
                    ((AnimationDrawable) login_error_image.getDrawable()).start();
                    login_error_text.setVisibility(View.VISIBLE);
                    login_error_text.setText("این نسخه از برنامه پشتیبانی نمی شود");
                    break;
                case "9999":
                    login_error_frame.setVisibility(View.VISIBLE);
                    login_error_text.setTextColor(Color.BLACK);
                    login_error_image.setImageResource(R.drawable.anim_error_icon);
                    ((AnimationDrawable) login_error_image.getDrawable()).start();
                    login_error_text.setVisibility(View.VISIBLE);
                    login_error_text.setText("عدم سرویس دهی");
                    break;

                // GUEST-NOT-ALLOWED lands here; its screen change was already started in
                // onResponse.
                default:
                    break;
            }
        }

        // Checked independently of the branch above, and likewise matched by a substring of
        // toString().
        if (cuurrentClass.toLowerCase().contains("Splashscreen".toLowerCase())) {

            TextView splash_status = (TextView) cuurrentActivity.findViewById(R.id.splash_status);
            ImageView anim_gears = (ImageView) cuurrentActivity.findViewById(R.id.anim_gears);
            TextView change_user_button = (TextView) cuurrentActivity.findViewById(R.id.change_user_button);

            // Re-enables the gears image before any case runs, so every code, even one without a
            // case, leaves it enabled.
            anim_gears.setEnabled(true);

            switch (Auth) {
                // This class never produces NA itself, so the code only arrives through a direct
                // call to this public method.
                case "NA":
                    splash_status.setText("متاسفانه سرور ها فعلا در دسترس نیستند");
                    anim_gears.setImageResource(R.drawable.anim_error_icon);
                    break;

                // Codes 0, 1, 101, 102, 103 and 199 null the stored User_Name, Password and
                // ID_Users and set UserType to GUEST, so the saved login is dropped. The status
                // text explains why.
                case "0":
                    splash_status.setText("نام کاربری نامعتبر شده است");
                    Shared_User.set_one(activity, "User_Name", null);
                    Shared_User.set_one(activity, "Password", null);
                    Shared_User.set_one(activity, "ID_Users", null);
                    Shared_User.set_one(activity, "UserType", "GUEST");
                    anim_gears.setImageResource(R.drawable.anim_error_icon);
                    break;

                case "1":

                    splash_status.setText("رمز عبور عوض شده است");

                    Shared_User.set_one(activity, "User_Name", null);
                    Shared_User.set_one(activity, "Password", null);
                    Shared_User.set_one(activity, "ID_Users", null);
                    Shared_User.set_one(activity, "UserType", "GUEST");
                    anim_gears.setImageResource(R.drawable.anim_error_icon);
                    break;

                // Only the status text changes here; the profile was stored and Schedule called
                // before this ran.
                case "2":
                    splash_status.setText("با موفقیت وارد شبکه شدید");
                    break;

                // Codes 3 and 4 keep the stored login, show the retry image and reveal the
                // change-user button, labelled here.
                case "3":
                    splash_status.setText("خطای اطلاعات بازگشتی .. بعدا سعی نمایید");
                    anim_gears.setImageResource(R.drawable.g_retry2);
                    change_user_button.setVisibility(View.VISIBLE);
                    change_user_button.setText("تغییر کاربر");
                    break;


                case "4":
                    splash_status.setText("خطای اتصال به شبکه .. مجددا سعی نمایید");
                    anim_gears.setImageResource(R.drawable.g_retry2);
                    change_user_button.setVisibility(View.VISIBLE);
                    change_user_button.setText("تغییر کاربر");

                    break;

                case "101":
                    splash_status.setText(ResponseText);
                    Shared_User.set_one(activity, "User_Name", null);
                    Shared_User.set_one(activity, "Password", null);
                    Shared_User.set_one(activity, "ID_Users", null);
                    Shared_User.set_one(activity, "UserType", "GUEST");
                    anim_gears.setImageResource(R.drawable.anim_error_icon);
                    break;

                case "102":
                    splash_status.setText(ResponseText);

                    Shared_User.set_one(activity, "User_Name", null);
                    Shared_User.set_one(activity, "Password", null);
                    Shared_User.set_one(activity, "ID_Users", null);
                    Shared_User.set_one(activity, "UserType", "GUEST");
                    anim_gears.setImageResource(R.drawable.anim_error_icon);
                    break;

                case "103":
                    splash_status.setText(ResponseText);
                    Shared_User.set_one(activity, "User_Name", null);
                    Shared_User.set_one(activity, "Password", null);
                    Shared_User.set_one(activity, "ID_Users", null);
                    Shared_User.set_one(activity, "UserType", "GUEST");
                    anim_gears.setImageResource(R.drawable.anim_error_icon);
                    break;

                // Like 101 to 103, with the uninstall prompt for this package added after the
                // credentials are cleared.
                case "199":
                    splash_status.setText(ResponseText);
                    Shared_User.set_one(activity, "User_Name", null);
                    Shared_User.set_one(activity, "Password", null);
                    Shared_User.set_one(activity, "ID_Users", null);
                    Shared_User.set_one(activity, "UserType", "GUEST");
                    anim_gears.setImageResource(R.drawable.anim_error_icon);

                    // Blacklisted account: prompt the user to uninstall the app
                    Intent intent2 = new Intent(Intent.ACTION_DELETE);
                    intent2.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent2);
                    break;
                // Codes 999 and 9999 keep the stored credentials and reveal the change-user button
                // without setting its text.
                case "999":
                    splash_status.setText("این نسخه از برنامه پشتیبانی نمی شود");
                    anim_gears.setImageResource(R.drawable.anim_error_icon);
                    change_user_button.setVisibility(View.VISIBLE);
                    break;
                case "9999":
                    splash_status.setText("سرویس دهنده در حال بروزرسانی است. بعدا مراجعه کنید");
                    anim_gears.setImageResource(R.drawable.anim_error_icon);
                    change_user_button.setVisibility(View.VISIBLE);
                    break;

                // Codes without a case here, such as GUEST-NOT-ALLOWED, leave the splash views as
                // they were apart from the gears being enabled.
                default:
                    break;
            }
        }

    }
}
