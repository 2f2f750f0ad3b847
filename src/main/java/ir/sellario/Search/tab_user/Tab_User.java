/*
 * Fragment for the user search tab whose only work is inflating search_tab_user.
 */
package ir.sellario.Search.tab_user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.sellario.Coole.R;

public class Tab_User extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is added to the container by the
        // fragment manager.
        View view_3 = inflater.inflate(R.layout.search_tab_user,container, false);
        return view_3;
    }
}
