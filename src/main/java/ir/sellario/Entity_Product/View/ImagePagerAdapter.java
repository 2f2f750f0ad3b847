/*
 * Supplies the pages of an image pager for one product: one page for each of the three picture
 * slots whose file name is longer than four characters. The constructor builds two parallel URL
 * lists, full images and thumbnails, from the model and the stored download base URL.
 * instantiateItem inflates a page, loads the thumbnail into a background view and the full image
 * on top through Universal Image Loader, and opens an image dialog when the full image is tapped.
 * getCount, instantiateItem and the tap handler all index the lists by page position, so both
 * lists must keep the same length and order.
 */
package ir.sellario.Entity_Product.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ir.sellario.Coole.R;
import ir.sellario.Dialog.DialogFrag_ImageViewer;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Model.Item_Goods_Model;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private Item_Goods_Model IGM;
    private Activity activity;
    private String Base_URL;
    private String Final_Image_1_Path;
    private String Final_Image_2_Path;
    private String Final_Image_3_Path;
    private String Final_Image_1_thumb__Path;
    private String Final_Image_2_thumb__Path;
    private String Final_Image_3_thumb__Path;

    private ArrayList<String> SImage = new ArrayList<>();
    private ArrayList<String> SImage_thumb = new ArrayList<>();

    private DialogFrag_ImageViewer DialogFragImageViewer_Product;

    /**
     * The context must be an Activity, and a FragmentActivity for the tap handler, because it is
     * cast without checks.
     */
    public ImagePagerAdapter(Context context, Item_Goods_Model igm) {
        mContext = context;
        IGM = igm;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activity = (Activity) context;
        // Model file names are appended to "URL_Docs_Download". Names of 4 characters or fewer
        // count as absent. Each list holds one entry per present full image, in slot order 1, 2,
        // 3; a missing thumbnail is an empty entry.
        Base_URL = Shared_Servers.get_one(mContext, "URL_Docs_Download");
        if (igm.getPic_Product_1().length() > 4) {
            Final_Image_1_thumb__Path = igm.getPic_Product_1_Thumb().length() > 4 ? Base_URL + igm.getPic_Product_1_Thumb() : "";
            SImage_thumb.add(Final_Image_1_thumb__Path);
        }
        // Example: if slot 2's picture name is empty, both lists get entries for slots 1 and 3
        // only, and page 1 later shows slot 3.
        if (igm.getPic_Product_2().length() > 4) {
            Final_Image_2_thumb__Path = igm.getPic_Product_2_Thumb().length() > 4 ? Base_URL + igm.getPic_Product_2_Thumb() : "";
            SImage_thumb.add(Final_Image_2_thumb__Path);
        }
        if (igm.getPic_Product_3().length() > 4) {
            Final_Image_3_thumb__Path = igm.getPic_Product_3_Thumb().length() > 4 ? Base_URL + igm.getPic_Product_3_Thumb() : "";
            SImage_thumb.add(Final_Image_3_thumb__Path);
        }

        // getCount follows this list, and each page reads the same index from SImage_thumb.
        if (igm.getPic_Product_1().length() > 4) {
            Final_Image_1_Path = Base_URL + igm.getPic_Product_1();
            SImage.add(Final_Image_1_Path);
        }
        if (igm.getPic_Product_2().length() > 4) {
            Final_Image_2_Path = Base_URL + igm.getPic_Product_2();
            SImage.add(Final_Image_2_Path);
        }
        if (igm.getPic_Product_3().length() > 4) {
            Final_Image_3_Path = Base_URL + igm.getPic_Product_3();
            SImage.add(Final_Image_3_Path);
        }
    }

    @Override
    public int getCount() {
        return SImage.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as its key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each call inflates a fresh page, and destroyItem only removes it, so pages are never
        // reused.
        View itemView = mLayoutInflater.inflate(R.layout.product_view_main_image, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        ImageView imageView_thumb_bg = (ImageView) itemView.findViewById(R.id.imageView_thumb_bg);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView_thumb_bg.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext.getApplicationContext()));
        // The full image and the thumbnail options differ only in their loading placeholder. Both
        // cache on disk, scale exactly to the view and decode as RGB_565, which uses two bytes per
        // pixel instead of four.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.pr_empty) // resource or drawable
                .showImageOnLoading(R.drawable.anim_dark_fade) // resource or drawable
                .showImageOnFail(R.drawable.pr_error) // resource or drawable
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        // Every entry is Base_URL plus a file name longer than four characters, so this check
        // passes for each page the constructor produced.
        if (SImage.get(position).length() > 4) {
            imageLoader.displayImage(SImage.get(position), imageView, options);
        }

        ImageLoader imageLoader_thumb_bg = ImageLoader.getInstance(); // Get singleton instance
        imageLoader_thumb_bg.init(ImageLoaderConfiguration.createDefault(mContext.getApplicationContext()));
        DisplayImageOptions options_imageView_thumb_bg = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.pr_empty) // resource or drawable
                .showImageOnLoading(R.drawable.anim_loading_pr) // resource or drawable
                .showImageOnFail(R.drawable.pr_error) // resource or drawable
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        // A thumbnail entry is an empty string when its slot had no usable thumbnail name; such
        // pages skip loading and leave the background view as the layout set it.
        if (SImage_thumb.get(position).length() > 4) {
            imageLoader_thumb_bg.displayImage(SImage_thumb.get(position), imageView_thumb_bg, options_imageView_thumb_bg);
        }


        // position is captured per page, so each tap opens the image of the page that was tapped.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the page's own file name, without Base_URL: pages skip absent slots.
                DialogFragImageViewer_Product =
                        DialogFrag_ImageViewer.newInstance(SImage.get(position).substring(Base_URL.length()), IGM.getTitle(), true, true);

                DialogFragImageViewer_Product.show(((FragmentActivity) mContext).getSupportFragmentManager(), "DialogFragImageViewer_Product");

            }
        });

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page layout's root must be a RelativeLayout, because the object is cast before
        // removal.
        container.removeView((RelativeLayout) object);
    }
}
