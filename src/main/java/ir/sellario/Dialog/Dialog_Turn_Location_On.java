/*
 * Tells the user that location services are off and offers to open the system location settings,
 * using the shared general dialog layout. onCreate fills in the title, message, labels and a
 * location-error icon. In onClick, the left button only closes the dialog and lets the activity
 * carry on, while the right button opens the settings screen, dismisses the dialog and finishes
 * the host.
 */
package ir.sellario.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.sellario.Coole.R;

public class Dialog_Turn_Location_On extends Dialog implements
        View.OnClickListener {

    private Activity context;
    private TextView DialogTitle;
    private TextView DialogText;
    private TextView BtnLeftText;
    private TextView BtnRightText;
    private ImageView DialogIcon;
    private LinearLayout BtnLeft;
    private LinearLayout BtnRight;

    public Dialog_Turn_Location_On(Activity a) {
        super(a);
        this.context = a;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before the content view is set, and the
        // transparent background leaves only the layout's card visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        setContentView(R.layout.dialog_general);

        DialogTitle = (TextView) findViewById(R.id.dialog_title);
        DialogText = (TextView) findViewById(R.id.dialog_text);
        BtnLeftText = (TextView) findViewById(R.id.dialog_btn_left_text);
        BtnRightText = (TextView) findViewById(R.id.dialog_btn_right_text);
        DialogIcon = (ImageView) findViewById(R.id.dialog_icon);
        BtnLeft = (LinearLayout) findViewById(R.id.dialog_btn_left);
        BtnRight = (LinearLayout) findViewById(R.id.dialog_btn_right);


        BtnLeft.setOnClickListener(this);
        BtnRight.setOnClickListener(this);
        DialogTitle.setText("مشکل دسترسی به موقعیت فعلی شما");
        DialogText.setText("سرویس دسترسی به موقعیت روشن نیست\n" +
                "بدون سرویس موقعیت یاب امکانات اصلی برنامه غیر فعال خواهند بود");


        BtnRightText.setText("روشن کردن سرویس");
        BtnLeftText.setText("ادامه");
        DialogIcon.setImageResource(R.drawable.err_loc_gps_pink);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The left button is labelled to continue rather than cancel, so it only dismisses the
            // dialog and the host keeps running without location.
            case R.id.dialog_btn_left:
                dismiss();
                break;
            case R.id.dialog_btn_right:
                // Opens the system location-source settings with request code 0. The host activity
                // is finished right after the launch.
                Intent intent_gps = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivityForResult(intent_gps, 0);
                dismiss();
                context.finish();
                break;
            default:
                break;
        }
    }
}
