/*
 * Shows an admin action menu for one market as a dialog fragment and reports the chosen action
 * back to the hosting activity. newInstance packs the market id, list position and current state
 * string into the arguments Bundle, and onCreate reads them back. onCreateView inflates the
 * layout, wires the buttons to this fragment and fills in the id and state. onClick turns a
 * pressed state button or the remove button into one call on the host's ShopsMenuInterface and
 * then dismisses, while a long press on the send-ID button shows or hides the status block. The
 * host must implement ShopsMenuInterface, since onAttach casts the context to it.
 */
package ir.sellario.Dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.sellario.Coole.R;

public class DialogFrag_Shops_Admin extends DialogFragment implements View.OnClickListener, View.OnLongClickListener {

    //
    //----------------------------------Var and Obj
    //

    public interface ShopsMenuInterface {
        /**
         * Called once per handled click. Which_Button is "TOGGLE_MARKET_STATE" with the target
         * state code ("300", "301", "302", "303", "304" or "399"), or "REMOVE_MARKET" with an
         * empty state. Position is passed through unchanged from newInstance.
         */
        void onShopsMenuButtonsClicked(String Which_Button, String ID_Market, int Position, String Market_State);
    }

    /**
     * Host activity captured in onAttach. Every action goes through it, so it must be set before
     * any button can be clicked.
     */
    private ShopsMenuInterface dataPasser;

    /**
     * Filled only from the arguments Bundle in onCreate, and they keep their null and 0 defaults
     * otherwise.
     */
    private String ID_Market;
    private int Position;
    private String State_Market;
    private String New_State;

    private TextView Txt_ID_Market;
    private TextView Txt_Market_State;
    private LinearLayout Status_Field;

    private TextView Txt_Toggle_State;

    private LinearLayout Btn_VIP;
    private LinearLayout Btn_Send_ID;
    private LinearLayout Btn_Check_State;
    /**
     * One button per target state. Each sends its own fixed code on click instead of computing it
     * from State_Market.
     */
    private LinearLayout Btn_Toggle_State_300;
    private LinearLayout Btn_Toggle_State_301;
    private LinearLayout Btn_Toggle_State_302;
    private LinearLayout Btn_Toggle_State_303;
    private LinearLayout Btn_Toggle_State_304;
    private LinearLayout Btn_Toggle_State_399;

    private LinearLayout Btn_Switch_Owner;
    private LinearLayout Btn_Remove_Market;

    //
    //-----------------------------Interface OverRides
    //

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the hosting activity implements
        // ShopsMenuInterface, so any activity showing this dialog must implement it.
        dataPasser = (ShopsMenuInterface) context;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    //
    //-----------------------------------Constructor
    //

    public static DialogFrag_Shops_Admin newInstance(String ID_Market, int Position, String Market_State) {
        // Values go through setArguments so the framework can recreate the fragment with the same
        // id, position and state after a configuration change. onCreate reads them back under the
        // same keys.
        DialogFrag_Shops_Admin f = new DialogFrag_Shops_Admin();
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate exactly.
        args.putString("ID_Market", ID_Market);
        args.putInt("Position", Position);
        args.putString("State_Market", Market_State);
        f.setArguments(args);
        return f;
    }

    //
    //----------------------------------------Overrides
    //

    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment is created without newInstance, and the
        // fields then keep their null and 0 defaults.
        if (getArguments() != null) {
            ID_Market = getArguments().getString("ID_Market");
            Position = getArguments().getInt("Position");
            State_Market = getArguments().getString("State_Market");
            Log.d("CCC", "ID_Market: " + ID_Market + " Position: " + Position);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with attachToRoot set to false leaves attaching the view to the
        // DialogFragment.
        View rootView = inflater.inflate(R.layout.dialog_shops_admin_menu, container, false);

        Status_Field = (LinearLayout) rootView.findViewById(R.id.status_field);
        Txt_ID_Market = (TextView) rootView.findViewById(R.id.txt_market_id);
        Txt_Market_State = (TextView) rootView.findViewById(R.id.txt_market_state);

        Btn_VIP = (LinearLayout) rootView.findViewById(R.id.btn_request_vip);
        Btn_Send_ID = (LinearLayout) rootView.findViewById(R.id.btn_send_id_market);
        Btn_Check_State = (LinearLayout) rootView.findViewById(R.id.btn_check_state);
        Btn_Toggle_State_300 = (LinearLayout) rootView.findViewById(R.id.btn_toggle_state_300);
        Btn_Toggle_State_301 = (LinearLayout) rootView.findViewById(R.id.btn_toggle_state_301);
        Btn_Toggle_State_302 = (LinearLayout) rootView.findViewById(R.id.btn_toggle_state_302);
        Btn_Toggle_State_303 = (LinearLayout) rootView.findViewById(R.id.btn_toggle_state_303);
        Btn_Toggle_State_304 = (LinearLayout) rootView.findViewById(R.id.btn_toggle_state_304);
        Btn_Toggle_State_399 = (LinearLayout) rootView.findViewById(R.id.btn_toggle_state_399);

        Btn_Switch_Owner = (LinearLayout) rootView.findViewById(R.id.btn_switch_owner);
        Btn_Remove_Market = (LinearLayout) rootView.findViewById(R.id.btn_remove_market);

        Txt_Toggle_State = (TextView) rootView.findViewById(R.id.txt_toggle_state);

        // Send-ID gets both a long-click and a click listener. Only the long press has its own
        // handling, which toggles Status_Field.
        Btn_Send_ID.setOnLongClickListener(this);

        Btn_VIP.setOnClickListener(this);
        Btn_Send_ID.setOnClickListener(this);

        Btn_Check_State.setOnClickListener(this);
        Btn_Toggle_State_300.setOnClickListener(this);
        Btn_Toggle_State_301.setOnClickListener(this);
        Btn_Toggle_State_302.setOnClickListener(this);
        Btn_Toggle_State_303.setOnClickListener(this);
        Btn_Toggle_State_304.setOnClickListener(this);
        Btn_Toggle_State_399.setOnClickListener(this);

        Btn_Remove_Market.setOnClickListener(this);

        // Shows the raw id and state strings exactly as they were passed to newInstance.
        Txt_ID_Market.setText(ID_Market);
        Txt_Market_State.setText(State_Market);

        //
        //--------------------Refresh Toggle State Button
        //

        Log.d("CCC", "State_Market:" + State_Market);

        // Switching on a String throws NullPointerException when State_Market is null, so callers
        // must pass a non-null state. Every branch, default included, applies the same settings:
        // the 300 button is enabled, and the check-state, 300, switch-owner and remove buttons are
        // made visible. An admin therefore sees the same layout whatever the market's state.
        switch (State_Market) {
            case "300":
                Btn_Toggle_State_300.setEnabled(true);
                Btn_Check_State.setVisibility(LinearLayout.VISIBLE);
                Btn_Toggle_State_300.setVisibility(LinearLayout.VISIBLE);
                Btn_Switch_Owner.setVisibility(LinearLayout.VISIBLE);
                Btn_Remove_Market.setVisibility(LinearLayout.VISIBLE);
                break;
            case "301":
                Btn_Toggle_State_300.setEnabled(true);
                Btn_Check_State.setVisibility(LinearLayout.VISIBLE);
                Btn_Toggle_State_300.setVisibility(LinearLayout.VISIBLE);
                Btn_Switch_Owner.setVisibility(LinearLayout.VISIBLE);
                Btn_Remove_Market.setVisibility(LinearLayout.VISIBLE);
                break;
            case "304":
                Btn_Toggle_State_300.setEnabled(true);
                Btn_Check_State.setVisibility(LinearLayout.VISIBLE);
                Btn_Toggle_State_300.setVisibility(LinearLayout.VISIBLE);
                Btn_Switch_Owner.setVisibility(LinearLayout.VISIBLE);
                Btn_Remove_Market.setVisibility(LinearLayout.VISIBLE);
                break;
            case "399":
                Btn_Toggle_State_300.setEnabled(true);
                Btn_Check_State.setVisibility(LinearLayout.VISIBLE);
                Btn_Toggle_State_300.setVisibility(LinearLayout.VISIBLE);
                Btn_Switch_Owner.setVisibility(LinearLayout.VISIBLE);
                Btn_Remove_Market.setVisibility(LinearLayout.VISIBLE);
                break;
            default:
                Btn_Toggle_State_300.setEnabled(true);
                Btn_Check_State.setVisibility(LinearLayout.VISIBLE);
                Btn_Toggle_State_300.setVisibility(LinearLayout.VISIBLE);
                Btn_Switch_Owner.setVisibility(LinearLayout.VISIBLE);
                Btn_Remove_Market.setVisibility(LinearLayout.VISIBLE);
                break;
        }

        return rootView;

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
        //
        //-----------------------------Vibrating
        //

        Vibrator v1 = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // hasVibrator skips devices without vibration hardware. vibrate(long) also needs the
        // VIBRATE permission in the manifest.
        if (v1.hasVibrator()) {
            v1.vibrate(100); // time in ms
        }

        Log.d("CCC", "CLICKED ID_Market: " + ID_Market + " Position: " + Position);

        // This toast appears for every click before the switch, including clicks on buttons that
        // no case handles.
        Toast.makeText(getActivity(), "Wait..", Toast.LENGTH_SHORT).show();

        // For example, pressing the 303 button with ID_Market "17" and Position 4 calls
        // onShopsMenuButtonsClicked("TOGGLE_MARKET_STATE", "17", 4, "303") and then closes the
        // dialog. Clicks from VIP, send-ID and check-state match no case, so they get only the
        // vibration, log and toast above.
        switch (v.getId()) {

            case R.id.btn_toggle_state_300:
                dataPasser.onShopsMenuButtonsClicked("TOGGLE_MARKET_STATE", ID_Market, Position, "300");
                dismiss();
                break;

            case R.id.btn_toggle_state_301:
                dataPasser.onShopsMenuButtonsClicked("TOGGLE_MARKET_STATE", ID_Market, Position, "301");
                dismiss();
                break;

            case R.id.btn_toggle_state_302:
                dataPasser.onShopsMenuButtonsClicked("TOGGLE_MARKET_STATE", ID_Market, Position, "302");
                dismiss();
                break;

            case R.id.btn_toggle_state_303:
                dataPasser.onShopsMenuButtonsClicked("TOGGLE_MARKET_STATE", ID_Market, Position, "303");
                dismiss();
                break;

            case R.id.btn_toggle_state_304:
                dataPasser.onShopsMenuButtonsClicked("TOGGLE_MARKET_STATE", ID_Market, Position, "304");
                dismiss();
                break;

            case R.id.btn_toggle_state_399:
                dataPasser.onShopsMenuButtonsClicked("TOGGLE_MARKET_STATE", ID_Market, Position, "399");
                dismiss();
                break;

            case R.id.btn_remove_market:
                Log.d("CCC", "Remove this ID_Market: " + ID_Market + " Position: " + Position);
                // Removal sends an empty state string. A second, longer toast follows the short
                // one already shown above.
                dataPasser.onShopsMenuButtonsClicked("REMOVE_MARKET", ID_Market, Position, "");
                Toast.makeText(getActivity(), "Wait..", Toast.LENGTH_LONG).show();
                dismiss();
                break;

        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onLongClick(View v) {
        //
        //-----------------------------Vibrating
        //

        Vibrator v1 = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (v1.hasVibrator()) {
            v1.vibrate(100); // time in ms
        }

        // The id check limits the toggle to the send-ID button, the only view this listener is
        // registered on.
        if (v.getId() == R.id.btn_send_id_market) {
            // Flips Status_Field: GONE becomes VISIBLE, and both VISIBLE and INVISIBLE become
            // GONE.
            if (Status_Field.getVisibility() == LinearLayout.GONE) {
                Status_Field.setVisibility(LinearLayout.VISIBLE);
            } else {
                Status_Field.setVisibility(LinearLayout.GONE);
            }
        }

        // Returning false leaves the long press unconsumed, so the view also delivers a normal
        // click on release. onClick then runs for send-ID, which shows the "Wait.." toast.
        return false;
    }
}
