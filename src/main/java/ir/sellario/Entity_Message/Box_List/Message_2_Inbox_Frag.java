/*
 * Shows the inbox as a sticky-header list that fetches pages of 14 messages from the server by
 * POST and appends them as the user scrolls. onCreateView reads the server URL and user
 * credentials from shared storage, then wires up the adapter, a footer status line, and the scroll
 * and swipe-refresh listeners. Scrolling near the end calls Load_Messages with the current list
 * size as the offset, while swipe-to-refresh clears the list and starts again at offset 0. Both
 * paths share flag_loading, so only one page request drives paging at a time, and loadGeneration,
 * so replies to requests started before a refresh are dropped.
 */
package ir.sellario.Entity_Message.Box_List;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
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

public class Message_2_Inbox_Frag extends android.support.v4.app.Fragment{

    private StickyListHeadersListView Messages_ListView;
    private ListAdapter_Messages MessagesListAdapter;
    private TextView Footer_Text;
    private TextView StickyHeader_Text;
    private android.support.v4.widget.SwipeRefreshLayout swipeRefreshLayout;
    private ImageView Messages_Loading_Image;
    private AnimatedVectorDrawable Anim_Messages_Loading_Image;
    /**
     * Backing list shared with the adapter; its size is the offset for the next page request.
     */
    private ArrayList<Item_Messages_Model> MessagesModelList = new ArrayList<>();
    private HashMap<String, String> Filters = new HashMap<>();
    private HashMap<String, String> Sorts = new HashMap<>();

    private View rootView;

    private Vibrator vib;
    private Context mContext;

    /**
     * Holds the adapter's row count, taken just before a reply's rows are appended.
     */
    private int CounterAdapter;
    private int CounterLocation = 0;

    private String ID_Users;
    private String Token;

    private String Messages_Connection_URL;

    private boolean _hasLoadedOnce= false;
    private boolean _hasSavedInstance= false;
    /**
     * True while a request is pending, or after the server has returned a short page; while it is
     * set, scrolling requests no further pages.
     */
    private boolean flag_loading = false;
    /**
     * Incremented on each refresh; each request captures the value it started with, and its
     * callbacks return early when that value no longer matches.
     */
    private int loadGeneration = 0;

    /**
     * Both limits travel as strings in the POST parameters; rangeLimit is also parsed back to an
     * int to detect the last page.
     */
    private String firstLimit = "0"; //Starting Range for Data Request
    private String rangeLimit = "14"; //Data Load Size!!!
    /**
     * Number of non-message rows subtracted from the scroll counts before they are compared.
     */
    private int headItems = 1;
    /**
     * How many rows before the end of the list the next page is requested.
     */
    private int earlyLoading = 7;


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        rootView = inflater.inflate(R.layout.list_messages, container, false);
        vib = ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE));

        Messages_Connection_URL = Shared_Servers.get_one(getActivity(),"URL_Server") + "getdata_messages.php";

        ID_Users = Shared_User.get_one(getActivity(),"ID_Users");
        Token = Shared_User.get_one(getActivity(),"Token");

        mContext = rootView.getContext();

        Messages_ListView = (StickyListHeadersListView) rootView.findViewById(R.id.messages_inbox_listview);
        StickyHeader_Text = (TextView) rootView.findViewById(R.id.stickyheader_text);

        // The footer holds Footer_Text, which reports the loading, end-of-list and error states.
        View view = inflater.inflate(R.layout.lists_footer, null, false);
        Messages_ListView.addFooterView(view);
        Footer_Text = (TextView) rootView.findViewById(R.id.lists_footer_text);

        MessagesListAdapter = new ListAdapter_Messages(getActivity(), MessagesModelList);
        Messages_ListView.setAdapter(MessagesListAdapter);

        swipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        Messages_Loading_Image = (ImageView) rootView.findViewById(R.id.messages_loading_circle);
        Anim_Messages_Loading_Image = (AnimatedVectorDrawable) Messages_Loading_Image.getDrawable();

        Messages_ListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Example: firstVisibleItem 17, visibleItemCount 5 and headItems 1 give
                // lastVisiblePos 21; with totalItemCount 29, totalMinusHeaders is 28.
                int lastVisiblePos = firstVisibleItem + 1 + visibleItemCount - 1 - headItems;
                int totalMinusHeaders = totalItemCount - headItems;
                int currentPos = MessagesModelList.size();

                // With those numbers 28 <= 21 + 7 holds, so the next page loads once the user is
                // within earlyLoading rows of the end; totalItemCount 0 skips the empty initial
                // pass, and flag_loading blocks repeat calls while onScroll keeps firing.
                if (totalMinusHeaders <= lastVisiblePos + earlyLoading && totalItemCount != 0 && !flag_loading) {

                    // The offset is the number of messages already loaded, for example 28 after
                    // two full pages of 14.
                    firstLimit = String.valueOf(currentPos);
                    Log.d("Method_Run","Safely Remove Load4");
                    Load_Messages(ID_Users, firstLimit, rangeLimit, Filters, Sorts);
                    // Keeps the current first visible row at the top so the view does not jump
                    // while rows are added.
                    Messages_ListView.setSelectionFromTop(firstVisibleItem,0);

                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh_Messages();
            }
        });

        return rootView;
    }
    /**
     * Resets paging to its start and reloads the first page; the swipe gesture calls it, and it is
     * public so it can also be called from outside the fragment.
     */
    public void Refresh_Messages() {

        MessagesModelList.clear();
        // Invalidates any request still in flight so its late reply cannot append old rows to the
        // cleared list.
        loadGeneration++;
        try {
            MessagesListAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

        CounterLocation = 0;
        firstLimit = "0";
        // Filters and Sorts are emptied, so the reload sends them as empty JSON objects.
        Filters.clear();
        Sorts.clear();

        Log.d("Method_Run","Safely Remove Load7");
        Load_Messages(ID_Users, firstLimit, rangeLimit, Filters, Sorts);
        // The swipe spinner stops as soon as the request is queued; from then on the loading image
        // shows progress until the reply arrives.
        swipeRefreshLayout.setRefreshing(false);
    }
    /**
     * Shows the loading animation, marks a load as pending and queues a POST. The reply appends
     * parsed messages to MessagesModelList and decides whether more pages may be requested. The
     * parameters shadow the fields of the same names, and getParams reads the parameters.
     */
    private void Load_Messages(final String IDUsers, final String firstLimit, final String rangeLimit, HashMap Filters, HashMap Sorts){

        Messages_Loading_Image.setVisibility(View.VISIBLE);
        Anim_Messages_Loading_Image.start();
        Messages_Loading_Image.setEnabled(true);
        flag_loading = true;
        Footer_Text.setText("در حال بارگذاری ..");
        // Snapshot of loadGeneration that every callback below compares against.
        final int generation = loadGeneration;

        StringRequest strReq = new StringRequest(Request.Method.POST, Messages_Connection_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // A stale reply from before a refresh is dropped without touching the list, the
                // spinner or flag_loading.
                if (generation != loadGeneration) return;

                Anim_Messages_Loading_Image.stop();
                Messages_Loading_Image.setVisibility(View.GONE);
                Messages_Loading_Image.setEnabled(false);
                CounterAdapter = MessagesListAdapter.getCount();

                REST rest = new REST(getContext(), response);
                JSONObject res_VAL_ARRAY_OBJECT;
                // A null result array and an array shorter than rangeLimit both end paging; only a
                // full page clears flag_loading.
                if (rest.getRES_VAL_ARRAY() != null) {
                    try {

                        for (int i = 0; i < rest.getRES_VAL_ARRAY().length(); i++) {

                            res_VAL_ARRAY_OBJECT = rest.getRES_VAL_ARRAY_OBJECT(i);
                            Item_Messages_Model item_messages_model = new Item_Messages_Model();
                            item_messages_model.setAllItems(res_VAL_ARRAY_OBJECT);

                            MessagesModelList.add(item_messages_model);
                        }

                    } catch (JSONException e) {
                        // A parse failure stops the loop but keeps the items already added; the
                        // adapter is still notified below.
                        e.printStackTrace();
                    }
                    MessagesListAdapter.notifyDataSetChanged();
                    // Example: a reply of 9 rows with rangeLimit 14 is the last page, so
                    // flag_loading stays true and the footer shows an end text, a different one
                    // when the server message is OUT_OF_RANGE.
                    if (rest.getRES_VAL_ARRAY().length() < Integer.parseInt(rangeLimit)) {

                        flag_loading = true;
                        if (rest.getRES_MSG().equals("OUT_OF_RANGE"))
                            Footer_Text.setText("انتهای تعداد مجاز برای مشاهده");
                        else
                            Footer_Text.setText("انتهای لیست پیغامها");

                    } else {

                        // A full page of 14 re-enables scroll-triggered loading from the new list
                        // size.
                        flag_loading = false;
                        Footer_Text.setText("");

                    }
                } else {

                    flag_loading = true;
                    if (rest.getRES_MSG().equals("OUT_OF_RANGE"))
                        Footer_Text.setText("انتهای تعداد مجاز برای مشاهده");
                    else
                        Footer_Text.setText("انتهای لیست پیغامها");
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("TAG", "Error: " + error.getMessage());
                // The error is logged even for stale requests, but only the current generation
                // resets flag_loading so that scrolling can retry.
                if (generation != loadGeneration) return;
                flag_loading = false;
                Footer_Text.setText("خطای بارگذاری داده ها - مجدد سعی نمایید");

            }
        }) {

            @Override
            protected VolleyError parseNetworkError(VolleyError arg0) {
                // Volley calls this on its network thread before onErrorResponse, so the footer
                // update is posted to the main looper rather than set here.
                if (generation != loadGeneration) return super.parseNetworkError(arg0);
                flag_loading = false;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Footer_Text.setText("خطای بارگذاری داده ها - مجدد سعی نمایید");
                        } catch (Exception ignored) {}
                    }
                });

                return super.parseNetworkError(arg0);

            }

            /** Passing some request parameters */
            @Override
            protected Map<String, String> getParams() {

                // Volley reads these parameters when it builds the request body; Filters and Sorts
                // are converted to JSON at that point, so empty maps are sent as "{}".
                Map<String, String> params = new HashMap<>();
                params.put("ID_Users", IDUsers);
                params.put("Token", Token);
                params.put("Req_Type", "LIST");
                params.put("Box", "INBOX");
                params.put("firstLimit", firstLimit);
                params.put("rangeLimit", rangeLimit);

                JSONObject jFilter = new JSONObject(Filters);
                JSONObject jSort = new JSONObject(Sorts);

                params.put("F", jFilter.toString());
                params.put("S", jSort.toString());

                return params;
            }
        };
        // Adding request to request queue
        Coole.getInstance().addToRequestQueue(strReq, "Load_Inbox_Messages");
    }
}
