/*
 * Compound view for one day's working hours: a checkbox turns the day on or off, a switch picks
 * one or two shifts, and two range bars set each shift's start and end hour. The int fields
 * range1Start, range1End, range2Start and range2End mirror the bar thumbs and are what the getters
 * report. Checking the day or the switch shows or hides the frames, while bar moves update the
 * labels, clamp the values to 0–24 and push the bars so the second shift starts no earlier than
 * the first ends. Pressing the apply-to-all button only notifies a registered
 * OnSelectAllClickListener.
 */
package ir.sellario.Tools;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.edmodo.rangebar.RangeBar;

import ir.sellario.Coole.R;
import ir.sellario.Fonts.TextView_Fa_BYekan;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Implements OnClickListener itself so init can hand this to the apply-to-all button.
 */
public class Career_Hours_View extends RelativeLayout implements View.OnClickListener{

    View rootView;

    RangeBar RangeBar1 , RangeBar2;
    CheckBox Checkbox_Day;
    Switch Switch_Shifts;
    FancyButton Btn_Apply_All;
    TextView_Fa_BYekan  Txt_Hint_Number , Txt_Off , Txt_Line1 , Txt_Line2;
    LinearLayout Line1_Frame , Line2_Frame;
    /**
     * Hour values shown by the bars; they start at 0 and are written by the bar listeners, setAll
     * and setVals, but fix_conflict moves the thumbs without assigning them.
     */
    int range1Start , range1End , range2Start , range2End;
    int DONT_STICK=1;
    Vibrator vib;

    public Career_Hours_View(Context context)
    {
        super(context);
        init(context);
    }

    public Career_Hours_View(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns the
     * notification off.
     */
    public void setOnSelectAllClickListener(OnSelectAllClickListener listener)
    {
        mListener = listener;
    }

    private void init(Context context)
    {
        // Inflating with this as root attaches the layout to this RelativeLayout, so every
        // findViewById below searches its children.
        rootView = inflate(context, R.layout.compound_career_hours, this);
        // Held for the short buzz fix_conflict gives when it moves a thumb.
        vib= (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        RangeBar1 = (RangeBar) rootView.findViewById(R.id.rangebar1);
        RangeBar2 = (RangeBar) rootView.findViewById(R.id.rangebar2);
        Checkbox_Day = (CheckBox) rootView.findViewById(R.id.dayCheckBox);
        Switch_Shifts = (Switch) rootView.findViewById(R.id.shifts_switch);
        Btn_Apply_All = (FancyButton) rootView.findViewById(R.id.apply_to_all);
        Btn_Apply_All.setOnClickListener(this);
        Txt_Off = (TextView_Fa_BYekan) rootView.findViewById(R.id.txt_off);
        Txt_Line1 = (TextView_Fa_BYekan) rootView.findViewById(R.id.range_val1);
        Txt_Line2 = (TextView_Fa_BYekan) rootView.findViewById(R.id.range_val2);
        Line1_Frame = (LinearLayout) rootView.findViewById(R.id.line1_frame);
        Line2_Frame = (LinearLayout) rootView.findViewById(R.id.line2_frame);
        range1Start=0;
        range1End=0;
        range2Start=0;
        range2End=0;

        setRangeBar1_Vals(range1Start, range1End);
        setRangeBar2_Vals(range2Start, range2End);
        setLine1_Vals(range1Start , range1End);
        setLine1_Vals(range2Start , range2End);

        // The checked-change listeners are attached only further down, so the visibility matching
        // the layout's initial checkbox and switch states has to be set by hand here.
        if (Checkbox_Day.isChecked()) {
            Txt_Off.setVisibility(View.GONE);
            Line1_Frame.setVisibility(View.VISIBLE);
            Switch_Shifts.setVisibility(View.VISIBLE);
            Btn_Apply_All.setVisibility(View.VISIBLE);

        }else{
            Txt_Off.setVisibility(View.VISIBLE);
            Line1_Frame.setVisibility(View.GONE);
            Line2_Frame.setVisibility(View.GONE);
            Switch_Shifts.setVisibility(View.GONE);
            Btn_Apply_All.setVisibility(View.GONE);
        }

        if (Switch_Shifts.isChecked())
        {
            Line2_Frame.setVisibility(View.VISIBLE);
            Switch_Shifts.setText("دو شیفت");
        }else{
            Line2_Frame.setVisibility(View.GONE);
            Switch_Shifts.setText("یک شیفت");
        }


        // Writes both range labels from the fields, which are all 0 at this point.
        setLine1_Vals(range1Start , range1End);
        setLine2_Vals(range2Start , range2End);





        //----------DayCheckBox--------------------------------------------------
        Checkbox_Day.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Day on shows the first shift, the switch and the button, and the second frame
                // follows the switch; day off hides all of them and shows the off text.
                if (Checkbox_Day.isChecked()) {
                    Txt_Off.setVisibility(View.GONE);
                    Line1_Frame.setVisibility(View.VISIBLE);
                    Switch_Shifts.setVisibility(View.VISIBLE);
                    Btn_Apply_All.setVisibility(View.VISIBLE);

                    if (Switch_Shifts.isChecked())
                    {
                        Line2_Frame.setVisibility(View.VISIBLE);
                        Switch_Shifts.setText("دو شیفت");
                    }else{
                        Line2_Frame.setVisibility(View.GONE);
                        Switch_Shifts.setText("یک شیفت");
                    }


                }else{
                    Txt_Off.setVisibility(View.VISIBLE);
                    Line1_Frame.setVisibility(View.GONE);
                    Line2_Frame.setVisibility(View.GONE);
                    Switch_Shifts.setVisibility(View.GONE);
                    Btn_Apply_All.setVisibility(View.GONE);
                }


            }
        });
        //---------- Switch --------------------------------------------------
        Switch_Shifts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The second frame appears only when both the switch and the day are on; then both
                // bars are clamped and bar 2 is pushed to start at or after bar 1's end.
                if (Switch_Shifts.isChecked() && Checkbox_Day.isChecked())
                {
                    Line2_Frame.setVisibility(View.VISIBLE);
                    Switch_Shifts.setText("دو شیفت");

                    fix_overflow(1);
                    fix_overflow(2);
                    fix_conflict(2);


                }else{
                    Line2_Frame.setVisibility(View.GONE);
                    Switch_Shifts.setText("یک شیفت");
                }
            }
        });

        //----------RangeBar1--------------------------------------------------
        RangeBar1.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {

                // The label and fields take the thumb indices first, so fix_overflow and
                // fix_conflict judge the new position.
                setLine1_Vals(leftThumbIndex , rightThumbIndex);

                range1Start = leftThumbIndex;
                range1End = rightThumbIndex;

                fix_overflow(1);
                fix_conflict(1);
            }
        });

        //----------RangeBar2--------------------------------------------------
        RangeBar2.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
                // Same order as bar 1: label, fields, then the clamp and the check against bar 1's
                // end.
                setLine2_Vals(leftThumbIndex , rightThumbIndex);

                range2Start = leftThumbIndex;
                range2End = rightThumbIndex;

                fix_overflow(2);
                fix_conflict(2);
            }
        });

    }


    /**
     * Clamps each value of the chosen bar to 0–24 and resets the thumbs whenever one moved; for
     * example bar 1 at start -2 and end 30 ends as 0–24 after two resets. Any number other than 1
     * or 2 does nothing.
     */
    private void fix_overflow(int rangbar_num){

        switch (rangbar_num) {
            case 1:
                if (range1Start < 0) {
                    range1Start = 0;
                    setRangeBar1_Vals(range1Start, range1End);
                }
                if (range1End < 0) {
                    range1End = 0;
                    setRangeBar1_Vals(range1Start, range1End);
                }
                if (range1Start > 24) {
                    range1Start = 24;
                    setRangeBar1_Vals(range1Start, range1End);
                }
                if (range1End > 24) {
                    range1End = 24;
                    setRangeBar1_Vals(range1Start, range1End);
                }
                break;
            case 2:
                if (range2Start < 0) {
                    range2Start = 0;
                    setRangeBar2_Vals(range2Start, range2End);
                }
                if (range2End < 0) {
                    range2End = 0;
                    setRangeBar2_Vals(range2Start, range2End);
                }
                if (range2Start > 24) {
                    range2Start = 24;
                    setRangeBar2_Vals(range2Start, range2End);
                }
                if (range2End > 24) {
                    range2End = 24;
                    setRangeBar2_Vals(range2Start, range2End);
                }
                break;
        }


    }

    /**
     * Moves thumbs, not fields, when the shifts overlap, with a 100 ms vibration per correction on
     * devices that have a vibrator.
     */
    private void fix_conflict(int rangbar_num){

        switch (rangbar_num){
            case 1:
                // Bar 1 is checked only in two-shift mode: if bar 2 starts at 14 and bar 1 is
                // dragged to 9–16, its end is pulled back to 14; if its start also passes 14, as
                // with 15–18, both thumbs end at 14.
                if (range1End > range2Start && Switch_Shifts.isChecked()) {
                    if (vib.hasVibrator()) { // Vibrator availability checking
                        vib.vibrate(100);
                    }
                    setRangeBar1_Vals(range1Start, range2Start);
                }
                if (range1Start > range2Start && Switch_Shifts.isChecked()) {

                    if (vib.hasVibrator()){ // Vibrator availability checking
                        vib.vibrate(100);
                    }
                    setRangeBar1_Vals(range2Start, range2Start);

                }
                break;
            case 2:
                // Runs whatever the switch says: with bar 1 at 8–14, bar 2 at 12–20 becomes 14–20,
                // and 10–12 first becomes 14–12 and then, because its end is still below 14,
                // 14–14.
                if (range2Start < range1End) {
                    setRangeBar2_Vals(range1End , range2End);
                    if (vib.hasVibrator()) { // Vibrator availability checking
                        vib.vibrate(100);
                    }
                }
                if (range2End < range1End) {
                    setRangeBar2_Vals(range1End, range1End);

                    if (vib.hasVibrator()) { // Vibrator availability checking
                        vib.vibrate(100);
                    }
                }
                break;
        }

    }

    private void show_hint_number(int Rb1Start , int Rb1End , int Rb2Start , int Rb2End){

    }

    // Listener ************************************************************************************
    public interface OnSelectAllClickListener
    {
        public void onEvent();
    }
    /**
     * Set by setOnSelectAllClickListener and read only in onClick.
     */
    private OnSelectAllClickListener mListener;

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Only the apply-to-all button is routed here; the event carries no hour values, so the
        // listener must read them through the getters.
        if (id == R.id.apply_to_all)
        {
            if (mListener != null)
            {
                mListener.onEvent();
            }
        }
    }

    // Setters *************************************************************************************

    public void setAll( Boolean Box , Boolean Switch , int V11 , int V12 , int V21 , int V22 )
    {
        // setChecked notifies the listeners when the state changes, so visibility updates here,
        // and the switch listener's corrections read the range fields before they are replaced
        // below.
        setCheckbox_Val(Box);
        setSwitchVal(Switch);
        range1Start = V11;
        range1End = V12;
        range2Start = V21;
        range2End = V22;
        setRangeBar1_Vals(range1Start , range1End  );
        setRangeBar2_Vals(range2Start , range2End  );

    }


    public void setVals( int V11 , int V12 , int V21 , int V22 )
    {

        // Fields are assigned before the checkbox and switch change, so corrections run by the
        // switch listener work on these values.
        range1Start = V11;
        range1End = V12;
        range2Start = V21;
        range2End = V22;
        // The day counts as off only when all four values are 0 or less, and two shifts only when
        // a second-shift value is positive: setVals(8, 17, 0, 0) checks the day and clears the
        // switch.
        if( V11<=0 && V12<=0 && V21<=0 && V22<=0)
            Checkbox_Day.setChecked(false);
        else
            Checkbox_Day.setChecked(true);

        if( V21<=0 && V22<=0)
            Switch_Shifts.setChecked(false);
        else
            Switch_Shifts.setChecked(true);

    setRangeBar1_Vals(range1Start , range1End  );
    setRangeBar2_Vals(range2Start , range2End  );

    }


    public void setCheckbox_Val(Boolean checkbox_val){
        Checkbox_Day.setChecked(checkbox_val);
    };

    public void setCheckbox_Text(String checkbox_text){
        Checkbox_Day.setText(checkbox_text);
    };


    /**
     * Only moves the thumbs; it does not assign the range fields itself.
     */
    public void setRangeBar1_Vals(int leftThumbIndex, int rightThumbIndex){
        RangeBar1.setThumbIndices(leftThumbIndex , rightThumbIndex);
    };

    public void setRangeBar2_Vals(int leftThumbIndex, int rightThumbIndex){
        RangeBar2.setThumbIndices(leftThumbIndex , rightThumbIndex);
    };

    public void setRangeBar1_Colors(int bar_color, int thumb_color){
        // 0 leaves a color as it is. Opaque color ints are negative, so any other value is applied.
        if (bar_color!=0) {
            RangeBar1.setBarColor(bar_color);
        }
        if (thumb_color!=0) {
            RangeBar1.setThumbColorNormal(thumb_color);
        }

    };

    public void setRangeBar2_Colors(int bar_color, int thumb_color){
        if (bar_color!=0) {
            RangeBar2.setBarColor(bar_color);
        }
        if (thumb_color!=0) {
            RangeBar2.setThumbColorNormal(thumb_color);
        }

    };

    public void setSwitchVal(Boolean switch_val){
        Switch_Shifts.setChecked(switch_val);
    };


    /**
     * The label shows the start and end numbers between fixed words, written as they are with no
     * padding.
     */
    public void setLine1_Vals(int start, int end){
        Txt_Line1.setText(" از " + String.valueOf(start) + " تا " + String.valueOf(end));
    };

    public void setLine2_Vals(int start, int end){
        Txt_Line2.setText(" از " + String.valueOf(start) + " تا " + String.valueOf(end));
    };


    // Getters **************************************************************************************
    public int getV11_int(){return range1Start ;};
    /**
     * The _int getters return the raw fields, ignoring the checkbox and switch, unlike the string
     * getters below.
     */
    public int getV12_int(){return range1End ;};
    public int getV21_int(){return range2Start ;};
    public int getV22_int(){return range2End ;};
    /**
     * Returns the hour as two digits, e.g. 8 gives "08" and 17 gives "17", or "00" when the day is
     * off.
     */
    public String getV11(){
        return  (Checkbox_Day.isChecked()) ?
                (String.valueOf(range1Start).length() < 2) ? "0" + String.valueOf(range1Start) :  String.valueOf(range1Start)
                : "00";
    };
    public String getV12(){
        return  (Checkbox_Day.isChecked()) ?
                (String.valueOf(range1End).length() < 2) ? "0" + String.valueOf(range1End) :  String.valueOf(range1End)
                : "00";
    };
    /**
     * The second shift reports "00" unless both the day and the switch are on, whatever the range2
     * fields hold.
     */
    public String getV21(){
        return  (Checkbox_Day.isChecked() && Switch_Shifts.isChecked()) ?
                (String.valueOf(range2Start).length() < 2) ? "0" + String.valueOf(range2Start) :  String.valueOf(range2Start)
                : "00";
    };
    public String getV22(){
        return  ( Checkbox_Day.isChecked() && Switch_Shifts.isChecked() ) ?
                (String.valueOf(range2End).length() < 2) ? "0" + String.valueOf(range2End) :  String.valueOf(range2End)
                : "00";
    };
    /**
     * Eight characters for a normal day: day on with one shift at 8–17 gives "08170000"; two
     * shifts at 8–12 and 14–20 give "08121420"; day off gives "00000000".
     */
    public String getDayVal(){return getV11() + getV12() + getV21() + getV22();};
    public boolean getCheckboxDay(){return Checkbox_Day.isChecked();};
    public boolean getSwitchShifts(){return Switch_Shifts.isChecked();};

}
