/*
 * Supplies the rows of an Android list from a list of goods models, each showing a thumbnail,
 * title, description, market name, price, a discount tag and a "new" badge. getView recycles row
 * views through a ViewHolder kept in the view's tag and refills every widget from the model at the
 * requested position. It then attaches click handlers that open the product screen, open the
 * market, share a text link, animate the discount tag or toggle the favourite state. The fields
 * mContext, favourites and options are reassigned on every getView call and read later by those
 * handlers. Toggling a favourite writes its result back into the model object, so rows rebuilt
 * later show the new state.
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
import ir.sellario.Tools.Loading_Favorite;

import java.util.List;

public class ListAdapter_Goods_In_Market extends BaseAdapter {
	
	private FragmentActivity activity;
    /**
     * Backing data, used as given; getCount, getItem and getView all index straight into it, so
     * the adapter's positions are this list's indices.
     */
    private List<Item_Goods_Model> ItemGoodsModelItems;
    
    private LayoutInflater inflater;
    private ImageView CornerNewsImage;
    
    /**Refere to imageLoader Image Display Class**/
    private DisplayImageOptions options;
    private ImageLoader imageloader;
    /**
     * Holds the favourite animation most recently started by any row's favourite button.
     */
    private AnimationDrawable Anim_Favorite ;

	
	private OpenSingleMarket OSM;
	private Favourites favourites;
	
	private Context mContext;
	
	
    public ListAdapter_Goods_In_Market(FragmentActivity activi, List<Item_Goods_Model> ItemGoodsModelItems) {
        
    	this.activity = activi;
        this.ItemGoodsModelItems = ItemGoodsModelItems;
        
        
    }
	
	   
	@Override
    public int getCount() {
        return ItemGoodsModelItems.size();
    }

    @Override
    public Object getItem(int index) {
        return ItemGoodsModelItems.get(index);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than product identity.
        return position;
    }
	
	/**
	 * Caches each row's child views so a recycled row skips repeated findViewById lookups; the two
	 * discount strings are per-row copies of the model values set on each bind.
	 */
	static class ViewHolder {
        
		
		ImageView ItemsGoodsImage;
        ImageView CornerNewsImage ;
   	 
   	 	LinearLayout item_whole_frame;
   	 	
   	 	TextView NewsTextView;
   	 	TextView Good_Title;
   	 	TextView Description;
   	 	TextView Name_market;
   	 	TextView Good_Discount;
   	 	TextView Good_Price;
   	 	
   	 	String Discount_DB;
   	 	String Discount_Viewable;
   	 	
   	 	RelativeLayout Tag_Discount_Frame;
   	 	
   	 	ImageButton Favorite;
   	 	ImageButton share;
   	 	ImageButton home;
   	 	
   	 	
	}

    
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		// The literal text "null", not a Java null, marks a model whose FavIDProduct means "not a
		// favourite".
		final String constant_Not_Thumb = "null";
		
    	final ViewHolder holder;
        // The inflater is fetched once and then reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        if (convertView == null) {
        	
        	convertView = inflater.inflate(R.layout.list_goods_custom_in_market, null);
        	
        	//Instance Components in item
        	
        	holder = new ViewHolder();
        	
        	holder.ItemsGoodsImage = (ImageView) convertView.findViewById(R.id.item_goods_image);
        	holder.CornerNewsImage = (ImageView) convertView.findViewById(R.id.image_news_corner);
        	holder.NewsTextView = (TextView) convertView.findViewById(R.id.item_text_news);
        	holder.Good_Title = (TextView) convertView.findViewById(R.id.item_goods_title);
        	holder.Description = (TextView) convertView.findViewById(R.id.item_goods_description);
        	holder.Name_market = (TextView) convertView.findViewById(R.id.item_goods_store);
        	holder.Good_Discount = (TextView) convertView.findViewById(R.id.item_goods_discount);
        	holder.Good_Price = (TextView) convertView.findViewById(R.id.item_goods_price);
        	
        	holder.Favorite = (ImageButton) convertView.findViewById(R.id.item_btn_add_good);
        	holder.share = (ImageButton) convertView.findViewById(R.id.item_btn_share_good);
        	holder.home = (ImageButton) convertView.findViewById(R.id.item_btn_home);
        	
        	holder.item_whole_frame = (LinearLayout) convertView.findViewById(R.id.item_whole_frame);
        	
        	holder.Tag_Discount_Frame = (RelativeLayout) convertView.findViewById(R.id.tag_discount_frame);
            
            // Storing the holder in the tag is what lets the else branch recover it when the list
            // hands back a recycled view.
            convertView.setTag(holder);
        } else {
        	
            holder = (ViewHolder) convertView.getTag();
        }
        
        
        // These fields are shared by all rows and replaced on every bind, so click handlers that
        // read mContext or favourites use the instances from the latest getView call.
        mContext = convertView.getContext();
        OSM = new OpenSingleMarket(mContext);
        favourites = new Favourites(activity) ;
        
		final Item_Goods_Model IGM = ItemGoodsModelItems.get(position);  
		
		// Requires a non-empty market name; an empty one makes substring throw
		// StringIndexOutOfBoundsException.
		String First_Letter_MarketTitle = IGM.getName_Market().substring(0, 1);
		
		//Refere to imageLoader Image Display Class
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.pr_empty6)
                .showImageOnLoading(R.drawable.anim_loading_pr)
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
		// displayImage; initImageLoader does that on first use.
		if(!imageloader.isInited()){
	              initImageLoader() ;
	    }
		
		// Base URL read from shared server settings and prefixed to the relative thumbnail path.
		String DocsPath = Shared_Servers.get_one(activity,"URL_Docs_Download");
		
		String Full_url_Product_Thumb ;
		

		
        //Set TextView sizes in sp
 		float dip_to_sp_Name_market = 10f;    		
 		holder.Name_market.setTextSize(TypedValue.COMPLEX_UNIT_SP,dip_to_sp_Name_market);
 		
 		float dip_to_sp_NewsTextView = 14f; 
 		holder.NewsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,dip_to_sp_NewsTextView);
 		
 		float dip_to_sp__size = 10f;
 		holder.Description.setTextSize(TypedValue.COMPLEX_UNIT_SP,dip_to_sp__size);
 		holder.Description.setMaxLines(0);
 		
 		float dip_to_sp_Good_Title_size = 11f;
 		holder.Good_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP,dip_to_sp_Good_Title_size);
 		
 		// The favourite button is hidden, though its icon and click handler are still set below.
 		holder.Favorite.setVisibility(View.GONE);
		
		  
		//Product thumbnail, or the empty image when there is none
		if(IGM.getPic_Product_1_Thumb().length() > 4){
			
			Full_url_Product_Thumb = DocsPath+IGM.getPic_Product_1_Thumb();
			imageloader.displayImage(Full_url_Product_Thumb, holder.ItemsGoodsImage, options);
			
		}else{
			
			Full_url_Product_Thumb = null ;
			imageloader.displayImage(Full_url_Product_Thumb, holder.ItemsGoodsImage, options);
		}
		
		
		holder.Name_market.setText(IGM.getName_Market());
		
		// The click handlers below reach the row's views through this reference.
		final ViewHolder fHolder = holder;
		
		holder.Good_Title.setText(IGM.getTitle());
		
		holder.Description.setText(IGM.getDescription());
		holder.Good_Price.setText(IGM.getPrice_Viewable());
		
		holder.Discount_DB = IGM.getDiscount();
		holder.Discount_Viewable = IGM.getDiscount_Viewable();
		
		
		// The Hinge animation on the discount tag moves, rotates and fades it; a recycled row
		// would keep that displaced state unless these four properties are reset on each bind.
		holder.Tag_Discount_Frame.setAlpha(1f);
		holder.Tag_Discount_Frame.setRotation(0f);
		holder.Tag_Discount_Frame.setTranslationX(0f);
		holder.Tag_Discount_Frame.setTranslationY(0f);
		// "0.00" or the text "null" means no discount: the tag becomes INVISIBLE (its space stays
		// reserved) and the strike-through bit is cleared. Any other value shows the tag and
		// strikes the price; both branches set the flag explicitly because the view may come from
		// another row.
		if(holder.Discount_DB.equals("0.00") || holder.Discount_DB.equals("null")){
			
			holder.Tag_Discount_Frame.setVisibility(View.INVISIBLE);
			holder.Good_Discount.setText("");
			holder.Good_Price.setPaintFlags(holder.Good_Price.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
		}else{
			
			holder.Tag_Discount_Frame.setVisibility(View.VISIBLE);
			holder.Good_Discount.setText(" "+holder.Discount_Viewable+" ");
			holder.Good_Price.setPaintFlags(holder.Good_Price.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG );	
		}
		
		
		// Product id used later in the share link.
		final String IDGoods = IGM.getIDProduct();
		
		//Set Favorite Image
		if(IGM.getFavIDProduct().equals(constant_Not_Thumb)){
			holder.Favorite.setImageResource(R.drawable.add_1); 
		}else{ 
			holder.Favorite.setImageResource(R.drawable.add_10); 
		}
			
		//Check if product is new or not
		if(IGM.getProduct_Type().equals("N")) holder.NewsTextView.setVisibility(View.VISIBLE);
		else holder.NewsTextView.setVisibility(View.GONE);
		
		// The home button and the whole row frame both open the product page for this row's model.
		holder.home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//Open Product Page
				OpenProductActivity(IGM);
			}
		});
		
		holder.item_whole_frame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				//Open Product Page
				OpenProductActivity(IGM);
			}
		});
		
		holder.Name_market.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YoYo.with(Techniques.Flash)
				.duration(3000)
				.playOn(fHolder.Name_market);
				// Opens the market by the model's market id through a fresh OpenSingleMarket built
				// from the activity, not through the OSM field.
				new OpenSingleMarket(activity).OpenThisMarket(IGM.getIDMarket());
			}
		});
		
		
		holder.share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent sharingIntent = new Intent();
				sharingIntent.setAction(Intent.ACTION_SEND);
				// The shared text is three newline-separated parts: market name, product title,
				// and the project site URL followed by "/product/" and the product id.
				sharingIntent.putExtra(Intent.EXTRA_TEXT
						, IGM.getName_Market() + "\n" + IGM.getTitle() + "\n"
								+ Shared_Servers.get_one(mContext, "URL_Proj_Site") 
								+ "/product/" 
								+ IDGoods + "");
				sharingIntent.setType("text/plain");
				activity.startActivity(Intent.createChooser(sharingIntent, "انتخاب برنامه اشتراک گذاری"));
				
			}
		});
		
		holder.Tag_Discount_Frame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				YoYo.with(Techniques.Hinge)
				.duration(3000)
				.playOn(fHolder.Tag_Discount_Frame);
			}
		});
		
		holder.Favorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				// Guest users only get the guest dialog; no favourite is added or removed for
				// them.
				String UserPlain = Shared_User.get_one(activity, "UserType") ;
		    	if(UserPlain.equals("GUEST")){
		    		
		    		new Dialog_General_User_Guest(activity).show();
		    		
		    	}else{
		    		
		    		// Raises the product-loading flag in Loading_Favorite before the change is
		    		// sent.
		    		Loading_Favorite.setIsLoadingProduct(true);
				    
				    if(IGM.getFavIDProduct().equals("null")){
				    	
				    	
				    	//Add Favorite
				    	favourites.Add_Favorite_Product(IGM.getIDProduct());
				    	IGM.setFavIDProduct(IGM.getIDProduct());
				    	fHolder.Favorite.setImageResource(R.drawable.anim_fav_added);
				    	// The cast assumes both anim_fav drawables are frame animations; the
				    	// animation must be started explicitly to play.
				    	Anim_Favorite = (AnimationDrawable)fHolder.Favorite.getDrawable();
		            	Anim_Favorite.start();
				    }else{
				    	 
				    	//Delete Favorite
				    	
				    	favourites.Delete_Favorite_Product(IGM.getIDProduct());
				    	IGM.setFavIDProduct("null");
				    	fHolder.Favorite.setImageResource(R.drawable.anim_fav_removed); 
				    	Anim_Favorite = (AnimationDrawable)fHolder.Favorite.getDrawable();
		            	Anim_Favorite.start();
				    } 
		    	} 
		    } 
		});; 
        return convertView; 
    }	
	
	//Refere to imageLoader Image Display Class
	private void initImageLoader(){
		   
		   // Initialises the singleton with the default configuration from the application
		   // context, so the loader does not keep a reference to the activity.
		   imageloader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
		   
		   // Builds the same display options as getView, which rebuilds them on every call anyway.
		   options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.pr_empty6)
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
	
    //Intent to Product Activity
    private void OpenProductActivity(Item_Goods_Model IGM){	
		
		Intent intent = new Intent(activity, Good_Main_Activity.class) ;
		// The whole model is passed as an extra, so the receiving activity reads it back under the
		// key "ItemGoodsModel".
		intent.putExtra("ItemGoodsModel", IGM) ; 	
		// Suppresses the transition animation when the product screen opens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);	
		activity.startActivity(intent);
		
	} 

}
