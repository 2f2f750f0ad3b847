// Stand-in for TagContainerLayout (co.lujun.androidtagview), not served by Maven Central: setTags
// shows each string as a small TextView, the tags wrapping onto as many lines as they need. Like the
// original, a null list throws.
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class TagContainerLayout extends ViewGroup {

    private final int gap;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        // This stub passes attrs only to ViewGroup, so tag and container attributes set in layout
        // XML have no effect here, unlike the library, which reads its own styled attributes.
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setTags(List<String> tags) {
        if (tags == null) {
            throw new RuntimeException("NullPointer exception!");
        }
        removeAllViews();
        for (String tag : tags) {
            // The library adds its own TagView children rather than TextViews, so code that casts
            // children to TextView works only with this stub.
            TextView text = new TextView(getContext());
            text.setText(tag);
            text.setBackgroundColor(0xFFE0E0E0);
            text.setPadding(2 * gap, gap, 2 * gap, gap);
            addView(text);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth() + gap;
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            x += w;
            usedWidth = Math.max(usedWidth, x);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + gap);
        }
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(y + lineHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > r - l) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h + gap);
        }
    }
}
