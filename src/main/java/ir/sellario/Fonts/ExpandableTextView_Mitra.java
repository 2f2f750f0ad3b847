/*
 * ExpandableTextView subclass whose constructors change its padding. After the superclass
 * constructor runs, each constructor sets the top padding to its current value plus 8 and sets
 * left, right and bottom padding to 0.
 */
package ir.sellario.Fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.ms.square.android.expandabletextview.ExpandableTextView;

public class ExpandableTextView_Mitra extends ExpandableTextView {
    private final int paddingPlus = 8;
    private final int padding;
    public ExpandableTextView_Mitra(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/BYekan.ttf");

        // For example, a top padding of 0 becomes 8, and any horizontal or bottom padding from XML
        // is replaced with 0.
        padding = getPaddingTop() + paddingPlus;
        setPadding(0,padding,0,0);
    }

    public ExpandableTextView_Mitra(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);


        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/BYekan.ttf");

        padding = getPaddingTop() + paddingPlus;
        setPadding(0,padding,0,0);
    }

    public ExpandableTextView_Mitra(Context context) {
        super(context);

        Typeface myTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/BYekan.ttf");
        padding = getPaddingTop() + paddingPlus;
        setPadding(0,padding,0,0);

    }
}
