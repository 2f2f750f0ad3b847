/*
 * Lists the user's outbox messages page by page in a sticky-header list with pull-to-refresh.
 * onCreateView wires up the list, the footer status text, the loading animation and the listeners.
 * Pages are requested by the scroll listener when the end of the list comes near, and by
 * Refresh_Messages. Load_Messages queues a Volley POST for rangeLimit rows from offset firstLimit
 * and appends the parsed rows to MessagesModelList. flag_loading keeps at most one page in flight
 * and stops paging after a short page. Each refresh increments loadGeneration so that replies to
 * older requests are ignored.
 */
package ir.sellario.Entity_Message.Box_List;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Model.Item_Messages_Model;
import ir.sellario.Tools.REST;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class Message_1_Outbox_Frag extends Fragment {
    /**
     * Backing list shared with the adapter. Each page reply appends rows to it, and only
     * Refresh_Messages clears it.
     */
    private ArrayList<Item_Messages_Model> MessagesModelList = new ArrayList<>();
    private ListAdapter_Messages MessagesListAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private StickyListHeadersListView Messages_ListView;
    private TextView StickyHeader_Text;
    private TextView Footer_Text;

    //--------------------------------------------------

    private Vibrator vib;

    /**
     * Both values are read once in onCreateView, and getParams reads Token directly from this
     * field.
     */
    private String Token, ID_Users;
    private View rootView;

    //--------------------------------------------------

    private HashMap<String, String> Filters = new HashMap<String, String>();
    private HashMap<String, String> Sorts   = new HashMap<String, String>();

    //--------------------------------------------------

    private String Messages_Connection_URL;
    private ImageView Messages_Loading_Image;
    private AnimatedVectorDrawable Anim_Messages_Loading_Image;

    //--------------------------------------------------

    private boolean _hasLoadedOnce = false;
    private boolean _hasSavedInstance = false;
    private Context mContext;

    /**
     * True while a page request is in flight, and also after the end of the list has been reached.
     * The scroll listener starts a load only while it is false.
     */
    private boolean flag_loading = false;
    /**
     * Refresh_Messages increments this. Each request records the value when it starts and drops
     * its reply if the value has changed since, so a page requested before a refresh is never
     * appended to the refreshed list.
     */
    private int loadGeneration = 0;

    private int CounterLocation = 0;
    private int CounterAdapter;

    /**
     * firstLimit is the offset of the next page: the scroll listener sets it to the current row
     * count, and a refresh resets it to "0". rangeLimit is the page size and also the threshold
     * that detects the last page.
     */
    private String firstLimit = "0";
    private String rangeLimit = "14";

    /**
     * headItems is subtracted from the list positions in the scroll math. earlyLoading is how many
     * rows before the end a new page is requested.
     */
    private int headItems = 1;
    private int earlyLoading = 7;

    public Message_1_Outbox_Frag(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){

        rootView      = inflater.inflate(R.layout.list_messages,container, false);

        vib           = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);

        Messages_Connection_URL = Shared_Servers.get_one(getActivity(), "URL_Server") + "getdata_messages.php";

        ID_Users = Shared_User.get_one(getActivity(), "ID_Users");
        Token    = Shared_User.get_one(getActivity(), "Token");

        mContext = rootView.getContext();

        Messages_ListView = (StickyListHeadersListView) rootView.findViewById(R.id.messages_inbox_listview);

        StickyHeader_Text = (TextView) rootView.findViewById(R.id.stickyheader_text);

        View Footer_View = inflater.inflate(R.layout.lists_footer,null, false);

        // The footer row holds the status text: loading, end of list or error.
        Messages_ListView.addFooterView(Footer_View);
        Footer_Text = (TextView)rootView.findViewById(R.id.lists_footer_text);

        MessagesListAdapter = new ListAdapter_Messages(getActivity(), MessagesModelList);
        Messages_ListView.setAdapter(MessagesListAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        Messages_Loading_Image = (ImageView) rootView.findViewById(R.id.messages_loading_circle);

        // The cast requires the image's drawable to be an AnimatedVectorDrawable.
        Anim_Messages_Loading_Image = (AnimatedVectorDrawable) Messages_Loading_Image.getDrawable();

        Messages_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
            {
                int lastInScreen = firstVisibleItem + visibleItemCount + 1;
                // Example with headItems 1 and earlyLoading 7: first 3, visible 8 and total 16
                // give lastInScreen 12, adjusted 10 and adjustedTotal 15. Since 15 <= 17, a load
                // starts.
                int adjustedLastInScreen = lastInScreen - headItems - 1;
                int adjustedTotal = totalItemCount - headItems;
                // Counts only data rows, so it equals the offset of the next row to fetch.
                int currentItemsCount = MessagesModelList.size();

                //STARTED LOADING (earlyLoading ITEMS LEFT)
                if (adjustedTotal <= (adjustedLastInScreen + earlyLoading) && totalItemCount != 0)
                {
                    // onScroll fires many times during one scroll. This check keeps it to one
                    // request per page and stops requests after the last page.
                    if(!flag_loading) {

                        firstLimit = String.valueOf(currentItemsCount);

                        Log.d("Method_Run", "Safely Remove Load4");
                        Load_Messages(ID_Users, firstLimit, rangeLimit, Filters, Sorts);
                        // Pins the current first visible row to the top edge of the list.
                        Messages_ListView.setSelectionFromTop(firstVisibleItem, 0);

                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh_Messages();
            }
        });

        return rootView;
    }

    /**
     * Must be called after onCreateView, because Load_Messages uses the views, adapter and ID
     * fields set there.
     */
    public void Refresh_Messages(){
        MessagesModelList.clear();
        // Incremented right after the list is cleared, so replies still in flight from before the
        // clear are discarded instead of appended.
        loadGeneration++;
        try { MessagesListAdapter.notifyDataSetChanged(); } catch (Exception e) { e.printStackTrace(); }

        CounterLocation = 0;
        firstLimit = "0";

        // Clearing filters and sorts means a refresh always reloads the unfiltered outbox from
        // offset 0.
        Filters.clear();
        Sorts.clear();

        Log.d("Method_Run", "Safely Remove Load7");
        Load_Messages(ID_Users, firstLimit, rangeLimit, Filters, Sorts);
        // The swipe spinner is hidden at once, and the loading image shows progress until the
        // reply arrives.
        swipeRefreshLayout.setRefreshing(false);

    }

    /**
     * The parameters shadow the fields with the same names, so the request sends the values passed
     * in here. Token comes from the field.
     */
    private void Load_Messages(final String IDUsers,final String firstLimit,
                               final String rangeLimit,
                               final HashMap Filters,final HashMap Sorts){
        Messages_Loading_Image.setVisibility(View.VISIBLE);
        Anim_Messages_Loading_Image.start();
        Messages_Loading_Image.setEnabled(true);

        // Set before the request is queued, so the scroll listener cannot start a second request
        // for the same page.
        flag_loading = true;

        Footer_Text.setText("\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc ..");
        // Recorded for this request and compared in every callback to detect a refresh that
        // happened in the meantime.
        final int generation = loadGeneration;

        StringRequest Messages_Request = new StringRequest(Request.Method.POST, Messages_Connection_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A stale reply returns before touching the loading image, so the newer
                        // request's spinner stays visible.
                        if (generation != loadGeneration) return;

                        Anim_Messages_Loading_Image.stop();
                        Messages_Loading_Image.setVisibility(View.GONE);
                        Messages_Loading_Image.setEnabled(false);

                        CounterAdapter = MessagesListAdapter.getCount();

                        REST rest = new REST(getContext(), response);

                        if (rest.getRES_VAL_ARRAY() != null) {
                            try {
                                for (int i=0 ; i< rest.getRES_VAL_ARRAY().length() ; i++) {
                                    JSONObject Data = rest.getRES_VAL_ARRAY_OBJECT(i);
                                    Item_Messages_Model IMM = new Item_Messages_Model();
                                    IMM.setAllItems(Data);
                                    MessagesModelList.add(IMM);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            MessagesListAdapter.notifyDataSetChanged();

                            //  LAST ITEM DETECTED (STILL)
                            if (rest.getRES_VAL_ARRAY().length() < Integer.parseInt(rangeLimit)){
                                // A page shorter than rangeLimit means there are no more rows. For
                                // example, with rangeLimit 14 a reply of 9 rows keeps the flag
                                // true, so scrolling stops requesting, and the footer shows the
                                // end-of-list text. A different text is shown when the server
                                // reports OUT_OF_RANGE.
                                flag_loading = true;
                                if (rest.getRES_MSG().equals("OUT_OF_RANGE")){
                                    Footer_Text.setText("\u0627\u0646\u062a\u0647\u0627\u06cc \u062a\u0639\u062f\u0627\u062f \u0645\u062c\u0627\u0632 \u0628\u0631\u0627\u06cc \u0645\u0634\u0627\u0647\u062f\u0647"); }
                                else{ Footer_Text.setText("\u0627\u0646\u062a\u0647\u0627\u06cc \u0644\u06cc\u0633\u062a \u067e\u06cc\u063a\u0627\u0645\u0647\u0627"); }
                            }
                            //  LAST ITEM RELEASED (LOADING)
                            else{
                                // A full page means more rows may exist. Clearing the flag lets
                                // the next scroll near the end fetch from the new row count.
                                flag_loading = false;
                                Footer_Text.setText("");
                            }

                        }else{
                            //  ERROR DETECTED, EMPTY RESULT
                            flag_loading = true;
                            // With no result array, paging stops just as for a short page, and the
                            // footer again tells OUT_OF_RANGE apart from other messages.
                            if (rest.getRES_MSG().equals("OUT_OF_RANGE")){
                                Footer_Text.setText("\u0627\u0646\u062a\u0647\u0627\u06cc \u062a\u0639\u062f\u0627\u062f \u0645\u062c\u0627\u0632 \u0628\u0631\u0627\u06cc \u0645\u0634\u0627\u0647\u062f\u0647"); }
                            else{ Footer_Text.setText("\u0627\u0646\u062a\u0647\u0627\u06cc \u0644\u06cc\u0633\u062a \u067e\u06cc\u063a\u0627\u0645\u0647\u0627"); }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // Errors from a stale request are logged and otherwise ignored.
                if (generation != loadGeneration) return;

                // No rows were added, so clearing the flag lets the next scroll retry the same
                // offset.
                flag_loading = false;

                Footer_Text.setText("\u062e\u0637\u0627\u06cc \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc \u062f\u0627\u062f\u0647 \u0647\u0627 - \u0645\u062c\u062f\u062f \u0633\u0639\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f");
            }
        }) {
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Volley calls parseNetworkError on its network thread, so the footer update is
                // posted to the main looper. The error listener later sets the same text on the
                // main thread.
                if (generation != loadGeneration) return super.parseNetworkError(volleyError);
                flag_loading = false;

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try { Footer_Text.setText("\u062e\u0637\u0627\u06cc \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc \u062f\u0627\u062f\u0647 \u0647\u0627 - \u0645\u062c\u062f\u062f \u0633\u0639\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f"); } catch (Exception e) {}
                    }
                });

                return super.parseNetworkError(volleyError);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put ("ID_Users" 		, IDUsers);
                params.put ("Token"			, Token);
                // Req_Type LIST and Box OUTBOX are fixed for this screen. firstLimit and
                // rangeLimit give the offset and page size, for example "14" and "14" for the
                // second page.
                params.put ("Req_Type" 		, "LIST");
                params.put ("Box" 			, "OUTBOX");
                params.put ("firstLimit" 	, firstLimit);
                params.put ("rangeLimit" 	, rangeLimit);

                // After a refresh both maps are empty and encode as "{}".
                JSONObject jsonFilters = new JSONObject(Filters);
                JSONObject jsonSorts = new JSONObject(Sorts);

                params.put ("F" , jsonFilters.toString());
                params.put ("S" , jsonSorts.toString());

                return params;
            }
        };

        Coole.getInstance().addToRequestQueue(Messages_Request,"Load_Outbox_Messages");
    }

}
