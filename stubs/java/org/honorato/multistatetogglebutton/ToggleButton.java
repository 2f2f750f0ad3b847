// Stand-in for ToggleButton (org.honorato.multistatetogglebutton), not served by Maven Central:
// the base row of MultiStateToggleButton that tells its listener the chosen value.
package org.honorato.multistatetogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class ToggleButton extends LinearLayout {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    private OnValueChangedListener listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    public void setValue(int value) {
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }
}
