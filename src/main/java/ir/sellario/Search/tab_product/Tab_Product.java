/*
 * Builds the product search tab: collapsible filter groups with a header, an arrow and a child
 * panel each, where opening one panel collapses the rest. Every registered widget click goes
 * through the single onClick switch keyed by view id, while the price, discount and quantity
 * fields and the multistate type toggle have their own listeners. Each listener keeps its group's
 * one-line summary and clear icon in step with the inputs. The chosen type, from the toggle or the
 * type radios, decides which optional groups stay visible. Pressing search reads the widget states
 * into a filter map and a sort map and passes both to the host activity captured in onAttach.
 */
package ir.sellario.Search.tab_product;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ir.sellario.Coole.R;

import java.util.HashMap;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.honorato.multistatetogglebutton.ToggleButton;

/**
 * The fragment is itself the click listener for every button, checkbox, radio and clear icon
 * registered in onCreateView, so all of them share one dispatch in onClick, keyed by view id.
 */
public class Tab_Product extends Fragment implements View.OnClickListener {

    /**
     * Free-text search box; its text is read only when the sort map is built, and only when it is
     * longer than one character.
     */
    private EditText Text_Search_Product;
    /**
     * Group_* are the clickable headers and Child_* the panels they expand; onClick and
     * CloseOtherGroups switch only the Child_* panels between VISIBLE and GONE, while the type
     * handlers hide or show whole headers. Button_Search_Product triggers the search.
     */
    private LinearLayout Group_Types, Group_State, Group_Used, Group_Price, Group_Discount, Group_Quantity, Group_Warranty, Group_Sort2,
            Child_Types, Child_State, Child_Used, Child_Price, Child_Discount, Child_Quantity, Child_Warranty, Child_Sort2, Button_Search_Product;
    /**
     * Arrow per header: set to the down drawable while its panel is open and to the left drawable
     * while it is collapsed.
     */
    private ImageView Indic_Types, Indic_State, Indic_Used, Indic_Price, Indic_Discount, Indic_Quantity, Indic_Warranty, Indic_Sorts2;
    /**
     * Inputs whose text is copied into the filter map as plain strings; nothing here parses them
     * as numbers, so the host receives the text as typed.
     */
    private EditText Price_From, Price_To, Discount_Val, Quantity_Val;
    /**
     * Sort choices inside RadioGroup_Sort2; each checked one adds its own key with value 1 to the
     * sort map.
     */
    private RadioButton Radio_Sort2_1, Radio_Sort2_2, Radio_Sort2_3, Radio_Sort2_4, Radio_Sort2_5, Radio_Sort2_6;
    /**
     * Summary texts shown on the headers, plus the price group title, which the type toggle
     * relabels from a string array.
     */
    private TextView Selection_Types, Selection_State, Selection_Used, Selection_Price, Selection_Discount, Selection_Quantity,
            Selection_Warranty, Price_Group_Title, Selection_Sorts2;
    /**
     * Clear icon per group; the handlers show and enable it while the group holds a non-default
     * choice, and clicking it resets that group's inputs and summary.
     */
    private ImageView Clear_Types, Clear_State, Clear_Used, Clear_Price, Clear_Discount, Clear_Quantity, Clear_Warranty, Clear_Sorts2;
    /**
     * Type radios: the first restores the default type summary, and each one picks a set of
     * visible groups in onClick.
     */
    private RadioButton Radio_Type_1, Radio_Type_2, Radio_Type_3, Radio_Type_4, Radio_Type_5, Radio_Type_6, Radio_Type_7;
    /**
     * State flags; each ticked one adds its own STT_ key with value 1 to the filter map.
     */
    private CheckBox Check_State_1, Check_State_2, Check_State_3, Check_State_4;
    /**
     * Used-condition flags; each ticked one adds its own USE_ key with value 1.
     */
    private CheckBox Check_Used_1, Check_Used_2, Check_Used_3, Check_Used_4;
    /**
     * Rows holding the discount and quantity number fields; they start INVISIBLE and are shown
     * only while the matching checkbox is ticked.
     */
    private LinearLayout Discount_Details_Row, Quantity_Details_Row;
    /**
     * Discount and quantity decide whether their numbers reach the filter map at all; warranty and
     * payback each add a flag key.
     */
    private CheckBox Check_Discount, Check_Quantity, Check_Warranty, Check_Payback;
    /**
     * RadioGroup_Sort2 is used in onClick to find the checked sort radio by its position among the
     * group's children.
     */
    private RadioGroup RadioGroup_Types, RadioGroup_Sort2;
    /**
     * Type toggle whose integer value picks the labels from two string arrays and the TYPE code in
     * the filter map; positions 0 to 4 are handled.
     */
    private MultiStateToggleButton MultiState_Types;

    /**
     * Host callback set in onAttach; the search click calls it, so it must be set before that
     * click arrives.
     */
    private OnDataPass dataPasser;

    /**
     * The cast below throws ClassCastException unless the hosting activity implements OnDataPass,
     * so every activity that shows this tab must implement it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dataPasser = (OnDataPass) activity;
    }

    /**
     * Contract with the host: Section names the result kind, Products for this tab, and Filters
     * and Sorts map string keys to 1 for flags or to the typed text for ranges, minimums and the
     * search text.
     */
    public interface OnDataPass {
        public void onDataPass(String Section, HashMap<String, String> Filters, HashMap<String, String> Sorts);
    }

    /**
     * Inflates the layout, finds every widget into the fields, registers this fragment as their
     * click listener and attaches the text and toggle listeners. The lookups come before the
     * listeners because each listener reads other fields when it fires.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // machinery.
        View view = inflater.inflate(R.layout.search_tab_product, container, false);

        // Find Views
        Text_Search_Product = (EditText) view.findViewById(R.id.Text_Search_Product);
        Group_Types = (LinearLayout) view.findViewById(R.id.Btn_Group_Types);
        Group_State = (LinearLayout) view.findViewById(R.id.Btn_Group_State);
        Group_Used = (LinearLayout) view.findViewById(R.id.Btn_Group_Used);
        Group_Price = (LinearLayout) view.findViewById(R.id.Btn_Group_Price);
        Group_Discount = (LinearLayout) view.findViewById(R.id.Btn_Group_Discount);
        Group_Quantity = (LinearLayout) view.findViewById(R.id.Btn_Group_Quantity);
        Group_Warranty = (LinearLayout) view.findViewById(R.id.Btn_Group_Warranty);
        Group_Sort2 = (LinearLayout) view.findViewById(R.id.Btn_Group_Sort2);
        Button_Search_Product = (LinearLayout) view.findViewById(R.id.Btn_Search2);

        // Set OnClick Listeners
        Button_Search_Product.setOnClickListener(this);
        Group_Types.setOnClickListener(this);
        Group_State.setOnClickListener(this);
        Group_Used.setOnClickListener(this);
        Group_Price.setOnClickListener(this);
        Group_Discount.setOnClickListener(this);
        Group_Quantity.setOnClickListener(this);
        Group_Warranty.setOnClickListener(this);
        Group_Sort2.setOnClickListener(this);
        Button_Search_Product.setOnClickListener(this);

        // Find Childs
        Child_Types = (LinearLayout) view.findViewById(R.id.Frame_Child_Types);
        Child_State = (LinearLayout) view.findViewById(R.id.Frame_Child_State);
        Child_Used = (LinearLayout) view.findViewById(R.id.Frame_Child_Used);
        Child_Price = (LinearLayout) view.findViewById(R.id.Frame_Child_Price);
        Child_Discount = (LinearLayout) view.findViewById(R.id.Frame_Child_Discount);
        Child_Quantity = (LinearLayout) view.findViewById(R.id.Frame_Child_Quantity);
        Child_Warranty = (LinearLayout) view.findViewById(R.id.Frame_Child_Warranty);
        Child_Sort2 = (LinearLayout) view.findViewById(R.id.Frame_Child_Sort2);

        // Find Indicators
        Indic_Types = (ImageView) view.findViewById(R.id.Img_Indicator_Types);
        Indic_State = (ImageView) view.findViewById(R.id.Img_Indicator_State);
        Indic_Used = (ImageView) view.findViewById(R.id.Img_Indicator_Used);
        Indic_Price = (ImageView) view.findViewById(R.id.Img_Indicator_Price);
        Indic_Discount = (ImageView) view.findViewById(R.id.Img_Indicator_Discount);
        Indic_Quantity = (ImageView) view.findViewById(R.id.Img_Indicator_Quantity);
        Indic_Warranty = (ImageView) view.findViewById(R.id.Img_Indicator_Warranty);
        Indic_Sorts2 = (ImageView) view.findViewById(R.id.Img_Indicator_Sort2);

        // Called only after the panels and arrows above are found, since it touches every one of
        // them; its argument matches none of the eight group keys, so all panels start collapsed
        // with left arrows.
        CloseOtherGroups("");

        // Find Texts title into Groups
        Selection_Types = (TextView) view.findViewById(R.id.Txt_Selection_Types);
        Selection_State = (TextView) view.findViewById(R.id.Txt_Selection_State);
        Selection_Used = (TextView) view.findViewById(R.id.Txt_Selection_Used);
        Selection_Price = (TextView) view.findViewById(R.id.Txt_Selection_Price);
        Selection_Discount = (TextView) view.findViewById(R.id.Txt_Selection_Discount);
        Selection_Quantity = (TextView) view.findViewById(R.id.Txt_Selection_Quantity);
        Selection_Warranty = (TextView) view.findViewById(R.id.Txt_Selection_Warranty);
        Selection_Sorts2 = (TextView) view.findViewById(R.id.Txt_Selection_Sort2);

        // Find Clear Icons
        Clear_Types = (ImageView) view.findViewById(R.id.Img_Clear_Types);
        Clear_State = (ImageView) view.findViewById(R.id.Img_Clear_State);
        Clear_Used = (ImageView) view.findViewById(R.id.Img_Clear_Used);
        Clear_Price = (ImageView) view.findViewById(R.id.Img_Clear_Price);
        Clear_Discount = (ImageView) view.findViewById(R.id.Img_Clear_Discount);
        Clear_Quantity = (ImageView) view.findViewById(R.id.Img_Clear_Quantity);
        Clear_Warranty = (ImageView) view.findViewById(R.id.Img_Clear_Warranty);
        Clear_Sorts2 = (ImageView) view.findViewById(R.id.Img_Clear_Sort2);

        // Set OnClick Listeners
        Clear_Types.setOnClickListener(this);
        Clear_State.setOnClickListener(this);
        Clear_Used.setOnClickListener(this);
        Clear_Price.setOnClickListener(this);
        Clear_Discount.setOnClickListener(this);
        Clear_Quantity.setOnClickListener(this);
        Clear_Warranty.setOnClickListener(this);
        Clear_Sorts2.setOnClickListener(this);

        // Find types into Child
        MultiState_Types = (MultiStateToggleButton) view.findViewById(R.id.mstb_types);
        // The toggle carries the type choice that Gather_Filters_Map reads and that its value
        // listener below reacts to.
        RadioGroup_Types = (RadioGroup) view.findViewById(R.id.Types_RadioGroup);

        Radio_Type_1 = (RadioButton) view.findViewById(R.id.radio_types_1);
        Radio_Type_2 = (RadioButton) view.findViewById(R.id.radio_types_2);
        Radio_Type_3 = (RadioButton) view.findViewById(R.id.radio_types_3);
        Radio_Type_4 = (RadioButton) view.findViewById(R.id.radio_types_4);
        Radio_Type_5 = (RadioButton) view.findViewById(R.id.radio_types_5);
        Radio_Type_6 = (RadioButton) view.findViewById(R.id.radio_types_6);
        Radio_Type_7 = (RadioButton) view.findViewById(R.id.radio_types_7);

        // Set OnClick Listeners
        Radio_Type_1.setOnClickListener(this);
        Radio_Type_2.setOnClickListener(this);
        Radio_Type_3.setOnClickListener(this);
        Radio_Type_4.setOnClickListener(this);
        Radio_Type_5.setOnClickListener(this);
        Radio_Type_6.setOnClickListener(this);
        Radio_Type_7.setOnClickListener(this);

        // Find states into Child
        Check_State_1 = (CheckBox) view.findViewById(R.id.chk_state_1);
        Check_State_2 = (CheckBox) view.findViewById(R.id.chk_state_2);
        Check_State_3 = (CheckBox) view.findViewById(R.id.chk_state_3);
        Check_State_4 = (CheckBox) view.findViewById(R.id.chk_state_4);

        // Set OnClick Listeners
        Check_State_1.setOnClickListener(this);
        Check_State_2.setOnClickListener(this);
        Check_State_3.setOnClickListener(this);
        Check_State_4.setOnClickListener(this);

        // Find Used into Child
        Check_Used_1 = (CheckBox) view.findViewById(R.id.chk_used_1);
        Check_Used_2 = (CheckBox) view.findViewById(R.id.chk_used_2);
        Check_Used_3 = (CheckBox) view.findViewById(R.id.chk_used_3);
        Check_Used_4 = (CheckBox) view.findViewById(R.id.chk_used_4);

        // Set OnClick Listeners
        Check_Used_1.setOnClickListener(this);
        Check_Used_2.setOnClickListener(this);
        Check_Used_3.setOnClickListener(this);
        Check_Used_4.setOnClickListener(this);

        // Find Discount and Quantity into Child
        Discount_Details_Row = (LinearLayout) view.findViewById(R.id.discount_details_row);
        Quantity_Details_Row = (LinearLayout) view.findViewById(R.id.quantity_details_row);

        // INVISIBLE rather than GONE keeps the rows' space in the layout, so ticking a box does
        // not shift the rows around it.
        Discount_Details_Row.setVisibility(View.INVISIBLE);
        Quantity_Details_Row.setVisibility(View.INVISIBLE);

        // Warranty and payback share one summary and one clear icon, while discount and quantity
        // each have their own.
        Check_Discount = (CheckBox) view.findViewById(R.id.chk_discount);
        Check_Quantity = (CheckBox) view.findViewById(R.id.chk_quantity);
        Check_Warranty = (CheckBox) view.findViewById(R.id.chk_warranty);
        Check_Payback = (CheckBox) view.findViewById(R.id.chk_payback);

        // Set OnClick Listeners
        Check_Discount.setOnClickListener(this);
        Check_Quantity.setOnClickListener(this);
        Check_Warranty.setOnClickListener(this);
        Check_Payback.setOnClickListener(this);

        // Find Value names
        Price_Group_Title = (TextView) view.findViewById(R.id.price_group_title);
        // Price_Group_Title is relabelled by the type toggle and reset by the type clear icon; the
        // four fields below feed the price, discount and quantity filters.
        Price_From = (EditText) view.findViewById(R.id.price_from);
        Price_To = (EditText) view.findViewById(R.id.price_to);
        Discount_Val = (EditText) view.findViewById(R.id.discount_value);
        Quantity_Val = (EditText) view.findViewById(R.id.quantity_value);

        // Find Sorts into Child
        RadioGroup_Sort2 = (RadioGroup) view.findViewById(R.id.Sort2_RadioGroup);

        // Sort radios are registered individually as well, so a click on any of them reaches the
        // sort case in onClick.
        Radio_Sort2_1 = (RadioButton) view.findViewById(R.id.Sort2_Radio1);
        Radio_Sort2_2 = (RadioButton) view.findViewById(R.id.Sort2_Radio2);
        Radio_Sort2_3 = (RadioButton) view.findViewById(R.id.Sort2_Radio3);
        Radio_Sort2_4 = (RadioButton) view.findViewById(R.id.Sort2_Radio4);
        Radio_Sort2_5 = (RadioButton) view.findViewById(R.id.Sort2_Radio5);
        Radio_Sort2_6 = (RadioButton) view.findViewById(R.id.Sort2_Radio6);

        // Set OnClick Listeners
        Radio_Sort2_1.setOnClickListener(this);
        Radio_Sort2_2.setOnClickListener(this);
        Radio_Sort2_3.setOnClickListener(this);
        Radio_Sort2_4.setOnClickListener(this);
        Radio_Sort2_5.setOnClickListener(this);
        Radio_Sort2_6.setOnClickListener(this);

        // OnTextChange Events
        Price_From.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Rebuilds the price summary from both fields on every edit; either field being
            // non-empty is enough, so typing 100 into From with To empty gives a range summary
            // with 100 and an empty upper bound, while emptying both restores the default text and
            // hides and disables the clear icon.
            public void afterTextChanged(Editable s) {
                if (Price_From.getText().length() > 0 || Price_To.getText().length() > 0) {
                    Selection_Price.setText("از " + Price_From.getText() + " تا " + Price_To.getText() + " تومان ");
                    Clear_Price.setEnabled(true);
                    Clear_Price.setVisibility(View.VISIBLE);
                } else {
                    Selection_Price.setText("بی اهمیت");
                    Clear_Price.setEnabled(false);
                    Clear_Price.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Same rule as the From watcher, so the summary reflects both fields whichever one
        // changed.
        Price_To.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (Price_From.getText().length() > 0 || Price_To.getText().length() > 0) {
                    Selection_Price.setText("از " + Price_From.getText() + " تا " + Price_To.getText() + " تومان ");
                    Clear_Price.setEnabled(true);
                    Clear_Price.setVisibility(View.VISIBLE);
                } else {
                    Selection_Price.setText("بی اهمیت");
                    Clear_Price.setEnabled(false);
                    Clear_Price.setVisibility(View.INVISIBLE);
                }
            }
        });

        Discount_Val.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // There is no empty-text branch here: any edit, including deleting the last digit,
            // shows the clear icon and a minimum-percent summary built from the current text.
            public void afterTextChanged(Editable s) {
                Selection_Discount.setText(" حداقل " + Discount_Val.getText().toString() + " درصد ");
                Clear_Discount.setEnabled(true);
                Clear_Discount.setVisibility(View.VISIBLE);
            }
        });

        Quantity_Val.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Same as the discount watcher, with a minimum-units summary; deleting the whole value
            // still keeps the clear icon shown.
            public void afterTextChanged(Editable s) {
                Selection_Quantity.setText(" حداقل " + Quantity_Val.getText().toString() + " واحد ");
                Clear_Quantity.setEnabled(true);
                Clear_Quantity.setVisibility(View.VISIBLE);
            }
        });

        // OnRadio Change Event on Multistate Types List
        MultiState_Types.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            // Called with the toggle's new position; both string arrays are indexed by it, so each
            // must hold an entry for every position the toggle can report or the lookup throws
            // ArrayIndexOutOfBoundsException.
            public void onValueChanged(int value) {
                String[] TypeNamesArray = getResources().getStringArray(R.array.product_types_array);
                String[] PriceArray = getResources().getStringArray(R.array.product_types_price_array);

                // Every position counts as a non-default choice, so the clear icon is shown
                // whichever type is picked.
                Selection_Types.setText(TypeNamesArray[value]);
                Price_Group_Title.setText(PriceArray[value]);
                Clear_Types.setEnabled(true);
                Clear_Types.setVisibility(View.VISIBLE);

                // Each position keeps only the groups that apply: 1 keeps Price and Quantity, 2
                // keeps only Price, 3 keeps Price, Discount and Warranty. The State and Sort
                // headers are never touched, and a position outside 0 to 4 leaves visibility as it
                // was.
                switch (value) {
                    // Position 0 hides all five optional groups, leaving only the headers this
                    // switch never touches.
                    case 0:
                        Group_Used.setVisibility(View.GONE);
                        Group_Price.setVisibility(View.GONE);
                        Group_Discount.setVisibility(View.GONE);
                        Group_Quantity.setVisibility(View.GONE);
                        Group_Warranty.setVisibility(View.GONE);
                        break;
                    case 1:
                        Group_Used.setVisibility(View.GONE);
                        Group_Price.setVisibility(View.VISIBLE);
                        Group_Discount.setVisibility(View.GONE);
                        Group_Quantity.setVisibility(View.VISIBLE);
                        Group_Warranty.setVisibility(View.GONE);
                        break;
                    case 2:
                        Group_Used.setVisibility(View.GONE);
                        Group_Price.setVisibility(View.VISIBLE);
                        Group_Discount.setVisibility(View.GONE);
                        Group_Quantity.setVisibility(View.GONE);
                        Group_Warranty.setVisibility(View.GONE);
                        break;
                    case 3:
                        Group_Used.setVisibility(View.GONE);
                        Group_Price.setVisibility(View.VISIBLE);
                        Group_Discount.setVisibility(View.VISIBLE);
                        Group_Quantity.setVisibility(View.GONE);
                        Group_Warranty.setVisibility(View.VISIBLE);
                        break;
                    // Position 4 shows all five optional groups.
                    case 4:
                        Group_Used.setVisibility(View.VISIBLE);
                        Group_Price.setVisibility(View.VISIBLE);
                        Group_Discount.setVisibility(View.VISIBLE);
                        Group_Quantity.setVisibility(View.VISIBLE);
                        Group_Warranty.setVisibility(View.VISIBLE);
                        break;

                }
                Log.d("CCC", "Position: " + value);
            }
        });

        return view;
    }

    /**
     * Dispatches every registered click by view id; each case updates only its own group's
     * widgets, summary and clear icon, and only the search case calls back into the host.
     */
    @Override
    public void onClick(View v) {
        // The vibrator is looked up on every click but used only in the search case; getActivity()
        // returns the host while the fragment is attached.
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        switch (v.getId()) {
            case R.id.radio_types_1:
            case R.id.radio_types_2:
            case R.id.radio_types_3:
            case R.id.radio_types_4:
            case R.id.radio_types_5:
            case R.id.radio_types_6:
            case R.id.radio_types_7:
                // The type radios map to visibility sets: 1 and 2 show all five optional groups, 3
                // hides Used and Quantity, 4 keeps only Price, 5 and 6 keep Price and Quantity, 7
                // hides only Discount. Price stays visible for every type.
                if (Radio_Type_1.isChecked()) {
                    Group_Used.setVisibility(View.VISIBLE);
                    Group_Price.setVisibility(View.VISIBLE);
                    Group_Discount.setVisibility(View.VISIBLE);
                    Group_Quantity.setVisibility(View.VISIBLE);
                    Group_Warranty.setVisibility(View.VISIBLE);
                }
                if (Radio_Type_2.isChecked()) {
                    Group_Used.setVisibility(View.VISIBLE);
                    Group_Price.setVisibility(View.VISIBLE);
                    Group_Discount.setVisibility(View.VISIBLE);
                    Group_Quantity.setVisibility(View.VISIBLE);
                    Group_Warranty.setVisibility(View.VISIBLE);
                }
                if (Radio_Type_3.isChecked()) {
                    Group_Used.setVisibility(View.GONE);
                    Group_Price.setVisibility(View.VISIBLE);
                    Group_Discount.setVisibility(View.VISIBLE);
                    Group_Quantity.setVisibility(View.GONE);
                    Group_Warranty.setVisibility(View.VISIBLE);
                }
                if (Radio_Type_4.isChecked()) {
                    Group_Used.setVisibility(View.GONE);
                    Group_Price.setVisibility(View.VISIBLE);
                    Group_Discount.setVisibility(View.GONE);
                    Group_Quantity.setVisibility(View.GONE);
                    Group_Warranty.setVisibility(View.GONE);
                }
                if (Radio_Type_5.isChecked()) {
                    Group_Used.setVisibility(View.GONE);
                    Group_Price.setVisibility(View.VISIBLE);
                    Group_Discount.setVisibility(View.GONE);
                    Group_Quantity.setVisibility(View.VISIBLE);
                    Group_Warranty.setVisibility(View.GONE);
                }
                if (Radio_Type_6.isChecked()) {
                    Group_Used.setVisibility(View.GONE);
                    Group_Price.setVisibility(View.VISIBLE);
                    Group_Discount.setVisibility(View.GONE);
                    Group_Quantity.setVisibility(View.VISIBLE);
                    Group_Warranty.setVisibility(View.GONE);
                }
                if (Radio_Type_7.isChecked()) {
                    Group_Used.setVisibility(View.VISIBLE);
                    Group_Price.setVisibility(View.VISIBLE);
                    Group_Discount.setVisibility(View.GONE);
                    Group_Quantity.setVisibility(View.VISIBLE);
                    Group_Warranty.setVisibility(View.VISIBLE);
                }
                // Radio 1 is treated as the default: it restores the default summary and hides and
                // disables the clear icon, while any other radio marks the group as selected.
                if (Radio_Type_1.isChecked()) {
                    Selection_Types.setText("هرنوع");
                    Clear_Types.setEnabled(false);
                    Clear_Types.setVisibility(View.INVISIBLE);
                } else {
                    Selection_Types.setText("انتخاب شده");
                    Clear_Types.setEnabled(true);
                    Clear_Types.setVisibility(View.VISIBLE);

                }
                break;


            case R.id.chk_state_1:
            case R.id.chk_state_2:
            case R.id.chk_state_3:
            case R.id.chk_state_4:
                // The summary depends on all four boxes, not only the clicked one, so unticking
                // one of two ticked boxes still leaves the group marked as selected.
                if (Check_State_1.isChecked() || Check_State_2.isChecked() || Check_State_3.isChecked() || Check_State_4.isChecked()) {
                    Selection_State.setText("انتخاب شده");
                    Clear_State.setEnabled(true);
                    Clear_State.setVisibility(View.VISIBLE);
                } else {
                    Selection_State.setText("همه");
                    Clear_State.setEnabled(false);
                    Clear_State.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.chk_used_1:
            case R.id.chk_used_2:
            case R.id.chk_used_3:
            case R.id.chk_used_4:
                // Same any-of-four rule for the used group, with its own default text when all
                // four are unticked.
                if (Check_Used_1.isChecked() || Check_Used_2.isChecked() || Check_Used_3.isChecked() || Check_Used_4.isChecked()) {
                    Selection_Used.setText("انتخاب شده");
                    Clear_Used.setEnabled(true);
                    Clear_Used.setVisibility(View.VISIBLE);
                } else {
                    Selection_Used.setText("بی اهمیت");
                    Clear_Used.setEnabled(false);
                    Clear_Used.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.chk_discount:
                // Ticking reveals the value row and turns the summary into a minimum-percent text;
                // unticking hides the row and restores the default.
                if (Check_Discount.isChecked()) {
                    Discount_Details_Row.setVisibility(View.VISIBLE);
                    // An empty field is filled with 1 before the summary is built, so ticking with
                    // a blank field gives a minimum of 1 percent; this setText also fires the
                    // Discount_Val watcher, which writes the same summary.
                    if (Discount_Val.getText().length() < 1) Discount_Val.setText("1");
                    Selection_Discount.setText(" حداقل " + Discount_Val.getText().toString() + " درصد ");
                    Clear_Discount.setEnabled(true);
                    Clear_Discount.setVisibility(View.VISIBLE);
                } else {
                    // The typed number is kept while unticked, so ticking again shows the old
                    // value; Gather_Filters_Map skips the number while the box is unticked.
                    Discount_Details_Row.setVisibility(View.INVISIBLE);
                    Selection_Discount.setText("بی اهمیت");
                    Clear_Discount.setEnabled(false);
                    Clear_Discount.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.chk_quantity:
                if (Check_Quantity.isChecked()) {
                    Quantity_Details_Row.setVisibility(View.VISIBLE);
                    // Same default of 1 for the quantity, so the summary never reads a minimum
                    // around an empty number at the moment of ticking.
                    if (Quantity_Val.getText().length() < 1) Quantity_Val.setText("1");
                    Selection_Quantity.setText(" حداقل " + Quantity_Val.getText().toString() + " واحد ");
                    Clear_Quantity.setEnabled(true);
                    Clear_Quantity.setVisibility(View.VISIBLE);
                } else {
                    // Unticking keeps the typed quantity for the next tick but hides the row and
                    // shows the default summary.
                    Quantity_Details_Row.setVisibility(View.INVISIBLE);
                    Selection_Quantity.setText("هرمقدار");
                    Clear_Quantity.setEnabled(false);
                    Clear_Quantity.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.chk_warranty:
            case R.id.chk_payback:
                // Either warranty or payback being ticked marks the group as selected; both
                // unticked restores the default text.
                if (Check_Warranty.isChecked() || Check_Payback.isChecked()) {
                    Selection_Warranty.setText("انتخاب شده");
                    Clear_Warranty.setEnabled(true);
                    Clear_Warranty.setVisibility(View.VISIBLE);
                } else {
                    Selection_Warranty.setText("بی اهمیت");
                    Clear_Warranty.setEnabled(false);
                    Clear_Warranty.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.Sort2_Radio1:
            case R.id.Sort2_Radio2:
            case R.id.Sort2_Radio3:
            case R.id.Sort2_Radio4:
            case R.id.Sort2_Radio5:
            case R.id.Sort2_Radio6:

                // Any sort choice, the first one included, shows and enables the clear icon.
                Clear_Sorts2.setEnabled(true);
                Clear_Sorts2.setVisibility(View.VISIBLE);

                // Finds the checked radio's position among RadioGroup_Sort2's children and reads
                // that child back to copy its label into the summary. Example: if Sort2_Radio3 is
                // the third direct child, indexOfChild gives 2 and getChildAt(2) returns that same
                // button. This relies on the radios being direct children of the group, since
                // indexOfChild returns -1 for anything else.
                int Selected_Sort2_Radio = RadioGroup_Sort2.getCheckedRadioButtonId();
                View Selected_Sort2_Radio_View = RadioGroup_Sort2.findViewById(Selected_Sort2_Radio);
                int Selected_Sort2_Radio_Index = RadioGroup_Sort2.indexOfChild(Selected_Sort2_Radio_View);
                RadioButton Selected_Sort2_Radio_Button = (RadioButton) RadioGroup_Sort2.getChildAt(Selected_Sort2_Radio_Index);

                Selection_Sorts2.setText(Selected_Sort2_Radio_Button.getText());
                Radio_Sort2_1.isChecked();

                break;

            case R.id.Img_Clear_Types:
                // Resets the type group to its default summary and price title, turns every toggle
                // state off, then shows all five optional groups again.
                Clear_Types.setVisibility(View.INVISIBLE);
                Selection_Types.setText("هرنوع");
                Price_Group_Title.setText("قیمت / دستمزد");

                // Five false values, one for each toggle position 0 to 4 handled in this class.
                MultiState_Types.setStates(new boolean[]{false, false, false, false, false});


                // Show all Groups
                Group_Used.setVisibility(View.VISIBLE);
                Group_Price.setVisibility(View.VISIBLE);
                Group_Discount.setVisibility(View.VISIBLE);
                Group_Quantity.setVisibility(View.VISIBLE);
                Group_Warranty.setVisibility(View.VISIBLE);
                break;

            case R.id.Img_Clear_State:
                // setChecked does not invoke an OnClickListener, so the state case in this switch
                // does not run here; the summary and icon are set directly for that reason.
                Clear_State.setVisibility(View.INVISIBLE);
                Selection_State.setText("همه");
                // Clear CheckBoxes
                Check_State_1.setChecked(false);
                Check_State_2.setChecked(false);
                Check_State_3.setChecked(false);
                Check_State_4.setChecked(false);
                break;

            case R.id.Img_Clear_Used:
                // As with the state group, setChecked below fires no click, so the used summary
                // and icon are reset here by hand.
                Clear_Used.setVisibility(View.INVISIBLE);
                Selection_Used.setText("بی اهمیت");
                // Clear CheckBoxes
                Check_Used_1.setChecked(false);
                Check_Used_2.setChecked(false);
                Check_Used_3.setChecked(false);
                Check_Used_4.setChecked(false);
                break;

            case R.id.Img_Clear_Price:
                // The two setText calls below fire the price watchers; the second one sees both
                // fields empty, so the final summary and icon state come from the watcher's empty
                // branch.
                Clear_Price.setVisibility(View.INVISIBLE);
                Selection_Price.setText("هرمقدار");
                // Clear Texts
                Price_From.setText("");
                Price_To.setText("");
                break;

            case R.id.Img_Clear_Discount:
                // Unticking in code keeps DIS_MIN out of the filter map, because
                // Gather_Filters_Map reads only the checkbox; it fires no click, so the
                // chk_discount case does not run.
                Check_Discount.setChecked(false);
                // Clear Texts
                Discount_Val.setText("");
                Discount_Details_Row.setVisibility(View.INVISIBLE);
                // The icon and summary are set after the value is cleared because setText on
                // Discount_Val fires its watcher synchronously. That watcher would otherwise leave
                // the icon shown and its minimum-percent text, with an empty number, as the summary.
                Clear_Discount.setVisibility(View.INVISIBLE);
                Selection_Discount.setText("بی اهمیت");
                break;

            // Unticking keeps QNT_MIN out of the filter map; setChecked fires no click, so the
            // chk_quantity case does not run and its reset is done below.
            case R.id.Img_Clear_Quantity:
                // Clear CheckBoxes
                Check_Quantity.setChecked(false);
                // Clear Texts
                Quantity_Val.setText("");
                Quantity_Details_Row.setVisibility(View.INVISIBLE);
                // The icon and summary are set after Quantity_Val is cleared for the same reason:
                // its watcher runs during setText and would otherwise show the icon and overwrite
                // this text with a minimum-units text around an empty value.
                Clear_Quantity.setVisibility(View.INVISIBLE);
                Selection_Quantity.setText("هرمقدار");
                break;


            case R.id.Img_Clear_Warranty:
                // Both boxes are unticked below without firing a click, which is why the summary
                // and icon are reset first by hand; WAR_WAR and WAR_PAY then drop out of the
                // filter map.
                Clear_Warranty.setVisibility(View.INVISIBLE);
                Selection_Warranty.setText("بی اهمیت");
                // Clear CheckBoxes
                Check_Warranty.setChecked(false);
                Check_Payback.setChecked(false);
                break;

            case R.id.Img_Clear_Sort2:
                // Checking a radio inside a RadioGroup unchecks the group's other radios, so
                // Gather_Sorts_Map then adds only the first radio's key.
                Clear_Sorts2.setVisibility(View.INVISIBLE);
                Selection_Sorts2.setText("نزدیک ترین");
                Radio_Sort2_1.setChecked(true);
                break;


            // Accordion toggle: opening a panel turns its arrow down and collapses every other
            // panel, closing it collapses only itself, so at most one panel is open at a time.
            case R.id.Btn_Group_Types:
                if (Child_Types.getVisibility() == View.GONE) {
                    Child_Types.setVisibility(View.VISIBLE);
                    Indic_Types.setImageResource(R.drawable.indicator2_down);
                    // The key must equal the string CloseOtherGroups compares against; any other
                    // value would collapse this panel right after it opened.
                    CloseOtherGroups("TYPES");
                } else {
                    Child_Types.setVisibility(View.GONE);
                    Indic_Types.setImageResource(R.drawable.indicator2_left);
                }
                break;

            case R.id.Btn_Group_State:
                if (Child_State.getVisibility() == View.GONE) {
                    Child_State.setVisibility(View.VISIBLE);
                    Indic_State.setImageResource(R.drawable.indicator2_down);
                    CloseOtherGroups("STATE");
                } else {
                    Child_State.setVisibility(View.GONE);
                    Indic_State.setImageResource(R.drawable.indicator2_left);
                }
                break;

            case R.id.Btn_Group_Used:
                if (Child_Used.getVisibility() == View.GONE) {
                    Child_Used.setVisibility(View.VISIBLE);
                    Indic_Used.setImageResource(R.drawable.indicator2_down);
                    CloseOtherGroups("USED");
                } else {
                    Child_Used.setVisibility(View.GONE);
                    Indic_Used.setImageResource(R.drawable.indicator2_left);
                }
                break;

            case R.id.Btn_Group_Price:
                if (Child_Price.getVisibility() == View.GONE) {
                    Child_Price.setVisibility(View.VISIBLE);
                    Indic_Price.setImageResource(R.drawable.indicator2_down);
                    CloseOtherGroups("PRICE");
                } else {
                    Child_Price.setVisibility(View.GONE);
                    Indic_Price.setImageResource(R.drawable.indicator2_left);
                }
                break;

            case R.id.Btn_Group_Discount:
                if (Child_Discount.getVisibility() == View.GONE) {
                    Child_Discount.setVisibility(View.VISIBLE);
                    Indic_Discount.setImageResource(R.drawable.indicator2_down);
                    CloseOtherGroups("DISCOUNT");
                } else {
                    Child_Discount.setVisibility(View.GONE);
                    Indic_Discount.setImageResource(R.drawable.indicator2_left);
                }
                break;

            case R.id.Btn_Group_Quantity:
                if (Child_Quantity.getVisibility() == View.GONE) {
                    Child_Quantity.setVisibility(View.VISIBLE);
                    Indic_Quantity.setImageResource(R.drawable.indicator2_down);
                    CloseOtherGroups("QUANTITY");
                } else {
                    Child_Quantity.setVisibility(View.GONE);
                    Indic_Quantity.setImageResource(R.drawable.indicator2_left);
                }
                break;

            case R.id.Btn_Group_Warranty:
                if (Child_Warranty.getVisibility() == View.GONE) {
                    Child_Warranty.setVisibility(View.VISIBLE);
                    Indic_Warranty.setImageResource(R.drawable.indicator2_down);
                    CloseOtherGroups("WARRANTY");
                } else {
                    Child_Warranty.setVisibility(View.GONE);
                    Indic_Warranty.setImageResource(R.drawable.indicator2_left);
                }
                break;

            case R.id.Btn_Group_Sort2:
                if (Child_Sort2.getVisibility() == View.GONE) {
                    Child_Sort2.setVisibility(View.VISIBLE);
                    Indic_Sorts2.setImageResource(R.drawable.indicator2_down);
                    CloseOtherGroups("SORT2");
                } else {
                    Child_Sort2.setVisibility(View.GONE);
                    Indic_Sorts2.setImageResource(R.drawable.indicator2_left);
                }
                break;

            case R.id.price_from:
            case R.id.price_to:
                if (Price_From.getText().toString().equals("") || Price_To.getText().toString().equals("")) {
                    Selection_Price.setText("هرمقدار");
                    Clear_Price.setEnabled(false);
                    Clear_Price.setVisibility(View.INVISIBLE);
                } else {
                    Selection_Price.setText("انتخاب شده");
                    Clear_Price.setEnabled(true);
                    Clear_Price.setVisibility(View.VISIBLE);
                }
                break;


            case R.id.Btn_Search2:
                // Filters are gathered before sorts; gathering filters may write 0 into an empty
                // price field, which fires the price watchers and updates the price summary on
                // screen.
                HashMap<String, String> MyFilters = Gather_Filters_Map();
                HashMap<String, String> MySorts = Gather_Sorts_Map();
                // Vibrates for 80 milliseconds as feedback, only when the device reports a
                // vibrator.
                if (vibrator.hasVibrator()) vibrator.vibrate(80);
                // Both maps are built fresh on each click, so the host gets a snapshot of the
                // widgets at the moment of the search.
                dataPasser.onDataPass("Products", MyFilters, MySorts);
                break;


        }
    }

    /**
     * Builds a new map from the current widget states; only active filters add keys, so an absent
     * key means the filter is off, and every flag filter carries the value 1.
     */
    private HashMap Gather_Filters_Map() {
        HashMap<String, String> Filters = new HashMap<>();
        Filters.clear();

        // Positions 0 to 4 map in order to the codes N, C, E, S and P; any other value leaves TYPE
        // out of the map.
        switch (MultiState_Types.getValue()) {
            case 0:
                Filters.put("TYPE", "N");
                break;
            case 1:
                Filters.put("TYPE", "C");
                break;
            case 2:
                Filters.put("TYPE", "E");
                break;
            case 3:
                Filters.put("TYPE", "S");
                break;
            case 4:
                Filters.put("TYPE", "P");
                break;
        }

        // Each ticked state box adds its own key, so several can be present at once; none ticked
        // means no STT_ key at all.
        if (Check_State_1.isChecked()) Filters.put("STT_IMG", "1");
        if (Check_State_2.isChecked()) Filters.put("STT_FAV", "1");
        if (Check_State_3.isChecked()) Filters.put("STT_NEW", "1");
        if (Check_State_4.isChecked()) Filters.put("STT_PRC", "1");

        if (Check_Used_1.isChecked()) Filters.put("USE_FH", "1");
        if (Check_Used_2.isChecked()) Filters.put("USE_NH", "1");
        if (Check_Used_3.isChecked()) Filters.put("USE_UH", "1");
        if (Check_Used_4.isChecked()) Filters.put("USE_UU", "1");

        // The price range is sent when at least one bound is typed, and the missing bound is first
        // written back into its field as 0. Example: From 5000 and To empty gives PRC_1 5000 and
        // PRC_2 0, and the To field now shows 0.
        if (Price_From.getText().length() > 0 || Price_To.getText().length() > 0) {
            if (Price_From.getText().length() == 0) Price_From.setText("0");
            if (Price_To.getText().length() == 0) Price_To.setText("0");

            Filters.put("PRC_1", Price_From.getText().toString());
            Filters.put("PRC_2", Price_To.getText().toString());
        }

        // Minimums are sent as the raw field text while their checkbox is ticked, whatever the
        // field holds at that moment.
        if (Check_Discount.isChecked()) Filters.put("DIS_MIN", Discount_Val.getText().toString());
        if (Check_Quantity.isChecked()) Filters.put("QNT_MIN", Quantity_Val.getText().toString());
        if (Check_Warranty.isChecked()) Filters.put("WAR_WAR", "1");
        if (Check_Payback.isChecked()) Filters.put("WAR_PAY", "1");

        return Filters;
    }

    /**
     * Builds the sort map: one key with value 1 for each checked sort radio, plus the search text
     * under SRT2_TTL.
     */
    private HashMap Gather_Sorts_Map() {
        HashMap<String, String> Sorts = new HashMap<>();
        Sorts.clear();

        if (Radio_Sort2_1.isChecked()) Sorts.put("????????", "1");
        if (Radio_Sort2_2.isChecked()) Sorts.put("SRT2_NEW", "1");
        if (Radio_Sort2_3.isChecked()) Sorts.put("SRT2_CHP", "1");
        if (Radio_Sort2_4.isChecked()) Sorts.put("SRT2_DIS", "1");
        if (Radio_Sort2_5.isChecked()) Sorts.put("SRT2_QNP", "1");
        if (Radio_Sort2_6.isChecked()) Sorts.put("SRT2_QNM", "1");
        // Text of a single character is left out and two or more are sent as typed; for example a
        // is dropped while ab is sent.
        if (Text_Search_Product.getText().toString().length() > 1)
            Sorts.put("SRT2_TTL", Text_Search_Product.getText().toString());

        return Sorts;
    }

    /**
     * Collapses every panel and resets its arrow to the left drawable except the one named by
     * Except; names are compared exactly and case-sensitively, so a name equal to none of the
     * eight keys collapses all of them.
     */
    private void CloseOtherGroups(String Except) {
        if (!Except.equals("TYPES")) {
            Child_Types.setVisibility(View.GONE);
            Indic_Types.setImageResource(R.drawable.indicator2_left);
        }

        if (!Except.equals("STATE")) {
            Child_State.setVisibility(View.GONE);
            Indic_State.setImageResource(R.drawable.indicator2_left);
        }

        if (!Except.equals("USED")) {
            Child_Used.setVisibility(View.GONE);
            Indic_Used.setImageResource(R.drawable.indicator2_left);
        }

        if (!Except.equals("PRICE")) {
            Child_Price.setVisibility(View.GONE);
            Indic_Price.setImageResource(R.drawable.indicator2_left);
        }

        if (!Except.equals("DISCOUNT")) {
            Child_Discount.setVisibility(View.GONE);
            Indic_Discount.setImageResource(R.drawable.indicator2_left);
        }

        if (!Except.equals("QUANTITY")) {
            Child_Quantity.setVisibility(View.GONE);
            Indic_Quantity.setImageResource(R.drawable.indicator2_left);
        }

        if (!Except.equals("WARRANTY")) {
            Child_Warranty.setVisibility(View.GONE);
            Indic_Warranty.setImageResource(R.drawable.indicator2_left);
        }

        if (!Except.equals("SORT2")) {
            Child_Sort2.setVisibility(View.GONE);
            Indic_Sorts2.setImageResource(R.drawable.indicator2_left);
        }
    }


}
