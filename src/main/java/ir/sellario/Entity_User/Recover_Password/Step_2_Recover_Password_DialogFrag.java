/*
 * Second step of password recovery, shown as a dialog over the first-step screen: it takes the SMS
 * code and posts it with the username and new password from step one. newInstance stores those two
 * values in the arguments Bundle, onCreate copies them into fields, and onCreateView wires up the
 * code field and the button. A click checks the code's length and then sends the request. The
 * reply decides whether the dialog closes, the host screen finishes, or the button is re-enabled
 * for another try.
 */
package ir.sellario.Entity_User.Recover_Password;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Tools.REST;

import java.util.HashMap;
import java.util.Map;

public class Step_2_Recover_Password_DialogFrag extends DialogFragment implements View.OnClickListener {
    private Context mContext;
    private String Username,  Password,Code;
    private Button Btn_Send_code;
    private EditText EditText_Code;

    /**
     * The framework recreates fragments through a public no-argument constructor, so the data
     * arrives through the arguments Bundle instead of constructor parameters.
     */
    public Step_2_Recover_Password_DialogFrag() {

    }

    /**
     * The values go into the arguments Bundle rather than straight into fields, so they are still
     * there when the system recreates the fragment, for example after rotation.
     */
    public static Step_2_Recover_Password_DialogFrag newInstance(String username_mobile, String Password) {

        Step_2_Recover_Password_DialogFrag f = new Step_2_Recover_Password_DialogFrag();
        Bundle args = new Bundle();
        args.putString("Username", username_mobile);
        args.putString("Password", Password);


        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String mTag)
    {
        super.show( manager, mTag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment is built without newInstance, and then
        // Username and Password stay null.
        if (getArguments() != null) {

            Username = getArguments().getString("Username");
            Password =  getArguments().getString("Password");

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.step_2_recover_password, container, false);
        // This is the context the view was inflated with. It is used for the server address
        // lookup, the reply parser and toasts.
        mContext =  rootView.getContext();
        EditText_Code = (EditText) rootView.findViewById(R.id.EditText_Code);
        Btn_Send_code = (Button) rootView.findViewById(R.id.Button_Send_Code);
        Btn_Send_code.setOnClickListener(this);
        EditText_Code.setText("");

        return rootView;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public void onClick(View v) {

        // Vibrator
        Vibrator v1 = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Any click vibrates for 100 ms on devices that have a vibrator, before the view id is
        // checked.
        if (v1.hasVibrator()) {
            v1.vibrate(100);
        }

        if (v.getId() == R.id.Button_Send_Code) {
            Code = EditText_Code.getText().toString();

            // Accepts 4 to 6 characters inclusive. "123" or "1234567" bounces the field and sets a
            // hint, while "1234" or "123456" is sent. Only the length is checked, not whether the
            // characters are digits.
            if(Code.length()<4 || Code.length()>6)
            {   YoYo.with(Techniques.Bounce).playOn(EditText_Code);
                EditText_Code.setHint("کد پیامکی را وارد کنید");
            }else
                Send_Password_change_Request();
        }

    }

    private void Send_Password_change_Request() {

        // The button stays disabled until a reply or an error arrives. Code therefore cannot
        // change while getParams may still read it.
        Btn_Send_code.setText("درحال ارتباط ..");
        Btn_Send_code.setEnabled(false);

        String URL_Server = Shared_Servers.get_one(mContext, "URL_Server") + "item_user.php";
        StringRequest postreq = new StringRequest(Request.Method.POST, URL_Server,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply after the dialog was closed or its screen left has nothing to close
                        if (getActivity() == null) return;
                        // The same parser as step one, and its message code alone picks the
                        // branch.
                        REST mRES = new REST(mContext, response);
                        String RES_MSG = mRES.getRES_MSG();
                        switch (RES_MSG) {
                            // Success closes the dialog and finishes the host activity, which ends
                            // the recovery flow on both screens.
                            case "RECOVERY_DONE":
                                Btn_Send_code.setText("درخواست تغییر رمز عبور");
                                Btn_Send_code.setEnabled(true);
                                // The reply may arrive while the app is in the background
                                dismissAllowingStateLoss();
                                getActivity().finish();
                                break;
                            // The button is left disabled, and no later branch re-enables it.
                            case "MAXIMUM_ATTEMPTS":
                                Btn_Send_code.setText("درخواست غیر فعال است");
                                Btn_Send_code.setEnabled(false);
                                break;
                            case "USER_NOT_EXIST":
                                Btn_Send_code.setText("درخواست تغییر رمز عبور");
                                Btn_Send_code.setEnabled(true);
                                break;
                            // A wrong code closes only the dialog and returns the user to the
                            // first-step screen. That screen's button was re-enabled when the SMS
                            // was sent, so a new code can be requested there.
                            case "WRONG_CODE":
                                Btn_Send_code.setText("درخواست تغییر رمز عبور");
                                Btn_Send_code.setEnabled(true);
                                dismissAllowingStateLoss();
                                break;
                            case "DB-E":
                                Btn_Send_code.setText("درخواست تغییر رمز عبور");
                                Btn_Send_code.setEnabled(true);
                                Toast.makeText(mContext, "خطای بانک اطلاعاتی", Toast.LENGTH_LONG).show();
                                break;
                            default:
                                Toast.makeText(mContext, "< CAN NOT DIGEST RESULT >", Toast.LENGTH_LONG).show();
                                Btn_Send_code.setText("درخواست تغییر رمز عبور");
                                Btn_Send_code.setEnabled(true);
                                break;
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts are only logged, and the button is re-enabled for
                // another attempt.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                Btn_Send_code.setText("درخواست تغییر رمز عبور");
                Btn_Send_code.setEnabled(true);
            }
        }) {
            // Reads the fields at the time Volley builds the body. Username and Password come from
            // the arguments, and Code was stored by the click that started this request.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Type", "Recover_Pass_Step_2");
                params.put("username_mobile", Username);
                params.put("Password", Password);
                params.put("Verification_Code",Code);

                return params;
            }

        };
        // Adding request to volley request queue
        postreq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The 20-second timeout and zero retries match step one, and so does the queue tag.
        Coole.getInstance().addToRequestQueue(postreq, "Request_Recovery_code");


    }

}
