/*
 * Asks the user to confirm a request for a market's business documents and, on confirmation, sends
 * a message through Message_Sender. The constructor stores the receiver id and item id. onCreate
 * builds the window and its fixed texts. onClick either closes the dialog (left button) or sends
 * the message and then closes it (right button).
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

import ir.sellario.Coole.R;
import ir.sellario.Entity_Message.Base.Message_Sender;

public class Dialog_General_Confirm_Resume extends Dialog implements
        android.view.View.OnClickListener {
    private Activity context;
    private String ID_Rx = "";
    private String ID_Item = "";
    private TextView btnLeftText;
    private TextView btnRightText;

    /**
     * ID_Rx and ID_Item are held until the right button is pressed, then passed unchanged to
     * Send_Message.
     */
    public Dialog_General_Confirm_Resume(Activity context, String ID_Rx, String ID_Item){
        super(context);
        this.context = context;
        this.ID_Rx = ID_Rx;
        this.ID_Item = ID_Item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after the content is
        // set throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own drawing show, without the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_general);

        TextView txtTitle = (TextView) findViewById(R.id.dialog_title);
        TextView txtDesc = (TextView) findViewById(R.id.dialog_text);

        btnLeftText = (TextView) findViewById(R.id.dialog_btn_left_text);
        btnRightText = (TextView) findViewById(R.id.dialog_btn_right_text);

        ImageView imgIcon = (ImageView) findViewById(R.id.dialog_icon);

        LinearLayout btnLeft = (LinearLayout) findViewById(R.id.dialog_btn_left);
        LinearLayout btnRight = (LinearLayout) findViewById(R.id.dialog_btn_right);

        btnRightText.setEnabled(true);
        btnLeftText.setEnabled(true);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        txtTitle.setText("درخواست مستندات کسب و کار");
        txtDesc.setText("تقاضای مستندات حرفه و رزومه کاری\nآیا از ارسال این پیام مطمئن هستید؟");
        btnLeftText.setText("خیر");
        btnRightText.setText("بله");
        imgIcon.setImageResource(R.drawable.info_dialog);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_left:
                btnLeftText.setEnabled(false);
                // A Dialog's onBackPressed cancels it when it is cancelable, which is the default,
                // so both buttons end by closing the dialog.
                onBackPressed();
                break;
            case R.id.dialog_btn_right:
                btnRightText.setEnabled(false);

                Message_Sender sender = new Message_Sender(getContext());
                // Only ID_Rx, ID_Item, the "MARKET" type and the "R_MARKET_RESUME" code carry
                // values; the other four arguments are empty strings.
                sender.Send_Message(ID_Rx, ID_Item , "MARKET" , ""  , "" , "" , "R_MARKET_RESUME","");

                onBackPressed();
                break;
            default:
                break;
        }
    }
}
