/*
 * Feeds a flat right-hand drawer list in which any item with icon 0 and an empty title is drawn as
 * a short divider and every other item shows its icon and title. getItemViewType applies the same
 * test as getView, which keeps the two kinds of rows in separate recycling pools.
 */
package ir.sellario.Lists.List_Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.sellario.Coole.R;
import ir.sellario.Fonts.Fonts;
import ir.sellario.Model.RightDrawer_Model;

import java.util.ArrayList;

public class ListAdapter_Nav_Drawer_Right extends BaseAdapter {
    private Context context;
    private ArrayList<RightDrawer_Model> navDrawerRightItemModel;
    private Fonts fonts;

    public ListAdapter_Nav_Drawer_Right(Context context,
                              ArrayList<RightDrawer_Model> navDrawerRightItemModel) {
        this.context = context;
        this.navDrawerRightItemModel = navDrawerRightItemModel;
    }

    @Override
    public int getCount() {
        return navDrawerRightItemModel.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerRightItemModel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a normal row and type 1 a divider.
        return 2;
    }

    // Divider rows and normal rows are recycled separately so neither inherits the other's state
    @Override
    public int getItemViewType(int position) {
        RightDrawer_Model item = navDrawerRightItemModel.get(position);
        return (item.getIcon()==0 && item.getTitle().equals("")) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.nav_right_list_item, null);
        }

        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        LinearLayout wholeLinear=(LinearLayout) convertView.findViewById(R.id.whole_linear);
        LinearLayout ListDivider=(LinearLayout) convertView.findViewById(R.id.list_divider);

        fonts=new Fonts(context);

        // An item with no icon and no title is drawn as a divider
        if(navDrawerRightItemModel.get(position).getIcon()==0 &&
                navDrawerRightItemModel.get(position).getTitle().equals("")){
            // Only the divider view is shown and the row is shortened; the icon and title views
            // keep what the layout inflated.
            ListDivider.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = wholeLinear.getLayoutParams();
            // LayoutParams heights are in pixels, so the divider's 25 looks shorter on denser
            // screens.
            params.height=25;
            wholeLinear.setLayoutParams(params);

        }else {
            // getIcon holds a drawable resource id.
            imgIcon.setImageResource(navDrawerRightItemModel.get(position).getIcon());
            txtTitle.setText(navDrawerRightItemModel.get(position).getTitle());
        }

        return convertView;
    }
}
