/*
 * Drives a market search form with seven collapsible groups: jobs, status, features, delivery,
 * payment, sort and distance. Each group pairs a header, a child panel, an arrow indicator, a
 * summary text and a clear icon. onCreateView binds every view, sends their clicks to onClick,
 * fills the job spinner from the database and then replays the last saved search through
 * Load_Search_Markets. onClick switches on the clicked view's ID to open one panel at a time, keep
 * each summary and clear icon in step with its boxes, and reset a group from its clear icon. The
 * search button turns the widgets into a filter map and a sort map, saves the selections to
 * Shared_Search and hands both maps, with the table name "Shops", to the host activity through
 * OnDataPass.
 */
package ir.sellario.Search.tab_market;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import ir.sellario.Coole.R;
import ir.sellario.SQLite.DatabaseHelper;
import ir.sellario.SQLite.JobsModel;
import ir.sellario.Search.Shared_Search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;

public class Tab_Market extends Fragment implements  View.OnClickListener {
    /**
     * Callback the host activity implements; onClick calls it once per press of the search button,
     * with maps whose keys and values are all strings.
     */
    public interface OnDataPass {
        void onDataPass(String Table,HashMap Filters,HashMap Sorts);
    }
    /**
     * Set in onAttach and null before it; the search button case calls it without a check.
     */
    private OnDataPass dataPasser;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes OnDataPass a precondition on the host: an activity that does not
        // implement it fails here with a ClassCastException, not later on the search button.
        dataPasser = (OnDataPass) activity;
    }
    private boolean flag_visible_spinner = false;


    private static String IDSubJob;

    private TextView Selection_Features, Selection_Status, Selection_Payment, Selection_Delivery, Selection_Jobs, Selection_Sort, Selection_Distance,Debug_Filters,Debug_Sorts;
    private ImageView Indic_Status, Indic_Jobs, Indic_Features, Indic_Payment, Indic_Delivery, Indic_Sort, Indic_Distance,
                      Clear_Jobs, Clear_Payment, Clear_Features,Clear_Status,Clear_Sort,Clear_Delivery,Clear_Distance;
    private EditText Text_Search;
    private LinearLayout Group_Jobs, Group_Status, Group_Features, Group_Payment, Group_Delivery,Group_Sort,Group_Distance,Button_Search_Market,
                         Child_Jobs,Child_Status,Child_Features,Child_Delivery,Child_Payment,Child_Sort,Child_Distance;
    private Spinner Spinner_Jobs,Spinner_SubJubs;
    private RadioButton Radio_Sort_1,Radio_Sort_2,Radio_Sort_3,Radio_Sort_4,Radio_Sort_5,Radio_Sort_6,Radio_Sort_7;
    private RadioButton Radio_Distance_1,Radio_Distance_2,Radio_Distance_3,Radio_Distance_4;
    private CheckBox Check_Status_1,Check_Status_2,Check_Status_3,Check_Status_4,Check_Status_5,Check_Status_6;
    private CheckBox Check_Fet_1,Check_Fet_2,Check_Fet_3,Check_Fet_4,Check_Fet_5,Check_Fet_6,Check_Fet_7,Check_Fet_8,Check_Fet_9,Check_Fet_10,
                     Check_Fet_11,Check_Fet_12,Check_Fet_13,Check_Fet_14,Check_Fet_15,Check_Fet_16;
    private CheckBox Check_Del_1,Check_Del_2,Check_Del_3,Check_Del_4,Check_Del_5,Check_Del_6,Check_Del_7;
    private CheckBox Check_Pay_1,Check_Pay_2,Check_Pay_3,Check_Pay_4,Check_Pay_5,Check_Pay_6,Check_Pay_7,Check_Pay_8,Check_Pay_9,Check_Pay_10;
    private MultiStateToggleButton Tgl_Payment_Condition;
    private RadioGroup RadioGroup_Sort,RadioGroup_Distance;
    private Activity mActivity;
    private View rootView;

    private ArrayList<String> FiltersArr = new ArrayList<>();
    private ArrayList<String> SortsArr = new ArrayList<>();
    private String Filters,Sorts;

    /**
     * Position of the checked distance button, refreshed on each Gather_Filters_Map call; only
     * positions 0 to 2 add a distance filter.
     */
    private int Radio_Distance_Index;

    /**
     * ID of the narrowest job picked in the two spinners. The empty string means no job filter and
     * keeps the JOB key out of the filter map.
     */
    private String Final_Jobs_ID = "";
    // Sub-job position of the last search, set again once its job's sub-jobs are loaded
    private int Saved_Sub_Job = 0;
    private String Splitter = ",-,";

    public Tab_Market() {
    }

    /**
     * Binding order matters here. The child panels and indicators must be found before
     * CloseOtherGroups runs. Every widget that Load_Search_Markets clicks must be bound and
     * listening before the saved search is replayed at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.search_tab_market, container, false);


        // Initializing
        Text_Search = (EditText) rootView.findViewById(R.id.Text_Search_Market);
        Debug_Filters = (TextView) rootView.findViewById(R.id.Debug_Filters);
        Debug_Sorts = (TextView) rootView.findViewById(R.id.Debug_Sorts);
        Tgl_Payment_Condition = (MultiStateToggleButton) rootView.findViewById(R.id.tgl_payment);
        // Of the toggle's two states the second starts on, which Gather_Filters_Map reads as the
        // OR payment condition until the user switches it.
        Tgl_Payment_Condition.setStates(new boolean[]{false,true});
        //
        Group_Jobs = (LinearLayout) rootView.findViewById(R.id.Btn_Group_Jobs);
        Group_Status = (LinearLayout) rootView.findViewById(R.id.Btn_Group_Status);
        Group_Features = (LinearLayout) rootView.findViewById(R.id.Btn_Group_Features);
        Group_Delivery = (LinearLayout) rootView.findViewById(R.id.Btn_Group_Delivery);
        Group_Payment = (LinearLayout) rootView.findViewById(R.id.Btn_Group_Payment);
        Group_Sort = (LinearLayout) rootView.findViewById(R.id.Btn_Group_Sort);
        Group_Distance = (LinearLayout) rootView.findViewById(R.id.Btn_Group_Distance);
        Button_Search_Market = (LinearLayout) rootView.findViewById(R.id.Btn_Search);
        // assign click listener to Groups
        Group_Jobs.setOnClickListener(this);
        Group_Status.setOnClickListener(this);
        Group_Features.setOnClickListener(this);
        Group_Delivery.setOnClickListener(this);
        Group_Payment.setOnClickListener(this);
        Group_Sort.setOnClickListener(this);
        Group_Distance.setOnClickListener(this);
        Button_Search_Market.setOnClickListener(this);
        //
        Child_Jobs = (LinearLayout) rootView.findViewById(R.id.Frame_Child_Jobs);
        Child_Status = (LinearLayout) rootView.findViewById(R.id.Frame_Child_Status);
        Child_Features = (LinearLayout) rootView.findViewById(R.id.Frame_Child_Features);
        Child_Sort = (LinearLayout) rootView.findViewById(R.id.Frame_Child_Sort);
        Child_Distance = (LinearLayout) rootView.findViewById(R.id.Frame_Child_Distance);
        Child_Delivery = (LinearLayout) rootView.findViewById(R.id.Frame_Child_Delivery);
        Child_Payment = (LinearLayout) rootView.findViewById(R.id.Frame_Child_Payment);
        // assign click listener to Frames
        Child_Jobs.setOnClickListener(this);
        Child_Status.setOnClickListener(this);
        Child_Delivery.setOnClickListener(this);
        Child_Payment.setOnClickListener(this);
        Child_Features.setOnClickListener(this);
        Child_Sort.setOnClickListener(this);
        Child_Distance.setOnClickListener(this);
        //
        Indic_Jobs = (ImageView) rootView.findViewById(R.id.Img_Indicator_Jobs);
        Indic_Status = (ImageView) rootView.findViewById(R.id.Img_Indicator_Status);
        Indic_Features = (ImageView) rootView.findViewById(R.id.Img_Indicator_Features);
        Indic_Delivery = (ImageView) rootView.findViewById(R.id.Img_Indicator_Delivery);
        Indic_Payment = (ImageView) rootView.findViewById(R.id.Img_Indicator_Payment);
        Indic_Sort = (ImageView) rootView.findViewById(R.id.Img_Indicator_Sort);
        Indic_Distance = (ImageView) rootView.findViewById(R.id.Img_Indicator_Distance);
        // An empty name matches none of the groups, so every panel starts collapsed with its arrow
        // pointing left.
        CloseOtherGroups("");
        // ------------------------------------------------------------------------------------
        Selection_Jobs = (TextView) rootView.findViewById(R.id.Txt_Selection_Jobs);
        Selection_Status = (TextView) rootView.findViewById(R.id.Txt_Selection_Status);
        Selection_Features = (TextView) rootView.findViewById(R.id.Txt_Selection_Features);
        Selection_Delivery = (TextView) rootView.findViewById(R.id.Txt_Selection_Delivery);
        Selection_Payment = (TextView) rootView.findViewById(R.id.Txt_Selection_Payment);
        Selection_Sort = (TextView) rootView.findViewById(R.id.Txt_Selection_Sort);
        Selection_Distance = (TextView) rootView.findViewById(R.id.Txt_Selection_Distance);
        //
        Clear_Jobs = (ImageView) rootView.findViewById(R.id.Img_Clear_Jobs);
        Clear_Status = (ImageView) rootView.findViewById(R.id.Img_Clear_Status);
        Clear_Features = (ImageView) rootView.findViewById(R.id.Img_Clear_Features);
        Clear_Delivery = (ImageView) rootView.findViewById(R.id.Img_Clear_Delivery);
        Clear_Payment = (ImageView) rootView.findViewById(R.id.Img_Clear_Payment);
        Clear_Sort = (ImageView) rootView.findViewById(R.id.Img_Clear_Sort);
        Clear_Distance = (ImageView) rootView.findViewById(R.id.Img_Clear_Distance);
        //
        Clear_Jobs.setOnClickListener(this);
        Clear_Status.setOnClickListener(this);
        Clear_Features.setOnClickListener(this);
        Clear_Delivery.setOnClickListener(this);
        Clear_Payment.setOnClickListener(this);
        Clear_Sort.setOnClickListener(this);
        Clear_Distance.setOnClickListener(this);
        // ------------------------------------------------------------------------------------
        Spinner_Jobs = (Spinner) rootView.findViewById(R.id.Spinner_Jobs);
        Spinner_SubJubs = (Spinner) rootView.findViewById(R.id.Spinner_SubJobs);
        // Hidden until a real job is chosen, because until then it has no sub-job list to show.
        Spinner_SubJubs.setVisibility(View.INVISIBLE);
        // ------------------------------------------------------------------------------------
        RadioGroup_Distance = (RadioGroup) rootView.findViewById(R.id.Distance_RadioGroup);
        Radio_Distance_1 = (RadioButton) rootView.findViewById(R.id.Distance_Radio1);
        Radio_Distance_2 = (RadioButton) rootView.findViewById(R.id.Distance_Radio2);
        Radio_Distance_3 = (RadioButton) rootView.findViewById(R.id.Distance_Radio3);
        Radio_Distance_4 = (RadioButton) rootView.findViewById(R.id.Distance_Radio4);
        //
        RadioGroup_Distance.setOnClickListener(this);
        Radio_Distance_1.setOnClickListener(this);
        Radio_Distance_2.setOnClickListener(this);
        Radio_Distance_3.setOnClickListener(this);
        Radio_Distance_4.setOnClickListener(this);
        // ------------------------------------------------------------------------------------
        RadioGroup_Sort = (RadioGroup) rootView.findViewById(R.id.Sort_RadioGroup);
        Radio_Sort_1 = (RadioButton) rootView.findViewById(R.id.Sort_Radio1);
        Radio_Sort_2 = (RadioButton) rootView.findViewById(R.id.Sort_Radio2);
        Radio_Sort_3 = (RadioButton) rootView.findViewById(R.id.Sort_Radio3);
        Radio_Sort_4 = (RadioButton) rootView.findViewById(R.id.Sort_Radio4);
        Radio_Sort_5 = (RadioButton) rootView.findViewById(R.id.Sort_Radio5);
        Radio_Sort_6 = (RadioButton) rootView.findViewById(R.id.Sort_Radio6);
        Radio_Sort_7 = (RadioButton) rootView.findViewById(R.id.Sort_Radio7);
        //
        Radio_Sort_1.setOnClickListener(this);
        Radio_Sort_2.setOnClickListener(this);
        Radio_Sort_3.setOnClickListener(this);
        Radio_Sort_4.setOnClickListener(this);
        Radio_Sort_5.setOnClickListener(this);
        Radio_Sort_6.setOnClickListener(this);
        Radio_Sort_7.setOnClickListener(this);
        // ------------------------------------------------------------------------------------
        Check_Status_1 = (CheckBox) rootView.findViewById(R.id.Status_Checkbox_1);
        Check_Status_2 = (CheckBox) rootView.findViewById(R.id.Status_Checkbox_2);
        Check_Status_3 = (CheckBox) rootView.findViewById(R.id.Status_Checkbox_3);
        Check_Status_4 = (CheckBox) rootView.findViewById(R.id.Status_Checkbox_4);
        Check_Status_5 = (CheckBox) rootView.findViewById(R.id.Status_Checkbox_5);
        //
        Check_Status_1.setOnClickListener(this);
        Check_Status_2.setOnClickListener(this);
        Check_Status_3.setOnClickListener(this);
        Check_Status_4.setOnClickListener(this);
        Check_Status_5.setOnClickListener(this);
        // ------------------------------------------------------------------------------------
        Check_Fet_1 = (CheckBox) rootView.findViewById(R.id.Features_Checkbox_1);
        Check_Fet_2 = (CheckBox) rootView.findViewById(R.id.Features_Checkbox_2);
        Check_Fet_3 = (CheckBox) rootView.findViewById(R.id.Features_Checkbox_3);
        Check_Fet_4 = (CheckBox) rootView.findViewById(R.id.Features_Checkbox_4);
        Check_Fet_5 = (CheckBox) rootView.findViewById(R.id.Features_Checkbox_5);
        Check_Fet_6 = (CheckBox) rootView.findViewById(R.id.Features_Checkbox_6);
        //
        Check_Fet_1.setOnClickListener(this);
        Check_Fet_2.setOnClickListener(this);
        Check_Fet_3.setOnClickListener(this);
        Check_Fet_4.setOnClickListener(this);
        Check_Fet_5.setOnClickListener(this);
        Check_Fet_6.setOnClickListener(this);
        // ------------------------------------------------------------------------------------
        Check_Del_1 = (CheckBox) rootView.findViewById(R.id.Delivery_Checkbox_1);
        Check_Del_2 = (CheckBox) rootView.findViewById(R.id.Delivery_Checkbox_2);
        Check_Del_3 = (CheckBox) rootView.findViewById(R.id.Delivery_Checkbox_3);
        Check_Del_4 = (CheckBox) rootView.findViewById(R.id.Delivery_Checkbox_4);
        //
        Check_Del_1.setOnClickListener(this);
        Check_Del_2.setOnClickListener(this);
        Check_Del_3.setOnClickListener(this);
        Check_Del_4.setOnClickListener(this);
        // ------------------------------------------------------------------------------------
        Check_Pay_1 = (CheckBox) rootView.findViewById(R.id.payment_chk1);
        Check_Pay_2 = (CheckBox) rootView.findViewById(R.id.payment_chk2);
        Check_Pay_3 = (CheckBox) rootView.findViewById(R.id.payment_chk3);
        Check_Pay_4 = (CheckBox) rootView.findViewById(R.id.payment_chk4);
        Check_Pay_5 = (CheckBox) rootView.findViewById(R.id.payment_chk5);
        Check_Pay_6 = (CheckBox) rootView.findViewById(R.id.payment_chk6);
        Check_Pay_7 = (CheckBox) rootView.findViewById(R.id.payment_chk7);
        Check_Pay_8 = (CheckBox) rootView.findViewById(R.id.payment_chk8);
        Check_Pay_9 = (CheckBox) rootView.findViewById(R.id.payment_chk9);
        //
        Check_Pay_1.setOnClickListener(this);
        Check_Pay_2.setOnClickListener(this);
        Check_Pay_3.setOnClickListener(this);
        Check_Pay_4.setOnClickListener(this);
        Check_Pay_5.setOnClickListener(this);
        Check_Pay_6.setOnClickListener(this);
        Check_Pay_7.setOnClickListener(this);
        Check_Pay_8.setOnClickListener(this);
        Check_Pay_9.setOnClickListener(this);

        // The job lists are filled before the listener is set and before the restore, since both
        // index Jobs_List_ID by spinner position.
        Load_Jobs();

        Spinner_Jobs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View myView, int position, long id) {
                if (flag_visible_spinner) {
                    Spinner_SubJubs.setVisibility(View.VISIBLE);
                }

                // Position 0 is the placeholder with an empty ID. Any other position is a real
                // job, whose ID string is parsed to an int to load its children.
                if (!Jobs_List_ID.get(position).equals("")) {
                    Spinner_SubJubs.setVisibility(View.VISIBLE);
                    Clear_Jobs.setVisibility(View.VISIBLE);
                    Clear_Jobs.setEnabled(true);
                    Selection_Jobs.setText(Jobs_List_Name.get(position));
                    Load_Sub_Job(Integer.valueOf(Jobs_List_ID.get(position)));
                    // Applies the sub-job position saved with the last search, then drops it to 0
                    // so that a later job change starts at the sub-job placeholder. For example, a
                    // saved position of 3 is applied once during the restore; picking another job
                    // afterwards selects position 0.
                    Spinner_SubJubs.setSelection(Saved_Sub_Job);
                    Saved_Sub_Job = 0;
                    flag_visible_spinner = true;
                    Final_Jobs_ID = Jobs_List_ID.get(position);
                } else {
                    // With the placeholder chosen, the sub-job spinner and the clear icon are
                    // hidden and the job filter is dropped.
                    Spinner_SubJubs.setVisibility(View.INVISIBLE);
                    Clear_Jobs.setVisibility(View.INVISIBLE);
                    Clear_Jobs.setEnabled(false);
                    Selection_Jobs.setText(Jobs_List_Name.get(position));
                    Final_Jobs_ID = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        Spinner_SubJubs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                IDSubJob = Sub_Jobs_List_ID.get(position);
                // The "all" placeholder at position 0 does not narrow the filter: Final_Jobs_ID
                // goes back to the parent job's ID.
                if (position != 0){
                    Selection_Jobs.setText(Sub_Jobs_List_Name.get(position));
                    Final_Jobs_ID = Sub_Jobs_List_ID.get(position);
                } else {
                    Selection_Jobs.setText(Jobs_List_Name.get(Spinner_Jobs.getSelectedItemPosition()));
                    Final_Jobs_ID = Jobs_List_ID.get(Spinner_Jobs.getSelectedItemPosition());
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Runs last, after both spinner listeners exist, so that restoring the job selection also
        // loads and selects its sub-jobs.
        Load_Search_Markets();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * One handler for every clickable widget in the form, keyed on view ID. Checkbox cases
     * recompute their group's summary from all boxes of that group, not only the one clicked, so
     * the summary is right whichever box changed. The Vibrator is looked up on every click but
     * used only by the search button.
     */
    @Override
    public void onClick(View v) {

        Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        switch (v.getId()) {
            // The distance buttons only relabel the summary; the distance itself is read from the
            // radio group when a search is run.
            case R.id.Distance_Radio1:
                Selection_Distance.setText("1 Km");
                break;
            case R.id.Distance_Radio2:
                Selection_Distance.setText("5 Km");
                break;
            case R.id.Distance_Radio3:
                Selection_Distance.setText("15 Km");
                break;
            case R.id.Distance_Radio4:
                Selection_Distance.setText("نامحدود");
                break;
            case R.id.Img_Clear_Jobs:
                // The summary text and the job ID are reset here directly, together with bringing
                // the job spinner back to its placeholder.
                Spinner_Jobs.setSelection(0);
                Clear_Jobs.setVisibility(View.INVISIBLE);
                Final_Jobs_ID="";
                Selection_Jobs.setText("همه");
                break;
            case R.id.Img_Clear_Delivery:
                Clear_Delivery.setVisibility(View.INVISIBLE);
                Selection_Delivery.setText("");
                Check_Del_1.setChecked(false);
                Check_Del_2.setChecked(false);
                Check_Del_3.setChecked(false);
                Check_Del_4.setChecked(false);
                break;
            case R.id.Img_Clear_Payment:
                Clear_Payment.setVisibility(View.INVISIBLE);
                Selection_Payment.setText("");
                Check_Pay_1.setChecked(false);
                Check_Pay_2.setChecked(false);
                Check_Pay_3.setChecked(false);
                Check_Pay_4.setChecked(false);
                Check_Pay_5.setChecked(false);
                Check_Pay_6.setChecked(false);
                Check_Pay_7.setChecked(false);
                Check_Pay_8.setChecked(false);
                Check_Pay_9.setChecked(false);
                break;
            case R.id.Img_Clear_Features:
                Clear_Features.setVisibility(View.INVISIBLE);
                Selection_Features.setText("");
                Check_Fet_1.setChecked(false);
                Check_Fet_2.setChecked(false);
                Check_Fet_3.setChecked(false);
                Check_Fet_4.setChecked(false);
                Check_Fet_5.setChecked(false);
                Check_Fet_6.setChecked(false);
                break;
            case R.id.Img_Clear_Distance:
                // Clearing distance does not leave it empty. It checks the third button, which
                // Gather_Filters_Map turns into DIS_KMTR 15, while the summary gets a fixed label
                // rather than the one a click on that button sets.
                Clear_Distance.setVisibility(View.INVISIBLE);
                Selection_Distance.setText("شهری");
                Radio_Distance_3.setChecked(true);
                break;
            case R.id.Img_Clear_Sort:
                // Clearing the sort goes back to the first sort button. Since that sort hides
                // distance, the distance group, its panel, its summary and its buttons are reset
                // as well.
                Clear_Sort.setVisibility(View.INVISIBLE);
                Selection_Sort.setText("نزدیک ترین");
                Radio_Sort_1.setChecked(true);
                Clear_Distance.setVisibility(View.INVISIBLE);
                Selection_Distance.setText("همه جا");
                Radio_Distance_1.setChecked(false);
                Radio_Distance_2.setChecked(false);
                Radio_Distance_3.setChecked(false);
                Radio_Distance_4.setChecked(false);
                Group_Distance.setVisibility(View.GONE);
                Child_Distance.setVisibility(View.GONE);
                break;
            case R.id.Img_Clear_Status:
                Clear_Status.setVisibility(View.INVISIBLE);
                Selection_Status.setText("");
                Check_Status_1.setChecked(false);
                Check_Status_2.setChecked(false);
                Check_Status_3.setChecked(false);
                Check_Status_4.setChecked(false);
                Check_Status_5.setChecked(false);
                break;
            ///////////////////////////////////////////////////////////////////////////////////////////
            case R.id.Sort_Radio1:
            case R.id.Sort_Radio2:
            case R.id.Sort_Radio3:
            case R.id.Sort_Radio4:
            case R.id.Sort_Radio5:
            case R.id.Sort_Radio6:
            case R.id.Sort_Radio7:
                // Any sort click shows and enables the clear icon, including a click on the first
                // sort, which is also the one the clear icon restores.
                Clear_Sort.setEnabled(true);
                Clear_Sort.setVisibility(View.VISIBLE);

                // The checked button is found again through its index in the group so that its
                // label can be copied into the summary. This relies on the sort buttons being
                // direct children of RadioGroup_Sort.
                int RadioButton_Sort = RadioGroup_Sort.getCheckedRadioButtonId();
                View radioButton_S = RadioGroup_Sort.findViewById(RadioButton_Sort);
                int idx_S = RadioGroup_Sort.indexOfChild(radioButton_S);
                RadioButton r_S = (RadioButton) RadioGroup_Sort.getChildAt(idx_S);
                Selection_Sort.setText(r_S.getText());

                // The first sort button turns the distance choice off: the distance group is
                // hidden, its summary reset and its buttons unchecked. Any other sort shows the
                // distance group again.
                if (Radio_Sort_1.isChecked()){
                    Group_Distance.setVisibility(View.GONE);
                    Clear_Distance.setVisibility(View.INVISIBLE);
                    Selection_Distance.setText("شهری");
                    Radio_Distance_1.setChecked(false);
                    Radio_Distance_2.setChecked(false);
                    Radio_Distance_3.setChecked(false);
                    Radio_Distance_4.setChecked(false);
                }else {
                    Group_Distance.setVisibility(View.VISIBLE);
                }
                break;
            ///////////////////////////////////////////////////////////////////////////////////////////
            case R.id.Btn_Group_Jobs: //Jobs
                // Headers toggle their panel. Opening resets translationY to 0, undoing the upward
                // offset left by an earlier close, and calls CloseOtherGroups so that at most one
                // panel is open. Closing slides the panel up by its height and hides it.
                if (Child_Jobs.getVisibility() == View.GONE)
                {
                    Child_Jobs.setVisibility(View.VISIBLE);
                    Child_Jobs.animate().translationY(0);
                    Indic_Jobs.setImageResource(R.drawable.indicator2_down);
                    CloseOtherGroups("JOBS");
                }
                else
                {
                    Child_Jobs.animate().translationY(0-Child_Jobs.getHeight());
                    Child_Jobs.setVisibility(View.GONE);
                    Indic_Jobs.setImageResource(R.drawable.indicator2_left);
                }
                break;
            case R.id.Btn_Group_Status: //Status
                if (Child_Status.getVisibility() == View.GONE)
                {
                    Child_Status.setVisibility(View.VISIBLE);
                    Child_Status.animate().translationY(0);
                    Indic_Status.setImageResource(R.drawable.indicator2_down);
                    CloseOtherGroups("STATUS");
                }
                else
                {
                    Child_Status.animate().translationY(0-Child_Status.getHeight());
                    Child_Status.setVisibility(View.GONE);
                    Indic_Status.setImageResource(R.drawable.indicator2_left);
                }
                break;
            case R.id.Btn_Group_Features: //Features
                if (Child_Features.getVisibility() == View.GONE)
                {
                    Child_Features.setVisibility(View.VISIBLE);
                    Child_Features.animate().translationY(0);
                    Indic_Features.setImageResource(R.drawable.indicator2_down);
                    CloseOtherGroups("FEATURES");
                }
                else
                {
                    Child_Features.animate().translationY(0-Child_Features.getHeight());
                    Child_Features.setVisibility(View.GONE);
                    Indic_Features.setImageResource(R.drawable.indicator2_left);
                }
                break;
            case R.id.Btn_Group_Delivery: //Delivery
                if (Child_Delivery.getVisibility() == View.GONE)
                {
                    Child_Delivery.setVisibility(View.VISIBLE);
                    Child_Delivery.animate().translationY(0);
                    Indic_Delivery.setImageResource(R.drawable.indicator2_down);
                    CloseOtherGroups("DELIVERY");
                }
                else
                {
                    Child_Delivery.animate().translationY(0-Child_Delivery.getHeight());
                    Child_Delivery.setVisibility(View.GONE);
                    Indic_Delivery.setImageResource(R.drawable.indicator2_left);
                }
                break;
            case R.id.Btn_Group_Payment: //Payment
                if (Child_Payment.getVisibility() == View.GONE)
                {
                    Child_Payment.setVisibility(View.VISIBLE);
                    Child_Payment.animate().translationY(0);
                    Indic_Payment.setImageResource(R.drawable.indicator2_down);
                    CloseOtherGroups("PAYMENT");
                }
                else
                {
                    Child_Payment.animate().translationY(0-Child_Payment.getHeight());
                    Child_Payment.setVisibility(View.GONE);
                    Indic_Payment.setImageResource(R.drawable.indicator2_left);
                }
                break;
            case R.id.Btn_Group_Sort: //Sort
                if (Child_Sort.getVisibility() == View.GONE)
                {
                    Child_Sort.setVisibility(View.VISIBLE);
                    Child_Sort.animate().translationY(0);
                    Indic_Sort.setImageResource(R.drawable.indicator2_down);
                    CloseOtherGroups("SORT");
                }
                else
                {
                    Child_Sort.animate().translationY(0-Child_Sort.getHeight());
                    Child_Sort.setVisibility(View.GONE);
                    Indic_Sort.setImageResource(R.drawable.indicator2_left);
                }
                break;
            case R.id.Btn_Group_Distance: //Distance
                if (Child_Distance.getVisibility() == View.GONE)
                {
                    Child_Distance.setVisibility(View.VISIBLE);
                    Child_Distance.animate().translationY(0);
                    Indic_Distance.setImageResource(R.drawable.indicator2_down);
                    CloseOtherGroups("DISTANCE");
                }
                else
                {
                    Child_Distance.animate().translationY(0-Child_Distance.getHeight());
                    Child_Distance.setVisibility(View.GONE);
                    Indic_Distance.setImageResource(R.drawable.indicator2_left);
                }
                break;
            case R.id.Btn_Search:
                // Both maps are built from the current widgets before anything is saved. The 80 ms
                // vibration runs only on devices that report a vibrator. Saving comes before the
                // callback, so the stored search matches what was sent.
                HashMap Of_Filters = Gather_Filters_Map();
                HashMap Of_Sorts = Gather_Sorts_Map();
                if (vibe.hasVibrator()) {
                    vibe.vibrate(80);
                }
                Save_Search_Markets();
                dataPasser.onDataPass("Shops",Of_Filters,Of_Sorts);
                break;
            ///////////////////////////////////////////////////////////////////////////////////////////
            case R.id.Status_Checkbox_1:
            case R.id.Status_Checkbox_2:
            case R.id.Status_Checkbox_3:
            case R.id.Status_Checkbox_4:
            case R.id.Status_Checkbox_5:
                // Any one of the five boxes checked shows the selected summary and the clear icon;
                // with none checked, both are cleared.
                if (Check_Status_1.isChecked() || Check_Status_2.isChecked() || Check_Status_3.isChecked() || Check_Status_4.isChecked()
                        || Check_Status_5.isChecked()){
                    Selection_Status.setText("انتخاب شده");
                    Clear_Status.setEnabled(true);
                    Clear_Status.setVisibility(View.VISIBLE);
                }
                else{
                    Selection_Status.setText("");
                    Clear_Status.setEnabled(false);
                    Clear_Status.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.Features_Checkbox_1:
            case R.id.Features_Checkbox_2:
            case R.id.Features_Checkbox_3:
            case R.id.Features_Checkbox_4:
            case R.id.Features_Checkbox_5:
            case R.id.Features_Checkbox_6:
                // Same rule as the status boxes, applied to the six feature boxes.
                if (Check_Fet_1.isChecked() || Check_Fet_2.isChecked() || Check_Fet_3.isChecked() || Check_Fet_4.isChecked() ||
                    Check_Fet_5.isChecked() || Check_Fet_6.isChecked() ){
                    Selection_Features.setText("انتخاب شده");
                    Clear_Features.setEnabled(true);
                    Clear_Features.setVisibility(View.VISIBLE);
                }
                else{
                    Selection_Features.setText("");
                    Clear_Features.setEnabled(false);
                    Clear_Features.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.payment_chk1:
            case R.id.payment_chk2:
            case R.id.payment_chk3:
            case R.id.payment_chk4:
            case R.id.payment_chk5:
            case R.id.payment_chk6:
            case R.id.payment_chk7:
            case R.id.payment_chk8:
            case R.id.payment_chk9:
                // Same rule over the nine payment boxes; the payment toggle has no effect on this
                // summary.
                if (Check_Pay_1.isChecked() || Check_Pay_2.isChecked() || Check_Pay_3.isChecked() || Check_Pay_4.isChecked() ||
                        Check_Pay_5.isChecked() || Check_Pay_6.isChecked() || Check_Pay_7.isChecked() || Check_Pay_8.isChecked() ||
                        Check_Pay_9.isChecked()){
                    Selection_Payment.setText("انتخاب شده");
                    Clear_Payment.setEnabled(true);
                    Clear_Payment.setVisibility(View.VISIBLE);
                }
                else{
                    Selection_Payment.setText("");
                    Clear_Payment.setEnabled(false);
                    Clear_Payment.setVisibility(View.INVISIBLE);
                }
                break;
            // Delivery cases fall through on purpose so every click re-checks the exclusive first option
            case R.id.Delivery_Checkbox_1:
                // Worked case: with box 1 checked, a click on box 3 enters at its own case,
                // unchecks box 1 and falls through to the summary. A click that checks box 1
                // unchecks boxes 2 to 4, and the later tests then find them unchecked and change
                // nothing.
                if (Check_Del_1.isChecked()){
                    Check_Del_2.setChecked(false);
                    Check_Del_3.setChecked(false);
                    Check_Del_4.setChecked(false);
                }
            case R.id.Delivery_Checkbox_2:
                if (Check_Del_2.isChecked()){
                    Check_Del_1.setChecked(false);
                }
            case R.id.Delivery_Checkbox_3:
                if (Check_Del_3.isChecked()){
                    Check_Del_1.setChecked(false);
                }
            case R.id.Delivery_Checkbox_4:
                if (Check_Del_4.isChecked()){
                    Check_Del_1.setChecked(false);
                }
                // The summary and the clear icon are set once, after the exclusivity steps, from
                // the final state of all four boxes.
                if (Check_Del_1.isChecked() || Check_Del_2.isChecked() || Check_Del_3.isChecked() || Check_Del_4.isChecked()){
                    Selection_Delivery.setText("انتخاب شده");
                    Clear_Delivery.setEnabled(true);
                    Clear_Delivery.setVisibility(View.VISIBLE);
                }
                else{
                    Selection_Delivery.setText("");
                    Clear_Delivery.setEnabled(false);
                    Clear_Delivery.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Parallel lists for the job spinner: index i of each describes spinner position i, so they
     * must be cleared and filled together.
     */
    private List<String> Jobs_List_Name = new ArrayList<String> ();
    private List<String> Jobs_List_ID = new ArrayList<String> ();
    /**
     * Fills the job spinner from the database. Position 0 holds the placeholder with an empty ID,
     * followed by each job's name and ID. Calling it again rebuilds both lists and the adapter
     * from scratch.
     */
    private void Load_Jobs()
    {
        DatabaseHelper db_Jobs = DatabaseHelper.getInstance(getActivity());
        List<JobsModel> Job_Items = db_Jobs.getOnlyJobsList();
        // The shared helper stays open: closing it would close the database it keeps for the
        // catalogue updates.

        Jobs_List_Name.clear();
        Jobs_List_ID.clear();
        Jobs_List_Name.add("همه");
        Jobs_List_ID.add(String.valueOf(""));

        for (int index = 0; index <Job_Items.size(); index++)
        {
            Jobs_List_Name.add(Job_Items.get(index).Name_Job_fa);
            // The ID kept for each job is its ID_Sub_Job field; the job listener parses it back to
            // an int to fetch that job's children.
            Jobs_List_ID.add(String.valueOf( Job_Items.get(index).ID_Sub_Job));
        }

        // ArrayAdapter reports each item's position as its ID, which Save_Search_Markets stores
        // and Load_Search_Markets passes back to setSelection.
        ArrayAdapter<String> adapter_Job = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, Jobs_List_Name);
        adapter_Job.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner_Jobs.setAdapter(adapter_Job);
    }

    /**
     * Parallel lists for the sub-job spinner, rebuilt whenever a real job is selected and read by
     * position in the sub-job listener.
     */
    private List<String> Sub_Jobs_List_Name = new ArrayList<String> ();
    private List<String> Sub_Jobs_List_ID = new ArrayList<String> ();
    /**
     * This loads the children of the given job into the sub-job spinner, after an "all"
     * placeholder as Load_Jobs has, so that the first real sub-job can be picked too.
     */
    private void Load_Sub_Job(int ID_Sub_Jobs)
    {
        DatabaseHelper db_Jobs = DatabaseHelper.getInstance(getActivity());
        List<JobsModel> Job_Items = db_Jobs.getOnlySubJubsListOf(ID_Sub_Jobs);

        // Emptied before refilling, so entries of the previously selected job cannot stay behind
        // the new ones.
        if (Sub_Jobs_List_Name.size()!=0 || Sub_Jobs_List_ID.size()!=0){
            Sub_Jobs_List_Name.clear();
            Sub_Jobs_List_ID.clear();
        }
        Sub_Jobs_List_Name.add("همه");
        Sub_Jobs_List_ID.add(String.valueOf(""));

        for (int index = 0; index <Job_Items.size(); index++)
        {
            Sub_Jobs_List_Name.add(Job_Items.get(index).Name_Job_fa);
            Sub_Jobs_List_ID.add(String.valueOf( Job_Items.get(index).ID_Sub_Job));
        }

        ArrayAdapter<String> adapter_Job = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, Sub_Jobs_List_Name);
        adapter_Job.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A new adapter starts the sub-job spinner at its placeholder unless the caller then
        // selects another position, as the job listener does when restoring.
        Spinner_SubJubs.setAdapter(adapter_Job);
    }

    /**
     * Builds the filter map from the widgets. JOB is added only when a job is chosen, one key with
     * value "1" for each checked status, feature, delivery and payment box, PAY_COND every time,
     * and DIS_KMTR only for the first three distance buttons. Unchecked boxes add no key rather
     * than "0". Example: with job ID "12", the second feature box and the default toggle, the map
     * holds JOB=12, FET_PARK=1 and PAY_COND=OR.
     */
    private HashMap Gather_Filters_Map(){
        HashMap Map_Filters = new HashMap();
        Map_Filters.clear();

        if (!Final_Jobs_ID.equals("")){
            Map_Filters.put("JOB", Final_Jobs_ID);
        }

        if (Check_Status_1.isChecked()) { Map_Filters.put("STS_OPEN", "1"); }
        if (Check_Status_2.isChecked()) { Map_Filters.put("STS_PROD", "1"); }
        if (Check_Status_3.isChecked()) { Map_Filters.put("STS_FAVT", "1"); }
        if (Check_Status_4.isChecked()) { Map_Filters.put("STS_TRST", "1"); }
        if (Check_Status_5.isChecked()) { Map_Filters.put("STS_VIRT", "1"); }

        if (Check_Fet_1.isChecked()) { Map_Filters.put("FET_CARD", "1"); }
        if (Check_Fet_2.isChecked()) { Map_Filters.put("FET_PARK", "1"); }
        if (Check_Fet_3.isChecked()) { Map_Filters.put("FET_DELI", "1"); }
        if (Check_Fet_4.isChecked()) { Map_Filters.put("FET_24HR", "1"); }
        if (Check_Fet_5.isChecked()) { Map_Filters.put("FET_ONLN", "1"); }
        if (Check_Fet_6.isChecked()) { Map_Filters.put("FET_DISA", "1"); }

        if (Check_Del_1.isChecked()) { Map_Filters.put("DEL_FORC", "1"); }
        if (Check_Del_2.isChecked()) { Map_Filters.put("DEL_FREE", "1"); }
        if (Check_Del_3.isChecked()) { Map_Filters.put("DEL_POST", "1"); }
        if (Check_Del_4.isChecked()) { Map_Filters.put("DEL_AGEN", "1"); }

        if (Check_Pay_1.isChecked()) { Map_Filters.put("PAY_SORC", "1"); }
        if (Check_Pay_2.isChecked()) { Map_Filters.put("PAY_DEST", "1"); }
        if (Check_Pay_3.isChecked()) { Map_Filters.put("PAY_ACNT", "1"); }
        if (Check_Pay_4.isChecked()) { Map_Filters.put("PAY_SITE", "1"); }
        if (Check_Pay_5.isChecked()) { Map_Filters.put("PAY_CARD", "1"); }
        if (Check_Pay_6.isChecked()) { Map_Filters.put("PAY_CHKP", "1"); }
        if (Check_Pay_7.isChecked()) { Map_Filters.put("PAY_CHKE", "1"); }
        if (Check_Pay_8.isChecked()) { Map_Filters.put("PAY_INST", "1"); }
        if (Check_Pay_9.isChecked()) { Map_Filters.put("PAY_PREP", "1"); }
        // PAY_COND is written even when no payment box is checked: the toggle's second state on
        // gives OR, otherwise AND.
        Map_Filters.put("PAY_COND",Tgl_Payment_Condition.getStates()[1] ? "OR" : "AND");

        // With no distance button checked the ID is -1, no view is found and the index comes out
        // as -1. Like the fourth button, that adds no distance key.
        int RadioButton_ID_Distance= RadioGroup_Distance.getCheckedRadioButtonId();
        View radioButton_D = RadioGroup_Distance.findViewById(RadioButton_ID_Distance);
        Radio_Distance_Index = RadioGroup_Distance.indexOfChild(radioButton_D);
        if (Radio_Distance_Index == 0){ Map_Filters.put("DIS_KMTR", "1"); }
        if (Radio_Distance_Index == 1){ Map_Filters.put("DIS_KMTR", "5"); }
        if (Radio_Distance_Index == 2){ Map_Filters.put("DIS_KMTR", "15"); }


        return Map_Filters;
    }

    /**
     * Builds the sort map: one SRT key for each checked sort button, plus the search text under
     * both SRT_TTL and SRT_DSC when it is longer than one character. So "a" is dropped while "ab"
     * is sent. The text is not trimmed, so spaces count toward that length.
     */
    private HashMap Gather_Sorts_Map(){
        HashMap Map_Sorts = new HashMap();
        Map_Sorts.clear();

        if (Radio_Sort_1.isChecked()){ Map_Sorts.put("SRT_LOC", "1"); }
        if (Radio_Sort_2.isChecked()){ Map_Sorts.put("SRT_RTT", "1"); }
        if (Radio_Sort_3.isChecked()){ Map_Sorts.put("SRT_VIS", "1"); }
        if (Radio_Sort_4.isChecked()){ Map_Sorts.put("SRT_FVC", "1"); }
        if (Radio_Sort_5.isChecked()){ Map_Sorts.put("SRT_RTQ", "1"); }
        if (Radio_Sort_6.isChecked()){ Map_Sorts.put("SRT_RTD", "1"); }
        if (Radio_Sort_7.isChecked()){ Map_Sorts.put("SRT_RTP", "1"); }
        if (Text_Search.getText().toString().length()>1){
            Map_Sorts.put("SRT_TTL",Text_Search.getText().toString());
            Map_Sorts.put("SRT_DSC",Text_Search.getText().toString());
        }

        return Map_Sorts;
    }

    // Collapses every group except the one named
    private void CloseOtherGroups(String RoundedActivatedGroups){
        // Each group is compared with the argument by its upper-case name, which must match the
        // strings onClick passes. Closing here hides a panel without animation and leaves its
        // translationY as it is.
        if (!RoundedActivatedGroups.equals("JOBS")) {
            Child_Jobs.setVisibility(View.GONE);
            Indic_Jobs.setImageResource(R.drawable.indicator2_left);
        }
        if (!RoundedActivatedGroups.equals("STATUS")) {
            Child_Status.setVisibility(View.GONE);
            Indic_Status.setImageResource(R.drawable.indicator2_left);
        }
        if (!RoundedActivatedGroups.equals("FEATURES")) {
            Child_Features.setVisibility(View.GONE);
            Indic_Features.setImageResource(R.drawable.indicator2_left);
        }
        if (!RoundedActivatedGroups.equals("DELIVERY")) {
            Child_Delivery.setVisibility(View.GONE);
            Indic_Delivery.setImageResource(R.drawable.indicator2_left);
        }
        if (!RoundedActivatedGroups.equals("PAYMENT")) {
            Child_Payment.setVisibility(View.GONE);
            Indic_Payment.setImageResource(R.drawable.indicator2_left);
        }
        if (!RoundedActivatedGroups.equals("SORT")) {
            Child_Sort.setVisibility(View.GONE);
            Indic_Sort.setImageResource(R.drawable.indicator2_left);
        }
        if (!RoundedActivatedGroups.equals("DISTANCE")) {
            Child_Distance.setVisibility(View.GONE);
            Indic_Distance.setImageResource(R.drawable.indicator2_left);
        }
    }

    // Stores the current market search selections
    private void Save_Search_Markets(){
        // Values are passed as strings: the search text, both spinners' item IDs (positions under
        // ArrayAdapter), and "true" or "false" for five status, six feature, seven sort and four
        // distance buttons. Delivery and payment boxes and the payment toggle are not passed, so
        // after a restore they keep their defaults.
        Shared_Search.set_all_market(getContext(), Text_Search.getText().toString(),
                String.valueOf(Spinner_Jobs.getSelectedItemId()),
                String.valueOf(Spinner_SubJubs.getSelectedItemId()),
                String.valueOf(Check_Status_1.isChecked()),
                String.valueOf(Check_Status_2.isChecked()),
                String.valueOf(Check_Status_3.isChecked()),
                String.valueOf(Check_Status_4.isChecked()),
                String.valueOf(Check_Status_5.isChecked()),
                String.valueOf(Check_Fet_1.isChecked()),
                String.valueOf(Check_Fet_2.isChecked()),
                String.valueOf(Check_Fet_3.isChecked()),
                String.valueOf(Check_Fet_4.isChecked()),
                String.valueOf(Check_Fet_5.isChecked()),
                String.valueOf(Check_Fet_6.isChecked()),
                String.valueOf(Radio_Sort_1.isChecked()),
                String.valueOf(Radio_Sort_2.isChecked()),
                String.valueOf(Radio_Sort_3.isChecked()),
                String.valueOf(Radio_Sort_4.isChecked()),
                String.valueOf(Radio_Sort_5.isChecked()),
                String.valueOf(Radio_Sort_6.isChecked()),
                String.valueOf(Radio_Sort_7.isChecked()),
                String.valueOf(Radio_Distance_1.isChecked()),
                String.valueOf(Radio_Distance_2.isChecked()),
                String.valueOf(Radio_Distance_3.isChecked()),
                String.valueOf(Radio_Distance_4.isChecked()));
    }

    // Brings back the selections of the last search; a click on each stored choice also sets its
    // group's summary, as the user's own click did
    private void Load_Search_Markets(){
        // The stored job entry doubles as the marker that a search was saved; without it the form
        // keeps its defaults.
        if (Shared_Search.get_one_market(getContext(), "Job") == null) return;
        Text_Search.setText(Shared_Search.get_one_market(getContext(), "SText"));
        // No sub-job list gives Spinner's INVALID_ROW_ID, which is 0 as an int; it is set before the
        // job, whose selection may load the sub-jobs at once
        Saved_Sub_Job = (int) Long.parseLong(Shared_Search.get_one_market(getContext(), "Sub_Job"));
        // The stored job is an item ID, equal to its position under ArrayAdapter, so it is used
        // directly as the selection index. The job listener then applies Saved_Sub_Job.
        Spinner_Jobs.setSelection(Integer.valueOf(Shared_Search.get_one_market(getContext(), "Job")));
        // Choices and Keys are parallel, 22 entries each, in the order status, features, sort,
        // distance. Sort buttons come before distance buttons because clicking the first sort
        // button unchecks and hides the distance buttons, which are only restored afterwards.
        CompoundButton[] Choices = {Check_Status_1, Check_Status_2, Check_Status_3, Check_Status_4, Check_Status_5,
                Check_Fet_1, Check_Fet_2, Check_Fet_3, Check_Fet_4, Check_Fet_5, Check_Fet_6,
                Radio_Sort_1, Radio_Sort_2, Radio_Sort_3, Radio_Sort_4, Radio_Sort_5, Radio_Sort_6, Radio_Sort_7,
                Radio_Distance_1, Radio_Distance_2, Radio_Distance_3, Radio_Distance_4};
        String[] Keys = {"Status_1", "Status_2", "Status_3", "Status_4", "Status_5",
                "Features_1", "Features_2", "Features_3", "Features_4", "Features_5", "Features_6",
                "Sort_1", "Sort_2", "Sort_3", "Sort_4", "Sort_5", "Sort_6", "Sort_7",
                "Distance_1", "Distance_2", "Distance_3", "Distance_4"};
        for (int i = 0; i < Choices.length; i++) {
            // performClick toggles a checkbox, so the isChecked guard keeps an already checked box
            // from being unchecked. The click also runs onClick: a stored "true" for Sort_3, for
            // example, checks that button, copies its label into the sort summary and shows the
            // distance group. Any stored value other than "true", including a missing one, leaves
            // the choice as it is.
            if ("true".equals(Shared_Search.get_one_market(getContext(), Keys[i])) && !Choices[i].isChecked()) {
                Choices[i].performClick();
            }
        }
    }

}
