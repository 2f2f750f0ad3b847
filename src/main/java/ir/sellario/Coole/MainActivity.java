package ir.sellario.Coole;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import ir.sellario.Entity_Message.Box_List.Message_0_Tabbed_Act;
import ir.sellario.Entity_User.Create.Create_User_FragmentActivity;
import ir.sellario.Entity_User.Edit_Tabbed.User_Profile_0_Tabbed_Act;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Lists.List_Acts_and_Frags.AdminList_0_Tabbed_Act;
import ir.sellario.Lists.List_Acts_and_Frags.AdminList_0_Tabbed_ViewPager;
import ir.sellario.Lists.List_Acts_and_Frags.List_Shops_Owner_Act;
import ir.sellario.Lists.List_Acts_and_Frags.MainList_0_Tabbed_Frag;
import ir.sellario.Lists.List_Acts_and_Frags.MainList_1_Goods_Fav_Frag;
import ir.sellario.Lists.List_Acts_and_Frags.MainList_2_Shops_Fav_Frag;
import ir.sellario.Lists.List_Acts_and_Frags.MainList_3_Shops_New_Frag;
import ir.sellario.Lists.List_Acts_and_Frags.MainList_4_Goods_New_Frag;
import ir.sellario.Lists.List_Adapters.ListAdapter_Nav_Drawer_Left;
import ir.sellario.Lists.List_Adapters.ListAdapter_Nav_Drawer_Right;
import ir.sellario.Model.LeftDrawer_Model;
import ir.sellario.Model.LeftDrawer_Sub_Model;
import ir.sellario.Model.RightDrawer_Model;
import ir.sellario.SQLite.DatabaseHelper;
import ir.sellario.SQLite.JobsModel;
import ir.sellario.Search.tab_market.Tab_Market;
import ir.sellario.Search.tab_product.Tab_Product;
import ir.sellario.Tools.Coole_Functions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Main screen: the tabbed lists in frame_container, the jobs drawer on the left, the user's menu
 * drawer on the right, and the two search forms opened from the toolbar over the lists.
 */
public class MainActivity extends AppCompatActivity implements Tab_Market.OnDataPass, Tab_Product.OnDataPass {

    /**
     * Application context for Get_Icon, set before the lists are made.
     */
    public static Context appContext;

    private static final String TAG_MAIN_LISTS = "MainList_0_Tabbed_Frag";

    // Right drawer entries, also used to tell which one was tapped
    private static final String RD_MY_SHOPS = "کسب و کارهای من";
    private static final String RD_PROFILE = "پروفایل من";
    private static final String RD_MESSAGES = "پیام ها";
    private static final String RD_ADMIN = "مدیریت";
    private static final String RD_LOGIN = "ورود / ثبت نام";
    private static final String RD_CHANGE_USER = "تغییر کاربر";

    private DrawerLayout mDrawerLayout;
    private ListView Right_Drawer;
    private ArrayList<RightDrawer_Model> Right_Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appContext = getApplicationContext();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setLogo(R.drawable.persian_coole_toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The navigation button opens the jobs drawer.
        toolbar.setNavigationIcon(new DrawerArrowDrawable(this));
        toolbar.setNavigationContentDescription("مشاغل");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        Set_Left_Drawer();

        Right_Drawer = (ListView) findViewById(R.id.right_drawer);
        Right_Drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                Right_Drawer_Clicked(Right_Items.get(position).getTitle());
            }
        });

        // After recreation the fragment manager brings the lists back itself.
        if (savedInstanceState == null) {
            // A new instance, not newInstance(): that one may still belong to an older MainActivity.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_container, new MainList_0_Tabbed_Frag(), TAG_MAIN_LISTS)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The entries follow the user, who may have logged in or changed meanwhile.
        Set_Right_Drawer();
    }

    /**
     * Jobs and their sub-jobs from the local jobs table. A sub-job tap lists its shops in the
     * shops-around tab.
     */
    private void Set_Left_Drawer() {
        DatabaseHelper DB = DatabaseHelper.getInstance(appContext);
        final ArrayList<LeftDrawer_Model> Jobs = new ArrayList<>();
        final HashMap<String, ArrayList<LeftDrawer_Sub_Model>> Sub_Jobs = new HashMap<>();

        for (JobsModel Job : DB.getOnlyJobsList()) {
            LeftDrawer_Model LDM = new LeftDrawer_Model();
            LDM.setIDJob(String.valueOf(Job.ID_Sub_Job));
            LDM.setIconJob(Job.Icon_Job);
            LDM.setNameJobFa(Job.Name_Job_fa);
            Jobs.add(LDM);

            ArrayList<LeftDrawer_Sub_Model> Subs = new ArrayList<>();
            for (JobsModel Sub : DB.getOnlySubJubsListOf(Job.ID_Sub_Job)) {
                LeftDrawer_Sub_Model LDSM = new LeftDrawer_Sub_Model();
                LDSM.setIDJob(String.valueOf(Sub.Parent_ID_Job));
                LDSM.setIDSubJob(String.valueOf(Sub.ID_Sub_Job));
                LDSM.setNameJobFa(Sub.Name_Job_fa);
                Subs.add(LDSM);
            }
            Sub_Jobs.put(Job.Name_Job_fa, Subs);
        }

        ExpandableListView Left_Drawer = (ExpandableListView) findViewById(R.id.left_drawer);
        Left_Drawer.setAdapter(new ListAdapter_Nav_Drawer_Left(this, Jobs, Sub_Jobs));
        Left_Drawer.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String Job_Name = Jobs.get(groupPosition).getNameJobFa();
                LeftDrawer_Sub_Model Sub = Sub_Jobs.get(Job_Name).get(childPosition);
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                Show_Lists();
                ((MainList_3_Shops_New_Frag) Get_Tab(2)).Search_Sub_Job(Sub.getIDSubJob(), Sub.getNameJobFa(), Job_Name);
                return true;
            }
        });
    }

    /**
     * A guest only gets the log-in entry; the admin lists only show for User_Rank ADMIN.
     */
    private void Set_Right_Drawer() {
        Right_Items.clear();
        if (Shared_User.get_one(this, "UserType").equals("GUEST")) {
            Right_Items.add(new RightDrawer_Model(R.drawable.icon_user, RD_LOGIN));
        } else {
            Right_Items.add(new RightDrawer_Model(R.drawable.tab_selector_markets, RD_MY_SHOPS));
            Right_Items.add(new RightDrawer_Model(R.drawable.icon_r_profile, RD_PROFILE));
            Right_Items.add(new RightDrawer_Model(R.drawable.info_dialog, RD_MESSAGES));
            if (new Coole_Functions(this).Get_User_Rank().equals("ADMIN")) {
                Right_Items.add(new RightDrawer_Model(R.drawable.tab_selector_users, RD_ADMIN));
            }
            Right_Items.add(new RightDrawer_Model(R.drawable.icon_user, RD_CHANGE_USER));
        }
        Right_Drawer.setAdapter(new ListAdapter_Nav_Drawer_Right(this, Right_Items));
    }

    private void Right_Drawer_Clicked(String Title) {
        switch (Title) {
            case RD_MY_SHOPS:
                Intent intentShops = new Intent(this, List_Shops_Owner_Act.class);
                intentShops.putExtra("ORDER", "LIST_MARKETS");
                startActivity(intentShops);
                break;
            case RD_PROFILE:
                startActivity(new Intent(this, User_Profile_0_Tabbed_Act.class));
                break;
            case RD_MESSAGES:
                startActivity(new Intent(this, Message_0_Tabbed_Act.class));
                break;
            case RD_ADMIN:
                startActivity(new Intent(this, AdminList_0_Tabbed_Act.class));
                break;
            case RD_LOGIN:
            case RD_CHANGE_USER:
                startActivity(new Intent(this, Create_User_FragmentActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search_shops:
                Show_Search(new Tab_Market());
                return true;
            case R.id.search_products:
                Show_Search(new Tab_Product());
                return true;
            case R.id.user_menu:
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The form covers the lists, which stay as they are; back returns to them.
     */
    private void Show_Search(Fragment Search_Form) {
        Show_Lists();
        getSupportFragmentManager().beginTransaction()
                .hide(getSupportFragmentManager().findFragmentByTag(TAG_MAIN_LISTS))
                .add(R.id.frame_container, Search_Form, "SearchForm")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Takes off whatever covers the tabbed lists (a search form, a shop's goods).
     */
    private void Show_Lists() {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private Fragment Get_Tab(int position) {
        return ((AdminList_0_Tabbed_ViewPager) MainList_0_Tabbed_Frag.mViewPager.getAdapter()).getRegisteredFragment(position);
    }

    /**
     * Search forms' results. On a favourites tab the search stays within the favourites; otherwise
     * the shops-around or suggested-goods tab shows the results (those lists switch to their tab).
     */
    @Override
    public void onDataPass(String Table, HashMap Filters, HashMap Sorts) {
        Show_Lists();
        int Tab = MainList_0_Tabbed_Frag.mViewPager.getCurrentItem();
        switch (Table) {
            case "Shops":
                if (Tab == 1) {
                    Filters.put("STS_FAVT", "1");
                    ((MainList_2_Shops_Fav_Frag) Get_Tab(1)).Load_Shops_Search(Filters, Sorts);
                } else {
                    ((MainList_3_Shops_New_Frag) Get_Tab(2)).Load_Shops_Search(Filters, Sorts);
                }
                break;
            case "Products":
                if (Tab == 0) {
                    Filters.put("STT_FAV", "1");
                    // The favourites' own order, as their later pages ask for it
                    Sorts.put("SRT2_FAV", "1");
                    ((MainList_1_Goods_Fav_Frag) Get_Tab(0)).Load_Products_Search(Filters, Sorts);
                } else {
                    // A list never shown before starts its first load when its tab shows; that
                    // load is dropped so its rows do not mix with the results.
                    MainList_0_Tabbed_Frag.mViewPager.setCurrentItem(3);
                    Coole.getInstance().cancelPendingRequests("Load_New_Products");
                    ((MainList_4_Goods_New_Frag) Get_Tab(3)).Load_Products_Search(Filters, Sorts);
                }
                break;
        }
    }
}
