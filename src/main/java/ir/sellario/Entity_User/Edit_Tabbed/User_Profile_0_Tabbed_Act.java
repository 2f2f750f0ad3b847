/*
 * Hosts a five-page profile editor that pages vertically: a VerticalViewPager filled by
 * SectionsPagerAdapter, with a NavigationTabBar bound to it so each tab selects the page at the
 * same index. As pages are built, the adapter records each live fragment in registeredFragments by
 * position, and it drops the entry when the page is destroyed. onActivityResult uses that registry
 * to pass camera results to the page that asked for them. User_Profile_1_Frag starts its camera
 * through getActivity(), so the result arrives here first and is routed by request code: 1001 goes
 * to page 0 and 1002 goes to page 1.
 */
package ir.sellario.Entity_User.Edit_Tabbed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import devlight.io.library.ntb.NavigationTabBar;

import ir.sellario.Coole.R;
import ir.sellario.Tools.VerticalViewPager;

import java.util.ArrayList;

public class User_Profile_0_Tabbed_Act extends AppCompatActivity {

    private VerticalViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private View mView;

    /**
     * These values must match the request codes the fragments use when they start capture
     * activities, because onActivityResult picks the target page by them alone.
     */
    private static final int REQUEST_CODE_USER_IMAGE = 1001;
    private static final int REQUEST_CODE_ID_CARD = 1002;

    /**
     * Maps a page position to its fragment, and only while that page is alive. A position whose
     * page was destroyed reads back as null.
     */
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_0_tabbed_act);

        mViewPager = (VerticalViewPager) findViewById(R.id.vp_vertical_ntb);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);

        final NavigationTabBar navigationTabBar = (NavigationTabBar) findViewById(R.id.ntb_vertical);
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();

        // The array needs at least five entries, and each must be a colour string that
        // Color.parseColor accepts. Entry i colours tab i.
        String[] colors = getResources().getStringArray(R.array.vertical_user_profile);
        // The models are added in the same order as the pages in getItem, so tab index 0 to 4
        // lines up with page index 0 to 4.
        models.add(new NavigationTabBar.Model.Builder(
                getResources().getDrawable(R.drawable.profile_edit),
                Color.parseColor(colors[0])
        ).selectedIcon(getResources().getDrawable(R.drawable.profile_edit)).title("\u067e\u0631\u0648\u0641\u0627\u06cc\u0644").build());

        models.add(new NavigationTabBar.Model.Builder(
                getResources().getDrawable(R.drawable.icon_r_profile),
                Color.parseColor(colors[1])
        ).selectedIcon(getResources().getDrawable(R.drawable.icon_r_profile)).title("\u067e\u0631\u0648\u0641\u0627\u06cc\u0644").build());

        models.add(new NavigationTabBar.Model.Builder(
                getResources().getDrawable(R.drawable.action_key),
                Color.parseColor(colors[2])
        ).selectedIcon(getResources().getDrawable(R.drawable.action_key)).title("\u0631\u0645\u0632").build());

        models.add(new NavigationTabBar.Model.Builder(
                getResources().getDrawable(R.drawable.icon_privacy),
                Color.parseColor(colors[3])
        ).selectedIcon(getResources().getDrawable(R.drawable.icon_privacy)).title("\u062d\u0631\u06cc\u0645").build());

        models.add(new NavigationTabBar.Model.Builder(
                getResources().getDrawable(R.drawable.action_wallet2),
                Color.parseColor(colors[4])
        ).selectedIcon(getResources().getDrawable(R.drawable.action_wallet2)).title("\u06a9\u06cc\u0641").build());

        navigationTabBar.setModels(models);
        // Binds the tab bar to the pager and selects page 0 at start.
        navigationTabBar.setViewPager(mViewPager, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed captures are ignored completely, whatever the request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_USER_IMAGE: {
                    Log.d("CCC", "GOT RESULT1");
                    // Page 0 is taken from the registry, not created again, so the picture goes to
                    // the fragment that is on screen.
                    User_Profile_1_Frag UP1 = (User_Profile_1_Frag) mSectionsPagerAdapter.getRegisteredFragment(0);
                    if (data != null) {
                        Log.d("CCC", "GOT RESULT2");
                        // The captured file's path comes back under the extra key
                        // ExtraImageCapture.
                        String Path = data.getStringExtra("ExtraImageCapture");
                        // Any Exception thrown while the image is shown, encoded or uploaded is
                        // caught here. It shows the second fixed message instead of the first and
                        // prints the stack trace.
                        try {
                            UP1.setUserImage(Path);
                            Toast.makeText(getApplicationContext(), "\u062a\u0635\u0648\u06cc\u0631 \u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u0627\u0633\u062a \u0648 \u062f\u0631 \u0627\u062c\u0631\u0627\u06cc \u0628\u0639\u062f\u06cc \u0628\u0631\u0646\u0627\u0645\u0647 \u0642\u0627\u0628\u0644 \u0645\u0634\u0627\u0647\u062f\u0647 \u062e\u0648\u0627\u0647\u062f \u0628\u0648\u062f", Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "\u062d\u0627\u0641\u0638\u0647 \u06af\u0648\u0634\u06cc \u0628\u0631\u0627\u06cc \u0627\u0646\u062a\u062e\u0627\u0628 \u062a\u0635\u0648\u06cc\u0631 \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u06a9\u0627\u0641\u06cc \u0646\u06cc\u0633\u062a. \u0628\u0647 \u0631\u0648\u0634 \u062f\u06cc\u06af\u0631\u06cc \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                        }
                    }
                    break;
                }
                case REQUEST_CODE_ID_CARD: {
                    User_Profile_2_Frag UP2 = (User_Profile_2_Frag) mSectionsPagerAdapter.getRegisteredFragment(1);
                    // The fragment is checked for null, so if page 1 is not alive the ID-card
                    // result is dropped without notice.
                    if (data != null && UP2 != null) {
                        String Path = data.getStringExtra("ExtraImageCapture");
                        UP2.setIDImage(Path);
                    }
                    break;
                }
            }
        }
    }

    /**
     * FragmentStatePagerAdapter creates pages on demand and destroys the ones that leave the
     * screen, keeping only their saved state. Code that needs a live page must therefore ask
     * getRegisteredFragment and not keep its own references.
     */
    private class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fm;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            getPageTitle(position);
            // Positions 0 to 4 each get a new fragment of a different class. Any other position
            // returns null, and getCount keeps the pager from asking for one.
            switch (position) {
                case 0:
                    return new User_Profile_1_Frag();
                case 1:
                    return new User_Profile_2_Frag();
                case 2:
                    return new User_Profile_3_Frag();
                case 3:
                    return new User_Profile_4_Frag();
                case 4:
                    return new User_Profile_5_Frag();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of tab models built in onCreate (five), or tabs and pages fall
            // out of step.
            final int PAGES_COUNT = 5;
            return PAGES_COUNT;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super either restores a fragment the FragmentManager already holds, for example
            // after a configuration change, or calls getItem. Recording the fragment here covers
            // both cases.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is removed before super tears the page down, so a result that arrives
            // later finds null and not a dead fragment.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }

        private String makeFragmentName(int viewId, int index) {
            return "android:switcher:" + viewId + ":" + index;
        }
    }
}
