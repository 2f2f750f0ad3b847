/*
 * Shows a blocking one-button notice on the shared dialog_general layout, with hard-coded Persian
 * text and the right button hidden. The back key is ignored, so the left button is the only way
 * out. Pressing it starts Create_User_FragmentActivity in a fresh, cleared task, dismisses the
 * dialog and finishes the host Activity that was passed to the constructor.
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

public class Dialog_General_Edit_Profile extends Dialog implements View.OnClickListener{

    /**
     * The host Activity is the Intent's context for the launch and is finished once the user
     * confirms.
     */
    private Activity context;
    private TextView DialogTitle,DialogText,BtnLeftText;
    private ImageView DialogIcon;
    private LinearLayout BtnLeft,BtnRight;


    public Dialog_General_Edit_Profile(Activity context) {
        super(context);
        this.context = context;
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
        DialogIcon = (ImageView)findViewById(R.id.dialog_icon);
        BtnLeft = (LinearLayout)findViewById(R.id.dialog_btn_left);
        BtnRight = (LinearLayout)findViewById(R.id.dialog_btn_right);

        BtnLeft.setOnClickListener(this);
        BtnRight.setVisibility(View.GONE);

        DialogTitle.setText("ویرایش اطلاعات کاربر");
        DialogText.setText("جهت اعمال و مشاهده تغییرات؛ لطفا دوباره وارد حساب کاربری خود شوید");
        BtnLeftText.setText("باشه");
        DialogIcon.setImageResource(R.drawable.info_dialog);

    }

    // The user must confirm with the button; back is ignored.
    @Override
    public void onBackPressed()
    {
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.dialog_btn_left:
                Intent intent = new Intent(context,Create_User_FragmentActivity.class);
                // NEW_TASK combined with CLEAR_TASK wipes the existing task, so the started
                // activity becomes its only root and back cannot return to the screens beneath it.
                // NO_ANIMATION suppresses the transition.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
                // The dialog is dismissed before the host is finished, so its window is not left
                // attached to an Activity that is going away.
                dismiss();
                context.finish();
                break;
        }
    }
}
