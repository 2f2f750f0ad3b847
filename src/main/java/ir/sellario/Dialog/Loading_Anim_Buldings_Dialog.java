/*
 * Shows a borderless, transparent dialog that plays a looping frame animation from the bottom
 * status layout. onCreate fetches the AnimationDrawable set as the image view's background and
 * makes it loop. onStart starts the animation and onStop stops it, so it runs only while the
 * dialog is showing.
 */
package ir.sellario.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import ir.sellario.Coole.R;

public class Loading_Anim_Buldings_Dialog extends Dialog {
    private Context mContext;
    private AnimationDrawable Loading_Progress;

    public Loading_Anim_Buldings_Dialog(Context context) {
        super(context);
        mContext = context;
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        setContentView(R.layout.dialog_status_bottom);

        ImageView View_Loading_Progress = (ImageView) findViewById(R.id.dialog_loading_anim);
        // The cast requires the image view's background in the layout to be an animation-list
        // drawable, and any other drawable type throws ClassCastException.
        Loading_Progress = (AnimationDrawable) View_Loading_Progress.getBackground();
        Loading_Progress.setOneShot(false);

    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        super.setOnShowListener(listener);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Depends on onCreate having already set Loading_Progress, which the dialog lifecycle does
        // before the first onStart.
        Loading_Progress.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Loading_Progress.stop();
    }
}
