/*
 * Sends the same constants request as Initialize, but hands the raw reply or error to callbacks
 * the caller supplies instead of parsing it and choosing a next step. Before sending, it stores
 * "0" as the jobs version when none exists, as Initialize does.
 */
package ir.sellario.Initial;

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

import java.util.HashMap;
import java.util.Map;

public class NU_Init2_Get_Constants {

    /**
     * Both callbacks must be non-null, since each is called without a check. The request is
     * queued, so they run later, after this method has returned.
     */
    public void Get_Constants(final Context context, String url, final VolleyCallback SCallback,
                              final VolleyErrorCallback ECallback){

        Log.d("CCC", "Getting Constants from :" + url);

        if (Shared_Servers.get_one(context,"Jobs_My_Ver") == null){
            Shared_Servers.set_one(context,"Jobs_My_Ver","0");
        }

        StringRequest Mystrreq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        SCallback.onSuccessResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ECallback.onErrorResponse(error);
                VolleyLog.d("TAG", "Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("BEGGING", "PLEASE SEND CONSTANTS");
                return params;
            }

        };

        // Volley makes zero retries here, so any retry has to be started by the caller from
        // ECallback.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        Mystrreq.setRetryPolicy(policy);

        // Add Request to Queue
        Coole.getInstance().addToRequestQueue(Mystrreq, "Get_Constants");

    }

    public interface VolleyCallback {
        void onSuccessResponse(String result);
    }
    public interface VolleyErrorCallback {
        void onErrorResponse(VolleyError result);
    }

}
