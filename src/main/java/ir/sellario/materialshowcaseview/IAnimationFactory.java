/*
 * Declares the animations a MaterialShowcaseView delegates: moving to a target point and a timed
 * fade in or out, with listeners for when a fade starts and ends.
 */
package ir.sellario.materialshowcaseview;

import android.graphics.Point;
import android.view.View;

public interface IAnimationFactory {

    public void animateTargetToPoint(MaterialShowcaseView showcaseView, Point point);
    public void fadeInView(View target, long duration, AnimationStartListener listener);
    public void fadeOutView(View target, long duration, AnimationEndListener listener);

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    public interface AnimationStartListener {
        void onAnimationStart();
    }

}
