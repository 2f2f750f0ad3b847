// Stand-in for the app's back end (the maker's server can't be had): the shop and goods scripts.
// getdata_shops.php / getdata_goods.php (Req_Type LIST, SINGLE, OWNER, AGENT, LIST_ARCHIVE; the F filters and
// S sorts of the search tabs applied for real; paging by firstLimit/rangeLimit; distance from Lat/Long),
// item_market.php (Insert, OpenClose, State_Market, Remove_Market, Update_Market), item_product.php
// (Insert_Product, Update_Product, Quantity_Product, State_Product, Remove_Product), item_favorite.php and
// report_crime.php. New shops wait for review (301), new goods too (401); an admin sets them active.
// A guest views at most one page (14 rows) of a LIST: the rest is cut off and the reply says OUT_OF_RANGE.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static server.Server.*;

class Shops_Goods {

    /** Search keys and the flag each reads: Features char i, Payment_Types char i, Delivery_Policy_(i+1). */
    private static final String[] FET = {"FET_CARD", "FET_PARK", "FET_DELI", "FET_24HR", "FET_ONLN", "FET_DISA"};
    private static final String[] PAY = {"PAY_SORC", "PAY_DEST", "PAY_ACNT", "PAY_SITE", "PAY_CARD", "PAY_CHKP", "PAY_CHKE",
            "PAY_INST", "PAY_PREP"};
    private static final String[] DEL = {"DEL_FORC", "DEL_FREE", "DEL_POST", "DEL_AGEN"};
    /** item_product.php params and the goods fields they fill (the same name unless paired here). */
    private static final String[] PRODUCT = {"Product_Type:Type", "Title", "Description_Product", "Price", "Discount",
            "Quantity", "Unit", "Used_State", "Archive_Barcode", "Archive_Copiable", "Archive_Copied_From", "Feature_Warranty",
            "Warranty_Issuer", "Feature_Payback", "Pic1", "Pic2", "Pic3", "Pic1_Thumb", "Pic2_Thumb", "Pic3_Thumb"};

    // ------------------------------------------------------------------ lists

    static Object Get_Shops(Req r) throws Exception {
        String type = r.get("Req_Type"), me = Me(r);
        if (type.equals("AGENT") && !r.admin()) return Rest("0", "NOT_ALLOWED", new JSONArray());
        JSONObject f = r.map("F"), s = r.map("S");
        double lat = r.dbl("Lat"), lng = r.dbl("Long");
        boolean located = lat != 0 || lng != 0;
        String text = (s.has("SRT_TTL") ? s.optString("SRT_TTL") : s.optString("SRT_DSC")).trim();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject shop : All_Shops) {
            if (type.equals("LIST") && !shop.getString("State_Shop").equals("300")) continue;
            if (type.equals("OWNER") && !(shop.getString("ID_Users").equals(me) || r.admin())) continue;
            JSONObject row = Shop_Row(shop, me, lat, lng);
            if (Shop_Match(row, f, located, text)) rows.add(row);
        }
        rows.sort(Shop_Sort(s, located));
        boolean cut = Guest_Cut(rows, r);
        JSONArray page = Page(rows, r);
        if (type.equals("SINGLE"))
            for (int i = 0; i < page.length(); i++) {
                JSONObject shop = Find(All_Shops, "ID_Market", page.getJSONObject(i).getString("ID_Market"));
                shop.put("Visits", shop.optInt("Visits") + 1);
            }
        // An owner's list with no (more) shops comes back without rows: the owner's screen shows its
        // "shop created" hint only when rows come.
        if (type.equals("OWNER") && page.length() == 0) return Rest("0", "NO_MARKETS", null);
        return Rest("1", cut ? "OUT_OF_RANGE" : "OK", page);
    }

    static Object Get_Goods(Req r) throws Exception {
        String type = r.get("Req_Type"), me = Me(r);
        if (type.equals("AGENT") && !r.admin()) return Rest("0", "NOT_ALLOWED", new JSONArray());
        JSONObject f = r.map("F"), s = r.map("S");
        double lat = r.dbl("Lat"), lng = r.dbl("Long");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject good : All_Goods) {
            JSONObject shop = Find(All_Shops, "ID_Market", good.getString("ID_Market"));
            if (shop == null) continue;
            if ((type.equals("LIST") || type.equals("LIST_ARCHIVE"))
                    && !(good.getString("State_Product").equals("400") && shop.getString("State_Shop").equals("300"))) continue;
            if (type.equals("OWNER") && !(shop.getString("ID_Users").equals(me) || r.admin())) continue;
            JSONObject row = Good_Row(good, shop, me, lat, lng);
            if (Good_Match(row, f, s.optString("SRT2_TTL").trim())) rows.add(row);
        }
        rows.sort(Good_Sort(s));
        boolean cut = Guest_Cut(rows, r);
        JSONArray page = Page(rows, r);
        // No rows: RES_VAL holds no array, which the goods lists read as "no goods".
        if (page.length() == 0) return Rest("1", "NO_ROWS", null);
        if (type.equals("SINGLE"))
            for (int i = 0; i < page.length(); i++) {
                JSONObject good = Find(All_Goods, "ID_Product", page.getJSONObject(i).getString("ID_Product"));
                good.put("Archive_Hits", String.valueOf(good.optInt("Archive_Hits") + 1));
            }
        return Rest("1", cut ? "OUT_OF_RANGE" : "OK", page);
    }

    /** A guest's LIST keeps its first 14 rows; true when rows were cut off. */
    private static boolean Guest_Cut(List<JSONObject> rows, Req r) {
        if (r.User != Guest || !r.get("Req_Type").equals("LIST") || rows.size() <= 14) return false;
        rows.subList(14, rows.size()).clear();
        return true;
    }

    /** A shop as the app reads it: the stored row, its owner's contact fields and the computed ones. */
    static JSONObject Shop_Row(JSONObject shop, String me, double lat, double lng) throws Exception {
        JSONObject row = Copy(shop);
        JSONObject owner = Find(All_Users, "ID_Users", shop.getString("ID_Users"));
        for (String k : new String[]{"Name", "User_Pic", "User_Pic_Thumb", "Mobile", "Email"})
            row.put(k, owner == null ? "" : owner.optString(k));
        String id = shop.getString("ID_Market");
        int[] rates = Rates(shop);
        int pos = rates[0] + rates[2] + rates[4], all = pos + rates[1] + rates[3] + rates[5];
        row.put("R_AVG", all == 0 ? 0 : Math.round(5f * pos / all));
        row.put("Fav_ID_Market", Fav(me, "Shop", id) == null ? JSONObject.NULL : id);
        row.put("Fav_Count", Fav_Count("Shop", id));
        row.put("distance_in_metters", Distance(lat, lng, shop.getDouble("Latitude"), shop.getDouble("Longitude")));
        int count = 0;
        for (JSONObject g : All_Goods)
            if (g.getString("ID_Market").equals(id) && g.getString("State_Product").equals("400")) count++;
        row.put("Products_Count", count);
        JSONObject sub = Job(shop.getInt("Job")), parent = sub == null ? null : Job(sub.getInt("Parent_ID_Job"));
        row.put("Sub_Job", sub == null ? "" : sub.getString("Name_Job_fa"));
        row.put("Job_name", parent == null ? row.getString("Sub_Job") : parent.getString("Name_Job_fa"));
        row.put("OpenClose", Open_Now(shop) ? "1" : "0");
        return row;
    }

    /** A product as the app reads it: the stored row with its market's name and pictures and the caller's favourite. */
    private static JSONObject Good_Row(JSONObject good, JSONObject shop, String me, double lat, double lng) throws Exception {
        JSONObject row = Copy(good);
        // A decimal(5,2) column: "0.00" means no discount.
        row.put("Discount", String.format(Locale.ROOT, "%.2f", good.optDouble("Discount", 0)));
        row.put("ID_Users", shop.getString("ID_Users"));
        row.put("Name_Market", shop.getString("Name_Market"));
        row.put("Pic_Market", shop.getString("Pic_Market"));
        row.put("Pic_Market_Thumb", shop.getString("Pic_Market_Thumb"));
        JSONObject fav = Fav(me, "Product", good.getString("ID_Product"));
        row.put("Fav_ID_Product", fav == null ? JSONObject.NULL : good.getString("ID_Product"));
        row.put("Fav_Date", fav == null ? "" : fav.getString("DateTime"));
        row.put("distance_in_metters", Distance(lat, lng, shop.getDouble("Latitude"), shop.getDouble("Longitude")));
        return row;
    }

    private static boolean Shop_Match(JSONObject row, JSONObject f, boolean located, String text) throws Exception {
        if (f.has("MID") && !row.getString("ID_Market").equals(f.getString("MID"))) return false;
        if (f.has("UID") && !row.getString("ID_Users").equals(f.getString("UID"))) return false;
        if (f.has("STT") && !row.getString("State_Shop").equals(f.getString("STT"))) return false;
        if (f.has("JOB")) {
            String job = f.getString("JOB");
            JSONObject sub = Job(row.getInt("Job"));
            // A short id is a parent job: all of its sub-jobs match.
            String have = job.length() <= 2 && sub != null ? sub.getString("Parent_ID_Job") : row.getString("Job");
            if (!have.equals(job)) return false;
        }
        if (f.has("STS_OPEN") && !row.getString("OpenClose").equals("1")) return false;
        if (f.has("STS_PROD") && row.getInt("Products_Count") == 0) return false;
        if (f.has("STS_FAVT") && row.isNull("Fav_ID_Market")) return false;
        if (f.has("STS_TRST") && !row.getString("Trusted").equals("1")) return false;
        if (f.has("STS_VIRT") && !row.getString("Market_Type").equals("VIRT")) return false;
        for (int i = 0; i < FET.length; i++)
            if (f.has(FET[i]) && row.getString("Features").charAt(i) != '1') return false;
        for (int i = 0; i < DEL.length; i++)
            if (f.has(DEL[i]) && !row.optString("Delivery_Policy_" + (i + 1)).equals("1")) return false;
        boolean or = f.optString("PAY_COND").equals("OR"), asked = false, any = false;
        for (int i = 0; i < PAY.length; i++) {
            if (!f.has(PAY[i])) continue;
            boolean has = row.getString("Payment_Types").charAt(i) == '1';
            if (!or && !has) return false;
            asked = true;
            any |= has;
        }
        if (or && asked && !any) return false;
        if (f.has("DIS_KMTR") && located && row.getInt("distance_in_metters") > 1000 * f.optInt("DIS_KMTR")) return false;
        return text.isEmpty() || row.getString("Name_Market").contains(text) || row.getString("Description").contains(text);
    }

    private static boolean Good_Match(JSONObject row, JSONObject f, String text) throws Exception {
        double price = row.getDouble("Price");
        if (f.has("MID") && !row.getString("ID_Market").equals(f.getString("MID"))) return false;
        if (f.has("PID") && !row.getString("ID_Product").equals(f.getString("PID"))) return false;
        if (f.has("UID") && !row.getString("ID_Users").equals(f.getString("UID"))) return false;
        if (f.has("STT_CODE") && !row.getString("State_Product").equals(f.getString("STT_CODE"))) return false;
        if (f.has("BARCODE") && !row.getString("Archive_Barcode").equals(f.getString("BARCODE"))) return false;
        if (f.optString("COPIABLE").equals("1") && !row.getString("Archive_Copiable").equals("1")) return false;
        if (f.has("STT_FAV") && row.isNull("Fav_ID_Product")) return false;
        if (f.has("STT_IMG") && row.getString("Pic1").length() <= 4) return false;
        if (f.has("STT_NEW") && row.getString("DateTime_Created").compareTo(LocalDateTime.now().minusDays(7).toString().replace('T', ' ')) < 0)
            return false;
        if (f.has("STT_PRC") && price <= 0) return false;
        if (f.has("TYPE") && !row.getString("Type").equals(f.getString("TYPE"))) return false;
        List<String> used = new ArrayList<>();
        for (String u : new String[]{"FH", "NH", "UH", "UU"}) if (f.has("USE_" + u)) used.add(u);
        if (!used.isEmpty() && !used.contains(row.getString("Used_State"))) return false;
        double p1 = f.optDouble("PRC_1", 0), p2 = f.optDouble("PRC_2", 0);
        if ((p1 > 0 || p2 > 0) && (price < 0 || (p1 > 0 && price < p1) || (p2 > 0 && price > p2))) return false;
        if (f.has("DIS_MIN") && row.getDouble("Discount") < f.optDouble("DIS_MIN", 0)) return false;
        if (f.has("QNT_MIN") && row.getInt("Quantity") < f.optInt("QNT_MIN", 0)) return false;
        if (f.has("WAR_WAR") && row.optInt("Feature_Warranty") <= 0) return false;
        if (f.has("WAR_PAY") && row.optInt("Feature_Payback") <= 0) return false;
        return text.isEmpty() || row.getString("Title").contains(text) || row.getString("Description_Product").contains(text);
    }

    private static Comparator<JSONObject> Shop_Sort(JSONObject s, boolean located) {
        Comparator<JSONObject> newest = By("DateTime_Created").reversed();
        if (On(s, "SRT_LOC")) return Num("distance_in_metters");
        if (On(s, "SRT_RTT")) return Num("R_AVG").reversed();
        if (On(s, "SRT_VIS")) return Num("Visits").reversed();
        if (On(s, "SRT_FVC")) return Num("Fav_Count").reversed();
        for (int i = 0; i < 3; i++) {
            final int k = i;
            if (On(s, new String[]{"SRT_RTQ", "SRT_RTD", "SRT_RTP"}[i]))
                return Comparator.comparingInt((JSONObject o) -> Rates(o)[2 * k] - Rates(o)[2 * k + 1]).reversed();
        }
        if (On(s, "SRT_OLD")) return By("DateTime_Created");
        if (On(s, "SRT_NEW") || !located) return newest;
        return Num("distance_in_metters");
    }

    private static Comparator<JSONObject> Good_Sort(JSONObject s) {
        if (On(s, "SRT2_OLD")) return By("DateTime_Created");
        if (On(s, "SRT2_CHP")) return Comparator.comparingDouble((JSONObject o) -> {
            double p = o.optDouble("Price", -1);
            return p < 0 ? Double.MAX_VALUE : p;
        });
        if (On(s, "SRT2_DIS")) return Comparator.comparingDouble((JSONObject o) -> o.optDouble("Discount", 0)).reversed();
        if (On(s, "SRT2_QNP")) return Num("Quantity").reversed();
        if (On(s, "SRT2_QNM")) return Num("Quantity");
        if (On(s, "SRT2_NEW")) return By("DateTime_Created").reversed();
        if (On(s, "SRT2_FAV")) return By("Fav_Date").reversed();
        if (On(s, "SRT2_A_VAL")) return Num("Archive_Value").reversed();
        return By("DateTime_Created").reversed();
    }

    // ------------------------------------------------------------------ actions

    static Object Item_Market(Req r) throws Exception {
        String type = r.get("Type");
        if (!r.member()) return type.equals("Remove_Market") ? Obj("Result", "NOT_ALLOWED") : Rest("0", "NOT_ALLOWED", null);
        if (type.equals("Insert")) {
            String me = Me(r);
            if (Markets_Count(me) >= r.User.optInt("Markets_Max")) return Rest("0", "MAX_MARKETS", null);
            String id = New_ID();
            JSONObject shop = Merge("shop_defaults", Obj("ID_Market", id, "ID_Users", me, "Name_Market", r.get("Name_Market"),
                    "Description", r.get("Description_Market"), "Tell", r.get("Tell_Market"), "Fax", r.get("Fax_Market"),
                    "WebSite", r.get("Web_Market"), "ID_Registrar", r.get("ID_Registrar"), "TimeZone", r.get("TimeZone"),
                    "Job", r.num("ID_Sub_Job", 0), "Latitude", r.dbl("Latitude"), "Longitude", r.dbl("Longitude"),
                    "Address", Address(r.get("Address")), "DateTime_Created", Now(), "DateTime_Edited", Now()));
            All_Shops.add(shop);
            return Rest("1", "MARKET_CREATED", Obj("ID_Market", id));
        }
        JSONObject shop = Find(All_Shops, "ID_Market", r.get("ID_Market"));
        if (shop == null || !(r.admin() || shop.getString("ID_Users").equals(Me(r))))
            return type.equals("Remove_Market") ? Obj("Result", "NOT_ALLOWED") : Rest("0", "NOT_ALLOWED", null);
        switch (type) {
            case "Remove_Market":
                Remove_Shop(shop);
                return Obj("Result", "DELETED");
            case "OpenClose": {
                int i = Arrays.asList("OPEN", "CLOSE", "SCHEDULED").indexOf(r.get("Status"));
                if (i < 0) return Rest("0", "WRONG_STATUS", null);
                shop.put("Career_OC", "OCP".substring(i, i + 1));
                break;
            }
            case "State_Market": {
                String now = shop.getString("State_Shop"), to = r.get("New_State");
                // The owner may only pause an active shop (300 -> 304) and resume it; an admin sets any state.
                boolean ok = r.admin() ? Arrays.asList("300", "301", "302", "303", "304", "399").contains(to)
                        : (now.equals("300") && to.equals("304")) || (now.equals("304") && to.equals("300"));
                if (!ok) return Rest("0", "NOT_ALLOWED", null);
                shop.put("State_Shop", to);
                break;
            }
            case "Update_Market":
                shop.put("Latitude", r.dbl("Latitude"));
                shop.put("Longitude", r.dbl("Longitude"));
                shop.put("Address", Address(r.get("Address")));
                if (r.get("Features").matches("[01]{7}")) shop.put("Features", r.get("Features"));
                shop.put("DateTime_Edited", Now());
                break;
            default:
                return Rest("0", "UNKNOWN_TYPE", null);
        }
        return Rest("1", "OK", new JSONArray().put(Shop_Row(shop, Me(r), 0, 0)));
    }

    static Object Item_Product(Req r) throws Exception {
        String type = r.get("Type");
        boolean raw = type.equals("Remove_Product") || type.equals("Quantity_Product");
        JSONObject good = type.equals("Insert_Product") ? null : Find(All_Goods, "ID_Product", r.get("ID_Product"));
        JSONObject shop = Find(All_Shops, "ID_Market", good == null ? r.get("ID_Market") : good.getString("ID_Market"));
        if (!r.member() || shop == null || (good == null && !type.equals("Insert_Product"))
                || !(r.admin() || shop.getString("ID_Users").equals(Me(r))))
            return raw ? Obj("Result", "NOT_ALLOWED") : Rest("0", "NOT_ALLOWED", null);
        switch (type) {
            case "Remove_Product":
                All_Goods.remove(good);
                All_Favorites.removeIf(f -> f.optString("Type").equals("Product") && f.optString("ID_Item").equals(r.get("ID_Product")));
                return Obj("Result", "DELETED");
            case "Quantity_Product": {
                int q = good.optInt("Quantity", -1);
                q = r.get("Value").equals("UP") ? Math.max(q, 0) + 1 : q > 0 ? q - 1 : q;
                good.put("Quantity", String.valueOf(q));
                return Obj("Quantity", String.valueOf(q));
            }
            case "State_Product": {
                String now = good.getString("State_Product"), to = r.get("New_State");
                boolean ok = r.admin() ? Arrays.asList("400", "401", "402", "403", "404", "499").contains(to)
                        : (now.equals("400") && to.equals("404")) || (now.equals("404") && to.equals("400"));
                if (!ok) return Rest("0", "NOT_ALLOWED", null);
                good.put("State_Product", to);
                break;
            }
            case "Insert_Product":
                good = Merge("product_defaults", Obj("ID_Product", New_ID(), "ID_Market", shop.getString("ID_Market"),
                        "DateTime_Created", Now()));
                Take_Product(good, r);
                JSONObject from = Find(All_Goods, "ID_Product", good.getString("Archive_Copied_From"));
                if (from != null) from.put("Archive_Value", String.valueOf(from.optInt("Archive_Value") + 1));
                All_Goods.add(good);
                break;
            case "Update_Product":
                Take_Product(good, r);
                break;
            default:
                return Rest("0", "UNKNOWN_TYPE", null);
        }
        return Rest("1", "OK", new JSONArray().put(Good_Row(good, shop, Me(r), 0, 0)));
    }

    static Object Item_Favorite(Req r) throws Exception {
        String type = r.get("Type"), id = r.get("ID_Item"), kind = type.endsWith("Shop") ? "Shop" : "Product";
        boolean exists = kind.equals("Shop") ? Find(All_Shops, "ID_Market", id) != null : Find(All_Goods, "ID_Product", id) != null;
        if (!r.member() || !exists) return Rest("0", "NOT_ALLOWED", null);
        JSONObject fav = Fav(Me(r), kind, id);
        if (type.startsWith("Add_") && fav == null)
            All_Favorites.add(Obj("ID_Users", Me(r), "Type", kind, "ID_Item", id, "DateTime", Now()));
        if (type.startsWith("Delete_")) All_Favorites.remove(fav);
        return Rest("1", type.startsWith("Add_") ? "ADDED" : "DELETED", null);
    }

    static Object Report(Req r) throws Exception {
        if (r.User == null) return Obj("message", "DB_Error:1");
        All_Reports.add(Obj("ID_Users", Me(r), "Type", r.get("Type"), "ID_Item", r.get("ID_Item"),
                "Report_Code", r.get("Report_Code"), "Report_Note", r.get("Report_Note"), "DateTime", Now()));
        return Obj("message", "Added", "ID_Users", Obj("ID_Users", Me(r)).toString());
    }

    // ------------------------------------------------------------------ helpers

    static void Remove_Shop(JSONObject shop) {
        String id = shop.optString("ID_Market");
        All_Shops.remove(shop);
        List<String> gone = new ArrayList<>();
        All_Goods.removeIf(g -> g.optString("ID_Market").equals(id) && gone.add(g.optString("ID_Product")));
        All_Favorites.removeIf(f -> f.optString("Type").equals("Shop") ? f.optString("ID_Item").equals(id) : gone.contains(f.optString("ID_Item")));
    }

    static int Markets_Count(String id) {
        int n = 0;
        for (JSONObject s : All_Shops) if (s.optString("ID_Users").equals(id)) n++;
        return n;
    }

    /** Copies the sent product fields; numbers the list models parse fall back to unknown when not numbers. */
    private static void Take_Product(JSONObject good, Req r) throws Exception {
        for (String pair : PRODUCT) {
            String[] p = pair.split(":");
            if (r.P.containsKey(p[0])) good.put(p.length > 1 ? p[1] : p[0], r.get(p[0]).trim());
        }
        if (!good.getString("Price").matches("-?\\d+(\\.\\d+)?")) good.put("Price", "-1");
        if (!good.getString("Discount").matches("\\d+(\\.\\d+)?")) good.put("Discount", "0");
        if (!good.getString("Quantity").matches("-?\\d+")) good.put("Quantity", "-1");
        good.put("DateTime_Modified", Now());
        good.put("DateTime_Edited", Now());
    }

    /** Six parts joined by "|" (country|state|city|area|street|details), as the list adapters split it. */
    private static String Address(String a) {
        List<String> parts = new ArrayList<>(Arrays.asList(a.split("\\|", -1)));
        while (parts.size() < 6) parts.add("");
        while (parts.size() > 6) parts.set(5, parts.get(5) + " " + parts.remove(6));
        return String.join("|", parts);
    }

    private static String Me(Req r) {
        return r.User == null ? "" : r.User.optString("ID_Users");
    }

    private static JSONObject Fav(String me, String kind, String id) {
        for (JSONObject f : All_Favorites)
            if (f.optString("ID_Users").equals(me) && f.optString("Type").equals(kind) && f.optString("ID_Item").equals(id)) return f;
        return null;
    }

    private static int Fav_Count(String kind, String id) {
        int n = 0;
        for (JSONObject f : All_Favorites) if (f.optString("Type").equals(kind) && f.optString("ID_Item").equals(id)) n++;
        return n;
    }

    private static JSONObject Job(int id) throws Exception {
        JSONArray jobs = Seed.getJSONArray("jobs");
        for (int i = 0; i < jobs.length(); i++) if (jobs.getJSONObject(i).getInt("ID_Sub_Job") == id) return jobs.getJSONObject(i);
        return null;
    }

    private static int[] Rates(JSONObject shop) {
        String[] p = shop.optString("Rates").split(",");
        int[] r = new int[6];
        for (int i = 0; i < 6 && i < p.length; i++) r[i] = Integer.parseInt(p[i].trim());
        return r;
    }

    /** Open now: "O", or "P" with the current hour inside one of today's two shifts (Career_Hours: 8 digits a day from Saturday). */
    private static boolean Open_Now(JSONObject shop) {
        String oc = shop.optString("Career_OC"), hours = shop.optString("Career_Hours");
        if (!oc.equals("P")) return oc.equals("O");
        LocalDateTime now = LocalDateTime.now();
        int d = (now.getDayOfWeek().getValue() + 1) % 7, h = now.getHour();
        if (hours.length() < (d + 1) * 8) return false;
        String day = hours.substring(d * 8, d * 8 + 8);
        int[] t = new int[4];
        for (int i = 0; i < 4; i++) t[i] = Integer.parseInt(day.substring(i * 2, i * 2 + 2));
        return (h >= t[0] && h < t[1]) || (h >= t[2] && h < t[3]);
    }

    /** Metres between two points (haversine). */
    private static int Distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private static boolean On(JSONObject s, String key) {
        return s.optString(key).equals("1");
    }

    private static Comparator<JSONObject> By(String key) {
        return Comparator.comparing((JSONObject o) -> o.optString(key));
    }

    private static Comparator<JSONObject> Num(String key) {
        return Comparator.comparingDouble((JSONObject o) -> o.optDouble(key, 0));
    }
}
