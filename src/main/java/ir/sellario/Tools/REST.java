/*
 * Parses a server's JSON reply into its RES_* fields and reacts to them at once. The constructor
 * stores the context before calling setRESULT, which needs it for its toasts and redirect. Missing
 * or null fields become "", and RES_VAL is parsed further into a JSONObject or JSONArray according
 * to its first token. The getters expose the parsed values; if the reply isn't valid JSON, the
 * error is only logged and fields not yet parsed stay null.
 */
package ir.sellario.Tools;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import ir.sellario.Coole.R;
import ir.sellario.Entity_User.Create.Create_User_FragmentActivity;
import ir.sellario.Initial.Shared_User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class REST {
    ////initial////
    private Context mContext ;
    private String RES_AUTH ;
    private String RES_CODE ;
    private String RES_MSG ;
    private String RES_SHOW ;
    private String RES_TOAST ;
    private String RES_ERR ;
    private String RES_VAL_Str;

    private String resultString;
    private JSONObject RES_VAL_OBJECT ;
    private JSONArray RES_VAL_ARRAY;
    private Object json_detector;

    public REST(final Context context, String Result) {
        ////initialing////
        mContext = context;
        setRESULT(Result);
    }

    public void setRESULT(String result){
        resultString = result;
        try {JSONObject resultObject = new JSONObject(result);
            // isNull is true both for an absent key and for a JSON null. getString also turns
            // numbers into text, so a RES_AUTH of 0 becomes "0".
            RES_AUTH = !resultObject.isNull("RES_AUTH")?resultObject.getString("RES_AUTH"):"";
            RES_CODE = !resultObject.isNull("RES_CODE")?resultObject.getString("RES_CODE"):"";
            RES_MSG = !resultObject.isNull("RES_MSG")?resultObject.getString("RES_MSG"):"";
            RES_SHOW = !resultObject.isNull("RES_SHOW")?resultObject.getString("RES_SHOW"):"";
            RES_TOAST = !resultObject.isNull("RES_TOAST")?resultObject.getString("RES_TOAST"):"";
            RES_ERR = !resultObject.isNull("RES_ERR")?resultObject.getString("RES_ERR"):"";
            RES_VAL_Str = !resultObject.isNull("RES_VAL")?resultObject.getString("RES_VAL"):"";

            // Server unavailable: clear the stored user and restart at user creation
            if(RES_MSG.equals("SERVER_UNAVAILABLE")){
                Shared_User.clear_all(mContext);
                Intent GotoNext = new Intent(mContext, Create_User_FragmentActivity.class);
                // NEW_TASK lets a non-Activity context start the screen, and together with
                // CLEAR_TASK it wipes the existing task so back navigation cannot return to it.
                GotoNext.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GotoNext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                GotoNext.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                mContext.startActivity(GotoNext);}

            if(RES_VAL_Str.length()>0){
                // nextValue reads only the first value, to tell an object from an array. RES_VAL
                // may arrive as nested JSON or as a string holding JSON, since getString yields
                // the text either way. A scalar RES_VAL leaves both parsed fields null.
                json_detector = new JSONTokener(RES_VAL_Str).nextValue();
                if(json_detector instanceof JSONObject){RES_VAL_OBJECT = new JSONObject(RES_VAL_Str);}
                else if(json_detector instanceof JSONArray){RES_VAL_ARRAY = new JSONArray(RES_VAL_Str);}}

            if(RES_TOAST.length()>0){Toast.makeText(mContext,RES_TOAST,Toast.LENGTH_LONG).show();}
            // Only a RES_AUTH of "0" shows the not-authenticated message; any other non-empty
            // value shows nothing.
            if(RES_AUTH.length()>0){if(RES_AUTH.equals("0")){Toast.makeText(mContext,R.string.Volley_Rest_Not_Authenticated,Toast.LENGTH_SHORT).show();}}

        } catch (JSONException e) {e.printStackTrace();Log.d("Volley", "JSON Error:" + e);}}

    public String getRES_AUTH() {return RES_AUTH;}
    public String getRES_CODE() {return RES_CODE;}
    public String getRES_MSG() {return RES_MSG;}
    public String getRES_SHOW() {return RES_SHOW;}
    public String getRES_TOAST() {return RES_TOAST;}
    public String getRES_ERR() {return RES_ERR;}
    public String getRES_VAL_Str() {return RES_VAL_Str;}
    public JSONObject getRES_VAL_OBJECT() {return RES_VAL_OBJECT;}
    /**
     * These read from RES_VAL_OBJECT, so they work only when RES_VAL was an object; otherwise that
     * field is null and the call fails.
     */
    public String getRES_VAL_String (String Field_Name) throws JSONException {return getRES_VAL_OBJECT().getString(Field_Name);}
    public int getRES_VAL_Int (String Field_Name) throws JSONException {return getRES_VAL_OBJECT().getInt(Field_Name);}
    public double getRES_VAL_Double (String Field_Name) throws JSONException {return getRES_VAL_OBJECT().getDouble(Field_Name);}
    public JSONArray getRES_VAL_ARRAY() {return RES_VAL_ARRAY;}
    public Object getJson_detector() {return json_detector;}
    public JSONObject getRES_VAL_ARRAY_OBJECT(int item_i) throws JSONException {return getRES_VAL_ARRAY().getJSONObject(item_i);}
}
