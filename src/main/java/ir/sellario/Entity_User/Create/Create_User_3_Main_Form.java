/*
 * Runs the main sign-up form of a tabbed registration flow, with per-field live checks, SMS code
 * verification and saving of the resulting user session. Text watchers on each field set the Chk_*
 * flags, and the sign-up button posts to the server only when the name, mobile and password flags
 * are true. Register_User sends the same POST either to request an SMS code or to register with a
 * code, depending on the code's length, and maps the server's status to a form state through
 * setView. While the fragment is visible, an SMS broadcast receiver pulls the code from an
 * incoming message and calls Register_User again with the values stored by the last button press.
 * A successful registration stores the returned id and token in Shared_User and moves the parent
 * pager to another tab.
 */
package ir.sellario.Entity_User.Create;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.mukesh.countrypicker.fragments.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Tools.Contacts_Tools;
import ir.sellario.Tools.Phone_Tools;
import ir.sellario.Tools.REST;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Fragment page hosted in Create_User_0_Tabbed_Fragment's ViewPager; the fields below hold view
 * references set in onCreateView, values captured at sign-up time, and flags shared between
 * watchers, the receiver and the network callbacks.
 */
public class Create_User_3_Main_Form extends Fragment {

    /**
     * Sent as the Type parameter when the entered code is shorter than four characters, asking the
     * server to send a code by SMS.
     */
    private static final String Type_Verify = "Send_Code";
    /**
     * Sent as the Type parameter when the entered code has four or more characters, asking the
     * server to complete registration.
     */
    private static final String Type_Register = "Register";

    private EditText NameTextBox;
    private EditText EmailTextBox;
    private EditText MobileTextBox;
    private EditText Password1TextBox;
    private EditText Password2TextBox;
    private ImageView NameStatusIcon;
    private ImageView EmailStatusIcon;
    private ImageView MobileStatusIcon;
    private ImageView Password1StatusIcon;
    private ImageView Password2StatusIcon;
    private Button SignUp_User;
    private TextView MobileCaptionInfo;
    private TextView EmailCaptionInfo;
    private Button Btn_Mobile_Prefix;
    private TextView CountDawnTimer;
    private EditText ET_Verify_Code;
    private TextView Txt_Verify_Code;
    private LinearLayout Verify_Frame;


    /**
     * Button caption saved before a request so it can be put back when the response or error
     * arrives; each Register_User call overwrites it.
     */
    private String Prev_Value;
    /**
     * Latest first-password text, kept in a field so the second-password watcher can compare
     * against it.
     */
    private String password1content;



    /**
     * Set from the form on each sign-up click and reused by the SMS receiver, so an auto-filled
     * code is sent with the values from the last click.
     */
    private String Name;
    private String Email;
    private String Mobile;
    private String Password;
    private String User_Code;
    private String MobilePrefix_Code;
    private String MobilePrefix_dialCode;
    private String Register_User_URL;
    /**
     * Digits taken from the last matching SMS, or empty until one arrives.
     */
    private String Verify_Code = "";
    private String Request_Type = "REQUEST";
    /**
     * Countdown length in milliseconds for the WAITING state; 150000 ms shows as 02:30, and the
     * server may replace it with its Interval value.
     */
    private int delay_mSeconds = 150000;

    private Context mContext;
    private Activity mActivity;
    private CountryPicker countryPicker;

    /**
     * True while the mobile field holds a run of ten or more digits; one of the three flags
     * required by the sign-up button.
     */
    private boolean Chk_Mobile;

    private boolean Chk_Password;

    /**
     * Guards against registering or unregistering the SMS receiver twice; set only after
     * registerReceiver succeeds.
     */
    private boolean SMS_BCReceiver_Active;

    private boolean Chk_Email;

    private boolean Chk_Name;

    /**
     * Current countdown; kept so a new WAITING state and every other end state can cancel the
     * previous one.
     */
    private android.os.CountDownTimer CT;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called by the pager when this page becomes visible or hidden; only the visible case does
     * work, trying to add the contact and to start listening for SMS.
     */
    @Override
    public void setUserVisibleHint(boolean f) {
        super.setUserVisibleHint(f);
        if (f) {
            Add_Coole_Contact();

            // Registers only once per fragment instance; onDestroy clears the flag after
            // unregistering.
            if(!SMS_BCReceiver_Active) {
                IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                try {
                    // Without READ_SMS the receiver is not registered, and the user must type the
                    // code into ET_Verify_Code by hand.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                        mActivity.registerReceiver(SmsReceived, intentFilter);
                        SMS_BCReceiver_Active=true;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Unregisters the SMS receiver if it was registered; IllegalArgumentException, raised when the
     * receiver is not registered, is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if(SMS_BCReceiver_Active) {
                mActivity.unregisterReceiver(SmsReceived);
                SMS_BCReceiver_Active=false;
            }
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    /**
     * Collects the text of an incoming SMS and, when it carries the marker character, fills in the
     * code and starts registration without a button press.
     */
    private BroadcastReceiver SmsReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any broadcast whose action is not the SMS-received action, matched without
            // regard to case.
            if (intent.getAction().equalsIgnoreCase("android.provider.Telephony.SMS_RECEIVED")) {
                Bundle extras = intent.getExtras();
                String strMessage = "";
                SmsMessage[] msgs = null;
                if (extras != null) {
                    int sdk = android.os.Build.VERSION.SDK_INT;
                    // API 19 and up use the platform helper to parse messages; older versions
                    // rebuild each part from the raw PDU byte arrays in the pdus extra.
                    if (sdk >= 19) {
                        msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                        for (SmsMessage sms : msgs) {
                            // A long message arrives in several parts, so the bodies are joined in
                            // order before searching for the code.
                            strMessage += sms.getMessageBody();
                        }
                    } else {
                        Object[] pdus = (Object[]) extras.get("pdus");
                        msgs = new SmsMessage[pdus.length];
                       for (int i = 0; i < msgs.length; i++) {
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                            strMessage += msgs[i].getMessageBody();
                        }
                    }

                   // Only messages containing this marker character are treated as verification
                   // messages; others are ignored.
                   if (strMessage.contains("•")) {
                        // Strips every non-digit character, so a body such as "code • 1234" yields
                        // "1234"; four or more digits make Register_User send Type_Register.
                        Verify_Code = strMessage.replaceAll("[^0-9]", "");
                        ET_Verify_Code.setText(Verify_Code);
                        Register_User(Mobile,Name,Password,Email,Verify_Code);
                    }

                }
            }
        }
    };

    /**
     * Adds a contact built from the SMS_Line1, SMS_Line2 and SMS_Line3 server values unless a
     * contact for SMS_Line3 already exists; it needs both contact permissions and does nothing
     * else without them.
     */
    private void Add_Coole_Contact() {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            // Permission is granted
            Log.d("Coole_Contact", "Permission Granted.");

            try {
                Contacts_Tools tools = new Contacts_Tools();
               // Existence is checked by the SMS_Line3 value alone, so a contact is added at most
               // once as long as that value stays the same.
               if (!tools.contactExists(getContext(), Shared_Servers.get_one(mContext, "SMS_Line3"))) {
                    Log.d("Coole_Contact", "NOT EXIST,Adding..");
                    tools.addContactSMSCenter(mContext, Shared_Servers.get_one(getContext(), "SMS_Line1"), Shared_Servers.get_one(getContext(), "SMS_Line2"), Shared_Servers.get_one(getContext(), "SMS_Line3"));
                } else Log.d("Coole_Contact", "EXIST,Skip Adding.");
            } catch (Exception e) {
                Log.d("Coole_Contact", "Unable to create Coole Contact");
            }

        } else Log.d("Coole_Contact", "Permission Not Granted!");
    }

    /**
     * Inflates the form, binds every view, builds the endpoint URL, wires the country picker and
     * sign-up button, and attaches a live validator to each text field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view1 = inflater.inflate(R.layout.user_create_2_form, container, false);
        mContext = getContext();
        mActivity = getActivity();
        // Endpoint is the stored URL_Server value with item_user.php appended, so URL_Server must
        // end with a path separator.
        Register_User_URL = Shared_Servers.get_one(mActivity, "URL_Server") + "item_user.php";

        EmailTextBox = view1.findViewById(R.id.reg_email_text);
        EmailStatusIcon = view1.findViewById(R.id.reg_email_image);
        NameTextBox = view1.findViewById(R.id.reg_user_name_text);
        NameStatusIcon = view1.findViewById(R.id.reg_name_image);


        MobileTextBox = view1.findViewById(R.id.reg_mobile_text);
        MobileStatusIcon = view1.findViewById(R.id.reg_mobile_image);

        Password1TextBox = view1.findViewById(R.id.reg_password1_text);
        Password1StatusIcon = view1.findViewById(R.id.reg_password1_image);

        Password2TextBox = view1.findViewById(R.id.reg_password2_text);
        Password2StatusIcon = view1.findViewById(R.id.reg_password2_image);

        SignUp_User = view1.findViewById(R.id.btn_signup_buyer);

        MobileCaptionInfo = view1.findViewById(R.id.reg_mobile_caption_info1);

        EmailCaptionInfo = view1.findViewById(R.id.reg_email_caption_info);
        Btn_Mobile_Prefix = view1.findViewById(R.id.reg_mobile_text_country);
        CountDawnTimer = view1.findViewById(R.id.countdowntimer);
        ET_Verify_Code = view1.findViewById(R.id.et_verify_code);
        Txt_Verify_Code = view1.findViewById(R.id.txt_verify_code);
        Verify_Frame = view1.findViewById(R.id.SMSVerifyFrame);

        countryPicker = CountryPicker.newInstance("Select Country");

        // Starts in the CREATED state: sign-up caption shown and the code entry frame hidden.
        setView("CREATED");

        // Show Country Picker For Mobile Prefix.
        Btn_Mobile_Prefix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryPicker.show(getActivity().getSupportFragmentManager(), "MOBILE_COUNTRY_PICKER");
            }
        });

        // Set Picked Country Information Into Button Text as a Mobile Prefix .
        countryPicker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                // Button text becomes the country code, two spaces, then the dial code in
                // brackets, e.g. "DE  (+49)"; the sign-up click later splits this text on a space
                // to get back "DE".
                Btn_Mobile_Prefix.setText(code + "  " + "(" + dialCode + ")");
                MobilePrefix_Code = code;
                MobilePrefix_dialCode = dialCode;
                countryPicker.dismiss();
            }
        });




        SignUp_User.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email validity is not part of this gate; a false check only shows the toast and
                // sends nothing.
                if ((Chk_Password)&&(Chk_Mobile)&&(Chk_Name)) {
                    Email = EmailTextBox.getText().toString();
                    Name = NameTextBox.getText().toString();
                    Password = Password1TextBox.getText().toString();
                    // Whatever is in the code box decides the request type: empty or under four
                    // characters asks for an SMS, four or more registers.
                    User_Code =ET_Verify_Code.getText().toString();
                    Phone_Tools PT=new Phone_Tools();
                    // Takes the first space-separated token of the prefix button text as the ISO
                    // country code passed to Phone_Tools.
                    String iso=Btn_Mobile_Prefix.getText().toString().split(" ")[0];
                    String phone_number=MobileTextBox.getText().toString();
                    // Converts the local number plus ISO code into international form; this value
                    // is sent as username_mobile and stored for the SMS receiver.
                    Mobile = PT.getInternational(phone_number,iso);
                    Register_User(Mobile,Name,Password,Email,User_Code);
                } else  Toast.makeText(mActivity,"لطفا موارد خواسته شده را به دقت پر کنید",Toast.LENGTH_LONG).show();
            }
        });

        NameTextBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = NameTextBox.getText().toString();
                // Needs two runs of at least two characters in the U+0600 to U+06DD range
                // separated by one space; find() accepts the match anywhere in the text, so extra
                // words around it still pass.
                Pattern btweenString = Pattern.compile("[\\u0600-\\u06DD]{2,} [\\u0600-\\u06DD]{2,}");

                if (btweenString.matcher(name).find()) {
                    NameStatusIcon.setImageResource(R.drawable.check_true2);
                    Chk_Name =true;

                } else {
                    NameStatusIcon.setImageResource(R.drawable.check_false);
                    Chk_Name =false;

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        EmailTextBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clears any server error shown under the email field as soon as the user edits
                // it.
                EmailCaptionInfo.setText("");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String email = EmailTextBox.getText().toString();
                // Needs at least two allowed characters, an @, at least two more, a dot and one to
                // six trailing characters; find() lets the match sit inside longer text.
                Pattern btweenString = Pattern.compile("[A-Z,a-z,0-9,\\-,_,\\.]{2,}@[A-Z,a-z,0-9,\\-,_,\\.]{2,}\\.[A-Z,a-z,0-9,\\-,_,\\.]{1,6}");

                if (btweenString.matcher(email).find()) {
                    EmailStatusIcon.setImageResource(R.drawable.check_true2);
                    Chk_Email =true;
                } else {
                    EmailStatusIcon.setImageResource(R.drawable.check_false);
                 Chk_Email=false;

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        MobileTextBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Clears any server message shown under the mobile field as soon as it is
                    // edited.
                    MobileCaptionInfo.setText("");

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String Mobile = MobileTextBox.getText().toString();
                // Passes when the text contains ten or more consecutive digits anywhere;
                // separators between digit groups break the run.
                Pattern btweenString = Pattern.compile("[\\d]{10,}");

                if (btweenString.matcher(Mobile).find()) {
                    MobileStatusIcon.setImageResource(R.drawable.check_true2);
                    Chk_Mobile =true;
                } else {
                    MobileStatusIcon.setImageResource(R.drawable.check_false);
                    Chk_Mobile =false;

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        Password1TextBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password1content = Password1TextBox.getText().toString();
                // Any five or more characters pass; the icon shows only length, not agreement with
                // the second field.
                Pattern btweenString = Pattern.compile("[\\w\\W]{5,}");

                if (btweenString.matcher(password1content).find()) {
                    Password1StatusIcon.setImageResource(R.drawable.check_true2);

                } else {
                    Password1StatusIcon.setImageResource(R.drawable.check_false);

                }
                // Rechecks the second field against the new first value, so editing the first
                // password after the second keeps Chk_Password and its icon correct.
                String password2content = Password2TextBox.getText().toString();
                Chk_Password = btweenString.matcher(password2content).find() && password2content.equals(password1content);
                Password2StatusIcon.setImageResource(Chk_Password ? R.drawable.check_true2 : R.drawable.check_false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Password2TextBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String password2content = Password2TextBox.getText().toString();
                Pattern btweenString = Pattern.compile("[\\w\\W]{5,}");

                // Both conditions are needed: at least five characters and an exact match with the
                // first password's last recorded value.
                if ((btweenString.matcher(password2content).find()) && (password2content.equals(password1content))) {
                    Password2StatusIcon.setImageResource(R.drawable.check_true2);
                    Chk_Password =true;
                } else {
                    Password2StatusIcon.setImageResource(R.drawable.check_false);
                    Chk_Password =false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        return view1;
    }


    /**
     * Pre-fills the email field with the first device account name that looks like an email, only
     * while the field is empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        try{
            List<String> emailsGmail = new ArrayList<>();
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Account[] accounts = AccountManager.get(mActivity).getAccounts();
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    emailsGmail.add(account.name);
                }
            }
            // With no matching account get(0) throws, and the catch below leaves the field as it
            // was.
            String emailgmail = emailsGmail.get(0);
            if (EmailTextBox.getText().length() == 0) EmailTextBox.setText(emailgmail);

        }catch(Exception e){
            e.printStackTrace();
        }
    }




    /**
     * Posts the form to the server and moves the form through its states by the reply; called both
     * from the sign-up button and from the SMS receiver.
     */
    private void Register_User(final String username_mobile, final String Name, final String Password, final String Email, final String User_Code) {
        // Disables the button so a second request cannot be started until the response or error
        // handler enables it again.
        SignUp_User.setEnabled(false);
        Prev_Value = SignUp_User.getText().toString();
        SignUp_User.setText("درحال ارتباط ..");

        String Request_Type = null;
        // Code length picks the request type: "123" or empty sends Type_Verify, "12345" sends
        // Type_Register.
        if (User_Code.length() >= 4) Request_Type = Type_Register;
        if (User_Code.length() < 4) Request_Type = Type_Verify;

        // Copied into a final local so the anonymous getParams below can read it.
        final String finalRequest_Type = Request_Type;
        StringRequest getComments = new StringRequest(Request.Method.POST,
                Register_User_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Wraps the raw reply in REST, which gives the status message, display
                        // text and named values read below.
                        REST Plain_RES = new REST(getContext(), response);
                        SignUp_User.setEnabled(true);
                        SignUp_User.setText(Prev_Value);
                        int action = -1;
                        String RES_STATUS = Plain_RES.getRES_MSG();
                        // Turns the status string into an action number; any status not listed
                        // leaves action at -1, so only the button is restored.
                        switch (RES_STATUS) {
                            case "SMS_SENT":
                                action = 0;
                                break;
                            case "MAXIMUM_ATTEMPTS":
                                action = 1;
                                break;
                            case "DB-E":
                                action = 2;
                                break;
                            case "USER_EXIST":
                                action = 3;
                                break;
                            case "COUNTRY_NOT_SUPPORTED":
                                action = 4;
                                break;
                            case "EMAIL_EXIST":
                                action = 5;
                                break;
                            case "WRONG_CODE":
                                action = 6;
                                break;
                            case "OK":
                                action = 7;
                                break;
                        }

                        switch (action) {
                            case 0:
                                try {
                                    // The server may set the countdown length in milliseconds; it
                                    // must be read before setView("WAITING") builds the timer.
                                    if(Plain_RES.getRES_VAL_String("Interval")!=null)
                                    delay_mSeconds=Integer.parseInt(Plain_RES.getRES_VAL_String("Interval"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                setView("WAITING");
                                break;
                            // Existing user: marks the mobile field wrong and shows the server's
                            // message under it in red.
                            case 3:
                                setView("RETRY");
                                MobileStatusIcon.setImageResource(R.drawable.check_false);
                                MobileCaptionInfo.setVisibility(View.VISIBLE);
                                MobileCaptionInfo.setTextColor(Color.RED);
                                MobileCaptionInfo.setText(Plain_RES.getRES_SHOW());
                                break;
                            case 4:
                                setView("RETRY");
                                MobileStatusIcon.setImageResource(R.drawable.check_false);
                                MobileCaptionInfo.setTextColor(Color.RED);
                                MobileCaptionInfo.setText(Plain_RES.getRES_SHOW());
                                break;
                            case 5:
                                setView("RETRY");
                                // Existing email: marks the email field wrong and shows the
                                // server's message under it.
                                EmailStatusIcon.setImageResource(R.drawable.check_false);
                                EmailCaptionInfo.setTextColor(Color.RED);
                                EmailCaptionInfo.setText(Plain_RES.getRES_SHOW());
                                break;
                            case 7:
                                Log.d("CCC","OK");
                                setView("FINISHED");
                                try {
                                    // ID_Users and Token from the reply are stored in Shared_User;
                                    // a JSONException skips both writes but the name and password
                                    // below are still stored.
                                    String ID_Users=Plain_RES.getRES_VAL_String("ID_Users");
                                    String Token=Plain_RES.getRES_VAL_String("Token");
                                    Shared_User.set_one(mActivity,"ID_Users",ID_Users);
                                    Shared_User.set_one(mActivity,"Token",Token);
                                } catch (JSONException e) {
                                   e.printStackTrace();
                                }
                                // Stores the international mobile as the user name and the
                                // password as entered, for later use through Shared_User.
                                Shared_User.set_one(mActivity,"User_Name",username_mobile);
                                Shared_User.set_one(mActivity,"Password_PlainText",Password);
                                // Moves the parent tabbed pager to page index 3 after registration
                                // succeeds; relies on its static mViewPager being set.
                                Create_User_0_Tabbed_Fragment.mViewPager.setCurrentItem(3);
                                break;
                            case 6:
                                setView("RETRY");
                                //تایید کد شکست خورد.
                                break;
                            // MAXIMUM_ATTEMPTS goes to FAILED, whose caption differs from RETRY.
                            case 1:
                                setView("FAILED");
                                break;
                            case 2:
                                //اشکال در سرویس کنترل شد.
                                setView("RETRY");
                                break;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or timeout errors only log and restore the button; the form
                        // state stays as it was.
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                        SignUp_User.setEnabled(true);
                        SignUp_User.setText(Prev_Value);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Form fields for the POST body; Verify_Code is sent even when empty, and Type
                // carries the value chosen above.
                Map<String, String> params = new HashMap<>();
                params.put("username_mobile", username_mobile);
                params.put("Email", Email);
                params.put("Name", Name);
                params.put("Password", Password);
                params.put("Verify_Code", User_Code);
                params.put("Type", finalRequest_Type);
                return params;
            }
        };

        // 20 second timeout with zero retries, so each tap or SMS sends exactly one POST.
        getComments.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide request queue from Coole.getInstance() under the Register_User
        // tag.
        Coole.getInstance().addToRequestQueue(getComments, "Register_User");
    }


        /**
         * Applies one of five form states by name (CREATED, WAITING, RETRY, FAILED, FINISHED),
         * setting the button caption, showing or hiding the code frame and managing the countdown;
         * unknown names do nothing.
         */
        private void setView(String action) {
            switch (action) {
                case "CREATED":
                    SignUp_User.setText("تائید اطلاعات و ثبت نام");
                    Verify_Frame.setVisibility(View.GONE);
                    break;
                case "WAITING":
                    SignUp_User.setText("ارسال کد بصورت دستی");


                    // Cancels any running countdown before replacing it, so only one timer updates
                    // the label.
                    if(CT!=null) CT.cancel();
                    CT=new CountDownTimer(delay_mSeconds, 1000) {

                        // Shows the remaining time as minutes:seconds
                        public void onTick(long ms) {

                            // Whole minutes of the remaining time, then the remainder gives
                            // seconds: 149000 ms becomes "02" and 29000 ms, so "02:29".
                            String ms1 = String.format("%02d", ms / 60000 );
                            ms=ms % 60000  ;
                            int sss=(int)(ms/1000);
                            String ms2 = String.format("%02d", sss  );

                            CountDawnTimer.setText(ms1 + ":" + ms2);
                        }

                        // When time runs out the form drops back to RETRY, hiding the code frame
                        // and clearing any typed code.
                        public void onFinish() {
                            setView("RETRY");
                        }
                    };


                    // The code frame is shown only in WAITING so the user can type or see the
                    // received code.
                    Verify_Frame.setVisibility(View.VISIBLE);
                    CT.cancel();
                    CT.start();

                    break;
                case "RETRY":
                    SignUp_User.setText("سعی مجدد");
                    // Clearing the code box makes the next sign-up click send Type_Verify again
                    // and ask for a new SMS.
                    ET_Verify_Code.setText("");
                    Verify_Frame.setVisibility(View.GONE);
                    if(CT!=null) CT.cancel();
                    break;
                case "FAILED":
                    SignUp_User.setText("ناموفق");
                    // Clears the code and stops the timer just like RETRY; only the caption
                    // differs.
                    ET_Verify_Code.setText("");
                    Verify_Frame.setVisibility(View.GONE);
                    if(CT!=null) CT.cancel();

                    break;
                case "FINISHED":
                    Log.d("CCC","FINISHED");
                    // Final state: the caption reports success, and the code and timer are cleared
                    // so no countdown runs after registration.
                    SignUp_User.setText("ثبت نام انجام شد");
                    ET_Verify_Code.setText("");
                    Verify_Frame.setVisibility(View.GONE);
                    if(CT!=null) CT.cancel();
                    break;
            }

        }

    }
