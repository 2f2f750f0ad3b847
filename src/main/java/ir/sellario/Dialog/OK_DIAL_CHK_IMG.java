/*
 * Shows the checkbox-suppressible message dialog with an extra large image taken from a drawable
 * resource id. The key, texts and image id travel as fragment arguments from newInstance to
 * onCreate. onCreateView fills the layout and captures the Context used for
 * Shared_Usage_Preferences. onStart closes the dialog when the key already holds "1", and the OK
 * button stores "1" or "0" from the checkbox before dismissing. The choice made on one showing
 * therefore decides whether the next one stays open.
 */
package ir.sellario.Dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import ir.sellario.Coole.R;
import ir.sellario.Coole.Shared_Usage_Preferences;

public class OK_DIAL_CHK_IMG extends DialogFragment implements View.OnClickListener {

    private ImageView DialogIcon;
    private TextView Text_Title;
    private TextView Text_Desc;
    private Button Btn;

    private String IconType;
    private String Title;
    private String Description;
    private String ButtonText;
    private int Image_ID;
    private String Unique_ID;

    private CheckBox checkbox;

    private ImageView image;

    private Context mContext;

    public OK_DIAL_CHK_IMG() {
    }

    /**
     * Arguments are positional: param1 is the preference key, param2 the icon type, param3 the
     * title, param4 the image resource id, param5 the description and param6 the button label.
     * Note that the description comes after the image id.
     */
    public static OK_DIAL_CHK_IMG newInstance( String param1 , String param2, String param3 , int param4 , String param5 , String param6) {
        OK_DIAL_CHK_IMG fragment = new OK_DIAL_CHK_IMG();
        Bundle args = new Bundle();
        args.putString("IconType", param2);
        args.putString("Title", param3);
        args.putString("Description", param5);
        args.putString("ButtonText", param6);
        args.putString("Unique_ID", param1);
        args.putInt("Image_ID", param4);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void show(android.app.FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onStart() {
        super.onStart();
        // mContext is set in onCreateView, which runs earlier. Putting the constant first means a
        // null stored value is treated as not suppressed.
        if ("1".equals(Shared_Usage_Preferences.get_one(mContext ,Unique_ID))){
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            IconType = getArguments().getString("IconType");
            Title = getArguments().getString("Title");
            Description = getArguments().getString("Description");
            ButtonText = getArguments().getString("ButtonText");
            Unique_ID = getArguments().getString("Unique_ID");
            // getInt yields 0 if the image id was never stored.
            Image_ID = getArguments().getInt("Image_ID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_general_ok_chk_img, container, false);

        // Needed by onStart and onClick for the preference lookups and writes.
        mContext = getActivity();

        DialogIcon = view.findViewById(R.id.icon);
        Text_Title = view.findViewById(R.id.Text_Title);
        image = view.findViewById(R.id.image);
        Text_Desc = view.findViewById(R.id.Text_Description);
        checkbox = view.findViewById(R.id.chkbox);
        Btn = view.findViewById(R.id.Button_OK);
        Btn.setOnClickListener(this);
        Text_Title.setText(Title);
        Text_Desc.setText(Description);
        image.setImageResource(Image_ID);
        Btn.setText(ButtonText);

        // Matches exactly and case-sensitively, so for example "ERROR" picks the error icon while
        // "error" shows the info icon. IconType must be non-null for the switch.
        switch(IconType){
            case "INFO":    DialogIcon.setImageResource(R.drawable.info_dialog); break;
            case "COOLE":   DialogIcon.setImageResource(R.drawable.dialog_coole); break;
            case "TRUE":    DialogIcon.setImageResource(R.drawable.check_true2); break;
            case "FALSE":   DialogIcon.setImageResource(R.drawable.check_false); break;
            case "QUEST":    DialogIcon.setImageResource(R.drawable.check_quest); break;
            case "ERROR":   DialogIcon.setImageResource(R.drawable.icon_error_1); break;
            default:        DialogIcon.setImageResource(R.drawable.info_dialog);
        }


        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.Button_OK){
            // Writes on every OK press. Ticked stores "1", which makes the next onStart dismiss
            // the dialog. Unticked stores "0", which keeps it shown next time.
            if (checkbox.isChecked()) {
                Shared_Usage_Preferences.set_one(mContext , Unique_ID,"1");
            }else{
                Shared_Usage_Preferences.set_one(mContext,Unique_ID,"0");
            }
            dismiss();
        }
    }

}
