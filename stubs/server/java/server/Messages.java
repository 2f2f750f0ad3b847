// Stand-in for the app's back end (the maker's server can't be had): the message scripts. item_message.php
// (Type=Send_Message: stores a message from the caller to ID_Rx) and getdata_messages.php (Box INBOX / OUTBOX,
// newest first, paged). A message stays unread (DateTime_Received "0000-00-00 00:00:00") until its receiver's
// inbox lists it. A box shows at most the newest messages_view_max (seed) messages: a page past them answers
// RES_MSG OUT_OF_RANGE.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static server.Server.*;

class Messages {

    private static final String UNREAD = "0000-00-00 00:00:00";

    static Object Item_Message(Req r) throws Exception {
        JSONObject rx = Find(All_Users, "ID_Users", r.get("ID_Rx"));
        if (!r.member() || rx == null || !r.get("Type").equals("Send_Message")) return Rest("0", "NOT_ALLOWED", null);
        String subject = r.get("Body_Subject"), text = r.get("Body_Text");
        // A request for a shop's documents comes with no text of its own.
        if (r.get("Message_Type").equals("R_MARKET_RESUME") && subject.isEmpty()) {
            subject = "درخواست مستندات کسب و کار";
            text = "تقاضای مستندات حرفه و رزومه کاری " + Item(r.get("Item_Type"), r.get("Item_ID"))[0];
        }
        All_Messages.add(Merge("message_defaults", Obj("ID_Message", New_ID(), "ID_Tx", r.User.getString("ID_Users"),
                "ID_Rx", rx.getString("ID_Users"), "Item_ID", r.get("Item_ID"), "Item_Type", r.get("Item_Type"),
                "Body_Subject", subject, "Body_Text", text, "Body_Image", r.get("Body_Image"),
                "Message_Type", r.get("Message_Type"), "Value_Sent", r.get("Value_Sent"), "DateTime_Created", Now())));
        return Rest("1", "SENT", null);
    }

    static Object Get_Messages(Req r) throws Exception {
        if (!r.member()) return Rest("0", "NOT_ALLOWED", new JSONArray());
        String me = r.User.getString("ID_Users"), box = r.get("Box");
        boolean inbox = box.equals("INBOX");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject m : All_Messages) if (m.getString(inbox ? "ID_Rx" : "ID_Tx").equals(me)) mine.add(m);
        mine.sort((a, b) -> b.optString("DateTime_Created").compareTo(a.optString("DateTime_Created")));
        int max = Seed.getInt("messages_view_max");
        boolean capped = mine.size() > max && r.num("firstLimit", 0) + r.num("rangeLimit", 14) > max;
        JSONArray page = Page(mine.subList(0, Math.min(mine.size(), max)), r), rows = new JSONArray();
        for (int i = 0; i < page.length(); i++) {
            JSONObject m = page.getJSONObject(i), row = Copy(m);
            JSONObject tx = Find(All_Users, "ID_Users", m.getString("ID_Tx")), rx = Find(All_Users, "ID_Users", m.getString("ID_Rx"));
            String[] item = Item(m.getString("Item_Type"), m.getString("Item_ID"));
            row.put("Box", box);
            row.put("Tx_Name", tx == null ? "" : tx.optString("Name"));
            row.put("Tx_Type", tx == null ? "" : tx.optString("User_Type"));
            row.put("Tx_Thumb", tx == null ? "" : tx.optString("User_Pic_Thumb"));
            row.put("Rx_Name", rx == null ? "" : rx.optString("Name"));
            row.put("Rx_Thumb", rx == null ? "" : rx.optString("User_Pic_Thumb"));
            row.put("Item_Name", item[0]);
            row.put("Item_Thumb", item[1]);
            row.put("DateTime_Created_Jal", Jalali(m.getString("DateTime_Created")));
            row.put("DateTime_Received_Jal", Jalali(m.getString("DateTime_Received")));
            rows.put(row);
            // Listed in its receiver's inbox: read from now on (this answer still shows it unread).
            if (inbox && m.getString("DateTime_Received").equals(UNREAD)) m.put("DateTime_Received", Now());
        }
        return Rest("1", capped ? "OUT_OF_RANGE" : "OK", rows);
    }

    /** Name and thumbnail of the shop (Item_Type MARKET) or product a message is about. */
    private static String[] Item(String type, String id) {
        boolean shop = type.equals("MARKET");
        JSONObject o = shop ? Find(All_Shops, "ID_Market", id) : Find(All_Goods, "ID_Product", id);
        if (o == null) return new String[]{"", ""};
        return new String[]{o.optString(shop ? "Name_Market" : "Title"), o.optString(shop ? "Pic_Market_Thumb" : "Pic1_Thumb")};
    }

    static int Unread(String id) {
        int n = 0;
        for (JSONObject m : All_Messages) if (m.optString("ID_Rx").equals(id) && m.optString("DateTime_Received").equals(UNREAD)) n++;
        return n;
    }
}
