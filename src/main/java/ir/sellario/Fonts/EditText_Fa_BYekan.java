/*
 * EditText that draws with the BYekan font from the app assets and passes any non-null text
 * through Persian_FormatHelper.toPersianNumber before display. Each of the three constructors
 * loads the font again, then sets the top padding to its current value plus 8 and sets left, right
 * and bottom padding to 0.
 */
package ir.sellario.Fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class EditText_Fa_BYekan extends EditText{
    private final int paddingPlus = 8;
    private final int padding;
    public EditText_Fa_BYekan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/BYekan.ttf");
        setTypeface(myTypeface);

        // The padding is read after super has applied XML and style values. For example, a top
        // padding of 12 becomes 20, and any side or bottom padding is dropped.
        padding = getPaddingTop() + paddingPlus;
        setPadding(0,padding,0,0);
    }

    public EditText_Fa_BYekan(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);


        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/BYekan.ttf");
        setTypeface(myTypeface);

        padding = getPaddingTop() + paddingPlus;
        setPadding(0,padding,0,0);
    }

    public EditText_Fa_BYekan(Context context) {
        super(context);

        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/BYekan.ttf");
        setTypeface(myTypeface);

        padding = getPaddingTop() + paddingPlus;
        setPadding(0,padding,0,0);

    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The text is turned into a plain String first, so styling spans in a CharSequence are not
        // kept. Null goes straight to the superclass.
        if (text != null) {
            super.setText(Persian_FormatHelper.toPersianNumber(text.toString()), type);
        } else {
            super.setText(text, type);
        }
    }
}
