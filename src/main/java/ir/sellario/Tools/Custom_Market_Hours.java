/*
 * Compound view showing one day's opening hours. init inflates a row with a day title and two
 * shift labels, and keeps references to them along with the context. setShifts fills the row from
 * a title and two from/to hour pairs, and setBG can darken the row background.
 */
package ir.sellario.Tools;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.sellario.Coole.R;

public class Custom_Market_Hours extends RelativeLayout {

    View rootView;
    Context mContext;
    LinearLayout Day_Row;
    TextView Shift_1, Shift_2, Day_Title;

    public Custom_Market_Hours(Context context) {
        super(context);
        init(context);
    }

    public Custom_Market_Hours(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        rootView = inflate(context, R.layout.compound_career_days, this);
        mContext = getContext();

        Day_Row = (LinearLayout) rootView.findViewById(R.id.day_row);

        Shift_1 = (TextView) rootView.findViewById(R.id.txt_shift_1);
        Shift_2 = (TextView) rootView.findViewById(R.id.txt_shift_2);
        Day_Title = (TextView) rootView.findViewById(R.id.txt_day_title);

    }

    public void setBG(){
        Day_Row.setBackgroundColor(ContextCompat.getColor(mContext, R.color.x_bg_gray_dark));
    }

    /**
     * A pair counts as closed only when both ends are zero. For example, (9, 13, 0, 0) shows ' از
     * 9 تا 13' for the first shift in primary text colour and leaves the second blank, while a
     * pair (0, 12) still prints as a range. A closed first shift shows a fixed label instead of
     * hours.
     */
    public void setShifts(String day_title, int _1_from, int _1_to, int _2_from, int _2_to){

        Day_Title.setText(day_title);

        if(_1_from==0 && _1_to==0) {
            Shift_1.setText("تعطیل");
            Shift_1.setTextColor(ContextCompat.getColor(mContext, R.color.coole_2_for_text));
        }else{
            Shift_1.setText(" از "+String.valueOf(_1_from)+" تا " + String.valueOf(_1_to));
            Shift_1.setTextColor(ContextCompat.getColor(mContext, R.color.ITEM_Texts_Primary));
        }

        if(_2_from==0 && _2_to==0) {
            Shift_2.setText("");
            Shift_2.setTextColor(ContextCompat.getColor(mContext, R.color.coole_2_for_text));
        }else{
            Shift_2.setText(" از "+String.valueOf(_2_from)+" تا " + String.valueOf(_2_to));
            Shift_2.setTextColor(ContextCompat.getColor(mContext, R.color.ITEM_Texts_Primary));
        }

    }

}
