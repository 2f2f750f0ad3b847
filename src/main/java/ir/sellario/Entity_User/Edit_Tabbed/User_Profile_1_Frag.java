/*
 * Shows the first profile page. It fills the fields from the values Shared_User has stored, lets
 * the user switch into an edit mode and send the changes, and lets them replace the profile
 * picture with a camera capture. EditType works as a two-state switch on Edit_And_Save: the first
 * tap unlocks the fields, and a tap while editing posts the form through Volley. Only a server
 * result code of "1" returns the page to view mode. For the picture, CameraActivity_JPEG is
 * started from the host activity, which later calls setUserImage with the file path. That method
 * re-encodes the image, hands it to Upload_Document, and clears the old thumbnail URL from the
 * image loader's caches so the new picture is fetched next time. Listeners on Name and Email
 * re-check each field with a regex on every change and switch the marker icon beside it.
 */
package ir.sellario.Entity_User.Edit_Tabbed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import ir.sellario.Camera.CameraActivity_JPEG;
import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Coole.Upload_Document;
import ir.sellario.Dialog.Dialog_General_Edit_Profile;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Tools.REST;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class User_Profile_1_Frag extends Fragment implements View.OnClickListener {
    //-------------------------------------------------------------------------------------------- Var
    private EditText Name, UserName, Mobile, Email, PreMobile;
    private ImageView UserImage;
    /**
     * Marker icons beside the fields that show whether the regex checks passed. They are hidden
     * whenever the page is in view mode.
     */
    private ImageView Name_VImage, UserName_VImage, Mobile_VImage, Email_VImage;
    private TextView InfoStatusFa, InfoStatusEn, IDUser;
    public MenuItem playMenu = null;
    /**
     * 0 means view mode and 1 means editing. It goes to 1 on the first button tap and back to 0
     * only after the server answers with code "1".
     */
    private int EditType = 0;
    private Button Edit_And_Save;
    //----------------------------------------------------------------------------------------------
    private String PicUserPath = "";
    private String PicIDCardPath = "";
    //----------------------------------------------------------------------------------------------
    private Vibrator vib;
    //----------------------------------------------------------------------------------------------
    private Context mContext;
    //----------------------------------------------------------------------------------------------
    private String Upload_Document_URL;
    /**
     * Created in onCreateView, so setUserImage works only after the view has been built.
     */
    private Upload_Document UD;
    //----------------------------------------------------------------------------------------------
    private static final int REQUEST_CODE_USER_IMAGE = 1001;
    private static final int REQUEST_CODE_ID_CARD = 1002;
    //----------------------------------------------------------------------------------------------
    private String Update_User_URL;
    //----------------------------------------------------------------------------------------------

    public User_Profile_1_Frag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mView = inflater.inflate(
                R.layout.user_profile_page_1,
                container, false);

        vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // The view's context is kept and used for every preference read, the uploader and the
        // toasts in this class.
        mContext = mView.getContext();
        UD = new Upload_Document(mContext);
        // Both endpoints are formed by joining a file name directly onto the stored URL_Server
        // value, with no separator added, so that value has to end where the file name should
        // begin.
        Update_User_URL = Shared_Servers.get_one(mContext, "URL_Server") + "item_user.php";
        Upload_Document_URL =  Shared_Servers.get_one(mContext, "URL_Server") + "upload_documents.php";

        Edit_And_Save = (Button) mView.findViewById(R.id.btn_save_page_1);
        Name = (EditText) mView.findViewById(R.id.profile_name_text);
        PreMobile = (EditText) mView.findViewById(R.id.profile_mobile_text1);
        Mobile = (EditText) mView.findViewById(R.id.profile_mobile_text);
        Email = (EditText) mView.findViewById(R.id.profile_email_text);
        UserName = (EditText) mView.findViewById(R.id.profile_username_text);
        InfoStatusFa = (TextView) mView.findViewById(R.id.profile_info_status_fa);
        InfoStatusEn = (TextView) mView.findViewById(R.id.profile_info_status_en);
        IDUser = (TextView) mView.findViewById(R.id.profile_info_id_num);
        UserImage = (ImageView) mView.findViewById(R.id.profile_user_image);

        Name_VImage = (ImageView) mView.findViewById(R.id.profile_name_vimage);
        UserName_VImage = (ImageView) mView.findViewById(R.id.profile_username_vimage);
        Mobile_VImage = (ImageView) mView.findViewById(R.id.profile_mobile_vimage);
        Email_VImage = (ImageView) mView.findViewById(R.id.profile_email_vimage);

        // The button starts with the view-mode label. The edit-mode label is set in onClick, and
        // the view-mode text is set again on success.
        Edit_And_Save.setText("\u0648\u06cc\u0631\u0627\u06cc\u0634 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644");
        Edit_And_Save.setOnClickListener(this);
        UserImage.setOnClickListener(this);

        // All fields start locked. In this class PreMobile and Mobile are only ever disabled, and
        // edit mode unlocks Name, Email and, in some cases, UserName.
        Name.setEnabled(false);
        PreMobile.setEnabled(false);
        Mobile.setEnabled(false);
        Email.setEnabled(false);
        UserName.setEnabled(false);

        Name_VImage.setVisibility(View.GONE);
        UserName_VImage.setVisibility(View.GONE);
        Mobile_VImage.setVisibility(View.GONE);
        Email_VImage.setVisibility(View.GONE);

        //------------------------------------------------------------------------------------------
        Load_Profile_Image();
        Name.setText(Shared_User.get_one(mContext, "Name"));
        PreMobile.setText("+98");
        String mob = Shared_User.get_one(mContext, "Mobile");
        if(mob.length() > 0){
            // The first three characters of the stored number are dropped because PreMobile shows
            // the fixed +98 prefix. getParams joins the two fields back together when the form is
            // sent.
            Mobile.setText(mob.substring(3));
        }
        Email.setText(Shared_User.get_one(mContext, "Email"));
        UserName.setText(Shared_User.get_one(mContext, "User_Name"));
        IDUser.setText(Shared_User.get_one(mContext, "ID_Users"));
        //-------------------------------------------------------
        String State = Shared_User.get_one(mContext, "State_User");
        // The three arrays are parallel: the position of the stored state code in user_state_codes
        // picks the Persian and English labels at the same position.
        String[] State_Strings = getResources().getStringArray(R.array.user_state_codes);
        String[] State_Values_Fa = getResources().getStringArray(R.array.user_state_values_fa);
        String[] State_Values_En = getResources().getStringArray(R.array.user_state_values_en);
        // indexOf gives -1 for an unknown or empty state, and in that case the status texts keep
        // their values from the layout.
        int State_Index = Arrays.asList(State_Strings).indexOf(State);
        if (State_Index >= 0) {
            InfoStatusFa.setText(State_Values_Fa[State_Index]);
            InfoStatusEn.setText(State_Values_En[State_Index]);
        }
        //------------------------------------------------------------------------------------------
        Name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String NamePart = Name.getText().toString();
                // Needs two or more characters from U+0600 to U+06DD, exactly one space, then two
                // or more such characters again. Because find() looks for the pattern anywhere,
                // extra words before or after are still accepted, while two Latin words such as
                // "ab cd" fail.
                Pattern NamePattern = Pattern.compile("[\\u0600-\\u06DD]{2,} [\\u0600-\\u06DD]{2,}");
                Matcher NamePattern_Matcher = NamePattern.matcher(NamePart);
                boolean Chked = NamePattern_Matcher.find();
                if(Chked) {
                    Name_VImage.setImageResource(R.drawable.check_true2);
                    // The flag follows the latest regex result, set again on every keystroke.
                    Chk_Name = true;
                }else{
                    Name_VImage.setImageResource(R.drawable.check_false);
                    Chk_Name = false;
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        Email.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String NamePart = Email.getText().toString();
                Pattern NamePattern = Pattern.compile("[A-Z,a-z,0-9,\\-,_,\\.]{2,}@[A-Z,a-z,0-9,\\-,_,\\.]{2,}\\.[A-Z,a-z,0-9,\\-,_,\\.]{1,6}");
                Matcher NamePattern_Matcher = NamePattern.matcher(NamePart);
                boolean Chked = NamePattern_Matcher.find();
                if(Chked) {
                    Email_VImage.setImageResource(R.drawable.check_true2);
                    Chk_Email = true;
                }else{
                    Email_VImage.setImageResource(R.drawable.check_false);
                    Chk_Email = false;
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        //------------------------------------------------------------------------------------------
        return mView;
    }
    //------------------------------------------------------------------------------------------Tools
    private void Load_Profile_Image(){
        String DocDownloadPath = Shared_Servers.get_one(mContext,"URL_Docs_Download");
        String UserPicThumbnailPath = Shared_User.get_one(mContext,"User_Pic_Thumbnail");
        String MyImgFullPath;
        // A stored thumbnail path of four characters or fewer counts as no picture. The empty URI
        // then makes the loader show icon_user, through showImageForEmptyUri.
        if(UserPicThumbnailPath.length() > 4){
            MyImgFullPath = DocDownloadPath+UserPicThumbnailPath;
        }else{
            MyImgFullPath = "";
        }
        //---------------------------------------------------- //
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // icon_user stands in both for an empty URI and for a failed load. RGB_565 stores 2 bytes
        // per pixel instead of 4 for ARGB_8888, and each image fades in over 500 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_user)
                .showImageOnFail(R.drawable.icon_user)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
        //---------------------------------------------------- //
        imageLoader.displayImage(MyImgFullPath, UserImage, options);
    }

    /**
     * Called by the host activity with the path of the captured file. If no file exists at that
     * path, nothing happens: no preview, no upload and no cache change.
     */
    public void setUserImage(String Path) {
        File imageFile = new File(Path);
        if(imageFile.exists()) {
            Uri imageUri = Uri.fromFile(imageFile);
            UserImage.setImageURI(imageUri);
            // Takes back the bitmap that setImageURI just decoded into the ImageView, so the
            // preview and the upload come from the same decoded image.
            Bitmap Temp_Bitmap = ((BitmapDrawable)UserImage.getDrawable()).getBitmap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Re-encodes as JPEG at quality 100, then as Base64 DEFAULT, which breaks the output
            // into lines.
            Temp_Bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            String Base64_Sent = Base64.encodeToString( baos.toByteArray(), Base64.DEFAULT);
            //---------------------------------------------------
            String ID_Users = Shared_User.get_one(mContext, "ID_Users");
            // The upload is handed off with the user's ID and the encoded image. Its outcome is
            // not reported back to this method.
            UD.Do_Upload(mContext,"AUP1",ID_Users,"JPG",true,Base64_Sent);
            //---------------------------------------------------
            String MyImgFullPath = Shared_Servers.get_one(mContext,"URL_Docs_Download") + Shared_User.get_one(mContext,"User_Pic_Thumbnail");
            MemoryCacheUtils.removeFromCache(MyImgFullPath, ImageLoader.getInstance().getMemoryCache());
            DiskCacheUtils.removeFromCache(MyImgFullPath, ImageLoader.getInstance().getDiskCache());
        }
    }
    //------------------------------------------------------------------------------------------
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_save_page_1:
                // A stored Locked value of "1" blocks both entering edit mode and sending.
                if (Shared_User.get_one(mContext, "Locked").equals("1")) {
                    Toast.makeText(mContext, "Profile Locked!", Toast.LENGTH_SHORT).show();
                } else {
                    // First tap while viewing: enter edit mode. Tap while editing: send. The mode
                    // does not change here after a send; the response handler decides that.
                    if (EditType == 0) {
                        EditType = 1;
                        // UserName becomes editable only when the stored user name starts with
                        // '+'. Otherwise it stays locked and its marker stays hidden.
                        char char0 = Shared_User.get_one(mContext,"User_Name").charAt(0);
                        if (char0 == '+'){
                            UserName.setEnabled(true);
                            UserName_VImage.setVisibility(View.VISIBLE);
                        }else {
                            UserName.setEnabled(false);
                            UserName_VImage.setVisibility(View.GONE);
                        }
                        Name.setEnabled(true);
                        Email.setEnabled(true);
                        Name_VImage.setVisibility(View.VISIBLE);
                        Email_VImage.setVisibility(View.VISIBLE);
                        Edit_And_Save.setText("\u0630\u062e\u06cc\u0631\u0647 \u062a\u063a\u06cc\u06cc\u0631\u0627\u062a");
                    } else if (EditType == 1){
                        Update_User_Info("PROFILE_INFO_1");
                    }
                }
                break;
            case R.id.profile_user_image:
                // When camera permission is denied, only the request is made, with code 12345. The
                // camera opens on a later tap, once permission has been granted.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.CAMERA}, 12345);
                }else{
                    Intent intent = new Intent(mContext, CameraActivity_JPEG.class);
                    // Started through the activity, so the result goes to
                    // User_Profile_0_Tabbed_Act.onActivityResult under REQUEST_CODE_USER_IMAGE,
                    // which then calls setUserImage.
                    getActivity().startActivityForResult(intent, REQUEST_CODE_USER_IMAGE);
                }
                break;
        }
    }
    //------------------------------------------------------------------------------------------
    private void Update_User_Info(final String Update_Type){
        // The button is disabled while the request is in flight, so repeated taps cannot queue
        // more than one update.
        Edit_And_Save.setText("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u062a\u063a\u06cc\u06cc\u0631\u0627\u062a ..");Edit_And_Save.setEnabled(false);
        StringRequest userLogin = new StringRequest(Request.Method.POST, Update_User_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String Response_Result = null;
                REST rr = new REST(getContext(), response);
                // REST reads the result code out of the raw response. "0" offers a retry, and "1"
                // ends the edit.
                Response_Result = rr.getRES_CODE();
                switch (Response_Result) {
                    case "0":
                        Edit_And_Save.setText("\u0627\u0631\u0633\u0627\u0644 \u0645\u062c\u062f\u062f");
                        Edit_And_Save.setEnabled(true);
                        break;
                    case "1":
                        // On success the page goes back to the same locked, markers-hidden state
                        // that onCreateView sets up. A dialog is then shown that cannot be
                        // cancelled.
                        EditType = 0;
                        Name.setEnabled(false);
                        PreMobile.setEnabled(false);
                        Mobile.setEnabled(false);
                        Email.setEnabled(false);
                        UserName.setEnabled(false);
                        Name_VImage.setVisibility(View.GONE);
                        UserName_VImage.setVisibility(View.GONE);
                        Mobile_VImage.setVisibility(View.GONE);
                        Email_VImage.setVisibility(View.GONE);
                        Edit_And_Save.setText("\u0648\u06cc\u0631\u0627\u06cc\u0634 \u0645\u062d\u062a\u0648\u06cc\u0627\u062a");
                        Edit_And_Save.setEnabled(true);
                        Dialog_General_Edit_Profile DEP = new Dialog_General_Edit_Profile(getActivity());
                        DEP.setCancelable(false);
                        DEP.show();
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // On a network or server error the button is unlocked with the retry label, and
                // EditType stays 1 so the next tap sends again.
                Edit_And_Save.setText("\u0627\u0631\u0633\u0627\u0644 \u0645\u062c\u062f\u062f");
                Edit_And_Save.setEnabled(true);
            }
        }
        ){
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the values are read from
                // the fields at send time, not when the request is created.
                Map<String, String> params = new HashMap<String, String>();


                params.put("username_mobile", UserName.getText().toString());
                params.put("Name", Name.getText().toString());
                // Puts the +98 prefix back in front of the number that was shortened on load.
                params.put("Mobile", PreMobile.getText().toString()+Mobile.getText().toString());
                params.put("Email", Email.getText().toString());
                params.put("ID_Users", Shared_User.get_one(mContext,"ID_Users"));
                // The stored user ID and token are sent with every update, together with the fixed
                // action type.
                params.put("Token", Shared_User.get_one(mContext,"Token"));
                params.put("Type", "Update_Profile_User");
                params.put("Update_Type", Update_Type);
                return params;
            }
        };
        // The request goes on the app-wide queue under the tag Update_User_Info, which Volley's
        // cancelAll can use to cancel it.
        Coole.getInstance().addToRequestQueue(userLogin, "Update_User_Info");
    }
    //------------------------------------------------------------------------------------------Val
    private boolean
            Chk_Name = false,
            Chk_Mobile,
            Chk_Email = false,
            Chk_Password;
}
