/*
 * Hosts the two message-box fragments in a ViewPager with tabs. It picks the starting tab from the
 * intent's data URI before linking the TabLayout to the pager.
 */
package ir.sellario.Entity_Message.Box_List;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import ir.sellario.Coole.R;

/**
 * Message boxes: tab 0 outbox, tab 1 inbox (opened first). A push with CLICK_JOB OPEN_BOX
 * starts it with its DATA as the intent's URI; "OUTBOX" there opens the outbox.
 */
public class Message_0_Tabbed_Act extends AppCompatActivity {

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_0_tabbed_act);
        setTitle("پیام ها");

        mViewPager = (ViewPager) findViewById(R.id.message_viewpager);
        // A FragmentPagerAdapter calls getItem only when it has no fragment yet for that position,
        // and keeps the fragments it made.
        mViewPager.setAdapter(new Message_Pager_Adapter(getSupportFragmentManager()));

        Uri data = getIntent().getData();
        Log.d("Message_0", "Open box: " + data);
        // Case-insensitive substring test on the whole URI; no data or any other text opens the
        // inbox.
        boolean Outbox = data != null && data.toString().toUpperCase().contains("OUTBOX");
        // Jumps without the scroll animation.
        mViewPager.setCurrentItem(Outbox ? 0 : 1, false);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.message_tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    private class Message_Pager_Adapter extends FragmentPagerAdapter {

        Message_Pager_Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) return new Message_1_Outbox_Frag();
            return new Message_2_Inbox_Frag();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "ارسال شده" : "دریافتی";
        }
    }
}
