package ir.sellario.Lists.List_Acts_and_Frags;

import android.app.Application;
import android.content.Intent;

import ir.sellario.Initial.Shared_User;
import ir.sellario.Tools.MyTools;
import ir.sellario.host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.stream.Stream;

/**
 * For the goods tests: the seeded seller (owner of shops 101 to 105) started as after a log-in, the goods list of
 * one shop opened as the shop rows open it, and the server stand-in asked over HTTP what it stored.
 */
public class Seller_Goods {

    private final Application app = RuntimeEnvironment.getApplication();
    public final Host host = new Host();

    /** The app's start with the seller's stored log-in, and a GPS fix. */
    public void start() throws Exception {
        Shared_User.set_one(app, "User_Name", "+989120000001");
        Shared_User.set_one(app, "Password", new MyTools().md5("seller123"));
        host.launch();
        host.run("gps 35.7000 51.4000");
    }

    /** The goods list of a shop, with the intent the seller's shop rows send. */
    public void openGoods(String idMarket) {
        host.current().startActivity(new Intent(host.current(), List_Goods_Owner_Act.class)
                .putExtra("ORDER", "LIST_MARKET_PRODUCTS").putExtra("ID_Market", idMarket));
        host.settle();
    }

    /** A POST to the stand-in as the signed-in seller; key/value pairs. */
    public JSONObject post(String script, String... kv) throws Exception {
        String[] all = Stream.concat(Stream.of("ID_Users", Shared_User.get_one(app, "ID_Users"), "Token", Shared_User.get_one(app, "Token")), Stream.of(kv)).toArray(String[]::new);
        return new JSONObject(Host.post(script, all));
    }

    /** The seller's goods the stand-in holds that match the filter F, newest first. */
    public JSONArray goods(String filter) throws Exception {
        String val = post("getdata_goods.php", "Req_Type", "OWNER", "F", filter, "rangeLimit", "50").getString("RES_VAL");
        return val.startsWith("[") ? new JSONArray(val) : new JSONArray();
    }

    /** The one stored product with that id. */
    public JSONObject good(String id) throws Exception {
        return goods("{\"PID\":\"" + id + "\"}").getJSONObject(0);
    }
}
