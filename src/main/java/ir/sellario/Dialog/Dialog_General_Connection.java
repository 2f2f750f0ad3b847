/*
 * Shows a one-button notice dialog on the shared dialog_general layout, with a hard-coded Persian
 * title and message and an info icon. onCreate inflates the layout and fills its views. The right
 * button is hidden. Pressing the left button takes the same path as the back key, so both close
 * the dialog through the base Dialog.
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

public class Dialog_General_Connection extends Dialog implements View.OnClickListener{

    private Activity context;

    public Dialog_General_Connection(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature has to be requested before setContentView, because window features are
        // fixed once content is set. The transparent window background lets the layout draw its
        // own shape and corners.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_general);

        TextView DialogTitle = (TextView)findViewById(R.id.dialog_title);
        TextView DialogText = (TextView)findViewById(R.id.dialog_text);
        TextView BtnLeftText = (TextView)findViewById(R.id.dialog_btn_left_text);
        TextView BtnRightText = (TextView)findViewById(R.id.dialog_btn_right_text);
        ImageView DialogIcon = (ImageView)findViewById(R.id.dialog_icon);

        LinearLayout BtnLeft = (LinearLayout)findViewById(R.id.dialog_btn_left);
        LinearLayout BtnRight = (LinearLayout)findViewById(R.id.dialog_btn_right);

        BtnLeft.setOnClickListener(this);

        // GONE takes the right button out of the layout entirely, so the left button is the only
        // action shown.
        BtnRight.setVisibility(View.GONE);

        DialogTitle.setText("خطای اتصال به شبکه");
        DialogText.setText("دستگاه شما به اینترنت متصل نمی باشد\nلطفا اینترنت دستگاه خود را روشن کنید");
        BtnLeftText.setText("باشه");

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
            // The left button delegates to onBackPressed, whose base Dialog version cancels and
            // dismisses the dialog, so the button and the back key behave the same way.
            case R.id.dialog_btn_left:
                onBackPressed();
                break;
        }
    }
}
