/*
 * Shows five privacy switches for the user's profile and saves them to the server. The switches
 * start from the hex string stored under Privacy, decoded by MyTools.HexStr_2_BoolArr. On save,
 * their states are packed into a 16-entry boolean array, encoded back with BoolArr_2_HexStr and
 * posted as an Update_Profile_User request with Update_Type PROFILE_PRIVACY. A result code of 1
 * makes the Privacy value returned by the server the new stored one.
 */
package ir.sellario.Entity_User.Edit_Tabbed;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Tools.Custom_Image_CheckBox;
import ir.sellario.Tools.MyTools;
import ir.sellario.Tools.REST;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class User_Profile_4_Frag extends Fragment {
    Custom_Image_CheckBox cCheckbox1,cCheckbox2,cCheckbox3,cCheckbox4,cCheckbox5;
    private Context mContext ;
    private Vibrator vib;
    Button Edit_And_Save;
    /**
     * Encoded privacy flags for the pending request. The save click sets it before
     * Update_User_Info runs, and Volley reads it later when building the form body.
     */
    String Privacy_String;
    private String Upload_Document_URL ,Update_User_URL ,Loaded_Privacy;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.user_profile_page_4, container, false);

        mContext = v.getContext();
        vib =  (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        Edit_And_Save = (Button) v.findViewById(R.id.btn_save_page_4);
        cCheckbox1 = (Custom_Image_CheckBox) v.findViewById(R.id.custom_checkbox_1);
        cCheckbox2 = (Custom_Image_CheckBox) v.findViewById(R.id.custom_checkbox_2);
        cCheckbox3 = (Custom_Image_CheckBox) v.findViewById(R.id.custom_checkbox_3);
        cCheckbox4 = (Custom_Image_CheckBox) v.findViewById(R.id.custom_checkbox_4);
        cCheckbox5 = (Custom_Image_CheckBox) v.findViewById(R.id.custom_checkbox_5);


        Update_User_URL = Shared_Servers.get_one(mContext ,"URL_Server")+"item_user.php";

        Upload_Document_URL = Shared_Servers.get_one(mContext ,"URL_Server")+"upload_documents.php";

        Loaded_Privacy = Shared_User.get_one(mContext,"Privacy");
        // Indices 0 to 4 are read below, so the array decoded from the stored string must have at
        // least five entries.
        boolean[] Privacys = new MyTools().HexStr_2_BoolArr(Loaded_Privacy);
        Log.d("CCC",Loaded_Privacy);
        cCheckbox1.setChecked(Privacys[0]) ;
        cCheckbox2.setChecked(Privacys[1]) ;
        cCheckbox3.setChecked(Privacys[2]) ;
        cCheckbox4.setChecked(Privacys[3]) ;
        cCheckbox5.setChecked(Privacys[4]) ;

        Edit_And_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (vib.hasVibrator())
                    vib.vibrate(100);

                // All sixteen slots are filled: the five switches take slots 0 to 4, and slots 5
                // to 15 are always false, so this tab can only ever set the first five flags.
                boolean[] Privacys = new boolean[16];
                Privacys[0] = cCheckbox1.isChecked();
                Privacys[1] = cCheckbox2.isChecked();
                Privacys[2] = cCheckbox3.isChecked();
                Privacys[3] = cCheckbox4.isChecked();
                Privacys[4] = cCheckbox5.isChecked();
                Privacys[5] = false;
                Privacys[6] = false;
                Privacys[7] = false;
                Privacys[8] = false;
                Privacys[9] = false;
                Privacys[10] = false;
                Privacys[11] = false;
                Privacys[12] = false;
                Privacys[13] = false;
                Privacys[14] = false;
                Privacys[15] = false;
                MyTools myTools = new MyTools();

                Privacy_String = myTools.BoolArr_2_HexStr(Privacys);

              Update_User_Info("PROFILE_PRIVACY");

            }
        });
        return v;
    }
    /**
     * Posts the current Privacy_String to item_user.php; the save button stays disabled until a
     * response or error arrives.
     */
    private void Update_User_Info(final String Update_Type) {

        Edit_And_Save.setText("درحال ارسال تغییرات ..");
        Edit_And_Save.setEnabled(false);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Update_User_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                // Parses the raw response; its result code picks one of the cases below.
                REST rest = new REST(getContext(),response);

                // Only codes 0 and 1 are handled; any other code leaves the button disabled, still
                // showing its sending label.
                switch (rest.getRES_CODE()) {

                    case "0" :


                        Edit_And_Save.setText("ارسال مجدد");
                        Edit_And_Save.setEnabled(true);
                        break;

                    case "1" :

                        try {
                            // The Privacy value echoed by the server is stored, not the locally
                            // built string, so the next time this view is created it shows what
                            // the server kept. If that value is missing, JSONException leaves the
                            // stored one unchanged and the button is still restored.
                            Shared_User.set_one(mContext, "Privacy", rest.getRES_VAL_String("Privacy"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Edit_And_Save.setText("ویرایش محتویات");
                        Edit_And_Save.setEnabled(true);
                        break;
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());

                Edit_And_Save.setText("ارسال مجدد");
                Edit_And_Save.setEnabled(true);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();



                params.put("Privacy", Privacy_String);


                // ID and token are read from Shared_User each time the body is built, rather than
                // cached when the view is created.
                params.put("ID_Users",Shared_User.get_one(mContext,"ID_Users"));
                params.put("Token",Shared_User.get_one(mContext ,"Token" ));


                params.put("Type", "Update_Profile_User");

                params.put("Update_Type",Update_Type);

                return params;
            }

        };



        // Adding request to request queue
        Coole.getInstance().addToRequestQueue(strReq, "Update_User_Info");


    }
}
