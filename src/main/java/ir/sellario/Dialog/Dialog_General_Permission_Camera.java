/*
 * Explains to the user why the camera permission is needed before it is asked for, then hands the
 * request to Permissions_Request. onCreate fills the shared dialog_general layout with fixed
 * Persian text and hides the right button. The left button calls GrantPermission_CAMERA with the
 * host Activity and then closes the dialog through onBackPressed. Pressing back on its own closes
 * the dialog without making the request.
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

public class Dialog_General_Permission_Camera extends Dialog implements View.OnClickListener{

    private Activity activity;
    private TextView DialogTitle,DialogText,BtnLeftText,BtnRightText;
    private ImageView DialogIcon;
    private LinearLayout BtnLeft,BtnRight;

    /**
     * A helper instance is created with each dialog; it receives the host Activity only when the
     * button is clicked.
     */
    Permissions_Request PR = new Permissions_Request();

    public Dialog_General_Permission_Camera(Activity activity) {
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
        // Both the right button's label and its container are hidden, which leaves a single
        // action.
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
                // The request is made against the host Activity rather than this dialog. The
                // dialog is then closed along the same path as the back key.
                PR.GrantPermission_CAMERA(activity);
                onBackPressed();
                break;
        }
    }
}
