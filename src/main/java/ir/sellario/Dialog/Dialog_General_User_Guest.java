/*
 * Shows a guest-user notice on the shared general dialog layout, with a cancel button on the left
 * and a sign-up button on the right. The constructor keeps the host Activity, onCreate binds the
 * layout's views and fills in their text and icon, and onClick routes each button by view id.
 * Sign-up replaces the host's whole task with the user-creation screen.
 */
package ir.sellario.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.sellario.Coole.R;
import ir.sellario.Entity_User.Create.Create_User_FragmentActivity;

public class Dialog_General_User_Guest extends Dialog implements
        View.OnClickListener {

    /**
     * Host activity, kept as an Activity rather than a Context because sign-up calls finish on it.
     */
    private Activity context;
    private TextView DialogTitle;
    private TextView DialogText;
    private TextView BtnLeftText;
    private TextView BtnRightText;
    private ImageView DialogIcon;
    private LinearLayout BtnLeft;
    private LinearLayout BtnRight;


    public Dialog_General_User_Guest(Activity a) {
        super(a);
        this.context = a;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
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


        // Both button containers share this dialog as their listener, and onClick tells them apart
        // by view id.
        BtnLeft.setOnClickListener(this);
        BtnRight.setOnClickListener(this);

        DialogTitle.setText("کاربر مهمان");
        DialogText.setText("شما به صورت کاربر مهمان وارد شده اید.\n" +
                "جهت استفاده از تمامی امکانات لطفا وارد حساب کاربری خود شده و یا ثبت نام نمایید");


        BtnRightText.setText("ثبت نام");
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
            case R.id.dialog_btn_left:
                // Cancel goes through the back-press path, so it closes the dialog exactly as the
                // back key would.
                onBackPressed();
                break;
            case R.id.dialog_btn_right:
                Intent intent_create_user = new Intent(context, Create_User_FragmentActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task
                // before the sign-up screen starts, so back cannot return to the guest session.
                intent_create_user.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_create_user.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent_create_user.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent_create_user);
                // The dialog is dismissed before its owner activity is finished, so its window is
                // closed while the owner still exists.
                dismiss();
                context.finish();
                break;
            default:
                break;
        }
    }


}
