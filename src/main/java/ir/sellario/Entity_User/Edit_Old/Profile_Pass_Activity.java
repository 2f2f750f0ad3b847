/*
 * Lets a signed-in user change their password from three text fields that are checked on every
 * keystroke. Each check sets a 0/1 flag and a check icon, and the button sends a POST to the
 * server only when all three flags are 1. The user id, token and stored password hash are read
 * once in onCreate from Shared_User, and they feed both the old-password check and the request
 * parameters. A reply with RES_CODE "1" stores the md5 of the new password locally and resets the
 * form, while any other reply, a parse failure or a network error shows an error text.
 */
package ir.sellario.Entity_User.Edit_Old;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Tools.MyTools;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile_Pass_Activity extends Activity implements View.OnClickListener {


    /**
     * Built in onCreate from the server base read from Shared_Servers plus "item_user.php", and
     * fixed for the life of the activity.
     */
    private  String URL_Change_Pass;
    private  Context mContext;
    private Button Btn_Change;
    private EditText Edit_Pass1,Edit_Pass2,Edit_Pass_old;
    private ImageView Image_Pass1,Image_Pass2,Image_Pass_old;
    private  TextView Status_Change;

    /**
     * The md5 hash that the old-password field is compared against. It is replaced after a
     * successful change, so a second change in the same session checks against the new password.
     */
    private  String Old_Password;
    private  String Pass1_Value,Pass2_Value,PassOld_Value;

    private  MyTools Tools;
    /**
     * Validity flags for the old, new and repeated password. Each is only ever 0 or 1, so their
     * sum is 3 only when all three checks pass.
     */
    private Integer Ok1=0,Ok2=0,Ok3=0;
    private  String ID_Users,Token;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_edit_password);

        mContext = getApplicationContext();
        URL_Change_Pass = Shared_Servers.get_one(mContext, "URL_Server") + "item_user.php";

        ID_Users= Shared_User.get_one(mContext,"ID_Users");
        Token= Shared_User.get_one(mContext,"Token");
        Old_Password=Shared_User.get_one(mContext,"Password");
        Tools = new MyTools();
        //field init

           Edit_Pass1 = (EditText) findViewById(R.id.edit_new_pass1);
        Edit_Pass2 = (EditText) findViewById(R.id.edit_new_pass2);
        Edit_Pass_old = (EditText) findViewById(R.id.edit_old_pass);

        Image_Pass1 = (ImageView) findViewById(R.id.image_new_pass1);
        Image_Pass2 = (ImageView) findViewById(R.id.image_new_pass2);
        Image_Pass_old = (ImageView) findViewById(R.id.image_old_pass);

        Btn_Change = (Button) findViewById(R.id.btn_changepass);
        Status_Change = (TextView) findViewById(R.id.Status_ChangePass);

        Btn_Change.setOnClickListener(this);

        // Old password is valid when its md5 matches the stored hash
        Edit_Pass_old.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                PassOld_Value = Edit_Pass_old.getText().toString();
                // The md5 of the whole current text is recomputed on every edit, so Ok1 reflects
                // the text as it is now, not a match that was typed earlier and then changed.
                if (!Tools.md5(PassOld_Value).equals(Old_Password)) {
                    Ok1=0;
                    Image_Pass_old.setImageResource(R.drawable.check_false);
                }
                else
                {
                    Ok1=1;
                    Image_Pass_old.setImageResource(R.drawable.check_true2);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });


        // New password needs at least 5 characters
        Edit_Pass1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                Pass1_Value = Edit_Pass1.getText().toString();

                // find() with any-character class and {5,} succeeds once the text has five or more
                // characters, so this is purely a length check: "abcd" fails and "abcde" passes.
                if( Pattern.compile("[\\w\\W]{5,}").matcher(Pass1_Value).find())
                {
                    Image_Pass1.setImageResource(R.drawable.check_true2);
                    Ok2=1;
                }
                else
                {
                    Ok2=0;
                    Image_Pass1.setImageResource(R.drawable.check_false);

                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // Repeated password must be valid and equal to the new password
        Edit_Pass2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                Pass2_Value = Edit_Pass2.getText().toString();

                // This compares against the latest Pass1_Value, but editing the first new-password
                // field later does not rerun this watcher. Ok3 can therefore stay 1 after the two
                // fields stop matching.
                if( Pattern.compile("[\\w\\W]{5,}").matcher(Pass2_Value).find() &&  Pass2_Value.equals(Pass1_Value))
                {
                    Image_Pass2.setImageResource(R.drawable.check_true2);
                    Ok3=1;
                }
                else
                {
                    Ok3=0;
                    Image_Pass2.setImageResource(R.drawable.check_false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The change button is the only view registered with this listener.
        if (view.getId()==R.id.btn_changepass)
        {
            // The equals recheck catches a stale Ok3. For example, with "hello1" typed in both
            // fields and the first then changed to "hello2", the flags still sum to 3 but equals
            // fails. Because of short-circuiting, equals runs only when Ok3 is 1, and that means
            // Pass2_Value has already been set.
            if((Ok1+Ok2+Ok3)==3 && Pass2_Value.equals(Pass1_Value))
            {
                Change_Pass(PassOld_Value,Pass2_Value); // Change Password
            }
            else
                Status_Change.setText("\u0644\u0637\u0641\u0627 \u062a\u0645\u0627\u0645\u06cc \u0641\u06cc\u0644\u062f \u0647\u0627 \u0631\u0627 \u0628\u0637\u0648\u0631 \u0635\u062d\u06cc\u062d \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f");

        }
    }




    /**
     * Both arguments are final because the anonymous getParams below reads them when Volley builds
     * the request body.
     */
    private void Change_Pass( final String Old_Pass, final String New_Pass) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_Change_Pass, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    // The body must parse as a JSON object. A non-JSON reply, or one without
                    // RES_CODE, throws JSONException and ends in the catch below.
                    JSONObject data_In = new JSONObject(response);
                    String RES_CODE=data_In.getString("RES_CODE");
                    if(RES_CODE.equals("1"))
                    {
                        Toast.makeText(mContext,"Done",Toast.LENGTH_SHORT).show();
                        // Old_Password and the stored value are both updated before the fields are
                        // cleared, so the old-password watcher fired by the clearing compares
                        // against the new hash.
                        Shared_User.set_one(mContext,"Password",Tools.md5(New_Pass));
                        Old_Password=Tools.md5(New_Pass);
                        //Reset Value
                        Edit_Pass1.setText("");
                        Edit_Pass2.setText("");
                        Edit_Pass_old.setText("");
                        // The icons are reset after the texts because clearing each field fires
                        // its watcher, which sets the icon from the now-empty text. Setting
                        // check_quest afterwards overrides that. The empty new-password fields
                        // fail the length check, so Ok2 and Ok3 drop to 0 and a new entry is
                        // needed before the next send.
                        Image_Pass1.setImageResource(R.drawable.check_quest);
                        Image_Pass2.setImageResource(R.drawable.check_quest);
                        Image_Pass_old.setImageResource(R.drawable.check_quest);

                        Status_Change.setText("\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc \u06a9\u0644\u0645\u0647 \u0639\u0628\u0648\u0631 \u0634\u0645\u0627 \u062a\u063a\u06cc\u06cc\u0631 \u06cc\u0627\u0641\u062a");
                    }
                    else
                    {
                        // Any RES_CODE other than "1" is treated as a failure.
                        Toast.makeText(mContext,"Error",Toast.LENGTH_SHORT).show();
                        Status_Change.setText("\u062e\u0637\u0627\u06cc \u062a\u063a\u06cc\u06cc\u0631 \u06a9\u0644\u0645\u0647 \u0639\u0628\u0648\u0631");
                    }


                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Status_Change.setText("\u062e\u0637\u0627\u06cc \u062a\u063a\u06cc\u06cc\u0631 \u06a9\u0644\u0645\u0647 \u0639\u0628\u0648\u0631");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on a network failure or an HTTP error status, in place of onResponse.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                Toast.makeText(mContext,"Error",Toast.LENGTH_SHORT).show();
                Status_Change.setText("\u062e\u0637\u0627\u06cc \u062a\u063a\u06cc\u06cc\u0631 \u06a9\u0644\u0645\u0647 \u0639\u0628\u0648\u0631");
            }
        }) {

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                // Delegates unchanged, so network errors reach onErrorResponse as Volley produced
                // them.
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body. Type is always "Change_Pass", and
                // the old and new passwords are sent as typed, not hashed.
                Map<String, String> param = new HashMap<String, String>();
                param.put("ID_Users", ID_Users);
                param.put("Token", Token);
                param.put("Type", "Change_Pass");
                param.put("Old_Pass", Old_Pass);
                param.put("New_Pass", New_Pass);



                return param;
            }
        };

// Adding request to request queue
        Coole.getInstance().addToRequestQueue(strReq, "Change_Pass");
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile_change_pass, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
