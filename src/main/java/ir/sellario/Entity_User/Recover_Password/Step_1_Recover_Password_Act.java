/*
 * Runs the first step of password recovery: the user enters a username or mobile number and a new
 * password twice, and the screen asks the server to send an SMS verification code. Two text
 * watchers check the password fields as the user types, and the second watcher keeps Chk_Password
 * up to date. The click handler checks all fields again before it posts. The POST carries only the
 * username. The new password is held back and handed, with the username, to
 * Step_2_Recover_Password_DialogFrag when the server replies SMS_SENT, and that dialog sends both
 * with the code.
 */
package ir.sellario.Entity_User.Recover_Password;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Tools.REST;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Step_1_Recover_Password_Act extends AppCompatActivity implements View.OnClickListener {

    private Button Send_Recovery_Request;
    private ImageView Password1StatusIcon, Password2StatusIcon;
    private EditText Txt_Username, Txt_Password, Txt_Password_2;
    private String password1content, password2content;
    /**
     * Set only by the second field's watcher: true when that field has at least five characters
     * and equals the first field's last seen text. Typing in the first field afterwards does not
     * reset it, so onClick also compares the two fields directly.
     */
    private Boolean Chk_Password;
    private Context mContext;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.step_1_recover_password);
        // The application context outlives this screen and is used for toasts, the server address
        // lookup and the reply parser.
        mContext = getApplicationContext();

        // Starts false, so a click is refused until the second password field has been edited into
        // a valid match.
        Chk_Password = false;

        Send_Recovery_Request = (Button) findViewById(R.id.btn_request_recovery);
        Txt_Username = (EditText) findViewById(R.id.username_mobile);
        Txt_Password = (EditText) findViewById(R.id.new_password);
        Txt_Password_2 = (EditText) findViewById(R.id.new_password_2);
        Password1StatusIcon = (ImageView) findViewById(R.id.reg_password1_image);
        Password2StatusIcon = (ImageView) findViewById(R.id.reg_password2_image);

        Send_Recovery_Request.setOnClickListener(this);

        Txt_Password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                password1content = Txt_Password.getText().toString();

                // [\w\W] matches any character, so with find() this accepts any text of five or
                // more characters: "abcd" shows the false icon and "abcde" the true one.
                Pattern pattern1 = Pattern.compile("[\\w\\W]{5,}");
                Matcher matcher1 = pattern1.matcher(password1content);

                if (matcher1.find())
                    Password1StatusIcon.setImageResource(R.drawable.check_true2);
                else
                    Password1StatusIcon.setImageResource(R.drawable.check_false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Txt_Password_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                password2content = Txt_Password_2.getText().toString();


                Pattern pattern1 = Pattern.compile("[\\w\\W]{5,}");
                Matcher matcher1 = pattern1.matcher(password2content);

                // Both conditions are needed: with "abcde" in the first field, a second field of
                // "abcde" sets the true icon and Chk_Password, while "abcdf" or "abc" clears them.
                if (matcher1.find() && password2content.equals(password1content)) {
                    Password2StatusIcon.setImageResource(R.drawable.check_true2);
                    Chk_Password = true;
                } else {
                    Password2StatusIcon.setImageResource(R.drawable.check_false);
                    Chk_Password = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_request_recovery) {

            String Str_Mobile_Username, Str_password, Str_password2;
            Str_Mobile_Username = Txt_Username.getText().toString();
            Str_password = Txt_Password.getText().toString();
            Str_password2 = Txt_Password_2.getText().toString();
            // When the username is empty, its toast is shown here, the combined check below then
            // fails as well, and its toast follows.
            Boolean okUsername = false;

            if (Str_Mobile_Username.length() > 0)
                okUsername = true;
            else
                Toast.makeText(mContext, "تلفن همراه یا کلمه کاربری را وارد کنید", Toast.LENGTH_SHORT).show();

            // A request goes out only when the username is non-empty, both fields match at click
            // time, and the second field's watcher last passed.
            if (okUsername && Str_password.equals(Str_password2) && Chk_Password)
                Request_Verification_Code(Str_Mobile_Username, Str_password);
            else
                Toast.makeText(mContext, "فیلدها به درستی وارد نشده اند", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Disables the button while the request is in flight so it cannot be sent twice. Every reply
     * branch except MAXIMUM_ATTEMPTS re-enables it, and so does the error listener.
     */
    private void Request_Verification_Code(final String username_mobile, final String Password) {

        Send_Recovery_Request.setText("درحال ارتباط ..");
        Send_Recovery_Request.setEnabled(false);

        // The base address comes from stored server settings. Both recovery steps post to this
        // same endpoint, and the Type parameter tells them apart.
        String URL_Server = Shared_Servers.get_one(mContext, "URL_Server") + "item_user.php";
        StringRequest postreq = new StringRequest(Request.Method.POST, URL_Server,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply after the user left has no screen to show the code dialog on
                        if (isDestroyed()) return;
                        // REST parses the raw reply, and only its message code chooses the branch
                        // below.
                        REST mRES = new REST(mContext, response);
                        String RES_MSG = mRES.getRES_MSG();
                        switch (RES_MSG) {
                            case "SMS_SENT":
                                Send_Recovery_Request.setText("ارسال مجدد کد پیامکی");
                                Send_Recovery_Request.setEnabled(true);
                                // The password typed here reaches the dialog through its
                                // arguments, not through this request.
                                Step_2_Recover_Password_DialogFrag.newInstance(username_mobile, Password).show(getFragmentManager(), "Step2RecoverPasswordDialogFrag");
                                break;
                            // The button is left disabled, and nothing on this screen re-enables
                            // it afterwards.
                            case "MAXIMUM_ATTEMPTS":
                                Send_Recovery_Request.setText("درخواست غیر فعال است");
                                Send_Recovery_Request.setEnabled(false);
                                break;
                            // Re-enables the button without showing any message.
                            case "USER_NOT_EXIST":
                                Send_Recovery_Request.setText("ارسال مجدد کد پیامکی");
                                Send_Recovery_Request.setEnabled(true);
                                break;
                            case "DB-E":
                                Send_Recovery_Request.setText("ارسال مجدد کد پیامکی");
                                Send_Recovery_Request.setEnabled(true);
                                Toast.makeText(mContext, "خطای بانک اطلاعاتی", Toast.LENGTH_LONG).show();
                                break;
                            // Any unrecognised code shows a toast and lets the user try again.
                            default:
                                Toast.makeText(mContext, "< CAN NOT DIGEST RESULT >", Toast.LENGTH_LONG).show();
                                Send_Recovery_Request.setText("ارسال مجدد کد پیامکی");
                                Send_Recovery_Request.setEnabled(true);
                                break;
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts are only logged, and the button is re-enabled with
                // no message to the user.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                Send_Recovery_Request.setText("ارسال مجدد کد پیامکی");
                Send_Recovery_Request.setEnabled(true);
            }
        }) {
            // Volley calls this when building the POST body, and only the step tag and the
            // username are sent.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Type", "Recover_Pass_Step_1");
                params.put("username_mobile", username_mobile);

                return params;
            }

        };
        // Adding request to volley request queue
        postreq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The policy above gives a 20-second timeout with zero retries, so a slow server produces
        // one error callback rather than repeated SMS requests. The dialog queues its request
        // under the same tag.
        Coole.getInstance().addToRequestQueue(postreq, "Request_Recovery_code");


    }
}
