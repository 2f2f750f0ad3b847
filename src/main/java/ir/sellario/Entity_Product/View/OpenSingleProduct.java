/*
 * Fetches a single product by id from getdata_goods.php and opens the product screen for it.
 * OpenThisProduct gathers the stored user id and last known location, sets the product-id filter
 * and calls Load_Goods, which queues a Volley POST. The response handler fills the shared model
 * from each returned object and starts Good_Main_Activity with it. Nothing is returned to the
 * caller, and a failed request is only logged.
 */
package ir.sellario.Entity_Product.View;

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
import ir.sellario.Model.Item_Goods_Model;
import ir.sellario.Tools.REST;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenSingleProduct {

    private Context mContext;
    /**
     * Filters and Sorts live as long as the instance. Sorts is never filled, so it is always sent
     * as an empty JSON object.
     */
    private HashMap<String, String> Filters = new HashMap<>();
    private HashMap<String, String> Sorts = new HashMap<>();
    private Item_Goods_Model IGM;

    public OpenSingleProduct(Context context){
        mContext = context;
        IGM = new Item_Goods_Model();
    }

    public void OpenThisProduct(String ID_Product){

                String ID_Users = Shared_User.get_one(mContext, "ID_Users");
                double MyLatitude = Shared_Location.get_lat(mContext);
                double MyLongitude = Shared_Location.get_long(mContext);

                // Calling again on the same instance replaces the previous PID, because the map
                // key is the same.
                Filters.put("PID",ID_Product);

                // Passes offset "0" and range "1" as the paging values for this single-product
                // lookup.
                Load_Goods(ID_Users, "0", "1", MyLatitude, MyLongitude, Filters, Sorts);

    }

    private void OpenGoodActivity(Item_Goods_Model IGM){
        // The model travels to the product screen under the extra key "ItemGoodsModel", which that
        // screen must read under the same key.
        Intent i = new Intent(mContext, Good_Main_Activity.class);
        i.putExtra("ItemGoodsModel", IGM);
        // The context may be the application's (Notification_Click_Handler).
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }


    private void Load_Goods(final String IDUsers, final String firstLimit, final String rangeLimit, final double MyLatitude, final double MyLongitude, final HashMap Filters, final HashMap Sorts) {

        String Goods_URL = Shared_Servers.get_one(mContext, "URL_Server") + "getdata_goods.php";
        // The token is read once, when the request is built, and captured for getParams.
        final String Token = Shared_User.get_one(mContext, "Token");

        final StringRequest jsonArrayRequest = new StringRequest(Request.Method.POST,
                Goods_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        REST rest = new REST(mContext, response);
                        // When REST yields no array, nothing opens and no message is shown.
                        if (rest.getRES_VAL_ARRAY() != null) {

                            try {

                                // Every returned object is loaded into the one shared IGM and
                                // starts its own activity, so each launch follows the overwrite
                                // made just before it.
                                for (int i = 0; i < rest.getRES_VAL_ARRAY().length(); i++) {

                                    JSONObject jo = rest.getRES_VAL_ARRAY_OBJECT(i);
                                    IGM.setAllItems(jo);
                                    OpenGoodActivity(IGM);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                    }
                }) {

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                // Delegates unchanged to Volley's default network-error handling.
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID_Users", IDUsers);
                params.put("Token", Token);
                params.put("Req_Type", "SINGLE");
                params.put("firstLimit", firstLimit);
                params.put("rangeLimit", rangeLimit);
                params.put("Lat", String.valueOf(MyLatitude));
                params.put("Long", String.valueOf(MyLongitude));

                // Each map becomes JSON text: a filter with PID 42 becomes {"PID":"42"}, and the
                // empty sort map becomes {}.
                JSONObject filter_js = new JSONObject(Filters);
                JSONObject sort_js = new JSONObject(Sorts);
                params.put("F", filter_js.toString());
                params.put("S", sort_js.toString());

                return params;
            }

        };

        Coole.getInstance().addToRequestQueue(jsonArrayRequest, "Load_Good");

    }

}
