/*
 * Fills a list of users, showing each user's name, short address, favourite-subjob tags and a
 * round avatar that fades in. getView follows the usual recycling pattern: a new row is inflated
 * once, its views are found and stored in a ViewHolder tag, and a reused row takes the holder back
 * from that tag. On every bind mContext is replaced with the row's context, and the image options
 * and server URL are rebuilt before the avatar request is made.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.lujun.androidtagview.TagContainerLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.sellario.Coole.R;
import ir.sellario.Entity_Market.View.Shop_Main_Activity;
import ir.sellario.Fonts.Fonts;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Model.Item_Users_Model;
import ir.sellario.SQLite.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * this adapter we use for fill Users_Admin Listview
 * Part of Coole project
 * view holder
 */

public class ListAdapter_Users_Admin extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference, so changes to the caller's list show after notifyDataSetChanged.
     */
    private ArrayList<Item_Users_Model> Item_Users_Model_Items;
    private String Modify_User_URL;

    //private helper components
    private Context mContext;
    private FragmentActivity activity;
    private String IDUser;
    private Fonts fonts;
    private Vibrator vib;

    // UniversalImageLoader options
    private ImageLoader imageloader;
    private DisplayImageOptions options;

    //DB
    private ListView OwnerListView;
    private DatabaseHelper DBHelper;

    public ListAdapter_Users_Admin(FragmentActivity act, Context cntx, ArrayList<Item_Users_Model> lst) {
        activity = act;
        mContext = cntx;
        Item_Users_Model_Items = lst;
        fonts = new Fonts(act);
        IDUser = Shared_User.get_one(act, "ID_Users");
    }

    @Override
    public int getCount() {
        return Item_Users_Model_Items.size();
    }

    @Override
    public Object getItem(int position) {
        return Item_Users_Model_Items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getView sets only the name, image, address, home frame and tag container fields.
     */
    static class ViewHolder {
        RelativeLayout relativeLayout_home;
        TextView Name_User;
        CircleImageView User_Image;
        TextView Address;
        TagContainerLayout favSubJobsTagContainer;
        int position;
        ImageButton Btn_OpenClose;
        ImageButton Btn_Menu;
        LinearLayout edit_market;
        LinearLayout list_products;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // create an Object for Vibrator
        vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        // View holder initial
        ViewHolder holder;

        if (inflater == null) {
            inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        }

        // Only a fresh row pays for inflation and view lookups; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_users_around_custom, null);

            holder = new ViewHolder();

            //Initial views and add them to the view holder
            holder.Name_User = (TextView) convertView.findViewById(R.id.item_users_name);
            holder.User_Image = (CircleImageView) convertView.findViewById(R.id.item_users_image);
            holder.Address = (TextView) convertView.findViewById(R.id.item_users_address);
            holder.relativeLayout_home = (RelativeLayout) convertView.findViewById(R.id.market_frame);
            holder.favSubJobsTagContainer = (TagContainerLayout) convertView.findViewById(R.id.fav_subjobs_tagcontainer);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every later lookup in this bind, such as the tag list and the docs URL, uses the row
        // view's context.
        mContext = convertView.getContext();

        //we define the item model for extracting data from it
        final Item_Users_Model ISM = Item_Users_Model_Items.get(position);

        //String Server_Address and URLs
        Modify_User_URL = Shared_Servers.get_one(activity, "URL_Server") + "item_user.php";

        //listview binded to a variable
        OwnerListView = (ListView) convertView.findViewById(R.id.users_admin_listview);

        //set data to controls
        holder.position = position;

        holder.Name_User.setText(ISM.getName_User());
        holder.Address.setText(ISM.getAddress_Short());


        // On a JSONException the trace is printed and null is passed to setTags.
        List<String> tagsList = null;

        try {
            tagsList = ISM.getFav_Subjobs_List(mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        holder.favSubJobsTagContainer.setTags(tagsList);

        //Universal Imageloader
        imageloader = ImageLoader.getInstance();
        if (!imageloader.isInited()) {
            initImageLoader();
        }
        // Unlike the shops list, an empty URI shows an account icon, and the image fades in over
        // 2000 ms.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pr_empty)
                .showImageForEmptyUri(R.drawable.rn_account_icon4)
                .showImageOnFail(R.drawable.pr_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(2000))
                .build();

        String URL_Docs = Shared_Servers.get_one(mContext, "URL_Docs_Download");
        String URL_Thumbnail = ISM.getPic_Thumb();
        // The same rule as the shops list: a path of more than four characters is prefixed with
        // the docs base, and anything shorter gives an empty URI and the account icon.
        if (URL_Thumbnail.length() > 4) {
            URL_Thumbnail = URL_Docs + ISM.getPic_Thumb();
        } else {

            URL_Thumbnail = "";
        }
        imageloader.displayImage(URL_Thumbnail, holder.User_Image, options);


        return convertView;
    }


    private void initImageLoader() {
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(activity.getApplicationContext());
        imageloader.init(config);
    }


    /**
     * Opens the shop main screen with the user model under the ItemUsersModel extra.
     */
    private void OpenUserActivity(Item_Users_Model Item) {
        Intent intent = new Intent(activity, Shop_Main_Activity.class);
        intent.putExtra("ItemUsersModel", Item);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    private void Edit_User() {
        Toast.makeText(activity.getApplicationContext(), "hello", Toast.LENGTH_LONG).show();
    }


    /**
     * Returns the index of the last equal entry, or -1 when none matches. A null code throws from
     * equals.
     */
    private int indexOfString(String Spinner_Code, String[] Spinner_Codes) {
        int value = -1;
        for (int j = 0; j < Spinner_Codes.length; j++) {
            if (Spinner_Code.equals(Spinner_Codes[j])) {
                value = j;
            }
        }

        return value;
    }


}
