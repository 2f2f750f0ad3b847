/*
 * Sends one message through item_message.php as a Volley POST and reports the result only by
 * toast. The caller supplies the recipient, item, body and type fields; the user id and token come
 * from the stored user. A RES_CODE of "1" counts as sent and any other code as failed. A network
 * error gets its own toast. Nothing is returned to the caller and the request is never retried.
 */
package ir.sellario.Entity_Message.Base;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Coole.Coole;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Tools.REST;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one message from the logged-in user to item_message.php and toasts the outcome.
 */
public class Message_Sender {

    private static final String TAG = "Message_Sender";

    /**
     * Used for preferences, REST and the toasts inside the Volley callbacks, so it must still be
     * valid when the response arrives.
     */
    private Context mContext;

    public Message_Sender(Context context) {
        mContext = context;
    }

    /**
     * Every argument goes to the server unchanged under a parameter of the same name, together
     * with ID_Users, Token and Type "Send_Message".
     */
    public void Send_Message(final String ID_Rx, final String Item_ID, final String Item_Type,
                             final String Body_Subject, final String Body_Text, final String Body_Image,
                             final String Message_Type, final String Value_Sent) {

        String Message_URL = Shared_Servers.get_one(mContext, "URL_Server") + "item_message.php";
        // Read when Send_Message is called and captured by the request's getParams.
        final String ID_Users = Shared_User.get_one(mContext, "ID_Users");
        final String Token = Shared_User.get_one(mContext, "Token");

        StringRequest strReq = new StringRequest(Request.Method.POST, Message_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                REST rest = new REST(mContext, response);
                Log.d(TAG, "RES_CODE: " + rest.getRES_CODE());
                // Comparing from the literal side means a null RES_CODE gives the failure toast
                // rather than an exception.
                if ("1".equals(rest.getRES_CODE()))
                    Toast.makeText(mContext, "پیام شما ارسال شد", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(mContext, "ارسال پیام انجام نشد", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                Toast.makeText(mContext, "خطای اتصال به شبکه .. مجددا سعی نمایید", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ID_Users", ID_Users);
                params.put("Token", Token);
                params.put("Type", "Send_Message");
                params.put("ID_Rx", ID_Rx);
                params.put("Item_ID", Item_ID);
                params.put("Item_Type", Item_Type);
                params.put("Body_Subject", Body_Subject);
                params.put("Body_Text", Body_Text);
                params.put("Body_Image", Body_Image);
                params.put("Message_Type", Message_Type);
                params.put("Value_Sent", Value_Sent);
                return params;
            }
        };

        // 20 second timeout with zero retries, so a timed-out POST is not sent a second time.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        Coole.getInstance().addToRequestQueue(strReq, "Send_Message");
    }
}
