// Stand-in for MultiStateToggleButton (org.honorato.multistatetogglebutton), not served by Maven
// Central: a row of buttons of which one is selected; the value is the selected index (-1 for none).
// Without custom attributes the labels come from the layout's android:entries (a string array),
// one button per entry. Tapping a button selects only it and tells the listener its index;
// setStates only sets the states (ignored when its length differs from the number of buttons).
package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class MultiStateToggleButton extends ToggleButton {

    private final List<Button> buttons = new ArrayList<>();

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] texts = a.getTextArray(0);
        a.recycle();
        if (texts != null) {
            for (CharSequence text : texts) {
                addButton(text);
            }
        }
    }

    private void addButton(CharSequence text) {
        final int position = buttons.size();
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue(position);
            }
        });
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.add(button);
        setButtonState(button, false);
    }

    private void setButtonState(Button button, boolean selected) {
        button.setSelected(selected);
        button.setBackgroundColor(selected ? 0xFF3F51B5 : 0xFFE0E0E0);
        button.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
    }

    @Override
    public void setValue(int position) {
        for (int i = 0; i < buttons.size(); i++) {
            setButtonState(buttons.get(i), i == position);
        }
        super.setValue(position);
    }

    public int getValue() {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    public boolean[] getStates() {
        boolean[] states = new boolean[buttons.size()];
        for (int i = 0; i < buttons.size(); i++) {
            states[i] = buttons.get(i).isSelected();
        }
        return states;
    }

    public void setStates(boolean[] states) {
        if (states == null || states.length != buttons.size()) {
            return;
        }
        for (int i = 0; i < states.length; i++) {
            setButtonState(buttons.get(i), states[i]);
        }
    }
}
