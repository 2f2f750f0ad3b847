/*
 * Feeds a two-level navigation drawer: groups come from a list of LeftDrawer_Model, and each
 * group's children come from a map keyed by that group's getNameJobFa value. Group rows show the
 * name and an icon looked up by drawable name at runtime, child rows show only their name, and row
 * views passed back in by the list are reused.
 */
package ir.sellario.Lists.List_Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.sellario.Coole.R;
import ir.sellario.Fonts.Fonts;
import ir.sellario.Model.LeftDrawer_Model;
import ir.sellario.Model.LeftDrawer_Sub_Model;

import java.util.ArrayList;
import java.util.HashMap;

public class ListAdapter_Nav_Drawer_Left extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<LeftDrawer_Model> NavDrawerLeftItemModel;
    private HashMap<String, ArrayList<LeftDrawer_Sub_Model>> NavDrawerLeftSubItemModel;
    private Fonts fonts;

    public ListAdapter_Nav_Drawer_Left(Context context,
                                       ArrayList<LeftDrawer_Model> NavDrawerLeftItemModel,
                                       HashMap<String, ArrayList<LeftDrawer_Sub_Model>> NavDrawerLeftSubItemModel) {

        this.context = context;
        this.NavDrawerLeftItemModel = NavDrawerLeftItemModel;
        this.NavDrawerLeftSubItemModel = NavDrawerLeftSubItemModel;
        this.fonts = new Fonts(context);
    }

    @Override
    public int getGroupCount() {
        return this.NavDrawerLeftItemModel.size();
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are found under the group's getNameJobFa key, so the map must hold a list for
        // every group name; HashMap.get returns null for a missing key.
        return this.NavDrawerLeftSubItemModel.get(this.NavDrawerLeftItemModel.get(groupPosition).getNameJobFa()).size();
    }
    @Override
    public Object getGroup(int groupPosition) {
        return this.NavDrawerLeftItemModel.get(groupPosition);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.NavDrawerLeftSubItemModel.get(this.NavDrawerLeftItemModel.get(groupPosition)
                .getNameJobFa()).get(childPosition);
    }
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat from group to group; with hasStableIds false the list does not treat
        // them as lasting identities.
        return childPosition;
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }


    /**
     * Resolves 'drawable/' plus the name in this app's package; getIdentifier returns 0 when no
     * drawable has that name.
     */
    private static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.nav_left_list_item, null);
        }
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon_left);
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.title_left);

        LeftDrawer_Model navDrt_LS= (LeftDrawer_Model) getGroup(groupPosition);

        // The null checks let the group layout lack either the title or the icon view.
        if (lblListHeader != null) {
            String Title = navDrt_LS.getNameJobFa();
            lblListHeader.setText(Title);
        }

        if (imgIcon != null) {
            String IconName = navDrt_LS.getIconJob();
            int IconID=getImageId(context,IconName);
            imgIcon.setImageResource(IconID);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        LeftDrawer_Sub_Model navDrt_LS= (LeftDrawer_Sub_Model) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.nav_left_list_sub_item, null);
        }

        TextView txtListChild = (TextView) convertView.findViewById(R.id.title_left_sub);
        String Title  = navDrt_LS.getNameJobFa();
        txtListChild.setText(Title);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected, so child taps reach the list's click listener.
        return true;
    }
}
