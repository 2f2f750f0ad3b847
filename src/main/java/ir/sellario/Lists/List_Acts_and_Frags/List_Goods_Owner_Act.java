/*
 * Hosts the owner product screens in one activity, where the ORDER extra decides whether a
 * List_Goods_Owner_Frag or a Create_Product_Frag is placed in the container on first creation.
 * Menu actions and barcode scanner results are routed to the list fragment, which is always looked
 * up by the tag "ListGoodsOwnerFrag". Callbacks from the create, edit and owner-menu screens reach
 * it the same way. Each lookup is checked for null, so these calls do nothing when no list
 * fragment is present.
 */
package ir.sellario.Lists.List_Acts_and_Frags;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ir.sellario.Coole.MainActivity;
import ir.sellario.Coole.R;
import ir.sellario.Dialog.DialogFrag_Goods_Owner;
import ir.sellario.Entity_Product.Create.Create_Product_Frag;
import ir.sellario.Entity_Product.Edit.Edit_Product_Frag;
import ir.sellario.Initial.Shared_User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class List_Goods_Owner_Act extends AppCompatActivity implements Create_Product_Frag.onProductCreatedInterface, DialogFrag_Goods_Owner.OwnerGoodsMenuInterface, Edit_Product_Frag.onProductEditedInterface {
    // VARIABLES
    String ID_Market;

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

    /**
     * Receives the scanner result started from the search_barcode menu item.
     * IntentIntegrator.parseActivityResult returns null for results that did not come from its
     * scan, and a cancelled scan gives null contents, in which case nothing happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            //we have a result
            String Barcode = null;
            Barcode = scanResult.getContents();

            if (Barcode != null) {

                // Find the list fragment
                List_Goods_Owner_Frag ListFrag = (List_Goods_Owner_Frag) getSupportFragmentManager()
                        .findFragmentByTag("ListGoodsOwnerFrag");
                // HASHMAP
                HashMap<String, String> Filter_HashMap = new HashMap<String, String>();
                HashMap<String, String> Sort_HashMap = new HashMap<String, String>();

                // USER CRIDENTIALS
                String ID_Users = Shared_User.get_one(getApplicationContext(), "ID_Users");

                // Fill Filter HashMap
                Filter_HashMap.put("MID", ID_Market);
                // Restricts the search to this market and the scanned barcode; SRT2_NEW is the
                // only sort key sent.
                Filter_HashMap.put("BARCODE", Barcode);

                // Fill sort HashMap
                Sort_HashMap.put("SRT2_NEW", "1");

                if (ListFrag != null) {
                    // Runs only if the list fragment exists. The arguments are the fixed strings
                    // "0" and "30", zero for both coordinates, the SEARCH mode and a final true.
                    ListFrag.Search_Owner_Goods(ID_Users, "0", "30", 0, 0, "SEARCH", Filter_HashMap, Sort_HashMap, true);
                }

            }
        } else {
            // Results not recognized as scanner results go to the default handling.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("CCC", "List_Goods_Owner_Act onCreate");
        setContentView(R.layout.lists_host_activity);

        // SET CUSTOM TOOLBAR AS ACTIONBAR
        Toolbar ToolBar = (Toolbar) findViewById(R.id.toolbar);
        ToolBar.setNavigationIcon(R.drawable.ic_drawer_back);

        setSupportActionBar(ToolBar);
        getSupportActionBar().setLogo(R.drawable.persian_coole_toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // ENABLE AND SHOW BACK BUTTON
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Intent intent = getIntent();
        String Order = intent.getStringExtra("ORDER");
        ID_Market = intent.getStringExtra("ID_Market");
        Log.d("CCC", "ORDER:" + Order);
        Log.d("CCC", "ID_Market:" + ID_Market);

        // The list fragment is installed with replace on first creation only. When the activity is
        // recreated, savedInstanceState is non-null and the FragmentManager restores the fragment
        // itself, so adding it again would create a duplicate.
        if (Order.equals("LIST_MARKET_PRODUCTS")) {

            if (savedInstanceState == null) {

                Bundle bnd = new Bundle();
                bnd.putString("ID_Market", ID_Market);
                bnd.putString("ORDER", "LIST_MARKET_PRODUCTS");

                List_Goods_Owner_Frag ListFrag = new List_Goods_Owner_Frag();
                ListFrag.setArguments(bnd);

                // Replace MainFrag With Fragment
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.activity_container, ListFrag,
                                "ListGoodsOwnerFrag")
                        .commit();
                // Runs the commit now so the fragment is immediately findable by its tag, which
                // every later lookup relies on.
                getSupportFragmentManager().executePendingTransactions();
            }
        }

        // The create screen is added on top rather than replacing, and recorded on the back stack
        // so onBackPressed can pop it.
        if (Order.equals("CREATE_PRODUCT") && savedInstanceState == null) {
            Bundle bnd = new Bundle();
            bnd.putString("ID_Market", ID_Market);

            Create_Product_Frag CreateFrag = new Create_Product_Frag();
            CreateFrag.setArguments(bnd);

            // Add Fragment Over ListFrag
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_container, CreateFrag,
                            "CreateProductFrag")
                    .addToBackStack("ListGoodsOwnerFrag")
                    .commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_owner_goods, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            // The toolbar's up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                break;

            case (R.id.home_main):
                startActivity(new Intent(List_Goods_Owner_Act.this, MainActivity.class));
                break;

            // Refresh is delegated to the list fragment if it is present.
            case (R.id.refresh_list):

                // Lisenner To List_Goods_Owner_Frag Fragment For Update UI From There
                List_Goods_Owner_Frag Owner_Frag = (List_Goods_Owner_Frag) getSupportFragmentManager()
                        .findFragmentByTag("ListGoodsOwnerFrag");

                if (Owner_Frag != null) {
                    Owner_Frag.Refresh_List();
                }
                break;

            case (R.id.search_barcode):
                // Starts the scanner restricted to one-dimensional barcode formats on camera 0,
                // with a beep and barcode image capture enabled. The outcome arrives in
                // onActivityResult.
                IntentIntegrator ScanBarcodeIntegrator = new IntentIntegrator(List_Goods_Owner_Act.this);
                ScanBarcodeIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                ScanBarcodeIntegrator.setPrompt("برای جستجوی در محصولات خود ، بارکد آنرا اسکن کنید");
                ScanBarcodeIntegrator.setCameraId(0);
                ScanBarcodeIntegrator.setBeepEnabled(true);
                ScanBarcodeIntegrator.setBarcodeImageEnabled(true);
                ScanBarcodeIntegrator.initiateScan();

                break;
        }
        // Every branch still falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Finishes the activity only when the fragment back stack is empty. Otherwise the latest
        // entry is popped, so a create screen added with addToBackStack is removed first.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {

            finish();
        } else {

            getSupportFragmentManager()
                    .popBackStack();
        }
    }

    // ===============================================================================
    // =========================== INTERFACES =======================
    // ===============================================================================

    // INTERFACE COMMUNICATING WITH OWNER PRODUCTS LIST
    @Override
    public void onOwnerGoodsMenuButtonsClicked(String Action, String ID_Product, int Position, String ProductState) {

        // Lisenner To List_Goods_Owner_Frag Fragment For Update UI From There
        List_Goods_Owner_Frag Owner_Frag = (List_Goods_Owner_Frag) getSupportFragmentManager()
                .findFragmentByTag("ListGoodsOwnerFrag");

        // The action name selects the list operation; any other action string is ignored.
        switch (Action) {
            case "TOGGLE_PRODUCT_STATE":
                if (Owner_Frag != null) {
                    Owner_Frag.Toggle_Product_State(ID_Product, Position, ProductState);
                }
                break;

            case "REMOVE_PRODUCT":
                if (Owner_Frag != null) {
                    Owner_Frag.Remove_Product(ID_Product, Position);
                }
                break;
        }
    }

    // INTERFACE COMMUNICATING WITH CREATE PRODUCT FRAG
    @Override
    public void AddCreatedProductToList(String ProductItem_JSObj_Str) throws JSONException {
        // Lisenner To List_Goods_Owner_Frag Fragment For Update UI From There
        List_Goods_Owner_Frag Owner_Frag = (List_Goods_Owner_Frag) getSupportFragmentManager()
                .findFragmentByTag("ListGoodsOwnerFrag");

        if (Owner_Frag != null) {

            // Parsing may throw JSONException, which this method declares and passes on to its
            // caller. A parsed product is handed to the list fragment with index 0.
            JSONObject ProductItem_JSObj = new JSONObject(ProductItem_JSObj_Str);
            Owner_Frag.Add_Product_To_List(0, ProductItem_JSObj);
        }
    }

    // INTERFACE COMMUNICATING WITH EDIT PRODUCT FRAG
    @Override
    public void UpdateEditedProductInList(int Position, String ProductItem_JSObj_Str) throws JSONException {
        // Lisenner To List_Goods_Owner_Frag Fragment For Update UI From There
        List_Goods_Owner_Frag Owner_Frag = (List_Goods_Owner_Frag) getSupportFragmentManager()
                .findFragmentByTag("ListGoodsOwnerFrag");

        if (Owner_Frag != null) {
            JSONObject ProductItem_JSObj = new JSONObject(ProductItem_JSObj_Str);
            // Position is the index reported by the edit screen and is passed on unchanged.
            Owner_Frag.Update_Product_in_List(Position, ProductItem_JSObj);
        }
    }

} // ACTIVITY
