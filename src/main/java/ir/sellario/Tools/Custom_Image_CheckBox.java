/*
 * Compound view that inflates a layout holding a label and a toggle button, then keeps the label's
 * colour in step with the toggle's checked state. Both constructors run init first, so the views
 * and listeners exist before any XML attributes are applied, and later setChecked or setText calls
 * act on those inflated children. Tapping the toggle or the label flips the checked state, and
 * each change recolours the label.
 */
package ir.sellario.Tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import ir.sellario.Coole.R;

public class Custom_Image_CheckBox extends RelativeLayout {

    View rootView;
    TextView cTextView;
    ToggleButton cToggle;

    public Custom_Image_CheckBox(Context context) {

        super(context);

        init(context);

    }

    public Custom_Image_CheckBox(Context context, AttributeSet attrs) {

        super(context, attrs);

        init(context);

        if (attrs != null) {
            // Attributes are read by index in the styleable array: index 4 gives the label text,
            // index 1 enables both children (default true), and index 0 gives the initial checked
            // state (default false).
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.Custom_Image_Checkbox);
            cTextView.setText(ta.getString(4));
            cTextView.setEnabled(ta.getBoolean(1, true));
            cToggle.setEnabled(ta.getBoolean(1, true));
            // init has already attached the change listener, so true here also darkens the label.
            // False on a fresh toggle fires no change, so the label keeps the layout's colour.
            cToggle.setChecked(ta.getBoolean(0, false));
            ta.recycle();
        }

    }

    private void init(Context context) {
        rootView = inflate(context, R.layout.compound_checkbox_image, this);

        cTextView = (TextView) rootView.findViewById(R.id.cTextView);
        cToggle = (ToggleButton) rootView.findViewById(R.id.cToggle);

        cToggle.setOnClickListener( new OnClickListener() {
            public void onClick(View view) {

            }
        });

        // Tapping the label toggles the button
        cTextView.setOnClickListener( new OnClickListener() {
            public void onClick(View view) {
                if (cToggle.isChecked())
                    cToggle.setChecked(false);
                else
                    cToggle.setChecked(true);
            }
        });


        cToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked)
                    cTextView.setTextColor(getResources().getColor(R.color.color_darker2));
                else
                    cTextView.setTextColor(getResources().getColor(R.color.color_black));
            }

        });


    }

    public void setText(String value) {
        cTextView.setText(value);
    }

    public void setChecked(boolean value) {
        cToggle.setChecked(value);
    }

    /**
     * View.setBackground exists only from API 16, and the annotation marks this method as needing
     * that level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setCheckBox_Drawable(Drawable value) {
        cToggle.setBackground(value);
    }

    public boolean isChecked() {
        return cToggle.isChecked();
    }
}
