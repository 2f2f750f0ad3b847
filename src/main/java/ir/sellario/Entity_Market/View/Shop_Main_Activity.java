/*
 * Shows one shop: a header built from the Item_Shops_Model passed in the intent, above a grid of
 * that shop's goods. Fill_Header fills the header once and wires its four buttons to onClick.
 * onClick opens the contact dialog, the share chooser or the résumé dialog, or pushes the report
 * fragment into an overlay container. Load_Goods appends one page of goods per POST, starting at
 * offset 0. The scroll listener asks for the next page at an offset equal to the goods already
 * held. flag_loading keeps these requests one at a time and stops paging after a short page.
 */
package ir.sellario.Entity_Market.View;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Dialog.Contacts_Detail_Dialog;
import ir.sellario.Dialog.Dialog_General_Confirm_Resume;
import ir.sellario.Entity_Market.Report.Report_Market_Fragment;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Lists.List_Adapters.ListAdapter_Goods_In_Market;
import ir.sellario.Location.Address_Tools;
import ir.sellario.Location.Shared_Location;
import ir.sellario.Model.Item_Goods_Model;
import ir.sellario.Model.Item_Shops_Model;
import ir.sellario.Tools.Custom_Market_Hours;
import ir.sellario.Tools.REST;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shop's page: its details as the "ItemShopsModel" extra holds them, contact, share, résumé
 * request and report actions, and below them the shop's goods, paged from getdata_goods.php.
 */
public class Shop_Main_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Career_Hours holds 8 digits per day (from1 to1 from2 to2), Saturday first.
     */
    private static final String[] DAYS = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه"};

    /**
     * Shop read from the intent. The header, every button and each goods request read it, and
     * onCreate dereferences it at once, so the extra must be present.
     */
    private Item_Shops_Model ISM;
    /**
     * Grows page by page and is never cleared; its size is the offset of the next page, so after a
     * first page of 14 goods the next request sends firstLimit "14".
     */
    private ArrayList<Item_Goods_Model> GoodsModelList = new ArrayList<>();
    private ListAdapter_Goods_In_Market GoodsListAdapter;
    /**
     * Set in Fill_Header and written by Load_Goods, so Fill_Header must run before the first
     * Load_Goods.
     */
    private TextView Goods_Message;
    private View Container;
    /**
     * True while a page is loading and after the last page, so scrolling asks for nothing then.
     */
    private boolean flag_loading = true;
    /**
     * Page size sent to the server and compared with each page's length to tell whether more pages
     * remain.
     */
    private String rangeLimit = "14";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_main_activity);

        ISM = getIntent().getParcelableExtra("ItemShopsModel");
        Log.d("CCC", "Shop_Main_Activity ID_Market:" + ISM.getID_Market());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_drawer_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) toolbar.findViewById(R.id.textToolHeader)).setText(ISM.getName_Market());

        GridViewWithHeaderAndFooter Goods_Grid = (GridViewWithHeaderAndFooter) findViewById(R.id.shop_goods_gridview);
        View Header = getLayoutInflater().inflate(R.layout.shop_main_activity_header, Goods_Grid, false);
        // Filled before it is added, so Goods_Message and the button listeners exist before
        // Load_Goods runs at the end of onCreate.
        Fill_Header(Header);
        Goods_Grid.addHeaderView(Header);
        GoodsListAdapter = new ListAdapter_Goods_In_Market(this, GoodsModelList);
        Goods_Grid.setAdapter(GoodsListAdapter);

        Goods_Grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next page is asked for once the last visible cell is within 7 of the end.
                if (!flag_loading && totalItemCount != 0 && firstVisibleItem + visibleItemCount + 7 >= totalItemCount) {
                    Load_Goods(String.valueOf(GoodsModelList.size()));
                }
            }
        });

        // The report screen sits in activity_container over the page; it shows only while it is
        // on the back stack.
        Container = findViewById(R.id.activity_container);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Shows the container only while a fragment is on the back stack, so popping the
                // report fragment hides it again.
                Container.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        // First page at offset 0. flag_loading already starts true, so scrolling asks for nothing
        // until this page answers.
        Load_Goods("0");
    }

    /**
     * Fills the header views from ISM and sets this activity as click listener for the four header
     * buttons.
     */
    private void Fill_Header(View Header) {
        ImageLoader imageloader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.pr_empty6)
                .showImageOnFail(R.drawable.pr_error)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Paths of 4 characters or fewer mean no picture, as in the list adapters.
        String Pic = (ISM.getPic_Market() != null && ISM.getPic_Market().length() > 4)
                ? Shared_Servers.get_one(this, "URL_Docs_Download") + ISM.getPic_Market() : "";
        // An empty URI makes the image loader show the pr_empty6 drawable.
        imageloader.displayImage(Pic, (ImageView) Header.findViewById(R.id.shop_image), options);

        ((TextView) Header.findViewById(R.id.shop_name)).setText(ISM.getName_Market());
        ((TextView) Header.findViewById(R.id.shop_job)).setText(ISM.getJob());
        ((TextView) Header.findViewById(R.id.shop_rate)).setText("امتیاز: " + ISM.getRate());
        ((TextView) Header.findViewById(R.id.shop_address)).setText(new Address_Tools().convertFromDBFormated(ISM.getAddress()));
        ((TextView) Header.findViewById(R.id.shop_description)).setText(ISM.getDescription());

        LinearLayout Hours_Frame = (LinearLayout) Header.findViewById(R.id.shop_hours_frame);
        // A null hours string counts as empty and gives no rows.
        String Hours = ISM.getHour() == null ? "" : ISM.getHour();
        // One row per complete 8-digit block, up to seven days. A 24-character string gives
        // Saturday, Sunday and Monday; 20 characters give two rows and the last 4 digits are
        // ignored.
        for (int d = 0; d < DAYS.length && Hours.length() >= (d + 1) * 8; d++) {
            String Day = Hours.substring(d * 8, d * 8 + 8);
            Custom_Market_Hours Row = new Custom_Market_Hours(this);
            // Each block splits into four two-digit numbers, so "08121620" gives 8, 12, 16, 20. A
            // non-digit character makes Integer.parseInt throw.
            Row.setShifts(DAYS[d], Integer.parseInt(Day.substring(0, 2)), Integer.parseInt(Day.substring(2, 4)),
                    Integer.parseInt(Day.substring(4, 6)), Integer.parseInt(Day.substring(6, 8)));
            // Rows at indices 1, 3 and 5 get setBG, so every second day differs from its
            // neighbours.
            if (d % 2 == 1) Row.setBG();
            Hours_Frame.addView(Row);
        }

        Goods_Message = (TextView) Header.findViewById(R.id.shop_goods_message);

        Header.findViewById(R.id.btn_shop_contact).setOnClickListener(this);
        Header.findViewById(R.id.btn_shop_share).setOnClickListener(this);
        Header.findViewById(R.id.btn_shop_resume).setOnClickListener(this);
        Header.findViewById(R.id.btn_shop_report).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles only the four header buttons registered in Fill_Header; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.btn_shop_contact: {
                Contacts_Detail_Dialog Contact = new Contacts_Detail_Dialog(this);
                Contact.ID_Market = ISM.getID_Market();
                Contact.Name_Market = ISM.getName_Market();
                // Both UserName and Name take the shop's getName value.
                Contact.UserName = ISM.getName();
                Contact.Name = ISM.getName();
                Contact.Mobile = ISM.getMobile();
                Contact.Tell = ISM.getTell();
                Contact.Fax = ISM.getFax();
                Contact.eMail = ISM.getEmail();
                Contact.Website = ISM.getWebsite();
                Contact.Note = ISM.getDescription();
                Contact.Address = new Address_Tools().convertFromDBFormated(ISM.getAddress());
                // Location passed as one "latitude,longitude" string.
                Contact.Office_Location = ISM.getLatitude() + "," + ISM.getLongitude();
                Contact.show();
                break;
            }
            case R.id.btn_shop_share: {
                // Same text as the shop rows share: name, address and the site's market link.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, ISM.getName_Market() + "\n"
                        + new Address_Tools().convertFromDBFormated(ISM.getAddress()) + "\n"
                        + Shared_Servers.get_one(this, "URL_Proj_Site") + "/market/" + ISM.getID_Market());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "انتخاب برنامه اشتراک گذاری"));
                break;
            }
            case R.id.btn_shop_resume:
                // Built from the shop owner's user id and the market id.
                new Dialog_General_Confirm_Resume(this, ISM.getID_Users(), ISM.getID_Market()).show();
                break;
            case R.id.btn_shop_report: {
                Bundle bundle = new Bundle();
                // The report fragment gets the whole shop under the argument key "data".
                bundle.putParcelable("data", ISM);
                Fragment Report = new Report_Market_Fragment();
                Report.setArguments(bundle);
                // Added over the page in activity_container and put on the back stack, so Back
                // removes it and the back-stack listener hides the container.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.activity_container, Report, "ReportMarketFragment")
                        .addToBackStack(null).commit();
                break;
            }
        }
    }

    /**
     * One page of this shop's goods, newest first, as List_Shops_Goods_Frag asks for them.
     */
    private void Load_Goods(final String firstLimit) {
        // Set before the request so onScroll does not ask again for the same offset while this
        // page is in flight.
        flag_loading = true;
        Goods_Message.setText("در حال بارگذاری آگهی ها..");

        // User credentials and location are read on each call, so every page uses the values
        // current at that moment.
        final String ID_Users = Shared_User.get_one(this, "ID_Users");
        final String Token = Shared_User.get_one(this, "Token");
        final double MyLatitude = Shared_Location.get_lat(this);
        final double MyLongitude = Shared_Location.get_long(this);
        String URL = Shared_Servers.get_one(this, "URL_Server") + "getdata_goods.php";

        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                REST rest = new REST(Shop_Main_Activity.this, response);
                // If the response has no array, flag_loading keeps the true set above and
                // scrolling requests nothing more.
                if (rest.getRES_VAL_ARRAY() != null) {
                    for (int i = 0; i < rest.getRES_VAL_ARRAY().length(); i++) {
                        try {
                            Item_Goods_Model item_goods_model = new Item_Goods_Model();
                            item_goods_model.setAllItems(rest.getRES_VAL_ARRAY_OBJECT(i));
                            GoodsModelList.add(item_goods_model);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    GoodsListAdapter.notifyDataSetChanged();
                    // A short page is the last one.
                    flag_loading = rest.getRES_VAL_ARRAY().length() < Integer.parseInt(rangeLimit);
                }
                // The message depends on all goods held, not on this page, so an empty last page
                // after earlier ones still shows the list title.
                Goods_Message.setText(GoodsModelList.isEmpty() ? "این کسب و کار هنوز آگهی محصول ندارد" : "آگهی های این کسب و کار");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // Paging stays on, so scrolling tries again.
                flag_loading = false;
                Goods_Message.setText("خطای بارگذاری . مجددا سعی نمایید");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID_Users", ID_Users);
                params.put("Token", Token);
                params.put("Req_Type", "LIST");
                params.put("firstLimit", firstLimit);
                params.put("rangeLimit", rangeLimit);
                params.put("Lat", String.valueOf(MyLatitude));
                params.put("Long", String.valueOf(MyLongitude));
                params.put("Used_For", "SEARCH");

                // Filter and sort maps go out as JSON strings: F holds this market's id under MID,
                // and S holds SRT2_NEW with the value "1".
                Map<String, String> Filters = new HashMap<String, String>();
                Filters.put("MID", ISM.getID_Market());
                Map<String, String> Sorts = new HashMap<String, String>();
                Sorts.put("SRT2_NEW", "1");
                params.put("F", new JSONObject(Filters).toString());
                params.put("S", new JSONObject(Sorts).toString());
                return params;
            }
        };
        Coole.getInstance().addToRequestQueue(request, "Load_Shop_Goods");
    }
}
