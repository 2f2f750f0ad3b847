/*
 * Registers the device's GCM token with the app server. Send_GCM_Token reads the server URL and
 * the stored user id and token, then queues a single POST carrying them together with the GCM
 * token. The reply's Response field sets the stored GCM_Token_Sent flag to "1" on OK and "0" on
 * DB-ERROR. Any other reply, a JSON error or a network error leaves the flag unchanged.
 */
package ir.sellario.Entity_Message.GCM;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Coole.Coole;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Send_Gcm_Token {

    // 1) SECRET_URL
    private String SECRET_URL;

    // 2) User Data
    private String ID_Users;
    /**
     * These fields are overwritten on each call and read by getParams when Volley builds the
     * request body.
     */
    private String Token;

    /**
     * GCM_Token is captured by getParams; context is used both to read the stored values and to
     * store the result flag in the response listener.
     */
    public void Send_GCM_Token(final Context context, final String GCM_Token){

        // 1) Server's Url For Sending GCM Token for Coole DB Record
        SECRET_URL = Shared_Servers.get_one(context,"URL_Server") + "init4_secret.php";

        // 2) User Data
        Token = Shared_User.get_one(context, "Token");
        ID_Users = Shared_User.get_one(context, "ID_Users");

        // Initializing_GCM an String Request Object with POST method and a listener with success response
        StringRequest strRequest = new StringRequest(Request.Method.POST, SECRET_URL,
                /** Success Listener */
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        JSONObject jsonResponse;
                        String Response;
                        try {
                            jsonResponse = new JSONObject(response);
                            Response = jsonResponse.getString("Response");

                            // Only the two known codes change the flag; any other code falls
                            // through the switch and is ignored.
                            switch (Response) {

                                case "DB-ERROR":

                                    Log.d("GCM","GCM Token NOT Saved on DB-Server!!!");
                                    Shared_User.set_one(context, "GCM_Token_Sent",  "0");

                                    break;

                                case "OK":

                                    Log.d("GCM","GCM Token Saved on DB-Server");
                                    Shared_User.set_one(context, "GCM_Token_Sent",  "1");

                                    break;

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                /** Error Listener */
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On failure nothing is stored, so GCM_Token_Sent keeps whatever value it
                        // had before.
                        VolleyLog.d("TAG", "Error: " + error.getMessage());

                    }
                }) {

            /** Passing some request parameters */
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("ID_Users", ID_Users);
                params.put("Token", Token);
                params.put("Secret_Type", "GCM_TOKEN");
                params.put("GCM_Token", GCM_Token);

                return params;
            }
        };

// Request timeout, no retries
        int socketTimeout = 20000; // 20 seconds
        // Zero retries with a backoff multiplier of 1.0 means a single attempt; if no reply
        // arrives within 20000 ms, the error listener is called.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        strRequest.setRetryPolicy(policy);

// Adding the request to request queue
        Coole.getInstance().addToRequestQueue(strRequest, "Sending_Gcm_Token");

    }

}
