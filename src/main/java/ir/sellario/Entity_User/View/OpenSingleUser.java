/*
 * Looks up one record by PID on the server and opens Good_Main_Activity with it. OpenThisUser
 * reads the stored user ID and the saved latitude and longitude, puts PID into the Filters map and
 * calls Load_User. Load_User posts a Volley StringRequest to the server's getdata_goods.php. The
 * response is wrapped in REST, and each object in its result array is copied into the single IUM
 * instance and passed to OpenUserActivity. Request and parse failures are only logged, so in those
 * cases nothing opens.
 */
package ir.sellario.Entity_User.View;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Coole.Coole;
import ir.sellario.Entity_Product.View.Good_Main_Activity;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Location.Shared_Location;
import ir.sellario.Model.Item_Users_Model;
import ir.sellario.Tools.REST;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenSingleUser {
    private Context mContext;
    private Item_Users_Model IUM;

    /**
     * Both maps live as long as this object. Sorts is never filled, so it is always sent as an
     * empty JSON object.
     */
    private HashMap<String, String> Filters = new HashMap<String, String>();
    private HashMap<String, String> Sorts   = new HashMap<String, String>();
    public OpenSingleUser(Context mContext) {
        this.mContext = mContext;
        IUM = new Item_Users_Model();
    }
    public void OpenThisUser(String PID) {

        String IDUsers = Shared_User.get_one(mContext, "ID_Users");
        final double MyLatitude = Shared_Location.get_lat(mContext);
        final double MyLongitude = Shared_Location.get_long(mContext);


        // HashMap.put replaces any earlier PID, so calling again on the same instance sends only
        // the newest PID.
        Filters.put("PID", PID);
        // "0" and "1" are sent as the firstLimit and rangeLimit request parameters.
        Load_User(IDUsers, "0", "1", MyLatitude, MyLongitude, Filters, Sorts);
    }

    private void OpenUserActivity(Item_Users_Model IUM) {
        Intent intent = new Intent(mContext, Good_Main_Activity.class);
        // The populated model travels under the extra key ItemGoodsModel, and the activity opens
        // without a transition animation.
        intent.putExtra("ItemGoodsModel", IUM);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mContext.startActivity(intent);
    }

    private void Load_User(String IDUsers, final String firstLimit, final String rangeLimit, double MyLatitude, double MyLongitude,
                           HashMap Filters, HashMap Sorts) {

        String URL = Shared_Servers.get_one(mContext, "URL_Server") + "getdata_goods.php";
        final String Token = Shared_User.get_one(mContext, "Token");

        // Formulate the request and handle the response.
        StringRequest stringgetdata_goods = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        REST rst = new REST(mContext, response);
                        // A null result array means there is nothing to show, so no activity is
                        // started.
                        if (rst.getRES_VAL_ARRAY() != null) {
                            try {


                                // Every element overwrites the same IUM and starts its own
                                // activity, so a two-element array launches the activity twice.
                                for (int i = 0; i < rst.getRES_VAL_ARRAY().length(); i++) {
                                    JSONObject res_val_array_object = rst.getRES_VAL_ARRAY_OBJECT(i);

                                    IUM.setAllItems(res_val_array_object);


                                    OpenUserActivity(IUM);
                                }

                            } catch (JSONException e) {
                                // A JSONException ends the loop at that element, but activities
                                // for earlier elements have already been started.
                                e.printStackTrace();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are only logged, and the user sees nothing.
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                    }
                }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID_Users", IDUsers);
                params.put("Token", Token);
                params.put("Req_Type", "LIST");
                params.put("firstLimit", firstLimit);
                params.put("rangeLimit", rangeLimit);
                params.put("Lat", String.valueOf(MyLatitude));
                params.put("Long", String.valueOf(MyLongitude));


                // The maps are sent as JSON text; for example, Filters holding PID 42 becomes
                // {"PID":"42"} and the empty Sorts becomes {}.
                JSONObject jsonObject_Filters = new JSONObject(Filters);
                JSONObject jsonObject_Sorts   = new JSONObject(Sorts);
                params.put("F", jsonObject_Filters.toString());
                params.put("S", jsonObject_Sorts.toString());

                return params;
            }

        };

        // Access the RequestQueue through your singleton class.
        Coole.getInstance().addToRequestQueue(stringgetdata_goods, "Load_Good");


    }
}
