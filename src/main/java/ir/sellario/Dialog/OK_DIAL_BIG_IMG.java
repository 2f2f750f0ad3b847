/*
 * Shows a message dialog with an icon, a large image resource, text and one button, and uses
 * Shared_Usage_Preferences to record under a caller-given key that the user has seen it.
 * newInstance stores every value as a fragment argument, and onCreate reads them back.
 * onCreateView fills the layout and, depending on ShowOnce, either writes the seen flag at once or
 * offers a checkbox. The OK handler writes the flag only when that checkbox is ticked, then
 * dismisses. mContext is set in onCreateView, so the preference calls depend on the view having
 * been created first.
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

public class OK_DIAL_BIG_IMG extends DialogFragment implements View.OnClickListener {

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
    private Boolean ShowOnce;

    private CheckBox checkbox;

    private ImageView image;

    private Context mContext;

    public OK_DIAL_BIG_IMG() {
    }

    /**
     * Unique_ID comes first and serves as the preference key, and Image_ID is a drawable resource
     * id shown in the large image view.
     */
    public static OK_DIAL_BIG_IMG newInstance( String ARG_Unique_ID , String ARG_IconType, String ARG_Title , int ARG_Image_ID , String ARG_Description , String ARG_ButtonText , Boolean ARG_ShowOnce) {
        OK_DIAL_BIG_IMG fragment = new OK_DIAL_BIG_IMG();
        Bundle args = new Bundle();
        args.putString("IconType", ARG_IconType);
        args.putString("Title", ARG_Title);
        args.putString("Description", ARG_Description);
        args.putString("ButtonText", ARG_ButtonText);
        args.putString("Unique_ID", ARG_Unique_ID);
        args.putInt("Image_ID", ARG_Image_ID);
        args.putBoolean("ShowOnce", ARG_ShowOnce);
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
        Shared_Usage_Preferences.get_one(mContext ,Unique_ID).equals("1");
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
            Image_ID = getArguments().getInt("Image_ID");
            // getInt and getBoolean return 0 and false when a key is absent, so a missing ShowOnce
            // flag is read as false and the checkbox is shown.
            ShowOnce = getArguments().getBoolean("ShowOnce");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ok_big_image, container, false);

        // Captured here because the preference writes in onCreateView and onClick need a Context.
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

        // When ShowOnce is true the checkbox is hidden and the key is set to "1" as soon as the
        // view is built, without waiting for the button. When it is false the user decides through
        // the checkbox.
        if (ShowOnce) {
            checkbox.setVisibility(View.GONE);
            Shared_Usage_Preferences.set_one(mContext ,Unique_ID, "1");
        }else{
            checkbox.setVisibility(View.VISIBLE);
        }

        // Uses the same icon mapping as the other dialogs: only exact, case-sensitive matches
        // choose a specific drawable, anything else shows the info icon, and IconType must be
        // non-null.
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
            // Only a ticked checkbox writes "1". An unticked one leaves whatever value is already
            // stored, because no "0" is written here.
            if (checkbox.isChecked()) { Shared_Usage_Preferences.set_one(mContext , Unique_ID,"1"); }
            dismiss();
        }
    }

}
