/*
 * Binds a list of shop models to the rows of a sticky-header list, grouping rows under headers by
 * each shop's distance value. getHeaderId and getHeaderView turn that value into a header id and a
 * range label. getView fills a recycled row through a ViewHolder: a background color from ads,
 * trust and market type, a thumbnail through the shared Universal Image Loader singleton, a rating
 * bar built from six comma-separated counts, and click handlers. The favourite button stores its
 * state on the model itself, so a recycled row shows the right icon when it is bound again.
 */
package ir.sellario.Lists.List_Adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ir.sellario.Coole.Favourites;
import ir.sellario.Coole.R;
import ir.sellario.Dialog.Dialog_General_User_Guest;
import ir.sellario.Entity_Market.View.Shop_Main_Activity;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Lists.List_Acts_and_Frags.List_Shops_Goods_Frag;
import ir.sellario.Lists.List_Acts_and_Frags.MainList_0_Tabbed_Frag;
import ir.sellario.Location.Address_Tools;
import ir.sellario.Model.Item_Shops_Model;
import ir.sellario.Tools.Bitmap_Tools;
import ir.sellario.Tools.Coole_Functions;
import ir.sellario.Tools.Get_Icon;
import ir.sellario.Tools.Loading_Favorite;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ListAdapter_Shops extends BaseAdapter implements StickyListHeadersAdapter {

	private final FragmentActivity activity;
	/**
	 * The caller's list is kept by reference, not copied, so getCount, getItem and the headers
	 * always read its current contents.
	 */
	private final List<Item_Shops_Model> ItemShopsModelItems;

	private AnimationDrawable Anim_Favorite;
	private Coole_Functions CF;
	private Get_Icon GI;
	private DisplayImageOptions options;
	private ImageLoader imageloader;
	private LayoutInflater inflater;
	private String Market_Color;
	/**
	 * The helpers CF, GI and favourites are replaced on every getView call, so a click listener
	 * reads whichever instance the latest bound row created.
	 */
	private Favourites favourites;

	public ListAdapter_Shops(FragmentActivity _activity, List<Item_Shops_Model> _ItemShopsModelItems) {
		this.activity = _activity;
		this.ItemShopsModelItems = _ItemShopsModelItems;
	}

	@Override
	public int getCount() {
		return ItemShopsModelItems.size();
	}

	@Override
	public Object getItem(int location) {
		return ItemShopsModelItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		HeaderViewHolder holder;

		if (convertView == null) {

			// The inflater is created lazily and shared with getView, since either method may run
			// first.
			if (inflater == null) {
				inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.list_shops_around_sticky_header, parent, false);
			holder.StickyHeader_Text1 = (TextView) convertView.findViewById(R.id.stickyheader_text);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		Long headerText1 = null;
		Long headerText2 = null;
		Long headerText3 = null;
		Long headerText4 = null;
		Long headerText5 = null;

		// Every position the list passes is at least 0, so this branch runs for each header.
		if (position >= 0) {

			// Each check below applies to exactly one decade band. Example: SFItem 35 leaves
			// headerText1 null, sets headerText2 to 45 and carries it through, giving the label 35
			// to 45. SFItem 5 gives 6, and 250 gives 350. For a value below 0 or at or above
			// 100000 no band matches, headerText5 stays null, and concatenation writes the text
			// null.
			Long SFItem = ItemShopsModelItems.get(position).getDistance_Sticky();

			// Upper bound of the distance range; each step falls back to the previous one
			if ((SFItem.longValue() >= 0) && (SFItem.longValue() < 10)) {
				headerText1 = Long.valueOf(SFItem.longValue() + 1);
			}

			headerText2 = headerText1;
			if ((SFItem.longValue() >= 10) && (SFItem.longValue() < 100)) {
				headerText2 = Long.valueOf(SFItem.longValue() + 10);
			}

			headerText3 = headerText2;
			if ((SFItem.longValue() >= 100) && (SFItem.longValue() < 1000)) {
				headerText3 = Long.valueOf(SFItem.longValue() + 100);
			}

			headerText4 = headerText3;
			if ((SFItem.longValue() >= 1000) && (SFItem.longValue() < 10000)) {
				headerText4 = Long.valueOf(SFItem.longValue() + 1000);
			}

			headerText5 = headerText4;
			if ((SFItem.longValue() >= 10000) && (SFItem.longValue() < 100000)) {
				headerText5 = Long.valueOf(SFItem.longValue() + 10000);
			}

			String headerText = "فاصله " + SFItem + " تا " + headerText5 + " کیلومتر";
			holder.StickyHeader_Text1.setText(headerText);
		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// StickyListHeaders shows one header for consecutive rows with an equal id, so rows must
		// arrive sorted by this value for each band to show a single header.
		return ItemShopsModelItems.get(position).getDistance_Sticky();
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final int i = position;
		ViewHolder holder;

		// The inflater is checked outside the convertView branch as well, because getView may run
		// before any header has been built.
		if (inflater == null) {
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (convertView == null) {

			// Inflating with a null root skips the parent's layout params.
			convertView = inflater.inflate(R.layout.list_shops_around_custom, null);
			holder = new ViewHolder();

			holder.TextsFrame = (RelativeLayout) convertView.findViewById(R.id.item_shops_text_frame);
			holder.PicsFrame = (RelativeLayout) convertView.findViewById(R.id.item_shops_image_frame);

			{

				// The progress drawables are loaded once per inflated row and kept in the holder,
				// so a recycled row reuses them instead of loading them again.
				holder.draw_n = ContextCompat.getDrawable(convertView.getContext(),
						R.drawable.custom_horizontal_progress_solid2);

				holder.draw1 = ContextCompat.getDrawable(convertView.getContext(),
						R.drawable.custom_horizontal_progress_solid);

				holder.draw2 = ContextCompat.getDrawable(convertView.getContext(),
						R.drawable.custom_horizontal_progress_solid);

				holder.draw3 = ContextCompat.getDrawable(convertView.getContext(),
						R.drawable.custom_horizontal_progress_solid);

			}

			holder.ItemsShopsImage = (ImageView) convertView.findViewById(R.id.item_shops_image);
			holder.Avg_Progress = (ProgressBar) convertView.findViewById(R.id.progressBar_brief);

			holder.Name_Market = (TextView) convertView.findViewById(R.id.item_shops_title);
			holder.rating = (TextView) convertView.findViewById(R.id.item_shops_rank_text);
			holder.Address = (TextView) convertView.findViewById(R.id.item_users_address);
			holder.Description = (TextView) convertView.findViewById(R.id.item_shops_description);

			holder.Favorite = (ImageButton) convertView.findViewById(R.id.item_btn_add_fav);
			holder.Products_Count = (TextView) convertView.findViewById(R.id.item_btn_followers_text);
			holder.Shop_Item_Counter = (TextView) convertView.findViewById(R.id.Shop_Item_Counter);

			holder.Share_Button = (ImageButton) convertView.findViewById(R.id.item_btn_share);
			holder.Products_Button = (RelativeLayout) convertView.findViewById(R.id.item_btn_products);
			holder.Open_Shop_Button = (ImageButton) convertView.findViewById(R.id.item_btn_home);

			// The listener is cleared here, but every bind below installs a new one, so this line
			// never decides what a click does.
			holder.PicsFrame.setOnClickListener(null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CF = new Coole_Functions(activity);
		favourites = new Favourites(activity);
		GI = new Get_Icon();
		new Bitmap_Tools();

		final ViewHolder mHolder1 = holder;
		final Item_Shops_Model ISM = (Item_Shops_Model) ItemShopsModelItems.get(i);
		final String IDMarket = String.valueOf(ISM.getID_Market());

		// Later checks override earlier ones. Example: an ad that is also trusted ends Green, and
		// any VIRT market ends Blue whatever its ads or trust flags. Only White, Orange, Green and
		// Blue can result, so each bind overwrites the background a recycled row had before.
		Market_Color = "White";

		if (ISM.getAds() == 1)
			Market_Color = "Orange";

		if (ISM.getTrusted().equals("1"))
			Market_Color = "Green";

		if (ISM.getMarket_Type().equals("DBG"))
			Market_Color = "Orange";

		if (ISM.getMarket_Type().equals("VIRT"))
			Market_Color = "Blue";

		if (ISM.getMarket_Type().equals("GEDM"))
			Market_Color = "Green";

		// View.setBackground exists only from API 16, so older devices keep the layout's own
		// background, or the one a recycled row already had.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			switch (Market_Color) {
			case "White":

				mHolder1.TextsFrame.setBackground(ContextCompat.getDrawable(convertView.getContext(),
						R.drawable.selector_list_trans_white));
				mHolder1.PicsFrame.setBackground(ContextCompat.getDrawable(convertView.getContext(),
						R.drawable.selector_list_trans_white));

				break;

			case "Pink":

				mHolder1.TextsFrame.setBackground(ContextCompat.getDrawable(convertView.getContext(),
						R.drawable.selector_list_trans_pink));
				mHolder1.PicsFrame.setBackground(ContextCompat.getDrawable(convertView.getContext(),
						R.drawable.selector_list_trans_pink));

				break;

			case "Green":
				mHolder1.TextsFrame.setBackground(ContextCompat.getDrawable(convertView.getContext(),
						R.drawable.selector_list_trans_green));
				mHolder1.PicsFrame.setBackground(ContextCompat.getDrawable(convertView.getContext(),
						R.drawable.selector_list_trans_green));
				break;

			case "Orange":
				mHolder1.TextsFrame.setBackground(ContextCompat.getDrawable(convertView.getContext(),
						R.drawable.selector_list_trans_orange));
				mHolder1.PicsFrame.setBackground(ContextCompat.getDrawable(convertView.getContext(),
						R.drawable.selector_list_trans_orange));
				break;

			case "Blue":
				mHolder1.TextsFrame.setBackground(ContextCompat.getDrawable(convertView.getContext(),
						R.drawable.selector_list_trans_blue));
				mHolder1.PicsFrame.setBackground(ContextCompat.getDrawable(convertView.getContext(),
						R.drawable.selector_list_trans_blue));
				break;

			case "Yellow":
				mHolder1.TextsFrame.setBackground(ContextCompat.getDrawable(convertView.getContext(),
						R.drawable.selector_list_trans_yellow));
				mHolder1.PicsFrame.setBackground(ContextCompat.getDrawable(convertView.getContext(),
						R.drawable.selector_list_trans_yellow));
				break;

			case "Dark":
				mHolder1.TextsFrame.setBackground(ContextCompat.getDrawable(convertView.getContext(),
						R.drawable.selector_message_list__dark));
				mHolder1.PicsFrame.setBackground(ContextCompat.getDrawable(convertView.getContext(),
						R.drawable.selector_message_list__dark));
				break;

			default:
				break;
			}
		}

		imageloader = ImageLoader.getInstance();

		// ImageLoader is a process-wide singleton and must be initialised once before
		// displayImage. If no other code has done so, it is given the default configuration.
		if (!imageloader.isInited()) {
			initImageLoader();
		}

		int ID_Job_Sub = ISM.getID_Sub_Job();
		int JobPic = GI.getJobIcon(ID_Job_Sub);

		// The options are rebuilt per row because the placeholder depends on the shop's job icon.
		// They use rounded corners of radius 10 and RGB_565 bitmaps to save memory.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(JobPic)
				.displayer(new RoundedBitmapDisplayer(10)).showImageOnLoading(JobPic)
				.showImageOnFail(R.drawable.pr_error).resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();

		String Url_Docs = Shared_Servers.get_one(activity, "URL_Docs_Download");
		String Url_Pics = null;

		int ItemInfo_length = (ISM.getPic_Thumbnail().length());
		// Thumbnails shorter than two characters leave Url_Pics null, so the loader shows the job
		// icon set by showImageForEmptyUri.
		if (ItemInfo_length >= 2) {
			Url_Pics = Url_Docs + ISM.getPic_Thumbnail();
		}

		// The listener's callbacks are all empty, so loading behaviour comes only from the
		// options.
		imageloader.displayImage(Url_Pics, holder.ItemsShopsImage, options, new ImageLoadingListener() {

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

		});

		String Rates = ISM.getRates();
		// Rates must hold at least six integers, or the index reads below throw. Example:
		// "3,1,2,0,5,4" gives RateEven 10 and RateOdd 5, so the bar has a maximum of 15 and a
		// progress of 10.
		String[] RatesList = Rates.split(",");
		int[] RatesArr = convertStrArr(RatesList);

		int RateEven = RatesArr[0] + RatesArr[2] + RatesArr[4];
		int RateOdd = RatesArr[1] + RatesArr[3] + RatesArr[5];

		int MaxRates = RateEven + RateOdd;

		holder.Avg_Progress.setMax(MaxRates);
		holder.Avg_Progress.setProgress(RateEven);

		// With no ratings the maximum is 0, and the draw_n drawable marks the bar as empty.
		if ((RateEven == 0) && (RateOdd == 0)) {
			holder.Avg_Progress.setProgressDrawable(mHolder1.draw_n);
		} else {
			holder.Avg_Progress.setProgressDrawable(mHolder1.draw3);
		}

		Address_Tools ad = new Address_Tools();
		holder.Address.setText(ad.convertFromDBFormated(ISM.getAddress()));

		holder.Name_Market.setText(ISM.getName_Market());
		holder.Description.setText(ISM.getDescription());
		holder.rating.setText(String.valueOf(ISM.getRate()));

		// A zero count shows blank text, so recycled rows never show another shop's count.
		if (ISM.getProduct_Count() > 0) {
			holder.Products_Count.setText(String.valueOf(ISM.getProduct_Count()));
		} else {
			holder.Products_Count.setText("");
		}

		// The 1-based position appears only for ADMIN users. For other users this text is not
		// reset here.
		if (CF.Get_User_Rank().equals("ADMIN")) {
			holder.Shop_Item_Counter.setText(String.valueOf(i + 1));
		}

		// The literal string null marks a shop that is not a favourite. Any other value means the
		// user has it as a favourite.
		if (ISM.getFav_ID_Market().equals("null")) {
			holder.Favorite.setImageResource(R.drawable.add_1);
		} else {
			holder.Favorite.setImageResource(R.drawable.add_10);
		}

		holder.Open_Shop_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenShopActivity(ISM);
			}
		});

		holder.TextsFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenShopActivity(ISM);
			}
		});

		holder.PicsFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenShopActivity(ISM);
			}
		});

		// The click handlers capture the holder and model of the row they were bound to, and each
		// later bind replaces them.
		final ViewHolder mHolder = holder;
		holder.Share_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YoYo.with(Techniques.Flash).delay(100).duration(1200).playOn(mHolder.Share_Button);

				String ShareFinal = "";

				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);

				String URL_Site = Shared_Servers.get_one(activity, "URL_Proj_Site");
				// The shared text is read from the row's TextViews, so it shows the formatted
				// address as displayed, followed by the site URL path for this market id.
				String ShareMarket = mHolder.Name_Market.getText() + "\n" + mHolder.Address.getText() + "\n" + URL_Site
						+ "/market/" + IDMarket;

				ShareFinal = ShareMarket;

				sendIntent.putExtra(Intent.EXTRA_TEXT, ShareFinal);
				sendIntent.setType("text/plain");
				activity.startActivity(Intent.createChooser(sendIntent, "انتخاب برنامه اشتراک گذاری"));
			}
		});

		holder.Products_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				// Item_Shops_Model must be Parcelable for this call, and the goods fragment
				// receives both the model and its id as a string.
				bundle.putParcelable("data", ISM);
				bundle.putString("ID_Market", IDMarket);

				Fragment frag = new List_Shops_Goods_Frag();
				frag.setArguments(bundle);

				MainList_0_Tabbed_Frag mf0 = MainList_0_Tabbed_Frag.newInstance();

				// A fresh MainList_0_Tabbed_Frag instance is passed to remove. The goods fragment
				// is added to frame_container under the tag ShopListProduct and put on the back
				// stack, so Back returns to the list.
				activity.getSupportFragmentManager().beginTransaction().remove(mf0)
						.add(R.id.frame_container, frag, "ShopListProduct").addToBackStack(null).commit();
				// executePendingTransactions runs the commit at once instead of waiting for the
				// next main-loop pass.
				activity.getSupportFragmentManager().executePendingTransactions();

			}
		});

		holder.Favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.d("CCC", "1) ISM.getFav_ID_Market() : " + ISM.getFav_ID_Market());

				String UserType = Shared_User.get_one(activity, "UserType");

				// Guests only see a dialog, and no favourite state changes.
				if (UserType.equals("GUEST")) {

					Dialog_General_User_Guest dialog_general_guest = new Dialog_General_User_Guest(activity);
					dialog_general_guest.show();

				} else {

					// This flag is set before the add or delete call, for other code that reads
					// Loading_Favorite.
					Loading_Favorite.setIsLoadingShop(true);

					if (ISM.getFav_ID_Market().equals("null")) {

						favourites.Add_Favorite_Shop(String.valueOf(ISM.getID_Market()));
						// The model is updated alongside the favourites store, so rebinding this
						// row or a recycled one shows the new state without a reload.
						ISM.setFav_ID_Market(String.valueOf(ISM.getID_Market()));

						mHolder.Favorite.setImageResource(R.drawable.anim_fav_added);
						// The cast needs anim_fav_added and anim_fav_removed to be animation-list
						// drawables, or a ClassCastException is thrown.
						Anim_Favorite = (AnimationDrawable) mHolder.Favorite.getDrawable();
						Anim_Favorite.start();

					} else {

						favourites.Delete_Favorite_Shop(String.valueOf(ISM.getID_Market()));
						ISM.setFav_ID_Market("null");

						mHolder.Favorite.setImageResource(R.drawable.anim_fav_removed);
						Anim_Favorite = (AnimationDrawable) mHolder.Favorite.getDrawable();
						Anim_Favorite.start();
					}

				}
				Log.d("CCC", "2) ISM.getFav_ID_Market() : " + ISM.getFav_ID_Market());
			}
		});

		return convertView;

	}

	/**
	 * Caches the single header TextView so getHeaderView skips findViewById on recycled headers.
	 */
	class HeaderViewHolder {
		TextView StickyHeader_Text1;
	}

	/**
	 * Builds a default configuration from the application context, so the loader holds no
	 * reference to the activity.
	 */
	private void initImageLoader() {

		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(activity.getApplicationContext());
		imageloader.init(config);

	}

	/**
	 * Holds a row's views and the progress drawables loaded for it, and is stored as the row
	 * view's tag.
	 */
	static class ViewHolder {

		Drawable draw_n;
		Drawable draw1;
		Drawable draw2;
		Drawable draw3;

		RelativeLayout TextsFrame;
		RelativeLayout PicsFrame;

		ImageView ItemsShopsImage;
		TextView Name_Market;
		TextView rating;
		TextView Address;
		TextView Description;

		ProgressBar Avg_Progress;
		ImageButton Share_Button;
		ImageButton Open_Shop_Button;

		ImageButton Favorite;
		TextView Shop_Item_Counter;
		TextView Products_Count;
		RelativeLayout Products_Button;

	}

	private void OpenShopActivity(Item_Shops_Model _ISM) {

		// The whole model is passed as an extra, and FLAG_ACTIVITY_NO_ANIMATION suppresses the
		// window transition.
		Intent i = new Intent(activity, Shop_Main_Activity.class);

		i.putExtra("ItemShopsModel", _ISM);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivity(i);

	}

	/**
	 * Parses each element with Integer.parseInt, which accepts no surrounding spaces. Example: "1,
	 * 2" fails on " 2" with NumberFormatException, while an empty input array gives an empty
	 * result.
	 */
	private int[] convertStrArr(String[] x) {
		int[] y = new int[x.length];
		for (int i = 0; i < x.length; i++) {
			y[i] = Integer.parseInt(x[i]);
		}
		return y;
	}
}
