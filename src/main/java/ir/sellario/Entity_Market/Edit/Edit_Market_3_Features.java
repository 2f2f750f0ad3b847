/*
 * Shows a market's stored feature flags as seven checkboxes. It reads the market model from the
 * "data" argument and turns its features string into check states, one character for each box, in
 * order.
 */
package ir.sellario.Entity_Market.Edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import ir.sellario.Coole.R;
import ir.sellario.Model.Item_Shops_Model;

public class Edit_Market_3_Features extends Fragment {

    private CheckBox Chk_feature_1 , Chk_feature_2 , Chk_feature_3 , Chk_feature_4 , Chk_feature_5 , Chk_feature_6 , Chk_feature_7 ;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.market_edit_3_features, container, false);

        // This default model is used when the fragment has no arguments; otherwise it is replaced
        // by the "data" parcelable.
        Item_Shops_Model Market_Info = new Item_Shops_Model() ;

        Bundle b = getArguments();
        if(b != null) Market_Info = b.getParcelable("data");

        Chk_feature_1 = (CheckBox) rootView.findViewById(R.id.chkbox_cardreader) ;
        Chk_feature_2 = (CheckBox) rootView.findViewById(R.id.chkbox_parking) ;
        Chk_feature_3 = (CheckBox) rootView.findViewById(R.id.chkbox_delivery) ;
        Chk_feature_4 = (CheckBox) rootView.findViewById(R.id.chkbox_24h) ;
        Chk_feature_5 = (CheckBox) rootView.findViewById(R.id.chkbox_web) ;
        Chk_feature_6 = (CheckBox) rootView.findViewById(R.id.chkbox_disable) ;
        Chk_feature_7 = (CheckBox) rootView.findViewById(R.id.chkbox_comments) ;

        // Character i of the string sets box i+1, and only '1' checks a box. For example,
        // "1010000" checks the first and third boxes and clears the rest. Only the first seven
        // characters are read.
        char[] f = Market_Info.getFeatures().toCharArray() ;
        if(f[0] == '1') Chk_feature_1.setChecked(true) ; else Chk_feature_1.setChecked(false) ;
        if(f[1] == '1') Chk_feature_2.setChecked(true) ; else Chk_feature_2.setChecked(false) ;
        if(f[2] == '1') Chk_feature_3.setChecked(true) ; else Chk_feature_3.setChecked(false) ;
        if(f[3] == '1') Chk_feature_4.setChecked(true) ; else Chk_feature_4.setChecked(false) ;
        if(f[4] == '1') Chk_feature_5.setChecked(true) ; else Chk_feature_5.setChecked(false) ;
        if(f[5] == '1') Chk_feature_6.setChecked(true) ; else Chk_feature_6.setChecked(false) ;
        if(f[6] == '1') Chk_feature_7.setChecked(true) ; else Chk_feature_7.setChecked(false) ;

        return rootView ;

    }
}
