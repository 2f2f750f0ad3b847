package ir.sellario.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Turns a flat JSON object such as {"1001":2} into a map (Item_Users_Model.Fav_Subjobs).
 */
public class JsonHelper {

    /**
     * A null object (its text did not parse) throws JSONException, which the callers catch.
     */
    public static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        if (object == null) {
            throw new JSONException("No JSON object to convert");
        }
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }
}
