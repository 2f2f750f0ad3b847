/*
 * A TextView that, in each constructor, loads the BYekan font from the app assets and adds 5
 * pixels of top padding, and passes text set through setText to
 * Persian_FormatHelper.toPersianNumber before display.
 */
package uk.co.deanwild.materialshowcaseview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextView_Fa_BYekan extends TextView {
    /**
     * Extra top padding in raw pixels, the unit setPadding takes.
     */
    private final int paddingPlus = 5;
    private final int padding;

    public TextView_Fa_BYekan(Context context) {
        super(context);

        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/BYekan.ttf");
        setTypeface(tf);

        // Top padding from XML or style plus 5, e.g. 8 becomes 13; left, right and bottom are
        // reset to zero.
        padding = getPaddingTop() + paddingPlus;
        setPadding(0, padding,0,0);
    }

    public TextView_Fa_BYekan(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/BYekan.ttf");
        setTypeface(tf);


        padding = getPaddingTop() + paddingPlus;
        setPadding(0, padding,0,0);
    }

    public TextView_Fa_BYekan(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/BYekan.ttf");
        setTypeface(tf);


        padding = getPaddingTop() + paddingPlus;
        setPadding(0, padding,0,0);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null passes through unchanged; other text goes through toString first, so spans are
        // dropped.
        text = text != null ? Persian_FormatHelper.toPersianNumber(text.toString()) : text;
        super.setText(text, type);
    }
}
