/*
 * Shows a notice explaining the need for the location permission, then starts the request through
 * Permissions_Request. onCreate puts fixed Persian text into the shared dialog_general layout and
 * hides the right button. Clicking the left button calls GrantPermission_FINE_LOCATION with the
 * host Activity and then closes the dialog via onBackPressed. Backing out of the dialog closes it
 * without asking for the permission at all.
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

public class Dialog_General_Permission_Location extends Dialog implements View.OnClickListener{

    /**
     * The host Activity is kept so the permission request can be made against it on click.
     */
    private Activity activity;
    private TextView DialogTitle,DialogText,BtnLeftText,BtnRightText;
    private ImageView DialogIcon;
    private LinearLayout BtnLeft,BtnRight;

    /**
     * The helper is built along with the dialog, and its method is called only from the
     * left-button case.
     */
    private Permissions_Request PR = new Permissions_Request();

    public Dialog_General_Permission_Location(Activity activity) {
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
        // Hiding both the label and the right container leaves one visible button, which is the
        // one handled in onClick.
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
                // The request is fired first. Closing afterwards through onBackPressed removes
                // this notice while the host Activity carries the request.
                PR.GrantPermission_FINE_LOCATION(activity);
                onBackPressed();
                break;
        }
    }
}
