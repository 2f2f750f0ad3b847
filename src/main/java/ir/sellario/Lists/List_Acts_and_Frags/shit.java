/*
 * Fragment that inflates the list_admin_1_users layout and returns it as its view, with no
 * listeners, data loading or saved state of its own.
 */
package ir.sellario.Lists.List_Acts_and_Frags;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.sellario.Coole.R;

public class shit extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.list_admin_1_users, container, false);

        return rootView;

    }
}
