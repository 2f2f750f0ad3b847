package ir.sellario.Entity_Market.Edit;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Lists.List_Acts_and_Frags.AdminList_3_Shops_Frag;
import ir.sellario.Lists.List_Acts_and_Frags.List_Shops_Owner_Frag;
import ir.sellario.Model.Item_Shops_Model;
import ir.sellario.Tools.REST;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits a market in two tabs, its location (Edit_Market_2_Location) and its features
 * (Edit_Market_3_Features), both fed with the "data" argument. The save button here reads both
 * pages and sends them to item_market.php as Update_Market.
 */
public class Edit_Market_0_Tabbed_Frag extends Fragment {

    private Item_Shops_Model ISM;
    private String ID_Market;
    private Button Btn_Save;

    private static final int[] FEATURE_IDS = {R.id.chkbox_cardreader, R.id.chkbox_parking, R.id.chkbox_delivery,
            R.id.chkbox_24h, R.id.chkbox_web, R.id.chkbox_disable, R.id.chkbox_comments};

    public Edit_Market_0_Tabbed_Frag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("LifeCycle", "Edit_Market_0_Tabbed_Frag - onCreateView");
        View rootView = inflater.inflate(R.layout.edit_market_0_tabbed_frag, container, false);

        ISM = getArguments().getParcelable("data");
        ID_Market = getArguments().getString("ID_Market");

        ViewPager mViewPager = (ViewPager) rootView.findViewById(R.id.edit_market_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment Page = (position == 0) ? new Edit_Market_2_Location() : new Edit_Market_3_Features();
                Page.setArguments(new Bundle(getArguments()));
                return Page;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return (position == 0) ? "موقعیت" : "امکانات";
            }
        });
        ((TabLayout) rootView.findViewById(R.id.edit_market_tabs)).setupWithViewPager(mViewPager);

        Btn_Save = (Button) rootView.findViewById(R.id.btn_save_market_edit);
        Btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Save_Market();
            }
        });

        return rootView;
    }

    /**
     * Reads the two pages' views. The address is rebuilt only after a new point was picked (the
     * detailed fields then show), keeping the old country part; otherwise the old one is sent.
     */
    private void Save_Market() {
        View Location_Page = null, Features_Page = null;
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof Edit_Market_2_Location) Location_Page = f.getView();
            if (f instanceof Edit_Market_3_Features) Features_Page = f.getView();
        }
        if (Location_Page == null || Features_Page == null) return;

        String Latitude = String.valueOf(ISM.getLatitude());
        String Longitude = String.valueOf(ISM.getLongitude());
        String[] Coordination = ((TextView) Location_Page.findViewById(R.id.Value_Return_Coordination)).getText().toString().split(",");
        if (Coordination.length == 2) {
            Latitude = Coordination[0];
            Longitude = Coordination[1];
        }

        String Address = ISM.getAddress();
        if (Location_Page.findViewById(R.id.reg_market_detailed_address_field).getVisibility() == View.VISIBLE) {
            String Country = Address.contains("|") ? Address.substring(0, Address.indexOf("|")) : "";
            Address = Country + "|" + Field(Location_Page, R.id.reg_market_loc_adminarea)
                    + "|" + Field(Location_Page, R.id.reg_market_loc_locality)
                    + "|" + Field(Location_Page, R.id.reg_market_loc_sublocality)
                    + "|" + Field(Location_Page, R.id.reg_market_loc_street)
                    + "|" + Field(Location_Page, R.id.reg_market_loc_address_etc);
        }

        // One '1' or '0' per checkbox, in the order Edit_Market_3_Features reads Features.
        StringBuilder Features = new StringBuilder();
        for (int id : FEATURE_IDS) {
            Features.append(((CheckBox) Features_Page.findViewById(id)).isChecked() ? "1" : "0");
        }

        Update_Market(Latitude, Longitude, Address, Features.toString());
    }

    private String Field(View page, int id) {
        return ((EditText) page.findViewById(id)).getText().toString();
    }

    private void Update_Market(final String Latitude, final String Longitude, final String Address, final String Features) {
        final String ID_Users = Shared_User.get_one(getActivity(), "ID_Users");
        final String Token = Shared_User.get_one(getActivity(), "Token");
        String URL = Shared_Servers.get_one(getActivity(), "URL_Server") + "item_market.php";

        Btn_Save.setEnabled(false);
        Btn_Save.setText("درحال ارتباط..");

        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                REST rest = new REST(getContext(), response);
                Btn_Save.setEnabled(true);
                Btn_Save.setText("ذخیره تغییرات");
                // Once the screen is left or the app is in the background, only the button is reset.
                if (!isResumed()) return;
                if ("1".equals(rest.getRES_CODE())) {
                    Toast.makeText(getContext(), "تغییرات کسب و کار ذخیره شد", Toast.LENGTH_SHORT).show();
                    FragmentActivity activity = getActivity();
                    getFragmentManager().popBackStack();
                    // The list under this screen is either the owner's or the admin's shops tab.
                    for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                        if (f instanceof List_Shops_Owner_Frag) ((List_Shops_Owner_Frag) f).Refresh_List();
                        if (f instanceof AdminList_3_Shops_Frag) ((AdminList_3_Shops_Frag) f).Refresh_List();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                Btn_Save.setEnabled(true);
                Btn_Save.setText("ذخیره تغییرات");
                if (getContext() == null) return;
                Toast.makeText(getContext(), "خطای ارتباط ، مجدد سعی کنید", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID_Users", ID_Users);
                params.put("Token", Token);
                params.put("Type", "Update_Market");
                params.put("ID_Market", ID_Market);
                params.put("Latitude", Latitude);
                params.put("Longitude", Longitude);
                params.put("Address", Address);
                params.put("Features", Features);
                return params;
            }
        };
        Coole.getInstance().addToRequestQueue(request, "Update_Market");
    }
}
