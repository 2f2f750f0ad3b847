/*
 * Shows an owner's action menu for one product. newInstance packs the product ID, its list
 * position and its state code into the arguments, and onCreate reads them back. onCreateView then
 * shows or hides the toggle, remove and check-state buttons according to that code. Toggle and
 * remove clicks are handed to the host activity through OwnerGoodsMenuInterface together with the
 * ID and position, and then the dialog closes. The host must implement that interface, and the
 * state must be non-null, because both switches on it would throw otherwise.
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

import ir.sellario.Coole.R;

public class DialogFrag_Goods_Owner extends DialogFragment implements View.OnClickListener, View.OnLongClickListener {

    private String ID_Product;
    /**
     * State code as passed to newInstance; onCreateView picks the visible buttons from it, and
     * onClick derives the requested new state from it.
     */
    private String State_Product;
    /**
     * Only logged and passed back unchanged in every callback, so the host can find the matching
     * list row.
     */
    private int Position;
    private LinearLayout Btn_VIP;
    private LinearLayout Btn_Send_ID;
    private LinearLayout Btn_Check_State;
    private LinearLayout Btn_Toggle_State;
    private LinearLayout Btn_Remove_Product;
    private TextView Txt_ID_Product;
    private TextView Txt_Product_State;
    private TextView Txt_Toggle_State;
    /**
     * Hidden or shown by long-pressing the send-ID button.
     */
    private LinearLayout Status_Field;

    /**
     * Values go through the Bundle rather than constructor parameters because arguments survive
     * fragment recreation; onCreate reads them back under these same keys.
     */
    public static DialogFrag_Goods_Owner newInstance(String ID_Product, int Position,String State) {
        DialogFrag_Goods_Owner DF = new DialogFrag_Goods_Owner();

        Bundle args = new Bundle();
        args.putString("ID_Product", ID_Product);
        args.putInt("Position",Position);
        args.putString("State_Product",State);
        DF.setArguments(args);

        return DF;
    }

    //##############
    // In Activity which starts this Dialog Fragment,
    // implement this interface and its abstract method
    // to perform your action on relative Buttons of this Dialog.
    //##############
    public interface OwnerGoodsMenuInterface {
        /**
         * Command is "TOGGLE_PRODUCT_STATE" or "REMOVE_PRODUCT"; State carries the requested new
         * state for a toggle and an empty string for a removal.
         */
        public void onOwnerGoodsMenuButtonsClicked(String Command,String ID_Product,int Position,String State);
    }
    private OwnerGoodsMenuInterface myOwnerGoodsMenuInterface;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement
        // OwnerGoodsMenuInterface; this is the only place the callback is set, so onClick depends
        // on it.
        myOwnerGoodsMenuInterface = (OwnerGoodsMenuInterface) context;
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }


    //################################################
    // Fragments should contain an empty public constructor.
    //################################################
    public DialogFrag_Goods_Owner(){

    }

    //################
    // Lifecycle Methods
    //################
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments these fields stay null or zero, and the switch on State_Product in
        // onCreateView would then throw.
        if (getArguments()!=null){
            ID_Product=getArguments().getString("ID_Product");
            Position=getArguments().getInt("Position");
            State_Product=getArguments().getString("State_Product");

            Log.d("CCC", "ID_Product: " + ID_Product + " Position: " + Position );
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_goods_owner_menu, container, false);

        Status_Field= (LinearLayout)v.findViewById(R.id.status_field);
        Txt_ID_Product=(TextView)v.findViewById(R.id.txt_product_id);
        Txt_Product_State=(TextView)v.findViewById(R.id.txt_product_state);
        Btn_VIP=(LinearLayout)v.findViewById(R.id.btn_request_vip);
        Btn_Send_ID=(LinearLayout) v.findViewById(R.id.btn_send_id_product);
        Btn_Check_State=(LinearLayout)v.findViewById(R.id.btn_check_state);
        Btn_Toggle_State=(LinearLayout) v.findViewById(R.id.btn_toggle_state);
        Btn_Remove_Product=(LinearLayout)v.findViewById(R.id.btn_remove_product);
        Txt_Toggle_State=(TextView) v.findViewById(R.id.txt_toggle_state);

        // The send-ID button gets both a long-click handler that toggles the status field and a
        // click handler, but the click switch has no case for it.
        Btn_Send_ID.setOnLongClickListener(this);
        Btn_VIP.setOnClickListener(this);
        Btn_Send_ID.setOnClickListener(this);
        Btn_Check_State.setOnClickListener(this);
        Btn_Toggle_State.setOnClickListener(this);
        Btn_Remove_Product.setOnClickListener(this);

        Txt_ID_Product.setText(ID_Product);
        Txt_Product_State.setText(State_Product);
        //################
        // What to do based on product's state:
        //################
        Log.d ("CCC","State_Product:"+State_Product);
        // A String switch compares with equals, so a null state throws NullPointerException. "400"
        // offers toggle and remove, "401" offers only remove, and "404" offers toggle and remove
        // with a different toggle label. Any other code hides both and shows the check-state
        // button instead.
        switch (State_Product){
            case "400":
                Txt_Toggle_State.setText("غیرفعال کردن موقت");
                Btn_Toggle_State.setEnabled(true);
                Btn_Toggle_State.setVisibility(View.VISIBLE);
                Btn_Remove_Product.setVisibility(View.VISIBLE);
                Btn_Check_State.setVisibility(View.GONE);
                break;
            case "401":
                Txt_Toggle_State.setText("تغییر وضعیت ممکن نیست");
                Btn_Toggle_State.setEnabled(false);
                Btn_Toggle_State.setVisibility(View.GONE);
                Btn_Remove_Product.setVisibility(View.VISIBLE);
                Btn_Check_State.setVisibility(View.GONE);
                break;
            case "404":
                Txt_Toggle_State.setText("فعال کردن مجدد");
                Btn_Toggle_State.setEnabled(true);
                Btn_Toggle_State.setVisibility(View.VISIBLE);
                Btn_Remove_Product.setVisibility(View.VISIBLE);
                Btn_Check_State.setVisibility(View.GONE);
                break;
            default:
                Txt_Toggle_State.setText("تغییر وضعیت ممکن نیست");
                Btn_Toggle_State.setEnabled(false);
                Btn_Toggle_State.setVisibility(View.GONE);
                Btn_Remove_Product.setVisibility(View.GONE);
                Btn_Check_State.setVisibility(View.VISIBLE);

                break;
        }

        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }



    @Override
    public void onClick(View v) {
        Vibrator vibe=(Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibe.hasVibrator()){
            vibe.vibrate(100);
        }

        switch (v.getId()) {

            // Example: state "400" requests "404" and "404" requests "400"; the host receives the
            // requested state, not the current one.
            case R.id.btn_toggle_state:

                String set_to = null;
                switch(State_Product){
                    case "400":
                        set_to = "404";
                        break;
                    case "404":
                        set_to = "400";
                        break;
                    default:
                        dismiss();
                        break;
                }
                myOwnerGoodsMenuInterface.onOwnerGoodsMenuButtonsClicked("TOGGLE_PRODUCT_STATE",ID_Product,Position,set_to);
                dismiss();
                break;
            case R.id.btn_remove_product:

                Log.d("CCC", "Remove this ID_Product: " + ID_Product + " Position: " + Position);
                // Removal sends an empty state string because no new state applies.
                myOwnerGoodsMenuInterface.onOwnerGoodsMenuButtonsClicked("REMOVE_PRODUCT",ID_Product,Position,"");
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {

        Vibrator vibe=(Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibe.hasVibrator()){
            vibe.vibrate(100);
        }
        switch (v.getId()) {
            case R.id.btn_send_id_product:

                // Each long press flips the status field between GONE and VISIBLE, so two presses
                // restore the starting view.
                if (Status_Field.getVisibility()==View.GONE){
                    Status_Field.setVisibility(View.VISIBLE);
                } else {
                    Status_Field.setVisibility(View.GONE);
                }

                break;
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }



}
