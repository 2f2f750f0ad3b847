package ir.sellario.Lists.List_Acts_and_Frags;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.sellario.Coole.R;

/**
 * The four main lists in tabs: 0 favourite goods, 1 favourite shops, 2 shops around (the first
 * tab shown), 3 suggested goods. The lists switch the pager to their own tab when they load.
 */
public class MainList_0_Tabbed_Frag extends Fragment {

    public static ViewPager mViewPager;
    private AdminList_0_Tabbed_ViewPager adapter;
    private TabLayout tabLayout;
    private int[] tabIcons = {
            R.drawable.tab_selector_products,
            R.drawable.tab_selector_markets,
            R.drawable.tab_selector_markets,
            R.drawable.tab_selector_products};

    /**
     * The instance on screen. ListAdapter_Shops takes the tabs out of frame_container through
     * newInstance() before it adds a shop's goods (with a back stack entry), so newInstance hands
     * back the live instance while there is one. A new MainActivity adds a new instance.
     */
    private static MainList_0_Tabbed_Frag fragment;

    public static MainList_0_Tabbed_Frag newInstance() {
        if (fragment == null || fragment.getActivity() == null) {
            fragment = new MainList_0_Tabbed_Frag();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = this;
        // Built once, so the same list fragments come back when the view is made again after
        // the tabs return from the back stack.
        adapter = new AdminList_0_Tabbed_ViewPager(getChildFragmentManager());
        adapter.addFrag(new MainList_1_Goods_Fav_Frag(), "آگهی های مورد علاقه");
        adapter.addFrag(new MainList_2_Shops_Fav_Frag(), "کسب و کارهای مورد علاقه");
        adapter.addFrag(new MainList_3_Shops_New_Frag(), "کسب و کارهای اطراف");
        adapter.addFrag(new MainList_4_Goods_New_Frag(), "آگهی های پیشنهادی");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mainlist_0_tabbed_frag, container, false);

        mViewPager = (ViewPager) rootView.findViewById(R.id.main_viewpager);
        // All four lists stay alive: they set each other's grids and the shops list keeps its map.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(2, false);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout relativeLayout = (RelativeLayout) inflater
                    .inflate(R.layout.custom_tablayout_main, tabLayout, false);

            TextView tabTextView = (TextView) relativeLayout.findViewById(R.id.tab_title);
            ImageView tabImageView = (ImageView) relativeLayout.findViewById(R.id.tab_image);

            tabTextView.setText(tab.getText());
            tabImageView.setImageResource(tabIcons[i]);
            tab.setCustomView(relativeLayout);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        fragment = this;
    }
}
