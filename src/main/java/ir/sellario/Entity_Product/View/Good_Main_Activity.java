/*
 * Shows one product, read from the parcelable passed in the intent. It sets the toolbar title, an
 * image pager that is hidden when it has no pages, and labelled detail lines. Optional lines are
 * hidden when their value is unset. Taps on the shop name, share and report all go through one
 * onClick. The report fragment is added over the page in a container whose visibility follows the
 * fragment back stack count, so back closes the report before it leaves the activity.
 */
package ir.sellario.Entity_Product.View;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import ir.sellario.Coole.R;
import ir.sellario.Entity_Market.View.OpenSingleMarket;
import ir.sellario.Entity_Product.Create.Create_Product_Frag;
import ir.sellario.Entity_Product.Report.Report_Product_Fragment;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Model.Item_Goods_Model;

/**
 * A product's page from the "ItemGoodsModel" extra: its pictures, details, its shop (a tap opens
 * the shop's page), share and report.
 */
public class Good_Main_Activity extends AppCompatActivity implements View.OnClickListener {

    private Item_Goods_Model IGM;
    private View Container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.good_main_activity);

        // Every later line reads from IGM, so this screen depends on the caller putting this extra
        // in the intent.
        IGM = getIntent().getParcelableExtra("ItemGoodsModel");
        Log.d("CCC", "Good_Main_Activity ID_Product:" + IGM.getIDProduct());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_drawer_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) toolbar.findViewById(R.id.textToolHeader)).setText(IGM.getTitle());

        ImagePagerAdapter Images = new ImagePagerAdapter(this, IGM);
        ViewPager Images_Pager = (ViewPager) findViewById(R.id.good_images_pager);
        Images_Pager.setAdapter(Images);
        // A pager with no pages would leave an empty area, so it is removed from the layout
        // instead.
        if (Images.getCount() == 0) Images_Pager.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.good_title)).setText(IGM.getTitle());
        ((TextView) findViewById(R.id.good_market_name)).setText(IGM.getName_Market());
        ((TextView) findViewById(R.id.good_type)).setText(Create_Product_Frag.Label(this,
                R.array.product_type_spinner, R.array.product_type_spinner_values, IGM.getProduct_Type()));
        ((TextView) findViewById(R.id.good_price)).setText("قیمت: " + IGM.getPrice_Viewable());
        // "0.00" and "null" mean no discount, as in the goods lists.
        TextView Discount = (TextView) findViewById(R.id.good_discount);
        // Both checks compare strings, so the discount is expected as text; any other value, such
        // as "10.00", shows the line.
        if (IGM.getDiscount().equals("0.00") || IGM.getDiscount().equals("null")) {
            Discount.setVisibility(View.GONE);
        } else {
            // The visible line puts the viewable discount first, then the price after the
            // discount.
            Discount.setText("تخفیف " + IGM.getDiscount_Viewable() + " : " + IGM.getPrice_Discount_Viewable());
        }
        ((TextView) findViewById(R.id.good_quantity)).setText("موجودی: " + IGM.getQuantity_Viewable() + " "
                + Create_Product_Frag.Unit_Label(this, IGM.getProduct_Type(), IGM.getUnit()));
        ((TextView) findViewById(R.id.good_used)).setText(Create_Product_Frag.Label(this,
                R.array.product_used_spinner, R.array.product_used_spinner_values, IGM.getUsed_State()));
        // The text is built before Show_Feature checks the value. A duration of "12" gives
        // "گارانتی: 12 ماه" followed by the issuer, while "0" or empty hides the line.
        Show_Feature(R.id.good_warranty, IGM.getWarranty_Duration(), "گارانتی: " + IGM.getWarranty_Duration() + " ماه " + IGM.getWarranty_Issuer());
        Show_Feature(R.id.good_payback, IGM.getPayback_Duration(), "مهلت بازگشت: " + IGM.getPayback_Duration() + " روز");
        Show_Feature(R.id.good_barcode, IGM.getArchive_Barcode(), "بارکد: " + IGM.getArchive_Barcode());
        ((TextView) findViewById(R.id.good_description)).setText(IGM.getDescription());

        // The shop name is clickable too, and all three views share this activity's onClick.
        findViewById(R.id.good_market_name).setOnClickListener(this);
        findViewById(R.id.btn_good_share).setOnClickListener(this);
        findViewById(R.id.btn_good_report).setOnClickListener(this);

        // The report screen sits in activity_container over the page while it is on the back stack.
        Container = findViewById(R.id.activity_container);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Any entry on the back stack shows the container. Popping the last one, for
                // example by pressing back on the report, hides it again.
                Container.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Shows a line only when its value is set (not empty and not "0").
     */
    private void Show_Feature(int id, String value, String text) {
        TextView Feature = (TextView) findViewById(id);
        // Only an exact "0" counts as zero. A value such as "0.0" would still show its line.
        if (value == null || value.length() == 0 || value.equals("0")) {
            Feature.setVisibility(View.GONE);
        } else {
            Feature.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.good_market_name:
                // Opens the shop's own page by the product's market id.
                new OpenSingleMarket(this).OpenThisMarket(IGM.getIDMarket());
                break;
            case R.id.btn_good_share: {
                // Same text as the goods rows share: shop, title and the site's product link.
                Intent SharingIntent = new Intent();
                SharingIntent.setAction(Intent.ACTION_SEND);
                // The shared text has three lines: the shop name, the title, then the site URL
                // with "/product/" and the product id appended.
                SharingIntent.putExtra(Intent.EXTRA_TEXT, IGM.getName_Market() + "\n" + IGM.getTitle() + "\n"
                        + Shared_Servers.get_one(this, "URL_Proj_Site") + "/product/" + IGM.getIDProduct());
                SharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(SharingIntent, "انتخاب برنامه اشتراک گذاری"));
                break;
            }
            case R.id.btn_good_report: {
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", IGM);
                Fragment Report = new Report_Product_Fragment();
                Report.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.activity_container, Report, "ReportProductFragment")
                        .addToBackStack(null).commit();
                break;
            }
        }
    }
}
