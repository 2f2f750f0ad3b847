// Stand-in for the app's back end (the maker's server can't be had): the user scripts. init3_auth_user.php
// (log-in; user GUEST is the guest account), init4_secret.php (GCM token), item_user.php (sign-up with an SMS
// code, password recovery, password change, profile updates, admin state/removal), getdata_users.php (the
// admin's user list) and upload_documents.php (profile and ID-card pictures, kept in Server.Files).
// SMS codes are printed to the log instead of being sent.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.Server.*;

class Users {

    /** The profile fields a user row keeps and log-in hands back. */
    private static final String[] PROFILE = {"ID_Users", "User_Name", "Password", "Name", "Mobile", "Email",
            "Email_Verified", "State_User", "User_Type", "User_Pic", "User_Pic_Thumb", "User_Card_Number", "User_Card_Pic",
            "Privacy", "Budget", "Visibility", "Add_Country", "Add_City", "Add_State", "Add_Street", "Add_Unit", "ZIP_Code",
            "DOB", "Markets_Max", "Locked", "Gender"};
    private static final String[] INFO_1 = {"Name", "Mobile", "Email"};
    private static final String[] INFO_2 = {"User_Card_Number", "Add_Country", "Add_City", "Add_State", "Add_Street",
            "Add_Unit", "ZIP_Code", "Gender", "DOB"};
    private static final int MAX_ATTEMPTS = 3;

    /** SMS codes by purpose and user name: {code, attempts}. */
    static final Map<String, String[]> Codes = new HashMap<>();
    private static final Random Rnd = new Random();

    static Object Auth(Req r) throws Exception {
        String name = r.get("user");
        JSONObject u = name.equalsIgnoreCase("GUEST") ? Guest : Find_User(name);
        if (u == null) return Rest("0", "NOT_FOUND", Obj("Authentication", "0"));
        if (u != Guest && !u.getString("Password").equalsIgnoreCase(r.get("pass")))
            return Rest("0", "WRONG_PASS", Obj("Authentication", "1"));
        // Any state but active (100) answers with the state itself: 101 review, 102 suspended, 103 inactive, 199 blacklisted.
        if (!u.getString("State_User").equals("100"))
            return Rest("0", "STATE", Obj("Authentication", u.getString("State_User")));
        JSONObject v = Profile(u);
        v.put("Authentication", "2");
        v.put("Response", "OK");
        v.put("Unread_Messages", String.valueOf(Messages.Unread(u.getString("ID_Users"))));
        v.put("New_Token", New_Token(u));
        return Rest("1", "OK", v);
    }

    static Object Secret(Req r) throws Exception {
        if (r.User == null) return Obj("Response", "DB-ERROR");
        r.User.put("GCM_Token", r.get("GCM_Token"));
        return Obj("Response", "OK");
    }

    static Object Item_User(Req r) throws Exception {
        String type = r.get("Type");
        switch (type) {
            case "Send_Code":
            case "Register": {
                String mobile = Normal(r.get("username_mobile"));
                if (!mobile.startsWith("+98"))
                    return Show(Rest("0", "COUNTRY_NOT_SUPPORTED", null), "ثبت نام تنها با شماره همراه ایران ممکن است");
                if (Find_User(mobile) != null) return Show(Rest("0", "USER_EXIST", null), "این شماره همراه قبلا ثبت شده است");
                String email = r.get("Email").trim();
                if (email.length() > 0 && Find(All_Users, "Email", email) != null)
                    return Show(Rest("0", "EMAIL_EXIST", null), "این پست الکترونیک قبلا ثبت شده است");
                if (type.equals("Send_Code")) return Send_Code("REG:" + mobile, mobile);
                if (!Code_OK("REG:" + mobile, r.get("Verify_Code"))) return Rest("0", "WRONG_CODE", null);
                JSONObject u = Merge("user_defaults", Obj("ID_Users", String.format("%016d", Long.parseLong(New_ID())),
                        "User_Name", mobile, "Mobile", mobile, "Name", r.get("Name"), "Email", email,
                        "Password", Md5(r.get("Password")), "DateTime_Created", Now()));
                All_Users.add(u);
                return Rest("1", "OK", Obj("ID_Users", u.getString("ID_Users"), "Token", New_Token(u)));
            }
            case "Recover_Pass_Step_1": {
                JSONObject u = Find_User(r.get("username_mobile"));
                if (u == null) return Rest("0", "USER_NOT_EXIST", null);
                return Send_Code("REC:" + u.getString("ID_Users"), u.getString("Mobile"));
            }
            case "Recover_Pass_Step_2": {
                JSONObject u = Find_User(r.get("username_mobile"));
                if (u == null) return Rest("0", "USER_NOT_EXIST", null);
                if (!Code_OK("REC:" + u.getString("ID_Users"), r.get("Verification_Code"))) return Rest("0", "WRONG_CODE", null);
                u.put("Password", Md5(r.get("Password")));
                return Rest("1", "RECOVERY_DONE", null);
            }
        }
        if (!r.member()) return Rest("0", "NOT_ALLOWED", null);
        JSONObject u = r.User;
        switch (type) {
            case "Change_Pass":
                if (!Md5(r.get("Old_Pass")).equals(u.getString("Password"))) return Rest("0", "WRONG_PASS", null);
                u.put("Password", Md5(r.get("New_Pass")));
                return Rest("1", "PASS_CHANGED", null);
            case "Update_Profile_User": {
                if (u.getString("Locked").equals("1")) return Rest("0", "LOCKED", null);
                String part = r.get("Update_Type");
                if (part.equals("") || part.equals("PROFILE_INFO_1")) {
                    String name = Normal(r.get("username_mobile"));
                    JSONObject other = Find_User(name);
                    if (name.length() > 0 && other != null && other != u)
                        return part.equals("") ? Obj("message", "Database Error1. Please Try Again!")
                                : Toast(Rest("0", "USER_EXIST", null), "این نام کاربری قبلا ثبت شده است");
                    if (name.length() > 0) u.put("User_Name", name);
                    Take(u, r, INFO_1);
                }
                if (part.equals("") || part.equals("PROFILE_INFO_2")) Take(u, r, INFO_2);
                if (part.equals("PROFILE_PRIVACY") && r.get("Privacy").matches("[0-9a-fA-F]{2,}")) u.put("Privacy", r.get("Privacy"));
                // The old profile screen reads a raw "message"; the tabbed ones the envelope.
                return part.equals("") ? Obj("message", "Profile Updated") : Rest("1", "UPDATED", Profile(u));
            }
            case "State_User":
            case "Remove_User": {
                JSONObject target = Find(All_Users, "ID_Users", r.get("ID_User"));
                if (!r.admin() || target == null)
                    return type.equals("Remove_User") ? Obj("Result", "NOT_ALLOWED") : Rest("0", "NOT_ALLOWED", null);
                if (type.equals("State_User")) {
                    target.put("State_User", r.get("New_State"));
                    return Rest("1", "STATE_CHANGED", null);
                }
                All_Users.remove(target);
                Tokens.values().removeIf(t -> t == target);
                for (JSONObject shop : new ArrayList<>(All_Shops))
                    if (shop.getString("ID_Users").equals(target.getString("ID_Users"))) Shops_Goods.Remove_Shop(shop);
                return Obj("Result", "DELETED");
            }
        }
        return Rest("0", "UNKNOWN_TYPE", null);
    }

    /** The admin's user list (AGENT): F STT, S SRT_NEW / SRT_OLD. */
    static Object Get_Users(Req r) throws Exception {
        if (!r.admin()) return Rest("0", "NOT_ALLOWED", new JSONArray());
        JSONObject f = r.map("F"), s = r.map("S");
        String stt = f.optString("STT");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : All_Users) {
            if (stt.length() > 0 && !u.getString("State_User").equals(stt)) continue;
            rows.add(Obj("ID_Users", u.getString("ID_Users"), "DateTime_Created", u.getString("DateTime_Created"),
                    "State_User", u.getString("State_User"), "Name", u.getString("Name"),
                    "User_Pic_Thumb", u.getString("User_Pic_Thumb"), "Add_City", u.getString("Add_City"),
                    "Fav_Subjobs", Fav_Subjobs(u.getString("ID_Users"))));
        }
        boolean old = s.optString("SRT_OLD").equals("1");
        rows.sort((a, b) -> old ? a.optString("DateTime_Created").compareTo(b.optString("DateTime_Created"))
                : b.optString("DateTime_Created").compareTo(a.optString("DateTime_Created")));
        return Rest("1", "OK", Page(rows, r));
    }

    /** Stores the picture (and its thumbnail) under docs/ and sets it on the user (AUP1 profile, AUC1 ID card). */
    static Object Upload(Req r) throws Exception {
        JSONObject u = Find(All_Users, "ID_Users", r.get("ID_Item"));
        if (!r.member() || u == null || !(r.admin() || u == r.User)) return Rest("0", "NOT_ALLOWED", null);
        String code = r.get("Upload_Code"), ext = r.get("File_Ext").toLowerCase();
        String name = "docs/" + code + "_" + r.get("ID_Item") + "_" + New_ID();
        String path = name + "." + ext, thumb = path;
        Files.put(path, Base64.getMimeDecoder().decode(r.get("File_Content")));
        if (r.get("File_Content_Thumb").length() > 0) {
            thumb = name + "_thumb." + ext;
            Files.put(thumb, Base64.getMimeDecoder().decode(r.get("File_Content_Thumb")));
        }
        if (code.equals("AUP1")) {
            u.put("User_Pic", path);
            u.put("User_Pic_Thumb", thumb);
        } else if (code.equals("AUC1")) {
            u.put("User_Card_Pic", path);
        }
        JSONObject o = Rest("1", "UPLOADED", Obj("path", path));
        o.put("path", path);
        return o;
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject Profile(JSONObject u) throws Exception {
        JSONObject v = new JSONObject();
        for (String k : PROFILE) v.put(k, u.optString(k));
        v.put("Markets_Count", String.valueOf(Shops_Goods.Markets_Count(u.getString("ID_Users"))));
        return v;
    }

    /** Copies the sent fields; an empty card number or a date that is not y-m-d keeps the stored value. */
    private static void Take(JSONObject u, Req r, String[] keys) throws Exception {
        for (String k : keys) {
            if (!r.P.containsKey(k)) continue;
            String v = r.get(k);
            if (k.equals("User_Card_Number") && v.trim().isEmpty()) continue;
            if (k.equals("DOB") && !v.matches("\\d{1,4}-\\d{1,2}-\\d{1,2}")) continue;
            if (k.equals("Gender") && !v.matches("\\d+")) continue;
            u.put(k, v);
        }
    }

    /** A user by user name or mobile; mobiles may be typed as 0912..., 98912... or +98912.... */
    static JSONObject Find_User(String name) {
        String n = Normal(name);
        for (JSONObject u : All_Users)
            if (u.optString("User_Name").equals(n) || u.optString("Mobile").equals(n)) return u;
        return null;
    }

    private static String Normal(String name) {
        String n = name.replace(" ", "").replace("-", "").trim();
        if (n.matches("09\\d{9}")) return "+98" + n.substring(1);
        if (n.matches("989\\d{9}")) return "+" + n;
        if (n.matches("9\\d{9}")) return "+98" + n;
        return n;
    }

    private static Object Send_Code(String key, String mobile) throws Exception {
        String[] c = Codes.get(key);
        int attempts = c == null ? 0 : Integer.parseInt(c[1]);
        if (attempts >= MAX_ATTEMPTS) return Rest("0", "MAXIMUM_ATTEMPTS", null);
        String code = String.valueOf(10000 + Rnd.nextInt(90000));
        Codes.put(key, new String[]{code, String.valueOf(attempts + 1)});
        System.out.println("SMS to " + mobile + ": " + code);
        Last_SMS = code;
        return Rest("1", "SMS_SENT", Obj("Interval", "120000"));
    }

    private static boolean Code_OK(String key, String code) {
        String[] c = Codes.get(key);
        if (c == null || !c[0].equals(code.trim())) return false;
        Codes.remove(key);
        return true;
    }

    private static JSONObject Show(JSONObject rest, String text) throws Exception {
        rest.put("RES_SHOW", text);
        return rest;
    }

    /** The profile pages show no RES_SHOW; REST toasts RES_TOAST itself. */
    private static JSONObject Toast(JSONObject rest, String text) throws Exception {
        rest.put("RES_TOAST", text);
        return rest;
    }

    /** Sub-job id -> how many of the user's favourite shops have it, or "false" for none. */
    private static String Fav_Subjobs(String id) throws Exception {
        JSONObject m = new JSONObject();
        for (JSONObject f : All_Favorites) {
            if (!f.getString("ID_Users").equals(id) || !f.getString("Type").equals("Shop")) continue;
            JSONObject shop = Find(All_Shops, "ID_Market", f.getString("ID_Item"));
            if (shop != null) m.put(shop.getString("Job"), m.optInt(shop.getString("Job")) + 1);
        }
        return m.length() == 0 ? "false" : m.toString();
    }

    static String Md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
