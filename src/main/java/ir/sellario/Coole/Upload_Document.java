/*
 * Re-encodes a Base64 image as a 1024 by 1024 JPEG, plus an optional 320 by 320 thumbnail, and
 * posts it with the stored user ID and Token to upload_documents.php under the server base from
 * Shared_Servers, through the Volley queue reached via Coole. Three entry points share that
 * preparation: one hands the raw response to a callback, one returns the path held in Uploaded_URL
 * while its listener updates that field later, and one blocks on a future for a JSON reply.
 * Make_Output does all image decoding, scaling and encoding.
 */
package ir.sellario.Coole;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Tools.REST;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class Upload_Document
{
    /**
     * Receives the server's raw response text; Do_Upload_CallBack does not call it on network
     * errors.
     */
    public interface VolleyCallback
    {
        void onSuccessResponse(String result);
    }

    // CONSTRACTOR
    public Upload_Document(Context context)
    {
    }

    /**
     * Gates only the UPLOAD-tagged logs; the CCC and JSON logs are written regardless.
     */
    private boolean LOG_ENABLED = true;

    /**
     * Target edges in pixels; Make_Output scales to exactly this width and height, so aspect ratio
     * is not kept.
     */
    private int Thumb_Dimension = 320;
    private int Full_Dimension = 1024;
    /**
     * JPEG quality from 0 to 100 passed to Bitmap.compress; the thumbnail uses the lower value.
     */
    private int Thumb_Quality = 55;
    private int Full_Quality = 65;

    /**
     * Written by the Do_Upload listener and by Do_Upload_Sync, and read as their return value; it
     * is null until one of them has stored something.
     */
    private String Uploaded_URL;

    public void Do_Upload_CallBack(
                                        final Context context,
                                        final String Upload_Code,
                                        final String ID_Item,
                                        final String File_Ext,
                                        final boolean Generate_Thumb,
                                        final String File_Content,
                                        final VolleyCallback callback
                                   )
    {
        if(LOG_ENABLED==true) Log.d("UPLOAD","Do_Upload_CallBack " + Upload_Code);

        // With Generate_Thumb false the thumbnail field is sent as an empty string; otherwise both
        // encodings run on the calling thread before anything is queued.
        final String Content_Base64_Thumb = (Generate_Thumb == false)
                ?
                ""
                :
                Make_Output(File_Content, Thumb_Quality,Thumb_Dimension,Thumb_Dimension);

        final String Content_Base64_Full =
                Make_Output(File_Content, Full_Quality,Full_Dimension,Full_Dimension);

        // The file name is appended directly, so the stored URL_Docs_Upload value must end with a
        // slash.
        String URL_Server = Shared_Servers.get_one(context,"URL_Docs_Upload") + "upload_documents.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_Server,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // The raw body goes to the callback unparsed; judging success from it is
                        // left to the caller.
                        callback.onSuccessResponse(response);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Log.d("CCC","Volley Error: " + error.toString());
                        // On error the callback is never called; the user only sees a Toast with
                        // the error text followed by the word error.
                        Toast.makeText(context, error + "error", Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls getParams when it builds the form body, so the user ID and Token
                // are read at send time, not when the request was created.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID_Users", Shared_User.get_one(context,"ID_Users"));
                params.put("ID_Item", ID_Item);
                params.put("Token", Shared_User.get_one(context,"Token"));
                params.put("File_Content", Content_Base64_Full);
                params.put("File_Content_Thumb", Content_Base64_Thumb);
                params.put("File_Ext", File_Ext);
                params.put("Upload_Code", Upload_Code);
                return params;
            }
        };

        int socketTimeout = 20000;
        // 20 s timeout with one retry; a backoff multiplier of 1 adds the current timeout again,
        // so the retry waits up to 40 s.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        stringRequest.setRetryPolicy(policy);
        Coole.getInstance().addToRequestQueue(stringRequest, "Do_Upload_CallBack");




    }
    public String Do_Upload(
                                    final Context context,
                                    final String Upload_Code,
                                    final String ID_Item,
                                    final String File_Ext,
                                    final boolean Generate_Thumb,
                                    final String File_Content
                            )
    {
        if(LOG_ENABLED==true) Log.d("UPLOAD","Do_Upload " + Upload_Code);

        final String Content_Base64_Thumb = (Generate_Thumb == false)
                ?
                ""
                :
                Make_Output(File_Content, Thumb_Quality,Thumb_Dimension,Thumb_Dimension);

        final String Content_Base64_Full =
                Make_Output(File_Content, Full_Quality,Full_Dimension,Full_Dimension);

        String URL_Server = Shared_Servers.get_one(context,"URL_Docs_Upload") + "upload_documents.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_Server,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            // Only a RES_CODE of "1" stores the returned path; any other code
                            // leaves Uploaded_URL as it was.
                            REST My_REST = new REST(context,response);
                            if (My_REST.getRES_CODE().equals("1"))
                            {
                                Uploaded_URL = My_REST.getRES_VAL_String("path");
                            }
                        }
                        catch (JSONException ex)
                        {
                            Log.d("JSON Exception", ex.toString());
                            Toast.makeText(context, "خطای بارگذاری", Toast.LENGTH_LONG).show();
                            Uploaded_URL = "void";
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only passed to VolleyLog.d, which prints nothing unless
                        // Volley debug logging is on; Uploaded_URL is left unchanged.
                        VolleyLog.d("TAG","Error: " + error.getMessage());
                    }
                }) {

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID_Users", Shared_User.get_one(context,"ID_Users"));
                params.put("ID_Item", ID_Item);
                params.put("Token", Shared_User.get_one(context,"Token"));
                params.put("File_Content", Content_Base64_Full);
                params.put("File_Content_Thumb", Content_Base64_Thumb);
                params.put("File_Ext", File_Ext);
                params.put("Upload_Code", Upload_Code);
                return params;
            }
        };

        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        stringRequest.setRetryPolicy(policy);
        Coole.getInstance().addToRequestQueue(stringRequest, "Do_Upload");
        // The listener runs only after the response arrives, so this logs and returns the value
        // Uploaded_URL held when the request was queued, for example null on a fresh instance or
        // the path from an earlier upload.
        Log.d("CCC","NEW PIC URL:" + Uploaded_URL);
        return Uploaded_URL;
    }
    public String Do_Upload_Sync(
             final Context context,
             final String Upload_Code,
             final String ID_Item,
             final String File_Ext,
             final boolean Generate_Thumb,
             final String File_Content)
    {
        if(LOG_ENABLED==true) Log.d("UPLOAD","Do_Upload_Sync " + Upload_Code);

        final String Content_Base64_Thumb = (Generate_Thumb == false)
                ?
                ""
                :
                Make_Output(File_Content, Thumb_Quality,Thumb_Dimension,Thumb_Dimension);

        final String Content_Base64_Full =
                Make_Output(File_Content, Full_Quality,Full_Dimension,Full_Dimension);

        String URL_Server = Shared_Servers.get_one(context,"URL_Docs_Upload") + "upload_documents.php";

        // This variant sends the same seven fields as a JSON body rather than form parameters; a
        // JSONException while filling it is printed and the request still goes out with the fields
        // added so far.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("ID_Users", Shared_User.get_one(context,"ID_Users"));
            jsonObject.put("ID_Item", ID_Item);
            jsonObject.put("Token", Shared_User.get_one(context,"Token"));
            jsonObject.put("File_Content", Content_Base64_Full);
            jsonObject.put("File_Content_Thumb", Content_Base64_Thumb);
            jsonObject.put("File_Ext", File_Ext);
            jsonObject.put("Upload_Code", Upload_Code);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The future serves as both listener and error listener, turning the queued request into a
        // value that get() waits for.
        RequestFuture<JSONObject> future = RequestFuture.newFuture();

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, URL_Server, jsonObject, future, future);

        Coole.getInstance().addToRequestQueue(jsObjRequest, "Do_Upload_Sync");

        try {
            // get() blocks with no time limit until Volley delivers, so this method must run off
            // the main thread, where Volley normally delivers results.
            JSONObject response = future.get();

            // A reply without a path key throws JSONException, and the method then returns an
            // empty string.
            Uploaded_URL = response.getString("path");
            Log.d("CCC","NEW SYNC RESULT:" + Uploaded_URL);
            return Uploaded_URL;
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.d("CCC","Sync upload interrupted: " + e.toString());
        }
        catch (ExecutionException e) {
            // Network and server errors arrive wrapped in ExecutionException and end in the
            // empty-string return.
            Log.d("CCC","Sync upload failed: " + e.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }
    private String Make_Output(String File_Content, int Quality, int Width, int Height)
    {
        if(LOG_ENABLED==true) Log.d("UPLOAD","Make_Output");

        String Output = "";
        // An empty File_Content returns at once with an empty string, so uploading without an
        // image sends empty content fields.
        if (File_Content.equals("") == true)
        {
            return Output;
        }

        // Invalid Base64 makes decode throw IllegalArgumentException, which propagates to the
        // upload method.
        byte[] Bitmap_bytes = Base64.decode(File_Content.getBytes(), Base64.DEFAULT);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;

        // decodeByteArray returns null for bytes that are not an image, and createScaledBitmap
        // then throws.
        Bitmap Bitmap_Default = BitmapFactory.decodeByteArray(Bitmap_bytes, 0, Bitmap_bytes.length,options);

        Bitmap Bitmap_Default_Org;
        // With filter false the scaling uses nearest-neighbour sampling, and both sides are
        // forced: a 2000 by 1000 photo becomes 1024 by 1024, losing its 2:1 shape.
        Bitmap_Default_Org = Bitmap.createScaledBitmap(Bitmap_Default, Width, Height, false);

        ByteArrayOutputStream FinalStream = new ByteArrayOutputStream();
        Bitmap_Default_Org.compress(Bitmap.CompressFormat.JPEG, Quality, FinalStream);
        byte[] FinalBytes = FinalStream.toByteArray();

        System.gc();

        // NO_WRAP keeps the Base64 output on one line with no newline characters inside the form
        // or JSON field.
        Output = Base64.encodeToString(FinalBytes, Base64.NO_WRAP);
        return Output;
    }
}
