/*
 * Binds a list of goods to rows that show an image, title, description, market name, price,
 * discount tag, news label and action buttons. getView inflates or reuses a row and caches its
 * views in a ViewHolder. It reads the grid setting to pick text sizes and either the full picture
 * or the thumbnail, then resets every per-row state that a recycled row could carry over and
 * attaches fresh click handlers. The handlers open the product or market screen, share a link, and
 * add or remove a favourite. Favourite changes are also written back into the list's model objects
 * so later rebinds show them.
 */
package ir.sellario.Lists.List_Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ir.sellario.Coole.Favourites;
import ir.sellario.Coole.R;
import ir.sellario.Dialog.Dialog_General_User_Guest;
import ir.sellario.Entity_Market.View.OpenSingleMarket;
import ir.sellario.Entity_Product.View.Good_Main_Activity;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Model.Item_Goods_Model;
import ir.sellario.Settings.Shared_Settings;
import ir.sellario.Tools.Loading_Favorite;

import java.util.List;

/**
 * Adapter over a caller-owned list, which is held by reference, so changes to that list show up on
 * the next getView.
 */
public class ListAdapter_Goods extends BaseAdapter {
    private FragmentActivity activity;
    private LayoutInflater inflater;
    private List<Item_Goods_Model> ItemGoodsModelItems;
    private ImageView CornerNewsImage;
    private Context mContext;
    private ImageLoader imageloader;
    private DisplayImageOptions options;
    private OpenSingleMarket OSM;
    private Favourites favourites;
    private AnimationDrawable Anim_Favorite;


    /**
     * Caches one row's child views (stored as the row's tag) so a recycled row skips findViewById;
     * it also keeps the discount strings of the item last bound to it.
     */
    static class ViewHolder {
        ImageView ItemsGoodsImage, CornerNewsImage;
        TextView NewsTextView, Good_Title, Description, Name_market;
        TextView Good_Discount, Good_Price;
        ImageButton Favorite, share, home;
        String Discount_DB, Discount_Viewable;
        LinearLayout item_whole_frame;
        RelativeLayout Tag_Discount_Frame;

    }

    /**
     * The inflater, image loader and display options are all created lazily inside getView, not
     * here.
     */
    public ListAdapter_Goods(FragmentActivity activity, List<Item_Goods_Model> ItemGoodsModelItems) {
        this.activity = activity;
        this.ItemGoodsModelItems = ItemGoodsModelItems;
    }

    @Override
    public int getCount() {
        return ItemGoodsModelItems.size();
    }

    @Override
    public Object getItem(int position) {
        return ItemGoodsModelItems.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call fully rebinds the row, since a recycled convertView still shows its previous
     * item's sizes, tag position, strike-through, icons and listeners.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final String First_Alphabet;
        String mImages_Referency_URL = null;
        ViewHolder holder;
        View rowView;
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.list_goods_custom, null);
            holder = new ViewHolder();

            holder.ItemsGoodsImage = (ImageView) rowView.findViewById(R.id.item_goods_image);
            holder.CornerNewsImage = (ImageView) rowView.findViewById(R.id.image_news_corner);
            holder.NewsTextView = (TextView) rowView.findViewById(R.id.item_text_news);
            holder.Good_Title = (TextView) rowView.findViewById(R.id.item_goods_title);
            holder.Description = (TextView) rowView.findViewById(R.id.item_goods_description);
            holder.Name_market = (TextView) rowView.findViewById(R.id.item_goods_store);
            holder.Good_Discount = (TextView) rowView.findViewById(R.id.item_goods_discount);
            holder.Good_Price = (TextView) rowView.findViewById(R.id.item_goods_price);
            holder.Favorite = (ImageButton) rowView.findViewById(R.id.item_btn_add_good);
            holder.share = (ImageButton) rowView.findViewById(R.id.item_btn_share_good);
            holder.home = (ImageButton) rowView.findViewById(R.id.item_btn_home);
            holder.item_whole_frame = (LinearLayout) rowView.findViewById(R.id.item_whole_frame);
            holder.Tag_Discount_Frame = (RelativeLayout) rowView.findViewById(R.id.tag_discount_frame);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }

        // These fields are overwritten on every bind, so click handlers that read favourites or
        // mContext use the instance from the latest getView call.
        mContext = rowView.getContext();
        OSM = new OpenSingleMarket(mContext);
        favourites = new Favourites(activity);
        final Item_Goods_Model itemGoodsModel = ItemGoodsModelItems.get(position);
        // An empty market name makes substring throw StringIndexOutOfBoundsException, and a null
        // name throws NullPointerException.
        First_Alphabet = itemGoodsModel.getName_Market().substring(0, 1);

        // Rebuilt on every bind; on the first bind initImageLoader replaces it with options that
        // use a different loading drawable.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.pr_empty6)
                .showImageOnLoading(R.drawable.anim_dark_fade)
                .showImageOnFail(R.drawable.pr_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(4))
                .build();

        imageloader = ImageLoader.getInstance();

        // ImageLoader is a process-wide singleton that must be initialised once before
        // displayImage; later adapters find it already initialised.
        if (!imageloader.isInited()) {
            initImageLoader();
        }

        // The setting is switched on as a String, so a null value throws NullPointerException; any
        // value other than "1", "2" or "3" changes no sizes and leaves the URL null.
        String Item_View_Goods = Shared_Settings.get_one_UI(activity, "Grid_Goods");
        String RT_ImageSet_Server = Shared_Servers.get_one(activity, "URL_Docs_Download");
        /** Text sizes and image source depend on the grid setting **/
        switch (Item_View_Goods) {
            case "1":
                holder.Name_market.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder.NewsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
                holder.Description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.Description.setMaxLines(11);
                holder.Good_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                holder.Favorite.setVisibility(View.VISIBLE);
                // Paths of four characters or fewer count as no picture, so the literal "null"
                // (length 4) is rejected and the URL stays null. Layout "1" loads the full
                // picture, while "2" and "3" load the thumbnail.
                if (itemGoodsModel.getPic_Product_1().length() > 4) {
                    mImages_Referency_URL = RT_ImageSet_Server + itemGoodsModel.getPic_Product_1();
                }
                break;

            case "2":
                holder.Name_market.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                holder.NewsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                holder.Description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                holder.Description.setMaxLines(7);
                holder.Good_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.Favorite.setVisibility(View.VISIBLE);
                if (itemGoodsModel.getPic_Product_1_Thumb().length() > 4) {
                    mImages_Referency_URL = RT_ImageSet_Server + itemGoodsModel.getPic_Product_1_Thumb();
                }
                break;

            case "3":
                holder.Name_market.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                holder.NewsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder.Description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                // With zero max lines the description shows no text in the densest layout, and the
                // favourite button is removed from layout, not just hidden.
                holder.Description.setMaxLines(0);
                holder.Good_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                holder.Favorite.setVisibility(View.GONE);
                if (itemGoodsModel.getPic_Product_1_Thumb().length() > 4) {
                    mImages_Referency_URL = RT_ImageSet_Server + itemGoodsModel.getPic_Product_1_Thumb();
                }
                break;
        }
        /** Image **/
        imageloader.displayImage(mImages_Referency_URL, holder.ItemsGoodsImage, options);

        /** Text **/
        holder.Name_market.setText(itemGoodsModel.getName_Market());
        holder.Good_Title.setText(itemGoodsModel.getTitle());
        holder.Description.setText(itemGoodsModel.getDescription());
        holder.Good_Price.setText(itemGoodsModel.getPrice_Viewable());

        /** Discount **/
        holder.Discount_DB = itemGoodsModel.getDiscount();
        holder.Discount_Viewable = itemGoodsModel.getDiscount_Viewable();
        // The Hinge animation on the tag leaves it rotated, moved and faded, so these values are
        // reset before a recycled row is shown again.
        holder.Tag_Discount_Frame.setAlpha(1f);
        holder.Tag_Discount_Frame.setRotation(0f);
        holder.Tag_Discount_Frame.setTranslationX(0f);
        holder.Tag_Discount_Frame.setTranslationY(0f);
        // Discount "0.00" and the string "null" both mean no discount; a real null here would
        // throw NullPointerException. Example: "15.00" shows the tag, sets its text to " " plus
        // the viewable discount plus " ", and strikes through the price.
        if (!holder.Discount_DB.equals("0.00") && !holder.Discount_DB.equals("null")) {
            holder.Tag_Discount_Frame.setVisibility(View.VISIBLE);
            holder.Good_Discount.setText(" " + holder.Discount_Viewable + " ");
            holder.Good_Price.setPaintFlags(holder.Good_Price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.Tag_Discount_Frame.setVisibility(View.INVISIBLE);
            holder.Good_Discount.setText("");
            // The strike-through bit is cleared with AND-NOT so other paint flags on the recycled
            // price view stay as they were.
            holder.Good_Price.setPaintFlags(holder.Good_Price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        /** Product id used in the share link **/
        final String IDGoods = itemGoodsModel.getIDProduct();

        /** Favorite **/
        String Favorite_Good = itemGoodsModel.getFavIDProduct();
        // The string "null" marks a product that is not a favourite; any other value means it is
        // one.
        if (Favorite_Good.equals("null")) {
            holder.Favorite.setImageResource(R.drawable.add_1);
        } else {
            holder.Favorite.setImageResource(R.drawable.add_10);
        }

        /** News **/
        String Checked_News = itemGoodsModel.getProduct_Type();
        // Only product type "N" shows the news label; every other type hides it with GONE.
        if (Checked_News.equals("N")) {
            holder.NewsTextView.setVisibility(View.VISIBLE);
        } else
            holder.NewsTextView.setVisibility(View.GONE);

        // The anonymous listeners below capture this reference to reach the row's views when
        // clicked.
        final ViewHolder finalHolder = holder;

        /** On_Click_Items **/
        holder.home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OpenProductActivity(itemGoodsModel);
            }
        });

        holder.item_whole_frame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OpenProductActivity(itemGoodsModel);
            }
        });

        holder.Name_market.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flash runs for three seconds, but the market screen opens straight away
                // without waiting for it.
                YoYo.with(Techniques.Flash)
                        .duration(3000)
                        .playOn(finalHolder.Name_market);
                OpenSingleMarket openSingleMarket = new OpenSingleMarket(activity);
                openSingleMarket.OpenThisMarket(itemGoodsModel.getIDMarket());
            }
        });

        /** Share **/
        holder.share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent SharingIntent = new Intent();
                SharingIntent.setAction(Intent.ACTION_SEND);
                // Three lines: market name, title, then the site URL from server settings with
                // "/product/" and the product id appended.
                String ShareText = itemGoodsModel.getName_Market() + "\n"
                        + itemGoodsModel.getTitle() + "\n"
                        + Shared_Servers.get_one(mContext, "URL_Proj_Site") + "/product/"
                        + IDGoods;
                SharingIntent.putExtra(Intent.EXTRA_TEXT, ShareText);
                SharingIntent.setType("text/plain");
                // The chooser lets the user pick the sharing app; the Persian string is its title.
                activity.startActivity(Intent.createChooser(SharingIntent, "انتخاب برنامه اشتراک گذاری"));

            }
        });

        /** Click_Discount **/
        holder.Tag_Discount_Frame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plays a three-second Hinge effect on the tag; the reset at the top of getView
                // undoes its transform when the row is reused.
                YoYo.with(Techniques.Hinge)
                        .duration(3000)
                        .playOn(finalHolder.Tag_Discount_Frame);
            }
        });

        /** Add_To_Favorite **/
        holder.Favorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Guest users get a dialog and no favourite change; a missing "UserType" value
                // that returns null would throw here.
                if (Shared_User.get_one(activity,"UserType").equals("GUEST")) {
                    new Dialog_General_User_Guest(activity).show();
                }
                else {
                    // Sets a shared loading flag before the add or remove request is sent.
                    Loading_Favorite.setIsLoadingProduct(true);
                    if (itemGoodsModel.getFavIDProduct().equals("null")) {
                        /** Add_Favorite **/
                        favourites.Add_Favorite_Product(itemGoodsModel.getIDProduct());

                        /** Add_Favorite_To_Current_List **/
                        itemGoodsModel.setFavIDProduct(itemGoodsModel.getIDProduct());

                        // The drawable is an animation list; it must be read back from the button
                        // and started, or only its first frame shows.
                        finalHolder.Favorite.setImageResource(R.drawable.anim_fav_added);
                        Anim_Favorite = (AnimationDrawable) finalHolder.Favorite.getDrawable();
                        Anim_Favorite.start();

                    } else {

                        /** Delete_Favorite **/
                        favourites.Delete_Favorite_Product(itemGoodsModel.getIDProduct());

                        /** Delete_Favorite_To_Current_List **/
                        itemGoodsModel.setFavIDProduct("null");

                        finalHolder.Favorite.setImageResource(R.drawable.anim_fav_removed);
                        Anim_Favorite = (AnimationDrawable) finalHolder.Favorite.getDrawable();
                        Anim_Favorite.start();
                    }
                }
            }
        });
        return rowView;
    }

    /** Global_Initialize_For_UIL **/
    private void initImageLoader() {

        ImageLoaderConfiguration config =
                ImageLoaderConfiguration.createDefault(activity.getApplicationContext());
        imageloader.init(config);

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.pr_empty6)
                .showImageOnLoading(R.drawable.anim_loading_pr)
                .showImageOnFail(R.drawable.pr_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(4))
                .build();
    }

    /**
     * putExtra compiles only if Item_Goods_Model is Serializable or Parcelable; the product screen
     * receives a copy of the model under key "ItemGoodsModel". The flag skips the activity
     * transition animation.
     */
    private void OpenProductActivity (Item_Goods_Model item_goods_model) {
        Intent intent = new Intent(activity, Good_Main_Activity.class);
        intent.putExtra("ItemGoodsModel", item_goods_model);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }
}
