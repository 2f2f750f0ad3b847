/*
 * Shows a one-button information dialog on the shared dialog_general layout. Its message is
 * assembled at runtime from two string resources, under a fixed Persian title. The right button is
 * hidden. The left button closes the dialog the same way as the back key.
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

public class Dialog_General_Reg_Market_Map extends Dialog implements View.OnClickListener{

    /**
     * The host Activity supplies the resources for the message text.
     */
    private Activity context;

    private TextView DialogTitle,DialogText,BtnLeftText,BtnRightText;
    private ImageView DialogIcon;
    private LinearLayout BtnLeft,BtnRight;

    public Dialog_General_Reg_Market_Map(Activity context) {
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
        BtnRight.setVisibility(View.GONE);

        DialogTitle.setText("موقعیت کسب و کار");
        // The two resource strings are joined with a newline so they appear as two lines. Reading
        // them through the Activity's resources picks the versions for the current configuration.
        DialogText.setText(context.getResources().getString(R.string.reg_market_location_description)+"\n"+context.getResources().getString(R.string.reg_market_location_description2));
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
            // Closing goes through onBackPressed, so the button and the back key end the dialog
            // identically.
            case R.id.dialog_btn_left:
                onBackPressed();
                break;
        }
    }
}
