/*
 * Gives the reason for the phone-state permission and then asks for it through
 * Permissions_Request. onCreate sets fixed Persian text in the shared dialog_general layout and
 * hides the right button. The left button passes the host Activity to GrantPermission_READ_PHONE
 * and then closes the dialog with onBackPressed. Pressing back closes the notice and skips the
 * request.
 */
package ir.sellario.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.sellario.Coole.Permissions_Request;
import ir.sellario.Coole.R;

public class Dialog_General_Permission_Phone extends Dialog implements View.OnClickListener{

    /**
     * The host Activity is stored from the constructor and handed to the permission helper when
     * the button is clicked.
     */
    private Activity activity;
    private TextView DialogTitle,DialogText,BtnLeftText,BtnRightText;
    private ImageView DialogIcon;
    private LinearLayout BtnLeft,BtnRight;

    /**
     * This helper is created per dialog instance; only the left-button path uses it.
     */
    Permissions_Request PR = new Permissions_Request();

    public Dialog_General_Permission_Phone(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_general);

        DialogTitle = (TextView)findViewById(R.id.dialog_title);
        DialogText = (TextView)findViewById(R.id.dialog_text);
        BtnLeftText = (TextView)findViewById(R.id.dialog_btn_left_text);
        BtnRightText = (TextView)findViewById(R.id.dialog_btn_right_text);
        DialogIcon = (ImageView)findViewById(R.id.dialog_icon);
        BtnLeft = (LinearLayout)findViewById(R.id.dialog_btn_left);
        BtnRight = (LinearLayout)findViewById(R.id.dialog_btn_right);

        BtnLeft.setOnClickListener(this);
        BtnRight.setOnClickListener(this);

        DialogTitle.setText("خطای عدم دسترسی");
        DialogText.setText("برنامه جهت اجرای صحیح به این دسترسی نیاز دارد . لطفا در پنجره بعدی کلید مناسب را انتخاب نمایید");
        // With the right label and its container both gone, the left button is the only choice.
        BtnRightText.setVisibility(View.GONE);
        BtnRight.setVisibility(View.GONE);
        BtnLeftText.setText("متوجه ام");
        DialogIcon.setImageResource(R.drawable.info_dialog);

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.dialog_btn_left:
                // The permission request happens before the dialog closes, and it uses the
                // Activity rather than the dialog as its context.
                PR.GrantPermission_READ_PHONE(activity);
                onBackPressed();
                break;
        }
    }
}
