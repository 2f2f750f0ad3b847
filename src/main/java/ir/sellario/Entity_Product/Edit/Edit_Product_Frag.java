/*
 * Reuses the product creation form to edit an existing product. It fills the form from the product
 * in its arguments and saves with its own save type plus the product's id. After a save it hands
 * the returned JSON and the clicked row position to the host activity. The parent's onCreateView
 * must run first, because it builds the views that are then relabelled and filled here.
 */
package ir.sellario.Entity_Product.Edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.sellario.Entity_Product.Create.Create_Product_Frag;
import ir.sellario.Model.Item_Goods_Model;

import java.util.Map;

import org.json.JSONException;

/**
 * The product form filled with the "IGM" argument and saved as Update_Product. The saved product
 * goes back to the host's row "CLICKED_PRODUCT_POSITION" when the host lists it.
 */
public class Edit_Product_Frag extends Create_Product_Frag {

    public interface onProductEditedInterface {
        void UpdateEditedProductInList(int pos, String json) throws JSONException;
    }

    private Item_Goods_Model IGM;

    public Edit_Product_Frag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        IGM = getArguments().getParcelable("IGM");
        ID_Market = IGM.getIDMarket();
        Form_Header.setText("ویرایش آگهی");
        // Filling only when there is no saved state keeps the user's unsaved edits after
        // recreation instead of overwriting them with the product's stored values.
        if (savedInstanceState == null) Fill_Form(IGM);

        return rootView;
    }

    @Override
    protected String Save_Type() {
        return "Update_Product";
    }

    @Override
    protected void Put_Extra_Params(Map<String, String> params) {
        super.Put_Extra_Params(params);
        // Added after the parent's params so the request also names the product being updated.
        params.put("ID_Product", IGM.getIDProduct());
    }

    @Override
    protected void On_Product_Saved(String json) throws JSONException {
        // A host that does not implement the interface gets no callback, so its list is left as it
        // was.
        if (getActivity() instanceof onProductEditedInterface) {
            ((onProductEditedInterface) getActivity()).UpdateEditedProductInList(
                    getArguments().getInt("CLICKED_PRODUCT_POSITION"), json);
        }
    }
}
