/*
 * Cancels the ViewPager slide by scrolling each page's content by width times position. For
 * example, at width 1000 and position -0.25 the scrollX is -250.
 */
package ir.sellario.Tools;

import android.support.v4.view.ViewPager;
import android.view.View;

public class NoPageTransformer implements ViewPager.PageTransformer {
    public void transformPage(View view, float position) {

        if (position < 0) {
            view.setScrollX((int) ((float) (view.getWidth()) * position));
        }
        else if (position > 0) {
            view.setScrollX(-(int) ((float) (view.getWidth()) * -position));
        }
        else {
            view.setScrollX(0);
        }

    }
}
