/*
 * Runs the registration flow as a five-page pager and keeps a three-tab bar in step with it. Each
 * tab carries its page index as a tag. Going the other way, a page maps to a tab by subtracting
 * the agreement index, and pages below it fall to the agreement tab. The nested log-in page passes
 * the credentials to the host activity. It also prefills the user name and password saved by
 * sign-up, and drops the stored plain password once it has been used.
 */
package ir.sellario.Entity_User.Create;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.sellario.Coole.R;
import ir.sellario.Entity_Market.Create.Create_Market_1_Agreement;
import ir.sellario.Entity_Market.Create.Create_Market_2_First;
import ir.sellario.Entity_Market.Create.Create_Market_3_Location_And_Save;
import ir.sellario.Entity_User.Recover_Password.Step_1_Recover_Password_Act;
import ir.sellario.Initial.Shared_User;

/**
 * Registration pager, right to left: 4 sign-up form -> (OK) 3 log-in; 2 seller agreement
 * -> (accept) 1 market details -> (next) 0 market location, whose cancel goes back to 2.
 * The pages jump through the static mViewPager; the tabs open pages 2, 3 and 4.
 */
public class Create_User_0_Tabbed_Fragment extends Fragment {

    /**
     * Static so other pages of the flow can call setCurrentItem on it. Each run of onCreateView
     * replaces it with the newest pager.
     */
    public static ViewPager mViewPager;

    /**
     * These indices match the getItem positions and the tab tags.
     */
    private static final int PAGE_AGREEMENT = 2;
    private static final int PAGE_LOGIN = 3;
    private static final int PAGE_SIGNUP = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.create_user_0_tabbed_fragment, container, false);

        mViewPager = (ViewPager) rootView.findViewById(R.id.registration_pager);
        mViewPager.setAdapter(new Registration_Pager_Adapter(getChildFragmentManager()));
        // Opens on the log-in page without animation, matching the log-in tab that is added as
        // selected below.
        mViewPager.setCurrentItem(PAGE_LOGIN, false);

        // Tabs lead to the agreement (2), log-in (3) and sign-up (4); pages 1 and 0 are reached
        // only through the market pages' own buttons, as the pager does not swipe.
        final TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.registration_tabs);
        tabLayout.addTab(tabLayout.newTab().setText("ثبت کسب و کار").setTag(PAGE_AGREEMENT), false);
        // This tab is selected before the listener is attached, so it does not call
        // setCurrentItem; the pager is already on page 3.
        tabLayout.addTab(tabLayout.newTab().setText("ورود").setTag(PAGE_LOGIN), true);
        tabLayout.addTab(tabLayout.newTab().setText("ثبت نام").setTag(PAGE_SIGNUP), false);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag was autoboxed from an int constant, so it is cast back to Integer here.
                mViewPager.setCurrentItem((Integer) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting still moves the pager. For example, while the market pages 1 or 0
                // are showing, the agreement tab stays selected, and tapping it returns to page 2.
                mViewPager.setCurrentItem((Integer) tab.getTag());
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Worked cases: pages 0, 1 and 2 give max 2, so tab 0 (agreement); page 3 gives
                // tab 1 (log-in); page 4 gives tab 2 (sign-up).
                TabLayout.Tab tab = tabLayout.getTabAt(Math.max(position, PAGE_AGREEMENT) - PAGE_AGREEMENT);
                // select() fires onTabSelected, which moves the pager to that tab's page. Skipping
                // it when the tab already matches keeps the pager on pages 0 or 1.
                if (!tab.isSelected()) tab.select();
            }
        });

        return rootView;
    }

    /**
     * FragmentPagerAdapter keeps each created page in the child fragment manager and calls getItem
     * only for a position it has not created yet.
     */
    private class Registration_Pager_Adapter extends FragmentPagerAdapter {

        Registration_Pager_Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new Create_Market_3_Location_And_Save();
                case 1:
                    return new Create_Market_2_First();
                case 2:
                    return new Create_Market_1_Agreement();
                case 3:
                    return new Login_Page();
                // With a count of 5, the only position left here is 4, the sign-up form.
                default:
                    return new Create_User_3_Main_Form();
            }
        }

        @Override
        public int getCount() {
            // Page indices 0 to 4; the page constants and the tab mapping above depend on this
            // count.
            return 5;
        }

    }

    /**
     * Log-in page. Authenticate_Class finds its views by id through the current activity.
     */
    public static class Login_Page extends Fragment {

        private EditText ET_Username;
        private EditText ET_Password;
        /**
         * The user name last put into the form from storage; it stays empty until one has been
         * filled.
         */
        private String Filled_User = "";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.create_user_0_tabbed_fragment_login, container, false);

            ET_Username = (EditText) view.findViewById(R.id.et_username);
            ET_Password = (EditText) view.findViewById(R.id.et_password);
            final LinearLayout Error_Frame = (LinearLayout) view.findViewById(R.id.login_error_frame);
            final ImageView Error_Image = (ImageView) view.findViewById(R.id.login_error_image);
            final TextView Error_Text = (TextView) view.findViewById(R.id.login_error_text);
            Button Btn_Login = (Button) view.findViewById(R.id.btn_login);
            TextView Forgot_Password = (TextView) view.findViewById(R.id.txt_forgot_password);

            // Authenticate_Class stops this drawable as an AnimationDrawable before showing the result.
            Error_Image.setImageResource(R.drawable.anim_error_icon);
            // Hidden until a log-in attempt shows the progress or the result.
            Error_Frame.setVisibility(View.GONE);
            // Also done here, because the visibility hint can arrive before the views exist.
            Fill_Registered_User();

            Btn_Login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is trimmed, but the password is sent exactly as typed, spaces
                    // included.
                    String User = ET_Username.getText().toString().trim();
                    String Pass = ET_Password.getText().toString();
                    if (User.length() == 0 || Pass.length() == 0) {
                        Toast.makeText(getActivity(), "لطفا نام کاربری و رمز عبور را وارد کنید", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Replaces the error icon with the gears animation and starts it while the
                    // log-in runs.
                    Error_Image.setImageResource(R.drawable.anim_coole_gears);
                    ((AnimationDrawable) Error_Image.getDrawable()).start();
                    Error_Text.setText("در حال ورود ..");
                    Error_Frame.setVisibility(View.VISIBLE);
                    ((Create_User_FragmentActivity) getActivity()).Do_Login(User, Pass);
                }
            });

            Forgot_Password.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Password recovery opens as a separate activity on top of this one.
                    startActivity(new Intent(getActivity(), Step_1_Recover_Password_Act.class));
                }
            });

            return view;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // The pager sends this hint as the page becomes current. The null check skips calls
            // made before onCreateView, which does its own fill.
            if (isVisibleToUser && ET_Username != null) Fill_Registered_User();
        }

        /**
         * After sign-up Create_User_3_Main_Form stores the new user name and password. A user
         * signed up later replaces the one filled in before, but not a name the user typed.
         */
        private void Fill_Registered_User() {
            String Shown = ET_Username.getText().toString();
            String User = Shared_User.get_one(getActivity(), "User_Name");
            // Worked cases: stored "u1", nothing filled yet and an empty field fills "u1". Stored
            // "u2" after "u1" was filled, with "u1" still shown, replaces it. If the user typed
            // "u3", the non-empty field differs from Filled_User and is kept.
            if (User.equals(Filled_User) || (Shown.length() > 0 && !Shown.equals(Filled_User))) return;
            // An empty stored name and the "GUEST" name are never prefilled.
            if (User.length() > 0 && !User.equals("GUEST")) {
                ET_Username.setText(User);
                ET_Password.setText(Shared_User.get_one(getActivity(), "Password_PlainText"));
                // The plain password is kept only until it is filled in here
                Shared_User.delete_one(getActivity(), "Password_PlainText");
                // Recording the name stops the same stored user from being filled again on later
                // visits.
                Filled_User = User;
            }
        }
    }
}
