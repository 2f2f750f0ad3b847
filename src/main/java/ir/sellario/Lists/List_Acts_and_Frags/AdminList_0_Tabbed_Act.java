/*
 * Shows three admin lists (users, goods, shops) as pages of a ViewPager with a tab strip, and
 * receives menu actions from the shop and goods dialog fragments. onCreate builds the adapter,
 * opens on the shops page, links the tabs to the pager, sets their icons, then swaps each tab's
 * view for an inflated layout that copies that tab's title and icon. Each dialog callback asks the
 * adapter for the fragment on the pager's current page and forwards the action to it, so the
 * matching page must be the one showing.
 */
package ir.sellario.Lists.List_Acts_and_Frags;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.sellario.Coole.R;
import ir.sellario.Dialog.DialogFrag_Goods_Admin;
import ir.sellario.Dialog.DialogFrag_Shops_Admin;

/**
 * Implements both dialog callback interfaces so the dialogs can report button clicks back to this
 * activity, which relays them to the list fragments.
 */
public class AdminList_0_Tabbed_Act extends AppCompatActivity
        implements DialogFrag_Shops_Admin.ShopsMenuInterface,
        DialogFrag_Goods_Admin.AdminGoodsMenuInterface {

//----------------------------------------------------------------------------------------------------------------------
    //ViewPager and Its Adapter
    private AdminList_0_Tabbed_ViewPager adapter;
    /**
     * Also read by the dialog callbacks, which use its current page index to find the target
     * fragment.
     */
    private ViewPager mViewPager;
//Tablayout
    private TabLayout tabLayout;
//----------------------------------------------------------------------------------------------------------------------
    //TabIcons
    private int [] tabIcons = {
            R.drawable.tab_selector_users,
            R.drawable.tab_selector_products,
            R.drawable.tab_selector_markets};
//----------------------------------------------------------------------------------------------------------------------
    private Toolbar toolbar;
//----------------------------------------------------------------------------------------------------------------------
    public static AdminList_0_Tabbed_Act newInstance() {
        AdminList_0_Tabbed_Act fragment = new AdminList_0_Tabbed_Act();
        return fragment;
    }
    //----------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_admin_0_tabbed_act);
//----------------------------------------------------------------------------------------------------------------------
        mViewPager = (ViewPager) findViewById(R.id.admin_viewpager);
        setupViewPager(mViewPager);
        // Needs the adapter set first; page 2 is the shops list, shown without a scroll animation.
        mViewPager.setCurrentItem(2,false);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Creates the tabs from the pager's pages, so it must run before setupTabIcons, whose
        // getTabAt calls depend on those tabs existing.
        tabLayout.setupWithViewPager(mViewPager);

//----------------------------------------------------------------------------------------------------------------------
        setupTabIcons();
//----------------------------------------------------------------------------------------------------------------------
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this)
                    .inflate(R.layout.custom_tablayout_main, tabLayout, false);

            TextView tabTextView = (TextView) relativeLayout.findViewById(R.id.tab_title);
            ImageView tabImageView = (ImageView) relativeLayout.findViewById(R.id.tab_image);

            tabTextView.setText(tab.getText());
            // Set explicitly because inflating with attachToRoot false leaves the view to take its
            // size from the tab that holds it.
            relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            tabImageView.setImageDrawable(tab.getIcon());
            tab.setCustomView(relativeLayout);
            tab.select();
        }
    }

    //Tab setup methods
    //------------------------------------------------------------------------------------------------------
    private void setupTabIcons() {
        // Indexes match the fragment order in setupViewPager, so icon 0 goes with users, 1 with
        // goods and 2 with shops; with fewer than three tabs getTabAt would return null here.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
    }
    //------------------------------------------------------------------------------------------------------
    private void setupViewPager(ViewPager viewPager) {
        // The order of addFrag calls fixes each page's index, which the tab icons, the starting
        // page and both callback casts depend on.
        adapter = new AdminList_0_Tabbed_ViewPager(getSupportFragmentManager());
        adapter.addFrag(new AdminList_1_Users_Frag(),"کاربر");
        adapter.addFrag(new AdminList_2_Goods_Frag(),"آگهی");
        adapter.addFrag(new AdminList_3_Shops_Frag(),"کسب و کار");
        viewPager.setAdapter(adapter);
    }
//----------------------------------------------------------------------------------------------------------------------
@Override
public void onShopsMenuButtonsClicked(String theAction, String IDMarket, int ListPosition, String MarketState) {
    Log.d("CCC","in Act Clicked:"+theAction+" ID_Market:"+IDMarket);
    Fragment theFrag_;
    // The cast below works only while the shops page, index 2, is current; action strings other
    // than the two handled here do nothing.
    theFrag_ = adapter.getRegisteredFragment(mViewPager.getCurrentItem());
    switch (theAction) {
        case "TOGGLE_MARKET_STATE":
            ((AdminList_3_Shops_Frag)theFrag_).Toggle_Market_State(IDMarket,ListPosition,MarketState);
            break;
        case "REMOVE_MARKET":
            ((AdminList_3_Shops_Frag)theFrag_).Remove_Market(IDMarket,ListPosition);
            break;
    }
}
//----------------------------------------------------------------------------------------------------------------------
    @Override
    public void onGoodsMenuButtonsClicked(String theAction, String IDProduct, int ListPosition, String IsHidden) {
        Log.d("CCC","in Act Clicked:"+theAction+" ID_Product:"+IDProduct);
        Fragment theFrag_;
        // The goods page, index 1, must be current for this cast; any other action string falls
        // through the switch unhandled.
        theFrag_ = adapter.getRegisteredFragment(mViewPager.getCurrentItem());
        switch (theAction) {
            case "TOGGLE_PRODUCT_STATE":
                ((AdminList_2_Goods_Frag)theFrag_).Toggle_Product_State(IDProduct,ListPosition,IsHidden);
                break;
            case "REMOVE_PRODUCT":
                ((AdminList_2_Goods_Frag)theFrag_).Remove_Product(IDProduct,ListPosition);
                break;
        }
    }
}
