/*
 * Shows a two-button yes/no confirmation on the shared dialog_general layout, with fixed Persian
 * labels. The left button closes the dialog like the back key. The right button starts
 * Create_User_FragmentActivity in a new, cleared task, dismisses the dialog and finishes the host
 * Activity, so the whole back stack is replaced. The class holds no data beyond the host Activity.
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

public class Dialog_General_Remove_Product extends Dialog implements View.OnClickListener{

    /**
     * The host Activity is used as the launch context and is finished when the right button is
     * chosen.
     */
    private Activity context;

    private TextView DialogTitle,DialogText,BtnLeftText,BtnRightText;
    private ImageView DialogIcon;
    private LinearLayout BtnLeft,BtnRight;

    public Dialog_General_Remove_Product(Activity context) {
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
        BtnRightText = (TextView)findViewById(R.id.dialog_btn_right_text);
        DialogIcon = (ImageView)findViewById(R.id.dialog_icon);
        BtnLeft = (LinearLayout)findViewById(R.id.dialog_btn_left);
        BtnRight = (LinearLayout)findViewById(R.id.dialog_btn_right);

        BtnLeft.setOnClickListener(this);
        BtnRight.setOnClickListener(this);

        DialogTitle.setText("حذف کالا / خدمت");
        DialogText.setText("آیا مطمئن هستید می خواهید این آگهی را به کل حذف نمایید؟");
        // Unlike the one-button dialogs in this package, both buttons stay visible here, each with
        // its own label.
        BtnRightText.setText("بله");
        BtnLeftText.setText("خیر");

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
            // The left button is the cancel path, which closes the dialog with no other effect.
            case R.id.dialog_btn_left:
                onBackPressed();
                break;
            case R.id.dialog_btn_right:
                // This follows the same launch sequence as Dialog_General_Edit_Profile. CLEAR_TASK
                // together with NEW_TASK empties the task first, then the dialog is dismissed
                // before the host Activity is finished.
                Intent intent = new Intent(context,Create_User_FragmentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
                dismiss();
                context.finish();
                break;
        }
    }
}
