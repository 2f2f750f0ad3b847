/*
 * A SwipeRefreshLayout that stops intercepting a gesture once it moves sideways past the touch
 * slop, so its children receive the rest of that gesture.
 */
package ir.sellario.Tools;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class Numb_SwipeRefreshLayout extends SwipeRefreshLayout {

    private int mTouchSlop;
    private float mPrevX;
    private boolean mDeclined;

    public Numb_SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Records the down x and resets mDeclined, so every new gesture starts out as one
                // that can be intercepted.
                mPrevX = MotionEvent.obtain(event).getX();
                mDeclined = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal drags are left to the children
                final float eventX = event.getX();
                float xDiff = Math.abs(eventX - mPrevX);
                // Once set, mDeclined stays true until the next ACTION_DOWN, so a gesture that
                // moves back inside the slop is still not intercepted. Vertical movement is not
                // measured.
                if ( mDeclined || xDiff > mTouchSlop)
                {
                    mDeclined = true;
                    return false;
                }
        }
        return super.onInterceptTouchEvent(event);
    }
}
