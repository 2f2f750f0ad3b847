package ir.sellario.Entity_Market.Create;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ir.sellario.Coole.R;

/**
 * Wizard for a new market. The pages call each other through mViewPager: Agreement (page 2, the
 * first shown) goes to First (page 1), whose Next goes to Location (page 0), whose Cancel goes
 * back to the Agreement. Swiping is off, so only the pages' own checks move the wizard on.
 */
public class Create_Market_0_Tabbed_Frag extends Fragment {

    public static ViewPager mViewPager;

    public Create_Market_0_Tabbed_Frag() {
    }

    public static Create_Market_0_Tabbed_Frag newInstance() {
        return new Create_Market_0_Tabbed_Frag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("LifeCycle", "Create_Market_0_Tabbed_Frag - onCreateView");
        View rootView = inflater.inflate(R.layout.create_market_0_tabbed_frag, container, false);

        mViewPager = (ViewPager) rootView.findViewById(R.id.create_store_pager);
        // All three pages stay alive, so the Location page keeps its map while the others show.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new Create_Market_3_Location_And_Save();
                    case 1:
                        return new Create_Market_2_First();
                    default:
                        return new Create_Market_1_Agreement();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        if (savedInstanceState == null) mViewPager.setCurrentItem(2, false);

        return rootView;
    }

    /**
     * A ViewPager that never pages by touch, so pages change only by setCurrentItem.
     */
    public static class Wizard_Pager extends ViewPager {

        public Wizard_Pager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
        }

        /**
         * Swallows touches no page used, so they neither page nor reach the list beneath.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return true;
        }
    }
}
