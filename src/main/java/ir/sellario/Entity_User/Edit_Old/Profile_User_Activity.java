/*
 * Shows the signed-in user's profile from locally stored user values and lets the user edit and
 * upload it. onCreate fills a read-only form from Shared_User and loads the avatar through
 * Universal Image Loader. The edit menu item toggles EditType: the first tap unlocks the fields,
 * and the second builds the date string and posts the form with Volley through Update_User_Info.
 * Only a success response from the server locks the form again. Tapping the avatar or ID image
 * opens CameraActivity_JPEG, and onActivityResult sends the captured JPEG as Base64 through
 * Upload_Document.
 */
package ir.sellario.Entity_User.Edit_Old;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
import ir.sellario.Coole.MarshalMallowPermission;
import ir.sellario.Coole.R;
import ir.sellario.Coole.Upload_Document;
import ir.sellario.Dialog.Dialog_General_Edit_Profile;
import ir.sellario.Entity_User.Edit_Tabbed.User_Profile_0_Tabbed_Act;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Tools.Roozh;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile_User_Activity extends AppCompatActivity implements View.OnClickListener {

    public MenuItem playMenu;
    public AnimationDrawable homeDrawable;
    private ImageView UserImage, IDImage;
    private ImageView Name_VImage, ID_VImage, UserName_VImage, Mobile_VImage, Email_VImage;
    private TextView IDUser, Budget, InfoStatusFa, InfoStatusEn;
    private EditText Name, IDCardNumber, PreMobile, Mobile, Email, UserName;
    private EditText Add_City, Add_Street, Add_State, Add_Unit;
    private EditText ZIP_Code, DOB_Year, DOB_Month, DOB_Day;
    private Button Edit;
    private String PicUserPath = "", PicIDCardPath = "";
    /**
     * Edit state shared by onOptionsItemSelected and the Volley success callback: 0 means the form
     * is read-only and the menu item shows the edit icon, 1 means the fields are unlocked and the
     * next tap submits.
     */
    private int EditType = 0;
    /**
     * Set from the three date fields just before Update_User_Info runs, because getParams reads it
     * when the request body is built.
     */
    private String DOB_Jalali, DOB_AC;
    /**
     * Used by onActivityResult for both photo uploads; it is created once in onCreate after
     * setContentView.
     */
    private Upload_Document UD;
    private Spinner GenderSpinner;
    /**
     * One converter instance shared by both conversion methods; each method reads jCal.toString()
     * right after its own conversion call, so the result depends on that call having just set the
     * state.
     */
    private Roozh jCal = new Roozh();
    /**
     * Both URLs are the server base from Shared_Servers plus a script name, built in onCreate, so
     * they are null until onCreate has run.
     */
    private String Update_User_URL;
    private String Upload_Document_URL;

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell the avatar
     * capture from the ID card capture.
     */
    private static final int REQUEST_CODE = 1;
    private static final int REQUEST_CODE_IDCard = 2;

    MarshalMallowPermission marshMallowPermission = new MarshalMallowPermission(
            this);

    /**
     * Inflates the layout, wires the toolbar and views, fills every field from Shared_User, and
     * leaves the form read-only until the edit menu item is tapped. setContentView must come
     * before the findViewById calls, or they return null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_view_profile);

        UD = new Upload_Document(Profile_User_Activity.this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_profile_user);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0);
            toolbar.setNavigationIcon(R.drawable.ic_drawer_back);
            getSupportActionBar().setLogo(R.drawable.persian_coole_toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        Upload_Document UD = new Upload_Document(Profile_User_Activity.this);

        Update_User_URL = Shared_Servers.get_one(this, "URL_Server") + "item_user.php";
        Upload_Document_URL = Shared_Servers.get_one(this, "URL_Server") + "upload_documents.php";

        Name = (EditText) findViewById(R.id.profile_name_text);
        IDCardNumber = (EditText) findViewById(R.id.profile_id_text);
        PreMobile = (EditText) findViewById(R.id.profile_mobile_text1);
        Mobile = (EditText) findViewById(R.id.profile_mobile_text);
        Email = (EditText) findViewById(R.id.profile_email_text);
        UserName = (EditText) findViewById(R.id.profile_username_text);
        Add_City = (EditText) findViewById(R.id.profile_city_text);
        Add_Street = (EditText) findViewById(R.id.profile_street_text);
        Add_State = (EditText) findViewById(R.id.profile_state_text);
        Add_Unit = (EditText) findViewById(R.id.profile_unit_text);
        ZIP_Code = (EditText) findViewById(R.id.profile_postal_code);
        DOB_Year = (EditText) findViewById(R.id.profile_DOB_year);
        DOB_Month = (EditText) findViewById(R.id.profile_DOB_month);
        DOB_Day = (EditText) findViewById(R.id.profile_DOB_day);
        GenderSpinner = (Spinner) findViewById(R.id.profile_gender_spinner);

        // The form starts read-only; only the edit action in onOptionsItemSelected enables fields,
        // and PreMobile and Mobile are never enabled there.
        Name.setEnabled(false);
        IDCardNumber.setEnabled(false);
        PreMobile.setEnabled(false);
        Mobile.setEnabled(false);
        Email.setEnabled(false);
        UserName.setEnabled(false);
        Add_City.setEnabled(false);
        Add_Street.setEnabled(false);
        Add_State.setEnabled(false);
        Add_Unit.setEnabled(false);
        ZIP_Code.setEnabled(false);
        DOB_Year.setEnabled(false);
        DOB_Month.setEnabled(false);
        DOB_Day.setEnabled(false);
        GenderSpinner.setEnabled(false);


        InfoStatusFa = (TextView) findViewById(R.id.profile_info_status_fa);
        InfoStatusEn = (TextView) findViewById(R.id.profile_info_status_en);
        IDUser = (TextView) findViewById(R.id.profile_info_id_num);
        Budget = (TextView) findViewById(R.id.profile_info_budget);

        UserImage = (ImageView) findViewById(R.id.profile_user_image);
        IDImage = (ImageView) findViewById(R.id.profile_id_image);
        Name_VImage = (ImageView) findViewById(R.id.profile_name_vimage);
        ID_VImage = (ImageView) findViewById(R.id.profile_id_vimage);
        UserName_VImage = (ImageView) findViewById(R.id.profile_username_vimage);
        Mobile_VImage = (ImageView) findViewById(R.id.profile_mobile_vimage);
        Email_VImage = (ImageView) findViewById(R.id.profile_email_vimage);


        Load_Profile_Image();

        UserImage.setOnClickListener(this);
        IDImage.setOnClickListener(this);

        // The marker images beside the editable fields stay hidden in view mode and are shown only
        // while EditType is 1.
        Name_VImage.setVisibility(View.GONE);
        ID_VImage.setVisibility(View.GONE);
        UserName_VImage.setVisibility(View.GONE);
        Mobile_VImage.setVisibility(View.GONE);
        Email_VImage.setVisibility(View.GONE);

        Edit = (Button) findViewById(R.id.btn_edit);
        Edit.setOnClickListener(this);


        // The stored card number is never put into IDCardNumber; only a hint is set, where a
        // stored "0" means no number on record. A save therefore sends whatever text the user
        // typed, which may be empty.
        Name.setText(Shared_User.get_one(this, "Name"));
        if (Shared_User.get_one(this, "User_Card_Number").equals("0"))
            IDCardNumber.setHint("موجود نیست");
        else
            IDCardNumber.setHint("موجود می باشد");


        if (Shared_User.get_one(this, "User_Card_Number").equals("0")) {
            IDImage.setImageResource(R.drawable.icon_id_0);
        } else {
            IDImage.setImageResource(R.drawable.icon_id_1c);
        }

        PreMobile.setText("+98");
        // The stored mobile keeps a three-character country prefix that PreMobile shows
        // separately, so the prefix is cut here. For example "+989121234567" becomes "9121234567",
        // and getParams joins the two parts back into the full number. A stored value shorter than
        // three characters makes substring throw.
        Mobile.setText(Shared_User.get_one(this, "Mobile").substring(3));
        Email.setText(Shared_User.get_one(this, "Email"));
        UserName.setText(Shared_User.get_one(this, "User_Name"));
        IDUser.setText(Shared_User.get_one(this, "ID_Users"));
        Budget.setText(Shared_User.get_one(this, "Budget"));

        Add_City.setText(Shared_User.get_one(this, "Add_City"));
        Add_State.setText(Shared_User.get_one(this, "Add_State"));
        Add_Street.setText(Shared_User.get_one(this, "Add_Street"));
        Add_Unit.setText(Shared_User.get_one(this, "Add_Unit"));
        ZIP_Code.setText(Shared_User.get_one(this, "ZIP_Code"));

        // Gender is stored as the spinner's item index, the same value getParams sends back; a
        // non-numeric value makes parseInt throw NumberFormatException.
        GenderSpinner.setSelection(Integer.parseInt(Shared_User.get_one(this, "Gender")));


        // DOB is stored as year-month-day
        if (Shared_User.get_one(this, "DOB").equals("0000-00-00")) {
            DOB_Day.setText("");
            DOB_Month.setText("");
            DOB_Year.setText("");
        } else {
            // A value such as "1370-05-12" splits into year, month and day at indexes 0, 1 and 2.
            // A value without two dashes makes the index access throw.
            String[] set_DOB = Shared_User.get_one(this, "DOB").split("-");
            DOB_Day.setText(set_DOB[2]);
            DOB_Month.setText(set_DOB[1]);
            DOB_Year.setText(set_DOB[0]);
        }

        // Maps the account state code to a Persian and an English status line; a code outside
        // these five leaves both TextViews with whatever text the layout gives them.
        switch (Shared_User.get_one(this, "State_User")) {
            case "100":
                InfoStatusFa.setText("حساب کاربری خریدار فعال و مجاز می باشد");
                InfoStatusEn.setText("Buyer user account is active and eligible");
                break;

            case "101":
                InfoStatusFa.setText("حساب کاربری خریدار در حال بررسی می باشد");
                InfoStatusEn.setText("Buyer User Account is in process");
                break;

            case "102":
                InfoStatusFa.setText("حساب کاربری خریدار در وضعیت تعلیق می باشد");
                InfoStatusEn.setText("Buyer user account is temporarily disabled");
                break;

            case "103":
                InfoStatusFa.setText("حساب کاربری خریدار غیر فعال می باشد");
                InfoStatusEn.setText("Buyer account is disable by agent");
                break;

            case "199":
                InfoStatusFa.setText("حساب کاربری خریدار غیر فعال و در لیست سیاه می باشد.");
                InfoStatusEn.setText("Buyer user account is disabled and in blacklist");
                break;
        }
    }

    /**
     * Builds the avatar URL and shows it with Universal Image Loader, falling back to the
     * icon_user drawable.
     */
    private void Load_Profile_Image() {
        String Base_URL = Shared_Servers.get_one(this, "URL_Docs_Download");
        String Address = Shared_User.get_one(this, "User_Pic_Thumbnail");
        // A stored thumbnail path of four characters or fewer is treated as no picture. For
        // example "u.jpg" (5 characters) gets the download base prepended, while "" or "0" becomes
        // an empty URI, which shows icon_user through showImageForEmptyUri.
        if (Address.length() > 4) Address = Base_URL + Address;
        else Address = "";

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(Profile_User_Activity.this));

        // Disk caching is on, so a changed picture on the same URL needs the explicit cache
        // removal done in onActivityResult. EXACTLY scaling and RGB_565 keep the decoded bitmap
        // small, and EXIF orientation is applied.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_user)
                .showImageOnFail(R.drawable.icon_user)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();

        imageLoader.displayImage(Address, UserImage, defaultOptions);
    }


    /**
     * Both images open the same camera screen; only the request code differs, and onActivityResult
     * uses it to decide which upload to make.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_user_image:
                Intent i1 = new Intent(Profile_User_Activity.this, CameraActivity_JPEG.class);
                startActivityForResult(i1, REQUEST_CODE);
                break;

            case R.id.profile_id_image:
                Intent i2 = new Intent(Profile_User_Activity.this, CameraActivity_JPEG.class);
                startActivityForResult(i2, REQUEST_CODE_IDCard);
                break;
        }
    }

    /**
     * Posts the whole form to Update_User_URL. Callers must set DOB_Jalali first. The request runs
     * asynchronously, so the caller returns before the response arrives.
     */
    private void Update_User_Info() {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Update_User_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Success is decided only by the "message" field. Only the exact database
                    // error text counts as a failure; any other message, including an unknown one,
                    // takes the success branch.
                    JSONObject jObj = new JSONObject(response);
                    String msg = jObj.getString("message");
                    switch (msg) {
                        case "Database Error1. Please Try Again!":
                            Toast.makeText(getApplicationContext(),
                                    "خطا در برقراری ارتباط با سرور", Toast.LENGTH_LONG).show();
                            break;

                        // On success the form returns to view mode: EditType goes back to 0, the
                        // fields are disabled and the markers hidden. This is the only place
                        // EditType is reset, so after a failure the form stays editable and the
                        // next tap submits again.
                        default:
                            Toast.makeText(getApplicationContext(),
                                    "تغییرات با موفقیت ثبت شد", Toast.LENGTH_LONG).show();
                            Edit.setText("ویرایش محتویات");
                            EditType = 0;
                            Name.setEnabled(false);
                            IDCardNumber.setEnabled(false);
                            PreMobile.setEnabled(false);
                            Mobile.setEnabled(false);
                            Email.setEnabled(false);
                            UserName.setEnabled(false);
                            Add_City.setEnabled(false);
                            Add_Street.setEnabled(false);
                            Add_State.setEnabled(false);
                            Add_Unit.setEnabled(false);
                            ZIP_Code.setEnabled(false);
                            DOB_Year.setEnabled(false);
                            DOB_Month.setEnabled(false);
                            DOB_Day.setEnabled(false);
                            GenderSpinner.setEnabled(false);

                            Name_VImage.setVisibility(View.GONE);
                            ID_VImage.setVisibility(View.GONE);
                            UserName_VImage.setVisibility(View.GONE);
                            Mobile_VImage.setVisibility(View.GONE);
                            Email_VImage.setVisibility(View.GONE);
                            break;
                    }
                } catch (JSONException e) {
                    // A response that is not JSON or lacks "message" throws JSONException, and the
                    // same connection error toast is shown.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "خطا در برقراری ارتباط با سرور", Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is only logged; no toast appears and the form stays in
                // edit mode with EditType still 1.
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }

        }) {

            // Volley calls this when it builds the request body, so the values are read from the
            // views at send time, not when Update_User_Info was called.
            @Override
            protected Map<String, String> getParams() {

                String Gender;
                String IDCard = IDCardNumber.getText().toString();

                Gender = String.valueOf(GenderSpinner.getSelectedItemPosition());

                Map<String, String> params = new HashMap<>();
                params.put("username_mobile", UserName.getText().toString());
                params.put("Name", Name.getText().toString());
                params.put("User_Card_Number", IDCard);
                // Rebuilds the full number from the fixed prefix and the trimmed part, for example
                // "+98" + "9121234567" gives "+989121234567".
                params.put("Mobile", PreMobile.getText().toString() + Mobile.getText().toString());
                params.put("Email", Email.getText().toString());
                params.put("Add_Country", "Iran");
                params.put("Add_City", Add_City.getText().toString());
                params.put("Add_State", Add_State.getText().toString());
                params.put("Add_Street", Add_Street.getText().toString());
                params.put("Add_Unit", Add_Unit.getText().toString());
                params.put("ZIP_Code", ZIP_Code.getText().toString());
                // DOB_Jalali is whatever onOptionsItemSelected built from the three fields,
                // unpadded, so the digits typed as 1370, 5 and 12 are sent as "1370-5-12".
                params.put("DOB", DOB_Jalali);
                params.put("Gender", Gender);
                params.put("ID_Users", Shared_User.get_one(getApplicationContext(), "ID_Users"));
                params.put("Token", Shared_User.get_one(getApplicationContext(), "Token"));
                params.put("Type", "Update_Profile_User");

                return params;
            }
        };

        // The request is added to the app-wide queue under the tag "Update_User_Info".
        Coole.getInstance().addToRequestQueue(strReq, "Update_User_Info");
    }

    /**
     * Handles the camera result: the picked image is re-encoded as a JPEG at quality 100, turned
     * into Base64, and uploaded with a document code that depends on which image was tapped. A
     * cancelled capture or null data does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the result is capturing Image
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    if (data != null) {
                        String imagePath = data.getStringExtra("ExtraImageCapture");
                        // The camera screen returns the file path in the "ExtraImageCapture"
                        // extra; the upload is skipped if the file no longer exists.
                        File imgFile = new File(imagePath);
                        if (imgFile.exists()) {
                            UserImage.setImageURI(Uri.fromFile(imgFile));
                            // The bitmap is taken back from the ImageView after setImageURI, so
                            // this cast relies on the view holding a BitmapDrawable at this point.
                            Bitmap bitmapp = ((BitmapDrawable) UserImage.getDrawable()).getBitmap();
                            ByteArrayOutputStream bao = new ByteArrayOutputStream();
                            bitmapp.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                            // Base64.DEFAULT inserts line breaks into the encoded text; the string
                            // is passed on to Do_Upload unchanged.
                            String AA = Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
                            String ID_Users = Shared_User.get_one(getApplicationContext(), "ID_Users");
                            UD.Do_Upload(getApplicationContext(), "AUP1", ID_Users, "JPG", true, AA);

                            // ======== Clear in Cache Image Loader
                            String MyImgFullPath = Shared_Servers.get_one(this, "URL_Docs_Download") + Shared_User.get_one(this, "User_Pic_Thumbnail");
                            // Removes the old thumbnail URL from both loader caches so a later
                            // Load_Profile_Image fetches the new picture. The URL is built without
                            // the length check used in Load_Profile_Image, so it matches only when
                            // the stored path is longer than four characters.
                            MemoryCacheUtils.removeFromCache(MyImgFullPath, ImageLoader.getInstance().getMemoryCache());
                            DiskCacheUtils.removeFromCache(MyImgFullPath, ImageLoader.getInstance().getDiskCache());
                        }
                    }
                    break;

                case REQUEST_CODE_IDCard:
                    if (data != null) {
                        String imagePathIDCard = data.getStringExtra("ExtraImageCapture");
                        File imgFileIDCard = new File(imagePathIDCard);
                        if (imgFileIDCard.exists()) {
                            IDImage.setImageResource(R.drawable.icon_id_1c);
                            // The ID card image is decoded straight from the file, because IDImage
                            // shows a fixed icon rather than the photo.
                            Bitmap bitmapp = BitmapFactory.decodeFile(imagePathIDCard);
                            ByteArrayOutputStream bao = new ByteArrayOutputStream();
                            bitmapp.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                            String AA = Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
                            String ID_Users = Shared_User.get_one(getApplicationContext(), "ID_Users");
                            // Same upload as the avatar but with the code "AUC1" and false as the
                            // flag argument.
                            UD.Do_Upload(getApplicationContext(), "AUC1", ID_Users, "JPG", false, AA);
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile_user, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles back navigation, the two-step edit and save action, and links to the password and
     * wallet screens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_profile_edit:

                // When the stored Locked value is "1", both editing and saving are refused and
                // false is returned.
                if (Shared_User.get_one(this, "Locked").equals("1")) {
                    Toast.makeText(Profile_User_Activity.this, "Profile Locked!", Toast.LENGTH_SHORT).show();
                    return false;
                }

                if (EditType == 0) {

                    // The username can be edited only while the stored one starts with '+'. An
                    // empty stored username makes charAt(0) throw.
                    if (Shared_User.get_one(this, "User_Name").charAt(0) == '+') {
                        UserName.setEnabled(true);
                        UserName_VImage.setVisibility(View.VISIBLE);
                    } else {
                        UserName.setEnabled(false);
                        UserName_VImage.setVisibility(View.GONE);
                    }

                    Name.setEnabled(true); // True EditText Name
                    Name_VImage.setVisibility(View.VISIBLE);

                    IDCardNumber.setEnabled(true); // True EditText Melli Code
                    ID_VImage.setVisibility(View.VISIBLE);

                    Email.setEnabled(true);
                    Email_VImage.setVisibility(View.VISIBLE);

                    Add_City.setEnabled(true);
                    Add_Street.setEnabled(true);
                    Add_State.setEnabled(true);
                    Add_Unit.setEnabled(true);
                    ZIP_Code.setEnabled(true);
                    DOB_Year.setEnabled(true);
                    DOB_Month.setEnabled(true);
                    DOB_Day.setEnabled(true);
                    GenderSpinner.setEnabled(true);

                    item.setIcon(R.drawable.ic_icon_save);

                    EditType = 1;
                } else if (EditType == 1) {

                    // Builds the date as year-month-day from the raw field text with no
                    // validation, so empty fields give "--".
                    DOB_Jalali = DOB_Year.getText().toString() + "-" + DOB_Month.getText().toString() + "-" + DOB_Day.getText().toString();

                    // The request is only queued here. The icon change and the non-cancelable
                    // dialog happen at once, before the server replies.
                    Update_User_Info();

                    item.setIcon(R.drawable.profile_edit);

                    Dialog_General_Edit_Profile DLGP = new Dialog_General_Edit_Profile(Profile_User_Activity.this);
                    DLGP.setCancelable(false);
                    DLGP.show();

                }
                return true;

            case R.id.action_changepass:
                startActivity(new Intent(Profile_User_Activity.this, Profile_Pass_Activity.class));
                return true;

            case R.id.action_wallet:
                startActivity(new Intent(Profile_User_Activity.this, User_Profile_0_Tabbed_Act.class));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the three parts to jCal.PersianToGregorian and returns jCal's string form of the
     * resulting state.
     */
    public String ConvertFaToGr(int Year, int Month, int Day) {
        jCal.PersianToGregorian(Year, Month, Day);
        return jCal.toString();
    }

    /**
     * Expects a dash-separated year-month-day string. For example "2000-01-31" parses to 2000, 1
     * and 31; parseInt drops the leading zero, and a part that is not a number throws
     * NumberFormatException.
     */
    public String ConvertGrToFa(String s) {
        String[] s1 = s.split("-");

        // Fewer than three dash-separated parts make the array access throw before any conversion
        // runs.
        int Year = Integer.parseInt(s1[0]);
        int Month = Integer.parseInt(s1[1]);
        int Day = Integer.parseInt(s1[2]);

        jCal.GregorianToPersian(Year, Month, Day);
        return jCal.toString();
    }

}
