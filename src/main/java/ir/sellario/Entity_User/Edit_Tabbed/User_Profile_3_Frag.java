/*
 * Lets the signed-in user change their password from a profile tab. Three text watchers check each
 * field as it is typed and record the result in the flags Ok1, Ok2 and Ok3, plus a check icon. The
 * old password must give the stored Password value through Tools.md5, the new one must be at least
 * five characters long, and the repeat must also equal the new one. onClick sends the POST only
 * when all three checks hold. The response handlers then store the new hash, clear the form and
 * re-enable the button.
 */
package ir.sellario.Entity_User.Edit_Tabbed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Dialog.OK_DIAL;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Tools.MyTools;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class User_Profile_3_Frag extends Fragment implements  View.OnClickListener {

    private Context mContext;
    private Button Btn_Change;
    private ImageView Image_Pass1,Image_Pass2 ,Image_Pass_old;
    private EditText Edit_Pass1 , Edit_Pass2 ,Edit_Pass_old;
    private Vibrator vib;

    private TextView Status_Change;


    /**
     * Hash of the current password, read from Shared_User. Each typed old password is compared
     * against it, and it is replaced after a successful change, so a second change in the same
     * view is checked against the new password.
     */
    private String Old_Password;

    private String ID_Users ,Token ,URL_Change_Pass;
    private MyTools Tools;
    /**
     * Validation flags: 1 when the matching field passed its check on its last edit, 0 otherwise;
     * onClick requires their sum to be exactly 3.
     */
    private Integer Ok1=0 ,Ok2=0 ,Ok3=0;
    /**
     * Latest text of each field, copied by the watchers; each stays null until its field is first
     * edited.
     */
    private String Pass1_Value , Pass2_Value , PassOld_Value;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_profile_page_3, container, false);
        vib =  (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        mContext = v.getContext();

        // This tab and User_Profile_4_Frag both post to item_user.php and tell their actions apart
        // by the Type parameter.
        URL_Change_Pass = Shared_Servers.get_one(mContext ,"URL_Server")+"item_user.php";

        ID_Users = Shared_User.get_one(mContext, "ID_Users");
        Token = Shared_User.get_one(mContext, "Token");


        Old_Password = Shared_User.get_one(mContext, "Password");


        Tools = new MyTools();

        Edit_Pass1 = (EditText) v.findViewById(R.id.edit_new_pass1);
        Edit_Pass2 = (EditText) v.findViewById(R.id.edit_new_pass2);

        Edit_Pass_old = (EditText) v.findViewById(R.id.edit_old_pass);

        Image_Pass1 = (ImageView) v.findViewById(R.id.image_new_pass1);
        Image_Pass2 = (ImageView) v.findViewById(R.id.image_new_pass2);
        Image_Pass_old = (ImageView) v.findViewById(R.id.image_old_pass);


        Btn_Change = (Button) v.findViewById(R.id.btn_changepass);

        Status_Change = (TextView) v.findViewById(R.id.Status_ChangePass);


        Btn_Change.setOnClickListener(this);

        Edit_Pass_old.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                PassOld_Value = Edit_Pass_old.getText().toString();


                // The typed text is hashed on every keystroke and compared with the stored hash,
                // so the icon turns true only on an exact match; typing one character too many
                // flips it back to false.
                if (Tools.md5(PassOld_Value).equals(Old_Password)) {

                    Ok1 = 1;
                    Image_Pass_old.setImageResource(R.drawable.check_true2);
                } else {
                    Ok1 = 0;
                    Image_Pass_old.setImageResource(R.drawable.check_false);

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        Edit_Pass1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Pass1_Value = Edit_Pass1.getText().toString();


                // [\\w\\W] matches any character and find() succeeds on the first run of five, so
                // this is a length check: "abcd" fails and "abcd1" passes.
                if(Pattern.compile("[\\w\\W]{5,}").matcher(Pass1_Value).find()) {

                    Image_Pass1.setImageResource(R.drawable.check_true2);
                    Ok2=1;

                } else {
                    Ok2=0;
                    Image_Pass1.setImageResource(R.drawable.check_false);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        Edit_Pass2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Pass2_Value = Edit_Pass2.getText().toString();


                // The repeat is compared with Pass1_Value only when this field changes. If the
                // first new password is edited afterwards, Ok3 keeps its old value, which is why
                // onClick compares the two strings again.
                if(Pattern.compile("[\\w\\W]{5,}").matcher(Pass2_Value).find()&&Pass2_Value.equals(Pass1_Value)) {

                    Image_Pass2.setImageResource(R.drawable.check_true2);
                    Ok3=1;

                } else {
                    Ok3=0;
                    Image_Pass2.setImageResource(R.drawable.check_false);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        return v;
    }


    @Override
    public void onClick(View view) {


        // Gives 200 ms of haptic feedback on every click, but only on devices that report a
        // vibrator.
        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        if (v.hasVibrator())
            v.vibrate(200);

        switch (view.getId()) {


            case R.id.btn_changepass :


                // Short-circuiting keeps Pass2_Value from being dereferenced while it is null: the
                // equals call is reached only when Ok3 is 1, and that requires the repeat field to
                // have been edited. Example: Ok1=1, Ok2=1, Ok3=0 sum to 2, so the status message
                // is shown and nothing is sent.
                if((Ok1+Ok2+Ok3)!=3 || !Pass2_Value.equals(Pass1_Value)) {
                    Status_Change.setText("لطفا تمامی فیلد ها را بطور صحیح وارد کنید");

                } else Change_Pass(PassOld_Value ,Pass2_Value);

                break;
        }

    }

    /**
     * Sends the old and new passwords as plain form parameters. The button stays disabled for the
     * whole request, and each response path (success, other code, bad JSON, network error) enables
     * it again.
     */
    private void Change_Pass(final String Old_Pass, final String New_Pass) {

        Btn_Change.setText("در حال ارتباط ..");
        Btn_Change.setEnabled(false);

        StringRequest StrRequest = new StringRequest(Request.Method.POST, URL_Change_Pass,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // getString throws JSONException when RES_CODE is absent; that lands
                            // in the catch below, which only restores the button.
                            String RES_CODE = jObj.getString("RES_CODE");


                            if (RES_CODE.equals("1")) {


                                Toast.makeText(mContext, "Done" , Toast.LENGTH_SHORT).show();


                                // Both the stored hash and the in-memory hash are updated, so from
                                // now on the old-password watcher accepts the new password.
                                Shared_User.set_one(mContext, "Password", Tools.md5(New_Pass));


                                Old_Password = Tools.md5(New_Pass);


                                // Clearing the fields fires their watchers, which re-run their
                                // checks on empty text and set their own icons. The icon reset on
                                // the next line must therefore come after this one to leave the
                                // neutral check_quest icons.
                                Edit_Pass1.setText("");Edit_Pass2.setText("");Edit_Pass_old.setText("");
                                Image_Pass1.setImageResource(R.drawable.check_quest);Image_Pass2.setImageResource(R.drawable.check_quest);Image_Pass_old.setImageResource(R.drawable.check_quest);

                                Status_Change.setText(" کلمه عبور تغییر یافت");
                                Btn_Change.setText("تغییر مجدد");


                                Btn_Change.setEnabled(true);
                                // The dialog is shown only while the fragment is resumed, because
                                // the response can arrive after the user has left this tab; in
                                // that case no dialog appears.
                                if (isResumed()) OK_DIAL.newInstance("TRUE","تغییر رمز","کاربر گرامی کلمه عبور شما تغییر یافت","باشه").show(getActivity().getFragmentManager(), "OD");


                            } else {
                                Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();


                                Status_Change.setText("خطای تغییر کلمه عبور");
                                Btn_Change.setText("تغییر انجام شود");


                                Btn_Change.setEnabled(true);

                            }

                        } catch (JSONException e) {
                            Btn_Change.setText("تغییر انجام شود");


                            Btn_Change.setEnabled(true);

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Btn_Change.setText("تغییر انجام شود");


                Btn_Change.setEnabled(true);


                VolleyLog.d("TAG", "Error: " + error.getMessage());

            }
        }) {

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Volley calls this on its network thread: the button is set on the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Btn_Change.setText("تغییر انجام شود");
                        Btn_Change.setEnabled(true);
                    }
                });
                // Returning the parent's result keeps Volley delivering the error to the
                // ErrorListener above.
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Map<String, String> getParams() {
                // Built when Volley reads the request body. Old_Pass and New_Pass are the final
                // arguments captured at the click, while ID_Users and Token were read once in
                // onCreateView.
                Map<String, String> param = new HashMap<String, String>();

                param.put("ID_Users",ID_Users );
                param.put("Token", Token);

                param.put("Type", "Change_Pass");

                param.put("Old_Pass",Old_Pass);
                param.put("New_Pass",New_Pass);


                return param;
            }

        };
        // Queued under the tag Change_Pass through the queue held by Coole.getInstance().
        Coole.getInstance().addToRequestQueue(StrRequest,"Change_Pass");

    }

}
