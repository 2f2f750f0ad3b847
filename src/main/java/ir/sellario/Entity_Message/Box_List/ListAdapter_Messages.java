/*
 * Adapter for a StickyListHeadersListView of messages. getHeaderId groups rows by each message's
 * sticky date value, and getHeaderView labels a group with the day name and the date part of the
 * Jalali timestamp. getView fills recycled rows through a ViewHolder. It shows the other party:
 * the recipient for outbox items and the sender otherwise.
 */
package ir.sellario.Entity_Message.Box_List;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.sellario.Coole.R;
import ir.sellario.Model.Item_Messages_Model;
import ir.sellario.Tools.MyTools;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Inbox/outbox rows under one sticky header per day (day name and Jalali date). Unread
 * messages (Read_State "0") are bold on a tinted row.
 */
public class ListAdapter_Messages extends BaseAdapter implements StickyListHeadersAdapter {

    private final FragmentActivity activity;
    /**
     * The caller's list, held by reference; additions made there show only after
     * notifyDataSetChanged.
     */
    private final ArrayList<Item_Messages_Model> MessagesItems;
    private LayoutInflater inflater;
    private MyTools MT = new MyTools();

    public ListAdapter_Messages(FragmentActivity activity, ArrayList<Item_Messages_Model> MessagesItems) {
        this.activity = activity;
        this.MessagesItems = MessagesItems;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return MessagesItems.size();
    }

    @Override
    public Object getItem(int position) {
        return MessagesItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they are not stable across inserts.
        return position;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses the sticky header layout of the shops list.
            convertView = inflater.inflate(R.layout.list_shops_around_sticky_header, parent, false);
        }
        TextView Header_Text = (TextView) convertView.findViewById(R.id.stickyheader_text);

        Item_Messages_Model IMM = MessagesItems.get(position);
        // Keeps the part before the first space, so a "<date> <time>" value shows only "<date>";
        // null gives an empty label.
        String Date_Jal = IMM.getDateTime_Created_Jal() == null ? "" : IMM.getDateTime_Created_Jal().split(" ")[0];
        String Day_Name = IMM.getDay_Name() == null ? "" : IMM.getDay_Name();
        Header_Text.setText(Day_Name + " " + Date_Jal);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Consecutive rows with equal values share one header. A null value maps to 0, so all
        // undated messages group together.
        Long Sticky = MessagesItems.get(position).getDateCreated_Sticky();
        return Sticky == null ? 0 : Sticky;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the four TextViews only for a new row; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_messages_custom, parent, false);
            holder = new ViewHolder();
            holder.Name = (TextView) convertView.findViewById(R.id.message_name);
            holder.Subject = (TextView) convertView.findViewById(R.id.message_subject);
            holder.Text = (TextView) convertView.findViewById(R.id.message_text);
            holder.Time = (TextView) convertView.findViewById(R.id.message_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Item_Messages_Model IMM = MessagesItems.get(position);

        // Any box other than "OUTBOX", null included, is shown as received, with the sender's
        // name.
        if ("OUTBOX".equals(IMM.getBox()))
            holder.Name.setText("به: " + IMM.getRx_Name());
        else
            holder.Name.setText("از: " + IMM.getTx_Name());
        holder.Subject.setText(IMM.getBody_Subject());
        holder.Text.setText(IMM.getBody_Text());
        // A null timestamp gives an empty time instead of calling Datetime_2_Time.
        holder.Time.setText(IMM.getDateTime_Created() == null ? "" : MT.Datetime_2_Time(IMM.getDateTime_Created()));

        // Only Read_State "0" counts as unread; null or any other value is read.
        boolean Unread = "0".equals(IMM.getRead_State());
        int Style = Unread ? Typeface.BOLD : Typeface.NORMAL;
        // Typeface and background are set in both cases because rows are recycled; otherwise a
        // reused unread row would stay bold and tinted.
        holder.Name.setTypeface(null, Style);
        holder.Subject.setTypeface(null, Style);
        convertView.setBackgroundColor(Unread ? Color.parseColor("#FFF3E0") : Color.WHITE);

        return convertView;
    }

    static class ViewHolder {
        TextView Name;
        TextView Subject;
        TextView Text;
        TextView Time;
    }
}
