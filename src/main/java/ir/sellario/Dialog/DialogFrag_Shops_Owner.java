/*
 * Shows an owner action menu for one market as a dialog fragment and reports a removal or a state
 * toggle back to the hosting activity through onShopsButtonClicked. Arguments carry the market id,
 * list position and current state from newInstance to onCreate, and onCreateView then picks a
 * caption and the visible buttons from that state. The toggle button sends the opposite of the
 * current state, switching between "300" and "304", and remove sends "REMOVE_MARKET"; both close
 * the dialog. A long press on send-ID shows or hides the status block, and the host must implement
 * the callback interface or onAttach fails.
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

public class DialogFrag_Shops_Owner extends DialogFragment implements View.OnClickListener, View.OnLongClickListener {

    //
    //----------------------------------Var and Obj
    //

    public interface onShopsButtonClicked {
        /**
         * New_State is the code the market should move to for "TOGGLE_MARKET_STATE", and an empty
         * string for "REMOVE_MARKET". Position comes back unchanged from newInstance.
         */
        void onButtonClicked(String Which_Button, String ID_Market, int Position, String New_State);
    }

    private onShopsButtonClicked dataPasser;

    private String ID_Market;
    private int Position;
    /**
     * Current state as passed in. It drives both the layout in onCreateView and the target state
     * chosen in onClick.
     */
    private String State_Market;

    private TextView Txt_ID_Market;
    private TextView Txt_Market_State;
    private LinearLayout Status_Field;

    private TextView Txt_Toggle_State;

    private LinearLayout Btn_VIP;
    private LinearLayout Btn_Send_ID;
    private LinearLayout Btn_Check_State;
    private LinearLayout Btn_Toggle_State;
    private LinearLayout Btn_Switch_Owner;
    private LinearLayout Btn_Remove_Market;

    //
    //-----------------------------Interface OverRides
    //

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host activity implements onShopsButtonClicked.
        dataPasser = (onShopsButtonClicked) context;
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

    public static DialogFrag_Shops_Owner newInstance(String ID_Market, int Position, String Market_State) {
        // Packs the values into arguments so they survive the framework recreating the fragment.
        // onCreate reads the same three keys.
        DialogFrag_Shops_Owner f = new DialogFrag_Shops_Owner();
        Bundle args = new Bundle();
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
        // The fields stay null and 0 when the fragment is created without newInstance.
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
        View rootView = inflater.inflate(R.layout.dialog_shops_owner_menu, container, false);

        Status_Field = (LinearLayout) rootView.findViewById(R.id.status_field);
        Txt_ID_Market = (TextView) rootView.findViewById(R.id.txt_market_id);
        Txt_Market_State = (TextView) rootView.findViewById(R.id.txt_market_state);
        Btn_VIP = (LinearLayout) rootView.findViewById(R.id.btn_request_vip);
        Btn_Send_ID = (LinearLayout) rootView.findViewById(R.id.btn_send_id_market);
        Btn_Check_State = (LinearLayout) rootView.findViewById(R.id.btn_check_state);
        Btn_Toggle_State = (LinearLayout) rootView.findViewById(R.id.btn_toggle_state);
        Btn_Switch_Owner = (LinearLayout) rootView.findViewById(R.id.btn_switch_owner);
        Btn_Remove_Market = (LinearLayout) rootView.findViewById(R.id.btn_remove_market);

        Txt_Toggle_State = (TextView) rootView.findViewById(R.id.txt_toggle_state);

        // A long press on send-ID toggles Status_Field. Its plain click, like VIP and check-state,
        // has no matching case in onClick.
        Btn_Send_ID.setOnLongClickListener(this);

        Btn_VIP.setOnClickListener(this);
        Btn_Send_ID.setOnClickListener(this);

        Btn_Check_State.setOnClickListener(this);
        Btn_Toggle_State.setOnClickListener(this);

        Btn_Remove_Market.setOnClickListener(this);

        Txt_ID_Market.setText(ID_Market);
        Txt_Market_State.setText(State_Market);

        //
        //--------------------Refresh Toggle State Button
        //

        Log.d("CCC", "State_Market:" + State_Market);

        // State_Market must be non-null, because a String switch throws NullPointerException on
        // null. States 300 and 304 show an enabled toggle button with a state-specific caption,
        // plus remove. State 301 hides and disables the toggle but keeps remove. Any other state
        // hides toggle and remove and shows only check-state. Switch-owner is hidden in every
        // branch.
        switch (State_Market) {
            case "300":
                // Each branch sets a fixed caption in code, and 301 shares its caption with the
                // default branch.
                Txt_Toggle_State.setText("غیرفعال کردن موقت");
                Btn_Toggle_State.setEnabled(true);
                Btn_Check_State.setVisibility(LinearLayout.GONE);
                Btn_Toggle_State.setVisibility(LinearLayout.VISIBLE);
                Btn_Switch_Owner.setVisibility(LinearLayout.GONE);
                Btn_Remove_Market.setVisibility(LinearLayout.VISIBLE);
                break;
            case "301":
                Txt_Toggle_State.setText("تغییر وضعیت ممکن نیست");
                Btn_Toggle_State.setEnabled(false);
                Btn_Check_State.setVisibility(LinearLayout.GONE);
                Btn_Toggle_State.setVisibility(LinearLayout.GONE);
                Btn_Switch_Owner.setVisibility(LinearLayout.GONE);
                Btn_Remove_Market.setVisibility(LinearLayout.VISIBLE);
                break;
            case "304":
                Txt_Toggle_State.setText("فعال کردن مجدد");
                Btn_Toggle_State.setEnabled(true);
                Btn_Check_State.setVisibility(LinearLayout.GONE);
                Btn_Toggle_State.setVisibility(LinearLayout.VISIBLE);
                Btn_Switch_Owner.setVisibility(LinearLayout.GONE);
                Btn_Remove_Market.setVisibility(LinearLayout.VISIBLE);
                break;
            default:
                Txt_Toggle_State.setText("تغییر وضعیت ممکن نیست");
                Btn_Toggle_State.setEnabled(false);
                Btn_Check_State.setVisibility(LinearLayout.VISIBLE);
                Btn_Toggle_State.setVisibility(LinearLayout.GONE);
                Btn_Switch_Owner.setVisibility(LinearLayout.GONE);
                Btn_Remove_Market.setVisibility(LinearLayout.GONE);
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
        // Skips vibration on hardware without a vibrator. vibrate needs the VIBRATE permission.
        if (v1.hasVibrator()) {
            v1.vibrate(100); // time in ms
        }

        Log.d("CCC", "CLICKED ID_Market: " + ID_Market + " Position: " + Position);

        switch (v.getId()) {
            // The braces give each case its own scope; the break after the block still ends the
            // case.
            case R.id.btn_remove_market: {
                Log.d("CCC", "Remove this ID_Market: " + ID_Market + " Position: " + Position);
                dataPasser.onButtonClicked("REMOVE_MARKET", ID_Market, Position, "");
                Toast.makeText(getActivity(), "در حال حذف کسب و کار", Toast.LENGTH_LONG).show();
                this.dismiss();
            }
            break;

            case R.id.btn_toggle_state: {
                // Maps the current state to its opposite: "300" gives "304" and "304" gives "300".
                // onCreateView makes the toggle button visible and enabled only in those two
                // states.
                String Switch_State = null;
                switch (State_Market) {
                    case "300": {
                        Switch_State = "304";
                    }
                    break;
                    case "304": {
                        Switch_State = "300";
                    }
                    break;
                    default: {
                        this.dismiss();
                    }
                    break;
                }

                // Example: a dialog opened for state "300" sends ("TOGGLE_MARKET_STATE", id,
                // position, "304"), and one opened for "304" sends "300".
                dataPasser.onButtonClicked("TOGGLE_MARKET_STATE", ID_Market, Position, Switch_State);

                Toast.makeText(getActivity(), "در حال تغییر وضعیت", Toast.LENGTH_LONG).show();

                this.dismiss();

            }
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

        if (v.getId() == R.id.btn_send_id_market) {
            // Flips Status_Field: GONE becomes VISIBLE, and VISIBLE or INVISIBLE becomes GONE.
            if (Status_Field.getVisibility() == LinearLayout.GONE) {
                Status_Field.setVisibility(LinearLayout.VISIBLE);
            } else {
                Status_Field.setVisibility(LinearLayout.GONE);
            }
        }

        // Returning false leaves the long press unconsumed, so the view also performs a normal
        // click on release and onClick runs for send-ID.
        return false;
    }
}
