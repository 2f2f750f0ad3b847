/*
 * Builds a full-window overlay with a vertical column at the bottom holding an optional picture,
 * the title and a dismiss button. onDraw paints the mask color everywhere except the target view's
 * current bounds. show adds the overlay to the activity's decor view after the configured delay
 * and fades it in. A click on the button removes the overlay from its parent and then reports the
 * detach to the listener. The hole is only drawn, so touches inside it still land on this
 * clickable overlay.
 */
package ir.sellario.materialshowcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A mask over the whole window with a clear hole over the target view, an optional picture, the
 * item's text and a dismiss button. The detached listener hears when the button removes it.
 */
public class MaterialShowcaseView extends FrameLayout implements View.OnClickListener {

    private View Target;
    private ShowcaseConfig Config;
    private IDetachedListener Detached_Listener;
    private final Rect Target_Rect = new Rect();

    public MaterialShowcaseView(Activity activity, View target, String title, String dismissText,
                                int drawableRes, ShowcaseConfig config) {
        super(activity);
        Target = target;
        Config = config;
        // FrameLayout skips onDraw by default, and without this call the mask would never be
        // painted.
        setWillNotDraw(false);
        // Makes the overlay consume touches, so taps don't fall through to the views below it.
        setClickable(true);

        LinearLayout Content = new LinearLayout(activity);
        Content.setOrientation(LinearLayout.VERTICAL);
        Content.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp in pixels, for example 32 px at density 2.0. The same value is reused for the
        // column padding and the title's vertical padding.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        Content.setPadding(pad, pad, pad, pad);

        // A resource id of 0 means no picture, so no ImageView is added and the title comes first.
        if (drawableRes != 0) {
            ImageView Picture = new ImageView(activity);
            Picture.setImageResource(drawableRes);
            Picture.setAdjustViewBounds(true);
            Content.addView(Picture);
        }

        TextView Title = new TextView(activity);
        Title.setText(title);
        Title.setTextColor(Color.WHITE);
        Title.setTextSize(16);
        Title.setGravity(Gravity.CENTER);
        Title.setPadding(0, pad, 0, pad);
        Content.addView(Title);

        Button Dismiss = new Button(activity);
        Dismiss.setText(dismissText);
        Dismiss.setTextColor(config.getDismissTextColor());
        Dismiss.setBackgroundColor(config.getButtonBGColor());
        Dismiss.setOnClickListener(this);
        Content.addView(Dismiss);

        // Bottom gravity places the column at the foot of the overlay and leaves the area above it
        // for the mask and the hole.
        addView(Content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setDetachedListener(IDetachedListener listener) {
        Detached_Listener = listener;
    }

    /**
     * Adds the overlay to the activity's window after the configured delay, fading it in.
     */
    public void show(final Activity activity) {
        final ViewGroup Decor = (ViewGroup) activity.getWindow().getDecorView();
        Decor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed run can fire after the activity has started finishing. In that case
                // the overlay is never added and the listener is never told.
                if (activity.isFinishing()) return;
                // Starting at alpha 0 before the overlay is attached avoids a fully opaque first
                // frame ahead of the fade.
                setAlpha(0f);
                Decor.addView(MaterialShowcaseView.this, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                animate().alpha(1f).setDuration(Config.getFadeDuration());
            }
        }, Config.getDelay());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The overlay fills the decor view, so window coordinates of the target are its own.
        if (Target != null && Target.getWidth() > 0) {
            int[] Loc = new int[2];
            int[] Own = new int[2];
            Target.getLocationInWindow(Loc);
            getLocationInWindow(Own);
            // Both positions are in window coordinates, so subtracting the overlay's own offset
            // gives the target's rect in overlay coordinates. For example, a target at (40, 300)
            // in an overlay at (0, 0) gives the rect (40, 300) to (40 + width, 300 + height).
            Target_Rect.set(Loc[0] - Own[0], Loc[1] - Own[1],
                    Loc[0] - Own[0] + Target.getWidth(), Loc[1] - Own[1] + Target.getHeight());
            // DIFFERENCE removes the target's rect from the clip, so drawColor below leaves that
            // area unpainted. A target not yet laid out (width 0) gets no hole.
            canvas.clipRect(Target_Rect, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(Config.getMaskColor());
        // Restores the clip saved above, so the children drawn after onDraw are not cut by the
        // hole.
        canvas.restore();
    }

    @Override
    public void onClick(View v) {
        ViewGroup Parent = (ViewGroup) getParent();
        // The overlay is removed before the callback, so the listener sees it already detached
        // when it shows the next item.
        if (Parent != null) Parent.removeView(this);
        if (Detached_Listener != null) Detached_Listener.onShowcaseDetached(this, true);
    }
}
