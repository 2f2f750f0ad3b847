/*
 * Collects the first step of a market's details: name, description, phone and fax with country
 * dialling prefixes, website, registrar ID, and a job and sub-job chosen from two spinners filled
 * from the local database through DatabaseHelper. Choosing a job reloads the sub-job spinner with
 * that job's sub-jobs. A text watcher on the title and a touch on the sub-job spinner set the two
 * REQUIREMENT flags. The confirm button checks them, copies the inputs into public static fields
 * and switches whichever host ViewPager holds this fragment to item 0; if the checks fail, it
 * shows a toast instead.
 */
package ir.sellario.Entity_Market.Create;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mukesh.countrypicker.fragments.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

import ir.sellario.Coole.R;
import ir.sellario.Entity_User.Create.Create_User_0_Tabbed_Fragment;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.SQLite.DatabaseHelper;
import ir.sellario.SQLite.JobsModel;
import ir.sellario.Tools.Phone_Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Create_Market_2_First extends Fragment {

    private EditText RegMarketTitle,RegMarketDetails;
    private EditText RegMarketPhone,RegMarketFax,RegMarketWeb,RegRegistrar;
    /**
     * Filled by the confirm button and static, so they outlive this view and are shared by every
     * instance; they stay null until confirm first passes its checks.
     */
    public static String NameMarket,DescriptionMarket, IDSubJob,Fax_Market,Tell_Market, Web_Market;
    public static String ID_Registrar;

    private TextView RegPhonePrefix,RegFaxPrefix;
    private CountryPicker countryPicker1,countryPicker2;
    /**
     * Set by the country pickers; the confirm handler reads the prefixes from the prefix
     * TextViews' text instead.
     */
    private String RegPhonePrefix_dialcode,RegPhonePrefix_code,RegFaxPrefix_dialcode,RegFaxPrefix_code;
    /**
     * REQUIREMENT_1 means the title holds two words, and REQUIREMENT_2 means the sub-job spinner
     * has been touched; the confirm button needs both.
     */
    private boolean  REQUIREMENT_1,REQUIREMENT_2;

    private DatabaseHelper DBHelper;
    private Spinner Load_Job_Spinner,Load_Sub_Job_Spinner;
    private Button Cancel;

    /**
     * Parallel lists: the name at index i is shown at spinner position i, and the ID at index i is
     * that entry's key.
     */
    private List<String> Jobs_List_Name = new ArrayList<String>();
    private List<String> Jobs_List_ID = new ArrayList<String>();

    private List<String> Sub_Jobs_List_Name = new ArrayList<String>();
    private List<String> Sub_Jobs_List_ID = new ArrayList<String>();

    private boolean  SUBJOB_SELECTED = false ;
    private boolean  SPINNER_JOBS_SELECTED = false ;
    private boolean  SPINNER_SUBJOBS_SELECTED = false ;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens, so the focused field
        // stays in view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View View_Fragment = inflater.inflate(R.layout.market_create_2_first, container, false);

        String URL_JOB = Shared_Servers.get_one(getActivity(),"URL_Server") + "load_job.php";
        String URL_SUBJOB = Shared_Servers.get_one(getActivity(),"URL_Server") + "load_sub_job.php";

        // One shared helper, used by both Load_Jobs and Load_Sub_Job.
        DBHelper = DatabaseHelper.getInstance(getContext());

        RegMarketTitle =(EditText)View_Fragment.findViewById(R.id.reg_market_title);
        RegMarketDetails =(EditText)View_Fragment.findViewById(R.id.reg_market_details);

        RegMarketPhone =(EditText)View_Fragment.findViewById(R.id.reg_phone);
        RegMarketFax =(EditText)View_Fragment.findViewById(R.id.reg_fax_text);
        RegMarketWeb =(EditText)View_Fragment.findViewById(R.id.reg_market_web);

        RegPhonePrefix = (TextView)View_Fragment.findViewById(R.id.reg_market_phone_prefix);
        RegFaxPrefix = (TextView)View_Fragment.findViewById(R.id.reg_market_fax_prefix);


        RegRegistrar = (EditText)View_Fragment.findViewById(R.id.reg_market_registrar);

        final ImageView Reg_Name_Image = (ImageView) View_Fragment.findViewById(R.id.reg_name_image);
        final ImageView Reg_Job_Image = (ImageView) View_Fragment.findViewById(R.id.reg_job_image);
        Load_Job_Spinner = (Spinner) View_Fragment.findViewById(R.id.spinner_job);
        Load_Sub_Job_Spinner = (Spinner) View_Fragment.findViewById(R.id.spinner_sub_job);
        final Button Confirm_Next1 = (Button)View_Fragment.findViewById(R.id.reg_market_btn_image_next);

        //country phone picker
        countryPicker1 = CountryPicker.newInstance("Select Country");
        // Separate pickers for phone and fax, each with its own listener that writes to its own
        // prefix view.
        countryPicker2 = CountryPicker.newInstance("Select Country");

        //Load Jobs
        Load_Jobs();

        //Loading Spinner on Touch
        Load_Job_Spinner.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(RegMarketTitle.getWindowToken(), 0);

                        // Returning false lets the spinner still handle the touch and open; the
                        // sub-job spinner becomes visible on the first touch of the job spinner.
                        Load_Sub_Job_Spinner.setVisibility(View.VISIBLE);
                        return false;
                    }
                }
        );

        //Loading Spinner on Selected
        Load_Job_Spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        SPINNER_JOBS_SELECTED =true;

                        // Each selection, including the initial one a spinner reports after its
                        // adapter is set, reloads the sub-jobs for the job ID at that position.
                        Load_Sub_Job(Integer.valueOf(Jobs_List_ID.get(i)));
                    }


                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                }

        );
        Load_Sub_Job_Spinner.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(RegMarketTitle.getWindowToken(), 0);

                        Reg_Job_Image.setImageResource(R.drawable.check_true2);
                        // REQUIREMENT_2 is set by touching the sub-job spinner, not by selecting
                        // an item, and nothing here clears it, so confirm also checks the selected
                        // position, which is -1 when the spinner is empty.
                        REQUIREMENT_2 = true;

                        return false;
                    }
                }
        );
        Load_Sub_Job_Spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                        boolean state_before_this = SPINNER_SUBJOBS_SELECTED;
                        SPINNER_SUBJOBS_SELECTED =true;

                    }


                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                }

        );

        //TextWatcher to check Text Validity
        RegMarketTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String Check_Valid_Name = RegMarketTitle.getText().toString();
                // Matches two runs of characters from U+0021 upward joined by exactly one space,
                // anywhere in the text, because find is used rather than matches: "Blue Shop"
                // passes, while "Shop" and "Blue  Shop" (two spaces) fail, since spaces, tabs and
                // control characters fall outside the range.
                String pattern = "[\\u0021-\\uFFFF]+ [\\u0021-\\uFFFF]+";
                Pattern r = Pattern.compile(pattern);
                Matcher m = r.matcher(Check_Valid_Name);
                if (m.find( )) {
                    Reg_Name_Image.setImageResource(R.drawable.check_true2);
                    REQUIREMENT_1 = true;
                }else {
                    Reg_Name_Image.setImageResource(R.drawable.check_false);
                    REQUIREMENT_1 = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        countryPicker1.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode,int flagDrawableResID) {
                // The text is the code, two spaces, then the dial code in brackets; the confirm
                // handler splits on a space and keeps element 0, which is the code.
                RegPhonePrefix.setText(code+"  "+"("+dialCode+")");
                RegPhonePrefix_code = code;
                RegPhonePrefix_dialcode=dialCode;
                countryPicker1.dismiss();;
            }
        });

        countryPicker2.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode,int flagDrawableResID) {
                RegFaxPrefix.setText(code+"  "+"("+dialCode+")");
                RegFaxPrefix_code = code;
                RegFaxPrefix_dialcode=dialCode;
                countryPicker2.dismiss();;
            }
        });

        RegPhonePrefix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryPicker1.show(getActivity().getSupportFragmentManager(),"PHONE_COUNTRY_PICKER");
            }
        });

        RegFaxPrefix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryPicker2.show(getActivity().getSupportFragmentManager(),"FAX_COUNTRY_PICKER");
            }
        });


        Confirm_Next1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Toast Notify for the fields that are not correct and must be filled
                if (REQUIREMENT_1 && REQUIREMENT_2 && Load_Sub_Job_Spinner.getSelectedItemPosition() >= 0) {
                    // Description, phone, fax, website and registrar are taken as typed, with no
                    // check of their own.
                    NameMarket = RegMarketTitle.getText().toString();
                    DescriptionMarket = RegMarketDetails.getText().toString();

                    ID_Registrar = RegRegistrar.getText().toString();

                    Phone_Tools Set_Phone = new Phone_Tools();
                    //Declare Strings
                    String pre_phone,pre_fax,phone,fax;

                    // Keeps the first space-separated word: for the text "X  (Y)" set by a picker,
                    // that is "X".
                    pre_phone = RegPhonePrefix.getText().toString().split(" ")[0]; //Phone Prefix
                    pre_fax = RegFaxPrefix.getText().toString().split(" ")[0]; //Fax Prefix

                    phone = RegMarketPhone.getText().toString(); //Phone Number
                    fax = RegMarketFax.getText().toString(); //Fax Number

                    //Providing Sub_job id
                    int j = Load_Sub_Job_Spinner.getSelectedItemPosition();
                    // Spinner positions map one-to-one onto Sub_Jobs_List_ID, so this is the ID of
                    // the visible sub-job; the >= 0 check above keeps get from being called with
                    // -1.
                    IDSubJob = Sub_Jobs_List_ID.get(j);

                    //Get Phone and Fax
                    Tell_Market = Set_Phone.getInternationalwithSpaces(phone, pre_phone);
                    Fax_Market = Set_Phone.getInternationalwithSpaces(fax,pre_fax);

                    //Get Web Address
                    if(!RegMarketWeb.getText().toString().equals("http://www."))
                        Web_Market = RegMarketWeb.getText().toString();
                    else
                        Web_Market = "";

                    // The page switched to depends on which pager hosts the view; the static
                    // fields are already written even if neither id matches.
                    if (((ViewGroup)getView().getParent()).getId() ==R.id.create_store_pager)
                        Create_Market_0_Tabbed_Frag.mViewPager.setCurrentItem(0);
                    else if (((ViewGroup)getView().getParent()).getId() ==R.id.registration_pager)
                        Create_User_0_Tabbed_Fragment.mViewPager.setCurrentItem(0);

                }
                else
                    Toast.makeText(getContext(),R.string.reg_fields_are_empty,Toast.LENGTH_SHORT).show();

            }
        });



        return View_Fragment;
    }


    /**
     * Fills the job spinner from the local database. The lists are emptied first, so a recreated
     * view does not repeat entries.
     */
    private void Load_Jobs(){

        List<JobsModel> JobsList;
        JobsList = DBHelper.getOnlyJobsList();
        Jobs_List_Name.clear();
        Jobs_List_ID.clear();
        for(int j=0;j<JobsList.size(); j++) {
            Jobs_List_Name.add(JobsList.get(j).Name_Job_fa);
            // The stored ID is the model's ID_Sub_Job field, and the job spinner's handler parses
            // it to an int and passes it to Load_Sub_Job.
            Jobs_List_ID.add(String.valueOf(JobsList.get(j).ID_Sub_Job));

        }
        ArrayAdapter<String> Spinner_adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,Jobs_List_Name);
        Spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Load_Job_Spinner.setAdapter(Spinner_adapter);
    }


    /**
     * Queries the sub-jobs of ID_Job, refills both sub-job lists in step, and gives the sub-job
     * spinner a new adapter over them. If the query returns nothing, the spinner is left empty and
     * confirm refuses to proceed.
     */
    private  void  Load_Sub_Job(int ID_Job){

        List<JobsModel> Jobs;
        Jobs = DBHelper.getOnlySubJubsListOf(ID_Job);

        // The lists are fields reused on every job selection, so without this clearing the
        // sub-jobs of earlier jobs would pile up and the indexes would stop matching the new list.
        if(Sub_Jobs_List_Name.size()!=0 || Sub_Jobs_List_ID.size()!=0){
            Sub_Jobs_List_Name.clear();
            Sub_Jobs_List_ID.clear();
        }

        for(int j=0;j<Jobs.size(); j++){
            Sub_Jobs_List_Name.add(Jobs.get(j).Name_Job_fa);
            Sub_Jobs_List_ID.add(String.valueOf(Jobs.get(j).ID_Sub_Job));
        }



        ArrayAdapter<String> Spinner_adapter1 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,Sub_Jobs_List_Name);
        Spinner_adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A new adapter replaces the old one on each call, so the spinner shows the newly filled
        // lists and its choice starts over for the new job.
        Load_Sub_Job_Spinner.setAdapter(Spinner_adapter1);
    }
}
