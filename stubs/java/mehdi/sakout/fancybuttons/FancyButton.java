// Stand-in for FancyButton (mehdi.sakout.fancybuttons), not served by Maven Central: a clickable,
// centred label. The callers use it only as a View (click, long click, visibility, tag); layouts
// give it android:text (read by TextView from the AttributeSet), and android:background /
// android:textColor when they want other colours than the original's black button with white text.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class FancyButton extends TextView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        if (attrs.getAttributeValue(ANDROID_NS, "gravity") == null) {
            setGravity(Gravity.CENTER);
        }
        if (attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            setBackgroundColor(Color.BLACK);
        }
        if (attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
            setTextColor(Color.WHITE);
        }
        if (attrs.getAttributeValue(ANDROID_NS, "padding") == null) {
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
        }
    }
}
