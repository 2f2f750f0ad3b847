/*
 * Hosts the owner's shop screens. On first creation the "ORDER" extra picks either the market
 * creation flow or the owner's shop list, and the chosen fragment is added to the back stack under
 * a tag. Dialog and creation callbacks go to the list fragment found under "ListShopsOwnerFrag"
 * and do nothing when it is not present. Back pops fragments until one entry remains, then
 * finishes the activity.
 */
package ir.sellario.Lists.List_Acts_and_Frags;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import ir.sellario.Coole.MainActivity;
import ir.sellario.Coole.R;
import ir.sellario.Dialog.DialogFrag_Shops_Owner;
import ir.sellario.Entity_Market.Create.Create_Market_0_Tabbed_Frag;
import ir.sellario.Entity_Market.Create.Create_Market_3_Location_And_Save;

public class List_Shops_Owner_Act extends AppCompatActivity implements DialogFrag_Shops_Owner.onShopsButtonClicked,
        Create_Market_3_Location_And_Save.onShopCreateFinished {

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lists_host_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_drawer_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setLogo(R.drawable.persian_coole_toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The "ORDER" extra must be present, because equals is called on it below.
        String First_Fragment = getIntent().getStringExtra("ORDER");

        // When savedInstanceState is not null the fragment manager restores fragments itself, so
        // adding one again would make a duplicate.
        if (First_Fragment.equals("CREATE_MARKET") && savedInstanceState == null) {
            Fragment fragment = new Create_Market_0_Tabbed_Frag();
            // All the intent extras become the fragment's arguments.
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.activity_container, fragment, "CreateMarket0TabbedFrag")
                    .addToBackStack(null)
                    .commit();

            // Runs the commit at once, so the fragment can be found by its tag as soon as onCreate
            // returns.
            getSupportFragmentManager()
                    .executePendingTransactions();

        }

        // Any other ORDER value adds no fragment.
        if (First_Fragment.equals("LIST_MARKETS") && savedInstanceState == null) {
            Fragment fragment = new List_Shops_Owner_Frag();
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.activity_container, fragment, "ListShopsOwnerFrag")
                    .addToBackStack(null)
                    .commit();

            getSupportFragmentManager()
                    .executePendingTransactions();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_owner_shops, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.home_main:
                Intent intentMain = new Intent(this, MainActivity.class);
                startActivity(intentMain);
                break;
            // Refreshes the list fragment only if it is present under its tag.
            case R.id.refresh_list:
                List_Shops_Owner_Frag lsof =
                        (List_Shops_Owner_Frag) getSupportFragmentManager().
                                findFragmentByTag("ListShopsOwnerFrag");
                if (lsof != null) lsof.Refresh_List();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Both flows put their first fragment on the back stack, so a count of 1 means only the
        // first screen is left. Finishing then keeps the container from being popped empty. Any
        // other count pops one entry.
        int entryCount = getSupportFragmentManager().getBackStackEntryCount();

        if (entryCount == 1)
            finish();
        else
            getSupportFragmentManager().popBackStackImmediate();

    }

    @Override
    public void onButtonClicked(String whatID, String ID_Market, int position, String newState) {

        List_Shops_Owner_Frag lsof =
                (List_Shops_Owner_Frag) getSupportFragmentManager().
                        findFragmentByTag("ListShopsOwnerFrag");

        switch (whatID) {
            case "REMOVE_MARKET":
                Log.d("CCC", "I'm Sending order to remove:" + ID_Market);
                if (lsof != null) lsof.Remove_Market(ID_Market, position);
                break;
            case "TOGGLE_MARKET_STATE":
                if (lsof != null) lsof.Toggle_Market_State(ID_Market, position, newState);
                break;

            default:
                break;
        }

    }

    @Override
    public void onCreateFinished(String ID_Market, String Name_Market) {
        List_Shops_Owner_Frag lsof =
                (List_Shops_Owner_Frag) getSupportFragmentManager().
                        findFragmentByTag("ListShopsOwnerFrag");

        if (lsof != null) lsof.Refresh_List();
    }
}
