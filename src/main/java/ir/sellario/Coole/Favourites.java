package ir.sellario.Coole;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Tools.Loading_Favorite;
import ir.sellario.Tools.REST;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds or removes a product or shop in the user's favourites on the server (item_favorite.php).
 * After a change the favourites tabs reload when shown next.
 */
public class Favourites {

    private FragmentActivity activity;

    public Favourites(FragmentActivity activity) {
        this.activity = activity;
    }

    public void Add_Favorite_Product(String ID_Product) {
        Change_Favorite("Add_Favorite_Product", ID_Product);
    }

    public void Delete_Favorite_Product(String ID_Product) {
        Change_Favorite("Delete_Favorite_Product", ID_Product);
    }

    public void Add_Favorite_Shop(String ID_Market) {
        Change_Favorite("Add_Favorite_Shop", ID_Market);
    }

    public void Delete_Favorite_Shop(String ID_Market) {
        Change_Favorite("Delete_Favorite_Shop", ID_Market);
    }

    private void Change_Favorite(final String Type, final String ID_Item) {

        String URL = Shared_Servers.get_one(activity, "URL_Server") + "item_favorite.php";
        final String ID_Users = Shared_User.get_one(activity, "ID_Users");
        final String Token = Shared_User.get_one(activity, "Token");

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        REST RES = new REST(activity, response);
                        if ("1".equals(RES.getRES_CODE())) {
                            if (Type.endsWith("Product")) {
                                Loading_Favorite.setIsLoadingProduct(true);
                            } else {
                                Loading_Favorite.setIsLoadingShop(true);
                            }
                        } else {
                            Log.d("CCC", "Favourites " + Type + " failed: " + RES.getRES_MSG());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("ID_Users", ID_Users);
                params.put("Token", Token);
                params.put("Type", Type);
                params.put("ID_Item", ID_Item);

                return params;
            }
        };
        Coole.getInstance().addToRequestQueue(stringRequest, "Change_Favorite");
    }
}
