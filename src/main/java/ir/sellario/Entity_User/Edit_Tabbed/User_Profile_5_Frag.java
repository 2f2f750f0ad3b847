/*
 * Inflates the user_profile_page_5 layout for this profile tab and keeps the system vibrator
 * service in vib; the returned view is the layout exactly as inflated.
 */
package ir.sellario.Entity_User.Edit_Tabbed;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.sellario.Coole.R;

public class User_Profile_5_Frag extends Fragment {


    private Vibrator vib;

    private ImageButton  Link_Remove1 ,Link_Remove6, Link_Add_Button;

    private LinearLayout Link_Row1 , Link_Row6;

    private ImageView  Link_Icon1 ,Link_Icon6;

    private EditText Link_Text1 ,Email ,WebSite;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.user_profile_page_5, container, false);

        // getContext() gives the host's context, which is available because the fragment is
        // attached while onCreateView runs.
        vib =  (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        return v;
    }
}
