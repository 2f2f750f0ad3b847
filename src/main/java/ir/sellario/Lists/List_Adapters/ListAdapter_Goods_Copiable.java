/*
 * Binds a list of Item_Goods_Model products into rows for picking copiable content, showing a
 * thumbnail, title, market name, archive value and hit count. Tapping a row vibrates and opens
 * DialogFrag_Goods_Copiable_Contents with the item. Long-pressing the row opens Good_Main_Activity
 * instead. Long-pressing the select button or image only vibrates.
 */
package ir.sellario.Lists.List_Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ir.sellario.Coole.R;
import ir.sellario.Dialog.DialogFrag_Goods_Copiable_Contents;
import ir.sellario.Entity_Product.View.Good_Main_Activity;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Model.Item_Goods_Model;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class ListAdapter_Goods_Copiable extends BaseAdapter {

    private FragmentActivity activity;
    private LayoutInflater inflater;
    private Context mContext;
    private Vibrator vib;

    private ImageLoader imageloader;
    private DisplayImageOptions options;
    private String ID_Users, Token;

    /**
     * The caller's list is held, not copied; every bind reads the item at its position.
     */
    private List<Item_Goods_Model> Item_Goods_Model_Items;

    public ListAdapter_Goods_Copiable(FragmentActivity activity, List<Item_Goods_Model> Item_Goods_Model_Items) {
        this.activity = activity;
        this.Item_Goods_Model_Items = Item_Goods_Model_Items;

        ID_Users = Shared_User.get_one( this.activity, "ID_Users");
        Token   =  Shared_User.get_one(this.activity, "Token");

    }

    @Override
    public int getCount() {
        return Item_Goods_Model_Items.size();
    }

    @Override
    public Object getItem(int location) {
        return Item_Goods_Model_Items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow an item through a reorder.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched on every bind; the handlers read this field when they fire.
        vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        // A row is inflated only when there is no recycled view, and the holder is kept in the
        // view's tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_goods_copiable_custom, null);
            holder = new ViewHolder();

            holder.Item_Whole_Frame = (RelativeLayout) convertView.findViewById(R.id.main_frame);
            holder.Product_Image = (ImageView) convertView.findViewById(R.id.product_image);
            holder.Product_Title = (TextView) convertView.findViewById(R.id.product_title);
            holder.Product_Market_Title = (TextView) convertView.findViewById(R.id.product_market_title);
            holder.Product_Value = (TextView) convertView.findViewById(R.id.product_value);
            holder.Product_Hits = (TextView) convertView.findViewById(R.id.product_hits);
            holder.Product_Select_Btn = (FancyButton) convertView.findViewById(R.id.product_select_btn);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // OpenCopiableContent casts this context to FragmentActivity, so rows must be inflated
        // under one.
        mContext = convertView.getContext();

        /**
         * Setting Item Tags
         * */
        holder.Product_Image.setTag(position);
        // Each bind sets the tags again so a recycled row carries its current position.
        holder.Product_Select_Btn.setTag(position);
        holder.Item_Whole_Frame.setTag(position);

        holder.position = position;

        // Captured as final so the handlers below act on this bind's item; they are replaced on
        // each bind.
        final Item_Goods_Model IGM = Item_Goods_Model_Items.get(position);

        /**
         * Setting Picture
         * */
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.pr_empty6)
                .showImageOnLoading(R.drawable.anim_loading_pr)
                .showImageOnFail(R.drawable.pr_error)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();

        // Options are built fresh on every bind with radius 5. If the loader is uninitialised,
        // initImageLoader replaces them for that bind.
        imageloader = ImageLoader.getInstance();
        if (!imageloader.isInited()) {
            initImageLoader();
        }

        String URL_Download_Server = Shared_Servers.get_one(activity, "URL_Docs_Download");
        String Product_Pic_URL = "";

        // A thumb path of four characters or fewer leaves the URL empty, and the loader shows the
        // empty-URI placeholder.
        if (IGM.getPic_Product_1_Thumb().length() > 4){
            Product_Pic_URL = URL_Download_Server + IGM.getPic_Product_1_Thumb();
        }

        imageloader.displayImage(Product_Pic_URL, holder.Product_Image, options);


        holder.Product_Title.setText(IGM.getTitle());
        holder.Product_Market_Title.setText(IGM.getName_Market());
        // The archive value and hits are shown exactly as the model stores them.
        holder.Product_Value.setText(IGM.getArchive_Value());
        holder.Product_Hits.setText(IGM.getArchive_Hits());

        /**
         * OnClick
         * */
        holder.Item_Whole_Frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vib.hasVibrator()) {
                    vib.vibrate(100);
                }
                // The short tap vibrates first, then opens the content dialog for this item.
                OpenCopiableContent(IGM);
            }
        });

        /**
         * When Long CLick Is Fired
         * */
        holder.Item_Whole_Frame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (vib.hasVibrator()) {
                    vib.vibrate(100);
                }
                OpenProductActivity(IGM);
                // Returning true consumes the long press, so the row's click and its dialog do not
                // follow.
                return true;
            }
        });

        holder.Product_Select_Btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (vib.hasVibrator()) {
                    vib.vibrate(100);
                }
                // Returning false means the button only vibrates here and the press is passed on.
                return false;
            }
        });

        holder.Product_Image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (vib.hasVibrator()) {
                    vib.vibrate(100);
                }
                return false;
            }
        });

        return convertView;
    }

    /**
     * Initialises the shared loader once with the default configuration and sets options with
     * radius 5 and a view reset before loading.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(activity.getApplicationContext());
        imageloader.init(config);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.pr_empty)
                .showImageOnLoading(R.drawable.anim_loading_pr)
                .showImageOnFail(R.drawable.pr_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(5));
        options = builder.build();
    }

    /**
     * Caches a row's child views so a recycled row is rebound without lookups.
     */
    static class ViewHolder {
        RelativeLayout Item_Whole_Frame;
        ImageView Product_Image;
        TextView Product_Title, Product_Market_Title, Product_Value, Product_Hits;
        FancyButton Product_Select_Btn;
        int position;
    }

    /**
     * Uses the support fragment manager of the row's activity and shows the dialog for the given
     * item.
     */
    private void OpenCopiableContent(Item_Goods_Model Item) {
        DialogFrag_Goods_Copiable_Contents.newInstance(Item)
                .show(((FragmentActivity) mContext).getSupportFragmentManager(), "DialogFrag_Goods_Copiable_Contents");
    }

    /**
     * Passes the item as the "ItemGoodsModel" extra and suppresses the transition animation.
     */
    private void OpenProductActivity(Item_Goods_Model IGM) {

        Intent intent = null;
        intent = new Intent(activity, Good_Main_Activity.class);

        intent.putExtra("ItemGoodsModel", IGM);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }
}
