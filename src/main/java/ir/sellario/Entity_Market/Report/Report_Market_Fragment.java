/*
 * Shows a report form for one market and posts the user's report to the server. onCreateView
 * inflates the form, builds the endpoint from the stored server URL and reads the market from a
 * Parcelable argument under "data", so that argument must exist before the view is created. The
 * send button packs the checkbox states into a nine-character code string, reads the user ID and
 * token from stored user data and hands everything to Send_Report, which queues a Volley POST. The
 * cancel button pops the back stack. The server's "message" field decides which toast, if any,
 * follows the reply.
 */
package ir.sellario.Entity_Market.Report;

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
import ir.sellario.Model.Item_Shops_Model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Report_Market_Fragment extends Fragment implements View.OnClickListener{
    /**
     * ID_Users and Token are set in onClick just before Send_Report. The request's getParams reads
     * these fields, and ID_Market, at send time, so they must hold the latest values.
     */
    private String ID_Users;
    private String ID_Market;
    private String Token;
    private String Report_Market_URL;

    private CheckBox Chk_1, Chk_2, Chk_3, Chk_4, Chk_5, Chk_6, Chk_7, Chk_8, Chk_9;
    private EditText Report_Note;

    /**
     * Nine characters, each '0' or '1', in checkbox order. It is rebuilt on every send.
     */
    private String Report_Codes;
    private Boolean R_code1 , R_code2 , R_code3 , R_code4 , R_code5 , R_code6 , R_code7 , R_code8 , R_code9;

    private TextView Market_Name;
    private Button Btn_Send, Btn_Cancel;

    private Item_Shops_Model ISM;

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Fragments built here carry only the two strings. onCreateView also reads a Parcelable under
     * "data" from the same arguments Bundle, so a caller must add it before the view is created.
     */
    public static Report_Market_Fragment newInstance(String param1, String param2) {
        Report_Market_Fragment fragment = new Report_Market_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Report_Market_Fragment() {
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

        View rootView = inflater.inflate(R.layout.market_report_crime, container, false);

        // The server base URL is looked up each time the view is created, so a changed server
        // setting applies the next time the form is shown.
        Report_Market_URL =
                Shared_Servers.get_one(getActivity(), "URL_Server") + "report_crime.php";

        Report_Note = (EditText)rootView.findViewById(R.id.txt_report_details);

        Chk_1 = (CheckBox)rootView.findViewById(R.id.chk_1);
        Chk_2 = (CheckBox)rootView.findViewById(R.id.chk_2);
        Chk_3 = (CheckBox)rootView.findViewById(R.id.chk_3);
        Chk_4 = (CheckBox)rootView.findViewById(R.id.chk_4);
        Chk_5 = (CheckBox)rootView.findViewById(R.id.chk_5);
        Chk_6 = (CheckBox)rootView.findViewById(R.id.chk_6);
        Chk_9 = (CheckBox)rootView.findViewById(R.id.chk_9);

        Btn_Send = (Button)rootView.findViewById(R.id.btn_send_report);
        Btn_Send.setOnClickListener(this);
        Btn_Cancel = (Button)rootView.findViewById(R.id.btn_cancel_report);
        Btn_Cancel.setOnClickListener(this);

        Market_Name = (TextView)rootView.findViewById(R.id.txt_market_name);

        // getArguments() must be non-null and must hold an Item_Shops_Model under "data".
        // Otherwise ISM is null and the next line throws.
        ISM = getArguments().getParcelable("data");

        // The market ID is kept as a String because the POST form carries only strings.
        ID_Market = String.valueOf(ISM.getID_Market());

        Market_Name.setText(String.valueOf(ISM.getName_Market()));

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // A 100 ms vibration gives touch feedback for either button. It is skipped on devices
        // without a vibrator.
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (v.hasVibrator()) {
            v.vibrate(100);
        }
        switch (view.getId()){
            case R.id.btn_cancel_report:
                // Cancel returns to the previous back-stack entry and discards anything typed into
                // the form.
                this.getFragmentManager().popBackStack();
                break;

            case R.id.btn_send_report:

                boolean code1 = Chk_1.isChecked();
                boolean code2 = Chk_2.isChecked();
                boolean code3 = Chk_3.isChecked();
                boolean code4 = Chk_4.isChecked();
                boolean code5 = Chk_5.isChecked();
                boolean code6 = Chk_6.isChecked();

                // Example: with boxes 1, 4 and 9 checked, the string is "100100001".
                boolean code9 = Chk_9.isChecked();

                // Codes 7 and 8 are always sent as 0
                Report_Codes =
                        String.valueOf(code1 ? 1 : 0) +
                                String.valueOf(code2 ? 1 : 0) +
                                String.valueOf(code3 ? 1 : 0) +
                                String.valueOf(code4 ? 1 : 0) +
                                String.valueOf(code5 ? 1 : 0) +
                                String.valueOf(code6 ? 1 : 0) +
                                String.valueOf(0) +
                                String.valueOf(0) +
                                String.valueOf(code9 ? 1 : 0);

                // The free-text note may be empty and is sent as typed.
                String Report_Details = Report_Note.getText().toString();

                // The user ID and token are read at send time and stored in fields, because
                // getParams takes them from the fields and not from the method arguments.
                ID_Users = Shared_User.get_one(getActivity(), "ID_Users");
                Token = Shared_User.get_one(getActivity(), "Token");

                Send_Report(ID_Users, ID_Market, Report_Codes, Report_Details);
                // This toast shows as soon as the request is queued, before any reply. The outcome
                // toast, if any, comes later from onResponse.
                Toast.makeText(getActivity(),"\u0627\u0631\u0633\u0627\u0644 \u06af\u0632\u0627\u0631\u0634 ...", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Queues the report POST and returns at once, and the reply is handled in the callbacks below.
     * getParams takes the user ID, token and market ID from the fields, and the codes and note
     * from this method's arguments.
     */
    private void Send_Report(final String IDUsers, final String IDMarket, final String ReportCodes, final String ReportDetails){
        StringRequest Send_Report_Request =
                new StringRequest(Request.Method.POST, Report_Market_URL, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the fragment has left its activity. With no
                        // activity there is no context for a toast, so the reply is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject REST = new JSONObject(response);
                            // If "message" is missing, getString throws JSONException, which is
                            // caught below, and no toast is shown.
                            String MSG      = REST.getString("message");

                            // "DB_Error:2" and any message not listed here show nothing.
                            switch (MSG){
                                case "Added":
                                    Toast.makeText(getActivity(),"\u06af\u0632\u0627\u0631\u0634 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062b\u0628\u062a \u0634\u062f", Toast.LENGTH_LONG).show();
                                    // The "ID_Users" value is a JSON object encoded as a string,
                                    // so it is parsed a second time. If that parse fails, the
                                    // catch below handles it after the success toast has already
                                    // shown.
                                    JSONObject RES_VAL_OBJECT = new JSONObject(REST.getString("ID_Users"));
                                    String ID_Sotre = RES_VAL_OBJECT.getString("ID_Users");
                                    break;

                                case "DB_Error:1":
                                    Toast.makeText(getActivity(),"\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631", Toast.LENGTH_LONG).show();
                                    break;

                                case "DB_Error:2":
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are only logged, so the user sees only the toast
                        // shown at send time.
                        VolleyLog.d("TAG", "Error: " + error.getMessage());
                    }
                }){

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> Params = new HashMap<String, String>();

                        Params.put ("ID_Users" , ID_Users);
                        Params.put ("Token" , Token);

                        // Every report from this form has Type fixed to "Market" and sends the
                        // market ID as ID_Item.
                        Params.put ("Type" , "Market");

                        Params.put ("ID_Item" , ID_Market);

                        Params.put ("Report_Code" , ReportCodes);
                        Params.put ("Report_Note", ReportDetails);

                        return Params;
                    }
                };
        // The first attempt waits 10 s. With two retries and the default multiplier of 1, the
        // retries wait 20 s and then 40 s, so one send can reach the server up to three times.
        Send_Report_Request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        Coole.getInstance().addToRequestQueue(Send_Report_Request,"Send_Report");
    }
}
