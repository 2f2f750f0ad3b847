/*
 * Shows a report form for one product, with category checkboxes and a free-text note, and posts
 * the report to the server's report_crime.php endpoint. onCreateView reads the product from the
 * fragment arguments and builds the endpoint URL. onClick then either turns the checkbox states
 * into a digit string and calls Send_Report, or pops the back stack. Send_Report queues a Volley
 * POST on the app-wide queue and shows a toast for the server's reply message. The user id and
 * token are stored in fields by onClick just before Send_Report runs, and getParams reads those
 * fields when Volley builds the request body.
 */
package ir.sellario.Entity_Product.Report;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Model.Item_Goods_Model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Report_Product_Fragment extends Fragment implements View.OnClickListener {

    private String mParam1, mParam2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private CheckBox Chk_1, Chk_2, Chk_3, Chk_4, Chk_5, Chk_6, Chk_7, Chk_8, Chk_9;
    private Boolean R_code1, R_code2, R_code3, R_code4, R_code5, R_code6, R_code7, R_code8, R_code9;
    private EditText Report_Note;
    private String Report_Codes;
    private String Report_Market_URL;
    private String Token;
    private String ID_Users;
    private String ID_Product;
    private Item_Goods_Model IGM;
    private TextView Product_Name;
    private Button Btn_Send, Btn_Cancel;

    /**
     * Builds the fragment with two string arguments. onCreateView also needs an Item_Goods_Model
     * under the "data" key, which this factory does not add, so callers that use it must put that
     * key into the arguments themselves.
     */
    public static Report_Product_Fragment newInstance(String param1, String param2) {
        Report_Product_Fragment fragment = new Report_Product_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Report_Product_Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.product_report_crime, container, false);

        // The server base URL comes from stored settings, and the fixed endpoint name is appended
        // each time the view is created.
        Report_Market_URL = Shared_Servers.get_one(this.getActivity(), "URL_Server") + "report_crime.php";
        Report_Note = (EditText) view.findViewById(R.id.txt_report_details);
        Chk_1 = (CheckBox) view.findViewById(R.id.chk_1);
        Chk_2 = (CheckBox) view.findViewById(R.id.chk_2);
        Chk_3 = (CheckBox) view.findViewById(R.id.chk_3);
        Chk_4 = (CheckBox) view.findViewById(R.id.chk_4);
        Chk_5 = (CheckBox) view.findViewById(R.id.chk_5);
        Chk_6 = (CheckBox) view.findViewById(R.id.chk_6);
        Chk_7 = (CheckBox) view.findViewById(R.id.chk_7);
        Chk_9 = (CheckBox) view.findViewById(R.id.chk_9);

        Btn_Send = (Button) view.findViewById(R.id.btn_send_report);
        Btn_Send.setOnClickListener(this);

        Btn_Cancel = (Button) view.findViewById(R.id.btn_cancel_report);
        Btn_Cancel.setOnClickListener(this);

        Product_Name = (TextView) view.findViewById(R.id.txt_product_name);

        // Requires arguments that hold a parcelable Item_Goods_Model under "data". Without them
        // getArguments() or IGM is null and this line or the next throws. The product id sent with
        // every report comes from here.
        IGM = getArguments().getParcelable("data");
        ID_Product = String.valueOf(IGM.getIDProduct());
        Product_Name.setText(String.valueOf(IGM.getTitle()));

        return view;
    }

    @Override
    public void onClick(View v) {
        //VIBRATE
        Vibrator v_zarb = (Vibrator) this.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Every button click, send or cancel alike, vibrates for 100 ms when the device has a
        // vibrator.
        if (v_zarb.hasVibrator()) {
            v_zarb.vibrate(100);
        }

        switch (v.getId()) {
            case R.id.btn_send_report:
                int R_Check1 = Chk_1.isChecked() ? 1 : 0;
                int R_Check2 = Chk_2.isChecked() ? 1 : 0;
                int R_Check3 = Chk_3.isChecked() ? 1 : 0;
                int R_Check4 = Chk_4.isChecked() ? 1 : 0;
                int R_Check5 = Chk_5.isChecked() ? 1 : 0;
                int R_Check6 = Chk_6.isChecked() ? 1 : 0;
                int R_Check7 = Chk_7.isChecked() ? 1 : 0;
                int R_Check9 = Chk_9.isChecked() ? 1 : 0;

                // Builds a nine-character flag string, one digit per category in order 1 to 9,
                // where the eighth position is always the literal 0. Example: only boxes 1 and 3
                // checked gives "101000000", and only box 9 checked gives "000000001".
                Report_Codes = String.valueOf(R_Check1) + String.valueOf(R_Check2) + String.valueOf(R_Check3) + String.valueOf(R_Check4) + String.valueOf(R_Check5) + String.valueOf(R_Check6) + String.valueOf(R_Check7) + String.valueOf(0) + String.valueOf(R_Check9);
                String R_Notes = Report_Note.getText().toString();

                // ID_Users and Token are kept in fields here because getParams in Send_Report
                // reads the fields, not the idUsers argument, so they must be set before the
                // request is queued.
                ID_Users = Shared_User.get_one(this.getActivity(), "ID_Users");
                Token = Shared_User.get_one(this.getActivity(), "Token");

                Send_Report(ID_Users, ID_Product, Report_Codes, R_Notes);

                // The toast appears as soon as the request is queued, before any server reply
                // arrives.
                Toast.makeText(this.getActivity(), "ارسال گزارش ...", Toast.LENGTH_LONG).show();

                break;
            case R.id.btn_cancel_report:
                // Cancel returns to the previous back-stack entry without sending anything.
                this.getFragmentManager().popBackStack();

                break;
        }
    }

    private void Send_Report(final String idUsers, final String ID_Product, final String Report_Cases, final String Report_Details) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Report_Market_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the fragment is detached; with no activity
                        // there is no context for a Toast, so the reply is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        String Ret_message = null;

                        try {
                            JSONObject Report_Res = new JSONObject(response);

                            Ret_message = Report_Res.getString("message");
                            // Only the listed messages are handled. DB_Error:1 shows a connection
                            // error toast and Added shows a success toast; DB_Error:2 and any
                            // other text show nothing. A reply without a "message" key lands in
                            // the catch below.
                            switch (Ret_message) {
                                case "DB_Error:1":
                                    Toast.makeText(getActivity(), "خطا در برقراری ارتباط با سرور", Toast.LENGTH_LONG).show();
                                    break;
                                case "DB_Error:2":
                                    break;
                                case "Added":
                                    Toast.makeText(getActivity(), "گزارش شما با موفقیت ثبت شد", Toast.LENGTH_LONG).show();
                                    new JSONObject(Report_Res.getString("ID_Users")).getString("ID_Users");
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures, and timeouts after the last retry, are only logged, so
                        // the user sees no message.
                        VolleyLog.d("TAG", "Error: " + error.getMessage());

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the field values current
                // at that moment are what get sent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ID_Users", Report_Product_Fragment.this.ID_Users);
                params.put("Token", Report_Product_Fragment.this.Token);
                params.put("Type", "Product");
                params.put("ID_Item", ID_Product);
                params.put("Report_Code", Report_Cases);
                params.put("Report_Note", Report_Details);
                return params;
            }
        };

        // The initial timeout is 10 s with up to 2 retries, so at most three attempts. With a
        // multiplier of 1.0, Volley doubles the timeout on each retry: 10 s, 20 s, 40 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
        Coole.getInstance().addToRequestQueue(stringRequest, "Send_Report");

    }

}
