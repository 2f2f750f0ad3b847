/*
 * Fragment for the second page of the user profile, which shows the ID card status, address,
 * gender and date of birth read from Shared_User into disabled inputs. The save button switches
 * between view and edit mode through EditType. In edit mode a second press joins the date fields
 * and posts every field to the server with a Volley request queued on Coole's shared queue. When
 * the server answers with code "1", its returned values are written back to Shared_User and the
 * inputs are locked again. Tapping the ID image opens a camera activity, and setIDImage encodes a
 * captured file and passes it to Upload_Document.
 */
package ir.sellario.Entity_User.Edit_Tabbed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Camera.CameraActivity_JPEG;
import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Coole.Upload_Document;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Tools.REST;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class User_Profile_2_Frag  extends Fragment implements View.OnClickListener {

    private EditText Add_City , Add_Street,Add_State,Add_Unit,ZIP_Code,DOB_Year,DOB_Month,DOB_Day,IDCardNumber;
    private ImageView IDImage, ID_VImage;
    private Spinner GenderSpinner;
    private Button Edit_And_Save;
    private static final int REQUEST_CODE_USER_IMAGE = 1001;
    /**
     * Used with getActivity().startActivityForResult, so the camera result arrives at the hosting
     * activity's onActivityResult, not at this fragment.
     */
    private static final int REQUEST_CODE_ID_CARD = 1002;
    private Context mContext;
    /**
     * DOB_Jalali is filled on the save press and read later inside getParams, so it must be set
     * before Update_User_Info queues the request.
     */
    private String  Update_User_URL, Upload_Document_URL, DOB_Jalali, DOB_AC;
    private String PicUserPath="", PicIDCardPath="";
    private Upload_Document UD;
    private Vibrator vib;
    /**
     * Mode flag: 0 means inputs are locked, 1 means editing. The first button press sets it to 1,
     * and it returns to 0 only when the server replies with code "1".
     */
    private int EditType=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.user_profile_page_2, container, false);

        mContext = view.getContext();
        vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        UD = new Upload_Document(mContext);

        // The stored server base is used as a prefix, so it must end with a path separator for the
        // script name to form a valid URL.
        Update_User_URL = Shared_Servers.get_one(mContext, "URL_Server")+"item_user.php";
        Upload_Document_URL = Shared_Servers.get_one(mContext, "URL_Server")+"upload_documents.php";

        Edit_And_Save     = (Button)    view.findViewById(R.id.btn_save_page_2);

        IDCardNumber      = (EditText)  view.findViewById(R.id.profile_id_text);
        Add_City          = (EditText)  view.findViewById(R.id.profile_city_text);
        Add_Street        = (EditText)  view.findViewById(R.id.profile_street_text);
        Add_State         = (EditText)  view.findViewById(R.id.profile_state_text);
        Add_Unit          = (EditText)  view.findViewById(R.id.profile_unit_text);
        ZIP_Code          = (EditText)  view.findViewById(R.id.profile_postal_code);
        DOB_Year          = (EditText)  view.findViewById(R.id.profile_DOB_year);
        DOB_Month         = (EditText)  view.findViewById(R.id.profile_DOB_month);
        DOB_Day           = (EditText)  view.findViewById(R.id.profile_DOB_day);
        GenderSpinner     = (Spinner)   view.findViewById(R.id.profile_gender_spinner);
        ID_VImage         = (ImageView) view.findViewById(R.id.profile_id_vimage);
        IDImage           = (ImageView) view.findViewById(R.id.profile_id_image);


        // Starts in view mode, with every input disabled and the verification image hidden until
        // the first button press.
        Edit_And_Save.setText("ویرایش پروفایل");
        Edit_And_Save.setOnClickListener(this);
        IDCardNumber.setEnabled(false);
        Add_City.setEnabled(false);
        Add_Street.setEnabled(false);
        Add_State.setEnabled(false);
        Add_Unit.setEnabled(false);
        ZIP_Code.setEnabled(false);
        DOB_Year.setEnabled(false);
        DOB_Month.setEnabled(false);
        DOB_Day.setEnabled(false);
        GenderSpinner.setEnabled(false);
        ID_VImage.setVisibility(View.GONE);
        // The ID image listener is attached in both modes, so the camera can be opened without
        // entering edit mode.
        IDImage.setOnClickListener(this);

        String IDCardNumber_Stored = Shared_User.get_one(mContext, "User_Card_Number");
        String IDCard_Stored       = Shared_User.get_one(mContext, "User_Card_Pic");
        String AddCity_Stored   = Shared_User.get_one(mContext, "Add_City");
        String AddState_Stored  = Shared_User.get_one(mContext, "Add_State");
        String AddStreet_Stored = Shared_User.get_one(mContext, "Add_Street");
        String AddUnit_Stored   = Shared_User.get_one(mContext, "Add_Unit");
        String ZIP_Code_Stored  = Shared_User.get_one(mContext, "ZIP_Code");


        // A stored "0" means no card number on file; the number itself is never shown, only a hint
        // telling whether one exists.
        if (IDCardNumber_Stored.equals("0")) IDCardNumber.setHint("موجود نیست");
        else IDCardNumber.setHint("موجود می باشد");
        if (IDCard_Stored.equals("0")) IDImage.setImageResource(R.drawable.icon_id_0);
        else IDImage.setImageResource(R.drawable.icon_id_1c);

        Add_City.setText(AddCity_Stored);
        Add_State.setText(AddState_Stored);
        Add_Street.setText(AddStreet_Stored);
        Add_Unit.setText(AddUnit_Stored);
        ZIP_Code.setText(ZIP_Code_Stored);

        String Gender_T = Shared_User.get_one(mContext, "Gender");
        // Gender is stored as the spinner position in text form, for example "1" selects the
        // second entry. A non-numeric value makes parseInt throw.
        int  Gender = Integer.parseInt(Gender_T);
        GenderSpinner.setSelection(Gender);

        // Stored date is "year-month-day"; "0000-00-00" means not set
        String Stored_DOB = Shared_User.get_one(mContext, "DOB");
        // The split runs before the "0000-00-00" check. A stored value with fewer than three
        // dash-separated parts would make the index reads below throw.
        String[] separated = Stored_DOB.split("-");
        String year = ""; String month = ""; String day = "";
        if (! Stored_DOB.equals("0000-00-00")){
            year  = separated[0];
            month = separated[1];
            day   = separated[2];
        }
        DOB_Year.setText(year);
        DOB_Month.setText(month);
        DOB_Day.setText(day);

        return view;
    }


    /**
     * Does nothing when the file is missing. Otherwise it sets the "has card" icon, re-encodes the
     * bitmap as JPEG at quality 100 and Base64-encodes it, with DEFAULT adding line breaks. It
     * then uploads the result under type "AUC1" for the stored user id. The parameter shadows the
     * field of the same name, so that field is left unchanged.
     */
    public void setIDImage(String PicIDCardPath){
        File imgFile = new  File(PicIDCardPath);
        if (imgFile.exists()) {
            IDImage.setImageResource(R.drawable.icon_id_1c);
            Bitmap myBitmap = BitmapFactory.decodeFile(PicIDCardPath);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            final String encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
            final String ID_Users = Shared_User.get_one(mContext, "ID_Users");
            UD.Do_Upload(mContext, "AUC1", ID_Users, "JPG", false, encodedImage);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn_save_page_2 :
                // The lock check comes before the mode switch, so a locked profile can neither
                // enter edit mode nor send changes.
                String Locked_Status = Shared_User.get_one(mContext, "Locked");
                if (Locked_Status.equals("1")){
                    Toast.makeText(mContext, "Profile Locked!", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (EditType == 0) {
                    EditType = 1;
                    Edit_And_Save.setText("ذخیره تغییرات");
                    IDCardNumber.setEnabled(true);
                    ID_VImage.setVisibility(View.VISIBLE);
                    Add_City.setEnabled(true);
                    Add_Street.setEnabled(true);
                    Add_State.setEnabled(true);
                    Add_Unit.setEnabled(true);
                    ZIP_Code.setEnabled(true);
                    DOB_Year.setEnabled(true);
                    DOB_Month.setEnabled(true);
                    DOB_Day.setEnabled(true);
                    GenderSpinner.setEnabled(true);
                }
                else if (EditType == 1) {

                    // The parts are joined as typed, without validation, so empty inputs produce
                    // "--".
                    DOB_Jalali = DOB_Year.getText().toString() + "-" + DOB_Month.getText().toString() + "-" + DOB_Day.getText().toString();

                        // The Update_Type value is forwarded as a POST parameter so the server can
                        // tell which profile page sent the data.
                        Update_User_Info("PROFILE_INFO_2");


                }
                break;

            case R.id.profile_id_image :
                // When permission is denied, this only asks for it with request code 12345. The
                // user must tap again after granting, because nothing here reopens the camera.
                if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED){
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 12345);
                }else {
                    Intent intent = new Intent(mContext, CameraActivity_JPEG.class);
                    getActivity().startActivityForResult(intent, REQUEST_CODE_ID_CARD);
                }
                break;
        }
    }


    private void Update_User_Info(final String Update_Type){
        // Disabling the button while the request is in flight stops a second press from queuing a
        // duplicate update.
        Edit_And_Save.setText("درحال ارسال تغییرات ..");
        Edit_And_Save.setEnabled(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Update_User_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // REST parses the raw response body. Its result code picks the branch below, and
                // any code other than "0" or "1" matches no case, leaving the button disabled with
                // the sending label.
                REST REST = new REST(getContext(), response);
                switch (REST.getRES_CODE()){
                    // Code "0" keeps edit mode and the typed values, and re-enables the button so
                    // the same data can be sent again.
                    case "0" :
                        Edit_And_Save.setText("ارسال مجدد");
                        Edit_And_Save.setEnabled(true);
                        break;

                    // Stored values come from the server's reply rather than from the inputs, so
                    // local storage mirrors what the server accepted. A JSONException stops the
                    // remaining writes but still falls through to locking the inputs.
                    case "1" :
                        try {
                            Shared_User.set_one(mContext, "User_Card_Number", REST.getRES_VAL_String("User_Card_Number"));
                            Shared_User.set_one(mContext, "Add_Country",      REST.getRES_VAL_String("Add_Country"));
                            Shared_User.set_one(mContext, "Add_City",         REST.getRES_VAL_String("Add_City"));
                            Shared_User.set_one(mContext, "Add_State",        REST.getRES_VAL_String("Add_State"));
                            Shared_User.set_one(mContext, "Add_Street",       REST.getRES_VAL_String("Add_Street"));
                            Shared_User.set_one(mContext, "Add_Unit",         REST.getRES_VAL_String("Add_Unit"));
                            Shared_User.set_one(mContext, "ZIP_Code",         REST.getRES_VAL_String("ZIP_Code"));
                            Shared_User.set_one(mContext, "Gender",           REST.getRES_VAL_String("Gender"));
                            Shared_User.set_one(mContext, "DOB",              REST.getRES_VAL_String("DOB"));
                        }
                        catch (JSONException e) {e.printStackTrace();}

                        // Returning to view mode mirrors the initial setup in onCreateView, except
                        // that the button gets a different label.
                        EditType = 0;
                        IDCardNumber.setEnabled(false);
                        Add_City.setEnabled(false);
                        Add_Street.setEnabled(false);
                        Add_State.setEnabled(false);
                        Add_Unit.setEnabled(false);
                        ZIP_Code.setEnabled(false);
                        DOB_Year.setEnabled(false);
                        DOB_Month.setEnabled(false);
                        DOB_Day.setEnabled(false);
                        GenderSpinner.setEnabled(false);
                        ID_VImage.setVisibility(View.GONE);
                        Edit_And_Save.setText("ویرایش محتویات");
                        Edit_And_Save.setEnabled(true);
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error is treated like code "0": edit mode stays and the button
                // is re-enabled for retry.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                Edit_And_Save.setText("ارسال مجدد");
                Edit_And_Save.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the values are read
                // from the inputs at that point, not when Update_User_Info is called.
                final String IDCardNumber_Saved = IDCardNumber.getText().toString();
                Map<String, String> params = new HashMap<String, String>();
                params.put("User_Card_Number", IDCardNumber_Saved);
                // The country is always sent as a fixed value, whatever the user typed.
                params.put("Add_Country", "Iran");
                params.put("Add_City", Add_City.getText().toString());
                params.put("Add_State", Add_State.getText().toString());
                params.put("Add_Street", Add_Street.getText().toString());
                params.put("Add_Unit", Add_Unit.getText().toString());
                params.put("ZIP_Code", ZIP_Code.getText().toString());
                // Gender is sent as the spinner index, the same form that onCreateView parses back
                // from storage.
                params.put("Gender", String.valueOf(GenderSpinner.getSelectedItemPosition()));
                params.put("DOB", DOB_Jalali);
                params.put("ID_Users", Shared_User.get_one(mContext, "ID_Users"));
                params.put("Token", Shared_User.get_one(mContext, "Token"));
                params.put("Type", "Update_Profile_User");
                params.put("Update_Type", Update_Type);

                return params;
            }
        };

        // The tag lets queued requests of this kind be cancelled through the shared queue by name.
        Coole.getInstance().addToRequestQueue(stringRequest,"Update_User_Info");
    }


}
