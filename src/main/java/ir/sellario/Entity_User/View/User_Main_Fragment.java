/*
 * Fragment that shows the product_view_main layout and prepares an OpenSingleUser for opening
 * single records. onCreateView inflates the layout, finds the header TextView inside the host
 * activity's toolbar, builds a search URL from the stored server address and creates the
 * OpenSingleUser on the fragment's context. The lifecycle overrides only log. The remaining
 * methods are standalone helpers: a string index lookup, a vertical scale animation, a color alpha
 * scaler and a click handler that vibrates.
 */
package ir.sellario.Entity_User.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import ir.sellario.Coole.R;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Model.Item_Users_Model;

public class User_Main_Fragment extends Fragment implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView textToolHeader;

    private View rootView;

    private AnimationDrawable Anim_Favorite;

    private Item_Users_Model IUM;
    private String url;

    private OpenSingleUser OSU;

    private Activity activity;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.d("LifeCycle", "Good_Main_Fragment - onResume");



        super.onResume();
    }

    @Override
    public void onDestroyView() {
        Log.d("LifeCycle", "Good_Main_Fragment - onDestroyView");

        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("LifeCycle", "Good_Main_Fragment - onCreateView");


        // attachToRoot is false because the fragment system attaches the returned view itself.
        rootView = inflater.inflate(R.layout.product_view_main, container, false);
        activity = getActivity();


        // The toolbar lives in the host activity's layout, so that layout must contain
        // R.id.toolbar; otherwise the next line fails on a null toolbar.
        toolbar = ((android.support.v7.widget.Toolbar) getActivity().findViewById(R.id.toolbar));
        textToolHeader      = (TextView)toolbar.findViewById(R.id.textToolHeader);

        url = Shared_Servers.get_one(getActivity(), "URL_Server") + "search_IDMarket_Test.php";

        // OSU exists only after onCreateView has run.
        OSU = new OpenSingleUser(getContext());
        return rootView;
    }




    /**
     * Returns the index of the last match because the loop never stops early, or -1 if there is
     * none. For example, "b" in {"b","a","b"} gives 2. A null str throws.
     */
    private int indexOfString(String str, String [] L) {
        int place = -1;
        for (int i = 0; i  < L.length; i++) {
            if (str.equals(L[i])) {
                place = i;
            }
        }
        return place;
    }

    @Override
    public void onClick(View view) {
        // Vibrates for 100 ms, but only on devices that report a vibrator.
        Vibrator vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vib.hasVibrator()) {
            vib.vibrate(100);
        }

        int view_id = view.getId();

    }

    /**
     * Only the Y axis changes. The pivot is the view's bottom edge, so the view grows or shrinks
     * upward from the bottom, while X stays at 1.
     */
    public void scaleView(View v, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(
                1f, 1f, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        v.startAnimation(anim);
    }

    private int adjustAlpha(int color, float factor) {
        // Only alpha is scaled. For example, alpha 200 with factor 0.5 gives 100 and keeps the RGB
        // values. Factors from 0 to 1 keep alpha within 0 to 255.
        final int alpha = Math.round(Color.alpha(color) * factor);
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }


}
