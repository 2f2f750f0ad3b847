/*
 * Admin menu for a single product, shown as a DialogFragment. Callers create it through
 * newInstance, which stores the product ID, list position and current state code in the arguments
 * bundle; onCreate reads them back and onCreateView displays them and wires the buttons. Tapping a
 * state button or remove reports a mode string, the ID, the position and a target state to the
 * host activity through AdminGoodsMenuInterface, then dismisses the dialog. Long-pressing the
 * send-ID row shows or hides a status area. The host must implement the interface, because
 * onAttach casts the context to it.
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

public class DialogFrag_Goods_Admin extends DialogFragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Assigned in onAttach; a host that does not implement the interface causes a
     * ClassCastException there.
     */
    private AdminGoodsMenuInterface myAdminGoodsMenuInterface;

    private LinearLayout Btn_VIP, Btn_Send_ID, Btn_Check_State, Btn_Switch_Owner, Btn_Remove_Product;
    private LinearLayout Btn_Toggle_State_400, Btn_Toggle_State_401, Btn_Toggle_State_402,
            Btn_Toggle_State_403, Btn_Toggle_State_404, Btn_Toggle_State_499;
    private LinearLayout Status_Field;

    private TextView Txt_ID_Product,Txt_Toggle_State, Txt_Product_State;
    private String New_State,ID_Product;
    private String State_Product;
    /**
     * Handed back unchanged in every callback so the host can locate the row the menu was opened
     * for.
     */
    private int Position;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myAdminGoodsMenuInterface = (AdminGoodsMenuInterface) context;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * Arguments live in the bundle, which the framework restores when it re-creates the fragment,
     * so callers should use this factory rather than the constructor.
     */
    public static DialogFrag_Goods_Admin newInstance(String IDP, int Pos, String State_P) {
        DialogFrag_Goods_Admin goods_admin_f = new DialogFrag_Goods_Admin();
        Bundle args = new Bundle();
        args.putString("ID_Product", IDP);
        args.putInt("Position", Pos);
        args.putString("State_Product", State_P);
        goods_admin_f.setArguments(args);
        return goods_admin_f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment was built without newInstance; the fields
        // then stay null and 0.
        if (getArguments() != null) {
            ID_Product = getArguments().getString("ID_Product");
            Position = getArguments().getInt("Position");
            State_Product = getArguments().getString("State_Product");
            Log.d("CCC", "ID_Product: " + ID_Product + " Position: " + Position);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent_View = inflater.inflate(R.layout.dialog_goods_admin_menu, container, false);
        Status_Field = (LinearLayout) parent_View.findViewById(R.id.status_field);
        Txt_ID_Product = (TextView) parent_View.findViewById(R.id.txt_product_id);
        Txt_Product_State = (TextView) parent_View.findViewById(R.id.txt_product_state);
        Btn_VIP = (LinearLayout) parent_View.findViewById(R.id.btn_request_vip);
        Btn_Send_ID = (LinearLayout) parent_View.findViewById(R.id.btn_send_id_product);
        Btn_Check_State = (LinearLayout) parent_View.findViewById(R.id.btn_check_state);
        Btn_Toggle_State_400 = (LinearLayout) parent_View.findViewById(R.id.btn_toggle_state_400);
        Btn_Toggle_State_401 = (LinearLayout) parent_View.findViewById(R.id.btn_toggle_state_401);
        Btn_Toggle_State_402 = (LinearLayout) parent_View.findViewById(R.id.btn_toggle_state_402);
        Btn_Toggle_State_403 = (LinearLayout) parent_View.findViewById(R.id.btn_toggle_state_403);
        Btn_Toggle_State_404 = (LinearLayout) parent_View.findViewById(R.id.btn_toggle_state_404);
        Btn_Toggle_State_499 = (LinearLayout) parent_View.findViewById(R.id.btn_toggle_state_499);
        Btn_Switch_Owner = (LinearLayout) parent_View.findViewById(R.id.btn_switch_owner);
        Btn_Remove_Product = (LinearLayout) parent_View.findViewById(R.id.btn_remove_product);
        Txt_Toggle_State = (TextView) parent_View.findViewById(R.id.txt_toggle_state);



        // Only the send-ID row gets a long-click listener; every other listener here is a plain
        // click.
        Btn_Send_ID.setOnLongClickListener(this);
        Btn_VIP.setOnClickListener(this);
        Btn_Send_ID.setOnClickListener(this);
        Btn_Check_State.setOnClickListener(this);
        Btn_Toggle_State_400.setOnClickListener(this);
        Btn_Toggle_State_401.setOnClickListener(this);
        Btn_Toggle_State_402.setOnClickListener(this);
        Btn_Toggle_State_403.setOnClickListener(this);
        Btn_Toggle_State_404.setOnClickListener(this);
        Btn_Toggle_State_499.setOnClickListener(this);
        Btn_Remove_Product.setOnClickListener(this);

        Txt_ID_Product.setText(ID_Product);
        Txt_Product_State.setText(State_Product);
        Log.d("CCC", "State_Product:" + State_Product);
        // A switch on a String throws NullPointerException when the value is null, so
        // State_Product must be set. Each branch currently enables the 400 button and shows the
        // same four buttons, so an unlisted code such as "402" reaches default and ends up looking
        // identical.
        switch (State_Product) {
            case "400":
                Btn_Toggle_State_400.setEnabled(true);
                Btn_Check_State.setVisibility(View.VISIBLE);
                Btn_Toggle_State_400.setVisibility(View.VISIBLE);
                Btn_Switch_Owner.setVisibility(View.VISIBLE);
                Btn_Remove_Product.setVisibility(View.VISIBLE);


                break;
            case "401":


                Btn_Toggle_State_400.setEnabled(true);
                Btn_Check_State.setVisibility(View.VISIBLE);
                Btn_Toggle_State_400.setVisibility(View.VISIBLE);
                Btn_Switch_Owner.setVisibility(View.VISIBLE);
                Btn_Remove_Product.setVisibility(View.VISIBLE);

                break;
            case "404":


                Btn_Toggle_State_400.setEnabled(true);
                Btn_Check_State.setVisibility(View.VISIBLE);
                Btn_Toggle_State_400.setVisibility(View.VISIBLE);
                Btn_Switch_Owner.setVisibility(View.VISIBLE);
                Btn_Remove_Product.setVisibility(View.VISIBLE);

                break;
            case "499":


                Btn_Toggle_State_400.setEnabled(true);
                Btn_Check_State.setVisibility(View.VISIBLE);
                Btn_Toggle_State_400.setVisibility(View.VISIBLE);
                Btn_Switch_Owner.setVisibility(View.VISIBLE);
                Btn_Remove_Product.setVisibility(View.VISIBLE);

                break;
            default:
                Btn_Toggle_State_400.setEnabled(true);
                Btn_Check_State.setVisibility(View.VISIBLE);
                Btn_Toggle_State_400.setVisibility(View.VISIBLE);
                Btn_Switch_Owner.setVisibility(View.VISIBLE);
                Btn_Remove_Product.setVisibility(View.VISIBLE);


                break;
        }


        return parent_View;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Each click vibrates for 100 ms when hardware exists and shows a toast before the id is
        // checked, including for ids that then do nothing.
        Vibrator v_buy = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (v_buy.hasVibrator()) {
            v_buy.vibrate(100);
        }
        Log.d("CCC", "CLICKED ID_Product: " + ID_Product + " Position: " + Position);
        Toast.makeText(getActivity(), "Wait..", Toast.LENGTH_SHORT).show();

        switch (v.getId()) {
            // These three ids fall through to one break and have no action beyond the vibration
            // and toast.
            case R.id.btn_request_vip:
            case R.id.btn_send_id_product:

            case R.id.btn_switch_owner:
                break;


            case R.id.btn_check_state:


                break;
            case R.id.btn_toggle_state_400:
                // The target state code travels as the last argument; the callback runs before
                // dismiss, so the host receives it while the fragment is still attached.
                myAdminGoodsMenuInterface.onGoodsMenuButtonsClicked("TOGGLE_PRODUCT_STATE", ID_Product, Position, "400");
                dismiss();

                break;
            case R.id.btn_toggle_state_401:
                myAdminGoodsMenuInterface.onGoodsMenuButtonsClicked("TOGGLE_PRODUCT_STATE", ID_Product, Position, "401");
                dismiss();

                break;
            case R.id.btn_toggle_state_402:
                myAdminGoodsMenuInterface.onGoodsMenuButtonsClicked("TOGGLE_PRODUCT_STATE", ID_Product, Position, "402");
                dismiss();

                break;
            case R.id.btn_toggle_state_403:
                myAdminGoodsMenuInterface.onGoodsMenuButtonsClicked("TOGGLE_PRODUCT_STATE", ID_Product, Position, "403");
                dismiss();
                break;
            case R.id.btn_toggle_state_404:
                myAdminGoodsMenuInterface.onGoodsMenuButtonsClicked("TOGGLE_PRODUCT_STATE", ID_Product, Position, "404");
                dismiss();
                break;
            case R.id.btn_toggle_state_499:
                myAdminGoodsMenuInterface.onGoodsMenuButtonsClicked("TOGGLE_PRODUCT_STATE", ID_Product, Position, "499");
                dismiss();
                break;


            case R.id.btn_remove_product:
                Log.d("CCC", "Remove this ID_Product: " + ID_Product + " Position: " + Position);
                // Removal carries an empty state string, since no target state applies.
                myAdminGoodsMenuInterface.onGoodsMenuButtonsClicked("REMOVE_PRODUCT", ID_Product, Position, "");
                Toast.makeText(getActivity(), "Wait..", Toast.LENGTH_LONG).show();
                dismiss();
                break;


        }

    }

    @Override
    public boolean onLongClick(View v) {
        Vibrator v_buy = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (v_buy.hasVibrator()) {
            v_buy.vibrate(100);
        }

        switch (v.getId()) {
            case R.id.btn_send_id_product:
                // Each long press flips the status area between GONE and VISIBLE.
                if (Status_Field.getVisibility() == View.GONE) {
                    Status_Field.setVisibility(View.VISIBLE);
                } else {
                    Status_Field.setVisibility(View.GONE);
                }


                break;


        }


        // Returning false leaves the long press unconsumed, so releasing the same press also
        // delivers onClick, with its vibration and toast.
        return false;
    }

    /**
     * The contract the host activity implements: MODE is "TOGGLE_PRODUCT_STATE" or
     * "REMOVE_PRODUCT", and STATE is the target code or empty.
     */
    public interface AdminGoodsMenuInterface {
        void onGoodsMenuButtonsClicked(String MODE, String ID_PRODUCT, int Position, String STATE);
    }
}
