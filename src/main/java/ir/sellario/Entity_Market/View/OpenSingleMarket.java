/*
 * Fetches one shop's data by its ID and opens the shop screen with it. OpenThisMarket reads the
 * stored user ID and the saved location, puts the ID into the filter map under "MID" and calls
 * Load_Shop. Load_Shop queues a Volley POST for a SINGLE record at offset 0 with count 1. When the
 * reply carries a result array, each entry is written into the shared Item_Shops_Model and passed
 * to OpenShopActivity. On failure nothing is shown and the error is only logged.
 */
package ir.sellario.Entity_Market.View;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Coole.Coole;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Location.Shared_Location;
import ir.sellario.Model.Item_Shops_Model;
import ir.sellario.Tools.REST;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenSingleMarket {

    private Context mContext;
    /**
     * One model instance is reused for every load, and setAllItems overwrites it from each reply
     * entry.
     */
    private Item_Shops_Model ISM;

    /**
     * These maps live as long as this object. Each OpenThisMarket call replaces "MID" in Filters,
     * and Sorts is never filled here, so it is sent as "{}".
     */
    private HashMap<String, String> Filters = new HashMap<String, String>();
    private HashMap<String, String> Sorts   = new HashMap<String, String>();

    /**
     * The context may be the application's (Notification_Click_Handler), so the shop's page is
     * started with FLAG_ACTIVITY_NEW_TASK.
     */
    public OpenSingleMarket(Context context){
        mContext = context;
        ISM = new Item_Shops_Model();
    }

    /**
     * Returns right away, and the shop screen opens only when the reply arrives.
     */
    public void OpenThisMarket(String Store_ID){
        String ID_Users = Shared_User.get_one(mContext, "ID_Users");
        double Lat = Shared_Location.get_lat(mContext);
        double Long = Shared_Location.get_long(mContext);

        Filters.put("MID", Store_ID);
        // firstLimit "0" and rangeLimit "1" ask for a single row starting at the first.
        Load_Shop(ID_Users, "0", "1", Lat, Long ,Filters, Sorts);
    }

    private void OpenShopActivity(Item_Shops_Model SM){
        Intent ShopIntent = new Intent(mContext, Shop_Main_Activity.class);
        ShopIntent.putExtra("ItemShopsModel", SM);
        ShopIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(ShopIntent);
    }

    private void Load_Shop(final String IDUsers,final String firstLimit,
                           final String rangeLimit, final double MyLatitude,
                           final double MyLongitude,
                           final Map Filters,final Map Sorts){

        // The server URL and token are read on each call, so updated stored values apply to the
        // next open.
        String Shop_URL = Shared_Servers.get_one(mContext, "URL_Server") + "getdata_shops.php";

        final String Token = Shared_User.get_one(mContext,"Token");

        StringRequest Market_Request;

        Market_Request = new StringRequest(Request.Method.POST, Shop_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                REST rest = new REST(mContext, response);

                // A null result array means the reply had no usable data, and no screen is opened.
                if (rest.getRES_VAL_ARRAY() != null) {
                    try {
                        // Each entry in the array is written into ISM, which then starts the shop
                        // screen.
                        for (int i=0 ; i< rest.getRES_VAL_ARRAY().length() ; i++) {
                            JSONObject Data = rest.getRES_VAL_ARRAY_OBJECT(i);
                            ISM.setAllItems(Data);
                            OpenShopActivity(ISM);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        },new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        }){

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put ("ID_Users", IDUsers);
                params.put ("Token", Token);
                params.put ("Req_Type" , "SINGLE");
                params.put ("firstLimit" , firstLimit);
                params.put ("rangeLimit" , rangeLimit);
                params.put ("Lat" , String.valueOf(MyLatitude));
                params.put ("Long" , String.valueOf(MyLongitude));

                // For a Store_ID of "42", F is {"MID":"42"} and S is {}.
                JSONObject jsonFilters = new JSONObject(Filters);
                JSONObject jsonSorts = new JSONObject(Sorts);

                params.put ("F" , jsonFilters.toString());
                params.put ("S" , jsonSorts.toString());

                return params;
            }
        };

        Coole.getInstance().addToRequestQueue(Market_Request,"Load_Shops");
    }
}
