/*
 * Warns that Google Play Services is missing and offers to open its store listing, using the
 * shared general dialog layout. onCreate binds the views and fills in the title, message, button
 * labels and icon. onClick closes the dialog on cancel, or opens the store listing and then
 * dismisses the dialog and finishes the host activity. openGooglePlayServices is public and can
 * also be called on its own with any activity.
 */
package ir.sellario.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.sellario.Coole.R;

public class Dialog_Install_GooglePlayServices extends Dialog implements
        View.OnClickListener {

    private Activity context;
    private TextView DialogTitle;
    private TextView DialogText;
    private TextView BtnLeftText;
    private TextView BtnRightText;
    private ImageView DialogIcon;
    private LinearLayout BtnLeft;
    private LinearLayout BtnRight;


    public Dialog_Install_GooglePlayServices(Activity a) {
        super(a);
        this.context = a;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView, and the transparent background lets
        // only the layout's card show.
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

        DialogTitle.setText("Google Play Services");
        DialogText.setText("سرویس مورد نیاز برای اجرای برنامه پیدا نشد\n" +
                "در صورت انصراف ، مشاهده نقشه و برخی امکانات دیگر غیرفعال خواهند بود ");

        BtnRightText.setText("نصب سرویس");
        BtnLeftText.setText("انصراف");
        DialogIcon.setImageResource(R.drawable.info_dialog);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Cancel only closes the dialog, and the host activity keeps running without the
            // service, as the message warns that the map and some other features will be disabled.
            case R.id.dialog_btn_left:
                dismiss();
                break;
            case R.id.dialog_btn_right:
                // The store is launched first, and only then are the dialog dismissed and the host
                // finished, so the launch still has a live activity to start from.
                openGooglePlayServices(context);
                dismiss();
                context.finish();
                break;
            default:
                break;
        }
    }


    public void openGooglePlayServices(Activity act){
        try {
            // First tries the store app's market scheme for the services package. If no app
            // handles it, ActivityNotFoundException sends the same package id to the web store
            // page instead.
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
        } catch (ActivityNotFoundException anfe) {
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
        }
    }
}
