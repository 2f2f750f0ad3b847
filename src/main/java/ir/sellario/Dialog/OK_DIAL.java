/*
 * Shows a one-button message dialog with an icon, a title, a description and a button label that
 * are passed in as fragment arguments. newInstance packs the four strings into a Bundle, and
 * onCreate copies them into fields. onCreateView then inflates the layout, fills the views and
 * picks the icon. The OK button dismisses the dialog. The values only reach the fields through
 * setArguments, so the fragment must be built with newInstance and not with the empty constructor.
 */
package ir.sellario.Dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.sellario.Coole.R;

public class OK_DIAL extends DialogFragment implements View.OnClickListener {

    private ImageView DialogIcon;
    private TextView Text_Title;
    private TextView Text_Desc;
    private Button Btn;

    private String IconType;
    private String Title;
    private String Description;
    private String ButtonText;

    /**
     * The framework calls this empty public constructor when it re-creates the fragment, and the
     * content comes back through the saved arguments.
     */
    public OK_DIAL() {
    }

    /**
     * Arguments are positional: param1 is the icon type, param2 the title, param3 the description
     * and param4 the button label.
     */
    public static OK_DIAL newInstance(String param1, String param2 , String param3 , String param4) {
        OK_DIAL fragment = new OK_DIAL();
        Bundle args = new Bundle();
        args.putString("IconType", param1);
        args.putString("Title", param2);
        args.putString("Description", param3);
        args.putString("ButtonText", param4);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all four fields stay null, and IconType, which onCreateView switches
        // on, must not be null.
        if (getArguments() != null) {
            IconType = getArguments().getString("IconType");
            Title = getArguments().getString("Title");
            Description = getArguments().getString("Description");
            ButtonText = getArguments().getString("ButtonText");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_general_ok, container, false);
        DialogIcon = view.findViewById(R.id.icon);
        Text_Title = view.findViewById(R.id.Text_Title);
        Text_Desc = view.findViewById(R.id.Text_Description);
        Btn = view.findViewById(R.id.Button_OK);
        Btn.setOnClickListener(this);
        Text_Title.setText(Title);
        Text_Desc.setText(Description);
        Btn.setText(ButtonText);

        // Matches the icon type string exactly and case-sensitively, so any other value, for
        // example "info", falls to the default info icon. A switch on a String dereferences it, so
        // IconType must be non-null here.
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
        dismiss();
    }
}
